/*
 * Covers startup: the host's current display is the game's canvas, and the splash leads to the
 * mode-2 music prompt. FIRE (yes) turns sound on with the title music, and SOFT_RIGHT (no) leaves
 * it off.
 */
package main;

import static main.Phone.*;
import static org.junit.Assert.*;

import app.media.MusicPlayer;
import app.media.RecordStore;
import javax.microedition.lcdui.Display;
import org.junit.Test;

public class StartTest {

	/** The splash, as MainMIDlet's MenuScreen starts it: keys skip both logos to the music prompt. */
	private ConfirmScreen musicPrompt() {
		// A new MenuScreen handler starts the splash; '5' and SOFT_LEFT then skip its two logos.
		run(() -> MainMIDlet.display.setHandler(new MenuScreen()));
		assertTrue(top() instanceof SplashScreen);
		key('5', SOFT_LEFT);
		ConfirmScreen prompt = waitTop(ConfirmScreen.class);
		assertEquals((byte) 2, get(prompt, "mode"));
		return prompt;
	}

	@Test
	public void theHostShowsTheGamesCanvas() {
		run(() -> assertSame(MainMIDlet.display, Display.getDisplay(MainMIDlet.instance).getCurrent()));
		assertTrue(MainMIDlet.game instanceof MenuScreen);
	}

	@Test
	public void yesTurnsTheSoundOnAndTheTitlePlaysItsMusic() {
		RecordStore.setByte("musicVol", (byte) 0, 1); // as 否 leaves it: muted, not a chosen level
		musicPrompt();
		key(FIRE);
		waitTop(TitleScreen.class);
		assertTrue(GameUtil.soundEnabled);
		// Yes on a muted record sets volume 80, which options show as level 80 / 16 = 5.
		assertEquals(80, MusicPlayer.getVolume());
		assertEquals("/res/music/begin.mid", MusicPlayer.getCurrentTrack());
		assertTrue(MusicPlayer.isPlaying());
		GameUtil.buttonsShown = true;
		key(RIGHT, RIGHT, RIGHT, FIRE);
		assertEquals(5, get(waitTop(OptionsScreen.class), "volumeLevel"));
	}

	@Test
	public void noTurnsTheSoundOff() {
		musicPrompt();
		key(SOFT_RIGHT);
		waitTop(TitleScreen.class);
		assertFalse(GameUtil.soundEnabled);
		assertFalse(MusicPlayer.isPlaying());
	}
}
