/*
 * One selectable row that draws a circle (exclusive), a square with a tick (multiple) or no marker
 * (list) to the left of its icon and text. The marker's size comes from the font height and is
 * reserved during layout in initContent and drawn in paintContent before the text. On its own it
 * toggles or selects itself on FIRE; inside a ChoiceGroup the group does the selecting.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 选择项: 单选(1)画圆圈, 多选(2)画方框, 列表项(3)不画. 在ChoiceGroup中时由ChoiceGroup处理选择,
 * 单独放在页面中时FIRE或点击改变选择状态.
 */
public class ChoiceItem extends IconItem {
	/** 圆圈/方框和文字的间距 */
	private static final int BOX_SPACE = 4;

	/** 列表选中时执行的脚本 */
	String action;
	public boolean encryptJug;
	boolean isSelected;
	private String value;
	private int choiceType;

	/**
	 * @param text 文字
	 * @param image 图标, 可以为空
	 * @param choiceType 1单选, 2多选, 3列表项
	 * @param style 样式
	 */
	public ChoiceItem(String text, Image image, int choiceType, Style style) {
		super(text, image, style);
		this.choiceType = choiceType;
		// A non-zero appearanceMode is what Container.isFocusable checks, so every choice item can
		// take focus.
		appearanceMode = 3;
	}

	/**
	 * @return 提交的值; 没有设置时为文字
	 */
	public String getValue() {
		if (value != null) {
			return value;
		}
		// With no value and no text the submitted value is the empty string, never null.
		return text != null ? text : "";
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void select(boolean selected) {
		isSelected = selected;
		repaint();
	}

	private int getBoxSize() {
		// Two thirds of the font height, for example 18 px text gives a 12 px marker; list items
		// get 0 and draw nothing.
		return choiceType == Choice.EXCLUSIVE || choiceType == Choice.MULTIPLE ? getFontHeight() * 2 / 3 : 0;
	}

	protected void initContent(int firstLineWidth, int lineWidth) {
		int box = getBoxSize();
		// The text is laid out in the width minus marker and gap: with a 12 px marker, 16 px is
		// taken from each line and added back to contentWidth.
		int space = box > 0 ? box + BOX_SPACE : 0;
		super.initContent(firstLineWidth - space, lineWidth - space);
		contentWidth += space;
		if (contentHeight < box) {
			contentHeight = box;
		}
	}

	public void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		int s = getBoxSize();
		if (s > 0) {
			int bx = x;
			// The marker is centred vertically in the content height, which initContent made at
			// least the marker size.
			int by = y + (contentHeight - s) / 2;
			g.setColor(textColor);
			if (choiceType == Choice.EXCLUSIVE) {
				g.drawRoundRect(bx, by, s, s, s, s);
				if (isSelected) {
					// The dot is inset 3 px and is s - 5 wide, so with s = 12 a 7 px dot sits
					// inside the 12 px circle.
					g.fillRoundRect(bx + 3, by + 3, s - 5, s - 5, s - 5, s - 5);
				}
			} else {
				g.drawRect(bx, by, s, s);
				if (isSelected) {
					for (int i = 0; i < 2; i++) {
						// Each pass draws the two strokes of the tick, the second pass one pixel
						// lower, giving a two-pixel-thick mark.
						g.drawLine(bx + 2, by + s / 2 + i, bx + s / 2 - 1, by + s - 3 + i);
						g.drawLine(bx + s / 2 - 1, by + s - 3 + i, bx + s - 2, by + 2 + i);
					}
				}
			}
			// The text and its left border move right past the marker and the 4 px gap, matching
			// the width reserved in initContent.
			x += s + BOX_SPACE;
			leftBorder += s + BOX_SPACE;
		}
		super.paintContent(x, y, leftBorder, rightBorder, g);
	}

	/**
	 * 单独的选择项: FIRE(数字键5除外)时多选项切换, 单选项选中.
	 */
	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		// Inside a ChoiceGroup the key is left to the group, which applies its own selection
		// rules; list items also never handle FIRE here.
		if (gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5 && !(parent instanceof ChoiceGroup)
				&& (choiceType == Choice.EXCLUSIVE || choiceType == Choice.MULTIPLE)) {
			boolean selected = choiceType == Choice.MULTIPLE ? !isSelected : true;
			if (selected != isSelected) {
				select(selected);
				notifyStateChanged();
			}
			return true;
		}
		return super.handleKeyPressed(keyCode, gameAction);
	}
}
