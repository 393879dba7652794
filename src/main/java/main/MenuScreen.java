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
		MainMIDlet.display.setScreen(new PauseScreen());
		MusicPlayer.closePlayer();
	}

}
