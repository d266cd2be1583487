package com.wellebex.me.ui.backgrounds;

import com.wellebex.me.ui.Background;

import javax.microedition.lcdui.Graphics;

/**
 * 单色背景加边框. 颜色为-1(0xffffffff)时不填充, 只画边框.
 */
public class BorderedSimpleBackground extends Background {

	private final int borderColor;

	public BorderedSimpleBackground(int color, int borderColor, int borderWidth) {
		this.color = color;
		this.borderColor = borderColor;
		this.borderWidth = borderWidth;
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		if (color != -1) {
			g.setColor(color);
			g.fillRect(x, y, width, height);
		}
		g.setColor(borderColor);
		for (int i = 0; i < borderWidth; i++) {
			g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
		}
	}
}
