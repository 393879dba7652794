package game.scene;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stack of scenes, the last one receiving input, all painted in order with any overlay base first.
 * All state is static, so only one manager is in effect at a time.
 */
public abstract class SceneManager implements GameHandler {

    /**
     * The list of active scenes; the last one receives input.
     */
    private static Vector scenes;
    /**
     * This list contains scenes when they are pushed as an overlay. It will be
     * back in the scene list when this overlay is popped off.
     */
    private static Vector savedScenes;
    /**
     * The image buffer used by the compositer.
     */
    private static Image buffer;
    private static DataInputStream dataStream;
    /**
     * The scene drawn while the current scene is loading.
     */
    private static Scene loadingScene;
    /**
     * <code>true</code> while the current scene is loading content.
     */
    private static boolean loading;
    /**
     * the scene under monitor by the loading scene.
     */
    private static Scene currentScene;
    /**
     * The app renderer.
     */
    private static ImageRenderer renderer;

    /**
     * Starts in loading mode; input is ignored until startingScene.isLoading() returns false.
     */
    public SceneManager(Scene startingScene) {
        scenes = new Vector();

        scenes.addElement(startingScene);
        currentScene = startingScene;

        loading = true;
    }

    /**
     * Replaces all current content with this new scene.
     *
     * @param scene the new scene to be used.
     */
    public static final void replaceAll(Scene scene) {
        if (scene == null) {
            return;
        }

        // Every current scene is disposed; an open overlay base in savedScenes is dropped without
        // dispose.
        Enumeration e = scenes.elements();
        while (e.hasMoreElements()) {
            Scene s = (Scene) e.nextElement();
            s.dispose();
        }
        scenes.removeAllElements();

        scenes = null;
        savedScenes = null;
        System.gc();

        /*
         * and now, we start all over, with a fresh new scene vector.
         */
        scenes = new Vector();
        scenes.addElement(scene);
        currentScene = scene;

        loading = true;
    }

    /**
     * This method is called when the canvas is hidden.
     */
    public abstract void hide();

    /**
     * Input reaches only the top scene and is dropped while loading.
     */
    public final void onKeyPressed(int where) {
        if (!loading) {
            ((Scene) scenes.lastElement()).onKeyPressed(where);
        }
    }

    public final void onKeyReleased(int where) {
        if (!loading) {
            ((Scene) scenes.lastElement()).onKeyReleased(where);
        }
    }

    /**
     * Does nothing.
     */
    public static final void init() {
    }

    /**
     * Pushes a scene on top of the scene list, or pops the top scene when
     * <code>null</code> is given.
     *
     * @param scene the scene to push in list.
     */
    public static final void pushOrPop(Scene scene) {
        if (scene != null) {
            scenes.addElement(scene);

            // If a load is already running, the new scene cannot become currentScene, so this
            // blocks the caller until it has loaded.
            if (loading) {
                // busy-wait until the pushed scene has loaded
                while (scene.isLoading()) {
                }
            } else {
                currentScene = scene;
                loading = true;
            }

        } else if (scenes.size() > 1) {
            ((Scene) scenes.lastElement()).dispose();
            scenes.removeElementAt(scenes.lastIndexOf(scenes.lastElement()));
            System.gc();
        }
    }

    /**
     * Sets the drawing of this scene to be buffered or not.
     *
     * @param buffered set to <code>true</code> to enable buffering; can be
     * costly method call when this is called repeatedly!
     */
    public static final void setBuffered(boolean buffered, ImageRenderer imageRenderer) {
        if (buffered) {
            // Sized from the canvas size fields, 176x208 unless changed before this call.
            buffer = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
            renderer = imageRenderer;
        } else {
            buffer = null;
            renderer = null;
            System.gc();
        }
    }

    /**
     * Sets this loading scene.
     *
     * @param loadingScene the scene that will be drawn while loading occurs.
     */
    public static final void setLoadingScene(Scene loadingScene) {
        SceneManager.loadingScene = loadingScene;
        System.gc();
    }

    /**
     * Draw all scenes in this scene list.
     *
     * @param g the Graphics to draw upon.
     */
    private final void drawScenes(Graphics g) {
        if (!loading) {
            if (savedScenes != null) {
                Enumeration e = savedScenes.elements();
                while (e.hasMoreElements()) {
                    ((Scene) e.nextElement()).paint(g);
                }
            }

            Enumeration e = scenes.elements();
            while (e.hasMoreElements()) {
                ((Scene) e.nextElement()).paint(g);
            }
        } else if ((loadingScene != null) && (currentScene.value != 0)) {
            loadingScene.paint(g);
        }
    }

