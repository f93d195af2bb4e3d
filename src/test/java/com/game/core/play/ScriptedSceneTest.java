package com.game.core.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.a.action.ActionScheduler;
import com.a.a.map.MapLoader;
import com.game.assets.GameConfig;
import com.game.monster.Game;
import com.game.monster.Entity;
import com.game.monster.EntityList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import main.GameCanvas;
import velrorix.zsqsl_mm.GameRun;

/**
 * The scripted scene of map 1 (/script/script_1.txt): walking into its box starts it, the companion
 * talks (/missionTalk/talk_1.txt) and flies off, and play resumes with the scene marked done; then the
 * camera moves to an anchor as a script's focus makes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptedSceneTest {
	@Test
	public void walkingIntoTheBoxPlaysTheScene() {
		GameRun run = GameRun.start();
		run.newGame();
		assertTrue("the companion stands by the hero", run.locked(() -> companion() != null));

		// Each step holds RIGHT for 300 ms. The hero must reach the scene's box within 30 steps.
		for (int i = 0; run.locked(() -> GameScene.state) == GameScene.STATE_PLAY; i++) {
			assertTrue("the hero walks into the scene's box", i < 30);
			run.press(GameRun.RIGHT, 300);
		}
		// Play has stopped, so the script has already taken the hero's keys; the talk state comes
		// later.
		assertTrue("the hero's keys are the script's", ActionScheduler.scriptRunning);
		run.waitFor("the companion's talk", 10000, () -> GameScene.state == GameScene.STATE_TALK);
		int talks = 0;
		// FIRE pages the talk until play resumes, with at most 40 presses.
		while (run.locked(() -> GameScene.state) != GameScene.STATE_PLAY) {
			run.press(GameRun.FIRE);
			run.play(300);
			talks++;
			assertTrue("the scene ends", talks < 40);
		}
		// Map 1's scene flag at [1][0] marks the scene done once play is back.
		assertTrue(run.locked(() -> GameScene.actionScheduler.script.triggered[1][0]));
		assertFalse(ActionScheduler.scriptRunning);
		assertEquals("the companion has flown off", null, run.locked(() -> companion()));

		// the camera's move to an anchor 7 pixels above the centre ends in the dead zone
		run.locked(() -> {
			GameCanvas.gameScene.game.startMove(GameConfig.centerX - MapLoader.cameraX, GameConfig.centerY - 7 - MapLoader.cameraY);
			return null;
		});
		run.waitFor("the camera at the anchor", 3000, () -> Game.isAnchorReached());
	}

	/**
	 * Returns the first listed entity of type -20, or null when there is none.
	 */
	private static Entity companion() {
		for (int i = 0; i < EntityList.entities.size(); i++) {
			Entity e = (Entity) EntityList.entities.elementAt(i);
			if (e.type == -20) {
				return e;
			}
		}
		return null;
	}
}
