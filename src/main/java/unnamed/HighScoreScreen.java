/*
 * Collects a player's name after a top-five score and writes it into the saved score table. The
 * constructor builds the entry widget chosen by game.layout, open() records rank and score and
 * resets that widget, and draw() and keyPressed() then run from the canvas each frame. Pressing
 * '#' or touching command 2 saves: lower entries shift down, the new one is inserted, and a
 * first-place score may set unlock flags. Only one of input or board exists, matching the layout
 * at creation, so the layout must not change before open().
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Name entry shown for a new top-five score. Layout 0 uses a PasswordBoard on the design area;
 * every other layout uses an InputGrid centred on the physical screen.
 */
public final class HighScoreScreen extends GameScreen
{
	private long score;
  private InputGrid input;
  private PasswordBoard board;
  public boolean active;
	private Game game;
	
	public HighScoreScreen(Game game)
  {
    this.game = game;
		input = null;
		board = null;
    active = false;
		createInput();
  }
	
	public void createInput()
  {
		// The guard tests input only, so under layout 0, where input stays null, each call builds
		// a new board.
		if ( input == null )
    {
			if ( game.layout == 0 )
      {
        this.board = new PasswordBoard(
          game,
          game.whiteFont,
          game.centerX,
          game.midY);
        board.loadCellImage("keyblack.png");
        board.loadCursor("textboxblack.png",20,42);
        board.loadCursorImage("caretwhite.png");
      }
      else
      {
        input = new InputGrid(
          game.mainFont,game.screenMidX,game.centerY);
      }
    }
  }

	public void reset()
  {
		// Drops both widgets; createInput() must run again before open(), which dereferences one
		// of them.
		input = null;
		board = null;
  }
  
	public void open(byte place,long score)
  {
		// Stored on the game so draw() can pick the rank label.
		game.newScoreRank = place;
		this.score = score;
		if ( game.layout == 0 )
		{
			board.resetGrid();
			board.clearEntries();
			board.settle();
			board.startSlide(20);
		}
      	else
  		{
  			input.reset();
  			input.clear();
  		}
  		active = true;
  }
	
	private void deactivate()
  {
    active = false;
  }

	public void draw(Graphics g)
  {
    // showingUnlockNotice is set after a first-place unlock. Until FIRE clears it in keyPressed(),
    // only the new deck notice is drawn.
    if ( game.showingUnlockNotice )
		{
			game.drawUnlockNotice(g);
			return;
		}
		// Set every frame so any message the text box shows here, such as the blank-name warning,
		// is centred and framed.
		game.textBox.drawBackground = true;
		game.textBox.drawBorder = true;
		game.textBox.centered = true;
    g.drawImage(game.background,game.centerX,game.centerY,Graphics.HCENTER|Graphics.VCENTER);
      
	int y;
		// Integer offset below the design top, for example viewHeight 480 gives 30 for layout 0,
		// and 240 gives 8 otherwise.
		if ( game.layout == 0 )
			y = game.top + game.viewHeight/16;
		else
			y = game.top + game.viewHeight/30;
		
		// Ranks 0 to 4 only; any other value leaves the previous scoreText.
		switch ( game.newScoreRank ) {
			case 0:
				game.scoreText = "1st PLACE";
			break;
			case 1:
				game.scoreText = "2nd PLACE";
			break;
			case 2:
				game.scoreText = "3rd PLACE";
			break;
			case 3:
				game.scoreText = "4th PLACE";
			break;
			case 4:
				game.scoreText = "5th PLACE";
			break;
			
		}
		
      game.mainFont.drawCentered(g,Messages.enterName,y,game.screenMidX);
    if ( game.layout == 0 )
		{    
      game.altFont.drawCentered(g,game.scoreText,y+game.mainFont.getHeight()*2,game.centerX);
      board.paint(g);
		}
		else
		{
			game.altFont.drawCentered(g,game.scoreText,y+game.mainFont.getHeight()*1,game.screenMidX);
			input.draw(g);
		}
      
    // The command bar and save hint are hidden while a text box message is up.
    if (! game.textBox.active )
    {
      // Pins the command frame to the bottom edge of the design area.
      game.commandY = (short)(game.top +game.height - game.commandFrameHeight);
      game.drawCommandAt(g,(byte)1,(byte)2);
      if ( game.layout != 0 )
      {
        game.scoreText = "PRESS # TO SAVE";
				g.setColor(0,0,0);
				int x = game.screenMidX - game.smallFont.stringWidth(game.scoreText)/2;
				// Integer division first, so viewHeight 220 gives 11*17 = 187.
				int ty = game.viewHeight/20*17;
				// Black strip behind the hint, starting 2 pixels left of and above the text.
				g.fillRect(x-2,ty-2,game.smallFont.stringWidth(game.scoreText)+2,game.smallFont.getHeight()+2);
				game.smallFont.drawString(g,game.scoreText,x,ty);
      }
    }
  }

