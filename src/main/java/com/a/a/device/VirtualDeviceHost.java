/*
 * Host contract giving a name, a size, attribute lookups with defaults and lifecycle hooks; the
 * constants are message codes for key, touch and refresh events.
 */
package com.a.a.device;

public interface VirtualDeviceHost {
	static final public int MSG_DEVICE_KEY_EVENT = 0xACFD;
	static final public int MSG_DEVICE_TOUCH_EVENT = 0xACFE;
	static final public int MSG_DEVICE_REQUEST_REFRESH = 0xACFF;

	String getName();

	String getProperty(String attrName);

	boolean getBoolean(String attrName, boolean defValue);

	int getInt(String attrName, int defValue);

	int getWidth();

	int getHeight();

	void onCreate();

	void onDestroy();
}
