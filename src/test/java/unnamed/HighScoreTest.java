/*
 * Drives single play to a cleared board whose score earns a top-five place, then types the name on
 * the grid and checks the saved table and unlocks. One more test works on a grid built apart from
 * the game. Each test returns to the title afterwards, so the next one starts from the title menu.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Name entry for a top-five single play score, the table shift, and first place. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HighScoreTest {
    @BeforeClass
    public static void start() throws Exception {
        boot(0, 0);
    }

    @After
    public void backToTitle() throws Exception {
        toTitle();
    }

    /** Plays single play to a cleared board that ends on the given score. */
    private static AquariumScreen finishWith(long score) throws Exception {
        // Difficulty 1 is the default, so the starting move count does not depend on what earlier
        // tests chose.
        game.saveData.difficulty = 1;
        final AquariumScreen s = play(2);
        // The score is set 300 below the target, with one move left and the board close to clear.
        // The assert further down checks that the last pair and the clear bring it to exactly the
        // target.
        s.score = score - 300;
        s.counters[0].value = 1;
        s.bonusCount = (short) (s.board.deck.size - 4);
        pick(s, pair(s, -1));
        waitFor("the name entry", new Callable<Boolean>() {
            public Boolean call() { return s.nameEntry.active; }
        });
        assertEquals(score, s.score);
        return s;
    }

    @Test
    public void aSecondPlaceNameIsTypedWithTheGridAndPushesTheLowerEntriesDown() throws Exception {
        AquariumScreen s = finishWith(11500);
        assertEquals(1, game.newScoreRank);
        // With nothing typed yet, # leaves both the entry and its box open.
        key('#');
        assertTrue("an empty name is refused", s.nameEntry.active);
        assertTrue(game.textBox.active);

        key('6'); key('5');                    // B
        key('8'); key('5');                    // down to L
        key('4'); key('4'); key('5');          // left to K, then wraps to T
        key('2'); key('2'); key('5');          // up to 9, then wraps to cell 49: delete
        key('#');
        assertFalse(s.nameEntry.active);
        // The name reads B, L, T and the delete removes the T, so "BL" takes rank 1. The entries
        // from rank 1 down each move one place lower.
        assertArrayEquals(new String[] {"ACE", "BL", "PRO", "CHAMP", "HERO"}, game.saveData.names);
        assertArrayEquals(new long[] {12000, 11500, 11000, 10000, 9000}, game.saveData.scores);
        // Only first place unlocks deck 4, as the next test shows.
        assertFalse(game.saveData.decksUnlocked[4]);
    }

    @Test
    public void firstPlaceUnlocksTheBonusDeckAndStarsAndHoldsTheNoticeUntilFire() throws Exception {
        AquariumScreen s = finishWith(20000);
        assertEquals(0, game.newScoreRank);
        // The grid starts on cell 0, so fire types "A".
        key('5');
        key('#');
        assertEquals("A", game.saveData.names[0]);
        assertTrue(game.saveData.decksUnlocked[4]);
        assertTrue(game.saveData.backgroundsUnlocked[3]);
        assertTrue(game.showingUnlockNotice);
        // A move key leaves the notice up, and only fire closes it.
        key('8');
        assertTrue(game.showingUnlockNotice);
        key('5');
        assertFalse(game.showingUnlockNotice);
    }

    @Test
    public void keysAndTapsOnTheGridSkipTheCellsPastTheGlyphs() throws Exception {
        BitmapFont font = new BitmapFont(Game.dir240x240 + "font.png", 13, 14);
        assertEquals(40, font.sprite.getActiveCount());   // the bottom row has no glyphs
        InputGrid grid = new InputGrid(font, 120, 120);
        for (int i = 0; i < 5; i++) grid.moveRight();
        // Five moves right reach column 5, and the fourth move down wraps back to row 0, so the
        // commit types cell 5, "F" in the font's table.
        for (int i = 0; i < 4; i++) grid.moveDown();      // 15, 25, 35, then wraps past 45 to 5
        grid.commitSelection();
        short[] columnX = (short[]) field(grid, "columnX");
        short[] rowY = (short[]) field(grid, "rowY");
        // The tap lands on cell 45, past the 40 glyphs, so it is refused and the text stays "F".
        assertFalse(grid.selectAt(new Point(columnX[5] + 2, rowY[4] + 2)));
        assertEquals("F", grid.getText());
    }
}
