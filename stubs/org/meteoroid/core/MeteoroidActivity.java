/*
 * Stand-in for the Meteoroid runtime's activity, which hosts a J2ME MIDlet on Android. It publishes
 * the activity and its handler (l), creates the MIDlet named by the activity's "MIDlet" meta-data,
 * shows the MIDlet's display scaled to the window, maps keys and touches to J2ME input, and drives
 * the MIDlet's life cycle: startApp on resume, pauseApp on pause, destroyApp on destroy,
 * after which the MIDlet's display and loop end.
 */
package org.meteoroid.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.game.core.ui.DisplayManager;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MeteoroidActivity extends Activity {
	private MIDlet midlet;
	private DisplayManager display;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		l.activity = this;
		l.handler = new Handler(Looper.getMainLooper());
		try {
			String name = getPackageManager().getActivityInfo(getComponentName(),
					PackageManager.GET_META_DATA).metaData.getString("MIDlet");
			midlet = (MIDlet) Class.forName(name).newInstance();
		} catch (Exception e) {
			throw new RuntimeException("no MIDlet found", e);
		}
		display = DisplayManager.getDisplay(midlet);
		View view = new ScreenView(this);
		view.setFocusable(true);
		display.setView(view);
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		midlet.startApp();
	}

	@Override
	protected void onPause() {
		midlet.pauseApp();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			midlet.destroyApp(true);
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
		display.release();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		h.send(Message.obtain(null, h.MSG_ACTIVITY_RESULT,
				new Object[] { new int[] { requestCode, resultCode }, data }));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int code = toJ2me(keyCode);
		if (code == 0) {
			return super.onKeyDown(keyCode, event);
		}
		if (event.getRepeatCount() == 0) {
			display.keyPressed(code);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int code = toJ2me(keyCode);
		if (code == 0) {
			return super.onKeyUp(keyCode, event);
		}
		display.keyReleased(code);
		return true;
	}

	/** The J2ME key code of an Android key, 0 for a key the game has no use for. */
	private static int toJ2me(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return -6;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		case KeyEvent.KEYCODE_STAR:
			return '*';
		case KeyEvent.KEYCODE_POUND:
			return '#';
		default:
			if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
				return '0' + keyCode - KeyEvent.KEYCODE_0;
			}
			return 0;
		}
	}

	/** Shows the display's buffer scaled to fit, centred; touches map back to the buffer. */
	private final class ScreenView extends View {
		private final Rect frame = new Rect();

		ScreenView(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
			float scale = Math.min(width / (float) DisplayManager.WIDTH, height / (float) DisplayManager.HEIGHT);
			int w = (int) (DisplayManager.WIDTH * scale);
			int h = (int) (DisplayManager.HEIGHT * scale);
			frame.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Bitmap buffer = display.getBuffer();
			synchronized (buffer) {
				canvas.drawBitmap(buffer, null, frame, null);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (frame.isEmpty()) {
				return false;
			}
			int x = (int) ((event.getX() - frame.left) * DisplayManager.WIDTH / frame.width());
			int y = (int) ((event.getY() - frame.top) * DisplayManager.HEIGHT / frame.height());
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				display.pointerPressed(x, y);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				display.pointerReleased(x, y);
			}
			return true;
		}
	}
}
