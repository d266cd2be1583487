package com.wellebex.me.util;

/**
 * 只作为ListMenuItem.menuMap的字段类型出现(从未赋值或使用), 所以没有成员.
 */
public class HashMap {
}
