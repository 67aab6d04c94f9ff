/*
 * Plays a three-image sequence centered on a black screen, loading the images from a directory
 * chosen by the game's layout. Each image must be drawn 40 times before FIRE, the '#' key or a
 * pointer hit on command area 2 moves to the next one. Advancing past the third image sets
 * finished, and the following draw reports the screen as finished to the game instead of painting.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DemoScreen extends GameScreen
{
	private Game game;
	private boolean finished = false;
	
	private short frameIndex;
	private int ticks;
	private Image[] frames;
	
	
	public DemoScreen(Game _game)
	{
		game = _game;
		finished = false;
		ticks = 0;
		frameIndex = 0;
		
		loadFrames();
	}
	
	
	private void loadFrames()
	{
		frames = new Image[3];
		
		String path = "";
		
		switch (game.layout)
		{
			case 0:
				path = Game.dir320x480;
				break;
				
			// layout 1 uses the layout 2 set
			case 1:
			case 2:
				path = Game.dir240x240;
				break;
				
			case 3:
				path = Game.dir240x160;
				break;
				
			case 4:
				path = Game.dir176x220;
				break;
		}
		
		try
		{
			// Loading stops at the first failure and later frames stay null. Layouts other than 0
			// to 4 load from the bare file name.
			for (int i = 0; i < 3; i++)
				frames[i] = Image.createImage(path + "demo" + i + ".png");
		}
		catch (Exception e) {}
	}
	
	
	public final void reset()
	{
		if (frames != null)
		{
			for (int i = 0; i < 3; i++)
				frames[i] = null;
			
			frames = null;
		}
	}
	
	
	public final void draw(Graphics g)
	{
		// frameIndex reaches 3 only together with finished, so this early return keeps draw from
		// indexing past the end of the array.
		if (finished)
		{
			game.markFinished();
			return;
		}
		
		game.canvas.fillBackground(g, 0, 0, 0);
		
		g.drawImage(frames[frameIndex], game.centerX - (frames[frameIndex].getWidth() / 2), 
			game.midY - (frames[frameIndex].getHeight() / 2), Graphics.TOP | Graphics.LEFT);
			
		// Don't show any commands if specifically displaying a popup
		if (ticks >= 40 && !game.textBox.active)
		{
			if (frameIndex == 2)
			{
				game.drawCommandAt(g, (byte)2, (byte)2);
			}
			else
			{
				game.drawCommandAt(g, (byte)2, (byte)2);
			}
		}
		
		// ticks stops at 40 rather than growing, so both the command display and advanceFrame stay
		// enabled until the next advance resets it.
		ticks++;
		if (ticks >= 40)
			ticks = 40;
	}
	
	
	public final void keyPressed(int _keyCode)
	{
		// The pound key also advances
		switch (game.canvas.lastChar)
		{
			case '#':
				advanceFrame();
				break;
		}
		
		switch (_keyCode)
		{
			case Canvas.UP:
				return;
				
			case Canvas.LEFT:
				return;
				
			case Canvas.RIGHT:
				return;
				
			case Canvas.DOWN:
				return;
				
			case Canvas.FIRE:
				advanceFrame();
				break;
		}
	}
	
	
	private void advanceFrame()
	{
		// A press such as FIRE at tick 25 is ignored. Because ticks is reset here, a key that
		// matches both '#' and FIRE advances only once.
		if (ticks < 40) return;
		
		ticks = 0;
			
		frameIndex++;
			
		if (frameIndex < 3) return;
		
		finished = true;
	}
	
	
	public final void commandAction(Command _command)
	{
		if (_command == game.exitCommand)
			game.markFinished();
	}
	
	
	public final void pointerPressed(Point _point)
	{
		if (game.isCommandHit(_point, (byte)2))
		{
			advanceFrame();
			return;
		}
	}
}
