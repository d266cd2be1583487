/*
 * Lays out and draws a grid from a TableData source plus an optional header row. initContent
 * computes the column widths: fixed, a percentage, or measured from the content and scaled down to
 * fit. It then wraps every cell with Tool.split and caches the row heights and wrapped lines.
 * paintContent only draws from those cached arrays, with one-pixel separator lines between rows
 * and between columns. Each setter that changes data or sizing clears isInitialized, so the cache
 * is rebuilt before the next paint.
 */
package com.wellebex.me.ui;

import com.wellebex.me.ui.table.TableData;
import com.wellebex.me.util.Tool;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 简单表格. 数据来自TableData, 可带表头, 单元格文字按列宽折行.
 */
public class TableItem extends Item {

	/** 各列的对齐方式(Graphics.LEFT/HCENTER/RIGHT, 0为左对齐) */
	public int[] colAlign;

	private TableData tableData;

	private String[] headers;

	/** 设定的列宽, 为null时按内容计算 */
	private int[] columnWidthSpec;

	/** 设定的列宽是否为百分比 */
	private boolean columnWidthPercent;

	private Font font;

	private int textColor;

	/** 计算后的列宽(不含分割线) */
	private int[] columnWidths;

	/** 计算后的行高, 第0项为表头(无表头时为0) */
	private int[] rowHeights;

	/** 折行后的单元格文字, [行][列], 第0行为表头 */
	private String[][][] cellLines;

	public TableItem(String label, Style style) {
		super(label, 0, 0, style);
		name_obj = 7;
	}

	public void setTableData(TableData tableData) {
		this.tableData = tableData;
		isInitialized = false;
	}

	public void setHeaders(String[] headers) {
		this.headers = headers;
		isInitialized = false;
	}

	/**
	 * 设置单元格的值.
	 * @param column 列
	 * @param row 行
	 * @param value 值
	 */
	public void set(int column, int row, String value) {
		tableData.set(column, row, value);
		isInitialized = false;
	}

	/**
	 * The column count is the larger of the data's columns and the header count. Surplus headers
	 * get empty data cells, and surplus data columns get empty headers.
	 */
	public int getNumberOfColumns() {
		int n = tableData == null ? 0 : tableData.getNumberOfColumns();
		if (headers != null && headers.length > n) {
			n = headers.length;
		}
		return n;
	}

	/**
	 * 设置列宽.
	 * @param widths 各列宽度
	 * @param percent true表示宽度为可用宽度的百分比
	 */
	public void setColumnWidths(int[] widths, boolean percent) {
		columnWidthSpec = widths;
		columnWidthPercent = percent;
		isInitialized = false;
	}

	/**
	 * 设置选择模式, 0为不可选择(不获得焦点).
	 */
	public void setSelectionMode(int mode) {
		// Any nonzero mode is treated the same way.
		appearanceMode = mode == 0 ? 0 : 3;
	}

	public void setStyle(Style style) {
		super.setStyle(style);
		// Font and text colour are cached from the style here. initContent falls back to the stock
		// font if no font was set.
		font = style.font;
		textColor = style.getFontColor();
	}

	protected void initContent(int firstLineWidth, int lineWidth) {
		int cols = getNumberOfColumns();
		int rows = tableData == null ? 0 : tableData.getNumberOfRows();
		// With no columns, columnWidths becomes null, which paintContent checks before drawing
		// anything.
		if (cols == 0) {
			contentWidth = 0;
			contentHeight = 0;
			columnWidths = null;
			return;
		}
		if (font == null) {
			font = StyleSheet.stockFont;
		}
		// pad is the padding for both sides. It is added to each measured width and taken off
		// again before wrapping.
		int pad = paddingHorizontal * 2;
		// 可用于单元格的宽度: 去掉列之间的分割线
		int avail = lineWidth - (cols - 1);
		columnWidths = new int[cols];
		// A width spec is used only if it covers every column; a shorter array falls back to
		// measuring. Percentages are of avail: avail 237 at 40 gives 94 after integer division.
		if (columnWidthSpec != null && columnWidthSpec.length >= cols) {
			for (int i = 0; i < cols; i++) {
				columnWidths[i] = columnWidthPercent ? avail * columnWidthSpec[i] / 100
						: columnWidthSpec[i];
			}
		} else {
			// 按内容的最大宽度, 超出可用宽度时按比例缩小
			int total = 0;
			// Each column starts at its header width (an empty string when there are no headers)
			// and grows to its widest cell.
			for (int i = 0; i < cols; i++) {
				int w = Tool.getStringWidth(font, cellText(i, -1));
				for (int j = 0; j < rows; j++) {
					int tw = Tool.getStringWidth(font, cellText(i, j));
					if (tw > w) {
						w = tw;
					}
				}
				columnWidths[i] = w + pad;
				total += columnWidths[i];
			}
			// Proportional shrink: widths 100 and 200 with avail 150 become 50 and 100. When avail
			// is zero or negative, the measured widths are kept.
			if (total > avail && avail > 0) {
				for (int i = 0; i < cols; i++) {
					columnWidths[i] = columnWidths[i] * avail / total;
				}
			}
		}
		int fontHeight = Tool.getHeight(font);
		// Both arrays have rows+1 slots, so index 0 is always the header slot. Without headers its
		// height stays 0 and its lines stay null.
		rowHeights = new int[rows + 1];
		cellLines = new String[rows + 1][cols][];
		int height = 0;
		// Total width is one pixel per separator between columns plus all column widths.
		int width = cols - 1;
		for (int i = 0; i < cols; i++) {
			width += columnWidths[i];
		}
		for (int j = -1; j < rows; j++) {
			if (j == -1 && headers == null) {
				continue;
			}
			int lines = 1;
			for (int i = 0; i < cols; i++) {
				String text = cellText(i, j);
				int w = columnWidths[i] - pad;
				// Tool.split需要先量过字体
				Tool.getStringWidth(font, text);
				// Empty text is kept as one empty line, so the row still reserves a line and paint
				// gets a non-null array.
				String[] ls = text.length() == 0 ? new String[] { text }
						: Tool.split(text, font, w, w);
				cellLines[j + 1][i] = ls;
				if (ls.length > lines) {
					lines = ls.length;
				}
			}
			// A row is as tall as its cell with the most wrapped lines. For example, 3 lines at
			// font height 14 with vertical padding 2 give 46.
			rowHeights[j + 1] = lines * fontHeight + paddingVertical * 2;
			height += rowHeights[j + 1] + 1;
		}
		contentWidth = width;
		// Every row added one separator pixel. The last row has no separator below it, so one
		// pixel is taken off.
		contentHeight = height > 0 ? height - 1 : 0;
	}

