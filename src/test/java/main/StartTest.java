/*
 * Drives the app from launch to the main menu, checking screen pixels along the way. The logo
 * counts as shown when the screen's centre matches the centre pixel of the logo image, and an
 * early SOFT1 must leave the scene on the logo. The sound prompt is a black point near the top
 * plus something lit in both bottom 20-pixel corners. SOFT1 there loads the menu music; once
 * loading reaches 100, FIRE starts it and the menu background appears.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.a.a.map.LoadingScreen;
import com.a.a.map.MusicPlayer;
import com.game.core.graphics.Image;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/** Start: the logos, then the sound prompt; "yes" leads to the menu, whose music plays. */
	@Test
	public void logosSoundPromptAndMenuWithMusic() throws Exception {
		GameRun run = GameRun.start();
		Bitmap logo = Image.createImage("/logo/logo.png").getBitmap();
		// The image's own centre is compared with the screen's centre (180, 180), so the logo is
		// expected drawn centred.
		int logoCentre = logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2);
		run.waitFor("the logo", 20000, () -> run.screen().getPixel(180, 180) == logoCentre);
		run.press(GameRun.SOFT1);
		// Checked at once, not waited for, so the key press must have no effect during the logos.
		assertEquals("an answer during the logos is not taken", GameCanvas.SCENE_LOGO, GameCanvas.scene);

		// the prompt: black, with the two answers in the bottom corners
		run.waitFor("the sound prompt", 20000, () -> {
			Bitmap screen = run.screen();
			// A non-negative third value from litBox, the box's right edge, is taken to mean
			// something lit was found in that corner.
			return (screen.getPixel(180, 100) & 0xFFFFFF) == 0 && GameRun.litBox(screen, 0, 340, 20, 20)[2] >= 0
					&& GameRun.litBox(screen, 340, 340, 20, 20)[2] >= 0;
		});
		run.press(GameRun.SOFT1);
		run.waitFor("the menu", 10000, () -> GameCanvas.scene == GameCanvas.SCENE_MENU);
		assertNotNull("yes loads the menu music", MusicPlayer.player);

		// FIRE is pressed only after loading reaches 100.
		run.waitFor("the menu's loading", 20000, () -> LoadingScreen.progress == 100);
		run.press(GameRun.FIRE);
		run.waitFor("the menu music", 10000,
				() -> MusicPlayer.player != null && MusicPlayer.player.getState() == Player.STARTED);
		Bitmap background = Image.createImage("/menu/background.png").getBitmap();
		// The pixel at (5, 200) on screen must equal the same pixel of the background image.
		run.waitFor("the menu's background", 10000, () -> run.screen().getPixel(5, 200) == background.getPixel(5, 200));
		run.finish();
	}
}
