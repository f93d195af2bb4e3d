/*
 * Draws the in-game HUD (health and energy bars, a rolling gold counter, a combo counter and quick
 * item counts) and runs a sliding pause menu with upgrade, bag, task and system tabs, plus shop,
 * save and upgrade dialogs. Gold, soul and combo state are static, so other code changes them
 * through the static helpers while this panel paints them. Key handlers, and pointer handlers that
 * forward touches as key codes, only move cursors and raise flags such as actionPending and
 * affordable. The matching paint method then applies the purchase, save or upgrade on the first
 * frame of its timed result. updateAnimation must run every frame to slide the menu in and out.
 */
package com.game.ui;

import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.ImageUtil;
import com.game.assets.KeyCodes;
import com.game.core.play.GameScene;
import com.a.a.data.PaymentScreen;
import com.a.a.data.RandomUtils;
import com.game.graphics.Graphics;
import com.game.core.graphics.Image;
import com.a.a.map.Sprite;
import com.a.a.map.TextPager;
import com.game.monster.Player2;
import com.game.core.effects.Scene;

import main.GameCanvas;
import main.MyMIDlet;

/**
 * The image arrays held in static fields are shared by all instances, and each constructor call
 * loads them again through initNumberImages.
 */
public class MenuPanel {

    // 连击数字图片: [0]=刚命中时, [1]=渐隐时
    private static Image[][] comboNumbers;
    // 连击基础图片
    private static Image comboBase;
    // 连击数字符串
    private static String comboText = "0";
    // 连击标志(true=显示)
    private static boolean comboActive = false;
    // 生命值条
    private Image hpBar;
    //  蓝条
    private Image mpBar;


    /**
     * Set by other code to show the save prompt; paintSaveDialog clears it once the save result
     * has shown, and handleSaveKey clears it on cancel.
     */
    public static boolean saveShown;
    /**
     * Raised by a confirm key in the shop, save dialog or upgrade detail view. While it is set,
     * those key and pointer handlers ignore input and the paint method counts actionTimer through
     * the result message.
     */
    public static boolean actionPending;
    public static boolean upgradeOpen;

    /**
     * Hits in the current chain. onComboHit raises it, and drawComboText sets it back to 0 when
     * comboTimer runs out.
     */
    private static int hitCount;
    /**
     * Set to 50 on each hit and lowered by 2 per drawComboText call, so the combo display lasts 25
     * drawn frames after the last hit.
     */
    private static int comboTimer;
    public static int gold = 0;
    /**
     * Gold earned but not yet shown. drawGoldCounter moves it into gold a few units per frame so
     * the counter visibly rolls up.
     */
    public static int pendingGold = 0;
    public static int soul = 0;

    /**
     * Twenty streaks for the background effect, each stored as {x, y, length, speed}.
     * setEffectEnabled seeds them and drawParticles moves them.
     */
    private static int[][] particles = new int[20][4];


    /**
     * Two digit fonts, where row 0 and row 1 are chosen by drawGoldNumber's fontStyle 1 and 2.
     * drawGoldCounter always uses row 0.
     */
    public static Image[][] numberImages;
    public static boolean shopOpen;

    private Image jian;
    private Image zwjbs;
    private Image[] jnImg;
    private Image[] att;
    private Image touxiang;
    private Image wentik;
    private Image tanhaoi;
    private Sprite hunSprite;
    private Image shopPic;
    private Image sysPic;
    private Image biao1;
    private Image biao2;
    private Image xuank;
    private Image yes;
    private Image back;
    private Image word_yes;
    private Image word_back;
    private Image word_up;
    private Image word_buy;
    private Image[] wz2;
    private Image[] bianKuang;
    private Image[] itemWall;
    private Image[] word;
    private Image[] sysWord;
    private Image list;
    private Image[] lvpic;
    public Image[] item;
    /**
     * Cached bag listing built by buildBagList as {bag slot index, count at build time}. Null
     * means it must be rebuilt, and closing the menu sets it to null.
     */
    private int[][] bagItems;
    /**
     * Inside the upgrade dialog, true while the detail view for upgradeChoice is showing rather
     * than the two-row chooser.
     */
    public boolean detailOpen;
    public int upgradeChoice;
    /**
     * Worked out when a buy or upgrade is confirmed. The paint method reads it to pick the message
     * and to decide whether to apply the change on the first result frame.
     */
    private boolean affordable;
    /**
     * Shop cursor. Row 0 allows columns 0..5 and row 1 only column 0, so colSel + rowSel * 6
     * covers shop entries 0..6.
     */
    private int rowSel;
    private int colSel;
    /**
     * Frame counter for the timed result message shared by the shop, save and upgrade dialogs. The
     * value 1 is the frame on which the effect is applied, and any value above 20 ends the message
     * and resets the counter to 0.
     */
    private int actionTimer;
    private Image[] hpDigits;
    private Image[] mpDigits;
    private Image[] levelDigits;
    private Sprite previewSprite;
    /**
     * Raised to start the closing animation. updateAnimation clears it once the panel is fully
     * hidden.
     */
    public boolean closing;
    /**
     * Set by the third system menu choice. While it is set, paintTabs draws the exit dialog and
     * handleKey for tab 3 answers it.
     */
    public boolean exitConfirm;
    // 是否已进入当前标签页内部操作
    public boolean tabActive;
    // 升级预览动画的动作序号
    private int poseIndex;

    /**
     * The panel slides horizontally between these two x positions; panelX is the x origin
     * of the whole menu.
     */
    private final int hiddenX = -100;
    private final int shownX = 10;
    /**
     * The panel starts off-screen, so the first frames of updateAnimation slide it in.
     */
    private int panelX = hiddenX;
    private final int slideSpeedInit = 32;
    private int slideSpeed = slideSpeedInit;
    /**
     * Spacing factor for each tab label. Label s is drawn at labelTop + 34 + labelOffsets[s] * s,
     * so at -38 the labels are stacked upward out of the clip, and at 38 they are 38 px apart. The
     * values only move in steps of 19 between -38 and 38.
     */
    private int[] labelOffsets = new int[5];
    /**
     * Vertical shift of the whole label column. It grows by 5 per frame up to 35 while open and
     * shrinks back while closing.
     */
    private int labelTop = 0;
    private final int hiddenRow = -170;
    /**
     * Vertical offset of each tab's content block. It sits at hiddenRow when hidden and at 0 when
     * fully in place; only the selected tab's block is pulled toward 0.
     */
    private int[] rowOffsets = new int[5];
    /**
     * Per-tab speed that grows by 17 every frame a block moves, so blocks accelerate both in and
     * out.
     */
    private int[] rowSpeed = new int[5];

    /**
     * Pixel widths of the full HP and MP bar images, used as the clip width when the bar is full.
     */
    private int hpBarWidth = 82;
    private int mpBarWidth = 79;
    // 当前标签页
    private int currentTab = 0;
    // 说明文字滚动偏移
    private int textScroll = 0;
    // 任务列表选中行
    private int taskRow = 0;
    // 任务列表滚动偏移
    private int taskOffset = 0;
    // 背包选中行
    private int bagRow = 0;
    // 背包选中列
    private int bagColumn = 0;
    // 背包滚动行数
    private int bagScroll = 0;
    // 系统菜单选项
    private int systemChoice = 0;
    Player2 player;


    /**
     * Sets every label offset to -38 and every tab block to hiddenRow, because new int arrays
     * start at 0, which would show the menu already spread open on its first frame.
     */
    public MenuPanel(Player2 me) {
        player = me;
        initNumberImages();
        loadImages();
        for (int i = 0; i < labelOffsets.length; i++) {
            labelOffsets[i] = -38;
        }
        for (int i = 0; i < rowOffsets.length; i++) {
            rowOffsets[i] = hiddenRow;
        }
    }

    /**
     * Draws the always-visible HUD. Each bar is drawn as the full image cut by a clip whose width
     * is its share of the bar width, and the clip is reset to the whole screen after each bar so
     * that later drawing is not cut.
     */
    private void paintHud(Graphics g) {
        g.drawImage(jian, 0, 19, 20);
        drawGoldCounter(g, 0, 19);
        // Integer share of the bar, for example healthBarDisplay 30 of maxHealth 120 gives 30 * 82
        // / 120 = 20 px. maxHealth and maxEnergy must not be zero here.
        g.setClip(46, 37, player.healthBarDisplay * hpBarWidth / player.maxHealth, 10);
        g.drawImage(hpBar, 46, 37, 20);
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setClip(50, 54, player.energy * mpBarWidth / player.maxEnergy, 11);
        g.drawImage(mpBar, 50, 54, 20);
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.drawImage(zwjbs, 0, GameConfig.screenHeight, 36);
        g.drawImage(item[0], 61, 334, 3);
        g.drawImage(item[2], 111, 335, 3);
        // Quick item counts come live from bag slots 0 and 2, the same indices as the item icons
        // drawn just above.
        drawNumber(g, 74, 337, GameData.bagSlots[0][0], hpDigits);
        drawNumber(g, 124, 337, GameData.bagSlots[2][0], mpDigits);
        g.drawImage(jnImg[0], 237, 323, 20);
        g.drawImage(jnImg[1], 287, 323, 20);
        g.drawImage(att[0], 65, 348, 20);
        g.drawImage(att[1], 115, 348, 20);
        g.drawImage(att[2], 235, 348, 20);
        g.drawImage(att[3], 285, 348, 20);
        g.drawImage(shopPic, 0, GameConfig.screenHeight, 36);
        g.drawImage(sysPic, GameConfig.screenWidth, GameConfig.screenHeight, 40);
        // While the pause menu is up, the yes and back soft-key images are drawn over the shop and
        // system buttons in the same corners.
        if (GameScene.menuActive) {
            g.drawImage(yes, 0, GameConfig.screenHeight, 36);
            g.drawImage(back, GameConfig.screenWidth, GameConfig.screenHeight, 40);
        }
    }


    /**
     * Draws the soul sprite twice, 71 px apart, and the soul count right-aligned 65 px in from the
     * given x. The sprite is advanced once per call whatever the number of copies. Nothing is
     * drawn, not even the count, when hunSprite is null.
     */
    private void paintSoul(int x, int y, Graphics g) {
        x += 5;
        y += 8;
        if (hunSprite != null) {
            hunSprite.paint(g, x, y);
            hunSprite.paint(g, x + 71, y);
            hunSprite.update();
            x += 60;
            y -= 6;
            drawNumber(g, x, y, soul, mpDigits);
        }
    }


    /**
     * Draws a number right-aligned, taking digits from the least significant one and stepping 6 px
     * left for each. For example, 305 at x = 74 puts 5 at 74, 0 at 68 and 3 at 62. Negative values
     * show as 0, and only images 0..9 of the array are used.
     */
    public static void drawNumber(Graphics g, int x, int y, int number, Image[] digits) {
        if (number < 0) {
            number = 0;
        }

        int scale = 1;
        int digitCount = (number + "").length();
        for (int j = digitCount; j > 0; --j) {
            g.drawImage(digits[number / scale % 10], x, y, 24);
            scale *= 10;
            x -= 6;
        }

    }

