/*
 * Parses a comma-separated list of key:value pairs into a map looked up by key; a null or empty
 * string gives an empty map.
 */
package com.a.a.common;

import android.util.Log;

import java.util.HashMap;

public class Configuration {
	private HashMap<String, String> properties = new HashMap<String, String>();

	public Configuration(String configAttrsString) {
		if (configAttrsString != null && configAttrsString.length() > 0) {
			String[] commaItems = configAttrsString.split(",");
			for (int i = 0; i < commaItems.length; i++) {
				// Splits at the first colon only, so " b:x:y" stores key "b" with value "x:y". The
				// value keeps its spaces, and a repeated key keeps its last value.
				int pos = commaItems[i].indexOf(":");
				if (pos != -1) {
					String key = commaItems[i].substring(0, pos).trim();
					String value = commaItems[i].substring(pos + 1);
					properties.put(key, value);
					Log.d("Configuration", key + ":" + value);
				} else {
					Log.w("Configuration", "Unkown args for configuration."
							+ commaItems[i]);
				}
			}
		}
	}

	public String getValue(String key) {
		return properties.get(key);
	}
}
