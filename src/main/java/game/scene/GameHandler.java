package game.scene;

import javax.microedition.lcdui.Graphics;

/**
 * Receives the input, paint and per-frame update calls that GameCanvas forwards.
 */
public interface GameHandler {

	/**
	 * This method is called when the canvas is hidden.
	 */
	void hide();

	void onKeyPressed(int where);

	void onKeyReleased(int where);

	void paint(Graphics g);

	void onPointerDragged(int x, int y);

	void onPointerPressed(int x, int y);

	void onPointerReleased(int x, int y);

	void update();

	void show();
}
