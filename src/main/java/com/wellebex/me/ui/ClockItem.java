/*
 * A running clock shown as HH:mm:ss text, started from a server time given to setData and advanced
 * by local elapsed time. Registration with AnimationThread between showNotify and hideNotify makes
 * animate run every 100 ms while the screen shows, but the text changes and the item repaints only
 * once per second.
 */
package com.wellebex.me.ui;

import java.util.Calendar;
import java.util.Date;

/**
 * 走动的时钟(时:分:秒), 从服务器给的时间开始计时. 屏幕显示时(showNotify到hideNotify)
 * 由AnimationThread每秒更新.
 */
public class ClockItem extends StringItem {

	/** setData给的服务器时间 */
	private long serverTime;

	/** setData时的本机时间 */
	private long setAt;

	private long shownSecond = -1;

	public ClockItem(String label) {
		super(label, null, 0, StyleSheet.defaultStyle);
		name_obj = 21;
	}

	/**
	 * 设置服务器时间, 时钟从这个时间开始走.
	 */
	public void setData(Date date) {
		serverTime = date.getTime();
		setAt = System.currentTimeMillis();
		// Clearing the shown second forces the animate call below to rewrite the text even within
		// the same second.
		shownSecond = -1;
		animate();
	}

	protected boolean animate() {
		// Server time plus local time elapsed since setData; for example, 2500 ms after setData
		// the clock reads serverTime + 2500.
		long now = serverTime + System.currentTimeMillis() - setAt;
		// Within the same second animate returns false, so the 100 ms animation ticks cause only
		// one repaint per second.
		if (now / 1000 == shownSecond) {
			return false;
		}
		shownSecond = now / 1000;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(now));
		setText(twoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ twoDigits(calendar.get(Calendar.MINUTE)) + ":"
				+ twoDigits(calendar.get(Calendar.SECOND)));
		return true;
	}

	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	protected void showNotify() {
		super.showNotify();
		AnimationThread.addAnimationItem(this);
	}

	protected void hideNotify() {
		super.hideNotify();
		AnimationThread.removeAnimationItem(this);
	}
}
