/*
 * Shows a tree of items as indented rows. Each row paints one child Item, and nodes with children
 * get an expand/collapse icon. Nodes hang off a hidden root. visibleNodes is rebuilt depth-first
 * from the expanded nodes after every add or expand change. initContent turns it into rowX, rowY
 * and rowHeights, which painting, hit testing and focus bounds all index by visible row. One row
 * at a time holds focus: its item gets its focused style, and the old style is kept so it can be
 * restored. Keys and taps go to the focused row's item first, and are otherwise used to move,
 * expand and collapse.
 */
package com.wellebex.me.ui;

import com.wellebex.me.util.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 树状目录. 每个节点显示一个组件项, 有子节点的节点可以用按键(确定、左右键)或点击展开和收起.
 * 焦点在可见的节点之间上下移动, 没有处理的按键和点击交给焦点节点的组件项.
 */
public class TreeItem extends Item {

	/**
	 * 树的节点.
	 */
	public static class Node {

		Item item;

		Node parent;

		/** 子节点 */
		Vector children = new Vector();

		boolean expanded;

		/**
		 * Top-level nodes get depth 0 because the root's depth is set to -1; each depth is fixed
		 * when the node is built.
		 */
		int depth;

		/**
		 * Building a node also appends it to its parent's children, so a bare new Node(...) is
		 * enough to link it.
		 */
		Node(Item item, Node parent) {
			this.item = item;
			this.parent = parent;
			if (parent != null) {
				depth = parent.depth + 1;
				parent.children.addElement(this);
			}
		}
	}

	/** 虚拟根节点 */
	private Node root = new Node(null, null);

	/** 当前可见的节点, 按显示顺序 */
	private Vector visibleNodes = new Vector();

	/** 各可见节点相对于内容区的位置和行高 */
	private int[] rowX;

	private int[] rowY;

	private int[] rowHeights;

	/**
	 * -1 means no row is focused. defocus keeps the last row here so that focus can return to it.
	 */
	private int focusedRow = -1;

	/** 焦点节点的组件项原来的样式 */
	private Style focusedRowStyle;

	/** 展开(254)、收起(255)图标, 没有图片时画+/-方框 */
	private Image expandImage;

	private Image collapseImage;

	/**
	 * The images are looked up once, on the first layout.
	 */
	private boolean imagesLoaded;

	private int iconSize;

	public TreeItem(String label, Style style) {
		super(label, 0, 3, style);
		// The root is always expanded, so top-level nodes are visible.
		root.expanded = true;
		root.depth = -1;
	}

	/**
	 * 添加顶层节点.
	 * @param item 节点显示的组件项
	 * @return 该组件项
	 */
	public Item appendToRoot(Item item) {
		addNode(root, item);
		return item;
	}

	/**
	 * 在已有节点下添加子节点.
	 * @param nodeItem 父节点的组件项
	 * @param item 子节点的组件项
	 * @return 子节点的组件项
	 */
	public Item appendToNode(Item nodeItem, Item item) {
		// If the parent item is not in the tree, the child is not added anywhere, yet it is still
		// returned.
		Node n = findNode(root, nodeItem);
		if (n != null) {
			addNode(n, item);
		}
		return item;
	}

	private void addNode(Node parentNode, Item item) {
		new Node(item, parentNode);
		// Every add rebuilds the whole visible list and requests a new layout.
		item.parent = this;
		updateVisibleNodes();
		requestInit();
	}

