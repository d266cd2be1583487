/*
 * Receives an item's command. When set, Item.dispatchCommand calls it instead of handleCommand.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.Command;

/**
 * 接收组件项命令的监听器.
 */
public interface ItemCommandListener {

	public void commandAction(Command c, Item item);
}
