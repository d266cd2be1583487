package javax.microedition.lcdui;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Something Display can show. This layer draws no title or command bar: the project's screens
 * paint their own soft keys and menus, so the commands, the listener and the title are only kept
 * here for subclasses that override these methods.
 */
public abstract class Displayable {
	private final Vector i_commands = new Vector();
	private CommandListener i_listener;
	private String i_title;

	/**
	 * Package-private, so only classes in this package, such as Canvas, can subclass it.
	 */
	Displayable() {
	}

	public void addCommand(Command cmd) {
		// Null and an already added command (the same object) are ignored.
		if (cmd != null && !i_commands.contains(cmd)) {
			i_commands.addElement(cmd);
		}
	}

	public void removeCommand(Command cmd) {
		i_commands.removeElement(cmd);
	}

	public void setCommandListener(CommandListener l) {
		i_listener = l;
	}

	public String getTitle() {
		return i_title;
	}

	public void setTitle(String s) {
		i_title = s;
	}

	/**
	 * True while this is the displayable on screen and the view is visible.
	 */
	public boolean isShown() {
		Display d = Display.s_display;
		// Also checks the view's own visibility, so this is false while the view or a parent is
		// hidden.
		return d != null && d.i_view.i_shown == this && d.i_view.isShown();
	}

	/**
	 * The size of the display view once it is laid out, the screen size before that.
	 */
	public int getWidth() {
		Display d = Display.s_display;
		int w = d == null ? 0 : d.i_view.getWidth();
		return w > 0 ? w : MIDlet.getWidth();
	}

	public int getHeight() {
		Display d = Display.s_display;
		int h = d == null ? 0 : d.i_view.getHeight();
		return h > 0 ? h : MIDlet.getHeight();
	}
}
