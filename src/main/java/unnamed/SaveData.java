package unnamed;

/**
 * Contains the save game and high score data with defaults.
 */
public final class SaveData {
  
  /** Defines the high score names. */
  public String[] names = new String[5]; 
  
  /** Defines the high scores, ordered from highest to lowest. */
  public long[] scores = new long[5];
  
  /** Defines the backgrounds unlocked: table, ocean, puppy and stars. */
  public boolean[] backgroundsUnlocked = new boolean[5 - 1];

  /** Defines the card decks unlocked: numbers, shapes, fish, puppies and bonus. */
  public boolean[] decksUnlocked = new boolean[5];
  
  /** The saved card deck option (5 = random). */
  public short deck;
  
  /** The saved background option (4 = random). */
  public short background;
  
  /** The saved difficulty option. */
  public short difficulty;

  /** Defines if the user has seen the intro yet. */
  public boolean hasSeenIntro = false;
  
  /**
   * Allocates memory for the high scores and unlock flags.
   */
  public SaveData() {
    int i = 0;
    
    // create the name array
    for (i = 0; i < 5; i++) {
      names[i] = new String();
    } // for
    
    // default high score names
    names[0] = "ACE";
    names[1] = "PRO";
    names[2] = "CHAMP";
    names[3] = "HERO";
    names[4] = "ROOKIE";
    
    // default high scores
    scores[0] = 12000;
    // The default scores descend from highest to lowest.
    scores[1] = 11000;
    scores[2] = 10000;
    scores[3] = 9000;
    scores[4] = 8000;
    
    // setup the backgrounds locked
    for (i = 0; i < 4; i++) {
      // backgroundsUnlocked holds 4 entries and decksUnlocked holds 5. The save and load loops in
      // Game use these counts, so changing them would misalign older records.
      backgroundsUnlocked[i] = false;
    } // for 

    // setup the decks locked
    for (i = 0; i < 5; i++) {
      decksUnlocked[i] = false;
    } // for

    // Fresh data starts with the first background and the first two decks unlocked. Demo mode
    // locks the first deck again.
    backgroundsUnlocked[0] = true;
    decksUnlocked[0] = true;
    decksUnlocked[1] = true;
    
    // common options
    deck = 5;
    background = 4;
    difficulty = 1;
  } // constructor
  
} // class SaveData
