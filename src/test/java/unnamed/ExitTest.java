/*
 * Boots the game once and runs its two checks in name order: a pause from the host writes the
 * settings, and title entry 5 saves and ends the MIDlet. The second test must come last, because
 * no test can run after the MIDlet has ended.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** A pause by the host saves, and the title's exit entry saves and ends the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest {
    @BeforeClass
    public static void start() throws Exception {
        boot(0, 0);
    }

    @Test
    public void aPauseByTheHostSaves() throws Exception {
        // The background is changed only in memory, so reading the record store back shows 1 only
        // if the pause wrote it.
        game.saveData.background = 1;
        MIDletBridge.getMIDletAccess(game).pauseApp();
        loadSettings();
        assertEquals(1, game.saveData.background);
    }

    @Test
    public void bTheExitEntrySavesAndEndsTheMidlet() throws Exception {
        // A difficulty of 0 differs from the default of 1, so reading 0 back shows that the exit
        // entry saved before ending.
        game.saveData.difficulty = 0;
        openTitleEntry(5);
        waitFor("the MIDlet to end", new Callable<Boolean>() {
            public Boolean call() { return MIDletBridge.getCurrentMIDlet() != game; }
        });
        assertTrue(game.finished);
        loadSettings();
        assertEquals(0, game.saveData.difficulty);
    }
}
