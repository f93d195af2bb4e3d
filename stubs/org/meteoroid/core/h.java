/*
 * Stand-in for the Meteoroid runtime's message bus (org.meteoroid.core.h): consumers registered with
 * a(...) are offered each message the runtime sends, such as an activity result (what 47880).
 */
package org.meteoroid.core;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public final class h {
	public interface a {
		boolean consume(Message msg);
	}

	/** The message an activity result arrives as: obj = Object[]{int[]{requestCode, resultCode}, data}. */
	public static final int MSG_ACTIVITY_RESULT = 47880;

	private static final ArrayList<a> consumers = new ArrayList<a>();
	private static final HashMap<Integer, String> names = new HashMap<Integer, String>();

	private h() {
	}

	public static synchronized void a(a consumer) {
		if (!consumers.contains(consumer)) {
			consumers.add(consumer);
		}
	}

	public static synchronized void e(int what, String name) {
		names.put(what, name);
	}

	/** Offers the message to each consumer in turn until one consumes it. */
	static boolean send(Message msg) {
		a[] list;
		synchronized (h.class) {
			list = consumers.toArray(new a[0]);
		}
		for (a consumer : list) {
			if (consumer.consume(msg)) {
				return true;
			}
		}
		return false;
	}
}
