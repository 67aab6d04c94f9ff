package unnamed;

public final class RgbColor
{
	/**
	 * Java bytes are signed, so components above 127 are stored as negative values.
	 */
	public byte red;
	public byte green;
	public byte blue;
	public byte opacity;
	public boolean enabled;
	
	
	public final void setRgb(byte _red, byte _green, byte _blue)
	{
		red = _red;
		green = _green;
		blue = _blue;
	}
}
