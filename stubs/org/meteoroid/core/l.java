/*
 * Stand-in for the Meteoroid runtime's environment holder (org.meteoroid.core.l): the running
 * activity and its main-thread handler, published by MeteoroidActivity before any game class loads.
 */
package org.meteoroid.core;

import android.app.Activity;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

public final class l {
	static Activity activity;
	static Handler handler;

	private l() {
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Handler getHandler() {
		return handler;
	}

	/** Opens a packaged file by path; a leading '/' is dropped, as the assets hold the jar's tree. */
	public static InputStream aA(String path) throws IOException {
		return activity.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
	}
}
