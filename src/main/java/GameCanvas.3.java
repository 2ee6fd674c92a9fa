import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Game state and per-frame logic. Every sprite is a short array: [0] x, [1] y, [2] depth z, [3]
 * type. Types 100 (bomb) and 101 (shot) are projectiles; map entries use smaller type values.
 */
public class GameCanvas extends FullCanvas {
   
    Image backImage;
    Image bulletImage;
    Image bombImage;
    Image bm2Image;
    Image backgroundImage;
    /**
     * Holds both the mapData rows and the projectile arrays. Vector.contains and removeElement
     * compare arrays by reference, so a map row is found only as the same object.
     */
    Vector activeSprites = new Vector();
    Vector effectList = new Vector();
    
    Random random = new Random();
    int cellSize = 64;
    boolean busy = false;
    int animFrame = 0;
    int breakIndex = 0;
    
    int centerY = 104;
    int centerX = 88;
    int bombSpeed = 10;
    int bulletSpeed = 6;
    int baseOffset = 0;
    /**
     * Computed once when the object is built, from baseOffset's starting value of 0, so it stays
     * 672 when baseOffset changes later.
     */
    int scrollLimit = 672 + this.baseOffset;
    int centerY2 = 40;
    int offsetX = -176;
    short[][] mapData;
    int maxBombs = 2;
    int fallSpeed = 4;
    int descentSpeed = 4;
    
    boolean inBattle = false;
    /**
     * Per-level hit targets read at index level - 1, so level must be between 1 and 8 on odd
     * stages.
     */
    byte[] barWidthsA = new byte[]{20, 22, 30, 32, 10, 10, 10, 10};
    byte[] barWidthsB = new byte[]{12, 14, 12, 20, 10, 10, 10, 10};
    
    /**
     * Bytes, so the counts top out at 127. The largest target checked is 32.
     */
    byte hitsB = 0;
    byte hitsA = 0;
    boolean bossPending = false;
    int damageTaken = 0;
    short[] playerState = new short[10];
    int bombTimer = 0;
    int movementMode = 0;
    int stage = 0;
    short[][] formation = new short[][]{{200, -200, 0}, {300, -150, 0}, {50, -100, 0}, {150, -100, 0}, {200, -50, 0}, {300, -50, 0}, {50, 0, 0}, {150, 0, 0}, {250, 0, 0}, {100, 50, 0}, {300, 50, 0}, {200, 100, 0}};
    boolean blinkTop = false;
    long stageStartTime = 0L;
    int counter = 0;
    int level = 1;

    /**
     * Moves the player for the current mode, then advances projectiles and drops every sprite that
     * has come within 64 of baseOffset.
     */
    public void updateSprites() {
        // Modes 0 and 1 share one movement. Modes 4 to 7 move nothing this frame.
        if(this.movementMode == 0) {
            this.updatePlayer();
        } else if(this.movementMode == 1) {
            this.updatePlayer();
        } else if(this.movementMode == 2) {
            this.updateStrafe();
        } else if(this.movementMode == 3) {
            this.updateScrolling();
        } else if(this.movementMode == 4 || this.movementMode == 5 || this.movementMode == 6 || this.movementMode == 7){
        }

        if(!this.activeSprites.isEmpty()) {
            // The loop removes items in place, so the size is read again on every pass.
            for(int i = 0; i < this.activeSprites.size(); ++i) {
                short[] sprite = (short[])this.activeSprites.elementAt(i);
                short x = sprite[0];
                short y = sprite[1];
                short z = sprite[2];
                // A bomb closes in on (-offsetX, centerY2) by 3 per axis each frame. Once it is
                // there it swings by 3, e.g. x 176 goes to 173 and then back to 176.
                if(sprite[3] == 100) {
                    sprite[2] -= 15;
                    // [4] is rebuilt each frame. Bit 1 means the bomb moved toward +x and bit 16
                    // means toward +y.
                    sprite[4] = (short)(sprite[4] & 0);
                    if(sprite[0] < -this.offsetX) {
                        sprite[0] += 3;
                        sprite[4] = (short)(sprite[4] | 1);
                    } else {
                        sprite[0] -= 3;
                    }

                    if(sprite[1] < this.centerY2) {
                        sprite[1] += 3;
                        sprite[4] = (short)(sprite[4] | 16);
                    } else {
                        sprite[1] -= 3;
                    }
                } else if(sprite[3] == 101) {
                    // [4] and [5] are the per-frame y and x steps set when the shot was created.
                    sprite[2] -= 15;
                    sprite[1] += sprite[4];
                    sprite[0] += sprite[5];
                }

                // This applies to every sprite, map rows included. Only types 100 and 101 add
                // damage below.
                if(sprite[2] - this.baseOffset <= 64) {
                    // With the default fields, the hit box is x in (132, 220) and y in (-12, 92).
                    if(sprite[0] > -this.centerX - this.offsetX + 44 && sprite[0] < this.centerX - this.offsetX - 44 && sprite[1] > this.centerY2 - this.centerY + 52 && sprite[1] < this.centerY2 + this.centerY - 52) {
                        short[] copy = new short[4];
                        copy[0] = sprite[0];
                        copy[1] = sprite[1];
                        copy[2] = sprite[2];
                        copy[3] = 0;
                        this.effectList.addElement(copy);
                        // A bomb costs 2 damage and a shot costs 1.
                        if(sprite[3] == 100) {
                            this.damageTaken += 2;
                        } else if(sprite[3] == 101) {
                            ++this.damageTaken;
                        }
                    }

                    // Step back so the element that moved into slot i is checked too.
                    this.activeSprites.removeElementAt(i);
                    --i;
                }
            }
        }

    }

