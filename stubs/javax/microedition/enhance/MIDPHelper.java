/*
 * Stand-in for the Meteoroid runtime's MIDPHelper, its replacement for Class.getResourceAsStream:
 * the jar's resources are the app's assets. Returns null when the resource is missing, as J2ME does.
 */
package javax.microedition.enhance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.meteoroid.core.l;

public final class MIDPHelper {
	private MIDPHelper() {
	}

	/** The whole resource is read at once, so available() gives its full length, as callers expect. */
	public static InputStream b(Class<?> cls, String path) {
		try {
			InputStream in = l.aA(path);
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
		} catch (IOException e) {
			return null;
		}
	}
}
