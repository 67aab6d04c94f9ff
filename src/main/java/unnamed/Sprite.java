/*
 * Draws one image from a set of equal-sized frames at a screen position. The frames come from a
 * sheet cut by splitFrames, from one image, or from a caller's array. An order table maps the
 * current frame number to an image index, so setOrder can restrict or reorder playback. setFrame
 * and nextFrame stay within the active count, and draw paints frames[order[frame]]. release clears
 * the image array only when the sprite cut it from a sheet itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//##############################################################################
public final class Sprite {
//******************************************************************************
	public int x, y; // position
	/**
	 * Size of one frame, not of the whole sheet; Util.hitSprite uses it as the tap rectangle.
	 */
	public int width, height;
	/**
	 * Index into order, not into frames; it stays within 0 to activeCount-1 when changed through
	 * setFrame or nextFrame.
	 */
	public int frame; // current frame
	/**
	 * Frame images; null when built from a null or empty array or from a sheet smaller than one
	 * frame, in which case draw does nothing and getActiveCount returns 0.
	 */
	private Image frames[];
	private int frameCount, activeCount;
	/**
	 * Maps a frame number to an image index; initialize sets the identity, such as {0,1,2} for
	 * three frames.
	 */
	public short order[];
	/**
	 * True only for the sheet constructor, so release never clears an array or image the caller
	 * passed in.
	 */
	private boolean ownsFrames;
	/**
	 * Added to x and y in draw; initialize sets both to 0.
	 */
	private int frameOffsetX, frameOffsetY;

//##############################################################################
	public Sprite(Image image, int frame_width, int frame_height) {
	//##########################################################################
		ownsFrames = true;
		width = frame_width;
		height = frame_height;

		try {
			// If cutting fails, the exception is printed and frames stays null, so frameCount
			// stays 0 and initialize builds an empty order.
			frames = splitFrames(image, width, height);
		} catch(Exception e) {
			System.out.println("Exception::dvSprite::" + e.getMessage());
		}
		if(frames != null)
			frameCount = frames.length;
		initialize();
	}

//##############################################################################
	public Sprite(Image image) {
	//##########################################################################
		ownsFrames = false;
		// The single image is the only frame, and its size becomes the frame size.
		width = image.getWidth();
		height = image.getHeight();
		frameCount = 1;
		frames = new Image[frameCount];
		frames[0] = image;
		initialize();
	}

//##############################################################################
	public Sprite(Image[] frames) {
	//##########################################################################
		if(frames == null || frames.length == 0)
			return;
			
		// Reached only with at least one frame; for null or empty input every field keeps its
		// default, leaving frames and order null.
		ownsFrames = false;
		// The frame size comes from the first image only, and later images are drawn at their own
		// size.
		width = frames[0].getWidth();
		height = frames[0].getHeight();
		frameCount = frames.length;
		this.frames = frames;
		initialize();
	}

//##############################################################################
	private void initialize() {
	//##########################################################################
		frame = 0;
		x = 0; y = 0;
		frameOffsetX = 0; frameOffsetY = 0;
		// A new identity order is built on every call, replacing any order set earlier.
		order = new short[frameCount];
		for(int i = 0; i < frameCount; i++)
			order[i] = (short)i;
		activeCount = frameCount;
	}

//##############################################################################
	public final void release() {
	//##########################################################################
		if(ownsFrames)
			clearImages(frames);
		// order is null afterwards, so draw must not be called after release.
		order = null;
	}

//##############################################################################
	public final void setPosition(int x, int y) {
	//##########################################################################
		this.x = x;
		this.y = y;
	}

//##############################################################################
	public final void setFrame(int frame) {
	//##########################################################################
		if(frame >= getActiveCount() || frame < 0)
			return;
		// Out-of-range values are ignored; with 3 active frames, setFrame(3) keeps the current
		// frame.
		this.frame = frame;
	}

//##############################################################################
	public final int getActiveCount() {
	//##########################################################################
		if(frames == null)
			return 0;
		// With no frames the count is 0, which makes setFrame reject every value and nextFrame
		// reset to 0.
		return activeCount;
	}

//##############################################################################
	public final void draw(Graphics g) {
	//##########################################################################
		if(frames == null)
			return;
		// The current frame selects an order entry; with order {2,0} and frame 1, frames[0] is
		// drawn.
		g.drawImage(frames[order[frame]], x+frameOffsetX, y+frameOffsetY, Graphics.TOP|Graphics.LEFT);
	}
	
//##############################################################################
	public final void nextFrame() {
	//##########################################################################
		if(++frame >= getActiveCount())
			frame = 0;
	}

//##############################################################################
	public final void setOrder(short[] newOrder) {
	//##########################################################################
		order = newOrder;
		// The array is kept by reference, and its entries must be valid indexes into frames; frame
		// is not changed here, and nextFrame wraps against the new length.
		activeCount = order.length;
	}

//##############################################################################
	public static Image[] splitFrames(Image image, int frame_width, int frame_height) throws Exception {
	//##########################################################################
		int columnCount = image.getWidth()/frame_width;
		int rowCount = image.getHeight()/frame_height;
		int imageArrayCount = columnCount * rowCount;

		// A sheet narrower or shorter than one frame gives a count of 0, and the caller gets null.
		if(imageArrayCount == 0)
			return null;
		Image imageArray[] = new Image[imageArrayCount];
		int rowStart, columnStart;
		int imageIndex = 0;
		for(int y = 0; y < rowCount; y++) {
			for(int x = 0; x < columnCount; x++) {
				// Frames run left to right, then top to bottom; a sheet wider than its whole
				// frames leaves the spare columns at the right unused.
				columnStart = x*frame_width;
				rowStart = y*frame_height;
				try {
					// Transform 0 copies the region unrotated; any failure is rethrown with its
					// message prefixed, and the sheet constructor catches it.
					imageArray[imageIndex] = Image.createImage(image, columnStart, rowStart, frame_width, frame_height, 0);
					imageIndex++;
				} catch (Exception e) {
					throw new Exception("createImageArray::" + e.getMessage());
				}
			}
		}
		return imageArray;
	}

//##############################################################################
	private static void clearImages(Image[] imageArray) {
	//##########################################################################
		if(imageArray == null)
			return;
		// The entries are cleared in place, so the array keeps its length but holds no images.
		for(int x = 0; x < imageArray.length; x++)
			imageArray[x] = null;
	}
}
