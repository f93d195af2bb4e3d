/*
 * Keeps shared game state and lookup tables as statics: upgrade costs, item text, shop prices and
 * the task catalogue. reset replaces the bag and the accepted-task list with fresh zeroed arrays.
 * acceptTask copies a target count from TASK_TABLE into activeTasks, growing that array one row at
 * a time. Tables indexed by task id keep index 0 as a placeholder for "no task".
 */
package com.game.assets;

import com.game.core.graphics.Font;

import javax.microedition.media.control.VolumeControl;

public class GameData {
    public static boolean isPlaying = false;
    public static boolean isLoaded = false;
    
    public static int hitPause = 0;


    public static Font textFont;       //定义字体
    /**
     * Final but assigned in the static block after textFont is created there; the block must keep
     * that order because the height is read from the font.
     */
    public static final int fontHeight;        //字体的高度
    public static int musicVolume;

    static {
        textFont = Font.getFont(0, 0, Font.SIZE_SMALL);  //字体的创建
        fontHeight = textFont.getHeight();
        musicVolume = 0;
    }

    public static final int ATTACK_BOOST_ROWS = 24;
    public static final String[] ATTACK_BOOST_TEXTS = {
            "增加攻击力10%", "增加攻击力20%", "增加攻击力35%",
            "增加攻击力40%", "增加攻击力45%", "增加攻击力50%",
            "增加攻击力60%", "增加攻击力70%", "增加攻击力70%"
    };
    /**
     * One entry longer than ATTACK_BOOST_TEXTS, with 0 first, so percent i matches text i - 1:
     * entry 3 is 35 and text 2 reads 35%.
     */
    public static final int[] ATTACK_BOOST_PERCENTS = {
            0, 10, 20, 35, 40, 45, 50, 60, 70
    };

    /**
     * Eight rows of seven ints each; ATTACK_UPGRADE_COSTS and WEAPON_STATS_TABLE use the same 8x7
     * shape.
     */
    public static final int[][] COMBO_UPGRADE_COSTS = {
            {700, 0, 3, 0, 0, 0, 0},
            {1500, 0, 5, 0, 4, 0, 0},
            {2000, 0, 10, 5, 5, 0, 0},
            {3000, 0, 15, 10, 0, 8, 0},
            {5000, 0, 10, 0, 10, 0, 2},
            {7000, 0, 15, 0, 20, 10, 2},
            {10000, 0, 25, 20, 20, 15, 5},
            {15000, 0, 30, 25, 25, 20, 20}
    };

    public static final int[][] ATTACK_UPGRADE_COSTS = {
            {500, 200, 0, 0, 0, 0, 0},
            {1000, 500, 0, 0, 0, 0, 0},
            {1500, 700, 0, 0, 0, 0, 0},
            {2000, 1000, 0, 0, 0, 0, 0},
            {2700, 1400, 0, 0, 0, 0, 0},
            {3500, 1900, 0, 0, 0, 0, 0},
            {4200, 2500, 0, 0, 0, 0, 0},
            {5000, 3500, 0, 0, 0, 0, 0}
    };