	/**
	 * 单元格的文字, row为-1时为表头.
	 */
	private String cellText(int column, int row) {
		Object o = null;
		if (row == -1) {
			if (headers != null && column < headers.length) {
				o = headers[column];
			}
		} else if (column < tableData.getNumberOfColumns()) {
			o = tableData.get(column, row);
		}
		// Gives "" for a missing header, for a column past the data's columns, or for a null
		// value. Any other value goes through toString.
		return o == null ? "" : o.toString();
	}

	protected void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		if (columnWidths == null) {
			return;
		}
		Integer lineColor = style.getIntProperty(StylePropertyKeyConstant.borderColor);
		// The separator colour is the style's borderColor property if set, otherwise the border
		// colour, otherwise the text colour.
		int lc = lineColor != null ? lineColor.intValue()
				: (style.border != null ? style.border.color : textColor);
		g.setFont(font);
		int fontHeight = Tool.getHeight(font);
		int cy = y;
		// j indexes the cached rows directly, so slot 0 is the header. It is skipped when there
		// are no headers.
		for (int j = 0; j < rowHeights.length; j++) {
			if (j == 0 && headers == null) {
				continue;
			}
			int h = rowHeights[j];
			// 表头背景 93, 偶数行 20084, 奇数行 20085
			Integer bg = style.getIntProperty(j == 0 ? StylePropertyKeyConstant.headerBgColor
					: (j % 2 == 0 ? StylePropertyKeyConstant.evenBgColor : StylePropertyKeyConstant.oddBgColor));
			// A row with no configured background is not filled, so whatever was painted beneath
			// shows through.
			if (bg != null) {
				g.setColor(bg.intValue());
				g.fillRect(x, cy, contentWidth, h);
			}
			// Only the header row can have its own text colour.
			Integer fc = j == 0 ? style.getIntProperty(StylePropertyKeyConstant.headerColor) : null;
			g.setColor(fc != null ? fc.intValue() : textColor);
			int cx = x;
			for (int i = 0; i < columnWidths.length; i++) {
				String[] ls = cellLines[j][i];
				// Any alignment other than RIGHT or HCENTER, including 0, is drawn left-aligned at
				// the left padding.
				int anchor = (colAlign != null && i < colAlign.length) ? colAlign[i] : 0;
				int tx;
				if (anchor == Graphics.RIGHT) {
					tx = cx + columnWidths[i] - paddingHorizontal;
				} else if (anchor == Graphics.HCENTER) {
					tx = cx + columnWidths[i] / 2;
				} else {
					tx = cx + paddingHorizontal;
					anchor = Graphics.LEFT;
				}
				for (int k = 0; k < ls.length; k++) {
					g.drawString(ls[k], tx, cy + paddingVertical + k * fontHeight,
							Graphics.TOP | anchor);
				}
				// Step past the column width plus its one-pixel separator.
				cx += columnWidths[i] + 1;
			}
			cy += h;
			// A horizontal line follows every row except the last.
			if (j < rowHeights.length - 1) {
				g.setColor(lc);
				g.drawLine(x, cy, x + contentWidth - 1, cy);
				cy++;
			}
		}
		// 列之间的分割线
		g.setColor(lc);
		int cx = x;
		// Each vertical line runs the full content height at a column's right edge, and x then
		// steps over the separator pixel.
		for (int i = 0; i < columnWidths.length - 1; i++) {
			cx += columnWidths[i];
			g.drawLine(cx, y, cx, y + contentHeight - 1);
			cx++;
		}
	}

	/**
	 * Clears the data, settings and cached layout; textColor is left as it was.
	 */
	public void resetItem() {
		super.resetItem();
		tableData = null;
		headers = null;
		colAlign = null;
		columnWidthSpec = null;
		columnWidthPercent = false;
		font = null;
		columnWidths = null;
		rowHeights = null;
		cellLines = null;
	}
}
