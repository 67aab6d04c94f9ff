package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//##############################################################################
public final class BitmapFont {
//******************************************************************************
	/**
	 * Frame i of a glyph sheet is character i of this table. Cells 0 to 48 are the characters
	 * offered for a name, cell 49 is the delete key of the name grids, and the cells after it hold
	 * the other characters the screens draw. Lower case draws with the upper-case glyph.
	 */
	private static final String characters =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 .,-!?'&+*/@_\b#:";
	/** The glyph sheet, one cell-sized frame per character. */
	public Sprite sprite;
	private short cellWidth;
	private short cellHeight;

//##############################################################################
	public BitmapFont(String sheetPath, int cellWidth, int cellHeight) throws IOException {
	//##########################################################################
		this.cellWidth = (short)cellWidth;
		this.cellHeight = (short)cellHeight;
		sprite = new Sprite(Image.createImage(sheetPath), cellWidth, cellHeight);
	}

//##############################################################################
	public static char charOf(int cell) {
	//##########################################################################
		return characters.charAt(cell);
	}

//##############################################################################
	public final short charWidth() {
	//##########################################################################
		return cellWidth;
	}

//##############################################################################
	public final short charHeight() {
	//##########################################################################
		return cellHeight;
	}

//##############################################################################
	public final short lineHeight() {
	//##########################################################################
		return charHeight();
	}

//##############################################################################
	public final short getHeight() {
	//##########################################################################
		return charHeight();
	}

//##############################################################################
	public final int stringWidth(String text) {
	//##########################################################################
		return text.length() * cellWidth;
	}

//##############################################################################
	public final void drawString(Graphics g, String text, int x, int y) {
	//##########################################################################
		for(int i = 0; i < text.length(); i++) {
			// A character without a glyph leaves its cell empty.
			int cell = characters.indexOf(Character.toUpperCase(text.charAt(i)));
			if(cell < 0)
				continue;
			sprite.setFrame(cell);
			sprite.setPosition(x + (i * cellWidth), y);
			sprite.draw(g);
		}
	}

//##############################################################################
	public final void drawCentered(Graphics g, String text, int y, int centerX) {
	//##########################################################################
		drawString(g, text, centerX - (stringWidth(text) / 2), y);
	}
}
