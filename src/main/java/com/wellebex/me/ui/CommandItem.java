package com.wellebex.me.ui;

import com.wellebex.me.util.ArrayList;

import javax.microedition.lcdui.Command;

/**
 * 菜单或触摸命令条中的一项: 显示命令的文字; children不为null时是一个子菜单.
 */
public class CommandItem extends IconItem {

	public Command command;

	/** 子菜单的CommandItem, 没有时为null */
	public ArrayList children;

	/**
	 * @param command 命令
	 * @param parent 所属的组件项或上一级的CommandItem, 可以为null
	 * @param style 样式
	 */
	public CommandItem(Command command, Item parent, Style style) {
		// The label is read once here.
		super(command.getLabel(), null, style);
		name_obj = 19;
		this.command = command;
		this.parent = parent;
		// Makes the item focusable in a Container.
		appearanceMode = 3;
	}
}
