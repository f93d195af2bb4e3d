/*
 * Stand-in for the J2ME javax.microedition.lcdui.Canvas (full screen). A repaint paints at once
 * through the display that shows the canvas; a canvas that is not shown is not painted.
 */
package com.game.core.ui;

import com.game.graphics.Graphics;

public abstract class BaseCanvas {
	DisplayManager display;

	protected BaseCanvas() {
	}

	protected abstract void paint(Graphics g);

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	public void setFullScreenMode(boolean mode) {
	}

	public int getWidth() {
		return DisplayManager.WIDTH;
	}

	public int getHeight() {
		return DisplayManager.HEIGHT;
	}

	public final void repaint() {
		DisplayManager shown = display;
		if (shown != null) {
			// J2ME only queues a repaint; this stub paints before returning.
			shown.paint(this);
		}
	}
}
