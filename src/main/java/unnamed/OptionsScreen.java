/*
 * Runs the options menu, with three rows for difficulty, card deck and background, drawn each
 * frame from the shared Game object. Key presses and taps change those rows. The cursor picks a
 * row, and left, right, fire or a tap cycles that row's value. On the deck and background rows, a
 * strip of preview cards or tiles is drawn below the menu, with locked items marked and the
 * current choice outlined. Pressing # or hitting command 2 starts game.transition. When draw sees
 * the transition finish, it calls applySelection, which saves the settings and moves the game to
 * state 3 behind a loading screen. Label and hint text passes through the shared game.scoreText
 * field.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Difficulty is written straight into saveData on every change. Deck and background choices stay
 * in selectedDeck/selectedBackground until the # transition finishes and applySelection runs.
 */
public final class OptionsScreen extends GameScreen
{
    /**
     * Holds layout, fonts, sprites, save data and the transition; this screen keeps no other
     * drawing state of its own.
     */
    private Game game;
    /**
     * Row under the cursor: 0 difficulty, 1 deck, 2 background. keyPressed keeps it in 0..2 by
     * wrapping, and taps set it directly.
     */
    private byte cursor;
    /**
     * Per-row vertical steps handed to menu.rowY and drawLabelPair: {0,2,4} normally, {0,1,2} on
     * layout 3.
     */
    private short [] rowOffsets;
    /**
     * selectedDeck runs 0..5, where 5 means random. selectedBackground runs 0..4, where 4 means
     * random. Lower values index the unlock arrays directly.
     */
    private short selectedDeck, selectedBackground;
    private Sprite heartsDeck, shapesDeck, aquariumDeck, puppyDeck, bonusDeck, bgDeck;
    /**
     * Text shown in the bottom bar; it starts as game.changeHint and draw refreshes it.
     */
    private String hint;
    private Image questionIcon;
    /**
     * Reference y below the title for the menu rows and the preview strip.
     */
    private int baseY;
    /**
     * Number of smallFontAlt line heights between baseY and the preview strip on layouts other
     * than 0.
     */
    private byte spacing;
    /**
     * inset pads the selection outline and sets the hint's left margin. rowStep is the font-height
     * step between menu rows, which pointerPressed mirrors in its tap test.
     */
    private short inset, rowStep;
    
    public OptionsScreen(Game g)
    {
        game = g;
        cursor = 0;
        hint = game.changeHint;
        rowOffsets = new short[3];
        rowStep = 2;
        spacing = 16;
        
		
        // Layout 0 leaves three small-font lines under the title, and the others leave one. For
        // example, with top 0, a 40-pixel title and a 10-pixel font, baseY is 70 on layout 0 and
        // 50 on layout 4. inset is viewWidth/50, so 4 for a 240-wide view.
        switch (game.layout)
        {
            case 0:
                baseY = game.top+game.optionsSprite.height+game.smallFont.getHeight()*3;
                inset = (short)(game.viewWidth/50);
                break;
            case 3:
                baseY = game.top+game.optionsSprite.height+game.smallFont.getHeight();
                inset = (short)(game.viewWidth/50);
                rowStep = 1;
                spacing = 10;
                break;
            case 4:
            default:
                baseY = game.top+game.optionsSprite.height+game.smallFont.getHeight()*1;
                inset = (short)(game.viewWidth/50);
                break;
        }
        
        // rowOffsets[i] = rowStep*i: with rowStep 2 the rows sit 0, 2 and 4 steps down.
        for (int i = 0; i < 3; i++)
        {
            rowOffsets[i] = (short)(rowStep*i);
        }
        
        // Working copies of the saved choices; saveData.deck and saveData.background change only
        // in applySelection.
        selectedDeck = game.saveData.deck;
        selectedBackground = game.saveData.background;
        loadImages();
    }
    
