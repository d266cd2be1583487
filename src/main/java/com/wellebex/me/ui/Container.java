/*
 * A container that stacks child Items vertically and tracks which one has the focus. Keys and taps
 * go to the focused child first; unhandled up and down keys move the focus with shiftFocus. After
 * each focus change, and after the outermost container handles input, revealFocus adjusts the
 * showing screen's scroll offset so the focused leaf is visible. Layout in initContent snapshots
 * the children into containerItems, which painting and hit-testing read, while itemsList changes
 * under its own lock.
 */
package com.wellebex.me.ui;

import com.wellebex.me.util.ArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 容器: 把组件项从上到下排列, 管理其中的焦点.
 * <p>
 * 按键先交给有焦点的组件项, 它不处理时上下键移动焦点(handleNavigate/shiftFocus).
 * 焦点改变后, 以及最外层容器中的组件项处理了按键或触摸后, 通过屏幕的滚动偏移
 * (Screen.getScrollYOffset/setScrollYOffset)使有焦点的组件项(或其internal区域)可见.
 * 最外层容器(屏幕的container)左上角画在屏幕内容区的contentY + 滚动偏移处.
 */
public class Container extends Item {

	/** 组件项(Item) */
	ArrayList itemsList = new ArrayList();
	/** 布局时itemsList的快照, 画和查找时使用 */
	Item[] containerItems = new Item[0];
	/**
	 * -1 means no focus; an index with focusedItem null is a request that autoFocus applies after
	 * layout.
	 */
	int focusedIndex = -1;
	Item focusedItem;
	/** 有焦点的组件项原来的样式, 失去焦点时恢复 */
	Style itemStyle;
	/** 容器本身获得焦点时的样式 */
	Style focusedStyle;
	/** 最外层容器: 到了末尾(且末尾已经可见)时焦点是否回到开头 */
	boolean allowCycling = true;
	/** 第一次布局后自动聚焦第一个可聚焦的组件项 */
	boolean autoFocusEnabled;
	/** 改变焦点时布局还没完成, 完成后再滚动显示 */
	private boolean revealPending;

	/**
	 * @param label 标签
	 * @param focusFirstElement 项目中总是false; 获得焦点时按移入的方向聚焦第一个或最后一个组件项
	 * @param style 样式
	 * @param height 容器自己的可见高度; 项目中总是-1(不限制, 由屏幕滚动)
	 */
	public Container(String label, boolean focusFirstElement, Style style, int height) {
		super(label, 0, 0, style);
		focusedStyle = getFocusedStyle();
	}

	public void setStyle(Style style) {
		super.setStyle(style);
		focusedStyle = getFocusedStyle();
	}

	/**
	 * @param ignoreBackground true时不用样式中的背景和边框
	 */
	void setStyle(Style style, boolean ignoreBackground) {
		setStyle(style);
		if (ignoreBackground) {
			background = null;
			border = null;
			borderWidth = 0;
		}
	}

	/**
	 * 容器不限制自己的高度, 超出屏幕的部分由屏幕滚动; 项目只传-1(不限制).
	 */
	void setScrollHeight(int height) {
	}

	// ---------------------------------------------------------------- 组件项

	public void add(Item item) {
		add(itemsList.size(), item);
	}

	void add(int index, Item item) {
		synchronized (itemsList) {
			itemsList.add(index, item);
			// Inserting at or before the focused position shifts the focused item down one place,
			// so the index is bumped to keep pointing at it.
			if (focusedIndex >= index) {
				focusedIndex++;
			}
		}
		item.parent = this;
		// One focusable child is enough to make the container focusable; initContent recomputes
		// this from all children.
		if (item.appearanceMode != 0) {
			appearanceMode = 3;
		}
		requestInit();
	}

	void add(Item item, Style style) {
		if (style != null) {
			item.setStyle(style);
		}
		add(item);
	}

