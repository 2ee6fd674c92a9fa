import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏主画布类
 */
public class GameCanvas extends FullCanvas {

    Sprite particleSprite; // 粒子动画精灵
    int[] highScores = new int[9]; // 排行榜分数
    Image backgroundImage;
    boolean gameStarted;
    Image foregroundImage;
    Image bufferImage;
    /**
     * Must hold one object per element of the array passed to quickSort, at the same index, since
     * every swap there moves both together.
     */
    Vector activeSprites = new Vector(); // 与排序数组同步的对象
    Vector NPC_Table_Item = new Vector();
    Vector BOSS_BULLETS = new Vector();
    short Boss[] = new short[7];
    boolean bBoss = false;
    InputStream is;
    boolean bRespawnAllowed = false;
    int gameTimer = 0;
    int stageTimer = 0;
    int spawnTimer = 0;
    int killCount = 0;
    int score = 0;
    int comboCount = 0;
    int bonusCount = 0;
    int moveSpeed = 7;
    int scrollOffset = 0;
    /**
     * Worked out once from scrollOffset when the object is built; reset() recomputes it, but a
     * later change to scrollOffset alone does not.
     */
    int scr_height = 672 + scrollOffset;
    int scrY = 40;
    int scrX = -176;
    int baseH = 0;
    int mapEntryCount = 0; // 地图数据条数
    /**
     * 地图数据，每条8项，前4项分别为(x，y，id，类型)
     */
    short mapData[][];
    int groundY = 208;
    int targetY = 700;
    int scrollLimit = 672 + scrollOffset;
    int zoneLeft = 88;
    int zoneRight = 108;
    int aimLeft = 78;
    int aimRight = 98;
    int touchX = -2;
    int touchY = -2;
    Vector particles = new Vector(); // 每项为short[]: x, y, ?, ?, 速度
    boolean warningShown = false;
    byte hitState = 0;
    byte attackState = 0;
    boolean skillActive = false;
    int deathTimer = 0;
    int comboTimer = 0;
    int power = 0;
    short[] player = new short[10];
    int powerMax = 50;
    int lifeCount = 6;
    /**
     * Read once at construction, so later size changes are not picked up.
     */
    int screenWidth = getWidth();
    int screenHeight = getHeight();
    protected int effectType = 0; // 1 淡出类特效, 2 载入中, 3 淡入类特效
    protected int iPicId = 0; // 特效当前步数
    protected int effSFramen = 5; // 特效样式
    Display display;
    int rankPage = 0; // 排行榜当前页
    String[] lines = new String[150]; // 折行后的文本
    int charIndex = 0;
    int lineCount = 0;
    int iCurrentMessage = 0; // 当前页
    int linesPerPage = 5;
    Image operatorLogo;
    Image boxLogo;
    Image flashLogo;
    Image publisherLogo;
    Image developerLogo;
    Image frameImage;
    int logoIndex = 0;
    protected boolean isPaused = false;
    protected boolean isGameOver = false;
    protected boolean isCleared = false;
    protected boolean isFirstFrame = false;
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    int fontHeight = font.getHeight();

    // 快速排序（三路划分），交换元素时同步交换 activeSprites 中对应的对象
    private void quickSort(short[] arr, int off, int len) {
        // Runs shorter than 7 use insertion sort. Every move still goes through swap() so
        // activeSprites stays aligned.
        if (len < 7) {
            for (int i = off; i < len + off; i++) {
                for (int j = i; j > off && arr[j - 1] > arr[j]; j--) {
                    swap(arr, j, j - 1);
                }
            }
            return;
        }

        int m = off + (len >> 1); // 中间位置
        // Length 7 keeps the middle element as pivot. From 8 to 40 the pivot is the median of
        // first, middle and last. Above 40 it is the median of three medians, e.g. len 50 gives s
        // = 6 and samples 0,6,12 / 19,25,31 / 37,43,49 from off.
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

        // Keys equal to the pivot are parked at both ends: [off,a) and (d,end]. The less-than part
        // grows from b and the greater-than part from c.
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
        // Moves the parked equal keys into the middle, giving less | equal | greater. s is the
        // smaller of the two blocks, so each swapRange swaps only as many pairs as needed.
        s = Math.min(a - off, b - a);
        swapRange(arr, off, b - s, s);
        s = Math.min(d - c, n - d - 1);
        swapRange(arr, b, n - s, s);

        // b - a counts the keys below the pivot and d - c the keys above it. Equal keys are
        // already in place, so only these two parts are sorted again.
        if ((s = b - a) > 1) {
            quickSort(arr, off, s);
        }
        if ((s = d - c) > 1) {
            quickSort(arr, n - s, s);
        }
    }

