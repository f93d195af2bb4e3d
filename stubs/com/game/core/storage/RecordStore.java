/*
 * Stand-in for the J2ME javax.microedition.rms.RecordStore, kept in the app's files directory: one
 * file a store, rewritten on each change. Opens and closes are counted as J2ME does: the store
 * stays open, and the same object is handed out, until it is closed as often as it was opened. It
 * stays outside javax.microedition.rms, beside its exceptions, because it reaches the app's files
 * through the runtime (org.meteoroid.core.l), which a test runner that loads javax.* apart from the
 * app would not find from there.
 */
package com.game.core.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.meteoroid.core.l;

public class RecordStore {
	private static final HashMap<String, RecordStore> openStores = new HashMap<String, RecordStore>();

	private final String name;
	private final File file;
	private final TreeMap<Integer, byte[]> records = new TreeMap<Integer, byte[]>();
	private int nextId = 1;
	private int openCount;

	private RecordStore(String name) {
		this.name = name;
		this.file = fileOf(name);
	}

	private static File fileOf(String name) {
		File dir = new File(l.getActivity().getFilesDir(), "rms");
		dir.mkdirs();
		return new File(dir, name + ".rs");
	}

	/**
	 * Names are not checked here, unlike J2ME, which throws IllegalArgumentException for a record
	 * store name longer than 32 characters.
	 */
	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
		synchronized (openStores) {
			RecordStore store = openStores.get(name);
			if (store == null) {
				store = new RecordStore(name);
				if (store.file.exists()) {
					store.load();
				} else if (createIfNecessary) {
					store.save();
				} else {
					throw new RecordStoreNotFoundException(name);
				}
				openStores.put(name, store);
			}
			store.openCount++;
			return store;
		}
	}

	public static void deleteRecordStore(String name) throws RecordStoreException {
		synchronized (openStores) {
			if (openStores.containsKey(name)) {
				throw new RecordStoreException(name + " is open");
			}
			if (!fileOf(name).delete()) {
				throw new RecordStoreNotFoundException(name);
			}
		}
	}

	public void closeRecordStore() throws RecordStoreException {
		synchronized (openStores) {
			checkOpen();
			if (--openCount == 0) {
				openStores.remove(name);
			}
		}
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		synchronized (openStores) {
			checkOpen();
			int id = nextId++;
			records.put(id, copy(data, offset, numBytes));
			save();
			return id;
		}
	}

	public void setRecord(int recordId, byte[] data, int offset, int numBytes) throws RecordStoreException {
		synchronized (openStores) {
			checkRecord(recordId);
			records.put(recordId, copy(data, offset, numBytes));
			save();
		}
	}

	/** A record without data comes back as null. */
	public byte[] getRecord(int recordId) throws RecordStoreException {
		synchronized (openStores) {
			checkRecord(recordId);
			byte[] data = records.get(recordId);
			return data.length == 0 ? null : data.clone();
		}
	}

	public int getNumRecords() throws RecordStoreException {
		synchronized (openStores) {
			checkOpen();
			return records.size();
		}
	}

	public int getNextRecordID() throws RecordStoreException {
		synchronized (openStores) {
			checkOpen();
			return nextId;
		}
	}

	/** The bytes the records hold; 0 for an empty store. */
	public int getSize() throws RecordStoreException {
		// Only the records' own bytes are counted, unlike J2ME, whose getSize also includes the
		// implementation's overhead for the store.
		synchronized (openStores) {
			checkOpen();
			int size = 0;
			for (byte[] data : records.values()) {
				size += data.length;
			}
			return size;
		}
	}

	private void checkOpen() throws RecordStoreException {
		if (openCount == 0) {
			throw new RecordStoreNotOpenException(name);
		}
	}

	private void checkRecord(int recordId) throws RecordStoreException {
		checkOpen();
		if (!records.containsKey(recordId)) {
			throw new InvalidRecordIDException(name + " has no record " + recordId);
		}
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] copy = new byte[numBytes];
		if (numBytes > 0) {
			System.arraycopy(data, offset, copy, 0, numBytes);
		}
		return copy;
	}

	private void load() throws RecordStoreException {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				nextId = in.readInt();
				for (int count = in.readInt(); count > 0; count--) {
					int id = in.readInt();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					records.put(id, data);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(name + ": " + e);
		}
	}

	private void save() throws RecordStoreException {
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				out.writeInt(nextId);
				out.writeInt(records.size());
				for (Map.Entry<Integer, byte[]> record : records.entrySet()) {
					out.writeInt(record.getKey());
					out.writeInt(record.getValue().length);
					out.write(record.getValue());
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Any write failure is reported as RecordStoreFullException, while J2ME uses that
			// exception for a store that has no more room.
			throw new RecordStoreFullException(name + ": " + e);
		}
	}
}
