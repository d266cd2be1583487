/*
 * Keeps each named record store in memory as a Vector of byte arrays and mirrors it to one file
 * under dir. The file holds an int record count, then each record as an int length followed by its
 * bytes. openRecordStore reads that layout, and save rewrites the whole file after every add or
 * set. Every open builds a separate instance with its own copy of the records.
 */
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * 记录库：每个库是应用私有目录 (Context.getFilesDir()) 下的一个文件，每次改动后整个写回，
 * 所以进程结束后仍在。记录号从 1 起依次递增 (没有删除记录)，记录 i 存在 i_records 的第 i-1 位。
 */
public class RecordStore {
	/** The app's files folder; RecordStoreProvider sets it when the application starts. */
	static File dir;

	private File i_file;
	private Vector i_records = new Vector();
	private boolean i_open = true;

	private RecordStore(File file) {
		i_file = file;
	}

	/**
	 * URL-encoding turns any store name, slashes included, into a single file name inside dir,
	 * prefixed with rms-.
	 */
	private static File file(String name) throws RecordStoreException {
		try {
			return new File(dir, "rms-" + URLEncoder.encode(name, "UTF-8"));
		}
		catch (UnsupportedEncodingException e) {
			throw new RecordStoreException(e.toString());
		}
	}

	public static RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
		RecordStore rs = new RecordStore(file(name));
		try {
			// If the file is missing and create is set, an empty store (count 0) is written so the
			// next open finds it; without create, RecordStoreNotFoundException is thrown.
			if (rs.i_file.exists()) {
				DataInputStream in = new DataInputStream(new FileInputStream(rs.i_file));
				try {
					for (int n = in.readInt(); n > 0; n--) {
						byte[] data = new byte[in.readInt()];
						in.readFully(data);
						rs.i_records.addElement(data);
					}
				}
				finally {
					in.close();
				}
			}
			else if (create)
				rs.save();
			else
				throw new RecordStoreNotFoundException(name);
		}
		catch (IOException e) {
			// I/O failures, including a truncated file, surface as a RecordStoreException carrying
			// the cause's text.
			throw new RecordStoreException(e.toString());
		}
		return rs;
	}

	public static void deleteRecordStore(String name) throws RecordStoreException {
		File f = file(name);
		if (!f.exists())
			throw new RecordStoreNotFoundException(name);
		if (!f.delete())
			throw new RecordStoreException("cannot delete " + name);
	}

	public void closeRecordStore() throws RecordStoreException {
		// A second close also throws, because check runs first.
		check();
		i_open = false;
	}

	public int getNumRecords() throws RecordStoreNotOpenException {
		check();
		return i_records.size();
	}

	public byte[] getRecord(int id) throws RecordStoreException {
		check();
		if (id < 1 || id > i_records.size())
			throw new InvalidRecordIDException("" + id);
		// Record id lives at index id-1; the clone keeps callers from altering the stored bytes.
		return ((byte[]) i_records.elementAt(id - 1)).clone();
	}

	public int addRecord(byte[] data, int offset, int n) throws RecordStoreException {
		check();
		i_records.addElement(copy(data, offset, n));
		save();
		// The new ID is the new count, so a store holding 3 records returns 4.
		return i_records.size();
	}

	public void setRecord(int id, byte[] data, int offset, int n) throws RecordStoreException {
		check();
		if (id < 1 || id > i_records.size())
			throw new InvalidRecordIDException("" + id);
		i_records.setElementAt(copy(data, offset, n), id - 1);
		save();
	}

	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
			throws RecordStoreNotOpenException {
		check();
		// The Vector is cloned, so records added later are missing from the enumeration; the byte
		// arrays are shared, but nextRecord copies them.
		return new RecordEnumeration((Vector) i_records.clone());
	}

	private void check() throws RecordStoreNotOpenException {
		if (!i_open)
			throw new RecordStoreNotOpenException(i_file.getName());
	}

	/**
	 * Stores a private slice, so later changes to the caller's array do not reach the store.
	 */
	private static byte[] copy(byte[] data, int offset, int n) {
		byte[] b = new byte[n];
		System.arraycopy(data, offset, b, 0, n);
		return b;
	}

	private void save() throws RecordStoreException {
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(i_file));
			try {
				out.writeInt(i_records.size());
				for (int i = 0; i < i_records.size(); i++) {
					byte[] data = (byte[]) i_records.elementAt(i);
					out.writeInt(data.length);
					out.write(data);
				}
			}
			finally {
				out.close();
			}
		}
		catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}
}
