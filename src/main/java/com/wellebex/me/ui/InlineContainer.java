/*
 * A container that places its children left to right and wraps to a new row only when the next
 * child does not fit. Each child's relativeX/relativeY is set during layout, and the container
 * becomes focusable when any child is. Left and right keys move focus between children instead of
 * falling through to the base navigation.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.Canvas;

/**
 * 不换行的容器(<nobr>): 组件项从左到右排成一行, 放不下时才折到下一行;
 * 列间距为paddingHorizontal, 行间距为paddingVertical. 左右键也移动焦点.
 */
public class InlineContainer extends Container {

	public InlineContainer() {
		super(null, false, null, -1);
	}

	protected void initContent(int firstLineWidth, int lineWidth) {
		// Layout holds the itemsList lock while it snapshots the children into containerItems and
		// positions them. autoFocus runs after the lock is released.
		synchronized (itemsList) {
			Item[] items = getItems();
			containerItems = items;
			int x = 0;
			int y = 0;
			int rowHeight = 0;
			int maxWidth = 0;
			boolean focusable = false;
			for (int i = 0; i < items.length; i++) {
				Item item = items[i];
				// Each child is first measured in the width left on the current row.
				int width = item.getItemWidth(lineWidth - x, lineWidth - x);
				// The x > 0 test always places the first child of a row, even one wider than the
				// line. This stops a child from wrapping onto an empty row forever. Example: with
				// lineWidth 100 and paddingHorizontal 4, a 60-wide child leaves x = 64. A child
				// needing 50 then exceeds the remaining 36 and wraps.
				if (x > 0 && width > lineWidth - x) {
					// 放不下, 折到下一行
					y += rowHeight + paddingVertical;
					x = 0;
					rowHeight = 0;
					// After wrapping, the child is measured again with the full line width.
					width = item.getItemWidth(lineWidth, lineWidth);
				}
				item.relativeX = x;
				item.relativeY = y;
				// A zero-height child still gets a position, but it takes no width or padding and
				// does not affect focusability.
				if (item.itemHeight == 0) {
					continue;
				}
				if (isFocusable(item)) {
					focusable = true;
				}
				x += width;
				// maxWidth is updated before the column padding is added, so trailing padding
				// never counts toward contentWidth.
				if (x > maxWidth) {
					maxWidth = x;
				}
				x += paddingHorizontal;
				if (item.itemHeight > rowHeight) {
					rowHeight = item.itemHeight;
				}
			}
			contentWidth = maxWidth;
			contentHeight = y + rowHeight;
			// 3 makes the container interactive when at least one child is focusable, and 0
			// otherwise.
			appearanceMode = focusable ? 3 : 0;
		}
		autoFocus();
	}

	protected boolean handleNavigate(int keyCode, int gameAction) {
		// KEY_NUM6 and KEY_NUM4 are excluded, so digit keys that map to RIGHT or LEFT go on to the
		// base handling.
		if (gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6) {
			return shiftFocus(true, 0);
		} else if (gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4) {
			return shiftFocus(false, 0);
		}
		return super.handleNavigate(keyCode, gameAction);
	}
}