    /**
     * Sets an overlay scene to this Scene manager. This can be used to provide
     * popup items to the end user.
     *
     * @param scene the scene used as an overlay.
     */
    public static final void setOverlay(Scene scene) {
        // A null scene closes the open overlay, disposing its scenes and restoring the saved list.
        // A non-null scene opens one only when none is open; a second overlay is ignored.
        if ((scene == null) && (savedScenes != null)) {
            Enumeration e = scenes.elements();
            while (e.hasMoreElements()) {
                Scene s = (Scene) e.nextElement();
                s.dispose();
            }
            scenes.removeAllElements();

            scenes = savedScenes;
            savedScenes = null;
            System.gc();
        } else if ((scene != null) && (savedScenes == null)) {
            savedScenes = scenes;

            /*
             * and now, we start all over, with a fresh new scene vector.
             */
            scenes = new Vector();
            scenes.addElement(scene);
            // The overlay loads like a new scene, and input is blocked until it is ready.
            currentScene = scene;

            loading = true;
        }
    }

    public final void paint(Graphics g) {
        if (buffer != null) {
            // Buffered mode draws all scenes into the off-screen image, then copies it to 0,0,
            // through the renderer when one is set.
            drawScenes(buffer.getGraphics());
            if (renderer != null) {
                renderer.drawImage(g, buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            drawScenes(g);
        }
    }

    public final void onPointerDragged(int x, int y) {
        if (!loading) {
            ((Scene) scenes.lastElement()).onPointerDragged(x, y);
        }
    }

    public final void onPointerPressed(int x, int y) {
        if (!loading) {
            ((Scene) scenes.lastElement()).onPointerPressed(x, y);
        }
    }

    public final void onPointerReleased(int x, int y) {
        if (!loading) {
            ((Scene) scenes.lastElement()).onPointerReleased(x, y);
        }
    }

    public final void update() {
        if (!loading) {

            // Each leading byte is a key offered to every scene together with the stream, so a
            // scene can read what follows that key.
            if (dataStream != null) {
                try {
                    // available() counts only bytes readable without blocking, so reading stops
                    // once nothing more is ready this frame.
                    while (dataStream.available() > 0) {
                        byte key = dataStream.readByte();

                        Enumeration e = scenes.elements();
                        while (e.hasMoreElements()) {
                            ((Scene) e.nextElement()).onDataReceived(dataStream, key);
                        }
                    }
                } catch (Exception e) {
                    // stop reading from a failed stream
                    dataStream = null;
                }
            }
            Enumeration e = scenes.elements();
            while (e.hasMoreElements()) {
                ((Scene) e.nextElement()).onTick();
            }
        } else {
            // loading is refreshed before the progress step, so the last loading update still
            // advances the progress value.
            loading = currentScene.isLoading();

            if (loadingScene != null) {

                if (currentScene.value != 0) {

                    loadingScene.onTick();

                    // summed as int so the byte cannot wrap before the cap
                    int progress = loadingScene.value + (100 / currentScene.value);
                    // Each update adds 100 / value, e.g. value 3 gives 33, 66, 99, then 132 capped
                    // to 100, which still fits in a byte.
                    if (progress > 100) {
                        progress = 100;
                    }
                    loadingScene.value = (byte) progress;
                }
            }

            // On completion the loading scene is reset and disposed but kept, so it is reused for
            // the next load.
            if (!loading) {
                if (loadingScene != null) {
                    loadingScene.value = 0;
                    loadingScene.dispose();
                }
                // currentScene is set whenever loading becomes true, so the null here is never
                // read while loading.
                currentScene = null;
            }
        }
    }

    public static final void setDataSource(Scene nextScene, DataInputStream dis) {
        // A non-null stream replaces the current one; a null stream leaves it in place and
        // switches to nextScene, which does nothing if nextScene is null.
        if (dis != null) {
            dataStream = dis;
        } else {
            // without a stream, start over with the given scene
            replaceAll(nextScene);
        }
    }

    /**
     * This method is called when the canvas is shown.
     */
    public abstract void show();
}
