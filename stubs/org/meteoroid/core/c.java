/*
 * Stand-in for the Meteoroid runtime's device holder (org.meteoroid.core.c): the current device.
 */
package org.meteoroid.core;

import org.meteoroid.plugin.device.MIDPDevice;

public final class c {
	public static Object BY = new MIDPDevice();

	private c() {
	}
}
