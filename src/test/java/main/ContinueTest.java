package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.a.a.data.PaymentScreen;
import com.a.a.map.LoadingScreen;
import com.a.a.map.MapLoader;
import com.game.assets.GameData;
import com.game.core.play.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContinueTest {

	/** "Continue" without a save starts a fresh game: play on the first map (here on the CMCC carrier, whose loading checks the mute state). */
	@Test
	public void continueWithoutASaveStartsOnTheFirstMap() {
		GameRun run = GameRun.start();
		// The carrier is set before the menu is reached, since map loading on CMCC checks the mute
		// state.
		run.locked(() -> PaymentScreen.carrier = "CMCC");
		run.toMenu(GameRun.SOFT2);
		// Without a save, RIGHT moves the focus from "start game" to "continue".
		run.press(GameRun.RIGHT);
		run.press(GameRun.FIRE);
		run.waitFor("the map's loading", 20000, () -> GameCanvas.scene == GameCanvas.SCENE_PLAY
				&& GameCanvas.instance.loadingScreen != null && LoadingScreen.progress == 100);
		run.press(GameRun.FIRE);
		run.waitFor("play", 10000, () -> GameScene.state == GameScene.STATE_PLAY);
		// isPlaying stays false and the map is 1: a fresh game, not a loaded one.
		assertFalse(GameData.isPlaying);
		assertEquals(1, MapLoader.mapId);
		run.finish();
	}
}
