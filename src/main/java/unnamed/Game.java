package unnamed;

import com.prilatix.dvj2me.dvGameBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Game represents the main singleton that handles menu selection and 
 * the playing of the game.
 */
public class Game extends dvGameBase {
  
  /* application / game consumer flags */
  /** Forces layout 0 and canvas mode 0 when set */
  private boolean forceTouchLayout = false;
  /** Defines if the game is the "lite" demo version */
  public boolean demo = false;
      
  /* constants */  
  /** The directory where all 320x480 images (graphics) are stored */
  public static String dir320x480 = "/320x480/";
  /** The directory where all 240x240 images (graphics) are stored */
  public static String dir240x240 = "/240x240/";
  /** The directory where all 240x160 images (graphics) are stored */
  public static String dir240x160 = "/240x160/";
  /** The directory where all 176x220 images (graphics) are stored */
  public static String dir176x220 = "/176x220/";
  
  /** Defines the database record store name */
  private String recordStoreName = "battlebrainv6";
  
  /** A flag to make sure we have loaded the game settings once */
  private boolean loadedOnce = false;
  
  /* fonts */  
  /** Query the main font */
  public BitmapFont mainFont;
  
  /** Query the alternative font for highlights or such */
  public BitmapFont altFont;
  
  /** The white bitmap font */
  public BitmapFont whiteFont;
  /** The small font */
  public BitmapFont smallFont;
  /** A small alternate font */
  public BitmapFont smallFontAlt;
  
  /* major game objects */  
  /** A screen wipe (transition) manager */
  public WipeTransition transition = null;
  /** The saved settings data (options, high scores, etc.) */
  public SaveData saveData = null;
  /** The logo splash screen */
  public SplashScreen splashScreen = null;
  /** The title (main menu) screen */
  public TitleScreen titleScreen = null;
  /** The loading screen */
  public ProgressScreen loadingScreen = null;
  /** The main game screen */
  public AquariumScreen playScreen = null;
  /** The options screen */
  public OptionsScreen optionsScreen = null;
  /** The demo exit screen */
  public DemoScreen demoScreen = null;
  
  /* standard graphics  */  
  /** The command buttons, one frame per command */  
  public Sprite cmdSprite;
  
  /** The screen title tabs, one frame per title */
  public Sprite optionsSprite;
  /** The background text bar */
  public Sprite textBarSprite;
  /** The arrows used for navigation */
  public Sprite arrowSprite; 
  /** The special cards */
  public Sprite specialSprite;
  /** The shapes cards sprite */
  public Sprite shapesSprite;
  
  /** The button icons for main menu */
  public Sprite buttonSprite;
  
  /* sprite widths */  
  /** Defines the card height */
  public byte cardHeight; 
  
  /** Basic card turn frame height */
  public byte turnFrameHeight;
  /** The number of cards in a deck */
  public short cardCount;
  /** The number of jokers in a deck */
  public short jokerCount;
  
  /** Basic fish frame width */
  public byte fishFrameWidth;
  /** Basic fish frame height */
  public byte fishFrameHeight;  
  
  /** Basic shooting star frame width */
  public byte shootingStarFrameWidth;
  /** Basic shooting star frame height */
  public byte shootingStarFrameHeight;
  
  /** Basic status bar icon frame width */
  public byte objectFrameWidth;
  /** Basic status bar icon frame height */
  public byte objectFrameHeight;
  /** Basic big digit frame width */
  public byte digitFrameWidth;
  /** Basic big digit frame height */
  public byte digitFrameHeight;
  
  /** Basic player turn banner frame width */
  public short playerFrameWidth;
  /** Basic player turn banner frame height */
  public short playerFrameHeight;
  
  /** Defines the proper continue hint text for the layout */
  public String continueHint;
  /** Defines the proper change hint text for the layout */
  public String changeHint;
  /** Defines a second change hint text for the layout */
  public String changeHint2;
  /** Defines a third change hint text for the layout */
  public String changeHint3;
  /** Basic size for the main font cells (width) */
  public short fontCellWidth;
  /** Basic size for the main font cells (height) */
  public short fontCellHeight;
  /** Basic size for the small font cells (width) */
  public short smallCellWidth;
  /** Basic size for the small font cells (height) */
  public short smallCellHeight;
  
  /** Basic options frame width (the title tab) */
  public short optionsFrameWidth;
  /** Basic options frame height (the title tab) */
  public short optionsFrameHeight;

  /** Basic command frame widths (the buttons backdrop) */
  public short commandFrameWidth;
  /** Basic command frame height */
  public short commandFrameHeight;
  
  /** Basic card width */
  public byte cardWidth; 
  
  /** Options screen background tile width */
  public byte backgroundTileWidth;
  /** Options screen background tile height */
  public byte backgroundTileHeight;
  /** Basic arrow frame width (arrows are used for navigation) */
  public byte arrowFrameWidth;
  /** Basic arrow frame height */
  public byte arrowFrameHeight;
  
  /** Basic virtual keyboard font cell width */
  public byte vkCellWidth;
  /** Basic virtual keyboard font cell height */
  public byte vkCellHeight;
  
  /** The pointing hand frame width */
  public byte handFrameWidth;
  /** The pointing hand frame height */
  public byte handFrameHeight;
  /** The menu button frame width */
  public short buttonFrameWidth;
  /** The menu button frame height */
  public short buttonFrameHeight;

