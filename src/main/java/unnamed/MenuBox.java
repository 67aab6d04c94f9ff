package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuBox
{	
	private short minWidth;
	private short maxWidth;
	private short minHeight;
	private short maxHeight;
	
	private short anchorX;
	private short anchorY;
	
	private int leftFrame;
	private int rightFrame;
	
	// Background color.
	private short bgRed;
	private short bgGreen;
	private short bgBlue;
	
	// Border color.
	private short borderRed;
	private short borderGreen;
	private short borderBlue;
	
	// Selection color.
	private short selectRed;
	private short selectGreen;
	private short selectBlue;
	
	private byte itemSpacing = 2;
	private byte topPadding = 4;
	private byte bottomPadding = 2;
	private byte sidePadding = 2;
	
	// If enabled, the menu box is filled with the background color.
	public boolean drawBackground = true;
	
	// If enabled, a line is painted around menu box.
	public boolean drawBorder = true;
	
	// The font to use for drawing menu item text.
	public BitmapFont font;
	
	// Font used for highlighting
	public BitmapFont highlightFont;
	
	// Images tiled along the edges of the box.
	private Image horizontalTile;
	private Image verticalTile;
	
	public boolean showSelection;
	
	// Pixels between each highlight boundary and the text inside
	private byte selectPadding = 6;
	
	// Sprites used for the two icon choices and the marker over the selected one
	private Sprite markerSprite;
	private Sprite iconSprite;
	
	private String title = "";
	private String subtitle = "";
	private int titleWidth;
	private int subtitleWidth;
	private int textX;
	private int textY;
	private int selectX;
	
	private byte selection;
	private int longestText;
	private short elapsed;
	private short showTicks;
	private byte maxAutoHide = 8;
	
	private Vector items;
	
	// If enabled, the box is centered in the given area; otherwise it is drawn at the anchor position.
	public boolean centered = false;
	
	public boolean active = false;
	
	private boolean timed;
	private boolean twoLine;
	private boolean iconMode;
	private boolean autoHide;
	
	
	
	/**
	 * Starts inactive with an empty list, so reset() here leaves longestText at 0.
	 */
	public MenuBox(int width, int height)
	{
		font = null;
		highlightFont = null;
		
		setBackground(0, 0, 0);
		setBorderColor(128, 128, 128);
		setSelectColor(255, 0, 0);
		
		setMaxWidth(width);
		setMaxHeight(height);
		
		showSelection = true;
		centered = true;
		
		items = new Vector();
		
		reset();
		
		horizontalTile = null;
		verticalTile = null;
		
		markerSprite = null;
		iconSprite = null;
		
		leftFrame = 0;
		rightFrame = 0;
	}
	
	
	/**
	 * iconSprite supplies both choice icons by frame and markerSprite is the marker over the selected
	 * one. Icon mode needs iconSprite to be non-null.
	 */
	public final void setIcons(Sprite iconSprite, Sprite markerSprite)
	{
		this.iconSprite = iconSprite;
		this.markerSprite = markerSprite;
	}
	
	
	private void setMaxWidth(int width)
	{
		maxWidth = (short)width;
	}
	
	
	private void setMaxHeight(int height)
	{
		maxHeight = (short)height;
	}
	
	
	public final void setMinWidth(int width)
	{
		minWidth = (short)width;
	}
	
	
	public final void setPosition(int x, int y)
	{
		anchorX = (short)x;
		anchorY = (short)y;
	}
	
	
	private void setBackground(int r, int g, int b)
	{
		bgRed = (short)r;
		bgGreen = (short)g;
		bgBlue = (short)b;
	}
	
	
	private void setSelectColor(int r, int g, int b)
	{
		selectRed = (short)r;
		selectGreen = (short)g;
		selectBlue = (short)b;
	}
	
	
	private void setBorderColor(int r, int g, int b)
	{
		borderRed = (short)r;
		borderGreen = (short)g;
		borderBlue = (short)b;
	}
	
	
	public final void clear()
	{
		items.removeAllElements();
	}
	
	
	private void reset()
	{
		elapsed = 0;
		showTicks = 0;
		active = false;
		timed = false;
		twoLine = false;
		iconMode = false;
		autoHide = false;
		
		selection = 0;
		title = "";
		subtitle = "";
		
		// longestText is only recomputed here, so entries added after the box is shown do not
		// widen it until the next show call.
		longestText = 0;		
		MenuEntry me;
		
		// Compute and cache size of widest entry.
		Enumeration theObjects = items.elements();
		while (theObjects.hasMoreElements())
		{
			me = (MenuEntry)theObjects.nextElement();
			if (me != null && me.text != null)
				if (me.text.length() > longestText)
					longestText = me.text.length();
		}	
	}
	
	
	public final void showTimed(int ticks)
	{
		if (font == null) return;
		// A running timed display is not restarted or extended by another call.
		if (timed) return;
		
		reset();
		timed = true;
		showTicks = (short)ticks;
		active = true;
	}
	
	
	public final void addLine(String s)
	{
		addEntry(s, false);
	}
	
	
	private void addEntry(String s, boolean bo)
	{		
		// The flag selects left alignment instead of centering.
		MenuEntry me = new MenuEntry(this, s, bo);
		
		// Add entry to vector list.
		items.addElement(me);
	}

	
	public final void setLabels(String titleText, String subtitleText)
	{
		if (font == null) return;
	
		reset();
		
		title = titleText;
		subtitle = subtitleText;
	
		twoLine = true;
	
		active = true;
	}
	
	
	
	public final void setIconFrames(int leftFrame, int rightFrame)
	{
		if (font == null) return;
		
		reset();
		
		this.leftFrame = leftFrame;
		this.rightFrame = rightFrame;
	
		iconMode = true;
		
		active = true;
	}
	
	
	/**
	 * Returns the chosen index (0 or 1) when fire is pressed on a two-choice box, which also
	 * closes it; moving the selection and unused keys return -1.
	 */
	public final int handleKey(int key)
	{
		if (font == null) return -1;
		
		if (!active) return -1;
		
		// With two choices shown, keys move the selection and fire returns it.
		if (twoLine || (iconMode && iconSprite != null))
			switch (key)
			{
				// Switch selection between the two choices.
				case Canvas.UP:
				case Canvas.RIGHT:
				
					selection++;
					if (selection > 1) selection = 0;
					break;
				
				case Canvas.LEFT:
				case Canvas.DOWN:
					
					selection--;
					if (selection < 0) selection = 1;
					break;
				
				case Canvas.FIRE:
					
					// Copied before reset(), which sets selection back to 0.
					byte returnValue = selection;

					reset();
				
					return returnValue;
			}
		else
			if (autoHide && elapsed >= maxAutoHide)
				switch (key)
				{
					case Canvas.UP:
					case Canvas.LEFT:
					case Canvas.RIGHT:
					case Canvas.DOWN:
					case Canvas.FIRE:
						reset();
						
						return 1;
				}
		
		return -1;
	}
	
	
	public final void update()
	{
		if (font == null) return;
		
		if (!active) return;
		
		if (timed)
		{
			elapsed++;
			// With showTicks 30 the box closes on the 31st update after showTimed.
			if (elapsed > showTicks)
			{
				elapsed = showTicks;
				active = false;
				timed = false;
			}
		}
		else if (twoLine || (iconMode && iconSprite != null))
		{
			elapsed++;
			// elapsed cycles 0..5 and paint draws the highlight only when elapsed > 1, so it
			// blinks on for four of every six updates.
			if (elapsed > 5)
				elapsed = 0;
		}
		else if (autoHide)
		{
			elapsed++;
			if (elapsed > maxAutoHide)
				elapsed = maxAutoHide;
		}
	}
	
	
	public final void paint(Graphics g, int x, int y, int width, int height)
	{
		if (font == null) return;
		
		if (!active) return;
		
		// Width fits the longest entry in whole characters plus side padding. For example,
		// charWidth 6 and longestText 10 give 6*10+2*2 = 64. The max clamp runs last, so maxWidth
		// wins when minWidth is larger.
		int renderWidth = font.charWidth() * longestText + sidePadding * 2;
	
		if (renderWidth < minWidth)
			renderWidth = minWidth;
		if (renderWidth > maxWidth)
			renderWidth = maxWidth;
	
		// For example, 3 entries with charHeight 8 give 4+2+3*(8+2) = 36; two-line mode then adds
		// 2*8+6 for 58.
		int renderHeight = (topPadding + bottomPadding) + (items.size() * (font.charHeight() + itemSpacing));
	
		if (twoLine)
		{
			// Add extra for two lines of text
			renderHeight += font.charHeight() * 2;
			
			// Push out for the selection
			renderHeight += selectPadding;
		}
		else if (iconMode && iconSprite != null)
		{
			// Make box big enough to fit highlight selection
			renderHeight += iconSprite.height;
			renderHeight += font.charHeight();
		}
	
		if (renderHeight < minHeight)
			renderHeight = minHeight;
		if (renderHeight > maxHeight)
			renderHeight = maxHeight;
	
		int theX;
		int theY;
	
		// If enabled, paint menu box centered horizontally/vertically in the given area.
		if (centered)
		{
			// Uses integer halves, so an area width of 240 and a box width of 64 give x + 120 - 32
			// = x + 88.
			theX = x + (width / 2) - (renderWidth / 2);
			theY = y + (height / 2) - (renderHeight / 2);
		}
		else
		{
			theX = anchorX;
			theY = anchorY;
		}
	
		if (drawBackground)
		{
			g.setColor(bgRed, bgGreen, bgBlue);
			g.fillRect(theX, theY, renderWidth, renderHeight);
		}
	
		// Draw optional edge tiles.
		
		// Tile the left and right edges.
		if (verticalTile != null)
		{
			// Whole tiles are drawn from the top, then one tile flush with the bottom covers any
			// remainder, possibly overlapping the last one.
			int sliceCount = renderHeight / verticalTile.getHeight();
		
			for (int i = 0; i < sliceCount; i++)
			{
				g.drawImage(verticalTile, theX, theY + 
					(i * verticalTile.getHeight()), Graphics.TOP | Graphics.LEFT);
				g.drawImage(verticalTile, theX + renderWidth - verticalTile.getWidth(), 
					theY + (i * verticalTile.getHeight()), Graphics.TOP | Graphics.LEFT);
			}
		
			// Fill the remainder of vertical space at the bottom.
			g.drawImage(verticalTile, theX, theY + renderHeight - verticalTile.getHeight(), 
				Graphics.TOP | Graphics.LEFT);
			g.drawImage(verticalTile, theX + renderWidth - verticalTile.getWidth(), 
				theY + renderHeight - verticalTile.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	
		// Tile the top and bottom edges as above.
		if (horizontalTile != null)
		{
			int sliceCount = renderWidth / horizontalTile.getWidth();
		
			for (int i = 0; i < sliceCount; i++)
			{
				g.drawImage(horizontalTile, theX + 
					(i * horizontalTile.getWidth()), theY, Graphics.TOP | Graphics.LEFT);
				g.drawImage(horizontalTile, theX + 
					(i * horizontalTile.getWidth()) , theY + renderHeight, Graphics.TOP | Graphics.LEFT);
			}
		
			// Fill the tiny bit that won't be drawn above due to remainder of horizontal space.
			g.drawImage(horizontalTile, theX + renderWidth - horizontalTile.getWidth(), theY, 
				Graphics.TOP | Graphics.LEFT);
			g.drawImage(horizontalTile, theX + renderWidth - horizontalTile.getWidth(), theY + renderHeight, 
				Graphics.TOP | Graphics.LEFT);
		}
	
		if (drawBorder)
		{
			// Draw border.
			g.setColor(borderRed, borderGreen, borderBlue);
			g.drawRect(theX, theY, renderWidth, renderHeight);
		}
		
		// Remember location for pointer support.
		anchorX = (short)theX;
		anchorY = (short)theY;

		// Draw menu entries vertically.
		int currentY = theY + topPadding;
		
		MenuEntry dme;
		
		Enumeration theObjects = items.elements();
		while (theObjects.hasMoreElements())
		{
			dme = (MenuEntry)theObjects.nextElement();
			
			if (dme.leftAligned)
			{
				// Left justify.
				font.drawString(g, dme.text, theX + sidePadding, currentY);
			}
			else
			{
				// Center the text for this entry.
				font.drawString(g, dme.text, theX + (renderWidth / 2) - 
					(font.stringWidth(dme.text) / 2), currentY);
			}
			
			currentY += (font.charHeight() + itemSpacing);
		}
		
		if (twoLine)
		{
			String s = title + " " + subtitle;
			
			// textX, textY, selectX and both widths are cached for handlePointer, which tests
			// against the geometry of the last paint.
			textX = theX + (renderWidth / 2) - (font.stringWidth(s) / 2);
			textY = currentY + font.charHeight();
			
			// Paint message.
			font.drawString(g, s, textX, textY);
			
			// Get the X value where the title ends
			// Get X origin so we can draw highlight
			selectX = textX + font.stringWidth(title + " ");
			
			titleWidth = font.stringWidth(title);
			subtitleWidth = font.stringWidth(subtitle);

			if (elapsed > 1)
			{
				if (showSelection)
					g.setColor(selectRed, selectGreen, selectBlue);
				
				// The frame starts 3 px left of and above the text and ends 1 px past its right
				// end. For example, a 30 px subtitle with charHeight 8 gets a 34 by 14 rectangle.
				switch (selection)
				{
					// Subtitle selected
					case 0:
					
						// Highlight the subtitle just after the title text
						if (showSelection)
							g.drawRect(selectX - (selectPadding / 2), textY - (selectPadding / 2), subtitleWidth + (selectPadding / 2) + 1, font.charHeight() + selectPadding);
						
						// The highlight font redraws the selected text over the plain copy drawn
						// above.
						if (highlightFont != null)
							highlightFont.drawString(g, subtitle, selectX, textY);
						break;
						
					// Title selected
					case 1:
					
						// Highlight the title text
						if (showSelection)
							g.drawRect(textX - (selectPadding / 2), textY - (selectPadding / 2), titleWidth + (selectPadding / 2) + 1, font.charHeight() + selectPadding);
					
						if (highlightFont != null)
							highlightFont.drawString(g, title, textX, textY);
						break;
				}
			}
		}
		else if (iconMode && iconSprite != null)
		{
			// Icons are drawn side by side below the entries
			int centeredX = theX + (renderWidth / 2);
			short fontWidth = font.charWidth();
			
			// Map the two pieces around the centered X value
			textX = centeredX - (fontWidth / 2) - iconSprite.width;
			selectX = centeredX + (fontWidth / 2);
			textY = currentY + font.charHeight();
			
			// The same iconSprite sprite draws both choices with different frames, so it is left on
			// rightFrame after each paint.
			iconSprite.setFrame(leftFrame);
			iconSprite.setPosition(textX, textY);
			iconSprite.draw(g);
			
			iconSprite.setFrame(rightFrame);
			iconSprite.setPosition(selectX, textY);
			iconSprite.draw(g);
							
			// If markerSprite exists, draw it directly over the selected icon
			if (markerSprite != null)
			{
				// Advances the marker animation once per paint.
				markerSprite.nextFrame();
				
				switch (selection)
				{
					// Icon right of the center is selected
					case 0:
						markerSprite.setPosition(selectX + (iconSprite.width / 2) - (markerSprite.width / 2), 
							textY + (iconSprite.height / 2) - (markerSprite.height / 2));
						break;
						
					// Icon left of the center is selected
					case 1:
						markerSprite.setPosition(textX + (iconSprite.width / 2) - (markerSprite.width / 2), 
							textY + (iconSprite.height / 2) - (markerSprite.height / 2));
						break;
				}
				
				markerSprite.draw(g);
			}
		}
	}
	
	
	public final int handlePointer(Point _point)
	{
		if (font == null) return -1;
		
		if (!active) return -1;
		
		// Stays -1 when the point misses both choices, and the box then stays open.
		int used = -1;
		
		if (twoLine)
		{
			boolean valid = false;
			
			if (Util.inBounds(_point, textX - (selectPadding / 2), 
				textY - (selectPadding / 2), titleWidth + (selectPadding / 2) + 3, font.charHeight() + selectPadding))
			{
				used = 1;
				valid = true;
			}
			
			// Tested after the title, so a point inside both areas selects the subtitle (0). Both
			// hit areas are 2 px wider than the drawn highlight.
			if (Util.inBounds(_point, selectX - (selectPadding / 2), 
				textY - (selectPadding / 2), subtitleWidth + (selectPadding / 2) + 3, font.charHeight() + selectPadding))
			{
				used = 0;
				valid = true;
			}
			
			if (valid)
			{
				selection = (byte)used;
				
				// Since a selection was made, return it and close the box
				used = selection;
				
				reset();
			}
		}
		else if (iconMode && iconSprite != null)
		{			
			boolean valid = false;
			
			// Check the left icon first
			if (Util.inBounds(_point, textX, textY, 
				iconSprite.width, iconSprite.height))
			{
				used = 1;
				valid = true;
			}
			
			// Now the right side
			if (Util.inBounds(_point, selectX, textY,
				iconSprite.width, iconSprite.height))
			{
				used = 0;
				valid = true;
			}
			
			if (valid)
			{
				selection = (byte)used;
				
				// Since a selection was made, return value and close the box.
				used = selection;
				
				reset();
			}
		}
	
		return used;
	}
}
