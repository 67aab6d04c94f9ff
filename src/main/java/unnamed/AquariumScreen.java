/*
 * Runs a memory card game on one screen, and draw() both paints and advances it every frame. Each
 * frame draw calls updateTurn to steer player 1, ticks the turn countdown, then calls tickPhase
 * and paintDialogs. The phase field carries each turn from picking (0) through reveal, check,
 * scoring and the streak animation to a loss (5) or a win (6). keyPressed and pointerPressed pass
 * picks to the board only in phase 0, and in phases 5 and 6 they restart through startLevel.
 * loadImages must run before the decks are built, and startLevel resets every per-game field
 * before each deal.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main game screen: the deal, the turns, the scoring and the status bars.
 *
 */


public final class AquariumScreen extends GameScreen {
  /**
   * Frame order given to every Bubble sprite through setOrder in startLevel, so the animation
   * plays frames 0, 1, 2 and then 1 again.
   */
  private short[] spriteFrames = {                    
      0,1,2,1
    };
  
  /**
   * Shared Game object that supplies the screen metrics, fonts, save data, commands and the text
   * bar used throughout.
   */
  private Game game;
                              
    /**
     * Moves a game-mode-0 game starts with, set by difficulty to 35, 30 or 25. A pick counts as a
     * first turn while counters[0] still equals this value.
     */
    public byte startMoves;
    /**
     * X of the two-digit countdown, one digit width left of screenMidX so the pair sits centred.
     * Example: screenMidX 120 and a digit width of 12 give 108, and the digits land at 108 and
     * 120.
     */
    public short scoreX;
    /**
     * Vertical offset of the countdown digits inside the status bar, 1% of the screen height.
     */
    public short digitOffsetY;
    /**
     * Time left in the current turn in game mode 1. draw lowers it once every frameCycle frames,
     * and tickPhase sets it back to maxCount after each check.
     */
    public short countdown = 0;
    /**
     * Turn length that countdown restarts from: 14, 12 or 10 by difficulty, and always 12 in game
     * mode 2.
     */
    public short maxCount;
    /**
     * Frames counted toward the next countdown step. It wraps at game.canvas.frameCycle.
     */
    public short frameTick;
    /**
     * Left inset for the HUD, game.left plus 2% of the view width. Example: left 0 and viewWidth
     * 240 give 4.
     */
    public short margin;
    public short phase; //0 deal
                 //1 show
                 //2 pause and check
                 //3 unflip or fade both and inc score
                 //4 in a row animation
                 //5 loose
                 //6 win
    public boolean matched;
    /**
     * Frame counter for phases 2 and 4. Phase 2 can finish once it passes 20, and phase 4 finishes
     * once it passes 40. When the countdown runs out it is set to 21, so the next check ends at
     * once.
     */
    public short phaseTimer;
    /**
     * Board positions of the two matched cards, captured when phase 2 ends. The phase 3 animation
     * starts from them.
     */
    public Point[] cells;
    /**
     * Target of the scoring animation: the current player's counter x and the status bar y.
     */
    public Point lastMatch;
    /**
     * Step of the phase 3 animation, 0 to 9. At 10 the cards have reached lastMatch and scoring
     * finishes.
     */
    public int bonusStep = 0;
    /**
     * Points for the current match, worked out at the end of phase 2 and shown by phase 3 as "+n
     * BONUS".
     */
    public short bonusValue;
    /**
     * Face of the last matched pair. Phase 3 animates only the selected cards that carry it.
     */
    public byte matchedFace;
    /**
     * Game-mode-0 points. scoreRank compares it with the saved table.
     */
    public long score = 0;
    /**
     * Consecutive matches by the players. A miss sets it back to 0, and values above 1 lead into
     * phase 4 in game mode 0.
     */
    public byte matchStreak = 0;
    /**
     * Number of cards matched so far, raised by 2 per pair in phase 3. The game ends when it
     * reaches the deck size minus 2.
     */
    public short bonusCount = 0;
    /**
     * Hold timer inside phase 2, counted down once per frame while it or board.dirty keeps the
     * check open.
     */
    public short pauseTimer = 0;
    /**
     * Pixels per frame the turn banner slides, viewWidth / frameCycle. Example: 240 / 20 = 12.
     * frameCycle must not be 0.
     */
    public short scrollStep;
    /**
     * Frames the turn banner is shown after a turn change. updateTurn does nothing until it
     * reaches 0, and startLevel and each turn change set it to 20.
     */
    public short moveDelay;
    /**
     * Frame counter in the game-mode-0 win screen. One remaining move becomes points each time it
     * reaches 5.
     */
    public short luckyTick = 0;
    public byte mode;
  /*
  0 find match
  1 move toward first card
  2 move toward second card
  3 select
  */
  public int stepCount;
  /**
   * The two card indices player 1 is heading for. updateTurn fills them in mode 0 and walks the
   * cursor to each in modes 1 and 2.
   */
  public byte[] picked;
  // singleplayer brain memory
  public byte[] slotFaces;
  /**
   * Card indices that match slotFaces slot by slot. -1 marks an empty or cleared slot. Slot 0 is
   * the oldest and slotCount - 1 the newest, and only the first slotCount of the 10 entries are
   * used.
   */
  public short[] slotIds;
  /**
   * Size of player 1's memory, 5, 7 or 10 by difficulty.
   */
  public byte slotCount;
  
  /**
   * Frame counter for two blinks. The mode-0 end screen flips every 41 frames. The winner image in
   * other modes shows for 40 of every 81 frames.
   */
  public short blinkTimer;
  /**
   * While true, paintDialogs draws the high score table instead of the result.
   */
  public boolean blinkOn;
  /**
   * Frames since a game-mode-1 or game-mode-2 win with unequal counters.
   */
  public short winTimer;
  /**
   * Whose turn it is, 0 or 1, and the index into counters.
   */
  public byte playerTurn;
  /**
   * Set once an end dialog has shown in the demo. After that, the restart input loads game state 3
   * instead of dealing again.
   */
  public boolean demoEnded;
  
  // View
  public short bgIndex;
  /**
   * Text of the bottom bar. It is written only through showMessage and drawn each frame in draw.
   */
  public String message;
  public MenuScreen pauseMenu;
  public HighScoreScreen nameEntry;
  public Image[] backgrounds;
  /**
   * counters[0] holds the moves left in game mode 0, or player 0's points in the other modes.
   * counters[1] holds player 1's points.
   */
  public Counter[] counters;
  /**
   * Five prebuilt decks. startLevel puts one of them on the board for each game.
   */
  public CardGrid[] decks;
  public Sprite digits;
  public Sprite statusBar;
  public Sprite objects;
  public Sprite players;
  public Fish[] fishes;
  public Bubble[] bubbles;
  /**
   * Holds the current deck, the cursor and the picked cards. Its dirty flag gates most state
   * changes here.
   */
  public CardLayout board;
  /**
   * The overlay images below are loaded per layout by loadImages and set to null by reset.
   */
  private Image starImage;
  private Image luckyBonusImage;
  private Image matchImage;
  private Image inARowImage;
  private Image tryAgainImage;
  private Image youWinImage;
  private Image starBonusImage;
  private Image shootingStarImage;
  private Image fishImage;
  private Image brainImage;
   
