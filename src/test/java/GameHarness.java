import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator, as the emulator itself starts it, and hands each test a fresh
 * GameCanvas whose own GameLoop drives the frames. Keys go in through keyPressed and keyReleased.
 */
class GameHarness {

	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, CENTRE = -5, UP = -1, DOWN = -2, LEFT = -3,
			RIGHT = -4, KEY_0 = 48, KEY_7 = 55;

	static Game game;

	/** The running MIDlet, launched if there is none. */
	static Game start() {
		if (game == null || game.state == null) {
			launch();
		}
		return game;
	}

	/** Launches the MIDlet in the emulator, after stopping the frame loop of any earlier one. */
	static Game launch() {
		if (game != null && game.state != null) {
			stop(game.state);
		}
		Headless.main(new String[] { "--appclassloader", "system", "Game" });
		game = (Game) MIDletBridge.getCurrentMIDlet();
		return game;
	}

	static void stop(GameCanvas state) {
		// showNotify sets isVisible again when the display gets round to showing the canvas
		waitFor("loop ends", () -> {
			state.isVisible = false;
			return !state.controller.isAlive();
		});
	}

	/** Stops the running canvas's loop and shows a new canvas, as a restarted MIDlet would. */
	static GameCanvas restart() {
		Game game = start();
		stop(game.state);
		game.state = new GameCanvas(game, game.display);
		game.state.show();
		return game.state;
	}

	/** A fresh canvas on its main menu. */
	static GameCanvas atMenu() {
		GameCanvas state = restart();
		waitFor("main menu", () -> state.currentScreen == 3 && state.transitionPhase == 0);
		return state;
	}

	/** A fresh game of level 1, started from the menu, past its controls panel. */
	static GameCanvas playing() {
		GameCanvas state = atMenu();
		press(state, CENTRE);
		waitFor("play screen", () -> state.currentScreen == 1 && state.transitionPhase == 0);
		press(state, CENTRE);
		waitFor("controls panel closed", () -> state.helpShown);
		return state;
	}

	/** Runs change between two frames, with the game paused so that no frame updates meanwhile. */
	static void whilePaused(GameCanvas state, Runnable change) {
		state.gamePaused = true;
		frames(state, 2);
		change.run();
		state.gamePaused = false;
	}

	/** Empties the sky: no map rows left to come and nothing in flight. */
	static void emptySky(GameCanvas state) {
		whilePaused(state, () -> {
			state.mapData = new short[0][8];
			state.activeSprites.removeAllElements();
		});
	}

	/** A map-row-like sprite: x, y, depth, type; the rest zero. */
	static short[] sprite(int x, int y, int z, int type) {
		return new short[] { (short) x, (short) y, (short) z, (short) type, 0, 0, 0, 0 };
	}

	static void frames(GameCanvas state, int count) {
		int end = state.frameCounter + count;
		waitFor(count + " frames", () -> state.frameCounter >= end);
	}

	/** A press at the start of a frame, so the loop sees it before it clears the key flags. */
	static void keyDown(GameCanvas state, int keyCode) {
		frames(state, 1);
		state.keyPressed(keyCode);
	}

	static void keyUp(GameCanvas state, int keyCode) {
		frames(state, 2);
		state.keyReleased(keyCode);
	}

	static void press(GameCanvas state, int keyCode) {
		keyDown(state, keyCode);
		keyUp(state, keyCode);
	}

	static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(5);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
