/*
 * Draws an image followed by its text. The content width and height are widened to fit the icon,
 * and the text is laid out and painted in the space left to its right. A null image falls back to
 * plain text layout.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 带图标的文本: 图标在文字左边.
 */
public class IconItem extends StringItem {

	/** 图标和文字的间距 */
	public static final int IMAGE_TEXT_SPACE = 2;

	protected Image image;

	public IconItem(String text, Image image, Style style) {
		super(null, text, 0, style);
		name_obj = 18;
		this.image = image;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
		requestInit();
	}

	private int getImageSpace() {
		if (image == null) {
			return 0;
		}
		// For example, a 16-pixel-wide icon with text reserves 18 pixels. Without text no gap is
		// added.
		return text != null ? image.getWidth() + IMAGE_TEXT_SPACE : image.getWidth();
	}

	protected void initContent(int firstLineWidth, int lineWidth) {
		int imageSpace = getImageSpace();
		// The text is measured in the narrowed widths. The icon's width is then added back, and
		// the height is raised to the image height when the image is taller.
		super.initContent(firstLineWidth - imageSpace, lineWidth - imageSpace);
		if (image != null) {
			contentWidth += imageSpace;
			if (contentHeight < image.getHeight()) {
				contentHeight = image.getHeight();
			}
		}
	}

	public void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		if (image != null) {
			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
			int imageSpace = getImageSpace();
			x += imageSpace;
			// The left border moves together with x, so the text's left edge also starts after the
			// icon.
			leftBorder += imageSpace;
		}
		super.paintContent(x, y, leftBorder, rightBorder, g);
	}

	public void resetItem() {
		super.resetItem();
		image = null;
	}
}
