package javax.microedition.midlet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.wellebex.android.helper.ResourcesHelper;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;

/**
 * A MIDlet is the Android Activity. onCreate makes the full-screen window, the static screen size
 * and the Display; startApp runs on every resume (the first start included), pauseApp on pause
 * and destroyApp when the activity is destroyed without notifyDestroyed.
 */
public abstract class MIDlet extends Activity {
	/**
	 * Static, so the size from the last onCreate holds for every caller.
	 */
	private static int s_width, s_height;
	private boolean i_destroyed;

	protected MIDlet() {
	}

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	protected void onCreate(Bundle state) {
		super.onCreate(state);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics dm = new DisplayMetrics();
		// Real metrics include the system bars' area, matching the full-screen window set above.
		getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		s_width = dm.widthPixels;
		s_height = dm.heightPixels;
		// Context and size are set before the Display is made, so anything built there already
		// sees them.
		ResourcesHelper.setContext(getApplicationContext());
		Display.getDisplay(this);
		// The view covers the whole screen, so it is getWidth() x getHeight() px.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			getWindow().setDecorFitsSystemWindows(false);
			getWindow().getInsetsController().hide(WindowInsets.Type.systemBars());
		}
	}

	protected void onResume() {
		super.onResume();
		// Runs on every resume, so startApp must cope with being called again after pauseApp.
		startApp();
	}

	protected void onPause() {
		super.onPause();
		pauseApp();
	}

	protected void onDestroy() {
		// After notifyDestroyed the MIDlet has ended itself, so destroyApp is not called again.
		if (!i_destroyed) {
			destroyApp(true);
		}
		super.onDestroy();
	}

	/** Screen width in px, known from onCreate on, before any layout. */
	public static int getWidth() {
		return s_width;
	}

	public static int getHeight() {
		return s_height;
	}

	/** There is no JAD or manifest of MIDlet properties on Android. */
	public final String getAppProperty(String key) {
		return null;
	}

	public final void notifyDestroyed() {
		i_destroyed = true;
		finish();
	}

	/**
	 * "tel:" URLs open the dialer, any other URL the app that views it. The request is carried out
	 * at once, so the MIDlet never has to exit first: always false.
	 */
	public final boolean platformRequest(String url) throws ConnectionNotFoundException {
		// ACTION_DIAL only shows the number in the dialer; nothing is called without the user.
		String action = url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW;
		try {
			startActivity(new Intent(action, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			throw new ConnectionNotFoundException(url);
		}
		return false;
	}
}
