/*
 * Sends analytics events for one app id by wrapping each into an EventTask on a single-thread
 * executor, so tasks run in submission order. Run time is tracked in shared preferences: a start
 * stamp is saved on start and resume. Pause adds the elapsed time to a stored total, and the total
 * is uploaded and zeroed at the next start or at finish. Static helpers read and write those
 * stamps and the UUID. They also decide from stored update info whether to open
 * TinybeeUpdateActivity.
 */
package me.gall.tinybee;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.gall.tinybee.biz.ConfigReader;
import me.gall.tinybee.biz.EventTask;
import me.gall.tinybee.biz.SurvivalEventService;
import me.gall.tinybee.utils.LogHelper;
import me.gall.tinybee.utils.SharePreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TinybeeLogger implements Logger {

	private static final String TAG = "TinyBeeLogger";

	public static final int URL_TYPE_APK_DOWNLOAD = 0;
	public static final int URL_TYPE_WEB_PAGE = 1;
	public static final int VIEW_NORMAL = 0;
	public static final int VIEW_FULLSCREEN = 1;
	public static final int VIEW_DIALOG = 2;
	/**
	 * Shared by all instances. init resets it to false, and the delayed update check skips the
	 * activity while it is true.
	 */
	public static boolean mUpdateFromOpenToClose = false;

	/**
	 * Opens the update screen only when the stored VERSION exceeds the installed versionCode. The
	 * stored default "0" means nothing stored never triggers it. If the package lookup fails,
	 * installed is taken as 1. Example: stored 5, installed 3 and DELAY "10" schedule the activity
	 * after 10000 ms. A DELAY of 0 opens it at once. Non-numeric stored text makes Integer.valueOf
	 * throw.
	 */
	public static void checkUpdate(final Context context, final String appId, final String channelId, final boolean isSandboxMode) {
		int installedVersion;
		int storedVersion = Integer.valueOf(SharePreferencesHelper.getData(context, "_TB_UpDate_Info_" + appId, "VERSION", "0", Context.MODE_PRIVATE)).intValue();
		try {
			installedVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "检查更新操作，获取版本号出现异常，该次不执行更新操作！");
			e.printStackTrace();
			installedVersion = 1;
		}
		if (storedVersion > installedVersion) {
			int delay = Integer.valueOf(SharePreferencesHelper.getData(context, "_TB_UpDate_Info_" + appId, "DELAY", "0", Context.MODE_PRIVATE)).intValue();
			if (delay > 0) {
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						if (!mUpdateFromOpenToClose) showUpdateActivity(context, appId, channelId, isSandboxMode);
						// Cancelling inside its own task ends the timer thread after its single
						// run.
						timer.cancel();
					}
				}, delay * 1000);
			} else {
				showUpdateActivity(context, appId, channelId, isSandboxMode);
			}
		}
	}

	/**
	 * identity names the preferences file and appId is the key. The result is -1 when nothing is
	 * stored.
	 */
	public static long getTime(Context context, String appId, String identity) {
		return SharePreferencesHelper.getData(context, identity, appId, -1L, Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" when no UUID has been stored for this app id, which init treats as unregistered.
	 */
	public static String getUUID(Context context, String appId) {
		return SharePreferencesHelper.getData(context, "_TB_Uuids", appId, "", Context.MODE_PRIVATE);
	}

	public static void saveTime(Context context, String appId, String identity) {
		saveTime(context, appId, identity, ConfigReader.getTimeStamp());
	}

	public static void saveTime(Context context, String appId, String identity, long time) {
		SharePreferencesHelper.saveData(context, identity, appId, time, Context.MODE_PRIVATE);
		LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "保存" + identity + "类型的时间是：" + time);
	}

	/**
	 * VIEW and URL_TYPE are stored as text and parsed to int, defaulting to VIEW_NORMAL (0) and
	 * URL_TYPE_WEB_PAGE (1). FORCE defaults to true.
	 */
	private static void setIntent(Intent intent, Context context, String appId, String channelId, boolean isSandBoxMode) {
		SharedPreferences sf = SharePreferencesHelper.getSharedPreferences(context, "_TB_UpDate_Info_" + appId, Context.MODE_PRIVATE);
		intent.putExtra("Title", sf.getString("TITLE", "Untitled"));
		intent.putExtra("View", Integer.parseInt(sf.getString("VIEW", String.valueOf(0))));
		intent.putExtra("Content", sf.getString("CONTENT", ""));
		intent.putExtra("URL_Type", Integer.parseInt(sf.getString("URL_TYPE", String.valueOf(1))));
		intent.putExtra("URL", sf.getString("URL", "http://vendor.example"));
		intent.putExtra("Version", sf.getString("VERSION", "1"));
		intent.putExtra("Force", Boolean.valueOf(sf.getString("FORCE", String.valueOf(true))));
		intent.putExtra("AppId", appId);
		intent.putExtra("ChannelId", channelId);
		intent.putExtra("SandboxMode", isSandBoxMode);
	}

	private static void showUpdateActivity(Context context, String appId, String channel, boolean sandBoxMode) {
		Intent starter = new Intent();
		setIntent(starter, context, appId, channel, sandBoxMode);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
		starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		starter.setClass(context, TinybeeUpdateActivity.class);
		context.startActivity(starter);
	}

	private Context context;

	private String appId;
	private String channelId;
	private boolean isSandboxMode;
	/**
	 * Package-private so LoggerManager can shut it down and await it.
	 */
	ExecutorService executorService;
	/**
	 * Makes finish flush run time at most once per instance.
	 */
	private boolean finished;

	private boolean hasInited = false;

	/**
	 * Used by the network receiver to upload stored data. It carries no channel, and init is not
	 * called on it.
	 */
	public TinybeeLogger(String appId, Context context) {
		this.appId = appId;
		this.channelId = null;
		this.isSandboxMode = false;
		this.context = context;
		if (executorService == null) {
			executorService = Executors.newSingleThreadExecutor();
		}
	}

	public TinybeeLogger(String appId, String channelId, boolean isSandboxMode, Context context) {
		this.appId = appId;
		this.channelId = channelId;
		this.isSandboxMode = isSandboxMode;
		this.context = context;
		if (executorService == null) {
			executorService = Executors.newSingleThreadExecutor();
		}
	}

	/**
	 * Adds the time since the last start to the stored run time and clears the start; nothing is
	 * added while no start is saved.
	 */
	private void pauseRuntime() {
		long runtime = getTime(context, this.appId, "_TB_runtime");
		long startTime = getTime(context, this.appId, "_TB_StartTime");
		if (startTime != -1) {
			// Example: stored total 100, start 1000 and now 1500 give 600. If no total was ever
			// stored, getTime's -1 default is the base.
			runtime = runtime + (ConfigReader.getTimeStamp() - startTime);
			if (runtime > 0) saveTime(context, this.appId, "_TB_runtime", runtime);
			// Clearing the start makes a second pause without a resume add nothing.
			saveTime(context, this.appId, "_TB_StartTime", -1);
		}
	}

	private void resumeRuntime() {
		// A repeated resume overwrites the earlier start, so only the latest stamp counts.
		saveTime(context, this.appId, "_TB_StartTime");
	}

	private void startRuntime() {
		// The previous session's total is uploaded and zeroed before the new start is stamped.
		uploadRuntime();
		saveTime(context, this.appId, "_TB_StartTime");
	}

	private void startSurvivalService() {
		Intent survivalIntent = new Intent(context, SurvivalEventService.class);
		survivalIntent.putExtra("appId", appId);
		survivalIntent.putExtra("channelId", channelId);
		survivalIntent.putExtra("isSandBoxMode", isSandboxMode);
		context.startService(survivalIntent);
	}

	private void uploadRuntime() {
		long runtime = getTime(context, this.appId, "_TB_runtime");
		if (runtime > 0) {
			try {
				// The value is captured into the JSON before the reset below, so zeroing does not
				// affect the queued event.
				uploadEvent("_TB_runtime", new JSONObject().put("runtime", String.valueOf(runtime)), false, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Zeroed even when nothing was uploaded, which also replaces a negative total.
		saveTime(context, this.appId, "_TB_runtime", 0);
	}

	@Override
	public void finish() {
		if (!finished) {
			// Pausing first folds the current session into the total that uploadRuntime then
			// sends.
			this.pauseRuntime();
			this.uploadRuntime();
			finished = true;
		}
		// Runs even when already finished, and clears every cached logger, not only this one.
		LoggerManager.clear();
		LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "调用finish方法清空数据！");
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public String getUUID(Context context) {
		return getUUID(context, appId);
	}

	public boolean hasOfflineData() {
		return false;
	}

	@Override
	public void init() {
		if (!hasInited) {
			String uuid = getUUID(context);
			if (uuid == null || "".equals(uuid)) this.registerForUUID();
			// These uploads queue in this order on the single thread: registration if no UUID
			// exists, then launch, push and the stored-data flush.
			uploadEvent("_TB_launch", null, false, null);
			mUpdateFromOpenToClose = false;
			uploadEvent("_TB_Push", null, false, null);
			uploadEvent(null, null, true, null);
			startSurvivalService();
			// Uploads the leftover total from the previous session and stamps this session's
			// start. hasInited keeps the whole sequence to one run per instance.
			startRuntime();
			hasInited = true;
		}
	}
	
	public boolean isSandboxMode() {
		return false;
	}

	@Override
	public void onPause(Context context) {
		LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "有效执行了onPause(),当前AppId是：" + appId);
		// Works on the context given at construction, keyed by this logger's app id.
		pauseRuntime();
	}

	@Override
	public void onResume(Context context) {
		LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "有效执行了onResume(),当前AppId是：" + appId);
		resumeRuntime();
	}

	@Override
	public void registerForUUID() {
		uploadEvent("_TB_regist", null, false, null);
	}

	@Override
	public void send(String eventName) {
		this.send(eventName, null);
	}

	@Override
	public void send(String eventName, Map<String, String> event) {
		// A null map sends the event with null data.
		JSONObject datas = null;
		if (event != null) {
			Iterator<String> iterator = event.keySet().iterator();
			datas = new JSONObject();
			while (iterator.hasNext()) {
				String key = iterator.next();
				try {
					datas.put(key, event.get(key));
				} catch (JSONException e) {
					LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, String.valueOf(eventName) + "事件的Map值不正确导致上次传失败！");
					e.printStackTrace();
					// One failing put drops the whole event; nothing is queued.
					return;
				}
			}
		}
		uploadEvent(eventName, datas, false, null);
	}

	@Override
	public void sendException(HashMap<String, String> exceptionParams) {
		this.send("_TB_crash", exceptionParams);
	}

	@Override
	public void setOnlineParamCallback(OnlineParamCallback callback) {
		// A null callback queues no request.
		if (callback != null) uploadEvent("_TB_OnlineParams_", null, false, callback);
	}

	@Override
	public void syncOfflineData() {
	}

	public void uploadEvent(String eventName, JSONObject event, boolean uploadEventData, OnlineParamCallback callback) {
		// Builds an EventTask from the event arguments and the fields captured in the constructor.
		// Once LoggerManager.forceFinish has shut the executor down, execute rejects further
		// tasks.
		Runnable task = new EventTask(context, appId, channelId, eventName, event, isSandboxMode, uploadEventData, callback);
		executorService.execute(task);
	}
}
