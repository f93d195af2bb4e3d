/*
 * Stand-in for the J2ME javax.microedition.rms.RecordStore, kept in the app's files directory: one
 * file a store, rewritten on each change. Opens and closes are counted as J2ME does: the store
 * stays open, and the same object is handed out, until it is closed as often as it was opened.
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

	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws StoreException {
		synchronized (openStores) {
			RecordStore store = openStores.get(name);
			if (store == null) {
				store = new RecordStore(name);
				if (store.file.exists()) {
					store.load();
				} else if (createIfNecessary) {
					store.save();
				} else {
					throw new RecordAccessException(name);
				}
				openStores.put(name, store);
			}
			store.openCount++;
			return store;
		}
	}

	public static void deleteRecordStore(String name) throws StoreException {
		synchronized (openStores) {
			if (openStores.containsKey(name)) {
				throw new StoreException(name + " is open");
			}
			if (!fileOf(name).delete()) {
				throw new RecordAccessException(name);
			}
		}
	}

	public void closeRecordStore() throws StoreException {
		synchronized (openStores) {
			checkOpen();
			if (--openCount == 0) {
				openStores.remove(name);
			}
		}
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws StoreException {
		synchronized (openStores) {
			checkOpen();
			int id = nextId++;
			records.put(id, copy(data, offset, numBytes));
			save();
			return id;
		}
	}

	public void setRecord(int recordId, byte[] data, int offset, int numBytes) throws StoreException {
		synchronized (openStores) {
			checkRecord(recordId);
			records.put(recordId, copy(data, offset, numBytes));
			save();
		}
	}

	/** A record without data comes back as null. */
	public byte[] getRecord(int recordId) throws StoreException {
		synchronized (openStores) {
			checkRecord(recordId);
			byte[] data = records.get(recordId);
			return data.length == 0 ? null : data.clone();
		}
	}

	public int getNumRecords() throws StoreException {
		synchronized (openStores) {
			checkOpen();
			return records.size();
		}
	}

	public int getNextRecordID() throws StoreException {
		synchronized (openStores) {
			checkOpen();
			return nextId;
		}
	}

	/** The bytes the records hold; 0 for an empty store. */
	public int getSize() throws StoreException {
		synchronized (openStores) {
			checkOpen();
			int size = 0;
			for (byte[] data : records.values()) {
				size += data.length;
			}
			return size;
		}
	}

	private void checkOpen() throws StoreException {
		if (openCount == 0) {
			throw new StoreClosedException(name);
		}
	}

	private void checkRecord(int recordId) throws StoreException {
		checkOpen();
		if (!records.containsKey(recordId)) {
			throw new InvalidRecordIdException(name + " has no record " + recordId);
		}
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] copy = new byte[numBytes];
		if (numBytes > 0) {
			System.arraycopy(data, offset, copy, 0, numBytes);
		}
		return copy;
	}

	private void load() throws StoreException {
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
			throw new StoreException(name + ": " + e);
		}
	}

	private void save() throws StoreException {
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
			throw new StoreFullException(name + ": " + e);
		}
	}
}
