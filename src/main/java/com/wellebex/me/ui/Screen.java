/*
 * Draws a full-screen page made of a title bar, an optional ticker, a scrolling content container,
 * an optional touch command strip and a soft-key bar, and routes key and pointer input through
 * them. On each paint, initFrame recomputes the region sizes, and the container is laid out again
 * only when isInitialized is false or the canvas size changed. Layers are then drawn in order, so
 * the wait box and the menus end up on top. Screen commands and the commands of registered items
 * are merged by allCommands into entries; the last BACK or CANCEL entry goes to the right soft
 * key, and the rest go to the left key or to a stack of popup menus. While waiting or while a menu
 * is open, these states take key input before anything else.
 */
package com.wellebex.me.ui;

import com.wellebex.me.ui.action.ActionListener;
import com.wellebex.me.ui.action.Event;
import com.wellebex.me.ui.action.KeycodeListener;
import com.wellebex.me.util.ArrayList;
import com.wellebex.me.util.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 屏幕基类. 自上而下: 标题栏(图标、时钟、新消息图标), 跑马灯, 可滚动的内容容器, 触屏快捷命令条, 软键栏.
 * 命令菜单、等待提示都由屏幕自己绘制.
 * 左软键打开菜单(只有一个命令时直接执行), 右软键执行返回类命令.
 */
public abstract class Screen extends Canvas implements AccessibleCanvas {
	/** 左软键: Android的菜单键 */
	public static int[] LEFT_SOFT_KEY = { 82 };
	/** 右软键: Android的返回键 */
	public static int[] RIGHT_SOFT_KEY = { 4 };

	/** 是否显示跑马灯 */
	public static boolean m_showTicker = true;
	/** 新消息图标, 不为空时画在标题栏右侧 */
	public static Image messageImage;
	/** 标题栏(及软键栏)背景色 */
	public static int mTitleBc = 0x1e3c64;
	/** 标题栏(及软键栏)文字颜色 */
	public static int mTitleFc = 0xffffff;
	/** 标题下划线颜色 */
	public static int mUnderTitleLineColor = 0x96d7ff;
	/** 跑马灯背景色 */
	public static int mMarqueeBc = 0x000000;
	/** 跑马灯文字颜色 */
	public static int mMarqueeFc = 0xffcc00;

	/** 内容容器 */
	public Container container;
	/**
	 * Screen style: its left and right padding inset the content, its background fills the canvas,
	 * its font is used for the wait box, and its properties choose the soft-key bar font, colour
	 * and background.
	 */
	public Style style;
	public int name_obj;
	/** 为false时下次绘制重新布局 */
	public boolean isInitialized;
	/** 菜单是否打开 */
	public boolean menuOpened;
	/** 触屏快捷命令(CommandItem) */
	public ArrayList contextMenus;
	/**
	 * Receives key presses that the container did not consume, before content scrolling, and key
	 * releases that the container did not consume.
	 */
	public KeycodeListener keycodeListener;
	public String onload;
	/** 内容区的顶部位置和高度 */
	int contentY;
	int contentHeight;

	private String title;
	private Style titleStyle;
	private IconItem titleItem;
	private Ticker ticker;
	private ClockItem clock;
	private CommandListener commandListener;
	private ActionListener actionListener;
	/**
	 * Sent in an Onunload event by hideNotify, and only when the next displayable is neither an
	 * Alert nor a Dialog.
	 */
	private String onunload;
	/** 屏幕命令(CommandItem), 子命令在CommandItem.children中 */
	private ArrayList commands = new ArrayList();
	/** 命令要显示在菜单中的组件项 */
	private Vector commandItems = new Vector();
	/** 打开的各级菜单 */
	private Vector menuLevels = new Vector();
	/**
	 * While true, every key is swallowed except the right soft key, which cancels, and pointer
	 * presses outside the soft-key bar are ignored.
	 */
	private boolean waiting;
	private ActionListener waitListener;
	/**
	 * Kept within [min(0, contentHeight - content total height), 0], both in setScrollYOffset and
	 * again in paint.
	 */
	private int scrollYOffset;
	/**
	 * Canvas size at the last container layout; a different size forces container.init on the next
	 * paint.
	 */
	private int frameWidth;
	private int frameHeight;
	/**
	 * Region heights are filled by initFrame; barY is the top of the soft-key bar, getHeight() -
	 * barHeight.
	 */
	private int titleHeight;
	private int tickerHeight;
	private int stripHeight;
	private int barHeight;
	private int barY;
	/** 按下时交给内容的键, 只有它的释放和重复才交给内容 */
	private int lastPressedKey = -1;
	/**
	 * Set only when a press lands in the content area, so drags and releases reach the container
	 * only for gestures that started there.
	 */
	private boolean pointerInContent;
	/**
	 * Becomes true once a drag moves more than 8 pixels from pressY and stays true until the next
	 * press, which turns the release into a scroll end instead of a tap.
	 */
	private boolean dragged;
	private int pressY;
	private int pointerY;

