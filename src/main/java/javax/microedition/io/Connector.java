package javax.microedition.io;

import java.io.IOException;

import javax.microedition.io.file.FileConnection;
import javax.wireless.messaging.MessageConnection;

/**
 * Opens file:// (file://host/path, the host is ignored) and sms:// URLs; any other scheme throws
 * ConnectionNotFoundException. HTTP goes through java.net instead.
 */
public class Connector {
	public static Connection open(String name) throws IOException {
		if (name.startsWith("file://"))
			return new FileConnection(name.substring(name.indexOf('/', 7) + 1));
		if (name.startsWith("sms://"))
			return new MessageConnection();
		throw new ConnectionNotFoundException(name);
	}
}
