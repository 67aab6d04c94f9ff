/*
 * Lays out a grid of playing cards for one of several screen layouts, draws each card from
 * per-resolution sprite strips according to its state, and moves a highlighted cursor over the
 * grid from key presses or a touched point. The constructor takes grid size and resolution folder
 * from game.layout, loads the sprites, computes each column's x and row's y, then calls reset.
 * Each paint draws every cell in row-major order, steps the turn animations and recomputes dirty.
 * select turns over a face-down card and sets dirty, which blocks the next pick until a paint
 * finds no card still turning. The card data comes from deck, which is assigned from outside this
 * class.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardLayout
{
  /**
   * Sprite strips keyed by the folder for game.layout; they stay null for a layout with no case in
   * loadImages.
   */
  public Sprite cardBacks, spadesDeck, hearts, specialCards, turnImage, handsImage, bonusDeck, puppyDeck, aquariumDeck, shapesDeck;
  /**
   * Never assigned here, so it must be set before paint, select, drawCard or any card-state method
   * runs; card i sits in cell i, counted row by row.
   */
  public CardGrid deck;
  /**
   * dirty is true while a card is turning or has just been picked, and select refuses input while
   * it is set; active gates drawing the cursor and hand.
   */
  public boolean active, dirty;
  public short selectedCount;
  /**
   * Cell indices of up to two picked cards; selectedCount says how many slots are in use.
   */
  public short[] selected;
  /**
   * Paint counter running 0 to 9, used to blink the cursor box.
   */
  public int frame;
  /**
   * Linear cell index, row * columns + col; cursorCol and cursorRow are always recomputed from it.
   */
  public int cursor;
  /**
   * cardWidth and cardHeight here are the cell pitch, card size plus margin, not the bare card
   * size.
   */
  public short cursorCol, cursorRow, cardWidth, cardHeight;
  public char rows, columns;
  /**
   * Left x of each column and top y of each row, in screen pixels.
   */
  public short[] colX, rowY;
  public int cellCount, marginX, marginY;
  public short turnOffsetY;
  
  public Game game;
  
  public CardLayout(Game g)
  {
    game = g;
    spadesDeck = hearts = specialCards = cardBacks = aquariumDeck = puppyDeck = bonusDeck = shapesDeck = turnImage = handsImage = null;
    // Turn frames are turnFrameHeight tall rather than cardHeight, so they are lifted by half the
    // difference to stay centred on the card; 60 and 40 give 10.
    turnOffsetY = (short)((game.turnFrameHeight - game.cardHeight) / 2);
    // Both margins scale with view height; a 480-pixel view gives marginX 8 and marginY 4.
    marginX = game.viewHeight / 60;
    marginY = g.viewHeight / 100;
    this.cursor = this.cursorCol = this.cursorRow = 0;
    // Adding the margin makes adjacent cells touch with no overlap, so a point falls in at most
    // one cell.
    this.cardWidth = (short)(game.cardWidth + this.marginX);
    this.cardHeight = (short)(game.cardHeight + this.marginY);
        
    // Layouts 0, 2 and 4 give a 6 by 5 grid of 30 cells, layout 3 an 8 by 4 grid of 32.
    switch(game.layout)
    {
      case 0:
      case 2: this.columns = 6; this.rows = 5; break;
      case 3: this.columns = 8; this.rows = 4; break;
      case 4: this.columns = 6; this.rows = 5; break;
    }
    loadImages();
    this.colX = new short[this.columns];
    this.rowY = new short[this.rows];
    cellCount = columns * rows;
    active = true;
    selected = new short[2];
        
    // Centres the grid horizontally; with 48-pixel cells and 6 columns the grid is 288 wide, so a
    // centre of 160 puts colX[0] at 16, plus marginX / 2 for layout 0.
    if (game.layout == 0) colX[0] = (short)((game.centerX) - (cardWidth * columns) / 2 + marginX / 2);
    else colX[0] = (short)((game.screenMidX) - (cardWidth * columns) / 2);
    for (int i = 0; i < columns - 1; i++) colX[i + 1] = (short)(colX[i] + cardWidth);
    if (game.layout == 0) 
    {
      int offs = game.viewHeight / 40;
      // Places the bottom row so the grid is vertically centred, then shifts it down by viewHeight
      // / 40; 5 rows of 44 give 220, so the last row's top is 110 - 44 = 66 below the centre, plus
      // 12 for a 480 view.
      rowY[rows - 1] = (short)((game.midY) + offs + (rows * cardHeight) / 2 - cardHeight);
    }
    else 
    {
      int offs = game.viewHeight / 40;
      rowY[rows - 1] = (short)(game.centerY + offs + (rows * cardHeight) / 2 - cardHeight);
    }
    // Rows are stacked upward from the bottom one, each one cell pitch higher.
    for (int i = rows - 1; i > 0; i--)
    {
      rowY[i - 1] = (short)(rowY[i] - cardHeight);
    }
    // deck is still null at this point, so reset only sets the cursor and selection state here.
    reset();
  }

  public final void loadImages()
  {
    // Sprites are loaded once; releaseImages clears spadesDeck, which lets a later call load them
    // again.
    if (spadesDeck != null) return;
    // Any failure is caught below and only logged, so sprites assigned before the failing image
    // stay loaded and the rest stay null.
    try
    {
      switch(game.layout)
      {
        case 0:
          // Card strips use card-sized frames; the turn strip uses cardWidth by turnFrameHeight
          // frames and the hands strip handFrameWidth by handFrameHeight.
          aquariumDeck = new Sprite(Image.createImage(Game.dir320x480 + "aquariumdeck.png"), game.cardWidth, game.cardHeight);
          puppyDeck = new Sprite(Image.createImage(Game.dir320x480 + "puppydeck.png"), game.cardWidth, game.cardHeight);
          bonusDeck = new Sprite(Image.createImage(Game.dir320x480 + "bonusdeck.png"), game.cardWidth, game.cardHeight);
          shapesDeck = new Sprite(Image.createImage(Game.dir320x480 + "shapesdeck.png"), game.cardWidth, game.cardHeight);
          spadesDeck = new Sprite(Image.createImage(Game.dir320x480 + "spades.png"), game.cardWidth, game.cardHeight);
          hearts = new Sprite(Image.createImage(Game.dir320x480 + "hearts.png"), game.cardWidth, game.cardHeight);
          specialCards = new Sprite(Image.createImage(Game.dir320x480 + "specialcards.png"), game.cardWidth, game.cardHeight);
          cardBacks  = new Sprite(Image.createImage(Game.dir320x480 + "cardbacks.png"), game.cardWidth, game.cardHeight);
          turnImage = new Sprite(Image.createImage(Game.dir320x480 + "turn.png"), game.cardWidth, game.turnFrameHeight);
          handsImage = new Sprite (Image.createImage(Game.dir320x480 + "hands.png"), game.handFrameWidth, game.handFrameHeight);
        break;
        case 2:
          aquariumDeck = new Sprite(Image.createImage(Game.dir240x240 + "aquariumdeck.png"), game.cardWidth, game.cardHeight);
          puppyDeck = new Sprite(Image.createImage(Game.dir240x240 + "puppydeck.png"), game.cardWidth, game.cardHeight);
          bonusDeck = new Sprite(Image.createImage(Game.dir240x240 + "bonusdeck.png"), game.cardWidth, game.cardHeight);
          shapesDeck = new Sprite(Image.createImage(Game.dir240x240 + "shapesdeck.png"), game.cardWidth, game.cardHeight);
          spadesDeck = new Sprite(Image.createImage(Game.dir240x240 + "spades.png"), game.cardWidth, game.cardHeight);
          hearts = new Sprite(Image.createImage(Game.dir240x240 + "hearts.png"), game.cardWidth, game.cardHeight);
          specialCards = new Sprite(Image.createImage(Game.dir240x240 + "specialcards.png"), game.cardWidth, game.cardHeight);
          cardBacks  = new Sprite(Image.createImage(Game.dir240x240 + "cardbacks.png"), game.cardWidth, game.cardHeight);
          turnImage = new Sprite(Image.createImage(Game.dir240x240 + "turn.png"), game.cardWidth, game.turnFrameHeight);
          handsImage = new Sprite (Image.createImage(Game.dir240x240 + "hands.png"), game.handFrameWidth, game.handFrameHeight);
        break;
        case 3:
          aquariumDeck = new Sprite(Image.createImage(Game.dir240x160 + "aquariumdeck.png"), game.cardWidth, game.cardHeight);
          puppyDeck = new Sprite(Image.createImage(Game.dir240x160 + "puppydeck.png"), game.cardWidth, game.cardHeight);
          bonusDeck = new Sprite(Image.createImage(Game.dir240x160 + "bonusdeck.png"), game.cardWidth, game.cardHeight);
          shapesDeck = new Sprite(Image.createImage(Game.dir240x160 + "shapesdeck.png"), game.cardWidth, game.cardHeight);
          spadesDeck = new Sprite(Image.createImage(Game.dir240x160 + "spades.png"), game.cardWidth, game.cardHeight);
          hearts = new Sprite(Image.createImage(Game.dir240x160 + "hearts.png"), game.cardWidth, game.cardHeight);
          specialCards = new Sprite(Image.createImage(Game.dir240x160 + "specialcards.png"), game.cardWidth, game.cardHeight);
          cardBacks  = new Sprite(Image.createImage(Game.dir240x160 + "cardbacks.png"), game.cardWidth, game.cardHeight);
          turnImage = new Sprite(Image.createImage(Game.dir240x160 + "turn.png"), game.cardWidth, game.turnFrameHeight);
          handsImage = new Sprite (Image.createImage(Game.dir240x160 + "hands.png"), game.handFrameWidth, game.handFrameHeight);
        break;
        case 4:
          aquariumDeck = new Sprite(Image.createImage(Game.dir176x220 + "aquariumdeck.png"), game.cardWidth, game.cardHeight);
          puppyDeck = new Sprite(Image.createImage(Game.dir176x220 + "puppydeck.png"), game.cardWidth, game.cardHeight);
          bonusDeck = new Sprite(Image.createImage(Game.dir176x220 + "bonusdeck.png"), game.cardWidth, game.cardHeight);
          shapesDeck = new Sprite(Image.createImage(Game.dir176x220 + "shapesdeck.png"), game.cardWidth, game.cardHeight);
          spadesDeck = new Sprite(Image.createImage(Game.dir176x220 + "spades.png"), game.cardWidth, game.cardHeight);
          hearts = new Sprite(Image.createImage(Game.dir176x220 + "hearts.png"), game.cardWidth, game.cardHeight);
          specialCards = new Sprite(Image.createImage(Game.dir176x220 + "specialcards.png"), game.cardWidth, game.cardHeight);
          cardBacks  = new Sprite(Image.createImage(Game.dir176x220 + "cardbacks.png"), game.cardWidth, game.cardHeight);
          turnImage = new Sprite(Image.createImage(Game.dir176x220 + "turn.png"), game.cardWidth, game.turnFrameHeight);
          handsImage = new Sprite (Image.createImage(Game.dir176x220 + "hands.png"), game.handFrameWidth, game.handFrameHeight);
        break;
      }
    }
    catch(Exception e) {System.out.println("Could not load layout images");}
  }
  
  public final void releaseImages()
  {
    // Also drops the column and row coordinates, which loadImages does not rebuild.
    handsImage = spadesDeck = hearts = specialCards = turnImage = cardBacks = bonusDeck = puppyDeck = aquariumDeck = shapesDeck = null;
    colX = rowY = null;
  }
  
  public final void reset()
  {
    frame = 0;
    switch(game.layout)
    {
      // Start at the middle cell: 14 in a 6-column grid is row 2, column 2, and 11 in an 8-column
      // grid is row 1, column 3. Layout 0 keeps the cursor it already has.
      case 2: cursor = 14; break; //middle
      case 3: cursor = 11; break;
      case 4: cursor = 14; break;
    }
    selectedCount = 0;
    for (int i = 0; i < 2; i++) selected[i] = 0;
    dirty = false;
    // Card reset is skipped until deck has been assigned.
    if (deck != null) deck.resetCards();
    updateCursorPos();
  }

  public final void drawCard(Graphics g, int cardIndex, int x, int y)
  {
    // Disabled cards leave their cell empty.
    if (deck.cards[cardIndex].enabled == false) return;
          
    switch(deck.cards[cardIndex].state)
    {
      case 0: // face down
        cardBacks.setPosition(x, y);
        // Every face-down card uses the same back, chosen by deck.backFrame.
        cardBacks.setFrame(deck.backFrame);
        cardBacks.draw(g);
      break;
      
      case 1: // face up
        // Selects the strip by the card's deck number; for numbers with no case, such as 2 or 3, a
        // face-up card draws nothing.
        switch(deck.cards[cardIndex].deck)
        {
          case 4:
            specialCards.setPosition(x, y);
            specialCards.setFrame(0);
            specialCards.draw(g);
          break;
        
          case 5:
            specialCards.setPosition(x, y);
            specialCards.setFrame(1);
            specialCards.draw(g);
          break;
          
          case 0: spadesDeck.setPosition(x, y);
            spadesDeck.setFrame(deck.cards[cardIndex].face);
            spadesDeck.draw(g);
          break;
          
          case 1: hearts.setPosition(x, y);
            hearts.setFrame(deck.cards[cardIndex].face);
            hearts.draw(g);
          break;
          
          case 6:
            aquariumDeck.setPosition(x, y);
            aquariumDeck.setFrame(deck.cards[cardIndex].face);
            aquariumDeck.draw(g);
          break;
          
          case 7:
            puppyDeck.setPosition(x, y);
            puppyDeck.setFrame(deck.cards[cardIndex].face);
            puppyDeck.draw(g);
          break;
          
          case 8:
            bonusDeck.setPosition(x, y);
            bonusDeck.setFrame(deck.cards[cardIndex].face);
            bonusDeck.draw(g);
          break;
          
          case 9:
            shapesDeck.setPosition(x, y);
            shapesDeck.setFrame(deck.cards[cardIndex].face);
            shapesDeck.draw(g);
          break;
        }
      break;
      
      case 2: // turning face up
        turnImage.setPosition(x, y - turnOffsetY);
        // The turn strip holds 8 frames per card-back style, so backFrame 1 and turnFrame 3 show
        // frame 11.
        turnImage.setFrame(deck.backFrame * 8 + deck.cards[cardIndex].turnFrame);
        turnImage.draw(g);
        // Drawing advances the animation, one step per paint; after frame 7 the card becomes face
        // up.
        deck.cards[cardIndex].turnFrame++ ;
        if (deck.cards[cardIndex].turnFrame >= 8)
        {
          deck.setCardState(cardIndex, (byte) 1) ;
        }
      break;
      case 3: // turning face down
        turnImage.setPosition(x, y - turnOffsetY);
        turnImage.setFrame(deck.backFrame * 8 + deck.cards[cardIndex].turnFrame);
        turnImage.draw(g);
        // Turning down runs the same frames in reverse and ends face down once turnFrame drops
        // below 0.
        deck.cards[cardIndex].turnFrame-- ;
        if (deck.cards[cardIndex].turnFrame < 0) deck.setCardState(cardIndex, (byte) 0) ;
      break;
    }
  }

  public final Point cellPosition(int cellIndex)
  {
    Point p = new Point();
    // Index to cell by row-major order; in 6 columns, cell 14 is column 2, row 2.
    short column = (short)(cellIndex % columns);
    short row = (short)(cellIndex/ columns);
    p.posX = colX[column];
    p.posY = rowY[row];
    return p;
  }
  
  public final short rowOf(int cellIndex) { return (short)(cellIndex / columns);}
  public final short columnOf(int cellIndex) {return (short)(cellIndex % columns);}

  public final void handleKey(int key)
  {
    // Keys are ignored until the pause menu exists and while it is showing.
    if (game.playScreen == null || game.playScreen.pauseMenu == null || game.playScreen.pauseMenu.active == true) return;

    // key is compared with Canvas game-action codes; any other value is ignored.
    switch(key)
    {
      case Canvas.UP: moveUp(); break;
      case Canvas.DOWN: moveDown(); break;
      case Canvas.RIGHT: moveRight(); break;
      case Canvas.LEFT: moveLeft(); break;
      case Canvas.FIRE: select(); break;
    }
  }
  
  private void advanceFrame()
  {
    frame++;
    // With frame cycling 0 to 9, the cursor box is hidden on 2 paints in every 10, giving a blink.
    if (frame > 9) frame = 0;
  }

  private void updateCursorPos()
  {
    cursorCol = (short)(cursor % columns);
    cursorRow = (short)(cursor / columns);
  }
  
  public final void moveUp()
  {
    // Wraps from the top row to the bottom row in the same column; in a 30-cell, 6-column grid,
    // cursor 2 goes to -4, then 26.
    cursor -= columns;
    if (cursor < 0) cursor += cellCount;
    if (cursor > (cellCount) - 1) cursor -= columns;
    
    updateCursorPos();
  }

  public final void moveDown()
  {
    // Wraps from the bottom row to the top in the same column; cursor 27 becomes 33, then 3.
    cursor += columns ;
    if (cursor >= cellCount) cursor -= cellCount ;
    if (cursor < 0) cursor += columns;
    
    updateCursorPos();
  }
  
  public final void moveLeft()
  {
    // From the first column, jumps to the last column of the same row; cursor 12 becomes 17.
    if ((cursor % columns) == 0) cursor += columns - 1;
    else cursor-- ;
      
    if (cursor < 0) cursor = cellCount - 1 ;
    if (cursor >= cellCount - 1) cursor = cellCount - 1 ;
    
    updateCursorPos();
  }
  
  public final void moveRight()
  {
    // From the last column, jumps to the first column of the same row; cursor 17 becomes 12.
    if ((cursor % columns) == columns - 1) cursor -= (columns) - 1;
    else cursor++;
          
    if (cursor > cellCount - 1) cursor -= (cursor % columns) ;
    
    updateCursorPos();
  }
  
  public final void select()
  {
    int c = cursor;
    // A second pick must wait until paint clears dirty, and at most two cards can be picked until
    // reset.
    if (dirty || selectedCount >= 2) return;
    if (deck.cards[c].enabled == false) return;
    
    // Only a face-down card can be picked; cards already up or mid-turn are ignored.
    if (deck.cards[c].state == 0)
    {
      deck.setCardState(c, (byte) 1);
      selected[selectedCount] = (short)c;
      selectedCount++;
      
      // Blocks further picks until a paint sees no enabled card turning.
      dirty = true;
    }
  }
          
  public final void toggleCard(int c)
  {
    // Flips between face down and face up without touching the pick list; cards mid-turn are left
    // as they are.
    if (deck.cards[c].state == 0)
    {
      deck.setCardState(c, (byte) 1); 
                      
      dirty = true;
    }
    else if (deck.cards[c].state == 1)
    {
      deck.setCardState(c, (byte) 0);
      dirty = true;
    }
  }
  
  public final void setAll(byte state)
  {
    // Sets every card in the deck, turning or not, and marks the layout dirty whenever the deck
    // has at least one card.
    for (int i = 0; i < deck.size; i++) 
    {
      deck.setCardState(i, state);
      dirty = true;
    }
  }
  
    public final void setAllEnabled(boolean enabled)
    {
      // Shows or hides cards without changing their state; a disabled card is skipped by drawing
      // and picking.
      for (int i = 0; i < deck.size; i++) deck.cards[i].enabled = enabled;
    }

  public final void paint(Graphics g, int handFrame)
  {
    advanceFrame();

    int c = 0;
    // dirty is rebuilt each paint, so it stays set only while some enabled card is still turning.
    dirty = false;
    for (int row = 0; row < rows; row++)
    {
      for (int col = 0; col < columns; col++)
      {
        // Card index c follows the same row-major order as cursor, so deck.cards needs at least
        // rows * columns entries.
        drawCard(g, c, colX[col], rowY[row]);
        
        if (deck.cards[c].enabled && (deck.cards[c].state == 2 || deck.cards[c].state == 3)) dirty = true;
        c++ ;
      }
    }
    // The cursor and hand are hidden once two cards are picked or while the layout is inactive.
    if (selectedCount < 2 && active == true)
    {
      if (frame != 0 && frame != 5)
      {
        g.setColor(0xFFFF00);
        // The box is one cell pitch in size and is shifted back by half a margin so it frames the
        // card with equal spacing.
        g.drawRect(colX[cursorCol] - marginX / 2, rowY[cursorRow] - marginY / 2, cardWidth, cardHeight);
      }
      handsImage.setFrame(handFrame);
      // The hand sits at the cell centre, nudged by a twentieth of its frame size; a 48-pixel cell
      // and 40-pixel hand give 26 pixels right of colX.
      handsImage.setPosition(colX[cursorCol] + cardWidth / 2 + game.handFrameWidth/ 20, rowY[cursorRow] + cardHeight / 2 + game.handFrameHeight / 20);
      handsImage.draw(g);
    }
  }
  
    public final void selectAt(Point p)
    {
      for (int row = 0; row < rows; row++)
      {
        for (int col = 0; col < columns; col++)
        {
          // Each cell's hit area is its full pitch starting at its column x and row y, so only one
          // cell can match.
          if (Util.inBounds(p, colX[col], rowY[row], cardWidth, cardHeight))
          {
            cursor = row * columns + col;
            updateCursorPos();
            select();
            // Setting both counters past their limits ends both loops, so only the first matching
            // cell is picked; a point outside every cell changes nothing.
            row = rows;
            col = columns;
          }
        }
      }
    }

}
