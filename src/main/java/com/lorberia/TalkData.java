/*
 * Loads one map's mission and talk tables from a text resource and answers lookups on them for
 * TalkController. load parses the file; loaded turns true only after every line is parsed and
 * faces are loaded, and each getter returns null or -1 until then. Missions are found by region
 * type and point, first match in file order.
 */
package com.lorberia;

import com.game.assets.FaceImages;
import com.game.core.play.GameScene;
import com.a.a.data.RandomUtils;
import com.a.a.data.TextLoader;
import com.game.graphics.Graphics;
import com.a.a.map.MapLoader;

public class TalkData {
    private String[] talkTexts;
    private byte[][] talkRows;
    private int[][] missionRows;
    public boolean loaded = false;

    TalkData() {
    }

    /**
     * Expected layout: mission section, '&', talk section, each split into lines on CRLF with a
     * first line that is skipped.
     */
    private void parseTalkFile(String filePath) {
        loaded = false;
        String talkStr = TextLoader.instance.readText(filePath);
        if (talkStr == null || "".equals(talkStr)) {
            talkTexts = null;
            talkRows = null;
            missionRows = null;
            System.out.println("当前关卡不存在对话");
            return;
        }
        String[] partsData = TextLoader.instance.splitString(talkStr.trim(), "&");
        String[] missionLines = TextLoader.instance.splitString(partsData[0].trim(), "\r\n");
        String[] talkLines = TextLoader.instance.splitString(partsData[1].trim(), "\r\n");

        //读取行数和行为
        missionRows = new int[missionLines.length - 1][9];
        // Each mission line needs at least 9 pipe-separated integers: index 2 to 5 are the
        // rectangle x, y, width, height, 6 the region type, plus the fields TalkController reads.
        for (int i = 0; i < missionRows.length; i++) {
            String[] parts = TextLoader.instance.splitString(missionLines[i + 1].trim(), "|");
            for (int j = 0; j < missionRows[i].length; j++) {
                missionRows[i][j] = Integer.parseInt(parts[j]);
            }
        }

        //创建对话空间
        talkTexts = new String[talkLines.length - 1];
        talkRows = new byte[talkLines.length - 1][3];

        //读取对话
        for (int i = 0; i < talkTexts.length; i++) {
            String[] parts = TextLoader.instance.splitString(talkLines[i + 1], "|");
            for (int j = 0; j < talkRows[i].length; j++) {
                // Values are cast to byte, so only -128 to 127 survive unchanged; 200 would become
                // -56.
                talkRows[i][j] = (byte) Integer.parseInt(parts[j]);
            }
            //读取最后一组
            talkTexts[i] = parts[parts.length - 1];
        }
//        载入图片
        for (int i = 0; i < talkRows.length; i++) {
            // Face -1 means no portrait, so nothing is loaded for it.
            if (talkRows[i][1] != -1) {
                FaceImages.loadFace(talkRows[i][1]);
            }
        }
        //框框
        FaceImages.loadUiImages();
        // A parse error above throws before this line, leaving loaded false.
        loaded = true;
    }

    private String talkPath(byte mapIndex) {
        // Map 3 reads /missionTalk/talk_3.txt.
        return "/missionTalk/talk_" + mapIndex + ".txt";
    }

    //    读取对话
    public String getText(int talkIndex) {
        return loaded ? talkTexts[talkIndex] : null;
    }

    //    触发完成后目的行
    public int getFirstTalkRow(int index) {
        return loaded ? missionRows[index][7] : -1;
    }

    //    读取对话
    public byte[] getTalkRow(int talkIndex) {
        return loaded ? talkRows[talkIndex] : null;
    }

    //    读取任务行
    public int[] getMissionRow(int index) {
        return loaded ? missionRows[index] : null;
    }

    public int findMission(int type, int x, int y) {
        if (missionRows != null) {
            for (int i = 0; i < missionRows.length; i++) {
                // Type 0 regions are collision triggers, type 1 talk regions under the focus
                // point.
                if (missionRows[i][6] == type && RandomUtils.isPointInRect(x, y, missionRows[i][2], missionRows[i][3], missionRows[i][4], missionRows[i][5])) {
                    return i;
                }
            }
        }
        return -1;
    }
    public int findCollision(int x,int y) {
        return findMission(0, x, y);
    }
    public int findTalkAt(int x, int y) {
        return findMission(1, x, y);
    }

    public void drawMissions(Graphics g) {
        if (missionRows != null) {
            for (int i = 0; i < missionRows.length; i++) {
                // Outlines only missions whose flag is not -1, offset by the camera.
                if (GameScene.talkController.flags[GameScene.talkController.mapId * 100 + i] != -1) {
                    g.setColor(16711935);

                    g.drawRect(missionRows[i][2] + MapLoader.cameraX, missionRows[i][3] + MapLoader.cameraY, missionRows[i][4], missionRows[i][5]);
                }
            }
        }
    }

    public void load(byte mapIndex) {
        String filePath = talkPath(mapIndex);
        parseTalkFile(filePath);
    }

}
