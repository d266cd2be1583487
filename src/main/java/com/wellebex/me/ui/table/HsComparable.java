package com.wellebex.me.ui.table;

/**
 * 可比较的对象, 供Tool.sort排序使用.
 */
public interface HsComparable {

	/**
	 * 与另一个对象比较.
	 * @param o 比较的对象
	 * @return 小于0表示本对象在前, 0表示相等, 大于0表示本对象在后
	 */
	int compareTo(Object o);
}
