import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen game canvas. Every clip assumes a 176x208 screen, and centerX and centerY (88, 104)
 * are its middle.
 */
public class GameCanvas extends FullCanvas {

    byte[] buffer = new byte[10240];

    SpriteImage effectSprite;
    SpriteImage gaugeSprite;
    SpriteImage dropSprite;
    SpriteImage[][] bossSprites = new SpriteImage[2][5];

    /**
     * Slots 0 to 7 are the saved table and slot 8 is the current score. sortScores orders all
     * nine.
     */
    int[] scores = new int[9];
    Image backImage;
    Image bom2Image;
    Image coinImage;
    Image aimImage;
    Image groundImage;
    Image boss3_1Image;
    Image backgroundImage2;
    Image backgroundImage;
    Image shadowImageA;
    Image shadowImageB;
    Image bigTankImage;
    Image bigTankHitImage;
    Image boss2_3Image;
    Image boss2_4Image;
    Image boss2_5Image;
    Image flameImageA;
    Image flameImageB;
    Vector activeSprites = new Vector();
    Random random = new Random();
    Vector effects = new Vector();
    Vector bombList = new Vector();
    short[] bossState = new short[7];
    boolean bossVisible = false;
    int gameTime = 0;
    int caseIndex = 0;
    int levelNumber = 0;
    int centerY = 104;
    int centerX = 88;
    /**
     * Fixed-point shift for the projection: 7 scales coordinates by 128 before the depth divide.
     */
    int shiftBits = 7;
    int baseOffset = 0;
    int centerY2 = 40;
    int offsetX = -176;
    int hudY = 78;
    boolean inBattle = false;
    boolean dirty = false;
    int animCounter = 0;
    short[] playerState = new short[10];
    int bombTimer = 0;
    int cyCounter = 0;
    int aZTimer = 0;
    int ammo = 6;
    boolean aimEnabled = false;
    int counter = 0;
    int baseSpeed = 4;
    int bonusCount = 0;

    protected boolean active = false;
    protected boolean levelComplete = false;