    /**
     * Draws comboText right-aligned, one digit image width per step. For example, "37" puts 7 at x
     * and 3 at x minus the width. From 999 hits upward, three 9 images are drawn instead, so the
     * display never grows past three digits.
     */
    private static void drawComboCount(Image[] images, Graphics g, int x, int y) {
        int width;
        if (hitCount < 999) {
            for (int j = comboText.length() - 1; j >= 0; --j) {
                int digit = comboText.charAt(j) - '0';
                int pos = comboText.length() - 1 - j;
                width = images[0].getWidth();
                g.drawImage(images[digit], x - pos * width, y, 40);
            }
        } else {
            g.drawImage(images[9], x, y, 40);
            width = images[0].getWidth();
            g.drawImage(images[9], x - width, y, 40);
            g.drawImage(images[9], x - width * 2, y, 40);
        }

    }

    /**
     * Loads every menu and HUD image once. The item icons are indexed by bag slot, so the slots
     * shown in the bag, the shop and the HUD must be in 0..11. bianKuang pieces 0..3 are the
     * corners drawn by the frame routines, 4 and 5 are the tiled edges, and the rest are
     * decorations. The number of word images sets how many tabs the menu has.
     */
    private void loadImages() {
        hpBar = ImageUtil.loadImage("/ui/hp.png");
        mpBar = ImageUtil.loadImage("/ui/mp.png");
        jian = ImageUtil.loadImage("/ui/ui_1.png");
        zwjbs = ImageUtil.loadImage("/ui/ui_2.png");
        jnImg = ImageUtil.splitImagesByColumns("/ui/skill.png", 1, 2, 2);
        att = ImageUtil.splitImagesByColumns("/ui/anjian.png", 1, 4, 4);
        touxiang = ImageUtil.loadImage("/image/touxiang.png");
        wentik = ImageUtil.loadImage("/image/wenhao.png");
        tanhaoi = ImageUtil.loadImage("/image/tanhao.png");
        shopPic = ImageUtil.loadImage("/ui/shop.png");
        sysPic = ImageUtil.loadImage("/ui/system.png");
        biao1 = ImageUtil.loadImage("/ui/biao1.png");
        biao2 = ImageUtil.loadImage("/ui/biao2.png");
        xuank = ImageUtil.loadImage("/ui/xuank.png");
        yes = ImageUtil.loadImage("/ui/yes.png");
        back = ImageUtil.loadImage("/ui/back.png");
        word_yes = ImageUtil.loadImage("/wenzi/yes.png");
        word_back = ImageUtil.loadImage("/wenzi/back.png");
        word_up = ImageUtil.loadImage("/wenzi/lvup.png");
        word_buy = ImageUtil.loadImage("/wenzi/buy.png");
        wz2 = new Image[2];
        bianKuang = new Image[10];
        itemWall = new Image[4];
        word = new Image[5];
        sysWord = new Image[3];
        lvpic = new Image[2];
        item = new Image[12];
        wz2[0] = ImageUtil.loadImage("/wenzi/lvup_0.png");
        wz2[1] = ImageUtil.loadImage("/wenzi/lvup_1.png");
        hunSprite = new Sprite("/spritex/hun.sprite", "/spritex/hun.png");

        int i;
        for (i = 0; i < item.length; ++i) {
            item[i] = ImageUtil.loadImage("/item/item_" + i + ".png");
        }

        for (i = 0; i < bianKuang.length; ++i) {
            bianKuang[i] = ImageUtil.loadImage("/ui/k" + i + ".png");
        }

        for (i = 0; i < itemWall.length; ++i) {
            itemWall[i] = ImageUtil.loadImage("/ui/f" + i + ".png");
        }

        for (i = 0; i < word.length; ++i) {
            word[i] = ImageUtil.loadImage("/ui/wenzi_" + i + ".png");
        }

        for (i = 0; i < sysWord.length; ++i) {
            sysWord[i] = ImageUtil.loadImage("/wenzi/sys_" + i + ".png");
        }

        for (i = 0; i < lvpic.length; ++i) {
            lvpic[i] = ImageUtil.loadImage("/wenzi/lv" + i + ".png");
        }

        list = ImageUtil.loadImage("/ui/list.png");
    }

    /**
     * Draws a number centred on startX with digits 12 px apart. The first digit goes at startX -
     * (length - 1) * 6, so for 3 digits at 100 they land at 88, 100 and 112. fontStyle must be 1
     * or 2, and it relies on the static digit images having been loaded by a constructor.
     */
    public static void drawGoldNumber(Graphics g, int startX, int y, int number, int fontStyle) {
        if (number < 0) {
            number = 0;
        }

        String str = number + "";
        int x = startX - (str.length() - 1) * 12 / 2;

        for (int i = 0; i < str.length(); ++i) {
            int digit = Integer.parseInt(str.substring(i, i + 1));
            g.drawImage(numberImages[fontStyle - 1][digit], i * 12 + x, y, 17);
        }

    }

    /**
     * Left-aligned counterpart of drawNumber: the first digit is drawn at x and each following
     * digit 6 px to the right. paintUpgradeStats uses it for the maximum values after the divider
     * image.
     */
    public static void drawNumberRow(Graphics g, int x, int y, int number, Image[] digits) {
        if (number < 0) {
            number = 0;
        }

        String str = number + "";

        for (int i = 0; i < str.length(); ++i) {
            int digit = Integer.parseInt(str.substring(i, i + 1));
            g.drawImage(digits[digit], x, y, 20);
            x += 6;
        }

    }

    /**
     * Switches the background streak effect on or off through Scene.scrolling. Switching it on
     * also reseeds every streak at a random x that may start left of the screen, a y at least 5 px
     * from the top and bottom, a length of 20..100 and a speed of 20..30.
     */
    public static void setEffectEnabled(boolean b) {
        Scene.scrolling = b;
        if (b) {
            for (int i = 0; i < particles.length; ++i) {
                particles[i][0] = RandomUtils.nextIntInRange(-20, GameConfig.screenWidth - 20);
                particles[i][1] = RandomUtils.nextIntInRange(5, GameConfig.screenHeight - 5);
                particles[i][2] = RandomUtils.nextIntInRange(20, 100);
                particles[i][3] = RandomUtils.nextIntInRange(20, 30);
            }
        }

    }

    /**
     * Not clamped. drawGoldCounter only drains positive amounts, so the visible gold changes over
     * the next frames, not at once.
     */
    public static void addPendingGold(int gold) {
        pendingGold += gold;
    }

    /**
     * Applied at once and clamped so gold never goes below 0. Unlike addPendingGold, there is no
     * rolling effect.
     */
    public static void addGold(int gold) {
        MenuPanel.gold += gold;
        if (MenuPanel.gold < 0) {
            MenuPanel.gold = 0;
        }

    }

    /**
     * Sets gold directly, with no clamp and no effect on pendingGold.
     */
    public static void setGold(int g) {
        gold = g;
    }

    /**
     * Clamped at 0 in the same way as addGold.
     */
    public static void addSoul(int hun) {
        soul += hun;
        if (soul < 0) {
            soul = 0;
        }

    }

    /**
     * Draws a level with at least two digits, right-aligned with digits 18 px apart. Values below
     * 10 get a leading zero: the padded string sets the loop count to 2, and number / 10 % 10
     * supplies the 0. For example, 7 draws 7 at startX and 0 at startX - 18.
     */
    public static void drawLevelNumber(Graphics g, int startX, int y, int number, Image[] digits) {
        if (number < 0) {
            number = 0;
        }

        int scale = 1;
        int x = startX;
        String str = number + "";
        if (number < 10) {
            str = "0" + str;
        }

        for (int i = str.length(); i > 0; --i) {
            g.drawImage(digits[number / scale % 10], x, y, 24);
            scale *= 10;
            x -= 18;
        }

    }

    public static void setSoul(int hun) {
        soul = hun;
    }

    private void initNumberImages() {
        // hpDigits and mpDigits hold 11 images. Index 10 is drawn on its own between the current and
        // maximum values in paintUpgradeStats; drawNumber only uses 0..9.
        hpDigits = new Image[11];
        mpDigits = new Image[11];
        levelDigits = new Image[10];
        numberImages = new Image[2][10];
        comboNumbers = new Image[2][10];

        int i;
        for (i = 0; i < numberImages[0].length; ++i) {
            numberImages[0][i] = ImageUtil.loadImage("/numbers/attputong_" + i + ".png");
            numberImages[1][i] = ImageUtil.loadImage("/numbers/attbaoji_" + i + ".png");
        }

        for (i = 0; i < hpDigits.length; ++i) {
            hpDigits[i] = ImageUtil.loadImage("/numbers/hpNum_" + i + ".png");
            mpDigits[i] = ImageUtil.loadImage("/numbers/mpNum_" + i + ".png");
        }

        for (i = 0; i < levelDigits.length; ++i) {
            levelDigits[i] = ImageUtil.loadImage("/numbers/lvNum_" + i + ".png");
        }

        // Each combo sheet is one row of ten frames, cut into ten images.
        comboNumbers[0] = ImageUtil.splitImagesByColumns("/numbers/lianji1.png", 1, 10, 10);
        comboNumbers[1] = ImageUtil.splitImagesByColumns("/numbers/lianji2.png", 1, 10, 10);
        comboBase = ImageUtil.loadImage("/numbers/lianji3.png");
        // 图集中的顺序是1..9,0, 移成0..9
        Image temp00 = comboNumbers[0][9];
        Image temp01 = comboNumbers[1][9];

        // Rotates each combo set one place to the right: 8 moves to 9, down to 0 moving to 1, and
        // the saved last frame goes to 0. The loop has to run from high to low so that each image
        // is read before it is overwritten. Its bound comes from numberImages, which has the same
        // length of 10.
        for (i = numberImages[0].length - 1; i > 0; --i) {
            comboNumbers[0][i] = comboNumbers[0][i - 1];
            comboNumbers[1][i] = comboNumbers[1][i - 1];
        }

        comboNumbers[0][0] = temp00;
        comboNumbers[1][0] = temp01;
    }

    /**
     * Every hit restarts the 25-frame display window, so a chain continues as long as hits keep
     * coming within it. The counter only appears from the second hit.
     */
    public static void onComboHit() {
        ++hitCount;
        comboText = String.valueOf(hitCount);
        comboTimer = 50;
        if (hitCount > 1) {
            comboActive = true;
        }

    }

    /**
     * Drops the static digit and combo images. drawGoldCounter, drawGoldNumber and drawComboText
     * need them, so this should only be called once the HUD is no longer drawn. Constructing a new
     * panel loads them again.
     */
    public static void releaseImages() {
        numberImages = null;
        comboBase = null;
        comboNumbers = null;
    }