  /** Query if the title screen shows the help page */
  public boolean showingHelp = false;
  /** The game mode: 0 = single play, 1 = BrainBattle, 2 = two players */ 
  public byte gameMode = 0; 
  /** The table place (0 to 4) of a new high score */
  public byte newScoreRank = 0;
  /** Query if the new deck notice shows */
  public boolean showingUnlockNotice = false;
  
  /* ui images */  
  /** The background image that shows for all main screens */
  public Image background; 
  /** A control keys help image that shows for the help screen */
  public Image controlsImage;
  /** The virtual keyboard font image */
  public Image fontBoxImage;
  /* menu */
  /** The main menu command row object */
  public MenuRow menu;
  
  /** The database object */
  private RecordStore recordStore = null;   
  
  /** The cancel command */
  public Command cancelCommand = new Command("Cancel", Command.EXIT, 1);
  /** The exit command */
  public Command exitCommand = new Command("Exit Game", Command.EXIT, 1);     
  
  /**
   * Allocates memory for the game canvas and sets up run time defaults.
   */
  public Game() {
    // load settings   
    loadSettings();
    
    // This runs after loadSettings, so that read used the store name without the suffix. Only
    // later saves and deletes use the suffixed name. Demo mode also locks the first deck again.
    if (demo) {
      saveData.decksUnlocked[0] = false;
      recordStoreName += "demo";
    } // if 
            
    // create game canvas
    canvas = new GameCanvas(this, 16);
    // Forcing layout 0 before initLayout makes the layout 0 sizes apply. loadImages repeats the
    // same override.
    if (forceTouchLayout) {
      canvas.setMode((byte) 0);
      layout = 0;
    }
    
    // setup layout
    initLayout();
    
    // allocate the base game objects
    splashScreen = new SplashScreen(this);
    
    // start the title screen
    setState((byte) 0);     
  } // Game constructor
  

  /**
   * Sets up layout specific game coordinates and sprite widths.
   */
  private void initLayout() {
    // layout 1 uses the layout 2 settings
    if (layout == 1) {
      // Layout 1 is folded into 2 before any branch runs. The canvas sets layout 1 again on its
      // first paint, so loadImages folds it too and loads the 240x240 set for it.
      layout = 2;
    } // if

    // every layout except 4 gets the cancel command
    if (layout != 4) {
      // Only layout 4 goes without the cancel command. Layout 0 also adds the exit command further
      // down.
      canvas.addCommand(cancelCommand);
    } // if
    
    // initiate arrow properties
    arrowFrameWidth = 33;
    arrowFrameHeight = 23;
    
    // initiate background tile properties
    backgroundTileWidth = 55;
    backgroundTileHeight = 41;
    
    // These base values stay in effect for layouts 2 and 3, which override only the card, turn,
    // hand, fish, shooting star, digit, banner and command sizes. A layout number other than 0, 2,
    // 3 or 4 keeps only these and leaves every other size at zero.
    fontCellWidth = 10;
    fontCellHeight = 14;
    
    smallCellWidth = 5;
    smallCellHeight = 6;
    
    optionsFrameWidth = 150;
    optionsFrameHeight = 23;
    
    commandFrameWidth = 70;
    commandFrameHeight = 20;
    
    continueHint = "5 or SPACE to continue";
    changeHint = "5 or SPACE to change";
    changeHint2 = "5 or SPACE to change";
    changeHint3 = "5 or SPACE to change";
    objectFrameWidth = 34;
    objectFrameHeight = 20;
    
    if (layout == 0) {
      // the large touch layout also gets the exit command
      canvas.addCommand(exitCommand);
      
      // The change hints are emptied rather than set to null, so code that measures or draws them
      // still gets a string.
      continueHint = "touch here to continue";
      changeHint = "";
      changeHint2 = "";
      changeHint3 = "";
      
      smallCellWidth = 8;
      smallCellHeight = 11;
      
      fontCellWidth = 16;
      fontCellHeight = 22;
      
      // Only layout 0 sets the virtual keyboard cell size, and it is also the only layout that
      // loads the virtual keyboard font. Elsewhere both values stay zero.
      vkCellWidth = 20;
      vkCellHeight = 28;
      
      arrowFrameWidth = 66;
      arrowFrameHeight = 45;
      
      optionsFrameWidth = 297; 
      optionsFrameHeight = 52; 
      
      commandFrameWidth = 100;
      commandFrameHeight = 30;       
      
      digitFrameWidth = 24;
      digitFrameHeight = 36;
      backgroundTileWidth = 70;
      backgroundTileHeight = 53;
      // Sizes kept in byte fields must stay at or below 127. Larger values, such as the 297 pixel
      // options frame width, need short fields.
      cardWidth = 45;
      cardHeight = 70;
      fishFrameWidth = 75;
      fishFrameHeight = 75;
      handFrameWidth = 30;
      handFrameHeight = 30;
      objectFrameWidth = 54;
      objectFrameHeight = 36;
      playerFrameWidth = 170;
      playerFrameHeight = 50;
      shootingStarFrameWidth = 30;
      shootingStarFrameHeight = 30;
      turnFrameHeight = 85;
      buttonFrameWidth = 140;
      buttonFrameHeight = 42;
      cardCount = 30;
      jokerCount = 2;
      
    } else if (layout == 2) {
      cardWidth = 32;
      cardHeight = 38;
      turnFrameHeight = 52;
      cardCount = 30;
      jokerCount = 2;
      
      fishFrameWidth = 45;
      fishFrameHeight = 49;
      
      shootingStarFrameWidth = 16;
      shootingStarFrameHeight = 17;
      
      digitFrameWidth = 15;
      digitFrameHeight = 18;
      
      playerFrameWidth = 90;
      playerFrameHeight = 24;

      commandFrameWidth = 51;
      commandFrameHeight = 14;
      
      handFrameWidth = 25;
      handFrameHeight = 25;
	       
    } else if (layout == 3) {
      cardWidth = 24;
      cardHeight = 30;
      turnFrameHeight = 35;
      cardCount = 32;
      jokerCount = 4;
      
      fishFrameWidth = 34;
      fishFrameHeight = 33;
      
      shootingStarFrameWidth = 12;
      shootingStarFrameHeight = 11;
      
      digitFrameWidth = 15;
      digitFrameHeight = 18;
      
      playerFrameWidth = 90;
      playerFrameHeight = 24;

      commandFrameWidth = 51;
      commandFrameHeight = 14;
      
      handFrameWidth = 20;
      handFrameHeight = 18;
	       
    } else if (layout == 4) {
      // Only layout 4 replaces the change hints. Layouts 2 and 3 keep the base wording.
      changeHint = "Press 5 to change";
      changeHint2 = "Press 5 to change";
      changeHint3 = "Press 5 to change";
      
      cardWidth = 24;
      cardHeight = 32;
      turnFrameHeight = 36;
      cardCount = 30;
      jokerCount = 2;
      
      fishFrameWidth = 33;
      fishFrameHeight = 34;
      
      shootingStarFrameWidth = 12;
      shootingStarFrameHeight = 12;
      
      digitFrameWidth = 15;
      digitFrameHeight = 20;
      
      playerFrameWidth = 88;
      playerFrameHeight = 24;
      commandFrameWidth = 51;
      commandFrameHeight = 14;
      	       
      backgroundTileWidth = 40;
      backgroundTileHeight = 28;
      arrowFrameWidth = 24;
      arrowFrameHeight = 16;
      handFrameWidth = 18;
      handFrameHeight = 17;
    } // if 
  } // func initLayout
  
      
  /**
   * Exit the game.
   */
  public final void exitGame() {
    // The settings are saved before notifyDestroyed, because the MIDlet may end right after it.
    // The platform does not call destroyApp for notifyDestroyed, hence the explicit call.
    menu = null;
    saveSettings();
    destroyApp(true);
    notifyDestroyed();
  }

