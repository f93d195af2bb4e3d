package velrorix.zsqsl_mm;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a player would and plays the keys given in -Dkeys (left out of the normal test run):
 * a J2ME key name (UP DOWN LEFT RIGHT FIRE SOFT1 SOFT2 STAR POUND 0..9) or an Android key code, each
 * optionally held for :ms; wait:ms; tap:x,y on the 360x360 screen. After each step the screen is written
 * to target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	/**
	 * NAMES and CODES pair up by index, so a name added to one needs its code at the same place in
	 * the other.
	 */
	private static final String[] NAMES = { "UP", "DOWN", "LEFT", "RIGHT", "FIRE", "SOFT1", "SOFT2", "STAR",
			"POUND" };
	private static final int[] CODES = { GameRun.UP, GameRun.DOWN, GameRun.LEFT, GameRun.RIGHT, GameRun.FIRE,
			GameRun.SOFT1, GameRun.SOFT2, '*', '#' };

	@Test
	public void run() throws Exception {
		GameRun run = GameRun.start();
		File dir = new File("target/screens");
		dir.mkdirs();
		int shot = 0;
		// With no -Dkeys, the split of the empty string gives one empty step, which is skipped, so
		// 00.png and 01.png are still written.
		run.play(1500);
		for (String step : System.getProperty("keys", "").trim().split("\\s+")) {
			if (step.startsWith("wait:")) {
				run.play(Integer.parseInt(step.substring(5)));
			} else if (step.startsWith("tap:")) {
				String[] xy = step.substring(4).split(",");
				run.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
				run.play(250);
			} else if (step.length() > 0) {
				// FIRE:500 holds FIRE for 500 ms, and FIRE alone for 100 ms; every key then gets
				// 400 ms after release before its shot.
				String[] key = step.split(":");
				int code = androidKey(key[0]);
				run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				run.play(key.length > 1 ? Integer.parseInt(key[1]) : 100);
				run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				run.play(400);
			}
			save(run.screen(), new File(dir, String.format("%02d.png", shot++)));
		}
		save(run.screen(), new File(dir, String.format("%02d.png", shot)));
	}

	private static int androidKey(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				return GameRun.androidKey(CODES[i]);
			}
		}
		// A digit passes its own character, so '5' (53) stands for key 5.
		if (name.length() == 1 && Character.isDigit(name.charAt(0))) {
			return GameRun.androidKey(name.charAt(0));
		}
		// Any other name must be an Android key code number, or the test ends with
		// NumberFormatException.
		return Integer.parseInt(name);
	}

	private static void save(Bitmap screen, File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
