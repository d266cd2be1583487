package javax.microedition.rms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Declared in AndroidManifest.xml only so that Android creates it when the application starts,
 * before any activity: it hands the app's private files folder to RecordStore. It serves no data.
 */
public class RecordStoreProvider extends ContentProvider {
	public boolean onCreate() {
		// Providers are created before any activity's onCreate, so dir is set before a MIDlet can
		// open a store.
		RecordStore.dir = getContext().getFilesDir();
		// true tells Android that the provider loaded.
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return null;
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