    /**
     * Loads the five deck sprites, the background tile sheet and the lock icon from the folder for
     * the current layout. An exception stops loading at the failing image, so it and every field
     * after it stay null; the message is printed and construction continues.
     */
    private void loadImages()
    {
        try
        {
            // Layout 3 takes backgrounds from the 240x240 folder but cards from the 240x160 folder. On
            // any other layout no sprite is loaded.
            switch (game.layout)
            {
                case 0:
                    bgDeck = new Sprite(Image.createImage(Game.dir320x480+"bgs.png"), game.backgroundTileWidth, game.backgroundTileHeight);
                    aquariumDeck = new Sprite(Image.createImage(Game.dir320x480+"aquariumdeck.png"), game.cardWidth, game.cardHeight);
                    puppyDeck = new Sprite(Image.createImage(Game.dir320x480+"puppydeck.png"), game.cardWidth, game.cardHeight);
                    bonusDeck = new Sprite(Image.createImage(Game.dir320x480+"bonusdeck.png"), game.cardWidth, game.cardHeight);
                    shapesDeck = new Sprite(Image.createImage(Game.dir320x480+"shapesdeck.png"), game.cardWidth, game.cardHeight);
                    heartsDeck = new Sprite(Image.createImage(Game.dir320x480+"hearts.png"), game.cardWidth, game.cardHeight);
                    
                    questionIcon = Image.createImage(Game.dir320x480+"question.png");
                    break;
                case 2:
                     bgDeck = new Sprite(Image.createImage(Game.dir240x240+"bgs.png"), game.backgroundTileWidth, game.backgroundTileHeight);
                    aquariumDeck = new Sprite(Image.createImage(Game.dir240x240+"aquariumdeck.png"), game.cardWidth, game.cardHeight);
                    puppyDeck = new Sprite(Image.createImage(Game.dir240x240+"puppydeck.png"), game.cardWidth, game.cardHeight);
                    bonusDeck = new Sprite(Image.createImage(Game.dir240x240+"bonusdeck.png"), game.cardWidth, game.cardHeight);
                    shapesDeck = new Sprite(Image.createImage(Game.dir240x240+"shapesdeck.png"), game.cardWidth, game.cardHeight);
                    heartsDeck = new Sprite(Image.createImage(Game.dir240x240+"hearts.png"), game.cardWidth, game.cardHeight);
                    
                    questionIcon = Image.createImage(Game.dir240x240+"question.png");
                    break;
                case 3:
                    bgDeck = new Sprite(Image.createImage(Game.dir240x240+"bgs.png"), game.backgroundTileWidth, game.backgroundTileHeight);
                    aquariumDeck = new Sprite(Image.createImage(Game.dir240x160+"aquariumdeck.png"), game.cardWidth, game.cardHeight);
                    puppyDeck = new Sprite(Image.createImage(Game.dir240x160+"puppydeck.png"), game.cardWidth, game.cardHeight);
                    bonusDeck = new Sprite(Image.createImage(Game.dir240x160+"bonusdeck.png"), game.cardWidth, game.cardHeight);
                    shapesDeck = new Sprite(Image.createImage(Game.dir240x160+"shapesdeck.png"), game.cardWidth, game.cardHeight);
                    heartsDeck = new Sprite(Image.createImage(Game.dir240x160+"hearts.png"), game.cardWidth, game.cardHeight);
                    
                    questionIcon = Image.createImage(Game.dir240x160+"question.png");
                    break;
                case 4:
                    bgDeck = new Sprite(Image.createImage(Game.dir176x220+"bgs.png"), game.backgroundTileWidth, game.backgroundTileHeight);
                    aquariumDeck = new Sprite(Image.createImage(Game.dir176x220+"aquariumdeck.png"), game.cardWidth, game.cardHeight);
                    puppyDeck = new Sprite(Image.createImage(Game.dir176x220+"puppydeck.png"), game.cardWidth, game.cardHeight);
                    bonusDeck = new Sprite(Image.createImage(Game.dir176x220+"bonusdeck.png"), game.cardWidth, game.cardHeight);
                    shapesDeck = new Sprite(Image.createImage(Game.dir176x220+"shapesdeck.png"), game.cardWidth, game.cardHeight);
                    heartsDeck = new Sprite(Image.createImage(Game.dir176x220+"hearts.png"), game.cardWidth, game.cardHeight);
                    
                    questionIcon = Image.createImage(Game.dir176x220+"question.png");
                    break;
            }
        }
        catch (Exception ex) 
	{
            System.out.println("Could not load options screen images");
        }
    }
    
    /**
     * Drops the image and row-offset references. draw and pointerPressed read these fields, so a
     * new OptionsScreen is needed before this screen is shown again.
     */
    public final void reset()
    {
        heartsDeck = null;
        aquariumDeck = null;
        puppyDeck = null;
        bonusDeck = null;
        shapesDeck = null;
        bgDeck = null;
        questionIcon = null;
        rowOffsets = null;
    }
    