    void loadScores() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("jijiasave", true);
            RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, true);

            // A fresh enumeration's previous element is its last record. saveScores adds a record
            // only when the store is empty, so that is the single record it keeps rewriting.
            if (enumeration.hasPreviousElement()) {
                int i = enumeration.previousRecordId();
                ByteArrayInputStream in = new ByteArrayInputStream(recordStore.getRecord(i));
                DataInputStream inputStream = new DataInputStream(in);

                // Records hold nine ints: eight scores, then levelNumber. Only the scores are
                // read, and scores[8] keeps its value. A record shorter than 32 bytes throws,
                // leaving the slots already read filled.
                for (int j = 0; j < 8; j++) {
                    scores[j] = inputStream.readInt();
                }
            }

            enumeration.destroy();
            recordStore.closeRecordStore();

        } catch (Exception e) {
            System.out.println("error in loadData--" + e.toString());
        }
    }

    void loadLevel() {
        try {
            // Set before the store is opened, so an empty store or any failure leaves level 1.
            levelNumber = 1;

            RecordStore recordStore = RecordStore.openRecordStore("levelsave", true);
            RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, true);

            if (enumeration.hasPreviousElement()) {
                int i = enumeration.previousRecordId();
                ByteArrayInputStream in = new ByteArrayInputStream(recordStore.getRecord(i));
                DataInputStream inputStream = new DataInputStream(in);
                levelNumber = inputStream.readInt();

            }
            enumeration.destroy();
            recordStore.closeRecordStore();

        } catch (Exception e) {
            System.out.println("error in loadData--" + e.toString());
        }
    }

    public void sortScores() {
        for (int i = 0; i < scores.length; i++) {
            // Descending insertion sort. The strict < keeps equal scores in their existing order.
            for (int j = i; j > 0 && scores[j - 1] < scores[j]; j--) {
                int tmp = scores[j];
                scores[j] = scores[j - 1];
                scores[j - 1] = tmp;
            }
        }
    }

    public void saveScores() {
        // Sorting all nine entries lets the current score in scores[8] displace a lower table
        // entry. Only the top eight are written, so the lowest of the nine is dropped. Example:
        // with a table of 900 down to 200 and a current score of 450, 450 enters the table and 200
        // leaves it.
        sortScores();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream outputStream = new DataOutputStream(out);

            for (int n = 0; n < 8; n++) {
                outputStream.writeInt(scores[n]);
            }

            // The record is 36 bytes: eight scores, then the level.
            outputStream.writeInt(levelNumber);
            byte[] b = out.toByteArray();

            RecordStore rs = null;
            rs = RecordStore.openRecordStore("jijiasave", true);
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
            re.reset();

            // Overwriting the first record when one exists keeps the store at a single record.
            if (re.hasNextElement()) {
                rs.setRecord(re.nextRecordId(), b, 0, b.length);
            } else {
                rs.addRecord(b, 0, b.length);
            }

            re.destroy();
            rs.closeRecordStore();

        } catch (Exception e) {
            System.out.println("error in storeData--" + e.toString());
        }
    }

    public void saveLevel() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream outputStream = new DataOutputStream(out);

            outputStream.writeInt(levelNumber);
            byte[] b = out.toByteArray();

            RecordStore rs = null;
            rs = RecordStore.openRecordStore("levelsave", true);
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
            re.reset();

            // Same single-record rule as saveScores. This record is 4 bytes.
            if (re.hasNextElement()) {
                rs.setRecord(re.nextRecordId(), b, 0, b.length);
            } else {
                rs.addRecord(b, 0, b.length);
            }

            re.destroy();
            rs.closeRecordStore();

        } catch (Exception e) {
            System.out.println("error in storeData--" + e.toString());
        }
    }

    public void nextWave() {
        // Waves move on only once playerState[4] has dropped to zero or below.
        if (playerState[4] <= 0) {
            if (!activeSprites.isEmpty()) {
                activeSprites.removeAllElements();
            }
            // animCounter steps only when bonusCount % 6 is 1. The branch below runs for whatever
            // value it then holds.
            if (bonusCount % 6 == 1) {
                animCounter++;
            }
            // Position and depth are bumped before the enemies are added, so addEnemy places them
            // relative to the new values.
            if (animCounter == 1) {
                playerState[1] += 10;
                playerState[2] += 10;
                addEnemy(0, 0);
                addEnemy(-40, 0);
                addEnemy(40, 0);
                addEnemy(0, 40);
                addEnemy(-40, 40);
                addEnemy(40, 40);
            } else if (animCounter == 2) {
                playerState[1] += 20;
                playerState[2] += 20;
                addEnemy(0, 0);
                addEnemy(-40, 0);
                addEnemy(40, 0);
                addEnemy(0, 40);
                addEnemy(-40, 40);
                addEnemy(40, 40);
                addEnemy(20, 20);
                addEnemy(80, 80);
                addEnemy(-50, 60);
                addEnemy(100, 40);
                addEnemy(200, 120);
                addEnemy(60, 240);
            } else if (animCounter == 3) {
                playerState[1] += 20;
                playerState[2] += 20;
                addEnemy(0, 0);
                addEnemy(-40, 0);
                addEnemy(40, 0);
                addEnemy(0, 40);
                addEnemy(-40, 40);
                addEnemy(40, 40);
                addEnemy(20, 20);
                addEnemy(80, 80);
                addEnemy(-50, 60);
                addEnemy(100, 40);
                addEnemy(200, 120);
                addEnemy(60, 240);
            } else if (animCounter == 4) {
                playerState[1] += 20;
                playerState[2] += 20;
                addEnemy(0, 0);
                addEnemy(-40, 0);
                addEnemy(40, 0);
                addEnemy(0, 40);
                addEnemy(-40, 40);
                addEnemy(40, 40);
                addEnemy(20, 20);
                addEnemy(80, 80);
                addEnemy(-50, 60);
                addEnemy(100, 40);
                addEnemy(200, 120);
                addEnemy(60, 240);
            } else if (animCounter == 5) {
                playerState[1] += 20;
                playerState[2] += 20;
                addEnemy(0, 0);
                addEnemy(-40, 0);
                addEnemy(40, 0);
                addEnemy(0, 40);
                addEnemy(-40, 40);
                addEnemy(40, 40);
                addEnemy(20, 20);
                addEnemy(80, 80);
                addEnemy(-50, 60);
                addEnemy(100, 40);
                addEnemy(200, 120);
                addEnemy(60, 240);
            } else if (animCounter == 6) {
                playerState[1] += 20;
                playerState[2] += 20;
                addEnemy(0, 0);
                addEnemy(-40, 0);
                addEnemy(40, 0);
                addEnemy(0, 40);
                addEnemy(-40, 40);
                addEnemy(40, 40);
                addEnemy(20, 20);
                addEnemy(80, 80);
                addEnemy(-50, 60);
                addEnemy(100, 40);
                addEnemy(200, 120);
                addEnemy(60, 240);
            } else if (animCounter == 7) {
                // The completion bonus depends on aZTimer. Values outside 0 to 7 add nothing but
                // still complete the level.
                if (aZTimer == 0) {
                    scores[8] += 2500;
                } else if (aZTimer == 1) {
                    scores[8] += 4000;
                } else if (aZTimer == 2) {
                    scores[8] += 4000;
                } else if (aZTimer == 3) {
                    scores[8] += 6000;
                } else if (aZTimer == 4) {
                    scores[8] += 6000;
                } else if (aZTimer == 5) {
                    scores[8] += 8000;
                } else if (aZTimer == 6) {
                    scores[8] += 8000;
                } else if (aZTimer == 7) {
                    scores[8] += 10000;
                }
                levelComplete = true;
            }
        }
    }

    public void advanceWave() {
        if (playerState[4] <= 0) {
            // Unlike nextWave, the counter steps on every call. Only counts 1, 3, 7, 10, 14 and 18
            // spawn a wave, and 22 ends the level. Other counts do nothing.
            animCounter++;
            if (animCounter == 1) {
                playerState[1] += 10;
                playerState[2] += 10;
                addEnemy(0, 0);
                addEnemy(-40, 0);
                addEnemy(40, 0);
                addEnemy(0, 40);
                addEnemy(-40, 40);
                addEnemy(40, 40);
            } else if (animCounter == 3) {
                playerState[1] += 20;
                playerState[2] += 20;
                addEnemy(0, 0);
                addEnemy(-40, 0);
                addEnemy(40, 0);
                addEnemy(0, 40);
                addEnemy(-40, 40);
                addEnemy(40, 40);
                addEnemy(20, 20);
                addEnemy(80, 80);
                addEnemy(-50, 60);
                addEnemy(100, 40);
                addEnemy(200, 120);
                addEnemy(60, 240);
            } else if (animCounter == 7) {
                playerState[1] += 20;
                playerState[2] += 20;
                addEnemy(0, 0);
                addEnemy(-40, 0);
                addEnemy(40, 0);
                addEnemy(0, 40);
                addEnemy(-40, 40);
                addEnemy(40, 40);
                addEnemy(20, 20);
                addEnemy(80, 80);
                addEnemy(-50, 60);
                addEnemy(100, 40);
                addEnemy(200, 120);
                addEnemy(60, 240);
            } else if (animCounter == 10) {
                playerState[1] += 20;
                playerState[2] += 20;
                addEnemy(0, 0);
                addEnemy(-40, 0);
                addEnemy(40, 0);
                addEnemy(0, 40);
                addEnemy(-40, 40);
                addEnemy(40, 40);
                addEnemy(20, 20);
                addEnemy(80, 80);
                addEnemy(-50, 60);
                addEnemy(100, 40);
                addEnemy(200, 120);
                addEnemy(60, 240);
            } else if (animCounter == 14) {
                playerState[1] += 20;
                playerState[2] += 20;
                addEnemy(0, 0);
                addEnemy(-40, 0);
                addEnemy(40, 0);
                addEnemy(0, 40);
                addEnemy(-40, 40);
                addEnemy(40, 40);
                addEnemy(20, 20);
                addEnemy(80, 80);
                addEnemy(-50, 60);
                addEnemy(100, 40);
                addEnemy(200, 120);
                addEnemy(60, 240);
            } else if (animCounter == 18) {
                playerState[1] += 20;
                playerState[2] += 20;
                addEnemy(0, 0);
                addEnemy(-40, 0);
                addEnemy(40, 0);
                addEnemy(0, 40);
                addEnemy(-40, 40);
                addEnemy(40, 40);
                addEnemy(20, 20);
                addEnemy(80, 80);
                addEnemy(-50, 60);
                addEnemy(100, 40);
                addEnemy(200, 120);
                addEnemy(60, 240);
            } else if (animCounter == 22) {
                if (aZTimer == 0) {
                    scores[8] += 2500;
                } else if (aZTimer == 1) {
                    scores[8] += 4000;
                } else if (aZTimer == 2) {
                    scores[8] += 4000;
                } else if (aZTimer == 3) {
                    scores[8] += 6000;
                } else if (aZTimer == 4) {
                    scores[8] += 6000;
                } else if (aZTimer == 5) {
                    scores[8] += 8000;
                } else if (aZTimer == 6) {
                    scores[8] += 8000;
                } else if (aZTimer == 7) {
                    scores[8] += 10000;
                }
                levelComplete = true;
            }
        }
    }

    public void resetWave() {
        inBattle = false;
        dirty = false;

        // Zeroed so the next advance spawns the first wave.
        animCounter = 0;
    }

    /**
     * Offsets are relative to playerState[0] and [1]. The enemy takes the current depth and goes
     * into effects, not activeSprites. Sums beyond the short range wrap.
     */
    public void addEnemy(int a, int b) {
        short[] enemy = new short[4];
        enemy[0] = (short) (playerState[0] + a);
        enemy[1] = (short) (playerState[1] + b);
        enemy[2] = playerState[2];
        enemy[3] = 0;
        effects.addElement(enemy);
    }

    public void addSmoke(int x, int y) {
        int[] param = new int[3];
        // The position is random within the 176x208 screen. m is a start frame from 0 to 2.
        int i = Math.abs(random.nextInt()) % 176;
        int j = Math.abs(random.nextInt()) % 208;

        int m = Math.abs(random.nextInt()) % 3;

        param[0] = i;
        param[1] = j;
        param[2] = m;
        bombList.addElement(param);
    }

    public void drawSmoke(Graphics g) {
        if (!bombList.isEmpty()) {
            for (int i = 0; i < bombList.size(); i++) {
                int[] param = (int[]) bombList.elementAt(i);

                int x = param[0];
                int y = param[1];
                // bom2Image is a strip of 70-pixel frames. The 70x70 clip shows one frame, and the
                // image is shifted left by frame * 70.
                g.setClip(x - 35, y - 35, 70, 70);

                g.drawImage(bom2Image, (x - 35) - param[2] * 70, y - 35, g.TOP | g.LEFT);
                param[2]++;

                // The last frame drawn is 6, so an entry lives for 7, 6 or 5 draws depending on
                // its start frame. Stepping i back stops the next entry being skipped after a
                // removal.
                if (param[2] == 7) {
                    bombList.removeElementAt(i);
                    i--;
                }

            }
        }
    }

    public void drawScene(Graphics g) {
        // Perspective projection. Because + binds tighter than <<, the world offset is shifted by
        // shiftBits before dividing by depth. Example: x 276, offsetX -176 and depth 640 give (100
        // << 7) / 640 + 88 = 108. Depth minus baseOffset must never be zero.
        int screenX = (playerState[0] + offsetX << shiftBits) / (playerState[2] - baseOffset) + centerX;
        int screenY = (playerState[1] - centerY2 << shiftBits) / (playerState[2] - baseOffset) + centerY;

        // Scale in percent. Depth 168 draws at 100 and depth 336 draws at 50.
        int scaleFactor = 16800 / (playerState[2] - baseOffset);
        switch (cyCounter) {
            case 0:
            case 1:
                // Sprite bosses are drawn only when nearer than depth 1000.
                if ((playerState[2] - baseOffset) < 1000) {
                    // A nonzero playerState[3] draws the hit frame once and is then cleared.
                    if (playerState[3] == 0) {
                        if (playerState[4] > 50) {
                            // bonusCount parity alternates two frames, and playerState[4] above 50
                            // picks the first pair.
                            if (bonusCount % 2 == 1) {
                                // bombTimer selects the sprite row and must be 0 or 1.
                                bossSprites[bombTimer][0].setPercent(scaleFactor);
                                bossSprites[bombTimer][0].drawScaled(g, screenX - bossSprites[bombTimer][0].scaledWidth / 2, screenY - bossSprites[bombTimer][0].scaledHeight / 2);
                            } else {
                                bossSprites[bombTimer][1].setPercent(scaleFactor);
                                bossSprites[bombTimer][1].drawScaled(g, screenX - bossSprites[bombTimer][1].scaledWidth / 2, screenY - bossSprites[bombTimer][1].scaledHeight / 2);
                            }
                        } else {
                            if (bonusCount % 2 == 1) {
                                bossSprites[bombTimer][2].setPercent(scaleFactor);
                                bossSprites[bombTimer][2].drawScaled(g, screenX - bossSprites[bombTimer][2].scaledWidth / 2, screenY - bossSprites[bombTimer][2].scaledHeight / 2);
                            } else {
                                bossSprites[bombTimer][3].setPercent(scaleFactor);
                                bossSprites[bombTimer][3].drawScaled(g, screenX - bossSprites[bombTimer][3].scaledWidth / 2, screenY - bossSprites[bombTimer][3].scaledHeight / 2);
                            }
                        }
                    } else {
                        bossSprites[bombTimer][4].setPercent(scaleFactor);
                        bossSprites[bombTimer][4].drawScaled(g, screenX - bossSprites[bombTimer][4].scaledWidth / 2, screenY - bossSprites[bombTimer][4].scaledHeight / 2);

                        playerState[3] = 0;
                    }
                }
                break;
            case 2:
                if (playerState[3] == 0) {
                    if (playerState[5] == 0 || playerState[5] == 1) {
                        if (playerState[4] > 50) {
                            g.drawImage(boss3_1Image, screenX - boss3_1Image.getWidth() / 2, screenY - boss3_1Image.getHeight() / 2, g.TOP | g.LEFT);

                            if (bonusCount % 2 == 1) {
                                g.drawImage(shadowImageA, screenX - boss3_1Image.getWidth() / 2, screenY + boss3_1Image.getHeight() / 2 - 9, g.TOP | g.LEFT);
                            } else {
                                g.drawImage(shadowImageB, screenX - boss3_1Image.getWidth() / 2, screenY + boss3_1Image.getHeight() / 2 - 9, g.TOP | g.LEFT);
                            }
                        } else {
                            g.drawImage(backgroundImage2, screenX - backgroundImage2.getWidth() / 2, screenY - backgroundImage2.getHeight() / 2, g.TOP | g.LEFT);

                            if (bonusCount % 2 == 1) {
                                g.drawImage(shadowImageA, screenX - backgroundImage2.getWidth() / 2, screenY + backgroundImage2.getHeight() / 2 - 9, g.TOP | g.LEFT);
                            } else {
                                g.drawImage(shadowImageB, screenX - backgroundImage2.getWidth() / 2, screenY + backgroundImage2.getHeight() / 2 - 9, g.TOP | g.LEFT);
                            }
                        }
                    } else if (playerState[5] == 2 || playerState[5] == 3) {
                        // A second anchor from playerState[6] and [7], projected at the same
                        // depth. The body is visible only through a 156x21 band centred on it.
                        int screenX1 = (playerState[6] + offsetX << shiftBits) / (playerState[2] - baseOffset) + centerX;
                        int screenY1 = (playerState[7] - centerY2 << shiftBits) / (playerState[2] - baseOffset) + centerY;
                        int clipX = screenX1 - 78;
                        int clipY = screenY1 - 10;
                        int clipWidth = 156;
                        int clipHeight = 21;
                        g.setClip(clipX, clipY, clipWidth, clipHeight);

                        if (playerState[4] > 50) {
                            g.drawImage(boss3_1Image, screenX - boss3_1Image.getWidth() / 2, screenY - boss3_1Image.getHeight() / 2, g.TOP | g.LEFT);
                        } else {
                            g.drawImage(backgroundImage2, screenX - backgroundImage2.getWidth() / 2, screenY - backgroundImage2.getHeight() / 2, g.TOP | g.LEFT);
                        }

                        // The clip is reset before the shadow so the band does not cut it.
                        if (playerState[8] < 5) {
                            g.setClip(0, 0, 176, 208);

                            if (bonusCount % 2 == 1) {
                                g.drawImage(shadowImageA, screenX1 - boss3_1Image.getWidth() / 2, screenY1 + boss3_1Image.getHeight() / 2 - 9, g.TOP | g.LEFT);
                            } else {
                                g.drawImage(shadowImageB, screenX1 - boss3_1Image.getWidth() / 2, screenY1 + boss3_1Image.getHeight() / 2 - 9, g.TOP | g.LEFT);
                            }

                        }

                    }
                } else {
                    // When playerState[5] is 2 or 3, the hit branch draws nothing and
                    // playerState[3] stays set.
                    if (playerState[5] == 0 || playerState[5] == 1) {
                        g.drawImage(backgroundImage, screenX - backgroundImage.getWidth() / 2, screenY - backgroundImage.getHeight() / 2, g.TOP | g.LEFT);

                        if (bonusCount % 2 == 1) {
                            g.drawImage(shadowImageA, screenX - backgroundImage.getWidth() / 2, screenY + backgroundImage.getHeight() / 2 - 9, g.TOP | g.LEFT);
                        } else {
                            g.drawImage(shadowImageB, screenX - backgroundImage.getWidth() / 2, screenY + backgroundImage.getHeight() / 2 - 9, g.TOP | g.LEFT);
                        }

                        playerState[3] = 0;
                    }
                }
                break;
            case 3:
                if (playerState[3] == 0) {
                    {
                        g.drawImage(bigTankImage, screenX - bigTankImage.getWidth() / 2, screenY - bigTankImage.getHeight() / 2 + (bonusCount % 2), g.TOP | g.LEFT);
                        // playerState[6] and [7] drive the left and right pairs. Each pair is
                        // drawn only while its value is above zero, and switches frame at 50 or
                        // below.
                        if (playerState[6] > 0) {
                            if (playerState[6] > 50) {
                                g.drawImage(boss2_3Image, screenX - 47, screenY + (bonusCount % 2), g.TOP | g.LEFT);
                                g.drawImage(boss2_3Image, screenX - 39, screenY + (bonusCount % 2), g.TOP | g.LEFT);
                            } else {
                                g.drawImage(boss2_5Image, screenX - 47, screenY + (bonusCount % 2), g.TOP | g.LEFT);
                                g.drawImage(boss2_5Image, screenX - 39, screenY + (bonusCount % 2), g.TOP | g.LEFT);
                            }
                        }
                        if (playerState[7] > 0) {
                            if (playerState[7] > 50) {
                                g.drawImage(boss2_3Image, screenX + 31, screenY + (bonusCount % 2), g.TOP | g.LEFT);
                                g.drawImage(boss2_3Image, screenX + 38, screenY + (bonusCount % 2), g.TOP | g.LEFT);
                            } else {
                                g.drawImage(boss2_5Image, screenX + 31, screenY + (bonusCount % 2), g.TOP | g.LEFT);
                                g.drawImage(boss2_5Image, screenX + 38, screenY + (bonusCount % 2), g.TOP | g.LEFT);
                            }
                        }
                    }
                } else {
                    g.drawImage(bigTankHitImage, screenX - bigTankHitImage.getWidth() / 2, screenY - bigTankHitImage.getHeight() / 2 + (bonusCount % 2), g.TOP | g.LEFT);

                    if (playerState[6] > 0) {
                        g.drawImage(boss2_4Image, screenX - 47, screenY + (bonusCount % 2), g.TOP | g.LEFT);
                        g.drawImage(boss2_4Image, screenX - 39, screenY + (bonusCount % 2), g.TOP | g.LEFT);
                    }
                    if (playerState[7] > 0) {
                        g.drawImage(boss2_4Image, screenX + 31, screenY + (bonusCount % 2), g.TOP | g.LEFT);
                        g.drawImage(boss2_4Image, screenX + 38, screenY + (bonusCount % 2), g.TOP | g.LEFT);
                    }
                    playerState[3] = 0;
                }
                // Flames are drawn in both the normal and the hit state.
                if (bonusCount % 2 == 1) {
                    g.drawImage(flameImageA, screenX - bigTankImage.getWidth() / 2, screenY - 16 + (bonusCount % 2), g.TOP | g.LEFT);
                } else {
                    g.drawImage(flameImageB, screenX - bigTankImage.getWidth() / 2, screenY - 16 + (bonusCount % 2), g.TOP | g.LEFT);
                }
                break;
            case 4:
                break;
        }

        // A full-screen clip, so the band and smoke clips cannot cut the arrows and drops.
        g.setClip(0, 0, 176, 208);

        if (!activeSprites.isEmpty()) {
            // Runs from the highest index down, so lower-index entries are drawn last and appear
            // on top.
            for (int j = activeSprites.size() - 1; j >= 0; j--) {
                short[] arrow = (short[]) activeSprites.elementAt(j);
                if (arrow[3] == 100) {
                    drawArrow(g, arrow[0], arrow[1], arrow[2], arrow[4]);
                } else if (arrow[3] == 101) {
                    // Same projection with a fixed 128, which matches shiftBits only while
                    // shiftBits is 7.
                    int dropX = (arrow[0] + offsetX) * 128 / (arrow[2] - baseOffset) + centerX;
                    int dropY = (arrow[1] - centerY2) * 128 / (arrow[2] - baseOffset) + centerY;

                    // Depth 64 gives 100 percent.
                    int dropScale = 6400 / (arrow[2] - baseOffset);

                    dropSprite.setPercent(dropScale);
                    dropSprite.drawScaled(g, dropX - dropSprite.scaledWidth / 2, dropY - dropSprite.scaledHeight / 2);
                }
            }
        }

        switch (cyCounter) {
            case 0:
            case 1:
                if (ammo > 0 && playerState[4] > 0 && (playerState[2] - baseOffset) < 900) {
                    if (aimEnabled) {
                        // aimImage holds two 19-pixel frames side by side, and parity picks one
                        // through the 19x19 clip. This clip is still set when the method returns.
                        g.setClip(screenX - 9, screenY - 9, 19, 19);
                        g.drawImage(aimImage, screenX - 9 - 19 * (bonusCount % 2), screenY - 9, g.TOP | g.LEFT);
                    }
                }
                break;
            case 2:
                if (ammo > 0 && playerState[4] > 0) {
                    if (aimEnabled) {
                        if (playerState[5] == 0 || playerState[5] == 1) {
                            g.setClip(screenX - 9, screenY - 9, 19, 19);
                            g.drawImage(aimImage, screenX - 9 - 19 * (bonusCount % 2), screenY - 9, g.TOP | g.LEFT);
                        }
                    }
                }
                break;
            case 3:
                if (ammo > 0 && playerState[4] > 0) {
                    if (aimEnabled) {
                        if (playerState[5] == 0 || playerState[5] == 1) {
                            // playerState[8] picks the aim point: centre, 40 pixels left or 37
                            // pixels right, each 2 pixels lower.
                            if (playerState[8] == 0) {
                                g.setClip(screenX - 9, (screenY - 9) + 2, 19, 19);
                                g.drawImage(aimImage, screenX - 9 - 19 * (bonusCount % 2), screenY - 9 + 2, g.TOP | g.LEFT);
                            } else if (playerState[8] == 1) {
                                g.setClip(screenX - 9 - 40, (screenY - 9) + 2, 19, 19);
                                g.drawImage(aimImage, screenX - 9 - 40 - 19 * (bonusCount % 2), screenY - 9 + 2, g.TOP | g.LEFT);
                            } else if (playerState[8] == 2) {
                                g.setClip(screenX - 9 + 37, (screenY - 9) + 2, 19, 19);
                                g.drawImage(aimImage, screenX - 9 + 37 - 19 * (bonusCount % 2), screenY - 9 + 2, g.TOP | g.LEFT);
                            }
                        }
                    }
                }
                break;
            case 4:
                break;
        }
    }

    public void drawGauge(Graphics g, int x0, int y0) {
        int i;

        g.setClip(0, 0, 176, 208);
        // Gauge percent from the distance above the bottom edge. Example: y0 108 with bossState[4]
        // 20 gives (13 - 100 / 20) * 10 = 80. bossState[4] must not be zero.
        i = (13 - ((208 - y0) / bossState[4])) * 10;
        gaugeSprite.setPercent(i);
        gaugeSprite.drawScaled(g, x0 - gaugeSprite.scaledWidth / 2, y0 - gaugeSprite.scaledHeight / 2);
    }
}
