/*
 * Draws a horizontal rule whose width is capped at the available line. The color comes from the
 * style's font color, or from the constructor's color when there is no style. A lineStyle property
 * of 1 draws it dotted, otherwise it is a solid filled bar.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.Graphics;

/**
 * 水平线(<hr>). 颜色取样式的字体颜色(没有样式时用构造时的颜色);
 * 样式键20820(lineStyle)为1时画虚线.
 */
public class LineItem extends Item {

	private final int width;

	private final int thickness;

	private final int color;

	/**
	 * @param width 线宽(超过可用宽度时取可用宽度)
	 * @param thickness 线的粗细
	 * @param color 没有样式时的颜色
	 * @param style 样式
	 */
	public LineItem(int width, int thickness, int color, Style style) {
		super(null, 0, 0, style);
		this.width = width;
		this.thickness = thickness;
		this.color = color;
	}

	protected void initContent(int firstLineWidth, int lineWidth) {
		// For example, a width of 300 on a 240-pixel line gives a 240-pixel rule. The height is
		// the thickness.
		contentWidth = Math.min(width, lineWidth);
		contentHeight = thickness;
	}

	protected void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		g.setColor(style != null ? style.getFontColor() : color);
		Integer lineStyle = style != null ? style.getIntProperty(StylePropertyKeyConstant.lineStyle) : null;
		if (lineStyle != null && lineStyle.intValue() == 1) {
			// The previous stroke is saved and restored afterwards, so later drawing with this
			// Graphics is not dotted.
			int stroke = g.getStrokeStyle();
			g.setStrokeStyle(Graphics.DOTTED);
			for (int i = 0; i < thickness; i++) {
				// The dotted rule is drawn one line per pixel row. The end point is contentWidth -
				// 1 because drawLine includes both ends, while fillRect takes a width.
				g.drawLine(x, y + i, x + contentWidth - 1, y + i);
			}
			g.setStrokeStyle(stroke);
		} else {
			g.fillRect(x, y, contentWidth, thickness);
		}
	}
}
