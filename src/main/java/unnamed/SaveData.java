package unnamed;

/**
 * Contains the save game and high score data with defaults.
 */
public final class SaveData {
  
  /** Defines the high score names. */
  public String[] names = new String[5]; 
  
  /** Defines the high scores, ordered from highest to lowest. */
  public long[] scores = new long[5];
  
  /** Defines the stage progress flags. */
  public boolean[] stagesDone = new boolean[5 - 1];

  /** Defines the various stages unlocked. */
  public boolean[] stagesUnlocked = new boolean[5];
  
  /** The saved player count option. */
  public short playerCount;
  
  /** The saved row count option. */
  public short rowCount;
  
  /** The saved difficulty option. */
  public short difficulty;

  /** Defines if the user has seen the intro yet. */
  public boolean hasSeenIntro = false;
  
  /**
   * Allocates memory for the high scores and stages data.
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
    
    // setup the progress flags
    for (i = 0; i < 4; i++) {
      // stagesDone holds 4 entries and stagesUnlocked holds 5. The save and load loops in Game use
      // these counts, so changing them would misalign older records.
      stagesDone[i] = false;
    } // for 

    // setup the stages locked
    for (i = 0; i < 5; i++) {
      stagesUnlocked[i] = false;
    } // for

    // Fresh data starts with the first stage done and the first two stages unlocked. Demo mode
    // locks the first stage again.
    stagesDone[0] = true;
    stagesUnlocked[0] = true;
    stagesUnlocked[1] = true;
    
    // common options
    playerCount = 5;
    rowCount = 4;
    difficulty = 1;
  } // constructor
  
} // class SaveData
