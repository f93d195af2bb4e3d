/*
 * Stand-in for the Meteoroid runtime's MIDP device description; only the configured Bluetooth friendly
 * name is kept, "" meaning that the adapter's own name is used.
 */
package org.meteoroid.plugin.device;

public class MIDPDevice {
	public String Ea = "";
}
