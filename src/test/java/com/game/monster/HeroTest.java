/*
 * Reads layer 0 of map 1's AI and tile files, starts a new game and drives the hero with held
 * keys, checking his place against 16-pixel cells. Each stage begins where the last left him:
 * spawn at the marker, walk right and stop, jump and land on the ground below the spawn, jump onto
 * the middle of the first platform row and drop through it with DOWN, then attack with FIRE. x is
 * a cell's centre and y a cell's top, where the hero stands.
 */
package com.game.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.a.map.MapLoader;

import main.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

/** The hero on map 1 after a new game: spawn, walk, jump, platform and attack, by the player's keys. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeroTest {
	/**
	 * Layer-0 codes as read from the file: 1 is ground and 81 is a one-way platform.
	 */
	private static final int GROUND = 1, PLATFORM = 81;

	@Test
	public void spawnsAtItsMarkerWalksJumpsLandsAndAttacks() throws Exception {
		int[][] ai = MapFile.layer0("aiData/mapAI_1.txt");
		int[][] map = MapFile.layer0("mapData/mapID_1.txt");
		GameRun run = GameRun.start();
		run.newGame();
		Player2 hero = run.locked(() -> GameCanvas.gameScene.game.player);

		// The spawn marker is the AI cell whose code is the tile count (stored as count - 1).
		int marker = run.locked(() -> MapLoader.tileImages.length);
		int markerRow = -1, markerCol = -1;
		// If several cells hold the marker, the last one in row-major order wins.
		for (int r = 0; r < ai.length; r++) {
			for (int c = 0; c < ai[r].length; c++) {
				if (ai[r][c] == marker) {
					markerRow = r;
					markerCol = c;
				}
			}
		}
		assertTrue("map 1 has a hero marker", markerRow >= 0);
		// Example: marker column 3 gives 3 * 16 + 8 = 56, the column's centre.
		int spawnX = markerCol * 16 + 8;
		assertEquals(spawnX, (int) run.locked(() -> hero.x));
		assertEquals(markerRow * 16, (int) run.locked(() -> hero.y));
		// topOf scans from the top, so this is the first ground cell in the spawn column, in
		// pixels.
		int ground = MapFile.topOf(map, markerCol, GROUND);

		run.press(GameRun.RIGHT, 400);
		int walked = run.locked(() -> hero.x);
		assertTrue("RIGHT walks right", walked > spawnX);
		// With no key held for 300 ms, x must not change.
		run.play(300);
		assertEquals("released, the hero stops", walked, (int) run.locked(() -> hero.x));

		run.down(GameRun.UP);
		// Smaller y is higher, so any y above the ground means the jump has begun.
		run.waitFor("the jump", 5000, () -> hero.y < ground);
		run.up(GameRun.UP);
		run.waitFor("landing on the ground", 10000, () -> hero.state == 0 && hero.y == ground);
		run.play(300);
		assertEquals("stays on the ground", ground, (int) run.locked(() -> hero.y));

		// Under the middle of the platform run, jump: it is passed from below and stood on from above.
		int row = -1, first = -1, last = -1;
		// Only the first row holding code 81 is used; first and last are that row's outermost
		// platform columns, whether or not the cells between them are platforms too.
		for (int r = 0; r < map.length && row < 0; r++) {
			for (int c = 0; c < map[r].length; c++) {
				if (map[r][c] == PLATFORM) {
					row = r;
					last = c;
					first = first < 0 ? c : first;
				}
			}
		}
		// Example: first 10 and last 15 give (25 / 2) = 12, so x = 12 * 16 + 8 = 200; platform is
		// the row's top edge.
		int platformX = (first + last) / 2 * 16 + 8, platform = row * 16;
		run.locked(() -> hero.x = platformX);
		run.down(GameRun.UP);
		run.waitFor("landing on the platform", 10000, () -> hero.state == 0 && hero.y == platform);
		run.up(GameRun.UP);
		run.play(300);
		assertEquals("stays on the platform", platform, (int) run.locked(() -> hero.y));
		// Dropping through lands on the first ground cell, from the top, in the platform's column.
		run.press(GameRun.DOWN);
		run.waitFor("dropping through to the ground", 10000,
				() -> hero.state == 0 && hero.y == MapFile.topOf(map, platformX / 16, GROUND));

		run.down(GameRun.FIRE);
		// Checked right after the key goes down, with no wait, so FIRE must set state 5 at once.
		assertEquals("FIRE starts the first attack of the combo row", 5, (int) run.locked(() -> hero.state));
		run.up(GameRun.FIRE);
		run.waitFor("the attack's end", 5000, () -> hero.state == 0);
		run.finish();
	}
}
