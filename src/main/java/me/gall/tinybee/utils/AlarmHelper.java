/*
 * Schedules a repeating start of the given service class. The fields hold what startPendingIntent
 * needs, and a later call for the same service replaces the earlier alarm, because it produces the
 * same PendingIntent.
 */
package me.gall.tinybee.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** Restarts a service at a fixed interval through the AlarmManager. */
public class AlarmHelper {
	private Class<?> service;
	private Context context;
	private long interval;
	private long triggerAt;

	public AlarmHelper(Class<?> service, Context context, long interval, long triggerAt) {
		this.service = service;
		this.context = context;
		this.interval = interval;
		this.triggerAt = triggerAt;
	}

	public void startPendingIntent() {
		// RTC counts triggerAt in wall-clock milliseconds and does not wake a sleeping device.
		// Newer Android releases require a PendingIntent to declare FLAG_IMMUTABLE or
		// FLAG_MUTABLE.
		PendingIntent operation = PendingIntent.getService(context, 0, new Intent(context, service), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC, triggerAt, interval, operation);
	}
}
