/*
 * The base of all items: it lays out and paints the box model of margin, border, padding, an
 * optional label and subclass content. init applies the style (deferred until the first layout
 * unless setStyle was called), measures the label, asks initContent for the content size, and
 * derives itemWidth/itemHeight and the content offset. getItemWidth caches that result until
 * requestInit or a change in available width marks it stale; paint then re-runs layout before
 * drawing. focus/defocus swap styles, publish the item's commands to the nearest Screen's menu and
 * fire Focus/Defocus events. Key and pointer input runs the default or only command through
 * dispatchCommand.
 */
package com.wellebex.me.ui;

import com.wellebex.me.ui.action.ActionListener;
import com.wellebex.me.ui.action.Event;
import com.wellebex.me.util.ArrayList;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * 所有组件项的基类.
 * <p>
 * 组件项的区域从外到内: 外边距(margin), 边框(border), 内边距(padding), 标签(label)和内容(content).
 * 子类在initContent中算出contentWidth/contentHeight, 在paintContent中画内容.
 * 坐标: paint的x/y是组件项左上角的屏幕绝对坐标; handlePointer*的坐标相对于组件项左上角;
 * relativeX/relativeY是组件项在父容器内容区中的位置; internalX等是内容区中需要滚动显示的区域.
 */
public abstract class Item {

	/** MIDP的布局位 */
	static final int LAYOUT_EXPAND = 0x800;

	public String id;
	/** ObjCache的缓存类别(1按钮, 3链接, 4图片, 5文本...), 0为不缓存 */
	public int name_obj;
	public String onfocus;
	public String onlosefocus;
	/** 接收"Focus"事件 */
	public ActionListener focusListener;
	/** 接收"Defocus"事件 */
	public ActionListener defocusListener;
	/** 所在的屏幕; 为null时沿parent向上找 */
	public Screen screen;
	public Style style;
	/** 父组件项(容器), 由Container.add设置 */
	Item parent;

	/**
	 * The label is created by the constructor with its parent set to this item. init measures it
	 * before the content, and paint draws it at the start of the content box.
	 */
	StringItem label;
	/** 0为普通(不可聚焦), 3为可交互(可聚焦) */
	protected int appearanceMode;
	int layout;
	/**
	 * These flags are derived only in setStyle, from the two low layout bits.
	 */
	boolean isLayoutCenter;
	boolean isLayoutRight;

	int marginLeft;
	int marginRight;
	int marginTop;
	int marginBottom;
	int paddingLeft;
	int paddingRight;
	protected int paddingTop;
	int paddingBottom;
	int paddingVertical;
	int paddingHorizontal;
	Background background;
	Border border;
	protected int borderWidth;

	protected int contentWidth;
	protected int contentHeight;
	/** 内容区相对于组件项左上角的位置 */
	int contentX;
	int contentY;
	int itemWidth;
	int itemHeight;
	int minimumWidth;
	int minimumHeight;
	int preferredWidth;
	int preferredHeight;
	int relativeX;
	int relativeY;
	/** 内容区中需要滚动显示的区域(相对于内容区), -9999为没有, 这时显示整个组件项 */
	int internalX = -9999;
	int internalY;
	int internalWidth;
	int internalHeight;

	boolean isInitialized;
	boolean isFocused;
	boolean isPressed;
	boolean isVisible = true;
	/**
	 * While this is false, init applies the stored style lazily, so margins, padding and border
	 * stay at their previous values until the first layout.
	 */
	private boolean isStyleInitialised;
	/** 上次布局时的可用宽度 */
	private int availFirstLineWidth;
	private int availLineWidth;
	/**
	 * Recorded by every paint, even for zero-height items, and returned by getAbsoluteX/Y.
	 */
	private int absoluteX;
	private int absoluteY;

	/** 组件项的命令(Command), 没有时为null */
	ArrayList commands;
	Command defaultCommand;
	/** Command -> CommandItem(菜单中的样式和子菜单) */
	private Hashtable commandItems;
	ItemCommandListener itemCommandListener;
	ItemStateListener itemStateListener;

