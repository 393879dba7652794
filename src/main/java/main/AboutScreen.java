/*
 * Shows the about page: a background, a header image, a down arrow, a back label and a multi-line
 * info string drawn by GameUtil.drawTypewriterText inside a clipped band. The up and down keys
 * scroll that band in 25-pixel steps. The constructor resets GameUtil.charCounter and textDone,
 * which the typewriter drawing shares, so the text starts again each time this screen is built.
 * The down-scroll limit is read back from charCounter. The right soft key leaves through
 * SceneManager.pushOrPop(null).
 */
package main;

import game.scene.GameCanvas;
import game.scene.Scene;
import game.scene.SceneManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AboutScreen extends Scene {
    private Image backgroundImage;
    private Image aboutImage;
    private Image arrowImage;

    private String infoText;
    String backLabel = "返回";
    private int textX, textY;

    public AboutScreen() {
        // 83 is both the starting y and the upper bound that up-scrolling restores, so the text
        // never sits lower than where it began.
        this.textY = 83;
        this.textX = 47;
        this.infoText = "$运营商：$青禾娱乐独家发行$-网址-$game.example$客服电话：$010$-12345678$客服信箱：$support@mail.example$开发商:$北辰工作室";
        this.backgroundImage = FrameAnimation.loadImage("/res/image/menu/bg");
        this.aboutImage = FrameAnimation.loadImage("/res/image/about");
        this.arrowImage = FrameAnimation.loadImage("/res/image/arrowDown");
        // 重置滚动文本的状态
        GameUtil.charCounter = 0;
        GameUtil.textDone = false;
    }

    public void onKeyPressed(int key) {
        switch (key) {
            case GameCanvas.KEY_NUM2:
            case GameCanvas.KEY_UP:   // 上键
                GameCanvas.queueKeys(key);
                if (this.textY < 83) {
                    this.textY += 25;
                }
                break;
            case GameCanvas.KEY_NUM8:
            case GameCanvas.KEY_DOWN:   // 下键
                GameCanvas.queueKeys(key);
                // Scrolling down continues while textY is above -(charCounter*20 - (screenHeight -
                // 100)). For example, charCounter 12 and screenHeight 320 give a floor of -20, so
                // from 83 five presses lead to 58, 33, 8, -17 and -42, and then it stops.
                if (this.textY > -(GameUtil.charCounter * 20 - (GameCanvas.screenHeight - 100))) {
                    this.textY -= 25;
                }
                break;
            case GameCanvas.KEY_SOFT_RIGHT:
                SceneManager.pushOrPop(null);
                break;
            default:
                break;
        }
    }

    public void paint(Graphics g) {
        g.drawImage(this.backgroundImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, GameUtil.TextAlignCenterCenter);
        g.drawImage(this.aboutImage, GameCanvas.screenWidth >> 1, 80, GameUtil.TextAlignCenterCenter);
        g.drawImage(this.arrowImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 60, GameUtil.TextAlignCenterCenter);
        GameUtil.drawOutlinedText(g, this.backLabel, 170, 250, 20, 16333439, 16777215); // 返回
        // The clip confines the scrolling text to the band from y 103 to 243. It is set after the
        // fixed images are drawn, so only the text is cut off.
        g.setClip(0, 103, GameCanvas.screenWidth, 140);    // 文本滚动区
        g.setColor(11799966);
        GameUtil.drawTypewriterText(g, this.infoText, this.textX, this.textY, 160, 20, 20); // 滚动文本
    }
}
