package com.a.a.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.a.action.ScriptManager;

import main.MyMIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveDataTest {

	/** The game's records: script flags and talk flags written through the record store read back. */
	@Test
	public void recordsWrittenReadBack() {
		GameRun run = GameRun.start();
		// script flags: saveFlags closes the store; a new manager reopens it and reads them back
		ScriptManager first = new ScriptManager();
		first.loadScene((byte) 1);
		first.triggered[7][0] = true;
		first.saveFlags();
		ScriptManager second = new ScriptManager();
		second.loadScene((byte) 1);
		assertTrue(second.triggered[7][0]);
		// A flag that was never set still reads false, so the read-back is not simply all true.
		assertFalse(second.triggered[8][0]);

		// talk flags, as a map's loading saves them and the next map's talks read them
		SaveData save = MyMIDlet.saveData;
		// The script flags just stored do not count as a saved game.
		assertFalse("a fresh store holds no saved game", save.hasSaveData());
		byte[] flags = save.readDialogRecord();
		// The index is 1 * 100 + 3 = 103. The whole array, not only this entry, must come back.
		flags[1 * 100 + 3] = -1;
		save.saveDialogData(flags);
		assertArrayEquals(flags, save.readDialogRecord());
		run.finish();
	}
}
