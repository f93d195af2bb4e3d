package me.gall.tinybee.biz;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import me.gall.tinybee.Logger;
import me.gall.tinybee.LoggerManager;

/**
 * Sends an uncaught exception as the current logger's crash event, then hands it to the handler
 * installed before (on Android the one that ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	// time the logger's executor gets to upload the event before the process ends
	private static final long UPLOAD_TIME = 2000;

	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	public CrashHandler(Context context) {
		this.context = context;
		// Read when constructed. Build the handler before installing it as default, or previous
		// would be a CrashHandler and the event would be sent twice.
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger logger = LoggerManager.getCurrentLogger();
		if (logger != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("package", ConfigReader.getPackageName(context));
			params.put("thread", thread.getName());
			params.put("exception", Log.getStackTraceString(ex));
			logger.sendException(params);
			try {
				// Blocks the crashing thread so the queued upload can run before the previous
				// handler ends the process. An interrupt only cuts the wait short.
				Thread.sleep(UPLOAD_TIME);
			} catch (InterruptedException e) {
			}
		}
		// With no previous handler the exception stops here and this class does not end the
		// process.
		if (previous != null) previous.uncaughtException(thread, ex);
	}
}
