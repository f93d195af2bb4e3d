/*
 * Checks TileUtils against map 1's layer-0 codes at the centre pixel of every cell, then walks the
 * hero into a wall. The tile index must be the code minus 1; a tile is solid for every code but 0
 * and 81, and a platform only for 81. The wall is the first column, from the hero's right, with
 * ground one row above the ground row, and the hero must stop with his edge on its left side.
 */
package com.game.monster;

import static org.junit.Assert.assertEquals;

import com.a.a.data.TileUtils;

import main.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

/** Collision on map 1 follows the layer-0 codes of its file (mapData/codes.txt). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapCollisionTest {
	private static final int EMPTY = 0, GROUND = 1, PLATFORM = 81;

	@Test
	public void tilesFollowTheMapAndAWallStopsTheHero() throws Exception {
		int[][] map = MapFile.layer0("mapData/mapID_1.txt");
		GameRun run = GameRun.start();
		run.newGame();
		Player2 hero = run.locked(() -> GameCanvas.gameScene.game.player);

		run.locked(() -> {
			for (int r = 0; r < map.length; r++) {
				for (int c = 0; c < map[r].length; c++) {
					// Example: row 2, column 3 is probed at (56, 40).
					int code = map[r][c], x = c * 16 + 8, y = r * 16 + 8;
					String at = "cell " + r + "," + c;
					// Code 1 maps to tile 0 and code 0 to -1.
					assertEquals(at, code - 1, TileUtils.getTileAt(x, y));
					assertEquals(at, code != EMPTY && code != PLATFORM, TileUtils.isSolidTile(x, y));
					assertEquals(at, code == PLATFORM, TileUtils.isPlatformTile(x, y));
				}
			}
			return null;
		});

		// A wall: the first ground cell standing on the ground row, right of the hero.
		int wall = run.locked(() -> hero.x) / 16;
		int groundRow = MapFile.topOf(map, wall, GROUND) / 16;
		// Moves right until the cell just above the ground row is ground too, which blocks
		// walking.
		while (map[groundRow - 1][wall] != GROUND) {
			wall++;
		}
		// x is the hero's centre, so he stops half his size short of the wall; wall 40 and
		// halfSize 8 give 632.
		int stop = wall * 16 - hero.halfSize;
		// Starting one cell short keeps the walk to the wall brief.
		run.locked(() -> hero.x = stop - 16);
		run.down(GameRun.RIGHT);
		run.waitFor("the hero at the wall", 5000, () -> hero.x == stop);
		// Holding RIGHT for another 300 ms must not move him past the wall.
		run.play(300);
		assertEquals("held back by the wall", stop, (int) run.locked(() -> hero.x));
		run.up(GameRun.RIGHT);
		run.finish();
	}
}
