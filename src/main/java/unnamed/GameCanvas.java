package unnamed;

import com.prilatix.dvj2me.dvGameBase;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs the game loop thread, paints through a back buffer, maps keys and forwards input to screen.
 * All input is ignored while screen is null.
 */
public final class GameCanvas extends Canvas implements CommandListener, Runnable
{
	public GameScreen screen;
	private dvGameBase game;
	public char lastChar;
	private int frameDelay;
	public int frameCycle;
	private short paintCount;
	private boolean ready;
	private boolean scaled;
	private final static int MAX_KEYS = 5;
	private int[] pressedKeys;
	private int pressedCount;
	private Image buffer;
	private Graphics bufferGraphics;
	private short viewX;
	private short viewY;
	private short viewWidth;
	private short viewHeight;
	public Point pointerPos;
	public Point lastPointer;
	
	public GameCanvas(dvGameBase game,int frameRate)
	{
		screen = null;
		ready = false;
		lastChar = ' ';
		this.game = game;
		scaled = false;
		buffer = null;
		// Clamped to at least 1 so the division cannot hit zero. At 20 fps the delay is 50 ms, and
		// frameCount wraps about once a second.
		if (frameRate < 1) frameRate = 1;
		frameDelay = (1000/frameRate);
		frameCycle = frameRate;
		setFullScreenMode(true);
		setCommandListener(this);
        layout();
		paintCount = 0;
		ready = false;
		pressedKeys = new int[MAX_KEYS];
		for ( int i=0; i < pressedKeys.length; i++ )
			pressedKeys[i] = -1;
		pressedCount = 0;
		
		pointerPos = new Point(0,0);
		lastPointer = new Point(0,0);
	}
	
	/**
	 * Picks the largest of five fixed design sizes that fits, then centres it. For a 360x640
	 * screen: layout 0 at 320x480, left = 180-160 = 20, top = 320-240 = 80.
	 */
	private void layout()
	{
		game.viewWidth = (short)getWidth();
		game.viewHeight = (short)getHeight();
		game.screenMidX = (short)(game.viewWidth/2);
		game.centerY = (short)(game.viewHeight/2);
		// Detect coordinates to use
		// width, height
        if ( game.viewWidth >= 320 && game.viewHeight >= 480 )
        {
            game.layout = 0;
			game.width = 320;
			game.height = 480;
        }
        else if ( game.viewWidth >= 320 && game.viewHeight >= 320 )
        {
            game.layout = 1;
			game.width = 320;
			game.height = 320;
        }
        else if ( game.viewWidth >= 240 && game.viewHeight >= 240 )
        {
            game.layout = 2;
			game.width = 240;
			game.height = 240;
        }
        else if ( game.viewWidth >= 240 && game.viewHeight >= 160 )
        {
            game.layout = 3;
			game.width = 240;
			game.height = 160;
        }
        else
        {
            game.layout = 4;
			game.width = 176;
			game.height = 220;
        }
			
	    // Layout 4 is the fallback for any smaller screen, so left and top can go negative. For
	    // example, 128x160 gives left = 64-88 = -24.
	    game.left = (short)(game.screenMidX-game.width/2);
	    game.top = (short)(game.centerY-game.height/2);
	    game.centerX = (short)(game.left+game.width/2);
	    game.midY = (short)(game.top+game.height/2);
		viewX = game.left;
		viewY = game.top;
		viewHeight = game.height;
		viewWidth = game.width;
		updateClipping();
	}
	
	/* Call this method in case we want to scale
	 * down the target coordinates for devices with
	 * larger sizes...
	 */
	public void setMode(byte mode)
	{
		boolean updated = false;
		switch ( mode )
		{
		case 0:
			game.width = 320;
			game.height = 480;
			updated = true;
		break;
		case 1:
			game.width = 320;
			game.height = 320;
			updated = true;
		break;
		case 2:
			game.width = 240;
			game.height = 240;
			updated = true;
		break;
		case 3:
			game.width = 240;
			game.height = 160;
			updated = true;
		break;
		case 4:
			game.width = 176;
			game.height = 220;
			updated = true;
		break;
		}
		// Any other mode value leaves the layout and every coordinate unchanged.
		if ( updated )
		{
			game.layout = mode;
			game.left = (short)(game.screenMidX-game.width/2);
			game.top = (short)(game.centerY-game.height/2);
			game.centerX = (short)(game.left+game.width/2);
			game.midY = (short)(game.top+game.height/2);
			viewX = game.left;
			viewY = game.top;
			viewHeight = game.height;
			viewWidth = game.width;
			updateClipping();
		}
	}
	
