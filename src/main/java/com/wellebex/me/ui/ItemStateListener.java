/*
 * Item.notifyStateChanged calls it with the item whose value changed.
 */
package com.wellebex.me.ui;

/**
 * 组件项的值(文本、选项)改变时得到通知.
 */
public interface ItemStateListener {

	public void itemStateChanged(Item item);
}