    /**
     * Subtracts one upgrade row of COMBO_UPGRADE_COSTS: column 0 is gold, column 1 is soul, and
     * columns 2..6 come out of bag slots 7..11. The row is comboLevel - 1, so comboLevel must be
     * at least 1. It is only called after handleTabKey has checked the same row against current
     * stock.
     */
    private void payUpgradeA() {
        gold -= GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][0];
        soul -= GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][1];
        GameData.bagSlots[7][0] -= GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][2];
        GameData.bagSlots[8][0] -= GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][3];
        GameData.bagSlots[9][0] -= GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][4];
        GameData.bagSlots[10][0] -= GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][5];
        GameData.bagSlots[11][0] -= GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][6];
    }

    /**
     * Same as payUpgradeA, but uses the ATTACK_UPGRADE_COSTS indexed by attackLevel - 1.
     */
    private void payUpgradeB() {
        gold -= GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][0];
        soul -= GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][1];
        GameData.bagSlots[7][0] -= GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][2];
        GameData.bagSlots[8][0] -= GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][3];
        GameData.bagSlots[9][0] -= GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][4];
        GameData.bagSlots[10][0] -= GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][5];
        GameData.bagSlots[11][0] -= GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][6];
    }

    /**
     * Tabs wrap: from tab 0 the previous tab is the last one, index 4 with five labels.
     */
    private void selectPrevTab() {
        if (currentTab == 0) {
            currentTab = word.length - 1;
        } else {
            --currentTab;
        }

    }

    /**
     * Wraps from the last tab back to tab 0.
     */
    private void selectNextTab() {
        if (currentTab == word.length - 1) {
            currentTab = 0;
        } else {
            ++currentTab;
        }

    }

    /**
     * Choices 0 and 1 change the canvas scene straight away. Choice 2 only raises exitConfirm, so
     * the exit dialog then takes over drawing and keys for tab 3.
     */
    private void confirmSystemChoice() {
        switch (systemChoice) {
            case 0:
                GameCanvas.setScene(GameCanvas.SCENE_MUSIC);
                break;
            case 1:
                GameCanvas.setScene(GameCanvas.SCENE_HELP);
                break;
            case 2:
                exitConfirm = true;
        }

    }

    /**
     * Enters the selected tab's inner mode and fills the shared TextPager with the text for its
     * current cursor. Tab 0 has no case, so it never becomes active. Tab 3 only activates, and tab
     * 4 starts the closing animation instead. Tab 2 indexes activeTasks, so that list must not be
     * empty.
     */
    private void enterTab() {
        switch (currentTab) {
            case 1:
                tabActive = true;
                // Bag cells are two per row: the linear index is bagColumn + 2 * (bagRow + bagScroll). For
                // example, column 1, visible row 3 and scroll 2 gives 1 + 2 * 5 = 11. Indices past
                // the list show the empty text. bagItems must already be built.
                if (bagColumn + bagRow * 2 + bagScroll * 2 < bagItems.length) {
                    TextPager.DEFAULT.setText(GameData.ITEM_DESCRIPTIONS[bagItems[bagColumn + bagRow * 2 + bagScroll * 2][0]] + "。", 65, 100);
                } else {
                    TextPager.DEFAULT.setText("没有物品", 65, 100);
                }
                break;
            case 2:
                tabActive = true;
                // Status prefix: flag 1 marks the task complete and any other value incomplete.
                // Task id 0 gets no prefix at all.
                String s = GameData.activeTasks[taskRow + taskOffset][1] == 1 ? "(完成)" : "(未完成)";
                s = GameData.activeTasks[taskRow + taskOffset][0] == 0 ? "" : s;
                TextPager.DEFAULT.setText(s + GameData.TASK_DESCRIPTIONS[GameData.activeTasks[taskRow + taskOffset][0]], 125, 40);
                break;
            case 3:
                tabActive = true;
                break;
            case 4:
                closing = true;
        }

    }

    /**
     * Builds the bag listing only when the cache is null, in two passes: count the slots with a
     * positive stock, then fill an array of exactly that size. Items gained while the menu is open
     * are not added until the list is rebuilt after closing. The counts drawn are still read live.
     */
    private void buildBagList() {
        if (bagItems == null) {
            int count = 0;

            int i;
            for (i = 0; i < GameData.bagSlots.length; ++i) {
                if (GameData.bagSlots[i][0] > 0) {
                    ++count;
                }
            }

            // With no stocked slot this is a zero-length array, so every bag cell shows the empty
            // text.
            bagItems = new int[count][2];
            i = 0;

            for (int j = 0; j < GameData.bagSlots.length; ++j) {
                if (GameData.bagSlots[j][0] > 0) {
                    bagItems[i][0] = j;
                    bagItems[i][1] = GameData.bagSlots[j][0];
                    ++i;
                }
            }
        }

    }

    /**
     * Scrolls the task description only when it has at least 2 rows. It moves 1 px on every other
     * value of RandomUtils.count. Past lastRow * charWidth + charWidth it jumps to -lastRow *
     * charWidth, which draws the text lower so it scrolls back in. For example, lastRow 3 and
     * charWidth 12 wrap after 48 to -36.
     */
    private void scrollTaskText() {
        if (TextPager.DEFAULT.lastRow >= 2) {
            if (RandomUtils.count % 2 == 0) {
                ++textScroll;
                if (textScroll > TextPager.DEFAULT.lastRow * TextPager.DEFAULT.charWidth + TextPager.DEFAULT.charWidth) {
                    textScroll = -TextPager.DEFAULT.lastRow * TextPager.DEFAULT.charWidth;
                }
            }
        } else {
            textScroll = 0;
        }

    }

    /**
     * Same scrolling as scrollTaskText, but for the taller bag description box, so it starts only
     * from 6 rows.
     */
    private void scrollBagText() {
        if (TextPager.DEFAULT.lastRow >= 6) {
            if (RandomUtils.count % 2 == 0) {
                ++textScroll;
                if (textScroll > TextPager.DEFAULT.lastRow * TextPager.DEFAULT.charWidth + TextPager.DEFAULT.charWidth) {
                    textScroll = -TextPager.DEFAULT.lastRow * TextPager.DEFAULT.charWidth;
                }
            }
        } else {
            textScroll = 0;
        }

    }

    /**
     * Fills the screen with colour 0, then draws each streak as a horizontal line of its length. A
     * streak whose x has already passed the right edge is respawned just off the left edge with a
     * new length, row and speed. Each streak then moves right by its speed.
     */
    private void drawParticles(Graphics g, int x, int y) {
        if (Scene.scrolling) {
            g.setColor(0);
            g.fillRect(x, y, GameConfig.screenWidth, GameConfig.screenHeight);
            g.setColor(8113402);

            for (int i = 0; i < particles.length; ++i) {
                g.drawLine(particles[i][0], particles[i][1], particles[i][0] + particles[i][2], particles[i][1]);
                if (particles[i][0] > GameConfig.screenWidth) {
                    particles[i][2] = RandomUtils.nextIntInRange(20, 100);
                    particles[i][0] = -particles[i][2];
                    particles[i][1] = RandomUtils.nextIntInRange(5, GameConfig.screenHeight - 5);
                    particles[i][3] = RandomUtils.nextIntInRange(20, 30);
                }

                particles[i][0] += particles[i][3];
            }
        }

    }

    /**
     * Moves pendingGold into gold in steps of 50 above 100, 10 above 20 and 1 otherwise. For
     * example, 130 pending becomes 80, then 70 down to 20 in steps of 10, then 20 single steps,
     * which is 27 frames in all.
     */
    private static void drawGoldCounter(Graphics g, int x, int y) {
        if (pendingGold > 100) {
            pendingGold -= 50;
            gold += 50;
        } else if (pendingGold > 20) {
            pendingGold -= 10;
            gold += 10;
        } else if (pendingGold > 0) {
            --pendingGold;
            ++gold;
        }

        // str starts empty, so the branch always runs and prefixes exactly six zeros. gold 123 is
        // shown as 000000123.
        String str = "";
        if (str.length() < 10) {
            String zeros = "";

            for (int i = 0; i < 6 - str.length(); ++i) {
                zeros += "0";
            }

            str = str + zeros + gold;
        }

        for (int i = 0; i < str.length(); ++i) {
            int digit = Integer.parseInt(str.substring(i, i + 1));
            // Digits are 11 px apart, starting 25 px right of x, in font row 0.
            g.drawImage(numberImages[0][digit], i * 11 + x + 25, y - 5, 17);
        }

    }

    /**
     * Full-size dialog background, about 204 by 240 px. The top and bottom are tiled with 7 edge
     * pieces 27 px apart and the sides with 12 pieces 19 px apart. The corners are drawn last so
     * they cover the tile ends.
     */
    private void drawPanelFrame(Graphics g, int cx, int cy) {
        g.setColor(83, 61, 107);
        g.fillRect(cx + 5, cy + 5, 194, 230);
        g.setColor(56, 39, 74);
        g.fillRect(cx + 5, cy + 5, 194, 6);
        g.fillRect(cx + 5, cy + 229, 194, 6);
        g.setColor(69, 50, 90);
        g.fillRect(cx + 5, cy + 11, 194, 2);
        g.fillRect(cx + 5, cy + 228, 194, 2);

        int i;
        for (i = 0; i < 7; ++i) {
            g.drawImage(bianKuang[4], cx + 7 + i * 27, cy + 1, 20);
            g.drawImage(bianKuang[4], cx + 7 + i * 27, cy + 235, 20);
        }

        for (i = 0; i < 12; ++i) {
            g.drawImage(bianKuang[5], cx + 1, cy + 7 + i * 19, 20);
            g.drawImage(bianKuang[5], cx + 199, cy + 7 + i * 19, 20);
        }

        g.drawImage(bianKuang[0], cx, cy, 20);
        g.drawImage(bianKuang[1], cx + 197, cy, 20);
        g.drawImage(bianKuang[2], cx + 197, cy + 233, 20);
        g.drawImage(bianKuang[3], cx, cy + 233, 20);
    }

    /**
     * Shows progress for the last entry of activeTasks, as its title with fields [3]/[2], but only
     * when taskDone is set and the pause menu is closed.
     */
    private void drawInfoBar(Graphics g) {
        g.setFont(GameData.textFont);

        String s1;
        String s2;
        if (GameData.taskDone && !GameScene.menuActive) {
            // Title, then field 3, a slash and field 2 of the last task.
            s1 = GameData.TASK_TITLES[GameData.activeTasks[GameData.activeTasks.length - 1][0]] + GameData.activeTasks[GameData.activeTasks.length - 1][3] + "/" + GameData.activeTasks[GameData.activeTasks.length - 1][2];
            // s2 is never drawn. Its length, the title plus three characters, only sizes the
            // backing boxes at fontHeight per character, so a 4-character title gives a 7 *
            // fontHeight wide box.
            s2 = GameData.TASK_TITLES[GameData.activeTasks[GameData.activeTasks.length - 1][0]] + "111";
            g.setColor(10526880);
            g.fillRect(0, 120 - GameData.fontHeight - 1, GameData.fontHeight * s2.length() + 2, GameData.fontHeight + 2);
            g.setColor(1969483);
            g.fillRect(0, 120 - GameData.fontHeight, s2.length() * GameData.fontHeight, GameData.fontHeight);
            g.setColor(2731786);
            g.drawString(s1, 0, 120, 36);
        }

    }

    /**
     * Draws the four tab contents inside a clip. Each content block is offset vertically by its
     * rowOffsets, so only the selected tab's block slides into view. The labels and their cursor are
     * drawn afterwards in a second clip.
     */
    public void paintTabs(Graphics g) {
        int cx = panelX;
        // Content window: tab blocks outside it are cut, which is how the hidden blocks at
        // hiddenRow disappear.
        g.setClip(cx + 52, 69, 156, 169);

        // Only tabs 0..3 have content. Tab 4 is the close entry and draws nothing here.
        for (int s = 0; s < 4; ++s) {
            switch (s) {
                case 0:
                    if (previewSprite == null) {
                        // Made lazily because paintUpgradeStats paints this sprite on every frame,
                        // whichever tab is selected. It must exist before tab 0's block is drawn.
                        previewSprite = new Sprite(player.sprite);
                        previewSprite.setAction(0);
                    }

                    drawLargePanel(g, cx, rowOffsets[s] + 34);
                    paintUpgradeStats(g, cx, rowOffsets[s] + 34);
                    break;
                case 1:
                    drawLargePanel(g, cx, rowOffsets[s] + 34);
                    paintBagTab(g, cx, rowOffsets[s] + 34);
                    break;
                case 2:
                    drawLargePanel(g, cx, rowOffsets[s] + 34);
                    paintTaskTab(g, cx, rowOffsets[s] + 34);
                    break;
                case 3:
                    drawLargePanel(g, cx, rowOffsets[s] + 34);
                    paintSystemTab(g, cx, rowOffsets[s] + 34);
            }
        }

        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setClip(cx - 8, 68, 70, 194);

        // Labels are drawn from last to first, so each earlier label overlaps the one below it.
        for (int s = word.length - 1; s >= 0; --s) {
            g.drawImage(bianKuang[8], cx + 0, labelTop + 34 + labelOffsets[s] * s, 20);
            g.drawImage(word[s], cx + 25, labelTop + 34 + 16 + labelOffsets[s] * s, 17);
        }

        // The cursor uses the selected label's own offset formula, so it tracks the label while
        // the labels spread or collapse.
        g.drawImage(biao1, cx - 8, labelTop + 34 + 24 + currentTab * labelOffsets[currentTab], 6);
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // Drawn after the clip is reset, so this top piece stays visible over both clipped
        // regions.
        g.drawImage(bianKuang[9], cx, 34, 20);
        if (exitConfirm) {
            paintExitConfirm(g);
        }

    }

    /**
     * The upgrade choice dialog: two option rows. The highlight bar sits behind row upgradeChoice, 28
     * px per row.
     */
    public void paintUpgradeChoice(Graphics g) {
        g.setColor(83, 61, 107);
        g.fillRect(107, 95, 146, 95);
        g.setColor(56, 39, 74);
        g.fillRect(107, 96, 148, 6);
        g.fillRect(107, 184, 148, 6);
        g.setColor(69, 50, 90);
        g.fillRect(107, 102, 148, 2);
        g.fillRect(107, 182, 148, 2);
        drawFrame(123, 106, 114, 24, g);
        drawFrame(123, 134, 114, 24, g);
        g.setColor(3510428);
        // The highlight moves 28 px per row: row 0 at y 109 and row 1 at y 137, behind the two
        // framed rows.
        g.fillRect(126, upgradeChoice * 28 + 109, 108, 18);
        drawFrame(109, 165, 34, 17, g);
        drawFrame(217, 165, 34, 17, g);
        g.drawImage(word_yes, 114, 167, 20);
        g.drawImage(word_back, 222, 167, 20);

        int sl;
        for (sl = 0; sl < 6; ++sl) {
            g.drawImage(bianKuang[4], sl * 23 + 109, 91, 20);
            g.drawImage(bianKuang[4], sl * 23 + 109, 190, 20);
        }

        for (sl = 0; sl < 5; ++sl) {
            g.drawImage(bianKuang[5], 103, sl * 18 + 97, 20);
            g.drawImage(bianKuang[5], 253, sl * 18 + 97, 20);
        }

        g.drawImage(bianKuang[0], 102, 90, 20);
        g.drawImage(bianKuang[1], 251, 90, 20);
        g.drawImage(bianKuang[2], 251, 188, 20);
        g.drawImage(bianKuang[3], 102, 188, 20);
        g.drawImage(wz2[0], GameConfig.centerX, 106 + 20, 33);
        g.drawImage(wz2[1], GameConfig.centerX, 106 + 48, 33);
    }

    /**
     * Exit question at a fixed screen spot, reusing the third system label as its text.
     */
    public void paintExitConfirm(Graphics g) {
        int cx = 42;
        int cy = 130;
        drawSmallPanel(g, cx, cy);
        g.drawImage(sysWord[2], cx + 48, cy + 20, 20);
    }

    /**
     * Shows the save prompt until a key answers it. After a confirm, the first frame writes the
     * save data and script flags. The success text stays until the counter passes 20, then this
     * method closes the dialog itself.
     */
    public void paintSaveDialog(Graphics g) {
        if (saveShown) {
            if (actionPending) {
                ++actionTimer;
                if (actionTimer == 1) {
                    MyMIDlet.saveData.saveGameData();
                    GameScene.actionScheduler.script.saveFlags();
                } else if (actionTimer > 20) {
                    actionPending = false;
                    saveShown = false;
                    actionTimer = 0;
                }

                drawFrame(128, 150, 100, 20, g);
                g.setColor(160, 117, 105);
                g.drawString("保存成功", GameConfig.centerX, 150 + 20, 33);
            } else {
                byte cx = 102;
                int cy = 130;
                drawSmallPanel(g, cx, cy);
                g.setColor(160, 117, 105);
                g.drawString("是否存档", GameConfig.centerX, cy + 40, 33);
            }
        }

    }

    /**
     * Draws the chooser until a row is confirmed, then the detail view for that row at panel
     * origin (80, 40).
     */
    public void paintUpgradePanel(Graphics g) {
        if (upgradeOpen) {
            if (!detailOpen) {
                paintUpgradeChoice(g);
            } else {
                switch (upgradeChoice) {
                    case 0:
                        paintLevelUpA(g, 80, 40);
                        break;
                    case 1:
                        paintLevelUpB(g, 80, 40);
                }
            }
        }

    }

    /**
     * The shop grid: 6 cells on row 0 and 1 cell on row 1. The selected item is colSel + rowSel *
     * 6, written as colSel + rowSel * 5 + rowSel, so row 1, column 0 is entry 6 of SHOP_ITEMS and
     * SHOP_PRICES.
     */
    public void paintShop(Graphics g) {
        if (shopOpen) {
            drawPanelFrame(g, 80, 40);
            drawTitleBar(143, 250, 82, g);
            paintSoul(143, 250, g);

            int i1;
            // Three rows of six frames are drawn, though only the first row and the first cell of
            // the second hold items.
            for (i1 = 0; i1 < 6; ++i1) {
                drawFrame(i1 * 28 + 89, 56, 24, 24, g);
                drawFrame(i1 * 28 + 89, 84, 24, 24, g);
                drawFrame(i1 * 28 + 89, 112, 24, 24, g);
            }

            g.drawImage(xuank, colSel * 28 + 89, rowSel * 28 + 56, 20);
            drawFrame(87, 144, 190, 103, g);
            TextPager.DEFAULT.drawPage(g, 92, 150);

            for (i1 = 0; i1 < 6; ++i1) {
                g.drawImage(item[GameData.SHOP_ITEMS[i1]], i1 * 28 + 101, 68, 3);
            }

            // This cell draws the last shop entry, while selecting it reads entry 6, so the two
            // match when the list has seven entries.
            g.drawImage(item[GameData.SHOP_ITEMS[GameData.SHOP_ITEMS.length - 1]], 101, 96, 3);
            drawFrame(271, 55, 6, 83, g);
            g.drawImage(list, 272, 56, 20);
            drawFrame(90, 248, 34, 17, g);
            drawFrame(240, 248, 34, 17, g);
            g.drawImage(word_buy, 90 + 5, 248 + 2, 20);
            g.drawImage(word_back, 240 + 5, 248 + 2, 20);
            if (actionPending) {
                drawFrame(128, 142, 100, GameData.fontHeight, g);
                g.setColor(160, 117, 105);
                // The message is picked in this order: success when affordable with stock under
                // 99, then bag full at exactly 99, otherwise not enough gold.
                if (affordable && GameData.bagSlots[GameData.SHOP_ITEMS[colSel + rowSel * 5 + rowSel]][0] < 99) {
                    g.drawString("购买成功", GameConfig.centerX, GameData.fontHeight + 142, 33);
                } else if (GameData.bagSlots[GameData.SHOP_ITEMS[colSel + rowSel * 5 + rowSel]][0] == 99) {
                    g.drawString("背包已满", GameConfig.centerX, GameData.fontHeight + 142, 33);
                } else {
                    g.drawString("金币不足", GameConfig.centerX, GameData.fontHeight + 142, 33);
                }

                ++actionTimer;
                // The purchase is applied only on the first tick of the result. It adds one item,
                // charges SHOP_PRICES for that entry, and never raises a stock above 99. Ticks
                // after 20 clear the result.
                if (actionTimer == 1 && affordable && GameData.bagSlots[GameData.SHOP_ITEMS[colSel + rowSel * 5 + rowSel]][0] < 99) {
                    GameData.bagSlots[GameData.SHOP_ITEMS[colSel + rowSel * 5 + rowSel]][0] = GameData.bagSlots[GameData.SHOP_ITEMS[colSel + rowSel * 5 + rowSel]][0] + 1;
                    gold -= GameData.SHOP_PRICES[colSel + rowSel * 5 + rowSel];
                } else if (actionTimer > 20) {
                    actionPending = false;
                    affordable = false;
                    actionTimer = 0;
                }
            }
        }

    }

    /**
     * Framed box: a filled interior inset by 1 px, a 1 px outline and one corner image at each of
     * the four corners.
     */
    public void drawFrame(int x, int y, int w, int h, Graphics g) {
        g.setColor(35, 23, 48);
        g.fillRect(x + 1, y + 1, w - 1 - 1, h - 1 - 1);
        g.setColor(69, 50, 90);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawImage(itemWall[0], x, y, 20);
        g.drawImage(itemWall[1], x + w, y, 24);
        g.drawImage(itemWall[2], x + w, y + h, 40);
        g.drawImage(itemWall[3], x, y + h, 36);
    }

    /**
     * Slim bar with an end piece at each side, used under the soul counter and the stat lines.
     */
    public void drawTitleBar(int x, int y, int barWidth, Graphics g) {
        g.setColor(35, 23, 48);
        g.fillRect(x + 3, y + 4 - 3, barWidth - 3 - 3, 11);
        g.setColor(69, 50, 90);
        g.drawRect(x + 3, y, barWidth - 3 - 4, 12);
        g.drawImage(bianKuang[6], x, y + 1, 20);
        g.drawImage(bianKuang[6], x + barWidth, y + 1, 24);
    }

    /**
     * Runs one animation step. While closing: collapse the labels, push the tab blocks away, and
     * only then slide the panel out and reset the menu. While opening: slide in, snap to shownX,
     * then spread the labels and pull the selected block in while pushing the others out.
     */
    public void updateAnimation() {
        int i;
        if (closing) {
            if (labelTop > 0) {
                labelTop -= 5;
            }

            for (i = 0; i < labelOffsets.length; ++i) {
                if (labelOffsets[i] > -38) {
                    // From 38 the steps are 19, 0, -19, -38, so the value lands exactly on -38.
                    // The equality test below depends on that.
                    labelOffsets[i] -= 19;
                }
            }

            for (i = 0; i < rowOffsets.length; ++i) {
                if (rowOffsets[i] > hiddenRow) {
                    rowSpeed[i] += 17;
                    rowOffsets[i] -= rowSpeed[i];
                }
            }

            // The slide-out starts only once the last label is fully collapsed. Its speed grows by
            // 4 per frame from whatever the opening left, and is reset to 32 when hidden.
            if (labelOffsets[labelOffsets.length - 1] == -38) {
                if (panelX > hiddenX) {
                    slideSpeed += 4;
                    panelX -= slideSpeed;
                } else {
                    // Full reset once hidden: tab 0, no preview sprite, the menu flag cleared and
                    // the bag cache dropped, so the next opening starts fresh.
                    previewSprite = null;
                    currentTab = 0;
                    GameScene.menuActive = false;
                    slideSpeed = slideSpeedInit;
                    panelX = hiddenX;
                    closing = false;
                    bagItems = null;

                    for (i = 0; i < rowOffsets.length; ++i) {
                        rowOffsets[i] = hiddenRow;
                        rowSpeed[i] = 0;
                    }
                }
            }
        } else if (panelX < shownX) {
            // Speed goes 32, 28, ..., 4, 0. The frame after 0, it would turn negative and is
            // forced to 1, so the panel still reaches shownX.
            slideSpeed -= 4;
            if (slideSpeed < 0) {
                slideSpeed = 1;
            }

            panelX += slideSpeed;
        } else {
            // The slide overshoots and is snapped here. From -100, steps of 28, 24, 20, 16, 12, 8
            // and 4 reach 12 after seven frames.
            panelX = shownX;
            if (labelTop < 35) {
                labelTop += 5;
            }

            for (i = 0; i < labelOffsets.length; ++i) {
                if (labelOffsets[i] < 38) {
                    labelOffsets[i] += 19;
                }
            }

            // The selected block falls with speeds 17, 34, 51 and 68, so from -170 it reaches
            // -153, -119, -68 and then exactly 0.
            if (rowOffsets[currentTab] < 0) {
                rowSpeed[currentTab] += 17;
                rowOffsets[currentTab] += rowSpeed[currentTab];
            } else {
                rowSpeed[currentTab] = 0;
            }

            // Every other block is pushed up with the same acceleration and pinned at hiddenRow
            // once it passes it.
            for (i = 0; i < rowOffsets.length; ++i) {
                if (currentTab != i) {
                    if (rowOffsets[i] > hiddenRow) {
                        rowSpeed[i] += 17;
                        rowOffsets[i] -= rowSpeed[i];
                    } else {
                        rowOffsets[i] = hiddenRow;
                        rowSpeed[i] = 0;
                    }
                }
            }
        }

    }

    /**
     * Taps are ignored while a result message shows. Each item cell selects that cell and
     * refreshes the description with its price. In row 1 only the first cell can be tapped.
     */
    public void onPointerShop(int x, int y) {
        if (!actionPending) {
            if (RandomUtils.isPointInRect(x, y, 30, 255, 35, 15)) {
                handleShopKey(KeyCodes.KEY_SOFT_LEFT);
            }

            if (RandomUtils.isPointInRect(x, y, 180, 255, 35, 15)) {
                handleShopKey(KeyCodes.KEY_SOFT_RIGHT);
            }

            int i;
            for (i = 0; i < 6; ++i) {
                if (RandomUtils.isPointInRect(x, y, i * 28 + 31, 56, 24, 24)) {
                    colSel = i;
                    rowSel = 0;
                    TextPager.DEFAULT.setText(GameData.ITEM_DESCRIPTIONS[GameData.SHOP_ITEMS[colSel + rowSel * 5 + rowSel]] + "。价格:" + GameData.SHOP_PRICES[colSel + rowSel * 5 + rowSel] + "金币", 30 + 150, 210 + 30);
                }
            }

            if (RandomUtils.isPointInRect(x, y, 31, 56 + 30, 24, 24)) {
                colSel = 0;
                rowSel = 1;
                TextPager.DEFAULT.setText(GameData.ITEM_DESCRIPTIONS[GameData.SHOP_ITEMS[colSel + rowSel * 5 + rowSel]] + "。价格:" + GameData.SHOP_PRICES[colSel + rowSel * 5 + rowSel] + "金币", 30 + 150, 210 + 30);
            }
        }

    }

    /**
     * Maps taps on the prompt's two buttons to the yes and back soft keys.
     */
    public void onPointerSave(int x, int y) {
        if (!actionPending) {
            if (RandomUtils.isPointInRect(x, y, 40 + 10, 130 + 40, 35, 20)) {
                handleSaveKey(KeyCodes.KEY_SOFT_LEFT);
            }

            if (RandomUtils.isPointInRect(x, y, 40 + 115, 130 + 40, 35, 20)) {
                handleSaveKey(KeyCodes.KEY_SOFT_RIGHT);
            }
        }

    }

    /**
     * In the chooser, tapping a row selects it and confirms it at once, which opens its detail
     * view. In the detail view, only the two bottom buttons respond.
     */
    public void onPointerUpgrade(int x, int y) {
        if (!actionPending) {
            if (detailOpen) {
                if (RandomUtils.isPointInRect(x, y, 30, 255, 35, 15)) {
                    handleUpgradeKey(KeyCodes.KEY_SOFT_LEFT);
                }

                if (RandomUtils.isPointInRect(x, y, 180, 255, 35, 15)) {
                    handleUpgradeKey(KeyCodes.KEY_SOFT_RIGHT);
                }
            } else {
                if (RandomUtils.isPointInRect(x, y, 65, 110, 110, 15)) {
                    upgradeChoice = 0;
                    handleUpgradeKey(KeyCodes.KEY_SOFT_LEFT);
                }

                if (RandomUtils.isPointInRect(x, y, 65, 137, 110, 15)) {
                    upgradeChoice = 1;
                    handleUpgradeKey(KeyCodes.KEY_SOFT_LEFT);
                }

                if (RandomUtils.isPointInRect(x, y, 51, 166, 32, 15)) {
                    handleUpgradeKey(KeyCodes.KEY_SOFT_LEFT);
                }

                if (RandomUtils.isPointInRect(x, y, 158, 166, 32, 15)) {
                    handleUpgradeKey(KeyCodes.KEY_SOFT_RIGHT);
                }
            }
        }

    }

    /**
     * Draw order matters: the background strip first, then the combo counter, the HUD and the task
     * bar on top.
     */
    public void paint(Graphics g) {
        drawBackground(g);
        drawComboText(g, GameConfig.screenWidth, GameConfig.centerY - 50);
        paintHud(g);
        drawInfoBar(g);
    }

    /**
     * Ignored while a result message shows. Confirm only checks the price against gold; paintShop
     * checks stock and applies the purchase. Down jumps to the single row-1 cell, and right only
     * moves within row 0. Every move refreshes the description text.
     */
    public void handleShopKey(int key) {
        if (!actionPending) {
            switch (key) {
                case KeyCodes.KEY_SOFT_RIGHT:
                    colSel = 0;
                    rowSel = 0;
                    shopOpen = false;
                    break;
                case KeyCodes.KEY_SOFT_LEFT:
                    actionPending = true;
                    if (gold >= GameData.SHOP_PRICES[colSel + rowSel * 5 + rowSel]) {
                        affordable = true;
                    } else {
                        affordable = false;
                    }
                    break;
                case KeyCodes.KEY_RIGHT:
                case 54:
                    if (colSel < 5 && rowSel == 0) {
                        ++colSel;
                        TextPager.DEFAULT.setText(GameData.ITEM_DESCRIPTIONS[GameData.SHOP_ITEMS[colSel + rowSel * 5 + rowSel]] + "。价格:" + GameData.SHOP_PRICES[colSel + rowSel * 5 + rowSel] + "金币", 30 + 150, 210 + 30);
                    }
                    break;
                case KeyCodes.KEY_LEFT:
                case 52:
                    if (colSel > 0) {
                        --colSel;
                        TextPager.DEFAULT.setText(GameData.ITEM_DESCRIPTIONS[GameData.SHOP_ITEMS[colSel + rowSel * 5 + rowSel]] + "。价格:" + GameData.SHOP_PRICES[colSel + rowSel * 5 + rowSel] + "金币", 30 + 150, 210 + 30);
                    }
                    break;
                case KeyCodes.KEY_DOWN:
                case KeyCodes.KEY_NUM8:
                    if (rowSel < 1) {
                        ++rowSel;
                        colSel = 0;
                        TextPager.DEFAULT.setText(GameData.ITEM_DESCRIPTIONS[GameData.SHOP_ITEMS[colSel + rowSel * 5 + rowSel]] + "。价格:" + GameData.SHOP_PRICES[colSel + rowSel * 5 + rowSel] + "金币", 30 + 150, 210 + 30);
                    }
                    break;
                case KeyCodes.KEY_UP:
                case KeyCodes.KEY_NUM2:
                    if (rowSel > 0) {
                        --rowSel;
                        TextPager.DEFAULT.setText(GameData.ITEM_DESCRIPTIONS[GameData.SHOP_ITEMS[colSel + rowSel * 5 + rowSel]] + "。价格:" + GameData.SHOP_PRICES[colSel + rowSel * 5 + rowSel] + "金币", 30 + 150, 210 + 30);
                    }
            }
        }

    }

    /**
     * Back closes the prompt. Confirm raises actionPending, and paintSaveDialog then performs the
     * save.
     */
    public void handleSaveKey(int key) {
        if (!actionPending) {
            switch (key) {
                case KeyCodes.KEY_SOFT_RIGHT:
                    saveShown = false;
                    break;
                case KeyCodes.KEY_SOFT_LEFT:
                    actionPending = true;
            }
        }

    }

    /**
     * Ignored while a result message shows. In the detail view, confirm checks every cost column
     * against current stock, and is ignored at level 9. Every path in case 0 returns, so it never
     * falls into case 1. In the chooser, up and down wrap between the two rows.
     */
    public void handleUpgradeKey(int key) {
        if (!actionPending) {
            if (detailOpen) {
                switch (upgradeChoice) {
                    case 0:
                        switch (key) {
                            case KeyCodes.KEY_SOFT_RIGHT:
                                previewSprite = null;
                                detailOpen = false;
                                return;
                            case KeyCodes.KEY_SOFT_LEFT:
                                // A comboLevel of 9 leaves the key with no effect, because
                                // paintLevelUpA shows the maxed-out text instead.
                                if (player.comboLevel < 9) {
                                    actionPending = true;
                                    if (gold >= GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][0] && soul >= GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][1] && GameData.bagSlots[7][0] >= GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][2] && GameData.bagSlots[8][0] >= GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][3] && GameData.bagSlots[9][0] >= GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][4] && GameData.bagSlots[10][0] >= GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][5] && GameData.bagSlots[11][0] >= GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][6]) {
                                        affordable = true;
                                    } else {
                                        affordable = false;
                                    }
                                }
                            default:
                                return;
                        }
                    case 1:
                        switch (key) {
                            case KeyCodes.KEY_SOFT_RIGHT:
                                detailOpen = false;
                                return;
                            case KeyCodes.KEY_SOFT_LEFT:
                                if (player.attackLevel < 9) {
                                    actionPending = true;
                                    if (gold >= GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][0] && soul >= GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][1] && GameData.bagSlots[7][0] >= GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][2] && GameData.bagSlots[8][0] >= GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][3] && GameData.bagSlots[9][0] >= GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][4] && GameData.bagSlots[10][0] >= GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][5] && GameData.bagSlots[11][0] >= GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][6]) {
                                        affordable = true;
                                    } else {
                                        affordable = false;
                                    }
                                }
                            default:
                        }
                }
            } else {
                switch (key) {
                    case KeyCodes.KEY_SOFT_RIGHT:
                        upgradeChoice = 0;
                        upgradeOpen = false;
                        return;
                    case KeyCodes.KEY_SOFT_LEFT:
                        // Opening tab 0 restarts the preview at the first pose of the current
                        // level's pose list, comboChainsAlt[comboLevel - 1].
                        detailOpen = true;
                        if (upgradeChoice == 0) {
                            poseIndex = 0;
                            if (previewSprite == null) {
                                previewSprite = new Sprite(player.sprite);
                                // Only a newly created preview starts on the chain's first pose;
                                // an existing one, for example from paintTabs, keeps its current
                                // action.
                                previewSprite.setAction(player.comboChainsAlt[player.comboLevel - 1][poseIndex]);
                            }
                        }

                        return;
                    case KeyCodes.KEY_DOWN:
                    case KeyCodes.KEY_NUM8:
                        if (upgradeChoice < 1) {
                            ++upgradeChoice;
                            return;
                        }

                        upgradeChoice = 0;
                        return;
                    case KeyCodes.KEY_UP:
                    case KeyCodes.KEY_NUM2:
                        if (upgradeChoice > 0) {
                            --upgradeChoice;
                            return;
                        }

                        upgradeChoice = 1;
                    default:
                }
            }
        }

    }

    /**
     * The soft keys are the 40 by 30 bottom corners. When no tab is active, tapping a label
     * selects and enters that tab directly, and the bag list is built first because enterTab
     * indexes it.
     */
    public void onPointerMenu(int x, int y) {
        if (RandomUtils.isPointInRect(x, y, 0, GameConfig.screenHeight - 30, 40, 30)) {
            handleKey(KeyCodes.KEY_SOFT_LEFT);
        }

        if (RandomUtils.isPointInRect(x, y, GameConfig.screenWidth - 40, GameConfig.screenHeight - 30, 40, 30)) {
            handleKey(KeyCodes.KEY_SOFT_RIGHT);
        }

        if (!tabActive) {
            if (RandomUtils.isPointInRect(x, y, 10, 80, 50, 30)) {
                currentTab = 0;
                enterTab();
            }

            if (RandomUtils.isPointInRect(x, y, 10, 115, 50, 30)) {
                currentTab = 1;
                buildBagList();
                enterTab();
            }

            if (RandomUtils.isPointInRect(x, y, 10, 155, 50, 30)) {
                currentTab = 2;
                enterTab();
            }

            if (RandomUtils.isPointInRect(x, y, 10, 190, 50, 30)) {
                currentTab = 3;
                enterTab();
            }

            if (RandomUtils.isPointInRect(x, y, 10, 230, 50, 30)) {
                currentTab = 4;
                enterTab();
            }
        }

    }

    /**
     * With a tab active, keys go to that tab's own handler; otherwise they move between labels or
     * enter one.
     */
    public void handleKey(int key) {
        if (tabActive) {
            switch (currentTab) {
                case 1:
                    switch (key) {
                        case KeyCodes.KEY_SOFT_RIGHT:
                            bagRow = 0;
                            bagColumn = 0;
                            bagScroll = 0;
                            tabActive = false;
                            return;
                        case KeyCodes.KEY_RIGHT:
                        case 54:
                            // The two bag columns wrap in both directions.
                            if (bagColumn < 1) {
                                ++bagColumn;
                            } else {
                                bagColumn = 0;
                            }

                            if (bagColumn + bagRow * 2 + bagScroll * 2 < bagItems.length) {
                                TextPager.DEFAULT.setText(GameData.ITEM_DESCRIPTIONS[bagItems[bagColumn + bagRow * 2 + bagScroll * 2][0]] + "。", 65, 300);
                            } else {
                                TextPager.DEFAULT.setText("没有物品", 65, 100);
                            }
                            break;
                        case KeyCodes.KEY_LEFT:
                        case 52:
                            if (bagColumn > 0) {
                                --bagColumn;
                            } else {
                                bagColumn = 1;
                            }

                            if (bagColumn + bagRow * 2 + bagScroll * 2 < bagItems.length) {
                                TextPager.DEFAULT.setText(GameData.ITEM_DESCRIPTIONS[bagItems[bagColumn + bagRow * 2 + bagScroll * 2][0]] + "。", 65, 300);
                            } else {
                                TextPager.DEFAULT.setText("没有物品", 65, 100);
                            }
                            break;
                        case KeyCodes.KEY_DOWN:
                        case KeyCodes.KEY_NUM8:
                            // The cursor moves down the 4 visible rows first, then scrolls the
                            // list, up to 2 extra rows (a maximum bagScroll of 2).
                            if (bagRow < 3) {
                                ++bagRow;
                            } else if (bagScroll < 2) {
                                ++bagScroll;
                            }

                            if (bagColumn + bagRow * 2 + bagScroll * 2 < bagItems.length) {
                                TextPager.DEFAULT.setText(GameData.ITEM_DESCRIPTIONS[bagItems[bagColumn + bagRow * 2 + bagScroll * 2][0]] + "。", 65, 300);
                            } else {
                                TextPager.DEFAULT.setText("没有物品", 65, 100);
                            }
                            break;
                        case KeyCodes.KEY_UP:
                        case KeyCodes.KEY_NUM2:
                            if (bagRow > 0) {
                                --bagRow;
                            } else if (bagScroll > 0) {
                                --bagScroll;
                            }

                            if (bagColumn + bagRow * 2 + bagScroll * 2 < bagItems.length) {
                                TextPager.DEFAULT.setText(GameData.ITEM_DESCRIPTIONS[bagItems[bagColumn + bagRow * 2 + bagScroll * 2][0]] + "。", 65, 300);
                            } else {
                                TextPager.DEFAULT.setText("没有物品", 65, 100);
                            }
                    }
                    break;
                case 2:
                    switch (key) {
                        case KeyCodes.KEY_SOFT_RIGHT:
                            textScroll = 0;
                            taskRow = 0;
                            taskOffset = 0;
                            tabActive = false;
                            return;
                        case KeyCodes.KEY_DOWN:
                        case KeyCodes.KEY_NUM8:
                            textScroll = 0;
                            // With three or more tasks the cursor goes down the three rows, then
                            // scrolls, then wraps to the top. With five tasks that is rows 0, 1
                            // and 2, then offsets 1 and 2, then back to row 0, offset 0. With
                            // fewer tasks, length - 3 is negative, so the cursor just cycles
                            // through the rows.
                            if (GameData.activeTasks.length >= 3) {
                                if (taskRow < 2) {
                                    ++taskRow;
                                } else if (taskOffset < GameData.activeTasks.length - 3) {
                                    ++taskOffset;
                                } else {
                                    taskRow = 0;
                                    taskOffset = 0;
                                }
                            } else if (taskRow < GameData.activeTasks.length - 1) {
                                ++taskRow;
                            } else if (taskOffset < GameData.activeTasks.length - 3) {
                                ++taskOffset;
                            } else {
                                taskRow = 0;
                            }

                            String s1 = GameData.activeTasks[taskRow + taskOffset][1] == 1 ? "（完成）" : "（未完成）";
                            String s2 = GameData.activeTasks[taskRow + taskOffset][0] == 0 ? "" : s1;
                            TextPager.DEFAULT.setText(s2 + GameData.TASK_DESCRIPTIONS[GameData.activeTasks[taskRow + taskOffset][0]], 135, 40);
                            break;
                        case KeyCodes.KEY_UP:
                        case KeyCodes.KEY_NUM2:
                            textScroll = 0;
                            // The reverse of down: at the very top it wraps to the last task, on
                            // the bottom row with the largest offset.
                            if (taskRow > 0) {
                                --taskRow;
                            } else if (taskOffset > 0) {
                                --taskOffset;
                            } else if (GameData.activeTasks.length >= 3) {
                                taskRow = 2;
                                taskOffset = GameData.activeTasks.length - 3;
                            } else {
                                taskRow = GameData.activeTasks.length - 1;
                            }

                            s1 = GameData.activeTasks[taskRow + taskOffset][1] == 1 ? "（完成）" : "（未完成）";
                            s2 = GameData.activeTasks[taskRow + taskOffset][0] == 0 ? "" : s1;
                            TextPager.DEFAULT.setText(s2 + GameData.TASK_DESCRIPTIONS[GameData.activeTasks[taskRow + taskOffset][0]], 135, 40);
                    }
                    break;
                case 3:
                    if (exitConfirm) {
                        switch (key) {
                            case KeyCodes.KEY_SOFT_RIGHT:
                                exitConfirm = false;
                                break;
                            case KeyCodes.KEY_SOFT_LEFT:
                            case KeyCodes.KEY_FIRE:
                            case 53:
                                // Confirming exit saves the dialog flags, returns to the menu
                                // scene and resets the session, the scene and GameData in that
                                // order.
                                MyMIDlet.saveData.saveDialogData(GameScene.talkController.flags);
                                GameCanvas.setScene(GameCanvas.SCENE_MENU);
                                GameCanvas.gameScene.resetSession();
                                GameCanvas.instance.clearGameScene();
                                GameData.reset();
                        }
                    } else {
                        switch (key) {
                            case KeyCodes.KEY_SOFT_RIGHT:
                                systemChoice = 0;
                                tabActive = false;
                                break;
                            case KeyCodes.KEY_SOFT_LEFT:
                            case KeyCodes.KEY_FIRE:
                            case 53:
                                confirmSystemChoice();
                                break;
                            case KeyCodes.KEY_DOWN:
                            case KeyCodes.KEY_NUM8:
                                // The three system choices wrap in both directions.
                                if (systemChoice == 2) {
                                    systemChoice = 0;
                                    return;
                                }

                                ++systemChoice;
                                return;
                            case KeyCodes.KEY_UP:
                            case KeyCodes.KEY_NUM2:
                                if (systemChoice == 0) {
                                    systemChoice = 2;
                                    return;
                                }

                                --systemChoice;
                        }
                    }
                    break;
            }
        } else {
            switch (key) {
                case KeyCodes.KEY_SOFT_RIGHT:
                    closing = true;
                    break;
                case KeyCodes.KEY_SOFT_LEFT:
                case KeyCodes.KEY_FIRE:
                case 53:
                    enterTab();
                    break;
                case KeyCodes.KEY_RIGHT:
                case 54:
                    enterTab();
                    break;
                case KeyCodes.KEY_DOWN:
                case KeyCodes.KEY_NUM8:
                    selectNextTab();
                    break;
                case KeyCodes.KEY_UP:
                case KeyCodes.KEY_NUM2:
                    selectPrevTab();
            }

            // Runs after every outer key. currentTab is reset to 0 on close, so reaching tab 1 by
            // keys needs at least one move first, and the list exists before enterTab reads it.
            buildBagList();
        }

    }

    /**
     * Lowers the timer by 2 per call. The first two frames after a hit use the fresh digit set and
     * the rest the fading set. When the timer reaches 0, the chain resets so the next hit counts
     * from 1.
     */
    public void drawComboText(Graphics g, int x, int y) {
        if (comboActive) {
            if (comboTimer > 0) {
                --comboTimer;
                --comboTimer;
                g.drawImage(comboBase, x, y, 40);
                if (comboTimer > 45) {
                    drawComboCount(comboNumbers[0], g, x - 85, y - 15);
                } else {
                    drawComboCount(comboNumbers[1], g, x - 85, y - 10);
                }
            } else {
                hitCount = 0;
                comboText = "0";
                comboActive = false;
            }
        }

    }

    /**
     * Tab content background, drawn relative to the panel origin and the tab block's vertical
     * offset.
     */
    public void drawLargePanel(Graphics g, int cx, int cy) {
        g.setColor(83, 61, 107);
        g.fillRect(cx + 57, cy + 54, 146, 144);
        g.setColor(56, 39, 74);
        g.fillRect(cx + 57, cy + 55, 146, 6);
        g.fillRect(cx + 57, cy + 193, 146, 6);
        g.setColor(69, 50, 90);
        g.fillRect(cx + 57, cy + 61, 146, 2);
        g.fillRect(cx + 57, cy + 191, 146, 2);
        g.drawImage(bianKuang[7], cx + 58, cy + 35, 20);
        g.drawImage(bianKuang[7], cx + 193, cy + 35, 20);

        int s3;
        for (s3 = 0; s3 < 6; ++s3) {
            g.drawImage(bianKuang[4], cx + 59 + s3 * 23, cy + 51, 20);
            g.drawImage(bianKuang[4], cx + 59 + s3 * 23, cy + 199, 20);
        }

        for (s3 = 0; s3 < 7; ++s3) {
            g.drawImage(bianKuang[5], cx + 53, cy + 57 + s3 * 20, 20);
            g.drawImage(bianKuang[5], cx + 203, cy + 57 + s3 * 20, 20);
        }

        g.drawImage(bianKuang[0], cx + 52, cy + 50, 20);
        g.drawImage(bianKuang[1], cx + 201, cy + 50, 20);
        g.drawImage(bianKuang[2], cx + 201, cy + 197, 20);
        g.drawImage(bianKuang[3], cx + 52, cy + 197, 20);
    }

    /**
     * Each stat is drawn as current value, divider, maximum: the current value right-aligned up to
     * cx + 153, divider image 10 at the same x, and the maximum left-aligned from 6 px further
     * right. It needs previewSprite to exist, which paintTabs ensures.
     */
    public void paintUpgradeStats(Graphics g, int cx, int cy) {
        drawFrame(cx + 60, cy + 66, 46, 52, g);
        drawFrame(cx + 60, cy + 119, 140, 59, g);
        drawTitleBar(cx + 108, cy + 80, 93, g);
        drawTitleBar(cx + 108, cy + 105, 93, g);
        drawTitleBar(cx + 117, cy + 178, 82, g);
        paintSoul(cx + 117, cy + 178, g);
        drawNumber(g, cx + 153, cy + 82, player.health, hpDigits);
        g.drawImage(hpDigits[10], cx + 153, cy + 82, 20);
        drawNumberRow(g, cx + 153 + 6, cy + 82, player.maxHealth, hpDigits);
        drawNumber(g, cx + 153, cy + 107, player.energy, mpDigits);
        g.drawImage(mpDigits[10], cx + 153, cy + 107, 20);
        drawNumberRow(g, cx + 153 + 6, cy + 107, player.maxEnergy, mpDigits);
        g.drawImage(lvpic[0], cx + 65, cy + 65 + 70, 6);
        g.drawImage(lvpic[1], cx + 65, cy + 65 + 93, 6);
        drawLevelNumber(g, cx + 153 + 13, cy + 65 + 62, player.attackLevel, levelDigits);
        drawLevelNumber(g, cx + 153 + 13, cy + 65 + 86, player.comboLevel, levelDigits);
        previewSprite.paint(g, cx + 60 + 22, cy + 66 + 45);

        previewSprite.update();
    }

    /**
     * Three framed entries 30 px apart. The choice cursor is only drawn while the tab is active.
     */
    public void paintSystemTab(Graphics g, int cx, int cy) {
        for (int s2 = 0; s2 < 3; ++s2) {
            drawFrame(cx + 73, s2 * 30 + (cy + 75), 114, 19, g);
            g.drawImage(sysWord[s2], cx + 73 + 59, cy + 77 + s2 * 30, 17);
        }

        if (tabActive) {
            g.drawImage(biao2, cx + 100, cy + 84 + systemChoice * 30, 10);
        }

        drawTitleBar(cx + 117, cy + 178, 82, g);
        paintSoul(cx + 117, cy + 178, g);
    }

    /**
     * Draws 4 visible rows of 2 item cells. Visible row s shows list entries 2 * (bagScroll + s) and
     * the one after it, with counts read live from bagSlots. The scrollbar moves 20 px per step of
     * bagRow + bagScroll.
     */
    public void paintBagTab(Graphics g, int cx, int cy) {
        int s;

        for (s = 0; s < 4; ++s) {
            drawFrame(cx + 61, s * 28 + (cy + 67), 24, 24, g);
            drawFrame(cx + 61 + 28, s * 28 + (cy + 67), 24, 24, g);
        }

        drawFrame(cx + 117, cy + 67, 6, 108, g);
        // The bar moves 20 px per step of bagRow + bagScroll, at most 5 steps, so it stays inside
        // the 108 px track.
        g.drawImage(list, cx + 118, cy + 67 + (bagRow + bagScroll) * 20 + 1, 20);
        drawFrame(cx + 61 + 66, cy + 67, 73, 108, g);
        if (tabActive && currentTab == 1) {
            // The description is clipped to its own box. Afterwards the clip goes back to the
            // content window from paintTabs so that the cursor and icons drawn below stay inside
            // the panel.
            g.setClip(cx + 61 + 66, cy + 67, 73, 108);
            scrollBagText();
            TextPager.DEFAULT.drawPage(g, cx + 61 + 69, cy + 68 - textScroll);
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.setClip(cx + 52, cy + 35, 156, 169);
        }

        drawTitleBar(cx + 117, cy + 178, 82, g);
        paintSoul(cx + 117, cy + 178, g);
        if (tabActive) {
            g.drawImage(xuank, cx + 61 + bagColumn * 28, cy + 67 + bagRow * 28, 20);
        }

        // The null test lets this tab draw before the list is built. Counts come live from
        // bagSlots, not from the cached counts.
        for (int s4 = 0; s4 < 4 && bagItems != null; ++s4) {
            if ((bagScroll + s4) * 2 < bagItems.length) {
                g.drawImage(item[bagItems[(bagScroll + s4) * 2][0]], cx + 61 + 12, cy + 67 + 12 + s4 * 28, 3);
                drawNumber(g, cx + 61 + 26, cy + 67 + 15 + s4 * 28, GameData.bagSlots[bagItems[(bagScroll + s4) * 2][0]][0], hpDigits);
            }

            if ((bagScroll + s4) * 2 + 1 < bagItems.length) {
                g.drawImage(item[bagItems[(bagScroll + s4) * 2 + 1][0]], cx + 61 + 40, cy + 67 + 12 + s4 * 28, 3);
                drawNumber(g, cx + 61 + 53, cy + 67 + 15 + s4 * 28, GameData.bagSlots[bagItems[(bagScroll + s4) * 2 + 1][0]][0], hpDigits);
            }
        }

    }

    /**
     * Three task rows starting at taskOffset, each with an icon for its completion flag. The title
     * of task id 0 uses a separate colour. Below them are the scrolling description and a
     * scrollbar.
     */
    public void paintTaskTab(Graphics g, int cx, int cy) {
        int t;

        for (t = 0; t < 3; ++t) {
            drawFrame(cx + 61, t * 23 + (cy + 66), 130, 20, g);
        }

        if (tabActive) {
            g.setColor(3510428);
            g.fillRect(cx + 64, cy + 69 + taskRow * 23, 124, 14);
        }

        for (t = 0; t < 3; ++t) {
            if (t < GameData.activeTasks.length) {
                if (GameData.activeTasks[taskOffset + t][1] == 0) {
                    g.setColor(-1);
                    g.drawImage(wentik, cx + 185, cy + 77 + t * 23, 3);
                } else if (GameData.activeTasks[taskOffset + t][1] == 1) {
                    g.setColor(16711680);
                    g.drawImage(tanhaoi, cx + 185, cy + 77 + t * 23, 3);
                }

                if (GameData.activeTasks[taskOffset + t][0] == 0) {
                    g.setColor(16711680);
                }

                g.drawString(GameData.TASK_TITLES[GameData.activeTasks[taskOffset + t][0]], cx + 61 + 4, cy + 77 + 9 + t * 23, 36);
            }
        }

        drawFrame(cx + 60, cy + 136, 140, 42, g);
        if (tabActive && currentTab == 2) {
            scrollTaskText();
            // Same clip handling as the bag description: clip to the box, then restore the content
            // window.
            g.setClip(cx + 60, cy + 136, 140, 42);
            TextPager.DEFAULT.drawPage(g, cx + 60 - 2, cy + 135 - textScroll);
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.setClip(cx + 52, cy + 35, 156, 169);
        }

        drawTitleBar(cx + 117, cy + 178, 82, g);
        paintSoul(cx + 117, cy + 178, g);
        drawFrame(cx + 61 + 134, cy + 66, 6, 68, g);
        // Integer step of 68 / task count per index. With 5 tasks the step is 13, so index 4
        // places the bar 52 px down.
        int h = 68 / GameData.activeTasks.length * (taskRow + taskOffset);
        g.drawImage(list, cx + 61 + 135, h + (cy + 67), 20);
    }

    /**
     * Combo upgrade detail. The preview cycles through the poses of comboChainsAlt[k], where k is
     * comboLevel capped at 8, the level the upgrade leads to, and the level number shown is k + 1.
     * For example, comboLevel 3 previews chain 3 and shows 04. The costs shown come from row
     * comboLevel - 1.
     */
    public void paintLevelUpA(Graphics g, int cx, int cy) {
        drawPanelFrame(g, cx, cy);
        drawFrame(cx + 12, cy + 20, 98, 107, g);
        drawFrame(cx + 7, cy + 135, 190, 72, g);
        previewSprite.paint(g, cx + 60, cy + 100);
        previewSprite.update();
        int k;
        if (player.comboLevel < 9) {
            k = player.comboLevel;
        } else {
            k = 8;
        }

        // When the current action reaches its last frame, the preview moves on to the next pose,
        // wrapping to the first.
        if (previewSprite.getFrame() >= previewSprite.getFrameCount() - 1) {
            if (poseIndex < player.comboChainsAlt[k].length - 1) {
                ++poseIndex;
            } else {
                poseIndex = 0;
            }

            previewSprite.setAction(player.comboChainsAlt[k][poseIndex]);
        }

        if (player.comboLevel < 9) {
            g.setColor(160, 117, 105);
            g.drawString("升级所需物品:", cx + 12, cy + 140, 20);
            g.drawString("金币x" + GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][0], cx + 110 + 5, cy + 138, 20);
            g.drawString("魂x" + GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][1], cx + 110 + 20, cy + 22 + 138, 20);
            g.drawImage(item[7], cx + 13 + 12, cy + 27 + 138, 17);
            g.drawString("x" + GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][2], cx + 12 + 18 + 10, cy + 27 + 138, 20);
            g.drawImage(item[8], cx + 25, cy + 185, 17);
            g.drawString("x" + GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][3], cx + 40, cy + 185, 20);
            g.drawImage(item[9], cx + 85, cy + 165, 17);
            g.drawString("x" + GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][4], cx + 100, cy + 165, 20);
            g.drawImage(item[10], cx + 85, cy + 185, 17);
            g.drawString("x" + GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][5], cx + 100, cy + 185, 20);
            g.drawImage(item[11], cx + 145, cy + 185, 17);
            g.drawString("x" + GameData.COMBO_UPGRADE_COSTS[player.comboLevel - 1][6], cx + 160, cy + 185, 20);
        } else {
            g.setColor(160, 117, 105);
            g.drawString("等级已升满!", GameConfig.centerX, cy + 160, 17);
        }

        drawFrame(cx + 118, cy + 48, lvpic[1].getWidth() + 4, lvpic[1].getHeight() + 4, g);
        g.drawImage(lvpic[1], cx + 120, cy + 50, 20);
        drawLevelNumber(g, cx + 166, cy + 75, k + 1, levelDigits);
        drawTitleBar(cx + 120 - 57, cy + 214, 82, g);
        paintSoul(cx + 120 - 57, cy + 214, g);
        drawFrame(cx + 10, cy + 212, 34, 17, g);
        drawFrame(cx + 160, cy + 212, 34, 17, g);
        g.drawImage(word_up, cx + 10 + 5, cy + 212 + 2, 20);
        g.drawImage(word_back, cx + 160 + 5, cy + 212 + 2, 20);
        if (actionPending) {
            drawFrame(cx + 48, cy + 102, 100, GameData.fontHeight, g);
            g.setColor(160, 117, 105);
            if (affordable) {
                g.drawString("升级成功", GameConfig.centerX, cy + 102 + GameData.fontHeight, 33);
            } else {
                g.drawString("材料不足", GameConfig.centerX, cy + 102 + GameData.fontHeight, 33);
            }

            ++actionTimer;
            // Applied on the first result frame only. It pays through payUpgradeA and raises the
            // level, so the next frame already shows the new level's costs.
            if (actionTimer == 1 && affordable) {
                if (player.comboLevel < 9) {
                    payUpgradeA();
                    ++player.comboLevel;
                }
            } else if (actionTimer > 20) {
                actionPending = false;
                affordable = false;
                actionTimer = 0;
            }
        }

    }

    /**
     * Upgrade detail view B. ATTACK_BOOST_TEXTS is indexed by attackLevel - 1 even at the maximum level,
     * so it needs an entry for level 9.
     */
    public void paintLevelUpB(Graphics g, int cx, int cy) {
        drawPanelFrame(g, cx, cy);
        drawFrame(cx + 68, cy + 18, lvpic[0].getWidth() + 4, lvpic[1].getHeight() + 4, g);
        g.drawImage(lvpic[0], cx + 70, cy + 18 + 2, 20);
        drawLevelNumber(g, cx + 48 + 68, cy + 50, player.attackLevel, levelDigits);
        drawFrame(cx + 5 + 2, cy + 70, 190, GameData.fontHeight + 4, g);
        g.setColor(160, 117, 105);
        g.drawString(GameData.ATTACK_BOOST_TEXTS[player.attackLevel - 1], GameConfig.centerX, cy + 70 + 2, 17);
        drawFrame(cx + 5 + 2, cy + 30 + 70, 190, 102, g);
        if (player.attackLevel < 9) {
            g.setColor(160, 117, 105);
            g.drawString("升级所需物品:", cx + 12, cy + 32 + 70, 20);
            g.drawString("金币x" + GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][0], cx + 22 + 8, cy + 60 + 70, 20);
            g.drawString("魂x" + GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][1], cx + 110 + 5, cy + 60 + 70, 20);
            g.drawImage(item[7], cx + 25, cy + 160, 17);
            g.drawString("x" + GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][2], cx + 40, cy + 160, 20);
            g.drawImage(item[8], cx + 25, cy + 180, 17);
            g.drawString("x" + GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][3], cx + 40, cy + 180, 20);
            g.drawImage(item[9], cx + 85, cy + 160, 17);
            g.drawString("x" + GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][4], cx + 100, cy + 160, 20);
            g.drawImage(item[10], cx + 85, cy + 180, 17);
            g.drawString("x" + GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][5], cx + 100, cy + 180, 20);
            g.drawImage(item[11], cx + 145, cy + 160, 17);
            g.drawString("x" + GameData.ATTACK_UPGRADE_COSTS[player.attackLevel - 1][6], cx + 160, cy + 160, 20);
        } else {
            g.setColor(160, 117, 105);
            g.drawString("等级已升满!", GameConfig.centerX, cy + 140, 17);
        }

        drawTitleBar(cx + 63, cy + 210, 82, g);
        paintSoul(cx + 63, cy + 210, g);
        drawFrame(cx + 10, cy + 208, 34, 17, g);
        drawFrame(cx + 160, cy + 208, 34, 17, g);
        g.drawImage(word_up, cx + 10 + 5, cy + 208 + 2, 20);
        g.drawImage(word_back, cx + 160 + 5, cy + 208 + 2, 20);
        if (actionPending) {
            drawFrame(cx + 48, cy + 102, 100, GameData.fontHeight, g);
            g.setColor(160, 117, 105);
            if (affordable) {
                g.drawString("升级成功", GameConfig.centerX, cy + 102 + GameData.fontHeight, 33);
            } else {
                g.drawString("材料不足", GameConfig.centerX, cy + 102 + GameData.fontHeight, 33);
            }

            ++actionTimer;
            // Same one-shot apply as view A, using the ATTACK_UPGRADE_COSTS costs and attackLevel.
            if (actionTimer == 1 && affordable) {
                if (player.attackLevel < 9) {
                    payUpgradeB();
                    ++player.attackLevel;
                }
            } else if (actionTimer > 20) {
                actionPending = false;
                affordable = false;
                actionTimer = 0;
            }
        }

    }

    /**
     * Small dialog about 156 by 70 px with a message frame and yes and back buttons. Its side
     * edges use 3 tiles 20 px apart.
     */
    public void drawSmallPanel(Graphics g, int cx, int cy) {
        g.setColor(83, 61, 107);
        g.fillRect(cx + 4, cy + 4, 148, 63);
        g.setColor(56, 39, 74);
        g.fillRect(cx + 4, cy + 5, 148, 6);
        g.fillRect(cx + 4, cy + 60, 148, 6);
        g.setColor(69, 50, 90);
        g.fillRect(cx + 4, cy + 11, 148, 2);
        g.fillRect(cx + 4, cy + 58, 148, 2);
        drawFrame(21 + cx, 16 + cy, 114, 24, g);
        drawFrame(7 + cx, 41 + cy, 34, 17, g);
        drawFrame(115 + cx, 41 + cy, 34, 17, g);

        int s4;
        for (s4 = 0; s4 < 6; ++s4) {
            g.drawImage(bianKuang[4], cx + 7 + s4 * 23, cy + 1, 20);
            g.drawImage(bianKuang[4], cx + 7 + s4 * 23, cy + 66, 20);
        }

        for (s4 = 0; s4 < 3; ++s4) {
            g.drawImage(bianKuang[5], cx + 1, cy + 7 + s4 * 20, 20);
            g.drawImage(bianKuang[5], cx + 151, cy + 7 + s4 * 20, 20);
        }

        g.drawImage(bianKuang[0], cx, cy, 20);
        g.drawImage(bianKuang[1], cx + 149, cy, 20);
        g.drawImage(bianKuang[2], cx + 149, cy + 64, 20);
        g.drawImage(bianKuang[3], cx, cy + 64, 20);
        g.drawImage(word_yes, 8 + cx + 4, 39 + cy + 4, 20);
        g.drawImage(word_back, 116 + cx + 4, 39 + cy + 4, 20);
    }

    /**
     * Death curtain: two bars grow from the top and bottom by 10 px per frame until each covers
     * half the screen. Then the splash and a prompt are shown. While respawning, the bars shrink
     * by 10 px per frame, and clearFallen runs once they are gone. On a 320 px screen the close
     * takes 16 frames.
     */
    public void drawFade(Graphics g) {
        if (player.dead) {
            g.setColor(0);
            g.fillRect(0, 0, GameConfig.screenWidth, player.deathTimer);
            g.fillRect(0, GameConfig.screenHeight - player.deathTimer, GameConfig.screenWidth, player.deathTimer);
            if (!player.respawning) {
                if (player.deathTimer < GameConfig.screenHeight / 2) {
                    player.deathTimer += 10;
                } else {
                    PaymentScreen.app = 1;
                    GameScene.splash.paint(g);
                    g.setColor(-1);
                    g.drawString("按任意键恢复", GameConfig.centerX, GameConfig.centerY - 20, 65);
                }
            } else if (player.deathTimer > 0) {
                player.deathTimer -= 10;
            } else {
                player.clearFallen();
            }
        }

    }

    /**
     * While Scene.scrolling is set, everything here is clipped to an 80 px strip from y 120. The
     * fill is larger than the strip but only the strip shows. The streaks and the portrait are
     * drawn at the scroll position plus the scroll speed.
     */
    public void drawBackground(Graphics g) {
        if (Scene.scrolling) {
            g.setClip(0, 120, GameConfig.screenWidth, 80);
            g.setColor(1448224);
            g.fillRect(0, 0, 240, 320);
            drawParticles(g, 0, 0);
            g.drawImage(touxiang, Scene.scrollPosition + Scene.scrollSpeed, 120, 20);
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        }

    }
}
