/*
 * Checks the ranking kept in record store "1", read as six ints. Each of the first five holds a
 * score in the high 16 bits and its stage in the low bits, or -1 when empty. The sixth holds the
 * saved stage. Most tests delete the store first, and one ends the MIDlet and starts it again to
 * show the records survive.
 */
package main;

import static main.Phone.*;
import static org.junit.Assert.*;

import app.media.MusicPlayer;
import app.media.RecordStore;
import javax.microedition.midlet.MIDlet;
import org.junit.Test;

public class RecordsTest {

	private int[] records() {
		return RecordStore.readInts("1", new int[6], 1);
	}

	private void loseOnTheClock(GameScreen game) {
		// With no seconds left and lastTickTime at zero, the game ends on its next tick; the
		// helper then waits for the GameOverScreen.
		run(() -> {
			game.remainingSeconds = 0;
			game.lastTickTime = 0;
		});
		waitTop(GameOverScreen.class);
	}

	@Test
	public void theClockRunningOutEndsTheGameThatRanksTheScoreThenRetriesOrGoesToTheTitle() {
		deleteRecords();
		GameScreen game = newGame();
		game.score = 70;
		loseOnTheClock(game);
		// 70 << 16 | 1 packs a score of 70 with stage 1, and the sixth value saves stage 1.
		assertArrayEquals(new int[] { 70 << 16 | 1, -1, -1, -1, -1, 1 }, records());
		key(FIRE);
		assertSame(game, waitTop(GameScreen.class));
		assertEquals(0, game.score);
		assertTrue(game.introPhase);
		GameUtil.startTime -= 10000;
		waitFor(() -> !game.introPhase);
		assertSame(game, top());
		loseOnTheClock(game);
		// The retry's score of 0 ranks below 70, giving the packed value 0 << 16 | 1 = 1 in second
		// place.
		assertArrayEquals(new int[] { 70 << 16 | 1, 0 << 16 | 1, -1, -1, -1, 1 }, records());
		key(RIGHT, FIRE);
		waitTop(TitleScreen.class);
	}

	@Test
	public void ranksKeepTheFiveBestInOrderWithTheirStages() {
		deleteRecords();
		GameScreen game = newGame();
		run(() -> {
			// Each new GameOverScreen ranks the current score, with stage = score / 10. Of the
			// seven scores, the five best stay in descending order: 60, 50, 40, 40, 30. Both 40s
			// are kept, and 20 and 10 drop out. The sixth value is 4, the stage of the last entry.
			for (int score : new int[] { 30, 50, 40, 20, 60, 10, 40 }) {
				game.score = score;
				game.stageNumber = score / 10;
				new GameOverScreen(game);
			}
		});
		int[] expected = { 60 << 16 | 6, 50 << 16 | 5, 40 << 16 | 4, 40 << 16 | 4, 30 << 16 | 3, 4 };
		assertArrayEquals(expected, records());
		title();
		// With seven title buttons and selection starting at 0, three LEFTs wrap it to 6, 5, then
		// 4, the ranking button.
		key(LEFT, LEFT, LEFT, FIRE);
		ScoreScreen ranking = waitTop(ScoreScreen.class);
		assertArrayEquals(expected, (int[]) get(ranking, "scores"));
	}

	@Test
	public void backToTitleRanksTheScoreAndContinueStartsAtTheSavedStage() {
		deleteRecords();
		GameScreen game = newGame();
		run(() -> {
			game.score = 40;
			game.stageNumber = 3;
		});
		// Four DOWNs reach the fifth menu item, a mode-0 confirmation. After leaving it, the test
		// goes back to the title, which saves score 40 at stage 3.
		key(SOFT_LEFT, DOWN, DOWN, DOWN, DOWN, FIRE);
		assertEquals((byte) 0, get(waitTop(ConfirmScreen.class), "mode"));
		key(SOFT_RIGHT);
		waitTop(MainMenuScreen.class);
		key(FIRE, FIRE);
		waitTop(TitleScreen.class);
		assertArrayEquals(new int[] { 40 << 16 | 3, -1, -1, -1, -1, 3 }, records());
		key(RIGHT, FIRE);
		GameScreen continued = waitTop(GameScreen.class);
		assertEquals(3, continued.stageNumber);
		// Continuing at stage 3 gives two hamsters, the second worth 30 points.
		assertEquals(2, continued.actorCount);
		assertEquals(30, actors(continued)[1].getPoints());
	}

	@Test
	public void exitFromTheMenuRanksTheScoreAndTheRecordsOutliveARestart() {
		deleteRecords();
		title();
		key(RIGHT, RIGHT, RIGHT, FIRE);
		waitTop(OptionsScreen.class);
		// On options, DOWN then LEFT lowers the volume one step; that value is what must come back
		// after the restart.
		key(DOWN, LEFT);
		byte volume = (byte) GameUtil.volume;
		GameScreen game = newGame();
		run(() -> {
			game.score = 90;
			game.stageNumber = 4;
		});
		MIDlet midlet = MainMIDlet.instance;
		// Five DOWNs reach the sixth menu item, a mode-1 confirmation whose FIRE ends the MIDlet.
		key(SOFT_LEFT, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		assertEquals((byte) 1, get(waitTop(ConfirmScreen.class), "mode"));
		key(FIRE);
		waitFor(() -> ended(midlet));

		// The in-memory volumes are overwritten and MusicPlayer is marked as not loaded, so the
		// checks below pass only if the volume is read back from the record store.
		GameUtil.volume = 80;
		start();
		set(MusicPlayer.class, "volumeLoaded", false);
		set(MusicPlayer.class, "volume", (byte) 100);
		waitTop(SplashScreen.class);
		key('5', SOFT_LEFT);
		waitTop(ConfirmScreen.class);
		key(FIRE);
		TitleScreen title = waitTop(TitleScreen.class);
		assertArrayEquals(new int[] { 90 << 16 | 4, -1, -1, -1, -1, 4 }, title.saveData);
		assertEquals("/res/music/begin.mid", MusicPlayer.getCurrentTrack());
		assertEquals(volume, MusicPlayer.getVolume());
		assertEquals(volume, RecordStore.getByte("musicVol", (byte) -1, 1));
		GameUtil.buttonsShown = true;
		key(RIGHT, RIGHT, RIGHT, FIRE);
		assertEquals(volume / 16, get(waitTop(OptionsScreen.class), "volumeLevel"));
	}

	@Test
	public void theExitButtonEndsTheMIDlet() {
		title();
		MIDlet midlet = MainMIDlet.instance;
		key(LEFT, FIRE);
		waitFor(() -> ended(midlet));
		// Starts the MIDlet again so later tests have a running program.
		start();
	}
}
