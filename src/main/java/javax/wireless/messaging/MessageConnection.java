package javax.wireless.messaging;

import android.telephony.SmsManager;

import java.io.IOException;

import javax.microedition.io.Connection;

/** Sends text messages through Android's SmsManager (needs the SEND_SMS permission). */
public class MessageConnection implements Connection {
	public static final String TEXT_MESSAGE = "text";

	public Message newMessage(String type) {
		// Only text messages are made; any other type throws.
		if (!TEXT_MESSAGE.equals(type))
			throw new IllegalArgumentException(type);
		return new TextMessage();
	}

	/** Hands the text to Android as one SMS. */
	public void send(Message msg) throws IOException {
		TextMessage m = (TextMessage) msg;
		SmsManager.getDefault().sendTextMessage(m.i_address.substring(6), null, m.i_text, null, null);
	}

	public void close() {
	}
}
