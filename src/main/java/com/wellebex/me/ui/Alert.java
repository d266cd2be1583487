/*
 * A message screen showing an optional image and optional text. Choosing any command, or the
 * timeout running out, switches the display to nextDisplayable. The static setCurrent must be used
 * to show it, because it stores the display and the next screen first. Each showNotify with a
 * positive timeout starts a sleeper thread tagged with the incremented showCount, and hideNotify
 * bumps showCount again, so a thread left over from an earlier showing finds a mismatch and does
 * nothing.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * 提示框. 显示标题、文字和图片; 选择任一命令或超时后回到nextDisplayable.
 * 没有加入命令时有一个缺省的"确定"命令. 提示框是自己的命令监听器, 子类覆盖commandAction时先调用super.
 */
public class Alert extends Screen implements CommandListener {
	/** 缺省的关闭命令, 加入其它命令时去掉 */
	private static final Command DISMISS_COMMAND = new Command("确定", Command.OK, 1);

	/** 关闭后显示的画面 */
	Displayable nextDisplayable;
	/**
	 * Set by setCurrent; when it is null, dismiss falls back to Helper.display.
	 */
	private Display display;
	/** 自动关闭的时间(毫秒), 0为不自动关闭 */
	private int timeout;
	/** 显示次数, 超时线程据此判断提示框是否仍是同一次显示 */
	private volatile int showCount;

	public Alert(String title, String alertText, Image alertImage, AlertType alertType) {
		this(title, alertText, alertImage, alertType, StyleSheet.alertStyle);
	}

	public Alert(String title, String alertText, Image alertImage, AlertType alertType, Style style) {
		super(title, null, style, true);
		if (alertImage != null) {
			container.add(new ImageItem(null, alertImage, 3, null));
		}
		if (alertText != null) {
			container.add(new StringItem(null, alertText, StyleSheet.getInstance().getAlertDefaultStyle()));
		}
		super.addCommand(DISMISS_COMMAND);
		setCommandListener(this);
	}

	public void addCommand(Command cmd) {
		// The default OK command is removed first, so it only remains while no other command has
		// been added.
		super.removeCommand(DISMISS_COMMAND);
		super.addCommand(cmd);
	}

	public void setTimeout(int time) {
		timeout = time;
	}

	/**
	 * 选择任一命令都关闭提示框.
	 */
	public void commandAction(Command cmd, Displayable d) {
		dismiss();
	}

	private void dismiss() {
		Display d = display != null ? display : Helper.display;
		// When nextDisplayable is null, dismissing leaves the current screen as it is.
		if (d != null && nextDisplayable != null) {
			d.setCurrent(nextDisplayable);
		}
	}

	public void showNotify() {
		super.showNotify();
		if (timeout > 0) {
			final int count = ++showCount;
			new Thread() {
				public void run() {
					try {
						Thread.sleep(timeout);
					} catch (InterruptedException e) {
					}
					// Example: shown (count 1), hidden (showCount 2), then shown again (count 3);
					// the first thread wakes, sees 1 != 3 and does nothing.
					if (count == showCount) {
						dismiss();
					}
				}
			}.start();
		}
	}

	public void hideNotify() {
		showCount++;
		super.hideNotify();
	}

	/**
	 * 显示提示框, 关闭后回到nextDisplayable(为空时回到当前画面).
	 */
	public static void setCurrent(Display display, Alert alert, Displayable nextDisplayable) {
		alert.nextDisplayable = nextDisplayable;
		alert.display = display;
		Helper.setCurrent(display, alert);
	}
}