  /**
   * Switch game state to another.
   * @param key index of the new state.
   * 0 = splash screen,
   * 1 = title screen, 
   * 2 = play game screen, 
   * 3 = loading screen, 
   * 4 = options screen, 
   * 5 = demo exit screen
   */
  public final void setState(byte key) {
    // remove any screen display    
    if (canvas.screen != null) {
      // The old screen is reset before its reference is dropped. A key outside 0 to 5 then leaves
      // canvas.screen null.
      canvas.screen.reset();
      canvas.screen = null;
      System.gc();
    } // if
    
    // setup new game screen
    state = key;
    // Resetting frameCount restarts per-screen timing. For example, drawUnlockNotice holds back its
    // hint until frameCount passes 1.
    frameCount = 0;
    switch (state) {
      case 0: {
        canvas.screen = splashScreen;
      	break;
      }
      case 1: {
        // the title opens on its menu
        showingHelp = false;
        canvas.screen = titleScreen;
        break;
      }
      case 2: {
        canvas.screen = playScreen;
        break;
      }
      case 3: {
        canvas.screen = loadingScreen;
        break;
      }
      case 4: {
        optionsScreen.resetCursor();
        canvas.screen = optionsScreen;
        break;
      }
      case 5: { 
        canvas.screen = demoScreen;
        break;
      }
    } // switch
  } // method

  
  /**
   * Loads up the images into Sprite and Image objects for the current layout.
   */
  public final void loadImages() {
    // This repeats the constructor override, so the images loaded here match the layout 0 sizes
    // that initLayout set under forceTouchLayout.
    if (forceTouchLayout) {
      layout = 0;
    } // if
    
    // layout 1 uses the layout 2 set (the canvas sets layout 1 again when it first paints)
    if (layout == 1) {
      layout = 2;
    } // if
    
    // Layout 4 takes only its arrows and text bar from the 176x220 set. All its other images and
    // fonts come from the 240x240 set.
    try {
      // Only layout 0 loads whiteFont, specialSprite, shapesSprite, fontBoxImage and buttonSprite.
      // The layout 0 paths of drawHelp and the text box icons use them.
      if (layout == 0) {
        // arrows          
        arrowSprite = new Sprite(Image.createImage(dir320x480 + "arrow.png"), arrowFrameWidth, arrowFrameHeight);
           
        // the background text bar
        textBarSprite = new Sprite(Image.createImage(dir320x480 + "textbar.png"));
        
        // the background that shows up for the secondary screens
        background = Image.createImage(dir320x480 + "bg.png");
        
        // command buttons
        cmdSprite = new Sprite(Image.createImage(dir320x480 + "cmd.png"), commandFrameWidth, commandFrameHeight);
        
        // the screen title tabs
        optionsSprite = new Sprite(Image.createImage(dir320x480 + "options.png"), optionsFrameWidth, optionsFrameHeight);
    
        // control keys help image 
        controlsImage = Image.createImage(dir240x240 + "controls.png"); // use 240x240 one
           
        // main font
        mainFont = new BitmapFont(dir320x480 + "font.png", fontCellWidth, fontCellHeight);
          
        // additional pen colour
        altFont = new BitmapFont(dir320x480 + "font2.png", fontCellWidth, fontCellHeight);  
        
        // white virtual keyboard font
        whiteFont = new BitmapFont(dir320x480 + "vkfontwhite.png", vkCellWidth, vkCellHeight);
        
        // smaller font
        smallFont = new BitmapFont(dir320x480 + "smallfont.png", smallCellWidth, smallCellHeight);
        
        // smaller font with alternate pen colour
        smallFontAlt = new BitmapFont(dir320x480 + "smallfont2.png", smallCellWidth, smallCellHeight);
        
        // the special cards (see cardWidth/Height)
        specialSprite = new Sprite(Image.createImage(dir320x480 + "specialcards.png"), cardWidth, cardHeight);
        
        // a set of cards showing shapes designs (see cardWidth/Height)
        shapesSprite = new Sprite(Image.createImage(dir320x480 + "shapesdeck.png"), cardWidth, cardHeight);  
        
        // the image for the virtual font selection box
        fontBoxImage = Image.createImage(dir320x480 + "fontbox.png");
        
        // the big buttons for the title screen
        buttonSprite = new Sprite(Image.createImage(dir320x480 + "buttons.png"), buttonFrameWidth, buttonFrameHeight);
        
      } else if (layout == 2) {
        
        // arrows          
        arrowSprite = new Sprite(Image.createImage(dir240x240 + "arrows.png"), arrowFrameWidth, arrowFrameHeight);
        
        // the background text bar
        textBarSprite = new Sprite(Image.createImage(dir240x240 + "textbar.png"));
        
        // the background that shows up for the secondary screens
        background = Image.createImage(dir240x240 + "bg.png");
        
        // command buttons
        cmdSprite = new Sprite(Image.createImage(dir240x240 + "cmd.png"), commandFrameWidth, commandFrameHeight);
        
        // the screen title tabs
        optionsSprite = new Sprite(Image.createImage(dir240x240 + "options.png"), optionsFrameWidth, optionsFrameHeight);
    
        // control keys help image 
        controlsImage = Image.createImage(dir240x240 + "controls.png");
           
        // main font
        mainFont = new BitmapFont(dir240x240 + "font.png", fontCellWidth, fontCellHeight);
          
        // additional pen colour
        altFont = new BitmapFont(dir240x240 + "font2.png", fontCellWidth, fontCellHeight);
        
        // smaller font
        smallFont = new BitmapFont(dir240x240 + "smallfont.png", smallCellWidth, smallCellHeight);
        
        // smaller font with alternate pen colour
        smallFontAlt = new BitmapFont(dir240x240 + "smallfont2.png", smallCellWidth, smallCellHeight);
        
      } else if (layout == 3) {
        
        // arrows          
        arrowSprite = new Sprite(Image.createImage(dir240x240 + "arrows.png"), arrowFrameWidth, arrowFrameHeight);
        
        // the background text bar
        textBarSprite = new Sprite(Image.createImage(dir240x240 + "textbar.png"));
        
        // the background that shows up for the secondary screens
        background = Image.createImage(dir240x240 + "bg.png");
        
        // command buttons
        cmdSprite = new Sprite(Image.createImage(dir240x240 + "cmd.png"), commandFrameWidth, commandFrameHeight);
        
        // the screen title tabs
        optionsSprite = new Sprite(Image.createImage(dir240x240 + "options.png"), optionsFrameWidth, optionsFrameHeight);
    
        // control keys help image 
        controlsImage = Image.createImage(dir240x240 + "controls.png");
           
        // main font
        mainFont = new BitmapFont(dir240x240 + "font.png", fontCellWidth, fontCellHeight);
          
        // additional pen colour
        altFont = new BitmapFont(dir240x240 + "font2.png", fontCellWidth, fontCellHeight);
        
        // smaller font
        smallFont = new BitmapFont(dir240x240 + "smallfont.png", smallCellWidth, smallCellHeight);
        
        // smaller font with alternate pen colour
        smallFontAlt = new BitmapFont(dir240x240 + "smallfont2.png", smallCellWidth, smallCellHeight);
        
      } else if (layout == 4) {
        
        // arrows          
        arrowSprite = new Sprite(Image.createImage(dir176x220 + "arrows.png"), arrowFrameWidth, arrowFrameHeight);
        
        // the background text bar
        textBarSprite = new Sprite(Image.createImage(dir176x220 + "textbar.png"));
        
        // the background that shows up for the secondary screens
        background = Image.createImage(dir240x240 + "bg.png");
        
        // command buttons
        cmdSprite = new Sprite(Image.createImage(dir240x240 + "cmd.png"), commandFrameWidth, commandFrameHeight);
        
        // the screen title tabs
        optionsSprite = new Sprite(Image.createImage(dir240x240 + "options.png"), optionsFrameWidth, optionsFrameHeight);
    
        // control keys help image 
        controlsImage = Image.createImage(dir240x240 + "controls.png");
           
        // main font
        mainFont = new BitmapFont(dir240x240 + "font.png", fontCellWidth, fontCellHeight);
          
        // additional pen colour
        altFont = new BitmapFont(dir240x240 + "font2.png", fontCellWidth, fontCellHeight);
        
        // smaller font
        smallFont = new BitmapFont(dir240x240 + "smallfont.png", smallCellWidth, smallCellHeight);
        
        // smaller font with alternate pen colour
        smallFontAlt = new BitmapFont(dir240x240 + "smallfont2.png", smallCellWidth, smallCellHeight);
        
      } // layout sprite loading process   
      
    } catch (Exception e) {
      // A failed load is only logged. Fields assigned before the failing call keep their new
      // objects, and the rest keep their earlier values.
      System.out.println("LoadObjects::could not load sprites");
    } // try 
    
    // text box
    if (textBox == null) {
      // This leaves room for 20 characters of the main font. With a 10 pixel character width that
      // is 200 pixels, which is also used as the minimum width.
      int maxTextWidth = mainFont.charWidth() * 20;

      // The text box is built only on the first call, so it keeps the sizes of the layout in use
      // at that time. Layout 0 limits its height to the background image and the other layouts to
      // the canvas height, 4 pixels less in both cases.
      if (layout == 0) {
        textBox = new MenuBox(maxTextWidth, background.getWidth() - 4);
        textBox.setIcons(buttonSprite, null);
      } else {
        textBox = new MenuBox(maxTextWidth, height - 4);
      } // if
      
      // The box is centred on centerX. With centerX 120 and a 200 pixel width it starts at x 20, 2
      // pixels below top.
      textBox.setMinWidth(maxTextWidth);
      
      // screen center
      textBox.setPosition(centerX - (maxTextWidth / 2), top + 2);
          
      textBox.font = mainFont;
      textBox.highlightFont = altFont;
      textBox.showSelection = false;
    } // if    
    
    // create the loading screen
    loadingScreen = new ProgressScreen(this);
    
    // setup wipe manager
    transition = new WipeTransition(canvas.frameCycle, 0, 0, viewWidth, viewHeight);
    
    // Layouts 0 and 2 build the menu row from the main fonts, and all other layouts from the small
    // fonts. The row starts three font lines below the title tab.
    switch (layout) {
      case 0:
      case 2: 
        menu = new MenuRow(this, top + optionsSprite.height + (mainFont.lineHeight() * 3), 
            mainFont.charWidth(), mainFont, altFont);        
        break;
      default:
        menu = new MenuRow(this, top + optionsSprite.height + (smallFont.lineHeight() * 3), 
            smallFont.charWidth(), smallFont, smallFontAlt);
        break;
    } // switch
    
    // command bar positions
    commandLeftX = left;
    // These positions need cmdSprite and the canvas bounds, so they can only be set after the
    // images load. With left 0, width 240 and a 51 pixel command sprite, the right command sits at
    // x 189.
    commandMidX = (short) (screenMidX - (cmdSprite.width / 2));
    commandRightX = (short) (left + width - cmdSprite.width);
    // commandY uses the layout frame height, not the sprite height. With top 0, height 320 and a
    // frame height of 14 it is 306.
    commandY = (short) (top + height - commandFrameHeight);
  } // method loadImages

  
  /**
   * Draws a command at the left, center or right command position.
   *
   * @param gfx Graphics object for drawing speed.
   * @param frame command frame to display
   * @param position position to draw at: 0 = left, 1 = center, 2 = right
   */
  public final void drawCommandAt(Graphics gfx, byte frame, byte position) {
    // A position other than 0, 1 or 2 draws the sprite wherever it was last placed.
    cmdSprite.setFrame(frame);
    switch (position) {
      case 0: {
        cmdSprite.setPosition(commandLeftX, commandY);
        break;
      }
      case 1: {
        cmdSprite.setPosition(commandMidX, commandY);
        break;
      }
      case 2: {
        cmdSprite.setPosition(commandRightX, commandY);
        break;
      } // positions
    } // switch    
    cmdSprite.draw(gfx);    
  } // method drawCommandAt


