package com.wellebex.me.ui.table;

/**
 * 表格数据模型的监听器.
 */
public interface TableModelListener {

	/**
	 * 表格数据改变(删除行、替换数据)后的回调.
	 * @param model 改变了的数据模型
	 */
	void tableModelChanged(TableModel model);
}
