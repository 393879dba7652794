/*
 * Tests game rules by calling GameScreen, Critter and SeedDrop methods directly on the event
 * thread, and by writing private timers through reflection to skip waits. Caging hamsters,
 * pickups, the flying coin, eaten fruit, bitten bar slots and the last seed are each followed to
 * their effect on score, seeds, clock, stage or game over.
 */
package main;

import static main.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest {

	/** Hits the hamster as a landing seed does, until it is caged; returns the points it gave. */
	private int cage(GameScreen game, Critter hamster) {
		int before = game.score;
		// A stage below zero means the hamster is caged, which ends the loop.
		while (hamster.getStage() >= 0) {
			// Each hit waits until the hamster is no longer dead, so the next hit lands on a live
			// hamster.
			waitFor(() -> !hamster.isDead());
			run(() -> {
				// An 11 by 19 hit at the hamster's position is what the helper uses to stand for a
				// landing seed.
				game.onClick(hamster.getX(), hamster.getY(), 11, 19);
				hamster.setLastCheckTime(0);
			});
		}
		return game.score - before;
	}

	@Test
	public void hitsCageAHamsterForItsColoursPointsAndLeaveAPickupWhereItStood() {
		GameScreen game = newGame();
		Critter hamster = actors(game)[0];
		// Kinds 1, 2 and 3 give 10, 25 and 30 points, indexed by kind - 1.
		int[] points = { 10, 25, 30 };
		for (byte kind = 1; kind <= 3; kind++) {
			final byte k = kind;
			run(() -> {
				hamster.reset(k);
				hamster.setHidden(false);
			});
			waitFor(() -> hamster.getX() >= 0);
			assertEquals(points[kind - 1], cage(game, hamster));
		}
		// Zeroing fleeStartTime lets the caged hamster leave at once. It then hides and drops its
		// pickup at its posX and posY.
		run(() -> set(hamster, "fleeStartTime", 0L));
		waitFor(() -> hamster.isHidden());
		assertEquals(1, game.cagedCount);
		Highlight pickup = game.pickups[0];
		assertTrue(pickup.visible);
		assertTrue(pickup.kind >= 1 && pickup.kind <= 5);
		assertEquals(hamster.getPosX(), pickup.left);
		assertEquals(hamster.getPosY(), pickup.top);
	}

	@Test
	public void cagingEveryHamsterCountsTheTimeLeftAndStartsTheNextStage() {
		GameScreen game = newGame();
		Critter hamster = actors(game)[0];
		waitFor(() -> hamster.getX() >= 0);
		assertEquals(10, cage(game, hamster));
		run(() -> {
			// With 5 seconds left after a 10-point cage, counting the time left gives 10 + 5 = 15.
			game.remainingSeconds = 5;
			set(hamster, "fleeStartTime", 0L);
		});
		waitFor(() -> game.outroPhase);
		run(() -> {
			// Zeroing these timers skips the rest of the outro.
			game.startTime = 0;
			game.lastRaiseTime = 0;
		});
		waitFor(() -> !game.outroPhase);
		assertEquals(15, game.score);
		assertEquals(2, game.stageNumber);
		assertTrue(game.introPhase);
		assertEquals(2, game.actorCount);
		assertEquals(10, actors(game)[0].getPoints());
		assertEquals(25, actors(game)[1].getPoints());
	}

	@Test
	public void pickupsGiveSeedsCoinsTimeABombAndACake() {
		GameScreen game = newGame();
		Critter hamster = actors(game)[0];
		Highlight pickup = game.pickups[0];
		set(game, "timerRunning", false);
		run(() -> {
			game.seeds = 20;
			// Each pickup is shown at 100,100 and taken by a 100..110 box over it. Kind 1 gives 10
			// seeds (20 to 30), kind 2 gives 50 points, kind 3 gives 30 seconds, kind 4 takes one
			// stage from the hamster, and kind 5 slows it.
			pickup.show((byte) 1, 100, 100);
			game.checkPickups(100, 100, 110, 110);
		});
		assertFalse(pickup.visible);
		waitFor(() -> game.seeds == 30);

		int score = game.score;
		run(() -> {
			pickup.show((byte) 2, 100, 100);
			game.checkPickups(100, 100, 110, 110);
		});
		assertEquals(score + 50, game.score);

		int seconds = game.remainingSeconds;
		run(() -> {
			pickup.show((byte) 3, 100, 100);
			game.checkPickups(100, 100, 110, 110);
		});
		waitFor(() -> game.remainingSeconds == seconds + 30);

		int stage = hamster.getStage();
		run(() -> {
			pickup.show((byte) 4, 100, 100);
			game.checkPickups(100, 100, 110, 110);
		});
		assertEquals(stage - 1, hamster.getStage());
		assertTrue(hamster.isDead());

		run(() -> {
			// The bomb left the hamster dying; clearing that lets the cake be checked at the
			// hamster's own position.
			hamster.setDying(false);
			pickup.show((byte) 5, hamster.getX(), hamster.getY());
			game.checkPickups(hamster.getX(), hamster.getY(), hamster.getX() + 10, hamster.getY() + 10);
		});
		waitFor(() -> get(hamster, "moveStep").equals((int) (Byte) get(hamster, "slowStep")));
	}

	@Test
	public void hittingTheFlyingCoinScoresFifty() {
		GameScreen game = newGame();
		SeedDrop seed = (SeedDrop) get(game, "seedOverlay");
		int score = game.score;
		run(() -> {
			// One tick places the coin on screen. The seed is put 3 pixels inside it with limit
			// equal to dropY, so the next paint lands it on the coin.
			game.spawnCoin();
			game.coin.tick(G);
			seed.dropX = game.coin.screenX + 3;
			seed.dropBottom = game.coin.screenY + 3;
			seed.limit = seed.dropY;
			seed.active = true;
			seed.paint(G);
		});
		waitFor(() -> game.score == score + 50);
	}

	@Test
	public void hamstersEatTheFruitDownToNothingAndTheGameIsLostWhenAllIsEaten() {
		GameScreen game = newGame();
		Critter hamster = actors(game)[0];
		waitFor(() -> (Boolean) get(hamster, "active"));
		run(() -> {
			// For each fruit, the hamster is forced into its eating step and updated until the
			// fruit reaches stage 4. Each update may raise the stage by at most one, and every
			// stage below 4 must be narrower than the one before.
			for (byte fruit = 0; fruit < game.fruitCount; fruit++) {
				StatusIcon icon = game.fruits[fruit];
				int stage = 0, width = icon.right - icon.left;
				while (icon.stage < 4) {
					set(hamster, "moving", true);
					set(hamster, "moveStage", (byte) 3);
					set(hamster, "waitStartTime", 0L);
					set(hamster, "targetIndex", fruit);
					hamster.update();
					assertTrue(icon.stage == stage || icon.stage == stage + 1);
					if (icon.stage > stage && icon.stage < 4)
						assertTrue(icon.right - icon.left < width);
					stage = icon.stage;
					width = icon.right - icon.left;
				}
			}
		});
		waitTop(GameOverScreen.class);
	}

	@Test
	public void threeBitesOnOneBarSlotDropTheBarAndEndTheGame() {
		GameScreen game = newGame();
		Critter hamster = actors(game)[0];
		Sprite[] bar = (Sprite[]) get(game, "barSlots");
		run(() -> {
			// Waits, holds and 40 bite updates repeat until the game sets running, by which point
			// the active slot shows frame 3.
			while (!game.running) {
				hamster.startWait();
				hamster.tickHold();
				for (int i = 0; i < 40; i++)
					game.bite.update();
			}
		});
		assertEquals(3, bar[game.activeSlot].frameIndex);
		// Zeroing phaseStartTime skips the delay before the game-over screen, which must find
		// phase 1.
		game.phaseStartTime = 0;
		waitTop(GameOverScreen.class);
		assertEquals(1, game.phase);
	}

	@Test
	public void aMissWithTheLastSeedLosesTheGame() {
		GameScreen game = newGame();
		run(() -> {
			// With one seed left and the only hamster hidden, the throw must miss, leaving 0 seeds
			// and a lost game.
			game.seeds = 1;
			actors(game)[0].setHidden(true);
		});
		press(FIRE);
		release(FIRE);
		assertEquals(0, game.seeds);
		waitTop(GameOverScreen.class);
	}
}