	Item set(int index, Item item) {
		Item old;
		synchronized (itemsList) {
			old = (Item) itemsList.set(index, item);
		}
		// A replaced focused item loses focus; autoFocus may pick a new one at the next layout.
		if (index == focusedIndex) {
			dropFocusedItem();
		}
		old.parent = null;
		item.parent = this;
		if (item.appearanceMode != 0) {
			appearanceMode = 3;
		}
		requestInit();
		return old;
	}

	Item set(int index, Item item, Style style) {
		if (style != null) {
			item.setStyle(style);
		}
		return set(index, item);
	}

	Item remove(int index) {
		Item item;
		synchronized (itemsList) {
			item = (Item) itemsList.remove(index);
		}
		// Removing the focused item drops focus, while removing one above it moves the focused
		// index up by one.
		if (index == focusedIndex) {
			dropFocusedItem();
		} else if (index < focusedIndex) {
			focusedIndex--;
		}
		item.parent = null;
		requestInit();
		return item;
	}

	boolean remove(Item item) {
		int index = itemsList.indexOf(item);
		if (index == -1) {
			return false;
		}
		remove(index);
		return true;
	}

	void clear() {
		// Focus is dropped first, so the old focused item gets its original style back before it
		// is detached.
		dropFocusedItem();
		Item[] items = getItems();
		synchronized (itemsList) {
			itemsList.clear();
		}
		for (int i = 0; i < items.length; i++) {
			items[i].parent = null;
		}
		requestInit();
	}

	/**
	 * 去掉有焦点的组件项的焦点; 容器有焦点时, 下次布局再聚焦第一个可聚焦的组件项.
	 */
	void dropFocusedItem() {
		Item item = focusedItem;
		// Only the index and reference are cleared; an unfocused item is not restyled.
		focusedIndex = -1;
		focusedItem = null;
		if (item != null && item.isFocused) {
			item.defocus(itemStyle);
		}
	}

	Item get(int index) {
		return (Item) itemsList.get(index);
	}

	public int size() {
		return itemsList.size();
	}

	/**
	 * 组件项的新数组.
	 */
	public Item[] getItems() {
		synchronized (itemsList) {
			// A new array each call, so callers can loop over it while the list changes.
			return (Item[]) itemsList.toArray(new Item[itemsList.size()]);
		}
	}

	public Item getFocusedItem() {
		return focusedItem;
	}

	// ---------------------------------------------------------------- 布局和绘制

	/**
	 * 从上到下排列组件项, 行间距为paddingVertical; 居中/靠右的组件项在可用宽度内对齐.
	 */
	protected void initContent(int firstLineWidth, int lineWidth) {
		synchronized (itemsList) {
			Item[] items = getItems();
			containerItems = items;
			int y = 0;
			int maxWidth = 0;
			boolean focusable = false;
			boolean aligned = false;
			for (int i = 0; i < items.length; i++) {
				Item item = items[i];
				// Every child is laid out with the full line width, since the container places one
				// child per row.
				int width = item.getItemWidth(lineWidth, lineWidth);
				if (isFocusable(item)) {
					focusable = true;
				}
				item.relativeX = 0;
				// Zero-height children get the current y but no spacing, so hidden items take up
				// no gap.
				if (item.itemHeight == 0) {
					item.relativeY = y;
					continue;
				}
				// Spacing goes only between visible rows, never above the first.
				if (y > 0) {
					y += paddingVertical;
				}
				item.relativeY = y;
				if (item.isLayoutCenter) {
					// Example: line width 240 and item width 100 put a centred item at x = 70, a
					// right-aligned one at x = 140.
					item.relativeX = (lineWidth - width) / 2;
					aligned = true;
				} else if (item.isLayoutRight) {
					item.relativeX = lineWidth - width;
					aligned = true;
				}
				y += item.itemHeight;
				if (width > maxWidth) {
					maxWidth = width;
				}
			}
			contentHeight = y;
			// Aligned children need the full line width, or their offsets would fall outside the
			// content.
			contentWidth = aligned ? Math.max(lineWidth, maxWidth) : maxWidth;
			appearanceMode = focusable ? 3 : 0;
		}
		// Focus can only be given after layout, because focus needs initialized children and valid
		// positions.
		autoFocus();
	}

