import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas
   extends FullCanvas
{
   int[] scores = new int[9];
   Image introImage;
   Image bottomPanel;
   Image backImage;
   Image bottomPanelActive;
   Image hero1Image;
   boolean helpShown = false;
   boolean introDone;
   Image bulletImage;
   Image leftIcon;
   Image hstaffImage;
   Image demoendImage;
   Image coinImage;
   Image hbiaoImage;
   Image markerIcon;
   Image buttonStrip;
   Image headerImage;
   Image footerStrip;
   Image soundIcon;
   Image soundBox;
   Image headerImage2;
   Image boss3_1Image;
   Image backgroundImage2;
   Image backgroundImage;
   Vector effectList = new Vector();
   int frameCounter = 0;
   DirectGraphics directGraphics = null;
   // DirectGraphics.FLIP_HORIZONTAL
   int blendAlpha = 8192;
   int killCount = 0;
   int charCount = 0;
   int shiftBits = 7;
   int centerY2 = 40;
   int offsetX = -176;
   int descentSpeed = 4;
   int lastTouchX = -2;
   int lastTouchY = -2;
   int flashTimer = 0;
   boolean blinkTop = false;
   boolean blinkBottom = false;
   int ammo = 6;
   /**
    * Screen size is read once at construction. Many clips below use a fixed 176×208 instead of
    * these values.
    */
   int screenWidth = getWidth();
   int screenHeight = getHeight();
   protected int lastKey = -1;
   protected int heldKey = 0;
   protected int loadingFrame = 0;
   GameLoop controller;
   int bossTimer = 0;
   int cwCount = 0;
   int cuCount = 0;
   int counter = 0;
   int linesPerPage = 5;
   Image monternetImage;
   Image bannerImage;
   Image arrowIcon;
   Image logoImage;
   Image footerBar;
   Image backdropImage;
   Image cornerTile;
   Image arrowImage;
   Image selectIcon;
   Image iconImage;
   int anyKeyPressed = 0;
   int flashCount = 0;
   int deathCount = 0;
   int hitCount = 0;
   int fadeCount = 0;
   int selectKeyDown = 0;
   int key0Held = 0;
   int coinCount = 0;
   int key1Held = 0;
   int leftKeyHeld = 0;
   int rightKeyHeld = 0;
   int smokeCount = 0;
   int fireKeyHeld = 0;
   int flameCount = 0;
   int moveCount = 0;
   int idleCount = 0;
   int key0Down = 0;
   int chargeCount = 0;
   int key1Down = 0;
   int clockCount = 0;
   int bonusCount = 0;
   int animFrame2 = 0;
   protected boolean active = false;
   protected boolean levelComplete = false;
   protected boolean isNewGame = false;
   protected boolean isVisible = true;
   protected boolean isHelp = false;
   protected boolean hasMarker = false;
   /**
    * The constants 32, 1 and 8 are FACE_MONOSPACE, STYLE_BOLD and SIZE_SMALL. fontHeight is read
    * once, here.
    */
   Font font = Font.getFont(32, 1, 8);
   int fontHeight = font.getHeight();
   boolean debugLog = false;

   public void paint(Graphics graphics)
   {
      // killCount is rederived on every paint from centerY2 alone.
      if (centerY2 == 150)
      {
         killCount = 10;
      }
      else
      {
         killCount = 0;
      }
      // Any exception ends this frame's drawing early but is caught, so no Exception leaves paint.
      try
      {
         // Refetched on every paint because the DirectGraphics wraps this call's Graphics.
         // drawMenuPanels and drawHeader draw through it.
         directGraphics = DirectUtils.getDirectGraphics(graphics);

         if (debugLog)
         {
         }
         graphics.setFont(font);

         // heldKey 3 skips both the white clear and every screen below, so only paintTransition
         // draws. heldKey 2 clears the screen but draws no screen content.
         if (heldKey != 3)
         {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0x00FFFFFF);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
         }

         if (heldKey != 2)
         {
            if (heldKey != 3)
            {
               // lastKey picks the screen drawn this frame. With 6 nothing is drawn beyond the
               // clear, and 8 and 9 share the paged text screen.
               if (lastKey == -3)
               {
                  try
                  {
                     graphics.setClip(0, (screenHeight - monternetImage.getHeight()) / 2, screenWidth, 55);
                     if (animFrame2 > 10)
                     {
                        if (monternetImage == null)
                        {
                           loadImage("/monternet.png");
                        }
                        graphics.drawImage(monternetImage, (screenWidth - monternetImage.getWidth()) / 2,
                               (screenHeight
                                        - monternetImage.getHeight()) / 2, 20);
                     }
                     graphics.setClip((screenWidth - monternetImage.getWidth()) / 2,
                           (screenHeight - monternetImage.getHeight()) / 2 + 55, 10 * animFrame2, 40);
                     graphics
                           .drawImage(monternetImage, (screenWidth - monternetImage.getWidth()) / 2,
                                 (screenHeight - monternetImage.getHeight()) / 2, 20);
                  }
                  catch (Exception e)
                  {
                     e.printStackTrace();
                  }
               }
               else if (lastKey == -2)
               {
                  // Anchor 20 is TOP | LEFT, and every drawImage in this class uses it.
                  graphics.drawImage(bannerImage, (screenWidth - bannerImage.getWidth()) / 2,
                        (screenHeight - bannerImage.getHeight()) / 2, 20);
               }
               else if (lastKey == -1)
               {
                  graphics.setColor(0xDCDCDC);
                  graphics.fillRect(0, 0, screenWidth, screenHeight);
                  graphics.setColor(0);
                  graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
                  graphics.drawImage(footerBar, (screenWidth - footerBar.getWidth()) / 2, screenHeight - 20, 20);
                  int pad = 0;
                  int logoY;
                  if (animFrame2 < 5)
                  {
                     // Slides the logo down 16 px per frame, from y 0 at frame 0 to y 64 at frame
                     // 4. From frame 5 on it rests at y 61.
                     logoY = 64 - (4 - animFrame2) * 16;
                  }
                  else
                  {
                     logoY = 61;
                  }
                  graphics.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, logoY, 20);
                  int arrowX = (screenWidth - logoImage.getWidth()) / 2 + 54;
                  int arrowY = 64;
                  if (animFrame2 == 6)
                  {
                     // The 8×9 clip shows one arrowIcon cell. Subtracting 8 selects the second
                     // column, and each 9 subtracted selects a lower row.
                     graphics.setClip(arrowX, arrowY, 8, 9);
                     graphics.drawImage(arrowIcon, arrowX, arrowY, 20);
                  }
                  else if (animFrame2 == 7)
                  {
                     graphics.setClip(arrowX, arrowY, 8, 9);
                     graphics.drawImage(arrowIcon, arrowX - 8, arrowY, 20);
                  }
                  else if (animFrame2 == 8)
                  {
                     graphics.setClip(arrowX, arrowY, 8, 9);
                     graphics.drawImage(arrowIcon, arrowX, arrowY - 9, 20);
                  }
                  else if (animFrame2 == 9)
                  {
                     graphics.setClip(arrowX, arrowY - 1, 8, 11);
                     graphics.drawImage(arrowIcon, arrowX, arrowY - 1 - 2 * 9, 20);
                  }
                  else if (animFrame2 == 10)
                  {
                     graphics.setClip(arrowX, arrowY, 8, 9);
                     graphics.drawImage(arrowIcon, arrowX - 8, arrowY - 9, 20);
                  }
                  else if (animFrame2 == 11)
                  {
                     graphics.setClip(arrowX, arrowY, 8, 9);
                     graphics.drawImage(arrowIcon, arrowX - 8, arrowY - 2 * 9, 20);
                  }
                  else if (animFrame2 > 11)
                  {
                     graphics.setClip(arrowX, arrowY, 8, 9);
                     graphics.drawImage(arrowIcon, arrowX - 8, arrowY - 3 * 9, 20);
                  }
               }
               else if (lastKey == 0)
               {
                  graphics.setColor(0);
                  graphics.setClip(0, 0, 176, 208);
                  graphics.fillRect(0, 0, screenWidth, screenHeight);
                  String text = "载入中.....";
                  int textX = (screenWidth - font.stringWidth(text)) / 2 - 13;
                  int textY = (screenHeight - 15) / 2;
                  drawOutlinedText(graphics, text, textX, textY, 0x96FF, 0xE7E7E7);
                  int barX = textX + 13;
                  // loadingFrame runs 0..6 and wraps to 0 on the paint after it reaches 6. That
                  // matches the seven 10 px cells of the 70 px bar.
                  if (loadingFrame >= 6)
                  {
                     loadingFrame = 0;
                  }
                  else
                  {
                     loadingFrame++;
                  }
                  Bounds bar = new Bounds(barX - 13, textY + 20, 70, 8);
                  graphics.setColor(0x364E62);
                  graphics.fillRect(bar.x - 1, bar.y - 1, bar.width + 2, bar.height + 2);
                  graphics.setColor(0x1C58);
                  graphics.fillRect(bar.x, bar.y, bar.width, bar.height);
                  graphics.setColor(0x79D5);
                  // Four 10 px blocks trail the head at loadingFrame, loadingFrame-1, -2 and -3.
                  // The offsets are clamped at 0, so early frames stack on the first cell. The
                  // head is drawn last so it stays on top. At loadingFrame 6 the head spans
                  // 60..70, the bar's right edge.
                  graphics.fillRect(bar.x + 10 * Math.max(loadingFrame - 3, 0), bar.y, 10, 8);
                  graphics.setColor(0x68B7);
                  graphics.fillRect(bar.x + 10 * Math.max(loadingFrame - 2, 0), bar.y, 10, 8);
                  graphics.setColor(0x4986);
                  graphics.fillRect(bar.x + 10 * Math.max(loadingFrame - 1, 0), bar.y, 10, 8);
                  graphics.setColor(0x3567);
                  graphics.fillRect(bar.x + 10 * loadingFrame, bar.y, 10, 8);
               }
               else if (lastKey == 3)
               {
                  fillScreenBackground(graphics);
                  graphics.drawImage(backdropImage, 0, 0, 20);
                  int rowY = 159;
                  drawRowSelector(graphics, rowY, 1);
                  int iconY = rowY + 3;
                  int leftX = 40;
                  int rightX = 121;
                  if (cwCount == 1)
                  {
                     // Moves 0, 1, 2, 3, 2, 1, 0 px over animFrame2 0..6, pushing one arrow
                     // outward. cwCount 1 moves the left arrow and cwCount 2 moves the right one.
                     leftX -= (animFrame2 < 4) ? animFrame2 : 6 - animFrame2;
                  }
                  else if (cwCount == 2)
                  {
                     rightX += (animFrame2 < 4) ? animFrame2 : 6 - animFrame2;
                  }
                  graphics.setClip(leftX, iconY, 18, 18);
                  graphics.drawImage(arrowImage, leftX, iconY, 20);
                  graphics.setClip(rightX, iconY, 18, 18);
                  // The right arrow is the second 18 px cell of arrowImage.
                  graphics.drawImage(arrowImage, rightX - 18, iconY, 20);
               }
               else if (lastKey != 8 && lastKey != 9)
               {
                  if (lastKey != 6)
                  {
                     if (lastKey == 888)
                     {
                        graphics.setColor(0);
                        graphics.setClip(0, 0, 176, 208);
                        graphics.fillRect(0, 0, 176, 208);
                        graphics.drawImage(demoendImage, (176 - demoendImage.getWidth()) / 2,
                              (208 - demoendImage.getHeight()) / 2, 20);
                     }
                     else if (lastKey == 7)
                     {
                        drawHeader(graphics);
                        drawRowAt(graphics, 63, 34);
                        graphics.setColor(0x343A20);
                        for (int row = 0; row < 4; row++)
                        {
                           graphics.setClip(0, 0, 176, 208);
                           graphics.fillRect(41, 54 + 20 * row, 91, 17);
                           graphics.setClip(64, 56 + row * 20, 44, 13);
                           // The clip shows one 13 px label, and the image offset makes row r show
                           // headerImage2 from y 52 + 13r.
                           graphics.drawImage(headerImage2, 64, 56 + row * 20 - 52 - row * 13, 20);
                        }
                        graphics.setClip(0, 0, 176, 208);
                        graphics.setColor(0xA6B66F);
                        // cuCount is 1-based here, so cuCount 1 highlights the first row. The
                        // highlighted label reads headerImage2 52 px higher than the plain ones (4
                        // rows × 13 px).
                        graphics.fillRect(41, 54 + 20 * (cuCount - 1), 91, 17);
                        graphics.setClip(64, 56 + (cuCount - 1) * 20, 44, 13);
                        graphics
                              .drawImage(headerImage2, 64, 56 + (cuCount - 1) * 20 - (cuCount - 1) * 13, 20);
                        drawSelectCursor(graphics);
                        drawFooterRight(graphics);
                        drawFooterLeft(graphics);
                     }
                     else if (lastKey == 10)
                     {
                        drawHeader(graphics);
                        drawRowAt(graphics, 63, 34);
                        // cuCount 0 draws the "on" label. Each soundBox switches between its two
                        // 17 px rows with cuCount, and the 114/97 clip pair shows the box's second
                        // column.
                        if (cuCount == 0)
                        {
                           graphics.setClip(45, 83, 17, 17);
                           graphics.drawImage(soundBox, 45, 83, 20);
                           graphics.setClip(114, 83, 17, 17);
                           graphics.drawImage(soundBox, 97, 66, 20);
                           graphics.setClip(39, 77, 29, 29);
                           // soundIcon alternates between its two 29 px frames every 3 ticks of
                           // bonusCount.
                           graphics.drawImage(soundIcon,
                                 39 - ((bonusCount % 6 < 3) ? 0 : 1) * 29, 77, 20);
                           graphics.setClip(0, 0, 176, 208);
                           String label = "开启音效";
                           graphics.setColor(0xA6B66F);
                           graphics.drawString(label, (176 - font.stringWidth(label)) / 2, 119, 20);
                        }
                        else
                        {
                           graphics.setClip(45, 83, 17, 17);
                           graphics.drawImage(soundBox, 45, 66, 20);
                           graphics.setClip(114, 83, 17, 17);
                           graphics.drawImage(soundBox, 97, 83, 20);
                           graphics.setClip(108, 77, 29, 29);
                           graphics.drawImage(soundIcon,
                                 108 - ((bonusCount % 6 < 3) ? 0 : 1) * 29, 77, 20);
                           graphics.setClip(0, 0, 176, 208);
                           graphics.setColor(0xA6B66F);
                           String label = "关闭音效";
                           graphics.drawString(label, (176 - font.stringWidth(label)) / 2, 119, 20);
                        }
                        drawFooterRight(graphics);
                        drawFooterLeft(graphics);
                     }
                     else if (lastKey == 11)
                     {
                        drawHeader(graphics);
                        drawRowAt(graphics, 63, 34);
                        graphics.setColor(0);
                        int x = 42;
                        int y = 115;
                        int w = 40;
                        int h = fontHeight + 5;
                        drawRanking(graphics);
                        drawSelectCursor(graphics);
                        drawFooterRight(graphics);
                     }
                     else if (lastKey == 1)
                     {
                        drawBackground(graphics);
                        // A sprite failure is caught here so the HUD and overlays still draw.
                        try
                        {
                           drawSprites2(graphics);
                        }
                        catch (Exception e)
                        {
                           e.printStackTrace();
                        }
                        drawMenuPanels(graphics, lastTouchX, lastTouchY);
                        drawProgress(graphics);
                        // backImage covers the play field while flashTimer is 27 through 38,
                        // twelve ticks.
                        if (flashTimer >= 27 && flashTimer <= 38)
                        {
                           graphics.setClip(0, 0, 176, 208);
                           graphics.drawImage(backImage, 0, 0, 20);
                        }
                        drawControlsHelp(graphics);
                        if (levelComplete)
                        {
                           drawStats(graphics);
                        }
                        if (active)
                        {
                           drawIntroScreen(graphics);
                        }
                     }
                  }
               }
               else
               {
                  drawHeader(graphics);
                  drawRowAt(graphics, 63, 34);
                  graphics.setColor(0xFFFFFF);
                  drawPage(graphics, 35, 54);
                  drawSelectCursor(graphics);
                  drawFooterRight(graphics);
               }
            }
         }
         if (heldKey != 0)
         {
            paintTransition(graphics);
         }
         // Drawn after the screen and the transition so it stays on top.
         if (isHelp)
         {
            graphics.setClip(0, 0, 176, 208);
            // Shift binds looser than minus, so this is (176 - width) >> 1, which centres the
            // image. A 100 px wide icon lands at x 38.
            graphics.drawImage(iconImage,
                  176 - iconImage.getWidth() >> 1,
                  208 - iconImage.getHeight() >> 1, 20);
         }
         if (debugLog)
         {
            System.out.println("paintend");
         }
         // The coin icon appears only on odd frameCounter values, at the top-right corner.
         if (frameCounter % 2 > 0)
         {
            graphics.setClip(0, 0, 176, 208);
            graphics.setClip(0, 0, 176, 208);
            graphics.drawImage(coinImage, 176 - coinImage.getWidth() - 2, 0, 20);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   public void drawIntroScreen(Graphics graphics)
   {
      graphics.setClip(0, 0, 176, 208);
      if (!introDone)
      {
         graphics.drawImage(introImage, 0, 0, 20);
         drawFooterLeft(graphics);
      }
      else
      {
         int x = 27;
         int y = 30;
         graphics.setColor(0);
         graphics.fillRect(0, 0, 176, 208);
         drawFramedPanel(graphics, x - 2, y - 2, 130, 150, 0x60000000);
         graphics.setColor(0x00FFFFFF);
         graphics.setClip(0, 0, 176, 208);
         // linesPerPage keeps the value 10 in the field after the intro returns.
         linesPerPage = 10;
         drawPage(graphics, x + 8, y + 7);
         drawFooterLeft(graphics);
      }
   }

   public void drawControlsHelp(Graphics graphics)
   {
      int x = 27;
      int y = 92;
      if (!helpShown)
      {
         graphics.setClip(0, 0, 176, 208);
         String line1 = "5键发射追踪导弹，4、";
         String line2 = "6或左右方向键控制飞";
         String line3 = "机左右移动，2、8或";
         String line4 = "上下方向键控制爬升";
         String line5 = "降落，0键按住减速";
         // The panel width follows line1's width plus 10, and the lines step down 15 px each.
         drawFramedPanel(graphics, x - 2, y - 2, font.stringWidth(line1) + 10, 90, 0x60000000);
         drawOutlinedText(graphics, line1, x + 10, y + 5, 0, 0x00FFFFFF);
         drawOutlinedText(graphics, line2, x + 10, y + 5 + 15, 0, 0x00FFFFFF);
         drawOutlinedText(graphics, line3, x + 10, y + 30 + 5, 0, 0x00FFFFFF);
         drawOutlinedText(graphics, line4, x + 10, y + 45 + 5, 0, 0x00FFFFFF);
         drawOutlinedText(graphics, line5, x + 10, y + 60 + 5, 0, 0x00FFFFFF);
         drawFooterLeft(graphics);
      }
   }

   public void drawMenuPanels(Graphics graphics, int x, int y)
   {
      graphics.setClip(0, 0, 176, 208);
      graphics.drawImage(hero1Image, x, y + 10, 20);
      // The same image is drawn again at x + 90 with the flip flag.
      directGraphics.drawImage(hero1Image, x + 90, y + 10, 20, blendAlpha);
      graphics.drawImage(bottomPanel, x, y + 141, 20);
      if (effectList.size() != 0)
      {
         // While effectList holds entries, the panels switch between the lit and plain images each
         // time bonusCount parity changes.
         if (bonusCount % 2 == 0)
         {
            graphics.drawImage(bulletImage, x, y + 10, 20);
            directGraphics.drawImage(bulletImage, x + 90, y + 10, 20, blendAlpha);
            graphics.drawImage(bottomPanelActive, x, y + 141, 20);
         }
         else if (bonusCount % 2 == 1)
         {
            graphics.drawImage(hero1Image, x, y + 10, 20);
            directGraphics.drawImage(hero1Image, x + 90, y + 10, 20,
                  blendAlpha);
            graphics.drawImage(bottomPanel, x, y + 141, 20);
         }
      }
      drawDigits(graphics, scores[8], lastTouchX + 2 + 34, lastTouchY + 2 + 175);
      graphics.setClip(0, 0, 176, 208);
      drawSegmentBar(graphics, lastTouchX + 2 + 71, lastTouchY + 2 + 167, ammo);
      graphics.drawImage(leftIcon, 6, 75, 20);
      graphics.drawImage(hstaffImage, 66, 153, 20);
      // 176 >> 2 is 44, and integer division moves the marker in 6 px steps. With centerY2 at 40,
      // (246 + 40) / 44 = 6, which gives y 116.
      graphics.drawImage(markerIcon, 11,
            80 + 6 * ((246 + centerY2) / (176 >> 2)), 20);
      // Integer division gives a 4 px step per 53 units. With offsetX at -176, (88 + 176) / 53 =
      // 4, which gives x 83.
      graphics.drawImage(hbiaoImage, 67 + (88 - offsetX) / 53 * 4, 151,
            20);
   }

   public void drawSegmentBar(Graphics graphics, int x, int y, int segments)
   {
      graphics.setColor(0);
      // Blacks out 6 px for every unit below 6. Ammo 6 covers nothing and ammo 2 covers 24 px.
      // Above 6 the width is negative and fillRect draws nothing.
      graphics.fillRect(x, y, (6 - segments) * 6, 10);
   }

   public void keyPressed(int keyCode)
   {
      // A press sets two kinds of flag. hitCount, flashCount, deathCount, fadeCount,
      // selectKeyDown, key0Held, key1Held and coinCount are cleared by keyReleased. The others,
      // including anyKeyPressed, stay set until clearKeyFlags.
      anyKeyPressed = 1;
      // -6, -7 and -5 are the FullCanvas left, right and centre soft keys. The left soft key sets
      // clockCount only when lastKey is 1 and helpShown is false; otherwise it sets flameCount.
      if (keyCode == -6)
      {
         if (lastKey != 1)
         {
            flameCount = 1;
         }
         else if (helpShown)
         {
            flameCount = 1;
         }
         else
         {
            clockCount = 1;
         }
      }
      else if (keyCode == -5)
      {
         moveCount = 1;
         selectKeyDown = 1;
      }
      else if (keyCode == -7)
      {
         idleCount = 1;
      }
      else
      {
         // Game actions 1, 2, 5, 6 and 8 are UP, LEFT, RIGHT, DOWN and FIRE.
         switch (getGameAction(keyCode))
         {
            case 1:
               hitCount = 1;
               leftKeyHeld = 1;
               break;
            case 2:
               flashCount = 1;
               smokeCount = 1;
               break;
            case 5:
               deathCount = 1;
               fireKeyHeld = 1;
               break;
            case 6:
               fadeCount = 1;
               rightKeyHeld = 1;
               break;
            case 8:
               selectKeyDown = 1;
               moveCount = 1;
               break;
            case 0:
            case 3:
            case 4:
            case 7:
            default:
               break;
         }
         // Only positive codes are ITU-T keys. 48, 49 and 55 are the '0', '1' and '7' keys.
         if (keyCode > 0)
         {
            switch (keyCode)
            {
               case 48:
                  key0Down = 1;
                  key0Held = 1;
                  break;
               case 49:
                  key1Down = 1;
                  key1Held = 1;
                  break;
               case 50:
               case 51:
               case 52:
               case 53:
               case 54:
               case 56:
               case 57:
               case 58:
               case 59:
               case 60:
               case 61:
               case 62:
               case 63:
               case 64:
               case 65:
               case 66:
               case 67:
               case 68:
               case 69:
               case 70:
               case 71:
               case 72:
               case 73:
               case 74:
               case 75:
               case 76:
               case 77:
               case 78:
               case 79:
               case 80:
               case 81:
               case 82:
               case 83:
               case 84:
               case 85:
               case 86:
               case 87:
               case 88:
               case 89:
               case 90:
               default:
                  break;
               case 55:
                  chargeCount = 1;
                  coinCount = 1;
                  break;
            }
         }
      }
   }

   public void drawSelectCursor(Graphics graphics)
   {
      graphics.setClip(81, 137, 13, 14);
      graphics.drawImage(selectIcon, 81, 137, 20);
      if (blinkTop)
      {
         // The blink flags are consumed by this paint. Each overlays the second cell on one 7 px
         // half for a single frame.
         graphics.setClip(81, 137, 13, 7);
         graphics.drawImage(selectIcon, 68, 137, 20);
         blinkTop = false;
      }
      if (blinkBottom)
      {
         graphics.setClip(81, 137 + 7, 13, 7);
         graphics.drawImage(selectIcon, 68, 137, 20);
         blinkBottom = false;
      }
   }

   public void keyReleased(int keyCode)
   {
      // moveCount stays set after release; only clearKeyFlags resets it.
      if (keyCode == -5)
      {
         selectKeyDown = 0;
      }
      else
      {
         switch (getGameAction(keyCode))
         {
            case 1:
               hitCount = 0;
               break;
            case 2:
               flashCount = 0;
               break;
            case 5:
               deathCount = 0;
               break;
            case 6:
               fadeCount = 0;
               break;
            case 8:
               selectKeyDown = 0;
               break;
            case 0:
            case 3:
            case 4:
            case 7:
            default:
               break;
         }
      }
      // This switch runs for every released key, including -5.
      switch (keyCode)
      {
         case 48:
            key0Held = 0;
            break;
         case 49:
            key1Held = 0;
            break;
         case 55:
            coinCount = 0;
            break;
      }
   }

   public void clearKeyFlags()
   {
      anyKeyPressed = 0;
      leftKeyHeld = 0;
      rightKeyHeld = 0;
      smokeCount = 0;
      fireKeyHeld = 0;
      flameCount = 0;
      moveCount = 0;
      idleCount = 0;
      key0Down = 0;
      chargeCount = 0;
      key1Down = 0;
      clockCount = 0;
   }

   public void showNotify()
   {
      isVisible = true;
      // A release missed while hidden would leave a held flag set, so every flag is cleared on
      // return.
      clearKeyFlags();
      hitCount = 0;
      fadeCount = 0;
      flashCount = 0;
      deathCount = 0;
   }

   public void hideNotify()
   {
      // Sound stops and isHelp makes paint lay iconImage over the frame. The repaint shows that
      // overlay.
      stopController();
      repaint();
   }

   public void stopController()
   {
      controller.sound.stopAll();
      isHelp = true;
   }

   public void fillPanelRect(Graphics graphics, int x, int y, int w, int h,
         int color)
   {
      int[] xs = {x, w + x, w + x, x};
      int[] ys = {y, y, h + y, h + y};
      if (directGraphics == null)
      {
         // This is fetched here when paint has not yet set it, and the handle wraps this Graphics.
         directGraphics = DirectUtils.getDirectGraphics(graphics);
      }
      // Filling through DirectGraphics takes an ARGB color and keeps its alpha byte, so the
      // 0x60000000 panels let what lies below show through.
      directGraphics.fillPolygon(xs, 0, ys, 0, 4, color);
   }

   void drawFramedPanel(Graphics graphics, int x, int y, int w, int h,
         int color)
   {
      // x 999 centres the panel on the screen width. A 130 px panel on a 176 px screen starts at x
      // 23.
      if (x == 999)
      {
         x = (screenWidth - w) / 2;
      }
      graphics.setClip(0, 0, 176, 208);
      fillPanelRect(graphics, x, y, w, h, color);
      graphics.setColor(0xD1CCD2);
      graphics.drawRect(x - 1, y - 1, w + 2, h + 2);
      graphics.setColor(0);
      graphics.drawRect(x, y, w, h);
      graphics.setColor(0);
      graphics.drawRect(x - 2, y - 2, w + 4, h + 4);
      // Each corner shows one 14×14 cell of cornerTile. The -14 image offsets pick the second
      // column for right corners and the second row for bottom corners.
      graphics.setClip(x - 3, y - 3, 14, 14);
      graphics.drawImage(cornerTile, x - 3, y - 3, 20);
      graphics.setClip(x + w - 14 + 4, y - 3, 14, 14);
      graphics.drawImage(cornerTile, x + w - 14 - 14 + 4, y - 3, 20);
      graphics.setClip(x - 3, y + h - 14 + 4, 14, 14);
      graphics.drawImage(cornerTile, x - 3, y + h - 14 - 14 + 4, 20);
      graphics.setClip(x + w - 14 + 4, y + h - 14 + 4, 14, 14);
      graphics.drawImage(cornerTile, x + w - 14 - 14 + 4, y + h - 14 - 14 + 4, 20);
   }

   void drawCenteredText(Graphics graphics, int x, int y, String text,
         int align, int color)
   {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      int textWidth = font.stringWidth(text) + 20;
      int textHeight = fontHeight + 8;
      if (align == 1)
      {
         x -= textWidth;
      }
      // The 999 centring sentinel is tested after the align shift, so align 1 with x 999 does not
      // centre.
      if (x == 999)
      {
         x = (screenWidth - textWidth) / 2;
      }
      drawText(graphics, text, x + 10, y + 4);
   }

   void fillPanelBackground(Graphics graphics)
   {
      graphics.setColor(0xBCA353);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
   }

   void fillScreenBackground(Graphics graphics)
   {
      graphics.setColor(0xBCA353);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
   }

   void drawHeader(Graphics graphics)
   {
      graphics.setClip(0, 0, 176, 208);
      graphics.drawImage(headerImage, 0, 0, 20);
      // The right half is the left image flipped and drawn at x 88, so headerImage covers half of
      // the 176 px width.
      directGraphics.drawImage(headerImage, 88, 0, 20, 8192);
   }

   void drawRowSelector(Graphics graphics, int rowX, int rowY)
   {
      graphics.setClip(63, 162, 53, 13);
      // bossTimer selects a 13 px row of buttonStrip. With hasMarker set and row 0, the second
      // draw at y 71 shows the strip from 91 px, which is row 7.
      graphics.drawImage(buttonStrip, 63, 162 - bossTimer * 13, 20);
      if (hasMarker && bossTimer == 0)
      {
         graphics.drawImage(buttonStrip, 63, 71, 20);
      }
   }

   void drawRowAt(Graphics graphics, int x, int y)
   {
      graphics.setClip(x, y, 53, 13);
      graphics.drawImage(buttonStrip, x, y - bossTimer * 13, 20);
   }

   void drawFooterRight(Graphics graphics)
   {
      graphics.setClip(125, 191, 27, 13);
      // Each footer shows a 27 px slice of footerStrip: the right one from x 81 and the left one
      // from x 54.
      graphics.drawImage(footerStrip, 44, 191, 20);
   }

   void drawFooterLeft(Graphics graphics)
   {
      graphics.setClip(24, 191, 27, 13);
      graphics.drawImage(footerStrip, -30, 191, 20);
   }

   String formatTimestamp()
   {
      Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
      calendar.setTime(new Date(System.currentTimeMillis()));
      // Calendar months are 0-based, hence the +1. Fields are not zero padded, so minute 7 prints
      // as "7".
      return new StringBuffer().append("").append(calendar.get(1)).append("-")
            .append(calendar.get(2) + 1).append("-").append(calendar.get(5))
            .append(" ").append(calendar.get(11)).append(":")
            .append(calendar.get(12)).append(":").append(calendar.get(13))
            .toString();
   }
}
