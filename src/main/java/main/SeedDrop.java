/*
 * Animates a seed along a curve computed with Trig and applies its effects to the game when it
 * lands. While active, each paint lowers timer by 6, places the seed at baseX - 9 plus a cosine
 * offset of radius 30 and at startY plus a sine offset scaled by phase, and draws it. Once dropY
 * equals limit, the next paint checks the coin and reports a click and pickups using an 11x19 box
 * at the landing point. It then deactivates the seed and restores several GameScreen fields to
 * their idle values.
 */
package main;

import app.media.AnimatedSprite;
import app.media.Trig;
import javax.microedition.lcdui.Graphics;

public class SeedDrop {

    private GameScreen game;
    public int startY = 177;
    public int dropX, dropY;
    public int phase;
    private int seedX;
    private int seedY;
    public int interval = 20;
    public int limit;
    public int baseX;
    public int dropBottom;
    private int timer;
    public boolean active;
    public AnimatedSprite seedSprite;

    public SeedDrop(GameScreen gameScreen) {
        this.game = gameScreen;
        this.dropY = startY;
        this.seedSprite = new AnimatedSprite(AnimatedSprite.loadImage("/res/image/seeds"), 1, 1);
    }

    public void paint(Graphics g) {
        if (this.active) {
            // The landing branch runs only when the dropY computed by the previous paint equals
            // limit exactly.
            if (this.dropY != this.limit) {
                // timer is lowered by 3 before each Trig call, so cos sees timer-3 and sin sees
                // timer-6 in the same frame.
                this.timer -= 3;
                this.seedX = Trig.cos(timer, 30);
                this.timer -= 3;
                this.seedY = Trig.sin(timer, this.phase); // 计算跳跃式移动
                this.dropX = (this.baseX - 9) + this.seedX;
                this.dropY = startY + this.seedY;
                this.dropBottom = this.dropY + 10;
                this.seedSprite.drawFrame(g, this.dropX, this.dropBottom, 20);
            } else {
                if (this.game.coinActive) { // 检测金币碰撞
                    if (this.game.overlaps(this.dropX - 3, this.dropBottom - 3, 11, 19, this.game.coin.screenX, this.game.coin.screenY, this.game.coin.width, this.game.coin.height)) {
                        this.game.coin.hit = true; // 标记金币被击中
                    }
                }
                this.game.onClick(this.dropX - 3, this.dropBottom - 2, 11, 19); // 触发点击效果
                this.game.checkPickups(this.dropX - 3, this.dropBottom - 2, this.dropX + 8, this.dropBottom + 17); // 拾取道具
                // Resetting dropY and timer lets the next activation start again from the
                // beginning of the curve.
                this.dropY = startY;
                this.active = false;
                this.game.gameState = 0;
                this.game.position = 0;
                this.game.spawnDelay = 0;
                this.game.bonusPending = false;
                this.game.spareAP = false;
                this.game.moveDirection = 1;
                this.timer = 0;
            }
        }
    }
}