  /**
   * Builds the five decks and deals the first game.
   */
  public AquariumScreen(Game g) {
    game = g;
    // These three are created before loadImages because it calls nameEntry.createInput and
    // board.reset.
    pauseMenu = new MenuScreen(game);
    nameEntry = new HighScoreScreen(game);
    board = new CardLayout(game);
    loadImages();
    // Must follow loadImages, which creates the digits sprite read here.
    scoreX = (short) (game.screenMidX - digits.width);
    digitOffsetY = (short) (game.height / 100);
    margin = (short) (game.left + game.viewWidth / 50);
    scrollStep = (short) (game.viewWidth / game.canvas.frameCycle);

    // startLevel picks a deck by array index. The card back passed here does not follow that index:
    // decks[2] gets 3 and decks[4] gets 2.
    decks[0] = new CardGrid(game.cardCount, (byte) 0);
    // Every deck is filled the same way: two placeRow calls, then placeTypedRow with (4,
    // jokerCount, 14) and with (5, 2, 15). The decks differ only in the card back and in the first
    // placeRow arguments.
    decks[0].placeRow((short) 0, (short) 13);
    decks[0].placeRow((short) 1, (short) 13);
    decks[0].placeTypedRow((short) 4, game.jokerCount, (short) 14);
    decks[0].placeTypedRow((short) 5, (short) 2, (short) 15);
    
    decks[1] = new CardGrid(game.cardCount, (byte) 1);
    decks[1].placeRow((short) 9, (short) 13);
    decks[1].placeRow((short) 9, (short) 13);
    decks[1].placeTypedRow((short) 4, game.jokerCount, (short) 14);
    decks[1].placeTypedRow((short) 5, (short) 2, (short) 15);
    
    decks[2] = new CardGrid(game.cardCount, (byte) 3);
    decks[2].placeRow((short) 6, (short) 13);
    decks[2].placeRow((short) 6, (short) 13);
    decks[2].placeTypedRow((short) 4, game.jokerCount, (short) 14);
    decks[2].placeTypedRow((short) 5, (short) 2, (short) 15);

    decks[3] = new CardGrid(game.cardCount, (byte) 4);
    decks[3].placeRow((short) 7, (short) 13);
    decks[3].placeRow((short) 7, (short) 13);
    decks[3].placeTypedRow((short) 4, game.jokerCount, (short) 14);
    decks[3].placeTypedRow((short) 5, (short) 2, (short) 15);
    
    decks[4] = new CardGrid(game.cardCount, (byte) 2);
    decks[4].placeRow((short) 8, (short) 13);
    decks[4].placeRow((short) 8, (short) 13);
    decks[4].placeTypedRow((short) 4, game.jokerCount, (short) 14);
    decks[4].placeTypedRow((short) 5, (short) 2, (short) 15);
    
    // Runs last because it shuffles one of the decks filled above and places the sprites loaded by
    // loadImages.
    startLevel();
  }

  /**
   * Allocates every array and loads the images for game.layout. Only layouts 0, 2, 3 and 4 load
   * anything. If one load throws, the rest of that case is skipped, the error is only printed, and
   * the fields not yet assigned stay null.
   */
  private void loadImages() {
    int i;
    // cells and picked hold two entries, one per card of a pair. The memory arrays hold 10, the
    // largest slotCount.
    cells = new Point[2];
    lastMatch = new Point();    
    picked = new byte[2];    
    slotFaces = new byte[10];
    slotIds = new short[10];    
    decks = new CardGrid[5];    
    counters = new Counter[2];
    for(i = 0; i < 2; i++) {
      counters[i] = new Counter();  
    }    
    backgrounds = new Image[4]; 
    fishes = new Fish[6];
    bubbles = new Bubble[6];
    nameEntry.createInput();    
    board.reset();
    try {
      switch(game.layout) { 
        case 0:
         // Background slots are fixed: 0 table, 1 aquarium, 2 puppy, 3 bonus. draw adds fish on
         // slot 1 and bubbles on slot 3.
         backgrounds[0] = Image.createImage(Game.dir320x480 + "table.png");
         backgrounds[1] = Image.createImage(Game.dir320x480 + "aquarium.png");
         backgrounds[3] = Image.createImage(Game.dir320x480 + "bonus.png");         
         backgrounds[2] = Image.createImage(Game.dir320x480 + "puppy.png");
         players = new Sprite(Image.createImage(Game.dir320x480 + "players.png"), game.playerFrameWidth, game.playerFrameHeight);            
         digits = new Sprite(Image.createImage(Game.dir320x480 + "digits.png"), game.digitFrameWidth, game.digitFrameHeight);            
         statusBar = new Sprite(Image.createImage(Game.dir320x480 + "statusbar.png"));                            
         shootingStarImage = Image.createImage(Game.dir320x480 + "shootingstar.png");           
         fishImage = Image.createImage(Game.dir320x480 + "fish.png");                     
         objects = new Sprite(Image.createImage(Game.dir320x480 + "objects.png"), game.objectFrameWidth, game.objectFrameHeight);       
         starImage = Image.createImage(Game.dir320x480 + "star.png");
         luckyBonusImage = Image.createImage(Game.dir320x480 + "luckybonus.png");
         matchImage = Image.createImage(Game.dir320x480 + "match.png");
         tryAgainImage = Image.createImage(Game.dir320x480 + "tryagain.png");
         youWinImage = Image.createImage(Game.dir320x480 + "youwin.png");
         starBonusImage = Image.createImage(Game.dir320x480 + "starbonus.png");
         inARowImage = Image.createImage(Game.dir320x480 + "inarow.png");
         brainImage = Image.createImage(Game.dir320x480 + "brain.png");
        break;
        case 2:
         backgrounds[0] = Image.createImage(Game.dir240x240 + "table.png");
         backgrounds[1] = Image.createImage(Game.dir240x240 + "aquarium.png");                   
         backgrounds[3] = Image.createImage(Game.dir240x240 + "bonus.png");         
         backgrounds[2] = Image.createImage(Game.dir240x240 + "puppy.png");
         players = new Sprite(Image.createImage(Game.dir240x240 + "players.png"), game.playerFrameWidth, game.playerFrameHeight);
         digits = new Sprite(Image.createImage(Game.dir240x240 + "digits.png"), game.digitFrameWidth, game.digitFrameHeight);            
         statusBar = new Sprite(Image.createImage(Game.dir240x240 + "statusbar.png"));            
         shootingStarImage = Image.createImage(Game.dir240x240 + "shootingstar.png");           
         fishImage = Image.createImage(Game.dir240x240 + "fish.png");                     
         objects = new Sprite(Image.createImage(Game.dir240x240 + "objects.png"), game.objectFrameWidth, game.objectFrameHeight);       
         starImage = Image.createImage(Game.dir240x240 + "star.png");
         luckyBonusImage = Image.createImage(Game.dir240x240 + "luckybonus.png");
         matchImage = Image.createImage(Game.dir240x240 + "match.png");
         tryAgainImage = Image.createImage(Game.dir240x240 + "tryagain.png");
         youWinImage = Image.createImage(Game.dir240x240 + "youwin.png");
         starBonusImage = Image.createImage(Game.dir240x240 + "starbonus.png");
         inARowImage = Image.createImage(Game.dir240x240 + "inarow.png");
         brainImage = Image.createImage(Game.dir240x240 + "brain.png");
        break;    
        case 3:
         backgrounds[0] = Image.createImage(Game.dir240x240 + "table.png");
         backgrounds[1] = Image.createImage(Game.dir240x240 + "aquarium.png");                        
         backgrounds[3] = Image.createImage(Game.dir240x240 + "bonus.png");                  
         backgrounds[2] = Image.createImage(Game.dir240x240 + "puppy.png");
         players = new Sprite(Image.createImage(Game.dir240x240 + "players.png"), game.playerFrameWidth, game.playerFrameHeight);
         digits = new Sprite(Image.createImage(Game.dir240x240 + "digits.png"), game.digitFrameWidth, game.digitFrameHeight);            
         statusBar = new Sprite(Image.createImage(Game.dir240x240 + "statusbar.png"));                        
         // Layout 3 takes these two images from the 240x160 directory and everything else from
         // 240x240.
         shootingStarImage = Image.createImage(Game.dir240x160 + "shootingstar.png");           
         fishImage = Image.createImage(Game.dir240x160 + "fish.png");                     
         objects = new Sprite(Image.createImage(Game.dir240x240 + "objects.png"), game.objectFrameWidth, game.objectFrameHeight);       
         starImage = Image.createImage(Game.dir240x240 + "star.png");
         luckyBonusImage = Image.createImage(Game.dir240x240 + "luckybonus.png");
         matchImage = Image.createImage(Game.dir240x240 + "match.png");
         tryAgainImage = Image.createImage(Game.dir240x240 + "tryagain.png");
         youWinImage = Image.createImage(Game.dir240x240 + "youwin.png");
         starBonusImage = Image.createImage(Game.dir240x240 + "starbonus.png");
         inARowImage = Image.createImage(Game.dir240x240 + "inarow.png");
         brainImage = Image.createImage(Game.dir240x240 + "brain.png");
        break;
        case 4:
         backgrounds[0] = Image.createImage(Game.dir240x240 + "table.png");
         backgrounds[1] = Image.createImage(Game.dir240x240 + "aquarium.png");                        
         backgrounds[3] = Image.createImage(Game.dir240x240 + "bonus.png");          
         // Layout 4 takes the puppy background, players, digits, status bar, shooting star and
         // fish from 176x220, and the rest from 240x240.
         backgrounds[2] = Image.createImage(Game.dir176x220 + "puppy.png");                    
         players = new Sprite(Image.createImage(Game.dir176x220 + "players.png"), game.playerFrameWidth, game.playerFrameHeight);
         digits = new Sprite(Image.createImage(Game.dir176x220 + "digits.png"), game.digitFrameWidth, game.digitFrameHeight);            
         statusBar = new Sprite(Image.createImage(Game.dir176x220 + "statusbar.png"));                        
         shootingStarImage = Image.createImage(Game.dir176x220 + "shootingstar.png");           
         fishImage = Image.createImage(Game.dir176x220 + "fish.png");                     
         objects = new Sprite(Image.createImage(Game.dir240x240 + "objects.png"), game.objectFrameWidth, game.objectFrameHeight);       
         starImage = Image.createImage(Game.dir240x240 + "star.png");
         luckyBonusImage = Image.createImage(Game.dir240x240 + "luckybonus.png");
         matchImage = Image.createImage(Game.dir240x240 + "match.png");
         tryAgainImage = Image.createImage(Game.dir240x240 + "tryagain.png");
         youWinImage = Image.createImage(Game.dir240x240 + "youwin.png");
         starBonusImage = Image.createImage(Game.dir240x240 + "starbonus.png");
         inARowImage = Image.createImage(Game.dir240x240 + "inarow.png");
         brainImage = Image.createImage(Game.dir240x240 + "brain.png");
        break;                                
      }     
    }
    catch (Exception ex) {
      System.out.println("could not load playscreen images");
    }    
    // Fish and Bubble read fishImage and shootingStarImage through the static getters when they
    // are built, so they must be created after the loads above.
    for(i = 0; i < 6; i++) {
      fishes[i] = new Fish(this, (byte)i);
    }       
    for(i = 0; i < 6; i++) {
      bubbles[i] = new Bubble();
    }       
    // Parks the turn banner just below the status bar with a gap of 2% of the height. startLevel
    // later moves it off screen horizontally.
    players.setPosition(0, statusBar.height + game.top + game.height / 50);
  }
  
