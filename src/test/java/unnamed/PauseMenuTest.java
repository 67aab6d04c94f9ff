/*
 * Checks the pause menu during single play, by keys and then by taps: resume, new deal, quit to
 * title, and end game, each confirmed through a yes/no box. Tests run in name order; the last one
 * ends the MIDlet and uses the play screen the tap test leaves open.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.util.concurrent.Callable;

import org.junit.FixMethodOrder;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The pause menu in play, and the yes/no choice of MenuBox by keys and by taps. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseMenuTest {
    @BeforeClass
    public static void start() throws Exception {
        boot(0, 0);
    }

    /**
     * Reads a private int of the yes/no box, used to place taps on its two choices.
     */
    private static int boxField(String name) throws Exception {
        return ((Integer) field(game.textBox, name)).intValue();
    }

    /** Opens the pause menu with # and picks item i with the keys. */
    private static void menuItem(AquariumScreen s, int i) throws Exception {
        // After a "No" the pause menu is still open, so # is pressed only when it is closed.
        if (!s.pauseMenu.active) key('#');
        assertTrue(s.pauseMenu.active);
        while (s.pauseMenu.selectedIndex != i) key('8');
        key('5');
    }

    @Test
    public void aResumeNewDealAndQuitToTitleByKeys() throws Exception {
        AquariumScreen s = play(2);
        pick(s, miss(s));
        settle(s);
        // A miss costs one of the 30 starting moves.
        assertEquals(29, s.counters[0].value);

        menuItem(s, 0);
        assertFalse(s.pauseMenu.active);
        assertEquals(29, s.counters[0].value);

        menuItem(s, 1);
        assertTrue(game.textBox.active);
        key('5');                              // "No" is chosen first
        assertFalse(game.textBox.active);
        assertTrue(s.pauseMenu.active);
        assertEquals(29, s.counters[0].value);
        menuItem(s, 1);
        key('2');                              // to "Yes"
        key('5');
        assertFalse(s.pauseMenu.active);
        // Confirming the new deal restores the full 30 moves.
        assertEquals(30, s.counters[0].value);

        menuItem(s, 2);
        key('2');
        key('5');
        // Quitting passes through state 3, the loading step, before the title's state 1.
        assertEquals(3, game.state);
        waitForState(1);
    }

    @Test
    public void bYesNoByTaps() throws Exception {
        final AquariumScreen s = play(2);
        pick(s, miss(s));
        settle(s);
        // The right command area opens the pause menu.
        tap(game.commandRightX + 2, game.commandY + 2);
        assertTrue(s.pauseMenu.active);
        tap(game.left + 2, game.menu.y + game.menu.font.lineHeight() * 2 + 2);
        assertTrue(game.textBox.active);
        waitFrames(2);
        tap(game.left, game.top);
        assertTrue("a tap beside both choices keeps the box", game.textBox.active);
        // The choice at selectX is "No": the box closes and the move count stays 29.
        tap(boxField("selectX") + 1, boxField("textY") + 1);
        assertFalse(game.textBox.active);
        assertEquals(29, s.counters[0].value);

        tap(game.left + 2, game.menu.y + game.menu.font.lineHeight() * 2 + 2);
        waitFrames(2);
        // The choice at textX is "Yes": the deal restarts with 30 moves.
        tap(boxField("textX") + 1, boxField("textY") + 1);
        assertFalse(s.pauseMenu.active);
        assertEquals(30, s.counters[0].value);
    }

    /**
     * The z prefix makes this test run last, since ending the MIDlet stops the shared game.
     */
    @Test
    public void zEndGameAsksThenEndsTheMidlet() throws Exception {
        AquariumScreen s = game.playScreen;
        menuItem(s, 3);
        assertTrue(game.textBox.active);
        key('2');
        key('5');
        waitFor("the MIDlet to end", new Callable<Boolean>() {
            public Boolean call() { return org.microemu.MIDletBridge.getCurrentMIDlet() != game; }
        });
        assertTrue(game.finished);
    }
}
