import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen Nokia canvas that holds every image, sprite and counter of the game. The constructor
 * starts the GameLoop controller and loads the level.
 */
public class GameCanvas extends FullCanvas {

	byte buffer[] = new byte[10240];
	SpriteImage enemySprites[] = new SpriteImage[10];
	SpriteImage midseeSprite;
	SpriteImage bulletSprite;
	SpriteImage enemy2Sprite;
	SpriteImage bombSprite;
	SpriteImage enemy21HitSprite;
	SpriteImage arrowSprite;
	SpriteImage arrowSpriteAlt;
	SpriteImage myBulletSprite;
	SpriteImage myBullet1Sprite;
	SpriteImage myBullet2Sprite;
	SpriteImage myBullet3Sprite;
	SpriteImage gaugeSprite;
	SpriteImage dropSprite;
	SpriteImage enemy4Sprite;
	SpriteImage enemy4HitSprite;
	SpriteImage enemy5Sprite;
	SpriteImage enemy5HitSprite;
	SpriteImage enemy6Sprite;
	SpriteImage enemy6HitSprite;
	SpriteImage bomSprites[] = new SpriteImage[7];
	SpriteImage bossSprites[][] = new SpriteImage[2][5];
	int scores[] = new int[9];
	Image introImage;
	Image backImage2;
	Image bottomPanel;
	Image btnumImage;
	Image penumImage;
	Image headnumImage;
	Image backImage;
	Image bottomPanelActive;
	Image hero1Image;
	boolean helpShown = false;
	boolean stateFlag;
	Image bulletImage;
	Image farseeImage;
	Image bom2Image;
	Image heartImage;
	Image smallHeartImage;
	Image heartMoveImage;
	Image vstaffImage;
	Image hstaffImage;
	Image demoendImage;
	Image coinImage;
	Image hbiaoImage;
	Image markerIcon;
	Image digitImage;
	Image bombImage;
	Image unusedImage;
	Image buttonStrip;
	Image headerImage;
	Image footerStrip;
	Image soundIcon;
	Image soundBox;
	Image stageImage;
	Image bm1Image;
	Image bm2Image;
	Image aimImage;
	Image boss3_1Image;
	Image backgroundImage2;
	Image backgroundImage;
	Image shadowImageA;
	Image shadowImageB;
	Image bigTankImage;
	Image boss2_1Image;
	Image bigTankHitImage;
	Image boss2_3Image;
	Image boss2_4Image;
	Image boss2_5Image;
	Image flameImageA;
	Image flameImageB;
	Vector activeSprites = new Vector();
	Vector effectList = new Vector();
	Random random = new Random();
	Vector itemList = new Vector();
	Vector effects = new Vector();
	Vector bombList = new Vector();
	short bossState[] = new short[7];
	boolean bossVisible = false;
	int barX = 50;
	int heroTopY = 208;
	int frameCounter = 0;
	DirectGraphics directGraphics = null;
	int blendAlpha = 8192;
	InputStream resourceStream;
	int cellSize = 64;
	boolean isVictory = false;
	int infoX = 0;
	int infoY = 0;
	boolean busy = false;
	boolean soundOn = true;
	int killCount = 0;
	int bossHp = 0;
	int heroLife = 0;
	int score = 0;
	int gameTime = 0;
	int elseCounter = 0;
	int charCount = 0;
	int caseIndex = 0;
	int byteCount = 0;
	int eventCount = 0;
	int eventTimer = 0;
	int centerY = 104;
	int centerX = 88;
	int shiftBits = 7;
	int scrollY = 0;
	int bombSpeed = 10;
	int bulletSpeed = 6;
	int baseOffset = 0;
	/**
	 * These initializers run once, while baseOffset is still 0. That gives 672, 672 and 872, and
	 * changing baseOffset later does not move scrollLimit, horizonDepth or menuEndY.
	 */
	int scrollLimit = 672 + baseOffset;
	int centerY2 = 40;
	int offsetX = -176;
	int extraCount = 0;
	int comboCount = 0;
	short mapData[][];
	int horizonY = 208;
	int horizonScale = 700;
	int horizonScreenY = 0;
	int horizonDepth = 672 + baseOffset;
	int menuEndY = 872 + baseOffset;
	int cursorPos = 0;
	int maxBombs = 2;
	int touchSlop = 4;
	int moveStep = 4;
	int buttonX = 88;
	int buttonY = 108;
	int hudY = 78;
	int menuY = 98;
	int lastTouchX = -2;
	int lastTouchY = -2;
	Vector sprites = new Vector();
	boolean inBattle = false;
	byte[] barWidthsA = { 20, 22, 30, 32, 10, 10, 10, 10 };
	byte[] barWidthsB = { 12, 14, 12, 20, 10, 10, 10, 10 };
	byte barIndexA = 0;
	byte barIndexB = 0;
	boolean blinkState = false;
	int counter = 0;
	int counter1 = 0;
	int counter2 = 0;
	short playerState[] = new short[10];
	int advanceSpeed = 6;
	boolean isAlive = false;
	boolean isShooting = false;
	boolean isBoss = false;
	int bombTimer = 0;
	int xp = 0;
	int yp = 0;
	int progressMax = 50;
	short[][] formation = { { 200, -200, 0 }, { 300, -150, 0 }, { 50, -100, 0 }, { 150, -100, 0 },
			{ 200, -50, 0 }, { 300, -50, 0 }, { 50, 0, 0 }, { 150, 0, 0 }, { 250, 0, 0 }, { 100, 50, 0 },
			{ 300, 50, 0 }, { 200, 100, 0 } };
	boolean blinkTop = false;
	boolean blinkBottom = false;
	int ammo = 6;
	boolean aimEnabled = false;
	long stageStartTime = 0L;
	/**
	 * Read once during construction. A later change of canvas size is not seen through these
	 * fields.
	 */
	int width = getWidth();
	int height = getHeight();
	protected int pressedKey = -1;
	protected int heldKey = -1;
	protected int keyHoldTime = 0;
	protected int keyRepeat = 0;
	protected int healthBarWidth = 5;
	protected int healthBarOffset = 0;
	Game midlet;
	GameLoop controller;
	Display display;
	int bossTimer = 0;
	String[] menuItems = { "\u5f00\u59cb\u6e38\u620f",
			"\u58f0\u97f3\u8bbe\u7f6e",
			"\u5173\u5361\u9009\u62e9",
			"\u96be\u5ea6\u9009\u62e9",
			"\u6e38\u620f\u6392\u884c",
			"\u6e38\u620f\u5e2e\u52a9",
			"\u5bfb\u5b9d\u884c\u52a8",
			"\u9000\u51fa\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f" };
	int menuIndex = 0;
	int menuTop = 0;
	/**
	 * Fixed capacity of 150 entries; lineCount must stay at or below that.
	 */
	String[] lines = new String[150];
	int lineCount = 0;
	int lineIndex = 0;
	int scrollLine = 0;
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
	Image decorImage;
	Image settingImage;
	Image extraImage;
	Image boardImage;
	Image iconImage;
	Image frameImage;
	String helpText = "\u672c\u7248\u672c\u4e3a\u8bd5\u73a9\u7248\uff0c\u5b8c\u6574\u4f53\u9a8c\u8bf7\u5230\u767e\u5b9d\u7bb1\u4e0b\u8f7d\uff011993\u5e748\u670826\u65e5\uff0c\u7d22\u9a6c\u91cc\uff0c\u6469\u52a0\u8fea\u6c99\u3002\u4fdd\u536b\u8054\u5408\u56fd\u7684\u6551\u63f4\u884c\u52a8\u7684M\u56fd\u7279\u79cd\u90e8\u961f\uff0c\u4e3a\u4e86\u5b9a\u70b9\u6e05\u9664\u5730\u65b9\u519b\u9600\u201c\u7d22\u9a6c\u91cc\u6c11\u65cf\u8054\u76df\u201d\u7684\u9886\u5bfc\u4eba\uff0c\u827e\u8fea\u5fb7\uff0c\u7279\u79cd\u90e8\u961f\u53d1\u52a8\u4e86\u540d\u4e3a\u201c\u54e5\u7279\u86c7\u201d\u7684\u7a81\u88ad\u884c\u52a8\u3002\u6b63\u5728\u6469\u52a0\u8fea\u6c99\u7684\u9152\u5427\u91cc\u6d88\u78e8\u5047\u671f\u7684\u6c99\u6770\uff0c\u5728\u5bc6\u96c6\u7684\u67aa\u70ae\u58f0\u4e2d\uff0c\u63a5\u5230\u4e86\u4e0a\u7ea7\u7684\u7d27\u6025\u4efb\u52a1\uff1a\u8fc5\u901f\u5c06\u540c\u6837\u88ab\u56f0\u5728\u6469\u52a0\u8fea\u6c99\u7684\u6211\u56fd\u5916\u4ea4\u5b98\u8425\u6551\u5230\u5b89\u5168\u5730\u70b9\u3002\u6469\u52a0\u8fea\u6c99\u5df2\u7ecf\u9677\u5165\u75af\u72c2\u72b6\u6001\uff0c\u4efb\u4f55\u4eba\u90fd\u53ef\u80fd\u662f\u6740\u7ea2\u4e86\u773c\u7684\u654c\u4eba\u3002\u6c99\u6770\u987a\u5229\u201c\u767b\u4e0a\u201d\u4e86\u4e00\u67b6\u6b66\u88c5\u76f4\u5347\u673a\uff0c\u5e76\u987a\u5229\u627e\u5230\u4e86\u8425\u6551\u76ee\u6807\uff0c\u4e00\u5207\u90fd\u987a\u5229\u8fdb\u884c\u7740\u3002\u7136\u800c\uff0c\u5f53\u6c99\u6770\u5e26\u7740\u5916\u4ea4\u5b98\u98de\u5230\u4e1c\u6d77\u5cb8\u65f6\u2026\u2026\n  \u6309\u952e\u8bbe\u7f6e\uff1a\n4\uff0c6\u6216\u5de6\u53f3\u65b9\u5411\u952e\u63a7\u5236\u98de\u673a\u5de6\u53f3\u79fb\u52a8\uff1b\n2\uff0c8\u6216\u4e0a\u4e0b\u65b9\u5411\u952e\u63a7\u5236\u98de\u673a\u722c\u5347\u3001\u964d\u843d\uff1b\n\u98de\u673a\u81ea\u52a8\u9501\u5b9a\u76ee\u6807\u540e\uff0c\u63095\u53d1\u5c04\u8ffd\u8e2a\u5bfc\u5f39\uff1b\u63097\u53ef\u5207\u6362\u9501\u5b9a\u76ee\u6807\uff1b\n\u957f\u63090\u51cf\u901f\uff1b\n\u5de6\u529f\u80fd\u952e\u8fd4\u56de\u4e3b\u83dc\u5355\uff0c\u53f3\u529f\u80fd\u952e\u6682\u505c\u6e38\u620f\u3002\n\u6e38\u620f\u89c4\u5219\uff1a\n\u6bcf\u5173\u6d88\u706d\u4e00\u5b9a\u6570\u91cf\u7684\u654c\u673a\u6216\u654c\u8239\u540e\uff0cBoss\u5c31\u4f1a\u51fa\u73b0\uff0c\u8981\u5c0f\u5fc3\u8fd9\u4e9b\u52a8\u4f5c\u7075\u6d3b\u7684\u5e9e\u7136\u5927\u7269\uff01\n\n\u670d\u52a1\u7535\u8bdd\uff1a\n0000-0000000\n00000000000\n\u670d\u52a1\u90ae\u7bb1\uff1a\nservice@studio.example";
	String promoText = "\u6beb\u4e0d\u8fdf\u7591\uff0c\u52a0\u5165\u201c\u73a9\u5bb6\u4ff1\u4e50\u90e8\u201d\uff0c\u5373\u523b\u83b7\u8d60\u672c\u5de5\u4f5c\u5ba4\u6700\u706b\u6e38\u620f\uff01\u6bcf\u6708\u9001\u51fa\u4e00\u90e8\u6e38\u620f\u624b\u673a\uff0c\u66f4\u53ef\u80fd\u5168\u5e74\u73a9\u514d\u8d39\u6e38\u620f\u54e6\uff01\u8be6\u89c1\uff1a\n\u624b\u673a\u7f51\u5740\uff1a\nplay.studio.example\n\u4e92\u8054\u7f51\u7ad9\uff1a\nplay.studio.example\n\u6700\u52b2\u7cbe\u54c1\u63a8\u4ecb\n*\u738b\u724c\u5c0f\u5175\u7cfb\u5217*\uff1a\n\u6b63\u4e49\u4e4b\u77db\n3D\u5766\u514b\u5927\u6218\n3D\u673a\u7532\u7279\u52e4\n3D\u7279\u79cd\u7cbe\u82f1\n731\u9ed1\u96fe\n\u706b\u661f\u4efb\u52a1\n\u654c\u540e\u6b66\u5de5\u961f\n*\u574f\u4f01\u9e45\u7cfb\u5217*\uff1a\n3D\u5149\u5b50\u96a7\u9053\n\u6d77\u6d0b\u4e4b\u5149\n\u4e03\u5f69\u7011\u4f20\u8bf4\n\u6cf0\u5766\u5c3c\u514b\n\u6781\u5730\u8fd0\u52a8\u5bb6\n\u592a\u7a7a\u9a87\u5ba2\n\u70bc\u72f1\u9b54\u9f99\n\u51b0\u5c9b\u60ca\u9b42\n*\u6297\u65e5\u82f1\u96c4\u8c31*\uff1a\n\u767d\u8863\u5973\u4fa0\n\u5730\u96f7\u6218\n\u558b\u8840\u53cc\u96c4\n*\u4ed9\u9f20\u7cfb\u5217*\uff1a\n\u51fa\u5c71\n\u7530\u8da3\n\u8c17\u98df\n*\u897f\u6e38\u4e09\u90e8\u66f2*\uff1a\n\u609f\u7a7a\u4f20\n*\u53cc\u4eba\u5bf9\u6218*\uff1a\n\u695a\u6c49\u4e89\u9738\n\u9b54\u9b3c\u6559\u5b98\n*\u89d2\u8272\u626e\u6f14*\uff1a\n\u9b54\u9f99\u4f20\u5947\n*\u6076\u641e\u6e38\u620f*\uff1a\n\u9b54\u5154\u4e4b\u6708\n*\u76ca\u667a\u6e38\u620f*\uff1a\n\u5343\u91cc\u8d70\u5355\u9a91\n\u53a6\u95e8\u9ebb\u5c06\n*\u5176\u5b83\u7cbe\u54c1*\n\u6c34\u6d52\u6218\u7eaa\n\u4fcf\u98df\u795e\n\u5bc6\u5ba4\u9003\u8131\n\u7edd\u5730\u6c42\u751f\n\u6211\u7684\u82b1\u56ed\n\u70b9\u79cb\u9999\n\u798f\u5dde\u9ebb\u5c06\n\u6597\u9c7c\n3D\u5766\u514b\u5927\u62182\n\u94f6\u6cb3\u7231\u60c5\u4f20\u8bf4\n\u7ea2\u5305\u5927\u4f5c\u6218\n\u5929\u5e08\u4f0f\u9b54\u5f55\n\u4ed9\u5883\u4f20\u5947\n\n\u5c3d\u5728\u68a6\u7f51\u767e\u5b9d\u7bb1\uff1a\nWap\u5730\u5740\uff1a\nmbox.monternet.com\nWeb\u5730\u5740\uff1a\nwww.monternet.com\n\n*\u656c\u8bf7\u671f\u5f85*\uff1a\n\u5185\u8863\u5927\u76d7\n\u6728\u4e43\u4f0a\u5f52\u6765\n\u6781\u54c1\u98de\u8f662006\n\u751f\u5316\u7279\u5de5\n\u77f3\u5668\u65f6\u4ee3\u5927\u5192\u9669";
	int anyKeyPressed = 0;
	int flashCount = 0;
	int waitCount = 0;
	int hitCount = 0;
	int fadeCount = 0;
	int frameCount = 0;
	int selectKeyDown = 0;
	int scrollCount = 0;
	int key0Held = 0;
	int coinCount = 0;
	int key1Held = 0;
	int leftKeyHeld = 0;
	int rightKeyHeld = 0;
	int smokeCount = 0;
	int fireKeyHeld = 0;
	int flameCount = 0;
	int moveCount = 0;
	int pauseTimer = 0;
	int pulseCount = 0;
	int chargeCount = 0;
	int key1Down = 0;
	int clockCount = 0;
	int delayCount = 0;
	int level = 1;
	int baseSpeed = 4;
	int speedCount = 0;
	int stepSize = 1;
	int bonusCount = 0;
	int bonusTimer = 0;
	protected boolean active = false;
	protected boolean startGame = false;
	protected boolean isNewGame = false;
	protected boolean gameOver = false;
	protected boolean loaded = true;
	protected boolean paused = false;
	protected boolean isHelp = false;
	/**
	 * Monospace face (32), bold style (1), small size (8). fontHeight below is taken once from
	 * this font.
	 */
	Font font = Font.getFont(32, 1, 8);
	int fontHeight = font.getHeight();
	boolean showDebugInfo = false;

