/*
 * Runs map dialogs as a three-state machine driven by update(). While idle it looks for a talk
 * region under the focus point. While talking it steps the dialog box through a chain of talk
 * rows. After a dialog ends it waits before going idle again. Per-map flags in one array, read
 * from save data, keep finished missions from starting again; loadMission must run first, since it
 * creates talkData and dialogView.
 */
package com.lorberia;

import com.a.a.action.ActionScheduler;
import com.game.assets.FaceImages;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.core.play.GameScene;
import com.a.a.data.DialogBox;
import com.a.a.data.Logger2;
import com.game.graphics.Graphics;

import main.GameCanvas;
import main.MyMIDlet;

public class TalkController {
    TalkData talkData;
    DialogBox dialogView;
    //当前任务index
    int missionId;
    //当前说话index
    int talkIndex;
    /**
     * Mission row from TalkData; index 1 picks the flag slot marked on completion, 7 the first
     * talk row and 8 whether completion is recorded.
     */
    int[] missionRow;
    //当前说话字符
    String talkText;
    //当前表情以选项信息
    byte[] talkRow;
    private final byte STATE_IDLE = 0;
    //对话st
    private final byte STATE_TALKING = 1;
    private final byte STATE_CLOSING = 2;
    //计时器
    private byte waitTimer = 0;
    //当前状态
    private byte state = STATE_IDLE;

    private int focusX = 0;
    private int focusY = 0;
    byte mapId = 0;
    int hitIndex = 0;

    //默认未激活
    public byte[] flags = new byte[9999];
    public int flagIndex = 0;
    /**
     * Starts from all zeros and, when GameData.isPlaying is set, replaces the array with the saved
     * dialog record.
     */
    public TalkController() {
        clearFlags();
        if (GameData.isPlaying) {
            flags = MyMIDlet.saveData.readDialogRecord();
        }
    }

    /**
     * Enters talk mode: releasing keys first keeps a held key from acting in the scene, then the
     * mission's first talk row is loaded and shown.
     */
    private void beginTalk(int targetIndex) {
//        暂停
        GameCanvas.gameScene.releaseKeys();
        GameScene.state = GameScene.STATE_TALK;
        state = STATE_TALKING;
        missionId = targetIndex;
        missionRow = talkData.getMissionRow(missionId);
        talkIndex = talkData.getFirstTalkRow(missionId);
        talkText = talkData.getText(talkIndex);
        talkRow = talkData.getTalkRow(talkIndex);

        // 底部对话框
        int x = GameConfig.offsetX, y = GameConfig.screenHeight - 80, w = GameConfig.screenWidth, h = 80;
        dialogView.show(DialogBox.SMALL_FONT, talkText, talkRow[1], null, x, y, w, h);
    }

