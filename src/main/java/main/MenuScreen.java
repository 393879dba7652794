/*
 * Scene that hands a SplashScreen to SceneManager; hiding it sets a PauseScreen handler and closes
 * the music.
 */
package main;

import app.media.MusicPlayer;
import game.scene.SceneManager;

public class MenuScreen extends SceneManager {

	public MenuScreen() {
		super(new SplashScreen());
	}

	public void show() {

	}

	public void hide() {
		MainMIDlet.display.setHandler(new PauseScreen());
		MusicPlayer.closePlayer();
	}

}