	public GameCanvas(Game game, Display display) {
		this.midlet = game;
		this.display = display;
		// loadImages runs before controller.start() is called, so whatever it sets is in place
		// when the loop first runs.
		this.loadImages();
		this.controller = new GameLoop(this, game);
		this.controller.start();
		this.iconImage = this.loadImage("/pause.png");
		// This replaces the cornerTile, if any, set by loadImages; loadStageImages mode 1 loads it
		// again.
		this.cornerTile = this.loadImage("/kuang.png");
		this.demoendImage = this.loadImage("/demoend.png");
		this.coinImage = this.loadImage("/demo.png");
		this.headerImage = this.loadImage("/menuback.png");
		// introImage is also reloaded by loadStageImages mode 4; the later call wins.
		this.introImage = this.loadImage("/victory.png");
		this.loadLevel();

		// Seeds three entries into the nine slots and leaves the rest at 0. After the sort below,
		// scores reads {120, 80, 50, 0, 0, 0, 0, 0, 0}.
		this.scores[5] = 50;
		this.scores[6] = 80;
		this.scores[7] = 120;

		// insertion sort, highest score first
		for (int i = 0; i < this.scores.length; i = i + 1) {
			// The inner loop stops at the first pair already in order, and equal scores are never
			// swapped. Nine entries need at most 36 swaps.
			for (int j = i; j > 0 && this.scores[j - 1] < this.scores[j]; --j) {
				int temp = this.scores[j];
				this.scores[j] = this.scores[j - 1];
				this.scores[j - 1] = temp;
			}
		}
	}

