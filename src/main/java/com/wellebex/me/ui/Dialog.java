/*
 * A dialog form carrying OK and Cancel commands that listens to its own commands. setCurrent must
 * run first: it records the display and the screen to return to, then shows the dialog. Either
 * command then switches the display back to that screen.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * 对话框: 带"确定"和"取消"命令的表单, 选择任一命令后回到nextDisplayable.
 * 对话框是自己的命令监听器, 子类覆盖commandAction时先调用super.
 */
public class Dialog extends Form implements CommandListener {
	/** 关闭后显示的画面 */
	Displayable nextDisplayable;
	/**
	 * Display given to setCurrent. When it is null, commandAction falls back to Helper.display.
	 */
	private Display display;

	public Dialog(String title, Style style) {
		super(title, style);
		addCommand(StyleSheet.OK_CMD);
		addCommand(StyleSheet.CANCEL_CMD);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		// OK and Cancel are not told apart here. Both return to nextDisplayable, and nothing
		// happens when no display or no return target is known.
		Display dp = display != null ? display : Helper.display;
		if (dp != null && nextDisplayable != null) {
			dp.setCurrent(nextDisplayable);
		}
	}

	/**
	 * 显示对话框, 关闭后回到nextDisplayable(为空时回到当前画面).
	 */
	public static void setCurrent(Display display, Dialog dialog, Displayable nextDisplayable) {
		// The current screen must be read before the dialog is shown. Otherwise getCurrent would
		// return the dialog itself, and closing would leave it on screen.
		dialog.nextDisplayable = nextDisplayable != null ? nextDisplayable : display.getCurrent();
		dialog.display = display;
		display.setCurrent(dialog);
	}
}
