package com.wellebex.android;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.me.ui.Helper;
import com.wellebex.me.ui.Screen;
import com.wellebex.me.ui.splash.Splash;
import com.wellebex.me.xml.Browse;

/**
 * The steps that the start and the tests share: the quote server's stand-in started,
 * WinnerActivity built as Android does, keys and
 * taps sent as Android sends them, the main looper idled while the app's own threads work.
 */
public class App {
	public final WinnerActivity activity;

	/** Creates, starts, resumes and shows WinnerActivity, then lets its threads work for MS. */
	public App(long ms) throws Exception {
		// Started before the activity is built, so the app's first requests find it running.
		stubs.QuoteServer.main(new String[0]);
		activity = Robolectric.buildActivity(WinnerActivity.class)
				.create().start().postCreate(null).resume().visible().get();
		idle(ms);
	}

	/** A start in a new process, after an exit: only what RMS holds remains of the last run. */
	public static App newProcess(long ms) throws Exception {
		// Browse keeps its singleton in a static field; clearing it makes getInstance build a new
		// one, as a new process would.
		java.lang.reflect.Field instance = Browse.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Browse.i_paramTable.clear();
		Browse.currUserName = "defaul";		// the user that <saveuser> set lives in memory only
		return new App(ms);
	}

	/** Runs the main looper's due work, then lets MS pass in real and in looper time. */
	public static void idle(long ms) throws InterruptedException {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// Sleeping gives the app's own threads real time, and idleFor moves the looper clock so
		// that delayed posts fall due.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(10);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Presses and releases each key (KEYCODE_ name of KeyEvent such as MENU, DPAD_DOWN, 5, else a number). */
	public App key(String... names) throws Exception {
		for (String name : names) {
			int code;
			try {
				// Names are tried first, so "5" is KEYCODE_5; only a string that names no key,
				// such as "66", is taken as a code.
				code = KeyEvent.class.getField("KEYCODE_" + name.toUpperCase()).getInt(null);
			} catch (NoSuchFieldException e) {
				code = Integer.parseInt(name);
			}
			long t = SystemClock.uptimeMillis();
			activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
			activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
			// Runs what the key posted to the main looper.
			idle(0);
		}
		return this;
	}

	/** A tap at view pixel (x, y). */
	public App tap(float x, float y) throws InterruptedException {
		View v = view();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle(0);
		return this;
	}

	/** Idles until OK holds (20 s at most), else fails. */
	public static void waitFor(java.util.function.BooleanSupplier ok) throws Exception {
		// 2000 rounds of idle(10) take at least 20 s.
		for (int i = 0; i < 2000 && !ok.getAsBoolean(); i++) {
			idle(10);
		}
		if (!ok.getAsBoolean()) {
			// The message names what is shown, to tell a wrong page from a slow one.
			Object shown = Helper.display.getCurrent();
			org.junit.Assert.fail("timed out on " + (shown instanceof Screen ? ((Screen) shown).getTitle() : shown));
		}
	}

	/** Idles until the current page, shown, has TITLE. */
	public static void waitTitle(String title) throws Exception {
		waitFor(() -> pageShown() && title.equals(Browse.getInstance().i_currPage.screen.getTitle()));
	}

	/** Whether the display shows the current page. */
	public static boolean pageShown() {
		return Browse.getInstance().i_currPage != null && WinnerActivity.m_display.getCurrent() == Browse.getInstance().i_currPage.screen;
	}

	/** A new start through 站点选择's 下一步 to the home page. */
	public static App home() throws Exception {
		return new App(300).toHome();
	}

	/**
	 * Idles until 站点选择 is shown and the splash's thread, which shows it, has set its state
	 * (STATE_IPLIST, 1) after it: a user's first key comes later than that.
	 */
	public App hostPage() throws Exception {
		java.lang.reflect.Field splash = Browse.class.getDeclaredField("i_splash");
		java.lang.reflect.Field state = Splash.class.getDeclaredField("i_state");
		splash.setAccessible(true);
		state.setAccessible(true);
		waitFor(() -> {
			try {
				// Both checks must hold, because the title is set before the state, and a key sent
				// in between could come too early.
				return "站点选择".equals(title()) && state.getInt(splash.get(Browse.getInstance())) == 1;
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		return this;
	}

	/** From 站点选择 through 下一步 to the home page. */
	public App toHome() throws Exception {
		// Four DOWNs then CENTER press 下一步; the sequence follows the 站点选择 layout.
		hostPage().key("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
		waitTitle("赢家行情");
		return this;
	}

	/** Runs EVENT and idles until the page it opens, TITLE, is shown. */
	public static void open(String event, String title) throws Exception {
		Browse.getInstance().doEvent(event);
		waitTitle(title);
	}

	/** The view the activity set as its content. */
	public View view() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Before any content view is set there is no child, and the content frame itself is used.
		return content.getChildCount() > 0 ? content.getChildAt(0) : content;
	}

	/** What the display shows now. */
	public Object current() {
		return WinnerActivity.m_display.getCurrent();
	}

	/** The title of the page (or alert) shown now, null for the splash. */
	public String title() {
		return current() instanceof Screen ? ((Screen) current()).getTitle() : null;
	}

	/** The content view drawn into a bitmap. */
	public Bitmap screen() {
		View v = view();
		// At least 1 px, because createBitmap rejects a 0 size, which a view has before layout.
		Bitmap bm = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
				Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bm));
		return bm;
	}

	/** Rows y0 to y1 of the screen. */
	public Bitmap rows(int y0, int y1) {
		Bitmap bm = screen();
		// y1 is exclusive: rows(340, 440) gives 100 rows.
		return Bitmap.createBitmap(bm, 0, y0, bm.getWidth(), y1 - y0);
	}

	/** Saves the content view as target/screens/NAME.png. */
	public File shot(String name) throws Exception {
		Bitmap bm = screen();
		File f = new File("target/screens", name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