  public void keyPressed(int key)
  {
    if ( game.showingUnlockNotice )
    {
      // FIRE is the game action GameCanvas.mapKey() returns for 5, space and d.
      if ( key == Canvas.FIRE )
        game.showingUnlockNotice = false;
      return;
    }
			
		// Input is taken only when the play screen's pause menu exists and is closed.
		if (game.playScreen != null && game.playScreen.pauseMenu != null && !game.playScreen.pauseMenu.active)
		{
      // '#' arrives as game action 0, so it is matched through lastChar rather than key.
      switch ( game.canvas.lastChar )
      {
        case '#':
          saveScore();
          break;
      }
		
		// Under layout 0 input is null, so keys do nothing here and the board is driven by touch.
		if ( input != null )
		{
			switch ( key )
			{
			case Canvas.UP:
				input.moveUp();
			return;
			case Canvas.LEFT:
				input.moveLeft();
			return;
			case Canvas.RIGHT:
				input.moveRight();
			return;
			case Canvas.DOWN:
				input.moveDown();
			return;
			case Canvas.FIRE:
				input.commitSelection();
				break;
			}
		}
		}
  }

  private void saveScore()
  {
		// Shift the lower entries down and insert the new name and score
		if ( game.layout == 0 )
		{
	    if ( board.getCode().length() > 0 )
	    {
	      // Shifts from the bottom up so nothing is overwritten early, for example rank 2 copies
	      // slot 3 into 4, then 2 into 3, dropping the old fifth entry.
	      for ( int i=4; i > game.newScoreRank; i-- )
	      {
	        game.saveData.names[i] = game.saveData.names[i-1];
	        game.saveData.scores[i] = game.saveData.scores[i-1];
	      }
	      game.saveData.names[game.newScoreRank] = board.getCode();
	      game.saveData.scores[game.newScoreRank] = score;
	      deactivate();
				// Only outside demo mode, and only once: first place unlocks deck 4 and
				// background 3, then holds the screen until FIRE.
				if ( !game.demo && game.newScoreRank == 0 && !game.saveData.decksUnlocked[4] )
				{
					game.saveData.decksUnlocked[4] = true;
					game.saveData.backgroundsUnlocked[3] = true;
					game.showingUnlockNotice = true;
				}
	      game.saveSettings();
	    }
	    else
	    {
				// An empty name is refused: a timed warning is shown and the entries cleared,
				// leaving the screen active.
				game.textBox.clear();
				game.textBox.addLine("");
				game.textBox.addLine(Messages.blankName);
				game.textBox.addLine("");
				game.textBox.showTimed(20);
	      board.clearEntries();
	    }
		}
		else
		{
			if ( input.getText().length() > 0 )
			{
				for ( int i=4; i > game.newScoreRank; i-- )
				{
					game.saveData.names[i] = game.saveData.names[i-1];
					game.saveData.scores[i] = game.saveData.scores[i-1];
				}
				game.saveData.names[game.newScoreRank] = input.getText();
				game.saveData.scores[game.newScoreRank] = score;
				deactivate();
				if ( !game.demo && game.newScoreRank == 0 && !game.saveData.decksUnlocked[4] )
				{
					game.saveData.decksUnlocked[4] = true;
					game.saveData.backgroundsUnlocked[3] = true;
					game.showingUnlockNotice = true;
				}
				game.saveSettings();
			}
			else
			{
				game.textBox.clear();
				game.textBox.addLine(Messages.blankName);
				game.textBox.showTimed(20);
				input.clear();
			}
		}
  }

  public void commandAction(Command c)
  {
    if ( c == game.exitCommand )
      game.markFinished();
  }
	
	// Passes touches to the name entry and saves when the save command is hit
	public void pointerPressed(Point pos)
	{
		// Touches are ignored during a transition and while the board is animating.
		if ( game.transition.active ) return;
		
		if (game.layout == 0)
		{
			if (board.isAnimating()) return;
			if (board.pickCell(pos))
			{
			}
		}
		else
		{
			input.selectAt(pos);
		}
		// Checked after any cell pick, so one touch both updates entry and can save.
		if ( game.isCommandHit( pos, (byte)2 ) )
		{
			saveScore();
		}
	}
}
