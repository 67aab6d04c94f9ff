/*
 * Holds one menu line's text and alignment; null text becomes an empty string.
 */
package unnamed;

public final class MenuEntry
{
	public String text;
	public boolean leftAligned;
	
	
	public MenuEntry(MenuBox _box, String _text, boolean _leftAligned)
	{
		if (_text == null) _text = "";
		
		text = _text;
		leftAligned = _leftAligned;
	}
}
