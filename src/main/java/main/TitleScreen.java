/*
 * Title screen. isLoading reads the high-score record and loads one asset per call; the first key
 * press then reveals a carousel of seven TweenSprite buttons, three visible at a time. Left and
 * right rotate the carousel, tweening the visible buttons between the centre, left and right slots
 * in buttonPositions, and fire or the left soft key runs the centre button's action.
 * GameUtil.buttonsShown and GameUtil.buttonsMoving gate input. Tick and paint animate the blinking
 * eyes, the swaying arrows and the blinking credit image shown before the buttons appear.
 */
package main;

import app.media.MusicPlayer;
import app.media.RecordStore;
import game.scene.GameCanvas;
import game.scene.Scene;
import game.scene.SceneManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**开始界面*/
public class TitleScreen extends Scene 
{
	private Image[] beginFrames;
	private final byte 
		newGameItem=0,continueItem=1,helpItem=2,
		optionsItem=3,rankingItem=4,aboutItem=5,
		exitItem=6;
	private Image background,buttonImage,creditImage;
	private Image eyesImage;
	
	private TweenSprite[] buttons;
	private TweenSprite[] buttonsByY;
	
	private byte slotCount=2;
	
	public int canvasX;
	private int centerX=GameCanvas.screenWidth>>1;
	private int arrowY=GameCanvas.screenHeight-53;
	/**
	 * Index permutation that sortOrder reorders by buttonsByY's screenY.
	 */
	private byte [] order ={0,1,2};
	
	//三个可见按钮的位置：中间、左侧、右侧
	public int[][] buttonPositions=new int[][]{ 
			{ GameCanvas.screenWidth>>1,GameCanvas.screenHeight-48},
			{ (GameCanvas.screenWidth>>1)-20,GameCanvas.screenHeight-57},
			{ (GameCanvas.screenWidth>>1)+20,GameCanvas.screenHeight-66}
	};
	
	
			
	
	//箭头贴图
	private Image arrowLeft,arrowRight,arrowLeftPressed,arrowRightPressed;
	
	//箭头当前位置
	private int leftArrowX =42;
	/**
	 * Mirrors the left arrow, 42 px in from the right edge.
	 */
	private int rightArrowX =GameCanvas.screenWidth-42;
	
	private boolean leftPressed,rightPressed;
		
	private long lastEyeTime;
	
	private long lastSwayTime;
	/**
	 * Every 300 ms each arrow shifts by ±1 and flips its sign, so each arrow oscillates between
	 * two x positions.
	 */
	private int  moveDelay=300,swayStep=1,swayDirection=-1;
	
	private int eyeFrame;
	private boolean eyesVisible;
	private long blinkInterval=1000;
	private long lastBlinkTime;
	private boolean creditVisible;
	private boolean spareFlag;
	
	private byte selected=0;
	private int counter;
	private	int spareCount;
	private int spareOffset;
	private int spareValue;
	/**
	 * After any key, rightIndex equals selected+1 and farIndex equals selected+2, both mod 7;
	 * paint and onTick use only these three buttons.
	 */
	private byte rightIndex=1,farIndex=2,spareByte;
	
	/**
	 * Six ints of record "1": five packed score/steps slots plus a trailing slot, the layout
	 * ConfirmScreen.saveScore writes.
	 */
	public int[] saveData = new int[6];		
	
	public TitleScreen() 
	{
		super(10);
		// Cleared again at the end of isLoading once every asset is loaded.
		SceneManager.setLoadingScene(new LoadingScreen());
		MusicPlayer.closePlayer();
		lastBlinkTime=System.currentTimeMillis();
		
		
	}
	