	/**
	 * @param label 标签, 可以为null
	 * @param layout 布局位
	 * @param appearanceMode 0普通, 3可交互
	 * @param style 样式, 可以为null; 在第一次布局时才应用(setStyle), 子类可以在构造函数中自己调用setStyle
	 */
	protected Item(String label, int layout, int appearanceMode, Style style) {
		if (label != null) {
			this.label = new StringItem(null, label, StyleSheet.labelStyle);
			this.label.parent = this;
		}
		this.layout = layout;
		this.appearanceMode = appearanceMode;
		// The style is only stored here. Its box values take effect in init or an explicit
		// setStyle.
		this.style = style;
	}

	protected Item(Style style) {
		this(null, 0, 0, style);
	}

	public Style getStyle() {
		return style;
	}

	/**
	 * 应用样式: 边距、内边距、布局、背景和边框. 需要重新布局.
	 */
	public void setStyle(Style style) {
		this.style = style;
		// The style counts as applied and the layout as stale even for null. With null, the box
		// values keep whatever they held before.
		isStyleInitialised = true;
		isInitialized = false;
		if (style == null) {
			return;
		}
		marginLeft = style.marginLeft;
		marginRight = style.marginRight;
		marginTop = style.marginTop;
		marginBottom = style.marginBottom;
		paddingLeft = style.paddingLeft;
		paddingRight = style.paddingRight;
		paddingTop = style.paddingTop;
		paddingBottom = style.paddingBottom;
		paddingVertical = style.paddingVertical;
		paddingHorizontal = style.paddingHorizontal;
		layout = style.layout;
		// Layout 3 means centered and 2 means right-aligned. A value of 1 or 0 sets neither flag.
		isLayoutCenter = (layout & 3) == 3;
		isLayoutRight = (layout & 3) == 2;
		background = style.background;
		border = style.border;
		borderWidth = border != null ? border.borderWidth : 0;
	}

	/**
	 * 组件项自己换样式(延迟应用、聚焦、失去焦点)时, 子类的setStyle不能改掉命令监听器
	 * (HyperlinkItem.setStyle会把它设回自己, 盖掉XmlParser包装的监听器).
	 */
	private void applyStyle(Style style) {
		// The listener is saved around setStyle, because a subclass's setStyle may replace it.
		ItemCommandListener listener = itemCommandListener;
		setStyle(style);
		itemCommandListener = listener;
	}