	/**
	 * @param title 标题, 可以为空
	 * @param titleImage 标题前的图标, 可以为空
	 * @param style 样式, 为空时用表单默认样式
	 * @param createDefaultContainer 是否创建内容容器
	 */
	public Screen(String title, Image titleImage, Style style, boolean createDefaultContainer) {
		// Full-screen mode lets the screen draw its own title, menus and soft-key labels over the
		// whole canvas.
		setFullScreenMode(true);
		this.style = style != null ? style : StyleSheet.getInstance().getFormDefaultStyle();
		// Builds only the title item, so it can run before the container exists.
		setTitle(title, titleImage, null);
		if (createDefaultContainer) {
			container = new Container(null, true, null, -1);
			// The root container holds a back reference to the screen and starts out focused.
			container.screen = this;
			container.isFocused = true;
		}
	}

	public Screen(String title, Style style, boolean createDefaultContainer) {
		this(title, null, style, createDefaultContainer);
	}

	/**
	 * 设置标题. 标题为空且没有图标时不显示标题栏.
	 * @param titleStyle 标题样式, 为空时用默认标题样式
	 */
	public void setTitle(String title, Image image, Style titleStyle) {
		this.title = title;
		// No text (null or empty) and no image means no title bar, and titleHeight then becomes 0.
		if ((title == null || title.length() == 0) && image == null) {
			titleItem = null;
		} else {
			if (titleStyle == null) {
				titleStyle = StyleSheet.getInstance().getTitleDefaultStyle();
				// The font field of the style returned by the style sheet is set to titleFont
				// before the title item uses it.
				titleStyle.font = StyleSheet.titleFont;
			}
			this.titleStyle = titleStyle;
			titleItem = new IconItem(title, image, titleStyle);
			titleItem.isTitle = true;
			titleItem.screen = this;
		}
		// A title change can alter titleHeight, so the next paint lays everything out again.
		isInitialized = false;
	}

	public String getTitle() {
		return title;
	}

	public void setStyle(Style style) {
		this.style = style;
		isInitialized = false;
		repaint();
	}

	public Style getScreenStyle() {
		return style;
	}

	/**
	 * 设置跑马灯文字, 第一次调用时创建跑马灯.
	 */
	public void setTickerText(String text) {
		if (ticker == null) {
			// Padding 2 on each side, paddingHorizontal 40, marquee text colour, title font.
			ticker = new Ticker(text, new Style(0, 0, 0, 0, 2, 2, 2, 2, 0, 40, 0, mMarqueeFc,
					null, StyleSheet.titleFont, null, null, null, null));
			ticker.screen = this;
			// The ticker starts animating here only if the screen is already visible; otherwise
			// showNotify starts it.
			if (m_showTicker && isShown()) {
				ticker.showNotify();
			}
		} else {
			ticker.setString(text);
		}
		isInitialized = false;
		repaint();
	}

	/**
	 * 在标题栏右侧显示时钟.
	 */
	public void setClock(ClockItem clock) {
		this.clock = clock;
		clock.screen = this;
		// Padding 2 on the left and right, text in the title colour so the clock matches the title
		// bar.
		clock.setStyle(new Style(0, 0, 0, 0, 2, 2, 0, 0, 0, 0, 0, mTitleFc, null,
				StyleSheet.titleFont, null, null, null, null));
		if (isShown()) {
			clock.showNotify();
		}
	}

	public void setInitRequested(boolean initRequested) {
		// Only ever clears isInitialized; passing false leaves a pending relayout in place.
		if (initRequested) {
			isInitialized = false;
		}
	}

	public void mandatoryRepaint() {
		isInitialized = false;
		repaint();
	}

	public void setOnload(String onload) {
		this.onload = onload;
	}

	public void setOnunload(String onunload) {
		this.onunload = onunload;
	}

	public void setActionListener(ActionListener listener) {
		actionListener = listener;
	}

	/**
	 * 重用前复位: 滚动位置、菜单、等待状态、组件命令.
	 */
	public void reset() {
		// Scroll goes back to the top, menus and the wait box close, and item command
		// registrations are dropped; screen commands are kept.
		scrollYOffset = 0;
		closeMenu();
		waiting = false;
		commandItems.removeAllElements();
		isInitialized = false;
	}

	// ---------------------------------------------------------------- 命令

	public void setCommandListener(CommandListener listener) {
		commandListener = listener;
	}

	public CommandListener getCommandListener() {
		return commandListener;
	}

	public void addCommand(Command cmd) {
		addCommand(cmd, null);
	}

	/**
	 * 加入屏幕命令, 已有的命令不重复加入.
	 * @param style 该命令在菜单中的样式, 可以为空
	 */
	public void addCommand(Command cmd, Style style) {
		// Matching is by identity and also searches sub-menus, so a command already present as a
		// sub-command is not added again at the top level.
		if (findCommand(commands, cmd) == null) {
			commands.add(new CommandItem(cmd, null, style));
			repaint();
		}
	}

