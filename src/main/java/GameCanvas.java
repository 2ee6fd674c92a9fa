/*
 * Runs a pseudo-3D shooter on a 176x208 full-screen canvas. It loads images and sprites, reads
 * enemy rows from map resources, moves enemies, shots, bosses and the player, draws every menu and
 * game screen, and keeps high scores and the reached level in record stores. Each frame,
 * updateFrame scrolls the track, runs updateStage during the approach or updateSprites during a
 * boss battle, and ends with checkCollisions, which also applies key input and starts the crash or
 * boss-death sequence. Entities are short arrays kept in shared Vectors that the update methods
 * change and the draw methods read and advance. keyPressed and keyReleased only set flags, which
 * clearKeyFlags resets.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Coordinates: the player sits at x = -offsetX and y = cameraY, and z is depth along the track
 * measured against baseOffset. A point is drawn at ((coord - player) << shiftBits) / (z -
 * baseOffset) + centre. A point 128 ahead therefore shows at its true offset, and one 256 ahead at
 * half that offset. In expressions such as a + offsetX << shiftBits, the addition binds tighter
 * than the shift.
 */
public class GameCanvas extends FullCanvas {
	byte buffer[] = new byte[10240];
	/**
	 * loadStageImages mode 17 fills slots 0 to 7 from pic_2 to pic_9, so slot t - 1 is the picture
	 * for enemy type t. drawSprites also uses slots 6 and 7 directly as second animation frames.
	 */
	SpriteImage enemySprites[] = new SpriteImage[10];
	SpriteImage midseeSprite;
	SpriteImage bulletSprite;
	SpriteImage enemy2Sprite;
	SpriteImage enemy2HitSprite;
	SpriteImage enemy21HitSprite;
	SpriteImage arrowSprite;
	SpriteImage arrowSpriteAlt;
	SpriteImage myBulletSprite;
	SpriteImage myBullet1Sprite;
	SpriteImage myBullet2Sprite;
	SpriteImage myBullet3Sprite;
	SpriteImage myMissileSprite;
	SpriteImage dropSprite;
	SpriteImage enemy4Sprite;
	SpriteImage enemy4HitSprite;
	SpriteImage enemy5Sprite;
	SpriteImage enemy5HitSprite;
	SpriteImage enemy6Sprite;
	SpriteImage enemy6HitSprite;
	/**
	 * Seven explosion frames. The frame counter effect[3] of each entry in explosions indexes this
	 * array.
	 */
	SpriteImage bomSprites[] = new SpriteImage[7];
	/**
	 * Two rows of five boss frames, with bossSpriteRow picking the row. Columns 0 and 1 are drawn
	 * while health is above 50, columns 2 and 3 at 50 or below, and column 4 is the hit frame.
	 */
	SpriteImage bossSprites[][] = new SpriteImage[2][5];
	/**
	 * Slots 0 to 7 are the high-score table and slot 8 is the current game's running score.
	 * saveScores sorts all nine before writing slots 0 to 7, which is how the current score enters
	 * the table.
	 */
	int scores[] = new int[9];
	Image victoryImage;
	Image backImage2;
	Image bottomPanel;
	Image btnumImage;
	Image penumImage;
	Image headnumImage;
	Image lossImage;
	Image bottomPanelActive;
	Image hero1Image;
	boolean helpShown = false;
	boolean stateFlag;
	Image hero1ActiveImage;
	Image farseeImage;
	Image bom2Image;
	Image heartImage;
	Image smallHeartImage;
	Image heartMoveImage;
	Image vstaffImage;
	Image hstaffImage;
	Image demoendImage;
	Image demoImage;
	Image hbiaoImage;
	Image markerIcon;
	Image digitImage;
	Image lockImage;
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
	Image boss3_2Image;
	Image boss3_3Image;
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
	/**
	 * Holds every live enemy and enemy shot as short arrays: [0] x, [1] y, [2] depth, [3] kind.
	 * Kinds 1 to 6 are map rows, 100 a homing bomb and 101 a straight drop. Map rows share their
	 * arrays with mapData, so changes made through either reference are the same change.
	 */
	Vector activeSprites = new Vector();
	/**
	 * Impacts of enemy shots that reached the player, as short[4] with [3] counting frames.
	 * drawSprites removes an entry when [3] reaches 7 and shakes the view while any remain.
	 */
	Vector hitBlasts = new Vector();
	Random random = new Random();
	/**
	 * Player bullets as short[5]: x, y, depth, [3] spent flag, [4] x drift per frame.
	 */
	Vector bullets = new Vector();
	/**
	 * Explosions as short[4] at a world position, with [3] the current bomSprites frame.
	 */
	Vector explosions = new Vector();
	/**
	 * Smoke puffs as int[3]: screen x, screen y and frame index into the 70-pixel frames of
	 * bom2Image.
	 */
	Vector smokeList = new Vector();
	/**
	 * Player missile in screen space: [0] x, [1] y, [2] 1 when it flies unguided, [3] finished
	 * flag, [4] pixels risen per frame.
	 */
	short missile[] = new short[7];
	boolean missileFlying = false;
	int barX = 50;
	int heroTopY = 208;
	int frameCounter = 0;
	DirectGraphics directGraphics = null;
	/**
	 * 8192 is DirectGraphics.FLIP_HORIZONTAL. It mirrors the right half of the header and cockpit
	 * images.
	 */
	int flipHorizontal = 8192;
	InputStream resourceStream;
	/**
	 * Depth margin. A map row whose z is at or below baseOffset + cellSize counts as passed, and
	 * updateStage retires it.
	 */
	int cellSize = 64;
	boolean isVictory = false;
	int infoX = 0;
	int infoY = 0;
	boolean targetLocked = false;
	boolean soundOn = true;
	int heartOffsetY = 0;
	int bossHp = 0;
	int heroLife = 0;
	/**
	 * Points from destroyed enemies only, rebuilt from the per-type kill counters after each kill.
	 * Boss bonuses go to scores[8] instead.
	 */
	int score = 0;
	int type1Kills = 0;
	int type2Kills = 0;
	int type3Kills = 0;
	int type4Kills = 0;
	int type5Kills = 0;
	int eventCount = 0;
	int eventTimer = 0;
	/**
	 * centerX and centerY are the centre of the 176x208 screen and the origin of every perspective
	 * projection.
	 */
	int centerY = 104;
	int centerX = 88;
	/**
	 * Projection scale: coordinates are shifted left by 7, multiplying them by 128 before the
	 * division by depth.
	 */
	int shiftBits = 7;
	int scrollY = 0;
	/**
	 * Depth lost per frame by type 6 map rows.
	 */
	int bombSpeed = 10;
	/**
	 * Depth lost per frame by homing bombs during the approach. addAngledShot and addAimedShot
	 * also use it, with forwardSpeed, as the closing rate when spreading a shot's sideways motion.
	 */
	int bulletSpeed = 6;
	/**
	 * Camera position along the track. Every depth comparison uses z - baseOffset.
	 */
	int baseOffset = 0;
	/**
	 * Depth horizon for map rows. updateStage stops its pass at the first row at or beyond it. The
	 * horizon follows baseOffset + 672 until a boss is pending, and then it stays fixed.
	 */
	int scrollLimit = 672 + baseOffset;
	/**
	 * Player height. The down key raises it by 15 up to 150 and the up key lowers it by 15 down to
	 * -246.
	 */
	int cameraY = 40;
	/**
	 * Negated player x. The left key adds 15 up to 88 and the right key subtracts 15 down to -442,
	 * so the player's x runs from -88 to 442.
	 */
	int offsetX = -176;
	int extraCount = 0;
	int comboCount = 0;
	/**
	 * One row per map entry: [0] x, [1] y, [2] depth and [3] type from the file, then runtime
	 * fields. [4] is the active flag (later a hit count), [5] the movement state, [6] the lock
	 * mark (1 locked, 10 skipped) and [7] the hit-flash flag.
	 */
	short mapData[][];
	int horizonY = 208;
	int horizonScale = 700;
	int horizonScreenY = 0;
	/**
	 * Depth of the scrolling ground strip. scrollHorizon pulls it 60 closer each frame, and
	 * drawBackground sends it back to 672 ahead once it is within 64.
	 */
	int horizonDepth = 672 + baseOffset;
	int menuEndY = 872 + baseOffset;
	/**
	 * Cycles 0 to 4 so that the ground strip is widened by 0 to 44 pixels on successive frames.
	 */
	int cursorPos = 0;
	/**
	 * Track scroll per frame outside battle. The idle branch of checkCollisions raises it by one
	 * per frame to at most 3, and holding key 0 sets it to 0.
	 */
	int forwardSpeed = 2;
	int touchSlop = 4;
	int moveStep = 4;
	/**
	 * Screen point where the last bullet ended, marked with heartMoveImage.
	 */
	int impactX = 88;
	int impactY = 108;
	int smallHeartX = 78;
	int smallHeartY = 98;
	/**
	 * Screen shake offsets with rest value -2. Drawing adds shakeX + 2, so the rest value means no
	 * offset.
	 */
	int shakeX = -2;
	int shakeY = -2;
	Vector sprites = new Vector();
	/**
	 * True while a boss fight runs. It switches updateFrame and checkCollisions to their battle
	 * branches and hides approach enemies in drawSprites.
	 */
	boolean inBattle = false;
	/**
	 * Kill targets per level, indexed by level - 1. killTargetsA counts enemy types 2 to 5 (hitsA)
	 * and killTargetsB type 1 (hitsB). Odd stages read them and the HUD shows them.
	 */
	byte[] killTargetsA = { 20, 22, 30, 32, 10, 10, 10, 10 };
	byte[] killTargetsB = { 12, 14, 12, 20, 10, 10, 10, 10 };
	byte barIndexA = 0;
	byte barIndexB = 0;
	boolean blinkState = false;
	int counter = 0;
	int counter1 = 0;
	int counter2 = 0;
	/**
	 * Boss state: [0] x, [1] y, [2] depth, [3] hit flash, [4] health and [5] movement state. [6]
	 * and [7] are a saved surface point for type 2, or the part health for type 3 (and gates its
	 * side spawns). [8] is the dive step for type 2 or the aimed part for type 3.
	 */
	short bossState[] = new short[10];
	int advanceSpeed = 6;
	boolean isAlive = false;
	boolean isShooting = false;
	boolean isBoss = false;
	int bossSpriteRow = 0;
	int xp = 0;
	int yp = 0;
	/**
	 * Damage limit. When damageTaken reaches it, automatic fire stops and the crash sequence runs.
	 */
	int maxDamage = 50;
	/**
	 * Twelve target points {x, y, depth} for formation bosses. updateStage and updateFormation
	 * rewrite the depth column with values relative to baseOffset.
	 */
	short[][] formation = { { 200, -200, 0 }, { 300, -150, 0 }, { 50, -100, 0 }, { 150, -100, 0 },
			{ 200, -50, 0 }, { 300, -50, 0 }, { 50, 0, 0 }, { 150, 0, 0 }, { 250, 0, 0 }, { 100, 50, 0 },
			{ 300, 50, 0 }, { 200, 100, 0 } };
	/**
	 * One-frame flags that light the top or bottom half of the selection arrows. drawSelectCursor
	 * clears them after drawing.
	 */
	boolean blinkTop = false;
	boolean blinkBottom = false;
	/**
	 * Missiles left, from 6. drawSegmentBar blacks out 6 pixels of the gauge per missile used.
	 */
	int ammo = 6;
	/**
	 * Set each battle frame by the boss's screen-window test. It gates missile launches and the
	 * lock cursor in drawScene.
	 */
	boolean bossInSight = false;
	/**
	 * Start of the boss timers. updateStrafe measures its 15 s, 10 s and 100 s windows from it.
	 */
	long stageStartTime = 0L;
	int width = getWidth();
	int height = getHeight();
	/**
	 * Screen reached after the current transition. The crash sequence sets it to 3.
	 */
	protected int nextScreen = -1;
	/**
	 * Transition stage: 0 none, 1 the screen plus an uncovering overlay, 2 the loading text only,
	 * 3 the covering transition only.
	 */
	protected int transitionPhase = 0;
	protected int keyHoldTime = 0;
	protected int keyRepeat = 0;
	protected int healthBarWidth = 5;
	protected int healthBarOffset = 0;
	Game midlet;
	GameLoop controller;
	Display display;
	int menuCursor = 0;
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
	 * Wrapped text, one entry per line, filled by wrapText and paged by drawPage.
	 */
	String[] lines = new String[150];
	int lineCount = 0;
	int lineIndex = 0;
	int scrollLine = 0;
	/**
	 * Lines per text page. drawVictoryScreen sets it to 10 and reset restores 5.
	 */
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
	Image pauseImage;
	Image frameImage;
	String helpText = "\u672c\u7248\u672c\u4e3a\u8bd5\u73a9\u7248\uff0c\u5b8c\u6574\u4f53\u9a8c\u8bf7\u5230\u767e\u5b9d\u7bb1\u4e0b\u8f7d\uff011993\u5e748\u670826\u65e5\uff0c\u7d22\u9a6c\u91cc\uff0c\u6469\u52a0\u8fea\u6c99\u3002\u4fdd\u536b\u8054\u5408\u56fd\u7684\u6551\u63f4\u884c\u52a8\u7684M\u56fd\u7279\u79cd\u90e8\u961f\uff0c\u4e3a\u4e86\u5b9a\u70b9\u6e05\u9664\u5730\u65b9\u519b\u9600\u201c\u7d22\u9a6c\u91cc\u6c11\u65cf\u8054\u76df\u201d\u7684\u9886\u5bfc\u4eba\uff0c\u827e\u8fea\u5fb7\uff0c\u7279\u79cd\u90e8\u961f\u53d1\u52a8\u4e86\u540d\u4e3a\u201c\u54e5\u7279\u86c7\u201d\u7684\u7a81\u88ad\u884c\u52a8\u3002\u6b63\u5728\u6469\u52a0\u8fea\u6c99\u7684\u9152\u5427\u91cc\u6d88\u78e8\u5047\u671f\u7684\u6c99\u6770\uff0c\u5728\u5bc6\u96c6\u7684\u67aa\u70ae\u58f0\u4e2d\uff0c\u63a5\u5230\u4e86\u4e0a\u7ea7\u7684\u7d27\u6025\u4efb\u52a1\uff1a\u8fc5\u901f\u5c06\u540c\u6837\u88ab\u56f0\u5728\u6469\u52a0\u8fea\u6c99\u7684\u6211\u56fd\u5916\u4ea4\u5b98\u8425\u6551\u5230\u5b89\u5168\u5730\u70b9\u3002\u6469\u52a0\u8fea\u6c99\u5df2\u7ecf\u9677\u5165\u75af\u72c2\u72b6\u6001\uff0c\u4efb\u4f55\u4eba\u90fd\u53ef\u80fd\u662f\u6740\u7ea2\u4e86\u773c\u7684\u654c\u4eba\u3002\u6c99\u6770\u987a\u5229\u201c\u767b\u4e0a\u201d\u4e86\u4e00\u67b6\u6b66\u88c5\u76f4\u5347\u673a\uff0c\u5e76\u987a\u5229\u627e\u5230\u4e86\u8425\u6551\u76ee\u6807\uff0c\u4e00\u5207\u90fd\u987a\u5229\u8fdb\u884c\u7740\u3002\u7136\u800c\uff0c\u5f53\u6c99\u6770\u5e26\u7740\u5916\u4ea4\u5b98\u98de\u5230\u4e1c\u6d77\u5cb8\u65f6\u2026\u2026\n  \u6309\u952e\u8bbe\u7f6e\uff1a\n4\uff0c6\u6216\u5de6\u53f3\u65b9\u5411\u952e\u63a7\u5236\u98de\u673a\u5de6\u53f3\u79fb\u52a8\uff1b\n2\uff0c8\u6216\u4e0a\u4e0b\u65b9\u5411\u952e\u63a7\u5236\u98de\u673a\u722c\u5347\u3001\u964d\u843d\uff1b\n\u98de\u673a\u81ea\u52a8\u9501\u5b9a\u76ee\u6807\u540e\uff0c\u63095\u53d1\u5c04\u8ffd\u8e2a\u5bfc\u5f39\uff1b\u63097\u53ef\u5207\u6362\u9501\u5b9a\u76ee\u6807\uff1b\n\u957f\u63090\u51cf\u901f\uff1b\n\u5de6\u529f\u80fd\u952e\u8fd4\u56de\u4e3b\u83dc\u5355\uff0c\u53f3\u529f\u80fd\u952e\u6682\u505c\u6e38\u620f\u3002\n\u6e38\u620f\u89c4\u5219\uff1a\n\u6bcf\u5173\u6d88\u706d\u4e00\u5b9a\u6570\u91cf\u7684\u654c\u673a\u6216\u654c\u8239\u540e\uff0cBoss\u5c31\u4f1a\u51fa\u73b0\uff0c\u8981\u5c0f\u5fc3\u8fd9\u4e9b\u52a8\u4f5c\u7075\u6d3b\u7684\u5e9e\u7136\u5927\u7269\uff01\n\n\u670d\u52a1\u7535\u8bdd\uff1a\n0000-0000000\n00000000000\n\u670d\u52a1\u90ae\u7bb1\uff1a\nservice@studio.example";
	String promoText = "\u6beb\u4e0d\u8fdf\u7591\uff0c\u52a0\u5165\u201c\u73a9\u5bb6\u4ff1\u4e50\u90e8\u201d\uff0c\u5373\u523b\u83b7\u8d60\u672c\u5de5\u4f5c\u5ba4\u6700\u706b\u6e38\u620f\uff01\u6bcf\u6708\u9001\u51fa\u4e00\u90e8\u6e38\u620f\u624b\u673a\uff0c\u66f4\u53ef\u80fd\u5168\u5e74\u73a9\u514d\u8d39\u6e38\u620f\u54e6\uff01\u8be6\u89c1\uff1a\n\u624b\u673a\u7f51\u5740\uff1a\nplay.studio.example\n\u4e92\u8054\u7f51\u7ad9\uff1a\nplay.studio.example\n\u6700\u52b2\u7cbe\u54c1\u63a8\u4ecb\n*\u738b\u724c\u5c0f\u5175\u7cfb\u5217*\uff1a\n\u6b63\u4e49\u4e4b\u77db\n3D\u5766\u514b\u5927\u6218\n3D\u673a\u7532\u7279\u52e4\n3D\u7279\u79cd\u7cbe\u82f1\n731\u9ed1\u96fe\n\u706b\u661f\u4efb\u52a1\n\u654c\u540e\u6b66\u5de5\u961f\n*\u574f\u4f01\u9e45\u7cfb\u5217*\uff1a\n3D\u5149\u5b50\u96a7\u9053\n\u6d77\u6d0b\u4e4b\u5149\n\u4e03\u5f69\u7011\u4f20\u8bf4\n\u6cf0\u5766\u5c3c\u514b\n\u6781\u5730\u8fd0\u52a8\u5bb6\n\u592a\u7a7a\u9a87\u5ba2\n\u70bc\u72f1\u9b54\u9f99\n\u51b0\u5c9b\u60ca\u9b42\n*\u6297\u65e5\u82f1\u96c4\u8c31*\uff1a\n\u767d\u8863\u5973\u4fa0\n\u5730\u96f7\u6218\n\u558b\u8840\u53cc\u96c4\n*\u4ed9\u9f20\u7cfb\u5217*\uff1a\n\u51fa\u5c71\n\u7530\u8da3\n\u8c17\u98df\n*\u897f\u6e38\u4e09\u90e8\u66f2*\uff1a\n\u609f\u7a7a\u4f20\n*\u53cc\u4eba\u5bf9\u6218*\uff1a\n\u695a\u6c49\u4e89\u9738\n\u9b54\u9b3c\u6559\u5b98\n*\u89d2\u8272\u626e\u6f14*\uff1a\n\u9b54\u9f99\u4f20\u5947\n*\u6076\u641e\u6e38\u620f*\uff1a\n\u9b54\u5154\u4e4b\u6708\n*\u76ca\u667a\u6e38\u620f*\uff1a\n\u5343\u91cc\u8d70\u5355\u9a91\n\u53a6\u95e8\u9ebb\u5c06\n*\u5176\u5b83\u7cbe\u54c1*\n\u6c34\u6d52\u6218\u7eaa\n\u4fcf\u98df\u795e\n\u5bc6\u5ba4\u9003\u8131\n\u7edd\u5730\u6c42\u751f\n\u6211\u7684\u82b1\u56ed\n\u70b9\u79cb\u9999\n\u798f\u5dde\u9ebb\u5c06\n\u6597\u9c7c\n3D\u5766\u514b\u5927\u62182\n\u94f6\u6cb3\u7231\u60c5\u4f20\u8bf4\n\u7ea2\u5305\u5927\u4f5c\u6218\n\u5929\u5e08\u4f0f\u9b54\u5f55\n\u4ed9\u5883\u4f20\u5947\n\n\u5c3d\u5728\u68a6\u7f51\u767e\u5b9d\u7bb1\uff1a\nWap\u5730\u5740\uff1a\nmbox.monternet.com\nWeb\u5730\u5740\uff1a\nwww.monternet.com\n\n*\u656c\u8bf7\u671f\u5f85*\uff1a\n\u5185\u8863\u5927\u76d7\n\u6728\u4e43\u4f0a\u5f52\u6765\n\u6781\u54c1\u98de\u8f662006\n\u751f\u5316\u7279\u5de5\n\u77f3\u5668\u65f6\u4ee3\u5927\u5192\u9669";
	/**
	 * The *Pressed flags, from here on, stay latched until clearKeyFlags. The *Held flags follow
	 * the physical key between keyPressed and keyReleased.
	 */
	int anyKeyPressed = 0;
	int leftHeld = 0;
	int waitCount = 0;
	int upHeld = 0;
	int downHeld = 0;
	int frameCount = 0;
	int fireHeld = 0;
	int scrollCount = 0;
	int key0Held = 0;
	int key7Held = 0;
	int key1Held = 0;
	int upPressed = 0;
	int downPressed = 0;
	int leftPressed = 0;
	int rightPressed = 0;
	int leftSoftPressed = 0;
	int firePressed = 0;
	int pauseTimer = 0;
	int pulseCount = 0;
	int key7Pressed = 0;
	int key1Pressed = 0;
	int startPressed = 0;
	int delayCount = 0;
	/**
	 * Current level, 1 to 4 in the shown code. It indexes killTargetsA and killTargetsB with level
	 * - 1 and picks the boss lines in drawStats.
	 */
	int level = 1;
	int maxLevel = 4;
	int speedCount = 0;
	int stepSize = 1;
	int gameTick = 0;
	int bonusTimer = 0;
	protected boolean showVictory = false;
	protected boolean startGame = false;
	protected boolean isNewGame = false;
	protected boolean gameOver = false;
	protected boolean loaded = true;
	protected boolean paused = false;
	protected boolean gamePaused = false;
	/**
	 * fontHeight below is taken once from this font.
	 */
	Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
	int fontHeight = font.getHeight();
	boolean showDebugInfo = false;
	byte[] emptyImage = new byte[10240];
	/**
	 * Track length from the map header. updateFrame reloads the map once baseOffset reaches
	 * levelLength - 384.
	 */
	int levelLength = 0;
	/**
	 * Set by updateStage when the kill targets are met. While it is set, scrollLimit stays fixed
	 * so that no new rows enter, and the boss starts once activeSprites is empty.
	 */
	boolean bossPending = false;
	/**
	 * Step counter of the boss-death sequence in nextWave and advanceWave. resetWave clears it.
	 */
	int animCounter = 0;
	int animFrame = 0;
	int breakIndex = 0;
	/**
	 * fallSpeed is the depth lost per frame by type 1 rows, and descentSpeed the same for types 2
	 * to 5.
	 */
	int fallSpeed = 4;
	int descentSpeed = 4;
	/**
	 * Kills of type 1 rows. hitsA counts every other enemy type.
	 */
	byte hitsB = 0;
	byte hitsA = 0;
	/**
	 * Damage from enemy shots: 2 per bomb and 1 per drop.
	 */
	int damageTaken = 0;
	/**
	 * Boss behaviour: 0 and 1 fly formation, 2 strafes and dives, 3 is the scrolling boss with two
	 * side parts. updateStage sets it from the stage.
	 */
	int bossType = 0;
	/**
	 * Stage 0 to 7. It picks the kill thresholds, the boss set-up, the boss bonus and the width of
	 * the health-bar outline.
	 */
	int stage = 0;
	SpriteImage effectSprite;
	Image groundImage;
	/**
	 * Highest level reached, kept alone in the levelsave store.
	 */
	int levelReached = 0;
	/**
	 * Set when the boss-death sequence ends. It makes paint show drawStats.
	 */
	protected boolean levelComplete = false;
	Image foregroundImage;
	Image bufferImage;
	/**
	 * Player missiles fired at a boss, as short[5] in screen space with the same layout as
	 * missile.
	 */
	Vector bossMissiles = new Vector();
	InputStream is;
	boolean bRespawnAllowed = false;
	int moveSpeed = 7;
	int mapEntryCount = 0; // 地图数据条数
	/**
	 * Frames since damage reached maxDamage. It drives the smoke bursts, the loss image and the
	 * return to the menu.
	 */
	int crashTimer = 0;
	int screenWidth = getWidth();
	int screenHeight = getHeight();
	protected int transitionStep = 0; // 特效当前步数
	protected int transitionStyle = 5; // 特效样式
	int selection = 0; // 当前选项：排行榜页、音效开关、关卡
	int savedSelection = 0;
	int charIndex = 0;
	int currentPage = 0; // 当前页
	int logoIndex = 0;
	protected boolean isPaused = false;
	protected boolean isGameOver = false;
	protected boolean isFirstFrame = false;
	/**
	 * False shows the victory picture, and true shows the paged text panel instead.
	 */
	boolean victoryTextShown;
	/**
	 * Screen shown by paint: -3, -2 and -1 splashes, 0 loading, 1 game, 3 main menu, 7 stage
	 * select, 8 and 9 text pages, 10 sound, 11 ranking, 888 demo end.
	 */
	protected int currentScreen = -1;
	protected int loadingFrame = 0;
	/**
	 * Which menu arrow bounces: 1 the left one, 2 the right one.
	 */
	int scrollDirection = 0;
	int rightHeld = 0;
	int rightSoftPressed = 0;
	int key0Pressed = 0;
	int screenFrame = 0;
	protected boolean isVisible = true;
	/**
	 * When set, drawRowSelector draws a second buttonStrip image while row 0 is selected.
	 */
	protected boolean canContinue = false;
	boolean debugLog = false;
	Image panelImage;
	int bearing = 50;
	int tick = 0;
	protected boolean running = false;

