/*
 * A vertical list of ChoiceItems with exclusive (1), multiple (2) or implicit list (3) selection.
 * User choices arrive from FIRE keys or taps, go through choose, and setSelectedIndex keeps the
 * selection rule: at most one item is selected in exclusive and implicit mode. In implicit mode
 * choosing also passes the select command to the screen's CommandListener. As an Inputable it
 * turns the selection into a comma-joined value string and can select items from such a string.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

/**
 * 选择组: 从上到下排列的ChoiceItem. 1单选, 2多选, 3列表(选择跟随焦点, FIRE执行选择命令).
 * FIRE(数字键5除外)或点击选择有焦点的项, 选择改变时通知ItemStateListener.
 */
public class ChoiceGroup extends Container implements Inputable {
	public String name;
	public String onchange;
	public boolean encryptJug;

	private int choiceType;
	private int fitPolicy;
	/** 列表(3)的选择命令, FIRE时交给屏幕的CommandListener */
	private Command selectCommand;
	/** setValue给出的初始值, reset时恢复 */
	private String initValue;

	/**
	 * @param label 标签
	 * @param choiceType 1单选, 2多选
	 * @param style 样式
	 */
	public ChoiceGroup(String label, int choiceType, Style style) {
		this(label, choiceType, new ChoiceItem[0], style, false);
	}

	/**
	 * @param label 标签
	 * @param choiceType 1单选, 2多选, 3列表
	 * @param items 选择项
	 * @param style 样式
	 * @param isList 是否是List的内容
	 */
	public ChoiceGroup(String label, int choiceType, ChoiceItem[] items, Style style, boolean isList) {
		// The focus-first flag is false and height -1, so the group has no scroll height of its
		// own and relies on the screen scrolling.
		super(label, false, style, -1);
		this.choiceType = choiceType;
		// Implicit lists start with the shared List select command; setSelectCommand can later
		// replace it or set it to null.
		if (choiceType == Choice.IMPLICIT) {
			selectCommand = List.SELECT_COMMAND;
		}
		for (int i = 0; i < items.length; i++) {
			append(items[i]);
		}
	}

	/**
	 * 每个字符串一个ChoiceItem; images可以为空或比strings短.
	 */
	static ChoiceItem[] buildChoiceItems(String[] strings, Image[] images, int choiceType, Style style) {
		ChoiceItem[] items = new ChoiceItem[strings.length];
		for (int i = 0; i < strings.length; i++) {
			// A missing or short images array gives the remaining items no icon; for example,
			// three strings with one image leave items 1 and 2 without icons.
			Image image = images != null && i < images.length ? images[i] : null;
			items[i] = new ChoiceItem(strings[i], image, choiceType, style);
		}
		return items;
	}

	// ---------------------------------------------------------------- 选择项

	/**
	 * @return 新项的序号
	 */
	public int append(ChoiceItem item) {
		add(item);
		// add appends at the end, so the new item's index is size() - 1.
		return size() - 1;
	}

	void insert(int index, ChoiceItem item) {
		add(index, item);
	}

	void delete(int index) {
		remove(index);
	}

	void deleteAll() {
		clear();
	}

	void set(int index, String text, Image image, Style style) {
		ChoiceItem item = (ChoiceItem) get(index);
		item.setText(text, style);
		item.setImage(image);
	}

	int getFitPolicy() {
		return fitPolicy;
	}

	void setFitPolicy(int fitPolicy) {
		this.fitPolicy = fitPolicy;
	}

	void setSelectCommand(Command command) {
		selectCommand = command;
	}

	// ---------------------------------------------------------------- 选择

	boolean isSelected(int index) {
		return ((ChoiceItem) get(index)).isSelected;
	}

	/**
	 * @return 选中的项(列表为有焦点的项), 没有时为-1
	 */
	int getSelectedIndex() {
		// In an implicit list the selection follows the focus, so a focused index wins over the
		// stored flags.
		if (choiceType == Choice.IMPLICIT && focusedIndex >= 0) {
			return focusedIndex;
		}
		for (int i = 0; i < size(); i++) {
			if (isSelected(i)) {
				return i;
			}
		}
		return -1;
	}

	int getSelectedFlags(boolean[] flags) {
		int count = 0;
		for (int i = 0; i < size(); i++) {
			flags[i] = isSelected(i);
			if (flags[i]) {
				count++;
			}
		}
		return count;
	}

