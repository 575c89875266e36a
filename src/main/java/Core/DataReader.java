package Core;

import javax.microedition.rms.RecordStore;

/**
 * The save: one RMS record, read and written through a buffer. Byte 0 is the finished flag;
 * open places the position there. Ints are big-endian and a write overwrites in place, growing
 * the buffer as needed; reads past its end give 0.
 */
public final class DataReader {
	private final String storeName;
	private byte[] data = new byte[0];
	private int position = 0;
	private boolean writing = false;
	private byte runCount = 0;

	public DataReader(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * Reads the saved record into the buffer. Reading returns false when nothing is saved;
	 * writing starts an empty buffer then, and close stores it.
	 */
	public boolean open(boolean write) {
		byte[] saved = null;
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			runCount = (byte) store.getNumRecords();
			if (runCount > 0) {
				saved = store.getRecord(1);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Save not readable: " + e);
		}
		if (saved == null) {
			if (!write) {
				return false;
			}
			saved = new byte[0];
		}
		data = saved;
		position = 0;
		writing = write;
		return true;
	}

	/**
	 * Stores the buffer when it was opened for writing. The buffer stays readable.
	 */
	public void close() {
		if (writing) {
			flush();
			writing = false;
		}
	}

	public void flush() {
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			runCount = (byte) store.getNumRecords();
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Save not written: " + e);
		}
	}

	/**
	 * Moves to a byte offset. The record number is always 7 in the callers and the save has one
	 * record, so it is not used.
	 */
	public void seek(int offset, byte record) {
		position = offset;
	}

	/**
	 * Moves to the first int after the finished flag.
	 */
	public void rewind() {
		position = 1;
	}

	public int readByte() {
		int b = position < data.length ? data[position] : 0;
		position++;
		return b;
	}

	public int readInt() {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value = (value << 8) | (readByte() & 0xff);
		}
		return value;
	}

	public boolean readBoolean() {
		return readByte() != 0;
	}

	public void writeByte(int value) {
		if (position >= data.length) {
			byte[] grown = new byte[position + 1];
			System.arraycopy(data, 0, grown, 0, data.length);
			data = grown;
		}
		data[position++] = (byte) value;
	}

	public void writeInt(int value) {
		for (int shift = 24; shift >= 0; shift -= 8) {
			writeByte(value >> shift);
		}
	}

	public void writeBoolean(boolean value) {
		writeByte(value ? 1 : 0);
	}

	public boolean isGameFinished() {
		return data.length > 0 && data[0] != 0;
	}

	/**
	 * How many records the store holds: 0 until the first save.
	 */
	public byte getRunCount() {
		return runCount;
	}
}