	/**
	 * Construction order matters. The splash images are loaded first, the game loop is created and
	 * started, and the menu images, the saved level and the score table follow.
	 */
	public GameCanvas(Game game, Display display) {
		this.midlet = game;
		this.display = display;
		this.loadImages();
		// GameLoop receives this canvas and the midlet and is started before the images below and
		// the saved data are loaded.
		this.controller = new GameLoop(this, game);
		this.controller.start();
		this.pauseImage = this.loadImage("/pause.png");
		this.cornerTile = this.loadImage("/kuang.png");
		this.demoendImage = this.loadImage("/demoend.png");
		this.demoImage = this.loadImage("/demo.png");
		this.headerImage = this.loadImage("/menuback.png");
		// victoryImage is also reloaded by loadStageImages mode 4; the later call wins.
		this.victoryImage = this.loadImage("/victory.png");
		this.loadLevel();

		// The seed table is 120, 80 and 50 with zeros below it once sorted. scores[8] is 0 here,
		// so it sorts to the bottom.
		this.scores[5] = 50;
		this.scores[6] = 80;
		this.scores[7] = 120;

		// insertion sort, highest score first
		for (int i = 0; i < this.scores.length; i = i + 1) {
			for (int j = i; j > 0 && this.scores[j - 1] < this.scores[j]; --j) {
				int temp = this.scores[j];
				this.scores[j] = this.scores[j - 1];
				this.scores[j - 1] = temp;
			}
		}
		// The saved table, where there is one, replaces the seeded entries, so that saveScores
		// merges each new score into it.
		this.loadScores();
	}

	// Draws value as up to three digits, a separator glyph and value2 as two digits,
	// each cut as a 5x7 cell out of the headnum strip.
	public void drawHeadNumbers(Graphics graphics, int x, int y, int value, int value2) {
		int hundreds = value / 100;
		int tens = value % 100 / 10;
		int ones = value % 100 % 10;
		int ones2 = value2 % 10;
		int tens2 = value2 / 10;
		if (hundreds != 0) {
			graphics.setClip(x - 5, y, 5, 7);
			// headnumImage is a strip of 5-pixel glyphs, glyph d at x = 5 * d. Shifting the image
			// left by 5 * d inside a 5x7 clip shows that glyph. The hundreds cell sits left of x
			// and is skipped when it is 0.
			graphics.drawImage(this.headnumImage, x - hundreds * 5 - 5, y, 20);
		}
		graphics.setClip(x, y, 5, 7);
		graphics.drawImage(this.headnumImage, x - tens * 5, y, 20);
		graphics.setClip(x + 5, y, 5, 7);
		graphics.drawImage(this.headnumImage, x + 5 - ones * 5, y, 20);
		graphics.setClip(x + 10, y, 5, 7);
		// Drawing at x - 40 into the cell at x + 10 shows the strip from x 50, which is glyph 10,
		// the separator. value 23 and value2 20 thus show 2, 3, separator, 2, 0.
		graphics.drawImage(this.headnumImage, x - 50 + 10, y, 20);
		graphics.setClip(x + 15, y, 5, 7);
		graphics.drawImage(this.headnumImage, x - tens2 * 5 + 15, y, 20);
		graphics.setClip(x + 20, y, 5, 7);
		graphics.drawImage(this.headnumImage, x - ones2 * 5 + 20, y, 20);
	}

	/**
	 * Each mode loads one small group of images or sprites, and modes outside 1 to 37 load
	 * nothing. Modes 17 to 37 build SpriteImage objects from .spn resources, mostly set to 30
	 * percent. The drawing code sets the percent again before every use.
	 */
	public void loadStageImages(final int mode) {
		if (mode == 1) {
			this.backdropImage = this.loadImage("/logo.png");
			this.cornerTile = this.loadImage("/kuang.png");
			this.arrowImage = this.loadImage("/arrow.png");
		} else if (mode == 2) {
			this.settingImage = this.loadImage("/setting.png");
			this.selectIcon = this.loadImage("/updown.png");
			this.boss3_1Image = this.loadImage("/boss3/boss3_1.png");
		} else if (mode == 3) {
			this.boss3_2Image = this.loadImage("/boss3/boss3_2.png");
			this.boss3_3Image = this.loadImage("/boss3/boss3_3.png");
			this.shadowImageA = this.loadImage("/boss3/water1.png");
		} else if (mode == 4) {
			this.shadowImageB = this.loadImage("/boss3/water2.png");
			this.victoryImage = this.loadImage("/victory.png");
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
			this.lossImage = this.loadImage("/lossgame.png");
		} else if (mode == 9) {
			this.penumImage = this.loadImage("/penum.png");
			this.headnumImage = this.loadImage("/headnum.png");
			this.bottomPanelActive = this.loadImage("/whitehero.png");
		} else if (mode == 10) {
			this.lockImage = this.loadImage("/locked.png");
			this.buttonStrip = this.loadImage("/menufont.png");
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
			this.hero1ActiveImage = this.loadImage("/whitehero1.png");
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
			// Files pic_2 to pic_9 go into slots 0 to 7, leaving slots 8 and 9 empty.
			for (int i = 0; i < 8; i = i + 1) {
				final String spriteName = "pic_" + (i + 2) + ".spn";
				this.enemySprites[i] = new SpriteImage(spriteName, true);
				this.enemySprites[i].setPercent(30);
			}
		} else if (mode == 18) {
			for (int i = 0; i < 7; i = i + 1) {
				final String spriteName = "bom" + i + ".spn";
				this.bomSprites[i] = new SpriteImage(spriteName, true);
			}

		} else if (mode == 19) {
			for (int i = 0; i < this.bossSprites.length; i = i + 1) {
				for (int j = 0; j < this.bossSprites[0].length; j = j + 1) {
					// Paths run from /boss0/boss0_0.spn to /boss1/boss1_4.spn, filling both rows
					// of five frames.
					final String spriteName = "/boss" + i + "/" + "boss" + i + "_" + j + ".spn";
					this.bossSprites[i][j] = new SpriteImage(spriteName, true);
					this.bossSprites[i][j].setPercent(30);
				}
			}
		} else if (mode == 20) {
			this.midseeSprite = new SpriteImage("midsee.spn", true);
			// Full screen width and 10 pixels high at first. drawBackground rescales the strip on
			// every frame.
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
			this.enemy2HitSprite = new SpriteImage("pic_2_hit.spn", true);
			this.enemy2HitSprite.setPercent(30);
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
			this.myMissileSprite = new SpriteImage("mymissile.spn", true);
			this.myMissileSprite.setPercent(30);
		} else if (mode == 37) {
			this.dropSprite = new SpriteImage("oppbullet.spn", true);
			this.dropSprite.setPercent(30);
		}
	}

	public void handleEvent(int value) {
	}

