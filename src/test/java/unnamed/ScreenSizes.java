package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import org.junit.Test;

/** The start and the play screen's backgrounds on one screen size; a subclass boots each size. */
public abstract class ScreenSizes {
    /** The layout the game must choose for the subclass's screen size. */
    protected abstract int layout();

    @Test
    public void startReachesTheTitleWithTheLayoutsImages() throws Exception {
        assertEquals(layout(), game.layout);
        assertTrue(game.canvas.screen instanceof TitleScreen);
        assertNotNull(game.textBox);
        assertFalse(output.toString(), output.toString().toLowerCase().contains("could not load"));
    }

    @Test
    public void optionsAndEveryBackgroundOpen() throws Exception {
        openTitleEntry(3);
        assertEquals(4, game.state);
        key('#');
        waitTransition();
        waitForState(1);
        game.saveData.backgroundsUnlocked[1] = game.saveData.backgroundsUnlocked[2] = game.saveData.backgroundsUnlocked[3] = true;
        for (short bg = 0; bg < 4; bg++) {
            game.saveData.background = bg;
            AquariumScreen s = play(2);
            assertEquals(bg, s.bgIndex);
            toTitle();
        }
        assertFalse(output.toString(), output.toString().toLowerCase().contains("could not load"));
    }
}