  /**
   * Releases resources.
   */
  public final void reset() {
    // Only the listed fields are cleared. backgrounds, the decks, and the fish and bubble sprites
    // keep what they hold.
    nameEntry = null;  
    pauseMenu = null;
    board.releaseImages();
    statusBar = null;     
    objects = null; 
    players = null;
    digits = null;
    starImage = null;
    luckyBonusImage = null;
    matchImage = null;
    inARowImage = null;
    tryAgainImage = null;
    youWinImage = null;
    starBonusImage = null;    
    shootingStarImage = null;           
    fishImage = null;                 
    brainImage = null;
  }
  
  /**
   * Draw screen each frame
   */
  public final void draw(Graphics g) {
    // Game logic (updateTurn, the countdown, tickPhase) runs inside draw. While the new deck notice,
    // the pause menu or the name entry shows, play is frozen.
    if(game.showingUnlockNotice) {
      game.drawUnlockNotice(g);
      return;
    }      
    // pauseMenu is checked before nameEntry here, while pointerPressed checks them in the opposite
    // order.
    if(pauseMenu.active) {
      pauseMenu.draw(g);
      return;
    }  
    if(nameEntry.active) {
      nameEntry.draw(g);
      return;
    }        
    // Cleared every frame, so the command at the end of draw is drawn unless something in between
    // sets it again.
    game.textBox.active = false;
    // Clear canvas area.    
    game.canvas.fillBackground(g, 0,0,0);
   
    //Screen Background
    g.drawImage(backgrounds[bgIndex], game.centerX, game.centerY, Graphics.HCENTER | Graphics.VCENTER);    
    // The fish paint only on the aquarium background. The bubbles advance one frame and draw only
    // on the bonus background.
    if(bgIndex == 1) {    
      for(int i = 0; i < 6; i++) {          
        fishes[i].paint(g); 
      }          
    } else if(bgIndex == 3) {
      for(int i = 0; i < 6; i++) {          
        bubbles[i].sprite.nextFrame(); 
        bubbles[i].sprite.draw(g); 
      }    
    }
    // Runs before the board is painted, so a cursor move or selection made this frame shows at
    // once.
    updateTurn();
    
    // The board is marked inactive once the game is lost or won.
    if(phase == 5 || phase == 6) {
      board.active = false;
    } else {
      board.active = true;
    }    
    switch (playerTurn) {    
      case 0:     
        board.paint(g, 0);
        break;
      case 1:
        // Player 1 in game mode 1 is driven by updateTurn, and its board is painted with variant
        // 2.
        if(game.gameMode == 1) {
          board.paint(g, 2);
        } else {
          board.paint(g, 1);
        }
        break;
    } 
    // While one card is picked, this overwrites the message every frame.
    if(board.selectedCount == 1) {
    	showMessage(Messages.findTheMatch);
    }
    // Counters
    if(statusBar.y < game.top) {
      statusBar.setPosition(statusBar.x, statusBar.y + statusBar.height / (game.canvas.frameCycle / 2));
    }
    if(statusBar.y > game.top) {
      statusBar.setPosition(statusBar.x, game.top);
    }    
    statusBar.draw(g);

    // Game mode 0 has a single player: the score is shown on the right and counters[0] holds the
    // moves left.
    if(game.gameMode == 0) {
      if(phase != 5) {
        // Frame 1 is the icon drawn beside counters[0] in the block below. The other modes switch
        // it to frame 0 for both counters.
        objects.setFrame(1);  
      }
      game.scoreText = "" + score;
      // Right-aligned at viewWidth - margin - text width and centred vertically in the status bar.
      game.altFont.drawString(g, game.scoreText, game.viewWidth - margin - game.altFont.stringWidth(game.scoreText), statusBar.y + statusBar.height / 2 - game.altFont.getHeight() / 2);
    }
    // In game mode 0 the moves counter is hidden once the game is lost.
    if(phase != 5 || game.gameMode == 1) {
      if(game.gameMode != 0) {
        objects.setFrame(0);  
      }
      game.scoreText = " " + counters[0].value;
      counters[0].posX = margin;
      objects.setPosition(counters[0].posX, statusBar.y);    
      objects.draw(g);
      game.altFont.drawString(g, game.scoreText, objects.x + objects.width, statusBar.y + statusBar.height / 2 - game.altFont.getHeight() / 2);      
    }
    if(game.gameMode != 0) {
      objects.setFrame(0);
      game.scoreText = " " + counters[1].value;
      // Right-aligns icon plus text so that the value ends at viewWidth - margin.
      counters[1].posX = (short) (game.viewWidth - margin - objects.width - game.altFont.stringWidth(game.scoreText));
      objects.setPosition(counters[1].posX, statusBar.y);
      objects.draw(g);
      game.altFont.drawString(g, game.scoreText, objects.x + objects.width, statusBar.y + statusBar.height / 2 - game.altFont.getHeight() / 2);
    }      
    // Show big timer
    if(game.gameMode != 0) {    
      if(game.gameMode == 1) {
        // Time runs only in phase 0 while the board is not dirty. On reaching 0 it forces phase 2
        // as a miss with phaseTimer 21 and both picks counted, so tickPhase passes the turn later
        // in this same frame.
        if(phase == 0 && !board.dirty) {
          frameTick++;
          if(frameTick >= game.canvas.frameCycle) {
            frameTick = 0;
            countdown--;
            if(countdown <= 0) {            
              countdown = 0;
              phase = 2;
              matched = false;
              pauseTimer = 0;
              phaseTimer = 21;
              board.selectedCount = 2;
            }             
          }
        }
        // Padded, so a countdown of 5 shows as "05".
        drawScore(g, scoreX, digitOffsetY + statusBar.y, countdown, digits, true);
      }  
      //  Whos Turn?  
      int boxX = 0;
      switch(playerTurn) {
        case 0:
          boxX = statusBar.x;
          // While moveDelay runs, player 0's banner slides in from the left until it passes
          // margin. Player 1's banner slides in from the right edge.
          if(moveDelay > 0) {     
            moveDelay--;
            if(players.x < margin) {
              players.setPosition(players.x + scrollStep, players.y);
            }                
            players.setFrame(playerTurn);
            players.draw(g);   
          }  
          break;
        case 1:
          boxX = margin + statusBar.width / 2 + digits.width;
          if(moveDelay > 0) { 
            moveDelay--;                    
            if(players.x > game.viewWidth - margin - players.width) {
              players.setPosition(players.x - scrollStep, players.y);
            }                
            players.setFrame(playerTurn);
            players.draw(g);  
          }        
          break;
      } 
      // Two nested green rectangles, inset by 1 and by 3 px, mark whose turn it is.
      g.setColor(0,255,0);
      g.drawRect(boxX + 1, statusBar.y + 1, game.left + statusBar.width / 2 - digits.width - 2 - margin, statusBar.height - 2);
      g.drawRect(boxX + 3, statusBar.y + 3, game.left + statusBar.width / 2 - digits.width -6 - margin, statusBar.height - 6);
    }
    
    // Bottom text bar
    if(game.textBarSprite.y + game.textBarSprite.height > game.top + game.height) {
      game.textBarSprite.setPosition(game.textBarSprite.x, game.textBarSprite.y - game.textBarSprite.height / (game.canvas.frameCycle / 2));
    }
    if(game.textBarSprite.y + game.textBarSprite.height < game.top + game.height) {
      game.textBarSprite.setPosition(game.textBarSprite.x, game.top + game.height  - game.textBarSprite.height);
    }
    game.textBarSprite.draw(g);    
    game.smallFont.drawString(g, message, margin, game.textBarSprite.y + game.textBarSprite.height / 2 - game.smallFont.getHeight() / 2);
    
    // Runs after the board and HUD are painted, so the match overlays land on top of them. The end
    // dialogs are drawn over those.
    tickPhase(g);      
    paintDialogs(g);
      
    if(game.demo) {
      game.smallFont.drawCentered(g, Messages.demoVersion, game.top + game.height / 10, game.centerX);
    }    
    if(!game.textBox.active) {        
      // The command row follows the bottom bar while it slides in.
      game.commandY = (short) game.textBarSprite.y;
      game.drawCommandAt(g, (byte) 0, (byte) 2);
    }
  }  
   
