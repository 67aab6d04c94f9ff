/*
 * Plays single play decks through the harness, picking cards with the cursor keys as a player
 * would. The tests check move counts, scores, streaks and the two endings, out of moves and
 * cleared board. Each test returns to the title so the next deal starts fresh.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Single play, and the matching and scoring rules of AquariumScreen.tickPhase. */
public class SinglePlayTest {
    @BeforeClass
    public static void start() throws Exception {
        boot(0, 0);
    }

    @After
    public void backToTitle() throws Exception {
        toTitle();
    }

    @Test
    public void aMissCostsAMoveAndAMatchScoresAndLeavesTheBoard() throws Exception {
        AquariumScreen s = play(2);
        assertEquals(0, game.gameMode);
        assertEquals(30, s.counters[0].value);
        int[] miss = miss(s);
        pick(s, miss);
        settle(s);
        assertEquals(29, s.counters[0].value);
        assertEquals(0, s.score);
        // Missed cards do not stay in state 1 once the turn ends.
        assertNotEquals(1, s.board.deck.cards[miss[0]].state);
        assertNotEquals(1, s.board.deck.cards[miss[1]].state);

        int[] pair = pair(s, -1);
        pick(s, pair);
        settle(s);
        assertEquals(100, s.score);
        // Each match adds 2 to bonusCount, one per card removed.
        assertEquals(2, s.bonusCount);
        assertEquals(29, s.counters[0].value);
        assertFalse(s.board.deck.cards[pair[0]].enabled);
        assertFalse(s.board.deck.cards[pair[1]].enabled);
    }

    @Test
    public void luckyFirstTurnJokerStarAndStreakBonuses() throws Exception {
        final AquariumScreen s = play(2);
        pick(s, pair(s, -1));
        settle(s);
        // The same first-turn pair that scores 100 after a miss scores 2000 here.
        assertEquals("a first-turn match is lucky", 2000, s.score);

        pick(s, miss(s));
        settle(s);
        // A miss resets the streak to zero.
        assertEquals(0, s.matchStreak);

        pick(s, pair(s, 4));
        settle(s);
        // A pair of deck type 4 adds no points.
        assertEquals("jokers are worth nothing", 2000, s.score);

        pick(s, pair(s, 5));
        // A type 5 pair starts a pause in which every card on the board is shown.
        waitFor("the star peek", new Callable<Boolean>() {
            public Boolean call() { return s.pauseTimer > 0; }
        });
        int shown = 0;
        for (RgbColor card : s.board.deck.cards) if (card.state != 0) shown++;
        assertEquals(s.board.deck.size, shown);
        settle(s);
        // The score is 2000 + 500 for the star + 1000 for two matches in a row = 3500.
        assertEquals("star 500 plus two in a row 1000", 3500, s.score);
    }

    @Test
    public void noMovesLeftIsTryAgainAndAClearedBoardTurnsMovesIntoPoints() throws Exception {
        final AquariumScreen s = play(2);
        // With one move left, the miss ends the game in phase 5.
        s.counters[0].value = 1;
        pick(s, miss(s));
        settle(s);
        assertEquals(5, s.phase);
        waitSettled(s);
        // Fire after the game ends deals again: phase 0 and 30 moves.
        key('5');
        waitFrames(3);
        assertEquals(0, s.phase);
        assertEquals(30, s.counters[0].value);

        pick(s, miss(s));
        settle(s);
        // This brings the board close to the end, so the next pair clears it.
        s.bonusCount = (short) (s.board.deck.size - 4);
        pick(s, pair(s, -1));
        settle(s);
        assertEquals(6, s.phase);
        waitFor("the moves to be counted", new Callable<Boolean>() {
            public Boolean call() { return s.counters[0].value == 0; }
        });
        // The match gives 100, and each of the 29 moves left is worth 200: 100 + 5800 = 5900.
        assertEquals(100 + 29 * 200, s.score);
        assertFalse("5900 makes no table entry", s.nameEntry.active);
        waitSettled(s);
        key('5');
        waitFrames(3);
        assertEquals(0, s.phase);
        // Fire after the clear starts a new deal with the score reset to 0.
        assertEquals(0, s.score);
    }
}
