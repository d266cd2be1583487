/*
 * Shows a TableModel's rows as a grid item on a MIDP canvas, with an optional header row, a
 * selected cell moved by keys or taps, and horizontal scrolling of the columns to the right of a
 * number of fixed leftmost columns. initContent measures column widths, row heights and the full
 * table width from the model's values. paintContent then picks clip regions and column ranges and
 * passes them to paintTable, paintHeader and paintColumn. Key and pointer handlers update the
 * selected row and column and recompute the scroll offset; on release they send page, cell or row
 * events to the public listeners. Model changes arrive through tableModelChanged, which re-reads
 * the model, clears isInitialized and repaints.
 */
package com.wellebex.me.ui;

import com.wellebex.me.ui.action.ActionListener;
import com.wellebex.me.ui.action.Event;
import com.wellebex.me.ui.table.TableModel;
import com.wellebex.me.ui.table.TableModelListener;
import com.wellebex.me.util.Tool;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FixTableItem extends Item implements TableModelListener {

    /**
     * Separates one name:value pair from the next in getCurrentRowValue output.
     */
    public static final char ROW_VALUE_DELIMITER = ';';

    /**
     * Separates a column's name value from the cell value in getCurrentRowValue output.
     */
    public static final char NAME_VALUE_DELIMITER = ':';

    /**
     * Receives a PageEvent with nextPage set when DOWN is released after being pressed on the last
     * row.
     */
    public ActionListener downPageListener;

    /**
     * Receives a PageEvent with prePage set when UP is released after being pressed on the first
     * row.
     */
    public ActionListener upPageListener;

    /**
     * Receives a TableCellEvent when the selected cell matches an onclick entry's row and column.
     */
    public ActionListener actionListener;

    /**
     * Receives a TableRowEvent when an onclick entry's row matches the selected row and its column
     * is -1.
     */
    public ActionListener rowActionListener;

    /**
     * When set, painted behind the selected row instead of the underline.
     */
    public Background selectedRowBackground;

    /**
     * Zero sizes each column to its widest text. A positive value gives every column the same
     * width, so that this many columns fill the line, and row heights grow to fit wrapped cell
     * text.
     */
    public int showColumnNum;

    /**
     * Parallel arrays read by fireClickAction: entry i applies to column onclickx[i] (or the whole
     * row when it is -1) of row onclicky[i], and onclick[i] is copied into the event, so onclick
     * must be at least as long as onclicky.
     */
    public int[] onclickx;

    public int[] onclicky;

    public String[] onclick;

    /**
     * Action strings copied into the previous-page and next-page events.
     */
    public String prePageEvent;

    public String nextPageEvent;

    /**
     * Per-column header text colours; an entry of -1 falls back to headerColor. setStyle
     * overwrites every entry with the style's header colour.
     */
    public int[] headerColors;

    public int headerColor = 0xffffff;

    /**
     * Set by setHeaders to whether a header array was given.
     */
    public boolean useHeader = false;

    protected boolean hline = false;

    protected boolean vline = false;

    protected int scrollBarHeight = 2;

    protected int scrollBarColor = 0xffffff;

    /**
     * -1 means the header background is not filled.
     */
    protected int headerBgColor = 0xcccccc;

    /**
     * Header font height, or 0 without a header; getRelativeRowY and the pointer handlers use it
     * to skip the header block.
     */
    protected int headerHeight;

    protected int lineStroke;

    /**
     * -1 (0xffffffff) marks the colour as unset; initContent then uses the font colour.
     */
    protected int lineColor = 0xffffffff;

    /**
     * Width of the grid line, counted into every column gap and every row height.
     */
    protected int cellLineWidth = 1;

    protected int rowNum;

    protected int colNum;

    protected String[] headers;

    /**
     * Cell strings indexed [row][column], taken from the model by setModel.
     */
    protected String[][] values;

    /**
     * Set by initContent. Painting, hit tests and getRelativeColumnX step across columns by width
     * + paddingHorizontal + cellLineWidth + pad.
     */
    protected int[] columnWidths;

    /**
     * Extra width per column handed out by calcColumnPadWidths so the visible columns reach the
     * right edge; zeros otherwise.
     */
    protected int[] columnpadWidths;

    /**
     * Graphics.LEFT, HCENTER or RIGHT per column, from the model; null means every column is
     * left-aligned.
     */
    protected int[] colAlign;

    /**
     * Height of each data row, including cellLineWidth and paddingVertical.
     */
    protected int[] rowHeights;

    protected Font headerFont;

    protected Font font;

    protected int fontColor;

    /**
     * Horizontal shift of the scrolling columns, zero or negative, set by updateXOffset.
     */
    protected int xOffset;

    /**
     * Smallest leftward shift found so far at which the table's right end fits on screen; 0 means
     * none found yet. updateXOffset clamps to it, and RIGHT stops there.
     */
    protected int maxXOffset;

    /**
     * Line width given to the last initContent call with a positive width.
     */
    protected int screenContentWidth;

    /**
     * Width of all columns with their gaps; contentWidth is capped to the line, this is not.
     */
    protected int completeWidth;

    protected TableModel model;

    /**
     * Number of leftmost columns painted unshifted while the rest scroll; LEFT, taps and focus
     * keep the selected column at or right of it.
     */
    private int fixColNum = 0;

    public int selectedRowUnderLineColor = 0xffffff;

    /**
     * -1 means no row is selected.
     */
    private int selectedRowIndex = -1;

    /**
     * -1 means no column is selected.
     */
    private int selectedColumnIndex = -1;

    /**
     * When true the header is drawn at the screen's content top instead of above the rows.
     */
    public boolean fixHeader = false;

    /**
     * When true, paintContent has calcColumnPadWidths widen the visible columns.
     */
    boolean fullColumns = false;

    /**
     * Summed width of the fixed columns; 0 means it has not been calculated yet.
     */
    protected int fixWidth;

    /**
     * Position of the left scroll arrow in the header, written by paintHeader.
     */
    private int arrowLeft_X = 0;

    private int arrowLeft_Y = 0;

    /**
     * Position of the right scroll arrow in the header, written by paintHeader.
     */
    private int arrowRight_X = 0;

    private int arrowRight_Y = 0;

    /**
     * Set when UP or DOWN is pressed on the first or last row; the matching release reads and
     * clears it to send a page event.
     */
    private boolean fireUpDownEvent = false;

    /**
     * Focusable items use appearanceMode 3 and others 0. setHeaders runs first because it sets
     * colNum from the header array, which setModel then replaces with the model's column count.
     */
    public FixTableItem(boolean focusable, String[] header, TableModel model, Style style) {
        super(style);
        setHeaders(header);

        setModel(model);

        if (focusable)
            appearanceMode = 3;
        else
            appearanceMode = 0;
    }

    /**
     * Always focusable (appearanceMode 3).
     */
    public FixTableItem(String[] header, TableModel model, Style style) {
        super(style);
        setHeaders(header);

        setModel(model);

        appearanceMode = 3;

    }

    /**
     * fixedHeader keeps the header at the top of the screen while the rows scroll.
     */
    public FixTableItem(String[] header, TableModel model, Style style, boolean fixedHeader) {
        this(header, model, style);
        this.fixHeader = fixedHeader;
    }

    public TableModel getModel() {
        return model;
    }

    public void setModel(TableModel model) {
        this.model = model;

        // Takes the row count and value array from the model. colNum always ends up equal to the
        // model's column count, whatever setHeaders set; with a null model the counts stay as they
        // were.
        if (model != null) {
            model.addTableModelListener(this);
            if (colNum == 0 || colNum != model.getColumnCount())
                colNum = model.getColumnCount();

            rowNum = model.getRowCount();
            values = model.getValues();
        }

        // Pads are reset to zeros sized to the column count, because paint and hit-test code index
        // them by column.
        columnpadWidths = new int[colNum];
    }

    public String[] getHeaders() {
        return headers;
    }

    /**
     * A null array turns the header off and zeroes colNum.
     */
    public void setHeaders(String[] headers) {
        this.headers = headers;

        if (headers != null) {
            colNum = headers.length;
            useHeader = true;
        } else {
            colNum = 0;
            useHeader = false;
        }

    }

    /**
     * lineStroke is a Graphics stroke style, such as SOLID or DOTTED, used for the grid lines.
     */
    public void setLineStyle(int lineStroke, int lineColor) {
        this.lineStroke = lineStroke;
        this.lineColor = lineColor;

    }

    protected void initContent(int firstLineWidth, int lineWidth) {

        // A non-positive width leaves the previous layout untouched.
        if (lineWidth <= 0)
            return;

        screenContentWidth = lineWidth;

        // With neither a model nor a header there is nothing to measure.
        if (model == null && !useHeader)
            return;

        if (font == null)
            font = StyleSheet.stockFont;

        columnWidths = new int[colNum];
        rowHeights = new int[rowNum];

        // Resolves the unset marker.
        if (lineColor == 0xffffffff) {
            lineColor = fontColor;
        }

        if (useHeader) {
            // The default header font is the body font made bold.
            if (headerFont == null)
                headerFont = Font.getFont(font.getFace(), font.getStyle()
                        | Font.STYLE_BOLD, font.getSize());
            headerHeight = Tool.getHeight(headerFont);

            int columnWidth = 0;
            // Example: lineWidth 240, paddingHorizontal 4, cellLineWidth 1 and showColumnNum 3
            // give (4+240+1)/3 = 81, minus 5 is 76, so three columns and two 5-pixel gaps take 238
            // of the 240 pixels.
            if (showColumnNum != 0) {
                columnWidth = (paddingHorizontal + lineWidth + cellLineWidth)
                        / showColumnNum - paddingHorizontal - cellLineWidth;
            }

            // Without showColumnNum, the header text width is the starting width, and the cell
            // loop below can widen it.
            for (int i = 0; i < colNum; i++) {
                if (showColumnNum == 0)
                    columnWidths[i] = Tool.getStringWidth(headerFont,
                            headers[i]);
                else {
                    columnWidths[i] = columnWidth;
                }
            }
        } else {
            headerHeight = 0;
        }

        if (model != null) {
            colAlign = model.getColumnAnchors();

            // Each column grows to its widest cell, and every row gets one text line plus the grid
            // line and vertical padding.
            if (showColumnNum == 0) {
                for (int i = 0; i < colNum; i++) {
                    for (int j = 0; j < rowNum; j++) {
                        int tw = Tool.getStringWidth(font, values[j][i]);
                        if (tw > columnWidths[i])
                            columnWidths[i] = tw;
                    }
                }

                for (int j = 0; j < rowNum; j++) {
                    rowHeights[j] = Tool.getHeight(font) + cellLineWidth
                            + paddingVertical;

                }
            }
        }

        // With equal widths, a row is as tall as its cell that wraps into the most lines;
        // rowHeights starts at zeros from the new array, so taking the maximum works.
        if (showColumnNum != 0) {
            int columnWidth = (paddingHorizontal + lineWidth + cellLineWidth)
                    / showColumnNum - paddingHorizontal - cellLineWidth;
            for (int i = 0; i < colNum; i++) {
                columnWidths[i] = columnWidth;

                for (int j = 0; j < rowNum; j++) {

                    String[] cellData = Tool.split(values[j][i], font,
                            columnWidths[i], columnWidths[i]);

                    int tempRowHeight = cellData.length * Tool.getHeight(font)
                            + cellLineWidth + paddingVertical;

                    if (tempRowHeight > rowHeights[j])
                        rowHeights[j] = tempRowHeight;
                }
            }
        }

        // contentHeight is the header block, plus all rows, plus the scroll bar strip.
        contentHeight = 0;
        if (headerHeight != 0)
            contentHeight = headerHeight + paddingVertical + cellLineWidth;

        int tableHeight = 0;

        for (int i = 0; i < rowNum; i++) {
            tableHeight += rowHeights[i];
        }
        contentHeight += tableHeight;

        contentHeight += scrollBarHeight;

        // Width is the columns plus colNum-1 gaps.
        contentWidth = (colNum - 1) * (paddingHorizontal + cellLineWidth);

        for (int i = 0; i < colNum; i++) {
            contentWidth += columnWidths[i];
        }
        // A table narrower than the line gets the shortfall split evenly: 200 wide on a 240 line
        // with 3 columns adds 13 to each, so one pixel of remainder stays unused while
        // contentWidth is set to 240.
        if (contentWidth < lineWidth) {
            int tc = (lineWidth - contentWidth) / colNum;
            for (int i = 0; i < colNum; i++) {
                columnWidths[i] += tc;
            }
            contentWidth = lineWidth;
        }

        // completeWidth keeps the full table width for painting and scrolling; only contentWidth
        // is capped to the line.
        completeWidth = contentWidth;

        if (completeWidth > lineWidth) {
            contentWidth = lineWidth;
        }

    }

    /**
     * Spreads the spare width over the scrolling columns, from the selected one (or the first
     * scrolling one) up to the first that does not fit, so they reach the right edge.
     * selectedColumnIndex must be a valid index. If every column fits, all pads stay zero.
     */
    private void calcColumnPadWidths(int lineWidth) {
        columnpadWidths = new int[columnWidths.length];
        int i;
        for (i = 0; i < fixColNum; i++) {
            lineWidth -= columnWidths[i];
        }
        // Removes the gaps between fixed columns; with no fixed columns this term adds one gap
        // back.
        lineWidth -= (fixColNum - 1) * (paddingHorizontal + cellLineWidth);
        if (columnWidths[selectedColumnIndex] < lineWidth) {
            int leftColumnWiths = 0;
            if (selectedColumnIndex > fixColNum) {
                i = selectedColumnIndex;
            } else {
                i = fixColNum;
            }

            // Example: no fixed columns and lineWidth 240 give 245; with 100-wide columns, 5-pixel
            // gaps and column 0 selected, columns 0 and 1 fit (210 used) and column 2 does not, so
            // 245 - 210 + 5 = 40 is split into pads of 20 for columns 0 and 1.
            for (; i < columnWidths.length; i++) {
                if (columnWidths[i] + leftColumnWiths <= lineWidth)
                    leftColumnWiths += columnWidths[i] + paddingHorizontal
                            + cellLineWidth;
                else {
                    lineWidth = lineWidth - leftColumnWiths + paddingHorizontal
                            + cellLineWidth;
                    if (i != selectedColumnIndex) {
                        lineWidth /= (i - selectedColumnIndex);
                        for (int j = selectedColumnIndex; j < i; j++)
                            columnpadWidths[j] = lineWidth;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Draws the header across completeWidth from x, one column at a time, moving x by each
     * column's width, gap and pad. When showColumnNum is set it also draws arrows in the first and
     * last visible scrolling columns.
     */
    protected void paintHeader(int x, int y, int leftBorder, int rightBorder,
            Graphics g) {

        if (headerBgColor != -1) {
            g.setColor(headerBgColor);
            g.fillRect(x - paddingLeft, y, completeWidth
                    + paddingLeft + paddingRight, headerHeight + cellLineWidth);
        }
        // The line under the header spans the full table width.
        if (hline) {
            g.setColor(lineColor);
            g.setStrokeStyle(lineStroke);
            g.drawLine(x - paddingLeft, headerHeight + y, completeWidth + x
                    + paddingRight - 1, headerHeight + y);
            g.setStrokeStyle(Graphics.SOLID);
        }

        g.setFont(headerFont);
        int anchor = Graphics.LEFT;

        for (int i = 0; i < colNum; i++) {

            if (headerColors != null && headerColors[i] != -1)
                g.setColor(headerColors[i]);
            else if (headerColor != -1)
                g.setColor(headerColor);
            else
                g.setColor(fontColor);

            // tx moves the anchor point to the column's right edge or middle for RIGHT or HCENTER;
            // when colAlign is null every column stays LEFT.
            int tx = 0;
            if (colAlign != null)
                anchor = colAlign[i];
            if (anchor == Graphics.RIGHT)
                tx = columnWidths[i] + columnpadWidths[i];
            else if (anchor == Graphics.HCENTER)
                tx = (columnWidths[i] + columnpadWidths[i]) / 2;

            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();

            // Text is clipped to the column, and the clip is restored after the arrows so the next
            // column is not cut off.
            int strWidth = Tool.getStringWidth(headerFont, headers[i]);
            g.clipRect(x, y, columnWidths[i], Tool.getHeight(font));

            if (headerColors != null && headerColors[i] != -1)
                g.setColor(headerColors[i]);
            else
                g.setColor(headerColor);

            // Text narrower than its column moves 8 pixels away from an arrow: right-aligned text
            // in the last visible column moves left, and left-aligned text in the selected column
            // moves right.
            if (strWidth < columnWidths[i]) {
                if (i == selectedColumnIndex
                        + (showColumnNum - fixColNum - 1)
                        && showColumnNum > 0
                        && anchor == Graphics.RIGHT)
                    g.drawString(headers[i], x + tx - 8, y, anchor
                            | Graphics.TOP);
                else if (i == selectedColumnIndex && showColumnNum > 0
                        && anchor == Graphics.LEFT)
                    g.drawString(headers[i], x + tx + 8, y, anchor
                            | Graphics.TOP);
                else
                    g.drawString(headers[i], x + tx, y, anchor | Graphics.TOP);
            } else
                g.drawString(headers[i], x + tx, y, anchor | Graphics.TOP);

            // Left-pointing arrow in the selected column, kept at least 6 pixels inside it; it
            // takes a different colour when the selection is at the first scrolling column, where
            // LEFT cannot move further.
            if (i == selectedColumnIndex && showColumnNum > 0) {
                arrowLeft_X = x + tx - 8;
                if (anchor == Graphics.RIGHT)
                    arrowLeft_X -= strWidth;
                else if (anchor == Graphics.HCENTER)
                    arrowLeft_X -= strWidth / 2;

                if (arrowLeft_X < x + 6)
                    arrowLeft_X = x + 6;

                if (selectedColumnIndex <= fixColNum)
                    g.setColor(0xffffff);
                else
                    g.setColor(0xff0000);
                arrowLeft_Y = y + 2;
                g.fillTriangle(arrowLeft_X, arrowLeft_Y, arrowLeft_X,
                        arrowLeft_Y + 12, arrowLeft_X - 6, arrowLeft_Y + 6);
            }

            // Right-pointing arrow in the last visible column, selectedColumnIndex + showColumnNum
            // - fixColNum - 1, held 6 pixels inside its right edge. Its colour changes at the last
            // window: colNum 6, showColumnNum 3 and fixColNum 1 give selection 4, showing columns
            // 4 and 5.
            if (i == selectedColumnIndex
                    + (showColumnNum - fixColNum - 1)
                    && showColumnNum > 0) {
                arrowRight_X = x + tx - 6;
                if (anchor == Graphics.LEFT)
                    arrowRight_X += strWidth + 3;
                else if (anchor == Graphics.HCENTER)
                    arrowRight_X += strWidth / 2 + 3;

                if (arrowRight_X > columnWidths[i] + x
                        + columnpadWidths[i] - 6)
                    arrowRight_X = columnWidths[i] + x
                            + columnpadWidths[i] - 6;

                if (selectedColumnIndex == colNum
                        - (showColumnNum - fixColNum))
                    g.setColor(0xffffff);
                else
                    g.setColor(0xff0000);
                arrowRight_Y = y + 2;
                g.fillTriangle(arrowRight_X, arrowRight_Y, arrowRight_X,
                        arrowRight_Y + 12, arrowRight_X + 6, arrowRight_Y + 6);
            }

            g.setClip(cx, cy, cw, ch);
            x += columnWidths[i] + paddingHorizontal + cellLineWidth
                    + columnpadWidths[i];
        }

    }

    /**
     * Draws one column's cells top to bottom at x. A null cell leaves its row blank but still
     * moves down by the row height, and the colour comes from model.getColor unless that returns
     * -1.
     */
    private void paintColumn(int col, int x, int y, Graphics g, int rightBorder) {

        int height = 0;
        for (int row = 0; row < rowNum; row++) {

            String value = values[row][col];

            if (value == null) {
                height += rowHeights[row];
                continue;
            }

            if (model.getColor(col, row) != -1)
                g.setColor(model.getColor(col, row));
            else
                g.setColor(fontColor);

            g.setFont(font);
            // Text wider than the column is wrapped with Tool.split and drawn left-aligned inside
            // a clip of the cell, whatever the column's alignment.
            if (font.stringWidth(value) > columnWidths[col]) {
                int cx = g.getClipX();
                int cy = g.getClipY();
                int cw = g.getClipWidth();
                int ch = g.getClipHeight();
                g.clipRect(x, y + height, columnWidths[col]
                        + columnpadWidths[col], rowHeights[row]);

                int textHeight = Tool.getHeight(font);

                String[] cellData = Tool.split(value, font,
                        columnWidths[col], columnWidths[col]);
                int cellRowNum = cellData.length;

                for (int i = 0; i < cellRowNum; i++) {
                    g.drawString(cellData[i], x, y + height + i * textHeight,
                            Graphics.LEFT | Graphics.TOP);
                }
                g.setClip(cx, cy, cw, ch);

            } else if (colAlign == null || colAlign[col] == Graphics.LEFT) {
                // Text that fits is aligned within the column width plus its pad.
                g.drawString(value, x, y + height, Graphics.LEFT
                        | Graphics.TOP);
            } else if (colAlign[col] == Graphics.HCENTER) {
                g.drawString(value, x + (columnWidths[col] + columnpadWidths[col])
                        / 2, y + height, Graphics.HCENTER | Graphics.TOP);
            } else if (colAlign[col] == Graphics.RIGHT) {
                int rx = x + columnWidths[col] + columnpadWidths[col];
                g.drawString(value, rx, y + height, Graphics.RIGHT
                        | Graphics.TOP);
            }

            height += rowHeights[row];
        }
    }

    /**
     * Sets the clip and the column range, then paints. With fixed columns and a table wider than
     * the screen, the fixed columns are painted unshifted in their own strip and the rest to their
     * right. Otherwise the columns are shifted by xOffset, or, when both showColumnNum and
     * fixColNum are set, a window starting at the selected column is painted instead.
     */
    protected void paintContent(int x, int y, int leftBorder, int rightBorder,
            Graphics g) {

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        // Drops the pixels lost to the integer division that sized equal columns in initContent; a
        // 240 width with 5-pixel gaps and 3 columns takes 245 % 3 = 2 pixels off the right border.
        if (showColumnNum != 0) {
            int ttx = rightBorder - leftBorder + paddingHorizontal
                    + cellLineWidth;
            rightBorder -= ttx % showColumnNum;
        }

        if (completeWidth > rightBorder - leftBorder) {
            if (fullColumns) {
                calcColumnPadWidths(rightBorder - leftBorder);
            }
            if (fixHeader && this.fixColNum > 0) {
                if (fixWidth == 0) {
                    calculateFixWidth();
                }
                g.clipRect(x - paddingLeft, clipY, fixWidth + paddingLeft,
                        clipHeight);
            } else {
                g.clipRect(x - paddingLeft, clipY, rightBorder - leftBorder
                        + paddingLeft + paddingRight, clipHeight);
            }
        }

        // A fixed header is drawn at the screen's contentY, so it stays put while rows scroll.
        // With fixed columns on a wide table, it is drawn again shifted by xOffset and clipped to
        // the right of fixWidth.
        if (fixHeader && this.fixColNum > 0) {
            paintHeader(x, getScreen().contentY, leftBorder, rightBorder, g);
            if (this.fixColNum != 0 && completeWidth > screenContentWidth) {

                g.setClip(fixWidth + x, clipY, rightBorder - leftBorder
                        - fixWidth + paddingRight, clipHeight);
                paintHeader(x + xOffset, getScreen().contentY, leftBorder,
                        rightBorder, g);
            }
        } else if (fixHeader && this.fixColNum == 0) {
            paintHeader(x + xOffset, getScreen().contentY, leftBorder,
                    rightBorder, g);

        }

        if (completeWidth > screenContentWidth) {
            if (!fixHeader && isFocused) {
                g.setColor(scrollBarColor);

                int scrollThumbWidth = screenContentWidth / (colNum - fixColNum);
                int scrollThumbX = screenContentWidth
                        * (selectedColumnIndex - fixColNum)
                        / (colNum - fixColNum);

            }
        }

        if (rowNum > 0) {
            int sc = 0;
            int ec = colNum;
            int w = 0;
            // The fixed strip is clipped (below the header when the header is drawn separately)
            // and columns 0 to fixColNum are painted; the clip is then widened again and narrowed
            // to the area right of fixWidth, where the scrolling columns start.
            if (this.fixColNum != 0
                    && completeWidth > screenContentWidth) {

                if (fixWidth == 0) {
                    calculateFixWidth();
                }
                if (fixHeader) {

                    g.setClip(x - paddingLeft, headerHeight + clipY
                            + cellLineWidth, fixWidth + paddingLeft,
                            clipHeight - headerHeight - cellLineWidth);

                } else
                    g.setClip(x - paddingLeft, clipY, fixWidth + paddingLeft,
                            clipHeight);

                paintTable(x, y, leftBorder, rightBorder, g, 0, fixColNum, w);

                g.setClip(clipX - paddingLeft, clipY, paddingLeft + clipWidth
                        + paddingRight, clipHeight);

                if (fixHeader) {
                    g.clipRect(fixWidth + x, headerHeight + clipY
                            + cellLineWidth,
                            rightBorder - leftBorder - fixWidth + paddingRight
                                    + 2, clipHeight - headerHeight
                                    - cellLineWidth);
                } else
                    g.clipRect(fixWidth + x, clipY, rightBorder - leftBorder
                            - fixWidth + paddingRight + 2, clipHeight);

                sc = this.fixColNum;
                w = fixWidth;
                ec = colNum;
            } else {
                if (fixHeader)
                    g.setClip(x, headerHeight + clipY + cellLineWidth + 1,
                            rightBorder - leftBorder, clipHeight
                                    - headerHeight - cellLineWidth);
            }

            // Example: selection 4, showColumnNum 3 and fixColNum 1 paint columns 4 and 5 instead
            // of shifting by xOffset.
            if (showColumnNum != 0 && this.fixColNum != 0) {
                sc = selectedColumnIndex;
                ec = showColumnNum + sc - this.fixColNum;
                if (ec > colNum)
                    ec = colNum;
            } else {
                x += xOffset;
            }

            paintTable(x, y, leftBorder, rightBorder, g, sc, ec, w);

            // The clip was narrowed only in this case, so it is restored only here.
            if (completeWidth > rightBorder - leftBorder) {
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
        }
    }

    /**
     * Adds paddingHorizontal after each fixed column, but not cellLineWidth or pads.
     */
    private void calculateFixWidth() {
        fixWidth = 0;
        if (fixColNum > 0) {
            for (int i = 0; i < fixColNum; i++) {
                fixWidth += columnWidths[i] + paddingHorizontal;
            }
        }
    }

    /**
     * Paints columns from startColumn up to but not including endColumn, the first at x + width.
     * The header is painted here only when it is not fixed, but y moves past the header block
     * either way.
     */
    private void paintTable(int x, int y, int leftBorder, int rightBorder,
            Graphics g, int startColumn, int endColumn, int width) {
        if (useHeader) {
            if (!fixHeader) {
                paintHeader(x, y, leftBorder, rightBorder, g);
            }
            y += headerHeight + paddingVertical + cellLineWidth;

        }

        boolean paintSelection = isFocused;
        boolean horizontalLinesPainted = false;

        for (int col = startColumn; col < endColumn; col++) {
            int height = 0;

            for (int row = 0; row < rowNum; row++) {

                // Row lines are drawn only while painting the first column in the range, across
                // completeWidth, and never under the last row.
                if (!horizontalLinesPainted && hline && row != rowNum - 1) {
                    g.setColor(lineColor);
                    g.setStrokeStyle(lineStroke);
                    g.drawLine(x - paddingLeft, y + height + rowHeights[row],
                            completeWidth + x + paddingRight - 1, y + height
                                    + rowHeights[row]);
                    g.setStrokeStyle(Graphics.SOLID);
                }

                // The highlight is painted once, during the first column's pass and only while
                // focused, before any text, so the text lands on top.
                if (row == selectedRowIndex && paintSelection) {


                    if (selectedRowBackground != null)
                        selectedRowBackground.paint(x - paddingLeft, y + height
                                - paddingVertical, completeWidth + paddingLeft
                                + paddingRight, rowHeights[row], g);
                    else {
                        g.setColor(selectedRowUnderLineColor);
                        g.setStrokeStyle(Graphics.SOLID);
                        g.drawLine(x - paddingLeft, y + height
                                + rowHeights[row], completeWidth + x
                                + paddingRight, y + height + rowHeights[row]);
                    }

                    paintSelection = false;
                }
                height += rowHeights[row];
            }

            paintColumn(col, x + width, y, g, rightBorder);
            width += columnWidths[col] + paddingHorizontal + cellLineWidth
                    + columnpadWidths[col];
            horizontalLinesPainted = true;
        }
    }

    protected boolean handleKeyPressed(int keyCode, int gameAction) {

        if (rowNum <= 0)
            return false;

        // The keyCode checks stop the number keys 8, 2, 4, 6 and 5 from acting as directions or
        // fire even where they map to those game actions; such presses fall through and return
        // false.
        if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
            // On the last row the press only arms a page event for the release, and it is consumed
            // only when a down-page listener exists.
            if (selectedRowIndex == rowNum - 1) {
                fireUpDownEvent = true;
                return downPageListener != null;
            } else {
                selectedRowIndex++;
                setSelectedCell(selectedColumnIndex, selectedRowIndex, 0);
                return true;
            }

        } else if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
            if (selectedRowIndex == 0) {
                fireUpDownEvent = true;
                return upPageListener != null;
            } else {
                selectedRowIndex--;
                setSelectedCell(selectedColumnIndex, selectedRowIndex, 0);
                return true;
            }
        } else if (gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4) {
            // LEFT cannot move into the fixed columns.
            if (selectedColumnIndex <= fixColNum) {
                return true;
            } else {
                selectedColumnIndex--;
                setSelectedCell(selectedColumnIndex, selectedRowIndex, 0);
                updateXOffset();
                return true;
            }
        } else if (gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6) {
            if (selectedColumnIndex == colNum - 1)
                return true;
            else {
                // Once updateXOffset has found maxXOffset, RIGHT stops when the view already sits
                // there, since every remaining column is visible.
                if (maxXOffset != 0) {
                    if (xOffset == maxXOffset)
                        return true;
                }
                selectedColumnIndex++;
                setSelectedCell(selectedColumnIndex, selectedRowIndex, 0);
                updateXOffset();
                return true;
            }
        } else if (gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
            // FIRE is consumed here; the action happens in handleKeyReleased.
            return true;
        } else
            return false;
    }

    /**
     * Stores the cell, then sets internalX, internalY, internalWidth and internalHeight to its box
     * in unscrolled item coordinates; -1 for either index spans the whole width or height.
     */
    public void setSelectedCell(int col, int row, int option) {
        selectedColumnIndex = col;
        selectedRowIndex = row;

        int rowHeight = 0;
        // A row must be a valid index into rowHeights, or -1, when any rows exist.
        if (rowHeights.length > 0) {
            rowHeight = row != -1 ? rowHeights[row] : contentHeight;
        }
        // A zero row height, as with no rows, leaves the previous internal area.
        if (rowHeight != 0) {
            if (col != -1) {
                internalX = getRelativeColumnX(col);
                internalWidth = columnWidths[col] + paddingHorizontal
                        + cellLineWidth;
            } else {
                internalX = 0;
                internalWidth = completeWidth;
            }
            if (row != -1) {
                internalY = getRelativeRowY(row);
                internalHeight = paddingVertical + rowHeight + cellLineWidth;
            } else {
                internalY = 0;
                internalHeight = contentHeight;
            }
        }

    }

    /**
     * Widths 50 and 60 with a 5-pixel gap and no pads give 120 for column 2; xOffset is not
     * applied.
     */
    private int getRelativeColumnX(int col) {
        int x = 0;
        for (int i = 0; i < col; i++) {
            x += columnWidths[i] + paddingHorizontal + cellLineWidth
                    + columnpadWidths[i];
        }
        return x;
    }

    /**
     * Header block, if any, plus the heights of the rows above.
     */
    private int getRelativeRowY(int row) {
        int y = 0;
        if (headerHeight != 0)
            y = headerHeight + paddingVertical + cellLineWidth;
        int height = 0;
        for (int i = 0; i < row; i++) {
            height += rowHeights[i];
        }

        return y + height;
    }

    /**
     * Places the selected scrolling column right after the fixed ones by setting xOffset to minus
     * the width of the scrolling columns before it. A selection left of fixColNum leaves xOffset
     * as it is.
     */
    private void updateXOffset() {
        if (screenContentWidth >= completeWidth)
            xOffset = 0;
        else if (selectedColumnIndex == fixColNum) {
            xOffset = 0;
        } else if (selectedColumnIndex > fixColNum) {
            int txo = 0;
            int i;
            for (i = selectedColumnIndex; i < colNum; i++) {
                txo += columnWidths[i] + paddingHorizontal + cellLineWidth;
            }

            if (fixColNum != 0 && fixWidth == 0) {
                calculateFixWidth();
            }
            txo = 0;
            for (i = fixColNum; i < selectedColumnIndex; i++) {
                txo += columnWidths[i] + paddingHorizontal + cellLineWidth;
            }
            xOffset = -txo;
            // Example: four 100-wide columns with 5-pixel gaps (completeWidth 415) on a 240 screen
            // with no fixed columns: column 2 gives -210, and 415 - 210 = 205 fits, so maxXOffset
            // becomes -210 and column 3 is clamped back to -210.
            if (maxXOffset < xOffset || maxXOffset == 0) {
                if (completeWidth + xOffset <= screenContentWidth)
                    maxXOffset = xOffset;

            }
            if (xOffset < maxXOffset) {
                if (maxXOffset != 0)
                    xOffset = maxXOffset;
            }

        }

        else
            return;
    }

    protected boolean handleKeyReleased(int keyCode, int gameAction) {
        if (rowNum <= 0)
            return false;

        Event e;

        if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
            // The release sends the page event that the press armed and clears the flag; without
            // it the release is simply consumed.
            if (fireUpDownEvent) {
                fireUpDownEvent = false;
                e = new Event(id);
                e.eventType = "PageEvent";
                e.action = nextPageEvent;
                e.nextPage = true;
                e.prePage = false;
                if (downPageListener != null) {
                    downPageListener.actionPerformed(e);
                    return true;
                } else
                    return false;
            } else
                return true;

        } else if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
            if (fireUpDownEvent) {
                fireUpDownEvent = false;
                e = new Event(id);
                e.eventType = "PageEvent";
                e.action = prePageEvent;
                e.prePage = true;
                e.nextPage = false;
                if (upPageListener != null) {
                    upPageListener.actionPerformed(e);
                    return true;
                } else
                    return false;
            } else
                return true;
        } else if (gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4) {
            return true;
        } else if (gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6) {
            return true;
        } else if (gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {

            // Sends any onclick events matching the selected cell.
            fireClickAction();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks every onclick entry on the selected row, so several events can fire from one click.
     */
    private void fireClickAction() {
        if (onclicky != null && onclickx != null) {
            for (int i = 0; i < onclicky.length; i++) {

                if (onclicky[i] == selectedRowIndex) {

                    if (onclickx[i] == selectedColumnIndex) {
                        Event e = new Event(id);
                        e.eventType = "TableCellEvent";
                        // x carries the row index and y the column index.
                        e.x = selectedRowIndex;
                        e.y = selectedColumnIndex;
                        // An empty cell gives a null value.
                        Object value = model.getValue(selectedColumnIndex,
                                selectedRowIndex);
                        e.value = value != null ? value.toString() : null;
                        e.onclick = onclick[i];

                        if (actionListener != null) {
                            actionListener.actionPerformed(e);
                        }
                    } else if (onclickx[i] == -1) {
                        Event e = new Event(id);
                        e.eventType = "TableRowEvent";
                        // row is set to i, the index of the matching onclick entry, not the table
                        // row.
                        e.row = i;
                        e.onclick = onclick[i];

                        if (rowActionListener != null) {
                            rowActionListener.actionPerformed(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * The header font falls back to the body font, an absent header background becomes -1 (no
     * fill), and the stroke and line colour fall back to solid and the font colour. Line flags,
     * scroll colour, selected-row background and underline colour keep their earlier values when
     * the style lacks them.
     */
    public void setStyle(Style style) {
        super.setStyle(style);

        fontColor = style.getFontColor();
        font = style.font;

        // These are the style property keys for header font, header colour, header background, line
        // stroke, line colour, horizontal lines, vertical lines, scroll bar colour, selected-row
        // background and underline colour.
        Object hf = style.getObjectProperty(91);
        if (hf != null)
            headerFont = (Font) hf;
        else
            headerFont = font;

        // A header colour from the style also overwrites every per-column entry.
        Integer hc = style.getIntProperty(StylePropertyKeyConstant.headerColor);
        if (hc != null) {
            headerColor = hc;
            if (headerColors != null) {
                for (int i = 0; i < headerColors.length; i++) {
                    headerColors[i] = headerColor;
                }
            }
        }

        Integer hbgc = style.getIntProperty(StylePropertyKeyConstant.headerBgColor);
        if (hbgc != null)
            headerBgColor = hbgc;
        else
            headerBgColor = -1;

        Integer ls = style.getIntProperty(StylePropertyKeyConstant.lineStyle);
        if (ls != null)
            lineStroke = ls;
        else
            lineStroke = Graphics.SOLID;

        Integer lc = style.getIntProperty(StylePropertyKeyConstant.borderColor);

        if (lc != null)
            lineColor = lc;
        else
            lineColor = fontColor;

        Boolean hline = style.getBooleanProperty(StylePropertyKeyConstant.horizontalBorders);
        if (hline != null)
            this.hline = hline;

        Boolean vline = style.getBooleanProperty(StylePropertyKeyConstant.verticalBorders);
        if (vline != null)
            this.vline = vline;

        Integer scrollBC = style.getIntProperty(StylePropertyKeyConstant.scrollColor);
        if (scrollBC != null)
            scrollBarColor = scrollBC;

        Object srbg = style.getObjectProperty(99);
        if (srbg != null)
            selectedRowBackground = (Background) srbg;

        Integer ulc = style.getIntProperty(StylePropertyKeyConstant.rowLineColor);
        if (ulc != null) {
            selectedRowUnderLineColor = ulc;
        }
    }

    /**
     * With nothing selected, focus starts at cell 0,0, moved right past the fixed columns, and the
     * internal area is set before the base focus runs.
     */
    protected Style focus(Style focusStyle, int option) {

        if (selectedRowIndex == -1)
            selectedRowIndex = 0;
        if (selectedColumnIndex == -1)
            selectedColumnIndex = 0;
        if (this.fixColNum != 0) {
            if (selectedColumnIndex < fixColNum)
                selectedColumnIndex = fixColNum;
        }
        setSelectedCell(selectedColumnIndex, selectedRowIndex, 0);

        return super.focus(focusStyle, option);
    }

    public int getSelectedRowIndex() {
        return selectedRowIndex;
    }

    public int getSelectedColumnIndex() {
        return selectedColumnIndex;
    }

    /**
     * Hit-tests a tap against the columns, the scrolling ones shifted by the horizontal scroll,
     * and then against the rows. A tap selects the cell, and a tap on a fixed column changes only
     * the row. Taps on the header are consumed without changing the row.
     */
    protected boolean handlePointerPressed(int relX, int relY) {
        if (isInItemArea(relX, relY)) {
            // Column ranges start at paddingLeft, and each range also takes in the
            // paddingHorizontal after the column, with both ends inclusive.
            int width = paddingLeft;
            int col;
            for (col = 0; col < colNum; col++) {
                // Fixed columns are drawn unshifted.
                int px = col < fixColNum ? relX : relX - xOffset;
                if (px >= width
                        && px <= (paddingHorizontal + width + columnWidths[col] + columnpadWidths[col])) {
                    if (col >= fixColNum)
                        selectedColumnIndex = col;

                    // A fixed header stays on screen, so the tap is compared with it after adding
                    // the screen's vertical scroll.
                    if (fixHeader
                            && getScreen().getScrollYOffset() + relY <= headerHeight
                                    + paddingTop + cellLineWidth) {
                        return true;
                    }

                    if (useHeader
                            && relY <= headerHeight + paddingTop + cellLineWidth) {
                        return true;
                    }

                    int height = paddingTop;
                    if (useHeader)
                        height += headerHeight + paddingVertical + cellLineWidth;

                    // Row bands start below paddingTop and the header block; a y on the border
                    // between two rows selects the upper one, and a tap below the last row is
                    // still consumed.
                    for (int j = 0; j < rowNum; j++) {
                        if (relY >= height
                                && relY <= height + rowHeights[j]) {
                            selectedRowIndex = j;
                            setSelectedCell(selectedColumnIndex, selectedRowIndex,
                                    0);
                            return true;
                        } else
                            height += rowHeights[j];

                    }

                }
                width += columnWidths[col] + paddingHorizontal + cellLineWidth
                        + columnpadWidths[col];
            }
            return true;
        } else
            return false;

    }

    /**
     * Uses the same hit test as handlePointerPressed but leaves the selection alone: a release
     * over any data row fires the click actions for the cell the press selected.
     */
    protected boolean handlePointerReleased(int relX, int relY) {
        if (isInItemArea(relX, relY)) {
            int width = paddingLeft;
            for (int col = 0; col < colNum; col++) {
                int px = col < fixColNum ? relX : relX - xOffset;
                if (px >= width
                        && px <= (paddingHorizontal
                                + width
                                + columnWidths[col]
                                + columnpadWidths[col])) {
                    if (fixHeader
                            && getScreen().getScrollYOffset() + relY <= headerHeight
                                    + paddingTop + cellLineWidth) {
                        return true;
                    }

                    if (useHeader
                            && relY <= headerHeight + paddingTop + cellLineWidth) {
                        return true;
                    }

                    int height = paddingTop;
                    if (useHeader)
                        height += headerHeight + paddingVertical + cellLineWidth;

                    for (int j = 0; j < rowNum; j++) {
                        if (relY >= height
                                && relY <= height + rowHeights[j]) {
                            fireClickAction();
                            return true;
                        } else
                            height += rowHeights[j];

                    }

                }

                width += columnWidths[col] + paddingHorizontal + cellLineWidth
                        + columnpadWidths[col];
            }
            return true;
        } else
            return false;

    }

    /**
     * Other models are ignored. The listener is removed before setModel adds it again, and
     * isInitialized is cleared before the repaint because the counts and values may have changed.
     */
    public void tableModelChanged(TableModel model) {
        if (model == this.model) {
            this.model.removeTableModelListener(this);
            setModel(model);
            isInitialized = false;
            repaint();
        }
    }

    /**
     * Returns the item to an empty, unselected state. Some values differ from the field
     * initialisers: grid lines are turned on both ways, and the header colours become -1.
     */
    public void resetItem() {
        super.resetItem();
        showColumnNum = 0;
        colAlign = null;
        colNum = 0;
        columnWidths = null;
        completeWidth = 0;
        fixColNum = 0;
        fixHeader = false;
        fixWidth = 0;
        headerBgColor = -1;
        headerColor = -1;
        headerColors = null;
        headerHeight = 0;
        headers = null;
        hline = true;
        vline = true;
        actionListener = null;
        maxXOffset = 0;
        model = null;
        rowHeights = null;
        rowNum = 0;
        selectedColumnIndex = -1;
        selectedRowBackground = null;
        selectedRowIndex = -1;
        useHeader = false;
        values = null;
        xOffset = 0;
        prePageEvent = null;
        nextPageEvent = null;
        onclick = null;
        onclickx = null;
        onclicky = null;
        onfocus = null;
        onlosefocus = null;
        this.focusListener = null;
        this.defocusListener = null;
        this.rowActionListener = null;
        columnpadWidths = null;
    }

    /**
     * Joins name:value; for each column of the selected row that has a non-null name value, with a
     * trailing delimiter, such as "a:1;b:2;". Returns null without a selected row in range.
     */
    public String getCurrentRowValue() {

        if (selectedColumnIndex < 0 || selectedRowIndex < 0 || selectedRowIndex >= rowNum) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (model.getColumnNameValue(i) != null) {
                sb.append(model.getColumnNameValue(i));
                sb.append(NAME_VALUE_DELIMITER);
                sb.append(model.getValue(i, selectedRowIndex));
                sb.append(ROW_VALUE_DELIMITER);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the selected row's value in the first column whose name value equals the argument;
     * the cast needs that value to be a String.
     */
    public String getCurrentRowValue(String headerNameValue) {
        if (selectedColumnIndex < 0 || selectedRowIndex < 0 || selectedRowIndex >= rowNum) {
            return null;
        }

        for (int i = 0; i < model.getColumnCount(); i++) {

            if (model.getColumnNameValue(i) != null) {
                if (model.getColumnNameValue(i).equals(headerNameValue)) {
                    return (String) model.getValue(i, selectedRowIndex);
                }
            }
        }
        return null;
    }

    /**
     * Uses the first column whose name value matches; null when none does.
     */
    public String[] getColumnValue(String headerNameValue) {

        for (int i = 0; i < model.getColumnCount(); i++) {

            if (model.getColumnNameValue(i) != null) {
                if (model.getColumnNameValue(i).equals(headerNameValue)) {
                    return getColumnValue(i);
                }
            }
        }
        return null;
    }

    /**
     * The index is checked against colNum, and the result is sized by the model's current row
     * count.
     */
    public String[] getColumnValue(int columnIndex) {
        if (columnIndex < 0 || columnIndex >= colNum) {
            return null;
        }

        String[] result = new String[model.getRowCount()];

        for (int i = 0; i < model.getRowCount(); i++) {
            result[i] = (String) model.getValue(columnIndex, i);
        }
        return result;
    }

    /**
     * Keeps the selection in range before the model drops the row: deleting a row above the
     * selection moves it up with its row. Deleting the only row clears the selection and forces a
     * new layout. The column index is also stepped back when it is on the last column.
     */
    public void deleteRow(int rowIndex) {
        // Examples: with row 3 selected, deleting row 1 or row 3 selects row 2; with row 0
        // selected, deleting row 0 keeps row 0.
        if (rowIndex < selectedRowIndex || (this.selectedRowIndex == rowIndex && rowIndex > 0)) {
            selectedRowIndex--;
        }
        if (this.selectedColumnIndex >= colNum - 1) {
            this.selectedColumnIndex--;
        }
        // Deleting the last remaining row.
        if (rowNum == 1) {
            this.selectedRowIndex = -1;
            selectedColumnIndex = -1;
            this.rowNum = 0;
            isInitialized = false;
        }
        // The model is changed only after the selection has been adjusted.
        model.deleteRow(rowIndex);
    }

    /**
     * Changes no layout or selection here; focus later moves the selection to the first column
     * after the fixed ones.
     */
    public void setFixColNum(int fixColNum) {
        this.fixColNum = fixColNum;
    }

}
