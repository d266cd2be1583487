/*
 * Forwards each command event to the listener in the public field ocl and drops it while ocl is
 * null, so the target can be changed at any time by assigning the field.
 */
package com.wellebex.me.util;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class WrapCommandListener implements CommandListener {

	public CommandListener ocl;

	public void commandAction(Command c, Displayable d) {
		if (ocl != null) {
			ocl.commandAction(c, d);
		}
	}

}
