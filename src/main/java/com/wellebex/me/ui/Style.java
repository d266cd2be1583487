/*
 * Holds an item's box metrics, layout flags, colours, font, background and border, plus an
 * open-ended property list held as parallel key and value arrays. getFontColor prefers a Color
 * object over the plain int colour. getObjectProperty scans the arrays linearly, and the typed
 * getters filter the result by class, returning null on a type mismatch. All fields are public, so
 * a change to a shared instance is seen by every holder of it.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.Font;

/**
 * 样式: 边距、内边距、布局、字体、颜色、背景、边框以及其它属性(attributeKeys/attributeValues).
 * 字段都是公开可变的, XmlParser会直接修改后再调用setStyle.
 */
public class Style {

	public static final Boolean TRUE = Boolean.TRUE;

	public static final Boolean FALSE = Boolean.FALSE;

	public int marginLeft;
	public int marginRight;
	public int marginTop;
	public int marginBottom;
	public int paddingLeft;
	public int paddingRight;
	public int paddingTop;
	public int paddingBottom;
	/** 行与行之间的间距 */
	public int paddingVertical;
	/** 列与列之间的间距 */
	public int paddingHorizontal;
	public int layout;
	public int fontColor;
	/**
	 * When non-null, it overrides fontColor in getFontColor.
	 */
	public Color fontColorObj;
	public Font font;
	public Background background;
	public Border border;
	/** 其它属性的键, 与attributeValues一一对应, 可以为null */
	public short[] attributeKeys;
	public Object[] attributeValues;

	public Style(int marginLeft, int marginRight, int marginTop, int marginBottom,
			int paddingLeft, int paddingRight, int paddingTop, int paddingBottom,
			int paddingVertical, int paddingHorizontal, int layout, int fontColor,
			Color fontColorObj, Font font, Background background, Border border,
			short[] attributeKeys, Object[] attributeValues) {
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		this.marginTop = marginTop;
		this.marginBottom = marginBottom;
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.paddingTop = paddingTop;
		this.paddingBottom = paddingBottom;
		this.paddingVertical = paddingVertical;
		this.paddingHorizontal = paddingHorizontal;
		this.layout = layout;
		this.fontColor = fontColor;
		this.fontColorObj = fontColorObj;
		this.font = font;
		this.background = background;
		this.border = border;
		this.attributeKeys = attributeKeys;
		this.attributeValues = attributeValues;
	}

	/**
	 * Same as the full constructor, but without a Color object, so fontColor alone decides the
	 * text colour.
	 */
	public Style(int marginLeft, int marginRight, int marginTop, int marginBottom,
			int paddingLeft, int paddingRight, int paddingTop, int paddingBottom,
			int paddingVertical, int paddingHorizontal, int layout, int fontColor,
			Font font, Background background, Border border,
			short[] attributeKeys, Object[] attributeValues) {
		this(marginLeft, marginRight, marginTop, marginBottom, paddingLeft, paddingRight,
				paddingTop, paddingBottom, paddingVertical, paddingHorizontal, layout, fontColor,
				null, font, background, border, attributeKeys, attributeValues);
	}

	public int getFontColor() {
		return fontColorObj != null ? fontColorObj.getColor() : fontColor;
	}

	/**
	 * 每次都扫描当前的attributeKeys数组(XmlParser会换成加长的新数组).
	 */
	public Object getObjectProperty(int key) {
		// Copying both fields into locals means one scan always uses one consistent pair of
		// arrays; the loop stops at the shorter array, and with duplicate keys the first match
		// wins.
		short[] keys = attributeKeys;
		Object[] values = attributeValues;
		if (keys == null || values == null) {
			return null;
		}
		for (int i = 0; i < keys.length && i < values.length; i++) {
			if (keys[i] == key) {
				return values[i];
			}
		}
		return null;
	}

	public Integer getIntProperty(int key) {
		Object value = getObjectProperty(key);
		// A value of another type yields null rather than a cast failure.
		return value instanceof Integer ? (Integer) value : null;
	}

	public Boolean getBooleanProperty(int key) {
		Object value = getObjectProperty(key);
		return value instanceof Boolean ? (Boolean) value : null;
	}
}