    // 交换数组内部元素
    private void swap(short[] a, int i, int b) {
        // Index i of the array and index i of activeSprites move together. activeSprites must
        // therefore be at least as long as the highest index used.
        short t = a[i];
        a[i] = a[b];
        a[b] = t;
        Object oi = activeSprites.elementAt(i);
        Object ob = activeSprites.elementAt(b);
        activeSprites.setElementAt(oi, b);
        activeSprites.setElementAt(ob, i);
    }


    // 向量交换
    private void swapRange(short[] arr, int a, int b, int n) {
        // n of 0 swaps nothing. The ranges [a, a+n) and [b, b+n) are swapped pair by pair.
        for (int i = 0; i < n; i++, a++, b++) {
            swap(arr, a, b);
        }
    }

    /**
     * Returns the index, not the value, of the median of the three entries.
     */
    private int median3(short[] arr, int a, int b, int c) {
        return (arr[a] < arr[b] ?
                (arr[b] < arr[c] ? b : arr[a] < arr[c] ? c : a)
                : (arr[b] > arr[c] ? b : arr[a] > arr[c] ? c : a));
    }

    public void loadMap(int leverid) {
        // Position and count are cleared before reading. A level whose file cannot be opened
        // therefore ends with zero entries.
        scrX = 0;
        scrY = 0;
        baseH = 0;
        mapEntryCount = 0;
        try {
            is = this.getClass().getResourceAsStream("/map" + String.valueOf(leverid) + ".map");
            DataInputStream in = new DataInputStream(is);
            if (in != null) {
                // Header layout: one short that is skipped, then baseH as a short, then the entry
                // count as an int.
                in.readShort();
                baseH = in.readShort();
                mapEntryCount = in.readInt();
                mapData = new short[mapEntryCount][8];
                // 连续读取数据
                for (int i = 0; i < mapEntryCount; ++i) {
                    // Each entry is short x, short y, short id and one byte type. Slots 4 to 7
                    // start at zero.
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
            // Any exception lands in the empty catch. If reading stops partway, mapEntryCount
            // keeps the header's count, and the rows not yet read stay zero.
            System.out.println("read file fail!!");
        } catch (Exception e) {
        }
    }

    public void show() {
        display.setCurrent(this);
    }

    Image loadImage(String fname) {
        try {
            // Returns null when the image cannot be created, so callers must check.
            return Image.createImage(fname);
        } catch (Exception e) {
            System.out.println(" " + fname + " doesn't exsit!");
        }
        return null;
    }

    public void loadImages() {
        try {
            // One failing image stops the rest; the logos after it keep their earlier values.
            operatorLogo = Image.createImage("/monternet.png");
            boxLogo = Image.createImage("/mbox.png");
            flashLogo = Image.createImage("/flash.png");
            publisherLogo = Image.createImage("/xinreli.png");
            developerLogo = Image.createImage("/simlife.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseImages() {
        operatorLogo = null;
        boxLogo = null;
        flashLogo = null;
        publisherLogo = null;
        developerLogo = null;
    }

    public void pageUp() {
        if (iCurrentMessage > 0) {
            iCurrentMessage--;
        }
    }

    public void pageDown() {
        // No upper bound here; drawPage pulls the page back into range.
        iCurrentMessage++;
    }

    public void drawPage(Graphics g, int x, int y) {
        g.setClip(0, 0, screenWidth, screenHeight);
        String msgToDraw = "";
        if (iCurrentMessage * linesPerPage > lineCount) {
            iCurrentMessage = lineCount / linesPerPage;
        }
        for (int i = iCurrentMessage * linesPerPage; i < (iCurrentMessage + 1) * linesPerPage && i <= lineCount; i++) {
            msgToDraw = lines[i];
            // Rows are fontHeight + 2 pixels apart.
            g.drawString(msgToDraw, x, y + (i - iCurrentMessage * linesPerPage) * (fontHeight + 2), Graphics.LEFT | Graphics.TOP);
        }
    }

    public void wrapText(String string, int line_width) {
        // 将字符串分割为多行
        // 先清空原文本
        for (int i = 0; i < lines.length; i++) {
            lines[i] = "";
        }
        charIndex = 0;
        lineCount = 0;
        while (charIndex < string.length()) {
            // Character 10 is a newline and starts a new line without being stored. lineCount is
            // the index of the last line, not the number of lines.
            if (string.charAt(charIndex) == 10) {
                lineCount++;
            } else {
                lines[lineCount] = lines[lineCount] + string.charAt(charIndex);
                // A line wraps once it is wider than line_width - 10. The character that crossed
                // the limit stays on the line it ends.
                if (font.stringWidth(lines[lineCount]) > line_width - 10) {
                    lineCount++;
                    if ((charIndex + 1) < string.length()) {
                        // When a wrap falls right before a newline, the newline is skipped so no
                        // empty line appears.
                        if (string.charAt(charIndex + 1) == 10) {
                            charIndex++;
                        }
                    }
                }
            }
            charIndex++;
        }
        iCurrentMessage = 0;
    }

    // 画点
    void drawDot(Graphics g, int x, int y, int r) {
        if (r < 0) {
            return;
        }
        // Radius is capped at 3. The square is (r+1)*8 wide and centred on (x, y), e.g. r 0 gives
        // 8 px and r 3 gives 32 px.
        if (r > 3) {
            r = 3;
        }
        g.fillRect(x - (r + 1) * 4, y - (r + 1) * 4, (r + 1) * 8, (r + 1) * 8);
    }

    // 画外框函数
    void drawFrame(Graphics g, int t) {
        int edge1 = 0;
        int edge2 = 0;
        int edge3 = 0;
        int edge4 = 0;
        if (t == 0) {
            // t 0 grows bars inward from the screen edges, 5 px across and 6 px down per step. Any
            // other t measures from the centre, so the opening shrinks from the middle outward.
            edge1 = 5 * iPicId;
            edge2 = 6 * iPicId;
            edge3 = screenWidth - 5 * iPicId;
            edge4 = screenHeight - 6 * iPicId;
        } else {
            edge1 = screenWidth / 2 - 5 * iPicId;
            edge2 = screenHeight / 2 - 6 * iPicId;
            edge3 = screenWidth / 2 + 5 * iPicId;
            edge4 = screenHeight / 2 + 6 * iPicId;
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
        int edge1 = 0;
        int edge2 = 0;
        if (t == 0) {
            edge1 = 5 * iPicId;
            edge2 = 6 * iPicId;
        } else {
            // t other than 0 starts from a quarter of the screen, so the border closes toward the
            // four quadrants.
            edge1 = screenWidth / 4 - 5 * iPicId;
            edge2 = screenHeight / 4 - 6 * iPicId;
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

        if (effectType == 3) {
            if (effSFramen == 0) {
                // 8-px columns filled iPicId wide, so step 8 covers the screen. The type-1 branch
                // uses 8 - iPicId and clears in the same steps.
                for (int i = 0; i < screenWidth / 8; i++) {
                    g.fillRect(i * 8, 0, iPicId, screenHeight);
                }
            } else if (effSFramen == 1) {
                for (int i = 0; i < 7; i++) {
                    for (int j = 0; j < 7; j++) {
                        // Radius iPicId - i makes dots appear one column later per column, left to
                        // right.
                        drawDot(g, 16 + i * 32, 16 + j * 32, -i + iPicId);
                    }
                }
            } else if (effSFramen == 2) {
                for (int i = 0; i < iPicId; i++) {
                    for (int j = 0; j < iPicId; j++) {
                        // 16-px grid of rounded squares sized iPicId - i - j. Cells where that is
                        // not positive draw nothing, so the fill spreads from the top-left as
                        // iPicId grows.
                        g.fillRoundRect((i << 4) - (iPicId - i - j >> 1), (j << 4) - (iPicId - i - j >> 1), iPicId - i - j, iPicId - i - j, 8, 8);
                    }
                }
            } else if (effSFramen == 3) {
                drawFrame(g, 0);
            } else if (effSFramen == 4) {
                drawBorder(g, 0);
            } else if (effSFramen == 5) {
                drawFadeIn(g);
            }
        } else if (effectType == 2) {
            g.setColor(0);
            // Clip is fixed at 176x208 here rather than the measured screen size.
            g.setClip(0, 0, 176, 208);
            g.fillRect(0, 0, screenWidth, screenHeight);
            String msg = "载入中.....";
            drawOutlinedText(g, msg, (screenWidth - font.stringWidth(msg)) / 2, (screenHeight - 15) / 2,
                    0x0096FF, 0xE7E7E7);


        } else if (effectType == 1) {
            if (effSFramen == 0) {
                for (int i = 0; i < screenWidth / 8; i++) {
                    g.fillRect(i * 8, 0, 8 - iPicId, screenHeight);
                }
            } else if (effSFramen == 1) {
                for (int i = 0; i < 7; i++) {
                    for (int j = 0; j < 7; j++) {
                        drawDot(g, 16 + i * 32, 16 + j * 32, 3 + i - iPicId);
                    }
                }
            } else if (effSFramen == 2) {
                // 33 - iPicId counts down, so the squares shrink from the bottom-right corner.
                for (int i = 0; i < 33 - iPicId; i++) {
                    for (int j = 0; j < 33 - iPicId; j++) {
                        g.fillRoundRect(screenWidth - (i << 4) - (33 - iPicId - i - j >> 1), screenHeight - (j << 4) - (33 - iPicId - i - j >> 1), 33 - iPicId - i - j, 33 - iPicId - i - j, 8, 8);
                    }
                }
            } else if (effSFramen == 3) {
                drawFrame(g, 1);
            } else if (effSFramen == 4) {
                drawBorder(g, 1);
            } else if (effSFramen == 5) {
                drawFadeOut(g);
            }
        }
    }

    public void drawFadeIn(Graphics g) {
        // iPicId * 16 is kept to 8 bits and put in the top byte with zero low bytes. iPicId 4
        // gives 0x40000000, and 16 wraps to 0.
        int edge = iPicId * 16;
        fillPanelRect(g, 0, 0, 176, 208, (edge & 0xff) << 24);
    }

    public void drawFadeOut(Graphics g) {
        // iPicId 0 gives 0xff and 7 gives 0x1f. At 8 the value is -1, which masks back to 0xff.
        int edge = 0xff - iPicId * 32;
        fillPanelRect(g, 0, 0, 176, 208, (edge & 0xff) << 24);
    }

    public void drawOutlinedText(Graphics g, String str, int x, int y, int borderColor, int fontColor) {
        // x 为 999 时水平居中
        if (x == 999) {
            x = (screenWidth - font.stringWidth(str)) / 2;
        }
        g.setClip(0, 0, screenWidth, screenHeight);

        g.setColor(borderColor);
        // 20 is TOP | LEFT. Four copies shifted by 1 px form the outline, and the text in
        // fontColor is drawn last so it sits on top.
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

    public void reset() {
        linesPerPage = 5;
        gameStarted = false;
        isPaused = false;
        isGameOver = false;
        isFirstFrame = true;
        isCleared = false;
        deathTimer = 0;
        gameTimer = 0;
        stageTimer = 0;
        spawnTimer = 0;
        killCount = 0;
        score = 0;
        comboCount = 0;
        bonusCount = 0;
        scrollOffset = 0;
        // Must come after scrollOffset, since both values are derived from it.
        scr_height = 672 + scrollOffset;
        scrY = 40;
        scrX = -176;
        groundY = 208;
        targetY = 700;
        scrollLimit = 672 + scrollOffset;
        zoneLeft = 88;
        zoneRight = 108;
        aimLeft = 78;
        aimRight = 98;
        warningShown = false;
        hitState = 0;
        skillActive = false;
        attackState = 0;
        // Player start comes from scrX and scrY, so it must follow their assignment: x 176, y 40.
        player[0] = (short) (-scrX);
        player[1] = (short) (scrY);
        player[2] = (short) (scrollOffset + 400);
        player[3] = (short) 0;
        player[4] = (short) 50;
        player[5] = (short) 0;
        touchX = -2;
        touchY = -2;
        comboTimer = 0;
        power = 0;
        lifeCount = 6;
        Boss[0] = 0;
        Boss[1] = 0;
        Boss[2] = 0;
        Boss[3] = 0;
        Boss[4] = 0;
        bBoss = false;
        bRespawnAllowed = false;
        BOSS_BULLETS.removeAllElements();
        activeSprites.removeAllElements();
        NPC_Table_Item.removeAllElements();
    }

    // 画粒子，帧号由离屏幕底部的距离与速度决定
    public void drawParticles(Graphics g) {
        for (int i = 0; i < particles.size(); i++) {
            short[] particle = (short[]) particles.elementAt(i);
            g.setClip(0, 0, 176, 208);
            // particle[4] must not be zero. For y 158 and speed 10, (13 - 50/10) * 10 gives frame
            // 80.
            int frame = (13 - (208 - particle[1]) / particle[4]) * 10;
            particleSprite.setFrame(frame);
            // Drawn centred on the particle's position.
            particleSprite.draw(g, particle[0] - particleSprite.frameWidth / 2, particle[1] - particleSprite.frameHeight / 2);
        }
    }

    // 画能量条，共10格
    public void drawPowerBar(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        // powerMax 50 gives 5 per segment. power is clamped, so there are at most 10 segments of 3
        // px, 30 px wide.
        int step = powerMax / 10;
        if (power > powerMax) {
            power = powerMax;
        }
        // power 23 gives 4 segments, 12 px.
        int segments = power / step;
        g.setClip(0, 0, 176, 208);
        // touchX and touchY of -2 place the bar at (111, 173).
        g.fillRect(touchX + 2 + 111, touchY + 2 + 173, 3 * segments, 9);
    }

    // 画排行榜，每页4条
    public void drawRanking(Graphics g) {
        g.setClip(0, 0, 176, 208);
        String[] rows = new String[9];
        // Only the first 8 scores are shown. A score of 0 or below is shown as dashes.
        for (int i = 0; i < 8; i++) {
            String rank;
            if (highScores[i] <= 0) {
                rank = "-----";
            } else if (highScores[i] <= 10600) {
                rank = "\u5217\u5175";
            } else if (highScores[i] <= 18000) {
                rank = "\u5c11\u5c09";
            } else if (highScores[i] <= 34000) {
                rank = "\u4e2d\u5c09";
            } else if (highScores[i] <= 55000) {
                rank = "\u4e0a\u5c09";
            } else if (highScores[i] <= 60000) {
                rank = "\u5c11\u6821";
            } else if (highScores[i] <= 70000) {
                rank = "\u4e2d\u6821";
            } else if (highScores[i] <= 80000) {
                rank = "\u4e0a\u6821";
            } else {
                rank = "\u5927\u6821";
            }
            rows[i] = "  " + (i + 1) + "      " + rank + "  " + highScores[i];
        }
        drawOutlinedText(g, "  \u6392\u540d   \u519b\u8854   \u5206\u6570", 31, 56, 0, 16777215);
        // Page 0 shows places 1 to 4. Any other value of rankPage shows 5 to 8, rows 15 px apart.
        if (rankPage == 0) {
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
}
