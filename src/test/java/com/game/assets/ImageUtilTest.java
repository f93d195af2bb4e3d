package com.game.assets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.game.core.graphics.Image;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilTest {

	/** The first map's tile sheet, cut as MapLoader cuts it: cell i is the sheet's i-th 16x16 square, row by row. */
	@Test
	public void tileSheetCellsHoldTheSheetsPixels() throws Exception {
		GameRun run = GameRun.start();
		Image sheet = Image.createImage("/mapImage/map0.png");
		Image[] cells = ImageUtil.splitGridImages("/mapImage/map0.png", 16, 32);
		int cols = sheet.getWidth() / 16;
		for (int i = 0; i < cells.length; i++) {
			int[] expected = new int[16 * 16];
			int[] actual = new int[16 * 16];
			// Cell i comes from column i % cols and row i / cols. For example, with 8 columns cell
			// 10 is at x 32, y 16.
			sheet.getRGB(expected, 0, 16, i % cols * 16, i / cols * 16, 16, 16);
			cells[i].getRGB(actual, 0, 16, 0, 0, 16, 16);
			assertArrayEquals("cell " + i, expected, actual);
		}
		int[] first = new int[256], second = new int[256];
		cells[0].getRGB(first, 0, 16, 0, 0, 16, 16);
		// cells[cols] is the first cell of the second row. It must differ from cell 0, so every
		// row is not read from the top one.
		cells[cols].getRGB(second, 0, 16, 0, 0, 16, 16);
		assertFalse("the cells differ", Arrays.equals(first, second));

		// a sheet cut by columns and rows (the HUD's key icons): cell size from the sheet's size
		Image keys = Image.createImage("/ui/anjian.png");
		// The last of the four cells must be a quarter of the sheet's width and its full height.
		Image[] icons = ImageUtil.splitImagesByColumns("/ui/anjian.png", 1, 4, 4);
		assertEquals(keys.getWidth() / 4, icons[3].getWidth());
		assertEquals(keys.getHeight(), icons[3].getHeight());
		run.finish();
	}
}
