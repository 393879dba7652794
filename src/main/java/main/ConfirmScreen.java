/*
 * Shows a yes/no dialog whose mode byte picks the title, which buttons are drawn and what the
 * confirm and back keys do. In modes 0 and 1, confirming saves the current score into the
 * high-score record, then goes to the title screen or ends the MIDlet. Mode 2 turns music on or
 * off and then goes to the title screen. Mode 3 shows a single button and closes the dialog.
 * Scores are stored as ints holding the score in the high 16 bits and the steps in the low 16
 * bits, built by packField and read back by unpackField.
 */
package main;

import app.media.MusicPlayer;
import app.media.RecordStore;
import game.scene.GameCanvas;
import game.scene.Scene;
import game.scene.SceneManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**用于确认退出返回的界面*/
public class ConfirmScreen extends Scene {
	/**按钮文字：确认、返回、是、否*/
	String[] buttonLabels = { "确认", "返回", "是", "否" };
	/**
	 * paint reads titles[mode] unguarded, so mode must stay in 0..3; index 0 asks to return to the
	 * main menu, 1 to exit, 2 whether to turn music on, 3 reports no game record.
	 */
	String[] titles = { "回主菜单？", "退出游戏？", "是否开启音乐？", "无游戏记录" };
	
	private byte mode;
	private int score;
	private int steps;
	private Image backgroundImage;
	private Image buttonImage;
	
	private long spareTime;
	
	
	/**
	 * Used when leaving a game so saveScore has real values; the one-argument constructor leaves
	 * score and steps at 0.
	 */
	public ConfirmScreen(byte id, int score, int steps) 
	{
		mode = id;
		this.score = score;
		this.steps = steps;
		backgroundImage = FrameAnimation.loadImage("/res/image/menu/bg3");
		buttonImage = FrameAnimation.loadImage("/res/image/menu/m_Button2");
		
	}
	public ConfirmScreen(byte id) 
	{
		mode = id;
		backgroundImage = FrameAnimation.loadImage("/res/image/menu/bg3");
		buttonImage = FrameAnimation.loadImage("/res/image/menu/m_Button2");
	}
	
	
	
	
/**
 * Id 0 returns the high 16 bits and id 1 the low 16 bits; any other id gives 0. Example: field
 * 13107217 (0x00C80011) gives 200 for id 0 and 17 for id 1.
 */
public int unpackField(int field, int id){
	switch(id){
		case(0):
			{
				return (field>>16)&0xffff;
			}
		case(1):
			{
			 return field &0xffff;
			}
		default:
			{
				return 0;
			}
	}
	
}

/**
 * Summing packField(score, 0) and packField(steps, 1) yields one record int, which only
 * round-trips through unpackField while steps is in 0..65535. Example: score 200, steps 17 gives
 * 13107200 + 17 = 13107217.
 */
public int packField(int field, int id){
	switch(id){
		case(0):
			{
				return field<<16;
			}
		case(1):
			{
				return field;
			}
		default:
			{
				return 0;
			}	
	}
}



	
	/**确认选项，取消选项，读取用户输入打开音乐*/
	public void onKeyPressed(int keyCode) 
	{
		
		
		// The centre key, left soft key and fire key confirm; the right soft key is the back
		// choice handled below.
		switch (keyCode) {
		case GameCanvas.KEY_NUM5:
		case GameCanvas.KEY_SOFT_LEFT:
		case GameCanvas.KEY_FIRE:

			// 回主菜单

			if (mode == 0) {
				saveScore();

				SceneManager.replaceAll(new TitleScreen());
			} else if (mode == 1) 
			{
				//退出游戏
				saveScore();
				MainMIDlet.instance.notifyDestroyed();
			}
			else if (mode == 2) 
			{

				//开始游戏时选择开启音乐
				GameUtil.soundEnabled = true;
				MusicPlayer.setVolume(GameUtil.volume);
				SceneManager.replaceAll(new TitleScreen());
			}
			else if (mode == 3) 
			{

				SceneManager.pushOrPop(null);
				System.gc();
				
			}

			break;
		// Back keeps the game running for modes 0, 1 and 3, but in mode 2 it is the "no" answer
		// and still leaves for the title screen.
		case GameCanvas.KEY_SOFT_RIGHT:
			switch (mode) {
			//返回与退出游戏一个效果
			case 0:
			case 1:
				SceneManager.pushOrPop(null);
				System.gc();
				break;
			case 2:
				//选择否时关掉音乐
				GameUtil.soundEnabled = false;
				MusicPlayer.setVolume(0);
				SceneManager.replaceAll(new TitleScreen());
				break;
			case 3:
				//情况3是返回
				SceneManager.pushOrPop(null);
				System.gc();
				break;
			}
		}
	}




