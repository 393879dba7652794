/*
 * Draws a thin bar that rises 2 pixels per update and a fixed circle outline, both clipped to the
 * area below clipTop. reset stores the random ranges and places the bar: barX between targetX and
 * targetY, and barY between originX and originY. clipTop is set 90 pixels above that starting
 * barY.
 */
package main;

import game.scene.GameCanvas;
import javax.microedition.lcdui.Graphics;

// 向上移动的线条与圆圈
public class SlideBar {
    public int targetX, targetY;  // 线条x坐标的随机范围
    public int originX, originY;  // 线条y坐标的随机范围
    public int arcX, arcY;        // 弧线位置x坐标, y坐标
    public int barX, barY;        // 滑块x坐标, y坐标
    public int arcWidth = 35;           // 弧线宽度
    public int arcHeight = 33;          // 弧线高度
    public int speedX = GameUtil.randomInt(1, 2);
    public int speedY = GameUtil.randomInt(15, 30);
    public int clipTop;

    public void reset(int targetX, int targetY, int originX, int originY, int arcX, int arcY) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.originX = originX;
        this.originY = originY;
        this.arcX = arcX;
        this.arcY = arcY;
        this.barX = GameUtil.randomInt(targetX, targetY);
        this.barY = GameUtil.randomInt(originX, originY);
        this.clipTop = this.barY - 90;
    }

    public void paint(Graphics g) {
        g.setColor(16777181);
        g.setClip(0, this.clipTop, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // speedX and speedY serve as the bar's width and height, chosen randomly once at
        // construction.
        g.fillRect(this.barX, this.barY, this.speedX, this.speedY); // 滑块
        // A start angle of 360 with an arc angle of 360 draws the full outline.
        g.drawArc(this.arcX, this.arcY, this.arcWidth, this.arcHeight, 360, 360); // 圆圈
    }

    // 更新滑块位置
    public void update() {
        // When the bar reaches clipTop it is placed again at a new random start. clipTop itself
        // keeps the value reset gave it.
        if (this.barY > this.clipTop) {
            this.barY -= 2;
        } else {
            this.barX = GameUtil.randomInt(this.targetX, this.targetY);
            this.barY = GameUtil.randomInt(this.originX, this.originY);
        }
    }
}
