/*
 * Runs the title menu of six entries chosen by menuIndex, each shown as one frame of the shared
 * options sprite. UP, DOWN and taps on the arrow move the selection with wrap-around. FIRE or a
 * tap on the options sprite only starts a slide or wipe transition. The chosen action happens
 * later in draw: once the transition reports it has finished, activateSelection toggles the help
 * or scores view or switches the game state. An unlock notice, a running transition and the help
 * and scores views each block parts of this input, and state is shared through the Game object.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//##############################################################################
public final class TitleScreen extends GameScreen {
//******************************************************************************
	private Image titleImage;
	/**
	 * Runs from 0 to 5; it starts on entry 1, or on entry 0 when the intro has not been seen.
	 */
	public short menuIndex;
	public boolean showingScores;
	/**
	 * Computed once from the layout and used as the options sprite's top edge.
	 */
	private short titleY;
	private Game game;

//##############################################################################
	public TitleScreen(Game g) {
	//##########################################################################
		game = g;
		// Layouts 0, 2, 3 and 4 each load from their own folder; any other layout value, or a
		// failed load, leaves titleImage null.
		loadTitleImage();

		game.transition.reset();

		showingScores = false;
		menuIndex = 1;
		if(game.saveData.hasSeenIntro == false)
			menuIndex = 0;

		// Layout 0 puts the row two option heights plus 12 pixels above the view bottom; other
		// layouts leave room below it for the arrow and one small-font line.
		if(game.layout == 0)
			titleY = (short)(game.top+game.viewHeight-game.optionsSprite.height*2-12);
		else
			titleY = (short)(game.top+game.height-game.optionsSprite.height-game.arrowSprite.height-game.smallFont.getHeight()-1);
	}
	
//##############################################################################
	private void loadTitleImage() {
	//##########################################################################
		try {
			switch(game.layout) {
				case 0 :
					titleImage = Image.createImage(Game.dir320x480+"title.png");
				break;
				
				case 2 :
					titleImage = Image.createImage(Game.dir240x240+"title.png");
				break;
				
				case 3 :
					titleImage = Image.createImage(Game.dir240x160+"title.png");
				break;
				
				case 4 :
					titleImage = Image.createImage(Game.dir176x220+"title.png");
				break;
				
			}
		} catch(Exception e) {
			System.out.println("could not load title.png");
		}
	}

//##############################################################################
	public final void reset() {
	//##########################################################################
		titleImage = null;
	}
	
//##############################################################################
	public final void draw(Graphics g) {
	//##########################################################################
		game.commandY = (short)(game.top+game.height-game.commandFrameHeight);

		// While the new deck notice shows, only it is drawn; keyPressed clears the flag on FIRE.
		if(game.showingUnlockNotice) {
			game.drawUnlockNotice(g);
			return;
		}

		// fill bkg color
		game.canvas.fillBackground(g, 0,0,0);

		// showingHelp is toggled by entry 0 and showingScores by entry 4; either one replaces the
		// menu.
		if(game.showingHelp)
			game.drawHelp(g);
		else if(showingScores)
			game.drawScores(g);
		else {

			// draw title image
			g.drawImage(titleImage, game.centerX, game.centerY, Graphics.HCENTER|Graphics.VCENTER);

			//draw text menu
			game.optionsSprite.setPosition(game.screenMidX-game.optionsSprite.width/2, titleY);
			// Entries map to sprite frames 11, 0, 3, 4, 5 and 7; entry 2 shows frame 10 instead in
			// the demo.
			if(menuIndex == 0)
				game.optionsSprite.setFrame(11);
			else if(menuIndex == 1)
				game.optionsSprite.setFrame(0);
			else if(menuIndex == 2) {
				if(game.demo)
					game.optionsSprite.setFrame(10);
				else
					game.optionsSprite.setFrame(3);
			}
			else if(menuIndex == 3)
				game.optionsSprite.setFrame(4);
			else if(menuIndex == 4)
				game.optionsSprite.setFrame(5);
			else if(menuIndex == 5)
				game.optionsSprite.setFrame(7);

			// On layout 0 the arrow advances one frame per draw and sits at the view bottom; on
			// other layouts it shows frame 0 just below the options sprite.
			if(game.layout == 0) {
				game.arrowSprite.nextFrame();
				game.arrowSprite.setPosition(game.centerX-game.arrowSprite.width/2, game.top+game.viewHeight-game.arrowSprite.height-2);
				game.arrowSprite.draw(g);					
			} else {
				// draw selection arrow
				if(game.frameCount%10 != 0) {
					game.arrowSprite.setFrame(0);
					game.arrowSprite.setPosition(game.screenMidX-game.arrowSprite.width/2, game.optionsSprite.y+game.optionsSprite.height+1);
					game.arrowSprite.draw(g);
				}
			}
			// Drawn after the arrow, so the options sprite covers it where the two overlap.
			game.optionsSprite.draw(g);

			if(game.demo)
				game.smallFont.drawString(g, Messages.demoVersion, game.left+5, game.top+5);
		}

		// The hint waits until frameCount passes 1 and is hidden while a text box is open.
		if(game.textBox.active == false && game.frameCount > 1) {

			if(game.layout != 0) {
				// draw help message
				g.setColor(0,0,0);
				int textX = game.screenMidX-game.smallFont.stringWidth(game.continueHint)/2;
				int textY = game.top+game.height-game.smallFont.getHeight()-2;
				// A black box drawn first keeps the hint readable over the title image.
				g.fillRect(textX-2,textY-2,game.smallFont.stringWidth(game.continueHint)+2,game.smallFont.getHeight()+2);
				game.smallFont.drawString(g, game.continueHint, textX, textY);
			}
		}

		// The transition is drawn over the screen and checked in the same draw call; this is the
		// only place activateSelection is called.
		game.transition.draw(g);
		if(game.transition.consumeFinished()) {
			game.transition.reset();
			activateSelection();
		}
	}

