/*
 * Lets the user enter up to ten characters by picking glyph cells from a grid of five rows of ten,
 * drawn with a BitmapFont's sprite frames. The move methods shift selectedCell with row and column
 * wraparound and adjust it when it lands at or past getActiveCount() - 1. commitSelection appends
 * that cell index to entered, or removes the last entry for the backspace cell, and selectAt does
 * the same from a tap. draw renders the grid, the text built from the stored indices through
 * BitmapFont.charOf, a frame around it, and a blinking cell cursor and caret that advance only
 * when draw runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InputGrid {

    /**
     * Slot 0..9 under which the caret is drawn; it follows length but stays at 9 when all ten
     * slots are full.
     */
    private byte caretPos;
    private byte length;
    private short cursorCol;
    private short cursorRow;
    /**
     * Cell index row * cols + col; updateCursor derives cursorCol and cursorRow from it.
     */
    private short selectedCell;
    private short originX;
    private short originY;
    private short cellWidth;
    private short cellHeight;
    private byte rows = 5;
    private byte cols = 10;
    private short columnX[] = new short[cols];
    private short rowY[] = new short[rows];
    /**
     * Glyph cell indices in entry order; only the first length values count.
     */
    private byte entered[] = new byte[10];
    /**
     * Cycles 0..9 once per draw; the cursor and caret are hidden on ticks 0 and 5.
     */
    private byte blinkTick;
    private BitmapFont font;
    private String text = "";


    public InputGrid(BitmapFont f, int x, int y) {
        font = f;
        // Adds one pixel of gap between glyph columns.
        cellWidth = (short)(font.charWidth() + 1);
        cellHeight = font.lineHeight();
        // Centres the ten columns on x: with cellWidth 8 and x 120, the columns start at 80, 88,
        // ... 152.
        columnX[0] = (short)(x - (cellWidth * cols / 2));

        for (int i = 0; i < cols - 1; i++)
            columnX[i + 1] = (short)(columnX[i] + cellWidth);

        // Places the bottom row from y; the rows above it are stacked upward cellHeight + 2 apart.
        rowY[rows - 1] = (short)(y + (((cellHeight *
                               rows) + (2 * rows) + (cellHeight * 2) + 4) / 2) - 5);

        for (int j = rows - 1; j > 0; j--)
            rowY[j - 1] = (short)(rowY[j] - cellHeight - 2);

        // Centres the ten-character text field on x, and originY puts it above the top row with
        // room for the caret underline.
        originX = (short)(x - ((font.charWidth() * 10) / 2));
        originY = (short)(rowY[0] - (font.lineHeight() + cellHeight + 4));
        length = 0;
        reset();
    }

    public final void reset() {
        blinkTick = 0;
        selectedCell = 0;
        cursorCol = 0;
        cursorRow = 0;
        caretPos = length;

        // A full field of ten keeps the caret under the last slot.
        if (caretPos > 9) caretPos = 9;
    }

    private void tickBlink() {
        blinkTick++;

        if (blinkTick > 9) blinkTick = 0;
    }

    private void updateCursor() {
        cursorCol = (short)(selectedCell % cols);
        cursorRow = (short)(selectedCell / cols);
    }

    public final String getText() {
        // trim drops any leading or trailing whitespace characters the entries map to.
        return buildString(entered, length).trim();
    }

    /**
     * Only the counters are reset; old values in entered stay but are ignored past length.
     */
    public final void clear() {
        length = 0;
        caretPos = 0;
    }

    public final void moveUp() {
        selectedCell -= cols;

        // Wraps from the top row to the same column of the bottom row by adding 50.
        if (selectedCell < 0) selectedCell += (cols * rows);

        // A landing cell at or past the limit steps up one more row: with getActiveCount() 46
        // (cells 0..44 valid), cell 7 goes to -3, then 47, then 37.
        if (selectedCell >= font.sprite.getActiveCount() - 1)
            selectedCell -= cols;

        updateCursor();
    }

    public final void moveDown() {
        selectedCell += cols;

        // Passing the bottom row wraps back to the top row.
        if (selectedCell >= (cols * rows)) selectedCell -= (cols * rows);

        if (selectedCell < 0) selectedCell += cols;

        // The selection must stay below getActiveCount() - 1. Landing there wraps to the top row.
        if (selectedCell >= font.sprite.getActiveCount() - 1)
            selectedCell %= cols;

        updateCursor();
    }

    public final void moveLeft() {
        // Column 0 wraps to column 9 of the same row.
        if ((selectedCell % cols) == 0)
            selectedCell += (cols - 1);
        else
            selectedCell--;

        if (selectedCell < 0) selectedCell = (byte)(font.sprite.getActiveCount() - 2);

        // A cell past the last glyph is replaced by the last selectable cell, getActiveCount() -
        // 2.
        if (selectedCell >= font.sprite.getActiveCount() - 1)
            selectedCell = (byte)(font.sprite.getActiveCount() - 2);

        updateCursor();
    }

    public final void moveRight() {
        // Column 9 wraps to column 0 of the same row.
        if ((selectedCell % cols) == (cols - 1))
            selectedCell -= (cols - 1);
        else
            selectedCell++;

        // Past the last glyph, falls back to the first cell of the current row: with 45 selectable
        // cells, 44 moves to 45 and then to 40.
        if (selectedCell >= font.sprite.getActiveCount() - 1)
            selectedCell -= selectedCell % cols;

        updateCursor();
    }

    public final void commitSelection() {
        // cell 49 works as backspace
        if (selectedCell == 49) {
            // Removing from an empty field leaves length at 0.
            length--;

            if (length < 0) length = 0;

            caretPos = length;
            return;
        }

        // When all ten slots are full the last entry is overwritten rather than rejected.
        if (length == 10) length--;

        entered[length] = (byte)selectedCell;
        length++;

        if (length >= 10) length = 10;

        caretPos = length;

        if (caretPos > 9) caretPos = 9;
    }

    public final void draw(Graphics g) {
        tickBlink();
        // Frames are drawn in order, so cell n shows glyph frame n, the same index commitSelection
        // stores and BitmapFont.charOf turns back into a character.
        font.sprite.setFrame(0);

        outer:
        for (byte row = 0; row < rows; row++) {

            for (byte col = 0; col < cols; col++) {

                font.sprite.setPosition(columnX[col], rowY[row]);
                font.sprite.draw(g);
                font.sprite.nextFrame();

                // stop once the glyph frames wrap around
                if (font.sprite.frame == 0)
                    break outer;
            }

        }

        font.drawString(g, getText(), originX, originY);
        g.setColor(255, 255, 255);
        // The frame around the field is sized for ten characters plus two pixels on each side.
        g.drawRect(originX - 2,
                   originY - 2,
                   (font.charWidth() * 10) + 4,
                   font.lineHeight() + 4);

        // Returning on ticks 0 and 5 makes the cursor and caret flicker off twice in every ten
        // frames.
        if ((blinkTick == 0) || (blinkTick == 5)) return;

        g.setColor(255, 0, 0);
        g.drawRect(columnX[cursorCol] - 1,
                   rowY[cursorRow] - 1,
                   cellWidth,
                   cellHeight);
        // The caret is a one-pixel underline below slot caretPos.
        g.drawRect(originX + (caretPos * font.charWidth()),
                   originY + font.lineHeight(),
                   font.charWidth(), 1);
    }

    private String buildString(byte[] array, int l) {
        // Rebuilt from scratch on each call by string concatenation; draw calls it every frame
        // through getText.
        text = "";

        for (int i = 0; i < l; i++) text += BitmapFont.charOf(array[i]);

        return text;
    }

    /**
     * A tap on a cell selects it and commits it immediately. Returns false when the point misses
     * the grid or hits a cell that the keys can't select.
     */
    public final boolean selectAt(Point pt) {
        for (int row = 0; row < rows; row++) {

            for (int col = 0; col < cols; col++) {

                if (Util.inBounds(pt, columnX[col], rowY[row], cellWidth, cellHeight)
                    && (row * cols) + col < font.sprite.getActiveCount() - 1) {
                    // Moving the cursor before committing leaves the key cursor on the tapped
                    // cell.
                    selectedCell = (short)((row * cols) + col);
                    updateCursor();
                    commitSelection();
                    return true;
                }

            }

        }

        return false;
    }

}
