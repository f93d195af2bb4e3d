package com.a.a.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.a.a.map.MapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileUtilsTest {
	/** Left of, above, right of and below a map of solid ground: probes there find an empty cell. */
	@Test
	public void probesOutsideTheMapAreEmpty() {
		// Three columns and two rows of 16-pixel cells: x 48 and y 32 are the first pixels past
		// the right and bottom edges.
		MapLoader.mapData = new byte[1][2][3];
		int[][] outside = { { -1, 0 }, { 0, -1 }, { 48, 0 }, { 0, 32 } };
		for (int[] p : outside) {
			assertEquals(-1, TileUtils.getTileAt(p[0], p[1]));
			assertFalse(TileUtils.isSolidTile(p[0], p[1]));
			assertFalse(TileUtils.isPlatformTile(p[0], p[1]));
		}
	}
}
