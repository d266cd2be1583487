/*
 * Runs one shared daemon thread that every 100 ms asks each registered Item to animate and
 * repaints those that return true. Items join and leave through the static methods. The thread is
 * created on the first registration and then keeps looping even while the list is empty, stopping
 * only if it is interrupted.
 */
package com.wellebex.me.ui;

import java.util.Vector;

/**
 * 动画线程: 每隔ANIMATION_INTERVAL毫秒调用所有登记的组件项的animate(),
 * 返回true的组件项重画. 第一次登记时启动, 没有组件项时空转.
 */
public class AnimationThread extends Thread {

	private static final long ANIMATION_INTERVAL = 100;

	private static final Vector animationItems = new Vector();

	private static AnimationThread instance;

	private AnimationThread() {
		super("AnimationThread");
		setDaemon(true);
	}

	public static void addAnimationItem(Item item) {
		synchronized (animationItems) {
			if (!animationItems.contains(item)) {
				animationItems.addElement(item);
			}
			if (instance == null) {
				instance = new AnimationThread();
				instance.start();
			}
		}
	}

	public static void removeAnimationItem(Item item) {
		synchronized (animationItems) {
			animationItems.removeElement(item);
		}
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(ANIMATION_INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
			Item[] items;
			synchronized (animationItems) {
				// The snapshot is taken under the lock, so other threads can add or remove items
				// while animate and repaint run without holding it.
				items = new Item[animationItems.size()];
				animationItems.copyInto(items);
			}
			for (int i = 0; i < items.length; i++) {
				try {
					if (items[i].animate()) {
						items[i].repaint();
					}
				} catch (Exception e) {
					// 一个组件项出错不能停掉其它组件项的动画
				}
			}
		}
	}
}
