/*
 * Named RGB colours held as shared static instances; since the constructor is private, callers use
 * these constants and read the three channel fields, each 0 to 255 here.
 */
package unnamed;

public final class Color
{
	public final static Color white = new Color(255,255,255);
	public final static Color silver = new Color(192,192,192);
	public final static Color gray = new Color(128,128,128);
	public final static Color darkGray = new Color(64,64,64);
	public final static Color black = new Color(0,0,0);
	/**
	 * Same object as black, not a separate instance.
	 */
	public final static Color defaultColor = Color.black;
	public final static Color red = new Color(255,0,0);
	public final static Color pink = new Color(255,175,175);
	public final static Color orange = new Color(255,200,0);
	public final static Color yellow = new Color(255,255,0);
	public final static Color green = new Color(0,255,0);
	public final static Color magenta = new Color(255,0,255);
	public final static Color cyan = new Color(0,255,255);
	public final static Color blue = new Color(0,0,255);
	public int redValue;
	public int greenValue;
	public int blueValue;

	/**
	 * Only the constants above call this.
	 */
	private Color(int r,int g,int b)
	{
		redValue = r;
		greenValue = g;
		blueValue = b;
	}
}