	/**
	 * One simulation step. It moves the ground strip, scrolls the track outside battle, runs the
	 * battle or approach update, then collisions and input. Any exception is printed and dropped,
	 * so one failing frame does not stop later ones.
	 */
	public void updateFrame() {
		try {
			scrollHorizon();
			if (!inBattle) {
				// Outside battle, forwardSpeed is the per-frame scroll step added to baseOffset.
				baseOffset += forwardSpeed;
				// Near the end of the track, the camera, the row horizon and the ground strip
				// return to the start and the same level's map is reloaded. The track loops until
				// a boss is triggered. With levelLength 3000 this happens at baseOffset 2616.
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
			// When bossPending is false, scrollLimit is recomputed from baseOffset. This overrides the
			// clamp to levelLength above.
			if (!bossPending) {
				scrollLimit = baseOffset + 672;
			}
			if (inBattle) {
				updateSprites();
			} else {
				updateStage();
			}
			checkCollisions();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Enemy state machine in bossState[5]. 0 closes in and fires near x=176 (= -offsetX). 1/2
	 * slide toward x=176 from the right or left. 3 advances to within 250 of baseOffset. 4
	 * retreats and fires past 600. 5 and 6 both return to 0 on the next frame.
	 */
	public void updateEnemy() {
		if (bossState[5] == 0) {
			// The lock-on window is within 40 units of x = -offsetX (176) and of cameraY on y.
			if (Math.abs(bossState[0] + offsetX) < 40 && Math.abs(bossState[1] - cameraY) < 40) {
				short[] sprite = new short[6];
				sprite[0] = bossState[0];
				sprite[1] = bossState[1];
				sprite[2] = bossState[2];
				// One draw in four fires a single homing bomb. Otherwise two straight drops leave
				// 40 to either side of the boss.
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
					// activeSprites stores references, so the second shot needs its own array.
					// Adding the same array twice would move both entries together.
					sprite = new short[] { sprite[0], sprite[1], sprite[2], sprite[3], sprite[4], sprite[5] };
					sprite[0] += 80;
					activeSprites.addElement(sprite);
				}
				// The side of x = 176 decides the slide: from the right, state 1 moves left, and
				// from the left, state 2 moves right.
				if (bossState[0] > 176) {
					bossState[5] = 1;
				} else {
					bossState[5] = 2;
				}
			} else {
				// Wander step. x moves 5 on a 1-in-5 draw, and y moves 5 toward cameraY on a
				// 1-in-10 draw. z always advances by advanceSpeed.
				if ((bossState[0] > -offsetX) && Math.abs(random.nextInt()) % 5 == 1) {
					bossState[0] -= 5;
				} else if ((bossState[0] <= -offsetX) && Math.abs(random.nextInt()) % 5 == 1) {
					bossState[0] += 5;
				}
				if ((bossState[1] > cameraY) && Math.abs(random.nextInt()) % 10 == 1) {
					bossState[1] -= 5;
				} else if ((bossState[1] < cameraY) && Math.abs(random.nextInt()) % 10 == 1) {
					bossState[1] += 5;
				}
				bossState[2] -= advanceSpeed;
			}
		} else if (bossState[5] == 1) {
			if (Math.abs(bossState[0] - 176) > 30) {
				bossState[0] -= 5;
				bossState[2] -= advanceSpeed;
			} else {
				short[] sprite = new short[6];
				sprite[0] = bossState[0];
				sprite[1] = bossState[1];
				sprite[2] = bossState[2];
				sprite[3] = 101;
				sprite[4] = 0;
				sprite[5] = 0;
				activeSprites.addElement(sprite);
				sprite = new short[] { sprite[0], sprite[1], sprite[2], sprite[3], sprite[4], sprite[5] };
				sprite[2] -= 40;
				activeSprites.addElement(sprite);
				bossState[5] = 3;
			}
		} else if (bossState[5] == 2) {
			if (Math.abs(bossState[0] - 176) > 30) {
				bossState[0] += 5;
				bossState[2] -= advanceSpeed;
			} else {
				short[] sprite = new short[6];
				sprite[0] = bossState[0];
				sprite[1] = bossState[1];
				sprite[2] = bossState[2];
				sprite[3] = 101;
				sprite[4] = 0;
				sprite[5] = 0;
				activeSprites.addElement(sprite);
				sprite = new short[] { sprite[0], sprite[1], sprite[2], sprite[3], sprite[4], sprite[5] };
				sprite[2] -= 40;
				activeSprites.addElement(sprite);
				bossState[5] = 3;
			}
		} else if (bossState[5] == 3) {
			// The enemy closes until it is 250 ahead of the camera, then state 4 pulls it back.
			if (bossState[2] - baseOffset > 250) {
				bossState[2] -= advanceSpeed;
			} else {
				bossState[5] = 4;
			}
		} else if (bossState[5] == 4) {
			bossState[2] += advanceSpeed;
			if (bossState[0] > -offsetX) {
				bossState[0] -= 3;
			} else {
				bossState[0] += 3;
			}
			if (bossState[2] - baseOffset > 600) {
				short[] sprite = new short[6];
				sprite[0] = bossState[0];
				sprite[1] = bossState[1];
				sprite[2] = bossState[2];
				sprite[3] = 101;
				sprite[4] = 0;
				sprite[5] = 0;
				activeSprites.addElement(sprite);
				sprite = new short[] { sprite[0], sprite[1], sprite[2], sprite[3], sprite[4], sprite[5] };
				sprite[2] -= 40;
				activeSprites.addElement(sprite);
				if (Math.abs(random.nextInt()) % 2 == 1) {
					bossState[5] = 5;
				} else {
					bossState[5] = 6;
				}
			}
		} else if (bossState[5] == 5) {
			bossState[5] = 0;
		} else if (bossState[5] == 6) {
			bossState[5] = 0;
		}
	}

	/**
	 * Moves a formation boss (types 0 and 1) toward slot bossState[5], 5 per frame in x and y and
	 * 14 in depth. Once within those tolerances it picks another slot. The boss also fires timed
	 * spreads while it is within 900 of the camera.
	 */
	public void updateFormation() {
		if (Math.abs(bossState[0] - formation[bossState[5]][0]) > 5) {
			if (bossState[0] > formation[bossState[5]][0]) {
				bossState[0] -= 5;
			} else if (bossState[0] < formation[bossState[5]][0]) {
				bossState[0] += 5;
			}
		}
		if (Math.abs(bossState[1] - formation[bossState[5]][1]) > 5) {
			if (bossState[1] > formation[bossState[5]][1]) {
				bossState[1] -= 5;
			} else if (bossState[1] < formation[bossState[5]][1]) {
				bossState[1] += 5;
			}
		}
		if (Math.abs(bossState[2] - formation[bossState[5]][2]) > 14) {
			if (bossState[2] > formation[bossState[5]][2]) {
				bossState[2] -= 14;
			} else if (bossState[2] < formation[bossState[5]][2]) {
				bossState[2] += 14;
			}
		}
		if ((Math.abs(bossState[2] - formation[bossState[5]][2]) <= 14) && (Math.abs(bossState[1] - formation[bossState[5]][1]) <= 5) && (Math.abs(bossState[0] - formation[bossState[5]][0]) <= 5)) {
			// pick a formation slot other than the one just reached
			int next;
			// The loop retries until it draws a slot different from bossState[5]. Slots run
			// 0..11 to match the 12 rows of formation.
			do {
				next = Math.abs(random.nextInt()) % 12;
			} while (next == bossState[5]);
			bossState[5] = (short) next;
			controller.pause(1L);
			if (Math.abs(random.nextInt()) % 10 < 8) {
				// 80 percent of new slots lie 200 to 500 ahead in steps of 50 (4 to 10 times 50).
				// The rest lie 1550 ahead, which takes the boss out of the 900 range that allows
				// firing and drawing the lock cursor.
				formation[bossState[5]][2] = (short) (baseOffset + 50 * (4 + Math.abs(random.nextInt()) % 7));
			} else {
				formation[bossState[5]][2] = (short) (baseOffset + 1550);
			}
		}
		// A pattern spawns only on every 30th gameTick tick, and only while the enemy is within
		// 900 of baseOffset. The 11 draw values 0..10 each map to one pattern.
		if (gameTick % 30 == 0 && bossState[2] - baseOffset < 900) {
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
		// Every 100th tick, three homing bombs leave at x - 20, x and x + 20.
		if (gameTick % 100 == 0 && bossState[2] - baseOffset < 900) {
			addBullet(20, 0, 0);
			addBullet(-20, 0, 0);
			addBullet(0, 0, 0);
		}
	}

	/**
	 * Queues a straight drop (kind 101) at the boss position plus the given offsets, aimed at the
	 * player. The last two arguments do not affect the shot.
	 */
	public void addAimedBullet(int dx, int dy, int dz, int kind, int flag) {
		int velY = 0;
		int velX = 0;
		// Shots aim at the point (-offsetX, cameraY), and the distance is split over depth
		// frames. Example: z - baseOffset = 364 gives depth (364-64)/15 = 20. An enemy at x=226,
		// y=100 then gets velX = -(50)/20 = -2 and velY = -(60)/20 = -3, since integer division
		// truncates toward zero.
		int depth = (bossState[2] - baseOffset - 64) / 15;
		if (bossState[0] > -offsetX) {
			velX = 0 - (bossState[0] + offsetX) / depth;
		} else {
			velX = (-offsetX - bossState[0]) / depth;
		}
		if (bossState[1] < cameraY) {
			velY = (cameraY - bossState[1]) / depth;
		} else {
			velY = -(bossState[1] - cameraY) / depth;
		}
		short[] sprite = new short[6];
		sprite[0] = (short) (bossState[0] + dx);
		sprite[1] = (short) (bossState[1] + dy);
		sprite[2] = (short) (bossState[2] + dz);
		// updateSprites adds [4] to y and [5] to x each frame, and the signs set above move the
		// shot toward the player.
		sprite[3] = 101;
		sprite[4] = (short) velY;
		sprite[5] = (short) velX;
		activeSprites.addElement(sprite);
	}

	/**
	 * Queues a homing bomb (kind 100) at the boss position plus the offsets. The eight slots give
	 * the hit handler the [4] counter and [7] flash flag it writes.
	 */
	public void addBullet(int dx, int dy, int dz) {
		short[] sprite = new short[8];
		sprite[0] = (short) (bossState[0] + dx);
		sprite[1] = (short) (bossState[1] + dy);
		sprite[2] = (short) (bossState[2] + dz);
		sprite[3] = 100;
		sprite[4] = 0;
		activeSprites.addElement(sprite);
	}

	/**
	 * Twelve drops around a radius-20 circle, each 10 deeper than the last, so they arrive one
	 * after another as a turning ring.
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

	/**
	 * Sixteen drops in pairs around a radius of about 33, the pairs 20 apart in depth, forming a
	 * spiral.
	 */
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
		addAimedBullet(3, -24, 85, 0, 0);
		addAimedBullet(33, -6, 100, 0, 0);
		addAimedBullet(24, 3, 105, 0, 0);
		addAimedBullet(6, 33, 120, 0, 0);
		addAimedBullet(-3, 24, 125, 0, 0);
		addAimedBullet(-33, 6, 140, 0, 0);
		addAimedBullet(-24, -3, 145, 0, 0);
	}

	/**
	 * Twenty-four drops tracing an oval lobe out and back over depths 0 to 132.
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
		addAimedBullet(40, 0, 0, 0, 0);
	}

	/**
	 * Two rings of twelve on radius 20 whose depths overlap, so two turning rings arrive at once.
	 */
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

	/**
	 * Twenty-four drops around a radius-14 circle over depths 0 to 230, two full turns.
	 */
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
	 * Twenty-four drops on two arcs, one above the boss and one below, spread over depths 0 to
	 * 230.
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

	/**
	 * Pairs mirrored about the boss's x that widen from 24 to 36 and close again, over depths 0 to
	 * 130.
	 */
	public void spawnWings() {
		addAimedBullet(-24, -6, 0, 0, 0);
		addAimedBullet(24, -6, 0, 0, 0);
		addAimedBullet(28, -2, 10, 0, 0);
		addAimedBullet(-28, -2, 10, 0, 0);
		addAimedBullet(32, 2, 20, 0, 0);
		addAimedBullet(-32, 2, 20, 0, 0);
		addAimedBullet(36, 6, 30, 0, 0);
		addAimedBullet(-36, 6, 30, 0, 0);
		addAimedBullet(32, 2, 40, 0, 0);
		addAimedBullet(-32, 2, 40, 0, 0);
		addAimedBullet(28, -2, 50, 0, 0);
		addAimedBullet(-28, -2, 50, 0, 0);
		addAimedBullet(-24, -6, 60, 0, 0);
		addAimedBullet(24, -6, 60, 0, 0);
		addAimedBullet(-24, -6, 70, 0, 0);
		addAimedBullet(24, -6, 70, 0, 0);
		addAimedBullet(28, -2, 80, 0, 0);
		addAimedBullet(-28, -2, 80, 0, 0);
		addAimedBullet(32, 2, 90, 0, 0);
		addAimedBullet(-32, 2, 90, 0, 0);
		addAimedBullet(36, 6, 100, 0, 0);
		addAimedBullet(-36, 6, 100, 0, 0);
		addAimedBullet(32, 2, 110, 0, 0);
		addAimedBullet(-32, 2, 110, 0, 0);
		addAimedBullet(28, -2, 120, 0, 0);
		addAimedBullet(-28, -2, 120, 0, 0);
		addAimedBullet(-24, -6, 130, 0, 0);
		addAimedBullet(24, -6, 130, 0, 0);
	}

	/**
	 * Two columns of six drops, 30 either side of the boss and 20 below it, 20 apart in depth. The
	 * fourth argument has no effect on the shots.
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

	/**
	 * Thirteen drops from a point 30 left of the boss in a wedge of depths -60 to 40. Each shot's
	 * aim comes from the boss position, so they fly parallel.
	 */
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

	/**
	 * As spawnLeftBurst, with the origin 30 right of the boss.
	 */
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
	 * State machine in bossState[5]. States 0/1 sweep x right/left by 4 between 0 and 352. After
	 * 15 s it switches to state 2 (descend), then state 3 (climb back), then back to 0.
	 */
	public void updateStrafe() {
		if (bossState[5] == 0) {
			bossState[0] += 4;
			if (bossState[0] > 352) {
				bossState[5] = 1;
			}
			if (System.currentTimeMillis() - stageStartTime > 15000L) {
				bossState[5] = 2;
				stageStartTime = System.currentTimeMillis();
				// The surface point is saved in [6] and [7]. While the boss is submerged,
				// drawScene shows the body only through a band at that point and draws the wake
				// there.
				bossState[6] = bossState[0];
				bossState[7] = bossState[1];
			}
			// Fires a 5-bullet spread every 40th gameTick tick, but only while less than 100 s
			// has passed since stageStartTime.
			if (gameTick % 40 == 0 && System.currentTimeMillis() - stageStartTime < 100000L) {
				addBullet(20, -10, 0);
				addBullet(-20, 10, 0);
				addBullet(0, 0, 0);
				addBullet(-40, -10, 0);
				addBullet(40, 10, 0);
			}
		} else if (bossState[5] == 1) {
			bossState[0] -= 4;
			if (bossState[0] < 0) {
				bossState[5] = 0;
			}
			if (System.currentTimeMillis() - stageStartTime > 15000L) {
				bossState[5] = 2;
				stageStartTime = System.currentTimeMillis();
				bossState[6] = bossState[0];
				bossState[7] = bossState[1];
			}
			if (gameTick % 40 == 0 && System.currentTimeMillis() - stageStartTime < 100000L) {
				addBullet(20, -10, 0);
				addBullet(-20, 10, 0);
				addBullet(0, 0, 0);
				addBullet(-40, -10, 0);
				addBullet(40, 10, 0);
			}
		} else if (bossState[5] == 2) {
			// Each call with [8] from 0 to 4 moves the boss 17 down, so a dive is five steps and
			// 85 pixels. [8] then stops at 5 while the 10-second wait runs.
			if (bossState[8] == 0) {
				bossState[1] += 17;
			} else if (bossState[8] == 1) {
				bossState[1] += 17;
			} else if (bossState[8] == 2) {
				bossState[1] += 17;
			} else if (bossState[8] == 3) {
				bossState[1] += 17;
			} else if (bossState[8] == 4) {
				bossState[1] += 17;
			}
			bossState[8]++;
			if (bossState[8] == 4) {
				stageStartTime = System.currentTimeMillis();
			}
			if (bossState[8] > 5) {
				bossState[8] = 5;
			}
			if (bossState[8] == 5 && System.currentTimeMillis() - stageStartTime > 10000L) {
				bossState[5] = 3;
				// The boss resurfaces at a random x from 0 to 351, also stored in [6] so that the
				// clip band follows it.
				bossState[0] = (short) (Math.abs(random.nextInt()) % 352);
				bossState[6] = bossState[0];
			}
		} else if (bossState[5] == 3) {
			// [8] counts from 5 down to 0. The first frame at 5 does not move, then five steps of
			// 17 give the 85 back. The state returns to 0 when [8] would pass -1.
			if (bossState[8] == 4) {
				bossState[1] -= 17;
			} else if (bossState[8] == 3) {
				bossState[1] -= 17;
			} else if (bossState[8] == 2) {
				bossState[1] -= 17;
			} else if (bossState[8] == 1) {
				bossState[1] -= 17;
			} else if (bossState[8] == 0) {
				bossState[1] -= 17;
			}
			bossState[8]--;
			if (bossState[8] < -1) {
				bossState[8] = -1;
				bossState[5] = 0;
			}
			if (bossState[8] == 0) {
				stageStartTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * x bounces between -280 and 632 in steps of 5 and fires a 5-bullet spread every 60th
	 * gameTick tick.
	 */
	public void updateScrolling() {
		if (bossState[5] == 0) {
			bossState[0] += 5;
			if (bossState[0] > 632) {
				bossState[5] = 1;
			}
		} else if (bossState[5] == 1) {
			bossState[0] -= 5;
			if (bossState[0] < -280) {
				bossState[5] = 0;
			}
		}
		// Every 60th tick, five homing bombs leave from points 20 and 40 above the boss.
		if (gameTick % 60 == 0) {
			addBullet(20, -40, 0);
			addBullet(-20, -20, 0);
			addBullet(0, 0, 0);
			addBullet(-40, -40, 0);
			addBullet(40, -20, 0);
		}
		// bossState[0] is moved 100 left, then 200 right, then 100 left again, so the two spawn
		// groups start 100 either side of the real x. The net change is zero, so any edit to one
		// shift must be matched in the others.
		bossState[0] -= 100;
		// The left-hand group fires only while bossState[6] > 0, every 40th gameTick tick.
		if (gameTick % 40 == 0 && bossState[6] > 0) {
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
		bossState[0] += 200;
		// The right-hand group fires only while bossState[7] > 0, and every 50th gameTick tick
		// rather than every 40th.
		if (gameTick % 50 == 0 && bossState[7] > 0) {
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
		bossState[0] -= 100;
	}

	/**
	 * Moves the boss for its type, then advances projectiles and drops every sprite that
	 * has come within 64 of baseOffset.
	 */
	public void updateSprites() {
		// Types 0 and 1 share one movement. Types 4 to 7 move nothing this frame.
		if(this.bossType == 0) {
			this.updateFormation();
		} else if(this.bossType == 1) {
			this.updateFormation();
		} else if(this.bossType == 2) {
			this.updateStrafe();
		} else if(this.bossType == 3) {
			this.updateScrolling();
		} else if(this.bossType == 4 || this.bossType == 5 || this.bossType == 6 || this.bossType == 7){
		}

		if(!this.activeSprites.isEmpty()) {
			for(int i = 0; i < this.activeSprites.size(); ++i) {
				short[] sprite = (short[])this.activeSprites.elementAt(i);
				short x = sprite[0];
				short y = sprite[1];
				short z = sprite[2];
				// A bomb closes in on (-offsetX, cameraY) by 3 per axis each frame. Once it is
				// there it swings by 3, e.g. x 176 goes to 173 and then back to 176.
				if(sprite[3] == 100) {
					sprite[2] -= 15;
					// [4] is rebuilt each frame as direction bits, 1 when stepping right and 16
					// when stepping down. drawArrow reads them to place the tail.
					sprite[4] = (short)(sprite[4] & 0);
					if(sprite[0] < -this.offsetX) {
						sprite[0] += 3;
						sprite[4] = (short)(sprite[4] | 1);
					} else {
						sprite[0] -= 3;
					}

					if(sprite[1] < this.cameraY) {
						sprite[1] += 3;
						sprite[4] = (short)(sprite[4] | 16);
					} else {
						sprite[1] -= 3;
					}
				} else if(sprite[3] == 101) {
					// Drops lose 15 depth per frame in battle, faster than the 10 used during the
					// approach.
					sprite[2] -= 15;
					sprite[1] += sprite[4];
					sprite[0] += sprite[5];
				}

				// Within 64 of the camera a shot has reached the player. It hits if it lies within
				// 44 of the player's x (centerX - 44) and within 52 of cameraY (centerY - 52). A
				// hit records a blast and adds damage, and the shot is removed either way.
				if(sprite[2] - this.baseOffset <= 64) {
					if(sprite[0] > -this.centerX - this.offsetX + 44 && sprite[0] < this.centerX - this.offsetX - 44 && sprite[1] > this.cameraY - this.centerY + 52 && sprite[1] < this.cameraY + this.centerY - 52) {
						short[] copy = new short[4];
						copy[0] = sprite[0];
						copy[1] = sprite[1];
						copy[2] = sprite[2];
						copy[3] = 0;
						this.hitBlasts.addElement(copy);
						if(sprite[3] == 100) {
							this.damageTaken += 2;
						} else if(sprite[3] == 101) {
							++this.damageTaken;
						}
					}

					this.activeSprites.removeElementAt(i);
					// Stepping back keeps the loop on the element that moved into this index.
					--i;
				}
			}
		}

	}

	/**
	 * Approach-phase update. It checks the kill targets that trigger the boss, sets up the boss
	 * once the sky is clear, then moves and fires every map row between the camera and
	 * scrollLimit. It also moves the enemy shots, sorts activeSprites by depth for drawing and
	 * handles any shot that reaches the player.
	 */
	public void updateStage() {
		// Even stages use fixed targets. Odd stages read the level tables, so stage 1 at level 1
		// needs 12 type-1 kills and 20 others.
		if(this.stage == 0) {
			if(this.hitsB >= 6 && this.hitsA >= 8) {
				this.bossType = 0;
				this.bossPending = true;
			}
		} else if(this.stage == 1) {
			if(this.hitsB >= this.killTargetsB[this.level - 1] && this.hitsA >= this.killTargetsA[this.level - 1]) {
				this.bossType = 2;
				this.bossPending = true;
			}
		} else if(this.stage == 2) {
			if(this.hitsB >= 6 && this.hitsA >= 8) {
				this.bossType = 2;
				this.bossPending = true;
			}
		} else if(this.stage == 3) {
			if(this.hitsB >= this.killTargetsB[this.level - 1] && this.hitsA >= this.killTargetsA[this.level - 1]) {
				this.bossType = 0;
				this.bossPending = true;
			}
		} else if(this.stage == 4) {
			if(this.hitsB >= 6 && this.hitsA >= 16) {
				this.bossType = 0;
				this.bossPending = true;
			}
		} else if(this.stage == 5) {
			if(this.hitsB >= this.killTargetsB[this.level - 1] && this.hitsA >= this.killTargetsA[this.level - 1]) {
				this.bossType = 0;
				this.bossPending = true;
			}
		} else if(this.stage == 6) {
			if(this.hitsB >= 10 && this.hitsA >= 16) {
				this.bossType = 0;
				this.bossPending = true;
			}
		} else if(this.stage == 7 && this.hitsB >= this.killTargetsB[this.level - 1] && this.hitsA >= this.killTargetsA[this.level - 1]) {
			this.bossType = 3;
			this.bossPending = true;
		}

		// The boss waits until activeSprites is empty, so every remaining enemy and shot must be
		// destroyed or pass the camera first.
		if(this.bossPending && this.activeSprites.size() == 0) {
			int i;
			if(this.stage == 0) {
				// Formation boss: it starts 400 ahead at the player's position with health 70 and
				// heads for formation slot 9. All slots are pushed to 500 ahead.
				this.inBattle = true;
				this.bossState[0] = (short)(-this.offsetX);
				this.bossState[1] = (short)this.cameraY;
				this.bossState[2] = (short)(this.baseOffset + 400);
				this.bossState[3] = 0;
				this.bossState[4] = 70;
				this.bossState[5] = 9;

				for(i = 0; i < this.formation.length; ++i) {
					this.formation[i][2] = (short)(500 + this.baseOffset);
				}

				// bossSpriteRow becomes 1 for stages 0, 5 and 6 and 0 for stages 3 and 4. Stages 1, 2
				// and 7 leave it as it is.
				this.bossSpriteRow = 1;
			} else if(this.stage == 1) {
				// Strafing boss for stage 1: x 176, y 198, 500 ahead, health 120. The dive timer
				// starts now.
				this.inBattle = true;
				this.bossState[0] = 176;
				this.bossState[1] = 198;
				this.bossState[2] = (short)(this.baseOffset + 500);
				this.bossState[3] = 0;
				this.bossState[4] = 120;
				this.bossState[5] = 0;
				this.bossState[6] = 0;
				this.bossState[7] = 0;
				this.bossState[8] = 0;
				this.stageStartTime = System.currentTimeMillis();
			} else if(this.stage == 2) {
				this.inBattle = true;
				this.bossState[0] = 176;
				this.bossState[1] = 198;
				this.bossState[2] = (short)(this.baseOffset + 500);
				this.bossState[3] = 0;
				this.bossState[4] = 80;
				this.bossState[5] = 0;
				this.bossState[6] = 0;
				this.bossState[7] = 0;
				this.bossState[8] = 0;
				this.stageStartTime = System.currentTimeMillis();
			} else if(this.stage == 3) {
				this.inBattle = true;
				this.bossState[0] = (short)(-this.offsetX);
				this.bossState[1] = (short)this.cameraY;
				this.bossState[2] = (short)(this.baseOffset + 400);
				this.bossState[3] = 0;
				this.bossState[4] = 200;
				this.bossState[5] = 9;

				for(i = 0; i < this.formation.length; ++i) {
					this.formation[i][2] = (short)(500 + this.baseOffset);
				}

				this.bossSpriteRow = 0;
			} else if(this.stage == 4) {
				this.inBattle = true;
				this.bossState[0] = (short)(-this.offsetX);
				this.bossState[1] = (short)this.cameraY;
				this.bossState[2] = (short)(this.baseOffset + 400);
				this.bossState[3] = 0;
				this.bossState[4] = 100;
				this.bossState[5] = 9;

				for(i = 0; i < this.formation.length; ++i) {
					this.formation[i][2] = (short)(500 + this.baseOffset);
				}

				this.bossSpriteRow = 0;
			} else if(this.stage == 5) {
				this.inBattle = true;
				this.bossState[0] = (short)(-this.offsetX);
				this.bossState[1] = (short)this.cameraY;
				this.bossState[2] = (short)(this.baseOffset + 400);
				this.bossState[3] = 0;
				this.bossState[4] = 300;
				this.bossState[5] = 9;

				for(i = 0; i < this.formation.length; ++i) {
					this.formation[i][2] = (short)(500 + this.baseOffset);
				}

				this.bossSpriteRow = 1;
			} else if(this.stage == 6) {
				this.inBattle = true;
				this.bossState[0] = (short)(-this.offsetX);
				this.bossState[1] = (short)this.cameraY;
				this.bossState[2] = (short)(this.baseOffset + 400);
				this.bossState[3] = 0;
				this.bossState[4] = 120;
				this.bossState[5] = 9;

				for(i = 0; i < this.formation.length; ++i) {
					this.formation[i][2] = (short)(500 + this.baseOffset);
				}

				this.bossSpriteRow = 1;
			} else if(this.stage == 7) {
				// Stage 7 uses the scrolling boss. It starts at x 532 moving left with health 420,
				// and each side part has 150 in [6] and [7].
				this.inBattle = true;
				this.bossState[0] = 532;
				this.bossState[1] = 198;
				this.bossState[2] = (short)(this.baseOffset + 500);
				this.bossState[3] = 0;
				this.bossState[4] = 420;
				this.bossState[5] = 1;
				this.bossState[6] = 150;
				this.bossState[7] = 150;
				this.bossState[8] = 0;
				this.stageStartTime = System.currentTimeMillis();
			}
		}

		try {
			for(int i = 0; i < this.mapData.length; ++i) {
				// A row at or under baseOffset + cellSize has passed. It is marked inactive,
				// releases targetLocked if it held it, and leaves activeSprites.
				if(this.mapData[i][2] <= this.baseOffset + this.cellSize) {
					this.mapData[i][4] = 0;
					this.animFrame = i;
					if(this.mapData[i][6] == 1) {
						this.targetLocked = false;
						this.mapData[i][6] = 0;
					}

					// Removing the row shifts later entries down, so the index steps back. Rows
					// never in activeSprites are only marked inactive.
					if(this.activeSprites.contains(this.mapData[i])) {
						this.activeSprites.removeElement(this.mapData[i]);
						--i;
					}
				} else {
					// The pass ends at the first row at or beyond scrollLimit, and rows after it
					// in mapData are not visited this frame.
					if(this.mapData[i][2] >= this.scrollLimit) {
						this.breakIndex = i;
						break;
					}

					// Type 1 rows close in at fallSpeed. Each frame their distance ahead lies in
					// 641 to 649 or 491 to 499, they fire: one time in four two bombs 20 either
					// side, otherwise four angled drops, the outer two 80 nearer.
					if(this.mapData[i][3] == 1) {
						this.mapData[i][2] -= this.fallSpeed;
						if(this.mapData[i][4] == 0) {
							this.mapData[i][4] = 1;
							this.activeSprites.addElement(this.mapData[i]);
						}

						if(this.mapData[i][2] - this.baseOffset < 650 && this.mapData[i][2] - this.baseOffset > 640 || this.mapData[i][2] - this.baseOffset < 500 && this.mapData[i][2] - this.baseOffset > 490) {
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
						if(this.mapData[i][0] > -this.offsetX && Math.abs(this.random.nextInt()) % 10 == 1) {
							this.mapData[i][0] -= 5;
						} else if(this.mapData[i][0] <= -this.offsetX && Math.abs(this.random.nextInt()) % 10 == 1) {
							this.mapData[i][0] += 5;
						}

						if(this.mapData[i][1] > this.cameraY && Math.abs(this.random.nextInt()) % 10 == 1) {
							this.mapData[i][1] -= 5;
						} else if(this.mapData[i][1] < this.cameraY && Math.abs(this.random.nextInt()) % 10 == 1) {
							this.mapData[i][1] += 5;
						}

						this.mapData[i][2] -= this.descentSpeed;
						if(this.mapData[i][4] == 0) {
							this.mapData[i][4] = 1;
							this.activeSprites.addElement(this.mapData[i]);
						}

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

						// Types 3 to 5 follow the same [5] state machine as updateEnemy, with
						// state 4 retreating to 400 instead of 600. The type changes only how many
						// aimed drops each volley holds.
						if(this.mapData[i][5] == 0) {
							// Near the player means within 40 of x = -offsetX (176 by default) and
							// within 40 of cameraY.
							if(Math.abs(this.mapData[i][0] + this.offsetX) < 40 && Math.abs(this.mapData[i][1] - this.cameraY) < 40) {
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

								if(this.mapData[i][0] > 176) {
									this.mapData[i][5] = 1;
								} else {
									this.mapData[i][5] = 2;
								}
							} else {
								if(this.mapData[i][0] > -this.offsetX && Math.abs(this.random.nextInt()) % 5 == 1) {
									this.mapData[i][0] -= 5;
								} else if(this.mapData[i][0] <= -this.offsetX && Math.abs(this.random.nextInt()) % 5 == 1) {
									this.mapData[i][0] += 5;
								}

								if(this.mapData[i][1] > this.cameraY && Math.abs(this.random.nextInt()) % 10 == 1) {
									this.mapData[i][1] -= 5;
								} else if(this.mapData[i][1] < this.cameraY && Math.abs(this.random.nextInt()) % 10 == 1) {
									this.mapData[i][1] += 5;
								}

								this.mapData[i][2] -= this.descentSpeed;
							}
						} else if(this.mapData[i][5] == 1) {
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
							if(this.mapData[i][2] - this.baseOffset > 250) {
								this.mapData[i][2] -= this.descentSpeed;
							} else {
								this.mapData[i][5] = 4;
							}
						} else if(this.mapData[i][5] == 4) {
							this.mapData[i][2] += this.descentSpeed;
							if(this.mapData[i][0] > -this.offsetX) {
								this.mapData[i][0] -= 3;
							} else {
								this.mapData[i][0] += 3;
							}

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

			// spr collects the depth of every entry kept this frame. Because removal steps the
			// index back, marker always equals the index of the entry just kept, so spr[k] is the
			// depth of activeSprites element k.
			short[] spr = new short[activeSprites.size()];
		int marker = 0;

		if(!this.activeSprites.isEmpty()) {
				for (int i = 0; i < activeSprites.size(); ++i) {
					short[] shot = (short[]) activeSprites.elementAt(i);
					// Enemy rows (kinds below 100) were moved in the row pass above, so only shots
					// move here.
					if (shot[3] >= 100) { // arrows (100) and drops (101)
						short x = shot[0];
						short y = shot[1];
						short z = shot[2];

						// During the approach, bombs close in at bulletSpeed and home 3 per axis.
						// Drops close in at 10 and subtract [4] from y, which matches the sign
						// convention of addAngledShot and addAimedShot.
						if (shot[3] == 100) {
							shot[2] -= this.bulletSpeed;
							shot[4] &= 0;

							if (shot[0] < -this.offsetX) {
								shot[0] += 3;
								shot[4] |= 1;
							} else {
								shot[0] -= 3;
							}

							if (shot[1] < this.cameraY) {
								shot[1] += 3;
								shot[4] |= 16;
							} else {
								shot[1] -= 3;
							}
						} else if (shot[3] == 101) {
							shot[2] -= 10;
							shot[1] -= shot[4];
							shot[0] += shot[5];
						}

						if (shot[2] - this.baseOffset <= 64) {
							if (shot[0] > -this.centerX - this.offsetX + 44 && shot[0] < this.centerX - this.offsetX - 44 &&
								shot[1] > this.cameraY - this.centerY + 52 && shot[1] < this.cameraY + this.centerY - 52) {

								short[] effect = new short[4];
								effect[0] = shot[0];
								effect[1] = shot[1];
								effect[2] = shot[2];
								effect[3] = 0;
								this.hitBlasts.addElement(effect);

								if (shot[3] == 100) this.damageTaken += 2;
								else if (shot[3] == 101) this.damageTaken++;
							}

							this.activeSprites.removeElementAt(i--);
						} else {
							// ปกติ: เพิ่มลง marker และเก็บ z เพิ่อจะเรียง
							spr[marker++] = shot[2];

						}
					} else {
						// สถานะอื่น (ไม่ใช่ effect)
						spr[marker++] = shot[2];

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
	 * Queues a homing bomb at a map row's position. Its eight slots match addBullet, so the hit
	 * handler can write [4] and [7].
	 */
	public void addBomb(short x, short y, short z) {
		short[] bombData = new short[8];
		bombData[0] = x;
		bombData[1] = y;
		bombData[2] = z;
		bombData[3] = 100;
		bombData[4] = 0;
		this.activeSprites.addElement(bombData);
	}

	/**
	 * steps estimates the frames left before the shot is 160 ahead, using forwardSpeed +
	 * bulletSpeed as the closing rate. For 645 ahead at the default speeds, steps is 485 / 8 = 60.
	 * A y of 100 against cameraY 40 then gives [4] = 1, subtracted from y each frame.
	 */
	public void addAngledShot(short x, short y, short z, int xOffset) {
		short[] bulletData = new short[6];
		bulletData[0] = (short)(x + xOffset);
		bulletData[1] = y;
		bulletData[2] = z;
		bulletData[3] = 101;
		int steps = (bulletData[2] - this.baseOffset - 160) / (this.forwardSpeed + this.bulletSpeed);
		bulletData[4] = (short)((bulletData[1] - this.cameraY) / steps);
		if(bulletData[0] > -this.offsetX) {
			bulletData[5] = (short)(-Math.abs(bulletData[0] + this.offsetX) / steps);
		} else {
			bulletData[5] = (short)(Math.abs(bulletData[0] + this.offsetX) / steps);
		}

		this.activeSprites.addElement(bulletData);
	}

	/**
	 * Queues a shot shifted by -xOffset in x. Its steps point toward (-offsetX, cameraY).
	 */
	public void addAimedShot(short x, short y, short z, int xOffset) {
		short[] bulletData = new short[6];
		bulletData[0] = (short)(x - xOffset);
		bulletData[1] = y;
		bulletData[2] = z;
		bulletData[3] = 101;
		// Callers fire only from rows deeper than baseOffset + 64, so steps is at least 8 with the
		// default divisor. updateStage subtracts [4] from y each frame, as for addAngledShot.
		int steps = (bulletData[2] - this.baseOffset) / (this.forwardSpeed + this.bulletSpeed);
		if(bulletData[1] < this.cameraY) {
			// Integer division truncates. For y 100, cameraY 40 and steps 62, 60 / 62 gives 0, so
			// the shot has no y motion.
			bulletData[4] = (short)(-(this.cameraY - bulletData[1]) / steps);
		} else {
			bulletData[4] = (short)((bulletData[1] - this.cameraY) / steps);
		}

		if(bulletData[0] > -this.offsetX) {
			bulletData[5] = (short)(-Math.abs(bulletData[0] + this.offsetX) / steps);
		} else {
			bulletData[5] = (short)(Math.abs(bulletData[0] + this.offsetX) / steps);
		}

		this.activeSprites.addElement(bulletData);
	}

	void loadScores() {
		try {
			// Opening with true creates the store on first run. A new device then has no record,
			// and the seeded table stays.
			RecordStore recordStore = RecordStore.openRecordStore("jijiasave", true);
			RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, true);

			// saveScores adds a record only when the store is empty, so the first record is the
			// single one it keeps rewriting. It is read as saveScores finds it: MicroEmulator's
			// fresh enumeration has no previous element.
			if (enumeration.hasNextElement()) {
				int i = enumeration.nextRecordId();
				ByteArrayInputStream in = new ByteArrayInputStream(recordStore.getRecord(i));
				DataInputStream inputStream = new DataInputStream(in);

				// Records hold nine ints: eight scores, then levelReached. Only the scores are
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

	/**
	 * Reads the single int record of levelsave. levelReached is set to 1 first, so a missing
	 * record or a read error leaves level 1.
	 */
	void loadLevel() {
		try {
			levelReached = 1;

			RecordStore recordStore = RecordStore.openRecordStore("levelsave", true);
			RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, true);

			if (enumeration.hasNextElement()) {
				int i = enumeration.nextRecordId();
				ByteArrayInputStream in = new ByteArrayInputStream(recordStore.getRecord(i));
				DataInputStream inputStream = new DataInputStream(in);
				levelReached = inputStream.readInt();

			}
			enumeration.destroy();
			recordStore.closeRecordStore();

		} catch (Exception e) {
			System.out.println("error in loadData--" + e.toString());
		}
	}

	/**
	 * Insertion sort over all nine slots, highest first. The current score in slot 8 moves into
	 * the table if it beats an entry, and slot 8 ends holding the lowest of the nine.
	 */
	public void sortScores() {
		for (int i = 0; i < scores.length; i++) {
			for (int j = i; j > 0 && scores[j - 1] < scores[j]; j--) {
				int tmp = scores[j];
				scores[j] = scores[j - 1];
				scores[j - 1] = tmp;
			}
		}
	}

	/**
	 * Writes nine ints: the eight best scores after sorting, then levelReached. The first record
	 * is rewritten when one exists. Because the sort runs on the live array, scores[8] afterwards
	 * holds the smallest value rather than the game's score.
	 */
	public void saveScores() {
		sortScores();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(out);

			for (int n = 0; n < 8; n++) {
				outputStream.writeInt(scores[n]);
			}

			outputStream.writeInt(levelReached);
			byte[] b = out.toByteArray();

			RecordStore rs = null;
			rs = RecordStore.openRecordStore("jijiasave", true);
			RecordEnumeration re = rs.enumerateRecords(null, null, true);
			re.reset();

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

	/**
	 * Same single-record pattern as saveScores, holding only levelReached as one int.
	 */
	public void saveLevel() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(out);

			outputStream.writeInt(levelReached);
			byte[] b = out.toByteArray();

			RecordStore rs = null;
			rs = RecordStore.openRecordStore("levelsave", true);
			RecordEnumeration re = rs.enumerateRecords(null, null, true);
			re.reset();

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
		// Waves move on only once bossState[4] has dropped to zero or below.
		if (bossState[4] <= 0) {
			if (!activeSprites.isEmpty()) {
				activeSprites.removeAllElements();
			}
			// animCounter steps only when gameTick % 6 is 1, and only that frame runs the branch
			// below, so each wave and the bonus come once.
			if (gameTick % 6 != 1) {
				return;
			}
			animCounter++;
			// Position and depth are bumped before the explosions are added, so addExplosion places them
			// relative to the new values.
			if (animCounter == 1) {
				// Each step raises y and depth, so the wreck sinks and recedes while the bursts go
				// off around it. Each later step moves 20 and adds a wider ring of twelve.
				bossState[1] += 10;
				bossState[2] += 10;
				addExplosion(0, 0);
				addExplosion(-40, 0);
				addExplosion(40, 0);
				addExplosion(0, 40);
				addExplosion(-40, 40);
				addExplosion(40, 40);
			} else if (animCounter == 2) {
				bossState[1] += 20;
				bossState[2] += 20;
				addExplosion(0, 0);
				addExplosion(-40, 0);
				addExplosion(40, 0);
				addExplosion(0, 40);
				addExplosion(-40, 40);
				addExplosion(40, 40);
				addExplosion(20, 20);
				addExplosion(80, 80);
				addExplosion(-50, 60);
				addExplosion(100, 40);
				addExplosion(200, 120);
				addExplosion(60, 240);
			} else if (animCounter == 3) {
				bossState[1] += 20;
				bossState[2] += 20;
				addExplosion(0, 0);
				addExplosion(-40, 0);
				addExplosion(40, 0);
				addExplosion(0, 40);
				addExplosion(-40, 40);
				addExplosion(40, 40);
				addExplosion(20, 20);
				addExplosion(80, 80);
				addExplosion(-50, 60);
				addExplosion(100, 40);
				addExplosion(200, 120);
				addExplosion(60, 240);
			} else if (animCounter == 4) {
				bossState[1] += 20;
				bossState[2] += 20;
				addExplosion(0, 0);
				addExplosion(-40, 0);
				addExplosion(40, 0);
				addExplosion(0, 40);
				addExplosion(-40, 40);
				addExplosion(40, 40);
				addExplosion(20, 20);
				addExplosion(80, 80);
				addExplosion(-50, 60);
				addExplosion(100, 40);
				addExplosion(200, 120);
				addExplosion(60, 240);
			} else if (animCounter == 5) {
				bossState[1] += 20;
				bossState[2] += 20;
				addExplosion(0, 0);
				addExplosion(-40, 0);
				addExplosion(40, 0);
				addExplosion(0, 40);
				addExplosion(-40, 40);
				addExplosion(40, 40);
				addExplosion(20, 20);
				addExplosion(80, 80);
				addExplosion(-50, 60);
				addExplosion(100, 40);
				addExplosion(200, 120);
				addExplosion(60, 240);
			} else if (animCounter == 6) {
				bossState[1] += 20;
				bossState[2] += 20;
				addExplosion(0, 0);
				addExplosion(-40, 0);
				addExplosion(40, 0);
				addExplosion(0, 40);
				addExplosion(-40, 40);
				addExplosion(40, 40);
				addExplosion(20, 20);
				addExplosion(80, 80);
				addExplosion(-50, 60);
				addExplosion(100, 40);
				addExplosion(200, 120);
				addExplosion(60, 240);
			} else if (animCounter == 7) {
				// The completion bonus depends on stage. Values outside 0 to 7 add nothing but
				// still complete the level.
				if (stage == 0) {
					scores[8] += 2500;
				} else if (stage == 1) {
					scores[8] += 4000;
				} else if (stage == 2) {
					scores[8] += 4000;
				} else if (stage == 3) {
					scores[8] += 6000;
				} else if (stage == 4) {
					scores[8] += 6000;
				} else if (stage == 5) {
					scores[8] += 8000;
				} else if (stage == 6) {
					scores[8] += 8000;
				} else if (stage == 7) {
					scores[8] += 10000;
				}
				levelComplete = true;
			}
		}
	}

	/**
	 * A slower death sequence. It advances on every call once health is gone, sets off bursts at
	 * steps 1, 3, 7, 10, 14 and 18, and adds the stage bonus and completes the level at step 22.
	 * Unlike nextWave it leaves activeSprites untouched.
	 */
	public void advanceWave() {
		if (bossState[4] <= 0) {
			animCounter++;
			if (animCounter == 1) {
				bossState[1] += 10;
				bossState[2] += 10;
				addExplosion(0, 0);
				addExplosion(-40, 0);
				addExplosion(40, 0);
				addExplosion(0, 40);
				addExplosion(-40, 40);
				addExplosion(40, 40);
			} else if (animCounter == 3) {
				bossState[1] += 20;
				bossState[2] += 20;
				addExplosion(0, 0);
				addExplosion(-40, 0);
				addExplosion(40, 0);
				addExplosion(0, 40);
				addExplosion(-40, 40);
				addExplosion(40, 40);
				addExplosion(20, 20);
				addExplosion(80, 80);
				addExplosion(-50, 60);
				addExplosion(100, 40);
				addExplosion(200, 120);
				addExplosion(60, 240);
			} else if (animCounter == 7) {
				bossState[1] += 20;
				bossState[2] += 20;
				addExplosion(0, 0);
				addExplosion(-40, 0);
				addExplosion(40, 0);
				addExplosion(0, 40);
				addExplosion(-40, 40);
				addExplosion(40, 40);
				addExplosion(20, 20);
				addExplosion(80, 80);
				addExplosion(-50, 60);
				addExplosion(100, 40);
				addExplosion(200, 120);
				addExplosion(60, 240);
			} else if (animCounter == 10) {
				bossState[1] += 20;
				bossState[2] += 20;
				addExplosion(0, 0);
				addExplosion(-40, 0);
				addExplosion(40, 0);
				addExplosion(0, 40);
				addExplosion(-40, 40);
				addExplosion(40, 40);
				addExplosion(20, 20);
				addExplosion(80, 80);
				addExplosion(-50, 60);
				addExplosion(100, 40);
				addExplosion(200, 120);
				addExplosion(60, 240);
			} else if (animCounter == 14) {
				bossState[1] += 20;
				bossState[2] += 20;
				addExplosion(0, 0);
				addExplosion(-40, 0);
				addExplosion(40, 0);
				addExplosion(0, 40);
				addExplosion(-40, 40);
				addExplosion(40, 40);
				addExplosion(20, 20);
				addExplosion(80, 80);
				addExplosion(-50, 60);
				addExplosion(100, 40);
				addExplosion(200, 120);
				addExplosion(60, 240);
			} else if (animCounter == 18) {
				bossState[1] += 20;
				bossState[2] += 20;
				addExplosion(0, 0);
				addExplosion(-40, 0);
				addExplosion(40, 0);
				addExplosion(0, 40);
				addExplosion(-40, 40);
				addExplosion(40, 40);
				addExplosion(20, 20);
				addExplosion(80, 80);
				addExplosion(-50, 60);
				addExplosion(100, 40);
				addExplosion(200, 120);
				addExplosion(60, 240);
			} else if (animCounter == 22) {
				if (stage == 0) {
					scores[8] += 2500;
				} else if (stage == 1) {
					scores[8] += 4000;
				} else if (stage == 2) {
					scores[8] += 4000;
				} else if (stage == 3) {
					scores[8] += 6000;
				} else if (stage == 4) {
					scores[8] += 6000;
				} else if (stage == 5) {
					scores[8] += 8000;
				} else if (stage == 6) {
					scores[8] += 8000;
				} else if (stage == 7) {
					scores[8] += 10000;
				}
				levelComplete = true;
			}
		}
	}

	/**
	 * Ends the battle. Clearing bossPending lets scrollLimit follow baseOffset again, and clearing
	 * inBattle returns updateFrame and checkCollisions to their approach branches.
	 */
	public void resetWave() {
		inBattle = false;
		bossPending = false;

		animCounter = 0;
	}

	/**
	 * Runs every battle frame after the boss hit tests. Once the boss has no health left, nextWave
	 * clears the sky, bursts explosions and finally adds the stage bonus and sets levelComplete;
	 * the battle then ends and the reached level is stored.
	 */
	public void updateBoss() {
		nextWave();
		// resetWave clears inBattle, so this branch is left after one pass and saveLevel runs once
		// per completed level.
		if (levelComplete) {
			resetWave();
			saveLevel();
		}
	}

	/**
	 * Offsets are relative to bossState[0] and [1]. The explosion takes the current depth and goes
	 * into explosions, not activeSprites. Sums beyond the short range wrap.
	 */
	public void addExplosion(int a, int b) {
		short[] explosion = new short[4];
		explosion[0] = (short) (bossState[0] + a);
		explosion[1] = (short) (bossState[1] + b);
		explosion[2] = bossState[2];
		explosion[3] = 0;
		explosions.addElement(explosion);
	}

	public void addSmoke(int x, int y) {
		int[] param = new int[3];
		// The position is random within the 176x208 screen, and the start frame is 0 to 2.
		param[0] = Math.abs(random.nextInt()) % 176;
		param[1] = Math.abs(random.nextInt()) % 208;
		param[2] = Math.abs(random.nextInt()) % 3;
		smokeList.addElement(param);
	}

	/**
	 * bom2Image is a strip of 70x70 frames, and param[2] picks the frame before it advances. A
	 * puff is removed after frame 6, so one starting at frame 2 is drawn 5 times.
	 */
	public void drawSmoke(Graphics g) {
		if (!smokeList.isEmpty()) {
			for (int i = 0; i < smokeList.size(); i++) {
				int[] param = (int[]) smokeList.elementAt(i);

				int x = param[0];
				int y = param[1];
				g.setClip(x - 35, y - 35, 70, 70);

				g.drawImage(bom2Image, (x - 35) - param[2] * 70, y - 35, g.TOP | g.LEFT);
				param[2]++;

				if (param[2] == 7) {
					smokeList.removeElementAt(i);
					i--;
				}

			}
		}
	}

	public void drawScene(Graphics g) {
		// Boss projection. Straight ahead gives screen x 88. A boss at x 226, with offsetX -176
		// and 128 ahead, gives 50 * 128 / 128 + 88 = 138.
		int screenX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
		int screenY = (bossState[1] - cameraY << shiftBits) / (bossState[2] - baseOffset) + centerY;

		// Sprite percent from depth: 100 percent at 168 ahead and 50 percent at 336.
		int scaleFactor = 16800 / (bossState[2] - baseOffset);
		switch (bossType) {
			case 0:
			case 1:
				// Formation bosses are drawn only when less than 1000 ahead.
				if ((bossState[2] - baseOffset) < 1000) {
					// A nonzero bossState[3] draws the hit frame once and is then cleared.
					if (bossState[3] == 0) {
						if (bossState[4] > 50) {
							// gameTick parity alternates two frames, and bossState[4] above 50
							// picks the first pair.
							if (gameTick % 2 == 1) {
								// bossSpriteRow selects the sprite row and must be 0 or 1.
								bossSprites[bossSpriteRow][0].setPercent(scaleFactor);
								bossSprites[bossSpriteRow][0].drawScaled(g, screenX - bossSprites[bossSpriteRow][0].scaledWidth / 2, screenY - bossSprites[bossSpriteRow][0].scaledHeight / 2);
							} else {
								bossSprites[bossSpriteRow][1].setPercent(scaleFactor);
								bossSprites[bossSpriteRow][1].drawScaled(g, screenX - bossSprites[bossSpriteRow][1].scaledWidth / 2, screenY - bossSprites[bossSpriteRow][1].scaledHeight / 2);
							}
						} else {
							if (gameTick % 2 == 1) {
								bossSprites[bossSpriteRow][2].setPercent(scaleFactor);
								bossSprites[bossSpriteRow][2].drawScaled(g, screenX - bossSprites[bossSpriteRow][2].scaledWidth / 2, screenY - bossSprites[bossSpriteRow][2].scaledHeight / 2);
							} else {
								bossSprites[bossSpriteRow][3].setPercent(scaleFactor);
								bossSprites[bossSpriteRow][3].drawScaled(g, screenX - bossSprites[bossSpriteRow][3].scaledWidth / 2, screenY - bossSprites[bossSpriteRow][3].scaledHeight / 2);
							}
						}
					} else {
						bossSprites[bossSpriteRow][4].setPercent(scaleFactor);
						bossSprites[bossSpriteRow][4].drawScaled(g, screenX - bossSprites[bossSpriteRow][4].scaledWidth / 2, screenY - bossSprites[bossSpriteRow][4].scaledHeight / 2);

						bossState[3] = 0;
					}
				}
				break;
			case 2:
				if (bossState[3] == 0) {
					if (bossState[5] == 0 || bossState[5] == 1) {
						if (bossState[4] > 50) {
							g.drawImage(boss3_1Image, screenX - boss3_1Image.getWidth() / 2, screenY - boss3_1Image.getHeight() / 2, g.TOP | g.LEFT);

							if (gameTick % 2 == 1) {
								g.drawImage(shadowImageA, screenX - boss3_1Image.getWidth() / 2, screenY + boss3_1Image.getHeight() / 2 - 9, g.TOP | g.LEFT);
							} else {
								g.drawImage(shadowImageB, screenX - boss3_1Image.getWidth() / 2, screenY + boss3_1Image.getHeight() / 2 - 9, g.TOP | g.LEFT);
							}
						} else {
							g.drawImage(boss3_2Image, screenX - boss3_2Image.getWidth() / 2, screenY - boss3_2Image.getHeight() / 2, g.TOP | g.LEFT);

							if (gameTick % 2 == 1) {
								g.drawImage(shadowImageA, screenX - boss3_2Image.getWidth() / 2, screenY + boss3_2Image.getHeight() / 2 - 9, g.TOP | g.LEFT);
							} else {
								g.drawImage(shadowImageB, screenX - boss3_2Image.getWidth() / 2, screenY + boss3_2Image.getHeight() / 2 - 9, g.TOP | g.LEFT);
							}
						}
					} else if (bossState[5] == 2 || bossState[5] == 3) {
						// A second anchor from bossState[6] and [7], projected at the same
						// depth. The body is visible only through a 156x21 band centred on it.
						int screenX1 = (bossState[6] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
						int screenY1 = (bossState[7] - cameraY << shiftBits) / (bossState[2] - baseOffset) + centerY;
						int clipX = screenX1 - 78;
						int clipY = screenY1 - 10;
						int clipWidth = 156;
						int clipHeight = 21;
						g.setClip(clipX, clipY, clipWidth, clipHeight);

						if (bossState[4] > 50) {
							g.drawImage(boss3_1Image, screenX - boss3_1Image.getWidth() / 2, screenY - boss3_1Image.getHeight() / 2, g.TOP | g.LEFT);
						} else {
							g.drawImage(boss3_2Image, screenX - boss3_2Image.getWidth() / 2, screenY - boss3_2Image.getHeight() / 2, g.TOP | g.LEFT);
						}

						if (bossState[8] < 5) {
							g.setClip(0, 0, 176, 208);

							if (gameTick % 2 == 1) {
								g.drawImage(shadowImageA, screenX1 - boss3_1Image.getWidth() / 2, screenY1 + boss3_1Image.getHeight() / 2 - 9, g.TOP | g.LEFT);
							} else {
								g.drawImage(shadowImageB, screenX1 - boss3_1Image.getWidth() / 2, screenY1 + boss3_1Image.getHeight() / 2 - 9, g.TOP | g.LEFT);
							}

						}

					}
				} else {
					// When bossState[5] is 2 or 3, the hit branch draws nothing and
					// bossState[3] stays set.
					if (bossState[5] == 0 || bossState[5] == 1) {
						g.drawImage(boss3_3Image, screenX - boss3_3Image.getWidth() / 2, screenY - boss3_3Image.getHeight() / 2, g.TOP | g.LEFT);

						if (gameTick % 2 == 1) {
							g.drawImage(shadowImageA, screenX - boss3_3Image.getWidth() / 2, screenY + boss3_3Image.getHeight() / 2 - 9, g.TOP | g.LEFT);
						} else {
							g.drawImage(shadowImageB, screenX - boss3_3Image.getWidth() / 2, screenY + boss3_3Image.getHeight() / 2 - 9, g.TOP | g.LEFT);
						}

						bossState[3] = 0;
					}
				}
				break;
			case 3:
				// The tank body bobs one pixel with gameTick parity. The side pairs at -47 and -39
				// and at +31 and +38 belong to the parts tracked in [6] and [7].
				if (bossState[3] == 0) {
					{
						g.drawImage(bigTankImage, screenX - bigTankImage.getWidth() / 2, screenY - bigTankImage.getHeight() / 2 + (gameTick % 2), g.TOP | g.LEFT);
						// bossState[6] and [7] drive the left and right pairs. Each pair is
						// drawn only while its value is above zero, and switches frame at 50 or
						// below.
						if (bossState[6] > 0) {
							if (bossState[6] > 50) {
								g.drawImage(boss2_3Image, screenX - 47, screenY + (gameTick % 2), g.TOP | g.LEFT);
								g.drawImage(boss2_3Image, screenX - 39, screenY + (gameTick % 2), g.TOP | g.LEFT);
							} else {
								g.drawImage(boss2_5Image, screenX - 47, screenY + (gameTick % 2), g.TOP | g.LEFT);
								g.drawImage(boss2_5Image, screenX - 39, screenY + (gameTick % 2), g.TOP | g.LEFT);
							}
						}
						if (bossState[7] > 0) {
							if (bossState[7] > 50) {
								g.drawImage(boss2_3Image, screenX + 31, screenY + (gameTick % 2), g.TOP | g.LEFT);
								g.drawImage(boss2_3Image, screenX + 38, screenY + (gameTick % 2), g.TOP | g.LEFT);
							} else {
								g.drawImage(boss2_5Image, screenX + 31, screenY + (gameTick % 2), g.TOP | g.LEFT);
								g.drawImage(boss2_5Image, screenX + 38, screenY + (gameTick % 2), g.TOP | g.LEFT);
							}
						}
					}
				} else {
					g.drawImage(bigTankHitImage, screenX - bigTankHitImage.getWidth() / 2, screenY - bigTankHitImage.getHeight() / 2 + (gameTick % 2), g.TOP | g.LEFT);

					if (bossState[6] > 0) {
						g.drawImage(boss2_4Image, screenX - 47, screenY + (gameTick % 2), g.TOP | g.LEFT);
						g.drawImage(boss2_4Image, screenX - 39, screenY + (gameTick % 2), g.TOP | g.LEFT);
					}
					if (bossState[7] > 0) {
						g.drawImage(boss2_4Image, screenX + 31, screenY + (gameTick % 2), g.TOP | g.LEFT);
						g.drawImage(boss2_4Image, screenX + 38, screenY + (gameTick % 2), g.TOP | g.LEFT);
					}
					bossState[3] = 0;
				}
				// The flame overlay is drawn in both the normal and hit branches, alternating two
				// images with gameTick parity.
				if (gameTick % 2 == 1) {
					g.drawImage(flameImageA, screenX - bigTankImage.getWidth() / 2, screenY - 16 + (gameTick % 2), g.TOP | g.LEFT);
				} else {
					g.drawImage(flameImageB, screenX - bigTankImage.getWidth() / 2, screenY - 16 + (gameTick % 2), g.TOP | g.LEFT);
				}
				break;
			case 4:
				break;
		}

		g.setClip(0, 0, 176, 208);

		// Shots are drawn from the end of activeSprites backward. updateStage's sort leaves the
		// nearest first, so farther shots are painted first. Drops use 6400 / depth, half the
		// approach-phase scale.
		if (!activeSprites.isEmpty()) {
			for (int j = activeSprites.size() - 1; j >= 0; j--) {
				short[] arrow = (short[]) activeSprites.elementAt(j);
				if (arrow[3] == 100) {
					drawArrow(g, arrow[0], arrow[1], arrow[2], arrow[4]);
				} else if (arrow[3] == 101) {
					int dropX = ((arrow[0] + offsetX) << shiftBits) / (arrow[2] - baseOffset) + centerX;
					int dropY = ((arrow[1] - cameraY) << shiftBits) / (arrow[2] - baseOffset) + centerY;

					int dropScale = 6400 / (arrow[2] - baseOffset);

					dropSprite.setPercent(dropScale);
					dropSprite.drawScaled(g, dropX - dropSprite.scaledWidth / 2, dropY - dropSprite.scaledHeight / 2);
				}
			}
		}

		// The lock cursor shows only while missiles remain, the boss has health and bossInSight is
		// set. Formation bosses also need to be within 900, and the other two must be on the
		// surface.
		switch (bossType) {
			case 0:
			case 1:
				if (ammo > 0 && bossState[4] > 0 && (bossState[2] - baseOffset) < 900) {
					if (bossInSight) {
						// lockImage holds two 19-pixel frames side by side, and parity picks one
						// through the 19x19 clip. This clip is still set when the method returns.
						g.setClip(screenX - 9, screenY - 9, 19, 19);
						g.drawImage(lockImage, screenX - 9 - 19 * (gameTick % 2), screenY - 9, g.TOP | g.LEFT);
					}
				}
				break;
			case 2:
				if (ammo > 0 && bossState[4] > 0) {
					if (bossInSight) {
						if (bossState[5] == 0 || bossState[5] == 1) {
							g.setClip(screenX - 9, screenY - 9, 19, 19);
							g.drawImage(lockImage, screenX - 9 - 19 * (gameTick % 2), screenY - 9, g.TOP | g.LEFT);
						}
					}
				}
				break;
			case 3:
				if (ammo > 0 && bossState[4] > 0) {
					if (bossInSight) {
						if (bossState[5] == 0 || bossState[5] == 1) {
							// bossState[8] picks the aim point: centre, 40 pixels left or 37
							// pixels right, each 2 pixels lower.
							if (bossState[8] == 0) {
								g.setClip(screenX - 9, (screenY - 9) + 2, 19, 19);
								g.drawImage(lockImage, screenX - 9 - 19 * (gameTick % 2), screenY - 9 + 2, g.TOP | g.LEFT);
							} else if (bossState[8] == 1) {
								g.setClip(screenX - 9 - 40, (screenY - 9) + 2, 19, 19);
								g.drawImage(lockImage, screenX - 9 - 40 - 19 * (gameTick % 2), screenY - 9 + 2, g.TOP | g.LEFT);
							} else if (bossState[8] == 2) {
								g.setClip(screenX - 9 + 37, (screenY - 9) + 2, 19, 19);
								g.drawImage(lockImage, screenX - 9 + 37 - 19 * (gameTick % 2), screenY - 9 + 2, g.TOP | g.LEFT);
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
		// Gauge percent from the distance above the bottom edge. Example: y0 108 with missile[4]
		// 20 gives (13 - 100 / 20) * 10 = 80. missile[4] must not be zero.
		i = (13 - ((208 - y0) / missile[4])) * 10;
		myMissileSprite.setPercent(i);
		myMissileSprite.drawScaled(g, x0 - myMissileSprite.scaledWidth / 2, y0 - myMissileSprite.scaledHeight / 2);
	}

	// ================================================================
	//  部分描画
	// ================================================================
	//结算得分显示
	public void drawStats(Graphics g) {
		String boss1Text;
		String boss2Text;
		String totalBossText;
		String rankText;

		int boss1Score = 0, boss2Score = 0;
		g.setClip(0, 0, 176, 208);

		String line0 = "眼镜蛇  *  " + type3Kills + "  =  " + type3Kills * 200;
		String line1 = "小狐     *  " + type4Kills + "  =  " + type4Kills * 300;
		String line2 = "铺路鹰  *  " + type5Kills + "  =  " + type5Kills * 400;
		String line3 = "鱼鹰     *  " + type2Kills + "  =  " + type2Kills * 500;
		String line4 = "驱逐舰  *  " + type1Kills + "  =  " + type1Kills * 400;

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

		drawFramedPanel(g, 7 - 2, 20 - 2, font.stringWidth(line1) + 20 + 30, 170, 0x60000000);
		int posX = 15;
		int posY = 30;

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
	 * Draws the game scene in layers: approach enemies and their shots, player-hit blasts, the
	 * boss, explosions, player bullets, the missile, smoke, the lock marker, boss missiles, then
	 * the HUD. Hit flashes ([7] = 1) are shown for one frame and cleared here.
	 */
	public void drawSprites(Graphics g) {
		int screenX = 0, screenY = 0, scale = 0;
// --------------各种敌人的描画------------------------------------------
		g.setClip(0, 0, 176, 208);
		if (!inBattle) {
			for (int i = activeSprites.size() - 1; i >= 0; i--) {
				short sprite[] = (short[]) activeSprites.elementAt(i);
				if (sprite[3] < 100) //3维投影到屏幕
				{
					screenX = (((sprite[0] + offsetX) << shiftBits)) / (sprite[2] - baseOffset) + centerX;
					screenY = (((sprite[1] - cameraY) << shiftBits)) / (sprite[2] - baseOffset) + centerY;
					if (sprite[3] == 1) {
						// Type 1 rows within 60 of the player's x use the front view at 6400 /
						// depth. Farther out they use 8400 / depth and a side view, which
						// drawScaledFlipped draws with 0 when the row is left of the player and 1
						// when it is right.
						scale = (8400 / (sprite[2] - baseOffset));
						if ((sprite[0] >= -offsetX && sprite[0] - (-offsetX) < 60) || (sprite[0] < -offsetX && (-offsetX) - sprite[0] < 60)) {
							scale = (6400 / (sprite[2] - baseOffset));
							if (sprite[7] == 1) {
								enemy2HitSprite.setPercent(scale);
								enemy2HitSprite.drawScaled(g, screenX - enemy2HitSprite.scaledWidth / 2, screenY - enemy2HitSprite.scaledHeight / 2);
								sprite[7] = 0;
							} else {
								enemySprites[sprite[3] - 1].setPercent(scale);
								enemySprites[sprite[3] - 1].drawScaled(g, screenX - enemySprites[sprite[3] - 1].scaledWidth / 2, screenY - enemySprites[sprite[3] - 1].scaledHeight / 2);
							}
						} else if (sprite[0] < -offsetX) {
							if (sprite[7] == 1) {
								enemy21HitSprite.setPercent(scale);
								enemy21HitSprite.drawScaledFlipped(g, screenX - enemy21HitSprite.scaledWidth / 2, screenY - enemy21HitSprite.scaledHeight / 2, 0);
								sprite[7] = 0;
							} else {
								enemy2Sprite.setPercent(scale);
								enemy2Sprite.drawScaledFlipped(g, screenX - enemy2Sprite.scaledWidth / 2, screenY - enemy2Sprite.scaledHeight / 2, 0);
							}
						} else {
							if (sprite[7] == 1) {
								enemy21HitSprite.setPercent(scale);
								enemy21HitSprite.drawScaledFlipped(g, screenX - enemy21HitSprite.scaledWidth / 2, screenY - enemy21HitSprite.scaledHeight / 2, 1);
								sprite[7] = 0;
							} else {
								enemy2Sprite.setPercent(scale);
								enemy2Sprite.drawScaledFlipped(g, screenX - enemy2Sprite.scaledWidth / 2, screenY - enemy2Sprite.scaledHeight / 2, 1);
							}
						}
					} else if (sprite[3] == 2) {
						scale = (12800 / (sprite[2] - baseOffset));
						if (sprite[7] == 1) {
							enemySprites[7].setPercent(scale);
							enemySprites[7].drawScaled(g, screenX - enemySprites[7].scaledWidth / 2, screenY - enemySprites[7].scaledHeight / 2);
							sprite[7] = 0;
						} else {
							// Odd and even gameTick switch between two frames, so it acts as the
							// animation tick.
							if (gameTick % 2 == 1) {
								enemySprites[sprite[3] - 1].setPercent(scale);
								enemySprites[sprite[3] - 1].drawScaled(g, screenX - enemySprites[sprite[3] - 1].scaledWidth / 2, screenY - enemySprites[sprite[3] - 1].scaledHeight / 2);
							} else {
								enemySprites[6].setPercent(scale);
								enemySprites[6].drawScaled(g, screenX - enemySprites[6].scaledWidth / 2, screenY - enemySprites[6].scaledHeight / 2);
							}
						}

					} else if (sprite[3] == 3) {
						scale = (12800 / (sprite[2] - baseOffset));
						if (sprite[7] == 1) {
							enemy4HitSprite.setPercent(scale);
							enemy4HitSprite.drawScaled(g, screenX - enemy4HitSprite.scaledWidth / 2, screenY - enemy4HitSprite.scaledHeight / 2);
							sprite[7] = 0;
						} else {
							if (gameTick % 2 == 1) {
								enemySprites[sprite[3] - 1].setPercent(scale);
								enemySprites[sprite[3] - 1].drawScaled(g, screenX - enemySprites[sprite[3] - 1].scaledWidth / 2, screenY - enemySprites[sprite[3] - 1].scaledHeight / 2);
							} else {
								enemy4Sprite.setPercent(scale);
								enemy4Sprite.drawScaled(g, screenX - enemy4Sprite.scaledWidth / 2, screenY - enemy4Sprite.scaledHeight / 2);
							}
						}
					} else if (sprite[3] == 4) {
						scale = (12800 / (sprite[2] - baseOffset));
						if (sprite[7] == 1) {
							enemy5HitSprite.setPercent(scale);
							enemy5HitSprite.drawScaled(g, screenX - enemy5HitSprite.scaledWidth / 2, screenY - enemy5HitSprite.scaledHeight / 2);
							sprite[7] = 0;
						} else {
							if (gameTick % 2 == 1) {
								enemySprites[sprite[3] - 1].setPercent(scale);
								enemySprites[sprite[3] - 1].drawScaled(g, screenX - enemySprites[sprite[3] - 1].scaledWidth / 2, screenY - enemySprites[sprite[3] - 1].scaledHeight / 2);
							} else {
								enemy5Sprite.setPercent(scale);
								enemy5Sprite.drawScaled(g, screenX - enemy5Sprite.scaledWidth / 2, screenY - enemy5Sprite.scaledHeight / 2);
							}
						}
					} else if (sprite[3] == 5) {
						scale = (12800 / (sprite[2] - baseOffset));
						if (sprite[7] == 0) {
							if (gameTick % 2 == 1) {
								enemySprites[sprite[3] - 1].setPercent(scale);
								enemySprites[sprite[3] - 1].drawScaled(g, screenX - enemySprites[sprite[3] - 1].scaledWidth / 2, screenY - enemySprites[sprite[3] - 1].scaledHeight / 2);
							} else {
								enemy6Sprite.setPercent(scale);
								enemy6Sprite.drawScaled(g, screenX - enemy6Sprite.scaledWidth / 2, screenY - enemy6Sprite.scaledHeight / 2);
							}
						} else {
							enemy6HitSprite.setPercent(scale);
							enemy6HitSprite.drawScaled(g, screenX - enemy6HitSprite.scaledWidth / 2, screenY - enemy6HitSprite.scaledHeight / 2);
							sprite[7] = 0;
						}
					} else {
						// Any other kind, type 6 in practice, draws slot type - 1 without
						// animation or hit frame.
						scale = (12800 / (sprite[2] - baseOffset));
						enemySprites[sprite[3] - 1].setPercent(scale);
						enemySprites[sprite[3] - 1].drawScaled(g, screenX - enemySprites[sprite[3] - 1].scaledWidth / 2, screenY - enemySprites[sprite[3] - 1].scaledHeight / 2);
					}
				} else {
					if (sprite[3] == 100) {
						drawArrow(g, sprite[0], sprite[1], sprite[2], sprite[4]);
					} else if (sprite[3] == 101) {
						screenX = ((((sprite[0] + offsetX) << shiftBits)) / (sprite[2] - baseOffset)) + centerX;
						screenY = (((sprite[1] - cameraY) << shiftBits) / (sprite[2] - baseOffset)) + centerY;
						scale = (12800 / (sprite[2] - baseOffset));
						dropSprite.setPercent(scale);
						dropSprite.drawScaled(g, screenX - dropSprite.scaledWidth / 2, screenY - dropSprite.scaledHeight / 2);
					}
				}
			}
		}
// --------------------爆发效果------------------------------------------

		if (!hitBlasts.isEmpty()) {
			int bombX, bombY;
			for (int j = hitBlasts.size() - 1; j >= 0; j--) {
				short bomb[] = (short[]) hitBlasts.elementAt(j);
				bombX = (((bomb[0] + offsetX) << shiftBits)) / (bomb[2] - baseOffset) + centerX;
				bombY = (((bomb[1] - cameraY) << shiftBits)) / (bomb[2] - baseOffset) + centerY;
				// Blast frames 3 and 4 show the two impact images, and only when the blast
				// projects below y 150.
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
					hitBlasts.removeElementAt(j);
				}
			}
			//有爆炸时画面随机抖动
			shakeX = 0 - Math.abs(random.nextInt()) % 4;
			shakeY = 0 - Math.abs(random.nextInt()) % 4;
		}
		else {

			if (shakeX > -2) {
				shakeX--;
			} else if (shakeX < -2) {
				shakeX++;
			}

			if (shakeY > -2) {
				shakeY--;
			} else if (shakeY < -2) {
				shakeY++;
			}
		}

		if (inBattle) {
			drawScene(g);
		}


// ----------------------爆发效果----------------------------------------

		if (!explosions.isEmpty()) {
			int effectX, effectY;
			g.setClip(0, 0, 176, 208);
			for (int j = explosions.size() - 1; j >= 0; j--) {
				short effect[] = (short[]) explosions.elementAt(j);
				effectX = (((effect[0] + offsetX) << shiftBits)) / (effect[2] - baseOffset) + centerX;
				effectY = (((effect[1] - cameraY) << shiftBits)) / (effect[2] - baseOffset) + centerY;
				scale = (12800 / (effect[2] - baseOffset));
				// effect[3] picks one of the 7 frames of bomSprites and is incremented after
				// drawing. Removal at 7 keeps the index inside the array, as long as new explosions
				// start between 0 and 6.
				bomSprites[effect[3]].setPercent(scale);
				bomSprites[effect[3]].drawScaled(g, effectX - bomSprites[effect[3]].scaledWidth / 2, effectY - bomSprites[effect[3]].scaledHeight / 2);
				effect[3]++;
				if (effect[3] == 7) {
					explosions.removeElementAt(j);
				}
			}
		}
// --------------我方子弹的描画------------------------------
		if (!bullets.isEmpty()) {
			int playerBulletX, playerBulletY, l;
			for (l = 0; l < bullets.size(); l++) {
				g.setClip(0, 0, 176, 208);
				short playerBullet[] = (short[]) bullets.elementAt(l);
				// Only unspent bullets are drawn. Spent ones are removed in checkCollisions.
				if (playerBullet[3] == 0) {
					playerBulletX = (((playerBullet[0] + offsetX) << shiftBits)) / (playerBullet[2] - baseOffset) + centerX;
					playerBulletY = (((playerBullet[1] - cameraY) << shiftBits)) / (playerBullet[2] - baseOffset) + centerY;
					scale = (12800 / (playerBullet[2] - baseOffset));
					// gameTick modulo 4 cycles the bullet through four sprite frames.
					if (gameTick % 4 == 0) {
						myBulletSprite.setPercent(scale);
						myBulletSprite.drawScaled(g, playerBulletX - myBulletSprite.scaledWidth / 2, playerBulletY - myBulletSprite.scaledHeight / 2);
					} else if (gameTick % 4 == 1) {
						myBullet2Sprite.setPercent(scale);
						myBullet2Sprite.drawScaled(g, playerBulletX - myBullet2Sprite.scaledWidth / 2, playerBulletY - myBullet2Sprite.scaledHeight / 2);
					} else if (gameTick % 4 == 2) {
						myBullet1Sprite.setPercent(scale);
						myBullet1Sprite.drawScaled(g, playerBulletX - myBullet1Sprite.scaledWidth / 2, playerBulletY - myBullet1Sprite.scaledHeight / 2);
					} else if (gameTick % 4 == 3) {
						myBullet3Sprite.setPercent(scale);
						myBullet3Sprite.drawScaled(g, playerBulletX - myBullet3Sprite.scaledWidth / 2, playerBulletY - myBullet3Sprite.scaledHeight / 2);
					}
				}
			}
		}
		if (missileFlying && missile[3] == 0) {
			drawGauge(g, missile[0], missile[1]);
		}

		if (inBattle) {
			drawSmoke(g);
		}

		//只在第一个带标记的敌人上画标记
		short vector[] = null;
		int positionX, positionY;
		for (int i = 0; i < activeSprites.size(); i++) {
			vector = (short[]) activeSprites.elementAt(i);
			// The marker goes on the first enemy whose [6] is 1. Kinds 100 and 101 are skipped
			// since their [6] is not a lock mark.
			if (vector[3] != 100 && vector[3] != 101 && vector[6] == 1) {
				positionX = (((vector[0] + offsetX) << shiftBits)) / (vector[2] - baseOffset) + centerX;
				positionY = (((vector[1] - cameraY) << shiftBits)) / (vector[2] - baseOffset) + centerY;
				// Clip to a 19x19 window centred on the target (19 >> 1 = 9). lockImage slides
				// left by 0 or 19 pixels to pick one of its two frames.
				g.setClip(positionX - (19 >> 1), positionY - (19 >> 1), 19, 19);
				g.drawImage(lockImage, positionX - (19 >> 1) - gameTick % 2 * 19, positionY - (19 >> 1), 20);
				break;
			}
		}
		drawBossMissiles(g);
		g.setClip(0, 0, 176, 208);
		// The hearts shift with the shake offsets, and heartOffsetY lowers them 10 pixels at the
		// lowest camera height.
		g.drawImage(heartImage, shakeX + 2 + 58, shakeY + 2 + 78 + heartOffsetY, 20);
		g.drawImage(smallHeartImage, shakeX + 2 + smallHeartX, shakeY + 2 + smallHeartY + heartOffsetY, 20);
		g.drawImage(heartMoveImage, impactX - 7, impactY - 7, 20);
		if (!inBattle) {
			g.drawImage(penumImage, 10, 2, 20);
			g.drawImage(btnumImage, 60, 3, 20);
			// killTargetsA and killTargetsB are indexed by level - 1, so level must stay between 1 and
			// 8.
			drawHeadNumbers(g, 30, 4, hitsA, killTargetsA[level - 1]);
			drawHeadNumbers(g, 80, 4, hitsB, killTargetsB[level - 1]);
		} else {
			// The outline width per stage equals that stage's starting boss health.
			int width = 0;
			if (stage == 0) {
				width = 70;
			} else if (stage == 1) {
				width = 120;
			} else if (stage == 2) {
				width = 80;
			} else if (stage == 3) {
				width = 200;
			} else if (stage == 4) {
				width = 100;
			} else if (stage == 5) {
				width = 300;
			} else if (stage == 6) {
				width = 120;
			} else if (stage == 7) {
				width = 420;
			}
			g.setClip(0, 0, 176, 208);


			//血条每136为一层，换色叠加
			if (bossState[4] <= 136) {
				g.setColor(0xff0000);
				g.fillRoundRect(2 + 8 + 10, 4 + 6, bossState[4], 5, 7, 7);
			} else if (bossState[4] <= 136 * 2) {
				g.setColor(0xff0000);
				g.fillRoundRect(2 + 8 + 10, 4 + 6, 136, 5, 7, 7);
				g.setColor(0x00ff00);
				g.fillRoundRect(2 + 8 + 10, 4 + 6, bossState[4] - 136, 5, 7, 7);
			} else if (bossState[4] <= 136 * 3) {
				g.setColor(0x00ff00);
				g.fillRoundRect(2 + 8 + 10, 4 + 6, 136, 5, 7, 7);
				g.setColor(0xf7fa09);
				g.fillRoundRect(2 + 8 + 10, 4 + 6, bossState[4] - 136 * 2, 5, 7, 7);
			} else if (bossState[4] > 136 * 3) {
				g.setColor(0xf7fa09);
				g.fillRoundRect(2 + 8 + 10, 4 + 6, 136, 5, 7, 7);
				g.setColor(0x0764fd);
				g.fillRoundRect(2 + 8 + 10, 4 + 6, bossState[4] - 136 * 3, 5, 7, 7);
			}
			// The outline width comes from stage, or 0 for any index outside 0..7, and is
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
	void drawDigits(Graphics g, int value, int x, int y)
	{
		// Always prints exactly seven digits with leading zeros, so value must lie in 0..9,999,999.
		// digitImage is a strip of 5-pixel glyphs. Each digit is clipped to a 5x7 cell and the
		// strip is shifted left by digit * 5. For 1234567 the first cell shows glyph 1 and the
		// last shows glyph 7.
		int digit = (value / 1000000);
		g.setClip(x, y, 5, 7);
		g.drawImage(digitImage, x - digit * 5, y, 20);
		digit = (value % 1000000) / 100000;
		g.setClip(x + 5, y, 5, 7);
		g.drawImage(digitImage, x - digit * 5 + 5, y, 20);
		digit = ((value % 1000000) % 100000) / 10000;
		g.setClip(x + 5 + 5, y, 5, 7);
		g.drawImage(digitImage, x - digit * 5 + 5 + 5, y, 20);
		digit = (((value % 1000000) % 100000) % 10000) / 1000;
		g.setClip(x + 5 + 5 + 5, y, 5, 7);
		g.drawImage(digitImage, x - digit * 5 + 5 + 5 + 5, y, 20);
		digit = ((((value % 1000000) % 100000) % 10000) % 1000) / 100;
		g.setClip(x + 5 + 5 + 5 + 5, y, 5, 7);
		g.drawImage(digitImage, x - digit * 5 + 5 + 5 + 5 + 5, y, 20);
		digit = (((((value % 1000000) % 100000) % 10000) % 1000) % 100) / 10;
		g.setClip(x + 5 + 5 + 5 + 5 + 5, y, 5, 7);
		g.drawImage(digitImage, x - digit * 5 + 5 + 5 + 5 + 5 + 5, y, 20);
		digit = ((((((value % 1000000) % 100000) % 10000) % 1000) % 100) % 10);
		g.setClip(x + 5 + 5 + 5 + 5 + 5 + 5, y, 5, 7);
		g.drawImage(digitImage, x - digit * 5 + 5 + 5 + 5 + 5 + 5 + 5, y, 20);

	}  //描画结束

	//箭头的描画（带三角形尾迹）
	void drawArrow(Graphics g, short x, short y, short z, short flags) {
		// The tail point lies 40 deeper than the head, offset by 3 on each axis according to the
		// flag bits. Both triangles join it to the head's top and bottom edges.
		int tailX = 0, tailY = 0;
		int tailZ = z + 40;
		// When both bit 0 and bit 4 of flags are set the tail point ends up at (x - 3, y + 3);
		// otherwise it is at (x + 3, y + 3).
		if ((flags & 1) != 0 && (flags & 0x10) != 0) {
			if ((flags & 1) != 0 && (flags & 0x10) != 1) {
				if ((flags & 1) != 1 && (flags & 0x10) != 0) {
					if ((flags & 1) == 1 || (flags & 0x10) == 1) {
						tailX = x - 3;
						tailY = y - 3;
					}
				} else {
					tailX = x - 3;
					tailY = y + 3;
				}
			} else {
				tailX = x + 3;
				tailY = y - 3;
			}
		} else {
			tailX = x + 3;
			tailY = y + 3;
		}
		int screenXCenter = (((x + offsetX) << shiftBits)) / (z - baseOffset) + centerX;
		int screenYCenter = (((y - cameraY) << shiftBits)) / (z - baseOffset) + centerY;
		int scale = 6400 / (z - baseOffset);
		if (gameTick % 2 == 0) {
			arrowSprite.setPercent(scale);
		} else {
			arrowSpriteAlt.setPercent(scale);
			// The tail below is sized from arrowSprite, so it takes this scale on every frame.
			arrowSprite.setPercent(scale);
		}
		int tailScreenX = (((tailX + offsetX) << shiftBits)) / (tailZ - baseOffset) + centerX;
		int tailScreenY = (((tailY - cameraY) << shiftBits)) / (tailZ - baseOffset) + centerY;
		directGraphics.fillTriangle(tailScreenX, tailScreenY + arrowSprite.scaledHeight / 4, screenXCenter, screenYCenter + arrowSprite.scaledHeight / 2, screenXCenter, screenYCenter - arrowSprite.scaledHeight / 2, -300);
		directGraphics.fillTriangle(tailScreenX, tailScreenY - arrowSprite.scaledHeight / 4, screenXCenter, screenYCenter + arrowSprite.scaledHeight / 2, screenXCenter, screenYCenter - arrowSprite.scaledHeight / 2, -300);
		if (gameTick % 2 == 0) {
			arrowSprite.drawScaled(g, screenXCenter - arrowSprite.scaledWidth / 2, screenYCenter - arrowSprite.scaledHeight / 2);
		} else {
			arrowSpriteAlt.drawScaled(g, screenXCenter - arrowSpriteAlt.scaledWidth / 2, screenYCenter - arrowSpriteAlt.scaledHeight / 2);
		}
	}

	/**
	 * Pulls the ground strip 60 closer each frame. If baseOffset does not move, 672 ahead becomes
	 * 12 after 11 calls, and drawBackground resets it.
	 */
	public void scrollHorizon() {
		horizonDepth -= 60;
	}

	//背景的描画
	public void drawBackground(Graphics g) {
		g.setClip(0, 0, 176, 208);
		// Horizon height from the camera. cameraY 40 gives 168 * 128 / 700 + 104 = 134. The sky
		// image is then drawn at 1 + 134 - 188 = -53, and the mask rounds the offset down to an
		// even number.
		int horizonOffset = ((horizonY - cameraY << shiftBits)) / horizonScale + centerY;
		g.drawImage(backImage2, 0, 1 + (horizonOffset & 0xfffe) - 183 - 5, 20);
		g.drawImage(farseeImage, 0, horizonOffset - 10 + (gameTick % 2 < 1 ? 1 : 0), 20);
		int scale = 0;
		try {
			if (horizonDepth - baseOffset < 64) {
				horizonDepth = 32 * 21 + baseOffset;
			}

			horizonScreenY = (((208 - cameraY) << shiftBits)) / (horizonDepth - baseOffset) + centerY;
			scale = (12800 / (horizonDepth - baseOffset));                  //scale
			if (scale > 130) {
				scale = 130;
			}
			// Strip height is midsee height times scale over 100, kept to the low 8 bits. The
			// shift left by 8 and back cancels out.
			scale = (((midseeSprite.height * scale) << 8) / 100) >> 8 & 0xff;
			if (cursorPos > 4) {
				cursorPos = 0;
			}
			// The width grows by 11 pixels per frame over five frames, from 176 to 220, then
			// starts again, giving a ground shimmer.
			midseeSprite.scaleTo(176 + cursorPos * 11, scale);
			cursorPos++;
			midseeSprite.drawScaled(g, 0, horizonScreenY);


		} catch (Exception e) {
			System.out.println("excepiton" + scale);
		}
		g.setColor(0xff00ff);
	}

	// 描画部分结束=========================================================

	// 快速排序（三路划分），交换元素时同步交换 activeSprites 中对应的对象
	private void quickSort(short[] arr, int off, int len) {
		// len is a count from off, not an end index. Runs shorter than 7 use insertion sort.
		if (len < 7) {
			for (int i = off; i < len + off; i++) {
				for (int j = i; j > off && arr[j - 1] > arr[j]; j--) {
					swap(arr, j, j - 1);
				}
			}
			return;
		}

		// The pivot is the middle element. From 8 elements it is the median of first, middle and
		// last, and above 40 the median of three such medians.
		int m = off + (len >> 1); // 中间位置
		if (len > 7) {
			int l = off;
			int n = off + len - 1;

			if (len > 40) {
				int s = len / 8;
				l = median3(arr, l, l + s, l + 2 * s);  // 大数组取九点中值
				m = median3(arr, m - s, m, m + s);
				n = median3(arr, n - 2 * s, n - s, n);
			}
			m = median3(arr, l, m, n);
		}

		int v = arr[m];

		// During partitioning, [off, a) and (d, end] hold values equal to the pivot, [a, b)
		// smaller ones and (c, d] larger ones. When b passes c the scan is done.
		int a = off, b = a, c = off + len - 1, d = c;
		while (true) {

			while (b <= c && arr[b] <= v) {
				if (arr[b] == v) {
					swap(arr, a++, b);
				}
				b++;
			}

			while (c >= b && arr[c] >= v) {
				if (arr[c] == v) {
					swap(arr, c, d--);
				}
				c--;
			}

			if (b > c) {
				break;
			}
			swap(arr, b++, c--);
		}

		int s;
		int n = off + len;
		s = Math.min(a - off, b - a);
		// The equal blocks at both ends are swapped into the middle. Recursion then covers the b -
		// a smaller values at the front and the d - c larger values at the back.
		swapRange(arr, off, b - s, s);
		s = Math.min(d - c, n - d - 1);
		swapRange(arr, b, n - s, s);

		if ((s = b - a) > 1) {
			quickSort(arr, off, s);
		}
		if ((s = d - c) > 1) {
			quickSort(arr, n - s, s);
		}
	}

	// 交换数组内部元素
	private void swap(short[] a, int i, int b) {
		short t = a[i];
		a[i] = a[b];
		a[b] = t;
		// The swaps in activeSprites assume spr was built in activeSprites order with no more
		// entries than the Vector holds.
		Object oi = activeSprites.elementAt(i);
		Object ob = activeSprites.elementAt(b);
		activeSprites.setElementAt(oi, b);
		activeSprites.setElementAt(ob, i);
	}


	// 向量交换
	private void swapRange(short[] arr, int a, int b, int n) {
		for (int i = 0; i < n; i++, a++, b++) {
			swap(arr, a, b);
		}
	}

	/**
	 * Returns the index of the middle value of three.
	 */
	private int median3(short[] arr, int a, int b, int c) {
		return (arr[a] < arr[b] ?
				(arr[b] < arr[c] ? b : arr[a] < arr[c] ? c : a)
				: (arr[b] > arr[c] ? b : arr[a] > arr[c] ? c : a));
	}

	public void loadMap(int levelId) {
		// Length and count are cleared before reading; the view is left where it is. A level whose
		// file cannot be opened therefore ends with zero entries.
		levelLength = 0;
		mapEntryCount = 0;
		try {
			is = this.getClass().getResourceAsStream("/map" + String.valueOf(levelId) + ".map");
			DataInputStream in = new DataInputStream(is);
			if (in != null) {
				// Header layout: one short that is skipped, then levelLength as a short, then the entry
				// count as an int.
				in.readShort();
				levelLength = in.readShort();
				mapEntryCount = in.readInt();
				mapData = new short[mapEntryCount][8];
				// 连续读取数据
				for (int i = 0; i < mapEntryCount; ++i) {
					// Each entry is three shorts (x, y, depth) and a type byte, 7 bytes. The
					// runtime fields [4] to [7] start at 0.
					mapData[i][0] = in.readShort();
					mapData[i][1] = in.readShort();
					mapData[i][2] = in.readShort();
					mapData[i][3] = in.readByte();
					mapData[i][4] = 0;
					mapData[i][5] = 0;
					mapData[i][6] = 0;
					mapData[i][7] = 0;
				}
				in.close();
				return;
			}
			System.out.println("read file fail!!");
		} catch (Exception e) {
		}
	}

	public void show() {
		display.setCurrent(this);
	}

	/**
	 * Returns null when the resource cannot be loaded and prints the name. Callers that draw the
	 * image do not check for null.
	 */
	Image loadImage(String fname) {
		try {
			return Image.createImage(fname);
		} catch (Exception e) {
			System.out.println(" " + fname + " doesn't exsit!");
		}
		return null;
	}

	/**
	 * Loads the five splash images. paint reloads monternetImage itself if it has been released.
	 */
	public void loadImages() {
		try {
			monternetImage = Image.createImage("/monternet.png");
			bannerImage = Image.createImage("/mbox.png");
			arrowIcon = Image.createImage("/flash.png");
			logoImage = Image.createImage("/xinreli.png");
			footerBar = Image.createImage("/simlife.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the splash images so their memory can be reclaimed once the splash screens are over.
	 */
	public void releaseImages() {
		monternetImage = null;
		bannerImage = null;
		arrowIcon = null;
		logoImage = null;
		footerBar = null;
	}

	public void pageUp() {
		if (currentPage > 0) {
			currentPage--;
		}
	}

	/**
	 * No upper bound here. drawPage pulls currentPage back to the last page.
	 */
	public void pageDown() {
		currentPage++;
	}

	public void drawPage(Graphics g, int x, int y) {
		g.setClip(0, 0, screenWidth, screenHeight);
		String msgToDraw = "";
		if (currentPage * linesPerPage > lineCount) {
			currentPage = lineCount / linesPerPage;
		}
		for (int i = currentPage * linesPerPage; i < (currentPage + 1) * linesPerPage && i <= lineCount; i++) {
			msgToDraw = lines[i];
			g.drawString(msgToDraw, x, y + (i - currentPage * linesPerPage) * (fontHeight + 2), Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Breaks text into lines at newlines (char 10), and also when a line becomes wider than
	 * line_width - 10. In that case the character that made it too wide stays on the line. A
	 * newline right after such a break is skipped so that no empty line follows, and lineCount
	 * ends as the index of the last line.
	 */
	public void wrapText(String string, int line_width) {
		// 将字符串分割为多行
		// 先清空原文本
		for (int i = 0; i < lines.length; i++) {
			lines[i] = "";
		}
		charIndex = 0;
		lineCount = 0;
		while (charIndex < string.length()) {
			if (string.charAt(charIndex) == 10) {
				lineCount++;
			} else {
				lines[lineCount] = lines[lineCount] + string.charAt(charIndex);
				if (font.stringWidth(lines[lineCount]) > line_width - 10) {
					lineCount++;
					if ((charIndex + 1) < string.length()) {
						if (string.charAt(charIndex + 1) == 10) {
							charIndex++;
						}
					}
				}
			}
			charIndex++;
		}
		currentPage = 0;
	}

	// 画点
	void drawDot(Graphics g, int x, int y, int r) {
		// A negative radius draws nothing and radii above 3 are capped. The square side is 8 * (r
		// + 1), from 8 pixels up to 32, which fills a 32-pixel cell.
		if (r < 0) {
			return;
		}
		if (r > 3) {
			r = 3;
		}
		g.fillRect(x - (r + 1) * 4, y - (r + 1) * 4, (r + 1) * 8, (r + 1) * 8);
	}

	// 画外框函数
	void drawFrame(Graphics g, int t) {
		// Mode 0 grows bars in from the edges, 5 pixels a step horizontally and 6 vertically. Mode
		// 1 opens a window from the centre at the same rates. At step 10 in mode 0 the side bars
		// are 50 wide and the top and bottom bars 60 tall.
		int edge1 = 0;
		int edge2 = 0;
		int edge3 = 0;
		int edge4 = 0;
		if (t == 0) {
			edge1 = 5 * transitionStep;
			edge2 = 6 * transitionStep;
			edge3 = screenWidth - 5 * transitionStep;
			edge4 = screenHeight - 6 * transitionStep;
		} else {
			edge1 = screenWidth / 2 - 5 * transitionStep;
			edge2 = screenHeight / 2 - 6 * transitionStep;
			edge3 = screenWidth / 2 + 5 * transitionStep;
			edge4 = screenHeight / 2 + 6 * transitionStep;
		}
		g.setColor(0x485D6A);
		g.fillRect(0, 0, edge1, screenHeight);
		g.fillRect(0, 0, screenWidth, edge2);
		g.fillRect(edge3, 0, edge1, screenHeight);
		g.fillRect(0, edge4, screenWidth, edge2);

		g.setColor(0);
		g.drawLine(0, edge4, edge3, edge4);
		g.drawLine(edge1, 0, edge1, edge4);
		g.drawLine(edge1, edge2, screenWidth, edge2);
		g.drawLine(edge3, edge2, edge3, screenHeight);
		g.setColor(0);
		g.drawLine(0, edge4 + 1, edge3, edge4 + 1);
		g.drawLine(edge1 - 1, 0, edge1 - 1, edge4);
		g.drawLine(edge1, edge2 - 1, screenWidth, edge2 - 1);
		g.drawLine(edge3 + 1, edge2, edge3 + 1, screenHeight);
	}

	// 画边框函数
	void drawBorder(Graphics g, int t) {
		// Like drawFrame, with extra bars through the centre lines, so the screen closes as four
		// panes. In mode 1 the bars start a quarter screen wide and shrink.
		int edge1 = 0;
		int edge2 = 0;
		if (t == 0) {
			edge1 = 5 * transitionStep;
			edge2 = 6 * transitionStep;
		} else {
			edge1 = screenWidth / 4 - 5 * transitionStep;
			edge2 = screenHeight / 4 - 6 * transitionStep;
		}
		g.setColor(0x485D6A);
		g.fillRect(0, 0, edge1, screenHeight);
		g.fillRect(0, 0, screenWidth, edge2);
		g.fillRect(screenWidth / 2 - edge1, 0, edge1 * 2, screenHeight);
		g.fillRect(screenWidth - edge1, 0, edge1, screenHeight);
		g.fillRect(0, screenHeight / 2 - edge2, screenWidth, edge2 * 2);
		g.fillRect(0, screenHeight - edge2, screenWidth, edge2);
		g.setColor(0);
		g.drawLine(0, screenHeight / 2 - edge2, screenWidth / 2 - edge1, screenHeight / 2 - edge2);
		g.drawLine(edge1, 0, edge1, screenHeight / 2 - edge2);
		g.drawLine(edge1, edge2, screenWidth - edge1, edge2);
		g.drawLine(screenWidth / 2 - edge1, edge2, screenWidth / 2 - edge1, screenHeight - edge2);
		g.drawLine(screenWidth / 2 + edge1, edge2, screenWidth / 2 + edge1, screenHeight - edge2);
		g.drawLine(screenWidth - edge1, 0, screenWidth - edge1, screenHeight / 2 - edge2);
		g.drawLine(screenWidth / 2 + edge1, screenHeight / 2 - edge2, screenWidth, screenHeight / 2 - edge2);
		g.drawLine(0, screenHeight / 2 + edge2, screenWidth / 2 - edge1, screenHeight / 2 + edge2);
		g.drawLine(edge1, screenHeight / 2 + edge2, edge1, screenHeight);
		g.drawLine(edge1, screenHeight - edge2, screenWidth - edge1, screenHeight - edge2);
		g.drawLine(screenWidth - edge1, screenHeight / 2 + edge2, screenWidth - edge1, screenHeight);
		g.drawLine(screenWidth / 2 + edge1, screenHeight / 2 + edge2, screenWidth, screenHeight / 2 + edge2);
	}

	// 特效函数
	public void paintTransition(Graphics g) {

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);

		if (transitionPhase == 3) {
			if (transitionStyle == 0) {
				// 8-px columns filled transitionStep wide, so step 8 covers the screen. The type-1 branch
				// uses 8 - transitionStep and clears in the same steps.
				for (int i = 0; i < screenWidth / 8; i++) {
					g.fillRect(i * 8, 0, transitionStep, screenHeight);
				}
			} else if (transitionStyle == 1) {
				for (int i = 0; i < 7; i++) {
					for (int j = 0; j < 7; j++) {
						// Radius transitionStep - i makes dots appear one column later per column, left to
						// right.
						drawDot(g, 16 + i * 32, 16 + j * 32, -i + transitionStep);
					}
				}
			} else if (transitionStyle == 2) {
				for (int i = 0; i < transitionStep; i++) {
					for (int j = 0; j < transitionStep; j++) {
						// 16-px grid of rounded squares sized transitionStep - i - j. Cells where that is
						// not positive draw nothing, so the fill spreads from the top-left as
						// transitionStep grows.
						g.fillRoundRect((i << 4) - (transitionStep - i - j >> 1), (j << 4) - (transitionStep - i - j >> 1), transitionStep - i - j, transitionStep - i - j, 8, 8);
					}
				}
			} else if (transitionStyle == 3) {
				drawFrame(g, 0);
			} else if (transitionStyle == 4) {
				drawBorder(g, 0);
			} else if (transitionStyle == 5) {
				drawFadeIn(g);
			}
		} else if (transitionPhase == 2) {
			g.setColor(0);
			g.setClip(0, 0, 176, 208);
			g.fillRect(0, 0, screenWidth, screenHeight);
			String msg = "载入中.....";
			drawOutlinedText(g, msg, (screenWidth - font.stringWidth(msg)) / 2, (screenHeight - 15) / 2,
					0x0096FF, 0xE7E7E7);


		} else if (transitionPhase == 1) {
			if (transitionStyle == 0) {
				for (int i = 0; i < screenWidth / 8; i++) {
					g.fillRect(i * 8, 0, 8 - transitionStep, screenHeight);
				}
			} else if (transitionStyle == 1) {
				for (int i = 0; i < 7; i++) {
					for (int j = 0; j < 7; j++) {
						drawDot(g, 16 + i * 32, 16 + j * 32, 3 + i - transitionStep);
					}
				}
			} else if (transitionStyle == 2) {
				// 33 - transitionStep counts down, so the squares shrink from the bottom-right corner.
				for (int i = 0; i < 33 - transitionStep; i++) {
					for (int j = 0; j < 33 - transitionStep; j++) {
						g.fillRoundRect(screenWidth - (i << 4) - (33 - transitionStep - i - j >> 1), screenHeight - (j << 4) - (33 - transitionStep - i - j >> 1), 33 - transitionStep - i - j, 33 - transitionStep - i - j, 8, 8);
					}
				}
			} else if (transitionStyle == 3) {
				drawFrame(g, 1);
			} else if (transitionStyle == 4) {
				drawBorder(g, 1);
			} else if (transitionStyle == 5) {
				drawFadeOut(g);
			}
		}
	}

	/**
	 * fillPanelRect takes an ARGB colour, so the top byte sets the darkness of the black overlay.
	 */
	public void drawFadeIn(Graphics g) {
		// transitionStep * 16 is kept to 8 bits and put in the top byte with zero low bytes. transitionStep 4
		// gives 0x40000000, and 16 wraps to 0.
		int edge = transitionStep * 16;
		fillPanelRect(g, 0, 0, 176, 208, (edge & 0xff) << 24);
	}

	public void drawFadeOut(Graphics g) {
		// transitionStep 0 gives 0xff and 7 gives 0x1f. At 8 the value is -1, which masks back to 0xff.
		int edge = 0xff - transitionStep * 32;
		fillPanelRect(g, 0, 0, 176, 208, (edge & 0xff) << 24);
	}

	/**
	 * The text is drawn in the border colour at four one-pixel offsets, then in the text colour on
	 * top, giving a one-pixel outline.
	 */
	public void drawOutlinedText(Graphics g, String str, int x, int y, int borderColor, int fontColor) {
		// x 为 999 时水平居中
		if (x == 999) {
			x = (screenWidth - font.stringWidth(str)) / 2;
		}
		g.setClip(0, 0, screenWidth, screenHeight);

		g.setColor(borderColor);
		g.drawString(str, x - 1, y, 20);
		g.drawString(str, x + 1, y, 20);
		g.drawString(str, x, y - 1, 20);
		g.drawString(str, x, y + 1, 20);

		g.setColor(fontColor);
		g.drawString(str, x, y, 20);
	}

	public void drawText(Graphics g, String str, int x, int y) {
		drawOutlinedText(g, str, x, y, 0x000000, 0xffffff);
	}

	/**
	 * Resets the per-game state: counters, camera, boss defaults, missiles and every entity
	 * Vector. It leaves level, stage, the score table and scores[8] unchanged, and does not reload
	 * the map.
	 */
	public void reset() {
		linesPerPage = 5;
		helpShown = false;
		isPaused = false;
		isGameOver = false;
		isFirstFrame = true;
		levelComplete = false;
		crashTimer = 0;
		type1Kills = 0;
		type2Kills = 0;
		type3Kills = 0;
		type4Kills = 0;
		type5Kills = 0;
		heartOffsetY = 0;
		score = 0;
		comboCount = 0;
		gameTick = 0;
		baseOffset = 0;
		// Must come after baseOffset, since both values are derived from it.
		scrollLimit = 672 + baseOffset;
		cameraY = 40;
		offsetX = -176;
		horizonY = 208;
		horizonScale = 700;
		horizonDepth = 672 + baseOffset;
		impactX = 88;
		impactY = 108;
		smallHeartX = 78;
		smallHeartY = 98;
		inBattle = false;
		hitsB = 0;
		bossPending = false;
		hitsA = 0;
		// Boss start comes from offsetX and cameraY, so it must follow their assignment: x 176, y 40.
		bossState[0] = (short) (-offsetX);
		bossState[1] = (short) cameraY;
		bossState[2] = (short) (baseOffset + 400);
		bossState[3] = 0;
		bossState[4] = 50;
		bossState[5] = 0;
		shakeX = -2;
		shakeY = -2;
		animCounter = 0;
		damageTaken = 0;
		ammo = 6;
		missile[0] = 0;
		missile[1] = 0;
		missile[2] = 0;
		missile[3] = 0;
		missile[4] = 0;
		missileFlying = false;
		targetLocked = false;
		forwardSpeed = 2;
		bRespawnAllowed = false;
		bossMissiles.removeAllElements();
		activeSprites.removeAllElements();
		bullets.removeAllElements();
		explosions.removeAllElements();
		hitBlasts.removeAllElements();
		smokeList.removeAllElements();
	}

	// 画粒子，帧号由离屏幕底部的距离与速度决定
	public void drawBossMissiles(Graphics g) {
		for (int i = 0; i < bossMissiles.size(); i++) {
			short[] bossMissile = (short[]) bossMissiles.elementAt(i);
			g.setClip(0, 0, 176, 208);
			// bossMissile[4] must not be zero. For y 158 and speed 10, (13 - 50/10) * 10 gives frame
			// 80.
			int frame = (13 - (208 - bossMissile[1]) / bossMissile[4]) * 10;
			myMissileSprite.setPercent(frame);
			// Drawn centred on the missile's position.
			myMissileSprite.drawScaled(g, bossMissile[0] - myMissileSprite.scaledWidth / 2, bossMissile[1] - myMissileSprite.scaledHeight / 2);
		}
	}

	// 画能量条，共10格
	public void drawPowerBar(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.setColor(0);
		// maxDamage 50 gives 5 per segment. damageTaken is clamped, so there are at most 10 segments of 3
		// px, 30 px wide.
		int step = maxDamage / 10;
		if (damageTaken > maxDamage) {
			damageTaken = maxDamage;
		}
		// damageTaken 23 gives 4 segments, 12 px.
		int segments = damageTaken / step;
		g.setClip(0, 0, 176, 208);
		// shakeX and shakeY of -2 place the bar at (111, 173).
		g.fillRect(shakeX + 2 + 111, shakeY + 2 + 173, 3 * segments, 9);
	}

	// 画排行榜，每页4条
	public void drawRanking(Graphics g) {
		g.setClip(0, 0, 176, 208);
		String[] rows = new String[9];
		for (int i = 0; i < 8; i++) {
			String rank;
			if (scores[i] <= 0) {
				rank = "-----";
			} else if (scores[i] <= 10600) {
				rank = "\u5217\u5175";
			} else if (scores[i] <= 18000) {
				rank = "\u5c11\u5c09";
			} else if (scores[i] <= 34000) {
				rank = "\u4e2d\u5c09";
			} else if (scores[i] <= 55000) {
				rank = "\u4e0a\u5c09";
			} else if (scores[i] <= 60000) {
				rank = "\u5c11\u6821";
			} else if (scores[i] <= 70000) {
				rank = "\u4e2d\u6821";
			} else if (scores[i] <= 80000) {
				rank = "\u4e0a\u6821";
			} else {
				rank = "\u5927\u6821";
			}
			rows[i] = "  " + (i + 1) + "      " + rank + "  " + scores[i];
		}
		drawOutlinedText(g, "  \u6392\u540d   \u519b\u8854   \u5206\u6570", 31, 56, 0, 16777215);
		// Page 0 shows places 1 to 4. Any other value of selection shows 5 to 8, rows 15 px apart.
		if (selection == 0) {
			drawOutlinedText(g, rows[0], 37, 73, 0, 16777215);
			drawOutlinedText(g, rows[1], 37, 88, 0, 16777215);
			drawOutlinedText(g, rows[2], 37, 103, 0, 16777215);
			drawOutlinedText(g, rows[3], 37, 118, 0, 16777215);
		} else {
			drawOutlinedText(g, rows[4], 37, 73, 0, 16777215);
			drawOutlinedText(g, rows[5], 37, 88, 0, 16777215);
			drawOutlinedText(g, rows[6], 37, 103, 0, 16777215);
			drawOutlinedText(g, rows[7], 37, 118, 0, 16777215);
		}
	}

	/**
	 * Draws one frame. heartOffsetY is derived, then the white clear and the screen named by
	 * currentScreen are drawn unless a transition phase suppresses them. Then come the transition
	 * overlay, the pause image and the demo icon. Exceptions are printed so that a bad frame does
	 * not end painting.
	 */
	public void paint(Graphics graphics)
	{
		// heartOffsetY is rederived on every paint from cameraY alone.
		if (cameraY == 150)
		{
			heartOffsetY = 10;
		}
		else
		{
			heartOffsetY = 0;
		}
		try
		{
			directGraphics = DirectUtils.getDirectGraphics(graphics);

			if (debugLog)
			{
			}
			graphics.setFont(font);

			// transitionPhase 3 skips both the white clear and every screen below, so only paintTransition
			// draws. transitionPhase 2 clears the screen but draws no screen content.
			if (transitionPhase != 3)
			{
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(0x00FFFFFF);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
			}

			if (transitionPhase != 2)
			{
				if (transitionPhase != 3)
				{
					// currentScreen picks the screen drawn this frame. With 6 nothing is drawn beyond the
					// clear, and 8 and 9 share the paged text screen.
					if (currentScreen == -3)
					{
						try
						{
							if (monternetImage == null)
							{
								monternetImage = loadImage("/monternet.png");
							}
							// The upper 55 pixels of the splash appear after frame 10. The band
							// below is uncovered 10 pixels wider each frame through the clip.
							graphics.setClip(0, (screenHeight - monternetImage.getHeight()) / 2, screenWidth, 55);
							if (screenFrame > 10)
							{
								graphics.drawImage(monternetImage, (screenWidth - monternetImage.getWidth()) / 2,
										 (screenHeight
													 - monternetImage.getHeight()) / 2, 20);
							}
							graphics.setClip((screenWidth - monternetImage.getWidth()) / 2,
									(screenHeight - monternetImage.getHeight()) / 2 + 55, 10 * screenFrame, 40);
							graphics
									.drawImage(monternetImage, (screenWidth - monternetImage.getWidth()) / 2,
											(screenHeight - monternetImage.getHeight()) / 2, 20);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if (currentScreen == -2)
					{
						graphics.drawImage(bannerImage, (screenWidth - bannerImage.getWidth()) / 2,
								(screenHeight - bannerImage.getHeight()) / 2, 20);
					}
					else if (currentScreen == -1)
					{
						graphics.setColor(0xDCDCDC);
						graphics.fillRect(0, 0, screenWidth, screenHeight);
						graphics.setColor(0);
						graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
						graphics.drawImage(footerBar, (screenWidth - footerBar.getWidth()) / 2, screenHeight - 20, 20);
						int pad = 0;
						int logoY;
						// The logo drops in 16-pixel steps from y 0 at frame 0 to 64 at frame 4,
						// then rests at 61.
						if (screenFrame < 5)
						{
							logoY = 64 - (4 - screenFrame) * 16;
						}
						else
						{
							logoY = 61;
						}
						graphics.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, logoY, 20);
						int arrowX = (screenWidth - logoImage.getWidth()) / 2 + 54;
						int arrowY = 64;
						// Frames 6 to 11 each show a different 8x9 cell of arrowIcon beside the
						// logo, and the last cell stays after frame 11.
						if (screenFrame == 6)
						{
							graphics.setClip(arrowX, arrowY, 8, 9);
							graphics.drawImage(arrowIcon, arrowX, arrowY, 20);
						}
						else if (screenFrame == 7)
						{
							graphics.setClip(arrowX, arrowY, 8, 9);
							graphics.drawImage(arrowIcon, arrowX - 8, arrowY, 20);
						}
						else if (screenFrame == 8)
						{
							graphics.setClip(arrowX, arrowY, 8, 9);
							graphics.drawImage(arrowIcon, arrowX, arrowY - 9, 20);
						}
						else if (screenFrame == 9)
						{
							graphics.setClip(arrowX, arrowY - 1, 8, 11);
							graphics.drawImage(arrowIcon, arrowX, arrowY - 1 - 2 * 9, 20);
						}
						else if (screenFrame == 10)
						{
							graphics.setClip(arrowX, arrowY, 8, 9);
							graphics.drawImage(arrowIcon, arrowX - 8, arrowY - 9, 20);
						}
						else if (screenFrame == 11)
						{
							graphics.setClip(arrowX, arrowY, 8, 9);
							graphics.drawImage(arrowIcon, arrowX - 8, arrowY - 2 * 9, 20);
						}
						else if (screenFrame > 11)
						{
							graphics.setClip(arrowX, arrowY, 8, 9);
							graphics.drawImage(arrowIcon, arrowX - 8, arrowY - 3 * 9, 20);
						}
					}
					else if (currentScreen == 0)
					{
						graphics.setColor(0);
						graphics.setClip(0, 0, 176, 208);
						graphics.fillRect(0, 0, screenWidth, screenHeight);
						String text = "载入中.....";
						int textX = (screenWidth - font.stringWidth(text)) / 2 - 13;
						int textY = (screenHeight - 15) / 2;
						drawOutlinedText(graphics, text, textX, textY, 0x96FF, 0xE7E7E7);
						int barX = textX + 13;
						// loadingFrame cycles 0 to 6. The brightest 10-pixel block is at 10 *
						// loadingFrame and three dimmer blocks trail it, held at 0 until the head
						// has moved far enough. At 6 the head fills the last 10 of the 70 pixels.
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
						graphics.fillRect(bar.x + 10 * Math.max(loadingFrame - 3, 0), bar.y, 10, 8);
						graphics.setColor(0x68B7);
						graphics.fillRect(bar.x + 10 * Math.max(loadingFrame - 2, 0), bar.y, 10, 8);
						graphics.setColor(0x4986);
						graphics.fillRect(bar.x + 10 * Math.max(loadingFrame - 1, 0), bar.y, 10, 8);
						graphics.setColor(0x3567);
						graphics.fillRect(bar.x + 10 * loadingFrame, bar.y, 10, 8);
					}
					else if (currentScreen == 3)
					{
						fillScreenBackground(graphics);
						graphics.drawImage(backdropImage, 0, 0, 20);
						int rowY = 159;
						drawRowSelector(graphics, rowY, 1);
						int iconY = rowY + 3;
						int leftX = 40;
						int rightX = 121;
						if (scrollDirection == 1)
						{
							// Moves 0, 1, 2, 3, 2, 1, 0 px over screenFrame 0..6, pushing one arrow
							// outward. scrollDirection 1 moves the left arrow and scrollDirection 2 moves the right one.
							leftX -= (screenFrame < 4) ? screenFrame : 6 - screenFrame;
						}
						else if (scrollDirection == 2)
						{
							rightX += (screenFrame < 4) ? screenFrame : 6 - screenFrame;
						}
						graphics.setClip(leftX, iconY, 18, 18);
						// arrowImage holds both arrows side by side, 18 pixels each. The right
						// arrow is drawn 18 to the left so that its clip shows the second half.
						graphics.drawImage(arrowImage, leftX, iconY, 20);
						graphics.setClip(rightX, iconY, 18, 18);
						graphics.drawImage(arrowImage, rightX - 18, iconY, 20);
					}
					else if (currentScreen != 8 && currentScreen != 9)
					{
						if (currentScreen != 6)
						{
							if (currentScreen == 888)
							{
								graphics.setColor(0);
								graphics.setClip(0, 0, 176, 208);
								graphics.fillRect(0, 0, 176, 208);
								graphics.drawImage(demoendImage, (176 - demoendImage.getWidth()) / 2,
										(208 - demoendImage.getHeight()) / 2, 20);
							}
							else if (currentScreen == 7)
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
									// stageImage from y 52 + 13r.
									graphics.drawImage(stageImage, 64, 56 + row * 20 - 52 - row * 13, 20);
								}
								graphics.setClip(0, 0, 176, 208);
								graphics.setColor(0xA6B66F);
								// selection is 1-based here, so selection 1 highlights the first row. The
								// highlighted label reads stageImage 52 px higher than the plain ones (4
								// rows × 13 px).
								graphics.fillRect(41, 54 + 20 * (selection - 1), 91, 17);
								graphics.setClip(64, 56 + (selection - 1) * 20, 44, 13);
								graphics
										.drawImage(stageImage, 64, 56 + (selection - 1) * 20 - (selection - 1) * 13, 20);
								drawSelectCursor(graphics);
								drawFooterRight(graphics);
								drawFooterLeft(graphics);
							}
							else if (currentScreen == 10)
							{
								drawHeader(graphics);
								drawRowAt(graphics, 63, 34);
								// selection 0 draws the "on" label. Each soundBox switches between its two
								// 17 px rows with selection, and the 114/97 clip pair shows the box's second
								// column.
								if (selection == 0)
								{
									graphics.setClip(45, 83, 17, 17);
									graphics.drawImage(soundBox, 45, 83, 20);
									graphics.setClip(114, 83, 17, 17);
									graphics.drawImage(soundBox, 97, 66, 20);
									graphics.setClip(39, 77, 29, 29);
									// soundIcon alternates between its two 29 px frames every 3 ticks of
									// gameTick.
									graphics.drawImage(soundIcon,
											39 - ((gameTick % 6 < 3) ? 0 : 1) * 29, 77, 20);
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
											108 - ((gameTick % 6 < 3) ? 0 : 1) * 29, 77, 20);
									graphics.setClip(0, 0, 176, 208);
									graphics.setColor(0xA6B66F);
									String label = "关闭音效";
									graphics.drawString(label, (176 - font.stringWidth(label)) / 2, 119, 20);
								}
								drawFooterRight(graphics);
								drawFooterLeft(graphics);
							}
							else if (currentScreen == 11)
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
							else if (currentScreen == 1)
							{
								drawBackground(graphics);
								try
								{
									drawSprites(graphics);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								// The cockpit panels are drawn after the scene, so they cover its
								// edges. The power bar and the end-of-game overlays go on top.
								drawMenuPanels(graphics, shakeX, shakeY);
								drawPowerBar(graphics);
								// lossImage covers the play field while crashTimer is 27 through 38,
								// twelve ticks.
								if (crashTimer >= 27 && crashTimer <= 38)
								{
									graphics.setClip(0, 0, 176, 208);
									graphics.drawImage(lossImage, 0, 0, 20);
								}
								drawControlsHelp(graphics);
								if (levelComplete)
								{
									drawStats(graphics);
								}
								if (showVictory)
								{
									drawVictoryScreen(graphics);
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
			if (transitionPhase != 0)
			{
				paintTransition(graphics);
			}
			if (gamePaused)
			{
				graphics.setClip(0, 0, 176, 208);
				// The shift binds after the subtraction, so the pause image is centred.
				graphics.drawImage(pauseImage,
						176 - pauseImage.getWidth() >> 1,
						208 - pauseImage.getHeight() >> 1, 20);
			}
			if (debugLog)
			{
				System.out.println("paintend");
			}
			// The demo icon appears only on odd frameCounter values, at the top-right corner.
			if (frameCounter % 2 > 0)
			{
				graphics.setClip(0, 0, 176, 208);
				graphics.setClip(0, 0, 176, 208);
				graphics.drawImage(demoImage, 176 - demoImage.getWidth() - 2, 0, 20);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void drawVictoryScreen(Graphics graphics)
	{
		graphics.setClip(0, 0, 176, 208);
		if (!victoryTextShown)
		{
			graphics.drawImage(victoryImage, 0, 0, 20);
			drawFooterLeft(graphics);
		}
		else
		{
			int x = 27;
			int y = 30;
			graphics.setColor(0);
			graphics.fillRect(0, 0, 176, 208);
			// The panel's ARGB colour has alpha 0x60 on black, so the scene shows through it.
			drawFramedPanel(graphics, x - 2, y - 2, 130, 150, 0x60000000);
			graphics.setColor(0x00FFFFFF);
			graphics.setClip(0, 0, 176, 208);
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
			// Shown until helpShown is set. The five lines are drawn 15 pixels apart, and the
			// panel width comes from the first line.
			String line1 = "5键发射追踪导弹，4、";
			String line2 = "6或左右方向键控制飞";
			String line3 = "机左右移动，2、8或";
			String line4 = "上下方向键控制爬升";
			String line5 = "降落，0键按住减速";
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
		// The cockpit is the left image and its horizontal mirror 90 pixels to the right, plus the
		// bottom panel.
		graphics.drawImage(hero1Image, x, y + 10, 20);
		directGraphics.drawImage(hero1Image, x + 90, y + 10, 20, flipHorizontal);
		graphics.drawImage(bottomPanel, x, y + 141, 20);
		if (hitBlasts.size() != 0)
		{
			// While hitBlasts holds entries, the panels switch between the lit and plain images each
			// time gameTick parity changes.
			if (gameTick % 2 == 0)
			{
				graphics.drawImage(hero1ActiveImage, x, y + 10, 20);
				directGraphics.drawImage(hero1ActiveImage, x + 90, y + 10, 20, flipHorizontal);
				graphics.drawImage(bottomPanelActive, x, y + 141, 20);
			}
			else if (gameTick % 2 == 1)
			{
				graphics.drawImage(hero1Image, x, y + 10, 20);
				directGraphics.drawImage(hero1Image, x + 90, y + 10, 20,
						flipHorizontal);
				graphics.drawImage(bottomPanel, x, y + 141, 20);
			}
		}
		drawDigits(graphics, scores[8], shakeX + 2 + 34, shakeY + 2 + 175);
		graphics.setClip(0, 0, 176, 208);
		// Ammo gauge: (6 - ammo) * 6 pixels of black, so 6 missiles show no black and 0 missiles
		// 36 pixels.
		drawSegmentBar(graphics, shakeX + 2 + 71, shakeY + 2 + 167, ammo);
		graphics.drawImage(vstaffImage, 6, 75, 20);
		graphics.drawImage(hstaffImage, 66, 153, 20);
		// 176 >> 2 is 44, and integer division moves the marker in 6 px steps. With cameraY at 40,
		// (246 + 40) / 44 = 6, which gives y 116.
		graphics.drawImage(markerIcon, 11,
				80 + 6 * ((246 + cameraY) / (176 >> 2)), 20);
		// The marker moves 4 pixels for each 53 units of player x. offsetX -176 gives 264 / 53 =
		// 4, so x is 83. The range runs from 67 at offsetX 88 to 107 at -442.
		graphics.drawImage(hbiaoImage, 67 + (88 - offsetX) / 53 * 4, 151,
				20);
	}

	public void drawSegmentBar(Graphics graphics, int x, int y, int segments)
	{
		graphics.setColor(0);
		graphics.fillRect(x, y, (6 - segments) * 6, 10);
	}

	public void keyPressed(int keyCode)
	{
		// A press sets two kinds of flag. The Held flags are cleared by keyReleased. The others,
		// including anyKeyPressed, stay set until clearKeyFlags.
		anyKeyPressed = 1;
		// -6, -7 and -5 are the FullCanvas left, right and centre soft keys. The left soft key sets
		// startPressed only when currentScreen is 1 and helpShown is false; otherwise it sets
		// leftSoftPressed.
		if (keyCode == -6)
		{
			if (currentScreen != 1)
			{
				leftSoftPressed = 1;
			}
			else if (helpShown)
			{
				leftSoftPressed = 1;
			}
			else
			{
				startPressed = 1;
			}
		}
		else if (keyCode == -5)
		{
			firePressed = 1;
			fireHeld = 1;
		}
		else if (keyCode == -7)
		{
			rightSoftPressed = 1;
		}
		else
		{
			switch (getGameAction(keyCode))
			{
				case UP:
					upHeld = 1;
					upPressed = 1;
					break;
				case LEFT:
					leftHeld = 1;
					leftPressed = 1;
					break;
				case RIGHT:
					rightHeld = 1;
					rightPressed = 1;
					break;
				case DOWN:
					downHeld = 1;
					downPressed = 1;
					break;
				case FIRE:
					fireHeld = 1;
					firePressed = 1;
					break;
				default:
					break;
			}
			// Only positive codes are ITU-T keys.
			if (keyCode > 0)
			{
				switch (keyCode)
				{
					case KEY_NUM0:
						key0Pressed = 1;
						key0Held = 1;
						break;
					case KEY_NUM1:
						key1Pressed = 1;
						key1Held = 1;
						break;
					case KEY_NUM7:
						key7Pressed = 1;
						key7Held = 1;
						break;
					default:
						break;
				}
			}
		}
	}

	public void drawSelectCursor(Graphics graphics)
	{
		// selectIcon has two 13-pixel columns. The second column is drawn into the top or bottom
		// half of the clip for one frame to light that arrow.
		graphics.setClip(81, 137, 13, 14);
		graphics.drawImage(selectIcon, 81, 137, 20);
		if (blinkTop)
		{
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
		// firePressed stays set after release; only clearKeyFlags resets it.
		if (keyCode == -5)
		{
			fireHeld = 0;
		}
		else
		{
			switch (getGameAction(keyCode))
			{
				case UP:
					upHeld = 0;
					break;
				case LEFT:
					leftHeld = 0;
					break;
				case RIGHT:
					rightHeld = 0;
					break;
				case DOWN:
					downHeld = 0;
					break;
				case FIRE:
					fireHeld = 0;
					break;
				default:
					break;
			}
		}
		switch (keyCode)
		{
			case KEY_NUM0:
				key0Held = 0;
				break;
			case KEY_NUM1:
				key1Held = 0;
				break;
			case KEY_NUM7:
				key7Held = 0;
				break;
		}
	}

	public void clearKeyFlags()
	{
		anyKeyPressed = 0;
		upPressed = 0;
		downPressed = 0;
		leftPressed = 0;
		rightPressed = 0;
		leftSoftPressed = 0;
		firePressed = 0;
		rightSoftPressed = 0;
		key0Pressed = 0;
		key7Pressed = 0;
		key1Pressed = 0;
		startPressed = 0;
	}

	/**
	 * When the canvas is shown again, every latched and held flag is cleared, so keys released
	 * while it was hidden do not stay held.
	 */
	public void showNotify()
	{
		isVisible = true;
		clearKeyFlags();
		upHeld = 0;
		downHeld = 0;
		leftHeld = 0;
		rightHeld = 0;
		fireHeld = 0;
		key0Held = 0;
		key1Held = 0;
		key7Held = 0;
	}

	public void hideNotify()
	{
		// Sound stops and gamePaused makes paint lay pauseImage over the frame. The repaint shows that
		// overlay.
		stopController();
		repaint();
	}

	public void stopController()
	{
		controller.sound.stopAll();
		gamePaused = true;
	}

	/**
	 * Fills the rectangle as a four-point polygon through DirectGraphics, which honours the alpha
	 * byte of color. The DirectGraphics object is obtained here if paint has not set it yet.
	 */
	public void fillPanelRect(Graphics graphics, int x, int y, int w, int h,
			int color)
	{
		int[] xs = {x, w + x, w + x, x};
		int[] ys = {y, y, h + y, h + y};
		if (directGraphics == null)
		{
			directGraphics = DirectUtils.getDirectGraphics(graphics);
		}
		directGraphics.fillPolygon(xs, 0, ys, 0, 4, color);
	}

	void drawFramedPanel(Graphics graphics, int x, int y, int w, int h,
			int color)
	{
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
		// cornerTile holds four 14x14 corners in a 2x2 grid. Each clip shows one quadrant,
		// top-left at the top-left of the frame, and so on.
		graphics.setClip(x - 3, y - 3, 14, 14);
		graphics.drawImage(cornerTile, x - 3, y - 3, 20);
		graphics.setClip(x + w - 14 + 4, y - 3, 14, 14);
		graphics.drawImage(cornerTile, x + w - 14 - 14 + 4, y - 3, 20);
		graphics.setClip(x - 3, y + h - 14 + 4, 14, 14);
		graphics.drawImage(cornerTile, x - 3, y + h - 14 - 14 + 4, 20);
		graphics.setClip(x + w - 14 + 4, y + h - 14 + 4, 14, 14);
		graphics.drawImage(cornerTile, x + w - 14 - 14 + 4, y + h - 14 - 14 + 4, 20);
	}

	/**
	 * align 1 puts the text's right end at x, and x 999 centres it. The text is drawn 10 pixels in
	 * and 4 down from that box.
	 */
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
		// The right half of the header is the left image mirrored at x 88.
		directGraphics.drawImage(headerImage, 88, 0, 20, flipHorizontal);
	}

	void drawRowSelector(Graphics graphics, int rowX, int rowY)
	{
		graphics.setClip(63, 162, 53, 13);
		// menuCursor selects a 13 px row of buttonStrip. With canContinue set and row 0, the second
		// draw at y 71 shows the strip from 91 px, which is row 7.
		graphics.drawImage(buttonStrip, 63, 162 - menuCursor * 13, 20);
		if (canContinue && menuCursor == 0)
		{
			graphics.drawImage(buttonStrip, 63, 71, 20);
		}
	}

	/**
	 * Shows the 53x13 row of buttonStrip chosen by menuCursor at the given position.
	 */
	void drawRowAt(Graphics graphics, int x, int y)
	{
		graphics.setClip(x, y, 53, 13);
		graphics.drawImage(buttonStrip, x, y - menuCursor * 13, 20);
	}

	/**
	 * footerStrip holds two 27-pixel labels side by side. The right footer shows the strip from x
	 * 81 and the left footer from x 54.
	 */
	void drawFooterRight(Graphics graphics)
	{
		graphics.setClip(125, 191, 27, 13);
		graphics.drawImage(footerStrip, 44, 191, 20);
	}

	void drawFooterLeft(Graphics graphics)
	{
		graphics.setClip(24, 191, 27, 13);
		graphics.drawImage(footerStrip, -30, 191, 20);
	}

	String formatTimestamp()
	{
		// Calendar fields 1, 2, 5, 11, 12 and 13 are year, month (zero-based, hence + 1), day,
		// hour, minute and second. No field is zero-padded.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTime(new Date(System.currentTimeMillis()));
		return new StringBuffer().append("").append(calendar.get(1)).append("-")
				.append(calendar.get(2) + 1).append("-").append(calendar.get(5))
				.append(" ").append(calendar.get(11)).append(":")
				.append(calendar.get(12)).append(":").append(calendar.get(13))
				.toString();
	}

	/**
	 * Runs after the movement update each frame. During the approach it handles target lock,
	 * missile launch and flight, and bullet hits on enemies. In battle it handles the
	 * boss-specific missile and bullet hits, then updateBoss. In both phases it then moves
	 * bullets, fires the auto guns, runs the crash sequence and applies the movement keys.
	 */
	public void checkCollisions() {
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
					int screenY = (sprite[1] - cameraY << shiftBits) / (sprite[2] - baseOffset) + centerY;
					// A lock is dropped when the target leaves the 176x160 area or comes within
					// 250, unless a missile is in flight.
					if (!missileFlying && (screenX < 0 || screenX > 176 || screenY < 0 || screenY > 160 || sprite[2] - baseOffset < 250)) {
						targetLocked = false;
						sprite[6] = 0;
						break;
					}
					// marking the target 10 makes the acquisition pass below skip it, so key7Pressed
					// steps the lock on to the next visible target
					if (key7Pressed == 1) {
						sprite[6] = 10;
						targetLocked = false;
					}
					break;
				}
			}
			if (!missileFlying && !targetLocked) {
				// lock onto the first visible target that was not skipped
				int lockFound = 0;
				for (int index = 0; index < activeSprites.size(); index++) {
					short[] sprite = (short[]) activeSprites.elementAt(index);
					if (sprite[3] == 1 || sprite[3] == 2 || sprite[3] == 3 || sprite[3] == 4 || sprite[3] == 5) {
						int screenX = (sprite[0] + offsetX << shiftBits) / (sprite[2] - baseOffset) + centerX;
						int screenY = (sprite[1] - cameraY << shiftBits) / (sprite[2] - baseOffset) + centerY;
						if (screenX >= 0 && screenX <= 176 && screenY >= 0 && screenY <= 150 && sprite[6] != 10) {
							sprite[6] = 1;
							lockFound = 1;
							targetLocked = true;
							break;
						}
					}
				}
				// If no target could be locked, the first skipped target (mark 10) is cleared so
				// that key 7 can cycle through the targets again.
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
			if (firePressed == 1 && !missileFlying && ammo > 0 && targetLocked) {
				ammo--;
				int launched = 0;
				int index = 0;
				while (index < activeSprites.size()) {
					short[] sprite = (short[]) activeSprites.elementAt(index);
					if (sprite[3] != 1 && sprite[3] != 2 && sprite[3] != 3 && sprite[3] != 4 && sprite[3] != 5 || sprite[6] != 1) {
						index++;
						continue;
					}
					int screenX = (sprite[0] + offsetX << shiftBits) / (sprite[2] - baseOffset) + centerX;
					int screenY = (sprite[1] - cameraY << shiftBits) / (sprite[2] - baseOffset) + centerY;
					missile[0] = (short) screenX;
					missile[1] = 208;
					missile[2] = 0;
					missile[3] = 0;
					// The missile rises a tenth of the distance to the target per frame. A target
					// at screen y 108 gives (208 - 108) / 10 = 10. The shift pair cancels out and
					// the mask keeps the value in 0 to 255.
					missile[4] = (short) ((208 - screenY << 8) / 10 >> 8 & 0xff);
					missileFlying = true;
					launched = 1;
					break;
				}
				// With no marked target left to fly at, the missile goes straight up from the
				// screen centre at 10 per frame.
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
						if (sprite[3] >= 100 || sprite[6] != 1) {
							index++;
							continue;
						}
						targetFound = 1;
						int screenX = (sprite[0] + offsetX << shiftBits) / (sprite[2] - baseOffset) + centerX;
						int screenY = (sprite[1] - cameraY << shiftBits) / (sprite[2] - baseOffset) + centerY;
						// The guided missile steers 2 pixels per frame toward the target's screen
						// x, rises missile[4] per frame and never climbs past the target's y.
						if (missile[0] < screenX) {
							missile[0] += 2;
						} else {
							missile[0] -= 2;
						}
						missile[1] -= missile[4];
						if (missile[1] < screenY) {
							missile[1] = (short) screenY;
						}
						// Contact within 20 screen pixels destroys the target at once, whatever
						// its hit count.
						if (Math.abs(missile[0] - screenX) < 20 && Math.abs(missile[1] - screenY) < 20) {
							sprite[7] = 1;
							if (sprite[3] == 1) {
								scores[8] += 400;
								type1Kills++;
							} else if (sprite[3] == 2) {
								scores[8] += 500;
								type2Kills++;
							} else if (sprite[3] == 3) {
								scores[8] += 200;
								type3Kills++;
							} else if (sprite[3] == 4) {
								scores[8] += 300;
								type4Kills++;
							} else if (sprite[3] == 5) {
								scores[8] += 400;
								type5Kills++;
							}
							// score is rebuilt from the per-type counters, so the points added
							// to scores[8] must stay equal to these: 400, 500, 200, 300, 400
							// for types 1 to 5
							score = type1Kills * 400 + type2Kills * 500 + type3Kills * 200 + type4Kills * 300 + type5Kills * 400;
							if (sprite[3] == 1) {
								hitsB++;
							} else {
								hitsA++;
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
							explosions.addElement(explosion);
							activeSprites.removeElementAt(index);
						}
						break;
					}
					if (targetFound == 0) {
						missile[2] = 1;
					}
				} else {
					// unguided missile flies straight up
					missile[1] -= 10;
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
				// Bullets hit any kind except type 6 rows and drops, within 40 in x and depth and
				// 25 (type 1) or 40 in y. Map rows enter activeSprites with [4] = 1, so the fourth
				// bullet hit makes it 5 and destroys the row.
				if (sprite[3] != 6 && sprite[3] != 101) {
					for (int bulletIndex = 0; bulletIndex < bullets.size(); bulletIndex++) {
						short[] bullet = (short[]) bullets.elementAt(bulletIndex);
						int rangeY;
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
							if (sprite[4] - 1 >= 4) {
								if (sprite[3] != 100) {
									if (sprite[3] == 1) {
										type1Kills++;
										scores[8] += 400;
									} else if (sprite[3] == 2) {
										scores[8] += 500;
										type2Kills++;
									} else if (sprite[3] == 3) {
										scores[8] += 200;
										type3Kills++;
									} else if (sprite[3] == 4) {
										scores[8] += 300;
										type4Kills++;
									} else if (sprite[3] == 5) {
										scores[8] += 400;
										type5Kills++;
									}
									score = type1Kills * 400 + type2Kills * 500 + type3Kills * 200 + type4Kills * 300 + type5Kills * 400;
								}
								short[] explosion = new short[4];
								explosion[0] = sprite[0];
								explosion[1] = sprite[1];
								explosion[2] = sprite[2];
								explosion[3] = 0;
								explosions.addElement(explosion);
								if (sprite[3] == 1) {
									hitsB++;
								} else if (sprite[3] != 100) {
									hitsA++;
								}
								// If the destroyed row was locked, a guided missile turns
								// unguided, or with no missile in flight the lock is released.
								if (sprite[6] == 1) {
									sprite[6] = 0;
									if (missileFlying) {
										missile[2] = 1;
									} else {
										targetLocked = false;
									}
								}
								activeSprites.removeElementAt(index);
								index--;
								break;
							}
						}
					}
				}
			}
		} else {
			if (bossType == 1 || bossType == 0) {
				// A missile is launched from the screen bottom under the boss only while the boss
				// is in sight, missiles remain and it is within 900.
				if (bossInSight && firePressed == 1 && ammo > 0 && bossState[2] - baseOffset < 900) {
					ammo--;
					short[] bossMissile = new short[5];
					int screenX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
					int screenY = (bossState[1] - cameraY << shiftBits) / (bossState[2] - baseOffset) + centerY;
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
					int screenY = (bossState[1] - cameraY << shiftBits) / (bossState[2] - baseOffset) + centerY;
					if (bossMissile[0] < screenX) {
						bossMissile[0] += 2;
					} else {
						bossMissile[0] -= 2;
					}
					bossMissile[1] -= bossMissile[4];
					// A missile hit costs the boss 10 health and sets the hit flash. A missile
					// that misses is dropped when it leaves the top of the screen.
					if (Math.abs(bossMissile[0] - screenX) < 20 && Math.abs(bossMissile[1] - screenY) < 20) {
						bossState[3] = 1;
						bossState[4] -= 10;
						bossMissile[3] = 1;
						short[] explosion = new short[4];
						explosion[0] = bossState[0];
						explosion[1] = bossState[1];
						explosion[2] = bossState[2];
						explosion[3] = 0;
						explosions.addElement(explosion);
						bossMissiles.removeElementAt(index);
						index--;
					} else if (bossMissile[1] < 0) {
						// a missed missile is dropped once it leaves the top of the screen
						bossMissile[3] = 1;
						bossMissiles.removeElementAt(index);
						index--;
					}
				}
				for (int index = 0; index < bullets.size(); index++) {
					short[] bullet = (short[]) bullets.elementAt(index);
					// Each bullet within 40 on all three axes costs the boss 1 health and is
					// removed.
					if (Math.abs(bullet[0] - bossState[0]) <= 40 && Math.abs(bullet[1] - bossState[1]) <= 40 && Math.abs(bullet[2] - bossState[2]) <= 40) {
						bullet[3] = 1;
						bossState[4]--;
						bossState[3] = 1;
						bullets.removeElementAt(index);
						index--;
					}
				}
				for (int index = 0; index < activeSprites.size(); index++) {
					short[] sprite = (short[]) activeSprites.elementAt(index);
					// Bullets can also shoot down homing bombs, within 20 on each axis. A bomb is
					// destroyed once its [4] reaches 4.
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
									explosions.addElement(explosion);
									activeSprites.removeElementAt(index);
									index--;
									break;
								}
							}
						}
					}
				}
				int bossX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
				int bossY = (bossState[1] - cameraY << shiftBits) / (bossState[2] - baseOffset) + centerY;
				// Formation bosses count as in sight inside the screen window x 30 to 146 and y 51
				// to 157.
				if (bossX >= 30 && bossX <= 146 && bossY > 50 && bossY < 158) {
					bossInSight = true;
				} else {
					bossInSight = false;
				}
			} else if (bossType == 2) {
				int bossX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
				int bossY = (bossState[1] - cameraY << shiftBits) / (bossState[2] - baseOffset) + centerY;
				// The strafing boss is in sight anywhere across the screen width, but only while
				// on the surface (state 0 or 1).
				if (bossX >= 0 && bossX <= 176 && (bossState[5] == 0 || bossState[5] == 1)) {
					bossInSight = true;
				} else {
					bossInSight = false;
				}
				if (bossInSight && firePressed == 1 && ammo > 0) {
					ammo--;
					short[] bossMissile = new short[5];
					int screenX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
					int screenY = (bossState[1] - cameraY << shiftBits) / (bossState[2] - baseOffset) + centerY;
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
					int screenY = (bossState[1] - cameraY << shiftBits) / (bossState[2] - baseOffset) + centerY;
					if (bossMissile[0] < screenX) {
						bossMissile[0] += 2;
					} else {
						bossMissile[0] -= 2;
					}
					bossMissile[1] -= bossMissile[4];
					// Missile hits count only while the boss is surfaced. A missile that misses is
					// dropped once it climbs above y 100.
					if (Math.abs(bossMissile[0] - screenX) < 20 && Math.abs(bossMissile[1] - screenY) < 20 && (bossState[5] == 0 || bossState[5] == 1)) {
						bossState[3] = 1;
						bossState[4] -= 10;
						bossMissile[3] = 1;
						short[] explosion = new short[4];
						explosion[0] = bossState[0];
						explosion[1] = bossState[1];
						explosion[2] = bossState[2];
						explosion[3] = 0;
						explosions.addElement(explosion);
						bossMissiles.removeElementAt(index);
						index--;
					} else if (bossMissile[1] < 100) {
						bossMissile[3] = 1;
						bossMissiles.removeElementAt(index);
						index--;
					}
				}
				for (int index = 0; index < bullets.size(); index++) {
					short[] bullet = (short[]) bullets.elementAt(index);
					// Bullets hit the strafing boss in a wide, flat box: 200 either side in x, 10
					// in y and 30 in depth, and only while it is surfaced.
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
									explosions.addElement(explosion);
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
				int bossY = (bossState[1] - cameraY << shiftBits) / (bossState[2] - baseOffset) + centerY;
				// bossState[8] selects the aimed part: 0 centre, 1 left, 2 right
				if (bossState[8] == 1) {
					bossX -= 40;
				} else if (bossState[8] == 2) {
					bossX += 40;
				}
				if (bossX >= 0 && bossX <= 176 && bossY > 50 && bossY < 158) {
					bossInSight = true;
				} else {
					bossInSight = false;
				}
				if (key7Pressed == 1 && bossMissiles.size() == 0) {
					// Key 7 cycles the aimed part, centre to left to right and back to centre, but
					// only while no boss missile is in flight.
					bossState[8] = ++bossState[8] > 2 ? 0 : bossState[8];
				}
				if (bossInSight && firePressed == 1 && ammo > 0) {
					ammo--;
					short[] bossMissile = new short[5];
					int screenX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
					int screenY = (bossState[1] - cameraY << shiftBits) / (bossState[2] - baseOffset) + centerY;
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
					int screenY = (bossState[1] - cameraY << shiftBits) / (bossState[2] - baseOffset) + centerY;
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
						explosions.addElement(explosion);
						bossMissiles.removeElementAt(index);
						index--;
					} else if (bossMissile[1] < 100) {
						bossMissile[3] = 1;
						bossMissiles.removeElementAt(index);
						index--;
					}
				}
				for (int index = 0; index < bullets.size(); index++) {
					short[] bullet = (short[]) bullets.elementAt(index);
					int screenX = (bossState[0] + offsetX << shiftBits) / (bossState[2] - baseOffset) + centerX;
					int screenY = (bossState[1] - cameraY << shiftBits) / (bossState[2] - baseOffset) + centerY;
					// Bullets within 30 in depth are tested in screen space. Within 10 pixels of
					// screenX + 35 they hit the right part, within 10 of screenX - 40 the left
					// part, and within 25 of the centre the body, all within 5 pixels vertically.
					// Part hits cost both the part and the boss 1 health, and a part that reaches
					// 0 leaves an explosion.
					if (Math.abs(bullet[2] - bossState[2]) <= 30) {
						int bulletX = (bullet[0] + offsetX << shiftBits) / (bullet[2] - baseOffset) + centerX;
						int bulletY = (bullet[1] - cameraY << shiftBits) / (bullet[2] - baseOffset) + centerY;
						if (Math.abs(screenX + 35 - bulletX) <= 10 && Math.abs(screenY - bulletY) <= 5) {
							// right part hit
							bossState[7]--;
							bossState[4]--;
							bossState[3] = 1;
							if (bossState[7] == 0) {
								short[] explosion = new short[4];
								explosion[0] = bullet[0];
								explosion[1] = bullet[1];
								explosion[2] = bullet[2];
								explosion[3] = 0;
								explosions.addElement(explosion);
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
								explosions.addElement(explosion);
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
									explosions.addElement(explosion);
									activeSprites.removeElementAt(index);
									index--;
									break;
								}
							}
						}
					}
				}
			} else if (bossType == 4 || bossType == 5 || bossType == 6 || bossType == 7 || bossType == 8) {}
			updateBoss();
		}
		// move bullets forward and drop those that are spent or too far
		if (!bullets.isEmpty()) {
			for (int index = 0; index < bullets.size(); index++) {
				short[] bullet = (short[]) bullets.elementAt(index);
				// Bullets advance 35 per frame and drift by [4]. Since the camera also advances,
				// the distance ahead grows by 35 - forwardSpeed per frame.
				bullet[2] += 35;
				bullet[0] += bullet[4];
				// 150 is the lowest cameraY the down key allows; at that view bullets also sink 3
				// per frame
				if (cameraY == 150) {
					bullet[1] += 3;
				}
				// A bullet ends at 595 ahead or once it is spent. Its last projected point becomes
				// the impact marker.
				if (bullet[2] - baseOffset >= 595 || bullet[3] != 0) {
					impactX = (bullet[0] + offsetX << shiftBits) / (bullet[2] - baseOffset) + centerX;
					impactY = (bullet[1] - cameraY << shiftBits) / (bullet[2] - baseOffset) + centerY;
					bullets.removeElementAt(index);
					index--;
				}
			}
		}
		// fire a pair of bullets every other frame
		if (gameTick % 2 == 0 && damageTaken < maxDamage) {
			short[][] pair = new short[2][5];
			pair[0][0] = (short) (-offsetX + 17);
			pair[0][1] = (short) (cameraY + 20);
			pair[0][2] = (short) (64 + baseOffset);
			pair[0][3] = 0;
			// The right gun's stream drifts -1 and the left gun's +1, so the two streams close in
			// on the player's line. Starting 17 either side, they reach it after 17 frames.
			pair[0][4] = -1;
			bullets.addElement(pair[0]);
			pair[1][0] = (short) (-offsetX - 17);
			pair[1][1] = (short) (cameraY + 20);
			pair[1][2] = (short) (64 + baseOffset);
			pair[1][3] = 0;
			pair[1][4] = 1;
			bullets.addElement(pair[1]);
		}
		// crash sequence once damage is full: the view shakes, smoke bursts of 3, 6, 12, 24 and 30 puffs come
		// on frames 1, 4, 8, 12 and 20, and the stage closes on frame 38
		if (damageTaken >= maxDamage) {
			// Each crash frame sinks the view one pixel and jitters it sideways. The smoke puffs
			// take random screen positions, so the arguments to addSmoke have no effect.
			shakeY++;
			shakeX = -(Math.abs(random.nextInt()) % 4);
			crashTimer++;
			if (crashTimer == 1) {
				addSmoke(20, 60);
				addSmoke(20, 60);
				addSmoke(20, 60);
			} else if (crashTimer == 4) {
				addSmoke(20, 60);
				addSmoke(20, 60);
				addSmoke(20, 60);
				addSmoke(20, 60);
				addSmoke(20, 60);
				addSmoke(20, 60);
			} else if (crashTimer == 8) {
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
			} else if (crashTimer == 12) {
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
			} else if (crashTimer == 20) {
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
			} else if (crashTimer == 38) {
				nextScreen = 3;
				screenFrame = 0;
				transitionPhase = 3;
				canContinue = false;
				// levels 1 to 4 map to stage 0, 2, 4, 6; any other level keeps the current
				// stage
				if (level == 1) {
					stage = 0;
				} else if (level == 2) {
					stage = 2;
				} else if (level == 3) {
					stage = 4;
				} else if (level == 4) {
					stage = 6;
				}
				saveScores();
			}
		}
		// key handling: each direction has a main key and an alternative key
		if (leftPressed != 1 && leftHeld != 1) {
			if (rightPressed != 1 && rightHeld != 1) {
				if (upPressed != 1 && upHeld != 1) {
					if (downPressed != 1 && downHeld != 1) {
						if (firePressed != 1 && fireHeld != 1) {
							if (key0Held != 1 && key0Pressed != 1) {
								if (forwardSpeed <= 2) {
									forwardSpeed++;
								}
							} else {
								forwardSpeed = 0;
							}
						}
					} else {
						shakeY = 0 - Math.abs(random.nextInt() % 4);
						cameraY += 15;
						cameraY = cameraY > 150 ? 150 : cameraY;
					}
				} else {
					shakeY = 0 - Math.abs(random.nextInt() % 4);
					cameraY -= 15;
					cameraY = cameraY < -246 ? -246 : cameraY;
				}
			} else {
				shakeX = 0 - Math.abs(random.nextInt() % 4);
				bearing += 7;
				// Moving right lowers offsetX by 15, so with offsetX -176 the player's x goes from
				// 176 to 191.
				offsetX -= 15;
				if (offsetX <= -442) {
					offsetX = -442;
				}
			}
		} else {
			shakeX = 0 - Math.abs(random.nextInt() % 4);
			// Moving left raises offsetX by 15, so with offsetX -176 the player's x goes from 176
			// to 161.
			offsetX += 15;
			bearing -= 5;
			if (offsetX >= 88) {
				offsetX = 88;
			}
		}
	}
}
