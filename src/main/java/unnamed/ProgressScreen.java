/*
 * Shows a loading bar that fills by 10 percent per draw call, pausing 100 ms on each call, then
 * hands the game to a new state. start sets the message, kind, position and background flag and
 * turns drawing on. draw then builds the next screen object at one fixed step chosen by kind, and
 * calls setState once progress passes 100.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class ProgressScreen extends GameScreen
{
	private Game game;
	
	public byte kind;
	public byte progress;
	public boolean active;
	private boolean showBackground;
	private int filledWidth;
	
	private int barX, barY;
	public short barWidth, barHeight;
	
	private String message;
	
	
	
	public ProgressScreen(Game _game)
	{
		game = _game;
		
		kind = 0;
		
		// Default bar width/height
		barWidth = (short)((game.width / 4) * 3);
		barHeight = 8;
		
		message = "";
		
		resetProgress();
	}
	
	
	public final void reset() {}
	
	
	public final void keyPressed(int _keyCode) {}
	
	
	public final void commandAction(Command _command)
	{
		if (_command == game.exitCommand)
			game.markFinished();
	}
	
	
	private void resetProgress()
	{
		// -1 marks that the first draw has not happened yet; that draw only zeroes progress and
		// shows an empty bar.
		filledWidth = -1;
		active = false;
		progress = -1;
	}
	
	
	public final void start(String _message, byte _kind, int _x, int _y, boolean _showBackground)
	{
		message = _message;
		resetProgress();
		
		kind = _kind;
		
		// Bar position
		barX = _x;
		barY = _y;
		
		// Make active, currently drawing.
		active = true;
		
		// Fill the background before drawing the bar
		showBackground = _showBackground;
	}
	
	
	public final void draw(Graphics g)
	{
		if (!active) return;
		
		if (showBackground)
			game.canvas.fillBackground(g, 0, 0, 0);
			
		Util.sleep(100L);
		
		if (filledWidth < 0)
		{
			filledWidth = 0;
			
			// Start at zero progress.
			progress = 0;
			
			if (game.textBox != null)
			{
				game.textBox.drawBackground = true;
				game.textBox.drawBorder = true;
			}
		}
		else
		{
			// Create the next screen at fixed progress steps
			switch (kind)
			{
				case 1:
					// progress is tested before the increment, so kind 1 builds its screen on the
					// draw that moves progress from 10 to 20.
					switch (progress)
					{
						case 10:
							game.playScreen = new AquariumScreen(game);
							break;
					}
					break;
					
				case 2:
					switch (progress)
					{
						case 40:
							game.titleScreen = new TitleScreen(game);
							break;
					}
					break;
					
				case 3:
					switch (progress)
					{
						case 50:
							game.demoScreen = new DemoScreen(game);
							break;
					}
					break;
			}
			
			progress += 10;
			
			// The draw that moves progress from 100 to 110 paints nothing and ends the bar; an
			// unlisted kind just stops.
			if (progress > 100)
			{
				progress = 100;
				
				active = false;
				
				switch (kind)
				{
					case 1:
						game.setState((byte)2);
						return;
						
					case 2:
						game.setState((byte)1);
						return;
						
					case 3:
						game.setState((byte)5);
						break;
				}
				
				return;
			}
			
			// For example, barWidth 180 at progress 30 gives 5400 / 100 = 54 pixels.
			filledWidth = (barWidth * progress) / 100;
		}

		// Draw fill bar for this progress.
		g.setColor(255, 0, 255);
		g.fillRect(barX, barY, barWidth, barHeight);
		g.setColor(255, 255, 0);
		g.fillRect(barX, barY, filledWidth, barHeight);
		g.setColor(100, 100, 100);
		g.drawRect(barX, barY, barWidth, barHeight);
		
		// Display generic message, if any.
		if (message != null && message.length() > 0)
			game.smallFont.drawCentered(g, message, game.midY - game.smallFont.charHeight() - 4, game.centerX);
	}
	
	
	public final void pointerPressed(Point _point) {}
}