    public static final int[][] WEAPON_STATS_TABLE = {
            {2000, 0, 0, 0, 0, 0, 0},
            {1000, 100, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {3000, 0, 3, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {5000, 300, 0, 0, 0, 0, 0},
            {8000, 1000, 0, 0, 0, 0, 0},
            {8000, 1600, 6, 3, 6, 4, 4}
    };


    // 声音控制
    public static VolumeControl volumeControl;
    
    // 包裹
    public static int[][] bagSlots = new int[12][1];

    // 道具描述
    public static final String[] ITEM_DESCRIPTIONS = {
            "大恢复剂,恢复体力的魔法药剂，恢复30体力.",
            "小恢复剂,恢复体力的魔法药剂，恢复10体力.",
            "大魔力药剂,恢复魔力的魔法药剂，恢复50魔力.",
            "小魔力药剂,恢复魔力的魔法药剂，恢复10魔力.",
            "四叶草,可以带来幸运的四叶草，非常稀有.",
            "胸针,用黄金和绿宝石做成的胸针，很漂亮.",
            "红鞋子,从怪物手中抢回来红色鞋子.",
            "绿玛瑙,泛着荧光的绿色玛瑙，价值连成.",
            "蓝宝石,有着海洋般的光泽的宝石.",
            "金块,价值连成的黄金，用处广泛.",
            "绿宝石,稀有的绿色宝石，很稀有.",
            "钨钢,非常坚硬的黑色金属."
    };

    /**
     * Every entry lies in 0 to 11, the index range of the twelve ITEM_DESCRIPTIONS entries.
     */
    public static final int[] SHOP_ITEMS = {0, 2, 7, 8, 9, 10, 11};
    /**
     * Parallel to SHOP_ITEMS: entry i costs SHOP_PRICES[i], e.g. item 7 costs 1000; both arrays must
     * stay the same length.
     */
    public static final int[] SHOP_PRICES = {300, 200, 1000, 2000, 3000, 4000, 5000};
    public static int taskIndex = 0;
    public static boolean taskDone = false;

    public static final int[] defaultSlot = {3, 0, 0, 8};
    
    public static final int TASK_STATE_NEW = 1;
    public static final int TASK_STATE_ACTIVE = 2;
    public static final int TASK_STATE_DONE = 12;

    // 已接取的任务，每项为 {任务ID, 0, 目标数量, 0}
    public static int[][] activeTasks = new int[1][4];

    // 任务条目
    public static final int[][] TASK_TABLE = {
            {0, 0}, {1, 20}, {2, 10}, {3, 1}, {4, 1}, {5, 1}, {6, 1}, {7, 15}, {8, 20}
    };

    // 任务名称
    public static final String[] TASK_TITLES = {
            "未接取任务", "消灭活尸", "消灭通灵铠甲", "信使", "妹妹的信",
            "关于结界", "寻找失物", "消灭裹尸布灵", "消灭龙骨兽"
    };

    // 任务描述
    public static final String[] TASK_DESCRIPTIONS = {
            "未接取任务.", "击败20个活尸.", "击败10个通灵铠甲.", "获得胸针.",
            "将胸针交给姐姐.", "获得结界的通过方法.", "在杀手身找到丢失的鞋.",
            "消灭15个裹尸布灵.", "消灭20个龙骨兽."
    };

    // 重置游戏数据
    public static void reset() {
        // The bag gets twelve zeroed one-int rows and activeTasks a single zeroed row, whose id 0
        // tells acceptTask the list is empty; code still holding the old arrays keeps their old
        // contents.
        taskIndex = 0;
        taskDone = false;
        bagSlots = null;
        bagSlots = new int[12][1];
        activeTasks = null;
        activeTasks = new int[1][4];
    }

    // 接受任务
    public static void acceptTask(int taskId) {
        // Id 0 and ids above 8, the last TASK_TABLE row, are rejected with a printed message; a
        // task's row index in TASK_TABLE, TASK_TITLES and TASK_DESCRIPTIONS equals its id.
        if (taskId > TASK_TABLE.length - 1 || taskId == 0) {
            System.out.println("任务ID错误,大于最大任务数");
            return;
        }
        
        // 检查任务是否已存在
        for (int i = 0; i < activeTasks.length; i++) {
            if (activeTasks[i][0] == taskId) {
                System.out.println("任务以接取");
                return;
            }
        }
        
        // A zero id in the first row means no task is held yet, so that row is filled instead of
        // growing the array; slot 2 takes the target count, so task 2 gets 10.
        if (activeTasks[0][0] == 0) {
            activeTasks[0][0] = taskId;
            activeTasks[0][1] = 0;
            activeTasks[0][2] = TASK_TABLE[taskId][1];
            activeTasks[0][3] = 0;
        } else if (taskId > 0) {
            // Otherwise a copy one row longer is built and the new task goes last: holding
            // {1,0,20,0} and accepting 2 gives {{1,0,20,0},{2,0,10,0}}.
            int[][] newTasks = new int[activeTasks.length + 1][4];
            for (int i = 0; i < activeTasks.length; i++) {
                newTasks[i][0] = activeTasks[i][0];
                newTasks[i][1] = activeTasks[i][1];
                newTasks[i][2] = activeTasks[i][2];
                newTasks[i][3] = activeTasks[i][3];
            }
            newTasks[newTasks.length - 1][0] = taskId;
            newTasks[newTasks.length - 1][1] = 0;
            newTasks[newTasks.length - 1][2] = TASK_TABLE[taskId][1];
            newTasks[newTasks.length - 1][3] = 0;
            // Swapping the reference leaves anyone holding the previous array with the shorter
            // list.
            activeTasks = newTasks;
        }
    }
}
