package com.wellebex.me.util;

/**
 * 迭代器
 */
public interface Iterator {
    /**
     * 如果还有下一个元素,返回true
     * 
     * @return boolean
     */
    public abstract boolean hasNext();

    /**
     * 返回下一个元素
     * 
     * @return Object
     */
    public abstract Object next();

    /**
     * 删除迭代到的当前元素
     */
    public abstract void remove();
}