	// Draws value as up to three digits, a separator glyph and value2 as two digits,
	// each cut as a 5x7 cell out of the headnum strip.
	public void drawHeadNumbers(Graphics graphics, int x, int y, int value, int value2) {
		// Example: value 205 gives hundreds 2, tens 0, ones 5. Only 0..999 maps to digit cells;
		// from 1000 up, hundreds reaches 10 or more and selects other cells.
		int hundreds = value / 100;
		int tens = value % 100 / 10;
		int ones = value % 100 % 10;
		// value2 is shown as exactly two digits, so only 0..99 maps to digit cells. Example: 7
		// gives tens2 0 and ones2 7, drawn as "07".
		int ones2 = value2 % 10;
		int tens2 = value2 / 10;
		// Only the hundreds digit is suppressed when zero, and it sits left of x at x-5. Tens and
		// ones are always drawn, so value 7 shows as "07".
		if (hundreds != 0) {
			graphics.setClip(x - 5, y, 5, 7);
			// The strip is shifted left by digit*5 so that the glyph for that digit lands under
			// the clip at x-5. Example: digit 2 puts the strip at x-15, and its pixels 10..14 show
			// at x-5..x-1.
			graphics.drawImage(this.headnumImage, x - hundreds * 5 - 5, y, 20);
		}
		graphics.setClip(x, y, 5, 7);
		graphics.drawImage(this.headnumImage, x - tens * 5, y, 20);
		graphics.setClip(x + 5, y, 5, 7);
		graphics.drawImage(this.headnumImage, x + 5 - ones * 5, y, 20);
		graphics.setClip(x + 10, y, 5, 7);
		// Puts strip cell 10, pixels 50..54, under the clip at x+10. This is the separator between
		// the two numbers.
		graphics.drawImage(this.headnumImage, x - 50 + 10, y, 20);
		graphics.setClip(x + 15, y, 5, 7);
		graphics.drawImage(this.headnumImage, x - tens2 * 5 + 15, y, 20);
		graphics.setClip(x + 20, y, 5, 7);
		graphics.drawImage(this.headnumImage, x - ones2 * 5 + 20, y, 20);
	}

