package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.a.a.data.PaymentScreen;
import com.a.a.map.MusicPlayer;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.core.graphics.Image;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuItemsTest {
	private GameRun run;
	/**
	 * One reference colour per menu item image, menu_0 to menu_6, used by focus to tell which item
	 * is shown.
	 */
	private final int[] items = new int[7];

	/** The menu's items: music on/off, help, about, the more-games link and exit, each to its scene and back. */
	@Test
	public void eachItemToItsSceneAndBack() throws Exception {
		run = GameRun.start();
		for (int i = 0; i < items.length; i++) {
			Bitmap item = Image.createImage("/menu/menu_" + i + ".png").getBitmap();
			// a corner of the item's block, clear of its word
			items[i] = item.getPixel(2, 2);
		}
		run.toMenu(GameRun.SOFT2);
		focus(0);
		// this build's carrier is MM: the more-games item (2) is skipped both ways
		run.press(GameRun.RIGHT);
		focus(1);
		run.press(GameRun.RIGHT);
		focus(3);
		run.press(GameRun.LEFT);
		focus(1);
		run.press(GameRun.RIGHT);
		focus(3);

		// music: the menu's key turned it on; off closes the player, on plays the menu music again
		enter(GameCanvas.SCENE_MUSIC);
		run.press(GameRun.FIRE);
		assertEquals(0, GameData.musicVolume);
		assertNull(MusicPlayer.player);
		run.press(GameRun.FIRE);
		assertTrue(GameData.musicVolume > 0);
		assertEquals(Player.STARTED, MusicPlayer.player.getState());
		back();

		run.press(GameRun.RIGHT);
		focus(4);
		enter(GameCanvas.SCENE_HELP);
		// The help is counted as drawn once at least 10 text rows are lit.
		run.waitFor("the help text", 10000, () -> textRows(run.screen()) >= 10);
		back();

		// about: /about.txt from the top left of the text area, one row a '*', up to the '#'
		run.press(GameRun.RIGHT);
		focus(5);
		enter(GameCanvas.SCENE_ABOUT);
		// The text's top must fall within 8 pixels below the small font's height plus 19: a
		// 12-pixel font gives a top from 31 to 37.
		int top = GameConfig.smallFont.getHeight() + 19;
		run.waitFor("the about text", 10000, () -> textRows(run.screen()) == 10);
		// Measures only the text area, 340 wide and 330 high, which keeps the scroll bar and soft
		// key label out.
		int[] box = GameRun.litBox(run.screen(), 0, 0, 340, 330);
		assertTrue("left " + box[0], box[0] >= 5 && box[0] < 10);
		assertTrue("top " + box[1], box[1] >= top && box[1] < top + 8);
		back();

		// the link: another carrier than this build's MM shows item 2, which opens the portal's page
		run.locked(() -> PaymentScreen.carrier = "CMCC");
		// With CMCC, item 2 is no longer skipped: from item 5, three LEFTs go 5, 4, 3, 2.
		run.press(GameRun.LEFT);
		run.press(GameRun.LEFT);
		run.press(GameRun.LEFT);
		focus(2);
		run.press(GameRun.FIRE);
		Intent view = shadowOf(run.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://g.10086.cn/e/action/middle", view.getDataString());

		// exit, the last item (left of the first): the app finishes
		run.press(GameRun.LEFT);
		run.press(GameRun.LEFT);
		run.press(GameRun.LEFT);
		focus(6);
		run.press(GameRun.FIRE);
		run.play(100);
		assertTrue(run.activity.isFinishing());
		run.finish();
	}

	private void focus(int item) {
		// The focused item shows at (132, 301). A match with its reference corner colour
		// identifies it.
		run.waitFor("item " + item, 10000, () -> run.screen().getPixel(132, 301) == items[item]);
	}

	/** Enters the focused item's scene and waits until it is drawn (black, where the menu is blue). */
	private void enter(byte scene) {
		run.press(GameRun.FIRE);
		run.waitFor("scene " + scene, 10000,
				() -> GameCanvas.scene == scene && (run.screen().getPixel(5, 200) & 0xFFFFFF) == 0);
	}

	private void back() {
		run.press(GameRun.SOFT2);
		run.waitFor("the menu", 10000, () -> GameCanvas.scene == GameCanvas.SCENE_MENU);
	}

	/** Bands of rows with lit pixels in the text area (left of the scroll bar, above the soft key label). */
	private static int textRows(Bitmap screen) {
		int rows = 0;
		boolean inRow = false;
		// A row of text is a run of lit scanlines. Lines that touch with no dark scanline between
		// them count as one.
		for (int y = 0; y < 330; y++) {
			boolean lit = false;
			// Scanning a line stops at its first lit pixel.
			for (int x = 0; x < 340 && !lit; x++) {
				lit = (screen.getPixel(x, y) & 0xFFFFFF) != 0;
			}
			if (lit && !inRow) {
				rows++;
			}
			inRow = lit;
		}
		return rows;
	}
}
