/*
 * Contract for a device item with visibility, orientation, a label and lifecycle hooks. The nested
 * DeviceView adds inflation from attributes under a name prefix, which can throw IOException, plus
 * child items, touch and readiness flags.
 */
package com.a.a.device;

import android.util.AttributeSet;

import java.io.IOException;

import org.meteoroid.core.e;
import org.meteoroid.core.f;

public interface VirtualDeviceItem {
	static final public String LOG_TAG = "VirtualDevice";

	boolean isVisible();

	void onCreate();

	void onDestroy();

	int getOrientation();

	public interface DeviceView extends e.a, f.b {

		void inflate(AttributeSet set, String prefix) throws IOException;

		void addChild(VirtualDeviceItem child);

		String getName();

		boolean isTouchable();

		boolean isReady();

		void setVisible(boolean visible);
	}

	void setLabel(String string);
}
