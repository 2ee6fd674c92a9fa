import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator, as the emulator itself starts it, and hands each test a
 * fresh GameCanvas whose own GameLoop drives the frames.
 */
class GameHarness {

	static Game game;

	static Game start() {
		if (game == null) {
			Headless.main(new String[] { "--appclassloader", "system", "Game" });
			game = (Game) MIDletBridge.getCurrentMIDlet();
		}
		return game;
	}

	/** Stops the running canvas's loop and shows a new canvas, as a restarted MIDlet would. */
	static GameCanvas restart() {
		Game game = start();
		GameCanvas old = game.state;
		// showNotify sets isVisible again when the display gets round to showing the canvas
		waitFor("old loop ends", () -> {
			old.isVisible = false;
			return !old.controller.isAlive();
		});
		game.state = new GameCanvas(game, game.display);
		game.state.show();
		return game.state;
	}

	/** A fresh canvas on its main menu. */
	static GameCanvas atMenu() {
		GameCanvas state = restart();
		waitFor("main menu", () -> state.lastKey == 3 && state.heldKey == 0);
		return state;
	}

	static void waitFor(String what, java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				if (game != null) {
					for (StackTraceElement e : game.state.controller.getStackTrace()) System.out.println("  " + e);
				}
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(10);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** A press and release of one key, each seen by the loop as the phone's key event would be. */
	static void press(GameCanvas state, int keyCode) {
		state.keyPressed(keyCode);
		sleep(200);
		state.keyReleased(keyCode);
	}
}
