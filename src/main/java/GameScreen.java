import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * full-screen game canvas; every entity record is a short array kept in a Vector and changed in
 * place
 */
public class GameScreen extends FullCanvas {
    GameApp app;
    int[] scoreTable = new int[9];
    Image backImage;
    Image frameImage;
    Image panelImage;
    /**
     * elements are short[] with [0..2] world x, y, z, [3] type, [4] hit count, [6] lock state (1
     * locked, 10 skipped) and [7] hit flag
     */
    Vector activeSprites = new Vector<>();
    Random random = new Random();
    Vector bullets = new Vector<>();
    Vector effects = new Vector<>();
    /**
     * [0] and [1] screen x and y, [2] 0 guided or 1 unguided, [3] finished flag, [4] upward step
     * per frame
     */
    short[] missile = new short[7];
    boolean missileFlying = false;
    int bearing = 50;
    boolean targetLocked = false;
    int killScore = 0;
    int type1Kills = 0;
    int type2Kills = 0;
    int type3Kills = 0;
    int type4Kills = 0;
    int type5Kills = 0;
    int centerY = 104;
    int centerX = 88;
    /**
     * projection scale is 1 << 7 = 128; a point with x + offsetX = 100 at depth z - baseOffset =
     * 256 lands at 100 * 128 / 256 + 88 = 138; a depth equal to baseOffset divides by zero and
     * throws ArithmeticException, and a depth below baseOffset flips the sign
     */
    int shiftBits = 7;
    int baseOffset = 0;
    int centerY2 = 40;
    int offsetX = -176;
    int actionCooldown = 2;
    int lastBulletX = 88;
    int lastBulletY = 108;
    int lastTouchX = -2;
    int lastTouchY = -2;
    /**
     * entries use the same five-slot layout as missile
     */
    Vector bossMissiles = new Vector<>();
    boolean inBattle = false;
    byte type1Destroyed = 0;
    byte otherDestroyed = 0;
    int flashTimer = 0;
    int ccCounter = 0;
    /**
     * [0..2] world x, y, z, [3] hit flag, [4] health, [5] state, [6] and [7] left and right part
     * counters, [8] aimed part
     */
    short[] bossState = new short[10];
    int bossType = 0;
    int stageIndex = 0;
    int progressMax = 50;
    int missileCount = 6;
    boolean bossInSight = false;
    protected int pressedKey = -1;
    protected int heldKey = 0;
    int tick = 0;
    int moveLeftAltKey = 0;
    int moveRightAltKey = 0;
    int moveUpAltKey = 0;
    int moveDownAltKey = 0;
    int fireAltKey = 0;
    int actionKey = 0;
    int moveUpKey = 0;
    int moveDownKey = 0;
    int moveLeftKey = 0;
    int moveRightKey = 0;
    int fireKey = 0;
    int actionAltKey = 0;
    int switchKey = 0;
    int level = 1;
    int bonusCount = 0;
    int animFrame2 = 0;
    protected boolean running = false;
    protected boolean hasMarker = false;