//##############################################################################
	public final void keyPressed(int key) {
	//##########################################################################
		if(game.showingUnlockNotice) {
			// While the notice shows, FIRE closes it and every other key is ignored.
			if(key == Canvas.FIRE)
				game.showingUnlockNotice = false;
			return;
		}

		// Input is ignored mid-transition, so a second FIRE cannot restart it before the action
		// runs.
		if(game.transition.active)
			return;

		if(showingScores == false && game.showingHelp == false) {
			switch(key) {
				case Canvas.UP:
					menuIndex--;
					if(menuIndex < 0) {
						menuIndex = 5;
						return;
					}
				break;
	
				case Canvas.DOWN:
					menuIndex++;
					if(menuIndex >= 6) {
						menuIndex = 0;
						return;
					}
				break;

				case Canvas.FIRE:
					// In the demo, entry 2 shows a timed message of 30 instead of starting a
					// transition.
					if(game.demo && menuIndex == 2) {
						game.textBox.clear();
						game.textBox.addLine(" ");
						game.textBox.addLine(Messages.disabledInDemo);
						game.textBox.addLine(" ");
						game.textBox.showTimed(30);
						return;
					}
					// Only the exit entry uses a wipe; every other entry uses a slide.
					if(menuIndex == 5)
						game.transition.startWipe();
					else
						game.transition.startSlide();
				break;
			}
		} else {
			// In the help or scores view, FIRE starts a slide; when it ends, activateSelection
			// toggles the view off because menuIndex is still 0 or 4.
			switch(key) {
				case Canvas.FIRE:
					game.transition.startSlide();
				break;
			}
		}
	}

//##############################################################################
	private void activateSelection() {
	//##########################################################################
		switch(menuIndex) {
			case 0 : // view intro
				// The same entry opens help on one activation and closes it on the next, since
				// FIRE in the help view starts another slide.
				game.showingHelp = !game.showingHelp;
				// the first viewing of the intro is saved
				if(game.showingHelp == true && game.saveData.hasSeenIntro == false) {
					// Only the first opening saves, so later openings do not write the settings
					// again.
					game.saveData.hasSeenIntro = true;
					game.saveSettings();
				}
				if(game.showingHelp == false)
					menuIndex = 0;
			break;

			case 1 : // BrainBattle mode
				// gameMode 1 picks BrainBattle and 0 single play; both pass through the loading
				// state 3.
				game.gameMode = 1;
				game.loadingScreen.start("Loading", (byte)1, game.centerX-game.loadingScreen.barWidth/2, game.midY, true);
				game.setState((byte)3);
			break;

			case 2 : // single play mode
				game.gameMode = 0;
				game.loadingScreen.start("Loading", (byte)1, game.centerX-game.loadingScreen.barWidth/2, game.midY, true);
				game.setState((byte)3);
			break;

			case 3 : // options
				// A new options screen is built on each visit before moving to state 4.
				game.optionsScreen = new OptionsScreen(game);
				game.setState((byte)4);
			break;

			case 4 : // view high scores
				// Toggles like entry 0: one activation opens the scores and the next closes them.
				showingScores = !showingScores;
				if(showingScores == false)
					menuIndex = 4;
			break;

			case 5 : // exit game
			// In the demo, exit goes through the loading state with argument 3 instead of ending
			// at once.
			if(game.demo) {
				game.loadingScreen.start("Loading", (byte)3, game.centerX-game.loadingScreen.barWidth/2, game.midY, true);
				game.setState((byte)3);
			} else if(game.demo) {
				game.loadingScreen.start("Loading", (byte)3, game.centerX-game.loadingScreen.barWidth/2, game.midY, true);
				game.setState((byte)3);
			} else {
				// Outside the demo, exit ends the game right away.
				game.markFinished();
			}
			break;
		}
	}
	
//##############################################################################
	public final void pointerPressed(Point p) {
	//##########################################################################
		if(game.transition.active)
			return;

		// Any tap while help shows starts the slide that closes it.
		if(game.showingHelp) {
			game.transition.startSlide();
			return;
		}

		if(showingScores) {
			// On layout 0 only a hit on command 2 closes the scores; on other layouts any tap
			// does.
			if(game.layout != 0 || game.isCommandHit(p, (byte)2))
				game.transition.startSlide();
			return;
		}

		// The arrow is tested first and acts like DOWN, wrapping from 5 to 0.
		if(Util.hitSprite(p, game.arrowSprite)) {
			menuIndex++;
			if(menuIndex >= 6) {
				menuIndex = 0;
				return;
			}

		} else if(Util.hitSprite(p, game.optionsSprite)) {
			// A tap on the options sprite acts like FIRE, with the same demo block on entry 2.
			if(game.demo && menuIndex == 2) {
				game.textBox.clear();
				game.textBox.addLine(" ");
				game.textBox.addLine(Messages.disabledInDemo);
				game.textBox.addLine(" ");
				game.textBox.showTimed(30);
				return;
			}
			if(menuIndex == 5)
				game.transition.startWipe();
			else
				game.transition.startSlide();
		}
	}
	
//##############################################################################
	public final void commandAction(Command c) {
	//##########################################################################
		if(c == game.exitCommand)
			game.markFinished();
	}
}
