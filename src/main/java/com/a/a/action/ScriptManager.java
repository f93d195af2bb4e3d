/*
 * Loads one scene's event script and its saved trigger flags. It then reports which event a point
 * hits and which action each step maps to. loadScene first restores the flags from the record
 * store, then parses the script text into parallel per-event arrays: one rectangle per event, and
 * per event a list of action lines, each holding its name, its integer arguments and the index of
 * that name in ActionScheduler.actionNames. hitTestEvent and drawEvents read the rectangles and
 * skip events whose triggered flag is set. nextStep and getActionType walk the action lines of the
 * event chosen by currentScene, using currentStep.
 */
package com.a.a.action;

import com.a.a.data.Logger2;
import com.a.a.data.RandomUtils;
import com.a.a.data.TextLoader;
import com.a.a.map.MapLoader;
import com.game.graphics.Graphics;
import com.game.core.storage.RecordStore;
import com.game.assets.GameConfig;

import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class ScriptManager {
    /**
     * Reopened by loadFlags and saveFlags on each call and closed at the end of each.
     */
    private RecordStore recordStore;
    /** 是否成功解析脚本 */
    public boolean scriptLoaded;
    /** 每个场景脚本数据的下标 */
    public int currentScene;
    /**
     * Index of the action line within the event chosen by currentScene; nextStep advances it and
     * stops at that event's last line.
     */
    public int currentStep;
    /**
     * 事件触发状态数组
     */
    public boolean triggered[][] = new boolean[99][2];
    /** 与"触发数据框"一一对应 */
    private String[][] eventTexts;
    /**
     * 每个事件的触发数据，每个事件下有若干行，每行有若干列数据
     */
    public int[][][] eventActions;
    /**
     * One {x, y, w, h} per event, parsed from the first part of the script; null when the scene
     * has no script text.
     */
    private int[][] eventRects;
    /**
     * For each event and action line, the index in ActionScheduler.actionNames whose name equals
     * the line's text, or 0 when no name matches.
     */
    private int[][] eventTargets;

    /**
     * Restores the flags, parses the script for sceneIndex, then logs every event's rectangle and
     * action lines; the dump is skipped when parsing left eventRects null.
     */
    public void loadScene(byte sceneIndex) {
        loadFlags(); // 读取本地记录决定"事件状态数组"
        String name = buildScriptPath(sceneIndex);
        parseScript(name); // 读取脚本并决定"事件触发数据"
        Logger2.println("------------------------------");
        Logger2.println("脚本事件读取完毕");
        if (eventRects != null) {
            for (int i = 0; i < eventRects.length; i++) {
                Logger2.println("事件编号 " + i + " : x_ " + eventRects[i][0]
                        + " y_" + eventRects[i][1] + " w_ " + eventRects[i][2]
                        + " h_ " + eventRects[i][3]);
                Logger2.println("事件内容:");
                for (int j = 0; j < eventTexts[i].length; j++) {
                    Logger2.print(eventTexts[i][j] + " : " + eventTargets[i][j]
                            + " _ ");
                    for (int k = 0; k < eventActions[i][j].length; k++) {
                        Logger2.print(eventActions[i][j][k] + " _");
                    }
                    Logger2.println();
                }
            }
        }
    }

    /**
     * For example, sceneIndex 3 gives "/script/script_3.txt".
     */
    private String buildScriptPath(byte sceneIndex) {
        return "/script/script_" + sceneIndex + ".txt";
    }

    /**
     * Opens the store, creating it if absent; an empty store gets a one-byte record 1, which
     * saveFlags then fills before it is read. Record 1 is read back, and each byte equal to 1
     * marks triggered[i][0], so a 1 at byte 4 sets triggered[4][0]. Exceptions in either block are
     * only logged or printed.
     */
    private void loadFlags() {
        try {
            recordStore = RecordStore.openRecordStore("evilhunter_script", true);
            if (recordStore.getSize() > 0) {
                if (recordStore.getRecord(1) == null) {// 补档
                    saveFlags();
                }
            } else {// 新增
                recordStore.addRecord(new byte[1], 0, 1);
                saveFlags();
            }
        } catch (Exception e) {
            Logger2.println("没有记录存档");
        }
        try {
            byte[] data = recordStore.getRecord(1);
            for (int i = 0; i < data.length; i++) {
                if (data[i] == 1) {
                    triggered[i][0] = true;
                }
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.println("READ_Script_over");
    }

    /**
     * The text is split at '&'. The first part holds one line "x,y,w,h" per event, and the second
     * part holds one block per event separated by '@', where each block line reads
     * "name:n1,n2,...". For example, the line "walk:2,5" gives eventTexts "walk", eventActions {2,
     * 5} and eventTargets the index of "walk" in actionNames. The second part must hold at least
     * as many blocks as there are rectangle lines.
     */
    private void parseScript(String path) {
        // Cleared first so that a missing script leaves it false; it is set only after every event
        // has parsed.
        scriptLoaded = false;
        String txt = TextLoader.instance.readText(path);
        if (txt != null && !txt.equals("")) {
            int i, j, k;
            String ac = txt.trim();
            String m1[] = TextLoader.instance.splitString(ac, "&");
            Logger2.println("脚本数据拆分成功");
            // 按行划分范围数据
            String fne_[] = TextLoader.instance.splitString(m1[0].trim(),
                    "\r\n");
            Logger2.println("数据框拆分成功");
            // 以@为分隔,划分事项链数据
            String evt[] = TextLoader.instance.splitString(m1[1].trim(), "@");
            Logger2.println("数据内容拆分成功");
            eventRects = new int[fne_.length][4];
            Logger2.println("当前场景存在" + fne_.length + "条脚本");
            for (i = 0; i < eventRects.length; i++) {
                String rect[] = TextLoader.instance.splitString(fne_[i].trim(),
                        ",");
                for (j = 0; j < eventRects[i].length; j++) {
                    eventRects[i][j] = Integer.parseInt(rect[j]);
                }
            }
            eventActions = new int[eventRects.length][][];
            eventTexts = new String[eventRects.length][];
            eventTargets = new int[eventRects.length][];
            for (i = 0; i < eventRects.length; i++) {
                // 内容中换行实现多个事项
                String actionLines[] = TextLoader.instance.splitString(
                        evt[i].trim(), "\r\n");
                eventActions[i] = new int[actionLines.length][];
                eventTexts[i] = new String[actionLines.length];
                eventTargets[i] = new int[actionLines.length];
                for (j = 0; j < actionLines.length; j++) {
                    String parts[] = TextLoader.instance.splitString(
                            actionLines[j].trim(), ":");
                    eventTexts[i][j] = parts[0].trim();// 前部分是文本
                    String tokens[] = TextLoader.instance.splitString(
                            parts[1].trim(), ",");
                    eventActions[i][j] = new int[tokens.length];
                    for (k = 0; k < eventActions[i][j].length; k++) {
                        eventActions[i][j][k] = Integer
                                .parseInt(tokens[k].trim());
                    }
                    // Scans every name without breaking, so a name listed twice resolves to its
                    // last index; an unmatched name keeps the array default 0.
                    for (k = 0; k < ActionScheduler.actionNames.length; k++) {
                        if (eventTexts[i][j]
                                .equals(ActionScheduler.actionNames[k])) {
                            eventTargets[i][j] = k;
                        }
                    }
                }
            }
            scriptLoaded = true;
        } else {
            // With no script text, hitTestEvent returns -1, and drawEvents draws nothing because
            // scriptLoaded stays false.
            eventRects = null;
            eventTexts = null;
            eventActions = null;
            System.out.println("当前关卡不存在脚本事件");
        }
    }

    /**
     * Packs triggered[i][0] into 99 bytes, 1 for set and 0 otherwise, and writes them as record 1.
     */
    public void saveFlags() {
        try {
            recordStore = RecordStore.openRecordStore("evilhunter_script", true);
            // A next ID of 1 means no record was ever added, so a placeholder is added to make
            // record 1 exist for setRecord.
            if (recordStore.getNextRecordID() == 1) {
                recordStore.addRecord(new byte[1], 0, 1);
            }
            loadFlags();
            byte[] data = new byte[99];
            for (int i = 0; i < data.length; i++) {
                if (triggered[i][0]) {
                    data[i] = 1;
                }
            }
            recordStore.setRecord(1, data, 0, data.length);
            recordStore.closeRecordStore();
        } catch (RecordStoreNotOpenException | RecordStoreFullException e) {
        } catch (RecordStoreException e) {
        }
        Logger2.println("SAVE_Script_over");
    }

    public void clearState() {
    }

    public int getScene() {
        return currentScene;
    }

    /**
     * currentScene selects the event whose action lines are walked; currentStep never passes that
     * event's last line, so a one-line event stays at step 0.
     */
    public void nextStep() {
        // 事项进度
        if (currentStep < eventActions[currentScene].length - 1) {
            currentStep++;
        }
    }

    /**
     * Returns the actionNames index of the current line, not its integer arguments.
     */
    public int getActionType() {
        return eventTargets[currentScene][currentStep];
    }

    /**
     * Draws only when debugging is on and a script is loaded, in 0xFF00 (green), shifting each
     * untriggered rectangle by the map camera offset.
     */
    public void drawEvents(Graphics g) {
        // 调试模式下绘制事件边界
        if (GameConfig.debugOn) {
            g.setColor(0xFF00);
            if (scriptLoaded) {
                for (int i = 0; i < eventRects.length; i++) {
                    if (!triggered[MapLoader.mapId][i]) {
                        g.drawRect(eventRects[i][0] + MapLoader.cameraX,
                                eventRects[i][1] + MapLoader.cameraY,
                                eventRects[i][2], eventRects[i][3]);
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the first untriggered event whose rectangle contains (x, y), or -1 when
     * none does or no script is loaded. No camera offset is applied here, so x and y must be in
     * the same space as the script's rectangles.
     */
    public int hitTestEvent(int x, int y) {
        // 检测坐标是否落入未触发的事件框
        if (eventRects != null) {
            for (int i = 0; i < eventRects.length; i++) {
                if (!triggered[MapLoader.mapId][i]
                        && RandomUtils.isPointInRect(x, y, eventRects[i][0],
                        eventRects[i][1], eventRects[i][2],
                        eventRects[i][3])) {
                    return i;
                }
            }
        }
        return -1;
    }
}
