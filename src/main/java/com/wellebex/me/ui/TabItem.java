package com.wellebex.me.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * 选项卡的组件项。根据所选的选项卡，显示对应容器中的Item数据.
 */
public class TabItem extends Container implements ItemCommandListener {

	/**
	 * 当前活动的选项卡的索引.
	 */
	public int activeTabIndex;

	/**
	 * 切换到下一选项卡的命令对象.
	 */
	private Command nextTab = new Command("切换下页", Command.ITEM, 9);

	/**
	 * 选项栏.
	 */
	private TabBar tabBar;

	/**
	 * 选项栏下方用于存放不同选项数据栏目的容器组.
	 */
	public Container[] tabContainers;

	/**
	 * 选项卡事件监听器.
	 */
	private TabItemListener tabItemListener;

	/**
	 * 构造选项卡组件项.
	 * @param label 标签
	 * @param tabLabels 选择栏文字
	 * @param tabImages 选择栏图标
	 */
	public TabItem(String label, String[] tabLabels, Image[] tabImages) {
		this(label, false, tabLabels, tabImages, null);
	}

	/**
	 * 构造选项卡组件项.
	 * @param label 标签
	 * @param tabLabels 选择栏文字
	 * @param tabImages 选择栏图标
	 * @param style 风格
	 */
	public TabItem(String label, String[] tabLabels, Image[] tabImages,
			Style style) {
		this(label, false, tabLabels, tabImages, style);
	}

	/**
	 * 构造选项卡组件项.
	 * @param focusFirstElement 是否聚焦第一个元素
	 * @param label 标签
	 * @param tabLabels 选择栏文字
	 * @param tabImages 选择栏图标
	 */
	public TabItem(boolean focusFirstElement, String label, String[] tabLabels,
			Image[] tabImages) {
		this(label, focusFirstElement, tabLabels, tabImages, null);
	}

	/**
	 * 构造选项卡组件项.
	 * @param label 标签
	 * @param focusFirstElement 是否聚焦第一个元素
	 * @param tabLabels 选择栏文字
	 * @param tabImages 选择栏图标
	 * @param style 风格
	 */
	public TabItem(String label, boolean focusFirstElement, String[] tabLabels,
			Image[] tabImages, Style style) {
		super(label, focusFirstElement, style, -1);
		name_obj = 6;

		// The passed style's tabBarStyle, when set, replaces the default tab bar style.
		Style tbs = StyleSheet.tabBarStyle;
		if (style != null) {
			Style s = (Style) style.getObjectProperty(StylePropertyKeyConstant.tabBarStyle);
			if (s != null) {
				tbs = s;
			}
		}

		tabBar = new TabBar(tabLabels, tabImages, tbs);

		/** 创建与tabBar选项对应的容器，如果tabLabels为空，则由图标的数目决定 */
		int count = (tabLabels != null) ? tabLabels.length : tabImages.length;
		tabContainers = new Container[count];

		for (int i = 0; i < count; i++) {
			Container c = new Container(null, false, null, -1);
			// Child styles are set only when a style is passed. Its tabContainerStyle is used when
			// present, otherwise the default tab container style.
			if (style != null) {
				Style s = (Style) style.getObjectProperty(StylePropertyKeyConstant.tabContainerStyle);
				if (s != null) {
					c.setStyle(s, true);
				} else {
					/** 由TabItem接管默认样式。 */
					c.setStyle(StyleSheet.defaultTabContainerStyle, true);
				}
			}
			c.allowCycling = false;
			tabContainers[i] = c;
		}

		/** 把选项栏添加到本容器的第一个位置中 */
		add(tabBar);
		/** 把第一个选项对应的容器添加到本容器的第二个位置中 */
		add(tabContainers[0]);
	}

	/**
	 * 执行内容的初始化.
	 * @param firstLineWidth 首行宽度
	 * @param lineWidth 行宽度
	 */
	protected void initContent(int firstLineWidth, int lineWidth) {
		super.initContent(firstLineWidth, lineWidth);
	}


	/**
	 * 向容器中添加组件项.
	 * @param item 要添加的组件项
	 * @param style 显示的风格
	 * @return 所添加组件项在的序号
	 */
	public int append(Item item, Style style) {
		// Always appends to tab 0, whichever tab is active.
		return append(0, item, style);
	}
	
	/**
	 * 向容器中添加组件项.
	 * @param index 容器的序号
	 * @param item 要添加的组件项
	 * @return 所添加组件项在的序号
	 */
	public int append(int index, Item item) {
		return append(index, item, null);
	}

	/**
	 * 向容器中添加组件项.
	 * @param index 容器的序号
	 * @param item 要添加的组件项
	 * @param style 组件项的显示风格
	 * @return 所添加组件项在的序号
	 */
	public int append(int index, Item item, Style style) {
		if(style!=null){
			item.setStyle(style);
		}
		// The index is not checked, so a value outside 0..getTabCount()-1 throws. The result is
		// the position inside that tab's container.
		Container c = tabContainers[index];
		c.add(item);
		return c.size() -1;
	}

