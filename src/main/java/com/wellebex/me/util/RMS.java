/*
 * Wraps one MIDP RecordStore, held in i_rs, behind methods that report failure through return
 * values instead of exceptions. openRms must succeed before the record methods can do anything;
 * closeRms drops the handle again. The typed add and set overloads write one int, boolean or UTF
 * string with DataOutputStream and pass the bytes on to the byte[] overloads. The typed getters
 * read those bytes back through getRmsByte and DataInputStream, so a record must be read with the
 * same type it was written with.
 */
package com.wellebex.me.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RMS {

  /**
   * The open store; null while closed or after both open attempts failed.
   */
  private RecordStore i_rs = null;
  /**
   * Name of the last store opened; closeRms does not clear it.
   */
  private String i_storeName = null;

  public RMS() {
  }

  /**
   * Opens the record store, creating it if it does not exist.
   * Returns true only when a new store was created. If a store is
   * already open, nothing is reopened and false is returned.
   */
  public boolean openRms(String rmsName) {
    boolean reval = false;
    if (i_rs != null) {
      rmsName.equals(i_storeName);
      return reval;
    }

    // The first attempt does not create, so an existing store yields false; creation is tried only
    // when that attempt throws, which is how the result tells a new store from an existing one.
    try {
      i_rs = RecordStore.openRecordStore(rmsName, false);
      i_storeName = rmsName;
      reval = false;
    }
    catch (Exception ex) {
      try {
        i_rs = RecordStore.openRecordStore(rmsName, true);
        i_storeName = rmsName;
        reval = true;
      }
      catch (Exception ex1) {
        // Both attempts failed, so the object stays closed and false is returned, the same result
        // as for an existing store.
        i_rs = null;
        reval = false;
      }
    }
    return reval;
  }

  /**
   * Returns true when nothing was open; the finally block drops the handle even if closing throws,
   * so a later openRms starts afresh.
   */
  public boolean closeRms() {
    if (i_rs != null) {
      try {
        i_rs.closeRecordStore();
        return true;
      }
      catch (Exception ex) {
        return false;
      }
      finally {
        i_rs = null;
      }
    }
    return true;
  }

  /**
   * Deletes by name and never touches i_rs; a store that does not exist counts as success, and any
   * other failure gives false.
   */
  public boolean clearRms(String rmsName) {
    boolean reVal = true;
    try {
      RecordStore.deleteRecordStore(rmsName);

      reVal = true;
    }
    catch (RecordStoreNotFoundException ex) {
      ;
    }
    catch (RecordStoreException ex1) {
      reVal = false;
    }
    catch (Exception e) {
      reVal = false;
    }
    return reVal;
  }

  /**
   * writeBoolean stores a single byte, so the record becomes one byte long.
   */
  public boolean setRmsRecord(boolean para, int rmsPos) {
    boolean reVal = false;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream ds = new DataOutputStream(bos);
      ds.writeBoolean(para);
      reVal = setRmsRecord(bos.toByteArray(), rmsPos);
    }
    catch (Exception e) {

    }
    return reVal;
  }

  /**
   * writeUTF stores a 2-byte length and then the encoded text, so "ab" becomes the 4 bytes 00 02
   * 61 62.
   */
  public boolean setRmsRecord(String para, int rmsPos) {
    boolean reVal = false;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream ds = new DataOutputStream(bos);
      ds.writeUTF(para);
      reVal = setRmsRecord(bos.toByteArray(), rmsPos);
    }
    catch (Exception e) {

    }
    return reVal;
  }

  /**
   * writeInt stores 4 big-endian bytes, so 5 becomes 00 00 00 05.
   */
  public boolean setRmsRecord(int para, int rmsPos) {
    boolean reVal = false;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream ds = new DataOutputStream(bos);
      ds.writeInt(para);
      reVal = setRmsRecord(bos.toByteArray(), rmsPos);
    }
    catch (Exception e) {

    }
    return reVal;
  }

  /**
   * Overwrites the existing record with id rmsPos; an id that does not exist, a null array or a
   * closed store all end in a caught exception and a result of false.
   */
  public boolean setRmsRecord(byte[] param, int rmsPos) {
    if (param == null || param.length <= 0) {
    }
    if (i_rs == null) {
    }
    boolean reVal = false;
    try {
      i_rs.setRecord(rmsPos, param, 0, param.length);
      reVal = true;
    }
    catch (SecurityException ex) {
    }
    catch (RecordStoreException ex1) {
    }
    catch (Exception e) {
    }
    return reVal;
  }

  /**
   * Returns the new record id, or -1 if encoding or storing failed.
   */
  public int addRmsRecord(String para) {
    int reVal = -1;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream ds = new DataOutputStream(bos);
      ds.writeUTF(para);
      reVal = addRmsRecord(bos.toByteArray());
    }
    catch (Exception e) {
    }
    return reVal;
  }

  public int addRmsRecord(int para) {
    int reVal = -1;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream ds = new DataOutputStream(bos);
      ds.writeInt(para);
      reVal = addRmsRecord(bos.toByteArray());
    }
    catch (Exception e) {
    }
    return reVal;
  }

  public int addRmsRecord(boolean para) {
    int reVal = -1;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream ds = new DataOutputStream(bos);
      ds.writeBoolean(para);
      reVal = addRmsRecord(bos.toByteArray());
    }
    catch (Exception e) {
    }
    return reVal;
  }

  /**
   * Returns the record id chosen by addRecord, or -1 when the store is closed, the array is null
   * or the store refuses the write.
   */
  public int addRmsRecord(byte[] param) {
    if (param == null || param.length <= 0) {
    }
    if (i_rs == null) {
    }
    int reVal = -1;
    try {
      reVal = i_rs.addRecord(param, 0, param.length);
    }
    catch (SecurityException ex) {
    }
    catch (RecordStoreException ex1) {
    }
    catch (Exception e) {
    }
    return reVal;
  }

  /**
   * Returns null rather than an empty Vector when the store is closed, enumeration fails or the
   * store has no records; otherwise returns a Vector of byte arrays. With no comparator, the
   * enumeration does not define their order.
   */
  public Vector getRmsAllRecord() {
    Vector val;
    if (i_rs == null) {
      return null;
    }
    val = new Vector();
    RecordEnumeration re;
    try {
      re = i_rs.enumerateRecords(null, null, false);
    }
    catch (Exception e) {
      return null;
    }
    if (re == null || re.numRecords() <= 0)
      return null;
    else {
      while (re.hasNextElement()) {
        try {
          // A record that cannot be read is skipped, so the Vector can hold fewer entries than
          // numRecords.
          val.addElement(re.nextRecord());
        }
        catch (Exception e1) {
        }
      }
      return val;
    }
  }

  /**
   * Gives 0 both for an empty store and for a closed or failing one.
   */
  public int getNumRecords() {
    int num = 0;
    if (i_rs != null) {
      try {
        num = i_rs.getNumRecords();
      }
      catch (Exception e) {
      }
    }
    return num;
  }

  /**
   * Returns -1 when getRmsByte finds nothing, so a stored -1 looks the same; a record shorter than
   * 4 bytes, such as a 1-byte boolean, raises EOFException, which is rethrown as "data is null!".
   */
  public int getRmsInt(int rmsPos) throws Exception {
    try {
      int val = -1;
      byte[] data = getRmsByte(rmsPos);
      if (data != null) {
        final DataInputStream dataInputStream = new DataInputStream(
            new ByteArrayInputStream(data));
        val = dataInputStream.readInt();
      }
      return val;
    }
    catch (EOFException e) {
      throw new Exception("data is null!");
    }
    catch (Exception e) {
      throw e;
    }
  }

  /**
   * readBoolean treats any nonzero first byte as true, so an int record 00 00 00 05 reads as
   * false; a missing record also gives false.
   */
  public boolean getRmsBoolean(int rmsPos) throws Exception {
    try {
      boolean val = false;
      byte[] data = getRmsByte(rmsPos);
      if (data != null) {
        final DataInputStream dataInputStream = new DataInputStream(
            new ByteArrayInputStream(data));
        val = dataInputStream.readBoolean();
      }
      return val;
    }
    catch (EOFException e) {
      throw new Exception("data is null!");
    }
    catch (Exception e) {
      throw e;
    }
  }

  /**
   * Unlike the int and boolean getters, every failure here, including EOF, returns null instead of
   * throwing.
   */
  public String getRmsString(int rmsPos) {
    String val = null;
    try {
      byte[] data = getRmsByte(rmsPos);
      if (data == null) {
        return null;
      }
      final DataInputStream dataInputStream = new DataInputStream(
          new ByteArrayInputStream(data));
      val = dataInputStream.readUTF();
    }
    catch (EOFException e1) {
    }
    catch (Exception e1)
    {
    }
    return val;
  }

  public byte[] getRmsByte(int rmsPos) {
    byte[] data = null;
    // Record ids in a RecordStore start at 1, so positions below 1 are rejected before calling the
    // store.
    if (rmsPos <= 0 || i_rs == null) {
      return null;
    }
    try {
      data = i_rs.getRecord(rmsPos);
    }
    catch (RecordStoreNotOpenException ex1) {
    }
    catch (InvalidRecordIDException ex2) {
    }
    catch (RecordStoreException ex3) {
    }
    return data;
  }

}
