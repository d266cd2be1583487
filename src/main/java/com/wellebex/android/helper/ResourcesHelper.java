package com.wellebex.android.helper;

import android.content.Context;

import com.wellebex.android.R;

import java.io.InputStream;

/**
 * The MIDlet's classpath resources ("/dir/name.ext") are the app's raw resources: the R.raw entry
 * named "name".
 */
public class ResourcesHelper {
	/**
	 * Stays null until the first MIDlet.onCreate, and every stream lookup returns null until then.
	 */
	private static Context context;

	/** Called by MIDlet.onCreate. */
	public static void setContext(Context c) {
		context = c;
	}

	/**
	 * @return the resource's stream, or null when there is no R.raw entry of that name (or no
	 *         MIDlet has been created yet)
	 */
	public static InputStream getResourceAsStream(String path) {
		// Only the last path segment counts: "/img/logo.png" and "logo.png" both map to "logo";
		// the directory is ignored.
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			name = name.substring(0, dot);
		}
		if (context == null) {
			return null;
		}
		try {
			// R.raw fields are static ints, so getInt takes null; the stripped name must match a
			// field name exactly.
			return context.getResources().openRawResource(R.raw.class.getField(name).getInt(null));
		} catch (NoSuchFieldException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}
	}
}
