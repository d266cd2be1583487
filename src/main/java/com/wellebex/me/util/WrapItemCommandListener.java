/*
 * Passes each item command to the listener held in superListener, and drops it while that field is
 * null; the target can be replaced by assigning the field.
 */
package com.wellebex.me.util;

import com.wellebex.me.ui.Item;
import com.wellebex.me.ui.ItemCommandListener;

import javax.microedition.lcdui.Command;

public class WrapItemCommandListener implements ItemCommandListener {

	public ItemCommandListener superListener;

	public void commandAction(Command c, Item item) {
		if (superListener != null) {
			superListener.commandAction(c, item);
		}
	}

}
