/*
 * Keeps game progress in record stores. The main store holds a state record, which starts with a
 * marker int (-1 for no save, 0 once saved), and a dialog byte record. A separate script store
 * holds one 99-byte record. The constructor and init make sure both main records exist, and
 * hasSaveData reads the marker. saveGameData and loadGameData must write and read fields in the
 * same order.
 */
package com.a.a.map;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import com.game.assets.GameData;
import com.a.a.data.Logger2;
import com.game.core.storage.RecordStore;
import com.game.ui.MenuPanel;
import main.GameCanvas;

/**
 * 游戏存储数组类
 */
public class SaveData {
    /**
     * This is the store named recordName plus "_script"; initScriptRecord opens it, resets its
     * record and closes it again.
     */
    public RecordStore scriptRecord;
    private String recordName = "evilhunter";
    /**
     * Holds the ten ints that loadGameData reads after the marker, in save order: mapId,
     * previousMapId, health, maxHealth, energy, maxEnergy, comboLevel, attackLevel, gold, soul.
     */
    public int[] savedValues = new int[10];
    /**
     * The main store; every method that reopens it reassigns this field, and saveGameData uses it
     * as it stands.
     */
    public RecordStore recordStore;

    /**
     * 读取存储的数据
     */
    public SaveData() {
        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            // Both ifs run in turn. A new store first gets the marker record, which raises the
            // count to 1, and then gets the dialog record, so it ends with two records.
            if (recordStore.getNumRecords() == 0) {
                initEmptyRecord();
            }
            if (recordStore.getNumRecords() == 1) {
                initDataRecord();
            }
        } catch (RecordStoreException e) {
        }
    }

    public void initEmptyRecord() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // -1 is the marker that hasSaveData treats as no save; saveGameData later writes 0 in
            // its place.
            dos.writeInt(-1);
            byte array[] = bos.toByteArray();
            recordStore.addRecord(array, 0, array.length);

            dos.close();
            bos.close();
        } catch (Exception e) {
            System.out.println("RMS init Err");
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
            }
        }
    }

    public void deleteRecords() {
        try {
            // Any exception is swallowed, so callers get no sign of whether the stores were
            // removed.
            RecordStore.deleteRecordStore(recordName);
            RecordStore.deleteRecordStore(recordName + "_script");
        } catch (RecordStoreFullException e) {
        } catch (RecordStoreException e) {
        } catch (Exception e) {
        }
    }

    public void initScriptRecord() {
        try {
            scriptRecord = RecordStore.openRecordStore(recordName + "_script", true);

            // A next record ID of 1 means no record was ever added, so a one-byte placeholder
            // creates record 1 for setRecord to overwrite.
            if (scriptRecord.getNextRecordID() == 1) {
                scriptRecord.addRecord(new byte[1], 0, 1);
            }
            // Record 1 is reset to 9*11 = 99 zero bytes on every call, whether or not it held data
            // before.
            byte[] data = new byte[9*11];
            for (int i = 0; i < data.length; i++) {
                data[i] = 0;
            }
            scriptRecord.setRecord(1, data, 0, data.length);
            scriptRecord.closeRecordStore();

        } catch (RecordStoreNotOpenException e) {
        } catch (RecordStoreFullException e) {
        } catch (RecordStoreException e) {
        }
        Logger2.println("INIT_Script_over");
    }

    public void initDataRecord() {// 游戏中数据
        // These 9999 zero bytes become the initial dialog record, which readDialogRecord and
        // saveDialogData access as record 2.
        byte[] d = new byte[9999];

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.write(d);
            byte array[] = bos.toByteArray();
            recordStore.addRecord(array, 0, array.length);

            dos.close();
            bos.close();
        } catch (Exception e) {
            System.out.println("RMS init Err");
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 解析游戏中数据
     */
    public void loadGameData() {
        byte[] gameBytes = null;
        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            gameBytes = recordStore.getRecord(1);
        } catch (InvalidRecordIDException e) {
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(gameBytes);
        DataInputStream dis = new DataInputStream(bais);
        try {
            // Skips the marker, then the ten ints land in savedValues. On a record that holds only
            // the -1 marker, the first readInt in the loop reaches the end of the data, and the
            // IOException is caught, leaving savedValues with its old values.
            dis.readInt();
            for (int i = 0; i < savedValues.length; i++) {
                savedValues[i] = dis.readInt();
            }
            GameData.taskIndex = dis.readInt();
            GameData.taskDone = dis.readBoolean();
            //bagSlots
            for (int i = 0; i < GameData.bagSlots.length; i++) {
                GameData.bagSlots[i][0] = dis.readInt();
            }
            //activeTasks
            int size = dis.readInt();
            GameData.activeTasks = new int[size][4];
            for (int i = 0; i < GameData.activeTasks.length; i++) {
                GameData.activeTasks[i][0] = dis.readInt();
                GameData.activeTasks[i][1] = dis.readInt();
                GameData.activeTasks[i][2] = dis.readInt();
                GameData.activeTasks[i][3] = dis.readInt();
            }

            System.out.println("***游戏中数据读取完成**************");

            bais.close();
            bais.close();
        } catch (IOException e) {
            System.out.println("游戏数据读取出错**************");
        }
    }

    /**
     * 游戏中数据
     */
    public void saveGameData() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);// 输出流
        try {
            // Marker 0 makes hasSaveData report a save. Size example: with 5 bag slots and 2
            // tasks, the record is 4 + 40 + 4 + 1 + 20 + 4 + 32 = 105 bytes.
            dos.writeInt(0);
            dos.writeInt(MapLoader.mapId);
            dos.writeInt(MapLoader.previousMapId);

            dos.writeInt(GameCanvas.gameScene.game.player.health);
            dos.writeInt(GameCanvas.gameScene.game.player.maxHealth);
            dos.writeInt(GameCanvas.gameScene.game.player.energy);
            dos.writeInt(GameCanvas.gameScene.game.player.maxEnergy);
            dos.writeInt(GameCanvas.gameScene.game.player.comboLevel);
            dos.writeInt(GameCanvas.gameScene.game.player.attackLevel);

            dos.writeInt(MenuPanel.gold);
            dos.writeInt(MenuPanel.soul);

            dos.writeInt(GameData.taskIndex);
            dos.writeBoolean(GameData.taskDone);

            // write bag slots
            for (int i = 0; i < GameData.bagSlots.length; i++) {
                dos.writeInt(GameData.bagSlots[i][0]);
            }
            // write activeTasks
            dos.writeInt(GameData.activeTasks.length);
            for (int i = 0; i < GameData.activeTasks.length; i++) {
                dos.writeInt(GameData.activeTasks[i][0]);
                dos.writeInt(GameData.activeTasks[i][1]);
                dos.writeInt(GameData.activeTasks[i][2]);
                dos.writeInt(GameData.activeTasks[i][3]);
            }

            byte array[] = bos.toByteArray();
            // Uses the recordStore opened earlier by the constructor, init or a read; any
            // exception thrown before this line leaves record 1 as it was.
            recordStore.setRecord(1, array, 0, array.length);
            System.out.println("***游戏中数据存储完成**************");
        } catch (Exception e) {
            System.out.println("游戏数据存储出错**************");
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
            }
        }
    }

    public byte[] readDialogRecord() {
        byte[] dialogBytes = null;
        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            // If record 2 cannot be read, the method returns null.
            dialogBytes = recordStore.getRecord(2);
        } catch (InvalidRecordIDException e) {
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
        }
        return dialogBytes;
    }

    public boolean hasSaveData() {
        // The marker starts at -1, so any failure, such as a missing record or short data, reports
        // no save; only a marker other than -1 counts as a save.
        int marker = -1;
        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            byte[] data = recordStore.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            marker = dis.readInt();
            bais.close();
            dis.close();
        } catch (Exception e) {
            System.out.println("File is Err");
        }
        return marker != -1;
    }

    /**
     * Runs the same sequence as the constructor; it is called after deleteRecords to rebuild the
     * main store before a new game.
     */
    public void init() {
        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            if (recordStore.getNumRecords() == 0) {
                initEmptyRecord();
            }
            if (recordStore.getNumRecords() == 1) {
                initDataRecord();
            }
        } catch (RecordStoreException e) {
        }

    }

    public void saveDialogData(byte[] d) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);// 输出流
        try {
            // d is written unchanged, so the size of record 2 follows the length of d.
            dos.write(d);
            byte array[] = bos.toByteArray();

            recordStore = RecordStore.openRecordStore(recordName, true);
            recordStore.setRecord(2, array, 0, array.length);

            System.out.println("***对话数据存储完成**************");
        } catch (Exception e) {
            System.out.println("游戏数据存储出错**************");
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
            }
        }
    }
}
