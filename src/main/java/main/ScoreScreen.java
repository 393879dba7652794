/*
 * Ranking screen: the constructor loads the artwork and reads the stored ranking ints, paint draws
 * five rows of rank, score and level, and the right soft key passes null to
 * SceneManager.pushOrPop. Each stored int packs the score in the high 16 bits and the level in the
 * low 16, which extractHalf splits and packHalf builds.
 */
package main;

import app.media.RecordStore;
import game.scene.GameCanvas;
import game.scene.Scene;
import game.scene.SceneManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 分数界面，显示排行记录。
public class ScoreScreen extends Scene {
	private Image bgImage;
	//背景图片。

	private Image cellBgImage;
	//每行排名数字前的图片。

	private Image levelIcon;
	//关卡图示。

	private int[] scores;
	//排行记录，高16位为积分，低16位为关卡。

	private Image scoreIcon;
	//分数图示。

	private Image nameIcon;
	//每行排名数字后的图片。

	private Image rankIcon;
	//排名图示。

	String rankLabel;
	//排名标签。

	String scoreLabel;
	//分数标签。

	String backLabel;
	//返回标签。

	String levelLabel;
	//关卡标签。

	int selectedIndex;

	private Image titleImage;
	//标题图片。

	private Image noRecordIcon;// 无记录图示

	public ScoreScreen() {
		this.bgImage = FrameAnimation.loadImage("/res/image/menu/bg"); // 淡棕色背景。
		this.titleImage = FrameAnimation.loadImage("/res/image/scoreSort");// 排行标题。
		this.scores = new int[6];
		// Six slots are allocated, but paint reads only the first five.
		this.scores = RecordStore.readInts("1", this.scores, 1);
		//读取排行记录。
		this.levelIcon = FrameAnimation.loadImage("/res/image/score/guanka");// 关卡图示。
		this.scoreIcon = FrameAnimation.loadImage("/res/image/score/jifen");// 分数图示。
		this.rankIcon = FrameAnimation.loadImage("/res/image/score/paiming");// 排名图示。
		this.cellBgImage = FrameAnimation.loadImage("/res/image/score/di");
		this.nameIcon = FrameAnimation.loadImage("/res/image/score/ming");
		this.noRecordIcon = FrameAnimation.loadImage("/res/image/score/wujilu");//无记录图示。
		rankLabel = "排名";
		scoreLabel = "积分";
		backLabel = "返回";
		levelLabel = "关卡";
	}


	// 取出高16位（index为0）或低16位（index为1）。
	public int extractHalf(int value, int index) {
		switch (index) {
		case 0:
			// The mask drops sign-extended bits: 0x00030002 gives score 3 here and level 2 below.
			return value >> 16 & 0xFFFF;
		case 1:
			return value & 0xFFFF;
		default:
			return 0;
		}

	}

	@Override
	public void onKeyPressed(int keyCode) {
		switch (keyCode) {
		case GameCanvas.KEY_SOFT_RIGHT: // 右软键
			// Any other key is ignored.
			SceneManager.pushOrPop(null); // 返回
		default:
		}

	}

	@Override
	public void paint(Graphics g) {
		// Anchor 3 centres the background on the screen; the icons below use 20, top-left.
		g.drawImage(bgImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, GameUtil.TextAlignCenterCenter); // 绘制背景，淡棕色背景。
		g.drawImage(this.titleImage, GameCanvas.screenWidth >> 1, 80, GameUtil.TextAlignCenterCenter);
		// 绘制标题。
		g.drawImage(this.rankIcon, 46, 100, 20);
		//绘制排名图示。
		g.drawImage(this.scoreIcon, 103, 100, 20);
		//绘制分数图示。
		g.drawImage(this.levelIcon, 161, 100, 20);
		//绘制关卡图示。
		for (int i = 0; i < 5; i++) {
			// Rows are 25 pixels apart starting at y=130, so row i=2 sits at 180; its number is
			// drawn 2 pixels higher, at 128+i*25.
			g.drawImage(this.cellBgImage, 43, 130 + i * 25, 20);
			GameUtil.drawOutlinedText(g, "" + (i + 1), 60, 128 + i * 25, 20,
					0xB40D9E, 0xFFF5F6);
			//绘制排名。
			g.drawImage(this.nameIcon, 73, 130 + i * 25, 20);
			// Any entry with its top bit set is negative and shows the no-record image in both the
			// score and level columns.
			if (this.scores[i] < 0) {
				g.drawImage(this.noRecordIcon, 97, 130 + i * 25, 20);
				//无积分记录图示。
				g.drawImage(this.noRecordIcon, 151, 130 + i * 25, 20);
			} else {
				GameUtil.drawOutlinedText(g, "" + extractHalf(this.scores[i], 0), 108,
						128 + i * 25, 20, 0xB40D9E, 0xFFF5F6);
				//绘制积分。
				GameUtil.drawOutlinedText(g, "" + extractHalf(this.scores[i], 1), 168,
						128 + i * 25, 20, 0xB40D9E, 0xFFF5F6);
				//绘制关卡。

			}
		}
		GameUtil.drawOutlinedText(g, backLabel, 170, 250, 20, 0xF93A7F, 0xFFFFFF);
		//绘制右软键按键说明。

	}

	// index为0时移到高16位，为1时原样返回。
	public int packHalf(int value, int index) {
		switch (index) {
		case 0:
			// ORed with packHalf(level, 1) this gives the stored form: packHalf(3, 0) |
			// packHalf(2, 1) is 0x00030002.
			return value << 16;
		case 1:
			return value;
		default:
			return 0;
		}
	}


}
