/*
 * An in-game pause menu drawn over the GameScreen it is given, with six stacked items moved with
 * up and down and chosen with fire, the centre key or the left soft key. Item 0 clears the overlay
 * to resume. Item 1 resets the level, restarts GameUtil.startTime and sets the intro phase before
 * clearing. Items 2 to 5 go to options, help, or a ConfirmScreen in mode 0 or 1 that carries the
 * score and steps given here.
 */
package main;

import game.scene.GameCanvas;
import game.scene.Scene;
import game.scene.SceneManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenuScreen extends Scene
{
	private Image[] menuItems;
	private Image selectIcon,buttonNormal,buttonSelected;
	private Image background;
	
	private byte selected;
	
	GameScreen owner;
	private int score;
	private int steps;
	
	/**
	 * The score and steps are passed on only to the ConfirmScreen; the one-argument constructor
	 * leaves both at 0.
	 */
	public MainMenuScreen(GameScreen owner, int score, int steps)
	{
		super();
		this.owner = owner;
		menuItems = FrameAnimation.loadImages("/res/image/menu/m", 6);
		selectIcon = FrameAnimation.loadImage("/res/image/menu/select");
		buttonNormal = FrameAnimation.loadImage("/res/image/menu/m_Button0");
		buttonSelected = FrameAnimation.loadImage("/res/image/menu/m_Button1");
		background = FrameAnimation.loadImage("/res/image/menu/bg");
		this.score = score;
		this.steps = steps;
	}
	
	public MainMenuScreen(GameScreen owner)
	{
		super();
		this.owner = owner;
		
		menuItems = FrameAnimation.loadImages("/res/image/menu/m", 6);
		selectIcon = FrameAnimation.loadImage("/res/image/menu/select");
		buttonNormal = FrameAnimation.loadImage("/res/image/menu/m_Button0");
		buttonSelected = FrameAnimation.loadImage("/res/image/menu/m_Button1");
		background = FrameAnimation.loadImage("/res/image/menu/bg");
	}
	@Override
	public void onKeyPressed(int keyCode)
	{
		switch(keyCode)
		{
		case GameCanvas.KEY_NUM2:
		case GameCanvas.KEY_UP:
			// Selection is clamped to 0..5 here and below, with no wrap-around.
			if(selected>0)
				selected--;
			break;
			
		case GameCanvas.KEY_NUM5:
		case GameCanvas.KEY_SOFT_LEFT:
		case GameCanvas.KEY_FIRE:
			switch(selected)
			{
			case 0:
				SceneManager.setOverlay(null);
				System.gc();
				break;
			case 1:
				owner.resetLevel();
				GameUtil.startTime=System.currentTimeMillis();
				owner.introPhase=true;
				SceneManager.setOverlay(null);
				System.gc();
				break;
			case 2:
				SceneManager.pushOrPop(null);
				// Kind 1 makes OptionsScreen restart the in-game track, not the title track, when
				// music is switched on.
				SceneManager.pushOrPop(new OptionsScreen((byte)1));
				break;
			case 3:
				SceneManager.pushOrPop(null);
				SceneManager.pushOrPop(new HelpScreen());
				break;
			case 4:
				SceneManager.pushOrPop(null);
				// Modes 0 and 1 are the ConfirmScreen modes that save the score before leaving.
				SceneManager.pushOrPop(new ConfirmScreen((byte)0,score,steps));
				break;
			case 5:
				SceneManager.pushOrPop(null);
				SceneManager.pushOrPop(new ConfirmScreen((byte)1,score,steps));
				break;
			}
			break;			
		case GameCanvas.KEY_NUM8:
		case GameCanvas.KEY_DOWN:
			if(selected<5)
				selected++;
			break;
		}
	}
	@Override
	public void paint(Graphics g)
	{
		g.drawImage(background,GameCanvas.screenWidth>>1,(GameCanvas.screenHeight>>1)-12,GameUtil.TextAlignCenterCenter);
		// Rows are 30 px apart starting at y=79, so item 5 sits at y=229; the button image and its
		// label share the same centre at screen centre minus 10.
		for(byte i=0;i<6;++i)
		{
			if(i==selected)
			{
				g.drawImage(buttonSelected,(GameCanvas.screenWidth>>1)-10,79+30*i,GameUtil.TextAlignCenterCenter);
			}
			else
			{
				g.drawImage(buttonNormal,(GameCanvas.screenWidth>>1)-10,79+30*i,GameUtil.TextAlignCenterCenter);
			}
			g.drawImage(menuItems[i],(GameCanvas.screenWidth>>1)-10,79+30*i,GameUtil.TextAlignCenterCenter);
		}
		// The marker sits 62 px right of the button column, on the selected row.
		g.drawImage(selectIcon,(GameCanvas.screenWidth>>1)+52,79+selected*30,GameUtil.TextAlignCenterCenter);
	}
}