	/**
	 * 在已加入的命令parent下加入子命令, 选择parent时打开子菜单.
	 */
	public void addSubCommand(Command child, Command parent, Style style) {
		// Does nothing if parent was never added, or if child is already under parent;
		// sub-commands appear only when the parent entry is selected in the menu.
		CommandItem p = findCommand(commands, parent);
		if (p != null && findCommand(p.children, child) == null) {
			if (p.children == null) {
				p.children = new ArrayList();
			}
			p.children.add(new CommandItem(child, p, style));
		}
	}

	public void removeCommand(Command cmd) {
		// Removes every occurrence at every depth.
		removeCommand(commands, cmd);
		repaint();
	}

	public void removeAllCommands() {
		commands.clear();
		repaint();
	}

	/**
	 * 组件获得焦点时显示它的命令. 命令表即item.commands, 打开菜单时读取.
	 */
	void setItemCommands(ArrayList itemCommands, Item item) {
		// Each item is registered once; allCommands reads item.commands at the time of each use,
		// so later changes to that list show up.
		if (!commandItems.contains(item)) {
			commandItems.addElement(item);
		}
		repaint();
	}

	void removeItemCommands(Item item) {
		commandItems.removeElement(item);
		repaint();
	}

	private static CommandItem findCommand(ArrayList list, Command cmd) {
		// Depth-first identity search that returns the first match; a null list yields null.
		for (int i = 0; list != null && i < list.size(); i++) {
			CommandItem ci = (CommandItem) list.get(i);
			if (ci.command == cmd) {
				return ci;
			}
			CommandItem sub = findCommand(ci.children, cmd);
			if (sub != null) {
				return sub;
			}
		}
		return null;
	}

	private static void removeCommand(ArrayList list, Command cmd) {
		// Iterates backwards so that removing an element does not skip the next one; children of a
		// removed entry go with it.
		for (int i = list.size() - 1; i >= 0; i--) {
			CommandItem ci = (CommandItem) list.get(i);
			if (ci.command == cmd) {
				list.remove(i);
			} else if (ci.children != null) {
				removeCommand(ci.children, cmd);
			}
		}
	}

	/**
	 * 菜单项: {Command, Style, 子命令ArrayList, 所属组件(屏幕命令为null)}
	 */
	private static Object[] entry(CommandItem ci, Item owner) {
		return new Object[] { ci.command, ci.getStyle(), ci.children, owner };
	}

	/**
	 * A null list gives an empty vector.
	 */
	private static Vector entries(ArrayList list, Item owner) {
		Vector v = new Vector();
		for (int i = 0; list != null && i < list.size(); i++) {
			v.addElement(entry((CommandItem) list.get(i), owner));
		}
		return v;
	}

	/**
	 * 屏幕命令加上焦点组件的命令.
	 */
	private Vector allCommands() {
		// Screen commands come first, then each registered item's commands in registration order;
		// because removeBack takes the last BACK or CANCEL, an item's back command wins over a
		// screen one.
		Vector v = entries(commands, null);
		for (int i = 0; i < commandItems.size(); i++) {
			Item item = (Item) commandItems.elementAt(i);
			ArrayList cmds = item.commands;
			for (int j = 0; cmds != null && j < cmds.size(); j++) {
				Command c = (Command) cmds.get(j);
				CommandItem ci = item.getCommandItem(c);
				// A command without a CommandItem on the item gets a null style, which falls back
				// to cmdItemStyle when drawn, and has no children.
				v.addElement(ci != null ? entry(ci, item) : new Object[] { c, null, null, item });
			}
		}
		return v;
	}

	/**
	 * 从菜单项中取出右软键的命令: 最后加入的返回或取消命令.
	 */
	private static Object[] removeBack(Vector v) {
		// Searches from the end and mutates v; for example, [Back(screen), Ok, Cancel(item)]
		// returns Cancel and leaves [Back, Ok], so the screen Back stays in the left menu.
		for (int i = v.size() - 1; i >= 0; i--) {
			Object[] e = (Object[]) v.elementAt(i);
			int type = ((Command) e[0]).getCommandType();
			if (type == Command.BACK || type == Command.CANCEL) {
				v.removeElementAt(i);
				return e;
			}
		}
		return null;
	}

	private static boolean hasChildren(Object[] e) {
		// An empty children list counts as having none.
		return e[2] != null && ((ArrayList) e[2]).size() > 0;
	}

	/**
	 * 执行命令: 组件命令交给组件, 屏幕命令交给CommandListener.
	 */
	private void fire(Object[] e) {
		Command c = (Command) e[0];
		Item item = (Item) e[3];
		// A screen command is dropped silently when no CommandListener is set.
		if (item == null) {
			if (commandListener != null) {
				commandListener.commandAction(c, this);
			}
		} else {
			item.dispatchCommand(c);
		}
	}

	private boolean leftSoftKey() {
		Vector v = allCommands();
		// The right-key command is removed first so that it never appears in the left menu.
		removeBack(v);
		// Exactly one remaining command without children is fired directly; with none left, false
		// marks the key as unhandled.
		if (v.size() == 1 && !hasChildren((Object[]) v.elementAt(0))) {
			fire((Object[]) v.elementAt(0));
		} else if (v.size() > 0) {
			openMenu(v);
		} else {
			return false;
		}
		return true;
	}

