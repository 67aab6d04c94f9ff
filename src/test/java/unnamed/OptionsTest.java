package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;


import org.junit.BeforeClass;
import org.junit.Test;

/** The options screen, its locked items and what the next game takes from it. */
public class OptionsTest {
    @BeforeClass
    public static void start() throws Exception {
        boot(0, 0);
    }


    @Test
    public void rowsChangeLockedPicksAreDroppedOnSaveAndTheNextGameUsesTheRest() throws Exception {
        openTitleEntry(3);
        key('5');                              // difficulty NORMAL -> EXPERT
        assertEquals(2, game.saveData.difficulty);
        key('8');
        key('6');                              // deck RANDOM -> NUMBERS
        key('6');                              // -> SHAPES
        key('8');
        key('4');                              // background RANDOM -> STARS, locked
        waitFrames(3);
        assertEquals(Messages.firstPlaceSinglePlay, optionsHint());
        key('2');
        key('6');                              // deck -> FISH, locked
        waitFrames(3);
        assertEquals(Messages.fourInARowSinglePlay, optionsHint());
        key('4');                              // back to SHAPES
        key('#');
        waitTransition();
        assertEquals(1, game.saveData.deck);
        assertEquals(4, game.saveData.background);
        assertEquals(3, game.state);
        waitForState(1);

        AquariumScreen play = play(2);
        assertSame(play.decks[1], play.board.deck);
        assertEquals(0, play.bgIndex);
        assertEquals(25, play.counters[0].value);
        toTitle();
    }
}
