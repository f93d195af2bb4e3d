/*
 * Defines the analytics logger contract: setup, lifecycle hooks, event and exception sending, UUID
 * lookup and online-parameter delivery. LoggerManager creates instances and calls init on them.
 * The host app then reports events and pause/resume through them. At exit it calls finish.
 */
package me.gall.tinybee;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public interface Logger {
	/**
	 * In TinybeeLogger, a non-null callback is handed to a queued upload task, and a null one
	 * causes no request at all.
	 */
	public interface OnlineParamCallback {
		/** 当接口请求成功完成时被调用，传入的Map包含了所有从接口获取的在线参数和对应KEY值 */
		public void requestComplete(Map<String, String> params);

		/** 当接口请求发生错误时被调用 */
		public void requestError();
	}

	public void finish();

	public Context getContext();

	public String getUUID(Context context);

	public boolean hasOfflineData();

	public void init();

	public boolean isSandboxMode();
	
	/**
	 * TinybeeLogger pairs these two: onPause adds the elapsed time to the stored run time, and
	 * onResume stamps a new start.
	 */
	public void onPause(Context context);
	public void onResume(Context context);
	
	public void registerForUUID();

	public void send(String eventName);

	public void send(String eventName, Map<String, String> params);

	public void sendException(HashMap<String, String> exceptionParams);

	public void setOnlineParamCallback(OnlineParamCallback callback);

	public void syncOfflineData();
}
