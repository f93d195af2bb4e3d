/*
 * Stand-in for the J2ME javax.microedition.lcdui.Display: one a MIDlet. The current canvas paints
 * into a 360x360 buffer, which the runtime's view shows; input reaches the canvas under the same
 * lock as painting.
 */
package com.game.core.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.game.graphics.Graphics;

import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

public final class DisplayManager {
	public static final int WIDTH = 360;
	public static final int HEIGHT = 360;

	private static final HashMap<MIDlet, DisplayManager> displays = new HashMap<MIDlet, DisplayManager>();

	private final Bitmap buffer = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private BaseCanvas current;
	private View view;
	private boolean released;

	private DisplayManager() {
	}

	public static synchronized DisplayManager getDisplay(MIDlet midlet) {
		DisplayManager display = displays.get(midlet);
		if (display == null) {
			display = new DisplayManager();
			displays.put(midlet, display);
		}
		return display;
	}

	public void setCurrent(BaseCanvas canvas) {
		synchronized (buffer) {
			if (current == canvas) {
				return;
			}
			if (current != null) {
				current.display = null;
				current.hideNotify();
			}
			current = canvas;
			// Here null clears the current canvas and hides the old one; in MIDP a null leaves the
			// current displayable in place.
			if (canvas != null) {
				canvas.display = this;
				canvas.showNotify();
			}
		}
	}

	/** The view that shows the buffer; it is invalidated after each paint. */
	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Ends the display with its MIDlet: a thread that paints on it afterwards ends there, as the
	 * MIDlet's threads end with it in J2ME.
	 */
	public void release() {
		synchronized (buffer) {
			released = true;
		}
	}

	/** The screen; hold its lock while reading it. */
	public Bitmap getBuffer() {
		return buffer;
	}

	void paint(BaseCanvas canvas) {
		synchronized (buffer) {
			if (released) {
				throw new ThreadDeath();
			}
			if (canvas != current) {
				return;
			}
			canvas.paint(new Graphics(buffer));
		}
		View shown = view;
		if (shown != null) {
			shown.postInvalidate();
		}
	}

	public void keyPressed(int keyCode) {
		synchronized (buffer) {
			if (current != null) {
				current.keyPressed(keyCode);
			}
		}
	}

	public void keyReleased(int keyCode) {
		synchronized (buffer) {
			if (current != null) {
				current.keyReleased(keyCode);
			}
		}
	}

	public void pointerPressed(int x, int y) {
		synchronized (buffer) {
			if (current != null) {
				current.pointerPressed(x, y);
			}
		}
	}

	public void pointerReleased(int x, int y) {
		synchronized (buffer) {
			if (current != null) {
				current.pointerReleased(x, y);
			}
		}
	}
}
