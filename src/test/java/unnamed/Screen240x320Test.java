/*
 * Runs the ScreenSizes checks on a 240x320 device, expecting layout 2.
 */
package unnamed;

import org.junit.BeforeClass;

public class Screen240x320Test extends ScreenSizes {
    @BeforeClass
    public static void start() throws Exception {
        GameHarness.boot(240, 320);
    }

    protected int layout() {
        return 2;
    }
}