	/**
	 * Depth-first search by identity; a null item matches the root.
	 */
	private Node findNode(Node n, Item item) {
		if (n.item == item) {
			return n;
		}
		for (int i = 0; i < n.children.size(); i++) {
			Node r = findNode((Node) n.children.elementAt(i), item);
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	private void updateVisibleNodes() {
		visibleNodes.removeAllElements();
		addVisible(root);
	}

	/**
	 * Pre-order walk: a node comes before its children, and the children of collapsed nodes are
	 * skipped, so the list order equals the display order.
	 */
	private void addVisible(Node n) {
		if (n != root) {
			visibleNodes.addElement(n);
		}
		if (n.expanded) {
			for (int i = 0; i < n.children.size(); i++) {
				addVisible((Node) n.children.elementAt(i));
			}
		}
	}

	private Node getNode(int row) {
		return (Node) visibleNodes.elementAt(row);
	}

	/**
	 * 展开或收起节点, 焦点留在该节点上.
	 */
	private void setExpanded(Node n, boolean expanded) {
		n.expanded = expanded;
		updateVisibleNodes();
		// The node itself stays visible, since only its children appear or vanish, so its new
		// index becomes the focused row.
		focusedRow = visibleNodes.indexOf(n);
		requestInit();
	}

	/**
	 * 把焦点移到可见节点row(-1为无焦点).
	 */
	private void focusRow(int row, int direction) {
		// The previous row's item gets its saved style back before the new row's style is saved
		// and swapped.
		if (focusedRow >= 0 && focusedRow < visibleNodes.size()) {
			getNode(focusedRow).item.defocus(focusedRowStyle);
		}
		focusedRow = row;
		if (row >= 0) {
			Item item = getNode(row).item;
			focusedRowStyle = item.getStyle();
			item.focus(item.getFocusedStyle(), direction);
			// Internal bounds are set only once layout has produced rowY for this row.
			if (rowY != null && row < rowY.length) {
				internalX = 0;
				internalY = rowY[row];
				internalWidth = contentWidth;
				internalHeight = rowHeights[row];
			}
		}
		repaint();
	}

	/**
	 * 获得焦点: 焦点显示在节点上(节点的组件项换上其聚焦样式), 树本身不换样式.
	 * 从下方移入时聚焦最后一个可见节点, 从上方移入时聚焦第一个.
	 */
	protected Style focus(Style focusStyle, int direction) {
		// The tree passes a null focus style, so only the row item changes its look. Entering
		// upwards focuses the last row. Entering downwards, or with no valid remembered row,
		// focuses the first. Otherwise the remembered row is focused.
		Style s = super.focus(null, direction);
		if (visibleNodes.size() > 0) {
			int row = focusedRow;
			if (direction == Canvas.UP) {
				row = visibleNodes.size() - 1;
			} else if (row < 0 || row >= visibleNodes.size() || direction == Canvas.DOWN) {
				row = 0;
			}
			// Cleared first so that focusRow does not defocus a row that is not currently focused.
			focusedRow = -1;
			focusRow(row, direction);
		}
		return s;
	}

	public void defocus(Style originalStyle) {
		// The row is kept across focusRow(-1), so a later focus without a direction returns to it.
		int row = focusedRow;
		focusRow(-1, 0);
		focusedRow = row;
		super.defocus(originalStyle);
	}

	/**
	 * 节点的组件项要重新布局时树也要重新布局.
	 */
	boolean isLayoutStale() {
		// Layout is stale if the tree or any visible row item needs relayout; hidden rows are not
		// checked.
		if (!isInitialized) {
			return true;
		}
		for (int i = 0; i < visibleNodes.size(); i++) {
			if (getNode(i).item.isLayoutStale()) {
				return true;
			}
		}
		return false;
	}

	private void loadImages() {
		imagesLoaded = true;
		expandImage = loadImage(254);
		collapseImage = loadImage(255);
	}

	private Image loadImage(int key) {
		// A missing property or any exception while loading gives null, which leads to the drawn
		// +/- box.
		Object name = style == null ? null : style.getObjectProperty(key);
		if (name != null) {
			try {
				return StyleSheet.getInstance().getImage((String) name, null, true);
			} catch (Exception e) {
			}
		}
		return null;
	}

	protected void initContent(int firstLineWidth, int lineWidth) {
		if (!imagesLoaded) {
			loadImages();
		}
		if (expandImage != null && collapseImage != null) {
			// With both images, the icon size is the wider image. Otherwise it is half the font
			// height (12 without a font) forced odd by |1, so font 16 gives 9 and c = size/2 falls
			// on the middle pixel.
			iconSize = Math.max(expandImage.getWidth(), collapseImage.getWidth());
		} else {
			iconSize = (style != null && style.font != null ? Tool.getHeight(style.font) : 12) / 2 | 1;
		}
		// Each depth level adds one icon width plus padding. A row's icon sits at depth*indent and
		// its item one indent further: depth 1 with indent 10 puts the icon at 10 and the item at
		// 20.
		int indent = iconSize + paddingHorizontal;
		int n = visibleNodes.size();
		rowX = new int[n];
		rowY = new int[n];
		rowHeights = new int[n];
		int y = 0;
		int width = 0;
		for (int i = 0; i < n; i++) {
			Node node = getNode(i);
			int x = (node.depth + 1) * indent;
			int w = node.item.getItemWidth(lineWidth - x, lineWidth - x);
			// Each row is at least as tall as the icon. Items are sized against the width left
			// after indentation.
			int h = Math.max(node.item.getItemHeight(lineWidth - x, lineWidth - x), iconSize);
			rowX[i] = x;
			rowY[i] = y;
			rowHeights[i] = h;
			// paddingVertical separates the rows, and the last row's padding is taken off
			// contentHeight.
			y += h + paddingVertical;
			if (x + w > width) {
				width = x + w;
			}
		}
		contentWidth = width;
		contentHeight = n > 0 ? y - paddingVertical : 0;
		// Collapsing can shorten the list, so the focused row is clamped to the last row (or -1
		// when the list is empty).
		if (focusedRow >= n) {
			focusedRow = n - 1;
		}
		if (isFocused && focusedRow >= 0) {
			internalX = 0;
			internalY = rowY[focusedRow];
			internalWidth = contentWidth;
			internalHeight = rowHeights[focusedRow];
		}
	}

	protected void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		if (rowY == null) {
			return;
		}
		int indent = iconSize + paddingHorizontal;
		for (int i = 0; i < rowY.length && i < visibleNodes.size(); i++) {
			Node node = getNode(i);
			int ry = y + rowY[i];
			// Only nodes with children get an icon; the collapse image marks an expanded node.
			if (node.children.size() > 0) {
				int ix = x + node.depth * indent;
				int iy = ry + (rowHeights[i] - iconSize) / 2;
				Image img = node.expanded ? collapseImage : expandImage;
				if (img != null) {
					g.drawImage(img, ix, iy, Graphics.TOP | Graphics.LEFT);
				} else {
					g.setColor(style.getFontColor());
					g.drawRect(ix, iy, iconSize - 1, iconSize - 1);
					int c = iconSize / 2;
					// Fallback icon: a square with a horizontal bar, plus a vertical bar when the
					// node is collapsed.
					g.drawLine(ix + 2, iy + c, ix + iconSize - 3, iy + c);
					if (!node.expanded) {
						g.drawLine(ix + c, iy + 2, ix + c, iy + iconSize - 3);
					}
				}
			}
			node.item.paint(x + rowX[i], ry, x + rowX[i], rightBorder, g);
		}
	}

	/**
	 * 相对于内容区的y所在的可见节点, 没有时为-1.
	 */
	private int getRowAt(int contentRelY) {
		// The gaps between rows (the vertical padding) belong to no row.
		for (int i = 0; rowY != null && i < rowY.length; i++) {
			if (contentRelY >= rowY[i] && contentRelY < rowY[i] + rowHeights[i]) {
				return i;
			}
		}
		return -1;
	}

	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		if (focusedRow < 0 || focusedRow >= visibleNodes.size()) {
			return super.handleKeyPressed(keyCode, gameAction);
		}
		Node node = getNode(focusedRow);
		// The focused item gets the first chance at every key.
		if (node.item.handleKeyPressed(keyCode, gameAction)) {
			repaint();
			return true;
		}
		// 数字键留给快捷键
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			return super.handleKeyPressed(keyCode, gameAction);
		}
		boolean hasChildren = node.children.size() > 0;
		// Up and Down stop at the first and last rows without wrapping; at the ends they go to the
		// base class.
		if (gameAction == Canvas.UP && focusedRow > 0) {
			focusRow(focusedRow - 1, Canvas.UP);
			return true;
		} else if (gameAction == Canvas.DOWN && focusedRow < visibleNodes.size() - 1) {
			focusRow(focusedRow + 1, Canvas.DOWN);
			return true;
		} else if (gameAction == Canvas.FIRE && hasChildren) {
			setExpanded(node, !node.expanded);
			return true;
		} else if (gameAction == Canvas.RIGHT && hasChildren && !node.expanded) {
			setExpanded(node, true);
			return true;
		} else if (gameAction == Canvas.LEFT) {
			// Left collapses an expanded node. Otherwise it jumps to the parent row, which is
			// visible because its child is.
			if (hasChildren && node.expanded) {
				setExpanded(node, false);
				return true;
			} else if (node.parent != root) {
				focusRow(visibleNodes.indexOf(node.parent), Canvas.UP);
				return true;
			}
		}
		return super.handleKeyPressed(keyCode, gameAction);
	}

	protected boolean handleKeyReleased(int keyCode, int gameAction) {
		if (focusedRow >= 0 && focusedRow < visibleNodes.size()
				&& getNode(focusedRow).item.handleKeyReleased(keyCode, gameAction)) {
			repaint();
			return true;
		}
		return super.handleKeyReleased(keyCode, gameAction);
	}

	/**
	 * 点击节点: 焦点移到该节点, 有子节点时展开或收起, 否则交给节点的组件项.
	 */
	protected boolean handlePointerPressed(int relX, int relY) {
		// The y coordinate is made content-relative by subtracting contentY. A tap in a gap or
		// outside the rows is used only if it falls in the item area.
		int row = getRowAt(relY - contentY);
		if (row < 0) {
			return isInItemArea(relX, relY);
		}
		if (row != focusedRow) {
			focusRow(row, 0);
		}
		Node node = getNode(row);
		// Tapping a parent row toggles it, and its item never receives the tap.
		if (node.children.size() > 0) {
			setExpanded(node, !node.expanded);
			return true;
		}
		// Leaf taps reach the item in its own coordinates, with the content offset and the row
		// position removed.
		node.item.handlePointerPressed(relX - contentX - rowX[row], relY - contentY - rowY[row]);
		return true;
	}

	protected boolean handlePointerReleased(int relX, int relY) {
		int row = getRowAt(relY - contentY);
		// A release is passed on only for the row the press focused, and only to leaf items.
		if (row < 0 || row != focusedRow) {
			return isInItemArea(relX, relY);
		}
		Node node = getNode(row);
		if (node.children.size() == 0) {
			node.item.handlePointerReleased(relX - contentX - rowX[row], relY - contentY - rowY[row]);
		}
		return true;
	}
}
