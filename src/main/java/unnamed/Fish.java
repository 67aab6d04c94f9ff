/*
 * Moves one fish across the aquarium background along a direction fixed by its index: 0 up, 1
 * down, 2 left, 3 right. respawn parks the fish just outside the starting edge and sets a random
 * wait. paint, called each frame by AquariumScreen.draw, first counts down that wait, then moves
 * the fish speed pixels per frame. Once the fish is fully past the opposite edge it respawns. The
 * image and screen metrics come from the owning AquariumScreen through its static getters, so that
 * screen's fishImage must be loaded before construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Fish {
  public Sprite sprite;
  public boolean active;
  public byte index;
  public short delay;
  public byte direction;
  public byte speed;
  private final AquariumScreen owner;

  public Fish(AquariumScreen owner, byte i) {
    this.owner = owner;
    index = i;
    sprite = new Sprite(AquariumScreen.getFishImage(owner), AquariumScreen.getGame(owner).fishFrameWidth, AquariumScreen.getGame(owner).fishFrameHeight);
    // Fish 0 and 5 swim right, 1 down, 2 up, and 3 and 4 left.
    switch(index) {
      case 0:
       direction = 3;
      break;
      case 1:
       direction = 1;
      break;
      case 2:
       direction = 0;
      break;
      case 3:
       direction = 2;
      break;
      case 4:
       direction = 2;
      break; 
      case 5:
       direction = 3;
      break;
    }
    respawn();
  }
  
  public final void respawn() {
    active = false;
    delay = (short) Util.randomInt(50, 300);
    speed = (byte) Util.randomInt(1, 2);
    switch(direction) {
      case 0:
       sprite.setPosition(Util.randomInt(0, AquariumScreen.getGame(owner).viewWidth - sprite.width), AquariumScreen.getGame(owner).top + AquariumScreen.getGame(owner).height);        
      break;
      case 1:
       sprite.setPosition(Util.randomInt(0, AquariumScreen.getGame(owner).viewWidth - sprite.width), -sprite.height);
      break;
      case 2:
       // Horizontal swimmers start between one sprite height from the top and two heights above
       // the bottom.
       sprite.setPosition(AquariumScreen.getGame(owner).viewWidth, Util.randomInt(sprite.height * 1, AquariumScreen.getGame(owner).top + AquariumScreen.getGame(owner).height - sprite.height * 2));
      break;
      case 3:
       sprite.setPosition(-sprite.width, Util.randomInt(sprite.height * 1, AquariumScreen.getGame(owner).top + AquariumScreen.getGame(owner).height - sprite.height * 2));
      break;
    }
  }
  
  private void activate() {
    active = true;
    delay = 0;
  }
    
  public final void paint(Graphics g) {
    if(active) { 
      switch(direction) {
        case 0:
          sprite.setPosition(sprite.x, sprite.y - speed);
          if(sprite.y + sprite.height < 0) respawn();            
        break;
        case 1:
          sprite.setPosition(sprite.x, sprite.y + speed);
          if(sprite.y > AquariumScreen.getGame(owner).top + AquariumScreen.getGame(owner).height) respawn();            
        break;
        case 2:
          sprite.setPosition(sprite.x - speed, sprite.y);
          if(sprite.x + sprite.width < 0) respawn();            
        break;
        case 3:
          sprite.setPosition(sprite.x + speed, sprite.y);
          if(sprite.x > AquariumScreen.getGame(owner).viewWidth) respawn();            
        break;
      }
      // Each fish draws the frame of its own index.
      sprite.setFrame(index);
      sprite.draw(g);
    } else {
      delay--;
      // The wait ends when delay drops below 0, so a delay of 50 idles for 51 frames before moving
      // starts.
      if(delay < 0) {
        activate();   
      }  
    }    
  }    

}