    /**
     * Returns the cursor to the difficulty row and leaves all selections as they are.
     */
    public final void resetCursor()
    {
        cursor = 0;
    }
    
    /**
     * Paints one frame: background, title, menu rows, preview strip, hint bar and commands, then
     * advances the transition and commits the choices once it finishes. It also sets game.menu.y,
     * which pointerPressed uses for its tap test, so taps depend on an earlier draw.
     */
    public final void draw(Graphics g)
    {
        // While showingUnlockNotice is set, only the new deck notice is drawn; keyPressed clears
        // the flag on FIRE.
        if (game.showingUnlockNotice)
        {
            game.drawUnlockNotice(g);
            return;
        }
        
        // The black fill covers whatever the centered background image leaves uncovered.
        game.canvas.fillBackground(g, 0,0,0);
        game.textBox.drawBorder = true;
        game.textBox.drawBackground = true;
        game.textBox.centered = true;

        g.drawImage(game.background, game.centerX, game.centerY, Graphics.HCENTER|Graphics.VCENTER);
        
        game.optionsSprite.setFrame(4);
        // Layout 0 drops the menu by a mainFont line and centers the title on centerX at 1/16 of
        // the height. Other layouts use a smallFont line, screenMidX and 1/50 of the height, and
        // turn menu highlighting on.
        if (game.layout == 0)
        {
            game.menu.highlighted =  false;
            game.menu.y = baseY+game.mainFont.getHeight();
            game.optionsSprite.setPosition(game.centerX-game.optionsSprite.width/2, game.top+game.height/16);
            
        }
        else
        {
            game.menu.highlighted = true;
            game.menu.y = baseY+game.smallFont.getHeight();
            game.optionsSprite.setPosition(game.screenMidX-game.optionsSprite.width/2, game.top+game.height/50);
        }
        game.optionsSprite.draw(g);
        
        if (game.layout == 0)
        {
            // The box is centered on the cursor row: rowY plus half the highlight font height
            // minus half the box height. With rowY 100, font height 20 and box height 30, its top
            // is at 95.
            g.drawImage(game.fontBoxImage, game.centerX-game.fontBoxImage.getWidth()/2, game.menu.rowY((short)cursor, rowOffsets)+game.menu.highlightFont.getHeight()/2-game.fontBoxImage.getHeight()/2, Graphics.TOP|Graphics.LEFT);
        }

       //draw options easy normal hard etc.
        switch (game.saveData.difficulty)
        {
            case 0:
                game.scoreText = Messages.easy;
                break;
            case 1:
                game.scoreText = Messages.normal;
                break;
            case 2:
                game.scoreText = Messages.expert;
                break;
        }
        game.menu.drawLabelPair(g, (byte)0, rowOffsets, cursor, Messages.difficulty, game.scoreText);
        
        // Decks 0, 1 and 5 are always named; decks 2..4 show Messages.hidden until their
        // decksUnlocked entry is true.
        switch (selectedDeck)
        {
            case 0:
                game.scoreText = Messages.numbers;
                break;
            case 1:
                game.scoreText = Messages.shapes;
                break;
            case 2:
                if (game.saveData.decksUnlocked[selectedDeck])
                    game.scoreText = Messages.fish;
                else
                    game.scoreText = Messages.hidden;
                break;
            case 3:
                if (game.saveData.decksUnlocked[selectedDeck])
                    game.scoreText = Messages.puppies;
                else
                    game.scoreText = Messages.hidden;
                break;
            case 4:
                if (game.saveData.decksUnlocked[selectedDeck])
                    game.scoreText = Messages.bonus;
                else
                    game.scoreText = Messages.hidden;
                break;
            case 5:
                game.scoreText = Messages.random;
                break;
        }
        game.menu.drawLabelPair(g, (byte)1, rowOffsets, cursor, Messages.cardDeck, game.scoreText);

        // Backgrounds 0 and 4 are always named; backgrounds 1..3 show Messages.hidden while
        // locked.
        switch (selectedBackground)
        {
            case 0:
                game.scoreText = Messages.table;
                break;
            case 1:
                if (game.saveData.backgroundsUnlocked[selectedBackground])
                    game.scoreText = Messages.ocean;
                else
                    game.scoreText = Messages.hidden;
                break;
            case 2:
                if (game.saveData.backgroundsUnlocked[selectedBackground])
                    game.scoreText = Messages.puppy;
                else
                    game.scoreText = Messages.hidden;
                break;
            case 3:
                if (game.saveData.backgroundsUnlocked[selectedBackground])
                    game.scoreText = Messages.stars;
                else
                    game.scoreText = Messages.hidden;
                break;
            case 4:
                game.scoreText = Messages.random;
                break;
        }
        game.menu.drawLabelPair(g, (byte)2, rowOffsets, cursor, Messages.background, game.scoreText);
        
        // The hint is refreshed only while no text box is open and only on frames where
        // frameCount%10 is not 0. On other frames it keeps its last value. Locked decks and
        // backgrounds get a different hint from their unlocked form.
        if (!game.textBox.active) 
        {
            if (game.frameCount%10!=0)
            {
                switch (cursor)
                {
                    case 0:
                        hint = game.changeHint;
                        break;
                    case 1:
                        switch (selectedDeck)
                        {
                            case 0:
                                game.scoreText = Messages.numbers;
                                hint = Messages.normalPlayingCards;
                                break;
                            case 1:
                                game.scoreText = Messages.shapes;
                                hint = Messages.simpleShapes;
                                break;
                            case 2:
                                if (game.saveData.decksUnlocked[selectedDeck])
                                {
                                    game.scoreText = Messages.fish;
                                    hint = Messages.seaLife;
                                }
                                else
                                {
                                    game.scoreText = Messages.hidden;
                                    hint = Messages.fourInARowSinglePlay;
                                }
                                break;
                            case 3:
                                if (game.saveData.decksUnlocked[selectedDeck])
                                {
                                    game.scoreText = Messages.puppies;
                                    hint = Messages.puppyCards;
                                }
                                else
                                {
                                    game.scoreText = Messages.hidden;
                                    hint = Messages.beatBrainBattleExpert;
                                }
                                break;
                            case 4:
                                if (game.saveData.decksUnlocked[selectedDeck])
                                {
                                    game.scoreText = Messages.bonus;
                                    hint = Messages.bonusFlashCards;
                                }
                                else
                                {
                                    game.scoreText = Messages.hidden;
                                    hint = Messages.firstPlaceSinglePlay;
                                }
                                break;
                            case 5:
                                game.scoreText = Messages.random;
                                hint = game.changeHint2;
                                break;
                        }
                        break;
                    case 2:
                        switch (selectedBackground)
                        {
                            case 0:
                                game.scoreText = Messages.table;
                                hint = Messages.cardPlayingTable;
                                break;
                            case 1:
                                if (game.saveData.backgroundsUnlocked[selectedBackground])
                                {
                                    game.scoreText = Messages.ocean;
                                    hint = Messages.tropicalUnderwaterView;
                                }
                                else
                                {
                                    game.scoreText = Messages.hidden;
                                    hint = Messages.fourInARowSinglePlay;
                                }
                                break;
                            case 2:
                                if (game.saveData.backgroundsUnlocked[selectedBackground])
                                {
                                    game.scoreText = Messages.puppy;
                                    hint = Messages.dogLoversEnjoy;
                                }
                                else
                                {
                                    game.scoreText = Messages.hidden;
                                    hint =  Messages.beatBrainBattleExpert;
                                }
                                break;
                            case 3:
                                if (game.saveData.backgroundsUnlocked[selectedBackground])
                                {
                                    game.scoreText = Messages.stars;
                                    hint = Messages.peacefulNightSky;
                                }
                                else
                                {
                                    game.scoreText = Messages.hidden;
                                    hint = Messages.firstPlaceSinglePlay;                                    
                                }
                                break;
                            case 4:
                                game.scoreText = Messages.random;
                                hint = game.changeHint3;
                                break;
                        }
                        break;
                }
            }     
        }

        // The preview strip appears only on the deck and background rows, and pointerPressed
        // repeats the same geometry for its hit tests.
        switch (cursor)
        {
            case 1:
                int startX, startY;
		int width, gap;
                if (game.layout == 0)
                {
                    // Layout 0 puts the strip 20 smallFontAlt lines below baseY with a gap of
                    // width/20. For example, cards 30 wide on a 240-wide screen give a gap of 12,
                    // a strip 5*30+4*12 = 198 wide, and startX = centerX-99.
                    gap = game.width/20;
                    width = 5*game.cardWidth+4*gap;
                    
                    startX = game.centerX-width/2;
                    startY = baseY+game.smallFontAlt.getHeight()*20;
                }
		else
                {
                    gap = game.viewWidth/50;
                    width = 5*game.cardWidth+4*gap;
                    
                    startX = game.screenMidX-width/2;
                    startY = baseY+game.smallFontAlt.getHeight()*spacing;
                }
                
                // One preview card is drawn for each deck 0..4, each at one fixed frame. Random
                // deck 5 has no card, so nothing is outlined while it is selected.
                for (int i = 0; i < 5; i++)
                {
                    switch(i)
                    {
                        case 0:
                            heartsDeck.setPosition(startX, startY);
                            heartsDeck.setFrame(11);
                            heartsDeck.draw(g);
                            break;
                        case 1:
                            shapesDeck.setPosition(startX, startY);
                            shapesDeck.setFrame(3);
                            shapesDeck.draw(g);
                            break;
                        case 2:
                            aquariumDeck.setPosition(startX, startY);
                            aquariumDeck.setFrame(0);
                            aquariumDeck.draw(g);
                            break;
                        case 3:
                            puppyDeck.setPosition(startX, startY);
                            puppyDeck.setFrame(9);
                            puppyDeck.draw(g);
                            break;
                        case 4:
                            bonusDeck.setPosition(startX, startY);
                            bonusDeck.setFrame(4);
                            bonusDeck.draw(g);
                            break;
                    }
                    
                    // The lock icon is drawn from the card's top-left corner whenever
                    // decksUnlocked[i] is false, including for decks 0 and 1.
                    if (!game.saveData.decksUnlocked[i])
                    {
                        g.drawImage(questionIcon, startX, startY, Graphics.TOP|Graphics.LEFT);
                    }
                    // The outline is skipped on frames where frameCount%10 is 0, which makes it
                    // blink. It is padded by inset/2 on each side: with inset 4, a 30x40 card at
                    // (100,150) gets a rectangle at (98,148) that is 34x44.
                    if (selectedDeck==i && game.frameCount%10!=0)
                    {
                        g.setColor(255, 255, 0);
                        g.drawRect(startX-inset/2, startY-inset/2, game.cardWidth+inset, game.cardHeight+inset);
                    }
                    // Moves startX to the next card position, one card width plus the gap.
                    startX += game.cardWidth+gap;
                }
                break;
            case 2:
                // Four background tiles of backgroundTileWidth by backgroundTileHeight. Frames 0 to
                // 3 are the backgrounds, and frame 4 is drawn over locked ones.
                if (game.layout == 0)
                {
                    gap = game.width/50;
                    width = 4*game.backgroundTileWidth+3*gap;
                    
                    startX = game.centerX-width/2;
                    startY = baseY+game.smallFontAlt.getHeight()*20;
                }
		else
                {
                    gap = game.viewWidth/50;
                    width = 4*game.backgroundTileWidth+3*gap;
                    
                    startX = game.screenMidX-width/2;
                    startY = baseY+game.smallFontAlt.getHeight()*spacing;
                }
                for (int i = 0; i < 4; i++)
                {
                    bgDeck.setPosition(startX, startY);
                    bgDeck.setFrame(i);
                    bgDeck.draw(g);
                    
                    // The lock overlay redraws the same sprite at the same spot with frame 4; the
                    // next loop pass sets the frame back to i.
                    if (!game.saveData.backgroundsUnlocked[i])
                    {
                        bgDeck.setPosition(startX, startY);
                        bgDeck.setFrame(4);
                        bgDeck.draw(g);
                    }

                    // As with decks, random background 4 has no tile, so no outline is drawn while
                    // it is selected.
                    if (selectedBackground==i && game.frameCount%10!=0)
                    {
                        g.setColor(255, 255, 0);
                        g.drawRect(startX-inset/2, startY-inset/2, game.backgroundTileWidth+inset, game.backgroundTileHeight+inset);
                    }
                    startX += game.backgroundTileWidth+gap;
                }
                break;
        }

        
        // The text bar sits at the bottom of the play area; the hint is inset from the left and
        // vertically centered in the bar.
        game.textBarSprite.setPosition(game.left, game.top+game.height-game.textBarSprite.height);
        game.textBarSprite.draw(g);
        game.smallFont.drawString(g, hint, game.left+inset, game.textBarSprite.y+game.textBarSprite.height/2-game.smallFont.getHeight()/2);

        if (game.demo)
        {
            if (game.layout == 0)
                game.smallFont.drawCentered(g, Messages.itemsLockedInDemo, game.top+game.viewHeight/50 ,game.centerX);
            else
                game.smallFont.drawCentered(g, Messages.itemsLockedInDemo, game.top+1 ,game.centerX);                
        }
        
        // The command bar and the save prompt are hidden while a text box is open.
        if (!game.textBox.active) 
        {
            game.commandY = (short)(game.top+game.height-game.commandFrameHeight);
            game.drawCommandAt(g, (byte)1, (byte)2);

            if (game.layout != 0)
            {
                game.scoreText = "PRESS # TO SAVE";
                g.setColor(0,0,0);
                int x = game.screenMidX-game.smallFont.stringWidth(game.scoreText)/2;
                // height/20 is truncated before multiplying: heights 220 and 230 both give 11*17 =
                // 187.
                int y = game.top+game.height/20*17;
                // The black box starts 2 pixels up and left of the text and is 2 pixels wider and
                // taller than it.
                g.fillRect(x-2, y-2, game.smallFont.stringWidth(game.scoreText)+2, game.smallFont.getHeight()+2);
                game.smallFont.drawString(g, game.scoreText, x, y);
            }
        }

        game.transition.draw(g);
        
        // The commit is done here rather than in keyPressed, so the chosen deck and background are
        // applied only after the slide has finished drawing.
        if (game.transition.consumeFinished())
        {          
            game.transition.reset();
            applySelection();
        }
    }
    