	/**
	 * 替换容器中指定位置的组件项.
	 * @param tabIndex 容器的序号
	 * @param itemNum 组件项的序号
	 * @param item 所替换的组件项
	 */
	public void set(int tabIndex, int itemNum, Item item) {
		Container c = tabContainers[tabIndex];
		c.set(itemNum, item);
	}

	/**
	 * 通过指定的容器序号和组件项序号获得指定的选项中的组件项对象.
	 * @param tabIndex 容器的序号
	 * @param itemNum 组件项的序号
	 * @return 选项中的指定的组件项对象
	 */
	public Item get(int tabIndex, int itemNum) {
		Container c = tabContainers[tabIndex];
		return c.get(itemNum);
	}

	/**
	 * 通过指定的容器序号删除组件项.
	 * @param tabIndex 容器的序号
	 * @param item 所删除的组件项
	 */
	public void delete(int tabIndex, Item item) {
		Container c = tabContainers[tabIndex];
		c.remove(item);
	}

	/**
	 * 通过指定的容器序号和组件项序号删除组件项.
	 * @param tabIndex 容器的序号
	 * @param itemNum 组件项的序号
	 */
	public void delete(int tabIndex, int itemNum) {
		Container c = tabContainers[tabIndex];
		c.remove(itemNum);
	}

	/**
	 * 通过指定的容器序号删除本容器中所有的组件项.
	 * @param tabIndex 容器的序号
	 */
	public void deleteAll(int tabIndex) {
		Container c = tabContainers[tabIndex];
		c.clear();
	}

	/**
	 * 通过指定的容器序号获得本容器的长度.
	 * 本选项卡组件项中有多个容器，每个容器的含有不同数目组件项
	 * ，本方法返回指定序号指定的容器中所含的组件项数目。
	 * @param tabIndex 容器的序号
	 * @return 容器的长度
	 */
	public int size(int tabIndex) {
		Container c = tabContainers[tabIndex];
		return c.size();
	}

	/**
	 * 获得选择栏的数目.
	 * @return 选择栏的数目
	 */
	public int getTabCount() {
		return tabContainers.length;
	}

	/**
	 * 设置当前选择栏的序号.
	 * 切换后的被选中的选项图标会亮显
	 * @param index 选择栏的序号
	 */
	public void setActiveTab(int index) {
		setActiveTab(index, true);
	}

	/**
	 * 设置当前选择栏的序号和切换方式.
	 * 切换后的被选中的选项图标会亮显
	 * @param index 选择栏的序号
	 * @param focusTabBarAfterRequest 切换选择栏的方式
	 */
	public void setActiveTab(int index, boolean focusTabBarAfterRequest) {
		// The listener can veto the switch. When it returns false, nothing changes: the same
		// container stays shown and activeTabIndex keeps its value.
		if (notifyTabbedChangeRequested(activeTabIndex, index)) {
			// A container that has never been shown was never initialized, so only an initialized
			// one gets hideNotify and defocus.
			if (tabContainers[activeTabIndex].isInitialized) {
				/** 释放资源。 */
				tabContainers[activeTabIndex].hideNotify();
				tabContainers[activeTabIndex].defocus(tabContainers[activeTabIndex].style);
			}
			// The old container is removed while activeTabIndex still points at it. This keeps the
			// body to the tab bar plus exactly one container.
			remove(tabContainers[activeTabIndex]);

			// The old index is saved before it is overwritten so the completion callback receives
			// both values.
			int oldActiveTabIndex = activeTabIndex;
			activeTabIndex = index;
			tabBar.setActiveTab(index);
			Container activeContainer = tabContainers[index];

			add(activeContainer);
			activeContainer.setScrollHeight(-1);
			// Containers are initialized lazily, the first time their tab is activated.
			if (!activeContainer.isInitialized) {
				activeContainer.init(contentWidth, contentWidth);
			}

			// Background and border are cleared on every activation, after any first-time init.
			activeContainer.background = null;
			activeContainer.border = null;

			notifyTabbedChangeCompleted(oldActiveTabIndex, activeTabIndex);
		}
	}

	/**
	 * 事件改变.
	 * @param oldActiveTabIndex 被替换的选项卡序号
	 * @param activeTabIndex 选项卡序号
	 */
	public boolean notifyTabbedChangeRequested(int oldActiveTabIndex, int activeTabIndex) {
		// Without a listener every switch is allowed.
		if (tabItemListener != null) {
			return tabItemListener.notifyTabChangeRequested(oldActiveTabIndex, activeTabIndex);
		} else {
			return true;
		}
	}
	
	/**
	 * 事件改变.
	 * @param oldActiveTabIndex 被替换的选项卡序号
	 * @param activeTabIndex 选项卡序号
	 */
	public void notifyTabbedChangeCompleted(int oldActiveTabIndex, int activeTabIndex) {
		if (tabItemListener != null) {
			tabItemListener.notifyTabChangeCompleted(oldActiveTabIndex, activeTabIndex);
		}
	}

