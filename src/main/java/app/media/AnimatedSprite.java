package app.media;

import game.scene.ImageRenderer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animated sprite for J2ME games.
 */
public class AnimatedSprite {
	private byte column;
	private byte row;
	/**
	 * Time of the last frame change in milliseconds. Every advance method measures elapsed time
	 * from here and restarts it on each change.
	 */
	private long lastFrameTime;
	/**
	 * Positions in the caller's sequence and durations arrays. Both are bytes, so those arrays
	 * must stay within 127 entries.
	 */
	private byte dataIndex;
	private byte timingIndex;
	private boolean horizontal;
	private ImageRenderer drawer;
	private boolean directDraw;
	private byte columns;
	private byte rows;
	private boolean singleImage;
	private boolean rotated; // true clips to width x height, false swaps the two
	private Image[] frames;
	private int frameHeight;
	private int frameWidth;
	private int frameDelay;
	private byte loop;
	/**
	 * Counts completed cycles. Once it exceeds loop, nothing is drawn, but frames keep advancing.
	 */
	private byte cycleCount;

	/**
	 * Creates a sprite from a single image holding a grid of frames.
	 * 
	 * @param img
	 *               Image holding all frames
	 * @param columns
	 *               Number of horizontal frames
	 * @param rows
	 *               Number of vertical frames
	 */
	public AnimatedSprite(Image img, int columns, int rows) {
		directDraw = true;
		rotated = true;
		horizontal = true;
		frameDelay = 0;
		loop = 0;

		// With a non-positive count, frames stays null and columns and rows stay 0.
		if (columns <= 0 || rows <= 0)
			return;

		frames = new Image[1];
		frames[0] = img;

		singleImage = true;
		// Counts are stored as bytes, so values above 127 wrap.
		this.columns = (byte) columns;
		this.rows = (byte) rows;
		// Integer division drops any remainder: a 100 px wide sheet with 4 columns gives 25 px
		// frames, and 98 px gives 24.
		this.frameWidth = img.getWidth() / columns;
		this.frameHeight = img.getHeight() / rows;
		this.lastFrameTime = System.currentTimeMillis();
	}

	/**
	 * Creates a sprite from an array of separate frame images.
	 * 
	 * @param imageList
	 *               Array of frame images
	 * @param columns
	 *               Number of horizontal frames
	 * @param rows
	 *               Number of vertical frames
	 */
	public AnimatedSprite(Image[] imageList, int columns, int rows) {
		directDraw = true;
		rotated = true;
		horizontal = true;
		frameDelay = 0;
		loop = 0;

		if (columns <= 0 || rows <= 0)
			return;

		// The array is kept as passed. Frame lookup is images[column + columns * row], so it needs
		// columns * rows entries. Frame size stays 0 until the first draw sets it.
		frames = imageList;
		singleImage = false;
		this.columns = (byte) columns;
		this.rows = (byte) rows;
		this.lastFrameTime = System.currentTimeMillis();
	}

	/**
	 * A frame changes only when strictly more than frameDelay ms have passed. With a delay of 0,
	 * that means at least 1 ms between calls.
	 */
	private void advanceFrame() {
		if (System.currentTimeMillis() - lastFrameTime > frameDelay) {
			if (horizontal) {
				column++;
				if (column >= columns) {
					// With loop 0 the count never moves and the animation repeats forever. With
					// loop 2 it reaches 3 on the third wrap, and drawing then stops.
					if (loop != 0 && cycleCount <= loop) {
						cycleCount++;
					}
					column = 0;
				}
			} else {
				row++;
				if (row >= rows) {
					if (loop != 0 && cycleCount <= loop) {
						cycleCount++;
					}
					row = 0;
				}
			}
			lastFrameTime = System.currentTimeMillis();
		}
	}

	/**
	 * Each entry is a column (or row) index. Entries must be valid for the grid. The first entry
	 * takes effect only after the first delay, so the frame current at that moment shows first.
	 */
	private void advanceFromSequence(byte[] sequence) {
		if (System.currentTimeMillis() - lastFrameTime > frameDelay) {
			if (horizontal) {
				column = sequence[dataIndex++];
			} else {
				row = sequence[dataIndex++];
			}
			if (dataIndex >= sequence.length) {
				if (loop != 0 && cycleCount <= loop) {
					cycleCount++;
				}
				dataIndex = 0;
			}
			lastFrameTime = System.currentTimeMillis();
		}
	}

