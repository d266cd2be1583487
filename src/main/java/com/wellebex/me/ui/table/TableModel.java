package com.wellebex.me.ui.table;

/**
 * 表格的数据模型. 数据按[行][列]存放, getValue和getColor的参数顺序为(列, 行).
 */
public interface TableModel {

	void addTableModelListener(TableModelListener listener);

	void removeTableModelListener(TableModelListener listener);

	/**
	 * 删除一行并通知监听器.
	 */
	void deleteRow(int row);

	/**
	 * 单元格的字体颜色, -1表示使用默认颜色.
	 */
	int getColor(int column, int row);

	/**
	 * 各列的对齐方式, 可以为null.
	 */
	int[] getColumnAnchors();

	int getColumnCount();

	/**
	 * 列提交时使用的名称, null表示该列不提交.
	 */
	String getColumnNameValue(int column);

	/**
	 * Number of rows in getValues, and the row bound for getValue and getColor.
	 */
	int getRowCount();

	Object getValue(int column, int row);

	/**
	 * 全部数据, 按[行][列]存放.
	 */
	String[][] getValues();
}
