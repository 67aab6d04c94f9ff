/*
 * Runs the ScreenSizes checks on a 240x160 device, expecting layout 3.
 */
package unnamed;

import org.junit.BeforeClass;

public class Screen240x160Test extends ScreenSizes {
    @BeforeClass
    public static void start() throws Exception {
        GameHarness.boot(240, 160);
    }

    protected int layout() {
        return 3;
    }
}
