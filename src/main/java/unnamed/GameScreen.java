/*
 * Abstract contract for a screen: reset, drawing with a Graphics context, and handlers for key,
 * pointer and command input.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class GameScreen {

    public abstract void reset();
    public abstract void keyPressed(int keyCode);
    public abstract void draw(Graphics g);
    public abstract void pointerPressed(Point point);
    public abstract void commandAction(Command c);

}
