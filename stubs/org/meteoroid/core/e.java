/*
 * Stand-in for the Meteoroid runtime's image helper (org.meteoroid.core.e): decodes a stream into a
 * Bitmap. The nested interface is the runtime's paint listener, which nothing here implements.
 */
package org.meteoroid.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class e {
	public interface a {
	}

	private e() {
	}

	public static Bitmap c(InputStream in) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		if (bitmap == null) {
			throw new IOException("not an image");
		}
		return bitmap;
	}
}