	/**
	 * durations[i] is how long frame i stays. timingIndex resets when the column or row wraps, so
	 * durations needs one entry per column (or per row when vertical).
	 */
	private void advanceWithDurations(int[] durations) {
		if (System.currentTimeMillis() - lastFrameTime > durations[timingIndex]) {
			timingIndex++;
			if (horizontal) {
				column++;
				if (column >= columns) {
					if (loop != 0 && cycleCount <= loop) {
						cycleCount++;
					}
					column = 0;
					timingIndex = 0;
				}
			} else {
				row++;
				if (row >= rows) {
					if (loop != 0 && cycleCount <= loop) {
						cycleCount++;
					}
					row = 0;
					timingIndex = 0;
				}
			}
			lastFrameTime = System.currentTimeMillis();
		}
	}

	/**
	 * durations runs parallel to sequence and needs at least as many entries. durations[i] is the
	 * wait before sequence[i] is applied.
	 */
	private void advanceFromSequenceTimed(byte[] sequence, int[] durations) {
		if (System.currentTimeMillis() - lastFrameTime > durations[timingIndex]) {
			timingIndex++;
			if (horizontal) {
				column = sequence[dataIndex++];
			} else {
				row = sequence[dataIndex++];
			}
			if (dataIndex >= sequence.length) {
				if (loop != 0 && cycleCount <= loop) {
					cycleCount++;
				}
				dataIndex = 0;
				timingIndex = 0;
			}
			lastFrameTime = System.currentTimeMillis();
		}
	}

	/**
	 * Returns the height of a single frame.
	 */
	public int getFrameHeight() {
		return frameHeight;
	}

	/**
	 * Returns the width of a single frame.
	 */
	public int getFrameWidth() {
		return frameWidth;
	}

