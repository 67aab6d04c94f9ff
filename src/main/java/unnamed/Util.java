/*
 * Static helpers shared by the screens: a pause that ignores interruption, a random integer in an
 * inclusive range drawn from one shared generator, and rectangle hit tests for tap points.
 * hitSprite tests a point against a sprite's position and frame size.
 */
package unnamed;

import java.util.Random;

//##############################################################################
public final class Util {
//******************************************************************************
	private static Random random = new Random();

//##############################################################################
	public Util () {
	//##########################################################################
		// A new Util starts a new generator; randomInt works before the first one too.
		random = new Random();
	}

//##############################################################################
	public static void sleep(long mSeconds) {
	//##########################################################################
		try {
			// Any exception is ignored, so an interrupted sleep just returns early.
			Thread.sleep(mSeconds);
		} catch(Exception e) { }
	}

//##############################################################################
	public static int randomInt(int min, int max) {
	//##########################################################################
		return Math.abs(random.nextInt()%(max-min+1))+min;
	}

//##############################################################################
	public static boolean inBounds(Point p, int x, int y, int w, int h) {
	//##########################################################################
		// The far edges are exclusive, so width w accepts the w columns from x to x+w-1.
		if(p.posX < x || p.posX >= x + w)
			return false;
		// Same half-open rule vertically; with y 10 and h 5, rows 10 to 14 hit and row 15 misses.
		if(p.posY < y || p.posY >= y + h)
			return false;
		// Reached only when both axes fall inside the rectangle.
		return true;
	}

//##############################################################################
	public static boolean hitSprite(Point p, Sprite sprite) {
	//##########################################################################
		return Util.inBounds(p, sprite.x, sprite.y, sprite.width, sprite.height);
	}

}
