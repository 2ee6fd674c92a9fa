/*
 * Drives the menu side of the game through GameHarness. Each test gets a fresh canvas, sends key
 * presses between frames and waits, up to 30 seconds, for the screen numbers and transition phases
 * the canvas exposes. Screen 3 with transitionPhase 0 counts as the settled main menu, and open
 * and backToMenu move between it and the numbered sub-screens. Several tests save scores or the
 * reached level through one canvas and read them back through a fresh one, so they rely on the
 * record store lasting between canvases. The level and sound tests put back what they change in
 * finally blocks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuTest {

	static final int LEFT_SOFT = GameHarness.LEFT_SOFT, RIGHT_SOFT = GameHarness.RIGHT_SOFT,
			CENTRE = GameHarness.CENTRE, UP = GameHarness.UP, DOWN = GameHarness.DOWN, LEFT = GameHarness.LEFT,
			RIGHT = GameHarness.RIGHT;

	/**
	 * Each harness press waits for a frame boundary, presses, waits two more frames and then
	 * releases, so an assertion made right after it sees the key's effect.
	 */
	static void press(GameCanvas state, int key) {
		GameHarness.press(state, key);
	}

	/** Moves the main-menu cursor to item and opens it. */
	static void open(GameCanvas state, int item, int screen) {
		// At most seven presses of DOWN, one per menu item, so a cursor that never reaches item
		// stops the loop instead of hanging it; the screen wait below then fails with a timeout.
		for (int presses = 0; presses < 7 && state.menuCursor != item; presses++) {
			press(state, DOWN);
		}
		// In these tests the left soft key, not CENTRE, opens the highlighted item.
		press(state, LEFT_SOFT);
		// Requiring transitionPhase 0 as well as the screen number makes sure the fade has
		// finished before the caller presses keys on the new screen.
		GameHarness.waitFor("screen " + screen, () -> state.currentScreen == screen && state.transitionPhase == 0);
	}

	static void backToMenu(GameCanvas state) {
		// The right soft key backs out of a sub-screen.
		press(state, RIGHT_SOFT);
		GameHarness.waitFor("main menu", () -> state.currentScreen == 3 && state.transitionPhase == 0);
	}

	/**
	 * Reads the record the store's enumeration yields first, as nine big-endian ints; the tests
	 * expect index 0 to hold the highest saved score. openRecordStore with true creates the store
	 * if it is missing, and on an empty store nextRecordId throws, which fails the test.
	 */
	static int[] savedRecord() throws Exception {
		RecordStore store = RecordStore.openRecordStore("jijiasave", true);
		RecordEnumeration records = store.enumerateRecords(null, null, true);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(records.nextRecordId())));
		int[] values = new int[9];
		for (int i = 0; i < 9; i++) {
			values[i] = in.readInt();
		}
		// RecordStore counts its opens and stays open until it has been closed as often, so each
		// open here is matched by one close.
		records.destroy();
		store.closeRecordStore();
		return values;
	}

	/**
	 * Sound is switched on first because the wait on sound.states[3] expects the logo music to
	 * start.
	 */
	@Test
	public void startScreensPlayTheLogoLoadAndFadeIntoTheMenu() {
		SoundManager.setEnabled(true);
		GameCanvas state = GameHarness.restart();
		// Right after restart the canvas is on the logo screen, -1, before loading (0) and the
		// menu (3).
		assertEquals(-1, state.currentScreen);
		// loadImages filled what the logo screen draws
		assertNotNull(state.logoImage);
		assertNotNull(state.footerBar);
		assertNotNull(state.arrowIcon);
		GameHarness.waitFor("logo music", () -> state.controller.sound.states[3] == 1);
		GameHarness.waitFor("transition", () -> state.transitionPhase == 3);
		GameHarness.waitFor("transition steps", () -> state.transitionStep > 0);
		GameHarness.waitFor("loading screen", () -> state.currentScreen == 0);
		// dropSprite is still null on the loading screen and is set once the menu fades in, which
		// ties those images to the loading step rather than to start-up.
		assertNull(state.dropSprite);
		GameHarness.waitFor("fade into the menu", () -> state.currentScreen == 3 && state.transitionPhase == 1);
		// loadStageImages ran every mode
		assertNotNull(state.digitImage);
		assertNotNull(state.dropSprite);
		assertNotNull(state.myMissileSprite);
		GameHarness.waitFor("transition ends", () -> state.transitionPhase == 0);
		assertEquals(0, state.transitionStep);
	}

	@Test
	public void menuCursorWrapsOverSevenItemsAndAnimatesItsArrows() {
		// Trace: UP from item 0 wraps to 6 with scrollDirection 1; RIGHT from 6 wraps to 0 with
		// scrollDirection 2; LEFT then DOWN goes 0 to 6 and back to 0. So LEFT moves like UP and
		// RIGHT like DOWN. Items 4 and 5 open screens 8 and 9.
		GameCanvas state = GameHarness.atMenu();
		press(state, UP);
		assertEquals(6, state.menuCursor);
		assertEquals(1, state.scrollDirection);
		GameHarness.waitFor("arrow animation ends", () -> state.scrollDirection == 0);
		press(state, RIGHT);
		assertEquals(0, state.menuCursor);
		assertEquals(2, state.scrollDirection);
		press(state, LEFT);
		press(state, DOWN);
		assertEquals(0, state.menuCursor);
		open(state, 4, 8);
		backToMenu(state);
		open(state, 5, 9);
	}

	@Test
	public void soundScreenSwitchesAndConfirmApplies() {
		SoundManager.setEnabled(true);
		// On the sound screen selection 0 is on and 1 is off, and the left soft key confirms the
		// selection.
		GameCanvas state = GameHarness.atMenu();
		try {
			open(state, 1, 10);
			assertEquals(0, state.selection);
			press(state, RIGHT);
			assertEquals(1, state.selection);
			press(state, LEFT_SOFT);
			GameHarness.waitFor("main menu", () -> state.currentScreen == 3 && state.transitionPhase == 0);
			assertFalse(SoundManager.isEnabled());
			// key sounds no longer start
			state.controller.sound.clearStates();
			press(state, DOWN);
			assertEquals(0, state.controller.sound.states[1]);
			open(state, 1, 10);
			// On reopening, the screen starts at the setting now in force rather than at 0.
			assertEquals(1, state.selection);
			// switching to "on" sounds the key even while sound is off
			state.controller.sound.clearStates();
			press(state, LEFT);
			assertEquals(1, state.controller.sound.states[1]);
			press(state, CENTRE);
			GameHarness.waitFor("main menu", () -> state.currentScreen == 3);
			assertTrue(SoundManager.isEnabled());
		} finally {
			// The sound setting lives in SoundManager's static state and outlasts this canvas, so
			// it is switched back on whatever the test's outcome.
			SoundManager.setEnabled(true);
		}
	}

	@Test
	public void levelSelectOffersTheSavedLevelsAndStartsAtTheirFirstStage() {
		// levelReached is saved through one canvas and read back by the fresh one that atMenu
		// makes.
		GameCanvas old = GameHarness.atMenu();
		old.levelReached = 2;
		old.saveLevel();
		try {
			GameCanvas state = GameHarness.atMenu();
			assertEquals(2, state.levelReached);
			open(state, 2, 7);
			assertEquals(1, state.selection);
			// The selection stays within 1 to levelReached: UP at 1 stays at 1, and the second
			// DOWN from 2 stays at 2.
			press(state, UP);
			assertEquals(1, state.selection);
			press(state, DOWN);
			press(state, DOWN);
			assertEquals(2, state.selection);
			press(state, CENTRE);
			GameHarness.waitFor("play screen", () -> state.currentScreen == 1 && state.transitionPhase == 0);
			assertEquals(2, state.level);
			assertEquals(2, state.stage);
			assertEquals(0, state.scores[8]);
		} finally {
			// Saving level 1 again keeps the higher level out of the tests that follow.
			old.levelReached = 1;
			old.saveLevel();
		}
	}

	@Test
	public void rankingReadsTheSavedTableAndPagesThroughIt() {
		GameCanvas old = GameHarness.atMenu();
		// Trace: the saved values are 0, 1000, …, 8000 with 8000 in the current-score slot 8.
		// After the restart, slots 0 to 7 are expected to run 8000 down to 1000, so the current
		// score is ranked in and the lowest value, 0, drops out.
		for (int i = 0; i < 9; i++) {
			old.scores[i] = 1000 * i;
		}
		old.saveScores();
		GameCanvas state = GameHarness.atMenu();
		open(state, 3, 11);
		assertEquals(8000, state.scores[0]);
		assertEquals(1000, state.scores[7]);
		assertEquals(0, state.selection);
		press(state, DOWN);
		assertEquals(1, state.selection);
		press(state, UP);
		assertEquals(0, state.selection);
		backToMenu(state);
	}

	@Test
	public void helpTextIsWrappedToThePanelAndPaged() {
		GameCanvas state = GameHarness.atMenu();
		open(state, 4, 8);
		// The loop runs through index lineCount, so lineCount is treated as the last filled index.
		// Each wrapped line must fit the 106-pixel panel.
		assertTrue(state.lineCount > state.linesPerPage);
		for (int i = 0; i <= state.lineCount; i++) {
			assertTrue(state.lines[i], state.font.stringWidth(state.lines[i]) <= 106);
		}
		press(state, DOWN);
		assertEquals(1, state.currentPage);
		press(state, UP);
		// Paging stops at page 0: a second UP leaves it there.
		press(state, UP);
		assertEquals(0, state.currentPage);
		backToMenu(state);
	}

	@Test
	public void exitSavesTheScoresAndEndsTheMidlet() throws Exception {
		GameCanvas state = GameHarness.atMenu();
		state.scores[8] = 777777;
		Game game = GameHarness.game;
		// UP wraps the cursor to item 6, which the test expects to be exit. Only keyDown is sent,
		// because after the loop ends no more frames pass and the harness's keyUp would time out
		// waiting for them.
		press(state, UP);
		GameHarness.keyDown(state, LEFT_SOFT);
		GameHarness.waitFor("loop ends", () -> !state.controller.isAlive());
		assertNull(game.state);
		// Index 0 of the saved table holding 777777 shows that exiting ranked the current score
		// into the table before saving it.
		assertEquals(777777, savedRecord()[0]);
	}

	@Test
	public void finishedGamesScoreIsRankedAfterARestart() throws Exception {
		GameCanvas old = GameHarness.atMenu();
		java.util.Arrays.fill(old.scores, 0);
		old.scores[8] = 700000;
		old.saveScores();
		// a new run whose ranking was never opened keeps the saved table
		GameCanvas state = GameHarness.playing();
		state.scores[8] = 654321;
		// Setting damageTaken to maxDamage loses the game, and the wait expects the canvas to
		// return to the menu by itself.
		state.damageTaken = state.maxDamage;
		GameHarness.waitFor("back at the menu", () -> state.currentScreen == 3 && state.transitionPhase == 0);
		GameCanvas restarted = GameHarness.atMenu();
		open(restarted, 3, 11);
		// Only slots 0 to 7 are searched, the ranked part of the table. 654321 is expected to be
		// among them, below the earlier 700000.
		assertTrue(java.util.Arrays.toString(restarted.scores),
				java.util.Arrays.stream(restarted.scores, 0, 8).anyMatch(score -> score == 654321));
		assertEquals(700000, restarted.scores[0]);
	}
}
