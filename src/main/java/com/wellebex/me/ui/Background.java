/*
 * Abstract painter for an item's background rectangle, with colour and border-width fields and an
 * optional resource release hook.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.Graphics;

/**
 * 组件项的背景.
 */
public abstract class Background {

	public int color;

	public int borderWidth;

	public abstract void paint(int x, int y, int width, int height, Graphics g);

	/**
	 * 释放缓存的资源(图片等), 默认没有.
	 */
	protected void releaseResources() {
	}
}
