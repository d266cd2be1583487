/*
 * An item that draws nothing and only reserves space: the requested width, capped at the line
 * width (300 on a 240 line gives 240), and the requested height.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.Graphics;

/**
 * 空白(<br>): 占一定的宽度和高度, 不能获得焦点.
 */
public class Spacer extends Item {

	private final int width;

	private final int height;

	public Spacer(int minWidth, int minHeight) {
		super(null, 0, 0, null);
		this.width = minWidth;
		this.height = minHeight;
	}

	protected void initContent(int firstLineWidth, int lineWidth) {
		contentWidth = Math.min(width, lineWidth);
		contentHeight = height;
	}

	protected void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
	}
}
