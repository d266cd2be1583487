/*
 * A fixed grid of cells stored as Object[row][column] and addressed as (column, row); its size is
 * set once in the constructor.
 */
package com.wellebex.me.ui.table;

/**
 * 简单表格(TableItem)的数据, 固定行列数的单元格.
 */
public class TableData {

	/** 单元格数据, 按[行][列]存放 */
	Object[][] cells;

	int columns;

	int rows;

	/**
	 * @param columns 列数
	 * @param rows 行数
	 */
	public TableData(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
		cells = new Object[rows][columns];
	}

	public int getNumberOfColumns() {
		return columns;
	}

	public int getNumberOfRows() {
		return rows;
	}

	public Object get(int column, int row) {
		return cells[row][column];
	}

	/**
	 * 设置单元格, 超出表格范围的单元格(各行列数不一致时)被忽略.
	 */
	public void set(int column, int row, Object value) {
		// A column or row past the grid is dropped silently, but a negative index still throws
		// ArrayIndexOutOfBoundsException.
		if (column < columns && row < rows) {
			cells[row][column] = value;
		}
	}
}
