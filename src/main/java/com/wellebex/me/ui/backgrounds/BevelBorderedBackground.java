/*
 * Paints a filled rectangle with a bevel border made of borderWidth nested one-pixel frames, light
 * on the top and left edges and dark on the bottom and right.
 */
package com.wellebex.me.ui.backgrounds;

import com.wellebex.me.ui.Background;

import javax.microedition.lcdui.Graphics;

/**
 * 填充色加立体边: 左边和上边用亮色, 右边和下边用暗色.
 */
public class BevelBorderedBackground extends Background {

	private final int lightColor;

	private final int darkColor;

	public BevelBorderedBackground(int color, int lightColor, int darkColor, int borderWidth) {
		this.color = color;
		this.lightColor = lightColor;
		this.darkColor = darkColor;
		this.borderWidth = borderWidth;
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
		int right = x + width - 1;
		int bottom = y + height - 1;
		// Each pass moves the frame one pixel inwards. The dark lines are drawn after the light
		// ones, so they cover the two corners where the colours meet.
		for (int i = 0; i < borderWidth; i++) {
			g.setColor(lightColor);
			g.drawLine(x + i, y + i, right - i, y + i);
			g.drawLine(x + i, y + i, x + i, bottom - i);
			g.setColor(darkColor);
			g.drawLine(x + i, bottom - i, right - i, bottom - i);
			g.drawLine(right - i, y + i, right - i, bottom - i);
		}
	}
}