  /**
   * Catch key presses
   */
  public final void keyPressed(int key) {    
    if(game.showingUnlockNotice) {
      // Only FIRE dismisses the notice. All other keys are swallowed.
      if (key == Canvas.FIRE) {     
        game.showingUnlockNotice = false; 
      }         
      return;
    } 
    if(pauseMenu.active) {
      pauseMenu.keyPressed(key);
      return;
    }  
    if(nameEntry.active) {
      nameEntry.keyPressed(key);
      return;
    }        
    // '#' is read from lastChar, not from the key code. It opens the pause menu and moves both
    // bars off screen so that they slide in again afterwards.
    switch (game.canvas.lastChar) {
      case '#':       
         pauseMenu.show();
         layoutHud();         
      break;        
    }   
    // In phases 5 and 6, FIRE never reaches the board even when the restart condition fails. Other
    // keys are ignored there too, because the board only takes keys in phase 0.
    switch(key) {
      case Canvas.FIRE:
        switch(phase) {
          case 5:
          case 6:
            // A restart waits for the board to settle. In game mode 0 it also waits until
            // paintDialogs has converted every remaining move into points.
            if(!board.dirty && (game.gameMode != 0 || counters[0].value <= 0)) { 
              if(game.demo && demoEnded) {
                // At the end of the demo, restarting shows the loading screen and switches the
                // game to state 3.
                game.loadingScreen.start("Loading", (byte) 3, game.centerX - game.loadingScreen.barWidth / 2, game.midY, true);
                game.setState((byte) 3);         
                return;
              }                
              startLevel();
            }            
            return;
        }
      break;      
    }
    if(phase == 0) {
      // No board input while updateTurn is playing player 1 in game mode 1.
      if(game.gameMode != 1 || playerTurn != 1) {
        board.handleKey(key);
      }    
    }            
  }