	private boolean rightSoftKey() {
		Object[] e = removeBack(allCommands());
		if (e == null) {
			return false;
		}
		fire(e);
		return true;
	}

	// ---------------------------------------------------------------- 菜单

	/** 一级菜单及其绘制位置 */
	private static class MenuLevel {
		Vector entries;
		int focus;
		int top;
		int x;
		int y;
		int width;
		int rows;
		int rowHeight;
	}

	/**
	 * Geometry is filled on the next paint, so the new level only takes taps after it has been
	 * drawn once.
	 */
	private void openMenu(Vector entries) {
		MenuLevel level = new MenuLevel();
		level.entries = entries;
		menuLevels.addElement(level);
		menuOpened = true;
	}

	private void closeMenu() {
		menuLevels.removeAllElements();
		menuOpened = false;
	}

	/**
	 * 选择菜单项: 有子命令时打开子菜单, 否则关闭菜单并执行.
	 */
	private void selectMenuEntry(MenuLevel level) {
		Object[] e = (Object[]) level.entries.elementAt(level.focus);
		if (hasChildren(e)) {
			// Sub-entries inherit the owner of the parent entry, so firing them still reaches the
			// same item.
			openMenu(entries((ArrayList) e[2], (Item) e[3]));
		} else {
			closeMenu();
			fire(e);
		}
	}

	private void handleMenuKey(int keyCode, int gameAction) {
		MenuLevel level = (MenuLevel) menuLevels.lastElement();
		int n = level.entries.size();
		// The left soft key, FIRE, or RIGHT on an entry with children selects the entry; RIGHT on
		// a leaf does nothing.
		if (Tool.isInclude(LEFT_SOFT_KEY, keyCode) || gameAction == FIRE
				|| (gameAction == RIGHT && hasChildren((Object[]) level.entries.elementAt(level.focus)))) {
			selectMenuEntry(level);
		} else if (Tool.isInclude(RIGHT_SOFT_KEY, keyCode) || gameAction == LEFT) {
			// Pops one level; closing the last level clears menuOpened.
			menuLevels.removeElementAt(menuLevels.size() - 1);
			menuOpened = !menuLevels.isEmpty();
		} else if (gameAction == UP) {
			// n is at least 1, because menus are only opened with non-empty lists; with n=3 and
			// focus 0, UP gives (0+3-1)%3 = 2.
			level.focus = (level.focus + n - 1) % n;
		} else if (gameAction == DOWN) {
			level.focus = (level.focus + 1) % n;
		}
	}

	private void pointerOnMenu(int x, int y) {
		// The deepest level is tested first because it is drawn on top.
		for (int k = menuLevels.size() - 1; k >= 0; k--) {
			MenuLevel level = (MenuLevel) menuLevels.elementAt(k);
			if (x >= level.x && x < level.x + level.width && y > level.y
					&& y <= level.y + level.rows * level.rowHeight) {
				// A tap on a lower level discards all deeper levels before selecting.
				menuLevels.setSize(k + 1);
				// The 1 skips the top border; with level.y=100, rowHeight=20, top=0 and y=125, the
				// row is 24/20 = 1, clamped to the last entry.
				level.focus = Math.min(level.top + (y - level.y - 1) / level.rowHeight,
						level.entries.size() - 1);
				selectMenuEntry(level);
				return;
			}
		}
		// A tap outside every level closes the whole menu.
		closeMenu();
	}

	private static Style entryStyle(Object[] e) {
		return e[1] != null ? (Style) e[1] : StyleSheet.cmdItemStyle;
	}

	private static Font fontOf(Style s) {
		return s.font != null ? s.font : StyleSheet.MENU_FONT;
	}

