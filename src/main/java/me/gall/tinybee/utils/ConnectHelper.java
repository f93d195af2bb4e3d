package me.gall.tinybee.utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

public class ConnectHelper {
	/** Opens the request with one header per key of head and the body, if any, as UTF-8; the caller reads the reply. */
	public static HttpURLConnection getConnect(URL url, JSONObject head, String body, String method, String contentType) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		// Set before the head keys, so a "Content-Type" key in head overrides it.
		connection.setRequestProperty("Content-Type", contentType);
		if (head != null) {
			Iterator<String> keys = head.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				connection.setRequestProperty(key, head.getString(key));
			}
		}
		if (body != null) {
			// Writing the body starts the request, so every header must already be set.
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		return connection;
	}
}
