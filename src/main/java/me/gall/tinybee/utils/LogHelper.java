package me.gall.tinybee.utils;

import android.util.Log;

/** Log output: SANDBOX is developer chatter (debug level), PRODUCTION is always worth showing (info level). */
public class LogHelper {
	public enum LOG_TYPE {
		SANDBOX, PRODUCTION
	}

	public static void showDebug(LOG_TYPE type, String tag, String msg) {
		// Only PRODUCTION logs at info; any other type, including null, logs at debug.
		if (type == LOG_TYPE.PRODUCTION) Log.i(tag, msg);
		else Log.d(tag, msg);
	}
}
