/*
 * Shows one value chosen from a list of ChoiceItem entries as a single text line, with a pair of
 * left/right arrows drawn at its right edge. Left/right keys and taps on the arrows step the
 * selection one entry back or forward without wrapping. Each change of selection goes through
 * setSelectedIndex or setValue into updateText, which shows the chosen entry's text (or nullText
 * when none is chosen) and fires notifyStateChanged when the index differs from oldSelectedIndex.
 * The selection is kept as the isSelected flag on the entries, and getSelectedIndex finds it by
 * scanning.
 */
package com.wellebex.me.ui;

import com.wellebex.me.util.ArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class FilteredChoiceGroup extends StringItem implements Inputable {
	/**
	 * 列表项.
	 */
	private final ArrayList itemsList = new ArrayList();

	/**
	 * 属性名.
	 */
	public String name;

	/**
	 * 右侧箭头区域宽度.
	 */
	private int inWidth;

	public boolean encryptJug;
	/** 上一次选中的index, 在翻页和更新文本时赋值 */
	int oldSelectedIndex;
	public String onchange;

	/**
	 * 向列表中添加项 @param item 列表项 @return
	 * 返回在列表中的索引
	 */
	public int append(ChoiceItem item) {
		itemsList.add(item);
		return itemsList.size() - 1;
	}

	public void delete(int elementNum) {
		itemsList.remove(elementNum);
	}

	public void deleteAll() {
		itemsList.clear();
	}

	/**
	 * Returns the first entry whose isSelected flag is set. The scan runs over the internal array
	 * and stops with -1 at the first null slot, so only the leading non-null entries are checked.
	 */
	public int getSelectedIndex() {
		Object[] items = itemsList.getInternalArray();
		for (int i = 0; i < items.length; i++) {
			Object obj = items[i];
			if (obj == null)
				return -1;
			ChoiceItem item = (ChoiceItem) obj;
			if (item.isSelected)
				return i;
		}
		return -1;
	}

	public String getString(int elementNum) {
		ChoiceItem item = (ChoiceItem) itemsList.get(elementNum);
		return item.getText();
	}

	public boolean isSelected(int elementNum) {
		ChoiceItem item = (ChoiceItem) itemsList.get(elementNum);
		return item.isSelected;
	}

	/**
	 * Passing false does nothing, so a selection can only be moved here, not cleared. Clearing the
	 * old entry first keeps at most one flag set.
	 */
	public void setSelectedIndex(int elementNum, boolean selected) {
		if (selected) {
			int oldIndex = getSelectedIndex();
			if (oldIndex != -1) { // 清除以前被选中项的状态
				ChoiceItem oldselected = (ChoiceItem) itemsList.get(oldIndex);
				oldselected.select(false);
			}
			ChoiceItem newSelected = (ChoiceItem) itemsList.get(elementNum);
			newSelected.select(true);
			updateText();
		}
	}

	public int size() {
		return itemsList.size();
	}

	/**
	 * Arrow size and the gap between the two arrows; paintContent and handlePointerReleased use
	 * them to place the arrows and to find them again.
	 */
	public static final int IMG_HEIGHT = 12;
	public static final int IMG_WIDTH = 6;
	public static final int IMG_PADDING = 4;

	/**
	 * 未选中任何项时显示的文本.
	 */
	private String nullText;

	public FilteredChoiceGroup(String label, String nullText, Style style) {
		super(label, nullText, 3, style);
		this.name_obj = 16;
		this.inWidth = 17;
		this.encryptJug = false;
		this.layout |= LAYOUT_EXPAND;
		this.nullText = nullText;
	}

	/**
	 * Left and right are handled on press and consumed, so the item never passes them on for
	 * navigation.
	 */
	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		if (gameAction == Canvas.LEFT) {// 左
			nextOrPreValue(false);
			return true;
		} else if (gameAction == Canvas.RIGHT) {// 右
			nextOrPreValue(true);
			return true;
		}
		return super.handleKeyPressed(keyCode, gameAction);
	}

	/**
	 * 选中下一个或上一个值.
	 * 
	 * @param next
	 *            true为下一个值, false为上一个值.
	 */
	private void nextOrPreValue(boolean next) {
		if (itemsList.size() == 0) 	// 该列表选项为0, 不处理KEY事件
			return;
		// Saved before the step so that updateText compares the new index with the one held before
		// this key or tap.
		oldSelectedIndex = getSelectedIndex();
		// No wrapping: with 3 entries and index 2 selected, next does nothing. Next with nothing
		// selected picks entry 0, while previous with nothing selected does nothing.
		if (next) {
			if (getSelectedIndex() == -1) {
				setSelectedIndex(0, true);
			} else if (getSelectedIndex() < itemsList.size() - 1) {
				setSelectedIndex(getSelectedIndex() + 1, true);
			}
		} else {
			if (getSelectedIndex() == -1) {
				return;
			} else if (getSelectedIndex() > 0) {
				setSelectedIndex(getSelectedIndex() - 1, true);
			}
		}
	}

	/**
	 * Only left/right releases are consumed here, since they were already handled on press; every
	 * other release reaches the superclass.
	 */
	protected boolean handleKeyReleased(int keyCode, int gameAction) {
		if (gameAction == Canvas.FIRE	&& keyCode != Canvas.KEY_NUM5&& Helper.display != null) {
			return super.handleKeyReleased(keyCode, gameAction);
		}else if (gameAction == Canvas.LEFT||gameAction == Canvas.RIGHT) {// 左右键已在按下时处理
			return true;
		}
		return super.handleKeyReleased(keyCode, gameAction);
	}

	/**
	 * Notifies only when the index really changed, then records it, so a repeated selection of the
	 * same entry fires no event.
	 */
	private void updateText() {
		int index = getSelectedIndex();
		if (index == -1)
			setText(nullText);
		else
			setText(getString(index));
		// 状态改变
		if (oldSelectedIndex != index)
			notifyStateChanged();
		oldSelectedIndex = index;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		if (getSelectedIndex() == -1)
			return null;
		Object choice = itemsList.get(getSelectedIndex());
		if (choice != null)
			return ((ChoiceItem) choice).getValue();
		return null;
	}

	/**
	 * Matches on the entry's value, not its text. When nothing matches, the old selection stays
	 * and the text is refreshed; null input is ignored.
	 */
	public void setValue(String input) {
		if (input != null) {
			for (int i = 0; i < itemsList.size(); i++) {
				ChoiceItem ci = (ChoiceItem) itemsList.get(i);
				if (ci.getValue().equals(input)) {
					setSelectedIndex(i, true);
					return;
				}
			}
			updateText();
		}
	}

	/**
	 * Clears the selection and writes text and textLines directly instead of calling updateText.
	 * It always notifies and then repaints.
	 */
	public void reset() {
		 int oldIndex = getSelectedIndex();
		 if (oldIndex != -1) { //清除以前被选中项的状态 
		 ChoiceItem oldselected = (ChoiceItem)itemsList.get(oldIndex); oldselected.select(false); }
		 text = nullText;
		 textLines= new String[]{nullText};
		 notifyStateChanged( );
		 repaintFully();
	}

	protected void initContent(int firstLineWidth, int lineWidth) {
		// Text wraps in the width left after the arrow zone, while contentWidth is then set to the
		// full width after the label, so the arrows stay inside the item.
		super.initContent(firstLineWidth - inWidth, lineWidth - inWidth);
		if (label != null) {
			contentWidth = firstLineWidth - label.itemWidth;
		} else {
			contentWidth = firstLineWidth;
		}
	}

	public void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		super.paintContent(x, y, leftBorder, rightBorder - inWidth, g); // 输入区域宽度
		// Centres the arrows vertically: with contentHeight 20, diff is (20-12)/2 = 4.
		int diff = (contentHeight - IMG_HEIGHT) / 2;
		// The left arrow covers itemWidth-16 to itemWidth-11 and the right arrow covers
		// itemWidth-6 to itemWidth-1, so both fit in the 17-pixel zone.
		drawTriangle(itemWidth - IMG_HEIGHT - IMG_PADDING, y + diff, IMG_WIDTH,
				IMG_HEIGHT, g, false);
		drawTriangle(itemWidth - IMG_WIDTH, y + diff, IMG_WIDTH, IMG_HEIGHT, g,
				true);
	}

	private void drawTriangle(int x, int y, int width, int height, Graphics g,
			boolean pointsRight) {
		// Each column shrinks by one pixel at the top and bottom. With width 6 and height 12,
		// column 0 is 12 pixels tall and column 5 is 2. With pointsRight the point is on the right;
		// otherwise it is mirrored to point left.
		for (int i = 0; i < width; i++) {
			if (pointsRight) {
				g.drawLine(x + i, y + i, x + i, y + height - i - 1);
			} else {
				g.drawLine(x + width - i - 1, y + i, x + width - i - 1, y
						+ height - i - 1);
			}
		}
	}

	protected boolean handlePointerReleased(int relatedItemX, int relatedItemY) {
		if (isInItemArea(relatedItemX, relatedItemY)) {
			// With itemWidth 100, paddingRight 2 and borderWidth 1, a tap with x above 80 is in
			// the arrow zone. An x below 91 steps back and any other x steps forward.
			if (relatedItemX > itemWidth - paddingRight - inWidth - borderWidth) {// 点在"上下翻页"区
				if (relatedItemX < itemWidth - paddingRight - IMG_WIDTH
						- borderWidth) {
					// 向左箭头, 选中上一个值
					nextOrPreValue(false);
				} else {
					// 向右箭头, 选中下一个值
					nextOrPreValue(true);
				}
				return true;
			}
		}
		return super.handlePointerReleased(relatedItemX, relatedItemY);
	}

	public boolean getEncrypt() {
		return encryptJug;
	}

	public void setStyle(Style style) {
		super.setStyle(style);
		// Keeps the LAYOUT_EXPAND bit that the constructor set after any style change.
		this.layout |= LAYOUT_EXPAND;
	}
}