	/**
	 * 设置事件监听者.
	 * @param tabItemListener 选项卡事件监听器
	 */
	public void setTabbedFormListener(TabItemListener tabItemListener) {
		this.tabItemListener = tabItemListener;
	}

	/**
	 * 处理来自指针的按下动作.
	 * @param x 按下位置在x轴的位置
	 * @param y 按下位置在y轴的位置
	 */
	protected boolean handlePointerPressed(int x, int y) {
		return super.handlePointerPressed(x, y);
	}

	/**
	 * 处理来自按键的释放动作.
	 * @param key 释放按键的键码
	 * @param gamekey 释放按键的游戏按键码
	 * @return 处理后的按键是否要冒泡显示
	 */

	protected boolean handleKeyReleased(int key, int gamekey) {
		return super.handleKeyReleased(key, gamekey);
	}

	/**
	 * 处理来自按键的重复动作.
	 * 比如长按下数字1，则会有多次数字1的事件产生。
	 * @param key 重复按键的键码
	 * @param gamekey 重复按键时的游戏按键码
	 * @return 处理后的按键是否要冒泡显示
	 */
	protected boolean handleKeyRepeated(int key, int gamekey) {
		return true;
	}

	/**
	 * 处理来自按键的按下动作.
	 * @param key 按下按键的键码
	 * @param gamekey 按下按键时的游戏按键码
	 * @return 处理后的按键是否要冒泡显示
	 */
	protected boolean handleKeyPressed(int key, int gamekey) {
		boolean ret = false;
		if (itemsList.size() == 0) {
			ret = super.handleKeyPressed(key, gamekey);
		} else {
			ret = super.handleKeyPressed(key, gamekey);
			if (focusedItem instanceof TabBar) {
				int newActiveTabIndex = activeTabIndex;
				// Only applies while the tab bar holds focus. The '6' and '4' digit keys also map
				// to RIGHT and LEFT, so they are excluded so typing them does not switch tabs.
				// Switching stops at the first and last tab instead of wrapping.
				if ((gamekey == Canvas.RIGHT) && (key != '6') && (activeTabIndex < tabContainers.length - 1)) {
					newActiveTabIndex++;
				} else if (gamekey == Canvas.LEFT && (key != '4') && (activeTabIndex > 0)) {
					newActiveTabIndex--;
				}

				if (activeTabIndex != newActiveTabIndex) {
					setActiveTab(newActiveTabIndex, true);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * 事件监听函数.
	 * @param c 组件项所公开的命令对象
	 * @param item 调用本事件的组件项
	 */
	public void commandAction(Command c, Item item) {
		if (c == nextTab) {
			setNextActiveTab();
		}
	}

	/**
	 * 设置活动的选择栏.
	 * 该选择栏是下一个选择栏.
	 */
	public void setNextActiveTab() {
		int newActiveTabIndex = activeTabIndex;
		// Wraps around. With 3 tabs and tab 2 active, the next tab is 0.
		if (++newActiveTabIndex >= tabContainers.length) {
			newActiveTabIndex = 0;
		}
		setActiveTab(newActiveTabIndex, true);
	}

	/**
	 * After this, the item is empty and tabBar and tabContainers are null, so the tab methods throw
	 * until reinit is called, which shows tab 0 again.
	 */
	public void resetItem() {
		super.resetItem();
		clear();
		tabBar = null;
		tabContainers = null;
		activeTabIndex = 0;
	}

	/**
	 * Rebuilds the tab bar and containers by the same rules as the constructor, then adds the bar
	 * and tab 0's container.
	 */
	public void reinit(String[] tabLabels, Image[] tabImages, Style style) {
		Style tbs = StyleSheet.tabBarStyle;
		if (style != null) {
			Style s = (Style) style.getObjectProperty(StylePropertyKeyConstant.tabBarStyle);
			if (s != null) {
				tbs = s;
			}
		}

		tabBar = new TabBar(tabLabels, tabImages, tbs);

		int count = (tabLabels != null) ? tabLabels.length : tabImages.length;
		tabContainers = new Container[count];

		for (int i = 0; i < count; i++) {
			Container c = new Container(null, false, null, -1);
			if (style != null) {
				Style s = (Style) style.getObjectProperty(StylePropertyKeyConstant.tabContainerStyle);
				if (s != null) {
					c.setStyle(s, true);
				} else {
					/** 由TabItem接管默认样式。 */
					c.setStyle(StyleSheet.defaultTabContainerStyle, true);
				}
			}
			c.allowCycling = false;
			tabContainers[i] = c;
		}

		/** 把选项栏添加到本容器的第一个位置中 */
		add(tabBar);
		/** 把第一个选项对应的容器添加到本容器的第二个位置中 */
		add(tabContainers[0]);
	}
}