  /**
   * Resets all per-game state and deals a fresh shuffled deck. It also reuses the preloaded decks
   * and images.
   */
  public final void startLevel() {
    int rand;
    int count;
    System.gc();
    pauseMenu.deactivate();
    if(game.demo) {
      demoEnded = false;
    }
    count = 0;
    // The saved background is used as the index unless it is 4, which the draw below replaces.
    bgIndex = game.saveData.background;    
    // Deck 5 picks a random unlocked deck. At least one deck the draw can reach must be
    // unlocked, or this loop never ends.
    if(game.saveData.deck == 5) {
      do {
        rand = Util.randomInt(0, 4);
        board.deck = decks[rand];
      }
      while(!game.saveData.decksUnlocked[rand]);      
    } else {
      board.deck = decks[game.saveData.deck];
    }  
    // Background 4 picks a random unlocked background. This has the same requirement on
    // backgroundsUnlocked.
    if(game.saveData.background == 4) {
      do {
        rand = Util.randomInt(0, 3);
        bgIndex = (short) rand;
      }
      while(!game.saveData.backgroundsUnlocked[rand]);      
    }
    
    // A difficulty outside 0 to 2 keeps the values left over from the previous game.
    switch(game.saveData.difficulty) {
      case 0: // easy
        startMoves = 35;
        maxCount = 14;
        slotCount = 5;
       break;
      case 1: // medium
        startMoves = 30;
        maxCount = 12;
        slotCount = 7;
       break;
     case 2: // hard
        startMoves = 25;
        maxCount = 10;
        slotCount = 10;
       break;
    } 
    // Moves both bars off screen so that draw slides them in for the new game.
    layoutHud();
    score = 0;
    matchStreak = 0;
    bonusCount = 0;
    pauseTimer = 0;
    moveDelay = 20;
    frameTick = 0;
    blinkTimer = 0;
    blinkOn = false;
    winTimer = 0;
    for(int i = 0; i < 2; i++) {
      counters[i].reset();
    }
    playerTurn = 0;
    // Player 0 starts, with the banner parked just off the left edge.
    players.setPosition(-players.width, players.y);
    phase = 0;
    matched = false;
    board.reset();
    // The board is reset before the chosen deck is shuffled.
    board.deck.shuffle();   
    switch(game.gameMode) {
      case 0:
        counters[0].value = startMoves;      
       break; 
      case 1:
       // Only the first slotCount memory slots are emptied. Those are the only ones rememberSlot
       // and updateTurn read.
       for(int i = 0; i < slotCount; i++) {
         slotFaces[i] = -1;
         slotIds[i] = -1;         
       }
       break;
      case 2:
       // Game mode 2 always uses a 12-second turn. countdown is set from maxCount after this
       // switch so the override applies.
       maxCount = 12;
      break; 
    }    
    for(int i = 0; i < 6; i++) {
      fishes[i].respawn();
    }        
    // rand and count are reused as grid units of 1/20 of the screen. Example: width 240 gives 12,
    // so bubble 0 sits at x 48.
    rand = game.width / 20;
    count = game.height / 20;
    bubbles[0].sprite.setPosition(rand * 4, count * 4);
    bubbles[1].sprite.setPosition(rand * 8, count * 12);
    bubbles[2].sprite.setPosition(rand * 11, count * 7);
    bubbles[3].sprite.setPosition(rand * 17, count * 16);
    bubbles[4].sprite.setPosition(rand * 1, count * 12);
    bubbles[5].sprite.setPosition(rand * 14, count * 9);
    for(int i = 0; i < 6; i++) {
      bubbles[i].sprite.setOrder(spriteFrames);
      // Each bubble starts at a random frame.
      bubbles[i].sprite.setFrame(Util.randomInt(0, 3));
    }        
    showMessage(Messages.newDeal);  
    // Set after the switch so that game mode 2's override of maxCount applies.
    countdown = maxCount;
 }

 /**
  * Records a card turned back face down into player 1's memory. Cards whose enabled is false, and
  * cards already stored, are ignored. Otherwise every slot shifts one place toward 0, dropping
  * slot 0, and the card goes into the last slot. Example with 5 slots: ids a, b, c, d, e plus f
  * become b, c, d, e, f.
  */
 private void rememberSlot(byte face, short card) {
   int i;
   if(!board.deck.cards[card].enabled) {
     return;
   }
   for(i = 0; i < slotCount; i++) {
     if(slotIds[i] == card) {
       return;
     }
   }
   for(i = 0; i < slotCount - 1; i++) {
     slotFaces[i] = slotFaces[i + 1];
     slotIds[i] = slotIds[i + 1];
   }
   slotFaces[slotCount - 1] = face;
   slotIds[slotCount - 1] = card;
 }

 /**
  * Draws random enabled card indices other than exclude, up to 100 tries. After 100 tries it takes
  * the first enabled card other than exclude, and if none exists it returns the last draw.
  * updateTurn calls this when its memory holds no pair.
  */
 private byte pickRandomSlot(byte exclude) {
   int attempts;
   byte card;
   boolean done;
   attempts = 0;
   done = false;
   do {
     card = (byte) Util.randomInt(0, board.deck.size - 1);
     attempts++;
     if(attempts >= 100 || (card != exclude && board.deck.cards[card].enabled)) {
       done = true;
     }
   }
   while(!done);
   if(attempts >= 100) {
     for(int i = 0; i < board.deck.size; i++) {
       if(board.deck.cards[i].enabled && i != exclude) {
         return (byte) i;
       }
     }
   }
   return card;
 }

  /**
   * Steers player 1 one step per call. Mode 0 chooses two targets, modes 1 and 2 walk the cursor
   * to each target and select it, and mode 3 idles until tickPhase sets mode back to 0.
   */
  private void updateTurn() {
    // Acts only for player 1 in game mode 1, after the banner delay, and on a settled board.
    if(game.gameMode == 1 && playerTurn == 1 && moveDelay <= 0 && !board.dirty) {
      switch(mode) {
        // find match
        case 0:
          {
            boolean found;
            found = false;
            for(int i = 0; i < slotCount; i++) {
              for(int j = 0; j < slotCount; j++) {
                // A pair is two distinct slots with equal faces whose ids are both set and
                // different. Both ids are cleared so the pair is not chosen again, and setting i
                // to slotCount ends the outer loop.
                if(i != j && slotFaces[i] == slotFaces[j] && slotIds[i] > -1 && slotIds[j] > -1 && slotIds[i] != slotIds[j]) {
                  picked[0] = (byte) slotIds[i];
                  picked[1] = (byte) slotIds[j];
                  found = true;
                  slotIds[i] = -1;
                  slotIds[j] = -1;
                  i = slotCount;
                  break;
                }
              }
            }
            if(!found) {
              picked[0] = pickRandomSlot((byte) -1);
              picked[1] = pickRandomSlot(picked[0]);
            }
            stepCount = 0;
            // Both picks can be the same card when only one enabled card is left. The search then
            // repeats on the next frame.
            if(picked[0] == picked[1]) {
              mode = 0;
            }
            else {
              mode = 1;
            }
          }
          break;
        // move toward first card
        case 1:
          // Acts on every third call. Each action moves the cursor one column toward the target,
          // then one row, then selects. Example: from column 1, row 0 to column 3, row 2 takes
          // right, right, down, down, select, which is 15 frames.
          stepCount++;
          if(stepCount > 2) {
            stepCount = 0;
            short x1 = board.columnOf(board.cursor);
            short x2 = board.columnOf(picked[0]);
            short y1 = board.rowOf(board.cursor);
            short y2 = board.rowOf(picked[0]);
            if(x1 != x2) {
              if(x1 < x2) {
                board.moveRight();
              }
              else {
                board.moveLeft();
              }
            }
            else if(y1 != y2) {
              if(y1 < y2) {
                board.moveDown();
              }
              else {
                board.moveUp();
              }                            
            }
            else {    
              board.select();
              mode = 2;
              stepCount = 0;
            }           
          }
          break;
        // move toward second card
        case 2:
          // Same walk toward the second target. After selecting it, mode 3 waits while tickPhase
          // checks the pair.
          stepCount++;
          if(stepCount > 2) {
            stepCount = 0;
            short x1 = board.columnOf(board.cursor);
            short x2 = board.columnOf(picked[1]);
            short y1 = board.rowOf(board.cursor);
            short y2 = board.rowOf(picked[1]);                 
            if(x1 != x2) {
              if(x1 < x2) {
                board.moveRight();
              }
              else {
                board.moveLeft();
              }
            }
            else if(y1 != y2) {
              if(y1 < y2) {
                board.moveDown();
              }
              else {
                board.moveUp();
              }                
            }
            else {
              board.select();          
              mode = 3;
              stepCount = 0;
            }
          }
          break;
      }
    }
  }                              
 
