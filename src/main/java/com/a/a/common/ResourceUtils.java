/*
 * Static helpers for loading and caching bitmaps, parsing rects, building android.resource URIs,
 * splitting paths, reading streams, converting dp and px, and hex encoding. Bitmaps come from
 * files under a base path once setBasePath gets a non-null path; otherwise they come from
 * drawables found by name through reflection on R. Both routes fill one static cache keyed by the
 * requested string, which lasts until clearBitmapCache. The cache and base path are plain static
 * fields with no locking.
 */
package com.a.a.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;

import velrorix.zsqsl_mm.R;

import org.meteoroid.core.l;

public final class ResourceUtils {

	public static final String LOG_TAG = "ResourceUtils";
	private static String basePath;
	private final static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	private static Uri buildResourceUri(Resources res, String authority, int id) {
		String packageName = res.getResourcePackageName(id);
		String type = res.getResourceTypeName(id);
		String name = res.getResourceEntryName(id);
		Log.d(LOG_TAG, "resPkg=" + packageName + ",type=" + type + ",name="
				+ name);
		return buildUri(authority, packageName, type, name);
	}

	private static Uri buildUri(String authority, String packageName,
			String type, String name) {
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE);
		uriBuilder.encodedAuthority(authority);
		uriBuilder.appendEncodedPath(type);
		if (!authority.equals(packageName)) {
			uriBuilder.appendEncodedPath(packageName + ":" + name);
		} else {
			uriBuilder.appendEncodedPath(name);
		}
		return uriBuilder.build();
	}

	public static void setBasePath(String basePath) {
		if (basePath != null) {
			// Stores the path with a trailing separator so loadBitmap can append the file name
			// directly; null switches loading back to drawables.
			ResourceUtils.basePath = basePath + File.separator;
		} else {
			ResourceUtils.basePath = null;
		}
	}

	public static final String getAbResourcePath(String file) {
		return "abresource" + File.separator + file;
	}

	public static Rect parseRect(String rectString) {
		if (rectString == null) {
			Log.w(LOG_TAG, "Rect string couldn't be null.");
			return null;
		}
		String[] sourceRectParams = rectString.split(",");
		if (sourceRectParams.length != 4) {
			throw new IllegalArgumentException("Invalid rect string:"
					+ rectString);
		}
		int x = Integer.parseInt(sourceRectParams[0].trim());
		int y = Integer.parseInt(sourceRectParams[1].trim());
		int w = Integer.parseInt(sourceRectParams[2].trim());
		int h = Integer.parseInt(sourceRectParams[3].trim());
		// Input is x,y,width,height, turned into left/top/right/bottom: "10, 20, 30, 40" gives
		// Rect(10, 20, 40, 60). A non-integer part throws NumberFormatException.
		return new Rect(x, y, x + w, y + h);
	}

	private static int getDrawableId(String name) throws IOException {
		try {
			return getResourceId(R.drawable.class, name);
		} catch (Exception e) {
			throw new IOException("Fail to get resource id:" + name);
		}
	}

	public static int getRawId(String name) throws IOException {
		try {
			return getResourceId(R.raw.class, name);
		} catch (Exception e) {
			throw new IOException("Fail to get raw id:" + name);
		}
	}

	private static int getResourceId(Class<?> clz, String name)
			throws IllegalAccessException, NoSuchFieldException {
		// Reads the public static int field whose name matches the resource. A missing name throws
		// NoSuchFieldException, which both callers rethrow as IOException.
		Field field = clz.getField(name);
		return field.getInt(null);

	}

	public static Bitmap loadBitmap(String pathString) throws IOException {
		if (pathString == null) {
			Log.e(LOG_TAG, "Bitmap string couldn't be null.");
			return null;
		}
		if (pathString.trim().length() == 0) {
			Log.d(LOG_TAG, "Empty bitmap will be null.");
			return null;
		}

		Bitmap bitmap = null;
		// Uses containsKey rather than a null check, so a cached null result is returned as well.
		if (bitmapCache.containsKey(pathString)) {
			Log.d(LOG_TAG, "Wow, " + pathString + " hit the bitmap cache.");
			return bitmapCache.get(pathString);
		}
		if (hasBasePath()) {
			// The file path is basePath + pathString + ".png"; the result is cached under the
			// untrimmed pathString.
			bitmap = org.meteoroid.core.e.c(l.aA(basePath + pathString + ".png"));
			bitmapCache.put(pathString, bitmap);
		} else {
			Resources res = l.getActivity().getResources();
			try {
				bitmap = BitmapFactory.decodeResource(res,
						getDrawableId(pathString.trim()));

				bitmapCache.put(pathString, bitmap);
			} catch (Exception e) {
				throw new IOException("Fail to load bitmap " + pathString + ":"
						+ e.toString());
			}
		}
		return bitmap;
	}

	public final static String getParentPath(String pathString) {
		String sReturn = "";
		int sepIndex = pathString.lastIndexOf(File.separator);
		if (sepIndex == -1) {
			sReturn = "";
		} else {
			// Keeps the trailing separator: "a/b/c.png" gives "a/b/", and a path with no separator
			// gives an empty string.
			sReturn = pathString.substring(0, sepIndex + 1);
		}

		return sReturn;
	}

	public final static String getFileName(String filePath) {
		String sReturn = filePath;
		int sepIndex = filePath.lastIndexOf(File.separator);
		if (sepIndex != -1) {
			// "a/b/c.png" gives "c.png"; a path without a separator is returned unchanged.
			sReturn = filePath.substring(sepIndex + 1);
		}
		return sReturn;
	}

	public static Bitmap[] loadBitmaps(String pathsString) throws IOException {
		if (pathsString == null) {
			Log.e(LOG_TAG, "Bitmap string couldn't be null.");
			return null;
		}
		Bitmap[] bitmaps = null;
		String[] paths = pathsString.split(",");
		if (paths.length > 0) {
			bitmaps = new Bitmap[paths.length];
			for (int i = 0; i < paths.length; i++) {
				// Each entry is trimmed and loaded through the cache; an empty entry, as in
				// "a,,b", leaves a null element.
				bitmaps[i] = loadBitmap(paths[i].trim());
			}
		}
		return bitmaps;
	}

	public static String readStream(InputStream is, String charset)
			throws IOException {
		int len = -1;
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Reads until end of stream; the input stream itself is left open for the caller.
		while ((len = is.read(buffer)) != -1) {
			stream.write(buffer, 0, len);
		}
		stream.close();

		return new String(stream.toByteArray(), charset);
	}

	private static boolean hasBasePath() {
		return basePath != null;
	}

	public static void clearBitmapCache() {
		ResourceUtils.bitmapCache.clear();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
		// 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding the other way: 5 px at density 1.5 gives 3.33 + 0.5, cast to 3.
		return (int) (pxValue / scale + 0.5f);
	}

	public static Uri getResourceUri(Context context, int id) {
		try {
			return buildResourceUri(context.getResources(),
					context.getPackageName(), id);
		} catch (Resources.NotFoundException e) {
			// Returns null when the id names no resource.
			return null;
		}
	}

	public static String toHexString(byte b[]) {
		StringBuffer sb = new StringBuffer();
		for (byte by : b) {
			char digit = 0;
			byte data = by;
			for (int i = 0; i < 2; i++) {
				// The high nibble comes first and is masked after the shift, so negative bytes
				// work: (byte) 0xFF gives "ff", and 0x3A gives "3a".
				data = i == 0 ? (byte) ((by >>> 4) & 0x0F)
						: (byte) (by & 0x0F);
				if (data >= 0 && data <= 9)
					digit = (char) ('0' + data);
				else
					digit = (char) ('a' + data - 10);
				sb.append(digit);
			}
		}
		return sb.toString();
	}
}
