/*
 * An immutable 0xRRGGBB colour that can make brighter and darker copies by dividing or multiplying
 * each component by 0.7. The isDynamic flag is ignored.
 */
package com.wellebex.me.ui;

/**
 * RGB颜色.
 */
public class Color {

	private static final double FACTOR = 0.7;

	private final int color;

	/**
	 * @param color 0xRRGGBB
	 * @param isDynamic 项目中总是false(固定颜色)
	 */
	public Color(int color, boolean isDynamic) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public int getRGB() {
		return color;
	}

	/**
	 * 更亮的颜色: 各分量除以0.7, 为0的分量至少取3(与AWT相同).
	 */
	public Color brighter() {
		int r = (color >> 16) & 0xff;
		int g = (color >> 8) & 0xff;
		int b = color & 0xff;
		// 1.0 / (1.0 - 0.7) is about 3.33, so the minimum component is 3.
		int i = (int) (1.0 / (1.0 - FACTOR));
		// Pure black cannot be brightened by division, so it becomes 0x030303.
		if (r == 0 && g == 0 && b == 0) {
			return new Color((i << 16) | (i << 8) | i, false);
		}
		r = brighten(r, i);
		g = brighten(g, i);
		b = brighten(b, i);
		return new Color((r << 16) | (g << 8) | b, false);
	}

	private static int brighten(int c, int min) {
		// Components between 1 and 2 are raised to 3 before dividing, so 1 becomes 3 and then 4;
		// zero stays zero.
		if (c > 0 && c < min) {
			c = min;
		}
		// The result is capped at 255, for example 200 / 0.7 = 285 becomes 255.
		return Math.min((int) (c / FACTOR), 255);
	}

	/**
	 * 更暗的颜色: 各分量乘以0.7.
	 */
	public Color darker() {
		// Each component is scaled and truncated, for example 0x80 (128) becomes 89.
		int r = (int) (((color >> 16) & 0xff) * FACTOR);
		int g = (int) (((color >> 8) & 0xff) * FACTOR);
		int b = (int) ((color & 0xff) * FACTOR);
		return new Color((r << 16) | (g << 8) | b, false);
	}
}