	public void run()
	{
		// The loop keeps a fixed frame period. It sleeps for the rest of the frame, or only yields
		// when the frame ran over. exitGame() then runs on this same thread.
		while( ! game.finished)
		{
			long frameStart,elapsed;
			frameStart = System.currentTimeMillis();
			
			// call the event poller
		if ( screen != null && game.textBox != null )
				game.textBox.update();

			// and finally repaint
			repaint();
			
			elapsed = System.currentTimeMillis() - frameStart;
			if (elapsed < frameDelay)
			{
				try
				{
					Thread.sleep(frameDelay-elapsed);
				}
				catch (Exception e) {}
			}
			else Thread.yield();
		}
		game.exitGame();
	}
	
	/**
	 * Checks to see if the screen is larger than the layout area;
	 * if so, the area around it gets letterboxed
	 */
	private void updateClipping()
	{
		if ( game.viewWidth > game.width || game.viewHeight > game.height )
		{
			scaled = true;
		}
		else
		{
			scaled = false;
		}
	}
		
	public void paint(Graphics g)
	{
	// wait for graphics to be ready before painting
		if ( ! ready )
		{
			// The first two paints only count. The third re-reads the canvas size and creates the
			// back buffer; until then bufferGraphics is null and no screen is drawn.
			if ( ++paintCount > 2 )
			{
				paintCount = 2;
				layout();
				ready = true;
			
			// create the back buffer
				buffer = Image.createImage(getWidth(),getHeight());
				bufferGraphics = buffer.getGraphics();	
			
				updateClipping();
			}
		return;
		}
		
	if ( screen == null )
			return;
		
		// update frame counter
		game.frameCount++;
		// frameCount runs from 0 to frameCycle inclusive.
		if ( game.frameCount > frameCycle )
			game.frameCount = 0;
		
		// call screen to paint
		screen.draw(bufferGraphics);
		
		// The message box is drawn over the screen, and the letterbox over both, so nothing shows
		// outside the design area.
		if ( game.textBox != null && game.textBox.active )
			game.textBox.paint(bufferGraphics,game.left,game.top,game.width,game.height);

		if ( scaled )
			drawLetterbox(bufferGraphics,viewX,viewY,viewWidth,viewHeight);
		
		g.drawImage(buffer,0,0,Graphics.TOP|Graphics.LEFT);
	}
	
	public void fillBackground(Graphics g,int r,int g2,int b)
	{
		if ( screen == null )
			return;
		
		g.setColor(r,g2,b);
		g.fillRect(0,0,game.viewWidth,game.viewHeight);
	}
	
	// Release all input events
	public void clearKeys()
	{
		for ( int i=0; i < pressedKeys.length; i++ )
			pressedKeys[i] = -1;
		pressedCount = 0;
	}
	
	public void keyReleased(int keyCode)
	{
	// don't try to perform input while the level isn't active
		if ( screen == null)
			return;

		keyCode = mapKey(keyCode);
		// Only the first matching slot is freed. A release for a key not stored is ignored.
		for ( int i=0; i < pressedKeys.length; i++ )
		{
			if ( keyCode == pressedKeys[i] )
			{
				pressedKeys[i] = -1;
				pressedCount--;
				return;
			}
		}
	}
	
	public void keyPressed(int keyCode)
	{
		// don't overrun our keybuffer!
		if (pressedCount >= MAX_KEYS )
			return;
		// don't try to perform input while the level isn't active
		if ( screen == null)
			return;
		
		// map key bindings
		keyCode = mapKey(keyCode);
		
		// save so that we can tear down appropriately when
		// releasing
		boolean processed = false;
    for ( int i=0; i < pressedKeys.length; i++ )
    {
      // A key already held is not stored twice, but it is still passed to the screen below.
      if ( keyCode == pressedKeys[i] )
      {
        processed = true;
        break;
      }
    }
		
		if ( ! processed )
		{
			for ( int i=0; i < pressedKeys.length; i++ )
			{
				if ( pressedKeys[i] == -1 )
				{
					pressedKeys[i] = keyCode;
					pressedCount++;
					break;
				}
			}
		}

		// pass to the level (if it is active)
		screen.keyPressed(keyCode);
	}
	
