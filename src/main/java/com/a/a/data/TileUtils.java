package com.a.a.data;

import com.a.a.map.MapLoader;

/**
 * Tile probes on layer 0 of the loaded map (MapLoader.mapData[0]); coordinates are map pixels.
 * Stored layer-0 codes (file code minus one, see /mapData/codes.txt):
 *   -1      empty
 *   1..79   exit to that map id; solid, so the exit cells at the map edge can be stood on
 *   80      one-way platform (isPlatformTile)
 *   other   solid ground or wall (isSolidTile); maps use 0
 * Probes outside the map find an empty cell.
 */
public class TileUtils {
	public static final int PLATFORM = 80;

	public static int getTileAt(int x, int y) {
		byte[][][] map = MapLoader.mapData;
		// Negatives are caught here because integer division rounds toward zero: x = -5 would
		// otherwise read column 0.
		if (map == null || x < 0 || y < 0) {
			return -1;
		}
		int row = y / MapLoader.TILE_SIZE;
		int col = x / MapLoader.TILE_SIZE;
		// The row width is taken from the first row.
		if (row >= map[0].length || col >= map[0][0].length) {
			return -1;
		}
		return map[0][row][col];
	}

	/** True on a solid cell (ground or wall). */
	public static boolean isSolidTile(int x, int y) {
		int v = getTileAt(x, y);
		// Exit codes 1..79 count as solid as well.
		return v != -1 && v != PLATFORM;
	}

	/** True on a one-way platform cell. */
	public static boolean isPlatformTile(int x, int y) {
		return getTileAt(x, y) == PLATFORM;
	}

	/** Top of the cell holding y. */
	public static int alignToTile(int y) {
		// Rounds toward zero: with tile size 16, 37 gives 32 and -5 gives 0.
		return y / MapLoader.TILE_SIZE * MapLoader.TILE_SIZE;
	}

	/** Left edge of the cell holding x. */
	public static int alignToTileStart(int x) {
		return x / MapLoader.TILE_SIZE * MapLoader.TILE_SIZE;
	}

	/** Left edge of the cell after the one holding x. */
	public static int alignToNextTile(int x) {
		return (x / MapLoader.TILE_SIZE + 1) * MapLoader.TILE_SIZE;
	}
}