    /**
     * Checks the stage's hit targets, spawns the boss once the screen is clear, then advances
     * mapData and fires enemy volleys.
     */
    public void updateStage() {
        // Even stages use fixed targets (hitsB, hitsA). Odd stages read the per-level tables.
        // Stages 8 and above set nothing.
        if(this.stage == 0) {
            if(this.hitsB >= 6 && this.hitsA >= 8) {
                this.movementMode = 0;
                this.bossPending = true;
            }
        } else if(this.stage == 1) {
            if(this.hitsB >= this.barWidthsB[this.level - 1] && this.hitsA >= this.barWidthsA[this.level - 1]) {
                this.movementMode = 2;
                this.bossPending = true;
            }
        } else if(this.stage == 2) {
            if(this.hitsB >= 6 && this.hitsA >= 8) {
                this.movementMode = 2;
                this.bossPending = true;
            }
        } else if(this.stage == 3) {
            if(this.hitsB >= this.barWidthsB[this.level - 1] && this.hitsA >= this.barWidthsA[this.level - 1]) {
                this.movementMode = 0;
                this.bossPending = true;
            }
        } else if(this.stage == 4) {
            if(this.hitsB >= 6 && this.hitsA >= 16) {
                this.movementMode = 0;
                this.bossPending = true;
            }
        } else if(this.stage == 5) {
            if(this.hitsB >= this.barWidthsB[this.level - 1] && this.hitsA >= this.barWidthsA[this.level - 1]) {
                this.movementMode = 0;
                this.bossPending = true;
            }
        } else if(this.stage == 6) {
            if(this.hitsB >= 10 && this.hitsA >= 16) {
                this.movementMode = 0;
                this.bossPending = true;
            }
        } else if(this.stage == 7 && this.hitsB >= this.barWidthsB[this.level - 1] && this.hitsA >= this.barWidthsA[this.level - 1]) {
            this.movementMode = 3;
            this.bossPending = true;
        }

        // The spawn waits until activeSprites is empty, so every enemy and projectile must be gone
        // first. This runs on every call while bossPending is true and the list is empty.
        if(this.bossPending && this.activeSprites.size() == 0) {
            int i;
            if(this.stage == 0) {
                this.inBattle = true;
                this.playerState[0] = (short)(-this.offsetX);
                this.playerState[1] = (short)this.centerY2;
                // Casts to short wrap when the sum passes 32767, e.g. baseOffset 32300 + 400 =
                // 32700 fits, but + 500 becomes -32736.
                this.playerState[2] = (short)(this.baseOffset + 400);
                this.playerState[3] = 0;
                this.playerState[4] = 70;
                this.playerState[5] = 9;

                for(i = 0; i < this.formation.length; ++i) {
                    this.formation[i][2] = (short)(500 + this.baseOffset);
                }

                // bombTimer becomes 1 for stages 0, 5 and 6 and 0 for stages 3 and 4. Stages 1, 2
                // and 7 leave it as it is.
                this.bombTimer = 1;
            } else if(this.stage == 1) {
                this.inBattle = true;
                this.playerState[0] = 176;
                this.playerState[1] = 198;
                this.playerState[2] = (short)(this.baseOffset + 500);
                this.playerState[3] = 0;
                this.playerState[4] = 120;
                this.playerState[5] = 0;
                this.playerState[6] = 0;
                this.playerState[7] = 0;
                this.playerState[8] = 0;
                // Only stages 1, 2 and 7 record a start time.
                this.stageStartTime = System.currentTimeMillis();
            } else if(this.stage == 2) {
                this.inBattle = true;
                this.playerState[0] = 176;
                this.playerState[1] = 198;
                this.playerState[2] = (short)(this.baseOffset + 500);
                this.playerState[3] = 0;
                this.playerState[4] = 80;
                this.playerState[5] = 0;
                this.playerState[6] = 0;
                this.playerState[7] = 0;
                this.playerState[8] = 0;
                this.stageStartTime = System.currentTimeMillis();
            } else if(this.stage == 3) {
                this.inBattle = true;
                this.playerState[0] = (short)(-this.offsetX);
                this.playerState[1] = (short)this.centerY2;
                this.playerState[2] = (short)(this.baseOffset + 400);
                this.playerState[3] = 0;
                this.playerState[4] = 200;
                this.playerState[5] = 9;

                for(i = 0; i < this.formation.length; ++i) {
                    this.formation[i][2] = (short)(500 + this.baseOffset);
                }

                this.bombTimer = 0;
            } else if(this.stage == 4) {
                this.inBattle = true;
                this.playerState[0] = (short)(-this.offsetX);
                this.playerState[1] = (short)this.centerY2;
                this.playerState[2] = (short)(this.baseOffset + 400);
                this.playerState[3] = 0;
                this.playerState[4] = 100;
                this.playerState[5] = 9;

                for(i = 0; i < this.formation.length; ++i) {
                    this.formation[i][2] = (short)(500 + this.baseOffset);
                }

                this.bombTimer = 0;
            } else if(this.stage == 5) {
                this.inBattle = true;
                this.playerState[0] = (short)(-this.offsetX);
                this.playerState[1] = (short)this.centerY2;
                this.playerState[2] = (short)(this.baseOffset + 400);
                this.playerState[3] = 0;
                this.playerState[4] = 300;
                this.playerState[5] = 9;

                for(i = 0; i < this.formation.length; ++i) {
                    this.formation[i][2] = (short)(500 + this.baseOffset);
                }

                this.bombTimer = 1;
            } else if(this.stage == 6) {
                this.inBattle = true;
                this.playerState[0] = (short)(-this.offsetX);
                this.playerState[1] = (short)this.centerY2;
                this.playerState[2] = (short)(this.baseOffset + 400);
                this.playerState[3] = 0;
                this.playerState[4] = 120;
                this.playerState[5] = 9;

                for(i = 0; i < this.formation.length; ++i) {
                    this.formation[i][2] = (short)(500 + this.baseOffset);
                }

                this.bombTimer = 1;
            } else if(this.stage == 7) {
                this.inBattle = true;
                this.playerState[0] = 532;
                this.playerState[1] = 198;
                this.playerState[2] = (short)(this.baseOffset + 500);
                this.playerState[3] = 0;
                this.playerState[4] = 420;
                this.playerState[5] = 1;
                this.playerState[6] = 150;
                this.playerState[7] = 150;
                this.playerState[8] = 0;
                this.stageStartTime = System.currentTimeMillis();
            }
        }

        // Any exception raised here, including one from the shot helpers, ends the rest of this
        // update and is printed.
        try {
            for(int i = 0; i < this.mapData.length; ++i) {
                // A row at or under baseOffset + cellSize has passed. It is marked inactive,
                // releases busy if it held it, and leaves activeSprites.
                if(this.mapData[i][2] <= this.baseOffset + this.cellSize) {
                    this.mapData[i][4] = 0;
                    this.animFrame = i;
                    if(this.mapData[i][6] == 1) {
                        this.busy = false;
                        this.mapData[i][6] = 0;
                    }

                    // --i runs this row once more. contains() is then false, so the loop moves on.
                    if(this.activeSprites.contains(this.mapData[i])) {
                        this.activeSprites.removeElement(this.mapData[i]);
                        --i;
                    }
                } else {
                    // Rows after this index are not updated this frame. breakIndex records where
                    // the scan stopped.
                    if(this.mapData[i][2] >= this.scrollLimit) {
                        this.breakIndex = i;
                        break;
                    }

                    if(this.mapData[i][3] == 1) {
                        this.mapData[i][2] -= this.fallSpeed;
                        // [4] records that the row is already in activeSprites, so it is added
                        // only once.
                        if(this.mapData[i][4] == 0) {
                            this.mapData[i][4] = 1;
                            this.activeSprites.addElement(this.mapData[i]);
                        }

                        // Fires while the relative depth is inside (640, 650) or (490, 500). With
                        // baseOffset still and a step of 4, each window holds 2 or 3 frames, so it
                        // can fire 2 or 3 volleys.
                        if(this.mapData[i][2] - this.baseOffset < 650 && this.mapData[i][2] - this.baseOffset > 640 || this.mapData[i][2] - this.baseOffset < 500 && this.mapData[i][2] - this.baseOffset > 490) {
                            // Math.abs(Integer.MIN_VALUE) stays negative, so that draw can never
                            // give 1. Otherwise about 1 in 4 draws gives a bomb pair.
                            if(Math.abs(this.random.nextInt()) % 4 == 1) {
                                this.addBomb((short)(this.mapData[i][0] + 20), this.mapData[i][1], this.mapData[i][2]);
                                this.addBomb((short)(this.mapData[i][0] - 20), this.mapData[i][1], this.mapData[i][2]);
                            } else {
                                this.addAngledShot(this.mapData[i][0], this.mapData[i][1], (short)(this.mapData[i][2] - 80), 20);
                                this.addAngledShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], 10);
                                this.addAngledShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], -10);
                                this.addAngledShot(this.mapData[i][0], this.mapData[i][1], (short)(this.mapData[i][2] - 80), -20);
                            }
                        }
                    } else if(this.mapData[i][3] == 2) {
                        // Each axis moves by 5 with about a 1 in 10 chance per frame. The else
                        // branch makes a fresh draw.
                        if(this.mapData[i][0] > this.offsetX && Math.abs(this.random.nextInt()) % 10 == 1) {
                            this.mapData[i][0] -= 5;
                        } else if(this.mapData[i][0] <= this.offsetX && Math.abs(this.random.nextInt()) % 10 == 1) {
                            this.mapData[i][0] += 5;
                        }

                        if(this.mapData[i][1] > this.centerY2 && Math.abs(this.random.nextInt()) % 10 == 1) {
                            this.mapData[i][1] -= 5;
                        } else if(this.mapData[i][1] < this.centerY2 && Math.abs(this.random.nextInt()) % 10 == 1) {
                            this.mapData[i][1] += 5;
                        }

                        this.mapData[i][2] -= this.descentSpeed;
                        if(this.mapData[i][4] == 0) {
                            this.mapData[i][4] = 1;
                            this.activeSprites.addElement(this.mapData[i]);
                        }

                        // A bomb in the (590, 600) window, then four aimed shots in the (490, 500)
                        // window.
                        if(this.mapData[i][2] - this.baseOffset < 600 && this.mapData[i][2] - this.baseOffset > 590) {
                            this.addBomb(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2]);
                        } else if(this.mapData[i][2] - this.baseOffset < 500 && this.mapData[i][2] - this.baseOffset > 490) {
                            this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], 20);
                            this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], -20);
                            this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], -40);
                            this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], 40);
                        }
                    } else if(this.mapData[i][3] != 3 && this.mapData[i][3] != 4 && this.mapData[i][3] != 5) {
                        if(this.mapData[i][3] == 6) {
                            this.mapData[i][2] -= this.bombSpeed;
                            if(this.mapData[i][4] == 0) {
                                this.mapData[i][4] = 1;
                                this.activeSprites.addElement(this.mapData[i]);
                            }
                        }
                    } else {
                        if(this.mapData[i][4] == 0) {
                            this.mapData[i][4] = 1;
                            this.activeSprites.addElement(this.mapData[i]);
                        }

                        // [5] is the attack state. 0 approaches, 1 and 2 slide toward x 176, 3
                        // descends, 4 pulls back, 5 and 6 descend again.
                        if(this.mapData[i][5] == 0) {
                            // Near the player means within 40 of x = -offsetX (176 by default) and
                            // within 40 of centerY2.
                            if(Math.abs(this.mapData[i][0] + this.offsetX) < 40 && Math.abs(this.mapData[i][1] - this.centerY2) < 40) {
                                if(Math.abs(this.random.nextInt()) % 4 == 1) {
                                    this.addBomb(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2]);
                                } else {
                                    this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], 20);
                                    if(this.mapData[i][3] == 3) {
                                        this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], -20);
                                    }

                                    if(this.mapData[i][3] == 4) {
                                        this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], -40);
                                    }

                                    this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], 40);
                                }

                                // The side picks the slide direction: state 1 moves left and state
                                // 2 moves right.
                                if(this.mapData[i][0] > 176) {
                                    this.mapData[i][5] = 1;
                                } else {
                                    this.mapData[i][5] = 2;
                                }
                            } else {
                                if(this.mapData[i][0] > this.offsetX && Math.abs(this.random.nextInt()) % 5 == 1) {
                                    this.mapData[i][0] -= 5;
                                } else if(this.mapData[i][0] <= this.offsetX && Math.abs(this.random.nextInt()) % 5 == 1) {
                                    this.mapData[i][0] += 5;
                                }

                                if(this.mapData[i][1] > this.centerY2 && Math.abs(this.random.nextInt()) % 10 == 1) {
                                    this.mapData[i][1] -= 5;
                                } else if(this.mapData[i][1] < this.centerY2 && Math.abs(this.random.nextInt()) % 10 == 1) {
                                    this.mapData[i][1] += 5;
                                }

                                this.mapData[i][2] -= this.descentSpeed;
                            }
                        } else if(this.mapData[i][5] == 1) {
                            // Stops within 30 of x 176, fires once and goes to state 3.
                            if(Math.abs(this.mapData[i][0] - 176) > 30) {
                                this.mapData[i][0] -= 5;
                                this.mapData[i][2] -= this.descentSpeed;
                            } else {
                                this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], 20);
                                if(this.mapData[i][3] == 4) {
                                    this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], -20);
                                }

                                if(this.mapData[i][3] == 3) {
                                    this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], -40);
                                }

                                this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], 40);
                                this.mapData[i][5] = 3;
                            }
                        } else if(this.mapData[i][5] == 2) {
                            if(Math.abs(this.mapData[i][0] - 176) > 30) {
                                this.mapData[i][0] += 5;
                                this.mapData[i][2] -= this.descentSpeed;
                            } else {
                                this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], 20);
                                if(this.mapData[i][3] == 5) {
                                    this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], -20);
                                }

                                if(this.mapData[i][3] == 4) {
                                    this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], -40);
                                }

                                this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], 40);
                                this.mapData[i][5] = 3;
                            }
                        } else if(this.mapData[i][5] == 3) {
                            // Descends until the relative depth is 250 or less.
                            if(this.mapData[i][2] - this.baseOffset > 250) {
                                this.mapData[i][2] -= this.descentSpeed;
                            } else {
                                this.mapData[i][5] = 4;
                            }
                        } else if(this.mapData[i][5] == 4) {
                            // Depth grows here, so the row moves away while x drifts by 3 toward
                            // -offsetX.
                            this.mapData[i][2] += this.descentSpeed;
                            if(this.mapData[i][0] > -this.offsetX) {
                                this.mapData[i][0] -= 3;
                            } else {
                                this.mapData[i][0] += 3;
                            }

                            // Fires once past relative depth 400 and then leaves state 4 at
                            // random, so this volley is never repeated.
                            if(this.mapData[i][2] - this.baseOffset > 400) {
                                this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], 20);
                                if(this.mapData[i][3] == 3) {
                                    this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], -20);
                                }

                                if(this.mapData[i][3] == 5) {
                                    this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], -40);
                                }

                                this.addAimedShot(this.mapData[i][0], this.mapData[i][1], this.mapData[i][2], 40);
                                if(Math.abs(this.random.nextInt()) % 2 == 1) {
                                    this.mapData[i][5] = 5;
                                } else {
                                    this.mapData[i][5] = 6;
                                }
                            }
                        } else if(this.mapData[i][5] == 5) {
                            this.mapData[i][2] -= this.descentSpeed;
                        } else if(this.mapData[i][5] == 6) {
                            this.mapData[i][2] -= this.descentSpeed;
                        }
                    }
                }
            }
            
            // Sized at entry. Elements are only removed after this, so marker never passes
            // spr.length and only the first marker slots are filled.
            short[] spr = new short[activeSprites.size()];
        int marker = 0;
        
        if(!this.activeSprites.isEmpty()) {
                for (int i = 0; i < activeSprites.size(); ++i) {
                    short[] mm = (short[]) activeSprites.elementAt(i);
                    if (mm[3] >= 100) { // เกณฑ์สำหรับอนุภาค/เอฟเฟกต์
                        short x = mm[0];
                        short y = mm[1];
                        short z = mm[2];

                        if (mm[3] == 100) {
                            mm[2] -= this.bulletSpeed;
                            mm[4] &= 0;

                            if (mm[0] < -this.offsetX) {
                                mm[0] += 3;
                                mm[4] |= 1;
                            } else {
                                mm[0] -= 3;
                            }

                            if (mm[1] < this.centerY2) {
                                mm[1] += 3;
                                mm[4] |= 16;
                            } else {
                                mm[1] -= 3;
                            }
                        } else if (mm[3] == 101) {
                            mm[2] -= 10;
                            mm[1] -= mm[4];
                            mm[0] += mm[5];
                        }

                        if (mm[2] - this.baseOffset <= 64) {
                            if (mm[0] > -this.centerX - this.offsetX + 44 && mm[0] < this.centerX - this.offsetX - 44 &&
                                mm[1] > this.centerY2 - this.centerY + 52 && mm[1] < this.centerY2 + this.centerY - 52) {

                                short[] effect = new short[4];
                                effect[0] = mm[0];
                                effect[1] = mm[1];
                                effect[2] = mm[2];
                                effect[3] = 0;
                                this.effectList.addElement(effect);

                                if (mm[3] == 100) this.damageTaken += 2;
                                else if (mm[3] == 101) this.damageTaken++;
                            }

                            // Removes slot i, then steps back so the shifted element is not
                            // skipped.
                            this.activeSprites.removeElementAt(i--);
                        } else {
                            // ปกติ: เพิ่มลง marker และเก็บ z เพิ่อจะเรียง
                            spr[marker++] = mm[2];
                            
                        }
                    } else {
                        // สถานะอื่น (ไม่ใช่ effect)
                        spr[marker++] = mm[2];
                        
                    }
                }
            }

        // เรียง z ค่าเพื่อใช้สำหรับ depth-sorting
        this.quickSort(spr, 0, marker);
        } catch (Exception e) {
            System.out.println("error1");
            e.printStackTrace();
        }

    }

    /**
     * Queues a bomb at the given position. Slots 0 to 4 are set and slots 5 to 7 stay 0.
     */
    public void addBomb(short y, short z, short w) {
        short[] bombData = new short[8];
        bombData[0] = y;
        bombData[1] = z;
        bombData[2] = w;
        bombData[3] = 100;
        bombData[4] = 0;
        this.activeSprites.addElement(bombData);
    }

    /**
     * Queues a shot shifted by +xOffset in x. Its per-frame steps point x toward -offsetX.
     */
    public void addAngledShot(short x, short y, short z, int xOffset) {
        short[] bulletData = new short[6];
        bulletData[0] = (short)(x + xOffset);
        bulletData[1] = y;
        bulletData[2] = z;
        bulletData[3] = 101;
        // Example: relative depth 645 gives (645 - 160) / 8 = 60. Relative depth must be at least
        // 160 + 8 (by default), or steps is 0 and the division throws.
        int steps = (bulletData[2] - this.baseOffset - 160) / (this.maxBombs + this.bulletSpeed);
        bulletData[4] = (short)((bulletData[1] - this.centerY2) / steps);
        if(bulletData[0] > -this.offsetX) {
            bulletData[5] = (short)(-Math.abs(bulletData[0] + this.offsetX) / steps);
        } else {
            bulletData[5] = (short)(Math.abs(bulletData[0] + this.offsetX) / steps);
        }

        this.activeSprites.addElement(bulletData);
    }

    /**
     * Queues a shot shifted by -xOffset in x. Its steps point toward (-offsetX, centerY2).
     */
    public void addAimedShot(short x, short y, short z, int xOffset) {
        short[] bulletData = new short[6];
        bulletData[0] = (short)(x - xOffset);
        bulletData[1] = y;
        bulletData[2] = z;
        bulletData[3] = 101;
        // Callers fire only from rows deeper than baseOffset + 64, so steps is at least 8 with the
        // default divisor.
        int steps = (bulletData[2] - this.baseOffset) / (this.maxBombs + this.bulletSpeed);
        if(bulletData[1] < this.centerY2) {
            // Integer division truncates. For y 100, centerY2 40 and steps 62, 60 / 62 gives 0, so
            // the shot has no y motion.
            bulletData[4] = (short)((this.centerY2 - bulletData[1]) / steps);
        } else {
            bulletData[4] = (short)(-(bulletData[1] - this.centerY2) / steps);
        }

        if(bulletData[0] > -this.offsetX) {
            bulletData[5] = (short)(-Math.abs(bulletData[0] + this.offsetX) / steps);
        } else {
            bulletData[5] = (short)(Math.abs(bulletData[0] + this.offsetX) / steps);
        }

        this.activeSprites.addElement(bulletData);
    }

}
