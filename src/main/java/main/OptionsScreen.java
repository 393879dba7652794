/*
 * A settings screen with two rows, sound on/off and volume, chosen with up and down and changed
 * with left and right. focusY holds the arrows' y and is compared against soundRowY or volumeRowY
 * to decide which row a key acts on. Volume is kept in GameUtil.volume in steps of 16, with
 * volumeLevel 0..6. Turning sound on restarts the title or in-game track according to kind, and
 * turning it off mutes and closes the player. The right soft key leaves the screen.
 */
package main;

import app.media.MusicPlayer;
import game.scene.GameCanvas;
import game.scene.Scene;
import game.scene.SceneManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OptionsScreen extends Scene 
{
	private Image background;
	private Image arrowLeftImage;
	private Image arrowRightImage;
	private Image configImage;
	private Image[] volumeBars;
	private Image[] volumeBarsOff;
	/**声音开关图标*/
	private Image[] soundIcons;
	private Image[] tabIcons;

	/**
	 * x of the sound icon: 65 marks sound on, 123 marks it off.
	 */
	private int iconX = 65;
	/**
	 * Starts on the sound row, since 120 equals soundRowY.
	 */
	private int focusY = 120;
	private byte kind;
	private int volumeLevel;

	public OptionsScreen(byte kind) {
		background = FrameAnimation.loadImage("/res/image/menu/bg");
		configImage = FrameAnimation.loadImage("/res/image/config");
		arrowLeftImage = FrameAnimation.loadImage("/res/image/arrow0");
		arrowRightImage = FrameAnimation.loadImage("/res/image/arrow1");
		volumeBars = FrameAnimation.loadImages("/res/image/volumn/v", 6);
		volumeBarsOff = FrameAnimation.loadImages("/res/image/volumn/vc", 6);
		soundIcons = FrameAnimation.loadImages("/res/image/volumn/icon", 2);
		tabIcons = FrameAnimation.loadImages("/res/image/tc", 2);
		// 每格音量为16
		volumeLevel = GameUtil.volume / 16;
		this.kind = kind;
		if (GameUtil.soundEnabled) {
			iconX = 65;
		} 
		else
		{
			iconX = 123;			
		}

	}

	/**设置游戏背景音乐，游戏音乐的音量，开启关闭音效*/
	@Override
	public void onKeyPressed(int keyCode) 
	{
		switch(keyCode)
		{
		case GameCanvas.KEY_NUM4:
		case GameCanvas.KEY_LEFT:
			if (focusY == soundRowY) {
				GameUtil.soundEnabled = true;
				// Kind 0 plays the title track, kind 1 the in-game track; any other kind only sets
				// the volume.
				switch (kind){
				case 0:
					MusicPlayer.playTrack("/res/music/begin.mid", -1);
					MusicPlayer.setVolume(GameUtil.volume);						
					break;
				case 1:
					MusicPlayer.playTrack("/res/music/game.mid", -1);
					MusicPlayer.setVolume(GameUtil.volume);					
					break;
				}
				iconX = 65;
				MusicPlayer.setVolume(GameUtil.volume);
			} else if (focusY == volumeRowY) {
				// Lower bound 0 here and upper bound 6 on the right key, so the volume ranges
				// 0..96.
				if (volumeLevel > 0) {
					volumeLevel--;
					GameUtil.volume = volumeLevel * 16;
					MusicPlayer.setVolume(GameUtil.volume);
				}
			}
			break;
		case GameCanvas.KEY_NUM6:
		case GameCanvas.KEY_RIGHT:
			if (focusY == soundRowY) {
				iconX = 123;
				GameUtil.soundEnabled = false;
				MusicPlayer.setVolume(0);
				MusicPlayer.closePlayer();
			} else if (focusY == volumeRowY) {
				if (volumeLevel < 6) {
					volumeLevel++;
					GameUtil.volume = volumeLevel * 16;
					MusicPlayer.setVolume(GameUtil.volume);
				}
			}
			break;
		case GameCanvas.KEY_UP:
			focusY = soundRowY;
			break;
		case GameCanvas.KEY_DOWN:
			focusY = volumeRowY;			
			break;
		case GameCanvas.KEY_SOFT_RIGHT:
			SceneManager.pushOrPop(null);
			System.gc();
			break;
		}
	}

	String[] soundLabels = { "\u5173\u95ed\u97f3\u4e50", "\u5f00\u542f\u97f3\u4e50" };

	@Override
	public void paint(Graphics g) 
	{
		g.drawImage(background, GameCanvas.screenWidth >> 1,
				(GameCanvas.screenHeight >> 1) - 12, GameUtil.TextAlignCenterCenter);
		g.drawImage(configImage, GameCanvas.screenWidth >> 1, 88,
				GameUtil.TextAlignCenterCenter);
		g.drawImage(arrowLeftImage, 52, focusY, 20);
		g.drawImage(arrowRightImage, 183, focusY, 20);
		for (byte i = 0; i < 2; i += 1) 
		{
			g.drawImage(tabIcons[i], 90 + i * 60, 131, 20);
		}
		// Only icon 0 is drawn; its x alone shows the on/off state.
		g.drawImage(soundIcons[0], iconX, 151, GameUtil.TextAlignHorizontalCenter);

		// Off bars are drawn from index 5 down to volumeLevel, then on bars for 0..volumeLevel-1,
		// 13 px apart from x=84. Example: level 2 draws off bars 5, 4, 3, 2 and on bars 0, 1.
		for (byte i = 5; i > volumeLevel - 1; i -= 1) 
		{
			g.drawImage(volumeBarsOff[i], 84 + i * 13, 208,
					GameUtil.TextAlignHorizontalCenter);
		}
		for (byte i = 0; i < volumeLevel; i += 1) 
		{
			g.drawImage(volumeBars[i], 84 + i * 13, 208,
					GameUtil.TextAlignHorizontalCenter);
		}

		GameUtil.drawOutlinedText(g, backLabel, 170, 234, 20, 0xf93a7f,
				0xfff5f6);
	}

	String backLabel = "\u8fd4\u56de";
	private int spareIndex = 1;
	/**
	 * Row y values that focusY is compared with; focusY only ever holds one of them, because the
	 * constructor and the up/down keys are the only places that set it.
	 */
	private int volumeRowY = 175;
	private int soundRowY = 120;

}
