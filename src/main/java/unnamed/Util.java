package unnamed;

import java.util.Calendar;
import java.util.Random;

//##############################################################################
public final class Util {
//******************************************************************************
	private static Random random = new Random();

//##############################################################################
	public Util () {
	//##########################################################################
		Integer i = new Integer(0);
		Integer j = new Integer(0);
		Calendar calendar = Calendar.getInstance();
		// A new Util starts a new generator; randomInt works before the first one too.
		random = new Random();
	}

//##############################################################################
	public static void sleep(long mSeconds) {
	//##########################################################################
		try {
			// Interruption is swallowed and the sleep just ends early.
			Thread.sleep(mSeconds);
		} catch(Exception e) { }
	}

//##############################################################################
	public static int randomInt(int min, int max) {
	//##########################################################################
		int random = Math.abs(Util.random.nextInt()%(max-min+1))+min;
		return random;
	}

//##############################################################################
	public static boolean inBounds(Point p, int x, int y, int w, int h) {
	//##########################################################################
		int px, py;
		px = p.posX;
		py = p.posY;

		// The far edges are exclusive, so width w accepts the w columns from x to x+w-1.
		if(px < x || px >= x + w)
			return false;
		if(py < y || py >= y + h)
			return false;
		return true;
	}

//##############################################################################
	public static boolean hitSprite(Point p, Sprite sprite) {
	//##########################################################################
		return Util.inBounds(p, sprite.x, sprite.y, sprite.width, sprite.height);
	}

}
