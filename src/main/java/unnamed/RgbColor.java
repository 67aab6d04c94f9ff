package unnamed;

public final class RgbColor
{
	/**
	 * A card record: its face frame, its deck and its state. Java bytes are signed, so values
	 * above 127 are stored as negative values.
	 */
	public byte face;
	public byte deck;
	public byte state;
	public byte turnFrame;
	public boolean enabled;
	
	
	public final void set(byte _face, byte _deck, byte _state)
	{
		face = _face;
		deck = _deck;
		state = _state;
	}
}
