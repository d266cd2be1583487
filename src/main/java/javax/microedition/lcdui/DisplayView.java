package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.CountDownLatch;

import javax.microedition.midlet.MIDlet;

/**
 * The Android side of Display: the activity's content view. Everything that touches the shown
 * canvas runs on the UI thread: the switch to Display's current canvas, paint into a buffer that
 * keeps its contents, keys through DisplayUtil and touches.
 */
final class DisplayView extends View implements NativeDisplay, Runnable {
	private final Display i_display;
	private final Handler i_handler = new Handler(Looper.getMainLooper());
	private final DisplayUtil i_keys = new DisplayUtil(KeyCharacterMap.VIRTUAL_KEYBOARD);
	/** The canvas on screen; written on the UI thread only. */
	volatile Canvas i_shown;
	/**
	 * Collapses many repaint and setCurrent calls into one pending post.
	 */
	private volatile boolean i_posted;
	private Bitmap i_buffer;

	DisplayView(Context context, Display display) {
		super(context);
		i_display = display;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** Schedules sync on the UI thread, once per batch of requests. */
	void post() {
		// Two threads may both post; the second sync finds nothing to switch and paints only if
		// dirty.
		if (!i_posted) {
			i_posted = true;
			i_handler.post(this);
		}
	}

	public void run() {
		// Cleared before sync so a request made during sync posts again rather than being lost.
		i_posted = false;
		sync();
	}

	void service() {
		// On the UI thread a posted task would wait behind this call, so sync runs directly.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			sync();
			return;
		}
		final CountDownLatch done = new CountDownLatch(1);
		i_handler.post(new Runnable() {
			public void run() {
				sync();
				done.countDown();
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			// The interrupt flag is restored, and the method returns without waiting further.
			Thread.currentThread().interrupt();
		}
	}

	/** UI thread: shows Display's current canvas and paints it if a paint is pending. */
	private void sync() {
		Displayable next = i_display.getCurrent();
		if (next != i_shown) {
			// The switch runs before painting so the new canvas is the one painted.
			notifyDisplayableChange(i_shown, next);
		}
		Canvas c = i_shown;
		if (c == null || !c.i_dirty) {
			return;
		}
		// Before layout the view has size 0, so the screen size is used.
		int w = getWidth() > 0 ? getWidth() : MIDlet.getWidth();
		int h = getHeight() > 0 ? getHeight() : MIDlet.getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		// A size change replaces the buffer and drops its pixels; onSizeChanged marks the canvas
		// dirty for that.
		if (i_buffer == null || i_buffer.getWidth() != w || i_buffer.getHeight() != h) {
			i_buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		// Cleared before paint so a repaint called during paint gets another pass.
		c.i_dirty = false;
		c.paint(new Graphics(new android.graphics.Canvas(i_buffer), w, h));
		invalidate();
	}

	protected void onDraw(android.graphics.Canvas canvas) {
		// Android may draw before the posted sync runs, so syncing here shows the latest canvas.
		// The redraw that invalidate asks for then finds nothing left to do.
		sync();
		if (i_buffer != null) {
			canvas.drawBitmap(i_buffer, 0, 0, null);
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Canvas c = i_shown;
		if (c != null) {
			c.sizeChanged(w, h);
			c.i_dirty = true;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return key(keyCode, event, true);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return key(keyCode, event, false);
	}

	private boolean key(int keyCode, KeyEvent event, boolean down) {
		// Keys go to the canvas that setCurrent last chose, even if the post has not run yet.
		sync();
		Canvas c = i_shown;
		int code = c == null ? 0 : i_keys.handleKey(keyCode, event, c);
		// Returning false leaves the key to Android's default handling.
		if (code == 0) {
			return false;
		}
		if (!down) {
			c.keyReleased(code);
		} else if (event.getRepeatCount() > 0) {
			c.keyRepeated(code);
		} else {
			c.keyPressed(code);
		}
		return true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		sync();
		Canvas c = i_shown;
		if (c == null) {
			return false;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				c.pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				c.pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
				c.pointerReleased(x, y);
				break;
		}
		// Every touch is consumed; actions other than down, move and up are dropped.
		return true;
	}

	// NativeDisplay

	public void setCurrent(Display display) {
		post();
	}

	/** UI thread: hideNotify on the old canvas, then showNotify on the new one, which is then painted. */
	public void notifyDisplayableChange(Displayable last, Displayable next) {
		// Only Canvas displayables can be shown; any other type throws ClassCastException here.
		Canvas c = (Canvas) next;
		i_shown = c;
		if (last != null) {
			((Canvas) last).hideNotify();
		}
		if (c != null) {
			// Marked dirty before showNotify so it is painted in this same sync.
			c.i_dirty = true;
			c.showNotify();
		}
	}

	public void callSerially(Runnable r) {
		i_handler.post(r);
	}

	public boolean vibrate(int duration) {
		return false;
	}

	public boolean flashBacklight(int duration) {
		return false;
	}

	public boolean isColor() {
		return true;
	}

	public int numAlphaLevels() {
		return 256;
	}

	public int numColors() {
		// 16777216 colors, 8 bits each for red, green and blue.
		return 1 << 24;
	}

	public int getBorderStyle(boolean highlighted) {
		return Graphics.SOLID;
	}

	public int getBestImageWidth(int type) {
		return 0;
	}

	public int getBestImageHeight(int type) {
		return 0;
	}

	public int getColor(int colorSpecifier) {
		return colorSpecifier == COLOR_BACKGROUND ? 0xFFFFFF : 0;
	}
}
