/*
 * Builds a container from a label, style, layout bits and appearance mode, writing the last two
 * straight into the fields.
 */
package com.wellebex.me.ui;

/**
 * 以组件项的方式构造的容器(标签、布局、外观和样式), 供ListItemContainer等子类使用.
 */
public class EmptyContainer extends Container {

	public EmptyContainer(String label, int layout, int appearanceMode, Style style) {
		super(label, false, style, -1);
		this.layout = layout;
		this.appearanceMode = appearanceMode;
	}
}