    private void checkFocusTalk() {
        if (!talkData.loaded) return;
        hitIndex = talkData.findTalkAt(focusX, focusY);
        switch (hitIndex) {
            case -1:
                break;


            default:
                // For example mapId 3 and region 5 give slot 305; slots stay separate per map only
                // while a map has at most 100 missions.
                flagIndex = mapId * 100 + hitIndex;
                switch (flags[flagIndex]) {
                    case 0:
                        beginTalk(talkData.findTalkAt(focusX, focusY));
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Acts only once the dialog box reports state 5; then it either ends the chain or follows
     * talkRow[2] to the next row and shows it.
     */
    private void updateTalk() {
        // Update the displayed talk according to dialog state
        if (dialogView.getState() == 5) {
            if (talkRow[2] == -1) {
                Logger2.println("结束运行对话");
                switch (missionRow[8]) {
                    case 0:
                        // Marks the slot chosen by the mission's own index-1 field rather than
                        // hitIndex, so later triggers of that slot and its debug outline are
                        // skipped.
                        flags[mapId * 100 + missionRow[1]] = -1;
                        break;

                    default:
                        break;
                }


                // Hands control back to the script runner while a script is running, otherwise to
                // normal play.
                if (ActionScheduler.scriptRunning) {
                    GameScene.state = GameScene.STATE_SCRIPT;
                } else {
                    GameScene.state = GameScene.STATE_PLAY;
                }
                state = STATE_CLOSING;
            } else {
                talkIndex = talkRow[2];
                talkText = talkData.getText(talkIndex);
                talkRow = talkData.getTalkRow(talkIndex);
                int x = GameConfig.offsetX, y = GameConfig.screenHeight - 80, w = GameConfig.screenWidth, h = 80;
                dialogView.show(DialogBox.SMALL_FONT, talkText, talkRow[1], null, x, y, w, h);
            }
        }
    }

    private void clearFlags() {
        for (int i = 0; i < flags.length; i++) {
            flags[i] = 0;
        }
    }

    public void startTalk(int targetIndex) {
        beginTalk(targetIndex);
    }

    /**
     * Treats the action value itself as a mission index, skipping region lookup; -1 does nothing.
     */
    public void onKeyPressed(int action) {
        if (talkData.loaded) {
            hitIndex = action;
            switch (hitIndex) {
                case -1:
                    break;

                default:
                    flagIndex = mapId * 100 + hitIndex;
                    Logger2.println("当前按键任务为: " + flagIndex);
                    switch (flags[flagIndex]) {
                        case 0:
                            beginTalk(hitIndex);
                            break;


                        default:
                            break;
                    }
                    break;
            }
        }
    }

    public void paint(Graphics g) {
        // Paint dialog if present
        if (talkData.loaded) {
            dialogView.paint(g);
        }
    }

    /**
     * Same trigger rule as the focus check, but against type-0 collision regions; update never
     * calls it.
     */
    public void checkCollisionTask() {
        if (talkData.loaded) {
            hitIndex = talkData.findCollision(focusX, focusY);
            switch (hitIndex) {
                case -1:
                    break;


                default:
                    flagIndex = mapId * 100 + hitIndex;
                    Logger2.println("当前按键检测任务碰撞块为: " + flagIndex);
                    switch (flags[flagIndex]) {
                        case 0:
                            beginTalk(hitIndex);
                            break;

                        default:
                            break;
                    }

                    break;
            }
        }
    }

    /**
     * Zeros all flags, writes them to the save data and reads them back, so flags then holds what
     * the save returned.
     */
    public void resetData() {
        clearFlags();
        Logger2.println("初始化数值完毕");
        MyMIDlet.saveData.saveDialogData(flags);
        Logger2.println("存档完毕");
        flags = MyMIDlet.saveData.readDialogRecord();
        Logger2.println("读取完毕");
        Logger2.println("开始验证数据");
    }

    public void releaseResources() {
        // Release face images
        FaceImages.releaseAll();
    }

    public void onClick(int x, int y) {
        dialogView.handleKey(53);
    }

    public void onSoftKey(int key) {
        dialogView.handleKey(key);
    }

    public void drawTalk(Graphics g) {
        if (GameConfig.debugOn) {
            talkData.drawMissions(g);
        }
    }

    /**
     * Safe to call again on map change in the sense that the dialog box and TalkData are created
     * once and reused, while talk data and flags are reloaded.
     */
    public void loadMission(byte mapId) {
        this.mapId = mapId;
        if (dialogView == null) {
            dialogView = new DialogBox();
        }
        if (talkData == null) {
            talkData = new TalkData();
        }
        talkData.load(mapId);
        flags = MyMIDlet.saveData.readDialogRecord();
        Logger2.println("对话数据读取完毕//////////////////////////////");
    }

    public void setFocusPosition(int x, int y) {
        this.focusX = x;
        this.focusY = y;
    }

    public void update() {
        switch (state) {
            case STATE_IDLE:
                checkFocusTalk();
                break;
            case STATE_TALKING:
                if (talkData.loaded) {
                    dialogView.update(3);
                    updateTalk();
                }
                break;
            case STATE_CLOSING:
                // wait 100 updates before returning to idle
                if (waitTimer < 100) {
                    waitTimer++;
                } else {
                    waitTimer = 0;
                    state = STATE_IDLE;
                }
                break;
            default:
                break;
        }
    }
}
