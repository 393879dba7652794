/*
 * Menu button that draws an image under a label, moves to targetX/targetY, and runs its menu
 * action. tick moves it only after startMove sets moving. startMove fixes the midpoint between the
 * current spot and the target and the radius from that midpoint, and advance then steps around a
 * flattened arc about the midpoint. moveTowardTarget is a straight-line mover instead; both clear
 * GameUtil.buttonsMoving on arrival.
 */
package main;

import app.media.Trig;
import game.scene.SceneManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TweenSprite {
	public byte kind;
	private byte action;
	private TitleScreen title;
	private Image image;
	private Image labelImage;
	public int targetX;
	public int targetY;
	private int startX;
	private int startY;
	public int screenX;
	public int screenY;
	private int deltaX;
	private int deltaY;
	private int midX;
	private int midY;
	public int progress;
	public int remainingDistance;		// remaining arc to sweep
	private int totalDistance;
	public boolean moving;
	public boolean forward;
	private int stepSize = 40;
	private int maxSteps = 10;
	private int snapRange = 5;
	public int rank;
	public int marker;
	private final byte actionNewGame = 0;
	private final byte actionContinue = 1;
	private final byte actionHelp = 2;
	private final byte actionOptions = 3;
	private final byte actionRanking = 4;
	private final byte actionAbout = 5;
	private final byte actionExit = 6;
	public TweenSprite(byte action, TitleScreen title, Image image, Image labelImage) {
		this.image = image;
		this.labelImage = labelImage;
		this.action = action;
		this.title = title;
	}

	public void startMove() {
		startX = screenX;
		startY = screenY;
		if (screenX > targetX) {
			midX = targetX + (screenX - targetX) / 2;
		} else {
			midX = screenX + (targetX - screenX) / 2;
		}
		if (screenY > targetY) {
			midY = targetY + (screenY - targetY) / 2;
		} else {
			midY = screenY + (targetY - screenY) / 2;
		}
		progress = Trig.angle(midX, midY, startX, startY);
		// Counted down by 40 per advance: 180, 140, 100, 60, 20, -20, so five arc steps are drawn
		// and the sixth call snaps to the target.
		remainingDistance = 180;
		totalDistance = distance(midX, targetX, midY, targetY);
		moving = true;
	}

	public void executeAction() {
		switch (action) {
		case actionNewGame:
			SceneManager.replaceAll(new GameScreen(true));
			System.gc();
			break;
		case actionContinue:
			// Continue needs saveData[5] set; -1 shows a ConfirmScreen instead.
			if (title.saveData[5] != -1) {
				SceneManager.replaceAll(new GameScreen(false));
			} else {
				SceneManager.pushOrPop(new ConfirmScreen((byte) 3));
			}
			break;
		case actionHelp:
			SceneManager.pushOrPop(new HelpScreen());
			break;
		case actionOptions:
			SceneManager.pushOrPop(new OptionsScreen((byte) 0));
			break;
		case actionRanking:
			SceneManager.pushOrPop(new ScoreScreen());
			break;
		case actionAbout:
			SceneManager.pushOrPop(new AboutScreen());
			break;
		case actionExit:
			MainMIDlet.instance.notifyDestroyed();
			break;
		}
	}

	public void draw(Graphics g) {
		g.drawImage(image, screenX, screenY, GameUtil.TextAlignCenterCenter);
		g.drawImage(labelImage, screenX, screenY, GameUtil.TextAlignCenterCenter);
	}

	public static int distance(int startX, int endX, int startY, int endY) {
		int moveDx = startX - endX;
		int moveDy = startY - endY;
		// Sum of squares: distance(0, 3, 0, 4) gives 25, and isqrt returns 5.
		int distance = Math.abs(moveDx * moveDx) + Math.abs(moveDy * moveDy);
		return isqrt(distance);
	}

	public void tick() {
		if (moving) {
			advance();
		}
	}

	public void moveTowardTarget() {
		// Each axis steps stepSize along the line to the target, or snaps when closer. Either axis
		// snapping clears buttonsMoving.
		if (Math.abs(targetX - screenX) > stepSize) {
			int horDx = Trig.cos(Trig.angle(screenX, screenY, targetX, targetY), stepSize);
			screenX += horDx;
		} else {
			screenX = targetX;
			GameUtil.buttonsMoving = false;
		}

		if (Math.abs(targetY - screenY) > stepSize) {
			int verDy = Trig.sin(Trig.angle(screenX, screenY, targetX, targetY), stepSize);
			screenY += verDy;
		} else {
			screenY = targetY;
			GameUtil.buttonsMoving = false;
		}
	}

	// integer square root, one result bit per step
	public static int isqrt(int n) {
		int c = 0, d = 0x100000;		// 0x100000 = 1024 * 1024
		// Starting at 4 to the 10th, results are exact only for n below 4194304. For 25: at d 16,
		// c becomes 16 and n 9; at d 4, c halves to 8; at d 1, c halves to 4, 9 fits, giving 5.
		while (d != 0) {
			int e = c + d;
			c >>= 1;
			if (e <= n) {
				n -= e;
				c += d;
			}
			d >>= 2;
		}
		return c;
	}

	public void advance() {
		deltaX = Trig.cos(progress, totalDistance);
		// The vertical radius is 13 smaller, flattening the arc; forward picks the sweep
		// direction.
		deltaY = Trig.sin(progress, totalDistance - 13);
		screenX = midX + deltaX;
		screenY = midY + deltaY;
		if (remainingDistance > 0) {
			remainingDistance -= stepSize;
			if (forward) {
				progress += stepSize;
			} else {
				progress -= stepSize;
			}
		} else {
			screenX = targetX;
			screenY = targetY;
			moving = false;
			GameUtil.buttonsMoving = false;
		}
	}
}
