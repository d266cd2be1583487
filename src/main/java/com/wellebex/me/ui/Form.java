/*
 * Builds a screen from a list of Items kept in the inherited container, with append, insert, set,
 * get and delete mapped onto that container. Strings and images are wrapped in StringItem or
 * ImageItem before they are added. Append and delete repaint when the screen is visible.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.Image;

/**
 * 表单
 */
public class Form extends Screen{
	/**
	 * 
	 * @param title
	 *            标题, 可以为空
	 * @param image
	 *            标题前的图标, 可以为空
	 * @param items
	 *            item数组, 可以为空
	 * @param style
	 *            样式, items的父样式, 可以为空
	 */
	public Form(String title, Image image, Item[] items, Style style) {
		super(title, image, style, true);
		this.name_obj=1;
		// Items passed here go straight into the container, without the item.screen link that
		// append sets.
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				Item item = items[i];
				container.add(item);
			}
		}
	}

	public Form(String title) {
		this(title, null, null, null);
	}

	public Form(String title, Style style) {
		this(title, null, null, style);
	}

	public Form(String title, Image image, Style style) {
		this(title, image, null, style);
	}

	public Form(String title, Item[] items) {
		this(title, null, items, null);
	}

	public int append(Item item) {
		return append(item, null);
	}

	/**
	 * 向screen中添加一个组件.
	 * 
	 * @param item
	 *            组件
	 * @param itemStyle
	 *            组件的样式
	 * @return 该组件在screen中的顺序号
	 */
	public int append(Item item, Style itemStyle) {
		// Links the item back to this screen before it is added.
		item.screen = this;
		container.add(item);
		if (itemStyle != null)
			item.setStyle(itemStyle);
		if (this.isShown())
			repaint();
		// The new item is always the last one, so its index is size minus one.
		return container.size() - 1;
	}

	public int append(String str, Style itemStyle) {
		return append(new StringItem(null, str, itemStyle), null);
	}

	public int append(String str) {
		// Null or empty text adds nothing and returns -1. The overload that takes a style does not
		// make this check.
		if (str != null && str.length() > 0) {
			return append(new StringItem(null, str), null);
		}
		return -1;
	}

	public int append(Image img, Style itemStyle) {
		return append(new ImageItem(null, img, 0, null, itemStyle), null);
	}

	public int append(Image img) {
		return append(new ImageItem(null, img, 0, null), null);
	}

	public void insert(int itemNum, Item item) {
		// An index equal to the size means adding at the end. Neither insert method repaints or
		// sets item.screen.
		if (itemNum == container.size())
			container.add(item);
		else
			container.add(itemNum, item);
	}

	public void insert(int itemNum, Item item, Style itemStyle) {
		// At the end the container applies the style itself; elsewhere the style is set before the
		// item is placed.
		if (itemNum == container.size())
			container.add(item, itemStyle);
		else {
			if (itemStyle != null)
				item.setStyle(itemStyle);
			container.add(itemNum, item);
		}
	}

	public void delete(int itemNum) {
		container.remove(itemNum);
		if (this.isShown())
			repaint();
	}

	public void deleteAll() {
		if (container != null) {
			container.clear();
			if (this.isShown())
				repaint();
		}
	}

	public void set(int itemNum, Item item) {
		container.set(itemNum, item);
	}

	public void set(int itemNum, Item item, Style itemStyle) {
		container.set(itemNum, item, itemStyle);
	}

	public Item get(int itemNum) {
		return container.get(itemNum);
	}

	public int size() {
		return container.size();
	}
}
