/*
 * Entry point that fixes the screen size at 240 by 320, builds the menu screen and a full-screen
 * canvas around it, and forwards pause and resume to the canvas's hide and show handlers.
 */
package main;

import javax.microedition.midlet.MIDlet;
import game.scene.GameCanvas;

public class MainMIDlet extends MIDlet {
	private boolean started = true;
	public static GameCanvas display;
	public static MenuScreen game;

	public static MIDlet instance;

	public MainMIDlet() {

		// Set before the canvas is constructed so it can use them.
		GameCanvas.screenWidth = 240;
		GameCanvas.screenHeight = 320;

		game = new MenuScreen();
		display = new GameCanvas(this, game);

		display.keyRepeatDelay = 0;

		display.setFullScreenMode(true);
	}

	public void destroyApp(boolean unconditional) {
	}

	public void pauseApp() {
		display.hideNotify();
	}

	public void startApp() {
		if (started) {
			started = false;
			instance = this;
		} else
			display.showNotify();
	}
}