	/**
	 * false: 样式对象被直接修改过, 下次布局前重新应用.
	 */
	public void setStyleInitialised(boolean initialised) {
		isStyleInitialised = initialised;
		// Passing true only sets the flag and does not affect the layout state.
		if (!initialised) {
			isInitialized = false;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** 没有代码显示提示, 所以不保存. */
	public void setTip(String tip) {
	}

	/**
	 * 隐藏的组件项不占位置, 也不能获得焦点(有焦点时交出焦点, 容器下次布局时另选).
	 */
	public void setVisible(boolean visible) {
		if (isVisible != visible) {
			isVisible = visible;
			// Focus is dropped only when the parent is a Container whose focused item is this one.
			if (!visible && parent instanceof Container && ((Container) parent).focusedItem == this) {
				((Container) parent).dropFocusedItem();
			}
			requestInit();
		}
	}

	void setAppearanceMode(int appearanceMode) {
		this.appearanceMode = appearanceMode;
	}

	public ItemCommandListener getItemCommandListener() {
		return itemCommandListener;
	}

	public void setItemCommandListener(ItemCommandListener listener) {
		itemCommandListener = listener;
	}

	public void setItemStateListener(ItemStateListener listener) {
		itemStateListener = listener;
	}

	protected void notifyStateChanged() {
		if (itemStateListener != null) {
			itemStateListener.itemStateChanged(this);
		}
	}

	// ---------------------------------------------------------------- 命令

	/**
	 * 添加命令; 已有的命令不再添加. 组件项有焦点时菜单随之更新.
	 */
	void addCommand(Command cmd) {
		if (commands == null) {
			commands = new ArrayList();
		}
		// Duplicates are found with indexOf, so adding the same Command twice keeps one entry.
		if (commands.indexOf(cmd) != -1) {
			return;
		}
		commands.add(cmd);
		// When the item is not focused, the new list reaches the menu at the next focus().
		if (isFocused) {
			Screen scr = getScreen();
			if (scr != null) {
				scr.setItemCommands(commands, this);
			}
		}
	}

	/**
	 * 添加命令, 菜单中用style显示.
	 */
	public void addCommand(Command cmd, Style style) {
		addParentCommand(cmd, style);
	}

	/**
	 * 添加一个有子菜单的命令, 返回其CommandItem供addSubCommand使用.
	 */
	public CommandItem addParentCommand(Command cmd, Style style) {
		CommandItem commandItem = new CommandItem(cmd, this, style);
		// A duplicate cmd is ignored by addCommand. The new CommandItem is still stored, however,
		// replacing the earlier one for cmd.
		addCommand(cmd);
		putCommandItem(cmd, commandItem);
		return commandItem;
	}

	public void addSubCommand(Command cmd, CommandItem parentCommand, Style style) {
		// Sub-commands go only into the parent CommandItem's children, never into commands, so
		// they are reachable only through that parent.
		if (parentCommand.children == null) {
			parentCommand.children = new ArrayList();
		}
		parentCommand.children.add(new CommandItem(cmd, parentCommand, style));
	}

	private void putCommandItem(Command cmd, CommandItem commandItem) {
		if (commandItems == null) {
			commandItems = new Hashtable();
		}
		commandItems.put(cmd, commandItem);
	}

	/**
	 * addCommand(Command,Style)或addParentCommand为cmd建的CommandItem, 没有时为null.
	 */
	CommandItem getCommandItem(Command cmd) {
		return commandItems == null ? null : (CommandItem) commandItems.get(cmd);
	}

	void removeCommand(Command cmd) {
		if (commands == null || commands.indexOf(cmd) == -1) {
			return;
		}
		commands.remove(commands.indexOf(cmd));
		if (commandItems != null) {
			commandItems.remove(cmd);
		}
		if (defaultCommand == cmd) {
			defaultCommand = null;
		}
		// An empty list becomes null, so the commands != null checks in focus/defocus skip the
		// menu.
		if (commands.size() == 0) {
			commands = null;
		}
		if (isFocused) {
			Screen scr = getScreen();
			if (scr != null) {
				// If the item is focused, the screen menu is cleared or replaced at once to match
				// the remaining commands.
				if (commands == null) {
					scr.removeItemCommands(this);
				} else {
					scr.setItemCommands(commands, this);
				}
			}
		}
	}

	Command getDefaultCommand() {
		return defaultCommand;
	}

	/**
	 * 把命令交给命令监听器, 没有监听器时由handleCommand执行.
	 */
	void dispatchCommand(Command cmd) {
		// The listener takes precedence, and handleCommand's result is discarded on this path.
		if (itemCommandListener != null) {
			itemCommandListener.commandAction(cmd, this);
		} else {
			handleCommand(cmd);
		}
	}

	/**
	 * 执行本组件项的命令(没有命令监听器时). 返回是否已处理.
	 */
	protected boolean handleCommand(Command cmd) {
		return false;
	}

	// ---------------------------------------------------------------- 布局

	/**
	 * 布局: 先布局标签, 再由initContent算出内容大小, 然后算出整个组件项的大小和内容区的位置.
	 * 标签放在内容左边, 放不下时放在内容上面.
	 */
	void init(int firstLineWidth, int lineWidth) {
		// Layout is marked stale for the whole run and becomes valid only at the end.
		isInitialized = false;
		// This is where a style given to the constructor finally takes effect.
		if (!isStyleInitialised && style != null) {
			applyStyle(style);
		}
		// The widths are recorded before the visibility check, so getItemWidth's cache test also
		// holds for hidden items.
		availFirstLineWidth = firstLineWidth;
		availLineWidth = lineWidth;
		if (!isVisible) {
			contentWidth = contentHeight = itemWidth = itemHeight = 0;
			isInitialized = true;
			return;
		}
		// For example, margins of 2 and 2, a border of 1 and padding of 3 and 3 give 12. A
		// lineWidth of 100 then leaves 88 for the content.
		int noneContentWidth = marginLeft + marginRight + (borderWidth << 1) + paddingLeft + paddingRight;
		int noneContentHeight = marginTop + marginBottom + (borderWidth << 1) + paddingTop + paddingBottom;
		int availContentWidth = lineWidth - noneContentWidth;
		int labelWidth = 0;
		int labelHeight = 0;
		if (label != null) {
			Item l = label;
			if (!l.isStyleInitialised && l.style != null) {
				l.applyStyle(l.style);
			}
			// 标签只占自己的宽度
			l.layout &= ~LAYOUT_EXPAND;
			labelWidth = label.getItemWidth(firstLineWidth - noneContentWidth, availContentWidth);
			labelHeight = label.itemHeight;
		}
		// The content receives widths reduced by the box only, not by the label's width.
		initContent(firstLineWidth - noneContentWidth, availContentWidth);
		if (contentWidth < minimumWidth) {
			contentWidth = minimumWidth;
		}
		if (contentHeight < minimumHeight) {
			contentHeight = minimumHeight;
		}
		contentX = marginLeft + borderWidth + paddingLeft;
		contentY = marginTop + borderWidth + paddingTop;
		int w;
		int h;
		if (label == null) {
			w = contentWidth;
			h = contentHeight;
		} else if (labelWidth + contentWidth <= availContentWidth) {
			w = labelWidth + contentWidth;
			h = Math.max(labelHeight, contentHeight);
			contentX += labelWidth;
		} else {
			w = Math.max(labelWidth, contentWidth);
			h = labelHeight + contentHeight;
			contentY += labelHeight;
		}
		// With no label and no content the item stays 0 by 0 and does not take its margins, and
		// paint then draws nothing.
		if (w == 0 && h == 0) {
			itemWidth = 0;
			itemHeight = 0;
		} else {
			// The expand bit widens the item to the full line. In the example, w becomes 88 and
			// itemWidth 100.
			if ((layout & LAYOUT_EXPAND) != 0 && w < availContentWidth) {
				w = availContentWidth;
			}
			itemWidth = w + noneContentWidth;
			itemHeight = h + noneContentHeight;
		}
		isInitialized = true;
	}

	/**
	 * 子类算出contentWidth和contentHeight.
	 * @param firstLineWidth 第一行的可用宽度
	 * @param lineWidth 其它行的可用宽度
	 */
	protected abstract void initContent(int firstLineWidth, int lineWidth);

	/**
	 * 是否需要重新布局(容器还要看其中的组件项).
	 */
	boolean isLayoutStale() {
		return !isInitialized;
	}

	int getItemWidth(int firstLineWidth, int lineWidth) {
		// Layout is repeated only when the item is stale or either available width differs from
		// the last run.
		if (isLayoutStale() || firstLineWidth != availFirstLineWidth || lineWidth != availLineWidth) {
			init(firstLineWidth, lineWidth);
		}
		return itemWidth;
	}

	int getItemHeight(int firstLineWidth, int lineWidth) {
		// This relies on the layout side effect of getItemWidth to bring itemHeight up to date.
		getItemWidth(firstLineWidth, lineWidth);
		return itemHeight;
	}

	/**
	 * 内容改变, 下次画之前重新布局(父容器随之重新布局).
	 */
	void requestInit() {
		isInitialized = false;
		repaint();
	}

	// ---------------------------------------------------------------- 绘制

	/**
	 * 画组件项: 背景, 边框, 标签, 内容.
	 * @param x 组件项左上角的屏幕x坐标
	 * @param y 组件项左上角的屏幕y坐标
	 * @param leftBorder 可用区域的左边界
	 * @param rightBorder 可用区域的右边界
	 */
	void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		if (isLayoutStale()) {
			// A stale item is laid out with its last known widths. Before any layout has run, the
			// span between the borders is used instead.
			if (availLineWidth > 0) {
				init(availFirstLineWidth, availLineWidth);
			} else {
				init(rightBorder - leftBorder, rightBorder - leftBorder);
			}
		}
		absoluteX = x;
		absoluteY = y;
		// The position is recorded before this return, so hit-testing code can still read it for
		// hidden items.
		if (itemHeight == 0) {
			return;
		}
		// The background and border cover the box inside the margins, which includes padding,
		// label and content.
		int boxX = x + marginLeft;
		int boxY = y + marginTop;
		int boxWidth = itemWidth - marginLeft - marginRight;
		int boxHeight = itemHeight - marginTop - marginBottom;
		if (background != null) {
			background.paint(boxX, boxY, boxWidth, boxHeight, g);
		}
		if (border != null) {
			border.paint(boxX, boxY, boxWidth, boxHeight, g);
		}
		if (label != null) {
			// The label starts inside the border and padding, and its own width serves as its
			// right border.
			int labelX = boxX + borderWidth + paddingLeft;
			label.paint(labelX, boxY + borderWidth + paddingTop, labelX, labelX + label.itemWidth, g);
		}
		int cx = x + contentX;
		// The right border of the content area stops before the right margin, border and padding.
		paintContent(cx, y + contentY, cx, x + itemWidth - marginRight - borderWidth - paddingRight, g);
	}

	/**
	 * 子类画内容.
	 * @param x 内容区左上角的屏幕x坐标
	 * @param y 内容区左上角的屏幕y坐标
	 * @param leftBorder 内容区的左边界
	 * @param rightBorder 内容区的右边界
	 */
	protected abstract void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g);

