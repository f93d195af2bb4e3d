/*
 * Stand-in for the Meteoroid runtime's MIDPHelper, its replacement for Class.getResourceAsStream:
 * the jar's resources are the app's assets. Returns null when the resource is missing, as J2ME does.
 */
package javax.microedition.enhance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class MIDPHelper {
	private MIDPHelper() {
	}

	/**
	 * Opens the resource through the runtime (org.meteoroid.core.l) of the app that loaded cls; a test
	 * runner may load javax.* apart from the app, so the runtime is looked up through cls's loader.
	 * The whole resource is read at once, so available() gives its full length, as callers expect.
	 */
	public static InputStream b(Class<?> cls, String path) {
		try {
			Class<?> runtime = Class.forName("org.meteoroid.core.l", true, cls.getClassLoader());
			InputStream in = (InputStream) runtime.getMethod("aA", String.class).invoke(null, path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				return new ByteArrayInputStream(out.toByteArray());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
