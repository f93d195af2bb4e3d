/*
 * Builds and sends one analytics request per run, or replays events stored on disk. getEventInfo
 * turns an event id and optional JSON body into an EventInfo holding a URL, a DES-encrypted body
 * and an optional header. It picks one layout for registration, update check, online parameters or
 * ordinary events. run either sends that single event, skipping it when no UUID exists except for
 * registration, or, when persist is set, drains this appId's EventFileQueue through uploadEvent.
 * uploadEvent queues ordinary events while offline. On a reply it stores the UUID, update info,
 * online parameters or timestamps in shared preferences, depending on the event id and status
 * code.
 */
package me.gall.tinybee.biz;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import me.gall.tinybee.Logger;
import me.gall.tinybee.TinybeeLogger;
import me.gall.tinybee.entity.EventInfo;
import me.gall.tinybee.tape.EventFileQueue;
import me.gall.tinybee.utils.ConnectHelper;
import me.gall.tinybee.utils.Converter;
import me.gall.tinybee.utils.DESUtils;
import me.gall.tinybee.utils.LogHelper;
import me.gall.tinybee.utils.SharePreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTask implements Runnable {
	private static final String TAG = "EventTask";
	/**
	 * Selectors for encrypt: ENCODE also URL-encodes the ciphertext so it can sit in a query
	 * string, and NO_ENCODE leaves it raw for request bodies.
	 */
	private static final int ENCODE = 0;
	private static final int NO_ENCODE = 1;
	private Context context;
	private String appId;
	private String channelId;
	private String eventId;
	private JSONObject jsonContent;
	private boolean isSandboxMode;
	private boolean persist;
	/**
	 * Per-appId queue of EventInfo entries: offline ordinary events are added to it, and
	 * persist-mode runs drain it head first.
	 */
	private EventFileQueue fileQueue = null;
	/**
	 * May be null; when set, it receives the stored online parameters after an online-parameter
	 * request answers 200 or 304.
	 */
	private Logger.OnlineParamCallback callback;

	public EventTask(Context context, String appId, String channelId,
			String eventId, JSONObject jsonContent, boolean isSandboxMode,
			boolean persist, Logger.OnlineParamCallback callback) {
		this.context = context;
		this.appId = appId;
		this.channelId = channelId;
		this.eventId = eventId;
		this.jsonContent = jsonContent;
		this.isSandboxMode = isSandboxMode;
		this.persist = persist;
		this.callback = callback;
		if (fileQueue == null) {
			// When this is null, offline events cannot be stored and persist runs only log.
			fileQueue = EventFileQueue.getFileQueue(appId, context);
		}
	}

	/**
	 * Encrypts the default-charset bytes of source with DESUtils; with ENCODE the result also goes
	 * through the single-argument URLEncoder.encode, which uses the platform default charset.
	 */
	private static String encrypt(String source, int code)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		if (code == ENCODE) {
			return URLEncoder.encode(DESUtils.encrypt((source.getBytes())));
		} else {
			return DESUtils.encrypt((source.getBytes()));
		}
	}

	/**
	 * 获取事件信息，包括url、内容、Head信息
	 * 
	 * @return 事件的信息，参数不正确时为null
	 */
	public static EventInfo getEventInfo(String eventId,
			JSONObject requestBody, String appId, String channelId,
			boolean isSandBoxMode, Context context) {
		// Any exception from encryption, JSON building or the ConfigReader lookups lands in the
		// catch below, which logs the inputs and returns null instead of a partly filled
		// EventInfo.
		EventInfo eventInfo = null;
		try {
			eventInfo = new EventInfo();
			eventInfo.setEventID(eventId);
			// Registration puts appId and channelId into the query, each encrypted and
			// URL-encoded, and sends the device description as an encrypted JSON body with no
			// header.
			if ("_TB_regist".equals(eventId)) {
				String url = ConfigReader.getJoinURL(isSandBoxMode) + "?"
						+ "appId=" + encrypt(appId, ENCODE) + "&"
						+ "channelId=" + encrypt(channelId, ENCODE) + "&" + "ts="
						+ ConfigReader.getTimeStamp();
				eventInfo.setUrl(url);
				String content = new JSONObject()
						.put("modele", ConfigReader.getModel())
						.put("os", ConfigReader.getOs())
						.put("resolution", ConfigReader.getResolution(context))
						.put("operator", "")
						.put("androidId", ConfigReader.getAndroidID(context))
						.put("network", ConfigReader.getNetwork(context))
						.put("imei", ConfigReader.getIMEI(context))
						.put("imsi", ConfigReader.getIMSI(context))
						.put("sn", ConfigReader.getSN(context))
						.put("mac", ConfigReader.getMAC(context))
						.put("manufacturer", ConfigReader.getManufacturer())
						.put("phone", ConfigReader.getNumber(context))
						.put("package", ConfigReader.getPackageName(context))
						.put("version", ConfigReader.getVersionCode(context))
						.put("sdk", "")
						.toString();
				content = encrypt(content, NO_ENCODE);
				eventInfo.setHttpContent(content);
				eventInfo.setHttpHead(null);
			} else if ("_TB_Push".equals(eventId)) {
				// The update check is a plain, unencrypted query; timestamp is the value stored
				// under _TB_LastUpdateTime, which uploadEvent refreshes after 200, 304 and 404
				// replies.
				long timestamp = TinybeeLogger.getTime(context, appId,
						"_TB_LastUpdateTime");
				String url = ConfigReader.getUpdateInfoURL(isSandBoxMode) + "?"
						+ "appid=" + appId + "&" + "versioncode="
						+ ConfigReader.getVersionCode(context) + "&"
						+ "packagename=" + ConfigReader.getPackageName(context)
						+ "&" + "timestamp=" + timestamp;
				eventInfo.setUrl(url);
				LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "推动事件的URL是："
						+ url);
				eventInfo.setHttpContent(null);
				eventInfo.setHttpHead(null);
			} else if ("_TB_OnlineParams_".equals(eventId)) {
				// For online parameters the appId is appended directly to the base URL, and the
				// request carries only a TIMESTAMP header and no body.
				String url = ConfigReader.getOnlineParamEventURL(isSandBoxMode)
						+ appId;
				eventInfo.setUrl(url);
				JSONObject head = new JSONObject().put("TIMESTAMP",
						ConfigReader.getTimeStamp());
				eventInfo.setHttpHead(head);
				eventInfo.setHttpContent(null);
			} else {
				// Every other event id shares one query layout: event, uuid, appId and channelId
				// are each encrypted and URL-encoded, followed by a plain timestamp.
				String url = ConfigReader.getExploreURL(isSandBoxMode) + "?"
						+ "event=" + encrypt(eventId, ENCODE) + "&" + "uuid="
						+ encrypt(TinybeeLogger.getUUID(context, appId), ENCODE)
						+ "&" + "appId=" + encrypt(appId, ENCODE) + "&"
						+ "channelId=" + encrypt(channelId, ENCODE) + "&" + "ts="
						+ ConfigReader.getTimeStamp();
				eventInfo.setUrl(url);
				eventInfo.setHttpHead(null);
				// For _TB_launch any requestBody passed in is ignored, because the body is built
				// here.
				if ("_TB_launch".equals(eventId)) {
					// 启动事件携带版本号、版本名和包名
					String content = new JSONObject()
							.put("versionCode",
									String.valueOf(ConfigReader
											.getVersionCode(context)))
							.put("versionName",
									ConfigReader.getVersionName(context))
							.put("packageName",
									ConfigReader.getPackageName(context))
							.toString();
					content = encrypt(content, NO_ENCODE);
					eventInfo.setHttpContent(content);
				} else {
					// A null requestBody yields a request with no body rather than an empty
					// encrypted one.
					if (requestBody != null) {
						String content = encrypt(requestBody.toString(),
								NO_ENCODE);
						eventInfo.setHttpContent(content);
					} else {
						eventInfo.setHttpContent(null);
					}
				}
				eventInfo.setHttpHead(null);
			}

		} catch (Exception e) {
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "事件" + eventId
					+ "参数不正确，发送事件失败！");
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, eventId
					+ "事件参数如下：");
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "eventId：" + eventId);
			if (requestBody != null) {
				LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "Json格式的请求体："
						+ requestBody);
			} else {
				LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "Json格式的请求体：该事件没有请求体");
			}

			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "以上两个参数没有错误请检查该事件URL和HttpHead是否正确！");
			e.printStackTrace();
			return null;
		}
		return eventInfo;
	}

	/**
	 * 得到存在本地的在线参数信息
	 * 
	 * @return 在线参数的Map
	 */
	private Map<String, String> getOnlineParams() {
		// Returns the whole per-app preference file written by saveUpdateOnlineParams, cast to a
		// string map.
		Map<String, String> map = (Map<String, String>) SharePreferencesHelper
				.getAllData(context, "_TB_OLParams_" + appId, Context.MODE_PRIVATE);
		return map;
	}

	/**
	 * 保存最后一次更新的时间
	 */

	private void saveLastUpdateTime() {
		TinybeeLogger.saveTime(context, appId, "_TB_LastUpdateTime");
	}

	private void saveUUID(String body) throws JSONException {
		// getString throws JSONException when the reply has no uuid key, and uploadEvent's catch
		// handles it. An empty uuid is not stored, so run keeps blocking later non-registration
		// events.
		String uuid = new JSONObject(body).getString("uuid");
		if (uuid != null && !"".equals(uuid)) {
			SharePreferencesHelper.saveData(context, "_TB_Uuids", appId, uuid, Context.MODE_PRIVATE);
		}
	}

	/**
	 * 保存更新信息
	 * 
	 * @param body
	 *            JSON格式的更新信息
	 */

	private void saveUpdateInfo(String body) {
		JSONObject jsObject;
		try {
			// A body that does not parse as a JSON object is logged instead of saved.
			jsObject = new JSONObject(body);
			SharePreferencesHelper.saveData(context,
					"_TB_UpDate_Info_" + appId, jsObject, Context.MODE_PRIVATE);
			LogHelper.showDebug(LogHelper.LOG_TYPE.PRODUCTION, TAG, "推送事件获取的信息是："
					+ jsObject.toString());
		} catch (JSONException e) {
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "更新信息不正确导致保存更新信息动作失败，更新信息如下：");
			if (body != null) {
				LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "更新信息：" + body);
			} else {
				LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "更新信息：该次更新信息为空值");
			}
			e.printStackTrace();
		}
	}

	/**
	 * 保存在线参数信息
	 * 
	 * @param body
	 *            在线参数信息
	 */

	private void saveUpdateOnlineParams(JSONObject body) {
		try {
			// Saved under _TB_OLParams_ plus appId, the same file that getOnlineParams reads back.
			SharePreferencesHelper.saveData(context,
					"_TB_OLParams_" + appId, body, Context.MODE_PRIVATE);
		} catch (JSONException e) {
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG,
					"在线参数信息不正确导致保存保存在线参数信息动作失败，在线参数信息如下：");
			if (body != null) {
				LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG,
						"在线参数信息：" + body.toString());
			} else {
				LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG,
						"在线参数信息：该次在线参数信息为空值");
			}
			e.printStackTrace();
		}
	}

	/**
	 * 上传持久化事件
	 */
	private void uploadStorageEvent() {
		if (fileQueue != null) {
			// Sends the oldest entry first. uploadEvent removes the head only on a 200 or 400
			// reply, so with three queued events answered 200, 200 and 500, the loop stops with
			// one event left.
			while (fileQueue.peek() != null) {
				if (ConfigReader.isConnect(context)) {
					// The size before the attempt is compared with the size afterwards to tell
					// whether the head was consumed.
					int left = fileQueue.size();
					uploadEvent(fileQueue.peek());
					if (fileQueue.size() == left) {
						// not taken (no reply, or one that keeps it): it waits for the next replay
						return;
					}
				} else {
					LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "当前网络不可用，请检查网络后重试！");
					return;
				}
			}
		} else {
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "没找到持久化文件，可能是初始化失败，故无法发送持久化事件！");
		}
	}

	@Override
	public void run() {
		// Persist runs ignore eventId and jsonContent and only replay the queue.
		if (!persist) {
			/**
			 * 如果没有UUID，则该次事件不发送
			 */
			if (!eventId.equals("_TB_regist")
					&& (TinybeeLogger.getUUID(context, appId) == null || ""
							.equals(TinybeeLogger.getUUID(context, appId)))) {
				LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "没有有效的UUID，"
						+ eventId + "事件不发送！！！！！！！");
			} else {
				// getEventInfo may return null, in which case uploadEvent logs and drops the
				// event.
				EventInfo eventInfo = getEventInfo(eventId, jsonContent, appId,
						channelId, isSandboxMode, context);
				uploadEvent(eventInfo);
			}
		} else {
			uploadStorageEvent();
		}
	}

	/**
	 * Sends one prepared event and applies the server reply to local state. uploadStorageEvent
	 * also calls it for each queued head. While offline, only ordinary events from a non-persist
	 * run are queued. Registration, push and online-parameter requests are dropped, and in persist
	 * mode the entry simply stays in the queue.
	 */
	public void uploadEvent(EventInfo eventInfo) {
		if (eventInfo == null) {
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, eventId
					+ "获取事件失败，该事件无法上传！");
			return;
		}
		if (!ConfigReader.isConnect(context)) {
			// A persist run is already replaying the queue, so adding the entry again would
			// duplicate it.
			if (!persist) {
				if (!eventInfo.getEventID().equals("_TB_regist")
						&& !eventInfo.getEventID().equals("_TB_Push")
						&& !eventInfo.getEventID().equals(
								"_TB_OnlineParams_")) {
					LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG,
							"当前网络不可用，请检查网络后重试！");
					if (fileQueue == null) {
						LogHelper
								.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG,
										"没找到持久化文件，可能是初始化失败，故该次事件无法保存！");
						return;
					}
					fileQueue.add(eventInfo);
				}
			}
			return;
		}
		HttpURLConnection connection = null;
		try {
			// The update check is the only GET and uses a JSON content type; every other event is
			// POSTed as text/plain.
			if ("_TB_Push".equals(eventInfo.getEventID())) {
				connection = ConnectHelper.getConnect(
						new URL(eventInfo.getUrl()), eventInfo.getHttpHead(),
						eventInfo.getHttpContent(), "GET",
						"application/json");
			} else {
				if (eventInfo.getEventID() != null && eventInfo.getUrl() != null) {
					LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG,
							eventInfo.getEventID() + "事件的URL是："
									+ eventInfo.getUrl());
				}
				connection = ConnectHelper.getConnect(
						new URL(eventInfo.getUrl()), eventInfo.getHttpHead(),
						eventInfo.getHttpContent(), "POST",
						"text/plain");
			}
			// Exceptions from URL parsing, connecting or reading the reply are caught below, so a
			// queued entry stays in place.
			int responseCode = connection.getResponseCode();
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG,
					eventInfo.getEventID() + "事件的返回码是：" + responseCode);
			switch (responseCode) {
			case HttpURLConnection.HTTP_OK:
				// In persist mode the event being sent is the queue head, so a 200 reply consumes
				// it.
				if (persist) {
					fileQueue.remove();
				}
				if ("_TB_regist".equals(eventInfo.getEventID())) {
					saveUUID(Converter.toString(
							connection.getInputStream(), "UTF-8"));
				}
				if ("_TB_Push".equals(eventInfo.getEventID())) {
					// The time is saved before the body is parsed, so a malformed body still moves
					// the next request's timestamp forward.
					saveLastUpdateTime();
					saveUpdateInfo(Converter.toString(
							connection.getInputStream(), "UTF-8"));
					TinybeeLogger.checkUpdate(context, appId, channelId,
							isSandboxMode);
				}
				if ("_TB_OnlineParams_".equals(eventInfo.getEventID())) {
					// A body that fails to parse throws here, which skips both saving the time and
					// the callback.
					saveUpdateOnlineParams(new JSONObject(
							Converter.toString(connection.getInputStream(),
									"UTF-8")));
					saveLastUpdateTime();
					if (callback != null) {
						callback.requestComplete(getOnlineParams());
					}

				}

				break;
			// On 304 nothing new arrives: push still records the check time and runs checkUpdate
			// on the info already stored, and the callback gets the previously saved parameters.
			case HttpURLConnection.HTTP_NOT_MODIFIED:
				if ("_TB_Push".equals(eventInfo.getEventID())) {
					saveLastUpdateTime();
					TinybeeLogger.checkUpdate(context, appId, channelId,
							isSandboxMode);
				}
				if ("_TB_OnlineParams_".equals(eventInfo.getEventID())) {
					if (callback != null) {
						callback.requestComplete(getOnlineParams());
					}
				}
				break;
			// A 400 reply counts as final, so a queued event is discarded rather than retried; for
			// _TB_runtime the start time is reset and the pause-time file cleared.
			case HttpURLConnection.HTTP_BAD_REQUEST:
				if (persist) {
					fileQueue.remove();
				}
				if ("_TB_runtime".equals(eventInfo.getEventID())) {
					TinybeeLogger.saveTime(context, appId,
							"_TB_StartTime");
					SharePreferencesHelper.clearData(context,
							"_TB_Pause_Time" + appId, Context.MODE_PRIVATE);
				}
				break;
			case HttpURLConnection.HTTP_NOT_FOUND:
				// A 404 on the update check records the time, clears the stored update info and
				// sets TinybeeLogger.mUpdateFromOpenToClose.
				if ("_TB_Push".equals(eventInfo.getEventID())) {
					saveLastUpdateTime();
					SharePreferencesHelper.clearData(context,
							"_TB_UpDate_Info_" + appId, Context.MODE_PRIVATE);
					TinybeeLogger.mUpdateFromOpenToClose = true;
				}

				break;
			// Other codes change nothing, so a queued entry waits for a later replay.
			default:
				break;
			}
		} catch (Exception e) {
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, eventId
					+ "事件参数不正确导致联网失败，该次事件上传失败！");
			e.printStackTrace();
		} finally {
			// Disconnects in every case, including after an exception.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