	/**
	 * 各级菜单自软键栏向上弹出, 子菜单在上一级菜单的右侧.
	 */
	private void paintMenu(Graphics g, int w) {
		// x follows the right edge of the previous level, so each submenu opens beside its parent.
		int x = 0;
		for (int k = 0; k < menuLevels.size(); k++) {
			MenuLevel level = (MenuLevel) menuLevels.elementAt(k);
			int n = level.entries.size();
			int width = 0;
			int rowHeight = 0;
			for (int i = 0; i < n; i++) {
				Object[] e = (Object[]) level.entries.elementAt(i);
				Style s = entryStyle(e);
				Font f = fontOf(s);
				int ew = Tool.getStringWidth(f, ((Command) e[0]).getLabel())
						+ (hasChildren(e) ? Tool.getStringWidth(f, ">") + 6 : 0);
				width = Math.max(width, ew);
				rowHeight = Math.max(rowHeight, Tool.getHeight(f) + s.paddingTop + s.paddingBottom);
			}
			// Adds 6 pixels of text inset and margin on each side, capped at the screen width.
			level.width = Math.min(width + 12, w);
			level.rowHeight = rowHeight;
			// Rows that fit above the bar after a 2-pixel border, but at least 1; with barY=300,
			// rowHeight=20 and 20 entries, rows = min(20, 298/20) = 14.
			level.rows = Math.max(1, Math.min(n, (barY - 2) / rowHeight));
			// Scrolls the visible window just enough to keep the focused row inside it.
			if (level.focus < level.top) {
				level.top = level.focus;
			} else if (level.focus >= level.top + level.rows) {
				level.top = level.focus - level.rows + 1;
			}
			// Shifted left when a submenu would run past the right edge.
			level.x = Math.max(0, Math.min(x, w - level.width));
			// The bottom of the level sits on the top of the soft-key bar.
			level.y = barY - level.rows * rowHeight - 2;
			int height = level.rows * rowHeight + 2;
			Style cs = StyleSheet.commandItemContainerStyle;
			cs.background.paint(level.x, level.y, level.width, height, g);
			cs.border.paint(level.x, level.y, level.width, height, g);
			for (int i = 0; i < level.rows; i++) {
				Object[] e = (Object[]) level.entries.elementAt(level.top + i);
				Style s = entryStyle(e);
				int ry = level.y + 1 + i * rowHeight;
				if (level.top + i == level.focus) {
					// If object property 1 of the entry style is a Style, it is used for the
					// focused row; otherwise cmdItemFocusStyle is used.
					Object fs = s.getObjectProperty(1);
					s = fs instanceof Style ? (Style) fs : StyleSheet.cmdItemFocusStyle;
					if (s.background != null) {
						s.background.paint(level.x + 1, ry, level.width - 2, rowHeight, g);
					}
				}
				Font f = fontOf(s);
				int ty = ry + (rowHeight - Tool.getHeight(f)) / 2;
				g.setFont(f);
				g.setColor(s.getFontColor());
				g.drawString(((Command) e[0]).getLabel(), level.x + 6, ty, Graphics.TOP | Graphics.LEFT);
				if (hasChildren(e)) {
					g.drawString(">", level.x + level.width - 4, ty, Graphics.TOP | Graphics.RIGHT);
				}
			}
			x = level.x + level.width;
		}
	}

	// ---------------------------------------------------------------- 等待

	/**
	 * 显示等待提示; 用户用右软键取消时向listener发送"WaitEvent"事件.
	 */
	public void startWait(ActionListener listener) {
		waitListener = listener;
		waiting = true;
		// Any open menu is closed so that the wait box is the only overlay taking input.
		closeMenu();
		repaint();
	}

	public void endWait() {
		if (waiting) {
			waiting = false;
			repaint();
		}
	}

	private void cancelWait() {
		// Cleared before notifying, so the listener sees the wait as already ended.
		waiting = false;
		if (waitListener != null) {
			Event event = new Event(null);
			event.eventType = "WaitEvent";
			waitListener.actionPerformed(event);
		}
	}

	private void paintWait(Graphics g, int w) {
		// The box is centred in the content area from the last initFrame; a label 60 pixels wide
		// gives a box 84 wide and font height + 16 tall.
		Font f = style.font != null ? style.font : StyleSheet.stockFont;
		String s = "请稍候...";
		int bw = Tool.getStringWidth(f, s) + 24;
		int bh = Tool.getHeight(f) + 16;
		int y = contentY + (contentHeight - bh) / 2;
		g.setColor(0x000000);
		g.fillRect((w - bw) / 2, y, bw, bh);
		g.setColor(0xffffff);
		g.drawRect((w - bw) / 2, y, bw - 1, bh - 1);
		g.setFont(f);
		g.drawString(s, w / 2, y + 8, Graphics.TOP | Graphics.HCENTER);
	}

	// ---------------------------------------------------------------- 布局与滚动

	/**
	 * 屏幕宽度.
	 */
	public int getScreenFullWidth() {
		return getWidth();
	}

	private int contentWidth() {
		return getScreenFullWidth() - style.paddingLeft - style.paddingRight;
	}

	private Font barFont() {
		Object f = style.getObjectProperty(StylePropertyKeyConstant.menufont);
		return f instanceof Font ? (Font) f : StyleSheet.quickKeyFont;
	}

	/**
	 * 计算标题栏、跑马灯、快捷命令条、软键栏和内容区的位置.
	 */
	private void initFrame() {
		int w = getScreenFullWidth();
		// Every height is measured at the full screen width, not at the padded content width.
		titleHeight = titleItem == null ? 0 : titleItem.getItemHeight(w, w);
		tickerHeight = (m_showTicker && ticker != null) ? ticker.getItemHeight(w, w) : 0;
		barHeight = Tool.getHeight(barFont()) + StyleSheet.QUICKKEY_TOP_PAD + StyleSheet.QUICKKEY_BOTTOM_PAD;
		stripHeight = 0;
		// The strip is only as tall as its tallest item, each measured at w/n; with no items the
		// loop is skipped, so there is no division by zero.
		int n = contextMenus == null ? 0 : contextMenus.size();
		for (int i = 0; i < n; i++) {
			Item ci = (Item) contextMenus.get(i);
			if (ci != null) {
				stripHeight = Math.max(stripHeight, ci.getItemHeight(w / n, w / n));
			}
		}
		barY = getHeight() - barHeight;
		contentY = titleHeight + tickerHeight;
		// For example, with h=320, a bar of 24, no strip, a title of 30 and a ticker of 20:
		// barY=296, contentY=50 and contentHeight=246.
		contentHeight = barY - stripHeight - contentY;
	}