	void setSelectedFlags(boolean[] flags) {
		for (int i = 0; i < size(); i++) {
			// In exclusive and implicit mode only true flags are applied, and each clears the
			// others, so the last true flag wins: {true,false,true} leaves only index 2 selected.
			if (flags[i] || choiceType == Choice.MULTIPLE) {
				setSelectedIndex(i, flags[i]);
			}
		}
	}

	/**
	 * 单选和列表选中一项时取消其它项; 列表同时把焦点移到该项.
	 */
	void setSelectedIndex(int index, boolean selected) {
		ChoiceItem item = (ChoiceItem) get(index);
		// Multiple selection and deselection touch only this item; selecting in the other modes
		// first clears every other selected item.
		if (choiceType == Choice.MULTIPLE || !selected) {
			item.select(selected);
			return;
		}
		for (int i = 0; i < size(); i++) {
			if (i != index && isSelected(i)) {
				((ChoiceItem) get(i)).select(false);
			}
		}
		item.select(true);
		if (choiceType == Choice.IMPLICIT) {
			focus(index, item, 0);
		}
	}

	/**
	 * 用户选择第index项: 多选切换, 单选选中, 列表选中并执行选择命令.
	 */
	private void choose(int index) {
		ChoiceItem item = (ChoiceItem) get(index);
		// Multiple mode toggles; the other modes always select, so choosing an already selected
		// item changes nothing and fires no state-change event.
		boolean selected = choiceType == Choice.MULTIPLE ? !item.isSelected : true;
		if (selected != item.isSelected) {
			setSelectedIndex(index, selected);
			notifyStateChanged();
		}
		Screen scr = getScreen();
		// The select command is sent even when the selection did not change, so FIRE on the
		// current row of a list still acts.
		if (choiceType == Choice.IMPLICIT && selectCommand != null && scr != null) {
			CommandListener listener = scr.getCommandListener();
			if (listener != null) {
				listener.commandAction(selectCommand, scr);
			}
		}
	}

	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		// KEY_NUM5 is excluded here even though it maps to FIRE, and the focused item must be a
		// ChoiceItem, not some other child.
		if (gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5 && focusedItem instanceof ChoiceItem) {
			choose(focusedIndex);
			return true;
		}
		return super.handleKeyPressed(keyCode, gameAction);
	}

	/**
	 * 点击: 聚焦并选择点中的项.
	 */
	protected boolean handlePointerPressed(int relX, int relY) {
		boolean handled = super.handlePointerPressed(relX, relY);
		Item item = focusedItem;
		// The container has already focused the tapped item; the point is converted to
		// item-relative coordinates by removing the content offset and the item's position, and
		// only a tap inside that item's area counts as a choice.
		if (item instanceof ChoiceItem
				&& item.isInItemArea(relX - contentX - item.relativeX, relY - contentY - item.relativeY)) {
			choose(focusedIndex);
			return true;
		}
		return handled;
	}

	// ---------------------------------------------------------------- Inputable

	public String getName() {
		return name;
	}

	public boolean getEncrypt() {
		return encryptJug;
	}

	/**
	 * @return 选中项的值, 多选时用','连接; 没有选中时为null
	 */
	public String getValue() {
		StringBuffer sb = null;
		for (int i = 0; i < size(); i++) {
			if (isSelected(i)) {
				String v = ((ChoiceItem) get(i)).getValue();
				if (sb == null) {
					sb = new StringBuffer(v);
				} else {
					// Selected values join in item order, for example "red" and "blue" selected
					// give "red,blue".
					sb.append(',').append(v);
				}
			}
		}
		return sb == null ? null : sb.toString();
	}

	/**
	 * 选中值等于value的项(多选时value用','分隔), 其它项取消选择.
	 */
	public void setValue(String value) {
		initValue = value;
		// Wrapping in commas makes matching whole-token: "a,bc" becomes ",a,bc,", which contains
		// ",bc," but not ",b,".
		String v = value == null ? null : "," + value + ",";
		boolean found = false;
		for (int i = 0; i < size(); i++) {
			ChoiceItem item = (ChoiceItem) get(i);
			boolean match = v != null && !found && v.indexOf("," + item.getValue() + ",") >= 0;
			// Outside multiple mode the first matching item sets found, so later items with the
			// same value stay unselected.
			if (match && choiceType != Choice.MULTIPLE) {
				found = true;
			}
			item.select(match);
		}
	}

	public void reset() {
		// The state-change event is sent even when the restored selection equals the current one.
		setValue(initValue);
		notifyStateChanged();
	}
}
