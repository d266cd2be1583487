/*
 * Callback receiving the LCDUI Command of a performed action.
 */
package com.wellebex.me.ui.action;

import javax.microedition.lcdui.Command;

public interface ListCommandListener {
	
	public void actionPerformed(Command cmd);
}
