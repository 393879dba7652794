/*
 * Moves, draws and times a bouncing coin worth 50 points, and clears game.coinActive when the coin
 * leaves the area or its display time ends. Each tick builds the screen position from
 * anchorX/anchorY plus Trig offsets of posX/posY, which grow by the velocity. It then turns the
 * velocity at the screen edges and at fruit edges. Setting hit from outside scores the coin on the
 * next tick and starts a timed blink.
 */
package main;

import app.media.Trig;
import game.scene.GameCanvas;
import javax.microedition.lcdui.Graphics;

public class MoneyCoin {
	GameScreen game;
	public int originX;
	private long showStartTime;
	public int posX;
	public int offsetX;
	public int posY;
	public int offsetY;
	public boolean showing;
	public int collisionCount;
	public int anchorX;
	public int anchorY;
	public boolean blinkOn;
	public int bounceCount;
	public int maxBounces;
	public int screenX;
	public int screenY;
	private long blinkStartTime;
	private long blinkInterval = 200L;
	public int width = 23;
	public int height = 23;
	public int wallSide;
	private FrameAnimation coinAnim;
	public byte frameIdx;
	public boolean hit;
	public final int left = 1;
	public final int right = 2;
	public final int up = 3;
	public final int down = 4;

	private long showTime = 3000L;
	public int velocityX = 3;
	public int velocityY = 3;

	public MoneyCoin(GameScreen game) {
		this.game = game;
		coinAnim = new FrameAnimation(FrameAnimation.loadImages("/res/image/money/money", 4), 4, 1);
		coinAnim.setFrameDelay(50);

	}

	// true when the two boxes overlap
	public boolean nearCheck(int x, int y, int boxWidth, int boxHeight, int otherX, int otherY,
			int otherWidth, int otherHeight) {
		boolean flag;
		// Edges are inclusive, so boxes that only touch count: x 0 with width 10 against otherX 10
		// gives true.
		if (otherY + otherHeight >= y && otherY <= y + boxHeight && otherX + otherWidth >= x
				&& otherX <= x + boxWidth) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	public void tick(Graphics g) {
		// screenX and screenY are rebuilt here on every tick, so the pushes below last only for
		// the rest of this tick; lasting changes come through velocityX and velocityY, which feed
		// posX and posY.
		offsetX = Trig.cos(originX, posX);
		offsetY = Trig.sin(originX, posY);
		posX += velocityX;
		posY += velocityY;
		screenX = anchorX + offsetX;
		screenY = anchorY + offsetY;
		if (blinkOn) {
			coinAnim.drawAndAdvance(g, screenX, screenY, GameUtil.TextAlignLeftUpper);
		}
		// Leaving these fixed limits resets the counters and ends the coin, but the rest of this
		// tick still runs.
		if (screenX < -40 || screenX > GameCanvas.screenWidth + 50 || screenY > 240 || screenY < -40) {
			bounceCount = 0;
			collisionCount = 0;
			game.coinActive = false;
		}
		// Edge bounces are turned only while bounceCount is below maxBounces. The top edge always
		// counts, while the left, right and bottom edges skip counting when wallSide is 3, 4 or 2.
		if (bounceCount < maxBounces) {
			if (screenX < 0) {
				screenX = screenX + 3;
				velocityX = 3;
				if (wallSide != 3) {
					bounceCount++;
				}
			} else if (screenX + width > GameCanvas.screenWidth) {
				screenX = screenX - 3;
				velocityX = -3;
				if (wallSide != 4) {
					bounceCount++;
				}
			}
			if (screenY < 0) {
				screenY = screenY + 3;
				velocityY = 3;
				bounceCount++;
			} else if (screenY + height > 180) {
				screenY = GameCanvas.screenHeight - height;
				velocityY = -3;
				if (wallSide != 2) {
					bounceCount++;
				}
			}
		}
		if (hit) {
			game.score += 50;
			game.showPopup(game.moneyImages[0], 50, game.cursorX - 15, 150);
			showStartTime = System.currentTimeMillis();
			showing = true;
			hit = false;
		}
		// While showing, blinkOn flips every 200 ms, which makes the drawing flash, and after 3000
		// ms the coin is ended.
		if (showing) {

			if (showStartTime + showTime < System.currentTimeMillis()) {
				bounceCount = 0;
				collisionCount = 0;
				showing = false;
				blinkOn = false;
				game.coinActive = false;
			}
			if (blinkStartTime + blinkInterval < System.currentTimeMillis()) {
				blinkOn = !blinkOn;
				blinkStartTime = System.currentTimeMillis();
			}

		}

		// Fruits at stage 4 are skipped. For each fruit the coin overlaps, 4-pixel strips along
		// the fruit's bottom, left, top and right edges are tested in that order, and each strip
		// hit pushes the coin 6 pixels out and sets the matching velocity sign.
		for (int i = 0; i < game.fruitCount; i++) {
			if (game.fruits[i].stage != 4
					&& GameUtil.rectsIntersect(screenX, screenY, screenX + width, screenY + height, game.fruits[i].left,
							game.fruits[i].top, game.fruits[i].right, game.fruits[i].bottom)) {

				if (GameUtil.rectsIntersect(screenX, screenY, screenX + width, screenY + height, game.fruits[i].left,
						game.fruits[i].bottom - 4, game.fruits[i].right, game.fruits[i].bottom)) {
					screenY = screenY + 6;
					velocityY = 3;
					collisionCount++;
					// Once collisionCount passes 11 without a reset, each push also adds a
					// 13-pixel shift along the edge.
					if (collisionCount > 11) {
						screenX = screenX - 13;
					}
				}
				if (GameUtil.rectsIntersect(screenX, screenY, screenX + width, screenY + height, game.fruits[i].left,
						game.fruits[i].top, game.fruits[i].left + 4, game.fruits[i].bottom)) {
					screenX = screenX - 6;
					velocityX = -3;
					collisionCount++;
					if (collisionCount > 11) {
						screenY = screenY + 13;
					}

				}
				if (GameUtil.rectsIntersect(screenX, screenY, screenX + width, screenY + height, game.fruits[i].left,
						game.fruits[i].top, game.fruits[i].right, game.fruits[i].top + 4)) {
					screenY = screenY - 6;
					velocityY = -3;
					collisionCount++;
					if (collisionCount > 11) {
						screenX = screenX + 13;
					}

				}
				if (GameUtil.rectsIntersect(screenX, screenY, screenX + width, screenY + height,
						game.fruits[i].right - 4, game.fruits[i].top, game.fruits[i].right, game.fruits[i].bottom)) {
					screenX = screenX + 6;
					velocityX = 3;
					collisionCount++;
					if (collisionCount > 11) {
						screenY = screenY - 13;
					}

				}
			}
		}

	}

}
