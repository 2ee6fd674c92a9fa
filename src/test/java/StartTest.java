import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void logoAndLoadingScreensLeadToTheMainMenu() {
		Game game = GameHarness.launch();
		GameCanvas state = game.state;
		assertEquals(-1, state.lastKey);
		GameHarness.waitFor("loading screen", () -> state.lastKey == 0);
		GameHarness.waitFor("main menu", () -> state.lastKey == 3 && state.heldKey == 0);
		assertEquals(0, state.bossTimer);
	}
}
