package com.game.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static velrorix.zsqsl_mm.GameRun.hero;

import com.a.a.map.MapLoader;
import com.game.assets.GameData;
import com.game.core.play.GameScene;

import main.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

/**
 * Exits: map 1's leads on to map 2, where the hero starts at its marker; map 2's left exit leads
 * back to map 1, where the hero comes out by the exit he took. The village's exit to map 15 refuses
 * until three of the elder's tasks are done, then lets the hero pass.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapChangeTest {
	private GameRun run;

	@Test
	public void exitsLeadOnAndBackAndTheGateOpensAfterTheTasks() {
		run = GameRun.start();
		run.newGame();
		// From x 900, walking right reaches map 1's exit to map 2.
		run.locked(() -> hero().x = 900);
		walk(GameRun.RIGHT);
		assertEquals(2, (int) run.locked(() -> MapLoader.mapId));
		assertEquals("at map 2's marker", 56, (int) run.locked(() -> hero().x));

		walk(GameRun.LEFT);
		assertEquals(1, (int) run.locked(() -> MapLoader.mapId));
		int x = run.locked(() -> hero().x);
		// Coming back, the hero appears by the exit he took, not at map 1's marker.
		assertTrue("by the exit to map 2", x > 950 && x < 1008);
		run.press(GameRun.LEFT, 1000);
		// A further second of LEFT moves him more than 20 pixels, so he is not stuck at the exit.
		assertTrue("the hero walks on", run.locked(() -> hero().x) < x - 20);
		assertEquals("on the ground", 320, (int) run.locked(() -> hero().y));

		run.toMap(5);
		run.locked(() -> hero().x = 600);
		run.press(GameRun.RIGHT, 1000);
		assertEquals("refused", 5, (int) run.locked(() -> MapLoader.mapId));
		assertTrue(run.locked(() -> GameCanvas.toastVisible && "请先完成任务!".equals(GameCanvas.toastText)));
		// Three tasks done opens the gate to map 15.
		run.locked(() -> GameData.taskIndex = 3);
		walk(GameRun.RIGHT);
		assertEquals("allowed", 15, (int) run.locked(() -> MapLoader.mapId));
	}

	private void walk(int key) {
		// State -1 means a map change has started. playLoaded then waits for the new map.
		for (int i = 0; run.locked(() -> GameScene.state) != -1; i++) {
			assertTrue("an exit", i < 30);
			run.press(key, 300);
		}
		run.playLoaded();
	}
}
