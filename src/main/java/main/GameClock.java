/*
 * Counts a game value up by one per tick for a set number of ticks. start picks the mode and
 * count; each running tick adds one to game.seeds in mode 1, or to game.remainingSeconds in mode
 * 3.
 */
package main;

public class GameClock {
	private GameScreen game;
	private byte mode;		// what is advanced: 1 seeds, 3 clock seconds
	private byte remaining; 
	private final byte modeStep1 = 1;
	private final byte modeStep2 = 2;
	private final byte modeClock = 3;
	private boolean running;
	private final byte modeStep4 = 4;
	private final byte modeStep5 = 5;
	
	public GameClock(GameScreen game) {
		this.game = game;
	}
	
	public void start(byte mode, byte remaining) {
		this.running = true;
		this.mode = mode;
		this.remaining = remaining;
	}
	
	public void update() {
		tick();
	}
	
	public void tick() {
		if (running) {
			if (remaining > 0) {
				switch (mode) {
				case modeStep1:
					game.seeds++;
					remaining--;
					break;
				case modeClock:
					game.remainingSeconds++;
					// Minutes and seconds are rebuilt from the total on each step, so 125 gives 2
					// and 5.
					game.minutesLeft = game.remainingSeconds / 60;
					game.secondsLeft = game.remainingSeconds % 60;
					remaining--;
					break;
				}
			} else {
				running = false;
			}
		}
	}
	
	public void stop() {
		running = false;
		remaining = 0;
	}
	
}
