/*
 * Drives the game by screen taps on a 320 by 480 display, covering the title's help, scores and
 * options, play with the pause menu, and the name entry after a high score. One game is booted for
 * the whole class, and each test returns to the title afterwards. Tests share that game, so
 * settings left by one test carry into the next, and the name-ascending order makes the a, b, c
 * prefixes the run order. Taps are aimed at sprite centres, just inside the command's corner, or
 * at positions read from the game's own fields.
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

/** The title, options, play, pause menu and name entry by taps on the 320x480 touch layout. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TouchLayoutTest {
    @BeforeClass
    public static void start() throws Exception {
        boot(320, 480);
    }

    @After
    public void backToTitle() throws Exception {
        // Returning to the title after each test gives the next test a known starting screen on
        // the shared game.
        toTitle();
    }


    private static void tapSprite(Sprite s) throws Exception {
        // Tapping the centre keeps the tap inside the sprite; for example, a 40 by 20 sprite at
        // (100, 200) is tapped at (120, 210).
        tap(s.x + s.width / 2, s.y + s.height / 2);
    }

    private static void tapCommand() throws Exception {
        // Two pixels right of and below the command's stored position, so the tap lands inside the
        // right-hand command rather than on its edge.
        tap(game.commandRightX + 2, game.commandY + 2);
    }

    /** Taps the two cards of a known pair. */
    private static void tapPair(AquariumScreen s) throws Exception {
        for (int cell : pair(s, -1)) {
            // Waiting before each tap keeps the second card from being tapped while the first is
            // still animating.
            waitSettled(s);
            Point p = s.board.cellPosition(cell);
            tap(p.posX + 3, p.posY + 3);
        }
    }

    @Test
    public void aStartsOnTheTouchSetAndTheTitleHelpScoresAndOptionsTakeTaps() throws Exception {
        assertEquals(0, game.layout);
        assertNotNull(game.whiteFont);
        // If any resource reported it could not be loaded, the test fails with the whole console
        // output as its message.
        assertFalse(output.toString(), output.toString().toLowerCase().contains("could not load"));
        TitleScreen title = (TitleScreen) game.canvas.screen;
        assertEquals(0, title.menuIndex);
        tapSprite(game.optionsSprite);
        waitTransition();
        assertTrue(game.showingHelp);
        tap(10, 10);
        waitTransition();
        assertFalse(game.showingHelp);

        while (title.menuIndex != 4) tapSprite(game.arrowSprite);
        tapSprite(game.optionsSprite);
        waitTransition();
        assertTrue(title.showingScores);
        tap(10, 10);
        // Tapping elsewhere on the scores starts no transition.
        assertFalse("only the back command closes the scores", game.transition.active);
        tapCommand();
        waitTransition();
        assertFalse(title.showingScores);

        tapSprite(game.arrowSprite);
        tapSprite(game.arrowSprite);
        tapSprite(game.arrowSprite);            // 4 -> 5 -> 0 -> 1
        tapSprite(game.arrowSprite);
        tapSprite(game.arrowSprite);            // -> 3 options
        tapSprite(game.optionsSprite);
        waitTransition();
        assertEquals(4, game.state);
        // Two font heights below the menu top, plus one pixel, puts the tap inside the third row.
        int rowY = game.menu.y + game.menu.font.getHeight() * 2 + 1;
        tap(game.left + 5, rowY);               // card deck row
        tap(game.left + 5, rowY);               // RANDOM -> NUMBERS
        tapCommand();
        waitTransition();
        assertEquals(0, game.saveData.deck);
        waitForState(1);
    }

    @Test
    public void bCardsAreTakenByTapsAndThePauseMenuAsksWithIcons() throws Exception {
        // The background is unlocked before it is selected, and the test then checks that the play
        // screen took index 2.
        game.saveData.backgroundsUnlocked[2] = true;
        game.saveData.background = 2;             // PUPPY
        final AquariumScreen s = play(2);
        assertEquals(2, s.bgIndex);
        tapPair(s);
        settle(s);
        // One pair found from a fresh game gives 2000 points here.
        assertEquals(2000, s.score);

        tapCommand();
        assertTrue(s.pauseMenu.active);
        // Taps three pixels inside the third row of the pause menu.
        tap(game.left + 5, game.menu.y + game.menu.font.lineHeight() * 2 + 3);
        assertTrue(game.textBox.active);
        // Two frames let the text box lay out its icons before their positions are read through
        // field().
        waitFrames(2);
        int yesX = ((Integer) field(game.textBox, "textX")).intValue();
        int iconY = ((Integer) field(game.textBox, "textY")).intValue();
        tap(yesX + 3, iconY + 3);
        assertFalse(s.pauseMenu.active);
        // Answering yes closes the pause menu and sets the score back to 0.
        assertEquals(0, s.score);
    }

    @Test
    public void cTheTouchBoardTakesANameAndTheSaveCommandStoresIt() throws Exception {
        final AquariumScreen s = play(2);
        s.score = 12700;
        s.counters[0].value = 1;
        s.bonusCount = (short) (s.board.deck.size - 4);
        tapPair(s);
        waitFor("the name entry", new Callable<Boolean>() {
            public Boolean call() { return s.nameEntry.active; }
        });
        // The board and its images are reached through field(); a null image means the key, text
        // box or caret picture did not load.
        final PasswordBoard board = (PasswordBoard) field(s.nameEntry, "board");
        assertNotNull("keyblack.png loads", field(board, "cellImage"));
        assertNotNull("textboxblack.png loads", field(board, "cursor"));
        assertNotNull("caretwhite.png loads", field(board, "cursorImage"));
        waitFor("the board to slide in", new Callable<Boolean>() {
            public Boolean call() { return !board.isAnimating(); }
        });
        // cellX is indexed by column and cellY by row, and the trailing notes imply ten columns:
        // cell 14 is column 4, row 1, and cell 49 is column 9, row 4.
        short[] xs = (short[]) field(board, "cellX");
        short[] ys = (short[]) field(board, "cellY");
        int w = game.whiteFont.charWidth() / 2, h = game.whiteFont.charHeight() / 2;
        tap(xs[1] + w, ys[0] + h);              // B
        tap(xs[4] + w, ys[1] + h);              // cell 14: O
        tap(xs[9] + w, ys[4] + h);              // cell 49: delete
        tap(xs[1] + w, ys[0] + h);
        tap(xs[1] + w, ys[0] + h);              // BBB
        // B, O, delete, B, B leaves BBB, because the delete removes the O.
        assertEquals("BBB", board.getCode());
        tapCommand();
        assertFalse(s.nameEntry.active);
        assertEquals("BBB", game.saveData.names[0]);
        // The saved 13000 exceeds the 12700 set before the last pair, so the pair's points are
        // added before the score is stored.
        assertEquals(13000, game.saveData.scores[0]);
    }
}