	/**
	 * 上次画时组件项左上角的屏幕坐标.
	 */
	protected int getAbsoluteX() {
		return absoluteX;
	}

	protected int getAbsoluteY() {
		return absoluteY;
	}

	protected void repaint() {
		Screen scr = getScreen();
		if (scr != null) {
			scr.repaint();
		}
	}

	void repaintFully() {
		repaint();
	}

	protected Screen getScreen() {
		// The nearest screen set on this item or an ancestor is used.
		for (Item item = this; item != null; item = item.parent) {
			if (item.screen != null) {
				return item.screen;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- 焦点

	/**
	 * 样式中键1的样式, 没有时为StyleSheet.focusedStyle.
	 */
	Style getFocusedStyle() {
		if (style != null) {
			// Key 1 of the style's object properties holds the focused style. Values that are not
			// a Style are ignored.
			Object focused = style.getObjectProperty(1);
			if (focused instanceof Style) {
				return (Style) focused;
			}
		}
		return StyleSheet.focusedStyle;
	}

	/**
	 * 获得焦点: 换成聚焦样式(本身没有样式时不换), 在屏幕菜单中显示本组件项的命令, 发送"Focus"事件.
	 * @param newStyle 聚焦样式
	 * @param direction 焦点移动的方向: 6下, 1上, 2左, 5右, 0无
	 * @return 原来的样式
	 */
	protected Style focus(Style newStyle, int direction) {
		Style oldStyle = style;
		isFocused = true;
		// The style is swapped only when the item has a style and the new one differs. The old
		// style is returned so the caller can hand it back to defocus.
		if (newStyle != null && style != null && newStyle != style) {
			applyStyle(newStyle);
		}
		Screen scr = getScreen();
		if (commands != null && scr != null) {
			scr.setItemCommands(commands, this);
		}
		fireEvent(focusListener, "Focus");
		return oldStyle;
	}

	/**
	 * 失去焦点: 恢复原来的样式, 从屏幕菜单中去掉本组件项的命令, 发送"Defocus"事件.
	 */
	public void defocus(Style originalStyle) {
		// Defocus fires only when the item was focused, so repeated defocus calls send no extra
		// events.
		boolean wasFocused = isFocused;
		isFocused = false;
		if (originalStyle != null && originalStyle != style) {
			applyStyle(originalStyle);
		}
		Screen scr = getScreen();
		if (commands != null && scr != null) {
			scr.removeItemCommands(this);
		}
		if (wasFocused) {
			fireEvent(defocusListener, "Defocus");
		}
	}

	private void fireEvent(ActionListener listener, String eventType) {
		if (listener != null) {
			// Listeners receive an Event built from this item's id, carrying the event type and
			// this item as source.
			Event event = new Event(id);
			event.eventType = eventType;
			event.source = this;
			listener.actionPerformed(event);
		}
	}

	// ---------------------------------------------------------------- 输入

	/**
	 * FIRE(数字键5除外)执行默认命令, 没有默认命令而只有一个命令时执行该命令.
	 */
	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		// KEY_NUM5 is excluded. Pointer presses pass -1 as the key code, so they always qualify.
		if (gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
			Command cmd = defaultCommand;
			// With two or more commands and no default, FIRE does nothing and returns false.
			if (cmd == null && commands != null && commands.size() == 1) {
				cmd = (Command) commands.get(0);
			}
			if (cmd != null) {
				dispatchCommand(cmd);
				return true;
			}
		}
		return false;
	}

	protected boolean handleKeyReleased(int keyCode, int gameAction) {
		return false;
	}

	protected boolean handleKeyRepeated(int keyCode, int gameAction) {
		return false;
	}

	/**
	 * 点在可交互的组件项上相当于按下FIRE(键码-1).
	 * @param relX 相对于组件项左上角的x
	 * @param relY 相对于组件项左上角的y
	 */
	protected boolean handlePointerPressed(int relX, int relY) {
		// Only interactive items (appearanceMode other than 0) react to a pointer, and only inside
		// their own bounds.
		if (appearanceMode != 0 && isInItemArea(relX, relY)) {
			return handleKeyPressed(-1, Canvas.FIRE);
		}
		return false;
	}

	protected boolean handlePointerReleased(int relX, int relY) {
		if (appearanceMode != 0 && isInItemArea(relX, relY)) {
			return handleKeyReleased(-1, Canvas.FIRE);
		}
		return false;
	}

	protected boolean handlePointerDragged(int relX, int relY) {
		return false;
	}

	protected boolean isInItemArea(int relX, int relY) {
		// The bounds are half-open, so x = itemWidth is outside.
		return relX >= 0 && relY >= 0 && relX < itemWidth && relY < itemHeight;
	}

	Item getItemAt(int relX, int relY) {
		return isInItemArea(relX, relY) ? this : null;
	}

	void notifyItemPressedStart() {
		isPressed = true;
		repaint();
	}

	void notifyItemPressedEnd() {
		isPressed = false;
		repaint();
	}

	// ---------------------------------------------------------------- 其它

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	/**
	 * AnimationThread定时调用; 返回true时重画.
	 */
	protected boolean animate() {
		return false;
	}

	protected void releaseResources() {
		if (background != null) {
			background.releaseResources();
		}
	}

	/**
	 * 清除状态以便ObjCache重用.
	 */
	public void resetItem() {
		// Box, style and layout fields are left as they are. Clearing isInitialized forces a fresh
		// layout when the item is next used.
		id = null;
		label = null;
		onfocus = null;
		onlosefocus = null;
		focusListener = null;
		defocusListener = null;
		commands = null;
		commandItems = null;
		defaultCommand = null;
		itemCommandListener = null;
		itemStateListener = null;
		parent = null;
		screen = null;
		isInitialized = false;
		isFocused = false;
		isPressed = false;
		isVisible = true;
		internalX = -9999;
		relativeX = 0;
		relativeY = 0;
		minimumWidth = 0;
		minimumHeight = 0;
		preferredWidth = 0;
		preferredHeight = 0;
	}
}
