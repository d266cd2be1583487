package javax.wireless.messaging;

public class Message {
	String i_address;

	/** "sms://number" */
	public void setAddress(String address) {
		i_address = address;
	}
}