  /**
   * Checks if a given command is clicked or not.
   * @param coords The point of the pen click
   * @param position The command position: 0 = left, 1 = center, 2 = right
   * @return true if the command is hit, false if not.
   */
  public final boolean isCommandHit(Point coords, byte position) {
    // While the text box is active no command can be hit, which matches drawScores hiding the back
    // command at that time.
    if (textBox != null) {
      if (textBox.active) {
        return false;
      } // if
    } // if
    
    boolean result = false; // determine if we hit something
    // A position other than 0, 1 or 2 matches nothing. The hit area is the sprite size at the same
    // spots drawCommandAt uses.
    switch (position) {
      case 0: {
        result = Util.inBounds(coords, commandLeftX, commandY, 
            cmdSprite.width, cmdSprite.height);
        break;
      }
      case 1: {
        result = Util.inBounds(coords, commandMidX, commandY, 
            cmdSprite.width, cmdSprite.height);
        break;
      }
      case 2: {
        result = Util.inBounds(coords, commandRightX, commandY, 
            cmdSprite.width, cmdSprite.height);
        break;
      }
    } // switch
    return result;
  } // method isCommandHit

 
  /**
   * Save current settings into persistent memory.
   */
  public final void saveSettings() { 
    if (saveData == null) { 
      return;
    } // if    
    // Demo mode never writes to the record store.
    if (demo) { 
      return; 
    } // if
    
    // clean up old store
    deleteSaveData();
    
    // The store is deleted first, so the single record added below gets record ID 1 in a fresh
    // store, the ID that loadSettings reads. If anything fails after the delete, no saved data
    // remains.
    try {
      // write everything into a buffer first
      ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();   
      DataOutputStream dataWriter = new DataOutputStream(dataBuffer);
      
      // recreate the record store
      recordStore = RecordStore.openRecordStore(recordStoreName, true);
      
      // buffer the scores (name length, name characters, score)
      for (int i = 0; i < 5; i++) {
        // For each score the record holds a signed length byte, two bytes per name character and
        // an 8 byte score. Then come 4 background flags, 5 deck flags, three shorts and the intro
        // flag. The default data gives 45 + 42 + 4 + 5 + 6 + 1 = 103 bytes. The length byte holds
        // names up to 127 characters, and the order must match loadSettings exactly.
        dataWriter.writeByte((byte) saveData.names[i].length());
        for (int n = 0; n < saveData.names[i].length(); n++) {
          dataWriter.writeChar(saveData.names[i].charAt(n));
        } // for
        dataWriter.writeLong(saveData.scores[i]);
      } // for
     
      // buffer the unlocked backgrounds
      for (int i = 0; i < 4; i++) {
        dataWriter.writeBoolean(saveData.backgroundsUnlocked[i]);
      } // for
      
      // buffer the unlocked decks
      for (int i = 0; i < 5; i++) {
        dataWriter.writeBoolean(saveData.decksUnlocked[i]);
      } // for
      
      // buffer options
      dataWriter.writeShort(saveData.deck);
      dataWriter.writeShort(saveData.background);
      dataWriter.writeShort(saveData.difficulty);
      dataWriter.writeBoolean(saveData.hasSeenIntro);
      
      // Flushing before toByteArray puts every buffered value into the array.
      dataWriter.flush();
      
      // write out the buffer as a single record
      byte[] data = dataBuffer.toByteArray();
      recordStore.addRecord(data, 0, data.length);
      recordStore.closeRecordStore();
      
      // cleanup
      dataWriter.close();
      dataBuffer.close();
      
    } catch (Exception e) {
      // settings are simply not saved; an open store could not be deleted by the next save
      try {
        recordStore.closeRecordStore();
      } catch (Exception cs) {
        // nop - not open
      } // try
    } // try
  } // method saveSettings

  
  /**
   * Loads the options state and high scores from the previously saved
   * RMS data.  If there is no data available, the default values stay.
   */
  private void loadSettings() {
    // A fresh object on every call means any field not read from the store keeps its default. A
    // record that fails partway leaves the fields read so far in place and the later ones at their
    // defaults.
    if (saveData == null) {
      saveData = new SaveData(); // always create information
    } else { 
      // drop the old object and create a fresh one
      saveData = null;
      System.gc();
      
      saveData = new SaveData(); // always create information      
    } // settings
    
    // the first call of the demo version only writes the defaults
    if (!loadedOnce) {
      loadedOnce = true;
      
      // In demo mode saveSettings returns at once, so this first call only keeps the fresh
      // defaults and never reads the store. loadedOnce limits the check to the first call on this
      // object.
      if (demo) {
        saveSettings();
        
        return;
      } // if
    } // if
    
    // Opening with createIfNecessary false throws a RecordStoreException when nothing has been
    // saved yet, and the outer catch then keeps the defaults.
    try {
      // open the existing record store
      recordStore = RecordStore.openRecordStore(recordStoreName, false);

      // A missing record 1 throws here, and so does a truncated record while it is read. Both land
      // in the inner catch, which deletes the whole store.
      try {
        // throws if the first record does not exist
        recordStore.getRecordSize(1);
      	
        ByteArrayInputStream dataBuffer = new ByteArrayInputStream(recordStore.getRecord(1));        
        DataInputStream dataReader = new DataInputStream(dataBuffer);
        
        // read scores
        for (int i = 0; i < 5; i++) {
          // read the name length first
          byte nameLength = dataReader.readByte();
          // Each name is rebuilt from its saved characters. A negative length byte reads no
          // characters.
          saveData.names[i] = "";
          for (int n = 0; n < nameLength; n++) {
            saveData.names[i] += dataReader.readChar();
          }
          
          // read the score
          saveData.scores[i] = dataReader.readLong();
        } // for

        // read the unlocked backgrounds and decks
        for (int i = 0; i < 4; i++) {
          saveData.backgroundsUnlocked[i] = dataReader.readBoolean();          
        } // for

        for (int i = 0; i < 5; i++) {
          saveData.decksUnlocked[i] = dataReader.readBoolean();          
        } // for        
        
        // read common options
        saveData.deck = dataReader.readShort();
        saveData.background = dataReader.readShort();
        saveData.difficulty = dataReader.readShort();
        saveData.hasSeenIntro = dataReader.readBoolean();
        
        dataReader.close();
        dataBuffer.close();
      } catch (Exception e) {
        // reset everything (an open store can't be deleted)
        recordStore.closeRecordStore();
        deleteSaveData();
        System.out.println("LoadSettings: CleanDatabase Called");
        return;
      } // try
      
    } catch (RecordStoreException ex) {
      // no saved data, keep the defaults
      return;
    } // try

    // close
    try {
      // Only the successful read path reaches this close.
      recordStore.closeRecordStore();
    } catch (Exception cs) {
      System.out.println("LoadSettings: closeRecordStore failed");
    } // try
  } // method loadSettings
  
  
  /**
   * Draws the scores table.
   *   
   * @param gfx The game screen Graphics object for fast drawing speeds.
   */
  public final void drawScores(Graphics gfx) {
    // draw the background
    gfx.drawImage(background, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
    
    optionsSprite.setFrame(5);
    
    if (layout == 0) {      
      // draw the title tab
      optionsSprite.setPosition(centerX - (optionsSprite.width / 2), top + 15);
      optionsSprite.draw(gfx);
      
      // draw a single column
      int scoresX = centerX - (background.getWidth() / 2) + 10;
      // Scores start five characters' width left of the right margin, so they line up for up to
      // five digits. Longer scores run further right.
      int scoresX2 = centerX + (background.getWidth() / 2) - 10 - altFont.stringWidth("12345");
      int scoresY = top + optionsSprite.height + (2 * altFont.lineHeight());
      // Rows use odd line offsets 1, 3, 5, 7 and 9. With a 22 pixel line height the names sit 22,
      // 66, 110, 154 and 198 pixels below scoresY.
      int scoresRows = 1; // every other row is left empty
      
      for (int i = 0; i < 5; i++) {
        altFont.drawString(gfx, saveData.names[i], scoresX, 
            scoresY + (altFont.lineHeight() * scoresRows));
        
        scoreText = "" + saveData.scores[i];
        altFont.drawString(gfx, scoreText, scoresX2, 
            scoresY + (altFont.lineHeight() * scoresRows));
        
        scoresRows += 2;
      } // for
      
      // The text bar and back command are hidden while the text box is active, which is also when
      // isCommandHit reports no hit.
      if (textBox.active) {
        // nop
      } else {
        // draw the text bar
        textBarSprite.setPosition(left, top + height - textBarSprite.height); // place below background
        textBarSprite.draw(gfx);
        
        // draw the back command
        drawCommandAt(gfx, (byte) 3, (byte) 2);
      } // if
    } else {
      optionsSprite.setPosition(screenMidX - (optionsSprite.width / 2), top + (height / 50));
      optionsSprite.draw(gfx);
      
      // names on the left, scores on the right
      int scoresX = left + (viewWidth / 30);
      // The score column mirrors the name margin from the right edge and leaves room for six
      // characters.
      int scoresX2 = viewWidth - scoresX - altFont.stringWidth("123456");
      
      int scoresY = top + optionsSprite.height + 2;
            
      for (int i = 0; i < 5; i++) {
        // Each row adds one line height plus 8 pixels. With a 14 pixel line the row for i = 2 sits
        // 52 pixels below scoresY.
        int scoresIndex = scoresY + (altFont.lineHeight() * i) + (8 * (i + 1));
        
        altFont.drawString(gfx, saveData.names[i], scoresX, scoresIndex);
        scoreText = "" + saveData.scores[i];
        altFont.drawString(gfx, scoreText, scoresX2, scoresIndex);
      } // for
    } // if
  } // method drawScores
  
  
  /**
   * Draws the help page for all layouts.
   *
   * @param gfx The game screen Graphics object.
   */
  public final void drawHelp(Graphics gfx) {
    // draw the background
    gfx.drawImage(background, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
    
    if (layout == 0) {
      // draw the title tab (help)
      optionsSprite.setFrame(11);
      optionsSprite.setPosition(centerX - (optionsSprite.width / 2), top + 15);
      optionsSprite.draw(gfx);      
      
      int drawX = left + 4;
      int drawY = optionsSprite.y + optionsSprite.height + 3;
      
      BitmapFont descriptionFont = smallFont;
      
      // two sample shape cards
      shapesSprite.setFrame(1);
      // The left card ends 10 pixels left of centerX, and the right card starts 10 pixels right of
      // it. With cardWidth 45 they start at centerX - 55 and centerX + 10.
      shapesSprite.setPosition(centerX - cardWidth - 10, drawY);
      shapesSprite.draw(gfx);
      
      shapesSprite.setPosition(centerX + 10, drawY);
      shapesSprite.draw(gfx);
      
      drawY += (shapesSprite.height + 4);
      
      descriptionFont.drawString(gfx, "Match cards to earn points. Save", drawX, drawY);
      // Each text line advances by the font line height plus 2 pixels, and each block ends with a
      // 20 pixel gap.
      drawY += descriptionFont.lineHeight() + 2;
      descriptionFont.drawString(gfx, "matches until you have 2 or more in a", drawX, drawY);
      drawY += descriptionFont.lineHeight() + 2;
      descriptionFont.drawString(gfx, "row to earn extra points in single play", drawX, drawY);
      drawY += descriptionFont.lineHeight() + 2;
      descriptionFont.drawString(gfx, "mode. More matches in a row earns a",  drawX, drawY);
      drawY += descriptionFont.lineHeight() + 2;
      descriptionFont.drawString(gfx, "higher bonus.", drawX, drawY);
      
      drawY += descriptionFont.lineHeight() + 20;

      specialSprite.setFrame(0);
      specialSprite.setPosition(centerX - cardWidth - 10, drawY);
      specialSprite.draw(gfx);

      specialSprite.setPosition(centerX + 10, drawY);
      specialSprite.draw(gfx);
      
      // The special cards use the same cardWidth and cardHeight frames as the shape cards, so
      // advancing by the shape card height fits them too.
      drawY += (shapesSprite.height + 4);
      
      descriptionFont.drawString(gfx, "JOKERS ARE WORTH NOTHING UNLESS USED", drawX, drawY);
      drawY += descriptionFont.lineHeight() + 2;
      descriptionFont.drawString(gfx, "IN A ROW.", drawX, drawY);
      
      drawY += descriptionFont.lineHeight() + 20;
      
      specialSprite.setFrame(1);
      specialSprite.setPosition(centerX - cardWidth - 10, drawY);
      specialSprite.draw(gfx);

      specialSprite.setPosition(centerX + 10, drawY);
      specialSprite.draw(gfx);
      
      drawY += (shapesSprite.height + 4);

      descriptionFont.drawString(gfx, "STARS GIVE YOU A BRIEF PEEK AT ALL", drawX, drawY);
      drawY += descriptionFont.lineHeight() + 2;
      descriptionFont.drawString(gfx, "CARDS.", drawX, drawY);

      // draw the text bar
      textBarSprite.setPosition(left, top + height - textBarSprite.height); // place below background
      textBarSprite.draw(gfx);
      
      // draw the back command
      drawCommandAt(gfx, (byte) 3, (byte) 2);
    } else {
      
      int drawY = top + 2;
      
      altFont.drawCentered(gfx, Messages.howToPlay, drawY, screenMidX);
      drawY += altFont.lineHeight();
      
      // draw the control keys image
      gfx.drawImage(controlsImage, 
          centerX - (controlsImage.getWidth() / 2), drawY,
          Graphics.TOP | Graphics.LEFT);
      
      // While a transition runs, only the heading and the controls image are drawn.
      if (transition.active) {
        // skip the text while a transition is running
        return;
      } // if

      // draw the help lines below the image
      for (int i = 0; i < Messages.helpLines.length; i ++) {
        
        // Each help line moves down one small line height plus 3 pixels below the controls image.
        // Empty entries are not drawn but still take their slot.
        int helpY = drawY + controlsImage.getHeight() + (smallFontAlt.lineHeight() * i) + (3 * (i + 1));
        
        if (Messages.helpLines[i].length() > 0) {
          smallFontAlt.drawCentered(gfx, Messages.helpLines[i], helpY, centerX);
        } // if
      } // for
    } // if
  } // method drawHelp   
  
  
  /**
   * Draws the new deck notice with the text bar and, after the first
   * frames, the continue hint.
   *
   * @param gfx The screen graphics object for painting images.
   */
  public final void drawUnlockNotice(Graphics gfx) {
    // draw the background
    gfx.drawImage(background, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
    
    // draw the text bar
    textBarSprite.setPosition(left, top + height - textBarSprite.height); // place below background
    textBarSprite.draw(gfx);
    
    // The two notice lines sit one line height above and below midY.
    smallFontAlt.drawCentered(gfx, Messages.newDeckUnlocked, midY - smallFontAlt.lineHeight(), screenMidX);    
    smallFontAlt.drawCentered(gfx, Messages.checkOptionsScreen, midY + smallFontAlt.lineHeight(), screenMidX);
    
    // show the continue hint after the first frames
    if (frameCount > 1) {
      // This block runs only once frameCount is above 1, so the hint stays hidden for frames 0 and
      // 1 after setState. commandY is recomputed with the same formula as loadImages.
      commandY = (short) (top + height - commandFrameHeight);

      int msgX = screenMidX - (smallFont.stringWidth(continueHint) / 2);
      int msgY = top + height - smallFont.lineHeight() - 3;
      
      // black box behind the hint
      gfx.setColor(0x000000);
      // The black box begins 2 pixels above and to the left of the text.
      gfx.fillRect(msgX - 2, msgY - 2, 
          smallFont.stringWidth(continueHint) + 2, smallFont.lineHeight() + 2);
      smallFont.drawString(gfx, 
          continueHint, msgX, msgY);   
    } // if         
  } // method drawUnlockNotice    

  
  /** 
   * Start the main canvas thread.
   */
  public final void startApp() {
    // start canvas
    Display.getDisplay(this).setCurrent(canvas);
      
    // startApp runs again on every resume after pauseApp, and each call starts another thread
    // running canvas.
    new Thread(canvas).start();
  } // method startApp

  
  /** 
   * Application is paused.
   */
  public final void pauseApp() {
    // Held keys are cleared so none stays pressed after a resume. Settings are saved here because
    // destroyApp does not save them.
    canvas.clearKeys();
    saveSettings();
    System.gc();
  } // method pauseApp
  

  /** 
   * Application cleanup.
   *
   * @param unconditional not used.
   */
  public final void destroyApp(boolean unconditional) {
    // Nothing is saved here. Only exitGame saves before calling this method.
    System.gc();
  } // method destroyApp
   
    
  /**
   * Deletes the saved data record store.
   */
  private void deleteSaveData() {
    try {
      // Every failure is ignored, including a store that does not exist yet.
      RecordStore.deleteRecordStore(recordStoreName);
    } catch (Exception e) {
      // nop - didn't exist yet
    } // try
  } // method deleteSaveData
  
} // class Game
