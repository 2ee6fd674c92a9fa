/*
 * Launches the MIDlet afresh and follows the logo and loading screens to a settled menu with its
 * cursor on item 0. One second of 80-ms frames is 12.5 frames, and 14 leaves slack.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void logoAndLoadingScreensLeadToTheMainMenu() {
		Game game = GameHarness.launch();
		GameCanvas state = game.state;
		assertEquals(-1, state.currentScreen);
		GameHarness.waitFor("loading screen", () -> state.currentScreen == 0);
		GameHarness.waitFor("main menu", () -> state.currentScreen == 3 && state.transitionPhase == 0);
		assertEquals(0, state.menuCursor);
		// menu frames last 80 ms
		int frame = state.frameCounter;
		GameHarness.sleep(1000);
		assertTrue(state.frameCounter - frame <= 14);
	}
}
