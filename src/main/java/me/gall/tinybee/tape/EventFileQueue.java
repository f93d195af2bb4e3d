package me.gall.tinybee.tape;

import android.content.Context;

import com.squareup.tape.FileObjectQueue;
import com.squareup.tape.SerializedConverter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import me.gall.tinybee.entity.EventInfo;

/** The offline events of one app id, kept in a file in the app's files directory until they are sent. */
public class EventFileQueue extends FileObjectQueue<EventInfo> {
	private static final HashMap<String, EventFileQueue> queues = new HashMap<String, EventFileQueue>();

	private EventFileQueue(File file) throws IOException {
		// Events are stored with Java serialization, so EventInfo's transient headers are dropped.
		super(file, new SerializedConverter<EventInfo>());
	}

	/** One shared queue per app id; null when its file cannot be opened. */
	public static synchronized EventFileQueue getFileQueue(String appId, Context context) {
		// Reused so each app id's file is opened by only one queue object.
		EventFileQueue queue = queues.get(appId);
		if (queue == null) {
			try {
				// The app id becomes part of a file name, e.g. "_TB_Events_42" for id 42.
				queue = new EventFileQueue(new File(context.getFilesDir(), "_TB_Events_" + appId));
				queues.put(appId, queue);
			} catch (IOException e) {
				// Nothing is cached on failure, so this call returns null and the next call tries
				// again.
				e.printStackTrace();
			}
		}
		return queue;
	}
}
