/*
 * Draws a single row of tabs, each with an optional image and label, highlights the active tab,
 * and scrolls horizontally to keep the active tab in view. initContent sets the height and adjusts
 * xOffset, which paintContent and getTabAt both use to shift tab positions. A tap is resolved to a
 * tab index on release and handed to the parent TabItem. Tab widths depend on each tab's current
 * style, so focus and the active index both affect layout.
 */
package com.wellebex.me.ui;

import com.wellebex.me.util.Tool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 选项栏. 一行选项标题, 当前选项亮显; 点击选项时由所在的TabItem切换选项卡.
 */
public class TabBar extends Item {

	private String[] labels;

	private Image[] images;

	private int activeTabIndex;

	/** 活动选项, 选项栏获得焦点时的活动选项, 非活动选项的样式 */
	private Style activeStyle;

	private Style activeFocusedStyle;

	private Style inactiveStyle;

	/** 选项栏向左滚动的距离, 使活动选项可见 */
	private int xOffset;

	/**
	 * @param labels 选项文字, 可以为null
	 * @param images 选项图标, 可以为null
	 * @param style 样式
	 */
	public TabBar(String[] labels, Image[] images, Style style) {
		super(null, 0, 3, style);
		this.labels = labels;
		this.images = images;
		StyleSheet ss = StyleSheet.getInstance();
		activeStyle = ss.getActivetabStyle();
		activeFocusedStyle = ss.getActivetabFocusStyle();
		inactiveStyle = ss.getInactivetabStyle();
	}

	/**
	 * 亮显选项.
	 * @param index 选项序号
	 */
	public void setActiveTab(int index) {
		// Clearing isInitialized makes initContent run again, which recomputes xOffset for the new
		// tab.
		activeTabIndex = index;
		isInitialized = false;
		repaint();
	}

	private int getTabCount() {
		// Labels decide the count when present; otherwise images do, so at least one of the two
		// arrays must be given.
		return labels != null ? labels.length : images.length;
	}

	private Style getTabStyle(int i) {
		if (i != activeTabIndex) {
			return inactiveStyle;
		}
		return isFocused ? activeFocusedStyle : activeStyle;
	}

	private int getBorderWidth(Style s) {
		return s.border == null ? 0 : s.border.borderWidth;
	}

	private int getTabWidth(int i) {
		Style s = getTabStyle(i);
		// Padding 4+4 and a border of 1 give 10; an image of 16 with paddingHorizontal 2 and a
		// label of 30 raise it to 58.
		int w = s.paddingLeft + s.paddingRight + getBorderWidth(s) * 2;
		if (images != null && images[i] != null) {
			w += images[i].getWidth() + s.paddingHorizontal;
		}
		if (labels != null && labels[i] != null) {
			w += Tool.getStringWidth(s.font, labels[i]);
		}
		return w;
	}

	protected void initContent(int firstLineWidth, int lineWidth) {
		// Uses the taller of the two tab fonts and of all images, then adds the active style's
		// vertical padding and border on both sides.
		int h = Math.max(Tool.getHeight(activeStyle.font), Tool.getHeight(inactiveStyle.font));
		for (int i = 0; images != null && i < images.length; i++) {
			if (images[i] != null && images[i].getHeight() > h) {
				h = images[i].getHeight();
			}
		}
		contentHeight = h + activeStyle.paddingVertical * 2 + getBorderWidth(activeStyle) * 2;
		contentWidth = lineWidth;
		// 滚动选项栏, 使活动选项完全可见
		int left = 0;
		// left is the start of the active tab on the unscrolled strip; with tab widths 50, 60 and
		// 70 and active tab 2, left=110 and right=180.
		for (int i = 0; i < activeTabIndex; i++) {
			left += getTabWidth(i);
		}
		int right = left + getTabWidth(activeTabIndex);
		// With contentWidth 150 and xOffset 0, 180-0 > 150 sets xOffset to 30; a tab left of the
		// view sets xOffset to its start.
		if (left < xOffset) {
			xOffset = left;
		} else if (right - xOffset > contentWidth) {
			xOffset = right - contentWidth;
		}
	}

	protected void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		// The caller's clip is saved so that the tab clip can be undone at the end.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(x, y, contentWidth, contentHeight);
		int cx = x - xOffset;
		for (int i = 0; i < getTabCount(); i++) {
			Style s = getTabStyle(i);
			int w = getTabWidth(i);
			if (s.background != null) {
				s.background.paint(cx, y, w, contentHeight, g);
			}
			if (s.border != null) {
				s.border.paint(cx, y, w, contentHeight, g);
			}
			int tx = cx + s.paddingLeft + getBorderWidth(s);
			if (images != null && images[i] != null) {
				g.drawImage(images[i], tx, y + contentHeight / 2, Graphics.LEFT | Graphics.VCENTER);
				tx += images[i].getWidth() + s.paddingHorizontal;
			}
			if (labels != null && labels[i] != null) {
				g.setFont(s.font);
				g.setColor(s.getFontColor());
				g.drawString(labels[i], tx, y + (contentHeight - Tool.getHeight(s.font)) / 2,
						Graphics.TOP | Graphics.LEFT);
			}
			cx += w;
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * 选项序号, relX为相对于组件项的位置; 不在任何选项上时为-1.
	 */
	private int getTabAt(int relX) {
		// Removes the content inset and adds the scroll, giving a position on the unscrolled strip
		// that matches the widths summed here.
		int px = relX - contentX + xOffset;
		int cx = 0;
		for (int i = 0; i < getTabCount(); i++) {
			int w = getTabWidth(i);
			if (px >= cx && px < cx + w) {
				return i;
			}
			cx += w;
		}
		return -1;
	}

	protected boolean handlePointerPressed(int relX, int relY) {
		// Presses inside the item area are consumed; switching tabs waits for the release.
		return isInItemArea(relX, relY);
	}

	/**
	 * 点击选项: 由所在的TabItem切换到该选项卡.
	 */
	protected boolean handlePointerReleased(int relX, int relY) {
		if (!isInItemArea(relX, relY)) {
			return false;
		}
		int i = getTabAt(relX);
		// Taps on the active tab or past the last tab change nothing but are still consumed.
		if (i != -1 && i != activeTabIndex && parent instanceof TabItem) {
			((TabItem) parent).setActiveTab(i, true);
		}
		return true;
	}
}
