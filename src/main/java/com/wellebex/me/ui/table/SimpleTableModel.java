/*
 * Table data as a String[row][column] array, with an optional parallel array of cell colors,
 * headers, a submit name per column and column anchors. deleteRow and setValues replace the data
 * and then notify the listeners; setColor grows the color array but sends no notification. The
 * column count comes from the first row and falls back to the headers.
 */
package com.wellebex.me.ui.table;

import java.util.Vector;

/**
 * 以字符串二维数组为数据的表格模型(供FixTableItem使用).
 */
public class SimpleTableModel implements TableModel {

	/** 数据, 按[行][列]存放 */
	private String[][] values;

	/** 单元格字体颜色, 按[行][列]存放, -1表示默认颜色 */
	private int[][] colors;

	private String[] headers;

	private String[] columnNameValues;

	private int[] columnAnchors;

	/**
	 * A listener is held at most once, because addTableModelListener checks contains before
	 * adding.
	 */
	private Vector listeners = new Vector();

	/**
	 * @param values 数据[行][列], 可以为null
	 * @param colors 单元格字体颜色[行][列], 可以为null
	 * @param headers 表头, 可以为null
	 */
	public SimpleTableModel(String[][] values, int[][] colors, String[] headers) {
		this.values = values;
		this.colors = colors;
		this.headers = headers;
	}

	public void addTableModelListener(TableModelListener listener) {
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public void removeTableModelListener(TableModelListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * 通知监听器. 监听器在回调中会先移除再添加自己, 所以先复制一份.
	 */
	private void fireTableModelChanged() {
		TableModelListener[] ls = new TableModelListener[listeners.size()];
		listeners.copyInto(ls);
		for (int i = 0; i < ls.length; i++) {
			ls[i].tableModelChanged(this);
		}
	}

	public void deleteRow(int row) {
		// Null data or an out-of-range row leaves the model unchanged and fires no event.
		if (values == null || row < 0 || row >= values.length) {
			return;
		}
		// Copies the rows before and after the deleted one into an array one shorter: deleting row
		// 1 of 4 keeps old rows 0, 2 and 3.
		String[][] v = new String[values.length - 1][];
		System.arraycopy(values, 0, v, 0, row);
		System.arraycopy(values, row + 1, v, row, v.length - row);
		values = v;
		// The color array can be shorter than the data, so its row is removed only when it exists.
		// The colors then stay lined up with the remaining rows.
		if (colors != null && row < colors.length) {
			int[][] c = new int[colors.length - 1][];
			System.arraycopy(colors, 0, c, 0, row);
			System.arraycopy(colors, row + 1, c, row, c.length - row);
			colors = c;
		}
		fireTableModelChanged();
	}

	public int getColor(int column, int row) {
		// A missing color array, a missing row or a missing column all give the default color -1.
		if (colors == null || row >= colors.length || colors[row] == null
				|| column >= colors[row].length) {
			return -1;
		}
		return colors[row][column];
	}

	/**
	 * 设置单元格的字体颜色.
	 * @param column 列
	 * @param row 行
	 * @param color 颜色
	 */
	public void setColor(int column, int row, int color) {
		if (colors == null || colors.length <= row) {
			// The new array covers at least every data row, and existing rows are copied over by
			// reference.
			int[][] c = new int[Math.max(row + 1, getRowCount())][];
			if (colors != null) {
				System.arraycopy(colors, 0, c, 0, colors.length);
			}
			colors = c;
		}
		int[] r = colors[row];
		if (r == null || r.length <= column) {
			// A row is widened to at least the column count, keeping old values and filling new
			// cells with -1. For example, a 2-cell row set at column 3 with 3 columns becomes 4
			// cells: old0, old1, -1, color.
			colors[row] = new int[Math.max(column + 1, getColumnCount())];
			for (int i = 0; i < colors[row].length; i++) {
				colors[row][i] = (r != null && i < r.length) ? r[i] : -1;
			}
		}
		colors[row][column] = color;
	}

	public int[] getColumnAnchors() {
		return columnAnchors;
	}

	public void setColumnAnchors(int[] columnAnchors) {
		this.columnAnchors = columnAnchors;
	}

	/**
	 * 列数: 有数据时为第一行的列数, 否则为表头的列数.
	 */
	public int getColumnCount() {
		// A null first row falls through to the headers.
		if (values != null && values.length > 0 && values[0] != null) {
			return values[0].length;
		}
		return headers == null ? 0 : headers.length;
	}

	public String getColumnNameValue(int column) {
		if (columnNameValues == null || column >= columnNameValues.length) {
			return null;
		}
		return columnNameValues[column];
	}

	public void setColumnNameValues(String[] columnNameValues) {
		this.columnNameValues = columnNameValues;
	}

	public int getRowCount() {
		return values == null ? 0 : values.length;
	}

	/**
	 * Unlike getColor, the indexes are not checked here, so out-of-range arguments or null data
	 * throw.
	 */
	public Object getValue(int column, int row) {
		return values[row][column];
	}

	public String[][] getValues() {
		return values;
	}

	/**
	 * 替换全部数据并通知监听器.
	 */
	public void setValues(String[][] values) {
		this.values = values;
		fireTableModelChanged();
	}
}
