/*
 * Paints a rectangle as two stacked vertical gradients, drawing one horizontal line per pixel row.
 * The upper half blends topStart to topEnd, and the lower half blends bottomStart to bottomEnd.
 * Colors are RGB, and each channel is interpolated on its own.
 */
package com.wellebex.me.ui.backgrounds;

import com.wellebex.me.ui.Background;

import javax.microedition.lcdui.Graphics;

/**
 * 上下两段的竖直渐变背景(有光泽的按钮背景): 上半部分从topStart渐变到topEnd,
 * 下半部分从bottomStart渐变到bottomEnd.
 */
public class DoubleGradientVerticalBackground extends Background {

	private final int topStart;
	private final int topEnd;
	private final int bottomStart;
	private final int bottomEnd;

	public DoubleGradientVerticalBackground(int topStart, int topEnd, int bottomStart, int bottomEnd) {
		this.topStart = topStart;
		this.topEnd = topEnd;
		this.bottomStart = bottomStart;
		this.bottomEnd = bottomEnd;
		// The inherited color field gets bottomStart, the first color of the lower half.
		this.color = bottomStart;
	}

	/**
	 * 深色光泽按钮背景. StyleSheet在类初始化时调用, 所以这里不能用StyleSheet的静态成员.
	 */
	public static DoubleGradientVerticalBackground getVistaStyleBackground() {
		return new DoubleGradientVerticalBackground(0x7c8594, 0x4d5565, 0x2b3242, 0x3b4354);
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		// With an odd height the lower half gets the extra row: a height of 5 gives rows 0-1 on
		// top and rows 2-4 below.
		int half = height / 2;
		paintGradient(x, y, width, half, topStart, topEnd, g);
		paintGradient(x, y + half, width, height - half, bottomStart, bottomEnd, g);
	}

	private static void paintGradient(int x, int y, int width, int height, int from, int to, Graphics g) {
		for (int i = 0; i < height; i++) {
			g.setColor(blend(from, to, i, height));
			g.drawLine(x, y + i, x + width - 1, y + i);
		}
	}

	private static int blend(int from, int to, int step, int steps) {
		// A half one row high would divide by zero below, so it takes the start color.
		if (steps <= 1) {
			return from;
		}
		int result = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			int a = (from >> shift) & 0xff;
			int b = (to >> shift) & 0xff;
			// Linear per channel, reaching to exactly at step = steps - 1. For example, a channel
			// going from 0x00 to 0xff over 3 steps gives 0 + 255 * 1 / 2 = 127 at step 1. The
			// alpha byte is not blended and comes out 0.
			result |= (a + (b - a) * step / (steps - 1)) << shift;
		}
		return result;
	}
}
