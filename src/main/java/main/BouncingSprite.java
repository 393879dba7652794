/*
 * Moves a small two-frame sprite in short random hops while bounceTimer is positive, and shows a
 * single still cell once the timer is zero. Each update steps by GameUtil.randomInt(2, 6) in the
 * current direction and spends one tick of bounceTimer. After the move it turns at the side
 * margins and at the upper-half limit. It is then pushed back by randomInt(10, 16) and reversed
 * against each of the game's fruits it touches. Collisions use a fixed 8x3 box, not the image
 * size.
 */
package main;

import game.scene.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BouncingSprite {

    private GameScreen game;
    public final int directionUp = 1;
    public final int directionDown = 2;
    public final int directionLeft = 3;
    public final int directionRight = 4;
    public int direction;
    public int x = 50;
    public int y = 120;
    private FrameAnimation sprite;
    public int width;
    public int height;
    public int bounceTimer;

    /**
     * The frames are wrapped as a 2-by-1 FrameAnimation with a frame delay of 150. The 8x3 size
     * set here is what the edge and fruit checks use.
     */
    public BouncingSprite(Image[] frames, int x, int y, GameScreen game) {
        this.sprite = new FrameAnimation(frames, 2, 1);
        this.width = 8;
        this.height = 3;
        this.x = x;
        this.y = y;
        this.game = game;
        this.sprite.setFrameDelay(150);
    }

    /**
     * The edges are inclusive, so boxes that only share an edge count as overlapping. For example,
     * a box at left 0 with width 8 and another at otherLeft 8 overlap horizontally because 8 <= 0
     * + 8.
     */
    public boolean overlaps(int left, int top, int width, int height, int otherLeft, int otherTop, int otherWidth, int otherHeight) {
        return otherTop + otherHeight >= top && otherTop <= top + height && otherLeft + otherWidth >= left && otherLeft <= left + width;
    }

    public void paint(Graphics g) {
        // While hopping, the animation advances on every paint; at rest drawCell shows one fixed
        // cell.
        if (this.bounceTimer > 0) {
            this.sprite.drawAndAdvance(g, this.x, this.y, 20);
        } else {
            this.sprite.drawCell(g, this.x, this.y, 20, 1, 1);
        }
    }

    public void update() {
        if (this.bounceTimer > 0) {
            // Directions 1 to 4 equal directionUp to directionRight. Any other value, including
            // the default 0, moves nothing and leaves bounceTimer unchanged.
            switch (this.direction) {
                case 1:
                    this.y -= GameUtil.randomInt(2, 6); // 根据方向移动位置
                    this.bounceTimer--;
                    break;
                case 2:
                    this.y += GameUtil.randomInt(2, 6);
                    this.bounceTimer--;
                    break;
                case 3:
                    this.x -= GameUtil.randomInt(2, 6);
                    this.bounceTimer--;
                    break;
                case 4:
                    this.x += GameUtil.randomInt(2, 6);
                    this.bounceTimer--;
                    break;
                default:
                    break;
            }
            // 检测边界碰撞
            if (this.x > GameCanvas.screenWidth - this.width - 10) {
                this.direction = 3;
            } else if (this.x < 10) {
                this.direction = 4;
            }
            if (this.y > (GameCanvas.screenHeight >> 1) - 15) {
                this.direction = 1;
            } else if (this.y < 0) {
                this.direction = 2;
            }
            // Fruits are given as left, top, right and bottom corners, and the sprite box is
            // passed the same way. Each overlapping fruit in the loop applies its own push-back
            // and reversal.
            for (int i = 0; i < this.game.fruitCount; i++) {        // 检测水果
                if (GameUtil.rectsIntersect(this.x, this.y, this.x + this.width, this.y + this.height, this.game.fruits[i].left, this.game.fruits[i].top, this.game.fruits[i].right, this.game.fruits[i].bottom)) {
                    switch (this.direction) {
                        case 1:
                            this.y += GameUtil.randomInt(10, 16);
                            this.direction = 2;
                            break;
                        case 2:
                            this.y -= GameUtil.randomInt(10, 16);
                            this.direction = 1;
                            break;
                        case 3:
                            this.x += GameUtil.randomInt(10, 16);
                            this.direction = 4;
                            break;
                        case 4:
                            this.x -= GameUtil.randomInt(10, 16);
                            this.direction = 3;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
