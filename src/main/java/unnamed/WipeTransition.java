/*
 * Animates a solid-colour transition over a fixed rectangle, one step per draw call. startWipe and
 * startSlide reset the state and pick the effect in kind; draw then advances that effect's anim
 * fields by steps of areaWidth / stepDivisor and areaHeight / stepDivisor, and sets finished when
 * the effect completes. The caller polls consumeFinished, which reports completion once and resets
 * the object so draw stops. The initialized flag makes the first draw after a reset seed the anim
 * fields for the chosen kind.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WipeTransition {

    /**
     * Gates draw; cleared by reset, so a successful consumeFinished stops the animation.
     */
    public boolean active;
    /**
     * Set by draw at the end of an effect; cleared through consumeFinished or reset.
     */
    private boolean finished;
    /**
     * True until the first draw after a reset has set up the anim fields.
     */
    private boolean initialized;
    /**
     * Effect selector for the switch in draw; startWipe sets 0 and startSlide sets 2.
     */
    private short kind;
    /**
     * Number of steps per full span: larger values give more, smaller steps. draw divides by it on
     * every call, so it must not be zero.
     */
    private short stepDivisor;
    // never assigned in this class
    private short tileCount;
    /**
     * Counts fully covered frames; the kinds that use it finish on the second such frame.
     */
    private short passCount;
    private int areaX;
    private int areaY;
    private int areaWidth;
    private int areaHeight;
    /**
     * Working values whose meaning differs per kind: positions, sizes or edge coordinates.
     */
    private int animX;
    private int animY;
    private int animW;
    private int animH;
    private Color color;

    public WipeTransition(int stepDivisor, int areaX, int areaY, int areaWidth, int areaHeight) {
        active = false;
        finished = false;
        initialized = false;
        color = Color.defaultColor;
        // reset runs before the area is set, leaving initialized true so the first draw seeds from
        // the final area.
        reset();
        setStepDivisor(stepDivisor);
        setArea(areaX, areaY, areaWidth, areaHeight);
    }

    private void setArea(int x, int y, int width, int height) {
        areaX = x;
        areaY = y;
        areaWidth = width;
        areaHeight = height;
    }

    private void setStepDivisor(int divisor) {
        stepDivisor = (short)divisor;
    }

    public final void reset() {
        active = false;
        finished = false;
        // Makes the next draw re-seed the anim fields, so a restarted effect begins from its
        // start.
        initialized = true;
        passCount = 0;
    }

    public final void startWipe() {
        reset();
        kind = 0;
        active = true;
    }

    public final void startSlide() {
        reset();
        kind = 2;
        active = true;
    }

    public final void draw(Graphics g) {
        if (!active) return;

        // Integer steps: an area 240 wide with divisor 10 moves 24 pixels per step.
        int xStep = areaWidth / stepDivisor;
        int yStep = areaHeight / stepDivisor;

        switch (kind) {

            case 0:
                if (initialized) {
                    animX = areaX;
                    animY = areaY;
                    animW = areaWidth;
                    animH = areaHeight;
                    initialized = false;
                }
                // Closing box: the edges move in one step per frame and the four bands outside the
                // inner box are filled.
                animX += xStep;
                animY += yStep;
                animW -= xStep;
                animH -= yStep;

                // Once the left edge passes the centre the whole area is filled; stepping back
                // makes the next frame pass again, so two full frames are drawn before finished.
                // Width 240 and step 24 give band frames up to 120 pixels wide, then full frames
                // at 144.
                if (animX > (areaX + (areaWidth / 2))) {
                    animX -= xStep;
                    animY -= yStep;
                    g.setColor(color.redValue, color.greenValue, color.blueValue);
                    g.fillRect(areaX, areaY, areaWidth, areaHeight);
                    passCount++;

                    if (passCount > 1) {
                        finished = true;
                        return;
                    }

                }
                else
                {
                    g.setColor(color.redValue, color.greenValue, color.blueValue);
                    g.fillRect(areaX, areaY, animX - areaX, areaHeight);
                    g.fillRect(areaX + animW, areaY, areaWidth - animW, areaHeight);
                    g.fillRect(areaX, areaY, areaWidth, animY - areaY);
                    g.fillRect(areaX, areaY + animH, areaWidth, areaHeight - animH);
                    return;
                }

                break;
            case 1:
                if (initialized) {
                    // Opening from the centre: the area is filled once here, then each frame draws
                    // bands outside a box growing from the midpoint.
                    animX = areaX + (areaWidth / 2);
                    animY = areaY + (areaHeight / 2);
                    animW = animX;
                    animH = animY;
                    g.setColor(color.redValue, color.greenValue, color.blueValue);
                    g.fillRect(areaX, areaY, areaWidth, areaHeight);
                    initialized = false;
                }

                animX -= xStep;
                animY -= yStep;
                animW += xStep;
                animH += yStep;

                // Finishes on the frame the left edge reaches areaX, drawing nothing on that
                // frame.
                if (animX > areaX)
                {
                    g.setColor(color.redValue, color.greenValue, color.blueValue);
                    g.fillRect(areaX, areaY, animX - areaX, areaHeight);
                    g.fillRect(areaX, areaY, areaWidth, animY - areaY);
                    g.fillRect(animW, areaY, animW - 2, areaHeight);
                    g.fillRect(areaX, animH, areaWidth, animH - 2);
                }
                else
                    finished = true;

                return;
            case 2:
                if (initialized) {
                    animX = areaX;
                    animY = areaY;
                    animW = areaWidth;
                    animH = areaHeight;
                    initialized = false;
                }

                // Slide: a filled region grows from the left edge by two steps per frame; with
                // width 240 and step 24 it reaches 48, 96 ... 240, and the next frame starts the
                // two full-area frames before finishing.
                animX += xStep * 2;

                if (animX > (areaX + areaWidth)) {
                    animX -= xStep;
                    g.setColor(color.redValue, color.greenValue, color.blueValue);
                    g.fillRect(areaX, areaY, areaWidth, areaHeight);
                    passCount++;

                    if (passCount > 1) {
                        finished = true;
                        return;
                    }

                }
                else
                {
                    g.setColor(color.redValue, color.greenValue, color.blueValue);
                    g.fillRect(areaX, areaY, animX - areaX, areaHeight);
                    return;
                }

                break;
            case 3:
                if (initialized) {
                    animX = areaX;
                    animY = areaY;
                    animW = areaWidth;
                    animH = areaHeight;
                    initialized = false;
                }

                // animW holds an x coordinate that starts at areaWidth and moves left by two steps
                // per frame; the region from it to the right is filled.
                animW -= xStep * 2;

                if (animW >= animX)
                {
                    g.setColor(color.redValue, color.greenValue, color.blueValue);
                    g.fillRect(animW, areaY, areaWidth, areaHeight);
                    return;
                }
                else
                {
                    g.setColor(color.redValue, color.greenValue, color.blueValue);
                    g.fillRect(areaX, areaY, areaWidth, areaHeight);
                    // As in the other kinds, two full-area frames are drawn before finished is
                    // set.
                    passCount++;

                    if (passCount > 1) {
                        finished = true;
                        return;
                    }

                }

                break;
            case 4:
                if (initialized) {
                    animX = areaX;
                    animY = areaY;
                    animW = areaWidth;
                    // Strip height: the area is split into tileCount horizontal strips.
                    animH = areaHeight / tileCount;
                    initialized = false;
                }

                g.setColor(color.redValue, color.greenValue, color.blueValue);
                // Each strip's filled part grows downward by twice the strip height / stepDivisor,
                // truncated: a strip of 40 with divisor 10 grows 8 pixels per frame.
                animY += (animH / stepDivisor) * 2;

                // Strips are drawn from y = i * strip height; once the filled part reaches the
                // strip height, the area is filled on two frames before finishing.
                if (animY < animH)
                    for (int i = 0; i < tileCount; i++)
                        g.fillRect(areaX, i * animH, areaWidth, animY);
                else
                {
                    g.fillRect(areaX, areaY, areaWidth, areaHeight);
                    passCount++;

                    if (passCount > 1) {
                        finished = true;
                        return;
                    }

                }

                return;
            case 5:
                if (initialized) {
                    animX = areaX;
                    animY = areaY;
                    animW = areaWidth;
                    animH = areaHeight / tileCount;
                    initialized = false;
                }

                g.setColor(color.redValue, color.greenValue, color.blueValue);
                animY += (animH / stepDivisor) * 2;

                // Each strip's filled part shrinks from its top edge, and the effect finishes
                // without drawing once it is gone.
                if (animY < animH)
                    for (int i = 0; i < tileCount; i++)
                        g.fillRect(areaX, (i * animH) + animY, areaWidth, animH - animY);
                else
                    finished = true;

                return;
            case 6:

                // Grid of tileCount by tileCount cells, each with a box centred in it.
                final int cellWidth = areaWidth / tileCount;
                final int cellHeight = areaHeight / tileCount;

                if (initialized) {
                    animX = areaX;
                    animY = areaY;
                    animW = cellWidth;
                    animH = cellHeight;
                    initialized = false;
                }

                g.setColor(color.redValue, color.greenValue, color.blueValue);

                // Finishes on the first frame either box dimension is 0 or less, drawing nothing
                // on that frame.
                if (!(animW <= 0) && !(animH <= 0))
                {
                    for (int row = 0; row < tileCount; row++)
                    {
                        for (int col = 0; col < tileCount; col++)
                            g.fillRect(animX + (cellWidth * col) + (cellWidth / 2)
                                     - (animW / 2),
                                     animY + (cellHeight * row) + (cellHeight / 2)
                                     - (animH / 2),
                                     animW, animH);
                    }

                    // The shrink per frame is the cell size / stepDivisor, clamped to at least 1
                    // and at most the cell size, so the boxes keep shrinking even when a cell is
                    // smaller than stepDivisor.
                    int dx = cellWidth / stepDivisor;
                    int dy = cellHeight / stepDivisor;

                    if (dx < 1) dx = 1;

                    if (dy < 1) dy = 1;

                    if (dx > cellWidth) dx = cellWidth;

                    if (dy > cellHeight) dy = cellHeight;

                    animW -= dx;
                    animH -= dy;
                    return;
                }
                else
                {
                    finished = true;
                    return;
                }
            case 7:

                final int cellWidth2 = areaWidth / tileCount;
                final int cellHeight2 = areaHeight / tileCount;

                if (initialized) {
                    animX = areaX;
                    animY = areaY;
                    animW = 0;
                    animH = 0;
                    initialized = false;
                }

                g.setColor(color.redValue, color.greenValue, color.blueValue);

                // Boxes start at size 0 and grow by the same clamped step until either dimension
                // reaches the cell size; then the whole area is filled once as finished is set.
                if ((animW < cellWidth2) && (animH < cellHeight2))
                {
                    for (int row = 0; row < tileCount; row++)
                    {
                        for (int col = 0; col < tileCount; col++)
                            g.fillRect(animX + (cellWidth2 * col)
                                     + (cellWidth2 / 2) - (animW / 2),
                                     animY + (cellHeight2 * row)
                                     + (cellHeight2 / 2) - (animH / 2),
                                     animW,
                                     animH);
                    }

                    int dx = cellWidth2 / stepDivisor;
                    int dy = cellHeight2 / stepDivisor;

                    if (dx < 1) dx = 1;

                    if (dy < 1) dy = 1;

                    if (dx > cellWidth2) dx = cellWidth2;

                    if (dy > cellHeight2) dy = cellHeight2;

                    animW += dx;
                    animH += dy;
                    return;
                }
                else
                {
                    finished = true;
                    g.fillRect(areaX, areaY, areaWidth, areaHeight);
                    return;
                }
            case 8:

                final int halfWidth = areaWidth / 2;

                if (initialized) {
                    animX = areaX + areaWidth;
                    animY = areaY;
                    animW = 0;
                    animH = areaHeight;
                    initialized = false;
                }

                g.setColor(color.redValue, color.greenValue, color.blueValue);
                // Two bars grow inward from the left and right edges by one step per frame; the
                // frame they would reach half the width fills the whole area and finishes.
                animW += xStep;

                if (animW < halfWidth)
                {
                    g.fillRect(areaX, areaY, animW, areaHeight);
                    g.fillRect(areaX + areaWidth - animW, areaY, animW, areaHeight);
                    return;
                }
                else
                {
                    finished = true;
                    g.fillRect(areaX, areaY, areaWidth, areaHeight);
                    return;
                }
            case 9:

                final int halfWidth2 = areaWidth / 2;

                if (initialized) {
                    animX = areaX + halfWidth2;
                    animY = areaY;
                    animW = halfWidth2;
                    animH = areaHeight;
                    initialized = false;
                }

                g.setColor(color.redValue, color.greenValue, color.blueValue);
                // Bars start at half the width and shrink toward the edges, finishing with no
                // drawing once their width reaches 0.
                animW -= xStep;

                if (animW > 0)
                {
                    g.fillRect(areaX, areaY, animW, areaHeight);
                    g.fillRect(areaX + areaWidth - animW, areaY, animW, areaHeight);
                    return;
                }
                else
                {
                    finished = true;
                    return;
                }
        }

    }

    public final boolean consumeFinished() {
        // reset clears active, so this returns true once per completed effect and draw stops until
        // the next start.
        if (finished)
        {
            finished = false;
            reset();
            return true;
        }

        return false;
    }

}
