package javax.microedition.io.file;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;

/** A file or folder, named by the path of a file:// URL (see FileSystemRegistry). */
public class FileConnection implements Connection {
	private File i_file;

	public FileConnection(String path) {
		i_file = FileSystemRegistry.toFile(path);
	}

	public boolean exists() {
		return i_file.exists();
	}

	public void create() throws IOException {
		// createNewFile returns false when the file exists, which becomes an IOException.
		if (!i_file.createNewFile())
			throw new IOException("exists: " + i_file);
	}

	public boolean canRead() {
		return i_file.canRead();
	}

	public boolean canWrite() {
		return i_file.canWrite();
	}

	public void setWritable(boolean writable) {
		i_file.setWritable(writable);
	}

	/** The whole file in memory: available() gives its size, and reset() goes back to its start. */
	public InputStream openInputStream() throws IOException {
		// The length is read first; readFully throws EOFException if the file turns out shorter.
		byte[] data = new byte[(int) i_file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(i_file));
		try {
			in.readFully(data);
		}
		finally {
			// The file handle is closed even if reading fails; the returned stream holds no file.
			in.close();
		}
		return new ByteArrayInputStream(data);
	}

	/** Replaces the file's content. */
	public OutputStream openOutputStream() throws IOException {
		// Truncates any existing content and creates the file if it is missing.
		return new FileOutputStream(i_file);
	}

	/** Entry names; folders end in "/". */
	public Enumeration list() throws IOException {
		File[] files = i_file.listFiles();
		// listFiles returns null for a plain file, a missing path or an unreadable folder.
		if (files == null)
			throw new IOException("not a readable folder: " + i_file);
		Vector names = new Vector();
		for (int i = 0; i < files.length; i++)
			names.addElement(files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName());
		return names.elements();
	}

	/**
	 * Nothing to release: each stream holds its own file handle and is closed by its user.
	 */
	public void close() {
	}
}
