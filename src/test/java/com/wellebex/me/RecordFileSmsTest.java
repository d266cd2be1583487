/*
 * Checks three platform bridges under Robolectric: RMS record stores kept as files in the app's
 * files folder, FileConnection on external storage through FileOperation, and MsgSend handing an
 * sms link to Android's SmsManager. Each test stands alone; the SMS test polls because the states
 * may arrive after doSendMessage returns.
 */
package com.wellebex.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.telephony.SmsManager;

import com.wellebex.me.message.MsgListener;
import com.wellebex.me.message.MsgSend;
import com.wellebex.me.util.FileOperation;
import com.wellebex.me.util.RMS;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import javax.microedition.MidpRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(MidpRunner.class)
public class RecordFileSmsTest {

	@Test
	public void recordsOutliveTheStoreAndAMissingStoreIsNew() throws Exception {
		RMS rms = new RMS();
		// openRms returns true when it had to create the store and false when it found one; record
		// ids start at 1.
		assertTrue(rms.openRms("param"));			// missing: created
		assertEquals(1, rms.addRmsRecord("a"));
		assertEquals(2, rms.addRmsRecord(7));
		assertTrue(rms.setRmsRecord("b", 1));
		// With only ids 1 and 2 present, setting record 3 fails instead of adding it.
		assertFalse(rms.setRmsRecord("c", 3));
		rms.closeRms();
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "rms-param").exists());

		rms = new RMS();
		assertFalse(rms.openRms("param"));			// found
		assertEquals("b", rms.getRmsString(1));
		assertEquals(7, rms.getRmsInt(2));
		assertNull(rms.getRmsByte(3));
		assertEquals(2, rms.getRmsAllRecord().size());
		rms.closeRms();
		assertTrue(rms.clearRms("param"));
		assertTrue(rms.clearRms("param"));			// already gone counts as cleared
		// After clearing, opening the store again creates it anew.
		assertTrue(new RMS().openRms("param"));
	}

	@Test
	public void fileConnectionListsAFolderAndReadsAFile() throws Exception {
		new File(Environment.getExternalStorageDirectory(), "d/sub").mkdirs();
		String root = (String) FileSystemRegistry.listRoots().nextElement();
		// The first root from FileSystemRegistry maps to external storage, so d/ here is the
		// folder made above.
		String url = "file://localhost/" + root + "d/";
		assertTrue(FileOperation.write(url + "a.txt", "hello".getBytes()));
		assertTrue(FileOperation.add(url + "a.txt", "!".getBytes()));
		assertEquals("hello!", new String(FileOperation.read(url + "a.txt")));

		FileConnection dir = (FileConnection) Connector.open(url);
		List<String> names = Collections.list((Enumeration<String>) dir.list());
		dir.close();
		Collections.sort(names);
		// Folders are listed with a trailing slash and files without; sorting removes any
		// dependence on directory order.
		assertEquals(Arrays.asList("a.txt", "sub/"), names);
	}

	@Test
	public void msgSendHandsTheTextToAndroidAndReportsEachState() throws Exception {
		final Vector<Integer> states = new Vector<Integer>();
		new MsgSend(new MsgListener() {
			public void msgAction(String res, int type) {
				states.addElement(type);
			}
		}).doSendMessage("sms://10086#查询余额");
		// Polls for up to 1000 × 20 ms = 20 s until a final state, sent or error, is seen.
		for (int i = 0; i < 1000 && !states.contains(MsgListener.MSG_SENDED) && !states.contains(MsgListener.MSG_ERROR); i++)
			Thread.sleep(20);
		// The listener must have seen exactly the states 0, 1, 2 and 3, once each and in that
		// order.
		assertEquals(Arrays.asList(0, 1, 2, 3), states);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sent.getDestinationAddress());
		assertEquals("查询余额", sent.getText());
	}
}
