package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Name entry shown for a new top-five time. Layout 0 uses a PasswordBoard on the design area;
 * every other layout uses an InputGrid centred on the physical screen.
 */
public final class HighScoreScreen extends GameScreen
{
	private long time;
  private InputGrid input;
  private PasswordBoard textBox;
  public boolean active;
	private Game game;
	
	public HighScoreScreen(Game game)
  {
    this.game = game;
		input = null;
		textBox = null;
    active = false;
		createInput();
  }
	
	/**
	 * Builds the entry widget for the current layout. open() calls into it with no null check, so
	 * this must run after any reset() and before open().
	 */
	public void createInput()
  {
		if ( input == null )
    {
			if ( game.layout == 0 )
      {
        this.textBox = new PasswordBoard(
          game,
          game.whiteFont,
          game.centerX,
          game.midY);
        textBox.loadCellImage("keyblack.png");
        textBox.loadCursor("textboxblack.png",20,42);
        textBox.loadCursorImage("caretwhite.png");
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
		input = null;
		textBox = null;
  }
  
	/**
	 * place is the zero-based rank 0..4. It selects the label in draw() and the slot saveScore()
	 * writes.
	 */
	public void open(byte place,long time)
  {
		game.sceneSubstep = (byte)(place);
		this.time = time;
		if ( game.layout == 0 )
		{
			textBox.resetGrid();
			textBox.clearEntries();
			textBox.settle();
			textBox.startSlide(20);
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
    // needsRedraw is set after a first-place unlock. Until key 8 clears it in keyPressed(), only the
    // bottom bar is drawn.
    if ( game.needsRedraw )
		{
			game.drawBottomBar(g);
			return;
		}
		game.textBox.drawBackground = true;
		game.textBox.drawBorder = true;
		game.textBox.centered = true;
    g.drawImage(game.background,game.centerX,game.centerY,Graphics.HCENTER|Graphics.VCENTER);
      
	int y;
		if ( game.layout == 0 )
			y = game.top + game.viewHeight/16;
		else
			y = game.top + game.viewHeight/30;
		
		// A value outside 0..4 leaves scoreText holding whatever it last held.
		switch ( game.sceneSubstep ) {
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
      textBox.paint(g);
		}
		else
		{
			game.altFont.drawCentered(g,game.scoreText,y+game.mainFont.getHeight()*1,game.screenMidX);
			input.draw(g);
		}
      
    // The command bar and save hint are hidden while a message box is showing.
    if (! game.textBox.active )
    {
      game.commandY = (short)(game.top +game.height - game.commandFrameHeight);
      game.drawCommandAt(g,(byte)1,(byte)2);
      if ( game.layout != 0 )
      {
        game.scoreText = "PRESS # TO SAVE";
				g.setColor(0,0,0);
				int x = game.screenMidX - game.smallFont.stringWidth(game.scoreText)/2;
				// Integer division comes first, so on a 480-pixel-high view this is 24*17 = 408.
				int ty = game.viewHeight/20*17;
				g.fillRect(x-2,ty-2,game.smallFont.stringWidth(game.scoreText)+2,game.smallFont.getHeight()+2);
				game.smallFont.drawString(g,game.scoreText,x,ty);
      }
    }
  }

  public void keyPressed(int key)
  {
    if ( game.needsRedraw )
    {
      // 8 is Canvas.FIRE, as returned by GameCanvas.mapKey().
      if ( key == 8 )
        game.needsRedraw = false;
      return;
    }
			
		if (game.scoresScreen != null && game.scoresScreen.dialog != null && !game.scoresScreen.dialog.active)
		{
      // lastChar is set by mapKey(); both the '#' key and 'q' arrive here as '#'.
      switch ( game.canvas.lastChar )
      {
        case '#':
          saveScore();
          break;
      }
		
		if ( input != null )
		{
			switch ( key )
			{
			case 1:
				input.moveUp();
			return;
			case 2:
				input.moveLeft();
			return;
			case 5:
				input.moveRight();
			return;
			case 6:
				input.moveDown();
			return;
			case 8:
				input.commitSelection();
				break;
			}
		}
		}
  }

  /**
   * An empty name shows the blank-name message, clears the entry and stores nothing.
   */
  private void saveScore()
  {
		// Shift the lower entries down and insert the new name and time
		if ( game.layout == 0 )
		{
	    if ( textBox.getCode().length() > 0 )
	    {
	      // Copies run from the bottom up, so each entry moves before it is overwritten and the
	      // fifth entry drops off. For place 1: [4]=[3], [3]=[2], [2]=[1], then [1] takes the new
	      // name.
	      for ( int i=4; i > game.sceneSubstep; i-- )
	      {
	        game.saveData.names[i] = game.saveData.names[i-1];
	        game.saveData.scores[i] = game.saveData.scores[i-1];
	      }
	      game.saveData.names[game.sceneSubstep] = textBox.getCode();
	      game.saveData.scores[game.sceneSubstep] = time;
	      deactivate();
				// Only outside demo mode, and only once: first place sets achievement 4 and unlock
				// 3, then holds the screen until FIRE.
				if ( !game.demo && game.sceneSubstep == 0 && !game.saveData.stagesUnlocked[4] )
				{
					game.saveData.stagesUnlocked[4] = true;
					game.saveData.stagesDone[3] = true;
					game.needsRedraw = true;
				}
	      // Runs after both the table and the flags are updated, so they are stored together.
	      game.saveSettings();
	    }
	    else
	    {
				game.textBox.clear();
				game.textBox.addLine("");
				game.textBox.addLine(Messages.blankName);
				game.textBox.addLine("");
				game.textBox.showTimed(20);
	      textBox.clearEntries();
	    }
		}
		else
		{
			if ( input.getText().length() > 0 )
			{
				for ( int i=4; i > game.sceneSubstep; i-- )
				{
					game.saveData.names[i] = game.saveData.names[i-1];
					game.saveData.scores[i] = game.saveData.scores[i-1];
				}
				game.saveData.names[game.sceneSubstep] = input.getText();
				game.saveData.scores[game.sceneSubstep] = time;
				deactivate();
				if ( !game.demo && game.sceneSubstep == 0 && !game.saveData.stagesUnlocked[4] )
				{
					game.saveData.stagesUnlocked[4] = true;
					game.saveData.stagesDone[3] = true;
					game.needsRedraw = true;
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
		if ( game.viewport.active ) return;
		
		if (game.layout == 0)
		{
			// Returning here also skips the save-command check below, so saving is blocked while
			// the board animates.
			if (textBox.isAnimating()) return;
			if (textBox.pickCell(pos))
			{
			}
		}
		else
		{
			input.selectAt(pos);
		}
		if ( game.isCommandHit( pos, (byte)2 ) )
		{
			saveScore();
		}
	}
}
