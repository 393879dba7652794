/*
 * Plays sprite animations from either an array of separate frame images or one sheet cut into a
 * grid of equal cells, tracking the current cell as a column and row. Each public draw method
 * first draws the current cell, through drawFrameAt for arrays or drawAligned for sheets, then
 * calls one of four advance methods, which step along a row or column on a fixed delay, a
 * per-frame delay list, an index sequence or both. A loop counter shared by all advance paths
 * stops drawing once it exceeds the loop limit. Drawing goes straight to Graphics unless a
 * renderer is set and direct drawing is turned off.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import game.scene.ImageRenderer;

public class FrameAnimation {
	private boolean horizontal = true;
	private Image[] frames;
	private byte rows, columns;
	private byte row, column;
	private long lastUpdateTime;
	private byte sequenceIndex;
	private boolean finished;
	private byte lastFrame;
	private String text;
	private byte frameIndex;
	private long lastFrameTime;
	private int frameWidth;
	private int frameHeight;
	private boolean singleImage;

	private boolean directDraw = true;
	private ImageRenderer renderer;

	/**
	 * 创建帧动画
	 * 
	 * @param frames
	 *            帧图片
	 * @param columns
	 *            列数
	 * @param rows
	 *            行数
	 */
	public FrameAnimation(Image[] frames, int columns, int rows) {
		// Non-positive counts return early, leaving frames null and the grid size zero, so the
		// object cannot draw.
		if (columns <= 0 || rows <= 0) {
			return;
		}

		singleImage = false;
		this.frames = frames;
		this.columns = (byte) columns;
		this.rows = (byte) rows;
		lastUpdateTime = System.currentTimeMillis();
	}

	/**
	 * 创建 帧动画
	 * 
	 * @param image
	 *            帧图片
	 * @param columns
	 *            列数
	 * @param rows
	 *            行数
	 */
	public FrameAnimation(Image image, int columns, int rows) {
		if (columns <= 0 || rows <= 0) {
			return;
		}

		frames = new Image[1];
		frames[0] = image;
		singleImage = true;
		this.columns = (byte) columns;
		this.rows = (byte) rows;
		// Cell size is fixed here by integer division, for example a 100 px wide sheet with 3
		// columns gives 33 px cells; only the array path later changes these from each frame's own
		// size.
		this.frameWidth = image.getWidth() / columns;
		this.frameHeight = image.getHeight() / rows;
		lastUpdateTime = System.currentTimeMillis();
	}

	private boolean widthFirst = true;

	/**
	 * Advances along the current row when horizontal, otherwise down the current column, once more
	 * than frameDelay ms have passed. On wrap-around the loop count rises while it is at most the
	 * limit: with a limit of 2 it goes 0, 1, 2, 3, so three passes are drawn before drawing stops.
	 * A limit of 0 never counts, so it loops forever.
	 */
	private void nextFrame() {
		// 指定下一帧
		if (System.currentTimeMillis() - lastUpdateTime > frameDelay) {
			if (horizontal) {
				column++;
				if (column >= columns) {
					if (loopLimit != 0 && loopCount <= loopLimit) {
						loopCount++;
					}

					column = 0;
				}
			} else {
				row++;
				if (row >= rows) {
					if (loopLimit != 0 && loopCount <= loopLimit) {
						loopCount++;
					}

					row = 0;
				}
			}

			lastUpdateTime = System.currentTimeMillis();
		}
	}

	/**
	 * Each step copies the next entry of the sequence into column or row, so the cell drawn on the
	 * following call is the one the sequence names, and the index wraps at the end of the
	 * sequence.
	 */
	private void advanceBySequence(byte[] frameSequenceIndexs) {
		// 指定下一帧
		if (System.currentTimeMillis() - lastUpdateTime > frameDelay) {
			if (horizontal) {
				column = (byte) frameSequenceIndexs[sequenceIndex++];
			} else {
				row = (byte) frameSequenceIndexs[sequenceIndex++];
			}

			if (sequenceIndex >= frameSequenceIndexs.length) {
				if (loopLimit != 0 && loopCount <= loopLimit) {
					loopCount++;
				}

				sequenceIndex = 0;
			}

			lastUpdateTime = System.currentTimeMillis();
		}
	}

	/**
	 * Position in the delay list; it rises with every step and returns to 0 on wrap, so the list
	 * needs at least as many entries as cells in one pass.
	 */
	private byte delayIndex;

	/**
	 * Like nextFrame, but the wait before leaving each cell is read from delays at delayIndex
	 * instead of the shared frameDelay.
	 */
	private void advanceByDelays(int[] delays) {
		if (System.currentTimeMillis() - lastUpdateTime > delays[delayIndex]) {
			delayIndex++;

			if (horizontal) {
				column++;
				if (column >= columns) {
					if (loopLimit != 0 && loopCount <= loopLimit) {
						loopCount++;
					}

					column = 0;
					delayIndex = 0;
				}
			} else {
				row++;
				if (row >= rows) {
					if (loopLimit != 0 && loopCount <= loopLimit) {
						loopCount++;
					}

					row = 0;
					delayIndex = 0;
				}
			}

			lastUpdateTime = System.currentTimeMillis();
		}
	}

	/**
	 * Combines the sequence and delay lists: both indexes move together and reset together, so
	 * delays must be at least as long as the sequence.
	 */
	private void advanceBySequenceDelays(byte[] frameSequenceIndexs, int[] delays) {
		if (System.currentTimeMillis() - lastUpdateTime > delays[delayIndex]) {
			delayIndex++;

			if (horizontal) {
				column = (byte) frameSequenceIndexs[sequenceIndex++];
			} else {
				row = (byte) frameSequenceIndexs[sequenceIndex++];
			}

			if (sequenceIndex >= frameSequenceIndexs.length) {
				if (loopLimit != 0 && loopCount <= loopLimit) {
					loopCount++;
				}

				sequenceIndex = 0;
				delayIndex = 0;
			}

			lastUpdateTime = System.currentTimeMillis();
		}
	}

	public int getFrameHeight() {
		return frameHeight;
	}

	public boolean isFinished() {
		return finished;
	}

	public int getFrameWidth() {
		return frameWidth;
	}

	/**
	 * Appends ".png" to the resource path and returns null when loading fails for any reason, so
	 * callers must allow null images.
	 */
	public static final Image loadImage(String url) {
		try {
			return Image.createImage(url + ".png");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Loads name0 to name(n-1); a failed file leaves a null entry instead of aborting the rest.
	 */
	public static final Image[] loadImages(String name, int n) {
		Image[] images = new Image[n];
		for (int i = 0; i < n; ++i) {
			images[i] = loadImage(name + i);
		}
		return images;
	}

	/**
	 * 绘制帧动画
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param x
	 *            绘制位置的 X 坐标
	 * @param y
	 *            绘制位置的 Y 坐标
	 * @param anchor
	 *            锚点
	 * @param col
	 *            列索引
	 * @param row
	 *            行索引
	 */
	public void drawCell(Graphics g, int x, int y, int anchor, int col, int row) {
		// Sets the cell without advancing, so repeated calls show a fixed cell; values wrap by the
		// grid size.
		setColumn(col);
		setRow(row);

		if (singleImage) {
			drawAligned(g, frames, x, y, anchor);
		} else {
			drawFrameAt(g, frames, x, y, anchor);
		}
	}

	/**
	 * 绘制分解的帧图片 片按顺序平移
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param x
	 *            绘制位置的 X 坐标
	 * @param y
	 *            绘制位置的 Y 坐标
	 * @param anchor
	 *            锚点
	 * @param offsets
	 *            偏移量
	 * @param frameSequenceIndexs
	 *            帧序列
	 * @param frameDelays
	 *            帧延迟
	 */
	public void drawOffsetsSequenceDelays(Graphics g, int x, int y, int anchor, byte[][] offsets, byte[] frameSequenceIndexs,
			int[] frameDelays) {
		if (singleImage) {
			// Offsets are looked up by the row-major index of the cell about to be drawn, before
			// the advance moves on, so each offset pair belongs to that cell.
			drawAligned(g, frames, x + offsets[column + columns * row][0], y + offsets[column + columns * row][1], anchor);
			advanceBySequenceDelays(frameSequenceIndexs, frameDelays);
		} else {
			drawFrameAt(g, frames, x + offsets[column + columns * row][0], y + offsets[column + columns * row][1], anchor);
			advanceBySequenceDelays(frameSequenceIndexs, frameDelays);
		}
	}

	/**
	 * 绘制分解的帧图片 片按顺延迟平移
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param x
	 *            绘制位置的 X 坐标
	 * @param y
	 *            绘制位置的 Y 坐标
	 * @param anchor
	 *            锚点
	 * @param offsets
	 *            偏移量
	 * @param frameDelays
	 *            帧延迟
	 */
	public void drawOffsetsDelays(Graphics g, int x, int y, int anchor, byte[][] offsets, int[] frameDelays) {
		if (singleImage) {
			drawAligned(g, frames, x + offsets[column + columns * row][0], y + offsets[column + columns * row][1], anchor);
			advanceByDelays(frameDelays);
		} else {
			drawFrameAt(g, frames, x + offsets[column + columns * row][0], y + offsets[column + columns * row][1], anchor);
			advanceByDelays(frameDelays);
		}
	}

	/**
	 * 绘制分解的帧图片 片按顺序平移
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param x
	 *            绘制位置的 X 坐标
	 * @param y
	 *            绘制位置的 Y 坐标
	 * @param anchor
	 *            锚点
	 * @param offsets
	 *            偏移量
	 * @param frameSequenceIndexs
	 *            帧序列
	 */
	public void drawOffsetsSequence(Graphics g, int x, int y, int anchor, byte[][] offsets, byte[] frameSequenceIndexs) {
		if (singleImage) {
			drawAligned(g, frames, x + offsets[column + columns * row][0], y + offsets[column + columns * row][1], anchor);
			advanceBySequence(frameSequenceIndexs);
		} else {
			drawFrameAt(g, frames, x + offsets[column + columns * row][0], y + offsets[column + columns * row][1], anchor);
			advanceBySequence(frameSequenceIndexs);
		}
	}

	/**
	 * 绘制分解的帧图片 片正序平移
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param x
	 *            绘制位置的 X 坐标
	 * @param y
	 *            绘制位置的 Y 坐标
	 * @param anchor
	 *            锚点
	 * @param offsets
	 *            偏移量
	 */
	public void drawOffsets(Graphics g, int x, int y, int anchor, byte[][] offsets) {
		if (singleImage) {
			drawAligned(g, frames, x + offsets[column + columns * row][0], y + offsets[column + columns * row][1], anchor);
			nextFrame();
		} else {
			drawFrameAt(g, frames, x + offsets[column + columns * row][0], y + offsets[column + columns * row][1], anchor);
			nextFrame();
		}
	}

	/**
	 * 绘制帧动画 片按顺序平移
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param x
	 *            绘制位置的 X 坐标
	 * @param y
	 *            绘制位置的 Y 坐标
	 * @param anchor
	 *            锚点
	 * @param frameSequenceIndexs
	 *            帧序列
	 * @param frameDelays
	 *            帧延迟
	 */
	public void drawSequenceDelays(Graphics g, int x, int y, int anchor, byte[] frameSequenceIndexs, int[] frameDelays) {
		if (singleImage) {
			drawAligned(g, frames, x, y, anchor);
			advanceBySequenceDelays(frameSequenceIndexs, frameDelays);
		} else {
			drawFrameAt(g, frames, x, y, anchor);
			advanceBySequenceDelays(frameSequenceIndexs, frameDelays);
		}
	}

	/**
	 * 绘制帧动画 片按延迟平移
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param x
	 *            绘制位置的 X 坐标
	 * @param y
	 *            绘制位置的 Y 坐标
	 * @param anchor
	 *            锚点
	 * @param frameDelays
	 *            帧延迟
	 */
	public void drawDelays(Graphics g, int x, int y, int anchor, int[] frameDelays) {
		if (singleImage) {
			drawAligned(g, frames, x, y, anchor);
			advanceByDelays(frameDelays);
		} else {
			drawFrameAt(g, frames, x, y, anchor);
			advanceByDelays(frameDelays);
		}
	}

	/**
	 * 绘制帧动画 片按顺序平移
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param x
	 *            绘制位置的 X 坐标
	 * @param y
	 *            绘制位置的 Y 坐标
	 * @param anchor
	 *            锚点
	 * @param frameSequenceIndexs
	 *            帧序列
	 */
	public void drawSequence(Graphics g, int x, int y, int anchor, byte[] frameSequenceIndexs) {
		if (singleImage) {
			drawAligned(g, frames, x, y, anchor);
			advanceBySequence(frameSequenceIndexs);
		} else {
			drawFrameAt(g, frames, x, y, anchor);
			advanceBySequence(frameSequenceIndexs);
		}
	}

	/**
	 * 绘制图片并前进到下一帧图片
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param x
	 *            绘制位置的 X 坐标
	 * @param y
	 *            绘制位置的 Y 坐标
	 * @param anchor
	 *            锚点
	 */
	public void drawAndAdvance(Graphics g, int x, int y, int anchor) {
		if (singleImage) {
			drawAligned(g, frames, x, y, anchor);
			nextFrame();
		} else {
			drawFrameAt(g, frames, x, y, anchor);
			nextFrame();
		}
	}

	private byte loopCount;
	private byte loopLimit;
	private int frameDelay = 0;

	/**
	 * Array frames are stored row-major, so cell (column, row) is frames[column + columns * row];
	 * frame size is read from that image on each draw.
	 */
	private void drawFrameAt(Graphics g, Image[] frames, int x, int y, int anchor) {
		// 绘制图片
		if (loopCount > loopLimit) {
			return;
		}

		frameWidth = frames[column + columns * row].getWidth();
		frameHeight = frames[column + columns * row].getHeight();

		if (widthFirst) {
			clipAligned(g, x, y, anchor, frameWidth, frameHeight);
		} else {
			clipAligned(g, x, y, anchor, frameHeight, frameWidth);
		}

		if (directDraw) {
			g.drawImage(frames[column + columns * row], x, y, anchor);
		} else {
			renderer.drawImage(g, frames[column + columns * row], x, y, anchor);
		}

		// The finished flag latches once any drawn index reaches lastFrame; with lastFrame left at
		// 0 the first draw already sets it.
		if ((column + columns * row) >= lastFrame) {
			finished = true;
		}
	}

	/**
	 * Draws the whole sheet shifted so the current cell falls inside a clip the size of one cell.
	 * For top-left the sheet goes to x - column * cellWidth. For right anchors sx adds cellWidth *
	 * (columns - 1): with 4 columns of 20 px and column 1 the sheet's right edge lands at x + 40,
	 * so cell 1 spans x - 20 to x, matching the clip. Anchors outside the nine listed set the clip
	 * but skip drawing.
	 */
	private void drawAligned(Graphics g, Image[] frames, int x, int y, int anchor) {
		if (loopCount > loopLimit) {
			return;
		}

		int sx = 0, sy = 0;
		int width, height;

		if (widthFirst) {
			width = frameWidth;
			height = frameHeight;
		} else {
			width = frameHeight;
			height = frameWidth;
		}
		clipAligned(g, x, y, anchor, width, height);

		// 按锚点计算整张图片相对当前帧的偏移，其他锚点不绘制
		switch (anchor) {
		case (Graphics.TOP | Graphics.LEFT):
			sx = 0;
			sy = 0;
			break;
		case (Graphics.TOP | Graphics.HCENTER):
			sx = (frames[0].getWidth() >> 1) - (frameWidth >> 1);
			sy = 0;
			break;
		case (Graphics.LEFT | Graphics.VCENTER):
			sx = 0;
			sy = (frames[0].getHeight() >> 1) - (frameHeight >> 1);
			break;
		case (Graphics.RIGHT | Graphics.TOP):
			sx = frameWidth * (columns - 1);
			sy = 0;
			break;
		case (Graphics.HCENTER | Graphics.BOTTOM):
			sx = (frames[0].getWidth() >> 1) - (frameWidth >> 1);
			sy = frameHeight * (rows - 1);
			break;
		case (Graphics.BOTTOM | Graphics.LEFT):
			sx = 0;
			sy = frameHeight * (rows - 1);
			break;
		case (Graphics.VCENTER | Graphics.RIGHT):
			sx = frameWidth * (columns - 1);
			sy = (frames[0].getHeight() >> 1) - (frameHeight >> 1);
			break;
		case (Graphics.BOTTOM | Graphics.RIGHT):
			sx = frameWidth * (columns - 1);
			sy = frameHeight * (rows - 1);
			break;
		case (Graphics.HCENTER | Graphics.VCENTER):
			sx = (frames[0].getWidth() >> 1) - (frameWidth >> 1);
			sy = (frames[0].getHeight() >> 1) - (frameHeight >> 1);
			break;
		default:
			return;
		}

		if (directDraw) {
			g.drawImage(frames[0], x - column * frameWidth + sx, y - row * frameHeight + sy, anchor);
		} else {
			renderer.drawImage(g, frames[0], x - column * frameWidth + sx, y - row * frameHeight + sy, anchor);
		}
	}

	/**
	 * Pads values below 10 to two characters and draws them from the last character leftward, each
	 * step width pixels further left, using row 1 of num and a column derived from the character
	 * code plus 2, wrapped by num's column count.
	 */
	public void drawNumber(Graphics g, FrameAnimation num, int number, int x, int y, int width, int anchor) {
		if (number < 10) {
			text = "0" + String.valueOf(number);
		} else {
			text = String.valueOf(number);
		}

		for (int i = text.length() - 1; i >= 0; i--) {
			int index = text.length() - 1 - i;
			num.drawCell(g, x - width * index, y, anchor, text.charAt(i) + 2, 1);
		}
	}

	/**
	 * Plays the array in order with its own index and timer, separate from the grid state: frames
	 * at or beyond skip are not drawn, and the index stops at the array length.
	 */
	public void drawTimed(Graphics g, int x, int y, int delay, int skip, int anchor) {
		// 按顺序播放动画
		if (frameIndex < skip) {
			g.drawImage(frames[frameIndex], x, y, anchor);
		}

		if ((lastFrameTime + delay) < System.currentTimeMillis()) {
			if (frameIndex < frames.length) {
				++frameIndex;
			}

			lastFrameTime = System.currentTimeMillis();
		}
	}

	/**
	 * Restarts playback at cell (0,0) with a fresh timer and cleared loop and list positions,
	 * leaving the finished flag and loop limit as they are.
	 */
	public void reset() {
		loopCount = 0;
		lastUpdateTime = System.currentTimeMillis();
		sequenceIndex = 0;
		delayIndex = 0;
		column = 0;
		row = 0;
	}

	public void setColumn(int column) {
		this.column = (byte) (column % columns);
	}

	public void setRow(int row) {
		this.row = (byte) (row % rows);
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	/**
	 * Limits drawing to the rectangle one cell occupies for the given anchor point; unknown
	 * anchors leave the current clip unchanged.
	 */
	private void clipAligned(Graphics g, int x, int y, int anchor, int width, int height) {
		switch (anchor) {
		case (Graphics.TOP | Graphics.LEFT):
			g.setClip(x, y, width, height);
			break;
		case (Graphics.TOP | Graphics.HCENTER):
			g.setClip(x - width / 2, y, width, height);
			break;
		case (Graphics.LEFT | Graphics.VCENTER):
			g.setClip(x, y - height / 2, width, height);
			break;
		case (Graphics.RIGHT | Graphics.TOP):
			g.setClip(x - width, y, width, height);
			break;
		case (Graphics.HCENTER | Graphics.BOTTOM):
			g.setClip(x - width / 2, y - height, width, height);
			break;
		case (Graphics.BOTTOM | Graphics.LEFT):
			g.setClip(x, y - height, width, height);
			break;
		case (Graphics.VCENTER | Graphics.RIGHT):
			g.setClip(x - width, y - height / 2, width, height);
			break;
		case (Graphics.BOTTOM | Graphics.RIGHT):
			g.setClip(x - width, y - height, width, height);
			break;
		case (Graphics.HCENTER | Graphics.VCENTER):
			g.setClip(x - width / 2, y - height / 2, width, height);
			break;
		default:
			break;
		}
	}

	public void setLastFrame(byte lastFrame) {
		this.lastFrame = lastFrame;
	}

	public void resetFrameIndex(byte frameIndex) {
		this.frameIndex = 0;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * Setting a limit also resets, so counting always starts from the first cell.
	 */
	public void setLoopLimit(int limit) {
		reset();
		loopLimit = (byte) limit;
	}

	public void setFrameDelay(int delay) {
		frameDelay = delay;
	}

	/**
	 * Indirect drawing needs a renderer, so without one this forces direct drawing; set the
	 * renderer first.
	 */
	public void setDirectDraw(boolean directDraw) {
		if (renderer != null) {
			this.directDraw = directDraw;
		} else {
			this.directDraw = true;
		}
	}

	public void setRenderer(ImageRenderer renderer) {
		if (renderer != null) {
			this.renderer = renderer;
		} else {
			this.renderer = null;
			this.directDraw = true;
		}
	}
}
