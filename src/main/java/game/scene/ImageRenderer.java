/*
 * Hook for drawing the composed buffer instead of plain drawImage.
 */
package game.scene;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public interface ImageRenderer {

	void drawImage(Graphics g, Image image, int x, int y, int anchor);
}
