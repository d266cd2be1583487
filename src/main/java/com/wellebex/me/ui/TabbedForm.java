/*
 * Turns a form into a tabbed page whose container is a TabItem built by setTabBar, with one action
 * string and one ticker text per tab. The TabItem calls back through the TabItemListener methods.
 * Every change request is allowed. After a change the form scrolls to the top, shows that tab's
 * ticker, forces a relayout and sends a "TabbedForm" event. Left and right keys page between tabs
 * only when no item has used them. setTabBar must run before append, setActiveTab or
 * setNextActiveTab, because those dereference the TabItem without a null check.
 */
package com.wellebex.me.ui;

import com.wellebex.me.ui.action.ActionListener;
import com.wellebex.me.ui.action.Event;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * 带选项卡的表单. 表单的容器是一个TabItem, 每个选项卡有自己的动作和跑马灯.
 * 切换选项卡后向listener发送"TabbedForm"事件, 事件的url为该选项卡的动作.
 */
public class TabbedForm extends Form implements TabItemListener {

	/** 各选项卡的动作脚本, 可以含null */
	public String[] actions;

	/** 接收"TabbedForm"事件的监听器 */
	public ActionListener listener;

	private TabItem tabItem;

	/** 各选项卡的跑马灯文字 */
	private String[] marquees;

	/** 是否可以用左右键翻页 */
	private boolean turnPage = true;

	public TabbedForm(String title, Style style) {
		super(title, style);
	}

	/**
	 * 创建选项卡, 每个选项一个容器.
	 * @param labels 选项文字
	 * @param images 选项图标, 可以为null
	 */
	public void setTabBar(String[] labels, Image[] images) {
		// The TabItem has no label and uses the stylesheet's default tab style. It is marked
		// focused and wired back to this form, so a tab change reaches notifyTabChangeCompleted.
		tabItem = new TabItem(null, labels, images, StyleSheet.getInstance().getTabDefaultStyle());
		tabItem.screen = this;
		tabItem.isFocused = true;
		tabItem.setTabbedFormListener(this);
		// Replacing the container invalidates the old layout, so isInitialized is cleared to force
		// a new one.
		container = tabItem;
		isInitialized = false;
	}

	/**
	 * 重置选项卡的动作、跑马灯和翻页.
	 */
	public void reInit() {
		// The TabItem and the listener stay in place; only the per-tab data and the paging flag go
		// back to their defaults.
		marquees = null;
		actions = null;
		turnPage = true;
	}

	/**
	 * 向选项卡中添加组件项.
	 * @param index 选项卡序号
	 * @param item 组件项
	 * @return 组件项在该选项卡中的序号
	 */
	public int append(int index, Item item) {
		return tabItem.append(index, item);
	}

	public int getTabCount() {
		return tabItem == null ? 0 : tabItem.getTabCount();
	}

	public void setActiveTab(int index) {
		tabItem.setActiveTab(index);
	}

	/**
	 * 切换到下一个选项卡, 最后一个之后回到第一个.
	 */
	public void setNextActiveTab() {
		tabItem.setNextActiveTab();
	}

	/**
	 * 设置各选项卡的跑马灯, 并显示当前选项卡的跑马灯. 各选项卡都没有跑马灯时保留页面的跑马灯.
	 */
	public void setMarquee(String[] marquees) {
		// The array is kept only if at least one entry is non-null. For null or all-null input the
		// field stays null, and showMarquee then leaves the page's current ticker as it is.
		this.marquees = null;
		for (int i = 0; marquees != null && i < marquees.length; i++) {
			if (marquees[i] != null) {
				this.marquees = marquees;
			}
		}
		showMarquee();
	}

	private void showMarquee() {
		// Before any tab bar exists, index 0 is used. An index past the end of the array also
		// leaves the ticker unchanged.
		int i = tabItem == null ? 0 : tabItem.activeTabIndex;
		if (marquees != null && i < marquees.length) {
			setTickerText(marquees[i]);
		}
	}

	public void setTurnPage(boolean turnPage) {
		this.turnPage = turnPage;
	}

	/**
	 * 表单内的组件项没有处理左右键时, 左右键切换选项卡(数字键4、6除外, 留给快捷键).
	 */
	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		if (super.handleKeyPressed(keyCode, gameAction)) {
			return true;
		}
		// Needs at least two tabs. The digit keys '4' and '6' are excluded even when they map to
		// the LEFT or RIGHT game actions.
		if (turnPage && getTabCount() > 1 && keyCode != '4' && keyCode != '6') {
			if (gameAction == Canvas.RIGHT) {
				setNextActiveTab();
				return true;
			} else if (gameAction == Canvas.LEFT) {
				// Wraps backwards: with three tabs and tab 0 active, i is -1, so tab 2 becomes
				// active.
				int i = tabItem.activeTabIndex - 1;
				setActiveTab(i < 0 ? getTabCount() - 1 : i);
				return true;
			}
		}
		return false;
	}

	public boolean notifyTabChangeRequested(int oldTabIndex, int newTabIndex) {
		return true;
	}

	/**
	 * 选项卡切换后: 回到顶部, 显示该选项卡的跑马灯, 发送"TabbedForm"事件.
	 */
	public void notifyTabChangeCompleted(int oldTabIndex, int newTabIndex) {
		setScrollYOffset(0, false);
		showMarquee();
		isInitialized = false;
		repaint();
		if (listener != null) {
			Event event = new Event(null);
			event.eventType = "TabbedForm";
			// A tab with no action (null array, array too short or null entry) still sends the
			// event, with a null url.
			if (actions != null && newTabIndex < actions.length) {
				event.url = actions[newTabIndex];
			}
			listener.actionPerformed(event);
		}
	}
}