	/**
	 * 容器有焦点(或autoFocusEnabled)而还没有聚焦任何组件项时, 聚焦请求的或第一个可聚焦的组件项.
	 */
	void autoFocus() {
		// Runs only when nothing is focused yet and the container is focused, auto-focusing, or
		// holding a requested index.
		if (focusedItem != null || !(isFocused || autoFocusEnabled || focusedIndex != -1)) {
			return;
		}
		Item[] items = containerItems;
		int index = focusedIndex;
		// A pending index that is out of range or no longer focusable falls back to the first
		// focusable child.
		if (index < 0 || index >= items.length || !isFocusable(items[index])) {
			index = nextFocusable(items, -1, true);
		}
		if (index != -1) {
			focus(index, items[index], 0);
		} else {
			focusedIndex = -1;
		}
	}

	void init(int firstLineWidth, int lineWidth) {
		super.init(firstLineWidth, lineWidth);
		// A reveal postponed during an earlier layout runs now that positions are known.
		if (revealPending) {
			revealPending = false;
			revealFocus();
		}
	}

	boolean isLayoutStale() {
		// Any uninitialized container or child means positions are not yet reliable for scrolling.
		if (!isInitialized) {
			return true;
		}
		Item[] items = containerItems;
		for (int i = 0; i < items.length; i++) {
			if (items[i].isLayoutStale()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 画组件项, 有焦点的最后画(在最上面).
	 */
	protected void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		Item[] items = containerItems;
		Item focused = focusedItem;
		for (int i = 0; i < items.length; i++) {
			// The focused item is painted last, so its focus style draws on top of neighbours that
			// overlap it.
			if (items[i] != focused) {
				paintItem(items[i], x, y, g);
			}
		}
		if (focused != null) {
			paintItem(focused, x, y, g);
		}
	}

	private static void paintItem(Item item, int x, int y, Graphics g) {
		int itemX = x + item.relativeX;
		// Each child is clipped to its own horizontal span, from its x to x plus its width.
		item.paint(itemX, y + item.relativeY, itemX, itemX + item.itemWidth, g);
	}

	protected void showNotify() {
		Item[] items = getItems();
		for (int i = 0; i < items.length; i++) {
			items[i].showNotify();
		}
	}

	protected void hideNotify() {
		Item[] items = getItems();
		for (int i = 0; i < items.length; i++) {
			items[i].hideNotify();
		}
	}

	// ---------------------------------------------------------------- 焦点

	static boolean isFocusable(Item item) {
		// Focusable means interactive (non-zero appearanceMode) and visible.
		return item.appearanceMode != 0 && item.isVisible;
	}

	/**
	 * 从from(不含)开始向前或向后找下一个可聚焦的组件项, 没有时为-1.
	 */
	private static int nextFocusable(Item[] items, int from, boolean forward) {
		int step = forward ? 1 : -1;
		// The loop stops at either end, so from = -1 forward or from = length backward scans the
		// whole array.
		for (int i = from + step; i >= 0 && i < items.length; i += step) {
			if (isFocusable(items[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 容器获得焦点: 有自己的聚焦样式时换上; 按方向聚焦第一个或最后一个可聚焦的组件项
	 * (方向为0时保留原来的焦点). 没有可聚焦的组件项时容器本身获得焦点.
	 */
	protected Style focus(Style focusstyle, int direction) {
		// An empty container takes focus itself, with its own focused style.
		if (itemsList.size() == 0) {
			return super.focus(focusedStyle, direction);
		}
		Style ret = style;
		Style fs = getFocusedStyle();
		// The container switches style only when it has a focused style different from the sheet's
		// shared one.
		if (fs != StyleSheet.focusedStyle && fs != null) {
			ret = super.focus(fs, direction);
		}
		isFocused = true;
		Item[] items = getItems();
		// Direction 0 keeps the previous child; a real direction always starts from one end.
		int index = direction == 0 ? focusedIndex : -1;
		if (index < 0 || index >= items.length || !isFocusable(items[index])) {
			// Moving in with UP or LEFT starts at the last focusable child, for example when the
			// user arrives from below.
			boolean fromEnd = direction == Canvas.UP || direction == Canvas.LEFT;
			index = nextFocusable(items, fromEnd ? items.length : -1, !fromEnd);
		}
		if (index == -1) {
			// No focusable child: the container itself takes focus.
			return super.focus(focusedStyle, direction);
		}
		focus(index, items[index], direction);
		if (commands != null) {
			showCommands();
		}
		return ret;
	}

	/**
	 * 聚焦组件项: 原来有焦点的组件项恢复原样式, 新组件项换上其聚焦样式, 然后滚动使其可见.
	 * 还没布局时只记下序号, 布局后再聚焦.
	 */
	void focus(int index, Item item, int direction) {
		// Re-focusing the same item only updates the index and scrolls to it, with no restyling.
		if (item == focusedItem && item.isFocused) {
			focusedIndex = index;
			revealFocus();
			return;
		}
		if (!item.isInitialized) {
			// Zero content width means the container was never laid out, so the index is stored
			// and autoFocus finishes the job later.
			if (contentWidth <= 0) {
				dropFocusedItem();
				focusedIndex = index;
				return;
			}
			// The item is laid out at the container's content width, so its focus style and height
			// are known before it is focused.
			item.init(contentWidth, contentWidth);
		}
		dropFocusedItem();
		// The style before focusing is kept so dropFocusedItem can restore it later.
		itemStyle = item.getStyle();
		focusedIndex = index;
		focusedItem = item;
		item.focus(item.getFocusedStyle(), direction);
		repaint();
		revealFocus();
	}

	public void defocus(Style originalStyle) {
		Item item = focusedItem;
		if (item != null && item.isFocused) {
			item.defocus(itemStyle);
		}
		super.defocus(originalStyle);
	}

	/**
	 * 在屏幕菜单中显示容器自己的命令.
	 */
	void showCommands() {
		Screen scr = getScreen();
		if (scr != null && commands != null) {
			scr.setItemCommands(commands, this);
		}
	}

	/**
	 * 上下键移动焦点(数字键2、8除外, 留给快捷键).
	 */
	protected boolean handleNavigate(int keyCode, int gameAction) {
		// KEY_NUM8 and KEY_NUM2 also map to DOWN and UP but are skipped, so digit keys never move
		// the focus.
		if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
			return shiftFocus(true, 0);
		} else if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
			return shiftFocus(false, 0);
		}
		return false;
	}

	/**
	 * 把焦点移到下一个(上一个)可聚焦的组件项. 该组件项还在可见区域以外时返回false,
	 * 让屏幕先滚动过去; 到了末尾时返回false, 只有最外层容器在末尾已经可见时回到开头(allowCycling).
	 * @param steps 未用(总是0)
	 */
	boolean shiftFocus(boolean forwardFocus, int steps) {
		Item[] items = getItems();
		int from = focusedIndex;
		// With nothing focused, a backward move starts after the last item, so the scan begins at
		// the end.
		if (from == -1 && !forwardFocus) {
			from = items.length;
		}
		int index = nextFocusable(items, from, forwardFocus);
		if (index == -1) {
			// Wrapping only happens in the outermost container, with cycling allowed and the end
			// already on screen; otherwise false lets the screen scroll first.
			if (!allowCycling || parent != null || !isContentEndVisible(forwardFocus)) {
				return false;
			}
			index = nextFocusable(items, forwardFocus ? -1 : items.length, forwardFocus);
			// Wrapping back to the same item would be a no-op, so it is reported as unhandled.
			if (index == -1 || index == focusedIndex) {
				return false;
			}
		} else if (!isReachable(items[index], forwardFocus)) {
			return false;
		}
		focus(index, items[index], forwardFocus ? Canvas.DOWN : Canvas.UP);
		return true;
	}

	// ---------------------------------------------------------------- 滚动

	/**
	 * 最外层的容器.
	 */
	private Container getRoot() {
		Container root = this;
		while (root.parent instanceof Container) {
			root = (Container) root.parent;
		}
		return root;
	}

	/**
	 * 本容器显示在屏幕上时返回该屏幕, 否则为null.
	 */
	private Screen getShowingScreen(Container root) {
		Screen scr = root.getScreen();
		return scr != null && scr.container == root ? scr : null;
	}

	/**
	 * 本容器左上角在最外层容器中的y坐标.
	 */
	private int getRootY() {
		int y = 0;
		Item item = this;
		while (item.parent instanceof Container) {
			// Each level adds the child's row position and its parent's content offset.
			y += item.relativeY + item.parent.contentY;
			item = item.parent;
		}
		return y;
	}

	private boolean isReachable(Item item, boolean forward) {
		Screen scr = getShowingScreen(getRoot());
		if (scr == null) {
			return true;
		}
		// The item's top in outermost-container coordinates, comparable with the scroll window.
		int top = getRootY() + contentY + item.relativeY;
		// The scroll offset is zero or negative, so its negation is the first visible y.
		int viewTop = -scr.getScrollYOffset();
		if (forward) {
			// Forward: reachable once its top is above the bottom of the view; backward: once its
			// bottom is below the view's top.
			return top < viewTop + scr.getAvailableHeight();
		}
		return top + item.itemHeight > viewTop;
	}

	private boolean isContentEndVisible(boolean forward) {
		Container root = getRoot();
		Screen scr = getShowingScreen(root);
		if (scr == null) {
			return true;
		}
		int viewTop = -scr.getScrollYOffset();
		if (forward) {
			// The end is visible when the whole container height fits above the view's bottom; the
			// start when the view is at the top.
			return root.itemHeight <= viewTop + scr.getAvailableHeight();
		}
		return viewTop <= 0;
	}

	/**
	 * 滚动屏幕, 使最外层容器中有焦点的组件项(或其internal区域)可见. 比可见区域高的区域
	 * 只在完全看不到时才滚动, 以免用户滚到的位置被拉回去. 在第一屏(最后一屏)之内时滚到开头(末尾).
	 */
	void revealFocus() {
		Container root = getRoot();
		Screen scr = getShowingScreen(root);
		if (scr == null) {
			return;
		}
		// With stale layout the positions are wrong, so the reveal is marked and init runs it
		// after layout.
		if (root.isLayoutStale()) {
			root.revealPending = true;
			return;
		}
		int y = 0;
		Item leaf = root;
		// The loop walks down nested focused containers, adding offsets, to the innermost focused
		// item.
		while (leaf instanceof Container && ((Container) leaf).focusedItem != null) {
			Container c = (Container) leaf;
			y += c.contentY + c.focusedItem.relativeY;
			leaf = c.focusedItem;
		}
		if (leaf == root) {
			return;
		}
		int top = y;
		int height = leaf.itemHeight;
		// An internalX of -9999 means no internal area; otherwise only that area (for example a
		// cursor row) must be visible.
		if (leaf.internalX != -9999) {
			top = y + leaf.contentY + leaf.internalY;
			height = leaf.internalHeight;
		}
		int available = scr.getAvailableHeight();
		int offset = scr.getScrollYOffset();
		int newOffset = offset;
		// Example: view height 300, offset -100, item at 450 with height 80; 450 + 80 - 100 = 430
		// > 300, so the new offset is 300 - 450 - 80 = -230, showing 230 to 530.
		if (height <= available) {
			if (top + newOffset < 0) {
				newOffset = -top;
			} else if (top + height + newOffset > available) {
				newOffset = available - top - height;
			}
		} else if (top + newOffset >= available) {
			newOffset = -top;
		} else if (top + height + newOffset <= 0) {
			newOffset = available - top - height;
		}
		// Near the start the view snaps to the top, and near the end it snaps to the last screen,
		// so the first and last screens are always shown whole.
		if (newOffset > offset && top + height <= available) {
			// 在第一屏之内: 从头显示
			newOffset = 0;
		} else if (newOffset < offset && top >= root.itemHeight - available) {
			// 在最后一屏之内: 显示到末尾
			newOffset = Math.min(0, available - root.itemHeight);
		}
		// A positive offset would show blank space above the content, so it is clamped to 0.
		if (newOffset > 0) {
			newOffset = 0;
		}
		if (newOffset != offset) {
			scr.setScrollYOffset(newOffset, true);
		}
	}

	// ---------------------------------------------------------------- 输入

	/**
	 * 先交给有焦点的组件项, 不处理时移动焦点, 再不处理时执行容器自己的默认命令.
	 */
	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		Item item = focusedItem;
		// Order: focused child, then focus movement, then the container's own command handling.
		boolean handled = item != null && item.handleKeyPressed(keyCode, gameAction);
		if (!handled) {
			handled = handleNavigate(keyCode, gameAction) || super.handleKeyPressed(keyCode, gameAction);
		}
		// Only the outermost container scrolls, so nested containers do not repeat the scroll.
		if (handled && parent == null) {
			revealFocus();
		}
		return handled;
	}

	protected boolean handleKeyReleased(int keyCode, int gameAction) {
		Item item = focusedItem;
		boolean handled = item != null && item.handleKeyReleased(keyCode, gameAction);
		if (handled && parent == null) {
			revealFocus();
		}
		return handled;
	}

	protected boolean handleKeyRepeated(int keyCode, int gameAction) {
		Item item = focusedItem;
		boolean handled = item != null && item.handleKeyRepeated(keyCode, gameAction);
		if (!handled) {
			handled = handleNavigate(keyCode, gameAction);
		}
		if (handled && parent == null) {
			revealFocus();
		}
		return handled;
	}

	/**
	 * 点中的组件项(坐标相对于本容器左上角), 先看有焦点的组件项; 没有时为-1.
	 */
	private int getIndexAt(Item[] items, int relX, int relY) {
		int x = relX - contentX;
		int y = relY - contentY;
		int hit = -1;
		for (int i = 0; i < items.length; i++) {
			Item item = items[i];
			// Zero-height children are skipped, since they are hidden but sit at the same y as the
			// next row.
			if (item.itemHeight > 0 && item.isInItemArea(x - item.relativeX, y - item.relativeY)) {
				// When children overlap, the focused one wins; otherwise the first hit in list
				// order.
				if (item == focusedItem) {
					return i;
				}
				if (hit == -1) {
					hit = i;
				}
			}
		}
		return hit;
	}

	/**
	 * 按下: 聚焦点中的可交互组件项, 再把事件交给它(坐标相对于它的左上角).
	 */
	protected boolean handlePointerPressed(int relX, int relY) {
		Item[] items = containerItems;
		int index = getIndexAt(items, relX, relY);
		if (index == -1) {
			return false;
		}
		Item item = items[index];
		// A tap focuses the child before passing it the press, so the child handles the press
		// while already focused.
		if (isFocusable(item)) {
			focus(index, item, 0);
		}
		// A focusable child counts as handled even if it ignores the press, because the tap moved
		// the focus.
		boolean handled = item.handlePointerPressed(relX - contentX - item.relativeX, relY - contentY - item.relativeY)
				|| isFocusable(item);
		if (handled && parent == null) {
			revealFocus();
		}
		return handled;
	}

	protected boolean handlePointerReleased(int relX, int relY) {
		Item[] items = containerItems;
		int index = getIndexAt(items, relX, relY);
		if (index == -1) {
			return false;
		}
		Item item = items[index];
		return item.handlePointerReleased(relX - contentX - item.relativeX, relY - contentY - item.relativeY);
	}

	/**
	 * 拖动交给有焦点的组件项(拖出其区域时也是).
	 */
	protected boolean handlePointerDragged(int relX, int relY) {
		Item item = focusedItem;
		if (item == null) {
			return false;
		}
		// Drags always go to the focused child, even outside its area, so an item keeps tracking a
		// drag that started on it.
		return item.handlePointerDragged(relX - contentX - item.relativeX, relY - contentY - item.relativeY);
	}
}
