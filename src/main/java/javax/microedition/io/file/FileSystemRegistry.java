package javax.microedition.io.file;

import android.os.Environment;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The one storage root is the device's shared storage (Environment.getExternalStorageDirectory()),
 * named "sdcard/". A path that starts with another name is taken from the file system's own root.
 */
public class FileSystemRegistry {
	static final String SDCARD = "sdcard/";

	public static Enumeration listRoots() {
		Vector roots = new Vector();
		roots.addElement(SDCARD);
		return roots.elements();
	}

	static File toFile(String path) {
		if (path.startsWith(SDCARD))
			return new File(Environment.getExternalStorageDirectory(), path.substring(SDCARD.length()));
		// sdcard/a.txt maps to a.txt in shared storage; data/x becomes /data/x.
		return new File("/" + path);
	}
}