	/**
	 * Returns a game action and also sets lastChar. Codes of 0 or less leave lastChar as '~'. The
	 * first matching branch wins, so order matters. '#', '*', '0' and the listed letters return 0,
	 * and screens read lastChar to tell them apart.
	 */
	private int mapKey(int keyCode)
	{
		int actualKey = getGameAction(keyCode);

		// Default value that we shouldn't trigger anything with
		lastChar = '~';

		// Okay, if this is > 0, then it was probably typed on the keyboard
     // too
    if ( keyCode > 0 )
      lastChar = (char)keyCode;

    if ( keyCode == '5' || lastChar == '5' || lastChar == ' ' ||
      (lastChar == 'd' && keyCode != '4' ) ) {
			actualKey = Canvas.FIRE;
		} else
		if ( keyCode == '2' || lastChar == '2' ||
      (lastChar == 'e' && keyCode != '1') ) {
			actualKey = Canvas.UP;
		} else 
		if ( keyCode == '8' || lastChar == '8' || lastChar == 'x' ) {
			actualKey = Canvas.DOWN;
		} else
		if ( keyCode == '4' || lastChar == '4' || lastChar == 's' ) {
			actualKey = Canvas.LEFT;
		} else
		if ( keyCode == '6' || lastChar == '6' ||
      (lastChar == 'f' && keyCode != '4') ) {
			actualKey = Canvas.RIGHT;
    } else
    if ( keyCode == '#' || lastChar == 'q' ) {
      lastChar = '#';
      actualKey = 0;
		} else
		if ( keyCode == '*' || lastChar == 'a' || keyCode == 130 ) {
          lastChar = '*';
			actualKey = 0;
		} else
		if ( keyCode == '0' || keyCode == 137 || keyCode == ' ' ) {
          lastChar = '0';
			actualKey = 0;
		} 
    else if ( lastChar == 'r' || lastChar == 'c' || lastChar == 'u' || lastChar == 'n' || lastChar == 'l' || lastChar == 'a' || lastChar == 'q' || lastChar == 'z')
    {
      actualKey = 0;
    }

    return actualKey;
	}
	
	public void commandAction(Command c,Displayable d)
	{
	// don't try to activate commands with the level inactive
		if ( screen == null)
			return;
		
		screen.commandAction(c);
	}
	
	/**
	 * Black bars cover whatever lies outside the given rectangle. Each side is filled only when
	 * there is room; the corners are filled twice.
	 */
	private void drawLetterbox(Graphics g,int x,int y,int width,int height)
	{
		int right = x + width;
		int bottom = y + height;
		g.setColor(0,0,0);
		
		if ( y > 0 ) // top
			g.fillRect(0,0,game.viewWidth,y);
			
		if ( bottom < game.viewHeight ) // bottom
			g.fillRect(0,bottom,game.viewWidth,game.viewHeight-bottom);

		if ( x > 0 ) // left
			g.fillRect(0,0,x,game.viewHeight);
			
		if ( right < game.viewWidth ) // right
			g.fillRect(right,0,game.viewWidth-right,game.viewHeight);
	}
	
	public void pointerPressed(int x,int y)
	{
		// don't try to perform input while the level isn't active
		if ( screen == null)
			return;
		Point p = new Point(x,y);
		screen.pointerPressed(p);
	}
	
	public void pointerReleased(int x,int y)
	{
		// don't try to perform input while the level isn't active
		if ( screen == null)
			return;
		// Zero marks "no previous point", so the next drag starts fresh. A drag beginning exactly
		// at 0,0 is also taken as a first point.
		pointerPos.posX = pointerPos.posY = lastPointer.posX = lastPointer.posY = 0;
	}
	
	public void pointerDragged(int x,int y)
	{
		// don't try to perform input while the level isn't active
		if ( screen == null)
			return;
		Point p = new Point(x,y);
		if ( lastPointer.posX == 0 && lastPointer.posY == 0 )
		{
			lastPointer.posX = p.posX;
			lastPointer.posY = p.posY;
			return;
		}
		
		// pointerPos holds the movement since the last drag event, not a position. For example,
		// 100,50 then 104,45 gives 4,-5.
		pointerPos.posX = p.posX - lastPointer.posX;
		pointerPos.posY = p.posY - lastPointer.posY;
		lastPointer.posX = p.posX;
		lastPointer.posY = p.posY;
	}

}