	/**
	 * 组件可用的高度(内容区高度).
	 */
	public int getAvailableHeight() {
		// Recomputes the frame so the value is current even before the first paint.
		initFrame();
		return contentHeight;
	}

	/**
	 * 内容的总高度.
	 */
	int getScreenContentHeight() {
		return container.itemHeight;
	}

	/**
	 * 垂直滚动位置, 0为顶部, 向下滚动时为负.
	 */
	int getScrollYOffset() {
		return scrollYOffset;
	}

	void setScrollYOffset(int offset, boolean smooth) {
		// min is the farthest the content may scroll up; with contentHeight 246 and a content
		// height of 500, min = -254, so -300 clamps to -254 and +10 clamps to 0. Content shorter
		// than the view gives min 0.
		int min = container == null ? 0 : Math.min(0, contentHeight - container.itemHeight);
		scrollYOffset = Math.min(0, Math.max(min, offset));
		repaint();
	}

	private boolean scroll(int keyCode, int gameAction) {
		int old = scrollYOffset;
		// A quarter of the view plus 1, so the step is never 0.
		int step = contentHeight / 4 + 1;
		// Number keys 2 and 8 never scroll, even when the device maps them to UP or DOWN.
		if (gameAction == UP && keyCode != KEY_NUM2) {
			setScrollYOffset(old + step, false);
		} else if (gameAction == DOWN && keyCode != KEY_NUM8) {
			setScrollYOffset(old - step, false);
		}
		// Reports whether the view moved, so a key at a scroll limit counts as unhandled.
		return scrollYOffset != old;
	}

	public Item getCurrentItem() {
		return container == null ? null : container.getFocusedItem();
	}

	/**
	 * 让组件获得焦点(可以在内层容器中), 并滚动到可见.
	 */
	public void focus(Item item) {
		// Walks from the item up through each Container parent, making every child focused within
		// its parent.
		for (Item c = item; c.parent instanceof Container; c = c.parent) {
			Container p = (Container) c.parent;
			p.focus(p.itemsList.indexOf(c), c, 0);
		}
		repaint();
	}

	// ---------------------------------------------------------------- 绘制

	public void paint(Graphics g) {
		int w = getScreenFullWidth();
		int h = getHeight();
		int x0 = style.paddingLeft;
		int cw = contentWidth();
		// Recomputed on every paint, because the title, ticker or strip may have changed without a
		// relayout request.
		initFrame();
		if (!isInitialized || w != frameWidth || h != frameHeight) {
			frameWidth = w;
			frameHeight = h;
			container.init(cw, cw);
			isInitialized = true;
		}
		// The height after layout clamps the scroll again and sizes the scroll bar.
		int ch = container.getItemHeight(cw, cw);
		scrollYOffset = Math.min(0, Math.max(Math.min(0, contentHeight - ch), scrollYOffset));

		g.setClip(0, 0, w, h);
		if (style.background != null) {
			style.background.paint(0, 0, w, h, g);
		} else {
			g.setColor(StyleSheet.defaultBgColor);
			g.fillRect(0, 0, w, h);
		}
		// Clipping to the content region keeps scrolled content out of the title and the bars; the
		// full clip is restored right after.
		g.clipRect(0, contentY, w, contentHeight);
		container.paint(x0, contentY + scrollYOffset, x0, x0 + cw, g);
		g.setClip(0, 0, w, h);
		if (ch > contentHeight) {
			// 滚动条
			int th = Math.max(4, contentHeight * contentHeight / ch);
			g.setColor(0x888888);
			// With contentHeight 200, ch 400, th 100 and an offset of -100, the thumb starts at
			// contentY + 100*100/200 = contentY + 50.
			g.fillRect(w - 3, contentY - scrollYOffset * (contentHeight - th) / (ch - contentHeight), 2, th);
		}
		// Drawn after the content, so later layers (ticker, bars, wait box, menu) cover earlier
		// ones.
		paintTitle(g, w);
		if (tickerHeight > 0) {
			g.setColor(mMarqueeBc);
			g.fillRect(0, titleHeight, w, tickerHeight);
			ticker.paint(0, titleHeight, 0, w, g);
		}
		paintBars(g, w);
		if (waiting) {
			paintWait(g, w);
		}
		if (menuOpened) {
			paintMenu(g, w);
		}
	}

	private Object titleProperty(int key) {
		// The title style's property wins; the screen style is the fallback.
		Object o = titleStyle.getObjectProperty(key);
		return o != null ? o : style.getObjectProperty(key);
	}

