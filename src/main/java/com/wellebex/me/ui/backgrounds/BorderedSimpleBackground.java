/*
 * Paints an optional solid fill and then a SimpleBorder over the same rectangle; a color of -1
 * skips the fill and a width of 0 or less skips the border.
 */
package com.wellebex.me.ui.backgrounds;

import com.wellebex.me.ui.Background;
import com.wellebex.me.ui.borders.SimpleBorder;

import javax.microedition.lcdui.Graphics;

/**
 * 单色背景加边框. 颜色为-1(0xffffffff)时不填充, 只画边框.
 */
public class BorderedSimpleBackground extends Background {

	private final SimpleBorder border;

	public BorderedSimpleBackground(int color, int borderColor, int borderWidth) {
		this.color = color;
		this.borderWidth = borderWidth;
		this.border = new SimpleBorder(borderColor, borderWidth);
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		if (color != -1) {
			g.setColor(color);
			g.fillRect(x, y, width, height);
		}
		// The fill is drawn first, so the border ends up on top of it.
		if (borderWidth > 0) {
			border.paint(x, y, width, height, g);
		}
	}
}
