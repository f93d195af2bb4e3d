package com.game.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static velrorix.zsqsl_mm.GameRun.hero;
import static velrorix.zsqsl_mm.GameRun.find;

import com.a.a.map.MapLoader;
import com.game.core.play.GameScene;

import main.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

/**
 * The boss maps 15, 34, 38, 41 and 46, played in a row through their exits: on each the script wakes
 * the boss, the hero fights it to death, the boss's own script finishes it and the exit opens. The
 * exit to 46 stays shut until the bosses of 34, 38 and 41 are met; the end of 46's boss takes the
 * hero to the last map, 47.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BossMapsTest {
	private GameRun run;

	@Test
	public void eachBossIsFoughtAndTheExitsLeadOn() {
		run = GameRun.start();
		run.newGame();
		run.toMap(15);
		fight(15, -11, BossMonster.class);
		walkRight(34);
		fight(34, -12, BossMonster2.class);
		walkRight(38);
		fight(38, -13, Boss.class);
		walkRight(41);
		fight(41, -14, ThunderBoss.class);

		// with map 38's flag taken away the exit to 46 refuses, with it back the hero passes
		run.locked(() -> GameScene.actionScheduler.script.triggered[38][0] = false);
		run.locked(() -> {
			hero().x = 600;
			return null;
		});
		// This is the same run from x 600 that passes an open exit. Here the map must stay 41 and
		// the toast must show.
		run.press(GameRun.RIGHT, 1000);
		assertEquals(41, (int) run.locked(() -> MapLoader.mapId));
		assertTrue(run.locked(() -> GameCanvas.toastVisible
				&& "请先打败三个斯巴达勇士！".equals(GameCanvas.toastText)));
		run.locked(() -> GameScene.actionScheduler.script.triggered[38][0] = true);
		walkRight(46);

		fight(46, -15, Boss2.class);
		run.playLoaded();
		assertEquals("the boss's script goes on to the last map", 47, (int) run.locked(() -> MapLoader.mapId));
	}

	/** The script wakes the boss on arrival; then a short fight (the boss keeps 1500 points). */
	private void fight(int map, int type, Class<?> kind) {
		assertEquals(map, (int) run.locked(() -> MapLoader.mapId));
		run.waitFor("map " + map + "'s boss to wake", 20000, () -> GameScene.actionScheduler.script.triggered[map][0]
				&& GameScene.state == GameScene.STATE_PLAY);
		// Each boss's map keeps its exits locked while the boss lives.
		assertTrue(run.locked(() -> kind.isInstance(find(type)) && find(type).alive && Game.exitsLocked));
		// With 1500 points left, a few strikes end the fight; the loop allows at most 100.
		run.locked(() -> find(type).hitRight = 1500);
		// The loop waits for [map][1], which the boss's script sets, rather than for its points to
		// reach zero.
		for (int i = 0; run.locked(() -> !GameScene.actionScheduler.script.triggered[map][1]); i++) {
			assertTrue("map " + map + "'s boss dies", i < 100);
			run.strike(type);
		}
		// Map 46's boss script goes straight on to map 47, so its exits are not waited for.
		if (map != 46) {
			run.waitFor("map " + map + "'s exits to open", 10000, () -> !Game.exitsLocked && find(type) == null
					&& GameScene.state == GameScene.STATE_PLAY);
		}
	}

	private void walkRight(int next) {
		run.locked(() -> {
			hero().x = 600;
			return null;
		});
		// State -1 marks a map change under way. Ten presses of 300 ms each bound the walk.
		for (int i = 0; run.locked(() -> GameScene.state) != -1; i++) {
			assertTrue("the exit to " + next, i < 10);
			run.press(GameRun.RIGHT, 300);
		}
		// The new map must finish loading before its id is read.
		run.playLoaded();
		assertEquals(next, (int) run.locked(() -> MapLoader.mapId));
	}
}