	private void paintTitle(Graphics g, int w) {
		if (titleItem == null) {
			return;
		}
		// Without a title background, the default bar colour is filled and the title text is
		// forced to mTitleFc.
		if (titleStyle.background == null) {
			g.setColor(mTitleBc);
			g.fillRect(0, 0, w, titleHeight);
			titleItem.setTextColor(mTitleFc);
		}
		titleItem.paint(0, 0, 0, w, g);
		// right moves leftwards, first past the message image and then past the clock.
		int right = w - 2;
		if (messageImage != null) {
			right -= messageImage.getWidth();
			g.drawImage(messageImage, right, (titleHeight - messageImage.getHeight()) / 2,
					Graphics.TOP | Graphics.LEFT);
			right -= 2;
		}
		if (clock != null) {
			clock.getItemWidth(w / 2, w / 2);
			int cx = right - clock.itemWidth;
			clock.paint(cx, (titleHeight - clock.itemHeight) / 2, cx, right, g);
		}
		// The line is drawn unless the property is explicitly Boolean.FALSE; a missing property
		// means drawn.
		if (!Boolean.FALSE.equals(titleProperty(StylePropertyKeyConstant.drawUnderTitleLine))) {
			Object c = titleProperty(StylePropertyKeyConstant.underTitleLineColor);
			g.setColor(c instanceof Integer ? ((Integer) c).intValue() : mUnderTitleLineColor);
			g.drawLine(0, titleHeight - 1, w, titleHeight - 1);
		}
	}

	private void paintBarBackground(Graphics g, int y, int w, int h) {
		// A Background object under menuBarBackground overrides the plain title colour.
		Object bg = style.getObjectProperty(StylePropertyKeyConstant.menuBarBackground);
		if (bg instanceof Background) {
			((Background) bg).paint(0, y, w, h, g);
		} else {
			g.setColor(mTitleBc);
			g.fillRect(0, y, w, h);
		}
	}

	/**
	 * 快捷命令条和软键栏.
	 */
	private void paintBars(Graphics g, int w) {
		// The strip is split into n equal cells, and each item is centred horizontally in its
		// cell.
		if (stripHeight > 0) {
			int n = contextMenus.size();
			int y = barY - stripHeight;
			paintBarBackground(g, y, w, stripHeight);
			for (int i = 0; i < n; i++) {
				Item ci = (Item) contextMenus.get(i);
				if (ci != null) {
					int left = i * w / n;
					ci.paint(left + (w / n - ci.itemWidth) / 2, y, left, left + w / n, g);
				}
			}
		}
		paintBarBackground(g, barY, w, barHeight);
		String left = null;
		String right = null;
		// Labels follow the same priority and rules as handleKeyPressed, leftSoftKey and
		// rightSoftKey, so the bar shows what the keys will do.
		if (waiting) {
			right = "取消";
		} else if (menuOpened) {
			left = "选择";
			right = "返回";
		} else {
			Vector v = allCommands();
			Object[] back = removeBack(v);
			if (back != null) {
				right = ((Command) back[0]).getLabel();
			}
			if (v.size() == 1 && !hasChildren((Object[]) v.elementAt(0))) {
				left = ((Command) ((Object[]) v.elementAt(0))[0]).getLabel();
			} else if (v.size() > 0) {
				left = "菜单";
			}
		}
		Integer color = style.getIntProperty(StylePropertyKeyConstant.menufontColor);
		g.setColor(color != null ? color.intValue() : mTitleFc);
		g.setFont(barFont());
		int y = barY + StyleSheet.QUICKKEY_TOP_PAD;
		if (left != null) {
			g.drawString(left, 4, y, Graphics.TOP | Graphics.LEFT);
		}
		if (right != null) {
			g.drawString(right, w - 4, y, Graphics.TOP | Graphics.RIGHT);
		}
	}

	// ---------------------------------------------------------------- 按键

	public void keyPressed(int keyCode) {
		// Keys the screen handles itself are not recorded, so their repeats and releases never
		// reach the container.
		boolean own = waiting || menuOpened || Tool.isInclude(LEFT_SOFT_KEY, keyCode)
				|| Tool.isInclude(RIGHT_SOFT_KEY, keyCode);
		lastPressedKey = own ? -1 : keyCode;
		handleKeyPressed(keyCode, getGameAction(keyCode));
		repaint();
	}

