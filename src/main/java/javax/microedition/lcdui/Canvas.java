package javax.microedition.lcdui;

import android.view.KeyEvent;

/**
 * A full-screen displayable that paints itself. Display's view calls paint on the UI thread into
 * a buffer that keeps its contents between paints, and delivers keys (MIDP codes, see
 * DisplayUtil) and touches (canvas px) to the canvas on screen.
 */
public abstract class Canvas extends Displayable {
	public static final int UP = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 5;
	public static final int DOWN = 6;
	public static final int FIRE = 8;

	/**
	 * Key codes are the characters' codes: KEY_NUM0 is '0', KEY_STAR '*', KEY_POUND '#'.
	 */
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;

	/** Set by repaint, cleared when paint runs. */
	volatile boolean i_dirty = true;

	protected Canvas() {
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	protected void sizeChanged(int w, int h) {
	}

	/**
	 * Asks for a paint on the UI thread; callable from any thread. Ignored while this canvas is
	 * not current (it is painted anyway when it becomes current).
	 */
	public final void repaint() {
		// Dirty is set before posting so the UI thread's sync sees the request.
		i_dirty = true;
		Display d = Display.s_display;
		// A canvas that is not current only stays dirty; notifyDisplayableChange marks it dirty
		// again when shown.
		if (d != null && d.getCurrent() == this) {
			d.i_view.post();
		}
	}

	/**
	 * On the UI thread: finishes a pending display switch and paints now if a paint is pending.
	 * On another thread: waits until the UI thread has done so.
	 */
	public final void serviceRepaints() {
		Display d = Display.s_display;
		if (d != null && d.getCurrent() == this) {
			// Off the UI thread this blocks until sync has run there.
			d.i_view.service();
		}
	}

	/**
	 * Android's DPAD keys (19-23, which DisplayUtil passes on raw) and the keys 2/8/4/6/5.
	 */
	public int getGameAction(int keyCode) {
		// DPAD codes 19-23 do not clash with the digit codes 48-57, so both share one switch; 0
		// means no game action.
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KEY_NUM2:
				return UP;
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KEY_NUM8:
				return DOWN;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KEY_NUM4:
				return LEFT;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KEY_NUM6:
				return RIGHT;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KEY_NUM5:
				return FIRE;
			default:
				return 0;
		}
	}

	/**
	 * The MIDlet's window is always full screen and this layer draws no title or command bar, so
	 * there is nothing to switch.
	 */
	public void setFullScreenMode(boolean mode) {
	}
}
