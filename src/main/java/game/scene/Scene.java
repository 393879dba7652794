package game.scene;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Base scene; value is its output, and while the scene is loading SceneManager also reads it as
 * the number of loading steps.
 */
public abstract class Scene {

    /**
     * The output of the scene.
     */
    byte value;

    /**
     * Constructor to instantiate a new scene.
     */
    public Scene() {
    }

    /**
     * Constructor to instantiate a new scene.
     *
     * @param value the initial value of the output.
     */
    public Scene(int value) {
        // Narrowed to a byte, so values above 127 wrap negative.
        this.value = (byte) value;
    }

    /**
     * Returns <code>true</code> if this scene is still loading.
     *
     * @return <code>true</code> if this scene is still loading.
     */
    public boolean isLoading() {
        // Default never loads; SceneManager polls this on each update while the scene is loading.
        return false;
    }

    /**
     * This method is called when this scene is removed.
     */
    public void dispose() {
    }

    /**
     * Returns the current output of this scene.
     *
     * @return the current output of this scene.
     */
    public final byte getValue() {
        return value;
    }

    public void onKeyPressed(int where) {
    }

    public void onKeyReleased(int where) {
    }

    public void paint(Graphics g) {
    }

    public void onPointerDragged(int x, int y) {
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    public void onDataReceived(DataInputStream dis, byte key) {
    }

    public void onSoftKeyLabel(String text, int softkey) {
    }

    public void onTick() {
    }
}
