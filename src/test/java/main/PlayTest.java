package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.a.a.map.MusicPlayer;
import com.game.assets.GameConfig;
import com.game.core.play.GameScene;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
	/**
	 * The purchase dialog's fill colour as opaque ARGB, compared exactly.
	 */
	private static final int DIALOG = 0xFF202040;

	/**
	 * "Start game" reaches play; pausing shows the "any key" prompt and a key resumes; the purchase dialog
	 * opened with the left soft key, answered unpaid, returns to play.
	 */
	@Test
	public void startPauseResumeAndPurchaseDialog() {
		GameRun run = GameRun.start();
		run.newGame();
		run.waitFor("the map's music", 10000, () -> MusicPlayer.player.getState() == Player.STARTED);

		// pause: the music stops and only the prompt shows, centred just above the middle
		run.controller.pause();
		assertFalse(run.locked(() -> MusicPlayer.player.getState() == Player.STARTED));
		int h = GameConfig.smallFont.getHeight();
		run.waitFor("the prompt alone", 10000, () -> {
			int[] box = GameRun.litBox(run.screen(), 0, 0, 360, 360);
			// The bottom of the lit box lies in 173..180, its top no higher than one font height
			// above 180, and its centre within 3 px of 180: one line just above the middle.
			return box[3] <= 180 && box[3] > 180 - 8 && box[1] >= 180 - h
					&& Math.abs((box[0] + box[2]) / 2 - 180) <= 3;
		});
		run.controller.resume();
		// After resume, the prompt waits for a key before play goes on.
		run.press(GameRun.FIRE);
		run.waitFor("play on screen", 10000, () -> {
			int[] b = GameRun.litBox(run.screen(), 0, 0, 360, 360);
			// Lit pixels from above y = 100 to below y = 300 mean the map fills the screen again.
			return b[1] < 100 && b[3] > 300;
		});
		assertEquals(Player.STARTED, (int) run.locked(() -> MusicPlayer.player.getState()));
		assertEquals(GameScene.STATE_PLAY, GameScene.state);

		// the left soft key opens the dialog; confirming (selectedIndex 0, not the unlock check) goes back to play
		run.press(GameRun.SOFT1);
		// While the dialog is open, (100, 235) holds its colour.
		run.waitFor("the purchase dialog", 10000, () -> run.screen().getPixel(100, 235) == DIALOG);
		assertTrue(run.locked(() -> GameCanvas.gameScene.splashActive));
		run.press(GameRun.SOFT1);
		run.waitFor("play again", 10000, () -> run.screen().getPixel(100, 235) != DIALOG);
		run.locked(() -> {
			assertFalse(GameCanvas.gameScene.splashActive);
			assertFalse("unpaid", GameConfig.musicOn);
			assertEquals(GameCanvas.SCENE_PLAY, GameCanvas.scene);
			assertEquals(GameScene.STATE_PLAY, GameScene.state);
			assertNotNull(GameCanvas.gameScene.game);
			return null;
		});
		run.finish();
	}
}
