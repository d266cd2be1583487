/*
 * Shows an image, or its alternative text when there is no image. The content size comes from the
 * image, or else from the text's width and the font height. At paint time, center or right layout
 * moves the drawing within the content area's borders.
 */
package com.wellebex.me.ui;

import com.wellebex.me.util.Tool;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片. 没有图片时显示替代文字.
 */
public class ImageItem extends Item {

	private Image image;

	private String altText;

	public ImageItem(String label, Image image, int layout, String altText, Style style) {
		super(label, layout, 0, style);
		name_obj = 4;
		this.image = image;
		this.altText = altText;
	}

	public ImageItem(String label, Image image, int layout, String altText) {
		this(label, image, layout, altText, null);
	}

	public void setImage(Image image) {
		this.image = image;
		requestInit();
	}

	private Font getFont() {
		// The style's font is used when set, and StyleSheet.stockFont otherwise.
		return style != null && style.font != null ? style.font : StyleSheet.stockFont;
	}

	protected void initContent(int firstLineWidth, int lineWidth) {
		if (image != null) {
			contentWidth = image.getWidth();
			contentHeight = image.getHeight();
		} else if (altText != null) {
			// The text width is capped at the line width, so a long alternative text cannot widen
			// the item past the line. With neither an image nor text, the content is 0 by 0.
			contentWidth = Math.min(Tool.getStringWidth(getFont(), altText), lineWidth);
			contentHeight = Tool.getHeight(getFont());
		} else {
			contentWidth = 0;
			contentHeight = 0;
		}
	}

	protected void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		if (isLayoutCenter) {
			// The content is centered between the borders. For example, borders 0 and 100 with a
			// content width of 40 give x = 30. Right layout gives x = 60.
			x = leftBorder + (rightBorder - leftBorder - contentWidth) / 2;
		} else if (isLayoutRight) {
			x = rightBorder - contentWidth;
		}
		if (image != null) {
			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		} else if (altText != null) {
			g.setFont(getFont());
			// The text is drawn in the style's font color, or in StyleSheet.defaultFontColor when
			// there is no style.
			g.setColor(style != null ? style.getFontColor() : StyleSheet.defaultFontColor);
			g.drawString(altText, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public void resetItem() {
		super.resetItem();
		image = null;
		altText = null;
	}
}
