/*
 * A menu tree node holding a display name, a parent link and a child list that is created on first
 * use. addChildNode sets the child's parent, and every node takes its id from a static counter
 * that increases once per construction.
 */
package com.wellebex.me.ui.menu;

import com.wellebex.me.util.ArrayList;

/**
 * 菜单树的节点(ListMenuItem使用).
 */
public class TreeNode {

	/** 节点编号计数, 每个节点得到一个唯一编号 */
	private static int idCounter;

	private int selfId;

	private String nodeName;

	private TreeNode parentNode;

	private ArrayList childList;

	/**
	 * @param nodeName 节点显示的文字, 虚拟根节点为null
	 */
	public TreeNode(String nodeName) {
		this.nodeName = nodeName;
		// Locking the class keeps the read-increment-write atomic, so nodes built on different
		// threads get distinct ids.
		synchronized (TreeNode.class) {
			selfId = ++idCounter;
		}
	}

	/**
	 * 添加子节点.
	 */
	public void addChildNode(TreeNode node) {
		// A node that never had a child keeps childList null, so getChildList returns null for it.
		if (childList == null) {
			childList = new ArrayList();
		}
		node.parentNode = this;
		childList.add(node);
	}

	public ArrayList getChildList() {
		return childList;
	}

	public String getNodeName() {
		return nodeName;
	}

	/** 没有代码给节点设置动作, 所以总是null. */
	public String getOnclick() {
		return null;
	}

	public TreeNode getParentNode() {
		return parentNode;
	}

	public int getSelfId() {
		return selfId;
	}

	public boolean isLeaf() {
		return childList == null || childList.size() == 0;
	}
}
