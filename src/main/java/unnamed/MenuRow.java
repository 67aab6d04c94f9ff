/*
 * Draws the text rows of a menu at vertical positions derived from a base y, a per-row offset
 * table and a font line height. The row whose index matches selectedIndex uses highlightFont
 * except on every blinkInterval-th game frame, and when highlighted is set a black bar is filled
 * behind it first. drawLabel centres one string, while drawLabelPair places one string at the left
 * inset and one right-aligned at the right inset.
 */
package unnamed;

import com.prilatix.dvj2me.dvGameBase;

import javax.microedition.lcdui.Graphics;

public final class MenuRow {

    public int y;
    public int inset;
    public BitmapFont font;
    public BitmapFont highlightFont;
    public boolean highlighted;

    private dvGameBase game;
    /**
     * The selected row falls back to the normal font when game.frameCount is a multiple of this,
     * one frame in ten.
     */
    private int blinkInterval;
    /**
     * Stays 0, so the spacing terms add nothing to the row positions.
     */
    private short rowSpacing;

    public MenuRow(dvGameBase game,
                   int y,
                   int inset,
                   BitmapFont font,
                   BitmapFont highlightFont) {
        this.game = game;
        this.y = y;
        this.inset = inset;
        this.font = font;
        this.highlightFont = highlightFont;
        blinkInterval = 10;
        highlighted = false;
        rowSpacing = 0;
    }

    public final void drawLabel(Graphics g,
                                byte row,
                                short offsets[],
                                int selectedIndex,
                                String s) {
        // The bar is drawn before the text so the text sits on top of it.
        drawHighlight(g, row, offsets, selectedIndex);

        // the selected row blinks back to the normal font every blinkInterval frames
        if ((selectedIndex == row) && ((game.frameCount % blinkInterval) != 0))
            highlightFont.drawCentered(g, s,
                                     y + (highlightFont.lineHeight() * offsets[row])
                                    + (rowSpacing * offsets[row]),
                                 game.centerX);
        else
            font.drawCentered(g, s,
                                     y + (font.lineHeight() * offsets[row])
                                    + (rowSpacing * offsets[row]),
                                 game.centerX);
    }

    public final void drawLabelPair(Graphics g,
                                    byte row,
                                    short offsets[],
                                    int selectedIndex,
                                    String s1,
                                    String s2) {
        drawHighlight(g, row, offsets, selectedIndex);

        if ((selectedIndex == row) && ((game.frameCount % blinkInterval) != 0))
        {
            highlightFont.drawString(g, s1, game.left + inset,
                             y + ((highlightFont.lineHeight() * offsets[row])
                             + (rowSpacing * offsets[row])));
            // Right-aligned so the string ends inset pixels from the right edge: left 0, width
            // 240, inset 8 and a 40-pixel string start at x 192.
            highlightFont.drawString(g, s2,
                             (game.left + game.width) -
                             inset - highlightFont.stringWidth(s2),
                             y +
                             ((highlightFont.lineHeight() * offsets[row])
                                    + (rowSpacing * offsets[row])));
        }
        else
        {
            font.drawString(g, s1, game.left + inset, y + ((font.lineHeight() * offsets[row])
                                    + (rowSpacing * offsets[row])));
            font.drawString(g, s2,
                             (game.left + game.width) -
                             inset - font.stringWidth(s2),
                             y +
                             ((font.lineHeight() * offsets[row])
                                    + (rowSpacing * offsets[row])));
        }

    }

    private void drawHighlight(Graphics g, byte row, short[] offsets, int selectedIndex) {

        if (highlighted && (selectedIndex == row))
        {
            g.setColor(0, 0, 0);
            // The bar spans the full game width, from 3 pixels above the row top to lineHeight + 1
            // below it.
            g.fillRect(game.left, rowY(row, offsets) + (rowSpacing * offsets[row]) - 3,
                       game.width, font.lineHeight() + 4);
        }
    }

    public final int rowY(short row, short[] offsets) {
        // Row top is y plus offsets[row] lines of highlightFont: y 100, line height 12 and offset
        // 4 give 148.
        return y + (highlightFont.lineHeight() * offsets[row])
            + (rowSpacing * offsets[row]);
    }

}
