/*
 * Tracks an energy value that each update lowers by the drain amount and maps to one of five
 * stages. Stages 0 to 3 use frames 0 to 3 as energy falls past the high, mid and low thresholds.
 * Stage 4 starts once energy is no longer positive; from then on nothing is drawn and draining
 * stops. At stages 1 to 3 the box is recomputed on every update from that stage's frame, centered
 * on centerX with its bottom at bottomY. startX and maxVisits lay out a row of 34-pixel spots, and
 * firstSpotFree and secondSpotFree flag two of those spots.
 */
package main;

import game.scene.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 状态指示图标
public class StatusIcon {
    public int right, left;  // 图标边界
    public int top;  // 图标顶部y坐标
    public int bottom; // 碰撞框底部y坐标
    public int centerX; // 图标中心点x坐标
    public int bottomY; // 图标底部y坐标
    public byte stage;   // 图标状态
    private byte energy;
    private byte highThreshold;
    private byte midThreshold;
    private byte lowThreshold;
    private Image[] frames;
    @SuppressWarnings("unused")
    private boolean wideFlag;
    private boolean compact;
    public boolean firstSpotFree = true;  // 第一个进食位置是否空闲
    public byte visits, maxVisits;
    public int startX;
    public boolean secondSpotFree = true;   // 第二个进食位置是否空闲

    /**
     * The initial box and anchor points come from frame 0. bottom stops 10 pixels above the image
     * bottom, so the hit area leaves out the lowest strip of the image.
     */
    public StatusIcon(Image[] frames, int x, int y, byte energy, byte highThreshold, byte midThreshold, byte lowThreshold, byte maxVisits) {
        this.frames = frames;
        this.left = x;
        this.top = y;
        this.right = x + frames[0].getWidth();
        this.bottom = y + frames[0].getHeight() - 10;   // 碰撞框底部
        this.centerX = x + ((frames[0].getWidth() >> 1));
        this.bottomY = y + frames[0].getHeight();
        this.energy = energy;
        this.highThreshold = highThreshold;
        this.midThreshold = midThreshold;
        this.lowThreshold = lowThreshold;
        this.maxVisits = maxVisits;
        // A maxVisits of 3 turns into a compact icon with 2 spots and a box bottom 20 pixels above
        // the image bottom instead of 10.
        if (maxVisits == 3) {
            this.maxVisits = 2;
            this.bottom = y + frames[0].getHeight() - 20;
            this.compact = true;
        }
        // The spot row is centered on frame 0. For example, a 100-wide frame at x 40 with 2 spots
        // gives startX = 40 + (100 - 68) / 2 = 56.
        if (frames[0].getWidth() > maxVisits * 34) {
            this.startX = x + (frames[0].getWidth() - this.maxVisits * 34) / 2;
        } else {
            this.startX = x - (this.maxVisits * 34 - frames[0].getWidth()) / 2;
        }
    }

    public void update(byte drain) {
        drain(drain);   // 减少能量值
        // Thresholds are tested from high to low, and energy equal to a threshold falls into the
        // next lower stage. For example, with mid 20 and low 10, an energy of 20 gives stage 2.
        if (this.energy > this.highThreshold) {
            this.stage = 0;
        } else if (this.energy > this.midThreshold) {
            this.left = this.centerX - (this.frames[1].getWidth() >> 1);
            this.top = this.bottomY - this.frames[1].getHeight();
            this.right = this.left + this.frames[1].getWidth();
            if (this.compact) {
                this.bottom = this.top + this.frames[1].getHeight() - 20;
            } else {
                this.bottom = this.top + this.frames[1].getHeight() - 10;
            }
            this.stage = 1;
        } else if (this.energy > this.lowThreshold) {
            this.left = this.centerX - (this.frames[2].getWidth() >> 1);
            this.top = this.bottomY - this.frames[2].getHeight();
            this.right = this.left + this.frames[2].getWidth();
            if (this.compact) {
                this.bottom = this.top + this.frames[2].getHeight() - 20;
                // From stage 2 on, a compact icon keeps a single spot starting 15 pixels left of
                // centerX.
                this.startX = this.centerX - 15;
                this.maxVisits = 1;
            } else {
                this.bottom = this.top + this.frames[2].getHeight() - 10;
            }
            this.stage = 2;
        } else if (this.energy > 0) {
            this.left = this.centerX - (this.frames[3].getWidth() >> 1);
            this.top = this.bottomY - this.frames[3].getHeight();
            this.right = this.left + this.frames[3].getWidth();
            if (this.compact) {
                this.bottom = this.top + this.frames[3].getHeight() - 20;
                this.startX = this.centerX - 15;
                this.maxVisits = 1;
            } else {
                this.bottom = this.top + this.frames[3].getHeight() - 10;
            }
            this.stage = 3;
        } else {
            this.stage = 4;
        }
    }

    public void drain(byte amount) {
        // update calls this before choosing the stage, so a drain that takes energy to zero or
        // below moves the icon to stage 4 on the same call.
        if (this.stage < 4) {    //减少能量值
            this.energy -= amount;
        }
    }

    public void paint(Graphics gfx) {
        gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (this.stage < 4) {
            // 能量未耗尽时，显示图标
            gfx.drawImage(this.frames[this.stage], this.centerX, this.bottomY, GameUtil.TextAlignHorizontalCenter);
        }
    }
}
