/*
 * Pages through four help images, help0 to help3, holding one page image at a time. The left and
 * right keys change page within 0..3 and reload the image. The right soft key advances until page
 * 3 and then exits. With mode 0 the exit clears helpPending, restarts the play timer and removes
 * the overlay; with mode 1 it pops this scene. The bottom-right button reads 下一页 before the last
 * page and 完成 on it.
 */
package main;

import game.scene.GameCanvas;
import game.scene.Scene;
import game.scene.SceneManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpScreen2 extends Scene {
    private Image helpImage;
    private Image arrowLeftImage;
    private Image arrowRightImage;
    private Image buttonImage;

    private byte page;
    String nextPageLabel = "下一页";
    String doneLabel = "完成";
    private byte mode;
    private int labelX, labelY;

    /**
     * mode picks the exit path taken on the last page, and only 0 and 1 trigger a scene change.
     * Page 0's image is loaded here, so the first screen needs no loadPage call.
     */
    public HelpScreen2(byte mode) {
        this.mode = mode;  // 保存调用页面类型
        this.labelY = 213;
        this.labelX = 27;
        // 加载帮助页面
        this.helpImage = FrameAnimation.loadImage("/res/image/help0");
        this.arrowLeftImage = FrameAnimation.loadImage("/res/image/arrowLeft2");
        this.arrowRightImage = FrameAnimation.loadImage("/res/image/arrowRight2");
        this.buttonImage = FrameAnimation.loadImage("/res/image/menu/m_Button0");
    }

    // 加载帮助立绘
    public void loadPage() {
        if (this.helpImage != null) {   // 根据当前帮助页面显示帮助内容
            this.helpImage = null;
        }
        this.helpImage = FrameAnimation.loadImage(new StringBuffer().append("/res/image/help").append(this.page).toString());
    }

    public void onKeyPressed(int key) {
        switch (key) {
            case GameCanvas.KEY_NUM4:
            case GameCanvas.KEY_LEFT: // 按左键切换上一页帮助
                // At page 0 or page 3 these keys leave the page unchanged but still reload the
                // same image.
                if (this.page > 0) {
                    this.page--;
                }
                loadPage();
                break;
            case GameCanvas.KEY_RIGHT: // 按右键切换下一页帮助
                if (this.page < 3) {
                    this.page++;
                }
                loadPage();
                break;
            case GameCanvas.KEY_SOFT_RIGHT:    // 右软键
                if (this.page < 3) {
                    this.page++;
                    loadPage();
                } else {
                    // 最后一页之后，显示下一画面
                    if (this.helpImage != null) {
                        this.helpImage = null;
                    }
                    if (this.mode == 0) { // 开场帮助->游戏
                        GameUtil.helpPending = false;
                        GameUtil.startTime = System.currentTimeMillis();  // 计时后跳转到游戏画面
                        System.gc();
                        SceneManager.setOverlay(null);
                    } else if (this.mode == 1) {
                        System.gc();//游戏中帮助
                        SceneManager.pushOrPop(null);
                    }
                    System.gc();
                }
                break;
            default:
                break;
        }
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(this.helpImage, GameCanvas.screenWidth >> 1, (GameCanvas.screenHeight >> 1) - 3, GameUtil.TextAlignCenterCenter);
        g.drawImage(this.buttonImage, GameCanvas.screenWidth - 3, GameCanvas.screenHeight - 10, GameUtil.TextAlignRightLower);
        if (this.page < 3) { // 根据当前页显示下一页或完成
            GameUtil.drawOutlinedText(g, this.nextPageLabel, GameCanvas.screenWidth - 25, GameCanvas.screenHeight - 13, GameUtil.TextAlignRightLower, 16333439, 16777215);
        } else {
            GameUtil.drawOutlinedText(g, this.doneLabel, GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 13, GameUtil.TextAlignRightLower, 16333439, 16777215);
        }
    }
}
