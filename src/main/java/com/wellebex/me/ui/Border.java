/*
 * Abstract painter for an item's border, with border-width and colour fields.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.Graphics;

/**
 * 组件项的边框, 画在背景之上, 宽度为borderWidth.
 */
public abstract class Border {

	public int borderWidth;

	public int color;

	public abstract void paint(int x, int y, int width, int height, Graphics g);
}
