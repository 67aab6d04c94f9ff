package unnamed;

import com.prilatix.dvj2me.dvGameBase;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PasswordBoard
{
	private Sprite cursor;
	private short originX;
	private short originY;
	private BitmapFont font;
	
	private byte rowCount;
	private byte columnCount;
	private short[] cellX;
	private short[] cellY;
	private short cellWidth;
	private short cellHeight;
		
	// Current display pos when moving the entire PasswordBoard
	private int currentY;
	
	// The PasswordBoard will be centered at this position
	private int centerX;
	
	private short pad;
	
	// Position of the prompt within the entry (at most 9)
	private short visibleCount;
	
	// Cell indices of the entered characters
	private short[] entryDigits;
	private short entryCount;
	private String text;
	
	// Actual index in the grid of last touched digit
	private short lastDigit;
	
	// Frame counter for the blinking prompt
	private byte frameTick;
	
	// Artwork for the digit cells and the prompt
	private Image cellImage;
	private Image cursorImage;
	
	// Offset in pixels between cells
	private int columnGap;
	private int rowGap;
	
	// Resting Y position of the PasswordBoard when shown
	private int homeY;
	
	// Speed in pixels per frame to change currentY, both up and down
	private int speed;
	
	// Current state (0 = shown, 1 = hidden, 2 = sliding up, 3 = sliding down)
	private byte state;
	
	// Grid layout (0 = all cells, 1 = reduced set of cells)
	private byte mode;
	
	private short[] cellOffsets;
	
	private dvGameBase game;
	
	
	
	public PasswordBoard(dvGameBase _game, BitmapFont _font, int _centerX, int _y)
	{
		game = _game;
		text = "";
		
		// Set defaults
		font = _font;
		visibleCount = 0;
		entryCount = 0;
		lastDigit = 0;
		originX = 0;
		originY = 0;
		cellWidth = (short)(font.charWidth() + 1);
		cellHeight = font.charHeight();
		// The grid is 5 rows of 10 cells. The cell index row*10+column runs 0..49, and 49 is the
		// delete cell.
		rowCount = 5;
		columnCount = 10;
		pad = 0;
		cellX = new short[columnCount];
		cellY = new short[rowCount];
		cellOffsets = new short[columnCount * rowCount];
		entryDigits = new short[10];
		cellImage = null;
		cursorImage = null;
		cursor = null;
		frameTick = 0;
		centerX = _centerX;
		currentY = _y;
		homeY = _y;
		
		columnGap = 11;
		
		rowGap = 24;
		
		state = 0;
		mode = 0;
		speed = 0;
		
		layoutColumns();
		layoutRows();
		
		resetGrid();
	}
	
	
	public final boolean isAnimating()
	{
		if (state == 0 || state == 1)
			return false;
		
		return true;
	}
	
	
	/**
	 * Only state 1 (hidden) starts a slide, and the board then rises from below the screen.
	 */
	public final void startSlide(int _stepSpeed)
	{
		if (isAnimating()) return;
		
		// Only slides in while hidden
		if (state == 0) return;
		
		speed = _stepSpeed;
		state = 2;
		currentY = game.height + (gridHeight() / 2);
		
		layoutRows();
	}
	
	
	// Hides the PasswordBoard below the screen and clears the cell animations.
	public final void settle()
	{
		state = 1;
		currentY = game.height + (gridHeight() / 2);
		
		layoutRows();
		
		int curI = 0;
		for (int j = 0; j < rowCount; j++)
			for (int k = 0; k < columnCount; k++)
			{
				cellOffsets[curI] = 0;
				curI++;
			}
	}
	
	
	private void returnHome()
	{
		state = 0;
		currentY = homeY;
		
		layoutRows();
	}
	
	
	private int gridWidth()
	{
		// For example, cellWidth 7 gives 70+99 = 169.
		return (columnCount * cellWidth) + (columnGap * (columnCount - 1));
	}
	
	
	private int gridHeight()
	{
		// Adds two cell heights for the entry bar above the grid. For example, cellHeight 8 and
		// rowGap 24 give 40+96+16 = 152.
		return (rowCount * cellHeight) + (rowGap * (rowCount - 1)) + (2 * cellHeight);
	}
	
	
	/**
	 * On a load failure cellImage stays null, and cells fall back to plain glyphs and glyph-sized
	 * hit areas.
	 */
	public final void loadCellImage(String _path)
	{
		cellImage = null;
		
		try
		{
			cellImage = Image.createImage(_path);
		}
		catch (Exception e) {}
	}
	
	
	public final void loadCursorImage(String _path)
	{
		cursorImage = null;
		
		try
		{
			cursorImage = Image.createImage(_path);
		}
		catch (Exception e) {}
	}
	
	
	public final void loadCursor(String _path, int _frameWidth, int _frameHeight)
	{
		if (cursor != null)
		{
			cursor.release();
			cursor = null;
		}
		
		try
		{
			cursor = new Sprite(Image.createImage(_path), _frameWidth, _frameHeight);
		}
		catch (Exception e) {}
	}
	
	
	public final boolean pickCell(Point _point)
	{
		// Cells only react while the board is fully shown.
		if (state != 0)
		{
			return false;
		}
		
		int cell = 0;
		int scanned = 0;
		int position = 0;
		int c3 = 0;
		boolean picked = false;
		
		// Check for hit in grid
		for (int j = 0; j < rowCount; j++)
			for (int k = 0; k < columnCount; k++)
			{
				// scanned caps the scan at 50 cells.
				if (scanned > 49)
				{
					j = rowCount;
					break;
				}
				
				scanned++;
				
				// In mode 1, position counts only active cells, so cells 26..35 land on display
				// positions 0..9 (the top row). Cell 49 jumps to 10+9 = 19, which is row 1, column
				// 9. lastDigit still gets the real grid index.
				if (mode == 1)
				{
					cell = (j * columnCount) + k;
					
					if (cell == 49)
						position += 9;
				}
				
				short indexX = (short)(position % columnCount);
				short indexY = (short)(position / columnCount);
				
				if (!isActiveCell(j, k))
					picked = false;
				else
				{
					if (cellImage == null)
					{
						picked = Util.inBounds(_point, cellX[indexX], cellY[indexY], cellWidth, cellHeight);
						position++;
					}
					else
					{					
						picked = Util.inBounds(_point, cellX[indexX] + (font.sprite.width / 2) - (cellImage.getWidth() / 2), 
							cellY[indexY] + (font.sprite.height / 2) - (cellImage.getHeight() / 2), cellImage.getWidth(), cellImage.getHeight());
						position++;
					}
				}
				
				if (picked)
				{
					lastDigit = (short)((j * columnCount) + k);
					// Offsets are stored by display position, as paint reads them.
					cellOffsets[(indexY * columnCount) + indexX] = 20;
					
					appendDigit();
					
					return true;
				}
			}
		
		// No cells are touched
		return false;
	}
	
	
	public final void resetGrid()
	{
		frameTick = 0;
		lastDigit = 0;
		// Clears animations and the prompt blink but keeps the entered digits.
		visibleCount = entryCount;
		if (visibleCount > 9) visibleCount = 9;
		
		int c1 = 0;
		for (int i = 0; i < rowCount; i++)
			for (int j = 0; j < columnCount; j++)
			{
				cellOffsets[c1] = 0;
				c1++;
			}
	}
	
	
	public final String getCode()
	{
		// Uses all stored entries, not limited by visibleCount.
		return buildText(entryDigits, entryCount).trim();
	}
	
	
	public final void clearEntries()
	{
		entryCount = 0;
		visibleCount = 0;
	}
	
	
	// Loops over each row in the grid and draws appropriate animation frame
	public final void paint(Graphics g)
	{
		// Animate the PasswordBoard and grid
		animate();
		
		// Nothing to draw while hidden
		if (state == 1)
			return;
		
		int animNum = 0;
		
		// Start with 0,0
		font.sprite.setFrame(0);
		
		// Track total # of cells rendered
		int drawn = 0;
		
		// Extra offset skipped in the reduced layout
		int skipped = 0;
		
		// Index of the cell's animation offset
		int offsetIndex = 0;
		
		// Draw the grid one row at a time
		for (int j = 0; j < rowCount; j++)
			for (int k = 0; k < columnCount; k++)
			{
				if (isActiveCell(j, k))
				{
					// Mirrors the mapping in pickCell, so hit areas and drawn cells line up.
					if (mode == 1)
					{
						int cell = (j * columnCount) + k;
					
						if (cell == 49)
							skipped += 9;
					}
					
					short indexX = (short)((drawn + skipped) % columnCount);	// Make sure combined Y and X offsets is wrapped
					short indexY = (short)((drawn + skipped) / columnCount);
					
					// Applies tiny animation.
					int offset = 0;
					offsetIndex = (indexY * columnCount) + indexX;
					
					if (cellOffsets[offsetIndex] > 0)
					{
						// A bounce of 20 decays one step per paint: 20 gives -10, 19 gives +9, 18
						// gives -9, and so on, alternating up and down.
						offset = cellOffsets[offsetIndex] / 2;
						
						// Put -/+ in front of offset to make it go up/down.
						if (cellOffsets[offsetIndex] % 2 == 0)
							offset = -offset;
						
						cellOffsets[offsetIndex]--;
					}

					if (cellImage != null)
						g.drawImage(cellImage, cellX[indexX] + (font.sprite.width / 2) - (cellImage.getWidth() / 2), 
							offset + cellY[indexY] + (font.sprite.height / 2) - (cellImage.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
					
					font.sprite.setPosition(cellX[indexX], offset + cellY[indexY]);
					font.sprite.draw(g);
					
					drawn++;
				}
				
				// The glyph frame advances for every grid cell, active or not, keeping it in step
				// with the grid index.
				font.sprite.nextFrame();
				
				// Stop once the glyph frames run out.
				if (font.sprite.frame == 0 || font.sprite.frame > 49)
				{
					j = rowCount;
					break;
				}
			}
		
		// Draw the entry bar from the cursor sprite frames.
		if (cursor != null)
		{
			int theY = originY + (font.charHeight() / 2) - (cursor.height / 2);
			
			// Draw left edge of box
			cursor.setFrame(0);
				cursor.setPosition(originX - cursor.width, theY);
				cursor.draw(g);
			
			// Draw horizontal tiles
			cursor.setFrame(1);
			
			// The middle tile is repeated once per character slot, 10 in all, between the two
			// caps.
			for (int i = 0; i < 10; i++)
			{
				cursor.setPosition(originX + (i * font.charWidth()), theY);
				cursor.draw(g);
			}
			
			// Draw right edge of box
			cursor.setFrame(2);
			cursor.setPosition(originX + (10 * font.charWidth()), theY);
			cursor.draw(g);
		}
		
		// Draw passcode on top of cursor.
		font.drawString(g, getCode(), originX, originY);
		
		// Without the cursor sprite, draw a plain outline.
		if (cursor == null)
		{
			g.setColor(255, 255, 255);
			
			g.drawRect(originX - 2, originY - 2, (font.charWidth() * 10) + 4, font.charHeight() + 4);
		}
		
		// Draw the prompt piece
		if (frameTick != 0 && frameTick != 5)
		{
			if (cursorImage != null)
			{
				g.drawImage(cursorImage, originX + (visibleCount * font.charWidth()) + (font.charWidth() / 2) 
					- (cursorImage.getWidth() / 2), originY + (font.charHeight() / 2) - (cursorImage.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
			}
			else
			{
				g.setColor(255, 0, 0);
				
				g.drawRect(originX + (visibleCount * font.charWidth()), originY + font.charHeight(), font.charWidth(), 1);
			}
		}
	}
	
	
	private void layoutColumns()
	{
		// Place cells starting from the left of the grid
		cellX[0] = (short)(centerX - (gridWidth() / 2));
		
		// Get the x position of each cell on the grid
		for (int i = 0; i < columnCount - 1; i++)
			cellX[i + 1] = (short)(cellX[i] + cellWidth + columnGap);
		
		originX = (short)(centerX - ((font.charWidth() * 10) / 2));
	}
	
	
	private void layoutRows()
	{
		// Which row starts the grid?
		cellY[rowCount - 1] = (short)(currentY + (gridHeight() / 2));
		
		// Get the y position of each cell on the grid
		for (int i = rowCount - 1; i > 0; i--)
			cellY[i - 1] = (short)(cellY[i] - cellHeight - rowGap);
			
		// Reposition bar
		originY = (short)(cellY[0] - (font.charHeight() + cellHeight));
	}
	
	
	// Moves the grid while sliding and advances the prompt blink counter.
	private void animate()
	{
		// Animate the grid
		frameTick++;
		if (frameTick > 9) frameTick = 0;
			
		switch (state)
		{
			// Sliding down off the screen; hidden once it passes the bottom.
			case 3:

				
				if (currentY <= game.height + (gridHeight() / 2))
				{
					// Increase the Y value to move the grid down.
					currentY += speed;
						
					// Hide the PasswordBoard once it is off screen.
					if (currentY > game.height + (gridHeight() / 2))
						settle();
				}
		
				// Setup the new PasswordBoard location before performing render.
				layoutRows();
				break;
				
			// Sliding up to the home position.
			case 2:
				
				// speed must be positive, or currentY never reaches homeY and the slide never
				// ends.
				if (currentY > homeY)
				{
					// Move the grid up the screen continually.
					currentY -= speed;
					
					// Stop at the home position.
					if (currentY <= homeY)
						returnHome();
				}
					
				layoutRows();
				break;
		}
	}
	
	
	private void appendDigit()
	{
		if (lastDigit == 49)
		{
			// Delete key has been pressed! Remove the last number in the textbox.
			entryCount--;
			// Deleting from an empty entry leaves it empty.
			if (entryCount < 0) entryCount = 0;
			visibleCount = entryCount;
		}
		else
		{
			// When all 10 slots are full, the last digit is replaced instead of appending.
			if (entryCount == 10)
				entryCount--;
			
			entryDigits[entryCount] = lastDigit;
			
			entryCount++;
			
			if (entryCount >= 10)
				entryCount = 10;
			
			visibleCount = entryCount;
			// The prompt stops on the tenth slot, inside the 10-character bar.
			if (visibleCount > 9)
				visibleCount = 9;
		}
	}
	
	
	private boolean isActiveCell(int _row, int _column)
	{
		switch (mode)
		{
			case 0:
				return true;
				
			case 1:
				
				int cell = (_row * columnCount) + _column;
				
				if (cell == 49 || (cell > 25 && cell < 36))
					return true;
				break;
		}
		
		return false;
	}
	
	
	private String buildText(short[] _numbers, int _size)
	{
		text = "";
		
		for (int i = 0; i < _size; i++)
		{
			text = text + BitmapFont.charOf(_numbers[i]);
		}
		
		return text;
	}
}
