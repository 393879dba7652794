/*
 * A positioned frame strip: draw paints frames[frameIndex] with its top-left corner at posX, posY
 * unless it is hidden, and reset returns it to frame 0 at y 225 and makes it visible.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{
	private Image[] frames;
	
	public int posX, posY;
	public byte frameIndex;
	
	public boolean pressed;
	public boolean hidden;

	public Sprite(Image[] frames, int posX, int posY)
	{
		this.frames = frames;
		this.posX = posX;
		this.posY = posY;
	}
	
	public void draw(Graphics g)
	{
        if(!hidden)
            g.drawImage(frames[frameIndex],posX,posY,GameUtil.TextAlignLeftUpper);
	}

	public void reset()
	{
		frameIndex = 0;
		posY = 225;
		hidden = false;
	}
}