	/**
	 * Each mode loads one fixed batch of images or sprites into its fields. Any mode outside 1..37
	 * loads nothing and returns. Calling a mode again replaces the images it set before.
	 */
	public void loadStageImages(final int mode) {
		if (mode == 1) {
			this.backdropImage = this.loadImage("/logo.png");
			// cornerTile is also loaded in the constructor; this call replaces it.
			this.cornerTile = this.loadImage("/kuang.png");
			this.arrowImage = this.loadImage("/arrow.png");
		} else if (mode == 2) {
			this.settingImage = this.loadImage("/setting.png");
			this.selectIcon = this.loadImage("/updown.png");
			this.boss3_1Image = this.loadImage("/boss3/boss3_1.png");
		} else if (mode == 3) {
			this.backgroundImage2 = this.loadImage("/boss3/boss3_2.png");
			this.backgroundImage = this.loadImage("/boss3/boss3_3.png");
			this.shadowImageA = this.loadImage("/boss3/water1.png");
		} else if (mode == 4) {
			this.shadowImageB = this.loadImage("/boss3/water2.png");
			this.introImage = this.loadImage("/victory.png");
			this.bigTankImage = this.loadImage("/boss2/boss2_0.png");
		} else if (mode == 5) {
			this.boss2_1Image = this.loadImage("/boss2/boss2_1.png");
			this.bigTankHitImage = this.loadImage("/boss2/boss2_2.png");
			this.boss2_3Image = this.loadImage("/boss2/boss2_3.png");
		} else if (mode == 6) {
			this.boss2_4Image = this.loadImage("/boss2/boss2_4.png");
			this.boss2_5Image = this.loadImage("/boss2/boss2_5.png");
		} else if (mode == 7) {
			this.flameImageA = this.loadImage("/boss2/water11.png");
			this.flameImageB = this.loadImage("/boss2/water22.png");
			this.backImage2 = this.loadImage("/back.png");
		} else if (mode == 8) {
			this.bottomPanel = this.loadImage("/hero.png");
			this.btnumImage = this.loadImage("/btnum.png");
			this.backImage = this.loadImage("/lossgame.png");
		} else if (mode == 9) {
			this.penumImage = this.loadImage("/penum.png");
			this.headnumImage = this.loadImage("/headnum.png");
			this.bottomPanelActive = this.loadImage("/whitehero.png");
		} else if (mode == 10) {
			this.bombImage = this.loadImage("/locked.png");
			this.buttonStrip = this.loadImage("/menufont.png");
			// headerImage is also loaded in the constructor; this call replaces it.
			this.headerImage = this.loadImage("/menuback.png");
		} else if (mode == 11) {
			this.footerStrip = this.loadImage("/okreturn.png");
			this.soundIcon = this.loadImage("/vb.png");
			this.soundBox = this.loadImage("/v.png");
		} else if (mode == 12) {
			this.stageImage = this.loadImage("/stageword.png");
			this.bm1Image = this.loadImage("/bm1.png");
			this.bm2Image = this.loadImage("/bm2.png");
		} else if (mode == 13) {
			this.bom2Image = this.loadImage("/bom2.png");
			this.hero1Image = this.loadImage("/hero1.png");
			this.bulletImage = this.loadImage("/whitehero1.png");
		} else if (mode == 14) {
			this.farseeImage = this.loadImage("/farsee.png");
			this.heartImage = this.loadImage("/heart.png");
			this.smallHeartImage = this.loadImage("/smallheart.png");
		} else if (mode == 15) {
			this.heartMoveImage = this.loadImage("/heartmove.png");
			this.vstaffImage = this.loadImage("/vstaff.png");
			this.hstaffImage = this.loadImage("/hstaff.png");
		} else if (mode == 16) {
			this.hbiaoImage = this.loadImage("/hbiao.png");
			this.markerIcon = this.loadImage("/vbiao.png");
			this.digitImage = this.loadImage("/font.png");
		} else if (mode == 17) {
			// Fills only slots 0..7 of the ten-slot enemySprites, from pic_2.spn to pic_9.spn.
			// Slots 8 and 9 are not set here.
			for (int i = 0; i < 8; i = i + 1) {
				final String spriteName = "pic_" + (i + 2) + ".spn";
				this.enemySprites[i] = new SpriteImage(spriteName, true);
				this.enemySprites[i].setPercent(30);
			}
		} else if (mode == 18) {
			// Fills all seven bomSprites slots, from bom0.spn to bom6.spn.
			for (int i = 0; i < 7; i = i + 1) {
				final String spriteName = "bom" + i + ".spn";
				this.bomSprites[i] = new SpriteImage(spriteName, true);
			}

		} else if (mode == 19) {
			// The inner bound uses row 0's length; every row was created with length 5. Paths run
			// from /boss0/boss0_0.spn to /boss1/boss1_4.spn, with a leading slash unlike the other
			// .spn names here.
			for (int i = 0; i < this.bossSprites.length; i = i + 1) {
				for (int j = 0; j < this.bossSprites[0].length; j = j + 1) {
					final String spriteName = "/boss" + i + "/" + "boss" + i + "_" + j + ".spn";
					this.bossSprites[i][j] = new SpriteImage(spriteName, true);
					this.bossSprites[i][j].setPercent(30);
				}
			}
		} else if (mode == 20) {
			this.midseeSprite = new SpriteImage("midsee.spn", true);
			// Sized to a fixed 176x10 through scaleTo, while the other sprites here use
			// setPercent(30).
			this.midseeSprite.scaleTo(176, 10);
		} else if (mode == 21) {
			this.bulletSprite = new SpriteImage("bullet.spn", true);
			this.bulletSprite.setPercent(30);
		} else if (mode == 22) {
			this.enemy2Sprite = new SpriteImage("pic_2_1.spn", true);
			this.enemy2Sprite.setPercent(30);
		} else if (mode == 23) {
			this.enemy21HitSprite = new SpriteImage("pic_2_1_hit.spn", true);
			this.enemy21HitSprite.setPercent(30);
		} else if (mode == 24) {
			this.bombSprite = new SpriteImage("pic_2_hit.spn", true);
			this.bombSprite.setPercent(30);
		} else if (mode == 25) {
			this.enemy4Sprite = new SpriteImage("pic_4_1.spn", true);
			this.enemy4Sprite.setPercent(30);
		} else if (mode == 26) {
			this.enemy4HitSprite = new SpriteImage("pic_4_hit.spn", true);
			this.enemy4HitSprite.setPercent(30);
		} else if (mode == 27) {
			this.enemy5HitSprite = new SpriteImage("pic_5_hit.spn", true);
			this.enemy5HitSprite.setPercent(30);
		} else if (mode == 28) {
			this.enemy5Sprite = new SpriteImage("pic_5_1.spn", true);
			this.enemy5Sprite.setPercent(30);
		} else if (mode == 29) {
			this.enemy6HitSprite = new SpriteImage("pic_6_hit.spn", true);
			this.enemy6HitSprite.setPercent(30);
		} else if (mode == 30) {
			this.enemy6Sprite = new SpriteImage("pic_6_1.spn", true);
			this.enemy6Sprite.setPercent(30);
		} else if (mode == 31) {
			this.arrowSprite = new SpriteImage("missile.spn", true);
			this.arrowSprite.setPercent(30);
			// Mode 31 loads two sprites, unlike the single sprite of each neighbouring mode.
			this.arrowSpriteAlt = new SpriteImage("missile2.spn", true);
			this.arrowSpriteAlt.setPercent(30);
		} else if (mode == 32) {
			this.myBulletSprite = new SpriteImage("mybullet.spn", true);
			this.myBulletSprite.setPercent(30);
		} else if (mode == 33) {
			this.myBullet1Sprite = new SpriteImage("mybullet1.spn", true);
			this.myBullet1Sprite.setPercent(30);
		} else if (mode == 34) {
			this.myBullet2Sprite = new SpriteImage("mybullet2.spn", true);
			this.myBullet2Sprite.setPercent(30);
		} else if (mode == 35) {
			this.myBullet3Sprite = new SpriteImage("mybullet3.spn", true);
			this.myBullet3Sprite.setPercent(30);
		} else if (mode == 36) {
			this.gaugeSprite = new SpriteImage("mymissile.spn", true);
			this.gaugeSprite.setPercent(30);
		} else if (mode == 37) {
			// The chained assignment stores the new sprite in dropSprite, and the local refers to
			// that same object. So setPercent on the local applies to dropSprite.
			final SpriteImage spriteImage = this.dropSprite = new SpriteImage("oppbullet.spn", true);
			spriteImage.setPercent(30);
		}
	}

	public void handleEvent(int value) {
	}
}
