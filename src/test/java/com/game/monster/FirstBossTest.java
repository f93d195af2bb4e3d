package com.game.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static velrorix.zsqsl_mm.GameRun.hero;
import static velrorix.zsqsl_mm.GameRun.find;

import com.a.a.data.PaymentScreen;
import com.a.a.map.MapLoader;
import com.game.assets.GameConfig;
import com.game.core.play.GameScene;

import main.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

/**
 * Map 3: its scene plays on arrival (the companion warns, the ghost takes the hero's strength, down
 * to level 1, and leaves), then the first boss (Monster5,
 * type -10) is fought and dies; the full-game offer follows and, unpaid, sends the player to the menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstBossTest {
	@Test
	public void theFirstBossDiesAndTheUnpaidOfferEndsTheSession() {
		GameRun run = GameRun.start();
		run.newGame();
		run.toMap(3);
		assertTrue("the boss and the ghost are there", run.locked(() -> find(-10) != null && find(-19) != null));
		// FIRE pages the scene until its flag [3][0] is set and play is back, with at most 60
		// presses.
		for (int i = 0; !run.locked(() -> GameScene.actionScheduler.script.triggered[3][0]
				&& GameScene.state == GameScene.STATE_PLAY); i++) {
			assertTrue("the scene ends", i < 60);
			run.press(GameRun.FIRE);
			run.play(300);
		}
		// comboLevel 1 is the strength left after the ghost's visit.
		assertEquals("the ghost took the hero's strength", 1, (int) run.locked(() -> hero().comboLevel));
		assertTrue("the exits are closed while the boss lives", Game.exitsLocked);

		// a short fight: the boss keeps 1500 of its 50000 points
		run.locked(() -> find(-10).hitRight = 1500);
		// A dead boss leaves the entity list, so find(-10) turns null.
		for (int i = 0; run.locked(() -> find(-10)) != null; i++) {
			assertTrue("the boss dies", i < 80);
			run.strike(-10);
		}
		// This is checked at once: the exits unlock no later than the boss leaves the list.
		assertFalse("the exits open", Game.exitsLocked);

		run.waitFor("the full-game offer", 5000, () -> GameCanvas.gameScene.splashActive);
		// The offer opens with item 2 focused, and that item is the one FIRE picks.
		assertEquals(2, PaymentScreen.selectedIndex);
		run.press(GameRun.FIRE);
		run.waitFor("the menu", 5000, () -> GameCanvas.scene == GameCanvas.SCENE_MENU);
		assertFalse("still locked", GameConfig.musicOn);
		// As after death and the ending, the unpaid offer resets the session to map 1 with no game
		// scene.
		assertEquals("the session is reset", 1, MapLoader.mapId);
		assertEquals(null, GameCanvas.gameScene);
	}
}
