/*
 * Stores small values in MIDP record stores, each kept at a caller-chosen record id within a named
 * store. Reads go through load, which returns null on any failure so callers fall back to their
 * default. Writes go through save, which creates the store when absent, pads it with empty records
 * until the id exists, then overwrites that record. Every opened store is closed in a finally
 * block.
 */
package app.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Keeps ints and bytes in the phone's record store, one record per store.
 */
public class RecordStore {

	public static final boolean exists(String name) {
		String[] names = javax.microedition.rms.RecordStore.listRecordStores();
		// listRecordStores returns null when the suite has no stores, hence the null check.
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(name))
				return true;
		}
		return false;
	}

	/**
	 * Reads the ints stored under name; returns values when nothing is stored.
	 */
	public static final int[] readInts(String name, int[] values, int recordId) {
		byte[] data = load(name, recordId);
		if (data == null)
			return values;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// Trailing bytes past a multiple of four are ignored; a 10-byte record yields 2 ints.
			int[] result = new int[data.length / 4];
			for (int i = 0; i < result.length; i++)
				result[i] = in.readInt();
			return result;
		} catch (Exception e) {
			return values;
		}
	}

	public static final void writeInts(String name, int[] values, int recordId) {
		// Each int is written as four big-endian bytes, the layout readInts expects.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			for (int i = 0; i < values.length; i++)
				out.writeInt(values[i]);
		} catch (Exception e) {
		}
		save(name, bytes.toByteArray(), recordId);
	}

	/**
	 * Reads the byte stored under name; returns value when nothing is stored.
	 */
	public static final byte getByte(String name, byte value, int recordId) {
		byte[] data = load(name, recordId);
		// An empty record, such as a padding record added by save, also yields the default.
		return data == null || data.length == 0 ? value : data[0];
	}

	public static final void setByte(String name, byte value, int recordId) {
		save(name, new byte[] { value }, recordId);
	}

	private static byte[] load(String name, int recordId) {
		javax.microedition.rms.RecordStore store = null;
		try {
			// Passing false makes a missing store throw, so it reads as null instead of being
			// created empty.
			store = javax.microedition.rms.RecordStore.openRecordStore(name, false);
			return store.getRecord(recordId);
		} catch (Exception e) {
			return null;
		} finally {
			close(store);
		}
	}

	private static void save(String name, byte[] data, int recordId) {
		javax.microedition.rms.RecordStore store = null;
		try {
			store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
			// ids start at 1: add records up to recordId, then set it
			while (store.getNextRecordID() <= recordId)
				store.addRecord(null, 0, 0);
			// setRecord replaces the whole record, so a shorter array leaves no old bytes behind.
			store.setRecord(recordId, data, 0, data.length);
		} catch (Exception e) {
		} finally {
			close(store);
		}
	}

	private static void close(javax.microedition.rms.RecordStore store) {
		try {
			if (store != null)
				store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
