import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that holds the game state and advances it one frame at a time. Each entry in
 * activeSprites is a short array: [0..2] are x, y, z; [3] is the type (100 or 101); for aimed
 * shots [4] is the y velocity and [5] the x velocity.
 */
public class GameCanvas extends FullCanvas {
    byte[]                            emptyImage     = new byte[10240];
    Image                             backImage;
    Image                             bulletImage;
    Image                             bombImage;
    Image                             bm2Image;
    Image                             aimImage;
    Image                             boss3_1Image;
    Image                             backgroundImage2;
    Image                             backgroundImage;
    Vector                            activeSprites  = new Vector();
    Random                            random         = new Random();
    int                               gameTime       = 0;
    int                               elseCounter    = 0;
    int                               byteCount      = 0;
    int                               baseOffset     = 0;
    /**
     * Field initializers run in order, so baseOffset is already 0 here and this starts at 672. The
     * same holds for horizonDepth.
     */
    int                               scrollLimit    = 672 + baseOffset;
    int                               centerY2       = 40;
    /**
     * Used as the negative of the aim centre x: -offsetX = 176.
     */
    int                               offsetX        = -176;
    int                               levelLength    = 0;
    int                               horizonDepth   = 672 + baseOffset;
    int                               maxBombs       = 2;
    int                               menuY          = 98;
    boolean                           inBattle       = false;
    boolean                           dirty          = false;
    int                               animCounter    = 0;
    short[]                           playerState    = new short[10];
    int                               advanceSpeed   = 6;
    /**
     * Twelve target slots of {x, y, z}, indexed by playerState[5] in updatePlayer. The z column is
     * overwritten whenever a slot is chosen.
     */
    short[][]                         formation      = { { 200, -200, 0 }, { 300, -150, 0 }, { 50, -100, 0 }, { 150, -100, 0 }, { 200, -50, 0 }, { 300, -50, 0 }, { 50, 0, 0 }, { 150, 0, 0 }, { 250, 0, 0 },
            { 100, 50, 0 }, { 300, 50, 0 }, { 200, 100, 0 }                                                };
    boolean                           blinkTop       = false;
    long                              stageStartTime = 0L;
    GameLoop                          controller;
    int                               counter        = 0;
    Image                             iconImage;
    int                               level          = 1;
    int                               bonusCount     = 0;

