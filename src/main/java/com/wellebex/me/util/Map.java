package com.wellebex.me.util;

/**
 * Map接口, 其中的键不能重复
 */
public interface Map {
    /**
     * 清除所有的元素
     */
    public abstract void clear();

    /**
     * 检查键是否存在
     * 
     * @param obj
     *            要判断的键
     * @return 如果存在相应的键，则返回true；否则返回false
     */
    public abstract boolean containsKey(Object obj);

    /**
     * 检查值是否存在
     * 
     * @param obj
     *            要判断的值
     * @return 如果存在相应的值，则返回true；否则返回false
     */
    public abstract boolean containsValue(Object obj);

    /**
     * 得到指定key的值
     * 
     * @param obj
     *            键名
     * @return obj键的值
     */
    public abstract Object get(Object obj);

    /**
     * 返回键集合
     * 
     * @return 键集合
     */
    public abstract Object[] keys();

    /**
     * 得到键集合的数组，存到指定数组中
     * 
     * @param array
     *            要转换成的数组
     * @return 存入数组的键集合
     */
    public abstract Object[] keys(Object array[]);

    /**
     * 返回值集合
     * 
     * @return 值集合
     */
    public abstract Object[] values();

    /**
     * 得到值集合的数组
     * 
     * @param array
     *            要转换成的数组
     * @return 存入数组的值集合
     */
    public abstract Object[] values(Object array[]);

    /**
     * 返回对键迭代的接口
     * 
     * @return 对键迭代的接口
     */
    public abstract Iterator keysIterator();

    /**
     * 加入键值到集合
     * 
     * @param key
     *            键名
     * @param value
     *            键的值
     * @return 值
     */
    public abstract Object put(Object key, Object value);

    /**
     * 删除指定键的元素
     * 
     * @param obj
     *            要删除的键
     * @return 删除的项
     */
    public abstract Object remove(Object obj);

    /**
     * 返回集合的长度
     * 
     * @return 集合的长度
     */
    public abstract int size();

    /**
     * 判断集合是否为空
     * 
     * @return 当集合为空时，返回true；否则返回false
     */
    public abstract boolean isEmpty();
}
