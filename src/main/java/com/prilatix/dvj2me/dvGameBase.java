package com.prilatix.dvj2me;

import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.MenuBox;
import unnamed.Util;

/**
 * The common base class for dv J2ME MIDlet games.
 *
 * <p>This class holds the game canvas, the shared text box and the common
 * screen coordinates.
 */
public abstract class dvGameBase extends MIDlet { 
  /** The game main canvas */
  public GameCanvas canvas = null;
 
  /**
   * Query this flag to determine if the game should terminate.
   */
  public boolean finished = false;
  
  /** A useful text box display */
  public MenuBox textBox = null;
  /** A misc hit tester for rectangles */
  public Util hitTester = null;

  /**
   * Query the main canvas width in pixels.
   */
  public short width;
  /**
   * Query the main canvas height in pixels.
   */
  public short height;
  
  /** Query the main canvas left x position */
  public short left;
  /** Query the main canvas top y position */
  public short top;
  
  /** Query the screen view width in pixels */
  public short viewWidth;
  /** Query the screen view height in pixels */
  public short viewHeight;
  
  /**
   * Query the horizontal middle used for commands and centered text.
   */
  public short screenMidX;
  
  /**
   * Query the screen center y position.
   */
  public short centerY;
  
  /**
   * Query the screen center x position.
   */
  public short centerX;
  
  /** 
   * Query the middle y position of the canvas.
   */
  public short midY;
  
  /** The left softkey command x position */
  public short commandLeftX;
  /** The middle softkey command x position */
  public short commandMidX;
  /** The right softkey command x position */
  public short commandRightX;
  /** The default command y position */
  public short commandY;

  /**
   * Query the state of the MIDlet.
   * @see Game#setState
   */
  public byte state = 0;
  
  /** Query the layout of the MIDlet scaling */
  public byte layout = 0;  
  
  /** Query the current frame count */
  public short frameCount = 0;
  /** Query the scores table's score text */
  public String scoreText = "";

  /** Creates a new game base and its hit tester */
  public dvGameBase() {
    // Asks the VM to collect garbage before the first game object is allocated. On MIDP this is
    // only a request to the VM.
    System.gc();
    hitTester = new Util();
  }
  
  /** 
   * Mark the game as finished.
   */
  public final void markFinished() {
    // The flag is only ever set, never cleared, in this class. Code that polls it has to end its
    // own loop, since exitGame is left to subclasses.
    finished = true;
  }
  
  /** 
   * Exit the game.
   */
  public abstract void exitGame();
}