	/**
	 * Called repeatedly until it returns false. Each call re-reads or creates the record, loads at
	 * most one missing asset and returns true, so loading is spread across calls. After the last
	 * asset it starts the title music if sound is on and returns false.
	 */
	@Override
	public boolean isLoading() 
	{
		// Read highest scores
		
		if(!RecordStore.exists("1"))
		{
			for(byte i=0;i<5;++i)
				saveData[i] = -1;
			saveData[5]=-1;
			RecordStore.writeInts("1", saveData,1);
		}
		else
			saveData = RecordStore.readInts("1", saveData,1);
		
		if(beginFrames == null)
		{
			beginFrames = FrameAnimation.loadImages("/res/image/begin/b", 7);
			return true;
		}
		if(background==null)
		{
			background=FrameAnimation.loadImage("/res/image/begin/bg");
			return true;
		}
		if(eyesImage==null)
		{
			eyesImage=FrameAnimation.loadImage("/res/image/begin/eyes");
			return true;
		}
		if(buttonImage==null)
		{
			buttonImage=FrameAnimation.loadImage("/res/image/begin/button");
			return true;
		}
		if(buttons==null)
		{
			// One button per begin frame, seven in all, must match beginFrames' count. Buttons 0,
			// 1 and 2 take the centre, slot 1 and slot 2, matching the initial selected,
			// rightIndex and farIndex.
			buttons=new TweenSprite[7];
			for(byte i=0;i<buttons.length;++i)
			{
				buttons[i]=new TweenSprite(i, TitleScreen.this,buttonImage,beginFrames[i]);
			}
			
			
			for (byte byte2 = 0; byte2 <3; ++byte2) 
			{
				buttons[byte2].screenX=buttonPositions[byte2][0];
				buttons[byte2].screenY=buttonPositions[byte2][1];
				buttons[byte2].kind=byte2;
			}
			return true;
		}
		
		//两边的方向键
		if(arrowLeft==null)
		{
			arrowLeft=FrameAnimation.loadImage("/res/image/arrow0");
			return true;
		}
		if(arrowRight==null)
		{
			arrowRight=FrameAnimation.loadImage("/res/image/arrow1");
			return true;
		}
		if(arrowLeftPressed==null)
		{
			arrowLeftPressed=FrameAnimation.loadImage("/res/image/arrow2");			
			return true;
		}
		if(arrowRightPressed==null)
		{
			arrowRightPressed=FrameAnimation.loadImage("/res/image/arrow3");
			return true;
		}
		
		if(creditImage==null)
		{
			creditImage=FrameAnimation.loadImage("/res/image/begin/renyi");
			return true;
		}
		
		if(GameUtil.soundEnabled)
		{
			MusicPlayer.playTrack("/res/music/begin.mid", -1);
			MusicPlayer.setVolume(GameUtil.volume);		
		}
		SceneManager.setLoadingScene(null);
		System.gc();
		return false;
		
	}
	/**读取键盘输入*/
	@Override
	public void onKeyPressed(int keyCode) 
	{
		// Keys are ignored while buttonsMoving is set.
		if(GameUtil.buttonsMoving)
			return;
		// The first key press only reveals the buttons through the assignment at the end; it does
		// not move or choose anything.
		if(GameUtil.buttonsShown)
		{
			switch(keyCode) 
			{
			case GameCanvas.KEY_NUM4:
			case GameCanvas.KEY_LEFT:
				{
					
					leftPressed=true;
					GameUtil.buttonsMoving=true;
					// selected is a byte, so decrementing from 0 gives -1, which wraps to 6.
					selected--;
					if(selected<0)
					{
						selected=6;
					}
					
					
					//右侧按钮移到中间
					buttons[selected].screenX=buttonPositions[2][0];
					buttons[selected].screenY=buttonPositions[2][1];
					buttons[selected].targetX=buttonPositions[0][0];
					buttons[selected].targetY=buttonPositions[0][1];
					buttons[selected].forward=false;
					buttons[selected].startMove();
					
					
					//中间按钮移到左侧
					rightIndex=(byte)(selected+1);
					if(rightIndex>6)
					{
						rightIndex=0;
					}
					buttons[rightIndex].screenX=buttonPositions[0][0];
					buttons[rightIndex].screenY=buttonPositions[0][1];
					buttons[rightIndex].targetX=buttonPositions[1][0];
					buttons[rightIndex].targetY=buttonPositions[1][1];
					buttons[rightIndex].forward=false;
					buttons[rightIndex].startMove();
					
					
					
					
					//左侧按钮移到右侧
					farIndex=(byte)(rightIndex+1);
					if(farIndex>6)
					{
						farIndex=0;
					}
					buttons[farIndex].screenX=buttonPositions[1][0];
					buttons[farIndex].screenY=buttonPositions[1][1];
					buttons[farIndex].targetX=buttonPositions[2][0];
					buttons[farIndex].targetY=buttonPositions[2][1];
					buttons[farIndex].forward=false;
					buttons[farIndex].startMove();
				}
				break;
			case GameCanvas.KEY_NUM6:
			case GameCanvas.KEY_RIGHT:
				{
					rightPressed=true;
					GameUtil.buttonsMoving=true;
					selected++;
					if(selected>6)
					{
						selected=0;
					}
					
					
					//左侧按钮移到中间
					buttons[selected].screenX=buttonPositions[1][0];
					buttons[selected].screenY=buttonPositions[1][1];
					buttons[selected].targetX=buttonPositions[0][0];
					buttons[selected].targetY=buttonPositions[0][1];
					buttons[selected].forward=false;
					buttons[selected].startMove();
					
					
					//右侧按钮移到左侧
					rightIndex=(byte)(selected+1);
					if(rightIndex>6)
					{
						rightIndex=0;
					}
					buttons[rightIndex].screenX=buttonPositions[2][0];
					buttons[rightIndex].screenY=buttonPositions[2][1];
					buttons[rightIndex].targetX=buttonPositions[1][0];
					buttons[rightIndex].targetY=buttonPositions[1][1];
					buttons[rightIndex].forward=false;
					buttons[rightIndex].startMove();
					
					
					
					
					//中间按钮移到右侧
					farIndex=(byte)(rightIndex+1);
					if(farIndex>6)
					{
						farIndex=0;
					}
					buttons[farIndex].screenX=buttonPositions[0][0];
					buttons[farIndex].screenY=buttonPositions[0][1];
					buttons[farIndex].targetX=buttonPositions[2][0];
					buttons[farIndex].targetY=buttonPositions[2][1];
					buttons[farIndex].forward=false;
					buttons[farIndex].startMove();
					
					
				}
				break;			
			case GameCanvas.KEY_SOFT_LEFT:
			case GameCanvas.KEY_FIRE:
				{
					// Only the centre button acts.
					buttons[selected].executeAction();
				}
				break;
			}
		}
		GameUtil.buttonsShown=true;
	}
	
