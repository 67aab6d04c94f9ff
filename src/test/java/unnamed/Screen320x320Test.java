/*
 * Runs the ScreenSizes checks on a 320x320 device, expecting layout 2.
 */
package unnamed;

import org.junit.BeforeClass;

public class Screen320x320Test extends ScreenSizes {
    @BeforeClass
    public static void start() throws Exception {
        GameHarness.boot(320, 320);
    }

    protected int layout() {
        return 2;
    }
}
