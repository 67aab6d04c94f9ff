/*
 * Runs on the default device (layout 4) and walks the title menu, the options, how-to-play and the
 * score table, each closed back to the title. The last test draws a WipeTransition on its own
 * image, with no game state involved, to check that its fill stays inside the given area.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** On the default 176x220 device: start, title menu, how to play, scores. */
public class TitleMenuTest {
    @BeforeClass
    public static void start() throws Exception {
        boot(0, 0);
    }

    @Test
    public void startShowsSplashLoadingThenTitle() throws Exception {
        assertEquals(4, game.layout);
        assertTrue(game.canvas.screen instanceof TitleScreen);
        assertNotNull(game.mainFont);
        assertFalse(output.toString(), output.toString().toLowerCase().contains("could not load"));
    }

    @Test
    public void upAndDownCycleSixEntriesAndFireOpensAfterSlide() throws Exception {
        TitleScreen title = (TitleScreen) game.canvas.screen;
        // Starting on the last entry shows the wrap both ways: down goes to 0, then up goes back
        // to 5.
        title.menuIndex = 5;
        key('8');
        assertEquals(0, title.menuIndex);
        key('2');
        assertEquals(5, title.menuIndex);
        key('2');
        assertEquals(4, title.menuIndex);
        // Entry 3 opens the options, which is state 4.
        openTitleEntry(3);
        assertEquals(4, game.state);
        assertTrue(game.canvas.screen instanceof OptionsScreen);
        key('#');
        waitTransition();
        waitForState(1);
    }

    @Test
    public void howToPlayIsShownOnceSavedAndFireGoesBack() throws Exception {
        game.saveData.hasSeenIntro = false;
        openTitleEntry(0);
        assertTrue(game.showingHelp);
        assertTrue(game.saveData.hasSeenIntro);
        key('5');
        waitTransition();
        assertFalse(game.showingHelp);
        // Once the intro has been seen, a new title screen starts on entry 1.
        assertEquals(1, new TitleScreen(game).menuIndex);
    }

    @Test
    public void scoresShowAndFireGoesBack() throws Exception {
        TitleScreen title = (TitleScreen) game.canvas.screen;
        openTitleEntry(4);
        assertTrue(title.showingScores);
        key('5');
        waitTransition();
        assertFalse(title.showingScores);
        // Closing the scores returns to entry 4, the same entry that opened them.
        assertEquals(4, title.menuIndex);
    }

    /** Whether the transition's black fill covers (x, y) of a white image. */
    private static boolean filled(Image image, int x, int y) {
        // Reads one pixel and counts it as filled when its low 24 bits are 0, that is black on the
        // white image.
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return (rgb[0] & 0xFFFFFF) == 0;
    }

    @Test
    public void theWipeAndTheSlideStayInsideAnAreaAwayFromTheOrigin() throws Exception {
        Image image = Image.createImage(200, 160);
        WipeTransition wipe = new WipeTransition(12, 40, 20, 120, 120);   // x 40..159, y 20..139
        wipe.startWipe();
        wipe.draw(image.getGraphics());                                   // 10 px in from each side
        assertTrue(filled(image, 45, 80) && filled(image, 155, 80));
        assertTrue(filled(image, 80, 25) && filled(image, 80, 135));
        // Points 20 px in from each side, and the point to the right of the area, stay unfilled.
        assertFalse(filled(image, 60, 80) || filled(image, 140, 80) || filled(image, 165, 80));
        assertFalse(filled(image, 80, 40) || filled(image, 80, 120) || filled(image, 80, 145));

        image = Image.createImage(200, 160);
        wipe.startSlide();
        for (int i = 0; i < 6; i++) wipe.draw(image.getGraphics());      // 20 px a frame, to 159
        assertTrue(filled(image, 155, 80));
        assertFalse(filled(image, 165, 80));
        // Six frames fill to x 159 but do not finish the slide.
        assertFalse(wipe.consumeFinished());
    }
}
