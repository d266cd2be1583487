/*
 * Steps through a snapshot of records from RecordStore.enumerateRecords, in ID order; each
 * nextRecord returns a copy and advances i_next.
 */
package javax.microedition.rms;

import java.util.Vector;

/** 记录遍历：打开时记录的快照，按记录号顺序。 */
public class RecordEnumeration {
	private Vector i_records;
	private int i_next = 0;

	RecordEnumeration(Vector records) {
		i_records = records;
	}

	public int numRecords() {
		return i_records.size();
	}

	public boolean hasNextElement() {
		return i_next < i_records.size();
	}

	public byte[] nextRecord() throws InvalidRecordIDException {
		if (!hasNextElement())
			throw new InvalidRecordIDException("no more records");
		return ((byte[]) i_records.elementAt(i_next++)).clone();
	}
}
