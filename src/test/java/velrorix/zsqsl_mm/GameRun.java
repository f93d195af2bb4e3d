package velrorix.zsqsl_mm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.map.LoadingScreen;
import com.a.a.map.MapLoader;
import com.game.core.play.GameScene;
import com.game.core.ui.DisplayManager;
import com.game.monster.Entity;
import com.game.monster.EntityList;
import com.game.monster.Player2;

import java.util.concurrent.Callable;

import main.GameCanvas;
import main.MyMIDlet;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The app started as the launcher starts it, with its game loop running on its own thread: keys and
 * touches go in through the activity, and the game's state is read under the display's lock. Each test
 * class that starts the game runs in a JVM of its own (the game keeps its state in statics).
 */
public final class GameRun {
	/**
	 * J2ME key codes as this runtime uses them; androidKey maps each one to an Android key.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

	public final ActivityController<AppActivity> controller;
	public final AppActivity activity;

	private GameRun() {
		// setup() takes the activity through create, start and resume, as a launch does.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}

	public static GameRun start() {
		return new GameRun();
	}

	/** The Android key the runtime maps to a J2ME key code. */
	public static int androidKey(int j2me) {
		switch (j2me) {
		case UP:
			return KeyEvent.KEYCODE_DPAD_UP;
		case DOWN:
			return KeyEvent.KEYCODE_DPAD_DOWN;
		case LEFT:
			return KeyEvent.KEYCODE_DPAD_LEFT;
		case RIGHT:
			return KeyEvent.KEYCODE_DPAD_RIGHT;
		case FIRE:
			return KeyEvent.KEYCODE_DPAD_CENTER;
		case SOFT1:
			return KeyEvent.KEYCODE_MENU;
		case SOFT2:
			return KeyEvent.KEYCODE_BACK;
		case '*':
			return KeyEvent.KEYCODE_STAR;
		case '#':
			return KeyEvent.KEYCODE_POUND;
		default:
			// Any other code is taken as a digit character, '0' to '9'.
			return KeyEvent.KEYCODE_0 + j2me - '0';
		}
	}

	/** Presses and releases a J2ME key, holding it for ms while the game runs. */
	public void press(int j2me, int ms) {
		down(j2me);
		play(ms);
		up(j2me);
	}

	public void press(int j2me) {
		// A 60 ms hold, then 150 ms of play, so the release is taken before the next key.
		press(j2me, 60);
		play(150);
	}