    public void updateFrame() {
        try {
            scrollHorizon();
            if (!inBattle) {
                // Outside battle, maxBombs is the per-frame scroll step added to baseOffset.
                baseOffset += maxBombs;
                // At 384 short of the level end, the scroll wraps to 0, the window and horizon are
                // reset to 672, and the level map is reloaded.
                if (baseOffset >= levelLength - 384) {
                    baseOffset = 0;
                    scrollLimit = baseOffset + 672;
                    horizonDepth = 672;
                    loadMap(level);
                }
                if (scrollLimit >= levelLength) {
                	scrollLimit = levelLength;
                }
            }
            // When dirty is false, scrollLimit is recomputed from baseOffset. This overrides the
            // clamp to levelLength above.
            if (!dirty) {
                scrollLimit = baseOffset + 672;
            }
            if (inBattle) {
                updateSprites();
            } else {
                updateStage();
            }
            // Collisions are checked after movement, so they see this frame's positions.
            checkCollisions();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Enemy state machine in playerState[5]. 0 closes in and fires near x=176 (= -offsetX). 1/2
     * slide toward x=176 from the right or left. 3 advances to within 250 of baseOffset. 4
     * retreats and fires past 600. 5 and 6 both return to 0 on the next frame.
     */
    public void updateEnemy() {
        if (playerState[5] == 0) {
            // The lock-on window is within 40 units of x = -offsetX (176) and of centerY2 on y.
            if (Math.abs(playerState[0] + offsetX) < 40 && Math.abs(playerState[1] - centerY2) < 40) {
                short[] sprite = new short[6];
                sprite[0] = playerState[0];
                sprite[1] = playerState[1];
                sprite[2] = playerState[2];
                // One draw in four adds a type-100 entry. Otherwise type-101 entries are added.
                if (Math.abs(random.nextInt()) % 4 == 1) {
                    sprite[3] = 100;
                    sprite[4] = 0;
                    activeSprites.addElement(sprite);
                } else {
                    sprite[0] -= 40;
                    sprite[3] = 101;
                    sprite[4] = 0;
                    sprite[5] = 0;
                    activeSprites.addElement(sprite);
                    sprite[0] += 80;
                    activeSprites.addElement(sprite);
                }
                // The side the enemy is on decides the slide direction: right of 176 goes to state
                // 1 (moving left), otherwise state 2.
                if (playerState[0] > 176) {
                    playerState[5] = 1;
                } else {
                    playerState[5] = 2;
                }
            } else {
                // Wander step. x moves 5 on a 1-in-5 draw, and y moves 5 toward centerY2 on a
                // 1-in-10 draw. z always advances by advanceSpeed.
                if ((playerState[0] > offsetX) && Math.abs(random.nextInt()) % 5 == 1) {
                    playerState[0] -= 5;
                } else if ((playerState[0] <= offsetX) && Math.abs(random.nextInt()) % 5 == 1) {
                    playerState[0] += 5;
                }
                if ((playerState[1] > centerY2) && Math.abs(random.nextInt()) % 10 == 1) {
                    playerState[1] -= 5;
                } else if ((playerState[1] < centerY2) && Math.abs(random.nextInt()) % 10 == 1) {
                    playerState[1] += 5;
                }
                playerState[2] -= advanceSpeed;
            }
        } else if (playerState[5] == 1) {
            if (Math.abs(playerState[0] - 176) > 30) {
                playerState[0] -= 5;
                playerState[2] -= advanceSpeed;
            } else {
                short[] sprite = new short[6];
                sprite[0] = playerState[0];
                sprite[1] = playerState[1];
                sprite[2] = playerState[2];
                sprite[3] = 101;
                sprite[4] = 0;
                sprite[5] = 0;
                activeSprites.addElement(sprite);
                sprite[2] -= 40;
                activeSprites.addElement(sprite);
                playerState[5] = 3;
            }
        } else if (playerState[5] == 2) {
            if (Math.abs(playerState[0] - 176) > 30) {
                playerState[0] += 5;
                playerState[2] -= advanceSpeed;
            } else {
                short[] sprite = new short[6];
                sprite[0] = playerState[0];
                sprite[1] = playerState[1];
                sprite[2] = playerState[2];
                sprite[3] = 101;
                sprite[4] = 0;
                sprite[5] = 0;
                activeSprites.addElement(sprite);
                sprite[2] -= 40;
                activeSprites.addElement(sprite);
                playerState[5] = 3;
            }
        } else if (playerState[5] == 3) {
            if (playerState[2] - baseOffset > 250) {
                playerState[2] -= advanceSpeed;
            } else {
                playerState[5] = 4;
            }
        } else if (playerState[5] == 4) {
            playerState[2] += advanceSpeed;
            // While retreating, x drifts 3 per frame toward -offsetX (176).
            if (playerState[0] > -offsetX) {
                playerState[0] -= 3;
            } else {
                playerState[0] += 3;
            }
            if (playerState[2] - baseOffset > 600) {
                short[] sprite = new short[6];
                sprite[0] = playerState[0];
                sprite[1] = playerState[1];
                sprite[2] = playerState[2];
                sprite[3] = 101;
                sprite[4] = 0;
                sprite[5] = 0;
                activeSprites.addElement(sprite);
                sprite[2] -= 40;
                activeSprites.addElement(sprite);
                if (Math.abs(random.nextInt()) % 2 == 1) {
                    playerState[5] = 5;
                } else {
                    playerState[5] = 6;
                }
            }
        } else if (playerState[5] == 5) {
            playerState[5] = 0;
        } else if (playerState[5] == 6) {
            playerState[5] = 0;
        }
    }

    public void updatePlayer() {
        // Each axis steps toward the current formation slot: 5 per frame on x and y, 14 on z. An
        // axis stops once within one step, so it settles instead of jumping back and forth.
        if (Math.abs(playerState[0] - formation[playerState[5]][0]) > 5) {
            if (playerState[0] > formation[playerState[5]][0]) {
                playerState[0] -= 5;
            } else if (playerState[0] < formation[playerState[5]][0]) {
                playerState[0] += 5;
            }
        }
        if (Math.abs(playerState[1] - formation[playerState[5]][1]) > 5) {
            if (playerState[1] > formation[playerState[5]][1]) {
                playerState[1] -= 5;
            } else if (playerState[1] < formation[playerState[5]][1]) {
                playerState[1] += 5;
            }
        }
        if (Math.abs(playerState[2] - formation[playerState[5]][2]) > 14) {
            if (playerState[2] > formation[playerState[5]][2]) {
                playerState[2] -= 14;
            } else if (playerState[2] < formation[playerState[5]][2]) {
                playerState[2] += 14;
            }
        }
        // The arrival test uses the same tolerances as the steps above, so it becomes true exactly
        // when all three axes have stopped moving.
        if ((Math.abs(playerState[2] - formation[playerState[5]][2]) <= 14) && (Math.abs(playerState[1] - formation[playerState[5]][1]) <= 5) && (Math.abs(playerState[0] - formation[playerState[5]][0]) <= 5)) {
            // pick a formation slot other than the one just reached
            int next;
            // The loop retries until it draws a slot different from playerState[5]. Slots run
            // 0..11 to match the 12 rows of formation.
            do {
                next = Math.abs(random.nextInt()) % 12;
            } while (next == playerState[5]);
            playerState[5] = (short) next;
            controller.sleep(1L);
            // On 8 draws in 10, the new slot's z is set 200..500 ahead of baseOffset in steps of
            // 50. Example: baseOffset 1000 with draw 3 gives 1000 + 50*7 = 1350. Otherwise z is
            // set 1550 ahead.
            if (Math.abs(random.nextInt()) % 10 < 8) {
                // The cast to short wraps if baseOffset + 500 or + 1550 exceeds 32767.
                formation[playerState[5]][2] = (short) (baseOffset + 50 * (4 + Math.abs(random.nextInt()) % 7));
            } else {
                formation[playerState[5]][2] = (short) (baseOffset + 1550);
            }
        }
        // A pattern spawns only on every 30th bonusCount tick, and only while the enemy is within
        // 900 of baseOffset. The 11 draw values 0..10 each map to one pattern.
        if (bonusCount % 30 == 0 && playerState[2] - baseOffset < 900) {
            int pattern = Math.abs(random.nextInt()) % 11;
            if (pattern == 1) {
                spawnLeftSweep();
            } else if (pattern == 2) {
                spawnRightSweep();
            } else if (pattern == 3) {
                spawnLeftBurst();
            } else if (pattern == 4) {
                spawnRightBurst();
            } else if (pattern == 5) {
                spawnCircle();
            } else if (pattern == 6) {
                spawnSpiral();
            } else if (pattern == 7) {
                spawnRing();
            } else if (pattern == 8) {
                spawnDoubleRing();
            } else if (pattern == 9) {
                spawnSpinner();
            } else if (pattern == 10) {
                spawnWave();
            } else if (pattern == 0) {
                spawnWings();
            }
        }
        // Every 100th tick also adds three straight bullets at x-20, x and x+20.
        if (bonusCount % 100 == 0 && playerState[2] - baseOffset < 900) {
            addBullet(20, 0, 0);
            addBullet(-20, 0, 0);
            addBullet(0, 0, 0);
        }
    }

    /**
     * kind and flag are not read. The offsets dx, dy, dz only place the shot relative to the
     * enemy.
     */
    public void addAimedBullet(int dx, int dy, int dz, int kind, int flag) {
        int velY = 0;
        int velX = 0;
        // Shots aim at the point (-offsetX, centerY2), and the distance is split over depth
        // frames. Example: z - baseOffset = 364 gives depth (364-64)/15 = 20. An enemy at x=226,
        // y=100 then gets velX = -(50)/20 = -2 and velY = -(60)/20 = -3, since integer division
        // truncates toward zero.
        int depth = (playerState[2] - baseOffset - 64) / 15;
        if (playerState[0] > -offsetX) {
            velX = 0 - (playerState[0] + offsetX) / depth;
        } else {
            velX = (-offsetX - playerState[0]) / depth;
        }
        if (playerState[1] < centerY2) {
            velY = (centerY2 - playerState[1]) / depth;
        } else {
            velY = -(playerState[1] - centerY2) / depth;
        }
        short[] sprite = new short[6];
        sprite[0] = (short) (playerState[0] + dx);
        sprite[1] = (short) (playerState[1] + dy);
        sprite[2] = (short) (playerState[2] + dz);
        sprite[3] = 101;
        sprite[4] = (short) velY;
        sprite[5] = (short) velX;
        activeSprites.addElement(sprite);
    }

    /**
     * Plain type-100 bullet with no velocity, placed at the enemy plus the offset. The array has 8
     * slots, unlike the 6 used by aimed shots.
     */
    public void addBullet(int dx, int dy, int dz) {
        short[] sprite = new short[8];
        sprite[0] = (short) (playerState[0] + dx);
        sprite[1] = (short) (playerState[1] + dy);
        sprite[2] = (short) (playerState[2] + dz);
        sprite[3] = 100;
        sprite[4] = 0;
        activeSprites.addElement(sprite);
    }

    /**
     * Twelve aimed shots on a radius-20 circle around the enemy, each 10 further in z than the
     * last.
     */
    public void spawnCircle() {
        addAimedBullet(20, 0, 0, 0, 0);
        addAimedBullet(17, 10, 10, 0, 0);
        addAimedBullet(10, 17, 20, 0, 0);
        addAimedBullet(0, 20, 30, 0, 0);
        addAimedBullet(-10, 17, 40, 0, 0);
        addAimedBullet(-17, 10, 50, 0, 0);
        addAimedBullet(-20, 0, 60, 0, 0);
        addAimedBullet(-17, -10, 70, 0, 0);
        addAimedBullet(-10, -17, 80, 0, 0);
        addAimedBullet(0, -20, 90, 0, 0);
        addAimedBullet(10, -17, 100, 0, 0);
        addAimedBullet(17, -10, 110, 0, 0);
    }

    public void spawnSpiral() {
        addAimedBullet(-6, -33, 0, 0, 0);
        addAimedBullet(3, -24, 5, 0, 0);
        addAimedBullet(33, -6, 20, 0, 0);
        addAimedBullet(24, 3, 25, 0, 0);
        addAimedBullet(6, 33, 40, 0, 0);
        addAimedBullet(-3, 24, 45, 0, 0);
        addAimedBullet(-33, 6, 60, 0, 0);
        addAimedBullet(-24, -3, 65, 0, 0);
        addAimedBullet(-6, -33, 80, 0, 0);
        addAimedBullet(3, -24, 5, 85, 0);
        addAimedBullet(33, -6, 100, 0, 0);
        addAimedBullet(24, 3, 105, 0, 0);
        addAimedBullet(6, 33, 120, 0, 0);
        addAimedBullet(-3, 24, 125, 0, 0);
        addAimedBullet(-33, 6, 140, 0, 0);
        addAimedBullet(-24, -3, 145, 0, 0);
    }

    /**
     * Shots on a radius-40 loop, with z stepping by 12 out and back.
     */
    public void spawnRing() {
        addAimedBullet(40, 0, 0, 0, 0);
        addAimedBullet(38, 10, 12, 0, 0);
        addAimedBullet(31, 17, 24, 0, 0);
        addAimedBullet(22, 20, 36, 0, 0);
        addAimedBullet(12, 17, 48, 0, 0);
        addAimedBullet(6, 10, 60, 0, 0);
        addAimedBullet(1, -10, 72, 0, 0);
        addAimedBullet(-6, -17, 84, 0, 0);
        addAimedBullet(-17, -20, 96, 0, 0);
        addAimedBullet(-28, -17, 108, 0, 0);
        addAimedBullet(-36, -10, 120, 0, 0);
        addAimedBullet(-40, 0, 132, 0, 0);
        addAimedBullet(-40, 0, 132, 0, 0);
        addAimedBullet(-38, -10, 120, 0, 0);
        addAimedBullet(-31, -17, 108, 0, 0);
        addAimedBullet(-22, -20, 96, 0, 0);
        addAimedBullet(-12, -17, 84, 0, 0);
        addAimedBullet(-6, -10, 72, 0, 0);
        addAimedBullet(-1, 10, 60, 0, 0);
        addAimedBullet(6, 17, 48, 0, 0);
        addAimedBullet(17, 20, 36, 0, 0);
        addAimedBullet(28, 17, 24, 0, 0);
        addAimedBullet(36, 10, 12, 0, 0);
        addAimedBullet(40, 0, 60, 110, 0);
    }

    public void spawnDoubleRing() {
        addAimedBullet(20, 0, 0, 0, 0);
        addAimedBullet(17, 10, 10, 0, 0);
        addAimedBullet(10, 17, 20, 0, 0);
        addAimedBullet(0, 20, 30, 0, 0);
        addAimedBullet(-10, 17, 40, 0, 0);
        addAimedBullet(-17, 10, 50, 0, 0);
        addAimedBullet(-20, 0, 60, 0, 0);
        addAimedBullet(-17, -10, 70, 0, 0);
        addAimedBullet(-10, -17, 80, 0, 0);
        addAimedBullet(0, -20, 90, 0, 0);
        addAimedBullet(10, -17, 100, 0, 0);
        addAimedBullet(17, -10, 110, 0, 0);
        addAimedBullet(20, 0, 70, 0, 0);
        addAimedBullet(17, 10, 80, 0, 0);
        addAimedBullet(10, 17, 90, 0, 0);
        addAimedBullet(0, 20, 100, 0, 0);
        addAimedBullet(-10, 17, 110, 0, 0);
        addAimedBullet(-17, 10, 120, 0, 0);
        addAimedBullet(-20, 0, 0, 0, 0);
        addAimedBullet(-17, -10, 10, 0, 0);
        addAimedBullet(-10, -17, 20, 0, 0);
        addAimedBullet(0, -20, 40, 0, 0);
        addAimedBullet(10, -17, 50, 0, 0);
        addAimedBullet(17, -10, 60, 0, 0);
    }

    public void spawnSpinner() {
        addAimedBullet(14, 0, 0, 0, 0);
        addAimedBullet(12, 7, 10, 0, 0);
        addAimedBullet(7, 12, 20, 0, 0);
        addAimedBullet(0, 14, 30, 0, 0);
        addAimedBullet(-7, 12, 40, 0, 0);
        addAimedBullet(-12, 7, 50, 0, 0);
        addAimedBullet(-14, 0, 60, 0, 0);
        addAimedBullet(-12, -7, 70, 0, 0);
        addAimedBullet(-7, -12, 80, 0, 0);
        addAimedBullet(0, -14, 90, 0, 0);
        addAimedBullet(7, -12, 100, 0, 0);
        addAimedBullet(12, -7, 110, 0, 0);
        addAimedBullet(14, 0, 120, 0, 0);
        addAimedBullet(12, 7, 130, 0, 0);
        addAimedBullet(7, 12, 140, 0, 0);
        addAimedBullet(0, 14, 150, 0, 0);
        addAimedBullet(-7, 12, 160, 0, 0);
        addAimedBullet(-12, 7, 170, 0, 0);
        addAimedBullet(-14, 0, 180, 0, 0);
        addAimedBullet(-12, -7, 190, 0, 0);
        addAimedBullet(-7, -12, 200, 0, 0);
        addAimedBullet(0, -14, 210, 0, 0);
        addAimedBullet(7, -12, 220, 0, 0);
        addAimedBullet(12, -7, 230, 0, 0);
    }

    /**
     * Two arcs of aimed shots staggered by 10 in z.
     */
    public void spawnWave() {
        addAimedBullet(14, 15, 0, 0, 0);
        addAimedBullet(12, 22, 10, 0, 0);
        addAimedBullet(7, 27, 20, 0, 0);
        addAimedBullet(0, 29, 30, 0, 0);
        addAimedBullet(-7, 27, 40, 0, 0);
        addAimedBullet(-12, 22, 50, 0, 0);
        addAimedBullet(-14, 15, 60, 0, 0);
        addAimedBullet(-12, 8, 70, 0, 0);
        addAimedBullet(-7, 3, 80, 0, 0);
        addAimedBullet(0, 1, 90, 0, 0);
        addAimedBullet(7, 3, 100, 0, 0);
        addAimedBullet(12, 8, 110, 0, 0);
        addAimedBullet(14, -15, 120, 0, 0);
        addAimedBullet(12, -8, 130, 0, 0);
        addAimedBullet(7, -3, 140, 0, 0);
        addAimedBullet(0, -1, 150, 0, 0);
        addAimedBullet(-7, -3, 160, 0, 0);
        addAimedBullet(-12, -8, 170, 0, 0);
        addAimedBullet(-14, -15, 180, 0, 0);
        addAimedBullet(-12, -22, 190, 0, 0);
        addAimedBullet(-7, -27, 200, 0, 0);
        addAimedBullet(0, -29, 210, 0, 0);
        addAimedBullet(7, -27, 220, 0, 0);
        addAimedBullet(12, -22, 230, 0, 0);
    }

    public void spawnWings() {
        addAimedBullet(-24, -6, 0, 0, 0);
        addAimedBullet(24, -6, 0, 0, 0);
        addAimedBullet(28, -2, 10, 0, 0);
        addAimedBullet(28, -2, 10, 0, 0);
        addAimedBullet(32, 2, 20, 0, 0);
        addAimedBullet(-32, 2, 20, 0, 0);
        addAimedBullet(36, 6, 30, 0, 0);
        addAimedBullet(-36, 6, 30, 0, 0);
        addAimedBullet(32, 2, 40, 0, 0);
        addAimedBullet(-32, 2, 40, 0, 0);
        addAimedBullet(28, -2, 50, 0, 0);
        addAimedBullet(28, -2, 50, 0, 0);
        addAimedBullet(-24, -6, 60, 0, 0);
        addAimedBullet(24, -6, 60, 0, 0);
        addAimedBullet(-24, -6, 70, 0, 0);
        addAimedBullet(24, -6, 70, 0, 0);
        addAimedBullet(28, -2, 80, 0, 0);
        addAimedBullet(28, -2, 80, 0, 0);
        addAimedBullet(32, 2, 90, 0, 0);
        addAimedBullet(-32, 2, 90, 0, 0);
        addAimedBullet(36, 6, 100, 0, 0);
        addAimedBullet(-36, 6, 100, 0, 0);
        addAimedBullet(32, 2, 110, 0, 0);
        addAimedBullet(-32, 2, 110, 0, 0);
        addAimedBullet(28, -2, 120, 0, 0);
        addAimedBullet(28, -2, 120, 0, 0);
        addAimedBullet(-24, -6, 130, 0, 0);
        addAimedBullet(24, -6, 6130, 0, 0);
    }

    /**
     * kind is passed as ±1 here, but addAimedBullet ignores it, so this pattern and
     * spawnRightSweep place identical shots.
     */
    public void spawnLeftSweep() {
        addAimedBullet(-30, 20, 20, 1, 0);
        addAimedBullet(-30, 20, 40, 1, 0);
        addAimedBullet(-30, 20, 60, 1, 0);
        addAimedBullet(-30, 20, 80, 1, 0);
        addAimedBullet(-30, 20, 100, 1, 0);
        addAimedBullet(-30, 20, 120, 1, 0);
        addAimedBullet(30, 20, 20, -1, 0);
        addAimedBullet(30, 20, 40, -1, 0);
        addAimedBullet(30, 20, 60, -1, 0);
        addAimedBullet(30, 20, 80, -1, 0);
        addAimedBullet(30, 20, 100, -1, 0);
        addAimedBullet(30, 20, 120, -1, 0);
    }

    public void spawnRightSweep() {
        addAimedBullet(-30, 20, 20, -1, 0);
        addAimedBullet(-30, 20, 40, -1, 0);
        addAimedBullet(-30, 20, 60, -1, 0);
        addAimedBullet(-30, 20, 80, -1, 0);
        addAimedBullet(-30, 20, 100, -1, 0);
        addAimedBullet(-30, 20, 120, -1, 0);
        addAimedBullet(30, 20, 20, 1, 0);
        addAimedBullet(30, 20, 40, 1, 0);
        addAimedBullet(30, 20, 60, 1, 0);
        addAimedBullet(30, 20, 80, 1, 0);
        addAimedBullet(30, 20, 100, 1, 0);
        addAimedBullet(30, 20, 120, 1, 0);
    }

    public void spawnLeftBurst() {
        addAimedBullet(-30, 20, 0, 0, 0);
        addAimedBullet(-30, 20, -20, 1, 0);
        addAimedBullet(-30, 20, -20, -1, 0);
        addAimedBullet(-30, 20, -40, 2, 0);
        addAimedBullet(-30, 20, -40, -2, 0);
        addAimedBullet(-30, 20, -60, 3, 0);
        addAimedBullet(-30, 20, -60, -3, 0);
        addAimedBullet(-30, 20, 40, 1, 0);
        addAimedBullet(-30, 20, 40, -1, 0);
        addAimedBullet(-30, 20, 20, 2, 0);
        addAimedBullet(-30, 20, 20, -2, 0);
        addAimedBullet(-30, 20, 0, 3, 0);
        addAimedBullet(-30, 20, 0, -3, 0);
    }

    public void spawnRightBurst() {
        addAimedBullet(30, 20, 0, 0, 0);
        addAimedBullet(30, 20, -20, 1, 0);
        addAimedBullet(30, 20, -20, -1, 0);
        addAimedBullet(30, 20, -40, 2, 0);
        addAimedBullet(30, 20, -40, -2, 0);
        addAimedBullet(30, 20, -60, 3, 0);
        addAimedBullet(30, 20, -60, -3, 0);
        addAimedBullet(30, 20, 40, 1, 0);
        addAimedBullet(30, 20, 40, -1, 0);
        addAimedBullet(30, 20, 20, 2, 0);
        addAimedBullet(30, 20, 20, -2, 0);
        addAimedBullet(30, 20, 0, 3, 0);
        addAimedBullet(30, 20, 0, -3, 0);
    }

    /**
     * State machine in playerState[5]. States 0/1 sweep x right/left by 4 between 0 and 352. After
     * 15 s it switches to state 2 (descend), then state 3 (climb back), then back to 0.
     */
    public void updateStrafe() {
        if (playerState[5] == 0) {
            playerState[0] += 4;
            if (playerState[0] > 352) {
                playerState[5] = 1;
            }
            // Leaving the sweep saves the current x and y into [6] and [7] and restarts the stage
            // timer that the descent uses.
            if (System.currentTimeMillis() - stageStartTime > 15000L) {
                playerState[5] = 2;
                stageStartTime = System.currentTimeMillis();
                playerState[6] = playerState[0];
                playerState[7] = playerState[1];
            }
            // Fires a 5-bullet spread every 40th bonusCount tick, but only while less than 100 s
            // has passed since stageStartTime.
            if (bonusCount % 40 == 0 && System.currentTimeMillis() - stageStartTime < 100000L) {
                addBullet(20, -10, 0);
                addBullet(-20, 10, 0);
                addBullet(0, 0, 0);
                addBullet(-40, -10, 0);
                addBullet(40, 10, 0);
            }
        } else if (playerState[5] == 1) {
            playerState[0] -= 4;
            if (playerState[0] < 0) {
                playerState[5] = 0;
            }
            if (System.currentTimeMillis() - stageStartTime > 15000L) {
                playerState[5] = 2;
                stageStartTime = System.currentTimeMillis();
                playerState[6] = playerState[0];
                playerState[7] = playerState[1];
            }
            if (bonusCount % 40 == 0 && System.currentTimeMillis() - stageStartTime < 100000L) {
                addBullet(20, -10, 0);
                addBullet(-20, 10, 0);
                addBullet(0, 0, 0);
                addBullet(-40, -10, 0);
                addBullet(40, 10, 0);
            }
        } else if (playerState[5] == 2) {
            // In descent state, y drops 17 per frame while the step counter [8] is in 0..4.
            // Starting from 0 that is 5 steps, or 85 units. All five branches do the same thing.
            if (playerState[8] == 0) {
                playerState[1] += 17;
            } else if (playerState[8] == 1) {
                playerState[1] += 17;
            } else if (playerState[8] == 2) {
                playerState[1] += 17;
            } else if (playerState[8] == 3) {
                playerState[1] += 17;
            } else if (playerState[8] == 4) {
                playerState[1] += 17;
            }
            // The counter stops at 5, where y no longer changes. stageStartTime restarts when it
            // reaches 4, so the 10-second hold below is measured from about the last step.
            playerState[8]++;
            if (playerState[8] == 4) {
                stageStartTime = System.currentTimeMillis();
            }
            if (playerState[8] > 5) {
                playerState[8] = 5;
            }
            if (playerState[8] == 5 && System.currentTimeMillis() - stageStartTime > 10000L) {
                playerState[5] = 3;
                // The climb restarts at a random x in 0..351, which matches the 0..352 range of
                // the horizontal sweep. The value is saved into [6].
                playerState[0] = (short) (Math.abs(random.nextInt()) % 352);
                playerState[6] = playerState[0];
            }
        } else if (playerState[5] == 3) {
            // The climb mirrors the descent. From 5 the counter falls to -1 and moves y up 17 on
            // each of the values 4..0, also 85 units. The next descent begins at -1, one idle
            // frame before its first step.
            if (playerState[8] == 4) {
                playerState[1] -= 17;
            } else if (playerState[8] == 3) {
                playerState[1] -= 17;
            } else if (playerState[8] == 2) {
                playerState[1] -= 17;
            } else if (playerState[8] == 1) {
                playerState[1] -= 17;
            } else if (playerState[8] == 0) {
                playerState[1] -= 17;
            }
            playerState[8]--;
            // Once the counter passes -1, it is pinned there and the sweep (state 0) resumes.
            if (playerState[8] < -1) {
                playerState[8] = -1;
                playerState[5] = 0;
            }
            if (playerState[8] == 0) {
                stageStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * x bounces between -280 and 632 in steps of 5 and fires a 5-bullet spread every 60th
     * bonusCount tick.
     */
    public void updateScrolling() {
        if (playerState[5] == 0) {
            playerState[0] += 5;
            if (playerState[0] > 632) {
                playerState[5] = 1;
            }
        } else if (playerState[5] == 1) {
            playerState[0] -= 5;
            if (playerState[0] < -280) {
                playerState[5] = 0;
            }
        }
        if (bonusCount % 60 == 0) {
            addBullet(20, -40, 0);
            addBullet(-20, -20, 0);
            addBullet(0, 0, 0);
            addBullet(-40, -40, 0);
            addBullet(40, -20, 0);
        }
        // playerState[0] is moved 100 left, then 200 right, then 100 left again, so the two spawn
        // groups start 100 either side of the real x. The net change is zero, so any edit to one
        // shift must be matched in the others.
        playerState[0] -= 100;
        // The left-hand group fires only while playerState[6] > 0, every 40th bonusCount tick.
        if (bonusCount % 40 == 0 && playerState[6] > 0) {
            int pattern = Math.abs(random.nextInt()) % 11;
            if (pattern == 1) {
                spawnLeftSweep();
            } else if (pattern == 2) {
                spawnRightSweep();
            } else if (pattern == 3) {
                spawnLeftBurst();
            } else if (pattern == 4) {
                spawnRightBurst();
            } else if (pattern == 5) {
                spawnCircle();
            } else if (pattern == 6) {
                spawnSpiral();
            } else if (pattern == 7) {
                spawnRing();
            } else if (pattern == 8) {
                spawnDoubleRing();
            } else if (pattern == 9) {
                spawnSpinner();
            } else if (pattern == 10) {
                spawnWave();
            } else if (pattern == 0) {
                spawnWings();
            }
        }
        playerState[0] += 200;
        // The right-hand group fires only while playerState[7] > 0, and every 50th bonusCount tick
        // rather than every 40th.
        if (bonusCount % 50 == 0 && playerState[7] > 0) {
            int pattern = Math.abs(random.nextInt()) % 11;
            if (pattern == 1) {
                spawnLeftSweep();
            } else if (pattern == 2) {
                spawnRightSweep();
            } else if (pattern == 3) {
                spawnLeftBurst();
            } else if (pattern == 4) {
                spawnRightBurst();
            } else if (pattern == 5) {
                spawnCircle();
            } else if (pattern == 6) {
                spawnSpiral();
            } else if (pattern == 7) {
                spawnRing();
            } else if (pattern == 8) {
                spawnDoubleRing();
            } else if (pattern == 9) {
                spawnSpinner();
            } else if (pattern == 10) {
                spawnWave();
            } else if (pattern == 0) {
                spawnWings();
            }
        }
        playerState[0] -= 100;
    }
}
