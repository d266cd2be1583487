/*
 * Draws a shadow of borderWidth one-pixel lines along the right and bottom edges with drawRGB and
 * alpha processing, so the ARGB colors mix with what is underneath. Line i is innerColor at i = 0
 * and is blended toward outerColor for the outer lines, alpha included. Each line is shifted one
 * pixel further out and down than the one before it.
 */
package com.wellebex.me.ui.borders;

import com.wellebex.me.ui.Border;

import javax.microedition.lcdui.Graphics;

/**
 * 半透明的阴影边框, 画在右边和下边: 紧贴内容的一圈用innerColor, 向外渐变到outerColor(均为ARGB).
 */
public class DropShadowBorder extends Border {

	private final int innerColor;

	private final int outerColor;

	/** 阴影在起点方向缩进的距离 */
	private final int offset;

	/**
	 * @param innerColor 内圈颜色(ARGB)
	 * @param outerColor 外圈颜色(ARGB)
	 * @param width 阴影宽度
	 * @param offset 阴影相对于边缘的错开距离
	 * @param orientation 阴影方向, 项目只用右下方(1)
	 */
	public DropShadowBorder(int innerColor, int outerColor, int width, int offset, int orientation) {
		this.innerColor = innerColor;
		this.outerColor = outerColor;
		this.borderWidth = width;
		this.offset = offset;
		this.color = innerColor;
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		// right and bottom are the first shadow column and row inside the rectangle; line i sits
		// at right + i and bottom + i. For example, x 0, width 100 and borderWidth 4 give right =
		// 96.
		int right = x + width - borderWidth;
		int bottom = y + height - borderWidth;
		// One row buffer serves both strips: with a scanlength of 0, drawRGB reads the same row
		// for every line of the vertical strip.
		int[] row = new int[width];
		for (int i = 0; i < borderWidth; i++) {
			int c = i == 0 ? innerColor : blend(innerColor, outerColor, i, borderWidth);
			for (int j = 0; j < row.length; j++) {
				row[j] = c;
			}
			// The vertical strip starts offset + i below the top and ends at bottom + i; a strip
			// of zero or negative height is skipped.
			int vTop = y + offset + i;
			if (bottom + i > vTop) {
				g.drawRGB(row, 0, 0, right + i, vTop, 1, bottom + i - vTop, true);
			}
			// The horizontal strip starts offset + i from the left and runs through column right +
			// i, so it meets the vertical strip at the corner.
			int hLeft = x + offset + i;
			if (right + i + 1 > hLeft) {
				g.drawRGB(row, 0, 0, hLeft, bottom + i, right + i + 1 - hLeft, 1, true);
			}
		}
	}

	private static int blend(int from, int to, int step, int steps) {
		int result = 0;
		for (int shift = 0; shift <= 24; shift += 8) {
			int a = (from >>> shift) & 0xff;
			int b = (to >>> shift) & 0xff;
			// Blends all four bytes, alpha included, and >>> reads the alpha byte unsigned. blend
			// is only reached for i >= 1, which needs borderWidth >= 2, so steps - 1 is never
			// zero.
			result |= (a + (b - a) * step / (steps - 1)) << shift;
		}
		return result;
	}
}