	/**
	 * 按键处理: 等待状态和菜单优先, 然后是软键, 焦点组件(经过容器), KeycodeListener, 最后滚动内容.
	 * @return 按键是否已处理
	 */
	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		// While waiting, every key is consumed.
		if (waiting) {
			if (Tool.isInclude(RIGHT_SOFT_KEY, keyCode)) {
				cancelWait();
			}
			return true;
		}
		if (menuOpened) {
			handleMenuKey(keyCode, gameAction);
			return true;
		}
		if (Tool.isInclude(LEFT_SOFT_KEY, keyCode)) {
			return leftSoftKey();
		}
		if (Tool.isInclude(RIGHT_SOFT_KEY, keyCode)) {
			return rightSoftKey();
		}
		// The focused item, through the container, gets the key before the KeycodeListener and
		// before scrolling.
		if (container != null && container.handleKeyPressed(keyCode, gameAction)) {
			return true;
		}
		if (keycodeListener != null && keycodeListener.dealWithKeyPressed(keyCode, this)) {
			return true;
		}
		return scroll(keyCode, gameAction);
	}

	public void keyRepeated(int keyCode) {
		// Only the key whose press went to the content produces repeats.
		if (keyCode == lastPressedKey) {
			int gameAction = getGameAction(keyCode);
			if (!container.handleKeyRepeated(keyCode, gameAction)) {
				scroll(keyCode, gameAction);
			}
			repaint();
		}
	}

	public void keyReleased(int keyCode) {
		// Clears the record so that a later repeat of the same code is ignored until the next
		// press.
		if (keyCode == lastPressedKey) {
			lastPressedKey = -1;
			if (!container.handleKeyReleased(keyCode, getGameAction(keyCode)) && keycodeListener != null) {
				keycodeListener.dealWithKeyReleased(keyCode, this);
			}
			repaint();
		}
	}

	// ---------------------------------------------------------------- 触屏

	/**
	 * 触屏: 软键栏左右两端当作软键; 菜单打开时点菜单项; 快捷命令条; 内容区交给容器(坐标相对于容器原点).
	 */
	public void pointerPressed(int x, int y) {
		// Reset on each press so that an earlier gesture cannot drag or release into the content.
		pointerInContent = false;
		int w = getScreenFullWidth();
		// The bar is split into thirds: left acts as the left soft key, right as the right soft
		// key, and the middle does nothing. The gameAction is 0, so only key-code rules apply.
		if (y >= barY) {
			if (x < w / 3) {
				handleKeyPressed(LEFT_SOFT_KEY[0], 0);
			} else if (x > w * 2 / 3) {
				handleKeyPressed(RIGHT_SOFT_KEY[0], 0);
			}
		} else if (waiting) {
			// 等待时只响应取消
		} else if (menuOpened) {
			pointerOnMenu(x, y);
		} else if (stripHeight > 0 && y >= barY - stripHeight) {
			// Cell index x*count/w; with w=240, 3 items and x=170, the index is 2.
			CommandItem ci = (CommandItem) contextMenus.get(x * contextMenus.size() / w);
			if (ci != null && commandListener != null) {
				commandListener.commandAction(ci.command, this);
			}
		} else if (y >= contentY) {
			pointerInContent = true;
			dragged = false;
			pressY = y;
			pointerY = y;
			// Converted to container space: the left padding and content top are removed, and the
			// scroll is undone; with contentY 50, scroll -100 and y=80, this gives 130.
			container.handlePointerPressed(x - style.paddingLeft, y - contentY - scrollYOffset);
		}
		repaint();
	}

	/**
	 * 拖动: 容器不处理时滚动内容.
	 */
	public void pointerDragged(int x, int y) {
		if (pointerInContent) {
			// The container gets the first chance; if it declines, the content scrolls once the
			// finger has moved more than 8 pixels from the press, and from then on by each step
			// since the last event.
			if (!container.handlePointerDragged(x - style.paddingLeft, y - contentY - scrollYOffset)
					&& (dragged || Math.abs(y - pressY) > 8)) {
				dragged = true;
				setScrollYOffset(scrollYOffset + y - pointerY, false);
			}
			pointerY = y;
			repaint();
		}
	}

	/**
	 * 释放: 拖动滚动过的不再当作点击.
	 */
	public void pointerReleased(int x, int y) {
		// A tap is delivered only if the gesture never turned into a scroll.
		if (pointerInContent && !dragged) {
			container.handlePointerReleased(x - style.paddingLeft, y - contentY - scrollYOffset);
		}
		pointerInContent = false;
		repaint();
	}

	// ---------------------------------------------------------------- 显示

	public void showNotify() {
		// Clears key and pointer state so gestures begun on another screen are ignored.
		lastPressedKey = -1;
		pointerInContent = false;
		if (container != null) {
			container.showNotify();
		}
		if (ticker != null && m_showTicker) {
			ticker.showNotify();
		}
		if (clock != null) {
			clock.showNotify();
		}
		repaint();
	}

	/**
	 * 隐藏时停止动画; 离开页面(下一个不是Alert或Dialog)时发送"Onunload"事件.
	 */
	public void hideNotify() {
		closeMenu();
		if (container != null) {
			container.hideNotify();
		}
		if (ticker != null) {
			ticker.hideNotify();
		}
		if (clock != null) {
			clock.hideNotify();
		}
		// Decides, from what the display now shows, whether the page is being left or only covered
		// by a popup.
		Displayable next = Helper.display == null ? null : Helper.display.getCurrent();
		if (onunload != null && actionListener != null && !(next instanceof Alert)
				&& !(next instanceof Dialog)) {
			Event event = new Event(null);
			event.eventType = "Onunload";
			event.onunload = onunload;
			actionListener.actionPerformed(event);
		}
	}

	public void sizeChanged(int w, int h) {
		// A new size makes paint lay out again, although paint also detects the size change by
		// itself.
		isInitialized = false;
		repaint();
	}
}
