/*
 * Checks the title screen. Its seven buttons rotate as a ring, with three shown at the positions
 * in buttonPositions. Each button opens its screen: help with the picture help inside, about,
 * continue, ranking and options. Each screen's keys scroll or change settings and then return to
 * the title.
 */
package main;

import static main.Phone.*;
import static org.junit.Assert.*;

import app.media.MusicPlayer;
import app.media.RecordStore;
import org.junit.Test;

public class TitleTest {

	private void assertButtonsInPlace(TitleScreen title) {
		waitFor(() -> !GameUtil.buttonsMoving);
		TweenSprite[] buttons = (TweenSprite[]) get(title, "buttons");
		// rightIndex and farIndex follow selected around the ring of seven. For example, selected
		// 6 gives 0 and 1.
		byte selected = (Byte) get(title, "selected");
		assertEquals((byte) ((selected + 1) % 7), get(title, "rightIndex"));
		assertEquals((byte) ((selected + 2) % 7), get(title, "farIndex"));
		String[] visible = { "selected", "rightIndex", "farIndex" };
		for (int i = 0; i < 3; i++) {
			TweenSprite button = buttons[(Byte) get(title, visible[i])];
			assertFalse(button.moving);
			assertEquals(title.buttonPositions[i][0], button.screenX);
			assertEquals(title.buttonPositions[i][1], button.screenY);
		}
	}

	@Test
	public void theFirstKeyShowsTheButtonsThatSwingRoundBothWays() {
		TitleScreen title = title();
		// With buttonsShown cleared, the first RIGHT only shows the buttons and leaves selected at
		// 0.
		GameUtil.buttonsShown = false;
		key(RIGHT);
		assertTrue(GameUtil.buttonsShown);
		assertEquals((byte) 0, get(title, "selected"));
		key(RIGHT);
		assertButtonsInPlace(title);
		assertEquals((byte) 1, get(title, "selected"));
		// From 1, two LEFTs wrap to 6; four RIGHTs then go 0, 1, 2, 3.
		key(LEFT, LEFT);
		assertButtonsInPlace(title);
		assertEquals((byte) 6, get(title, "selected"));
		key(RIGHT, RIGHT, RIGHT, RIGHT);
		assertButtonsInPlace(title);
		assertEquals((byte) 3, get(title, "selected"));
	}

	@Test
	public void helpScrollsOpensThePictureHelpAndGoesBack() {
		title();
		key(RIGHT, RIGHT, FIRE);
		HelpScreen help = waitTop(HelpScreen.class);
		Object box = get(help, "textBox");
		// Each DOWN raises the text box's scrollOffset by one, and UP lowers it by one.
		key(DOWN, DOWN);
		assertEquals(2, get(box, "scrollOffset"));
		key(UP);
		assertEquals(1, get(box, "scrollOffset"));
		key(SOFT_LEFT);
		waitTop(HelpScreen2.class);
		// Four SOFT_RIGHT presses leave the picture help and return to the same HelpScreen
		// instance.
		key(SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT);
		assertSame(help, waitTop(HelpScreen.class));
		key(SOFT_RIGHT);
		waitTop(TitleScreen.class);
	}

	@Test
	public void aboutScrollsAndGoesBack() {
		title();
		key(LEFT, LEFT, FIRE);
		AboutScreen about = waitTop(AboutScreen.class);
		key(DOWN);
		// One DOWN moves the about text up from 83 to 58, 25 pixels, and UP brings it back.
		assertEquals(58, get(about, "textY"));
		key(UP);
		assertEquals(83, get(about, "textY"));
		key(SOFT_RIGHT);
		waitTop(TitleScreen.class);
	}

	@Test
	public void continueWithoutARecordShowsTheNotice() {
		deleteRecords();
		title();
		key(RIGHT, FIRE);
		ConfirmScreen notice = waitTop(ConfirmScreen.class);
		// With no saved record, continue shows a mode-3 notice instead of starting a game.
		assertEquals((byte) 3, get(notice, "mode"));
		key(FIRE);
		waitTop(TitleScreen.class);
	}

	@Test
	public void rankingWithoutRecordsShowsNoRecordRows() {
		deleteRecords();
		title();
		key(LEFT, LEFT, LEFT, FIRE);
		ScoreScreen ranking = waitTop(ScoreScreen.class);
		int[] scores = (int[]) get(ranking, "scores");
		for (int i = 0; i < 5; i++)
			assertEquals(-1, scores[i]);
		key(SOFT_RIGHT);
		waitTop(TitleScreen.class);
	}

	@Test
	public void optionsTurnTheSoundOffAndOnAndSaveTheVolume() {
		title();
		key(RIGHT, RIGHT, RIGHT, FIRE);
		waitTop(OptionsScreen.class);
		key(RIGHT);
		assertFalse(GameUtil.soundEnabled);
		assertFalse(MusicPlayer.isPlaying());
		key(LEFT);
		assertTrue(GameUtil.soundEnabled);
		assertEquals("/res/music/begin.mid", MusicPlayer.getCurrentTrack());
		assertTrue(MusicPlayer.isPlaying());
		// Volume moves in steps of 16. For example, 80 is step 5: DOWN then LEFT saves 64, and
		// RIGHT saves 80 again.
		int steps = GameUtil.volume / 16;
		key(DOWN, LEFT);
		assertEquals((steps - 1) * 16, GameUtil.volume);
		assertEquals((steps - 1) * 16, RecordStore.getByte("musicVol", (byte) -1, 1));
		key(RIGHT);
		assertEquals(steps * 16, RecordStore.getByte("musicVol", (byte) -1, 1));
		key(SOFT_RIGHT);
		waitTop(TitleScreen.class);
	}
}
