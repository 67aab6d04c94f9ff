/*
 * Pause menu with four rows: resume, new deal, quit to title and end game. show places the rows
 * and activates the menu; draw paints the background, the title sprite and the rows through
 * game.menu, and key or tap input moves selectedIndex and runs applySelection. Resume saves
 * settings and closes directly, while the other choices set up a yes/no prompt in game.textBox, or
 * a timed notice in demo mode for new deal and quit. While game.textBox is active all input goes
 * to it, and a result of 1 carries out the action for the current selectedIndex.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends GameScreen {

    /**
     * Set by show and cleared by deactivate and reset.
     */
    public boolean active;
    /**
     * Row 0..3; kept while a dialog is open so the confirmed action can be chosen from it.
     */
    public short selectedIndex;

    private short itemSpacing;
    /**
     * Row positions in lines from menu.y: {0, 2, 4, 6}, built from itemSpacing 2.
     */
    private short itemOffsets[];
    private Game game;

    public MenuScreen(Game g) {
        game = g;
        active = false;
        selectedIndex = 0;
        itemOffsets = new short[4];
        itemSpacing = 2;

        for (int i = 0; i < 4; i++)
            itemOffsets[i] = (short)(itemSpacing * i);
    }

    public final void reset() {
        active = false;
        itemOffsets = null;
    }

    public final void show() {
        // Layout 0 leaves five lines below the title sprite, the other layout two.
        if (game.layout == 0)
            game.menu.y = game.top + game.optionsSprite.height + (game.mainFont.lineHeight() * 5);
        else
            game.menu.y = game.top + game.optionsSprite.height + (game.mainFont.lineHeight() * 2);

        // Opening always starts on the first row.
        selectedIndex = 0;
        active = true;
    }

    public final void deactivate() {
        active = false;
    }

    public final void draw(Graphics g) {
        game.textBox.drawBorder = true;
        game.textBox.drawBackground = true;
        game.textBox.centered = true;
        g.drawImage(game.background, game.centerX, game.centerY, g.HCENTER | g.VCENTER);
        game.optionsSprite.setFrame(2);
        game.optionsSprite.setPosition(game.centerX - (game.optionsSprite.width / 2),
                                 game.top + (game.height / 16));
        game.optionsSprite.draw(g);

        // While a dialog is open only the background and title sprite are drawn here.
        if (game.textBox.active)
            return;

        if (game.layout == 0)
        {
            game.menu.highlighted = false;
            // Layout 0 marks the selection with an image centred on the middle of the selected
            // row; the other layout uses the menu's filled bar.
            g.drawImage(game.fontBoxImage,
                        game.centerX - (game.fontBoxImage.getWidth() / 2),
                        game.menu.rowY(selectedIndex, itemOffsets)
                            + (game.menu.highlightFont.lineHeight() / 2) -
                            (game.fontBoxImage.getHeight() / 2),
                        g.TOP | g.LEFT);
        }
        else
            game.menu.highlighted = true;

        game.menu.drawLabel(g, (byte)0, itemOffsets, selectedIndex, Messages.resume);
        game.menu.drawLabel(g, (byte)1, itemOffsets, selectedIndex, Messages.newDeal);
        game.menu.drawLabel(g, (byte)2, itemOffsets, selectedIndex, Messages.quitToTitle);
        game.menu.drawLabel(g, (byte)3, itemOffsets, selectedIndex, Messages.endGame);
    }

    public final void keyPressed(int keyCode) {
        if (game.textBox.active)
        {
            // a result of 1 means the open dialog was confirmed
            if (game.textBox.handleKey(keyCode) == 1)
            {
                // selectedIndex still holds the row that opened the dialog.
                switch (selectedIndex)
                {
                    case 1:
                        // New deal restarts the level and closes the menu.
                        game.playScreen.startLevel();
                        deactivate();
                        return;
                    case 2:
                        // Quit to title saves settings, then starts a loading screen with its bar
                        // centred horizontally at midY before switching to state 3.
                        game.saveSettings();
                        game.loadingScreen.start("Loading", (byte)2,
                                              game.centerX - (game.loadingScreen.barWidth / 2),
                                              game.midY, true);
                        game.setState((byte)3);
                        return;
                    case 3:
                        // In demo mode ending the game starts a loading screen instead; otherwise
                        // markFinished runs and the switch falls through to the default return.
                        if (game.demo)
                        {
                            game.loadingScreen.start("Loading", (byte)3,
                                                      game.centerX - (game.loadingScreen.barWidth / 2),
                                                      game.midY, true);
                            game.setState((byte)3);
                            return;
                        }
                        else
                            game.markFinished();
                    default:
                        return;
                }
            }

            // Any other result from the dialog leaves the menu state unchanged.
            return;
        }

        // UP and DOWN move the selection with wraparound and FIRE activates it. LEFT and RIGHT are
        // consumed with no effect.
        switch (keyCode)
        {
            case Canvas.LEFT:
                return;
            case Canvas.RIGHT:
                return;
            case Canvas.FIRE:
                applySelection();
                return;
            case Canvas.UP:
                // With four rows, UP from row 0 wraps to 3 and DOWN from row 3 wraps to 0.
                selectedIndex--;

                if (selectedIndex < 0) selectedIndex = 3;

                return;
            case Canvas.DOWN:
                selectedIndex++;

                if (selectedIndex >= 4) selectedIndex = 0;

                return;
        }
    }

    private void applySelection() {
        switch (selectedIndex)
        {
            case 0:
              // Resume saves settings and closes without a dialog.
              game.saveSettings();
              deactivate();
              return;
            case 1:
                // Demo mode replaces the confirmation with a timed notice.
                if (game.demo)
                {
                    game.textBox.clear();
                    game.textBox.addLine(" ");
                    game.textBox.addLine(Messages.disabledInDemo);
                    game.textBox.addLine(" ");
                    game.textBox.showTimed(30);
                }
                else
                {
                    game.textBox.clear();
                    game.textBox.addLine(" ");
                    game.textBox.addLine(Messages.newDeal);

                    // Layout 0 shows yes and no as icon frames 0 and 1, the other layout as text
                    // labels.
                    if (game.layout == 0)
                        game.textBox.setIconFrames(0, 1);
                    else
                        game.textBox.setLabels(Messages.yes, Messages.no);
                }

                return;
            case 2:
                if (game.demo)
                {
                    game.textBox.clear();
                    game.textBox.addLine(" ");
                    game.textBox.addLine(Messages.disabledInDemo);
                    game.textBox.addLine(" ");
                    game.textBox.showTimed(30);
                }
                else
                {
                    game.textBox.clear();
                    game.textBox.addLine(" ");
                    game.textBox.addLine(Messages.quitToTitleQuestion);

                    if (game.layout == 0)
                        game.textBox.setIconFrames(0, 1);
                    else
                        game.textBox.setLabels(Messages.yes, Messages.no);
                }

                return;
            case 3:
                // End game asks for confirmation even in demo mode; the demo difference is applied
                // only once confirmed.
                game.textBox.clear();
                game.textBox.addLine(" ");
                game.textBox.addLine(Messages.endGameQuestion);

                if (game.layout == 0)
                    game.textBox.setIconFrames(0, 1);
                else
                    game.textBox.setLabels(Messages.yes, Messages.no);
        }

    }

    public final void commandAction(Command c) {
        // The exit command calls markFinished directly, with no confirmation.
        if (c == game.exitCommand)
            game.markFinished();
    }

    public final void pointerPressed(Point pt) {
        // Line offset of the row being tested, advanced by itemSpacing for each row.
        int yOff = 0;

        // Taps are ignored while the transition is active.
        if (game.transition.active) return;

        if (game.textBox.active)
        {
            // A result of 1 carries out the row in selectedIndex, the same as in keyPressed.
            if (game.textBox.handlePointer(pt) == 1)
            {
                switch (selectedIndex)
                {
                    case 1:
                        game.playScreen.startLevel();
                        deactivate();
                        return;
                    case 2:
                        game.saveSettings();
                        game.loadingScreen.start("Loading", (byte)2,
                                              game.centerX - (game.loadingScreen.barWidth / 2),
                                              game.midY, true);
                        game.setState((byte)3);
                        return;
                    case 3:
                        if (game.demo)
                        {
                            game.loadingScreen.start("Loading", (byte)3,
                                                      game.centerX - (game.loadingScreen.barWidth / 2),
                                                      game.midY, true);
                            game.setState((byte)3);
                            return;
                        }
                        else
                            game.markFinished();
                    default:
                        return;
                }
            }

            return;
        }

        for (int i = 0; i < 4; i++)
        {
            // Each row's hit box is one line high and the full game width: with menu.y 80 and a
            // line height of 10, rows start at 80, 100, 120 and 140.
            if (Util.inBounds(pt, game.left, game.menu.y + (game.menu.font.lineHeight() * yOff),
                        game.width, game.menu.font.lineHeight()))
            {
                selectedIndex = (short)i;
                // A tap selects and activates at once, so it opens the same prompts as FIRE.
                applySelection();
                return;
            }

            yOff += itemSpacing;
        }

    }

}
