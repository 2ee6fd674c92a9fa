/*
 * Plays level scenes through GameHarness. Most tests start a game past its controls panel, empty
 * the sky, plant sprites or change fields between paused frames, and then wait for the loop to
 * react. Sprites are short arrays read by index: x, y, a depth compared with baseOffset, and a
 * type. The tests also read slot 4 as a hit count and slot 6 as a lock marker. Each wait has the
 * harness's 30-second limit, so a scene that never happens fails with a timeout rather than
 * hanging.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {

	static final int LEFT_SOFT = GameHarness.LEFT_SOFT, RIGHT_SOFT = GameHarness.RIGHT_SOFT,
			CENTRE = GameHarness.CENTRE, UP = GameHarness.UP, DOWN = GameHarness.DOWN, LEFT = GameHarness.LEFT,
			RIGHT = GameHarness.RIGHT, KEY_0 = GameHarness.KEY_0, KEY_7 = GameHarness.KEY_7;

	static void waitFor(String what, java.util.function.BooleanSupplier done) {
		GameHarness.waitFor(what, done);
	}

	/** Holds key until done, then lets go. */
	static void hold(GameCanvas state, int key, String what, java.util.function.BooleanSupplier done) {
		GameHarness.keyDown(state, key);
		waitFor(what, done);
		GameHarness.keyUp(state, key);
	}

	/** An empty sky with one boss coming for the given stage, its kill targets met. */
	static GameCanvas inBattle(int stage, int ships, int others) {
		GameCanvas state = GameHarness.playing();
		GameHarness.emptySky(state);
		GameHarness.whilePaused(state, () -> {
			state.stage = stage;
			state.hitsB = (byte) ships;
			state.hitsA = (byte) others;
		});
		waitFor("battle", () -> state.inBattle);
		return state;
	}

	@Test
	public void levelMapsLoadForEveryLevel() {
		GameCanvas state = GameHarness.atMenu();
		for (int level = 1; level <= 4; level++) {
			state.loadMap(level);
			assertTrue(state.levelLength > 384);
			assertEquals(state.mapEntryCount, state.mapData.length);
			int ships = 0, others = 0;
			for (int i = 0; i < state.mapData.length; i++) {
				short[] row = state.mapData[i];
				assertTrue(i == 0 || state.mapData[i - 1][2] <= row[2]);
				assertTrue(row[2] < state.levelLength);
				ships += row[3] == 1 ? 1 : 0;
				others += row[3] >= 2 && row[3] <= 5 ? 1 : 0;
			}
			assertTrue(ships >= state.killTargetsB[level - 1] && others >= state.killTargetsA[level - 1]);
		}
	}

	@Test
	public void gameStartsBehindItsControlsPanelThenScrollsAndFires() {
		GameCanvas state = GameHarness.atMenu();
		GameHarness.press(state, CENTRE);
		waitFor("play screen", () -> state.currentScreen == 1 && state.transitionPhase == 0);
		assertEquals(state.mapEntryCount, state.mapData.length);
		// Five frames in, the panel is still up and baseOffset is 0, so the flight waits on the
		// panel; the left soft key closes it, and scrolling, paired gunfire, map enemies and
		// flight music follow.
		GameHarness.frames(state, 5);
		assertFalse(state.helpShown);
		assertEquals(0, state.baseOffset);
		GameHarness.press(state, LEFT_SOFT);
		assertTrue(state.helpShown);
		waitFor("scrolling", () -> state.baseOffset > 0);
		waitFor("bullet pairs", () -> state.bullets.size() >= 2);
		waitFor("map enemies", () -> state.activeSprites.size() > 0);
		waitFor("flight music", () -> state.controller.sound.states[0] == 1);
	}

	@Test
	public void everyFrameSortsTheSpritesFarthestLast() {
		GameCanvas state = GameHarness.playing();
		GameHarness.emptySky(state);
		java.util.Random random = new java.util.Random(7);
		GameHarness.whilePaused(state, () -> {
			for (int i = 0; i < 50; i++) {
				// Random depths are baseOffset + 700 + k × 25 with k from 0 to 19. The fixed seed
				// 7 makes them repeatable, and 50 sprites over 20 values must repeat some, which
				// is why the check allows equal neighbours.
				state.activeSprites.addElement(GameHarness.sprite(176, 40, state.baseOffset + 700 + random.nextInt(20) * 25, 6));
			}
		});
		GameHarness.frames(state, 2);
		GameHarness.whilePaused(state, () -> {
			for (int i = 1; i < state.activeSprites.size(); i++) {
				assertTrue(((short[]) state.activeSprites.elementAt(i - 1))[2] <= ((short[]) state.activeSprites.elementAt(i))[2]);
			}
		});
	}

	@Test
	public void arrowsMoveTheViewWithinItsLimitsAndZeroSlowsTheFlight() {
		GameCanvas state = GameHarness.playing();
		GameHarness.emptySky(state);
		hold(state, RIGHT, "right limit", () -> state.offsetX == -442);
		GameHarness.frames(state, 2);
		assertEquals(-442, state.offsetX);
		hold(state, LEFT, "left limit", () -> state.offsetX == 88);
		hold(state, UP, "upper limit", () -> state.cameraY == -246);
		hold(state, DOWN, "lower limit", () -> state.cameraY == 150);
		// Holding 0 brings forwardSpeed to 0 and freezes baseOffset; the release lets it climb to
		// 3, above the starting speed of 2.
		GameHarness.keyDown(state, KEY_0);
		waitFor("slowed", () -> state.forwardSpeed == 0);
		int base = state.baseOffset;
		GameHarness.frames(state, 3);
		assertEquals(base, state.baseOffset);
		GameHarness.keyUp(state, KEY_0);
		waitFor("full speed", () -> state.forwardSpeed == 3);
		assertTrue(state.baseOffset > base);
	}

	@Test
	public void sevenMovesTheLockAndTheHomingMissileDestroysTheTarget() {
		GameCanvas state = GameHarness.playing();
		GameHarness.emptySky(state);
		// Both targets are at the same depth. The one at x 176 is straight ahead and is locked
		// first, marked by a 1 in slot 6.
		short[] first = GameHarness.sprite(176, 110, state.baseOffset + 450, 2);
		short[] second = GameHarness.sprite(200, 110, state.baseOffset + 450, 3);
		GameHarness.whilePaused(state, () -> {
			state.activeSprites.addElement(first);
			state.activeSprites.addElement(second);
		});
		waitFor("lock", () -> state.targetLocked && first[6] == 1);
		// 7 moves the lock to the second target and leaves the first marked 10. CENTRE then spends
		// one of six missiles; the type-3 kill counts once in type3Kills and hitsA and is worth
		// 200 points.
		GameHarness.press(state, KEY_7);
		waitFor("lock moved", () -> state.targetLocked && second[6] == 1);
		assertEquals(10, first[6]);
		GameHarness.press(state, CENTRE);
		assertEquals(5, state.ammo);
		waitFor("target destroyed", () -> !state.activeSprites.contains(second));
		assertFalse(state.missileFlying);
		assertEquals(1, state.type3Kills);
		assertEquals(1, state.hitsA);
		assertEquals(200, state.scores[8]);
		assertEquals(200, state.score);
		assertTrue(state.activeSprites.contains(first));
	}

	@Test
	public void bulletsDestroyAShipOnItsFifthHitAndScoreIt() {
		GameCanvas state = GameHarness.playing();
		GameHarness.emptySky(state);
		// A type-1 ship straight ahead and 300 ahead of baseOffset. The guns' hits count up in
		// slot 4; the ship survives its first hit and is removed on the fifth, worth 400 points.
		short[] ship = GameHarness.sprite(176, 60, state.baseOffset + 300, 1);
		GameHarness.whilePaused(state, () -> state.activeSprites.addElement(ship));
		waitFor("ship hit", () -> ship[4] > 0);
		assertTrue(state.activeSprites.contains(ship));
		waitFor("ship destroyed", () -> !state.activeSprites.contains(ship));
		assertEquals(5, ship[4]);
		assertEquals(1, state.type1Kills);
		assertEquals(1, state.hitsB);
		assertEquals(0, state.hitsA);
		assertEquals(400, state.scores[8]);
		assertFalse(state.explosions.isEmpty());
	}

	@Test
	public void aircraftShotsHeadForTheHelicopter() {
		GameCanvas state = GameHarness.playing();
		GameHarness.emptySky(state);
		// With the sky empty the shot is the only sprite, at index 0. Starting from y 200, it is
		// expected to reach a smaller y within ten frames.
		GameHarness.whilePaused(state, () -> state.addAimedShot((short) 176, (short) 200, (short) (state.baseOffset + 500), 0));
		short[] shot = (short[]) state.activeSprites.elementAt(0);
		GameHarness.frames(state, 10);
		assertTrue(shot[1] < 200);
	}

	@Test
	public void aircraftAwayFromTheHelicopterDriftTowardIt() {
		GameCanvas state = GameHarness.playing();
		GameHarness.emptySky(state);
		short[] two = GameHarness.sprite(0, 40, state.baseOffset + 600, 2);
		short[] three = GameHarness.sprite(0, 40, state.baseOffset + 600, 3);
		// These rows go into mapData, not activeSprites, so they enter through the map. Starting
		// at x 0, left of the centre line at 176, both are expected to move to positive x.
		GameHarness.whilePaused(state, () -> state.mapData = new short[][] { two, three });
		waitFor("both drift", () -> two[0] != 0 && three[0] != 0);
		assertTrue(two[0] > 0 && three[0] > 0);
	}

	@Test
	public void shotsAndBombsDamageTheHelicopterUntilTheGameIsLost() {
		GameCanvas state = GameHarness.playing();
		GameHarness.emptySky(state);
		GameHarness.whilePaused(state, () -> {
			// Type 101 is a shot 70 ahead and type 100 a bomb 100 ahead: the shot adds 1 damage
			// and the bomb 2, taking damageTaken from 1 to 3.
			state.activeSprites.addElement(GameHarness.sprite(176, 40, state.baseOffset + 70, 101));
			// below the guns' reach, so that the bomb is not shot down on its way in
			state.activeSprites.addElement(GameHarness.sprite(176, -5, state.baseOffset + 100, 100));
		});
		waitFor("shot lands", () -> state.damageTaken == 1);
		waitFor("bomb lands", () -> state.damageTaken == 3);
		assertFalse(state.hitBlasts.isEmpty());
		// One hit short of maxDamage, one more shot starts the crash. The gun bullet count must
		// not grow once smoke shows, and the sequence ends at the menu with crashTimer at 38.
		GameHarness.whilePaused(state, () -> {
			state.damageTaken = state.maxDamage - 1;
			state.activeSprites.addElement(GameHarness.sprite(176, 40, state.baseOffset + 70, 101));
		});
		waitFor("game over sequence", () -> state.crashTimer > 0);
		waitFor("smoke", () -> !state.smokeList.isEmpty());
		int bullets = state.bullets.size();
		GameHarness.frames(state, 2);
		assertTrue(state.bullets.size() <= bullets);
		waitFor("back at the menu", () -> state.currentScreen == 3 && state.transitionPhase == 0);
		assertEquals(38, state.crashTimer);
	}

	@Test
	public void firstBossComesOnceTheTargetsAreMetAndIsHurtByMissilesAndGuns() {
		// Stage 0 with 6 ships and 8 others downed brings boss type 0 and its battle music.
		// Forward flight is expected to stop, so baseOffset stays where the battle began.
		GameCanvas state = inBattle(0, 6, 8);
		assertTrue(state.bossPending);
		assertEquals(0, state.bossType);
		waitFor("battle music", () -> state.controller.sound.states[2] == 1);
		int base = state.baseOffset;
		waitFor("boss in sight", () -> state.bossInSight);
		GameHarness.press(state, CENTRE);
		assertEquals(5, state.ammo);
		// Firing leaves 5 missiles; the missile is taken to have hit once none is in flight and
		// the boss's health, slot 4, is at most 60.
		waitFor("missile hits", () -> state.bossMissiles.isEmpty() && state.bossState[4] <= 60);
		int health = state.bossState[4];
		// the boss flies into the gunfire
		GameHarness.whilePaused(state, () -> {
			short[] bullet = (short[]) state.bullets.elementAt(0);
			// Copying a bullet's x, y and depth into the boss's first three slots puts the boss
			// where the gunfire is.
			System.arraycopy(bullet, 0, state.bossState, 0, 3);
		});
		waitFor("guns hurt the boss", () -> state.bossState[4] < health);
		waitFor("boss fires back", () -> state.activeSprites.size() > 0);
		assertEquals(base, state.baseOffset);
	}

	@Test
	public void shipBossSweepsAndIsInSightOnlyWhileSurfaced() {
		// Stage 2 brings boss type 2 with 80 health. Setting slot 5 to 2 makes it dive, and two
		// frames later it must be out of sight.
		GameCanvas state = inBattle(2, 6, 8);
		assertEquals(2, state.bossType);
		assertEquals(80, state.bossState[4]);
		int x = state.bossState[0];
		waitFor("sweeping", () -> state.bossState[0] != x);
		assertTrue(state.bossInSight);
		// the ship dives, as it does after its sweep
		GameHarness.whilePaused(state, () -> state.bossState[5] = 2);
		GameHarness.frames(state, 2);
		assertFalse(state.bossInSight);
	}

	@Test
	public void aMissileThatHitsTheShipOrTankBossHighUpLeavesTheNextMissileFlying() {
		for (int stage : new int[] { 2, 7 }) {
			// Runs once for the ship boss of stage 2 and once for the tank boss of stage 7, with
			// enough kills for either.
			GameCanvas state = inBattle(stage, 12, 20);
			int health = state.bossState[4];
			short[] hit = new short[5], next = new short[] { 0, 200, 0, 0, 1 };
			GameHarness.whilePaused(state, () -> {
				// the boss is seen at screen y 94
				state.bossState[1] = 0;
				// Projects the boss onto the screen: (bossX + offsetX), shifted left by shiftBits,
				// is divided by the boss's depth ahead of baseOffset and added to centerX. With
				// bossX + offsetX at 0 the missile sits at centerX. The missile needs at least 10
				// damage, and the second missile, placed elsewhere, must still be flying.
				hit[0] = (short) ((state.bossState[0] + state.offsetX << state.shiftBits)
						/ (state.bossState[2] - state.baseOffset) + state.centerX);
				hit[1] = 94;
				hit[4] = 1;
				state.bossMissiles.addElement(hit);
				state.bossMissiles.addElement(next);
			});
			waitFor("missile hits", () -> !state.bossMissiles.contains(hit));
			assertTrue(state.bossState[4] <= health - 10);
			assertTrue(state.bossMissiles.contains(next));
		}
	}

	@Test
	public void tankBossOfTheLastStageTakesTheLevelTargetsAndSevenPicksItsPart() {
		// Stage 7 brings boss type 3 with 420 health. Each press of 7 moves slot 8, the chosen
		// part, from 0 to 1; three presses bring it back to 0.
		GameCanvas state = inBattle(7, 12, 20);
		assertEquals(3, state.bossType);
		assertEquals(420, state.bossState[4]);
		GameHarness.press(state, KEY_7);
		assertEquals(1, state.bossState[8]);
		GameHarness.press(state, KEY_7);
		GameHarness.press(state, KEY_7);
		assertEquals(0, state.bossState[8]);
	}

	@Test
	public void defeatedBossExplodesAddsTheStageBonusAndEndsTheDemo() {
		GameCanvas state = inBattle(0, 6, 8);
		int score = state.scores[8];
		int[] added = new int[1];
		GameHarness.whilePaused(state, () -> {
			state.bossState[4] = 0;
			// no boss bomb is left for the guns to explode before the level ends
			state.gameTick = 0;
			state.activeSprites.removeAllElements();
			// The subclass counts every addElement call, so explosions that finish and leave the
			// list still count toward the total.
			state.explosions = new java.util.Vector() {
				public synchronized void addElement(Object explosion) {
					added[0]++;
					super.addElement(explosion);
				}
			};
		});
		waitFor("explosions", () -> !state.explosions.isEmpty());
		waitFor("level complete", () -> state.levelComplete);
		// one burst of 6, then five of 12
		assertEquals(66, added[0]);
		// The stage-0 boss adds a 2500 bonus, and the battle ends on screen 888 with the victory
		// shown.
		assertEquals(score + 2500, state.scores[8]);
		assertFalse(state.inBattle);
		waitFor("demo end", () -> state.currentScreen == 888 && state.transitionPhase == 0);
		assertTrue(state.showVictory);
		// the screen clears the key flags once, then waits for any key
		GameHarness.sleep(500);
		state.keyPressed(CENTRE);
		state.keyReleased(CENTRE);
		waitFor("main menu", () -> state.currentScreen == 3 && state.transitionPhase == 0);
	}

	@Test
	public void rightSoftKeyPausesAndResumesAndLeftSoftKeyLeavesForTheMenu() {
		// While paused, baseOffset and gameTick stay still but frames() still returns, so
		// frameCounter keeps counting; whilePaused in the harness depends on that. hideNotify also
		// pauses, and RIGHT_SOFT then LEFT_SOFT is expected to reach the menu.
		GameCanvas state = GameHarness.playing();
		GameHarness.press(state, RIGHT_SOFT);
		assertTrue(state.gamePaused);
		int base = state.baseOffset, ticks = state.gameTick;
		GameHarness.frames(state, 3);
		assertEquals(base, state.baseOffset);
		assertEquals(ticks, state.gameTick);
		GameHarness.press(state, RIGHT_SOFT);
		assertFalse(state.gamePaused);
		waitFor("moving again", () -> state.baseOffset > base);
		state.hideNotify();
		assertTrue(state.gamePaused);
		GameHarness.press(state, RIGHT_SOFT);
		GameHarness.press(state, LEFT_SOFT);
		waitFor("main menu", () -> state.currentScreen == 3 && state.transitionPhase == 0);
	}

	@Test
	public void newGameAfterALostOneStartsClean() {
		GameCanvas state = GameHarness.playing();
		GameHarness.whilePaused(state, () -> {
			// Leaves every counter, the view and the lists in a changed state, including a boss
			// missile in flight, then loses the game.
			state.type1Kills = state.type2Kills = state.type3Kills = state.type4Kills = state.type5Kills = 3;
			state.hitsA = state.hitsB = 4;
			state.ammo = 2;
			state.offsetX = -300;
			state.cameraY = 100;
			state.forwardSpeed = 0;
			state.targetLocked = true;
			state.bossMissiles.addElement(new short[] { 88, 150, 0, 0, 10 });
			state.damageTaken = state.maxDamage;
		});
		waitFor("back at the menu", () -> state.currentScreen == 3 && state.transitionPhase == 0);
		// Smoke is still there at the menu and gone once the next game starts, so the reset comes
		// at the game's start, not at the loss. Expected starting values: 6 missiles, offsetX
		// -176, cameraY 40, speed 2.
		assertFalse(state.smokeList.isEmpty());
		GameHarness.press(state, CENTRE);
		waitFor("play screen", () -> state.currentScreen == 1 && state.transitionPhase == 0);
		assertEquals(0, state.damageTaken);
		assertEquals(0, state.crashTimer);
		assertEquals(0, state.type1Kills + state.type2Kills + state.type3Kills + state.type4Kills + state.type5Kills);
		assertEquals(0, state.hitsA + state.hitsB);
		assertEquals(6, state.ammo);
		assertEquals(-176, state.offsetX);
		assertEquals(40, state.cameraY);
		assertEquals(2, state.forwardSpeed);
		assertFalse(state.targetLocked);
		assertTrue(state.bullets.isEmpty() && state.bossMissiles.isEmpty() && state.explosions.isEmpty()
				&& state.hitBlasts.isEmpty() && state.smokeList.isEmpty());
	}
}
