/*
 * Ends a round. The constructor pauses the game, sets bonusActive, loads the end artwork and
 * immediately records the score in the high-score table stored under RecordStore key "1". The left
 * and right keys move a highlight frame between two buttons and set selection, and fire or the
 * left soft key acts on it. Selection 0 resets the level, restarts the play timer, sets
 * introPhase, zeroes the score and pops this screen back to the game. Selection 1 replaces the
 * whole scene stack with a new TitleScreen.
 */
package main;

import app.media.RecordStore;
import game.scene.GameCanvas;
import game.scene.Scene;
import game.scene.SceneManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameOverScreen extends Scene {
    private Image endImage;     // 游戏结束图片
    private Image menuImage1;
    private Image menuImage4;
    private Image buttonImage;
    private Image buttonImage2;
    private Image[] frameImages;   // 帧数组: 选中提示

    private int frameX;
    private int frameY;

    private GameScreen game; // 游戏主逻辑引用
    private byte selection;
    private boolean recordSaved;

    // 游戏结束界面
    public GameOverScreen(GameScreen game) {
        // The frame sits at center-90 for the left button and center+10 for the right one,
        // matching the two buttons drawn 100 pixels apart at center±50.
        this.frameX = (GameCanvas.screenWidth >> 1) - 90;
        this.frameY = (GameCanvas.screenHeight >> 1) + 15;
        this.game = game;
        this.game.paused = true;
        this.game.bonusActive = true;
        this.endImage = FrameAnimation.loadImage("/res/image/end"); // 加载结束界面数据

        this.menuImage1 = FrameAnimation.loadImage("/res/image/menu/m1");
        this.menuImage4 = FrameAnimation.loadImage("/res/image/menu/m4");
        this.buttonImage = FrameAnimation.loadImage("/res/image/menu/m_Button1");
        this.frameImages = new Image[4];
        for (byte i = 0; i < 4; i++) {     // 加载帧数据
            this.frameImages = FrameAnimation.loadImages("/res/image/frame/k", 4);
        }
        saveRecord();
    }

    public void onKeyPressed(int key) {
        switch (key) {
            case GameCanvas.KEY_NUM4:
            case GameCanvas.KEY_LEFT: // 左键
                this.frameX = (GameCanvas.screenWidth >> 1) - 90;
                this.selection = 0;
                break;
            case GameCanvas.KEY_NUM6:
            case GameCanvas.KEY_RIGHT: // 右键
                this.frameX = (GameCanvas.screenWidth >> 1) + 10;
                this.selection = 1;
                break;
            case GameCanvas.KEY_SOFT_LEFT: // 左软键
            case GameCanvas.KEY_FIRE:
                if (this.selection == 0) { // 重玩
                    this.game.resetLevel();
                    GameUtil.startTime = System.currentTimeMillis();    // 游戏计时
                    this.game.introPhase = true;
                    this.game.score = 0;  // 清空积分
                    SceneManager.pushOrPop(null);
                } else if (this.selection == 1) {
                    SceneManager.replaceAll(new TitleScreen());
                }
                break;
            default:
                break;
        }
    }

    public void paint(Graphics g) {
        g.drawImage(this.endImage, GameCanvas.screenWidth >> 1, (GameCanvas.screenHeight >> 1) - 30, GameUtil.TextAlignCenterCenter);
        g.drawImage(this.buttonImage, (GameCanvas.screenWidth >> 1) - 50, (GameCanvas.screenHeight >> 1) + 30, GameUtil.TextAlignCenterCenter);
        g.drawImage(this.buttonImage, (GameCanvas.screenWidth >> 1) + 50, (GameCanvas.screenHeight >> 1) + 30, GameUtil.TextAlignCenterCenter);
        g.drawImage(this.menuImage1, (GameCanvas.screenWidth >> 1) - 50, (GameCanvas.screenHeight >> 1) + 30, GameUtil.TextAlignCenterCenter); // 重玩
        g.drawImage(this.menuImage4, (GameCanvas.screenWidth >> 1) + 50, (GameCanvas.screenHeight >> 1) + 30, GameUtil.TextAlignCenterCenter);
        // The four frame pieces form the highlight corners: images 0 and 1 on the top row 80
        // pixels apart, and images 2 and 3 30 pixels below them.
        for (byte i = 0; i < 2; i++) {       // 绘制帧数组
            g.drawImage(this.frameImages[i], this.frameX + (i * 80), this.frameY, GameUtil.TextAlignCenterCenter);
            g.drawImage(this.frameImages[i + 2], this.frameX + (i * 80), this.frameY + 30, GameUtil.TextAlignCenterCenter);
        }
    }

    /**
     * Slots 0 to 4 hold a high-to-low score table. Each entry packs score and stage with
     * game.packCoord and is read back with getHalfWord(…, 0), and slot 5 takes the current
     * stageNumber. The loop walks down the table until the score beats a stored one, shifts the
     * lower entries down (dropping slot 4), inserts the entry and writes all six ints. For
     * example, stored scores 900, 500 and 0 with a new score of 600 give rank 1: 500 moves to slot
     * 2 and 600 goes into slot 1. If no stored score is beaten, nothing is written.
     */
    private void saveRecord() {
        int[] records = RecordStore.readInts("1", new int[6], 1);
        records[5] = this.game.stageNumber;

        byte rank = 0;
        while (rank < 5) {
            int storedScore = records[rank];

            // Zero marks an empty slot and is compared as is; only non-zero entries are unpacked.
            if (storedScore > 0) {
                storedScore = this.game.getHalfWord(records[rank], 0);
            }
            // recordSaved is set when a zero score meets an empty slot. Once it is set, a later
            // slot that the score beats ends the method without writing.
            if (storedScore == 0 && this.game.score == 0) {
                this.recordSaved = true;  // 零分不记录
            }
            if (this.game.score <= storedScore) {
                rank++;   // 遍历每条排行榜记录
            } else if (!this.recordSaved) {
                // The score is packed as part 0 and stageNumber as part 1, and the two parts are
                // summed into one int; getHalfWord(…, 0) reads the score back out.
                int packedData = this.game.packCoord(this.game.score, 0) + this.game.packCoord(this.game.stageNumber, 1);
                for (int j = 4; j > rank; j--) {     // 后移记录，腾出位置
                    records[j] = records[j - 1];
                }
                records[rank] = packedData;
                RecordStore.writeInts("1", records, 1);
                return;
            } else {
                return;
            }
        }
    }
}
