/*
 * Animates a pair of teeth images that snap shut twice at a starting point, then jump to a
 * randomly chosen slot sprite and bite it once. Each bite raises that slot's frame index up to 3;
 * reaching 3 flags the host as running with that slot and a start time, and the bite always ends
 * by shaking the host and hiding the teeth.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import game.scene.GameCanvas;

public class TeethBounce {
	private GameScreen host;
	private Image upperImage;
	private Image lowerImage;
	private Sprite[] slots;
	private int upperY;
	private int lowerY;
	private byte speed = 5;
	private int teethX;
	private int teethY;
	private byte bounceCount;
	private int slotIndex;
	private boolean stopped;
	private int margin = 30;
	private int smallMargin = 10;
	private byte phase;
	private boolean visible;

	public TeethBounce(GameScreen host, Sprite[] slots) {
		this.host = host;
		this.slots = slots;

		upperImage = FrameAnimation.loadImage("/res/image/teethup");
		lowerImage = FrameAnimation.loadImage("/res/image/teethdown");
	}

	public void reset(int x, int y) {
		slotIndex = GameUtil.randomInt(1, 7);
		teethX = x;
		// The jaws start margin pixels above and below the centre and close by speed per update on
		// each side.
		upperY = y - margin;
		lowerY = y + margin;
		teethY = y;

		bounceCount = 0;
		stopped = false;
		visible = true;
		phase = 1;
	}

	public void paint(Graphics g) {
		if (visible) {
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			g.drawImage(upperImage, teethX, upperY, GameUtil.TextAlignHorizontalCenter);
			g.drawImage(lowerImage, teethX, lowerY, GameUtil.TextAlignCenterUpper);
		}
	}

	public void update() {
		if (visible) {
			advance();
		}
	}

	public void advance() {
		switch (phase) {
		case 1:
			upperY += speed;
			lowerY -= speed;

			// With margin 30 and speed 5, the upper jaw passes centre plus 10 after 9 updates,
			// counting one bite and reopening the jaws.
			if (upperY > teethY + 10) {
				bounceCount++;
				upperY = teethY - margin;
				lowerY = teethY + margin;
			}

			// On the second bite the teeth move to the chosen slot, offset by 10 and 13 pixels,
			// and reopen with the smaller margin, so a bite there takes 5 updates.
			if (bounceCount == 2) {
				teethX = slots[slotIndex].posX + 10;
				teethY = slots[slotIndex].posY + 13;
				upperY = teethY - smallMargin;
				lowerY = teethY + smallMargin;
				phase = 2;
			}
			break;
		case 2:
			upperY += speed;
			lowerY -= speed;

			if (upperY > teethY + 10) {
				if (slots[slotIndex].frameIndex < 3) {
					slots[slotIndex].frameIndex++;
				}

				if (slots[slotIndex].frameIndex == 3) {
					host.running = true;
					// 标记被咬的力度槽
					host.activeSlot = (byte) slotIndex;
					// 开始计时
					host.phaseStartTime = System.currentTimeMillis();
				}

				host.startShake();
				// 动画结束，隐藏自身
				visible = false;
			}
			break;
		}
	}
}
