package velrorix.zsqsl_mm;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.game.core.ui.DisplayManager;

import java.io.File;
import java.io.FileOutputStream;

import main.MyMIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
	private static final String[] NAMES = { "UP", "DOWN", "LEFT", "RIGHT", "FIRE", "SOFT1", "SOFT2", "STAR",
			"POUND" };
	private static final int[] CODES = { KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
			KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER,
			KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_POUND };

	private AppActivity activity;

	@Test
	public void run() throws Exception {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		File dir = new File("target/screens");
		dir.mkdirs();
		int shot = 0;
		play(1500);
		for (String step : System.getProperty("keys", "").trim().split("\\s+")) {
			if (step.startsWith("wait:")) {
				play(Integer.parseInt(step.substring(5)));
			} else if (step.startsWith("tap:")) {
				String[] xy = step.substring(4).split(",");
				touch(MotionEvent.ACTION_DOWN, xy);
				play(100);
				touch(MotionEvent.ACTION_UP, xy);
				play(400);
			} else if (step.length() > 0) {
				String[] key = step.split(":");
				int code = keyCode(key[0]);
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				play(key.length > 1 ? Integer.parseInt(key[1]) : 100);
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				play(400);
			}
			save(new File(dir, String.format("%02d.png", shot++)));
		}
		save(new File(dir, String.format("%02d.png", shot)));
	}

	private static int keyCode(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				return CODES[i];
			}
		}
		if (name.length() == 1 && Character.isDigit(name.charAt(0))) {
			return KeyEvent.KEYCODE_0 + name.charAt(0) - '0';
		}
		return Integer.parseInt(name);
	}

	private void touch(int action, String[] xy) {
		View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		View screen = ((android.view.ViewGroup) view).getChildAt(0);
		float scale = Math.min(screen.getWidth(), screen.getHeight()) / 360f;
		float x = (screen.getWidth() - 360 * scale) / 2 + Integer.parseInt(xy[0]) * scale;
		float y = (screen.getHeight() - 360 * scale) / 2 + Integer.parseInt(xy[1]) * scale;
		long now = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Lets the game loop run for ms, running what it posts to the main thread. */
	private static void play(int ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void save(File file) throws Exception {
		Bitmap buffer = DisplayManager.getDisplay(MyMIDlet.instance).getBuffer();
		Bitmap copy;
		synchronized (buffer) {
			copy = buffer.copy(Bitmap.Config.ARGB_8888, false);
		}
		FileOutputStream out = new FileOutputStream(file);
		copy.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
