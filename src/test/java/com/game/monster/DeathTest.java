package com.game.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static velrorix.zsqsl_mm.GameRun.hero;

import com.a.a.data.PaymentScreen;
import com.a.a.map.MapLoader;

import main.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

/**
 * Death: a blow of map 1's second enemy takes the hero's last point; the screen closes and the
 * revive offer shows; a key asks the billing service, which answers unpaid, and the player is sent
 * to the menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeathTest {
	@Test
	public void theUnpaidReviveOfferSendsThePlayerToTheMenu() {
		GameRun run = GameRun.start();
		run.newGame();
		run.locked(() -> {
			hero().health = 1;
			// With 1 point left, the first blow of map 1's second enemy near x 754 is fatal.
			hero().x = 754;
			return null;
		});
		run.waitFor("the enemy's blow", 30000, () -> hero().dead);
		// PaymentScreen.app 1 is the revive offer this test waits for.
		run.waitFor("the revive offer", 10000, () -> PaymentScreen.app == 1);
		run.press(GameRun.FIRE);
		run.waitFor("the menu", 5000, () -> GameCanvas.scene == GameCanvas.SCENE_MENU);
		// The billing answer is unpaid, so no restart is pending.
		assertFalse("no revive without payment", Player2.pendingRestart);
		assertEquals(null, GameCanvas.gameScene);
		// The reset session starts again from map 1.
		assertEquals(1, MapLoader.mapId);
	}
}
