/*
 * End-to-end checks of play, driven through Phone against the single MIDlet that Phone's static
 * block starts, so the sound flag, records and scenes carry over from earlier tests. Each test
 * begins from title() or newGame(), which replace the whole scene list. Keys go through key(),
 * which waits out loading, paused frames and moving title buttons before each press. Private game
 * fields are read by reflection and changed on the event thread through run().
 */
package main;

import static main.Phone.*;
import static org.junit.Assert.*;

import app.media.MusicPlayer;
import game.scene.SceneManager;
import org.junit.Test;

public class PlayTest {

	@Test
	public void aNewGameLoadsBehindTheLoadingScreenAndShowsThePictureHelpFirst() {
		GameUtil.soundEnabled = true;
		title();
		key(FIRE);
		// A new game first passes through the LoadingScreen that SceneManager holds while it
		// loads, before the picture help becomes the top scene.
		waitFor(() -> get(SceneManager.class, "loadingScene") instanceof LoadingScreen);
		HelpScreen2 help = waitTop(HelpScreen2.class);
		assertEquals((byte) 0, get(help, "mode"));
		// Four SOFT_RIGHT presses page through the picture help; newGame() uses the same four to
		// reach the stage.
		key(SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT);
		GameScreen game = waitTop(GameScreen.class);
		assertEquals(1, game.stageNumber);
		assertEquals(50, game.seeds);
		assertTrue(game.introPhase);
		assertEquals("/res/music/game.mid", MusicPlayer.getCurrentTrack());
		// Pushing lastTickTime five seconds ahead lets the final assertion expect the full 180
		// seconds.
		game.lastTickTime = System.currentTimeMillis() + 5000;
		// Moving startTime back ten seconds ends the intro without waiting for it, as newGame()
		// also does.
		GameUtil.startTime -= 10000;
		waitFor(() -> !game.introPhase);
		assertEquals(180, game.remainingSeconds);
		assertFalse(actors(game)[0].isHidden());
	}

	@Test
	public void thePlayerMovesAndThrowsSeedsThatLandOnTheRowTheArrowSet() {
		GameScreen game = newGame();
		int x = game.cursorX;
		// Each digit key moves the cursor four pixels: two '6' presses add 8, then one '4' takes 4
		// back, leaving x + 4.
		key('6', '6');
		assertEquals(x + 8, game.cursorX);
		key('4');
		assertEquals(x + 4, game.cursorX);
		SeedDrop seed = (SeedDrop) get(game, "seedOverlay");
		// The loop variable is the seed count expected after each throw, so two throws take 50
		// down to 48.
		for (int throwsLeft = 49; throwsLeft >= 48; throwsLeft--) {
			press(FIRE);
			waitFor(() -> game.position >= 40);
			release(FIRE);
			// Read after release, so it uses the level the held FIRE reached. For example, level 2
			// gives (7 - 2) * 20 = 100, and the seed must stop at 110.
			int limit = (7 - game.level) * 20;
			waitFor(() -> seed.active);
			waitFor(() -> !seed.active);
			assertEquals(limit + 10, seed.dropBottom);
			assertEquals(0, game.gameState);
			assertEquals(throwsLeft, game.seeds);
		}
	}

	@Test
	public void aBittenSlotTurnsTheArrowBack() {
		GameScreen game = newGame();
		Sprite[] bar = (Sprite[]) get(game, "barSlots");
		// Frame 3 is the bitten look the test name refers to; it is set on the event thread so no
		// frame sees it half-way.
		run(() -> bar[3].frameIndex = 3);
		press(FIRE);
		waitFor(() -> game.moveDirection == 2);
		release(FIRE);
		assertTrue(game.position < bar[3].posX - 26 + 3);
	}

	@Test
	public void pausingShowsThePauseScreenAndAnyKeyResumes() {
		GameUtil.soundEnabled = true;
		GameScreen game = newGame();
		MainMIDlet midlet = (MainMIDlet) MainMIDlet.instance;
		run(() -> midlet.pauseApp());
		// pauseApp swaps the display's handler for a PauseScreen and stops the music; after
		// startApp, any key such as '5' hands control back to the same GameScreen.
		assertTrue(get(MainMIDlet.display, "handler") instanceof PauseScreen);
		assertFalse(MusicPlayer.isPlaying());
		run(() -> midlet.startApp());
		key('5');
		assertSame(MainMIDlet.game, get(MainMIDlet.display, "handler"));
		assertSame(game, top());
		assertEquals("/res/music/game.mid", MusicPlayer.getCurrentTrack());
		assertTrue(MusicPlayer.isPlaying());
	}

	@Test
	public void theMenuContinuesAndRestartsTheStage() {
		GameScreen game = newGame();
		key(SOFT_LEFT);
		waitTop(MainMenuScreen.class);
		key(FIRE);
		assertSame(game, waitTop(GameScreen.class));
		run(() -> game.seeds = 20);
		// The second menu item restarts the stage on the same GameScreen object, so the intro runs
		// again and the seeds go back from 20 to 50.
		key(SOFT_LEFT, DOWN, FIRE);
		assertSame(game, waitTop(GameScreen.class));
		assertTrue(game.introPhase);
		assertEquals(50, game.seeds);
	}

	@Test
	public void theMenuOpensOptionsAndHelpAndComesBack() {
		GameUtil.soundEnabled = true;
		newGame();
		key(SOFT_LEFT, DOWN, DOWN, FIRE);
		waitTop(OptionsScreen.class);
		key(RIGHT);
		assertFalse(MusicPlayer.isPlaying());
		key(LEFT);
		assertEquals("/res/music/game.mid", MusicPlayer.getCurrentTrack());
		assertTrue(MusicPlayer.isPlaying());
		key(SOFT_RIGHT);
		waitTop(MainMenuScreen.class);
		key(DOWN, FIRE);
		waitTop(HelpScreen.class);
		key(SOFT_RIGHT);
		waitTop(MainMenuScreen.class);
	}
}
