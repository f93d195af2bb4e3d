/*
 * Reads the hero's sprite file, keeping each "F," line as a frame row and each "A," line as an
 * action row, then starts a new game and checks the live sprite against those rows while the hero
 * walks left and then attacks left. check compares the action's frame count and every box of the
 * shown frame, placed at the hero's feet and flipped for mirrored actions. The attack is checked
 * only on a frame that holds more than one box.
 */
package com.game.monster;

import static org.junit.Assert.assertEquals;

import com.a.a.map.Sprite;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import main.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

/** The hero's sprite plays the actions, frames and boxes of /spritex/p1.sprite as written. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeroSpriteTest {
	/**
	 * Rows are kept in file order, so an index in the file matches a list index; a frame row is
	 * six leading values then four (x, y, width, height) per box, and an action row is a mirror
	 * flag followed by frame indices.
	 */
	private final List<int[]> frames = new ArrayList<int[]>(), actions = new ArrayList<int[]>();

	@Test
	public void heroPlaysItsFile() throws Exception {
		for (String line : Files.readAllLines(Paths.get("src/main/assets/spritex/p1.sprite"))) {
			if (line.startsWith("F,") || line.startsWith("A,")) {
				// Trimming first keeps a trailing carriage return or space out of the last number;
				// p[0] is the tag and is dropped.
				String[] p = line.trim().split(",");
				int[] v = new int[p.length - 1];
				for (int i = 0; i < v.length; i++) {
					v[i] = Integer.parseInt(p[i + 1]);
				}
				(line.startsWith("F,") ? frames : actions).add(v);
			}
		}
		GameRun run = GameRun.start();
		run.newGame();
		Player2 hero = run.locked(() -> GameCanvas.gameScene.game.player);

		// Walking left plays action 3 (mirrored walk), attacking left action 11 (mirrored, with a hit box).
		run.down(GameRun.LEFT);
		// A state-1 hero whose frame is past 0 has started walking and advanced at least one step.
		run.waitFor("a step of the walk", 5000, () -> hero.state == 1 && hero.sprite.getFrame() > 0);
		run.locked(() -> check(hero, 3));
		run.up(GameRun.LEFT);
		run.down(GameRun.FIRE);
		run.up(GameRun.FIRE);
		// The && short-circuits, so check runs only in state 5 on a frame row longer than ten
		// values (6 + 4k holds k boxes, so k >= 2); its asserts fail the test at once rather than
		// retrying.
		run.waitFor("a frame with a hit box", 5000, () -> hero.state == 5
				&& frames.get(actions.get(11)[1 + hero.sprite.getFrame()]).length > 10 && check(hero, 11));
		run.finish();
	}

	/** The sprite's frame count and the current frame's boxes, at the hero's feet, are the file's. */
	private boolean check(Player2 hero, int action) {
		Sprite s = hero.sprite;
		int[] a = actions.get(action);
		assertEquals(a.length - 1, s.getFrameCount());
		int[] f = frames.get(a[1 + s.getFrame()]);
		// A row of 14 values gives (14 - 6) / 4 = 2 boxes.
		assertEquals((f.length - 6) / 4, s.getBoxCount());
		for (int i = 0; i < s.getBoxCount(); i++) {
			int bx = f[6 + i * 4], by = f[7 + i * 4], bw = f[8 + i * 4], bh = f[9 + i * 4];
			// Mirrored example: hero.x 100, bx 4, bw 10 gives 100 - 14 = 86, so the box spans
			// 86..96, the reflection of 104..114.
			assertEquals(hero.x + (a[0] == 1 ? -(bx + bw) : bx), s.getBoxX(i));
			assertEquals(hero.y + by, s.getBoxY(i));
			assertEquals(bw, s.getBoxWidth(i));
			assertEquals(bh, s.getBoxHeight(i));
		}
		return true;
	}
}
