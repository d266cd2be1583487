/*
 * Signals a record ID outside the store's range, or an enumeration read past its end.
 */
package javax.microedition.rms;

public class InvalidRecordIDException extends RecordStoreException {
	public InvalidRecordIDException(String s) {
		super(s);
	}
}
