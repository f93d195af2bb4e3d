/*
 * Drives a new game from map 47 to the menu through GameRun, where each step is a loop of key
 * presses and play that ends on a checked state, and each loop is capped so a stuck scene fails
 * instead of hanging.
 */
package com.game.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
 * The last map, 47: the final boss (BossActor, type -16) is fought; its death starts the map's last
 * script, whose talk and "gameover" fade the game out to the ending story; its skip key leads to the
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EndingTest {
	@Test
	public void theLastBossEndsTheGameWithTheStory() {
		GameRun run = GameRun.start();
		run.newGame();
		run.toMap(47);
		// Needs both map 47's first flag and a return to play; each round presses FIRE and lets
		// the game run before checking again.
		for (int i = 0; !run.locked(() -> GameScene.actionScheduler.script.triggered[47][0]
				&& GameScene.state == GameScene.STATE_PLAY); i++) {
			assertTrue("the boss's greeting ends", i < 40);
			run.press(GameRun.FIRE);
			run.play(300);
		}
		assertTrue(run.locked(() -> find(-16) instanceof BossActor));
		// With 1500 points left, the boss falls within the 100-strike cap.
		run.locked(() -> find(-16).hitRight = 1500);
		for (int i = 0; run.locked(() -> GameScene.state) != GameScene.STATE_TALK; i++) {
			assertTrue("the boss falls and speaks", i < 100);
			run.strike(-16);
		}
		for (int i = 0; run.locked(() -> GameCanvas.scene) == GameCanvas.SCENE_PLAY; i++) {
			assertTrue("the game fades out", i < 100);
			run.press(GameRun.FIRE);
		}
		assertEquals("the ending story", GameCanvas.SCENE_STORY, (int) run.locked(() -> GameCanvas.scene));
		assertEquals("the session is over", null, GameCanvas.gameScene);
		// mapId reads 1 again once the session has ended.
		assertEquals(1, MapLoader.mapId);
		run.waitFor("the story's picture (/cgImage/cg_3.png) to fade in", 10000,
				() -> run.screen().getPixel(180, 80) == 0xff4e342e);
		run.press(GameRun.SOFT2);
		run.waitFor("the menu", 5000, () -> GameCanvas.scene == GameCanvas.SCENE_MENU);
	}
}
