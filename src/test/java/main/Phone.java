package main;

import game.scene.GameCanvas;
import game.scene.Scene;
import game.scene.SceneManager;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.junit.Assert;

/** The MIDlet, started once in MicroEmulator's Headless, and the keys and frames that drive it. */
final class Phone {
	/**
	 * Negative codes never clash with the digit keys, which the tests send as their character
	 * codes, such as '5'.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static final Graphics G;

	static {
		// The host starts once, when a test first touches Phone. G is an off-screen 240x320
		// surface, the device's size, for painting outside the canvas.
		start();
		G = Image.createImage(240, 320).getGraphics();
	}

	/** Starts the program in the host; records are kept in files, so they outlive an ended MIDlet. */
	static void start() {
		// With the system class loader, the MIDlet's classes are the ones the tests load, so the
		// tests read and write the same static fields.
		org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "--rms", "file",
				"--resizableDevice", "240", "320", "main.MainMIDlet" });
	}

	/** True once the host has ended the MIDlet. */
	static boolean ended(MIDlet midlet) {
		return MIDletBridge.getMIDletContext(midlet) == null;
	}

	static void deleteRecords() {
		try {
			javax.microedition.rms.RecordStore.deleteRecordStore("1");
		} catch (Exception e) {
		}
	}

	/** Runs r on the event thread between two frames, and waits for it. */
	static void run(final Runnable r) {
		// The array carries the failure out of the callback, so it is rethrown on the test thread
		// instead of being lost on the event thread.
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(MainMIDlet.instance).callSerially(new Runnable() {
			public void run() {
				try {
					r.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
				done.countDown();
			}
		});
		try {
			// Fails the test after 10 seconds rather than hanging when the event thread never
			// reaches r.
			Assert.assertTrue("event thread stuck", done.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// Errors, assertion failures among them, are rethrown unwrapped so JUnit reports them as
		// they are.
		if (failure[0] instanceof Error)
			throw (Error) failure[0];
		if (failure[0] != null)
			throw new RuntimeException(failure[0]);
	}

	static void press(final int code) {
		run(() -> MainMIDlet.display.keyPressed(code));
	}

	static void release(final int code) {
		run(() -> MainMIDlet.display.keyReleased(code));
	}

	static void key(int... codes) {
		for (int code : codes) {
			// Each key waits until the game is not paused, no title button is moving and no scene
			// is loading, so every press lands on a settled scene.
			waitFor(() -> !GameCanvas.paused && !GameUtil.buttonsMoving && !(Boolean) get(SceneManager.class, "loading"));
			run(() -> {
				MainMIDlet.display.keyPressed(code);
				MainMIDlet.display.keyReleased(code);
			});
		}
	}

	static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms for up to 15 seconds. The failure message names the top scene and the
		// flags that can hold a wait up.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			Assert.assertTrue("timed out on " + top() + " loading " + get(SceneManager.class, "loading") + " paused " + GameCanvas.paused, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the top scene is a loaded T that takes keys, and returns it. */
	@SuppressWarnings("unchecked")
	static <T> T waitTop(final Class<T> type) {
		waitFor(() -> type.isInstance(top()) && !(Boolean) get(SceneManager.class, "loading") && !GameCanvas.paused);
		return (T) top();
	}

	/** The scene that takes keys, or null while the scene list is being replaced. */
	static Scene top() {
		Vector<?> scenes = (Vector<?>) get(SceneManager.class, "scenes");
		// A null or empty scene list gives null, which matches no type in waitTop.
		return scenes == null || scenes.isEmpty() ? null : (Scene) scenes.lastElement();
	}

	/** The title screen, as the game shows it after the music prompt, with its buttons shown. */
	static TitleScreen title() {
		run(() -> {
			MainMIDlet.display.setHandler(MainMIDlet.game);
			SceneManager.replaceAll(new TitleScreen());
		});
		TitleScreen title = waitTop(TitleScreen.class);
		// With the buttons already shown, the first key moves the selection instead of only
		// revealing the buttons.
		GameUtil.buttonsShown = true;
		return title;
	}

	/** A new game from the title's first button, past the picture help and the stage's intro. */
	static GameScreen newGame() {
		title();
		key(FIRE);
		waitTop(HelpScreen2.class);
		key(SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT);
		GameScreen game = waitTop(GameScreen.class);
		// Moving startTime back 10 seconds lets the intro end without waiting it out in real time.
		GameUtil.startTime -= 10000;
		waitFor(() -> !game.introPhase);
		return game;
	}

	static Critter[] actors(GameScreen game) {
		return (Critter[]) get(game, "actors");
	}

	static Object get(Object owner, String name) {
		try {
			// A Class owner means a static field, read with a null instance. getDeclaredField sees
			// only fields declared on that exact class, not inherited ones.
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner instanceof Class ? null : owner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner instanceof Class ? null : owner, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
