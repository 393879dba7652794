/*
 * Pause handler that fills the screen with a flat color and shows two centered hint lines. On any
 * key press, if sound is enabled, it restarts the current music track with -1 and restores
 * GameUtil.volume. It then hands input and drawing back to MainMIDlet.game through
 * display.setHandler. All the other GameHandler callbacks do nothing.
 */
package main;

import app.media.MusicPlayer;
import game.scene.GameCanvas;
import game.scene.GameHandler;
import javax.microedition.lcdui.Graphics;

public class PauseScreen implements GameHandler {
    private String[] hints = {"暂停中···", "按任意键继续"};

    public void hide() {
    }

    public void onKeyPressed(int key) {
        if (GameUtil.soundEnabled) {    // 播放背景音乐
            MusicPlayer.playTrack(MusicPlayer.getCurrentTrack(), -1); // 播放指定曲目
            MusicPlayer.setVolume(GameUtil.volume);
        }
        // The handler switch happens whatever the sound setting is, so any key resumes play.
        MainMIDlet.display.setHandler(MainMIDlet.game);
    }

    public void onKeyReleased(int key) {
    }

    public void paint(Graphics g) {
        g.setColor(16764632);  // 背景颜色
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameUtil.drawOutlinedText(g, this.hints[0], GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, GameUtil.TextAlignCenterUpper, 14425689, 16774646); // 暂停中
        GameUtil.drawOutlinedText(g, this.hints[1], GameCanvas.screenWidth >> 1, (GameCanvas.screenHeight >> 1) + 30, GameUtil.TextAlignCenterUpper, 14425689, 16774646); // 按任意键继续
    }

    public void onPointerDragged(int x, int y) {
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    public void update() {
    }

    public void show() {
    }
}
