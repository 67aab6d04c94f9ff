/*
 * Checks that four matches in a row unlock the third deck and second background, and that the
 * unlock notice stays up until the fire key. It then checks that the title's options let both be
 * chosen by keys. A miss first breaks any streak, and the streak is then set to 3 so the next pair
 * is the fourth.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Four matches in a row unlock the FISH deck and OCEAN background for the options. */
public class UnlockTest {
    @BeforeClass
    public static void start() throws Exception {
        boot(0, 0);
    }


    @Test
    public void fourInARowUnlocksAndTheOptionsOfferThem() throws Exception {
        final AquariumScreen s = play(2);
        pick(s, miss(s));
        settle(s);
        // Setting the streak to 3 just before a found pair makes that pair the fourth in a row.
        s.matchStreak = 3;
        long score = s.score;
        pick(s, pair(s, -1));
        waitFor("the unlock notice", new Callable<Boolean>() {
            public Boolean call() { return game.showingUnlockNotice; }
        });
        assertTrue(game.saveData.decksUnlocked[2]);
        assertTrue(game.saveData.backgroundsUnlocked[1]);
        key('#');
        key('8');
        // '#' and '8' leave the notice up; only '5', the fire key, closes it.
        assertTrue("the notice holds until fire", game.showingUnlockNotice);
        key('5');
        assertFalse(game.showingUnlockNotice);
        settle(s);
        // The pair adds 100 plus 4 × 500 for the streak of four, 2100 over the score before it.
        assertEquals(score + 100 + 4 * 500, s.score);

        toTitle();
        openTitleEntry(3);
        key('8');
        // '6' is pressed until the hint names the wanted entry, so the test holds whatever order
        // the choices come in.
        keyUntil('6', new Callable<Boolean>() {
            public Boolean call() throws Exception { return optionsHint() == Messages.seaLife; }
        });
        key('8');
        keyUntil('6', new Callable<Boolean>() {
            public Boolean call() throws Exception { return optionsHint() == Messages.tropicalUnderwaterView; }
        });
        key('#');
        waitTransition();
        assertEquals(2, game.saveData.deck);
        assertEquals(1, game.saveData.background);
    }
}
