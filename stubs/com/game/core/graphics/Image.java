/*
 * Stand-in for the J2ME javax.microedition.lcdui.Image, over android.graphics.Bitmap. Images load
 * from the app's assets by their jar path.
 */
package com.game.core.graphics;

import android.graphics.Bitmap;

import com.game.graphics.Graphics;

import java.io.IOException;
import java.io.InputStream;

import org.meteoroid.core.e;
import org.meteoroid.core.l;

public final class Image {
	private final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public static Image createImage(String path) throws IOException {
		InputStream in = l.aA(path);
		try {
			return new Image(e.c(in));
		} finally {
			in.close();
		}
	}

	/** A mutable image, white as in J2ME. */
	public static Image createImage(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFFFFFFF);
		return new Image(bitmap);
	}

	/** A copy of a region of the source; only the untransformed copy (0) is made. */
	public static Image createSubImage(Image image, int x, int y, int width, int height, int transform) {
		return new Image(Bitmap.createBitmap(image.bitmap, x, y, width, height));
	}

	/** The bitmap that holds the pixels. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public Graphics getGraphics() {
		// J2ME throws IllegalStateException for an immutable image; this stub makes no such check.
		return new Graphics(bitmap);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}
}
