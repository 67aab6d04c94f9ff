package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1 to 4 on the default 176x220 device: start, title menu, how to play, scores. */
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
        title.menuIndex = 5;
        key('8');
        assertEquals(0, title.menuIndex);
        key('2');
        assertEquals(5, title.menuIndex);
        key('2');
        assertEquals(4, title.menuIndex);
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
        assertTrue(game.wasPlaying);
        assertTrue(game.saveData.hasSeenIntro);
        key('5');
        waitTransition();
        assertFalse(game.wasPlaying);
        assertEquals(1, new TitleScreen(game).menuIndex);
    }

    @Test
    public void scoresShowAndFireGoesBack() throws Exception {
        TitleScreen title = (TitleScreen) game.canvas.screen;
        openTitleEntry(4);
        assertTrue(title.showingHelp);
        key('5');
        waitTransition();
        assertFalse(title.showingHelp);
        assertEquals(4, title.menuIndex);
    }
}
