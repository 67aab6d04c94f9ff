/*
 * Shows the layout's logo on a white screen and counts draw calls to time both the image loading
 * and the handover; key presses and taps have no effect.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the logo on white for about three seconds, triggers the game's image loading once, then
 * hands over to the "Loading" screen and state 3.
 */
public final class SplashScreen extends GameScreen
{
   
    private Game game;
    private Image logo;
    /**
     * Number of draw calls since construction; it is cleared at handover.
     */
    private int frames;
    /**
     * Selects the phase to draw; 0 is its only value here.
     */
    private byte state;
    
    public SplashScreen(Game g)
    {
        game = g;
	state = 0;
        frames = 0;
        loadLogo();
    }
    
    /**
     * Layout 3 uses the 240x240 logo. Any other unlisted layout, or a failed load, leaves logo
     * null.
     */
    private void loadLogo()
    {
        try
        {
            switch (game.layout)
            {
                case 0:
                    logo = Image.createImage(Game.dir320x480+"logo.png");
                    break;
                case 2:
                    logo = Image.createImage(Game.dir240x240+"logo.png");
                    break;
                case 3:
                    logo = Image.createImage(Game.dir240x240+"logo.png");
                    break;
                case 4:
                    logo = Image.createImage(Game.dir176x220+"logo.png");
                    break;
            }
        }
        catch (Exception ex) {}        
    }
    
    public final void reset()
    {
        logo = null;
    }
    
    public final void draw(Graphics g)
    {
        frames++;
                
        game.canvas.fillBackground(g, 255, 255, 255);
        
        switch (state)
        {
            case 0:
                g.drawImage(logo, game.centerX, game.midY, Graphics.HCENTER|Graphics.VCENTER);
                // The equality test runs loadImages once, on the second draw, after the first draw
                // has already put the logo on screen.
                if (frames == 2)
                    game.loadImages();
                
                // With frameCycle 20, the handover happens on the 61st draw.
                if (frames > game.canvas.frameCycle*3)
                {
                    frames = 0;
                    game.loadingScreen.start("Loading", (byte)2, game.centerX-game.loadingScreen.barWidth/2, game.midY, true);
                    game.setState((byte)3);
                }
                break;
        }
    }
    
    public final void keyPressed(int keyCode)
    {  
    }
    
    public final void commandAction(Command c)
    {
        if (c == game.exitCommand)
            game.markFinished();
    }
    
    public final void pointerPressed(Point curPt)
    {
        
    }
    
}
