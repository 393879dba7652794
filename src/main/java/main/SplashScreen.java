/*
 * Shows two logo frames on white, each for splashDuration ms or until a confirm key skips it. It
 * then replaces every scene with the music prompt, ConfirmScreen mode 2. The constructor also
 * creates a GameUtil instance before any other screen runs.
 */
package main;

import game.scene.GameCanvas;
import game.scene.Scene;
import game.scene.SceneManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**logo显示界面*/
public class SplashScreen extends Scene {
	private Image[] logoFrames;
	private int frameCount = 2;
	private int frameIndex;
	private long splashDuration = 3000;
	private long startTime;
	private long spareTime;

	public SplashScreen() {
		logoFrames = FrameAnimation.loadImages("/res/image/logo/logo", frameCount);
		startTime = System.currentTimeMillis();
		new GameUtil();
	}

	@Override
	public void onKeyPressed(int keyCode) {
		switch (keyCode) {
		case GameCanvas.KEY_NUM5:
		case GameCanvas.KEY_SOFT_LEFT:
		case GameCanvas.KEY_FIRE:
			// Key presses can push frameIndex past frameCount; paint checks with >= so it still
			// ends.
			frameIndex++;
			break;
		}
	}

	@Override
	public void paint(Graphics g) {
		if (frameIndex < frameCount - 1) {
			g.setColor(0xffffff);
		} else {
			g.setColor(0xffffff);
		}
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// The index guard keeps logoFrames in range however many keys were pressed.
		if (frameIndex < frameCount) {
			g.drawImage(logoFrames[frameIndex],GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, GameUtil.TextAlignCenterCenter);
		}
		if (frameIndex >= frameCount) 
		{
			g.setColor(0);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			SceneManager.replaceAll(new ConfirmScreen((byte)2));
		}
	}

	@Override
	public void onTick() {
		// Restarting the timer after each step gives every frame a full 3000 ms.
		if (startTime + splashDuration < System.currentTimeMillis())
		{
			if (frameIndex < frameCount) {
				frameIndex++;
			}
			startTime = System.currentTimeMillis();
		}
	}
}
