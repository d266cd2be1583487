/*
 * Callback notified with the Screen whose state has just changed.
 */
package com.wellebex.me.ui;

public interface ScreenStateListener {
	/**
	 * 监听ScreenState状态，在其发生改变时触发
	 * @param screen
	 */
	public void screenStateChanged(Screen screen);
}
