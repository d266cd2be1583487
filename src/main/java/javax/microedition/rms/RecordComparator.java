package javax.microedition.rms;

/** Only the parameter type of RecordStore.enumerateRecords; the callers pass null. */
public interface RecordComparator {
}