    /**
     * advances one frame; hits are tested before bullets move and before input is read, so bullets
     * spawned and keys pressed in this call take effect from the next call
     */
    public void updateFrame() {
        if (!inBattle) {
            if (targetLocked) {
                // drop the lock when the locked target leaves the screen or comes too close
                int index = 0;
                while (index < activeSprites.size()) {
                    short[] sprite = (short[]) activeSprites.elementAt(index);
                    if (sprite[3] != 1 && sprite[3] != 2 && sprite[3] != 3 && sprite[3] != 4 && sprite[3] != 5 || sprite[6] != 1) {
                        index++;
                        continue;
                    }
                    // perspective projection of the world position onto the screen
                    int screenX = (sprite[0] + offsetX << shiftBits) / (sprite[2] - baseOffset) + centerX;
                    int screenY = (sprite[1] - centerY2 << shiftBits) / (sprite[2] - baseOffset) + centerY;
                    // the lock is kept while a missile is in flight even if the target leaves the
                    // screen; the release bound is 160 rows, looser than the 150 needed to acquire
                    if (!missileFlying && (screenX < 0 || screenX > 176 || screenY < 0 || screenY > 160 || sprite[2] - baseOffset < 250)) {
                        targetLocked = false;
                        sprite[6] = 0;
                        break;
                    }
                    // marking the target 10 makes the acquisition pass below skip it, so switchKey
                    // steps the lock on to the next visible target
                    if (switchKey == 1) {
                        sprite[6] = 10;
                        targetLocked = false;
                    }
                    break;
                }
            }
            // runs after the release check, so a target dropped or skipped above is replaced in
            // the same frame
            if (!missileFlying && !targetLocked) {
                // lock onto the first visible target that was not skipped
                int lockFound = 0;
                for (int index = 0; index < activeSprites.size(); index++) {
                    short[] sprite = (short[]) activeSprites.elementAt(index);
                    if (sprite[3] == 1 || sprite[3] == 2 || sprite[3] == 3 || sprite[3] == 4 || sprite[3] == 5) {
                        int screenX = (sprite[0] + offsetX << shiftBits) / (sprite[2] - baseOffset) + centerX;
                        int screenY = (sprite[1] - centerY2 << shiftBits) / (sprite[2] - baseOffset) + centerY;
                        // a skipped target (10) is never acquired here, wherever it is on screen
                        if (screenX >= 0 && screenX <= 176 && screenY >= 0 && screenY <= 150 && sprite[6] != 10) {
                            sprite[6] = 1;
                            lockFound = 1;
                            targetLocked = true;
                            break;
                        }
                    }
                }
                // with nothing lockable, one skipped mark is cleared per frame so a target skipped
                // earlier becomes lockable again
                if (lockFound == 0) {
                    for (int index = 0; index < activeSprites.size(); index++) {
                        short[] sprite = (short[]) activeSprites.elementAt(index);
                        if ((sprite[3] == 1 || sprite[3] == 2 || sprite[3] == 3 || sprite[3] == 4 || sprite[3] == 5) && sprite[6] == 10) {
                            sprite[6] = 0;
                            break;
                        }
                    }
                }
            }
            if (fireKey == 1 && !missileFlying && missileCount > 0 && targetLocked) {
                missileCount--;
                int launched = 0;
                int index = 0;
                while (index < activeSprites.size()) {
                    short[] sprite = (short[]) activeSprites.elementAt(index);
                    if (sprite[3] != 1 && sprite[3] != 2 && sprite[3] != 3 && sprite[3] != 4 && sprite[3] != 5 || sprite[6] != 1) {
                        index++;
                        continue;
                    }
                    int screenX = (sprite[0] + offsetX << shiftBits) / (sprite[2] - baseOffset) + centerX;
                    int screenY = (sprite[1] - centerY2 << shiftBits) / (sprite[2] - baseOffset) + centerY;
                    missile[0] = (short) screenX;
                    missile[1] = 208;
                    missile[2] = 0;
                    missile[3] = 0;
                    // the upward step is one tenth of the distance to the target row, masked to
                    // 0..255; a target at screenY 108 gives (100 << 8) / 10 >> 8 = 10 per frame,
                    // and one at 218 gives -1 & 0xff = 255
                    missile[4] = (short) ((208 - screenY << 8) / 10 >> 8 & 0xff);
                    missileFlying = true;
                    launched = 1;
                    break;
                }
                // targetLocked can be true with no sprite holding lock 1; the missile then flies
                // unguided from screen centre at 10 per frame
                if (launched == 0) {
                    missile[0] = 88;
                    missile[1] = 208;
                    missile[2] = 1;
                    missile[3] = 0;
                    missile[4] = 10;
                    missileFlying = true;
                }
            }
            if (missileFlying) {
                if (missile[2] == 0) {
                    // guided missile homing on the locked target
                    int targetFound = 0;
                    int index = 0;
                    while (index < activeSprites.size()) {
                        short[] sprite = (short[]) activeSprites.elementAt(index);
                        // homing accepts any locked type below 100, wider than the types 1 to 5
                        // that can be locked above
                        if (sprite[3] >= 100 || sprite[6] != 1) {
                            index++;
                            continue;
                        }
                        targetFound = 1;
                        int screenX = (sprite[0] + offsetX << shiftBits) / (sprite[2] - baseOffset) + centerX;
                        int screenY = (sprite[1] - centerY2 << shiftBits) / (sprite[2] - baseOffset) + centerY;
                        if (missile[0] < screenX) {
                            missile[0] += 2;
                        } else {
                            missile[0] -= 2;
                        }
                        missile[1] -= missile[4];
                        // clamped to the target row so a large step never carries the missile past
                        // it before the 20-pixel hit test
                        if (missile[1] < screenY) {
                            missile[1] = (short) screenY;
                        }
                        if (Math.abs(missile[0] - screenX) < 20 && Math.abs(missile[1] - screenY) < 20) {
                            sprite[7] = 1;
                            if (sprite[3] == 1) {
                                scoreTable[8] += 400;
                                type1Kills++;
                            } else if (sprite[3] == 2) {
                                scoreTable[8] += 500;
                                type2Kills++;
                            } else if (sprite[3] == 3) {
                                scoreTable[8] += 200;
                                type3Kills++;
                            } else if (sprite[3] == 4) {
                                scoreTable[8] += 300;
                                type4Kills++;
                            } else if (sprite[3] == 5) {
                                scoreTable[8] += 400;
                                type5Kills++;
                            }
                            // killScore is rebuilt from the per-type counters, so the points added
                            // to scoreTable[8] must stay equal to these: 400, 500, 200, 300, 400
                            // for types 1 to 5
                            killScore = type1Kills * 400 + type2Kills * 500 + type3Kills * 200 + type4Kills * 300 + type5Kills * 400;
                            if (sprite[3] == 1) {
                                type1Destroyed++;
                            } else {
                                otherDestroyed++;
                            }
                            sprite[4] += 2;
                            missile[3] = 1;
                            sprite[6] = 0;
                            targetLocked = false;
                            missileFlying = false;
                            short[] explosion = new short[4];
                            explosion[0] = sprite[0];
                            explosion[1] = sprite[1];
                            explosion[2] = sprite[2];
                            explosion[3] = 0;
                            effects.addElement(explosion);
                            activeSprites.removeElementAt(index);
                        }
                        // only the first locked sprite is followed; the loop ends whether or not
                        // it was hit
                        break;
                    }
                    // the locked target is gone, so the missile carries on unguided instead of
                    // stopping in place
                    if (targetFound == 0) {
                        missile[2] = 1;
                    }
                } else {
                    // unguided missile flies straight up
                    missile[1] -= 10;
                    // starting at 208 and rising 10 per frame, an unguided missile ends after 8
                    // frames (128 < 130)
                    if (missile[1] < 130) {
                        missile[3] = 1;
                        targetLocked = false;
                        missileFlying = false;
                    }
                }
            }
            // bullet hits on targets
            for (int index = 0; index < activeSprites.size(); index++) {
                short[] sprite = (short[]) activeSprites.elementAt(index);
                // types 6 and 101 are never hit by bullets
                if (sprite[3] != 6 && sprite[3] != 101) {
                    for (int bulletIndex = 0; bulletIndex < bullets.size(); bulletIndex++) {
                        short[] bullet = (short[]) bullets.elementAt(bulletIndex);
                        int rangeY;
                        // type 1 has a flatter vertical hit box, 25 instead of 40; x and z use 40
                        // for every type
                        if (sprite[3] == 1) {
                            rangeY = 25;
                        } else {
                            rangeY = 40;
                        }
                        if (Math.abs(bullet[0] - sprite[0]) <= 40 && Math.abs(bullet[1] - sprite[1]) <= rangeY
                                && Math.abs(bullet[2] - sprite[2]) <= 40) {
                            sprite[7] = 1;
                            bullet[3] = 1;
                            sprite[4]++;
                            // the counter was already incremented, so a sprite starting at 0 is
                            // destroyed by its fifth hit; type 100 explodes without score or kill
                            // count
                            if (sprite[4] - 1 >= 4) {
                                if (sprite[3] != 100) {
                                    if (sprite[3] == 1) {
                                        type1Kills++;
                                        scoreTable[8] += 400;
                                    } else if (sprite[3] == 2) {
                                        scoreTable[8] += 500;
                                        type2Kills++;
                                    } else if (sprite[3] == 3) {
                                        scoreTable[8] += 200;
                                        type3Kills++;
                                    } else if (sprite[3] == 4) {
                                        scoreTable[8] += 300;
                                        type4Kills++;
                                    } else if (sprite[3] == 5) {
                                        scoreTable[8] += 400;
                                        type5Kills++;
                                    }
                                    // same point values as the missile path above; both places
                                    // must change together
                                    killScore = type1Kills * 400 + type2Kills * 500 + type3Kills * 200 + type4Kills * 300 + type5Kills * 400;
                                }
                                short[] explosion = new short[4];
                                explosion[0] = sprite[0];
                                explosion[1] = sprite[1];
                                explosion[2] = sprite[2];
                                explosion[3] = 0;
                                effects.addElement(explosion);
                                if (sprite[3] == 1) {
                                    type1Destroyed++;
                                } else if (sprite[3] != 100) {
                                    otherDestroyed++;
                                }
                                // a destroyed locked target turns a flying missile unguided; with
                                // no missile the lock is released so the next frame can pick a new
                                // target
                                if (sprite[6] == 1) {
                                    sprite[6] = 0;
                                    if (missileFlying) {
                                        missile[2] = 1;
                                    } else {
                                        targetLocked = false;
                                    }
                                }
                                activeSprites.removeElementAt(index);
                                // stepping back after removal keeps the sprite that shifted into
                                // this slot from being skipped; break because the current sprite
                                // is gone
                                index--;
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            if (bossType == 1 || bossType == 0) {
                // bossInSight is recomputed after this branch, so firing uses the previous frame's
                // view; missiles also need the boss nearer than 900 depth units
                if (bossInSight && fireKey == 1 && missileCount > 0 && bossState[2] - baseOffset < 900) {
                    missileCount--;
                    short[] bossMissile = new short[5];
                    int screenX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
                    int screenY = (bossState[1] - centerY2 << shiftBits) / (bossState[2] - baseOffset) + centerY;
                    bossMissile[0] = (short) screenX;
                    bossMissile[1] = 208;
                    bossMissile[2] = 0;
                    bossMissile[3] = 0;
                    bossMissile[4] = (short) ((208 - screenY << 8) / 10 >> 8 & 0xff);
                    bossMissiles.addElement(bossMissile);
                }
                for (int index = 0; index < bossMissiles.size(); index++) {
                    short[] bossMissile = (short[]) bossMissiles.elementAt(index);
                    int screenX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
                    int screenY = (bossState[1] - centerY2 << shiftBits) / (bossState[2] - baseOffset) + centerY;
                    if (bossMissile[0] < screenX) {
                        bossMissile[0] += 2;
                    } else {
                        bossMissile[0] -= 2;
                    }
                    bossMissile[1] -= bossMissile[4];
                    if (Math.abs(bossMissile[0] - screenX) < 20 && Math.abs(bossMissile[1] - screenY) < 20) {
                        bossState[3] = 1;
                        // a missile takes 10 health, a bullet takes 1
                        bossState[4] -= 10;
                        bossMissile[3] = 1;
                        short[] explosion = new short[4];
                        explosion[0] = bossState[0];
                        explosion[1] = bossState[1];
                        explosion[2] = bossState[2];
                        explosion[3] = 0;
                        effects.addElement(explosion);
                        bossMissiles.removeElementAt(index);
                    }
                    if (bossMissile[1] > 208) {
                        bossMissile[3] = 1;
                        bossMissiles.removeElementAt(index);
                    }
                }
                for (int index = 0; index < bullets.size(); index++) {
                    short[] bullet = (short[]) bullets.elementAt(index);
                    if (Math.abs(bullet[0] - bossState[0]) <= 40 && Math.abs(bullet[1] - bossState[1]) <= 40 && Math.abs(bullet[2] - bossState[2]) <= 40) {
                        bullet[3] = 1;
                        bossState[4]--;
                        bossState[3] = 1;
                        // bullets that hit the boss are removed here, not only flagged; index
                        // steps back so the next bullet is not skipped
                        bullets.removeElementAt(index);
                        index--;
                    }
                }
                for (int index = 0; index < activeSprites.size(); index++) {
                    short[] sprite = (short[]) activeSprites.elementAt(index);
                    if (sprite[3] == 100) {
                        for (int bulletIndex = 0; bulletIndex < bullets.size(); bulletIndex++) {
                            short[] bullet = (short[]) bullets.elementAt(bulletIndex);
                            if (Math.abs(bullet[0] - sprite[0]) <= 20 && Math.abs(bullet[1] - sprite[1]) <= 20
                                    && Math.abs(bullet[2] - sprite[2]) <= 20) {
                                sprite[7] = 1;
                                bullet[3] = 1;
                                sprite[4]++;
                                // in battle, type 100 sprites use a 20-unit box and explode on the
                                // fourth hit, with no score
                                if (sprite[4] >= 4) {
                                    short[] explosion = new short[4];
                                    explosion[0] = sprite[0];
                                    explosion[1] = sprite[1];
                                    explosion[2] = sprite[2];
                                    explosion[3] = 0;
                                    effects.addElement(explosion);
                                    activeSprites.removeElementAt(index);
                                    index--;
                                    break;
                                }
                            }
                        }
                    }
                }
                int bossX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
                int bossY = (bossState[1] - centerY2 << shiftBits) / (bossState[2] - baseOffset) + centerY;
                // the sight window is narrower than the screen: x 30..146 and y 51..157
                if (bossX >= 30 && bossX <= 146 && bossY > 50 && bossY < 158) {
                    bossInSight = true;
                } else {
                    bossInSight = false;
                }
            } else if (bossType == 2) {
                int bossX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
                int bossY = (bossState[1] - centerY2 << shiftBits) / (bossState[2] - baseOffset) + centerY;
                // type 2 counts as visible only while bossState[5] is 0 or 1; missiles and bullets
                // only do damage under the same condition
                if (bossX >= 0 && bossX <= 176 && (bossState[5] == 0 || bossState[5] == 1)) {
                    bossInSight = true;
                } else {
                    bossInSight = false;
                }
                if (bossInSight && fireKey == 1 && missileCount > 0) {
                    missileCount--;
                    short[] bossMissile = new short[5];
                    int screenX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
                    int screenY = (bossState[1] - centerY2 << shiftBits) / (bossState[2] - baseOffset) + centerY;
                    bossMissile[0] = (short) screenX;
                    bossMissile[1] = 208;
                    bossMissile[2] = 0;
                    bossMissile[3] = 0;
                    bossMissile[4] = (short) ((208 - screenY << 8) / 10 >> 8 & 0xff);
                    bossMissiles.addElement(bossMissile);
                }
                for (int index = 0; index < bossMissiles.size(); index++) {
                    short[] bossMissile = (short[]) bossMissiles.elementAt(index);
                    int screenX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
                    int screenY = (bossState[1] - centerY2 << shiftBits) / (bossState[2] - baseOffset) + centerY;
                    if (bossMissile[0] < screenX) {
                        bossMissile[0] += 2;
                    } else {
                        bossMissile[0] -= 2;
                    }
                    bossMissile[1] -= bossMissile[4];
                    if (Math.abs(bossMissile[0] - screenX) < 20 && Math.abs(bossMissile[1] - screenY) < 20 && (bossState[5] == 0 || bossState[5] == 1)) {
                        bossState[3] = 1;
                        bossState[4] -= 10;
                        bossMissile[3] = 1;
                        short[] explosion = new short[4];
                        explosion[0] = bossState[0];
                        explosion[1] = bossState[1];
                        explosion[2] = bossState[2];
                        explosion[3] = 0;
                        effects.addElement(explosion);
                        bossMissiles.removeElementAt(index);
                    }
                    if (bossMissile[1] < 100) {
                        bossMissile[3] = 1;
                        bossMissiles.removeElementAt(index);
                    }
                }
                for (int index = 0; index < bullets.size(); index++) {
                    short[] bullet = (short[]) bullets.elementAt(index);
                    // the type 2 box is long and flat: 200 units on x, 10 on y, 30 on z
                    if (Math.abs(bullet[0] - bossState[0]) <= 200 && Math.abs(bullet[1] - bossState[1]) <= 10 && Math.abs(bullet[2] - bossState[2]) <= 30
                            && (bossState[5] == 0 || bossState[5] == 1)) {
                        bullet[3] = 1;
                        bossState[4]--;
                        bossState[3] = 1;
                        bullets.removeElementAt(index);
                        index--;
                    }
                }
                for (int index = 0; index < activeSprites.size(); index++) {
                    short[] sprite = (short[]) activeSprites.elementAt(index);
                    if (sprite[3] == 100) {
                        for (int bulletIndex = 0; bulletIndex < bullets.size(); bulletIndex++) {
                            short[] bullet = (short[]) bullets.elementAt(bulletIndex);
                            if (Math.abs(bullet[0] - sprite[0]) <= 20 && Math.abs(bullet[1] - sprite[1]) <= 20
                                    && Math.abs(bullet[2] - sprite[2]) <= 20) {
                                sprite[7] = 1;
                                bullet[3] = 1;
                                sprite[4]++;
                                if (sprite[4] >= 4) {
                                    short[] explosion = new short[4];
                                    explosion[0] = sprite[0];
                                    explosion[1] = sprite[1];
                                    explosion[2] = sprite[2];
                                    explosion[3] = 0;
                                    effects.addElement(explosion);
                                    activeSprites.removeElementAt(index);
                                    index--;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (bossType == 3) {
                int bossX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
                int bossY = (bossState[1] - centerY2 << shiftBits) / (bossState[2] - baseOffset) + centerY;
                // bossState[8] selects the aimed part: 0 centre, 1 left, 2 right
                if (bossState[8] == 1) {
                    bossX -= 40;
                } else if (bossState[8] == 2) {
                    bossX += 40;
                }
                // sight is judged at the aimed part, shifted 40 pixels for the side parts
                if (bossX >= 0 && bossX <= 176 && bossY > 50 && bossY < 158) {
                    bossInSight = true;
                } else {
                    bossInSight = false;
                }
                // the aimed part only changes while no missile is in flight, because flying
                // missiles re-read bossState[8] each frame to home on the shifted point
                if (switchKey == 1 && bossMissiles.size() == 0) {
                    // wraps 0, 1, 2 and back: 2 increments to 3, which becomes 0
                    bossState[8] = ++bossState[8] > 2 ? (short) 0 : bossState[8];
                }
                if (bossInSight && fireKey == 1 && missileCount > 0) {
                    missileCount--;
                    short[] bossMissile = new short[5];
                    int screenX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
                    int screenY = (bossState[1] - centerY2 << shiftBits) / (bossState[2] - baseOffset) + centerY;
                    if (bossState[8] == 1) {
                        screenX -= 40;
                    } else if (bossState[8] == 2) {
                        screenX += 40;
                    }
                    bossMissile[0] = (short) screenX;
                    bossMissile[1] = 208;
                    bossMissile[2] = 0;
                    bossMissile[3] = 0;
                    bossMissile[4] = (short) ((208 - screenY << 8) / 10 >> 8 & 0xff);
                    bossMissiles.addElement(bossMissile);
                }
                for (int index = 0; index < bossMissiles.size(); index++) {
                    short[] bossMissile = (short[]) bossMissiles.elementAt(index);
                    int screenX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
                    int screenY = (bossState[1] - centerY2 << shiftBits) / (bossState[2] - baseOffset) + centerY;
                    if (bossState[8] == 1) {
                        screenX -= 40;
                    } else if (bossState[8] == 2) {
                        screenX += 40;
                    }
                    if (bossMissile[0] < screenX) {
                        bossMissile[0] += 2;
                    } else {
                        bossMissile[0] -= 2;
                    }
                    bossMissile[1] -= bossMissile[4];
                    if (Math.abs(bossMissile[0] - screenX) < 20 && Math.abs(bossMissile[1] - screenY) < 20) {
                        bossState[3] = 1;
                        bossState[4] -= 10;
                        bossMissile[3] = 1;
                        short[] explosion = new short[4];
                        explosion[0] = bossState[0];
                        explosion[1] = bossState[1];
                        explosion[2] = bossState[2];
                        explosion[3] = 0;
                        effects.addElement(explosion);
                        bossMissiles.removeElementAt(index);
                    }
                    if (bossMissile[1] < 100) {
                        bossMissile[3] = 1;
                        bossMissiles.removeElementAt(index);
                    }
                }
                for (int index = 0; index < bullets.size(); index++) {
                    short[] bullet = (short[]) bullets.elementAt(index);
                    int screenX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
                    int screenY = (bossState[1] - centerY2 << shiftBits) / (bossState[2] - baseOffset) + centerY;
                    // type 3 hits are tested in screen space once the bullet is within 30 depth
                    // units: right part at +35, left at -40, both within 10 pixels, centre within
                    // 25, all within 5 rows
                    if (Math.abs(bullet[2] - bossState[2]) <= 30) {
                        int bulletX = (bullet[0] + offsetX << shiftBits) / (bullet[2] - baseOffset) + centerX;
                        int bulletY = (bullet[1] - centerY2 << shiftBits) / (bullet[2] - baseOffset) + centerY;
                        if (Math.abs(screenX + 35 - bulletX) <= 10 && Math.abs(screenY - bulletY) <= 5) {
                            // right part hit
                            bossState[7]--;
                            bossState[4]--;
                            bossState[3] = 1;
                            // only the hit that brings the part counter to exactly 0 makes an
                            // explosion; later hits push it below 0 with no explosion, though
                            // health still drops
                            if (bossState[7] == 0) {
                                short[] explosion = new short[4];
                                explosion[0] = bullet[0];
                                explosion[1] = bullet[1];
                                explosion[2] = bullet[2];
                                explosion[3] = 0;
                                effects.addElement(explosion);
                            }
                            bullets.removeElementAt(index);
                            index--;
                        } else if (Math.abs(screenX - 40 - bulletX) <= 10 && Math.abs(screenY - bulletY) <= 5) {
                            // left part hit
                            bossState[6]--;
                            bossState[4]--;
                            bossState[3] = 1;
                            if (bossState[6] == 0) {
                                short[] explosion = new short[4];
                                explosion[0] = bullet[0];
                                explosion[1] = bullet[1];
                                explosion[2] = bullet[2];
                                explosion[3] = 0;
                                effects.addElement(explosion);
                            }
                            bullets.removeElementAt(index);
                            index--;
                        } else if (Math.abs(screenX - bulletX) <= 25 && Math.abs(screenY - bulletY) <= 5) {
                            bossState[4]--;
                            bossState[3] = 1;
                            bullets.removeElementAt(index);
                            index--;
                        }
                    }
                }
                for (int index = 0; index < activeSprites.size(); index++) {
                    short[] sprite = (short[]) activeSprites.elementAt(index);
                    if (sprite[3] == 100) {
                        for (int bulletIndex = 0; bulletIndex < bullets.size(); bulletIndex++) {
                            short[] bullet = (short[]) bullets.elementAt(bulletIndex);
                            if (Math.abs(bullet[0] - sprite[0]) <= 20 && Math.abs(bullet[1] - sprite[1]) <= 20
                                    && Math.abs(bullet[2] - sprite[2]) <= 20) {
                                sprite[7] = 1;
                                bullet[3] = 1;
                                sprite[4]++;
                                if (sprite[4] >= 4) {
                                    short[] explosion = new short[4];
                                    explosion[0] = sprite[0];
                                    explosion[1] = sprite[1];
                                    explosion[2] = sprite[2];
                                    explosion[3] = 0;
                                    effects.addElement(explosion);
                                    activeSprites.removeElementAt(index);
                                    index--;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (bossType == 4 || bossType == 5 || bossType == 6 || bossType == 7 || bossType == 8) {}
            // runs every battle frame, after all battle hit tests
            updateBoss();
        }
        // move bullets forward and drop those that are spent or too far
        if (!bullets.isEmpty()) {
            for (int index = 0; index < bullets.size(); index++) {
                short[] bullet = (short[]) bullets.elementAt(index);
                // bullets advance 35 depth units per frame; spawned 64 past baseOffset, they pass
                // 595 and are dropped on the sixteenth frame while baseOffset is unchanged (64 +
                // 16 * 35 = 624)
                bullet[2] += 35;
                bullet[0] += bullet[4];
                // 150 is the lowest centerY2 the down key allows; at that view bullets also sink 3
                // per frame
                if (centerY2 == 150) {
                    bullet[1] += 3;
                }
                if (bullet[2] - baseOffset >= 595 || bullet[3] != 0) {
                    // records where the removed bullet was on screen; with several removals in one
                    // frame the last one wins
                    lastBulletX = (bullet[0] + offsetX << shiftBits) / (bullet[2] - baseOffset) + centerX;
                    lastBulletY = (bullet[1] - centerY2 << shiftBits) / (bullet[2] - baseOffset) + centerY;
                    bullets.removeElementAt(index);
                    index--;
                }
            }
        }
        // fire a pair of bullets every other frame
        if (bonusCount % 2 == 0 && ccCounter < progressMax) {
            short[][] pair = new short[2][5];
            // the two bullets start 34 units apart and drift 1 unit each toward the view centre
            // per frame, so they close to 2 units apart by the time they are dropped
            pair[0][0] = (short) (-offsetX + 17);
            pair[0][1] = (short) (centerY2 + 20);
            pair[0][2] = (short) (64 + baseOffset);
            pair[0][3] = 0;
            pair[0][4] = -1;
            bullets.addElement(pair[0]);
            pair[1][0] = (short) (-offsetX - 17);
            pair[1][1] = (short) (centerY2 + 20);
            pair[1][2] = (short) (64 + baseOffset);
            pair[1][3] = 0;
            pair[1][4] = 1;
            bullets.addElement(pair[1]);
        }
        // end-of-stage sequence: the view shakes, smoke bursts of 3, 6, 12, 24 and 30 puffs come
        // on frames 1, 4, 8, 12 and 20, and the stage closes on frame 38
        if (ccCounter >= progressMax) {
            lastTouchY++;
            // Math.abs(Integer.MIN_VALUE) stays negative, but that value is divisible by 4, so the
            // shake is always 0 to -3
            lastTouchX = -(Math.abs(random.nextInt()) % 4);
            flashTimer++;
            if (flashTimer == 1) {
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
            } else if (flashTimer == 4) {
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
            } else if (flashTimer == 8) {
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
            } else if (flashTimer == 12) {
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
            } else if (flashTimer == 20) {
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
                addSmoke(20, 60);
            } else if (flashTimer == 38) {
                pressedKey = 3;
                animFrame2 = 0;
                heldKey = 3;
                hasMarker = false;
                // levels 1 to 4 map to stageIndex 0, 2, 4, 6; any other level keeps the current
                // stageIndex
                if (level == 1) {
                    stageIndex = 0;
                } else if (level == 2) {
                    stageIndex = 2;
                } else if (level == 3) {
                    stageIndex = 4;
                } else if (level == 4) {
                    stageIndex = 6;
                }
                saveScores();
            }
        }
        // key handling: each direction has a main key and an alternative key
        if (moveLeftKey != 1 && moveLeftAltKey != 1) {
            if (moveRightKey != 1 && moveRightAltKey != 1) {
                if (moveUpKey != 1 && moveUpAltKey != 1) {
                    if (moveDownKey != 1 && moveDownAltKey != 1) {
                        if (fireKey != 1 && fireAltKey != 1) {
                            if (actionKey != 1 && actionAltKey != 1) {
                                // counts up to 3 while no key is held; holding the action key
                                // resets it to 0
                                if (actionCooldown <= 2) {
                                    actionCooldown++;
                                }
                            } else {
                                actionCooldown = 0;
                            }
                        }
                    } else {
                        // moving jitters the view by 0 to 3 pixels
                        lastTouchY = 0 - Math.abs(random.nextInt() % 4);
                        centerY2 += 15;
                        centerY2 = centerY2 > 150 ? 150 : centerY2;
                    }
                } else {
                    lastTouchY = 0 - Math.abs(random.nextInt() % 4);
                    centerY2 -= 15;
                    centerY2 = centerY2 < -246 ? -246 : centerY2;
                }
            } else {
                lastTouchX = 0 - Math.abs(random.nextInt() % 4);
                // bearing steps differ by direction: +7 for right, -5 for left
                bearing += 7;
                offsetX -= 15;
                if (offsetX <= -442) {
                    offsetX = -442;
                }
            }
        } else {
            lastTouchX = 0 - Math.abs(random.nextInt() % 4);
            offsetX += 15;
            bearing -= 5;
            if (offsetX >= 88) {
                offsetX = 88;
            }
        }
    }
}
