package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The shuffle's random numbers, in a JVM where no game has built a Util yet. */
public class UtilTest {
    @Test
    public void randomIntWorksBeforeAnyUtilIsBuiltAndStaysInItsRange() {
        for (int i = 0; i < 100; i++) {
            int r = Util.randomInt(3, 5);
            assertTrue(r >= 3 && r <= 5);
        }
    }
}
