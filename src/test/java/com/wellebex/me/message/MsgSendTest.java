package com.wellebex.me.message;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.MidpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class MsgSendTest {

	/** An sms link without '#' has no text: nothing is sent, and the caller goes on. */
	@Test
	public void smsWithoutSeparator() {
		Vector<String> told = new Vector<String>();
		// The listener records every call. An empty list means no state at all was reported.
		new MsgSend((msg, state) -> told.add(msg)).doSendMessage("sms://10086");
		assertEquals(0, told.size());
	}
}