  /**
   * Clamps the value to 0..99. With padded, 7 draws as "07"; without it, a single "7" at x. 42
   * uses frames 4 then 2.
   */
  private static void drawScore(Graphics g, int x, int y, int number, Sprite digitSprite, boolean padded) {
    if(number < 0) {
      number = 0;
    } else if(number > 99) {
      number = 99;
    } 
    // Numbers from 10 upward always draw two digits, whatever padded says.
    if(padded || number > 9) {
      digitSprite.setPosition(x, y);
      digitSprite.setFrame(number / 10);  
      digitSprite.draw(g);        
      digitSprite.setPosition(x + digitSprite.width, y);
    } else {
      digitSprite.setPosition(x, y);    
    }    
    digitSprite.setFrame(number % 10);  
    digitSprite.draw(g); 
  }
  
  /**
   * Places the status bar just above the top edge, centred, and the text bar just below the
   * bottom. draw then slides both into view.
   */
  private void layoutHud() { 
    statusBar.setPosition(game.screenMidX - statusBar.width / 2, game.top - statusBar.height);
    game.textBarSprite.setPosition(game.left, game.top + game.height);
  }
  
  /**
   * During player 1's turn in game mode 1 the message is blanked. Players are numbered from 1 in
   * the text.
   */
  private void showMessage(String msg) {
    // Game modes other than 0 to 2 leave the message unchanged.
    switch (game.gameMode) {
      case 0:
       message = msg;
      break;
      case 1:
       if(phase == 6 || phase == 5) {
         message = msg;
       } else {
         if (playerTurn == 0) {
           message = Messages.player + " " + (1 + playerTurn) + " " + msg;
         } else {
           message =  "";
         }
       }
      break;      
      case 2:
       if(phase == 6 || phase == 5) {
         message = msg;
       } else {
         message = Messages.player + " " + (1 + playerTurn) + " " + msg;
       }
      break;      
    }
  }
  
  /**
   * Handles the exit command.
   */
  public final void commandAction(Command c) {
    // Only the exit command is handled. Any other command does nothing.
    if (c == game.exitCommand) {
      game.markFinished();
    }    
  }
  
  /**
   * Returns a new point step tenths of the way from a to b: step 0 gives a and 10 gives b.
   * Example: x from 100 to 0 at step 3 gives 100 + (3 × -100) / 10 = 70.
   */
  private static Point lerpCell(Point a, Point b, int step) {
    Point p = new Point();
    p.posX = a.posX + (step * (b.posX - a.posX) / 10);
    p.posY = a.posY + (step * (b.posY - a.posY) / 10);
    return p;
  }                       
  
