/*
 * Callback interface that receives one Event per performed UI action.
 */
package com.wellebex.me.ui.action;

public interface ActionListener {
	
	public void actionPerformed(Event event);
}
