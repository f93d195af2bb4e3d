/*
 * Stand-in for the Meteoroid runtime's environment holder (org.meteoroid.core.l): the running
 * activity and its main-thread handler, published by MeteoroidActivity before any game class loads.
 */
package org.meteoroid.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;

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

	/** The MIDlet has ended (notifyDestroyed): the activity finishes. */
	public static void finish() {
		handler.post(new Runnable() {
			public void run() {
				activity.finish();
			}
		});
	}

	/** A MIDlet's platformRequest: the URL goes to the activity that views it. */
	public static void view(String url) throws ConnectionNotFoundException {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			throw new ConnectionNotFoundException(url);
		}
	}

	/** Opens a packaged file by path; a leading '/' is dropped, as the assets hold the jar's tree. */
	public static InputStream aA(String path) throws IOException {
		return activity.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
	}
}
