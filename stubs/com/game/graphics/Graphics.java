/*
 * Stand-in for the J2ME javax.microedition.lcdui.Graphics, over an android.graphics.Canvas on a
 * Bitmap. Anchors, the clip and drawRGB's alpha follow J2ME.
 */
package com.game.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.game.core.graphics.Font;
import com.game.core.graphics.Image;

public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	public static final int TRANS_NONE = 0;
	public static final int TRANS_MIRROR = 2;

	private final Canvas canvas;
	private final Paint paint = new Paint();
	private Font font = Font.getFont(0, 0, 0);

	public Graphics(Bitmap bitmap) {
		canvas = new Canvas(bitmap);
		canvas.save();
		paint.setColor(0xFF000000);
	}

	public void setColor(int rgb) {
		paint.setColor(0xFF000000 | rgb);
	}

	public void setColor(int red, int green, int blue) {
		setColor((red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setClip(int x, int y, int width, int height) {
		canvas.restore();
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	public void fillRect(int x, int y, int width, int height) {
		if (width > 0 && height > 0) {
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
	}

	/** The outline covers width + 1 by height + 1 pixels, as in J2ME. */
	public void drawRect(int x, int y, int width, int height) {
		if (width >= 0 && height >= 0) {
			fillRect(x, y, width + 1, 1);
			fillRect(x, y + height, width + 1, 1);
			fillRect(x, y, 1, height + 1);
			fillRect(x + width, y, 1, height + 1);
		}
	}

	/** Both end points are drawn. */
	public void drawLine(int x1, int y1, int x2, int y2) {
		if (x1 == x2 || y1 == y2) {
			fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
		} else {
			canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
		}
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANS_NONE, x, y, anchor);
	}

	/** Draws part of an image, as is (TRANS_NONE) or mirrored left to right (TRANS_MIRROR). */
	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform,
			int xDest, int yDest, int anchor) {
		// Neither the region nor the anchor is checked. J2ME throws IllegalArgumentException for a
		// region outside the source image or a BASELINE anchor, while this stub draws whatever the
		// clip lets through.
		int x = alignX(xDest, width, anchor);
		int y = (anchor & BOTTOM) != 0 ? yDest - height : (anchor & VCENTER) != 0 ? yDest - height / 2 : yDest;
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		// Any transform other than TRANS_MIRROR is drawn as TRANS_NONE, unlike J2ME, which also
		// rotates and swaps width and height for the quarter turns.
		if (transform == TRANS_MIRROR) {
			canvas.scale(-1, 1, x + width / 2f, 0);
		}
		canvas.drawBitmap(src.getBitmap(), x - xSrc, y - ySrc, null);
		canvas.restore();
	}

	public void drawString(String str, int x, int y, int anchor) {
		Paint textPaint = font.getPaint();
		textPaint.setColor(paint.getColor());
		int width = font.substringWidth(str, 0, str.length());
		int baseline = (anchor & BOTTOM) != 0 ? y - (font.getHeight() - font.getBaselinePosition())
				: (anchor & BASELINE) != 0 ? y : y + font.getBaselinePosition();
		canvas.drawText(str, alignX(x, width, anchor), baseline, textPaint);
	}

	public void drawChar(char character, int x, int y, int anchor) {
		drawString(String.valueOf(character), x, y, anchor);
	}

	/** Draws ARGB pixels; without processAlpha every pixel is opaque. */
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
			boolean processAlpha) {
		int[] pixels = new int[width * height];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int argb = rgbData[offset + row * scanlength + col];
				pixels[row * width + col] = processAlpha ? argb : argb | 0xFF000000;
			}
		}
		canvas.drawBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), x, y, null);
	}

	private static int alignX(int x, int width, int anchor) {
		return (anchor & RIGHT) != 0 ? x - width : (anchor & HCENTER) != 0 ? x - width / 2 : x;
	}
}
