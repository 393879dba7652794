/*
 * Keeps one shared MIDI player and its volume control in static state, used to play a bundled
 * track, stop, resume and close it. The volume is saved in a record store under "musicVol" and
 * read back once. playTrack closes any earlier player before loading a new one, so only one is
 * held at a time. A muted flag set by setVolume keeps resumePlayback from restarting playback.
 */
package app.media;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class MusicPlayer {
	private static boolean muted;
	private static boolean volumeLoaded;
	private static Player player;
	/**
	 * Starts at 100 until a saved value is read on the first load.
	 */
	private static byte volume = 100;
	private static boolean vibrateEnabled;
	private static String currentTrack;
	private static VolumeControl volumeControl;

	public static final String getCurrentTrack() {
		return currentTrack;
	}

	public static final boolean isPlaying() {
		if (player != null && player.getState() == Player.STARTED)
			return true;
		return false;
	}

	public static final byte getVolume() {
		return volume;
	}

	private static final Player loadPlayer(String path) {
		Player musicPlayer = null;
		try {
			musicPlayer = Manager.createPlayer(
					MusicPlayer.class.getResourceAsStream(path), "audio/midi");
			musicPlayer.realize();

			// Replaced on every load, so setVolume acts on the newest track.
			volumeControl = (VolumeControl) musicPlayer
					.getControl("VolumeControl");

			// The saved volume is read once, on the first track loaded
			if (!volumeLoaded && RecordStore.exists("musicVol")) {
				volume = (RecordStore.getByte("musicVol", volume, 1));
				volumeLoaded = true;
			}
			return musicPlayer;
		} catch (Throwable e) {
			// On failure the half-built player is closed; the null return makes playTrack fail at
			// prefetch, and its catch leaves no track playing.
			if (musicPlayer != null)
				musicPlayer.close();
			return null;
		}
	}

	public static final void stopPlayer() {
		if (player == null)
			return;
		try {
			// A stopped player sits in PREFETCHED, so this only skips a repeated stop.
			if (player.getState() != Player.PREFETCHED)
				player.stop();
		} catch (Exception e) {
		}

	}

	public static final void playTrack(String path, int loopCount) {
		try {
			closePlayer();
			player = loadPlayer(path);
			currentTrack = path;

			player.prefetch();
			player.setLoopCount(loopCount);
			volumeControl.setLevel(volume);

			player.start();
		} catch (Throwable e) {
		}
	}

	public static final void setVolume(int newVolume) {
		// Handle volume limits and muting
		if (newVolume >= 100) {
			volume = 100;
			muted = false;
			MusicPlayer.resumePlayback();
		} else if (newVolume <= 0) {
			volume = 0;
			muted = true;
			MusicPlayer.stopPlayer();
		} else {
			volume = (byte) newVolume;
			muted = false;
			MusicPlayer.resumePlayback();
		}

		// Apply volume level if volumeControl is available
		if (MusicPlayer.volumeControl != null) {
			MusicPlayer.volumeControl.setLevel(volume);
		}

		// Save volume preference
		RecordStore.setByte("musicVol", volume, 1);
	}

	public static final void resumePlayback() {
		if (player == null)
			return;
		try {
			if (!muted) {
				if (player.getState() != Player.STARTED)
					player.start();
			}
		} catch (Exception e) {
		}

	}

	public static final void closePlayer() {
		if (player == null)
			return;
		try {

			if (player.getState() == Player.STARTED) {
				player.stop();
				player.deallocate();
			}
			// Clearing player lets the next playTrack or stopPlayer see that nothing is loaded.
			player.close();
			player = null;
		} catch (Throwable e) {
		}
	}

	public static final void vibrate(MIDlet midlet, int duration) {
		if (vibrateEnabled)
			Display.getDisplay(midlet).vibrate(duration);
	}
}