	/**
	 * Clearing the pressed flag makes paint return to the normal arrow image.
	 */
	@Override
	public void onKeyReleased(int keyCode) {
		switch(keyCode)
		{
		case GameCanvas.KEY_NUM4:
		case GameCanvas.KEY_LEFT:
			{
				leftPressed=false;
			}
			break;
		case GameCanvas.KEY_NUM6:
		case GameCanvas.KEY_RIGHT:
			{
				rightPressed=false;
			}
			break;
			
		}
		
	}

	@Override
	public void paint(Graphics g) 
	{
		g.setClip(0, 0, GameCanvas.screenWidth,GameCanvas.screenHeight);
		// Anchor 20 is TOP|LEFT, so the background fills from the corner.
		g.drawImage(background, 0, 0,20);
		if(eyesVisible&&eyeFrame<4)
		{
			g.drawImage(eyesImage,73,124,20);			
		}
		
		// State advances in paint: every 100 ms eyesVisible toggles and eyeFrame steps through
		// 1..16, so the eyes can flicker only while eyeFrame is 1 to 3 and then stay hidden for
		// the rest of the cycle.
		if(lastEyeTime+100<System.currentTimeMillis())
		{
			if(eyeFrame>15)
			{
				eyeFrame=0;
			}
			eyesVisible= !eyesVisible;
			lastEyeTime=System.currentTimeMillis();
			++eyeFrame;
		}
		
		if(GameUtil.buttonsShown)
		{
			// The centre button is drawn last, so it overlaps the side ones.
			buttons[farIndex].draw(g);
			buttons[rightIndex].draw(g);
			buttons[selected].draw(g);
			//依据状态选择相应的绘制精灵
			
			
			if(!leftPressed)
			{
				g.drawImage(arrowLeft,leftArrowX,arrowY,GameUtil.TextAlignLeftLower);
			}
			else
			{
				g.drawImage(arrowLeftPressed,leftArrowX,arrowY,GameUtil.TextAlignLeftLower);
			}
			if(!rightPressed)
			{
				g.drawImage(arrowRight,rightArrowX,arrowY,GameUtil.TextAlignRightLower);

			}
			else
			{
				g.drawImage(arrowRightPressed,rightArrowX,arrowY,GameUtil.TextAlignRightLower);
			}

		}
		
		else if(creditVisible)
		{
			// Before the first key, only the blinking credit image shows; onTick toggles it.
			g.drawImage(creditImage,GameCanvas.screenWidth>>1,(GameCanvas.screenHeight>>1)+100, GameUtil.TextAlignCenterCenter);	
		}
		
	}

	
	@Override
	public void onTick() 
	{
		// Relies on isLoading having built the buttons; only the three visible ones are advanced.
		buttons[selected].tick();
		buttons[rightIndex].tick();
		buttons[farIndex].tick();	
		swayArrows();
		if(!GameUtil.buttonsShown)
		{
			// The credit image blinks once per second until the buttons are revealed.
			if(System.currentTimeMillis()-lastBlinkTime>blinkInterval)
			{
				lastBlinkTime=System.currentTimeMillis();
				creditVisible=!creditVisible;
			}
		}
	}
	/**使左右的箭头摆动*/
	public void swayArrows() 
	{
		if(System.currentTimeMillis()-lastSwayTime>moveDelay)
		{
			lastSwayTime=System.currentTimeMillis();
			// The two step values start with opposite signs, so the arrows move in opposite
			// directions, e.g. 42, 43, 42 on the left.
			leftArrowX+=swayStep;
			swayStep*=-1;
			rightArrowX+=swayDirection;
			swayDirection*=-1;
		}
	}
	
	/**
	 * Compare-and-swap passes over the three entries of order so that buttonsByY[order[k]].screenY
	 * ascends. Example: screenY 60, 40, 50 for indices 0, 1, 2 turns order into {1,2,0}.
	 */
	public void sortOrder() 
	{
		int spareTemp=0;
		for (byte byte1 = 0; byte1 < 3; ++byte1) 
		{			
			for (byte byte2 = 2; byte2 > byte1; --byte2) 
			{				
				if(buttonsByY[order[byte1]].screenY>buttonsByY[order[byte2]].screenY)
				{
					byte swap=order[byte1];
					order[byte1]=order[byte2];
					order[byte2]=swap;
				}
			}
		}
	}
}
