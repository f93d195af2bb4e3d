/*
 * Callback contract for a named module that receives string messages and is destroyed.
 */
package com.a.a.device;

public interface DeviceModule {
	void onMessage(String msg);

	String getName();

	void onDestroy();
}
