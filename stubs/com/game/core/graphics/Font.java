/*
 * Stand-in for the J2ME javax.microedition.lcdui.Font, over android.graphics.Paint metrics.
 */
package com.game.core.graphics;

import android.graphics.Paint;

public final class Font {
	public static final int SIZE_SMALL = 8;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int pixelSize;

	private Font(int pixelSize) {
		this.pixelSize = pixelSize;
		paint.setTextSize(pixelSize);
	}

	/** Face and style are the system's plain face; the size picks the pixel height. */
	public static Font getFont(int face, int style, int size) {
		// Any face, style or size is accepted here; J2ME throws IllegalArgumentException for
		// unknown ones.
		return new Font(size == SIZE_SMALL ? 16 : 18);
	}

	/** The paint that draws this font's text. */
	public Paint getPaint() {
		return paint;
	}

	public int getHeight() {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		int height = metrics.descent - metrics.ascent;
		return height > 0 ? height : pixelSize;
	}

	/** Distance from the top of a line to its baseline. */
	public int getBaselinePosition() {
		int ascent = -paint.getFontMetricsInt().ascent;
		return ascent > 0 ? ascent : pixelSize;
	}

	public int charWidth(char ch) {
		return substringWidth(String.valueOf(ch), 0, 1);
	}

	public int substringWidth(String str, int offset, int len) {
		int width = (int) Math.ceil(paint.measureText(str, offset, offset + len));
		return width > 0 || len == 0 ? width : pixelSize * len;
	}
}