    /**
     * Input is ignored while the transition runs, so the selection applySelection will read cannot
     * change between # and the commit.
     */
    public final void keyPressed(int keyCode)
    {  
        // While showingUnlockNotice is set, every key except FIRE is swallowed.
        if (game.showingUnlockNotice)
        {
            if (keyCode == Canvas.FIRE)
                game.showingUnlockNotice = false;
            return;
        }
        
        if (game.transition.active) 
            return;
        
        // the # key starts the save transition
        switch(game.canvas.lastChar)
        {
            // After the slide starts, the keyCode switch below still runs in the same call.
            case '#':
                game.transition.startSlide();
                break;
        }               
        switch (keyCode)
        {
            case Canvas.UP:
                // cursor is a byte: 0-1 gives -1, which wraps to 2. Going down from 2 gives 3,
                // which wraps to 0.
                cursor--;
                if(cursor<0) cursor=2;
                break;
            case Canvas.LEFT:
                decrementSelection();
                break;
            case Canvas.RIGHT:
                incrementSelection();
                break;
            case Canvas.DOWN:
                cursor++;
                if(cursor>2) cursor=0;
                break;
            // FIRE steps the current row forward, the same as RIGHT.
            case Canvas.FIRE:
                incrementSelection();
                break;
        }
    }
    