 /**
  * Draw dialogs
  */
  private void paintDialogs(Graphics g) {
     int yOffset;
    // Runs only in phases 5 and 6, and only once the board is no longer dirty.
    if(board.dirty || phase != 6 && phase != 5) {    
      return;
    }    
    // In the demo, demoEnded is set and the score table is never shown.
    if(game.demo) {
      demoEnded = true;
      blinkOn = false;
    } else if(game.gameMode == 0) {
      // After the moves are counted down in game mode 0, the view toggles every 41 frames between
      // the score table and the result.
      if(counters[0].value == 0) {
        blinkTimer++;
        if(blinkTimer > 40) {
          blinkTimer = 0;
          blinkOn = !blinkOn;
        }
      }
    }
    if(blinkOn) {
      game.drawScores(g);
      return;
    }
    switch (phase) {
      case 5:
        yOffset = 0;    
        // In game mode 1 a loss shows the brain image centred and the try again image just above
        // the bottom bar. yOffset is used only by the demo text below.
        if(game.gameMode == 1) {
          yOffset = game.midY - tryAgainImage.getHeight() / 2;
          g.drawImage(brainImage, game.centerX - brainImage.getWidth() / 2, game.midY - brainImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
          g.drawImage(tryAgainImage, game.centerX - tryAgainImage.getWidth() / 2, game.top + game.height - tryAgainImage.getHeight() - game.textBarSprite.height, Graphics.TOP | Graphics.LEFT);          
        } else {
          yOffset = game.midY - tryAgainImage.getHeight() / 2;
          g.drawImage(tryAgainImage, game.centerX - tryAgainImage.getWidth() / 2, yOffset, Graphics.TOP | Graphics.LEFT); 
        }        
        showMessage(game.continueHint);
        if(game.demo) {        
          g.setColor(0, 0, 0);
          // A black box behind the two demo lines, placed under the try again image.
          g.fillRect(game.screenMidX - game.smallFontAlt.stringWidth(Messages.getFullVersion) / 2 - 2, yOffset + tryAgainImage.getHeight() + game.smallFontAlt.getHeight() * 1 - 2, game.smallFontAlt.stringWidth(Messages.getFullVersion) + 2, game.smallFontAlt.getHeight() * 3 + 2);
          game.smallFontAlt.drawCentered(g, Messages.getFullVersion, yOffset + tryAgainImage.getHeight() + game.smallFontAlt.getHeight() * 1, game.screenMidX);
          game.smallFontAlt.drawCentered(g, Messages.demoWillExit, yOffset + tryAgainImage.getHeight() + game.smallFontAlt.getHeight() * 3, game.screenMidX);      
        }
      break; 
      case 6:          
        yOffset = 0;           
        if(game.gameMode != 0) {            
          // Equal counters show a draw. Phase 6 in game mode 1 is reached only when player 1 does
          // not lead, so equality is the only other outcome.
          if(counters[0].value == counters[1].value) {
            game.altFont.drawCentered(g, Messages.draw, game.centerY - game.altFont.getHeight() / 2, game.screenMidX);
          } else {          
            blinkTimer++;
            if(blinkTimer > 80) {
              blinkTimer = 0;
            }            
            if(blinkTimer < 40) {
              g.drawImage(youWinImage, game.screenMidX - youWinImage.getWidth() / 2, game.centerY - youWinImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);          
            }
            // winTimer is clamped at 30, so the block at 30 runs once per win. The deck 3 unlock
            // needs a hard game in game mode 1.
            winTimer++;
            if(winTimer == 30) {
              board.setAllEnabled(false);
              if(!game.demo && game.gameMode == 1 && game.saveData.difficulty == 2 && !game.saveData.decksUnlocked[3]) {
                game.saveData.decksUnlocked[3] = true;
                game.saveData.backgroundsUnlocked[2] = true;
                game.saveSettings();
                game.showingUnlockNotice = true;
              }
            }
            if(winTimer > 30) {
              winTimer = 30;
            }
          }          
          showMessage(game.continueHint);
        } else {
          // Once every move is counted down, the win image stays.
          if(counters[0].value <= 0) {
            counters[0].value = 0;
            yOffset = game.centerY - youWinImage.getHeight() / 2;
            g.drawImage(youWinImage, game.screenMidX - youWinImage.getWidth() / 2, yOffset, Graphics.TOP | Graphics.LEFT);
            showMessage(game.continueHint);
          } else {
            boolean ok = false;
            luckyTick++;
            if(luckyTick >= 5) {            
              luckyTick = 0;
              ok = true;
            }
            // Every 5th frame one leftover move becomes 100, 200 or 300 points by difficulty.
            // Example: 10 moves on medium give 2000 over 50 frames.
            if(ok && counters[0].value > 0) {
              counters[0].value--;
              switch(game.saveData.difficulty) {
                case 0:
                 score += 100;
                 break;
                case 1:
                 score += 200;
                 break;
                case 2:
                 score += 300;
                 break;
              }
              // Clears the bottom bar while the moves are counted down.
              showMessage("");
              if(counters[0].value <= 0) { 
                byte highScore;
                board.setAllEnabled(false);
                // When the last move is counted, the board is disabled and name entry opens if the
                // score ranks. draw then shows name entry from the next frame.
                if((highScore = scoreRank()) >= 0) {
                	nameEntry.open(highScore, score);
                }
              }
            }            
          }          
        }
        if(game.demo) {                    
          yOffset = game.centerY - youWinImage.getHeight() / 2;                
          g.setColor(0, 0, 0);
          g.fillRect(game.screenMidX - game.smallFontAlt.stringWidth(Messages.getFullVersion) / 2 - 2, yOffset + youWinImage.getHeight() - 2, game.smallFontAlt.stringWidth(Messages.getFullVersion) + 2, game.smallFontAlt.getHeight() * 3 + 2);
          game.smallFontAlt.drawCentered(g, Messages.getFullVersion, yOffset + youWinImage.getHeight(), game.screenMidX);
          game.smallFontAlt.drawCentered(g, Messages.demoWillExit, yOffset + youWinImage.getHeight() + game.smallFontAlt.getHeight() * 2, game.screenMidX);
        }  
      break;
    }
  }
  
  
  private void tickPhase(Graphics g) {
    int i;
    int j;
    short matchCount;
    Point position;
    // Does nothing until two cards are picked, whether by input, updateTurn or the countdown
    // running out.
    if(board.selectedCount < 2) {
      return;
    }
    switch (phase) {
      case 0:
        matched = false;
        for(i = 0; i < 2; i++) {
          for(j = 0; j < 2; j++) {
            if(i == j) continue;
            // Compares the faces of the two picked cards in both orders. Either order sets matched
            // and matchedFace.
            if(board.deck.cards[board.selected[i]].face == board.deck.cards[board.selected[j]].face) {
              matched = true;
              matchedFace = board.deck.cards[board.selected[i]].face;
              break;
            }
          }
        }
        if(matched) {
          matchStreak++;
          // Matched cards are dropped from player 1's memory so they are never targeted again.
          for(i = 0; i < 2; i++) {            
            for(j = 0; j < slotCount; j++) {
              if(board.selected[i] == slotIds[j]) {
                slotIds[j] = -1;
              }
            }
          }
        } else {
          matchStreak = 0;
        }       
        phase = 1;
        phaseTimer = 0;
      break;
      case 1:
       // The result message waits until the board is no longer dirty.
       if(!board.dirty) {
         phase = 2;
         if(matched) {
           showMessage(Messages.matchFound);
         } else {
           showMessage(Messages.noMatch);    
         }
         pauseTimer = 0;
       }
      break;
      case 2:
       phaseTimer++;
       if(matched && phaseTimer < 20) {
         // A star card (deck 5) shows the flashing star bonus instead of the match overlay.
         if(board.deck.cards[board.selected[0]].deck == 5) {
           if(phaseTimer % 2 == 0) {            
             g.drawImage(starImage, game.screenMidX - starImage.getWidth() / 2, game.centerY - starImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);                        
           }
           g.drawImage(starBonusImage, game.screenMidX - starBonusImage.getWidth() / 2, game.centerY - starBonusImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);                     
         } else {
           if(playerTurn == 1 && game.gameMode == 1) {
             g.drawImage(brainImage, game.centerX - brainImage.getWidth() / 2, game.midY - brainImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);                        
           }
           // The overlay is solid for the first 10 frames, then shows only on even frames until
           // frame 20. Lucky bonus marks a match before any other match while counters[0] still
           // equals startMoves, which in game mode 0 is the first turn.
           if(phaseTimer < 10 || phaseTimer % 2 == 0) {            
               if(bonusCount == 0 && counters[0].value == startMoves) {
                 g.drawImage(luckyBonusImage, game.screenMidX - luckyBonusImage.getWidth() / 2, game.centerY - luckyBonusImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);              
               } else if(playerTurn == 1 && game.gameMode == 1) {
                 g.drawImage(matchImage, game.centerX - matchImage.getWidth() / 2, game.top + game.height - matchImage.getHeight() - game.textBarSprite.height, Graphics.TOP | Graphics.LEFT);                        
               } else {
                 g.drawImage(matchImage, game.screenMidX - matchImage.getWidth() / 2, game.centerY - matchImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);              
               }
           }          
         }
         // On the first frame of a star match, calls setAll(1) and holds for 40 frames.
         // setAll(0) runs when the hold reaches 1.
         if(phaseTimer == 1) {
           if(board.deck.cards[board.selected[0]].deck == 5) {
             board.setAll((byte) 1);
             pauseTimer = 40;
           }  
         }
       }
       // The check closes only after frame 20, with no hold left and the board not dirty. A star
       // match therefore waits out its 40-frame hold first.
       if(pauseTimer <= 0 && !board.dirty) {
         if(phaseTimer > 20) {
           phaseTimer = 0;
           pauseTimer = 0;
           // The next turn starts with a full countdown.
           countdown = maxCount;
           if(matched) {
             for(i = 0; i < 2; i++) {
               // Positions are taken before phase 3, which then draws the cards flying from here
               // to the counter.
               cells[i] = board.cellPosition(board.selected[i]);
             }
             // Streaks of two or more play the "in a row" animation before scoring, in game mode
             // 0 only.
             if(matchStreak > 1 && game.gameMode == 0) {
               phase = 4;
             } else {
               phase = 3;
             }
             bonusStep = 0;
             // The cards fly to the counter of the player who matched them.
             lastMatch.posX = counters[playerTurn].posX;
             lastMatch.posY = statusBar.y; 
             // Points per match. Normal 1; stars (deck 5) give 5 in game mode 0. A first-turn match in
             // game mode 0 gives 20, or 10 for jokers (deck 4); jokers give 0 otherwise. Game mode 0
             // adds them as score × 100, e.g. 20 gives 2000. Other game modes add them to the
             // player's counter.
             bonusValue = 1;
             if(board.deck.cards[board.selected[0]].deck == 5) {
               if(game.gameMode == 0) {
                 bonusValue = 5;
               }
             } else if(game.gameMode == 0) {
               if(bonusCount == 0 && counters[0].value == startMoves) {
                 bonusValue = 20;
               }
             }
             if(board.deck.cards[board.selected[0]].deck == 4) {
               bonusValue = 0;
               if(game.gameMode == 0) {
                 if(bonusCount == 0 && counters[0].value == startMoves) {
                   bonusValue = 10;
                 }
               }
             }
                          
             if(game.gameMode == 0) {
               score += bonusValue * 100;             
             } else {
               counters[playerTurn].value += bonusValue;
             }                   
           } else {
             // A miss turns face down each picked card whose state is not 0 and records it in
             // player 1's memory.
             for(i = 0; i < 2; i++) {
               if(board.deck.cards[board.selected[i]].state != 0) {
                 board.toggleCard(board.selected[i]);
                 rememberSlot(board.deck.cards[board.selected[i]].face, board.selected[i]);
               }
             }
             phase = 0;
             board.selectedCount = 0;
             switch(game.gameMode) {
               case 0:
                 // In game mode 0 only misses cost a move. Reaching 0 loses the game.
                 counters[0].value--;
                 if(counters[0].value <= 0) {  
                   counters[0].value = 0;
                   phase = 5;
                   board.setAll((byte) 1);
                 }
                 break;
               case 1: 
               case 2:
                 // In game modes 1 and 2 a miss passes the turn. mode 3 parks updateTurn, and
                 // player 1's turn starts the search at mode 0. Each banner starts off its own
                 // edge, and 20 frames pass before player 1 acts.
                 playerTurn++;
                 if(playerTurn >= 2) {
                   playerTurn = 0;
                 }
                 mode = 3;
                 if(playerTurn == 0) {
                   players.setPosition(-players.width, players.y);
                 } else if(playerTurn == 1) {
                   players.setPosition(game.viewWidth, players.y);
                   mode = 0;
                 }
                 moveDelay = 20;
                 stepCount = 0;
               break;
             }
             showMessage(Messages.newDeal);
           }  
           return;
         }
       } else {
         pauseTimer--;
         if(pauseTimer < 0) pauseTimer = 0;
         if(pauseTimer == 1) {
           board.setAll((byte) 0);
           return;
         }
       }
      break;
      case 3: //scoring
       matchCount = 0;      
       showMessage("+" + bonusValue + " BONUS");
       for(i = 0; i < 2; i++) {
         // Both matched cards are drawn at the interpolated point. enabled is set true just for
         // drawCard and false again, so each card stays disabled on the board.
         if(matchedFace == board.deck.cards[board.selected[i]].face) {
           matchCount++;
           board.deck.cards[board.selected[i]].enabled = true;
           position = lerpCell(cells[i], lastMatch, bonusStep);
           board.drawCard(g, board.selected[i], position.posX, position.posY);
           board.deck.cards[board.selected[i]].enabled = false;
         } else if (board.deck.cards[board.selected[i]].state == 1) {
           board.toggleCard(board.selected[i]);
         }         
       }       
       bonusStep++;
       // After 10 frames the pair counts toward bonusCount. Example: a deck of 30 ends when
       // bonusCount reaches 28. In game mode 1 a player 1 lead ends in phase 5, anything else in
       // phase 6.
       if(bonusStep >= 10) {
         bonusCount += matchCount;
         if(bonusCount >= board.deck.size - 2) {
           board.setAll((byte) 1);
           if(game.gameMode == 1 && counters[1].value > counters[0].value) {
             phase = 5;
           } else {
             phase = 6;
           }
           luckyTick = 0;
         } else {           
           // Otherwise the player who matched keeps the turn. In game mode 1, player 1 starts a
           // new search.
           if(game.gameMode != 1 || playerTurn != 1) {
             showMessage(Messages.newDeal);
           } else {
             mode = 0;
             stepCount = 0;
           }                     
           phase = 0;
         }         
         bonusStep = 0;
         board.selectedCount = 0; 
       }      
      break;
      case 4: //in a row            
       phaseTimer++; 
       // Shows the streak for 41 frames, worth 500 points per matched pair in a row, e.g. 3 gives
       // 1500. A streak of exactly 4 in game mode 0 unlocks deck 2.
       int y = game.centerY - digits.height / 2 - inARowImage.getHeight() / 2;
       // The streak digits and image are solid for the first 20 frames, then show on even frames
       // only.
       if(phaseTimer < 20 || (phaseTimer % 2 == 0)) {                        
         drawScore(g, game.screenMidX - digits.width / 2, y, matchStreak, digits, false);
         g.drawImage(inARowImage, game.screenMidX - inARowImage.getWidth() / 2, y + digits.height, Graphics.TOP | Graphics.LEFT);                        
       } 
       game.scoreText = "" + 500 * matchStreak;
       game.altFont.drawCentered(g, game.scoreText, y + digits.height + inARowImage.getHeight() + margin, game.screenMidX);
       if(phaseTimer > 40) {         
         phaseTimer = 0;
         if(!game.demo && matchStreak == 4 && game.gameMode == 0 && !game.saveData.decksUnlocked[2]) {
           game.saveData.decksUnlocked[2] = true;
           game.saveData.backgroundsUnlocked[1] = true;
           game.saveSettings();
           game.showingUnlockNotice = true;
         }
         // The streak hands over to the normal scoring animation. The 500-per-match points are
         // added in game mode 0 only.
         phase = 3;     
         if(game.gameMode == 0) {           
           score += 500 * matchStreak;
         }
       }      
      break;
    }
  }

  /**
   * Returns the first index from 0 to 4 whose saved score the current score reaches, or -1 if it
   * reaches none. Example: table 5000, 4000, 3000, 2000, 1000 and score 3500 give 2.
   */
  private byte scoreRank() {
    byte i; 
    byte rank;
    rank = -1;
    for(i = 0; i < 5; i++) {
      if(score >= game.saveData.scores[i]) {
        rank = i;
        break;
      }
    }
    return rank;
  }
  
  /**
   * Catch pointer presses
   */
  public final void pointerPressed(Point p) {
    if(game.showingUnlockNotice) {
      // A tap on the bottom bar dismisses the unlock notice. Other taps are swallowed.
      if (Util.hitSprite(p, game.textBarSprite)) {        
        game.showingUnlockNotice = false; 
      }         
      return;
    }       
    if(nameEntry.active) {
      nameEntry.pointerPressed(p);
      return;
    }   
    if(pauseMenu.active) {
      pauseMenu.pointerPressed(p);
      return;
    }    
    boolean handled = false;
    // A tap on command 2 opens the pause menu. After the demo ends it loads game state 3 instead.
    if(game.isCommandHit(p, (byte) 2)) {
      handled = true;
      if(game.demo && demoEnded) {
        game.loadingScreen.start("Loading", (byte) 3, game.centerX - game.loadingScreen.barWidth / 2, game.midY, true);
        game.setState((byte) 3);         
        return;
      }
    }
    if(handled) {
      pauseMenu.show();
      layoutHud();         
    }
    
    switch(phase) {
      case 5:
      case 6:
        // The restart area is the bottom bar minus the command sprite and margin at its right end.
        // handled stops the same tap that opened the menu from also restarting.
        boolean pressed = Util.inBounds(p, game.textBarSprite.x, game.textBarSprite.y, game.textBarSprite.width - game.cmdSprite.width - margin, game.textBarSprite.height);        
        if(!board.dirty && !handled && pressed && (game.gameMode != 0 || counters[0].value <= 0)) {
          if(game.demo && demoEnded) {
            game.loadingScreen.start("Loading", (byte) 3, game.centerX - game.loadingScreen.barWidth / 2, game.midY, true);
            game.setState((byte) 3);         
            return;
          }
          startLevel();
        }
      break;
      default:
        if(phase == 0) {
          if(game.gameMode != 1 || playerTurn != 1) {
            // Picks by tap only in phase 0, and not while updateTurn plays player 1 in game mode
            // 1.
            board.selectAt(p);
          }  
        }
      break;
    }
  }

/**
 * Static getters used by Fish and Bubble to read this screen's private fields.
 */
public static Image getShootingStarImage(AquariumScreen screen) {
	return screen.shootingStarImage;
}

public static Game getGame(AquariumScreen screen) {
	return screen.game;
}

public static Image getFishImage(AquariumScreen screen) {
	return screen.fishImage;
}

  /**
   * Per-player counter value and its x position in the status bar.
   */
  public final class Counter {
    /**
     * Shown next to the icon in the status bar. It holds moves in game mode 0 and points
     * otherwise.
     */
    public short value;
    public short posX;

    public final void reset() {
      value = 0;
      posX = 0;
    }
  }

  /**
   * Animated shooting star shown on the bonus background.
   */
  public final class Bubble {
    public Sprite sprite;

    {
      // Frames are shootingStarFrameWidth by shootingStarFrameHeight. The image is read once
      // here, so a later reload does not reach existing bubbles.
      sprite = new Sprite(getShootingStarImage(AquariumScreen.this), getGame(AquariumScreen.this).shootingStarFrameWidth, getGame(AquariumScreen.this).shootingStarFrameHeight);
    }
  }
 
}
