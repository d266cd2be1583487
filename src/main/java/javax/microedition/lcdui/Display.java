package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet's screen. getCurrent returns the last setCurrent argument at once; the switch itself
 * (hideNotify, showNotify, paint) is handed to the UI thread, so setCurrent works from any thread.
 */
public class Display {
	static volatile Display s_display;

	private final MIDlet i_midlet;
	final DisplayView i_view;
	private volatile Displayable i_current;

	private Display(MIDlet midlet) {
		i_midlet = midlet;
		i_view = new DisplayView(midlet, this);
		// Must run on the UI thread, since setContentView changes the activity's view.
		midlet.setContentView(i_view);
		i_view.requestFocus();
	}

	/**
	 * One Display per MIDlet. MIDlet.onCreate makes it (on the UI thread) and sets its view as
	 * the activity's content.
	 */
	public static synchronized Display getDisplay(MIDlet m) {
		// A different MIDlet gets a fresh Display and view, and the old one is dropped.
		if (s_display == null || s_display.i_midlet != m) {
			s_display = new Display(m);
		}
		return s_display;
	}

	public Displayable getCurrent() {
		return i_current;
	}

	public void setCurrent(Displayable next) {
		if (next == null) {
			return;
		}
		// Written before posting so the UI thread reads the new value; several calls before the UI
		// thread runs show only the last.
		i_current = next;
		i_view.setCurrent(this);
	}
}