    /**
     * Steps the current row back with wraparound: difficulty 0 goes to 2, deck 0 goes to 5,
     * background 0 goes to 4. Locked entries are not skipped; they display as hidden, and
     * applySelection refuses them.
     */
    private void decrementSelection()
    {
        switch (cursor)
        {
            case 0:
                game.saveData.difficulty--;
                if (game.saveData.difficulty<0) 
                   game.saveData.difficulty = 2;
                break;
            case 1:
                selectedDeck--;
                if (selectedDeck<0) 
                    selectedDeck = 5;
                break;
            case 2:
                selectedBackground--;
                if (selectedBackground<0) 
                    selectedBackground = 4;    
                break;
        }
    }

    /**
     * Steps the current row forward with wraparound: difficulty 2 goes to 0, deck 5 goes to 0,
     * background 4 goes to 0.
     */
    private void incrementSelection()
    {
        switch (cursor)
        {
            case 0:
                game.saveData.difficulty++;
                if (game.saveData.difficulty>2) 
                    game.saveData.difficulty = 0;
                break;
            case 1:
                selectedDeck++;
                
                if (selectedDeck>5) 
                    selectedDeck = 0;
  
                break;
            case 2:
                selectedBackground++;
                if (selectedBackground>4) 
                    selectedBackground = 0;
                break;        
              
        }
    }
    
