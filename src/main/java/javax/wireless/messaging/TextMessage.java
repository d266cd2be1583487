/*
 * Adds the text body that MessageConnection.send puts into the SMS.
 */
package javax.wireless.messaging;

public class TextMessage extends Message {
	String i_text;

	public void setPayloadText(String text) {
		i_text = text;
	}
}