	public void paint(Graphics g) {
		// Only mode 2 blanks the screen to black before the centred background is drawn.
		if(mode==2){
			g.setColor(0);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

		}
		g.drawImage(backgroundImage, GameCanvas.screenWidth >> 1,
				GameCanvas.screenHeight >> 1, GameUtil.TextAlignCenterCenter);
		// Modes 0 to 2 draw two buttons 80 px apart, at centre minus 40 and plus 40; modes 0 and 1
		// use labels 0 and 1, and mode 2 uses labels 2 and 3. Mode 3 draws one centred button with
		// label 0.
		if (mode != 3) {
			for (byte i = 0; i < 2; i += 1) {
				if (mode < 3)
					g.drawImage(buttonImage, (GameCanvas.screenWidth >> 1)
							- 40 + i * 80, ((GameCanvas.screenHeight >> 1)
							+ 27), GameUtil.TextAlignCenterCenter);
				if (mode < 2) {
					GameUtil.drawOutlinedText(g, buttonLabels[i],
							(GameCanvas.screenWidth >> 1) - 40 + i * 80,
							((GameCanvas.screenHeight >> 1) + 18),
							GameUtil.TextAlignCenterUpper, 0xdc1e59, 0xfff5f6);
				} else if (mode == 2) {
					GameUtil.drawOutlinedText(g, buttonLabels[i + 2],
							(GameCanvas.screenWidth >> 1) - 40 + i * 80,
							((GameCanvas.screenHeight >> 1) + 18),
							GameUtil.TextAlignCenterUpper, 0xdc1e59, 0xfff5f6);
				}
			}
		} else 
		{
			g.drawImage(buttonImage, GameCanvas.screenWidth >> 1,
					((GameCanvas.screenHeight >> 1) + 27), GameUtil.TextAlignCenterCenter);

			GameUtil.drawOutlinedText(g, buttonLabels[0],
					(GameCanvas.screenWidth >> 1),
					((GameCanvas.screenHeight >> 1) + 18), GameUtil.TextAlignCenterUpper,
					0xdc1e59, 0xfff5f6);
		}

		GameUtil.drawOutlinedText(g, titles[mode],
				(GameCanvas.screenWidth >> 1),
				((GameCanvas.screenHeight >> 1) - 15), GameUtil.TextAlignCenterUpper,
				0xdc1e59, 0xfff5f6);
	}

	/**
	 * Set when an empty-valued slot (0) is met while the score is 0; while set, saveScore writes
	 * nothing, and nothing in this class clears it.
	 */
	private boolean flag;

	/**
	 * Reads the six-int record "1", puts steps in slot 5, then scans slots 0 to 4 for the first
	 * whose score is below this.score. It shifts that slot and the ones after it down by one,
	 * dropping slot 4, stores the packed score and steps there and writes the record back.
	 * Example: scores [500,300,-1,-1,-1] with score 400 stop at slot 1 and give
	 * [500,400,300,-1,-1].
	 */
	private void saveScore() 
	{
		
		int time_score = 0;
		int step_score = 0;
		int[] newscore = new int[6];
		newscore = RecordStore.readInts("1", newscore, 1);

		newscore[5] = steps;
		byte i = 0;
		while (i < 5) 
		{
			// Only positive entries are unpacked; -1 (the empty marker TitleScreen writes) is
			// compared as is, so it is below any non-negative score.
			time_score = newscore[i];
			if (newscore[i] > 0) 
			{
				time_score = unpackField(newscore[i], 0);
			}
			if (time_score == 0 && this.score == 0) 
			{
				this.flag = true;
			}
			if (this.score > time_score) 
			{
				if (!flag) 
				{
					// 后面的记录依次后移一位
					byte disp = 4;
					while (disp > i) {
						newscore[disp] = newscore[disp - 1];
						disp--;
					}
					
					newscore[i] = packField(this.score, 0)
					+ packField(this.steps, 1);
					System.out.println("" + unpackField(newscore[i], 0) + "  "
							+ unpackField(newscore[i], 1) + "  " + i);
					RecordStore.writeInts("1", newscore, 1);
				}
				// The scan stops at the first slot beaten, whether or not it wrote, so a call
				// inserts at most one entry.
				break;
			}
			i++;
		}
	}
}
