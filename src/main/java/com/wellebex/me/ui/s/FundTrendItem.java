/*
 * Draws a fund trend chart in one of three modes chosen by graphType. Mode 0 plots unit and total
 * net worth as two lines over a scrollable window of points, with a data panel below. Mode 1 plots
 * fund and index percentage change, each measured from its first nonzero value, on a shared scale.
 * Mode 2 lists the latest figures as text. The chart painters set startIndex, displayPoint,
 * pointSpace and outLeftX; the key and pointer handlers then read these to move focusIndex or
 * scroll the window before the next paint.
 */
package com.wellebex.me.ui.s;

import com.wellebex.me.ui.Item;
import com.wellebex.me.ui.StyleSheet;
import com.wellebex.me.util.Tool;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FundTrendItem extends Item {
	/**
	 * fontHeight and charWidth are measured in initContent and drive every layout offset below;
	 * they stay zero until it runs.
	 */
	private int fontHeight;
	private int height;
	private int width;
	private int charWidth;
	public FundTrendData data;

	// 基金名称，日期，基金净值，前一日净值，日增长率，状态
	private int displayPoint; // 实际的显示点数，有可能显示不下

	private int pointSpace;// 点之间的空格距离

	private short graphType;// 0 画基金，1画指数基金，2水平显示基金

	private int startIndex;// 当前显示的起点

	public int focusIndex;// 焦点所在数据点，（index从1开始，1表示startIndex，表示从0开始）为0时没有焦点
	/**
	 * Pixel width of the label gutter left of the chart frame, rewritten by each chart painter;
	 * handlePointerPressed consumes taps left of it without moving focus.
	 */
	private int outLeftX;
	/**
	 * While true, both chart painters shift the frame right by a gutter of three or four character
	 * widths for the vertical-axis labels.
	 */
	private boolean isDataOut = true;
	// 各个颜色设置
	int[] lineColor = { 0x00ff00, 0xffff00 };// 线的颜色

	int bgColor = StyleSheet.defaultBgColor;// 色块的颜色

	int charColor = 0xffffff;// 日期、日期标题、累计字样

	int borderColor = 0x960000;// 矩形框颜色

	int focusColor = 0xffffff;// 焦点线颜色
	/**
	 * topValue and bottomValue bound the mode 0 chart in raw net-worth units; topRate and
	 * bottomRate bound the mode 1 chart in whole percent.
	 */
	private int topValue, bottomValue, topRate, bottomRate;// 100表示100%

	Font displayFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	/**
	 * Rebuilt on every mode 1 paint by calcIndexAndFundRate, so their length equals data.dataSize
	 * as of that paint.
	 */
	private int[] fundRate, indexRate;

	public String fundCode;// 基金代码

	public String fundName = "示例资产";

	/**
	 * 
	 * @param width
	 *            if has surrounding be set smaller
	 * @param height
	 *            if has line strip be set smaller
	 * @param type
	 *            0 fund,1 fund with index
	 * @param data
	 *            fund data
	 */
	public FundTrendItem(int width, int height, short type, FundTrendData data) {
		super(StyleSheet.defaultstockStyle);
		this.height = height;
		this.width = width;
		this.data = data;
		// -1 means the mode 0 window has not been laid out yet; paintFund computes it on its next
		// run.
		startIndex = -1;
		graphType = type;
		appearanceMode = 3;

	}

	/**
	 * Content size is the width and height fixed in the constructor; the line widths passed in are
	 * not used.
	 */
	protected void initContent(int firstLineWidth, int lineWidth) {
		contentHeight = height;
		contentWidth = this.width;

		fontHeight = Tool.getHeight(displayFont);
		charWidth = displayFont.charWidth('A');

	}

	protected void paintContent(int x, int y, int leftBorder, int rightBorder,
			Graphics g) {
		g.setColor(bgColor);
		g.fillRect(x, y, width, height);
		g.setFont(displayFont);
		if (graphType == 0) {
			// The bottom three font lines are reserved for the data panel, and the chart gets the
			// rest of the height.
			paintFund(x, y, width, height - fontHeight * 3, g);
			paintFundData(x, y + height - fontHeight * 3, width, fontHeight * 3,
					g);

		} else if (graphType == 1) {
			paintIndexFund(x, y, width, height - fontHeight * 3, g);
			paintFundData(x, y + height - fontHeight * 3, width, fontHeight * 3,
					g);
		}

		else if (graphType == 2)
			paintIndexFundData(x, y, width, height, true, g);

	}

	/**
	 * Draws seven text lines stacked one fontHeight apart. Values are red when the daily rate is
	 * positive, green when negative, otherwise charColor. Each coloured line is then overdrawn
	 * with its label alone in charColor, so only the number keeps the sign colour.
	 */
	private void paintIndexFundData(int x, int y, int width, int height,
			boolean isFullData, Graphics g) {
		g.setColor(charColor);
		int color = charColor;
		if (data.incRateDay < 0)
			color = 0x00ff00;
		else if (data.incRateDay > 0)
			color = 0xff0000;
		g.drawString("名称:" + data.fundName,
				x, y, Graphics.LEFT | Graphics.TOP);
		y += fontHeight;
		g.drawString("日期:" + data.time, x, y,
				Graphics.LEFT | Graphics.TOP);
		y += fontHeight;
		g.setColor(color);
		g.drawString(
				"基金净值:"
						+ Tool.formatFundPrice(data.latestUnitWorth), x, y,
				Graphics.LEFT | Graphics.TOP);
		g.setColor(charColor);
		g.drawString("基金净值:", x, y,
				Graphics.LEFT | Graphics.TOP);
		y += fontHeight;
		g.setColor(color);
		g
				.drawString("累计净值:"
						+ Tool.formatFundPrice(data.latestTotalWorth), x, y,
						Graphics.LEFT | Graphics.TOP);
		g.setColor(charColor);
		g
				.drawString("累计净值:", x, y, Graphics.LEFT | Graphics.TOP);
		y += fontHeight;
		g.setColor(color);
		// The rate is printed with two decimals after dividing by 100: -305 gives "-3.05%", and 7
		// gives "0.07%" because the integer part falls back to 0 and single-digit remainders get a
		// leading zero.
		StringBuffer sb = new StringBuffer();
		int i = data.incRateDay;
		if (i < 0) {
			i = -i;
			sb.append("-");
		}
		if (i >= 100)
			sb.append(i / 100);
		else
			sb.append(0);
		sb.append('.');
		i = i % 100;
		if (i < 10)
			sb.append('0');
		sb.append(i).append("%");
		g.drawString("增长率:"
				+ sb.toString(), x, y, Graphics.LEFT | Graphics.TOP);
		g.setColor(charColor);
		g.drawString("增长率:", x, y,
				Graphics.LEFT | Graphics.TOP);
		y += fontHeight;
		g.drawString("前一日净值:"
				+ Tool.formatFundPrice(data.preUnitWorth), x, y,
				Graphics.LEFT | Graphics.TOP);
		y += fontHeight;
		g
				.drawString("前一日累计:"
						+ Tool.formatFundPrice(data.preTotalWorth), x, y,
						Graphics.LEFT | Graphics.TOP);
		y += fontHeight;
		g.drawString("状态:"
				+ data.fundState, x, y, Graphics.LEFT | Graphics.TOP);

	}

	/**
	 * 
	 * @param x 画图区域左边X坐标
	 * @param y 画图区域顶部Y坐标
	 * @param width 画图区域宽度
	 * @param height 画图区域高度
	 * @param g
	 */
	private void paintIndexFund(int x, int y, int width, int height, Graphics g) {
		// The fund name sits two character widths in and the index name twelve in, on a header
		// line that is then taken out of the chart height.
		int length = charWidth * 2;
		int anchor = Graphics.LEFT | Graphics.TOP;

		String ms = "";
		if (data != null)
			if (data.fundName != null)
				ms = data.fundName;
		g.setColor(lineColor[1]);
		g.drawString(ms, x + length, y, anchor);
		length = charWidth * 12;
		g.setColor(lineColor[0]);
		if (data != null && data.indexName != null)
			g.drawString(data.indexName, x + length, y, anchor);
		height -= fontHeight;
		y += fontHeight;
		int leftx = 0;

		// With no points the method stops after the header, so no frame is drawn in this mode.
		if (data == null || data.dataSize == 0)
			return;

		g.setColor(charColor);
		g.drawString(data.date[0] + "", x, y + height, anchor);
		g.drawString(data.date[data.dataSize - 1] + "", x + width, y + height,
				Graphics.RIGHT | Graphics.TOP);

		// Must run before the gutter check below, because it sets topRate and bottomRate.
		calcIndexAndFundRate();
		if (isDataOut) {
			// A bound of exactly 100 or -100 percent needs a longer label, so the gutter grows
			// from three to four character widths.
			if (topRate == 100 || bottomRate == -100) {
				width -= (charWidth * 4);
				x += (charWidth * 4);
				leftx = charWidth * 4;
			} else {
				width -= (charWidth * 3);
				x += (charWidth * 3);
				leftx = charWidth * 3;
			}
		}
		outLeftX = leftx;

		// Mode 1 always shows every point from index 0; the window is reset on each paint.
		startIndex = 0;
		displayPoint = data.dataSize;

		// 画矩形框
		g.setColor(borderColor);
		g.drawRect(x, y, width, height);
		// The dotted lines split the frame into quarters both ways; the stroke is set back to
		// solid afterwards so the data lines draw solid.
		for (int i = 1; i < 4; i++) {
			g.setStrokeStyle(Graphics.DOTTED);
			g.drawLine(x, y + height * i / 4, x + width, y + height * i / 4);
			g.drawLine(x + width * i / 4, y, x + width * i / 4, y + height);
		}
		g.setStrokeStyle(Graphics.SOLID);

		// 画动态部分
		g.setColor(charColor);

		if (topRate > 0)
			g.setColor(0xff0000);
		else if (topRate < 0)
			g.setColor(0x00ff00);
		g.drawString(topRate + "%", x - leftx, y,
				Graphics.LEFT | Graphics.TOP);

		g.setColor(charColor);
		// The middle label is the integer average of the bounds; 12 and -3 give 4, because Java
		// division truncates 4.5.
		if ((topRate + bottomRate) / 2 > 0)
			g.setColor(0xff0000);
		else if ((topRate + bottomRate) / 2 < 0)
			g.setColor(0x00ff00);
		g.drawString((topRate + bottomRate) / 2 + "%", x - leftx, y + height
				/ 2, Graphics.LEFT | Graphics.BOTTOM);

		g.setColor(charColor);
		if (bottomRate > 0)
			g.setColor(0xff0000);
		else if (bottomRate < 0)
			g.setColor(0x00ff00);
		g.drawString(bottomRate + "%", x - leftx, y + height, Graphics.LEFT
				| Graphics.BOTTOM);

		int size = data.dataSize;// 数据个数
		// This cannot be zero: equal bounds are widened by calcIndexAndFundRate, and with no
		// computed rates the bounds stay at -100 and 100.
		int tbdiff = topRate - bottomRate;
		int cx = 0, cy, lx, ly;
		// x方向每一点像素宽:width/数据点数
		g.setColor(lineColor[1]);// 基金
		lx = x + 1;
		// A rate equal to topRate maps to y and one equal to bottomRate maps to y+height; with
		// bounds 10 and -10 and height 100, a rate of 0 lands at y+50.
		ly = y + (topRate - fundRate[0]) * height / tbdiff;
		for (int i = 0; i < size; i++) {
			// Points are spread by i*width/size, so with width 200 and 50 points the step is 4 px
			// and the last point sits at x+197.
			cx = x + 1 + i * width / size;
			cy = y + (topRate - fundRate[i]) * height / tbdiff;
			g.drawLine(lx, ly, cx, cy);
			lx = cx;
			ly = cy;
		}
		int lx1 = x + 1;

		g.setColor(lineColor[0]);// 指数
		lx = x + 1;
		ly = y + (topRate - indexRate[0]) * height / tbdiff;
		for (int i = 0; i < size; i++) {
			cx = x + 1 + i * width / size;
			cy = y + (topRate - indexRate[i]) * height / tbdiff;
			g.drawLine(lx, ly, cx, cy);
			lx = cx;
			ly = cy;
		}

		// Because startIndex is 0 in this mode, focusIndex-1 indexes the rate arrays directly.
		if (focusIndex <= 0 || focusIndex > data.dataSize)
			return;// 没焦点直接返回

		g.setColor(focusColor);
		lx1 = x + 1 + (focusIndex - 1) * width / size;
		g.drawLine(lx1, y + 1, lx1, y + height - 1);

		// 调整焦点数字重画位置（如果太近）
		int indexLabelY = y + (topRate - indexRate[focusIndex - 1]) * height / tbdiff;
		int fundLabelY = y + (topRate - fundRate[focusIndex - 1]) * height / tbdiff;
		int labelGap = indexLabelY - fundLabelY;
		boolean fundAbove = true;
		if (labelGap < 0) {
			labelGap = -labelGap;
			fundAbove = false;
		}
		if (labelGap < fontHeight) {
			// 调整y坐标的值
			if (fundAbove)
				fundLabelY -= fontHeight;// 基金调整
			else
				indexLabelY -= fontHeight;// 指数调整

		}

		g.setColor(bgColor);
		// The focus labels go on the side of the focus line that has more room.
		if (lx1 - x < width / 2) { // 数字在焦点线右边,画数字底色
			// 日期
			anchor = Graphics.LEFT | Graphics.TOP;

			// The date label background is eight character widths wide, placed just below the
			// frame.
			g.fillRect(lx1, y + height + 1, charWidth * 8, fontHeight);
			// 基金
			lx1 += 4;// 偏移

			// The background width follows the value: four character widths for exactly 100, three
			// for values above 9, and two for anything else, including negatives.
			length = charWidth * 2;
			if (fundRate[focusIndex - 1] == 100)
				length = charWidth * 4;
			else if (fundRate[focusIndex - 1] > 9)
				length = charWidth * 3;
			g.fillRect(lx1, fundLabelY - fontHeight, length, fontHeight);
			// 指数
			length = charWidth * 2;
			if (indexRate[focusIndex - 1] == 100)
				length = charWidth * 4;
			else if (indexRate[focusIndex - 1] > 9)
				length = charWidth * 3;
			g.fillRect(lx1, indexLabelY - fontHeight, length, fontHeight);

		} else { // 数字在焦点线左边,画数字底色
			// 日期
			anchor = Graphics.RIGHT | Graphics.TOP;

			g
					.fillRect(lx1 - charWidth * 8, y + height + 1,
							charWidth * 8, fontHeight);
			// 基金
			lx1 -= 4;// 偏移

			length = charWidth * 2;
			if (fundRate[focusIndex - 1] == 100)
				length = charWidth * 4;
			else if (fundRate[focusIndex - 1] > 9)
				length = charWidth * 3;
			// On the left side the rectangles end at lx1, matching the right-anchored text drawn
			// later.
			int xx = lx1 - length;
			g.fillRect(xx, fundLabelY - fontHeight, length, fontHeight);
			// 指数
			length = charWidth * 2;
			if (indexRate[focusIndex - 1] == 100)
				length = charWidth * 4;
			else if (indexRate[focusIndex - 1] > 9)
				length = charWidth * 3;

			xx = lx1 - length;
			g.fillRect(xx, indexLabelY - fontHeight, length, fontHeight);
		}
		// The anchor chosen in the branch above makes these labels start or end at the offset
		// focus line.
		g.setColor(0xff0000);// 日期
		g.drawString(data.date[focusIndex - 1] + "", x + 1 + (focusIndex - 1)
				* width / data.dataSize, y + height, anchor);
		g.setColor(lineColor[0]);// 指数
		g.drawString(indexRate[focusIndex - 1] + "%", lx1, indexLabelY - fontHeight,
				anchor);
		g.setColor(lineColor[1]);// 基金
		g.drawString(fundRate[focusIndex - 1] + "%", lx1, fundLabelY - fontHeight,
				anchor);

	}

	/**
	 * Converts each series to whole-percent change from its first nonzero value. It keeps the max
	 * and min across both series in topRate and bottomRate; these start at -100 and 100, so any
	 * computed rate replaces them. Zero entries after the base are overwritten in data with the
	 * previous entry. Example: net worth 0, 1000, 0, 1100 gives base 1000 and rates 0, 0, 0, 10.
	 */
	private void calcIndexAndFundRate() {
		int size = data.dataSize;
		fundRate = new int[size];
		indexRate = new int[size];
		topRate = -100;
		bottomRate = 100;
		int base = data.totalNetWorth[0];
		int base1 = data.closeIndex[0];
		int i = 0;
		// 跳过开头为0的数据，以第一个非0值为基准
		while (base == 0 && i < size) {
			fundRate[i] = 0;
			// Leading zero net worths are skipped so the first nonzero value becomes the base;
			// a series that is zero all the way to the end keeps base 0 and no rate is computed.
			base = ++i < size ? data.totalNetWorth[i] : 0;
		}
		for (; i < size; i++) {
			if (data.totalNetWorth[i] == 0)
				data.totalNetWorth[i] = data.totalNetWorth[i - 1];
			fundRate[i] = (data.totalNetWorth[i] - base) * 100 / base;
			if (topRate < fundRate[i])
				topRate = fundRate[i];
			if (bottomRate > fundRate[i])
				bottomRate = fundRate[i];
		}
		i = 0;
		while (base1 == 0 && i < size) {
			indexRate[i] = 0;
			base1 = ++i < size ? data.closeIndex[i] : 0;
		}
		for (; i < size; i++) {
			if (data.closeIndex[i] == 0)
				data.closeIndex[i] = data.closeIndex[i - 1];

			// The product is taken in long, so the index difference times 100 is not limited to
			// int range.
			indexRate[i] = (int) ((data.closeIndex[i] - base1) * 100L / base1);
			if (topRate < indexRate[i])
				topRate = indexRate[i];
			if (bottomRate > indexRate[i])
				bottomRate = indexRate[i];
		}

		// A flat result is widened by 5 percent each way, giving the vertical scale a nonzero
		// span.
		if (bottomRate == topRate) {
			topRate += 5;
			bottomRate -= 5;
		}
	}

	/**
	 * Shows the focused point's figures, or the last visible point when there is no focus. With
	 * startIndex 10 and displayPoint 30, no focus shows index 39, and focusIndex 5 shows index 14.
	 */
	private void paintFundData(int x, int y, int width, int height, Graphics g) {
		if (data == null)
			return;

		// 基金名称，累计净值，日期
		if (data.dataSize == 0)
			return;

		g.setColor(charColor);
		int start = focusIndex - 1;
		if (start < 0)
			start = startIndex + displayPoint - 1;
		else
			start += startIndex;
		int anchor = Graphics.LEFT | Graphics.TOP;

		// Text goes on the second and third of the three panel lines, so the first line stays
		// blank.
		g.drawString("名称:" + data.fundName,
				x, y + fontHeight, anchor);

		g.drawString("日期:"
				+ data.date[start], x + width / 2, y + fontHeight, anchor);
		g.drawString("净值:"
				+ Tool.formatFundPrice(data.unitNetWorth[start]), x, y
				+ fontHeight * 2, anchor);
		g.drawString("累计:"
				+ Tool.formatFundPrice(data.totalNetWorth[start]), x
				+ width / 2, y + fontHeight * 2, anchor);

	}

	/**
	 * 
	 * @param x 画图区域左边X坐标
	 * @param y 画图区域顶部Y坐标
	 * @param width 画图区域宽度
	 * @param height 画图区域高度
	 * @param g
	 */
    private void paintFund(int x, int y, int width, int height, Graphics g) {
        // The legend labels are drawn in the same colours as the two lines: unit net worth first,
        // then total.
        int length = charWidth * 2;
        int anchor = Graphics.LEFT | Graphics.TOP;

        String ms = "单位净值";
        g.setColor(lineColor[0]);
        g.drawString(ms, x + length, y, anchor);
        length = charWidth * 12;
        ms = "累计净值";
        g.setColor(lineColor[1]);
        g.drawString(ms, x + length, y, anchor);
        height -= fontHeight;
        y += fontHeight;

		int leftx = 0;
		if (isDataOut) {
			width -= (charWidth * 3);
			x += (charWidth * 3);
			leftx = charWidth * 3;
		}
		outLeftX = leftx;
		// 画矩形框
		g.setColor(borderColor);
		g.drawRect(x, y, width, height);
		for (int i = 1; i < 4; i++) {
			g.setStrokeStyle(Graphics.DOTTED);
			g.drawLine(x, y + height * i / 4, x + width, y + height * i / 4);
			g.drawLine(x + width * i / 4, y, x + width * i / 4, y + height);
		}
		g.setStrokeStyle(Graphics.SOLID);
		// Unlike mode 1, the frame and grid are drawn before the empty-data check.
		if (data == null || data.dataSize == 0)
			return;
		// The window is laid out once and then kept until the # key resets startIndex. With an
		// inner width of 200 and 51 points, pointSpace is 200/50-1 = 3, a 4 px step. With 300
		// points and width 202, it shows one pixel per point from index 100 to 299.
		if (startIndex == -1) {

			startIndex = 0;
			displayPoint = data.dataSize;
			if (data.dataSize <= 1)
				pointSpace = 0;
			else if (data.dataSize < width - 2) {
				pointSpace = (width - 2) / (data.dataSize - 1) - 1;
				if (pointSpace < 0)
					pointSpace = 0;
			} else {
				pointSpace = 0;
				startIndex = data.dataSize - width + 2;
				displayPoint = width - 2;
			}
		}

		g.setColor(charColor);

		g.drawString(data.date[startIndex] + "", x - leftx, y + height,
				anchor);
		g.drawString(data.date[startIndex + displayPoint - 1] + "", x + width,
				y + height, Graphics.TOP | Graphics.RIGHT);

		calcTopAndBottomValue();

		// bottomValue == topValue 时会出现除0问题

		g.setColor(charColor);
		// Each axis label keeps only the first three characters of the formatted price.
		g.drawString("" + Tool.formatFundPrice(topValue).substring(0, 3),
				x - leftx, y, Graphics.LEFT | Graphics.TOP);
		g.drawString(
				""
						+ Tool.formatFundPrice((topValue + bottomValue) / 2)
								.substring(0, 3), x - leftx, y + height / 2,
				Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("" + Tool.formatFundPrice(bottomValue).substring(0, 3),
				x - leftx, y + height, Graphics.LEFT | Graphics.BOTTOM);

		// 画动态部分
		int tbdiff = topValue - bottomValue;
		int cx = 0, cy, lx, ly;
		g.setColor(lineColor[0]);
		lx = x + 1;
		// Both lines share one raw-value scale, taken from calcTopAndBottomValue over the visible
		// window.
		ly = y + (topValue - data.unitNetWorth[startIndex]) * height / tbdiff;
		for (int i = startIndex; i < startIndex + displayPoint; i++) {
			// Consecutive visible points are pointSpace+1 pixels apart, starting one pixel inside
			// the frame.
			cx = x + 1 + (i - startIndex) * (pointSpace + 1);
			cy = y + (topValue - data.unitNetWorth[i]) * height / tbdiff;
			g.drawLine(lx, ly, cx, cy);
			lx = cx;
			ly = cy;
		}
		g.setColor(lineColor[1]);
		lx = x + 1;
		ly = y + (topValue - data.totalNetWorth[startIndex]) * height / tbdiff;
		for (int i = startIndex; i < startIndex + displayPoint; i++) {
			cx = x + 1 + (i - startIndex) * (pointSpace + 1);
			cy = y + (topValue - data.totalNetWorth[i]) * height / tbdiff;
			g.drawLine(lx, ly, cx, cy);
			lx = cx;
			ly = cy;
		}

		// The focus line uses the same pixel step as the data points, so it lands on the focused
		// point's x.
		if (focusIndex != 0) {
			g.setColor(focusColor);
			int lx0 = x + 1 + (focusIndex - 1) * (pointSpace + 1);
			g.drawLine(lx0, y + 1, lx0, y + height - 1);

		}

	}

	/**
	 * Scans only the visible window, across both series, for the extremes. A flat window is
	 * widened by 5 raw units each way.
	 */
	private void calcTopAndBottomValue() {
		topValue = bottomValue = data.unitNetWorth[startIndex];
		for (int i = startIndex; i < startIndex + displayPoint; i++) {
			if (topValue < data.unitNetWorth[i])
				topValue = data.unitNetWorth[i];
			if (topValue < data.totalNetWorth[i])
				topValue = data.totalNetWorth[i];
			if (bottomValue > data.unitNetWorth[i])
				bottomValue = data.unitNetWorth[i];
			if (bottomValue > data.totalNetWorth[i])
				bottomValue = data.totalNetWorth[i];
		}
		if (bottomValue == topValue) {
			topValue += 5;
			bottomValue -= 5;
		}

	}

	/**
	 * Direction actions are consumed here only when they come from a key other than the numeric 2,
	 * 4, 6 and 8, so those digits reach the superclass. UP and DOWN are consumed but do nothing in
	 * dealKey.
	 */
	protected boolean handleKeyPressed(int keycode, int keyaction) {
		boolean flag = false;

        if (keyaction == Canvas.LEFT && keycode != Canvas.KEY_NUM4 ||
                keyaction == Canvas.UP && keycode != Canvas.KEY_NUM2 ||
                keyaction == Canvas.DOWN && keycode != Canvas.KEY_NUM8 ||
                keyaction == Canvas.RIGHT && keycode != Canvas.KEY_NUM6) {
			dealKey(keyaction);
			flag = true;
		} else
			flag = super.handleKeyPressed(keycode, keyaction);
		return flag;

	}

	/**
	 * LEFT with no focus jumps to the last visible point. LEFT on the first point scrolls the
	 * window back while focusIndex stays 1. RIGHT on the last visible point scrolls forward while
	 * more data remains. Otherwise each key moves the focus one point, and mode 2 ignores both
	 * keys.
	 */
	private void dealKey(int keyaction) {
		if (data == null || data.dataSize <= 0 || graphType == 2)
			return;
        if (keyaction == Canvas.LEFT) {
			if (focusIndex == 0)
				focusIndex = displayPoint;
			else if (focusIndex == 1) {
				if (startIndex > 0)
					startIndex--;
			} else
				focusIndex--;
        } else if (keyaction == Canvas.RIGHT) {
			if (focusIndex == displayPoint) {
				if (startIndex + displayPoint < data.dataSize)
					startIndex++;
			} else
				focusIndex++;
		}
		repaint();
	}

	/**
	 * Repeats are handled exactly like presses, so holding a direction key keeps moving the focus.
	 */
	protected boolean handleKeyRepeated(int keycode, int keyaction) {
		boolean flag = false;

        if (keyaction == Canvas.LEFT && keycode != Canvas.KEY_NUM4 ||
                keyaction == Canvas.UP && keycode != Canvas.KEY_NUM2 ||
                keyaction == Canvas.DOWN && keycode != Canvas.KEY_NUM8 ||
                keyaction == Canvas.RIGHT && keycode != Canvas.KEY_NUM6) {
			dealKey(keyaction);
			flag = true;
		} else
			flag = super.handleKeyRepeated(keycode, keyaction);
		return flag;
	}

	protected boolean handleKeyReleased(int keycode, int keyaction) {
		boolean flag = false;
		// graphType % 2 maps 0 to 1, 1 to 0 and 2 to 1. The window and focus are also cleared so
		// the next paint lays them out again.
		if (keycode == Canvas.KEY_POUND) {
			graphType++;
			graphType = (short) (graphType % 2);
			startIndex = -1;
			focusIndex = 0;
			flag = true;
            } else if (keyaction == Canvas.LEFT && keycode != Canvas.KEY_NUM4 ||
                    keyaction == Canvas.UP && keycode != Canvas.KEY_NUM2 ||
                    keyaction == Canvas.DOWN && keycode != Canvas.KEY_NUM8 ||
                    keyaction == Canvas.RIGHT && keycode != Canvas.KEY_NUM6) {
			// In modes 1 and 2, releasing UP switches to the text view and releasing DOWN switches
			// to the index chart; mode 0 ignores both.
			if (graphType != 0) {

                if (keyaction == Canvas.UP) {
					graphType = 2;
                } else if (keyaction == Canvas.DOWN) {
					graphType = 1;
				}
			}
			flag = true;
		} else
			flag = super.handleKeyReleased(keycode, keyaction);

		return flag;
	}

	/**
	 * In mode 0 with outLeftX 18 and pointSpace 3, a tap at x=30 gives focusIndex 12/4+1 = 4. In
	 * mode 1 with width 200, outLeftX 24 and displayPoint 50, a tap at x=112 gives 88*50/176+1 =
	 * 26.
	 */
	protected boolean handlePointerPressed(int x, int y) {
		boolean flag = false;
		if (this.isInItemArea(x, y)) {

			if (outLeftX > x) {
				flag = true;
			}

			else {

				if (graphType == 2) {
					flag = true;
				} else {
					if (graphType == 0) {
						// The tap is mapped to a 1-based point from the point spacing; x is used as
						// given, with no shift to the item's origin.
						focusIndex = (x - outLeftX) / (pointSpace + 1) + 1;
						if (focusIndex + startIndex > data.dataSize)
							focusIndex = data.dataSize - startIndex;
					}

					else if (graphType == 1) {
						// The tap is mapped to a 1-based point in proportion to the chart width, clamped
						// to displayPoint.
						focusIndex = (x - outLeftX) * displayPoint
								/ (width - outLeftX) + 1;
						if (focusIndex > displayPoint)
							focusIndex = displayPoint;
					}
					flag = true;
				}

			}
		} else {
			flag = super.handlePointerPressed(x, y);
		}
		return flag;
	}

	/**
	 * Releases inside the item are consumed with no other effect; releases outside go to the
	 * superclass.
	 */
	protected boolean handlePointerReleased(int x, int y) {
		if (this.isInItemArea(x, y)) {

			return true;
		} else
			return super.handlePointerReleased(x, y);
	}
}