	/**
	 * Plays from the start to the menu as a player does: answers the sound prompt (yes with SOFT1, no with
	 * SOFT2; it takes an answer only once the logos are over) and passes the menu's loading screen.
	 */
	public void toMenu(int soundAnswer) {
		// The sound prompt takes an answer only after the logos, so the answer is pressed
		// repeatedly for up to 30 s.
		long end = System.currentTimeMillis() + 30000;
		while (locked(() -> GameCanvas.scene) != GameCanvas.SCENE_MENU) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the menu");
			}
			press(soundAnswer);
		}
		waitFor("the menu's loading", 10000, () -> LoadingScreen.progress == 100);
		// FIRE passes the menu's loading screen.
		press(FIRE);
	}

	/** From the start to play on the first map: no sound, "start game" (the focused item without a save). */
	public void newGame() {
		toMenu(SOFT2);
		press(FIRE);
		waitFor("the map's loading", 20000, () -> GameCanvas.scene == GameCanvas.SCENE_PLAY
				&& GameCanvas.instance.loadingScreen != null && LoadingScreen.progress == 100);
		press(FIRE);
		waitFor("play", 5000, () -> GameScene.state == GameScene.STATE_PLAY);
	}

	/** A touch down or up at (x, y) of the 360x360 screen. */
	public void touch(int action, int x, int y) {
		View screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Fits the square display inside the view and centres it. In a 720x1280 view with a
		// 360-wide display the scale is 2, so (10, 10) lands at (20, 300).
		float scale = Math.min(screen.getWidth(), screen.getHeight()) / (float) DisplayManager.WIDTH;
		float sx = (screen.getWidth() - DisplayManager.WIDTH * scale) / 2 + x * scale;
		float sy = (screen.getHeight() - DisplayManager.HEIGHT * scale) / 2 + y * scale;
		long now = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, sx, sy, 0));
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		play(60);
		touch(MotionEvent.ACTION_UP, x, y);
		play(150);
	}

	/** Lets the game loop run for ms, running what it posts to the main thread. */
	public void play(int ms) {
		long end = System.currentTimeMillis() + ms;
		// The loop runs at least once, so even play(0) runs the posted main-thread work.
		do {
			// Main-looper tasks run only when the looper is idled here; the game loop's posts
			// would wait otherwise.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the check under the display's lock until it holds; fails after timeoutMs. */
	public void waitFor(String what, int timeoutMs, Callable<Boolean> check) {
		long end = System.currentTimeMillis() + timeoutMs;
		// The check runs under the lock, and the game gets 20 ms between tries.
		while (!locked(check)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			play(20);
		}
	}

	/** Runs the call under the display's lock, between two frames of the game. */
	public <T> T locked(Callable<T> call) {
		// The lock is the buffer bitmap's monitor, the display's lock.
		synchronized (buffer()) {
			try {
				return call.call();
			} catch (Exception e) {
				// Checked exceptions are wrapped so callables can throw them. Failed assertions
				// are Errors and pass through as they are.
				throw new RuntimeException(e);
			}
		}
	}

	/** A copy of the screen as it is now. */
	public Bitmap screen() {
		Bitmap buffer = buffer();
		synchronized (buffer) {
			// The copy is taken under the lock so that no half-drawn frame is copied. The caller
			// owns the copy.
			return buffer.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	private static Bitmap buffer() {
		return DisplayManager.getDisplay(MyMIDlet.instance).getBuffer();
	}

	/** Ends the activity; the game loop ends with its display. */
	public void finish() {
		// The lifecycle is run down in the order the platform uses.
		controller.pause().stop().destroy();
		play(100);
	}

	/** Holds a J2ME key down until up(key); the game takes the press at once, between two frames. */
	public void down(int j2me) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, androidKey(j2me)));
	}

	public void up(int j2me) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, androidKey(j2me)));
	}

	/** The box {left, top, right, bottom} around the pixels that are not black in a region; right is -1 if none. */
	public static int[] litBox(Bitmap bitmap, int x, int y, int width, int height) {
		// Starts inverted so that any lit pixel sets every edge. An all-black region leaves right
		// and bottom at -1.
		int[] box = { Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1 };
		for (int j = y; j < y + height; j++) {
			for (int i = x; i < x + width; i++) {
				// Alpha is ignored; only RGB black counts as unlit.
				if ((bitmap.getPixel(i, j) & 0xFFFFFF) != 0) {
					box[0] = Math.min(box[0], i);
					box[1] = Math.min(box[1], j);
					box[2] = Math.max(box[2], i);
					box[3] = Math.max(box[3], j);
				}
			}
		}
		return box;
	}

	/** Sends the game to map id as an exit does (previous map, next map id, state -1) and plays it once loaded. */
	public void toMap(int id) {
		locked(() -> {
			// The current id must be saved before it is overwritten.
			MapLoader.previousMapId = MapLoader.mapId;
			MapLoader.mapId = id;
			// State -1 sends the game into loading, and playLoaded waits on it.
			GameScene.state = -1;
			return null;
		});
		playLoaded();
	}

	/** Waits out the loading of a map (entered through an exit, a script or toMap) and starts play. */
	public void playLoaded() {
		waitFor("the map's loading", 20000, () -> GameScene.state == -1 && GameCanvas.instance.loadingScreen != null
				&& LoadingScreen.progress == 100);
		press(FIRE);
		waitFor("play", 5000, () -> GameScene.state != -1);
	}

	/** The hero in play. */
	public static Player2 hero() {
		return GameCanvas.gameScene.game.player;
	}

	/** The first actor of the type in play, or null. */
	public static Entity find(int type) {
		for (int i = 0; i < EntityList.entities.size(); i++) {
			Entity e = (Entity) EntityList.entities.elementAt(i);
			// Returns the first match in list order.
			if (e.type == type) {
				return e;
			}
		}
		return null;
	}

	/** One blow at the actor of the type: in play, a hero away from it is put before it first. */
	public void strike(int type) {
		locked(() -> {
			Entity target = find(type);
			// Moves the hero only when the target exists, play is on and they are more than 40 px
			// apart. The hero goes 30 px to the target's left with direction 1.
			if (target != null && GameScene.state == GameScene.STATE_PLAY && Math.abs(hero().x - target.x) > 40) {
				hero().x = target.x - 30;
				hero().direction = 1;
			}
			return null;
		});
		press(FIRE);
	}

	/** Stands the hero at the actor of the type and presses the OK key, held over a few frames. */
	public void talkTo(int type) {
		locked(() -> {
			// With no actor of the type, find returns null, and the resulting exception comes out
			// wrapped by locked.
			hero().x = find(type).x;
			return null;
		});
		// 200 ms of play lets the game see the new position before the OK key.
		play(200);
		press(FIRE, 250);
	}
}
