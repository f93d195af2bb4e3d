/*
 * Sends one _TB_survive event for each registered app at most once per calendar day and then stops
 * itself. On the first start of a day it saves the date and, if the intent's appId is new, stores
 * that app's channel and sandbox flag in shared preferences. It then sends the event through each
 * app's TinybeeLogger and arms an AlarmHelper for this service class. Later starts on the same day
 * only log and stop.
 */
package me.gall.tinybee.biz;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import me.gall.tinybee.LoggerManager;
import me.gall.tinybee.TinybeeLogger;
import me.gall.tinybee.utils.AlarmHelper;
import me.gall.tinybee.utils.LogHelper;
import me.gall.tinybee.utils.SharePreferencesHelper;

public class SurvivalEventService extends Service {
	private AlarmHelper alarm;
	private static final String TAG = "SurvivalEventService";
	private static final String PATTERN = "yyyy-MM-dd";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// alarm is created in init, so startPendingIntent can only be reached on a sending day.
		if (isUploadEvent()) {
			init(intent);
			uploadEvent();
			alarm.startPendingIntent();
		}
		// stopSelf runs on every start, whether or not anything was sent.
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}

	private void init(Intent intent) {
		// An appId is registered only once; later intents with the same id do not update its
		// channel or sandbox flag.
		if (intent.getStringExtra("appId") != null
				&& null == SharePreferencesHelper.getData(this,
						"LoggerAppIds", intent.getStringExtra("appId"), null, Context.MODE_PRIVATE)) {
			String appId = intent.getStringExtra("appId");
			SharePreferencesHelper.saveData(this,
					"LoggerAppIds", appId, appId, Context.MODE_PRIVATE);
			SharePreferencesHelper.saveData(this,
					"Logger_" + appId, "appId", appId, Context.MODE_PRIVATE);
			SharePreferencesHelper.saveData(this,
					"Logger_" + appId, "channelId",
					intent.getStringExtra("channelId"), Context.MODE_PRIVATE);
			SharePreferencesHelper.saveData(this,
					"Logger_" + appId, "isSandBoxMode",
					String.valueOf(intent.getBooleanExtra("isSandBoxMode", false)), Context.MODE_PRIVATE);
		}
		// AlarmHelper receives this service class, a 30 000 ms value and a start time 5 000 ms
		// from now.
		alarm = new AlarmHelper(this.getClass(), this, 30 * 1000L,
				System.currentTimeMillis() + 5 * 1000L);
	}

	private void uploadEvent() {
		// LoggerAppIds keys are appIds; each logger is rebuilt from its Logger_ file, and a
		// missing sandbox flag reads as false because Boolean.valueOf(null) is false.
		for (Object obj : SharePreferencesHelper.getAllData(
				SurvivalEventService.this, "LoggerAppIds", Context.MODE_PRIVATE).keySet()) {
			TinybeeLogger logger = (TinybeeLogger) LoggerManager.getLogger(
					this,
					SharePreferencesHelper.getData(this,
							"Logger_" + obj.toString(), "appId", null, Context.MODE_PRIVATE),
					SharePreferencesHelper.getData(this,
							"Logger_" + obj.toString(), "channelId", null, Context.MODE_PRIVATE),
					Boolean.valueOf(SharePreferencesHelper.getData(this,
							"Logger_" + obj.toString(), "isSandBoxMode", null,
							Context.MODE_PRIVATE)));
			logger.send("_TB_survive", null);
		}
	}

	private boolean isUploadEvent() {
		String datestr = getDate();
		// Compares yyyy-MM-dd strings; the stored default "0" never matches, so the very first
		// start sends. The date is saved before sending, so a failed send is not retried that day.
		if (datestr.equals(getCurDateFromStorage())) {
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "今天已发送过存活事件，此次不再发送！");
			return false;
		} else {
			saveCurDateToStorage();
			return true;
		}
	}

	private void saveCurDateToStorage() {
		String strDate = getDate();
		LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "日期保存：" + strDate);
		SharePreferencesHelper.saveData(this, "_TB_Date", "Date",
				strDate, Context.MODE_PRIVATE);
	}

	private String getCurDateFromStorage() {
		String strDate = SharePreferencesHelper.getData(this, "_TB_Date",
				"Date", "0", Context.MODE_PRIVATE);
		LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "日期获取：" + strDate);
		return strDate;
	}

	private static String getDate() {
		// Uses the default time zone and locale, so the day boundary follows the device settings.
		Calendar curCalendar = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat(PATTERN);
		return sdf.format(curCalendar.getTime());
	}

}
