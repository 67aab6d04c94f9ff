/*
 * Plays against the device. The first test checks that a miss hands over the turn, that the device
 * picks two cards and misses, and that a countdown running out passes the turn. The second checks
 * a win, a draw and a loss at the end of a game, and that a win on difficulty 2 unlocks deck 3 and
 * background 2. Each test starts from the title, which the after-test hook restores.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Versus the device, its turns, countdown and ends; beating it on expert unlocks. */
public class VersusTest {
    @BeforeClass
    public static void start() throws Exception {
        boot(0, 0);
    }

    @After
    public void backToTitle() throws Exception {
        toTitle();
    }

    @Test
    public void aMissPassesTheTurnTheDevicePlaysAndTheCountdownEndsATurn() throws Exception {
        game.saveData.difficulty = 1;
        final AquariumScreen s = play(1);
        assertEquals(1, game.gameMode);
        assertEquals(12, s.maxCount);
        // The countdown starts from maxCount, 12, and has already begun to fall.
        assertTrue("the countdown runs", s.countdown < 12 && s.countdown > 0);
        pick(s, miss(s));
        settle(s);
        assertEquals(1, s.playerTurn);
        waitFor("the device to pick two cards", new Callable<Boolean>() {
            public Boolean call() { return s.board.selectedCount == 2 && s.playerTurn == 1; }
        });
        waitFor("the device to miss", new Callable<Boolean>() {
            public Boolean call() { return s.playerTurn == 0 && s.phase == 0; }
        });
        waitSettled(s);
        // Forcing the countdown to 1 makes it run out at once, so the turn passes without waiting
        // the full count.
        s.countdown = 1;
        waitFor("the countdown to pass the turn", new Callable<Boolean>() {
            public Boolean call() { return s.playerTurn == 1; }
        });
        assertEquals(0, s.counters[0].value);
    }

    @Test
    public void higherCountWinsEqualIsADrawLowerLosesAndAnExpertWinUnlocks() throws Exception {
        game.saveData.difficulty = 2;
        final AquariumScreen s = play(1);
        // From 3 to 3, player 1 finds the last pair and wins 4 to 3, ending in phase 6.
        endWith(s, 3, 3);
        assertEquals(6, s.phase);
        waitFor("the unlock notice", new Callable<Boolean>() {
            public Boolean call() { return game.showingUnlockNotice; }
        });
        assertTrue(game.saveData.decksUnlocked[3]);
        assertTrue(game.saveData.backgroundsUnlocked[2]);
        key('5');
        assertFalse(game.showingUnlockNotice);
        restart(s);

        // The unlock is cleared so that, after the draw, its staying false shows a draw does not
        // unlock; 40 frames give a notice time to appear.
        game.saveData.decksUnlocked[3] = false;
        endWith(s, 2, 3);
        // From 2 to 3, the found pair makes 3 to 3.
        assertEquals("a draw", 6, s.phase);
        waitFrames(40);
        assertFalse(game.saveData.decksUnlocked[3]);
        restart(s);

        // From 1 to 3, the found pair leaves 2 to 3, a loss, which ends in phase 5.
        endWith(s, 1, 3);
        assertEquals(5, s.phase);
        restart(s);
    }

    /** Sets the counts, leaves one more pair to find, and lets player 1 find it. */
    private static void endWith(AquariumScreen s, int player1, int device) throws Exception {
        s.counters[0].value = (short) player1;
        s.counters[1].value = (short) device;
        s.bonusCount = (short) (s.board.deck.size - 4);
        pick(s, pair(s, -1));
        settle(s);
    }

    private static void restart(AquariumScreen s) throws Exception {
        waitSettled(s);
        // After the end, '5' starts a new game, shown by phase 0 and player 1's count back at 0.
        key('5');
        waitFrames(3);
        assertEquals(0, s.phase);
        assertEquals(0, s.counters[0].value);
    }
}
