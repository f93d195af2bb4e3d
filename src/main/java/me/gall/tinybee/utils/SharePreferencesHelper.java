/*
 * Reads and writes named SharedPreferences files. Each call fetches the file anew by name and
 * mode, and every write is committed before the method returns.
 */
package me.gall.tinybee.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** A thin wrapper over the app's private SharedPreferences files. */
public class SharePreferencesHelper {
	public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
		return context.getSharedPreferences(name, mode);
	}

	public static Map<String, ?> getAllData(Context context, String name, int mode) {
		return getSharedPreferences(context, name, mode).getAll();
	}

	public static String getData(Context context, String name, String key, String defValue, int mode) {
		// The overloads differ by the default's type. getString throws ClassCastException if the
		// key holds a long, and getLong does the same if it holds a string.
		return getSharedPreferences(context, name, mode).getString(key, defValue);
	}

	public static long getData(Context context, String name, String key, long defValue, int mode) {
		return getSharedPreferences(context, name, mode).getLong(key, defValue);
	}

	public static void saveData(Context context, String name, String key, String value, int mode) {
		// commit writes to disk on the calling thread and blocks until the file is saved.
		getSharedPreferences(context, name, mode).edit().putString(key, value).commit();
	}

	public static void saveData(Context context, String name, String key, long value, int mode) {
		getSharedPreferences(context, name, mode).edit().putLong(key, value).commit();
	}

	/** Merges every key of the object, each value kept as a string (readers parse numbers themselves). */
	public static void saveData(Context context, String name, JSONObject values, int mode) throws JSONException {
		SharedPreferences.Editor editor = getSharedPreferences(context, name, mode).edit();
		Iterator<String> keys = values.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// getString turns numbers and booleans into text, so 30 is stored as "30". Keys not in
			// the object keep their old values.
			editor.putString(key, values.getString(key));
		}
		editor.commit();
	}

	public static void clearData(Context context, String name, int mode) {
		// Removes every key of the named file.
		getSharedPreferences(context, name, mode).edit().clear().commit();
	}
}
