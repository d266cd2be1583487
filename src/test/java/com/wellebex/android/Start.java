package com.wellebex.android;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import javax.microedition.MidpRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The start, not a test (the normal run only takes *Test classes): {@code mvn -B -q test -Dtest=Start}.
 * Starts the quote server's stand-in (stubs.QuoteServer, when it is on the class path), builds
 * WinnerActivity as Android does and plays the script named by -Dscript (default start.txt), one step
 * a line: "wait MS", "key NAME-or-CODE", "tap X Y", "shot NAME" (saved as target/screens/NAME.png).
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		try {
			Class.forName("stubs.QuoteServer").getMethod("main", String[].class)
					.invoke(null, (Object) new String[0]);
		} catch (ClassNotFoundException e) {
			System.out.println("start: no stubs.QuoteServer, running without the stand-in server");
		}

		WinnerActivity activity = Robolectric.buildActivity(WinnerActivity.class)
				.create().start().postCreate(null).resume().visible().get();

		File script = new File(System.getProperty("script", "start.txt"));
		if (!script.exists()) {
			System.out.println("start: no script " + script);
			return;
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(script), "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			if (w[0].length() == 0) {
				continue;
			}
			idle(0);
			if (w[0].equals("wait")) {
				idle(Long.parseLong(w[1]));
			} else if (w[0].equals("key")) {
				int code = keyCode(w[1]);
				long t = SystemClock.uptimeMillis();
				activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
				activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
			} else if (w[0].equals("tap")) {
				View v = contentView(activity);
				float x = Float.parseFloat(w[1]), y = Float.parseFloat(w[2]);
				long t = SystemClock.uptimeMillis();
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			} else if (w[0].equals("shot")) {
				View v = contentView(activity);
				Bitmap bm = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
						Bitmap.Config.ARGB_8888);
				v.draw(new Canvas(bm));
				File f = new File("target/screens", w[1] + ".png");
				f.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(f)) {
					bm.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("start: saved " + f);
			} else {
				throw new IllegalArgumentException("start: unknown step: " + line);
			}
		}
		in.close();
	}

	/** Runs the main looper's due work, then lets MS pass in real and in looper time. */
	private static void idle(long ms) throws InterruptedException {
		ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
		looper.idle();
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(10);
			looper.idleFor(Duration.ofMillis(10));
		}
	}

	/** KEYCODE_NAME of KeyEvent (e.g. MENU, BACK, DPAD_DOWN, 5), else the number as a key code. */
	private static int keyCode(String name) throws Exception {
		try {
			return KeyEvent.class.getField("KEYCODE_" + name.toUpperCase()).getInt(null);
		} catch (NoSuchFieldException e) {
			return Integer.parseInt(name);
		}
	}

	/** The view the activity set as its content. */
	private static View contentView(WinnerActivity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		return content.getChildCount() > 0 ? content.getChildAt(0) : content;
	}
}
