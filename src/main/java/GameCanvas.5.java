import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {

    //------------------敌人的图片----------------------------------
    SpriteImage[] enemySprites = new SpriteImage[10];
    SpriteImage midseeSprite;
    SpriteImage enemy2Sprite;
    SpriteImage bombSprite;
    SpriteImage enemy21HitSprite;
    SpriteImage arrowSprite, arrowSpriteAlt;
    //--------------- 我方的图片---------------------------------
    SpriteImage myBulletSprite;
    SpriteImage myBullet1Sprite, myBullet2Sprite, myBullet3Sprite;
    SpriteImage dropSprite;
    SpriteImage enemy4Sprite;
    SpriteImage enemy4HitSprite;
    SpriteImage enemy5Sprite;
    SpriteImage enemy5HitSprite;
    SpriteImage enemy6Sprite;
    SpriteImage enemy6HitSprite;
    SpriteImage[] bomSprites = new SpriteImage[7];           //爆炸动画帧
    //---------------------游戏参数---------------------------
    int[] scores = new int[9];
    Image backImage2;
    Image btnumImage;
    Image penumImage;
    Image backImage;
    Image farseeImage;               //远景图片
    Image heartImage;
    Image smallHeartImage;
    Image heartMoveImage;
    Image digitImage;                   //小数字
    Image bombImage;
    Image headerImage2;
    Image bm1Image;                     //爆炸图片
    Image bm2Image;                     //爆炸图片
    Image aimImage;
    Image boss3_1Image;
    Image backgroundImage;
    Vector activeSprites = new Vector();
    Vector effectList = new Vector();                         //爆炸效果
    Random random = new Random();
    Vector itemList = new Vector(); //(我方子弹)
    Vector effects = new Vector();
    short[] bossState = new short[7];
    boolean bossVisible = false;
    DirectGraphics directGraphics = null;
    int killCount = 0;
    int score = 0;                                  //当前分
    int gameTime = 0;                               //打死驱逐舰数
    int elseCounter = 0;                            //打死鱼鹰数
    int charCount = 0;                              //打死眼镜蛇数
    int caseIndex = 0;                              //打死小狐数
    int byteCount = 0;                              //打死铺路鹰数
    int centerY = 104;
    /**
     * centerX and centerY are the middle of the 176x208 screen. offsetX starts at -176, so world x
     * 176 projects onto the centre.
     */
    int centerX = 88;
    int shiftBits = 7;
    int baseOffset = 0;
    int centerY2 = 40;
    int offsetX = 0 - centerX * 2;
    int horizonY = 13 * 16;
    int horizonScale = 100 * 7;
    int horizonScreenY = 0;
    /**
     * 672 is the far end of the scenery loop, and drawBackground resets to it.
     */
    int horizonDepth = 32 * 21 + baseOffset;
    int cursorPos = 0;
    int buttonX = 88;
    int buttonY = 108;
    int hudY = 4 * 19 + 2;
    int menuY = buttonY - 10;
    int lastTouchX = -2;
    int lastTouchY = -2;
    boolean inBattle = false;
    byte[] barWidthsA = {20, 22, 30, 32, 10, 10, 10, 10};
    byte[] barWidthsB = {12, 14, 12, 20, 10, 10, 10, 10};
    byte hitsB = 0, hitsA = 0;
    short[] playerState = new short[10];
    int bossIndex = 0;
    int counter = 0;
    int level = 1;                              //第几关
    int bonusCount = 0;
    Font font = Font.getFont(32, 1, 8);

    // ================================================================
    //  部分描画
    // ================================================================
    //结算得分显示
    public void drawStats(Graphics g) {
        String boss1Text;
        String boss2Text;
        String totalBossText;
        String rankText;

        int i1 = 25;
        int _scoreY = 30;
        int boss1Score = 0, boss2Score = 0;
        g.setClip(0, 0, 176, 208);

        String line0 = "眼镜蛇  *  " + charCount + "  =  " + charCount * 200;
        String line1 = "小狐     *  " + caseIndex + "  =  " + caseIndex * 300;
        String line2 = "铺路鹰  *  " + byteCount + "  =  " + byteCount * 400;
        String line3 = "鱼鹰     *  " + elseCounter + "  =  " + elseCounter * 500;
        String line4 = "驱逐舰  *  " + gameTime + "  =  " + gameTime * 400;

        // Boss bonuses depend only on level; a level outside 1..4 adds nothing.
        if (level == 1) {
            boss1Score += 2500;
            boss2Score += 4000;
        } else if (level == 2) {
            boss1Score += 4000;
            boss2Score += 6000;
        } else if (level == 3) {
            boss1Score += 6000;
            boss2Score += 8000;
        } else if (level == 4) {
            boss1Score += 8000;
            boss2Score += 10000;
        }
        boss1Text = "boss1  =  " + boss1Score;
        boss2Text = "boss2  =  " + boss2Score;

        totalBossText = "总分：  " + (score + boss1Score + boss2Score);
        // Rank follows scores[8], not the total shown above it. Each bound is inclusive, so
        // exactly 10600 is still the lowest rank.
        int rank = scores[8];
        if (rank <= 10600) {
            rankText = "列兵";
        } else if (rank <= 18000) {
            rankText = "少尉";
        } else if (rank <= 34000) {
            rankText = "中尉";
        } else if (rank <= 55000) {
            rankText = "上尉";
        } else if (rank <= 60000) {
            rankText = "少校";
        } else if (rank <= 70000) {
            rankText = "中校";
        } else if (rank <= 80000) {
            rankText = "上校";
        } else {
            rankText = "大校";
        }

        rankText = "对应军衔：  " + rankText;

        // Panel width follows the measured width of line1 plus 50 pixels.
        drawFramedPanel(g, 7 - 2, 20 - 2, font.stringWidth(line1) + 20 + 30, 170, 0x60000000);
        int posX = 15;
        int posY = _scoreY;

        drawOutlinedText(g, line0, posX + 10, posY + 5, 0, 0xffffff);
        drawOutlinedText(g, line1, posX + 10, posY + 5 + 15, 0, 0xffffff);
        drawOutlinedText(g, line2, posX + 10, posY + 30 + 5, 0, 0xffffff);
        drawOutlinedText(g, line3, posX + 10, posY + 45 + 5, 0, 0xffffff);
        drawOutlinedText(g, line4, posX + 10, posY + 60 + 5, 0, 0xffffff);
        drawOutlinedText(g, boss1Text, posX + 10, posY + 75 + 5, 0, 0xffffff);
        drawOutlinedText(g, boss2Text, posX + 10, posY + 90 + 5, 0, 0xffffff);
        drawOutlinedText(g, totalBossText, posX + 10, posY + 105 + 5, 0, 0xffffff);
        drawOutlinedText(g, rankText, posX + 10, posY + 120 + 5, 0, 0xffffff);

        drawFooterLeft(g);
    }

    /**
     * Blocks are drawn in this order, so later ones paint over earlier ones. Enemies, arrows and
     * drops are skipped while inBattle is set.
     */
    public void drawSprites2(Graphics g) {
        int screenX = 0, screenY = 0, scale = 0;
// --------------各种敌人的描画------------------------------------------
        g.setClip(0, 0, 176, 208);
        if (inBattle == false) {
            for (int i = activeSprites.size() - 1; i >= 0; i--) {
                // Each entry is a short[]: [0] x, [1] y, [2] depth, [3] type (1 to 99 is an enemy
                // drawn from enemySprites[type - 1], 100 an arrow, 101 a drop), [4] arrow flags,
                // [6] marker flag, [7] hit flag.
                short sprite2[] = (short[]) activeSprites.elementAt(i);
                if (sprite2[3] < 100) //3维投影到屏幕
                {
                    // Perspective projection used throughout: screen = ((world - origin) <<
                    // shiftBits) / (depth - baseOffset) + centre. With shiftBits 7 and offsetX
                    // -176, world x 176 lands on centerX 88. World y 168 at depth 672 gives (128
                    // << 7) / 672 + 104 = 128. Depth must never equal baseOffset or the division
                    // throws.
                    screenX = (((sprite2[0] + offsetX) << shiftBits)) / (sprite2[2] - baseOffset) + centerX;
                    screenY = (((sprite2[1] - centerY2) << shiftBits)) / (sprite2[2] - baseOffset) + centerY;
                    if (sprite2[3] == 1) {
                        // Scale is a percent for setPercent. 12800 / depth is 100 at depth 128 and
                        // 19 at depth 672; 8400 and 6400 give type 1 proportionally smaller
                        // sprites.
                        scale = (8400 / (sprite2[2] - baseOffset));
                        // Within 60 world units either side of x 176, the screen centre line, a
                        // type 1 enemy is drawn head-on at the smaller scale. Further out it uses
                        // the side sprite, mirrored by the last argument according to which side
                        // it is on.
                        if ((sprite2[0] > -offsetX && sprite2[0] - (-offsetX) < 60) || (sprite2[0] < -offsetX && (-offsetX) - sprite2[0] < 60)) {
                            scale = (6400 / (sprite2[2] - baseOffset));
                            if (sprite2[7] == 1) {
                                bombSprite.setPercent(scale);
                                bombSprite.drawScaled(g, screenX - bombSprite.scaledWidth / 2, screenY - bombSprite.scaledHeight / 2);
                                // The hit flag is cleared as soon as it is drawn, so each time it
                                // is set the hit sprite shows for exactly one frame.
                                sprite2[7] = 0;
                            } else {
                                enemySprites[sprite2[3] - 1].setPercent(scale);
                                enemySprites[sprite2[3] - 1].drawScaled(g, screenX - enemySprites[sprite2[3] - 1].scaledWidth / 2, screenY - enemySprites[sprite2[3] - 1].scaledHeight / 2);
                            }
                        } else if (sprite2[0] < -offsetX) {
                            if (sprite2[7] == 1) {
                                enemy21HitSprite.setPercent(scale);
                                enemy21HitSprite.drawScaledFlipped(g, screenX - enemy21HitSprite.scaledWidth / 2, screenY - enemy21HitSprite.scaledHeight / 2, 0);
                                sprite2[7] = 0;
                            } else {
                                enemy2Sprite.setPercent(scale);
                                enemy2Sprite.drawScaledFlipped(g, screenX - enemy2Sprite.scaledWidth / 2, screenY - enemy2Sprite.scaledHeight / 2, 0);
                            }
                        } else {
                            if (sprite2[7] == 1) {
                                enemy21HitSprite.setPercent(scale);
                                enemy21HitSprite.drawScaledFlipped(g, screenX - enemy21HitSprite.scaledWidth / 2, screenY - enemy21HitSprite.scaledHeight / 2, 1);
                                sprite2[7] = 0;
                            } else {
                                enemy2Sprite.setPercent(scale);
                                enemy2Sprite.drawScaledFlipped(g, screenX - enemy2Sprite.scaledWidth / 2, screenY - enemy2Sprite.scaledHeight / 2, 1);
                            }
                        }
                    } else if (sprite2[3] == 2) {
                        scale = (12800 / (sprite2[2] - baseOffset));
                        if (sprite2[7] == 1) {
                            enemySprites[7].setPercent(scale);
                            enemySprites[7].drawScaled(g, screenX - enemySprites[7].scaledWidth / 2, screenY - enemySprites[7].scaledHeight / 2);
                            sprite2[7] = 0;
                        } else {
                            // Odd and even bonusCount switch between two frames, so it acts as the
                            // animation tick.
                            if (bonusCount % 2 == 1) {
                                enemySprites[sprite2[3] - 1].setPercent(scale);
                                enemySprites[sprite2[3] - 1].drawScaled(g, screenX - enemySprites[sprite2[3] - 1].scaledWidth / 2, screenY - enemySprites[sprite2[3] - 1].scaledHeight / 2);
                            } else {
                                enemySprites[6].setPercent(scale);
                                enemySprites[6].drawScaled(g, screenX - enemySprites[6].scaledWidth / 2, screenY - enemySprites[6].scaledHeight / 2);
                            }
                        }

                    } else if (sprite2[3] == 3) {
                        scale = (12800 / (sprite2[2] - baseOffset));
                        if (sprite2[7] == 1) {
                            enemy4HitSprite.setPercent(scale);
                            enemy4HitSprite.drawScaled(g, screenX - enemy4HitSprite.scaledWidth / 2, screenY - enemy4HitSprite.scaledHeight / 2);
                            sprite2[7] = 0;
                        } else {
                            if (bonusCount % 2 == 1) {
                                enemySprites[sprite2[3] - 1].setPercent(scale);
                                enemySprites[sprite2[3] - 1].drawScaled(g, screenX - enemySprites[sprite2[3] - 1].scaledWidth / 2, screenY - enemySprites[sprite2[3] - 1].scaledHeight / 2);
                            } else {
                                enemy4Sprite.setPercent(scale);
                                enemy4Sprite.drawScaled(g, screenX - enemy4Sprite.scaledWidth / 2, screenY - enemy4Sprite.scaledHeight / 2);
                            }
                        }
                    } else if (sprite2[3] == 4) {
                        scale = (12800 / (sprite2[2] - baseOffset));
                        if (sprite2[7] == 1) {
                            enemy5HitSprite.setPercent(scale);
                            enemy5HitSprite.drawScaled(g, screenX - enemy5HitSprite.scaledWidth / 2, screenY - enemy5HitSprite.scaledHeight / 2);
                            sprite2[7] = 0;
                        } else {
                            if (bonusCount % 2 == 1) {
                                enemySprites[sprite2[3] - 1].setPercent(scale);
                                enemySprites[sprite2[3] - 1].drawScaled(g, screenX - enemySprites[sprite2[3] - 1].scaledWidth / 2, screenY - enemySprites[sprite2[3] - 1].scaledHeight / 2);
                            } else {
                                enemy5Sprite.setPercent(scale);
                                enemy5Sprite.drawScaled(g, screenX - enemy5Sprite.scaledWidth / 2, screenY - enemy5Sprite.scaledHeight / 2);
                            }
                        }
                    } else if (sprite2[3] == 5) {
                        scale = (12800 / (sprite2[2] - baseOffset));
                        // This is the same rule with the test reversed: any nonzero hit flag shows
                        // the hit sprite.
                        if (sprite2[7] == 0) {
                            if (bonusCount % 2 == 1) {
                                enemySprites[sprite2[3] - 1].setPercent(scale);
                                enemySprites[sprite2[3] - 1].drawScaled(g, screenX - enemySprites[sprite2[3] - 1].scaledWidth / 2, screenY - enemySprites[sprite2[3] - 1].scaledHeight / 2);
                            } else {
                                enemy6Sprite.setPercent(scale);
                                enemy6Sprite.drawScaled(g, screenX - enemy6Sprite.scaledWidth / 2, screenY - enemy6Sprite.scaledHeight / 2);
                            }
                        } else {
                            enemy6HitSprite.setPercent(scale);
                            enemy6HitSprite.drawScaled(g, screenX - enemy6HitSprite.scaledWidth / 2, screenY - enemy6HitSprite.scaledHeight / 2);
                            sprite2[7] = 0;
                        }
                    } else {
                        scale = (12800 / (sprite2[2] - baseOffset));
                        enemySprites[sprite2[3] - 1].setPercent(scale);
                        enemySprites[sprite2[3] - 1].drawScaled(g, screenX - enemySprites[sprite2[3] - 1].scaledWidth / 2, screenY - enemySprites[sprite2[3] - 1].scaledHeight / 2);
                    }
                } else {
                    if (sprite2[3] == 100) {
                        drawArrow(g, sprite2[0], sprite2[1], sprite2[2], sprite2[4]);
                    } else if (sprite2[3] == 101) {
                        screenX = ((((sprite2[0] + offsetX) << 7)) / (sprite2[2] - baseOffset)) + centerX;
                        screenY = (((sprite2[1] - centerY2) << 7) / (sprite2[2] - baseOffset)) + centerY;
                        scale = (12800 / (sprite2[2] - baseOffset));
                        dropSprite.setPercent(scale);
                        dropSprite.drawScaled(g, screenX - dropSprite.scaledWidth / 2, screenY - dropSprite.scaledHeight / 2);
                    }
                }
            }
        }
// --------------------爆发效果------------------------------------------

        if ((effectList.isEmpty() == false)) {
            int bombX, bombY;
            for (int j = effectList.size() - 1; j >= 0; j--) {
                short bomb[] = (short[]) effectList.elementAt(j);
                bombX = (((bomb[0] + offsetX) << shiftBits)) / (bomb[2] - baseOffset) + centerX;
                bombY = (((bomb[1] - centerY2) << shiftBits)) / (bomb[2] - baseOffset) + centerY;
                // The counter advances before drawing, so a new entry is first seen at 1. Only
                // counts 3 and 4 have images, and only when the point projects below screen y 150.
                // The entry is removed when it reaches 7.
                bomb[3]++;
                if (bombY > 150) {
                    g.setClip(0, 0, 176, 208);
                    if (bomb[3] == 3) {
                        g.drawImage(bm1Image, bombX - 33, bombY - 26, 20);
                    } else if (bomb[3] == 4) {
                        g.drawImage(bm2Image, bombX - 39, bombY - 31, 20);
                    }
                }
                if (bomb[3] == 7) {
                    effectList.removeElementAt(j);
                    j--;
                }
            }
            //有爆炸时画面随机抖动
            lastTouchX = 0 - Math.abs(random.nextInt()) % 4;
            lastTouchY = 0 - Math.abs(random.nextInt()) % 4;
        }
        else {

            // Each quiet frame moves the offsets one step back toward -2.
            if (lastTouchX > -2) {
                lastTouchX--;
            } else if (lastTouchX < -2) {
                lastTouchX++;
            }

            if (lastTouchY > -2) {
                lastTouchY--;
            } else if (lastTouchY < -2) {
                lastTouchY++;
            }
        }

        // In battle the scene takes the place of the enemy layer and is drawn after the explosion
        // images.
        if (inBattle) {
            drawScene(g);
        }


// ----------------------爆发效果----------------------------------------

        if (!effects.isEmpty()) {
            int effectX, effectY;
            g.setClip(0, 0, 176, 208);
            for (int j = effects.size() - 1; j >= 0; j--) {
                short effect[] = (short[]) effects.elementAt(j);
                effectX = (((effect[0] + offsetX) << shiftBits)) / (effect[2] - baseOffset) + centerX;
                effectY = (((effect[1] - centerY2) << shiftBits)) / (effect[2] - baseOffset) + centerY;
                scale = (12800 / (effect[2] - baseOffset));
                // effect[3] picks one of the 7 frames of bomSprites and is incremented after
                // drawing. Removal at 7 keeps the index inside the array, as long as new effects
                // start between 0 and 6.
                bomSprites[effect[3]].setPercent(scale);
                bomSprites[effect[3]].drawScaled(g, effectX - bomSprites[effect[3]].scaledWidth / 2, effectY - bomSprites[effect[3]].scaledHeight / 2);
                effect[3]++;
                if (effect[3] == 7) {
                    effects.removeElementAt(j);
                    j--;
                }
            }
        }
// --------------我方子弹的描画------------------------------
        if (!itemList.isEmpty()) {
            int playerBulletX, playerBulletY, l;
            for (l = 0; l < itemList.size(); l++) {
                g.setClip(0, 0, 176, 208);
                short playerBullet[] = (short[]) itemList.elementAt(l);
                // Only bullets whose [3] is 0 are drawn.
                if (playerBullet[3] == 0) {
                    playerBulletX = (((playerBullet[0] + offsetX) << shiftBits)) / (playerBullet[2] - baseOffset) + centerX;
                    playerBulletY = (((playerBullet[1] - centerY2) << shiftBits)) / (playerBullet[2] - baseOffset) + centerY;
                    scale = (12800 / (playerBullet[2] - baseOffset));
                    // bonusCount modulo 4 cycles the bullet through four sprite frames.
                    if (bonusCount % 4 == 0) {
                        myBulletSprite.setPercent(scale);
                        myBulletSprite.drawScaled(g, playerBulletX - myBulletSprite.scaledWidth / 2, playerBulletY - myBulletSprite.scaledHeight / 2);
                    } else if (bonusCount % 4 == 1) {
                        myBullet2Sprite.setPercent(scale);
                        myBullet2Sprite.drawScaled(g, playerBulletX - myBullet2Sprite.scaledWidth / 2, playerBulletY - myBullet2Sprite.scaledHeight / 2);
                    } else if (bonusCount % 4 == 2) {
                        myBullet1Sprite.setPercent(scale);
                        myBullet1Sprite.drawScaled(g, playerBulletX - myBullet1Sprite.scaledWidth / 2, playerBulletY - myBullet1Sprite.scaledHeight / 2);
                    } else if (bonusCount % 4 == 3) {
                        myBullet3Sprite.setPercent(scale);
                        myBullet3Sprite.drawScaled(g, playerBulletX - myBullet3Sprite.scaledWidth / 2, playerBulletY - myBullet3Sprite.scaledHeight / 2);
                    }
                }
            }
        }
        if (bossVisible && bossState[3] == 0) {
            drawGauge(g, bossState[0], bossState[1]);
        }

        if (inBattle) {
            drawSmoke(g);
        }

        //只在第一个带标记的敌人上画标记
        short vector[] = null;
        int positionX, positionY;
        for (int i = 0; i < activeSprites.size(); i++) {
            vector = (short[]) activeSprites.elementAt(i);
            // Arrows (100) and drops (101) are never marked. The loop breaks on the first match,
            // so at most one marker is drawn per frame.
            if (vector[3] != 100 && vector[3] != 101 && vector[6] == 1) {
                positionX = (((vector[0] + offsetX) << shiftBits)) / (vector[2] - baseOffset) + centerX;
                positionY = (((vector[1] - centerY2) << shiftBits)) / (vector[2] - baseOffset) + centerY;
                // Clip to a 19x19 window centred on the target (19 >> 1 = 9). bombImage slides
                // left by 0 or 19 pixels to pick one of its two frames.
                g.setClip(positionX - (19 >> 1), positionY - (19 >> 1), 19, 19);
                g.drawImage(bombImage, positionX - (19 >> 1) - bonusCount % 2 * 19, positionY - (19 >> 1), 20);
                break;
            }
        }
        drawSprites(g);
        // The 19x19 marker clip may still be active here.
        g.setClip(0, 0, 176, 208);
        g.drawImage(heartImage, lastTouchX + 2 + 58, lastTouchY + 2 + 78 + killCount, 20);
        g.drawImage(smallHeartImage, lastTouchX + 2 + hudY, lastTouchY + 2 + menuY + killCount, 20);
        g.drawImage(heartMoveImage, buttonX - 7, buttonY - 7, 20);
        if (inBattle == false) {
            g.drawImage(penumImage, 10, 2, 20);
            g.drawImage(btnumImage, 60, 3, 20);
            // barWidthsA and barWidthsB are indexed by level - 1, so level must stay between 1 and
            // 8.
            drawNumber(g, 30, 4, hitsA, barWidthsA[level - 1]);
            drawNumber(g, 80, 4, hitsB, barWidthsB[level - 1]);
        } else {
            int width = 0;
            if (bossIndex == 0) {
                width = 70;
            } else if (bossIndex == 1) {
                width = 120;
            } else if (bossIndex == 2) {
                width = 80;
            } else if (bossIndex == 3) {
                width = 200;
            } else if (bossIndex == 4) {
                width = 100;
            } else if (bossIndex == 5) {
                width = 300;
            } else if (bossIndex == 6) {
                width = 120;
            } else if (bossIndex == 7) {
                width = 420;
            }
            g.setClip(0, 0, 176, 208);


            //血条每136为一层，换色叠加
            if (playerState[4] <= 136) {
                g.setColor(0xff0000);
                g.fillRoundRect(2 + 8 + 10, 4 + 6, playerState[4], 5, 7, 7);
            } else if (playerState[4] <= 136 * 2) {
                g.setColor(0xff0000);
                g.fillRoundRect(2 + 8 + 10, 4 + 6, 136, 5, 7, 7);
                g.setColor(0x00ff00);
                g.fillRoundRect(2 + 8 + 10, 4 + 6, playerState[4] - 136, 5, 7, 7);
            } else if (playerState[4] <= 136 * 3) {
                g.setColor(0x00ff00);
                g.fillRoundRect(2 + 8 + 10, 4 + 6, 136, 5, 7, 7);
                g.setColor(0xf7fa09);
                g.fillRoundRect(2 + 8 + 10, 4 + 6, playerState[4] - 136 * 2, 5, 7, 7);
            } else if (playerState[4] > 136 * 3) {
                g.setColor(0xf7fa09);
                g.fillRoundRect(2 + 8 + 10, 4 + 6, 136, 5, 7, 7);
                g.setColor(0x0764fd);
                g.fillRoundRect(2 + 8 + 10, 4 + 6, playerState[4] - 136 * 3, 5, 7, 7);
            }
            // The outline width comes from bossIndex, or 0 for any index outside 0..7, and is
            // capped at 136, the width of one layer.
            if (width < 136) {
                g.setColor(0x000000);
                g.drawRoundRect(2 + 8 + 10, 4 + 6, width, 5, 7, 7);
            } else {
                g.setColor(0x000000);
                g.drawRoundRect(2 + 8 + 10, 4 + 6, 136, 5, 7, 7);
            }
        }

    }

    //--------------------------7位数字的逐位描画－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－
    void drawDigits(Graphics g, int i, int j, int k)
    {
        // Always prints exactly seven digits with leading zeros, so i must lie in 0..9,999,999.
        // digitImage is a strip of 5-pixel glyphs. Each digit is clipped to a 5x7 cell and the
        // strip is shifted left by digit * 5. For 1234567 the first cell shows glyph 1 and the
        // last shows glyph 7.
        int l = (i / 1000000);
        g.setClip(j, k, 5, 7);
        g.drawImage(digitImage, j - l * 5, k, 20);
        l = (i % 1000000) / 100000;
        g.setClip(j + 5, k, 5, 7);
        g.drawImage(digitImage, j - l * 5 + 5, k, 20);
        l = ((i % 1000000) % 100000) / 10000;
        g.setClip(j + 5 + 5, k, 5, 7);
        g.drawImage(digitImage, j - l * 5 + 5 + 5, k, 20);
        l = (((i % 1000000) % 100000) % 10000) / 1000;
        g.setClip(j + 5 + 5 + 5, k, 5, 7);
        g.drawImage(digitImage, j - l * 5 + 5 + 5 + 5, k, 20);
        l = ((((i % 1000000) % 100000) % 10000) % 1000) / 100;
        g.setClip(j + 5 + 5 + 5 + 5, k, 5, 7);
        g.drawImage(digitImage, j - l * 5 + 5 + 5 + 5 + 5, k, 20);
        l = (((((i % 1000000) % 100000) % 10000) % 1000) % 100) / 10;
        g.setClip(j + 5 + 5 + 5 + 5 + 5, k, 5, 7);
        g.drawImage(digitImage, j - l * 5 + 5 + 5 + 5 + 5 + 5, k, 20);
        l = ((((((i % 1000000) % 100000) % 10000) % 1000) % 100) % 10);
        g.setClip(j + 5 + 5 + 5 + 5 + 5 + 5, k, 5, 7);
        g.drawImage(digitImage, j - l * 5 + 5 + 5 + 5 + 5 + 5 + 5, k, 20);

    }  //描画结束

    //箭头的描画（带三角形尾迹）
    void drawArrow(Graphics g, short word1, short word2, short word3, short word4) {
        // directGraphics must be set before the first call, since the tail is filled through it.
        // The tail point sits 40 units deeper than the arrow. Two triangles run from it to the top
        // and bottom of the sprite, and they are drawn first so the sprite covers their base.
        int j = 0, k = 0;
        int i = word3 + 40;
        // When both bit 0 and bit 4 of word4 are set the tail point ends up at (x - 3, y + 3);
        // otherwise it is at (x + 3, y + 3).
        if ((word4 & 1) != 0 && (word4 & 0x10) != 0) {
            if ((word4 & 1) != 0 && (word4 & 0x10) != 1) {
                if ((word4 & 1) != 1 && (word4 & 0x10) != 0) {
                    if ((word4 & 1) == 1 || (word4 & 0x10) == 1) {
                        j = word1 - 3;
                        k = word2 - 3;
                    }
                } else {
                    j = word1 - 3;
                    k = word2 + 3;
                }
            } else {
                j = word1 + 3;
                k = word2 - 3;
            }
        } else {
            j = word1 + 3;
            k = word2 + 3;
        }
        int l = 0;
        int screenXCenter = (((word1 + offsetX) << 7)) / (word3 - baseOffset) + centerX;
        int screenYCenter = (((word2 - centerY2) << 7)) / (word3 - baseOffset) + centerY;
        l = (6400 / (word3 - baseOffset));
        if (bonusCount % 2 == 0) {
            arrowSprite.setPercent(l);
        } else {
            arrowSpriteAlt.setPercent(l);
        }
        int j2 = (((j + offsetX) << 7)) / (i - baseOffset) + centerX;
        int k2 = (((k - centerY2) << 7)) / (i - baseOffset) + centerY;
        directGraphics.fillTriangle(j2, k2 + arrowSprite.scaledHeight / 4, screenXCenter, screenYCenter + arrowSprite.scaledHeight / 2, screenXCenter, screenYCenter - arrowSprite.scaledHeight / 2, -300);
        directGraphics.fillTriangle(j2, k2 - arrowSprite.scaledHeight / 4, screenXCenter, screenYCenter + arrowSprite.scaledHeight / 2, screenXCenter, screenYCenter - arrowSprite.scaledHeight / 2, -300);
        if (bonusCount % 2 == 0) {
            arrowSprite.drawScaled(g, screenXCenter - arrowSprite.scaledWidth / 2, screenYCenter - arrowSprite.scaledHeight / 2);
        } else {
            arrowSpriteAlt.drawScaled(g, screenXCenter - arrowSpriteAlt.scaledWidth / 2, screenYCenter - arrowSpriteAlt.scaledHeight / 2);
        }
    }

    public void scrollHorizon() {
        // Each call brings the middle scenery 60 units closer. drawBackground wraps it back to 672
        // once depth - baseOffset drops below 64. Starting from 672 that happens after the 11th
        // call, since 672 - 660 = 12.
        horizonDepth -= 60;
    }

    //背景的描画
    public void drawBackground(Graphics g) {
        g.setClip(0, 0, 176, 208);
        // Shift binds looser than minus, so this is ((208 - 40) << 7) / 700 + 104 = 134 with the
        // defaults. The backdrop below is aligned to an even row.
        int horizonOffset = ((horizonY - centerY2 << shiftBits)) / horizonScale + centerY;
        g.drawImage(backImage2, 0, 1 + (horizonOffset & 0xfffe) - 183 - 5, 20);
        // The far layer moves by one pixel on alternate frames.
        g.drawImage(farseeImage, 0, horizonOffset - 10 + (bonusCount % 2 < 1 ? 1 : 0), 20);
        int scale = 0;
        try {
            if (horizonDepth - baseOffset < 64) {
                horizonDepth = 32 * 21 + baseOffset;
            }

            // At depth 672 the strip starts at row 21504 / 672 + 104 = 136.
            horizonScreenY = (((208 - centerY2) << shiftBits)) / (horizonDepth - baseOffset) + centerY;
            scale = (12800 / (horizonDepth - baseOffset));                  //scale
            // Clamped so the strip never grows past 130 percent when it comes near.
            if (scale > 130) {
                scale = 130;
            }
            // Shift binds tighter than &, so this is about height * scale / 100, masked into
            // 0..255.
            scale = (((midseeSprite.height * scale) << 8) / 100) >> 8 & 0xff;
            // cursorPos cycles 0..4, widening the strip from 176 to 220 pixels in steps of 11.
            if (cursorPos > 4) {
                cursorPos = 0;
            }
            midseeSprite.scaleTo(176 + cursorPos * 11, scale);
            cursorPos++;
            midseeSprite.drawScaled(g, 0, horizonScreenY);


        } catch (Exception e) {
            System.out.println("excepiton" + scale);
        }
        g.setColor(0xff00ff);
    }

    // 描画部分结束=========================================================

}
