/*
 * Runs one on-screen bonus marker: show places it with a kind and a top-left corner, update
 * advances its state each tick, and draw renders it. While waiting, it asks the GameScreen whether
 * an actor has entered its box. Once hit, it blinks every glintTime ms and turns off availableTime
 * ms after the hit unless select is called. After select, the box becomes an 80-pixel square
 * around the marker's centre, and each update slows actors inside it.
 */
package main;

import game.scene.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**游戏界面闪亮提示*/
public class Highlight 
{
	private FrameAnimation flash;
	/**
	 * Kind codes passed to show; the coin kind has no image of its own and is drawn with the flash
	 * animation.
	 */
	private final byte kindSeeds = 1;
	private final byte kindCoin = 2;
	private final byte kindClock = 3;
	private final byte kindBomb = 4;
	private final byte kindCake = 5;
	public boolean visible;

	// 初始有效时间为
	private int availableTime = 5000;
	// 闪烁间隔
	private int glintTime = 200;
	// 上次闪烁时间
	private long glintLastTime;
	// 命中目标的时间
	private long hitTime;
	// 标记是否闪烁中
	private boolean glinting;
	private boolean waitingSelect;
	private boolean selected;
	public byte kind;
	// 当前显示的图片
	private Image currentImage;
	// flash显示坐标
	private int flashX, flashY;
	// 范围碰撞框的坐标
	public int left, right, top, bottom;
	private Image seedsImage, clockImage, bombImage, cakeImage, cakeAreaImage;
	private GameScreen game;

	public Highlight(GameScreen game, FrameAnimation flash, Image seedsImage, Image clockImage, Image bombImage, Image cakeImage, Image cakeAreaImage) 
	{
		this.game = game;
		this.flash = flash;
		this.seedsImage = seedsImage;
		this.clockImage = clockImage;
		this.bombImage = bombImage;
		this.cakeImage = cakeImage;
		this.cakeAreaImage = cakeAreaImage;
	}

	private void process() 
	{
		// waitingSelect is true from show until an actor touches the box; selected overrides the
		// timeout in either phase.
		if (waitingSelect) 
		{
			if (!selected) 
			{
				if (game.hitsActor(left, top,right, bottom)) 
				{
					waitingSelect = false;
					
					//已经获取到目标闪光点
					hitTime = System.currentTimeMillis();
				}
			} 
			else 
			{
				game.slowActorsIn(left, top, right, bottom);
			}
		} 
		
		else if (!selected) 
		{
			glint();
			// The timeout counts from hitTime, so the marker lives 5000 ms after being hit, not
			// after being shown.
			if (System.currentTimeMillis() - hitTime > availableTime) 
			{
				turnOff();
			}
		} 
		else 
		{
			game.slowActorsIn(left, top, right, bottom);
		}
	}

	public void show(byte kind, int x, int y) 
	{
		visible = true;
		glinting = true;
		this.kind = kind;
		// 碰撞框的左上角
		left = x;
		top = y;
		waitingSelect = true;
		switch (kind) 
		{
		case kindSeeds:
			currentImage = seedsImage;
			break;
		case kindClock:
			currentImage = clockImage;
			break;
		case kindBomb:
			currentImage = bombImage;
			break;
		case kindCake:
			currentImage = cakeImage;
			break;
		}
		// The coin uses a fixed 22-px box: at x=100, y=50 the flash sits at (110,60) and the box
		// spans 100..122 by 50..72.
		if (kind == kindCoin) 
		{
			flashX = x + 12 - 2;
			flashY = y + 12 - 2;
			right = x + 22;
			bottom = y + 22;
		} 
		else
		{
			// 光团的坐标
			flashX = x + (currentImage.getWidth() >> 1) - 2;
			flashY = y + (currentImage.getHeight() >> 1) - 2;
			right = x + currentImage.getWidth() - 4;
			bottom = y + currentImage.getHeight() - 5;
		}
	}

	/**
	 * Replaces the box with an 80x80 square centred on the flash point and swaps the drawn image
	 * for the area image.
	 */
	public void select() {
		currentImage = cakeAreaImage;
		left = flashX - 40;
		top = flashY - 40;
		right = flashX + 40;
		bottom = flashY + 40;
		selected = true;
	}

	public void draw(Graphics g) {
		// glinting stays true from show until the hit; after that, glint toggles it, so the marker
		// blinks.
		if (visible && glinting) {
			if (kind != kindCoin) {
				g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				g.drawImage(currentImage, flashX, flashY, GameUtil.TextAlignCenterCenter);
			} else {
				flash.drawAndAdvance(g, flashX, flashY, GameUtil.TextAlignCenterCenter);				
			}
		}
	}

	/**
	 * Clearing every flag stops update from calling process until show runs again.
	 */
	public void turnOff() {
		visible = false;
		glinting = false;
		waitingSelect = false;
		selected = false;
	}

	public void update() 
	{
		if (visible) {
			process();
		}
	}

	private void glint() 
	{
		// Toggles at most once per frame, when more than 200 ms have passed since the last toggle.
		if (System.currentTimeMillis() - glintLastTime > glintTime) 
		{
			glintLastTime = System.currentTimeMillis();
			glinting = !glinting;
		}
	}
}
