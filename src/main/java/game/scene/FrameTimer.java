/*
 * Background thread that paces frames: each loop waits until the canvas's frameInterval
 * milliseconds have passed since the last frame, then queues the canvas's run onto the display's
 * event thread until halt clears the volatile flag.
 */
package game.scene;

import javax.microedition.lcdui.Display;

public class FrameTimer extends Thread {

    private Display display;
    private GameCanvas callback;
    private long lastFrame;
    private long now;
    private volatile boolean running;

    public FrameTimer(Display display, GameCanvas callback) {
        this.display = display;
        this.callback = callback;

        running = true;
    }

    /**
     * With frameInterval 40 and 15 ms elapsed it sleeps 25 ms; lastFrame starts at 0, so the first
     * frame runs at once.
     */
    private void throttle() {
        now = System.currentTimeMillis();
        if ((now - lastFrame) < callback.frameInterval) {
            try {
                Thread.sleep(callback.frameInterval - (now - lastFrame));
            } catch (Exception e) {
            }
        }
        lastFrame = System.currentTimeMillis();
    }

    public void run() {
        while (running) {
            throttle();

            display.callSerially(callback);
        }
    }

    public final void halt() {
        running = false;
    }
}
