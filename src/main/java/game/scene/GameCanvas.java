/*
 * Canvas that passes input, painting and per-frame updates to a GameHandler. showNotify starts a
 * FrameTimer, which on each frame has run called on the event thread; run replays queued keys,
 * calls the handler's update and requests a repaint. hideNotify stops the timer and pauses input,
 * and only paint clears the pause, so key events are dropped after a show or hide until the next
 * paint. Device key codes are turned into the small KEY_ codes by mapKey, and the static display
 * and mainScreen let setScreen switch screens and come back.
 */
package game.scene;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable, CommandListener {

	/**
	 * Game-level codes returned by mapKey; KEY_OTHER is the result for any key it does not
	 * recognise.
	 */
	public static final byte KEY_OTHER = 19;
	public static final byte KEY_LEFT = 13;
	public static final byte KEY_DOWN = 12;
	public static final byte KEY_FIRE = 20;
	public static final byte KEY_NUM0 = 10;
	public static final byte KEY_NUM1 = 1;
	public static final byte KEY_NUM2 = 2;
	public static final byte KEY_NUM3 = 3;
	public static final byte KEY_NUM4 = 4;
	public static final byte KEY_NUM5 = 5;
	public static final byte KEY_NUM6 = 6;
	public static final byte KEY_NUM7 = 7;
	public static final byte KEY_NUM8 = 8;
	public static final byte KEY_NUM9 = 9;
	public static final byte KEY_POUND = 16;
	public static final byte KEY_RIGHT = 14;
	public static final byte KEY_SOFT_LEFT = 17;
	public static final byte KEY_SOFT_RIGHT = 18;
	public static final byte KEY_STAR = 15;
	public static final byte KEY_UP = 11;
	private boolean commandsAdded;
	private static Displayable mainScreen;
	private GameHandler handler;
	private static Display display;
	private FrameTimer timer;
	public static Font font;
	public static byte fontHeight;
	public static byte charWidth;
	/**
	 * Milliseconds between frames as read by FrameTimer; 40 allows at most 25 frames per second.
	 */
	public short frameInterval = 40;
	private long lastTick;
	private long startTime;
	public static short screenHeight;
	private int flags;
	/**
	 * Mapped codes combined with OR on press and XOR on release; resetInput clears it.
	 */
	private int heldKeys;
	/**
	 * when set to true, this will report all the currently held keys as a
	 * OR-mask. Else, this will report the last key pressed.
	 */
	public static boolean accumulateKeys;
	public static boolean paused;
	public static boolean ready;
	/**
	 * Static so queueKeys can set it without an instance; run sends it to the handler at most once
	 * per keyRepeatDelay.
	 */
	private static int pendingKeys;
	/**
	 * Example: a key pressed at 1000 ms with delay 100 lets queued keys fire on the first frame
	 * after 1100 ms.
	 */
	public short keyRepeatDelay = 100;
	private long lastKeyTime;
	private boolean painted;
	protected boolean updated;
	public static Command softLeftCommand;
	public static Command softRightCommand;
	/**
	 * Raw codes mapKey tests before any other mapping; commandAction also feeds them to
	 * keyPressed.
	 */
	public byte softLeftKey = -6;
	public byte softRightKey = -7;
	/**
	 * Fixed sizes, not read from the canvas; SceneManager sizes its off-screen buffer from them.
	 */
	public static short screenWidth = 176;

	static {
		screenHeight = 208;
		// System face, plain style, small size; charWidth measures one wide ideograph and both
		// metrics are cast to byte.
		font = Font.getFont(0, 0, 8);

		charWidth = (byte) font.charWidth('一');
		fontHeight = (byte) font.getHeight();
	}

	/**
	 * Makes this canvas current and records it as mainScreen, so setScreen(null) returns here.
	 */
	public GameCanvas(MIDlet midlet, GameHandler handler) {
		display = Display.getDisplay(midlet);
		display.setCurrent(this);

		this.handler = handler;
		mainScreen = this;
	}

	/**
	 * Soft-key commands are turned back into raw key presses so they pass through mapKey like
	 * physical keys.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		if (command == softLeftCommand) {
			keyPressed(softLeftKey);
		} else if (command == softRightCommand) {
			keyPressed(softRightKey);
		}
	}

	/**
	 * Sets paused; only paint clears it again.
	 */
	private final void resetInput() {
		paused = true;
		pendingKeys = 0;
		heldKeys = 0;
	}

	/**
	 * Soft keys are checked first, then digits, star and pound by key code, then arrows and fire
	 * via getGameAction; for example the digit-5 key code yields 5.
	 */
	private final int mapKey(int key) {
		int ret = KEY_OTHER;

		if (key == softLeftKey) {
			ret = KEY_SOFT_LEFT;
		} else if (key == softRightKey) {
			ret = KEY_SOFT_RIGHT;
		} else {
			switch (key) {
				case Canvas.KEY_STAR:
					ret = KEY_STAR;
					break;
				case Canvas.KEY_POUND:
					ret = KEY_POUND;
					break;
				case Canvas.KEY_NUM1:
					ret = KEY_NUM1;
					break;
				case Canvas.KEY_NUM2:
					ret = KEY_NUM2;
					break;
				case Canvas.KEY_NUM3:
					ret = KEY_NUM3;
					break;
				case Canvas.KEY_NUM4:
					ret = KEY_NUM4;
					break;
				case Canvas.KEY_NUM5:
					ret = KEY_NUM5;
					break;
				case Canvas.KEY_NUM6:
					ret = KEY_NUM6;
					break;
				case Canvas.KEY_NUM7:
					ret = KEY_NUM7;
					break;
				case Canvas.KEY_NUM8:
					ret = KEY_NUM8;
					break;
				case Canvas.KEY_NUM9:
					ret = KEY_NUM9;
					break;
				case Canvas.KEY_NUM0:
					ret = KEY_NUM0;
					break;

				default:
					switch (getGameAction(key)) {
						case LEFT: //Canvas.LEFT
							ret = KEY_LEFT;
							break;
						case RIGHT: //Canvas.RIGHT
							ret = KEY_RIGHT;
							break;
						case UP: //Canvas.UP
							ret = KEY_UP;
							break;
						case DOWN: // Canvas.DOWN
							ret = KEY_DOWN;
							break;
						case FIRE: //Canvas.FIRE
							ret = KEY_FIRE;
							break;
					}
			}
		}

		return ret;
	}

	/**
	 * The thread is dropped after halting because a Thread cannot be restarted; showNotify then
	 * creates a new one.
	 */
	public final void hideNotify() {
		if (timer != null) {
			timer.halt();
			timer = null;
		}
		resetInput();
		if (handler != null) {
			handler.hide();
		}
	}

	/**
	 * With accumulateKeys the handler gets heldKeys, otherwise only the mapped code; updating
	 * lastKeyTime delays the next replay of queued keys.
	 */
	public final void keyPressed(int key) {
		if (paused) {
			return;
		}
		int k = mapKey(key);
		heldKeys |= k;
		if (accumulateKeys) {
			handler.onKeyPressed(heldKeys);
		} else {
			handler.onKeyPressed(k);
		}
		lastKeyTime = System.currentTimeMillis();
	}

	/**
	 * Add the following mask value to pendingKeys, so that the game handler
	 * would fire the keyPressed event. This method allows to simulate a key
	 * press.
	 */
	public static final void queueKeys(int mask) {
		// Keys are not delivered here; run sends them on a later frame.
		pendingKeys |= mask;
	}

	/**
	 * Removes the code from heldKeys, drops it from pendingKeys only if set, then tells the
	 * handler.
	 */
	public final void keyReleased(int key) {
		if (paused) {
			return;
		}
		int k = mapKey(key);
		heldKeys ^= k;
		if ((pendingKeys & k) != 0) {
			pendingKeys ^= k;
		}
		handler.onKeyReleased(k);
	}

	/**
	 * The font is set before the handler draws, so it starts with the default small font.
	 */
	public final void paint(Graphics g) {
		g.setFont(font);
		if (handler != null) {
			handler.paint(g);
		}

		painted = true;
		paused = false;
	}

	public final void pointerDragged(int x, int y) {
		if (handler != null) {
			handler.onPointerDragged(x, y);
		}
	}

	public final void pointerPressed(int x, int y) {
		if (handler != null) {
			handler.onPointerPressed(x, y);
		}
	}

	public final void pointerReleased(int x, int y) {
		if (handler != null) {
			handler.onPointerReleased(x, y);
		}
	}

	/**
	 * Runs on the event thread via callSerially, so updates never overlap input callbacks.
	 */
	public final void run() {
		// repeat the queued keys at most once per keyRepeatDelay

		if (!paused && (pendingKeys != 0) && ((lastKeyTime + keyRepeatDelay) < System.currentTimeMillis())) {
			handler.onKeyPressed(pendingKeys);
			lastKeyTime = System.currentTimeMillis();
		}

		if (handler != null) {
			handler.update();
		}
		repaint();
		updated = true;
	}

	/**
	 * The first call for a side adds a blank placeholder command; each call then removes the old
	 * command and adds a new one with the given label. Any softkey other than the two soft-key
	 * codes changes nothing.
	 */
	public final void setSoftKey(String name, int softkey) {
		if ((softkey == KEY_SOFT_LEFT) && (softLeftCommand == null)) {
			softLeftCommand = new Command("", Command.OK, 2);
			addCommand(softLeftCommand);
			commandsAdded = true;
		}

		if ((softkey == KEY_SOFT_RIGHT) && (softRightCommand == null)) {
			softRightCommand = new Command("", Command.BACK, 1);
			addCommand(softRightCommand);
			commandsAdded = true;
		}

		if (softkey == KEY_SOFT_LEFT) {
			removeCommand(softLeftCommand);

			softLeftCommand = null;
			softLeftCommand = new Command(name, Command.OK, 2);
		} else if (softkey == KEY_SOFT_RIGHT) {
			removeCommand(softRightCommand);

			softRightCommand = null;
			softRightCommand = new Command(name, Command.BACK, 1);
		}

		if (commandsAdded) {
			if (softkey == KEY_SOFT_LEFT) {
				addCommand(softLeftCommand);
			} else if (softkey == KEY_SOFT_RIGHT) {
				addCommand(softRightCommand);
			}

			setCommandListener(this);
		}
	}

	public final void setHandler(GameHandler handler) {
		this.handler = handler;
	}

	public static final void setScreen(Displayable d) {
		if (d == null) {
			display.setCurrent(mainScreen);
		} else {
			display.setCurrent(d);
		}
	}

	/**
	 * A timer is created only when none exists, so repeated show events do not start extra
	 * threads.
	 */
	public final void showNotify() {
		if (timer == null) {
			timer = new FrameTimer(display, this);
			timer.start();
		}
		resetInput();
		if (handler != null) {
			handler.show();
		}
	}
}
