/*
 * Reads the app's manifest meta-data and facts about the device and network. Meta-data lookups go
 * through the package manager. getSetting finds the running application by reflection, so callers
 * need no Context, and the four URL getters build on it by appending an endpoint path to the
 * configured base. Every value is looked up fresh on each call; nothing is cached.
 */
package me.gall.tinybee.biz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Settings (the application's manifest meta-data), device information and the server addresses. The
 * servers' base URLs are the TB_SERVER_URL and TB_SANDBOX_URL settings.
 */
public class ConfigReader {
	public enum DATA_TYPE {
		STRING, BOOLEAN
	}

	/** A meta-data value as text; null when it is missing. */
	public static String getDataFromMeta(DATA_TYPE type, String key, Context context) throws PackageManager.NameNotFoundException {
		Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		// Bundle.getBoolean gives false for an absent key, so BOOLEAN never yields null: a missing
		// key reads as "false".
		if (type == DATA_TYPE.BOOLEAN) return String.valueOf(meta.getBoolean(key));
		// a numeric value is typed as a number
		Object value = meta.get(key);
		// toString turns a numeric value into its text, so an integer 5 becomes "5". An absent key
		// gives null.
		return value == null ? null : value.toString();
	}

	/** A setting of the running application; the URL getters and DESUtils are handed no context. */
	public static String getSetting(String key) {
		try {
			// ActivityThread.currentApplication is a hidden platform method, reached by
			// reflection, that returns this process's Application object.
			Context application = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			return getDataFromMeta(DATA_TYPE.STRING, key, application);
		} catch (Exception e) {
			// Reflection failures, a missing package or an application with no meta-data at all
			// end up here as an unchecked exception naming the key. A key that is merely absent
			// does not: getSetting then returns null.
			throw new IllegalStateException("No setting " + key, e);
		}
	}

	private static String getServerURL(boolean sandbox) {
		return getSetting(sandbox ? "TB_SANDBOX_URL" : "TB_SERVER_URL");
	}

	public static String getJoinURL(boolean sandbox) {
		// No separator is added, so the base must end with its own '/'. For example, a base b/
		// gives b/join.
		return getServerURL(sandbox) + "join";
	}

	public static String getExploreURL(boolean sandbox) {
		return getServerURL(sandbox) + "event";
	}

	public static String getUpdateInfoURL(boolean sandbox) {
		return getServerURL(sandbox) + "update";
	}

	/** The app id is appended to it. */
	public static String getOnlineParamEventURL(boolean sandbox) {
		return getServerURL(sandbox) + "params/";
	}

	public static boolean isConnect(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Only a network that is up counts. A known but disconnected network, or none at all,
		// gives false.
		return info != null && info.isConnected();
	}

	public static long getTimeStamp() {
		return System.currentTimeMillis();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getOs() {
		return Build.VERSION.RELEASE;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Width then height in raw pixels, for example 720*1280.
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Empty when there is no active network, otherwise the type name such as WIFI or MOBILE.
		return info == null ? "" : info.getTypeName();
	}

	private static TelephonyManager getTelephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	// The next four need permissions the app does not ask for: without them Android refuses ("").

	public static String getIMEI(Context context) {
		try {
			return getTelephony(context).getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			return getTelephony(context).getSubscriberId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getNumber(Context context) {
		try {
			return getTelephony(context).getLine1Number();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getMAC(Context context) {
		try {
			return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getSN(Context context) {
		return Build.SERIAL;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		// Flags 0 is enough, because only the basic fields versionCode and versionName are read.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return getPackageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		return getPackageInfo(context).versionName;
	}
}
