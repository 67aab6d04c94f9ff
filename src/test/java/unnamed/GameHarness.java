package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts unnamed.Game in MicroEmulator's headless host, as a phone would, and sends it keys and
 * taps through the canvas on the host's event thread. One game per test JVM (surefire forks each
 * test class).
 */
final class GameHarness {
    static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    static Game game;

    /** Boots the MIDlet on a device of w x h (0 for the default 176x220) and waits for the title. */
    static Game boot(int w, int h) throws Exception {
        if (game != null) return game;
        System.setOut(tee(System.out));
        System.setErr(tee(System.err));
        final String[] args = w == 0
            ? new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.Game"}
            : new String[] {"--rms", "memory", "--resizableDevice", "" + w, "" + h,
                            "--appclassloader", "system", "unnamed.Game"};
        new Thread() { public void run() { Headless.main(args); } }.start();
        waitFor("the MIDlet", new Callable<Boolean>() {
            public Boolean call() { return MIDletBridge.getCurrentMIDlet() instanceof Game; }
        });
        game = (Game) MIDletBridge.getCurrentMIDlet();
        waitForState(1);
        waitFrames(3);
        return game;
    }

    /** Copies what the game and the host print into output, so tests can read it. */
    private static PrintStream tee(PrintStream stream) {
        return new PrintStream(stream) {
            public void write(byte[] b, int off, int len) {
                output.write(b, off, len);
                super.write(b, off, len);
            }
        };
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static void waitForState(final int state) throws Exception {
        waitFor("state " + state, new Callable<Boolean>() {
            public Boolean call() { return game.state == state && game.canvas.screen != null; }
        });
    }

    /** Lets the game loop paint about n frames. */
    static void waitFrames(int n) throws Exception {
        Thread.sleep(70L * n);
        assertFalse("the game failed:\n" + output, output.toString().contains("Exception"));
    }

    /** Puts the game back on its title menu between tests, through "Loading" as the menus do. */
    static void toTitle() throws Exception {
        onHost(new Runnable() {
            public void run() {
                game.loadingScreen.start("Loading", (byte) 2, 0, game.midY, true);
                game.setState((byte) 3);
            }
        });
        waitForState(1);
        waitFrames(3);
    }

    /** Runs r between two paints, on the host's event thread. */
    static void onHost(final Runnable r) throws Exception {
        final Throwable[] failure = new Throwable[1];
        final boolean[] done = new boolean[1];
        Display.getDisplay(game).callSerially(new Runnable() {
            public void run() {
                try { r.run(); } catch (Throwable t) { failure[0] = t; }
                synchronized (done) { done[0] = true; done.notifyAll(); }
            }
        });
        synchronized (done) { while (!done[0]) done.wait(5000); }
        if (failure[0] != null) throw new AssertionError(failure[0]);
    }

    /** Presses and releases a phone key: '2' up, '8' down, '4' left, '6' right, '5' fire, '#'. */
    static void key(final char c) throws Exception {
        onHost(new Runnable() {
            public void run() { game.canvas.keyPressed(c); game.canvas.keyReleased(c); }
        });
        waitFrames(2);
    }

    static void tap(final int x, final int y) throws Exception {
        onHost(new Runnable() {
            public void run() { game.canvas.pointerPressed(x, y); game.canvas.pointerReleased(x, y); }
        });
        waitFrames(2);
    }

    /** Presses c until condition holds, at most a dozen times. */
    static void keyUntil(char c, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 12 && !condition.call(); i++) key(c);
        assertTrue("pressed " + c + " a dozen times", condition.call());
    }

    /** Reads a private field, for what a screen shows but does not publish. */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The hint line the options screen shows for its selected row. */
    static String optionsHint() throws Exception {
        return (String) field(game.optionsScreen, "hint");
    }

    /** Reads the record store back into game.saveData, as the game does when it starts. */
    static void loadSettings() throws Exception {
        java.lang.reflect.Method load = Game.class.getDeclaredMethod("loadSettings");
        load.setAccessible(true);
        load.invoke(game);
    }

    /** Waits for the slide or wipe that an input started to end. */
    static void waitTransition() throws Exception {
        waitFor("the transition", new Callable<Boolean>() {
            public Boolean call() { return game.transition == null || !game.transition.active; }
        });
        waitFrames(2);
    }

    /** From the title menu, moves to entry i and opens it. */
    static void openTitleEntry(int i) throws Exception {
        TitleScreen title = (TitleScreen) game.canvas.screen;
        while (title.menuIndex != i) key('8');
        key('5');
        waitTransition();
    }

    /** Opens single play (gameMode 0) or versus (1) from the title and waits for the deal. */
    static AquariumScreen play(int entry) throws Exception {
        openTitleEntry(entry);
        waitForState(2);
        waitFrames(25);
        return game.playScreen;
    }

    /** Two cell indices with the same face (red) and deck type green != 4 or 5 unless asked. */
    static int[] pair(AquariumScreen s, int type) {
        RgbColor[] cards = s.board.deck.cards;
        for (int i = 0; i < cards.length; i++)
            for (int j = i + 1; j < cards.length; j++)
                if (cards[i].enabled && cards[j].enabled && cards[i].face == cards[j].face
                    && (type < 0 ? cards[i].deck != 4 && cards[i].deck != 5 : cards[i].deck == type))
                    return new int[] {i, j};
        throw new AssertionError("no such pair");
    }

    /** Two enabled cell indices with different faces. */
    static int[] miss(AquariumScreen s) {
        RgbColor[] cards = s.board.deck.cards;
        for (int i = 0; i < cards.length; i++)
            for (int j = i + 1; j < cards.length; j++)
                if (cards[i].enabled && cards[j].enabled && cards[i].face != cards[j].face)
                    return new int[] {i, j};
        throw new AssertionError("no miss left");
    }

    /** Waits until the board has stopped turning cards. */
    static void waitSettled(final AquariumScreen s) throws Exception {
        waitFor("a settled board", new Callable<Boolean>() {
            public Boolean call() { return !s.board.dirty; }
        });
        waitFrames(2);
    }

    /** Picks two cells by moving the board cursor with keys, as a player does. */
    static void pick(final AquariumScreen s, int[] cells) throws Exception {
        for (int k = 0; k < 2; k++) {
            final int cell = cells[k];
            waitFor("a settled board", new Callable<Boolean>() {
                public Boolean call() { return !s.board.dirty && s.phase == 0; }
            });
            while (s.board.cursor != cell) {
                int cols = s.board.columns;
                if (s.board.cursor % cols != cell % cols) key(s.board.cursor % cols < cell % cols ? '6' : '4');
                else key(s.board.cursor < cell ? '8' : '2');
            }
            key('5');
        }
    }

    /** Waits until the picked pair has been scored or turned back. */
    static void settle(final AquariumScreen s) throws Exception {
        waitFor("the turn to end", new Callable<Boolean>() {
            public Boolean call() { return s.board.selectedCount < 2 || s.phase >= 5; }
        });
        waitFrames(2);
    }
}
