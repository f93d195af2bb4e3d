/*
 * Stand-in for the tinybee event server, on this machine's loopback (the JDK's HTTP server), serving
 * every path below the base URL it is given: join (registration: hands out a uuid), event (keeps the
 * event's name and payload, decrypted with the DES key; 400 for a uuid it never handed out; 503 while
 * set unavailable, keeping the refused event's name), update
 * (404 until an update is published for the app id, then 200 with it, or 304 once the client's last
 * check is not older) and params/<appId> (200 with the app's online parameters).
 */
package me.gall.tinybee.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EventServer implements HttpHandler {
	private final HttpServer server;
	private final SecretKey key;
	private final HashSet<String> uuids = new HashSet<String>();
	private final List<String[]> events = new ArrayList<String[]>();
	private final Map<String, String> updates = new HashMap<String, String>();
	private final Map<String, Long> published = new HashMap<String, Long>();
	private final Map<String, String> params = new HashMap<String, String>();
	private final List<String> refused = new ArrayList<String>();
	private boolean unavailable;

	public EventServer(String baseUrl, String desKey) throws IOException, GeneralSecurityException {
		URL url = new URL(baseUrl);
		key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey.getBytes("UTF-8")));
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext(url.getPath(), this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The decrypted payloads ("" for none) of every accepted event of that name, in arrival order. */
	public synchronized List<String> received(String event) {
		List<String> payloads = new ArrayList<String>();
		for (String[] e : events) {
			if (e[0].equals(event)) {
				payloads.add(e[1]);
			}
		}
		return payloads;
	}

	/** Publishes update info (a JSON object) for the app id from now on. */
	public synchronized void publishUpdate(String appId, String info) {
		updates.put(appId, info);
		published.put(appId, System.currentTimeMillis());
	}

	public synchronized void setParams(String appId, String json) {
		params.put(appId, json);
	}

	/** While set, every event is answered 503 (service unavailable). */
	public synchronized void setUnavailable(boolean down) {
		unavailable = down;
	}

	/** The names of the events answered 503, in arrival order. */
	public synchronized List<String> refused() {
		return new ArrayList<String>(refused);
	}

	private String decrypt(String base64) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String body = read(exchange.getRequestBody());
		int code = 200;
		String reply = "";
		try {
			if (path.endsWith("/join")) {
				events.add(new String[] { "_TB_regist", decrypt(body) });
				String uuid = UUID.randomUUID().toString();
				uuids.add(uuid);
				reply = "{\"uuid\":\"" + uuid + "\"}";
			} else if (path.endsWith("/event")) {
				if (unavailable) {
					refused.add(decrypt(query.get("event")));
					code = 503;
				} else if (uuids.contains(decrypt(query.get("uuid")))) {
					String payload = body.length() == 0 ? "" : decrypt(body);
					events.add(new String[] { decrypt(query.get("event")), payload });
				} else {
					code = 400;
				}
			} else if (path.endsWith("/update")) {
				String appId = query.get("appid");
				if (!updates.containsKey(appId)) {
					code = 404;
				} else if (Long.parseLong(query.get("timestamp")) >= published.get(appId)) {
					code = 304;
				} else {
					reply = updates.get(appId);
				}
			} else if (path.contains("/params/")) {
				String json = params.get(path.substring(path.lastIndexOf('/') + 1));
				reply = json == null ? "{}" : json;
			} else {
				code = 404;
			}
		} catch (GeneralSecurityException e) {
			code = 400;
		}
		byte[] out = reply.getBytes("UTF-8");
		exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream stream = exchange.getResponseBody();
		stream.write(out);
		stream.close();
	}
}