    // Locked decks and backgrounds are not applied; the random choices always are.
    private void applySelection()
    {
        // For example, selectedDeck 3 with decksUnlocked[3] false leaves saveData.deck unchanged,
        // while selectedDeck stays 3.
        if (selectedDeck==5)
            game.saveData.deck = selectedDeck;
        else if (game.saveData.decksUnlocked[selectedDeck])
            game.saveData.deck = selectedDeck;
        
        if (selectedBackground==4)
            game.saveData.background = selectedBackground;
        else if (game.saveData.backgroundsUnlocked[selectedBackground])
            game.saveData.background = selectedBackground;

        // Settings are saved before the state change, so the written data also includes the
        // difficulty, which was already changed in place.
        game.saveSettings();
        game.loadingScreen.start("Loading", (byte)2, game.centerX-game.loadingScreen.barWidth/2, game.midY, true);
        game.setState((byte)3);
    }
    
    /**
     * The exit command ends the game; no other command is handled here.
     */
    public final void commandAction(Command c)
    {
        if (c == game.exitCommand)
            game.markFinished();
    }
    
    /**
     * Handles taps, which are ignored during the transition. Hitting command 2 starts the save
     * slide, and the rest of the tap is still processed.
     */
    public final void pointerPressed(Point curPt)
    {
        if (game.transition.active) 
            return;
        
        if (game.isCommandHit(curPt, (byte)2))
            game.transition.startSlide();

        // Row i is tested as a band one font height tall, starting at menu.y plus font height
        // times top; top grows by rowStep for each row passed, matching rowOffsets. With menu.y
        // 80, font height 12 and rowStep 2, the bands start at 80, 104 and 128. Tapping the
        // current row steps its value forward; tapping another row only moves the cursor.
        int top = 0;
        
        for (int i = 0; i < 3; i++)
        {
            if (Util.inBounds(curPt, game.left, game.menu.y+game.menu.font.getHeight()*top, game.width, game.menu.font.getHeight()))
            {
                if (cursor==i)
                {
                    incrementSelection();
                    break;
                }
                cursor = (byte)i;
                break;
            }
            else
            {
                top+=rowStep;
            }
        }
        
        int startX, startY;
        int width, gap;
        
        // This test runs after the row test, so the cursor may have just changed in this same tap.
        // Tapping the already selected card switches to random deck 5; any other card, locked or
        // not, becomes the selection.
        if (cursor==1)
        {
            if (game.layout == 0)
            {
                gap = game.width/20;
                width = 5*game.cardWidth+4*gap;

                startX = game.centerX-width/2;
                startY = baseY+game.smallFontAlt.getHeight()*20;
            }
            else
            {
                gap = game.viewWidth/50;
                width = 5*game.cardWidth+4*gap;

                startX = game.screenMidX-width/2;
                startY = baseY+game.smallFontAlt.getHeight()*spacing;
            }

            for (int i = 0; i < 5; i++)
            {
                if (Util.inBounds(curPt, startX, startY, game.cardWidth, game.cardHeight))
                {
                    if (selectedDeck == i)
                        selectedDeck = 5;
                    else
                        selectedDeck = (short)i;

                    break;
                }
                startX += game.cardWidth+gap;
            }
        }
        
        // Same as the deck strip but with four tiles: tapping the selected tile switches to random
        // background 4.
        if (cursor==2)
        {
            if (game.layout == 0)
            {
                gap = game.width/50;
                width = 4*game.backgroundTileWidth+3*gap;
                
                startX = game.centerX-width/2;
                startY = baseY+game.smallFontAlt.getHeight()*20;
            }
            else
            {
                gap = game.viewWidth/50;
                width = 4*game.backgroundTileWidth+3*gap;
                
                startX = game.screenMidX-width/2;
                startY = baseY+game.smallFontAlt.getHeight()*spacing;
            }
            for (int i = 0; i < 4; i++)
            {
                if (Util.inBounds(curPt, startX, startY, game.backgroundTileWidth, game.backgroundTileHeight))
                {
                    if (selectedBackground == i)
                        selectedBackground = 4;
                    else
                        selectedBackground = (short)i;

                    break;
                }
                startX += game.backgroundTileWidth+gap;
            }       
        }
        
    }
    
}