	/**
	 * Loads a PNG image from resources.
	 */
	public static final Image loadImage(String path) {
		try {
			// The extension is appended: "/items/3" loads "/items/3.png". Any failure yields null.
			return Image.createImage(path + ".png");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Loads an array of PNG images with sequential numbering.
	 *
	 * @param path
	 *               Base path (e.g., "/items/" will load /items/0.png,
	 *               /items/1.png, etc.)
	 * @param count
	 *               Number of images to load
	 * @return Array of loaded images
	 */
	public static final Image[] loadImages(String path, int count) {
		// Failed loads leave null entries, so the array always has count slots.
		Image[] images = new Image[count];
		for (int i = 0; i < count; i++) {
			images[i] = loadImage(path + i);
		}
		return images;
	}

	/**
	 * Draws the sprite at a specific frame coordinate.
	 * 
	 * @param g
	 *               Graphics context
	 * @param x
	 *               X position on screen
	 * @param y
	 *               Y position on screen
	 * @param anchor
	 *               Anchor point for positioning
	 * @param frameX
	 *               Frame column
	 * @param frameY
	 *               Frame row
	 */
	public void drawAt(Graphics g, int x, int y, int anchor, int frameX,
			int frameY) {
		// Frame numbers wrap by modulo. A negative value keeps its sign under %, so callers pass
		// non-negative ones. This draws without advancing.
		setColumn(frameX);
		setRow(frameY);

		if (singleImage) {
			drawAligned(g, frames, x, y, anchor);
		} else {
			drawImageFrame(g, frames, x, y, anchor);
		}
	}

	/**
	 * Draws using frame sequence with timing data and offsets.
	 * 
	 * @param g
	 *                Graphics context
	 * @param x
	 *                Base X position
	 * @param y
	 *                Base Y position
	 * @param anchor
	 *                Anchor point
	 * @param offsets
	 *                2D array of [x,y] offsets for each frame
	 * @param sequence
	 *                Frame sequence
	 * @param durations
	 *                Timing for each frame
	 */
	public void drawOffsetSequenceTimed(Graphics g, int x, int y, int anchor,
			byte[][] offsets, byte[] sequence, int[] durations) {
		// offsets is indexed like frames and needs a [dx, dy] pair for each of columns * rows
		// frames. Drawing precedes advancing, so the offset belongs to the frame just drawn.
		if (singleImage) {
			drawAligned(g, frames, x + offsets[column + columns * row][0],
					y + offsets[column + columns * row][1], anchor);
			advanceFromSequenceTimed(sequence, durations);
		} else {
			drawImageFrame(g, frames, x
					+ offsets[column + columns * row][0], y
					+ offsets[column + columns * row][1], anchor);
			advanceFromSequenceTimed(sequence, durations);
		}
	}

	/**
	 * Draws with frame-specific offsets and timing.
	 */
	public void drawOffsetTimed(Graphics g, int x, int y, int anchor,
			byte[][] offsets, int[] durations) {
		if (singleImage) {
			drawAligned(g, frames, x + offsets[column + columns * row][0],
					y + offsets[column + columns * row][1], anchor);
			advanceWithDurations(durations);
		} else {
			drawImageFrame(g, frames, x
					+ offsets[column + columns * row][0], y
					+ offsets[column + columns * row][1], anchor);
			advanceWithDurations(durations);
		}
	}

	/**
	 * Draws using sequence with offsets.
	 */
	public void drawOffsetSequence(Graphics g, int x, int y, int anchor,
			byte[][] offsets, byte[] sequence) {
		if (singleImage) {
			drawAligned(g, frames, x + offsets[column + columns * row][0],
					y + offsets[column + columns * row][1], anchor);
			advanceFromSequence(sequence);
		} else {
			drawImageFrame(g, frames, x
					+ offsets[column + columns * row][0], y
					+ offsets[column + columns * row][1], anchor);
			advanceFromSequence(sequence);
		}
	}

	/**
	 * Draws with offsets and automatic frame advancement.
	 */
	public void drawOffsetAdvance(Graphics g, int x, int y, int anchor,
			byte[][] offsets) {
		if (singleImage) {
			drawAligned(g, frames, x + offsets[column + columns * row][0],
					y + offsets[column + columns * row][1], anchor);
			advanceFrame();
		} else {
			drawImageFrame(g, frames, x
					+ offsets[column + columns * row][0], y
					+ offsets[column + columns * row][1], anchor);
			advanceFrame();
		}
	}

	/**
	 * Draws using frame sequence with timing data.
	 */
	public void drawSequenceTimed(Graphics g, int x, int y, int anchor,
			byte[] sequence, int[] durations) {
		if (singleImage) {
			drawAligned(g, frames, x, y, anchor);
			advanceFromSequenceTimed(sequence, durations);
		} else {
			drawImageFrame(g, frames, x, y, anchor);
			advanceFromSequenceTimed(sequence, durations);
		}
	}

	/**
	 * Draws and advances using frame-specific durations.
	 */
	public void drawTimed(Graphics g, int x, int y, int anchor, int[] durations) {
		if (singleImage) {
			drawAligned(g, frames, x, y, anchor);
			advanceWithDurations(durations);
		} else {
			drawImageFrame(g, frames, x, y, anchor);
			advanceWithDurations(durations);
		}
	}

	/**
	 * Draws using frame sequence with fixed delays.
	 */
	public void drawSequence(Graphics g, int x, int y, int anchor,
			byte[] sequence) {
		if (singleImage) {
			drawAligned(g, frames, x, y, anchor);
			advanceFromSequence(sequence);
		} else {
			drawImageFrame(g, frames, x, y, anchor);
			advanceFromSequence(sequence);
		}
	}

	/**
	 * Draws the sprite and automatically advances to the next frame.
	 * 
	 * @param g
	 *               Graphics context
	 * @param x
	 *               X position on screen
	 * @param y
	 *               Y position on screen
	 * @param anchor
	 *               Anchor point for positioning
	 */
	public void drawFrame(Graphics g, int x, int y, int anchor) {
		if (singleImage) {
			drawAligned(g, frames, x, y, anchor);
			advanceFrame();
		} else {
			drawImageFrame(g, frames, x, y, anchor);
			advanceFrame();
		}
	}

	private void drawImageFrame(Graphics g, Image[] images, int x, int y,
			int anchor) {
		// Once the loop limit is passed, nothing is drawn and the clip is left untouched.
		if (cycleCount > loop)
			return;

		// Frames may differ in size, so the size is taken from the current image. getFrameWidth
		// and getFrameHeight report the last frame drawn.
		frameWidth = images[column + columns * row].getWidth();
		frameHeight = images[column + columns * row].getHeight();

		if (rotated) {
			// The clip stays set on g after this returns, so later drawing on the same Graphics is
			// limited to this frame.
			setClipForAnchor(g, x, y, anchor, frameWidth, frameHeight);
		} else {
			setClipForAnchor(g, x, y, anchor, frameHeight, frameWidth);
		}

		if (directDraw) {
			g.drawImage(images[column + columns * row], x, y, anchor);
		} else {
			drawer.drawImage(g, images[column + columns * row], x, y, anchor);
		}
	}

	/**
	 * Draws the whole sheet, shifted so the current frame falls inside the clip rectangle set for
	 * the anchor.
	 */
	private void drawAligned(Graphics g, Image[] images, int x, int y,
			int anchor) {
		if (cycleCount > loop)
			return;

		if (rotated) {
			setClipForAnchor(g, x, y, anchor, frameWidth, frameHeight);
		} else {
			setClipForAnchor(g, x, y, anchor, frameHeight, frameWidth);
		}

		// Only the nine anchors also handled by setClipForAnchor draw anything. Any other anchor
		// draws nothing.
		switch (anchor) {
		case (Graphics.HCENTER | Graphics.VCENTER):
			if (directDraw) {
				// The sheet is anchored at its centre. With a 96 px sheet, 24 px frames and column
				// 0, x is shifted by 48 - 12 = 36, so frame 0 spans x-12..x+12.
				g.drawImage(
						images[0],
						x - column * frameWidth
								+ (images[0].getWidth() >> 1)
								- (frameWidth >> 1),
						y - row * frameHeight + (images[0].getHeight() >> 1)
								- (frameHeight >> 1), anchor);
			} else {
				drawer.drawImage(
						g,
						images[0],
						x - column * frameWidth
								+ (images[0].getWidth() >> 1)
								- (frameWidth >> 1),
						y - row * frameHeight + (images[0].getHeight() >> 1)
								- (frameHeight >> 1), anchor);
			}
			break;
		case (Graphics.LEFT | Graphics.VCENTER):
			if (directDraw) {
				g.drawImage(images[0], x - column * frameWidth, y - row
						* frameHeight + (images[0].getHeight() >> 1)
						- (frameHeight >> 1), anchor);
			} else {
				drawer.drawImage(g, images[0], x - column * frameWidth, y - row
						* frameHeight + (images[0].getHeight() >> 1)
						- (frameHeight >> 1), anchor);
			}
			break;
		case (Graphics.RIGHT | Graphics.VCENTER):
			if (directDraw) {
				// The sheet's right edge is placed so the current frame's right edge lands on x.
				// With 4 columns of 24 px and column 3, the shift is -72 + 72 = 0.
				g.drawImage(
						images[0],
						x - column * frameWidth + frameWidth * (columns - 1),
						y - row * frameHeight + (images[0].getHeight() >> 1)
								- (frameHeight >> 1), anchor);
			} else {
				drawer.drawImage(
						g,
						images[0],
						x - column * frameWidth + frameWidth * (columns - 1),
						y - row * frameHeight + (images[0].getHeight() >> 1)
								- (frameHeight >> 1), anchor);
			}
			break;
		case (Graphics.TOP | Graphics.HCENTER):
			if (directDraw) {
				g.drawImage(
						images[0],
						x - column * frameWidth
								+ (images[0].getWidth() >> 1)
								- (frameWidth >> 1), y - row * frameHeight,
						anchor);
			} else {
				drawer.drawImage(
						g,
						images[0],
						x - column * frameWidth
								+ (images[0].getWidth() >> 1)
								- (frameWidth >> 1), y - row * frameHeight,
						anchor);
			}
			break;
		case (Graphics.TOP | Graphics.LEFT):
			if (directDraw) {
				// With column 2 and 24 px frames, the sheet is drawn at x-48, so frame 2 starts at
				// x.
				g.drawImage(images[0], x - column * frameWidth, y - row
						* frameHeight, anchor);
			} else {
				drawer.drawImage(g, images[0], x - column * frameWidth, y - row
						* frameHeight, anchor);
			}
			break;
		case (Graphics.TOP | Graphics.RIGHT):
			if (directDraw) {
				g.drawImage(images[0],
						x - column * frameWidth + frameWidth * (columns - 1),
						y - row * frameHeight, anchor);
			} else {
				drawer.drawImage(g, images[0],
						x - column * frameWidth + frameWidth * (columns - 1),
						y - row * frameHeight, anchor);
			}
			break;
		case (Graphics.BOTTOM | Graphics.HCENTER):
			if (directDraw) {
				g.drawImage(
						images[0],
						x - column * frameWidth
								+ (images[0].getWidth() >> 1)
								- (frameWidth >> 1), y - row * frameHeight
								+ frameHeight * (rows - 1), anchor);
			} else {
				drawer.drawImage(
						g,
						images[0],
						x - column * frameWidth
								+ (images[0].getWidth() >> 1)
								- (frameWidth >> 1), y - row * frameHeight
								+ frameHeight * (rows - 1), anchor);
			}
			break;
		case (Graphics.BOTTOM | Graphics.LEFT):
			if (directDraw) {
				g.drawImage(images[0], x - column * frameWidth, y - row
						* frameHeight + frameHeight * (rows - 1), anchor);
			} else {
				drawer.drawImage(g, images[0], x - column * frameWidth, y - row
						* frameHeight + frameHeight * (rows - 1), anchor);
			}
			break;
		case (Graphics.BOTTOM | Graphics.RIGHT):
			if (directDraw) {
				g.drawImage(images[0],
						x - column * frameWidth + frameWidth * (columns - 1),
						y - row * frameHeight + frameHeight * (rows - 1),
						anchor);
			} else {
				drawer.drawImage(g, images[0],
						x - column * frameWidth + frameWidth * (columns - 1),
						y - row * frameHeight + frameHeight * (rows - 1),
						anchor);
			}
			break;
		}
	}

	/**
	 * Resets the sprite to frame 0 and resets the animation timer.
	 */
	public void reset() {
		cycleCount = 0;
		lastFrameTime = System.currentTimeMillis();
		dataIndex = 0;
		timingIndex = 0;
		column = 0;
		row = 0;
	}

	/**
	 * Sets the current frame column.
	 */
	public void setColumn(int col) {
		// Requires a sprite built with positive counts. While columns is 0, the remainder throws
		// ArithmeticException.
		column = (byte) (col % columns);
	}

	/**
	 * Sets the current frame row.
	 */
	public void setRow(int r) {
		row = (byte) (r % rows);
	}

	/**
	 * Sets whether frames advance horizontally (true) or vertically (false).
	 */
	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	private void setClipForAnchor(Graphics g, int x, int y, int anchor, int w,
			int h) {
		// Any anchor other than these nine leaves the clip as it was.
		switch (anchor) {
		case (Graphics.HCENTER | Graphics.VCENTER):
			g.setClip(x - w / 2, y - h / 2, w, h);
			break;
		case (Graphics.LEFT | Graphics.VCENTER):
			g.setClip(x, y - h / 2, w, h);
			break;
		case (Graphics.RIGHT | Graphics.VCENTER):
			g.setClip(x - w, y - h / 2, w, h);
			break;
		case (Graphics.TOP | Graphics.HCENTER):
			g.setClip(x - w / 2, y, w, h);
			break;
		case (Graphics.TOP | Graphics.LEFT):
			g.setClip(x, y, w, h);
			break;
		case (Graphics.TOP | Graphics.RIGHT):
			g.setClip(x - w, y, w, h);
			break;
		case (Graphics.BOTTOM | Graphics.HCENTER):
			g.setClip(x - w / 2, y - h, w, h);
			break;
		case (Graphics.BOTTOM | Graphics.LEFT):
			g.setClip(x, y - h, w, h);
			break;
		case (Graphics.BOTTOM | Graphics.RIGHT):
			g.setClip(x - w, y - h, w, h);
			break;
		}
	}

	/**
	 * Resets the animation and sets the loop mode (0 = repeat forever,
	 * n > 0 = stop drawing after n + 1 completed cycles).
	 */
	public void setLoopMode(int loops) {
		// The counters are reset first so a new limit starts from zero cycles. The limit is a
		// byte, so values above 127 wrap.
		reset();
		loop = (byte) loops;
	}

	/**
	 * Sets the delay between frame advances in milliseconds.
	 */
	public void setFrameDelay(int delay) {
		frameDelay = delay;
	}

	/**
	 * Sets whether to use direct drawing or custom drawer.
	 */
	public void setDirectDraw(boolean direct) {
		// Direct drawing is forced whenever no drawer is set, so drawer is only dereferenced while
		// non-null.
		if (drawer != null) {
			directDraw = direct;
		} else {
			directDraw = true;
		}
	}

	/**
	 * Sets a custom image renderer.
	 */
	public void setDrawer(ImageRenderer renderer) {
		// A new renderer is not used until setDirectDraw(false) is called.
		if (renderer != null) {
			drawer = renderer;
		} else {
			drawer = null;
			directDraw = true;
		}
	}
}
