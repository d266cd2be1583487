/*
 * A growable Object list over an array whose slots from size onward are kept null. add and remove
 * shift elements with System.arraycopy. getInternalArray hands out that same array, so changes
 * made through it show in the list.
 */
package com.wellebex.me.util;

/**
 * 可增长的对象列表(J2ME没有java.util.ArrayList). 未用的位置总是null,
 * getInternalArray的调用者以第一个null为列表的结尾.
 */
public class ArrayList {

	private Object[] storedObjects;

	private int size;

	public ArrayList() {
		storedObjects = new Object[10];
	}

	public int size() {
		return size;
	}

	public Object get(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("index=" + index + " size=" + size);
		}
		return storedObjects[index];
	}

	public int indexOf(Object element) {
		for (int i = 0; i < size; i++) {
			// Matches by identity (==), not by equals.
			if (storedObjects[i] == element) {
				return i;
			}
		}
		return -1;
	}

	public void add(Object element) {
		add(size, element);
	}

	public void add(int index, Object element) {
		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException("index=" + index + " size=" + size);
		}
		if (size == storedObjects.length) {
			// Capacity doubles plus one, so 10 slots become 21, then 43.
			Object[] grown = new Object[size * 2 + 1];
			System.arraycopy(storedObjects, 0, grown, 0, size);
			storedObjects = grown;
		}
		// Shifts index through size - 1 up one slot to open a gap; when index equals size, nothing
		// is copied.
		System.arraycopy(storedObjects, index, storedObjects, index + 1, size - index);
		storedObjects[index] = element;
		size++;
	}

	public Object set(int index, Object element) {
		Object old = get(index);
		storedObjects[index] = element;
		return old;
	}

	public Object remove(int index) {
		Object old = get(index);
		// Clearing the freed last slot keeps the null tail that getInternalArray callers rely on
		// and releases the reference.
		System.arraycopy(storedObjects, index + 1, storedObjects, index, size - index - 1);
		size--;
		storedObjects[size] = null;
		return old;
	}

	public void clear() {
		for (int i = 0; i < size; i++) {
			storedObjects[i] = null;
		}
		size = 0;
	}

	/**
	 * 返回内部数组本身(长度不小于size, 多余的位置为null).
	 */
	public Object[] getInternalArray() {
		return storedObjects;
	}

	/**
	 * 把元素复制到调用者给出的数组(至少size长)并返回该数组, 以便调用者强制转换成Item[]等类型.
	 */
	public Object[] toArray(Object[] target) {
		System.arraycopy(storedObjects, 0, target, 0, size);
		return target;
	}
}
