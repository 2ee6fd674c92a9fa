import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void logoAndLoadingScreensLeadToTheMainMenu() {
		Game game = GameHarness.start();
		GameCanvas state = game.state;
		GameHarness.waitFor("loading screen", () -> state.lastKey == 0);
		GameHarness.waitFor("main menu", () -> state.lastKey == 3 && state.heldKey == 0);
		assertEquals(0, state.bossTimer);
	}
}
