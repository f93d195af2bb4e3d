/*
 * Caches one logger per app id, installs a shared crash handler and records every app id in shared
 * preferences. A network receiver reads those ids back and flushes stored events once the device
 * is connected. getLogger fills the static cache, and TinybeeLogger.finish empties it through
 * clear. forceFinish finishes every cached logger and waits for their queued uploads. It then
 * finishes their activities and ends the process.
 */
package me.gall.tinybee;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.gall.tinybee.biz.ConfigReader;
import me.gall.tinybee.biz.CrashHandler;
import me.gall.tinybee.utils.LogHelper;
import me.gall.tinybee.utils.SharePreferencesHelper;

/** 日志管理器，通过该类获得所有的日志组件 */
public class LoggerManager {
	/**
	 * On a Wi-Fi or connectivity broadcast, and only while ConfigReader reports a connection,
	 * queues an upload of stored event data for every app id saved by getLogger.
	 */
	public static class NetworkStateChangeReceiver extends BroadcastReceiver {
		@SuppressWarnings("rawtypes")
		private Map getLoggers(Context context) {
			return SharePreferencesHelper.getAllData(context, "_TB_AppIds", Context.MODE_PRIVATE);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private void uploadStorageEvent(Context context, Map map) {
			for (Object key : map.keySet()) {
				// Each value is an app id, because saveAppId stores every id as both key and
				// value.
				String appId = (String) map.get(key);
				// This short-lived logger is never initialised, so it only queues the stored-data
				// upload. The two-argument constructor leaves the channel null and sandbox off.
				TinybeeLogger temp = new TinybeeLogger(appId, context);
				temp.uploadEvent(null, null, true, null);
				temp.executorService.shutdown(); // its thread ends once the upload has run
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "监听到网络发生变化！");
			String action = intent.getAction();
			if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION) || action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) || action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (ConfigReader.isConnect(context))
					uploadStorageEvent(context, getLoggers(context));
			}
		}
	}

	private static final String TAG = "LoggerManager";

	private static Logger currentLogger;

	/**
	 * Keyed by app id, built lazily in getLogger and set to null by clear. The next getLogger
	 * after clear therefore creates and initialises new loggers.
	 */
	private static HashMap<String, Logger> loggers;

	private static CrashHandler crashHandler;

	/**
	 * Called from TinybeeLogger.finish, so finishing any one logger drops every cached logger.
	 */
	protected static void clear() {
		if ((loggers != null) && (!loggers.isEmpty())) loggers.clear();
		loggers = null;
		System.gc();
	}

	/**
	 * 强制退出SDK和应用程序
	 */
	protected static void forceFinish() {
		// finish() clears the shared map, so work on a copy
		List<Logger> all = new ArrayList<Logger>(loggers.values());
		// Reads loggers directly, so a getLogger call must have run since the last clear. Each
		// logger's executor is shut down after finish has queued its runtime upload.
		for (Logger logger : all) {
			logger.finish();
			((TinybeeLogger) logger).executorService.shutdown();
		}
		// the uploads that finish queued run before the process ends
		for (Logger logger : all)
			try {
				((TinybeeLogger) logger).executorService.awaitTermination(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		for (Logger logger : all)
			if (logger.getContext() != null) try {
				((Activity) logger.getContext()).finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		System.gc();
		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	/**
	 * Returns the logger from the latest successful getLogger call, or null before any such call.
	 */
	public static Logger getCurrentLogger() {
		return currentLogger;
	}

	/** 从AndroidManifest.xml中的AppID和ChannelID获取日志组件，该方法内会自动缓存已获取的日志 */
	public static Logger getLogger(Context context) {
		Logger logger = null;
		try {
			// Reads app id, channel id and sandbox flag from manifest meta-data. Any exception
			// while reading them yields null.
			logger = getLogger(context, ConfigReader.getDataFromMeta(ConfigReader.DATA_TYPE.STRING, "TB_APP_ID", context), ConfigReader.getDataFromMeta(ConfigReader.DATA_TYPE.STRING, "TB_CHANNEL_ID", context), Boolean.valueOf(ConfigReader.getDataFromMeta(ConfigReader.DATA_TYPE.BOOLEAN, "TB_SANDBOX_MODE", context)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logger;
	}

	/** 通过App ID获取日志组件，该方法内会自动缓存已获取的日志 */
	public static Logger getLogger(Context context, String appId) {
		// Uses an empty channel and sandbox mode off.
		return getLogger(context, appId, "", false);
	}

	/** 通过App ID和Channel ID获取日志组件，该方法内会自动缓存已获取的日志 */
	public static Logger getLogger(Context context, String appId, String channelId) {
		return getLogger(context, appId, channelId, false);
	}

	/**
	 * The mark argument is ignored and sandbox mode is forced off.
	 */
	public static Logger getLogger(Context context, String appId, String channelId, String mark) {
		return getLogger(context, appId, channelId, false);
	}

	/** 通过App ID、Channel ID和沙箱模式标识获取日志组件，该方法内会自动缓存已获取的日志 */
	public static Logger getLogger(Context context, String appId, String channelId, boolean sandboxMode) {
		// Returns the cached logger for appId, creating and initialising one only on the first
		// call for that id. Later calls with a different channel or sandbox flag get the existing
		// logger unchanged.
		Logger logger = null;
		if (loggers == null) {
			loggers = new HashMap<String, Logger>();
		}
		// A null or empty app id prints a stack trace and returns null, though the cache map has
		// already been created.
		if ((appId == null) || ("".equals(appId))) {
			try {
				throw new Exception("没写传入有效的AppID，请检查是否按接入文档的要求接入了有效的AppID");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (!loggers.containsKey(appId)) {
			if (channelId == null) channelId = "";
			logger = new TinybeeLogger(appId, channelId, sandboxMode, context);
			logger.init();
			loggers.put(appId, logger);
		}
		// Runs on every call, so the network receiver can later find this id.
		saveAppId(appId, context);
		if (crashHandler == null) {
			crashHandler = new CrashHandler(context);
		}
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		currentLogger = loggers.get(appId);
		logger = loggers.get(appId);
		return logger;
	}
	
	/**
	 * The mark argument is ignored.
	 */
	public static Logger getLogger(Context context, String appId, String channelId, String mark, boolean sandboxMode) {
		return getLogger(context, appId, channelId, sandboxMode);
	}

	/**
	 * The id is written under "_TB_AppIds" only when absent, so repeated calls add no duplicates.
	 */
	private static void saveAppId(String appId, Context context) {
		Map<String, ?> temp = SharePreferencesHelper.getAllData(context, "_TB_AppIds", Context.MODE_PRIVATE);
		if (!temp.containsKey(appId)) SharePreferencesHelper.saveData(context, "_TB_AppIds", appId, appId, Context.MODE_PRIVATE);
	}
}
