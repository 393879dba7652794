/*
 * Draws a loading screen made of a 50-pixel background tile repeated 5 columns by 7 rows, a bar
 * frame, a bar fill revealed in proportion to getValue(), and a three-frame mouse animation. Each
 * paint also sets GameCanvas.paused.
 */
package main;

import game.scene.GameCanvas;
import game.scene.Scene;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen extends Scene {
    private Image loadingBackground;
    private FrameAnimation mouseSprite;
    Image[] mouseImages;
    private Image loadBar0 = FrameAnimation.loadImage("/res/image/load0");
    private Image loadBar1 = FrameAnimation.loadImage("/res/image/load1");
    private Image loadBar2 = FrameAnimation.loadImage("/res/image/load2");

    public LoadingScreen() {
        this.loadingBackground = FrameAnimation.loadImage("/res/image/load");
        this.mouseImages = new Image[3];
        for (byte b = 0; b < 3; b++) {
            // b + 6 selects the images m6, m7 and m8.
            this.mouseImages[b] = FrameAnimation.loadImage(new StringBuffer().append("/res/image/mouse/m").append(b + 6).toString()); // 加载加载界面帧动画
        }
        this.mouseSprite = new FrameAnimation(this.mouseImages, 3, 1);
        this.mouseSprite.setFrameDelay(110);
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        for (byte b = 0; b < 7; b++) {
            for (byte b2 = 0; b2 < 5; b2++) {       // 绘制加载背景
                g.drawImage(this.loadingBackground, 50 * b2, b * 50, 20);
            }
        }
        g.drawImage(this.loadBar2, 100, GameCanvas.screenHeight - 40, GameUtil.TextAlignLeftUpper);
        g.drawImage(this.loadBar0, 60, GameCanvas.screenHeight - 70, GameUtil.TextAlignLeftUpper);
        // The fill is revealed by clipping, not by scaling. getValue() is taken as a percentage of
        // a 144-pixel width, so 50 shows 72 pixels and 100 shows all 144.
        g.setClip(63, GameCanvas.screenHeight - 67, (getValue() * 144) / 100, 12);
        g.drawImage(this.loadBar1, 63, GameCanvas.screenHeight - 67, GameUtil.TextAlignLeftUpper);
        this.mouseSprite.drawAndAdvance(g, 15, GameCanvas.screenHeight - 70, 20);
        GameCanvas.paused = true;
    }
}
