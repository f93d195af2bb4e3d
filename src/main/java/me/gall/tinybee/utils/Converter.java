/*
 * Drains an input stream into a string in the given charset.
 */
package me.gall.tinybee.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Converter {
	/** Reads the whole stream and closes it. */
	public static String toString(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		in.close();
		// Decoding happens once at the end, so a multi-byte character split across two 1024-byte
		// reads is still decoded whole.
		return out.toString(charset);
	}
}
