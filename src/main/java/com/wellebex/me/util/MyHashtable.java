/*
 * Key-value table kept in two parallel Vectors, where the key at index i belongs to the value at
 * index i; every method that changes the table removes or adds in both, which keeps them aligned.
 * Each lookup is a linear equals scan, and the first match wins. Entries keep the order in which
 * they were added. With a maximum size set, adding a new key to a full table first drops the entry
 * at index 0, so the oldest entry goes first. keys() and elements() return the internal Vectors
 * themselves, so changes made through them alter the table.
 */
package com.wellebex.me.util;

import java.util.Vector;

/**
 * 实现一个HashTable,实际不够高效<br>
 */
public class MyHashtable {
    // JAVA中Hashtable继承Dictionary，Properties继承Hashtable
    private Vector i_keys, i_values;

    /**
     * The default of Integer.MAX_VALUE means that in practice put never evicts.
     */
    private int maxSize = Integer.MAX_VALUE;

    /**
     * 无参数的构造函数
     */
    public MyHashtable() {
        i_keys = new Vector();
        i_values = new Vector();
    }
    
    /**
     * 带最大容量的hashtable
     * @param maxSize int
     */
    public MyHashtable(final int maxSize) {
        // maxSize is also used as the starting capacity of both Vectors.
        i_keys = new Vector(maxSize);
    	i_values = new Vector(maxSize);
    	this.maxSize = maxSize;
    }

    /**
     * 从hashtable删除所有项
     */
    public void clear() {
        i_keys.removeAllElements();
        i_values.removeAllElements();
    }

    /**
     * 测试hashtable是否有指定的值
     * 
     * @param obj
     *            要判断的值
     * @return 如果存在相应的值，则返回true；否则返回false
     */
    public boolean contains(final Object obj) {
        // A null argument never matches. Otherwise the stored values are compared with equals in
        // insertion order.
        if (obj == null) {
            return false;
        }
        for (int i = 0; i < i_values.size(); i++) {
            if (i_values.elementAt(i).equals(obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查是否有某个key
     * 
     * @param obj
     *            要判断的键
     * @return 如果存在相应的键，则返回true；否则返回false
     */
    public boolean containsKey(final Object obj) {
        // Key为null的情况
        if (obj == null) {
            return false;
        }
        for (int i = 0; i < i_keys.size(); i++) {
            if (i_keys.elementAt(i).equals(obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回所有值的集合
     * 
     * @return 值的集合
     */
    public Vector elements() {
        // This is the same Vector the table uses, not a copy.
        return i_values;
    }

    /**
     * 获取同obj相关联的对象
     * 
     * @param obj
     *            要获取键名
     * @return 键对应的值
     */
    public Object get(final Object obj) {
        if (obj != null) {
            // The index of the matching key picks the value at the same index in the parallel
            // Vector.
            int elems = i_keys.size();
            for (int i = 0; i < elems; i++) {
                if (i_keys.elementAt(i).equals(obj)) {
                    return i_values.elementAt(i);
                }
            }
        }
        return null;
    }

    /**
     * 遍历所有键
     * 
     * @param obj
     *            要获取值
     * @return 值对应的键
     */
    public Object getKey(final Object obj) {
        // This is a reverse lookup. When several keys share a value, the earliest added key is
        // returned.
        if (obj != null) {
            int elems = i_values.size();
            for (int i = 0; i < elems; i++) {
                if (i_values.elementAt(i).equals(obj)) {
                    return i_keys.elementAt(i);
                }
            }
        }
        return null;
    }

    /**
     * 获得最后一个添加的值
     * @return Object
     */
    public Object getLastValue() {
        // Vector.lastElement throws NoSuchElementException on an empty table. Replacing the value
        // of an existing key does not move that entry to the end.
        return i_values.lastElement();
    }

    /**
     * 获得最后一个添加的(已经存在的)key
     * @return Object
     */
    public Object getLastKey() {
        return i_keys.lastElement();
    }

    /**
     * 获得指定索引的元素(如果无效的索引，则返回空)
     * @param ind int
     * @return Object
     */
    public Object getElementAt(final int ind) {
        // An out-of-range index returns null instead of throwing.
        if (ind < 0 || ind >= i_values.size()) {
            return null;
        }
        return i_values.elementAt(ind);
    }

    /**
     * 测试hashtable是否有项
     * 
     * @return 如果hashtable没有数据项，返回true；否则返回false
     */
    public boolean isEmpty() {
        return (size() <= 0);
    }

    /**
     * 返回所有键的集合
     * 
     * @return 键的集合
     */
    public Vector keys() {
        return i_keys;
    }

    /**
     * 添加键值没有重复
     * 
     * @param key
     *            键名
     * @param value
     *            键的值
     * @return 值
     */
    public Object put(final Object key, final Object value) {
        // A null key or value stores nothing and returns null, so a null result means the pair was
        // rejected.
        if (key == null || value == null) {
            return null;
        }
        // If the key is already in the hashtable, replace its value.
        for (int i = 0; i < i_keys.size(); i++) {
            // An existing key gets its value replaced in place, which changes neither its position
            // nor the size, and no eviction happens.
            if (i_keys.elementAt(i).equals(key)) {
                i_values.setElementAt(value, i);
                return value;
            }

        }
        // For example, with maxSize 3 and keys A, B, C, putting D removes A at index 0 and appends
        // D, giving B, C, D.
        if (i_keys.size() >= maxSize) {
            removeElementAt(0);
            i_keys.addElement(key);
            i_values.addElement(value);
        } else {
            i_keys.addElement(key);
            i_values.addElement(value);
        }
        return value;
    }

    /**
     * Rehash有关的函数，里面什么也没做
     */
    public void rehash() {
    }

    /**
     * 根据key删除相应的值
     * 
     * @param key
     *            要删除的键
     * @return 删除的值
     */
    public Object remove(final Object key) {
        if (key == null) {
            return null;
        }

        // Removing at the same index from both Vectors keeps them aligned, and later entries shift
        // down by one.
        for (int i = 0; i < i_keys.size(); i++) {
            if (i_keys.elementAt(i).equals(key)) {
                final Object object = i_values.elementAt(i);
                i_values.removeElementAt(i);
                i_keys.removeElementAt(i);
                return object;
            }
        }
        return null;
    }

    /**
     * 根据索引删除相应的值(如果无效的索引，则返回空)
     * 
     * @param ind
     *            int 要删除的元素下标
     * @return Object 被删除的值
     */
    public Object removeElementAt(final int ind) {
        // put uses this to evict the oldest entry, at index 0.
        if (ind < 0 || ind >= i_values.size()) {
            return null;
        }

        final Object object = i_values.elementAt(ind);
        i_values.removeElementAt(ind);
        i_keys.removeElementAt(ind);
        return object;
    }

    /**
     * 返回hashtable存储项的个数
     * 
     * @return 返回hashtable的大小
     */
    public int size() {
        return i_values.size();
    }
    
    /**
     * 覆盖父类的toString的方法
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * 返回最大容量
     * @return int
     */
    public int getMaxSize() {
        return maxSize;
    }

    /**
     * 设置最大容量
     * @param maxSize int
     */
    public void setMaxSize(final int maxSize) {
        // Lowering the limit does not shrink the table. With 5 entries and a limit of 3, each new
        // key evicts one entry and adds one, so the size stays at 5.
        this.maxSize = maxSize;
    }

}
