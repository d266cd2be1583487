/*
 * Draws an intraday chart item: a gridded price panel on top, and below it either a volume bar
 * panel or a grid of nine quote fields, one layout for futures data and another for the rest, plus
 * a popup box for a selected point. paintContent splits the area and calls the panels in order.
 * paintNewFs records the plot x, the plot width and the focus line x, and paintFenshiData records
 * the popup bounds; the pointer handlers read these, so they only work after a paint. Key and
 * pointer handlers change the 1-based selection m_iOnFocus and the m_bDrawAmount toggle, then
 * repaint.
 */
package com.wellebex.me.ui.s;

import com.wellebex.me.ui.Item;
import com.wellebex.me.ui.StyleSheet;
import com.wellebex.me.util.Tool;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FSItem extends Item
{
    /*** 分时数据栏是否与画线区域重叠 */
	public static boolean m_isDrawIn = true;

	/**
	 * Static, so changing it recolours the background of every instance on its next paint.
	 */
	public static int bgColor = StyleSheet.defaultBgColor; //背景色

	//实时行情显示的列数
	private static int columnSize = 0;
	//是否计算过列数
	private static boolean isColumn = false;
	
	/** 分时线选中点的编号，最小值为0。0表示未选中点。 */
	public int m_iOnFocus = 0;

	
	/**	记录了顺次按键的次数，用来控制步长。*/
	public int m_iRepeatKey = 1;

	
	/*** 是否绘制成交量图 */
	public boolean m_bDrawAmount = false;
    
	/*** 选中点时的分时数据信息框坐标与大小 */
    private int  fsDataX;
    /**
     * Popup box bounds, written by paintFenshiData and hit-tested by the pointer handlers; a
     * release inside the box zeroes them along with the selection.
     */
    private int  fsDataY;
    private int  fsDataW;
    private int  fsDataH;
    
    /*** 报文类型 */
    public short type;
    
    /*** 当前选中点竖线的x坐标 */
    private int focusLineCoordinate=0;
	
    /**
     * Fixed size given to the constructor; initContent reports it regardless of the widths the
     * layout offers.
     */
    private int height;
    private int width;
	
    /** 分时线字符颜色 */
    public int charColor=0xffffff;
    /** 坐标绘制边框颜色*/
    public int borderColor=0x960000;
    /** 当前选中点线条颜色 */
    public int focusColor=0xffffff;
    /*** 成交量颜色 */
    public int amountColor=0xff9900;
    /** 分时线颜色：[0]->价格线，  [1]->均线 */
    public int[] lineColor={0xffffff, 0xff9900};
    /*** [0]->上涨价格颜色，  [1]->下跌 */
    public int[] upDownColor={0xff0000, 0x00E600};    
    
    
    /** 股票名称与股票代码  */
    public String stockName="上证指数";
    public String stockCode="1A0001";
	
	/** 分时图横轴的时间刻度 */
	public String [] timeStrings = {"9:30","10:30","11:30","14:00","15:00"};
	/**
	 * Row labels of the popup box, drawn top to bottom in the same order as the values
	 * paintFenshiData writes: time, price, average, volume, change, percent change.
	 */
	public final String []FenshiDataKey={ "时","价","均","量","差","幅"};
	public Font displayFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
	/** 分时线数据 */
	public FenshiDataPack dataPack;
	/**
	 * Colour that paintRealTime uses when a value equals the last close.
	 */
	private int equalColor=0xffffff;
	
	/**
	 * Left edge and width of the plot after any label margin, saved by each paintNewFs so that
	 * taps and drags map x back to a slot with the same scale.
	 */
	private int fenshix;
	private int fenshiWidth;
	/**
	 * Side the popup box is on. paintFenshiData flips it only when the focus line enters the box's
	 * current side, so the box does not jump back and forth while the cursor moves.
	 */
	private boolean i_fenshiDrawLeftJug  = true; //分时标识在左
	 
	 /**
	  * dataPack must be non-null before the first paint, because every paint and key path reads it
	  * without a check.
	  */
	 public FSItem(int width, int height,FenshiDataPack data)
	{
		super(StyleSheet.defaultstockStyle );
		this.height = height;
		this.width = width;
		this.dataPack = data;
		this.appearanceMode = 3;
	}


	/**
	 * The offered widths are ignored, so the item always lays out at its constructor size.
	 */
	protected void initContent(int firstLineWidth, int lineWidth)
	{
		
		contentHeight = height;
		contentWidth = width;
		
	}


	/**
	 * Layout example with contentHeight 300 and font height 15: the chart starts at y+1 with
	 * height 200+15-1 = 214, and the lower panel starts at y+215 with height 300-200-15 = 85. The
	 * popup is drawn last so it sits on top.
	 */
	protected void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g)
	{
		int fh = Tool.getHeight(displayFont);
		// Must run before paintFenshiData, because it sets focusLineCoordinate, which
		// paintFenshiData uses to pick the popup's side.
		paintNewFs(x, y + 1, contentWidth, contentHeight * 2 / 3 +fh-1   , m_iOnFocus, g);
		if (m_bDrawAmount)
		{
			paintAmount(x, contentHeight * 2 / 3 + y+fh, contentWidth, contentHeight - contentHeight * 2 / 3-fh, m_iOnFocus, g);
		}
		else if (dataPack.isFutures())
		{
			paintQhRealTime(x, contentHeight * 2 / 3 + y+fh, contentWidth, contentHeight - contentHeight * 2 / 3-fh, g);

		}
		else
		{
			paintRealTime(x, contentHeight * 2 / 3 + y+fh, contentWidth, contentHeight - contentHeight * 2 / 3-fh, g);
		}
		if (m_iOnFocus != 0)
		{
			// The popup's width argument is the whole content width, which is used for the
			// right-hand placement; the height argument of 1 is not read.
			paintFenshiData(x, y+fh+1, contentWidth, 1, m_iOnFocus, g);
		}		
		
	}
	
	/**
	 * 绘制日期与当前分时点对应的时间
	 * @param g
	 */
	protected void drawTitle(int x, int y, int width, int height, Graphics g)
	{
		try{
			g.setColor(bgColor);
			g.fillRect(x, y, width, height);
			g.setFont(displayFont);
			g.setColor(charColor);	
			// Month is incremented because Calendar months count from 0. The right-hand string is
			// derived from the sample count, not from the clock.
			Calendar calendar=Calendar.getInstance();
			g.drawString(
					calendar.get(Calendar.YEAR) + "-" +
					(calendar.get(Calendar.MONTH)+1) + "-" +
					calendar.get(Calendar.DAY_OF_MONTH),
					x, y, Graphics.LEFT | Graphics.TOP
			);
			g.drawString(nowTime(dataPack.dataSize),x + width, y, Graphics.RIGHT | Graphics.TOP);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	


	/**
	 * Converts a sample count to a clock time in minutes, starting at 570 (9:30) and adding 90
	 * minutes once past 120 samples. Example: 45 gives 615, shown as "10:15"; 121 gives 570+90+121
	 * = 781, shown as "13:01".
	 */
	private String nowTime(int dataSize)
	{
		StringBuffer sb=new StringBuffer();
		int im = 570; //9:30，以分钟计
		if (dataSize > 120)
		{
			im += 60 + 30;
		}
		sb.append((im + dataSize) / 60).append(':');
		im = (im + dataSize) % 60;
		if (im < 10)
		{
			sb.append('0');
		}
		sb.append(im);
		return sb.toString();
	}
	
	/*** 绘制分时走势图 */
	private  void paintNewFs(int x, int y, int width, int height, int focusIndex, Graphics g)
	{
		//取背景颜色
		g.setColor(bgColor);
		g.fillRect(x, y, width, height);
		g.setFont(displayFont);
		int btmFontHeight = Tool.getHeight(displayFont);
		// The bottom font-height strip is kept for the time labels, so all grid and price mapping
		// below uses the reduced height.
		height = height - btmFontHeight;//除去底部时间文字后的图形高度
		
		if (!m_isDrawIn)
		{
			int numWidth = Tool.getStringWidth(displayFont, "000000") + 2;
			x += numWidth;
			width -= numWidth;
		}		
		
		// Saved after the margin shift so the pointer mapping uses exactly the plot's own x range.
		this.fenshix=x;
		this.fenshiWidth=width;

		//画线
		//////////////////////////////////////////////////////////////////////////
		g.setColor(this.borderColor);		//画边框
		g.drawRect(x, y, width, height);
		// Splits the plot into quarters with three horizontal and three vertical lines; the middle
		// horizontal line is where the last close ends up after the range is made symmetric.
		for (int i = 1; i < 4; i++)
		{
			g.drawLine(x, height * i / 4 + y, x + width, height * i / 4 + y);
			g.drawLine(width * i / 4 + x, y, width * i / 4 + x, y + height);
		}
		
		
		
		if (focusIndex != 0)
		{
			g.setColor(focusColor);
			// Uses the same x formula as the data points, so the line sits on the selected sample;
			// totalLineNum is the full-day slot count, so a partial day fills only part of the
			// width.
			focusLineCoordinate=width * (focusIndex-1) / dataPack.totalLineNum + x;
			g.drawLine(focusLineCoordinate, y + 1, focusLineCoordinate, y + height - 1);
		}
		
		
		g.setColor(charColor);
		
		
		
		
		//画时间坐标
		//////////////////////////////////////////////////////////////////////////
		
		if (!dataPack.isFutures())
		{
			// Only indexes 0, 2 and 4 are drawn, at the left edge, the middle and the right edge.
			// The right label is right-aligned and is skipped when a quarter of the width is not
			// wider than five '0' characters.
			for (int i = 0; i < 5; i++)
			{
				if (i == 1) //减掉10:30
				{
					continue;
				}
				else if (i==3) //减掉14:00
				{
					continue;
				}
				
				if (i == 4)
				{
					if (width / 4 > Tool.getCharWidth(displayFont, '0') * 5)
					{
						g.drawString(timeStrings[i], i * width / 4 + x, y+ height - 1, Graphics.RIGHT | Graphics.TOP);
					}
				}
				else
				{
					g.drawString(timeStrings[i], i * width / 4 + x, y + height - 1, Graphics.LEFT | Graphics.TOP);
				}
			}
		}
		else
		{
			// Futures take their end labels from the first and last minute values of timeArray;
			// for example, 555 is shown as "9:15".
			short tempTimeArray[] = dataPack.timeArray;			
			g.drawString(timeToStr(tempTimeArray[0]), x, y + height - 1, Graphics.LEFT | Graphics.TOP);
			g.drawString(timeToStr(tempTimeArray[tempTimeArray.length - 1]), width * 4 / 4 + x, y + height - 1, Graphics.RIGHT | Graphics.TOP);
		}
		
		
		
		
		
		
		//分时线		
		//////////////////////////////////////////////////////////////////////////
		int dataCount = dataPack.dataSize;
		
		int topValue =(int)dataPack.maxPrice;
		
		int btmValue = (int)dataPack.minPrice;

		int lastClosePrice = dataPack.lastClosePrice;
		
		// Lead values are offsets in units of 1/10000 of the last close. For example, with a close
		// of 10000 and maxLead 250, the value is (250+10000)*10000/10000 = 10250. The range is
		// widened to include them.
		if (dataPack.isLeadFs())
		{
			int tvl = (int)((dataPack.maxLead + 10000L) * lastClosePrice / 10000L);
			if (topValue < tvl)
			{
				topValue = tvl;
			}
			
			tvl = (int)((dataPack.minLead + 10000L) * lastClosePrice / 10000L);
			if (btmValue > tvl)
			{
				btmValue = tvl;
			}
		}
		// Keeps topValue - btmValue non-zero, since every y mapping below divides by it.
		if (topValue == btmValue)
		{
			topValue += 5;
			btmValue -= 5;
		}
		
		// Makes the range symmetric around the last close, so the close lands on the middle grid
		// line. Example: close 1000, top 1030, bottom 990; the upper gap 30 is larger than 10, so
		// bottom becomes 970.
		if (topValue - lastClosePrice > lastClosePrice - btmValue)
		{
			btmValue = lastClosePrice - (topValue - lastClosePrice);
		}
		else
		{
			topValue = lastClosePrice + (lastClosePrice - btmValue);
		}

		
		

		
		//画坐标上面上下线、中线
		//////////////////////////////////////////////////////////////////////////		
		String lastClosePriceStr = priceToString(dataPack.lastClosePrice, false, dataPack.isSwxsd());
		
		// Labels for the top, upper-quarter, bottom and lower-quarter lines; the quarter values
		// are the midpoints between the close and each extreme.
		String topPriceStr1 = priceToString(topValue, false, dataPack.isSwxsd());
		
		String topPriceStr2 = priceToString((topValue - lastClosePrice) / 2 + lastClosePrice, false, dataPack.isSwxsd());
		
		String btmPriceStr1 = priceToString(btmValue, false, dataPack.isSwxsd());
		
		String btmPriceStr2 = priceToString((lastClosePrice - btmValue) / 2 + btmValue, false, dataPack.isSwxsd());

		// A label wider than "000000" plus 2 pixels is reformatted with Tool.priceToStrSpecialLen
		// at length 7 so it fits the margin.
		int leftWidth = Tool.getStringWidth(displayFont, "000000") + 2;
		
		if (Tool.getStringWidth(displayFont, lastClosePriceStr) > leftWidth)
		{
			lastClosePriceStr = Tool.priceToStrSpecialLen(dataPack.lastClosePrice, 7);
		}
		
		if (Tool.getStringWidth(displayFont, topPriceStr1) > leftWidth)
		{
			topPriceStr1 = Tool.priceToStrSpecialLen(topValue, 7);
		}
		if (Tool.getStringWidth(displayFont, topPriceStr2) > leftWidth)
		{
			topPriceStr2 = Tool.priceToStrSpecialLen((topValue - lastClosePrice) / 2  + lastClosePrice, 7);
		}
		
		if (Tool.getStringWidth(displayFont, btmPriceStr1) > leftWidth)
		{
			btmPriceStr1 = Tool.priceToStrSpecialLen(btmValue, 7);
		}
				
		if (Tool.getStringWidth(displayFont, btmPriceStr2) > leftWidth)
		{
			btmPriceStr2 = Tool.priceToStrSpecialLen((lastClosePrice - btmValue) / 2  + btmValue, 7);
		}
		
		
		g.setColor(charColor);
		if(m_isDrawIn)
		{
			// Subtracting the font height and adding 1 places each label's text just above its
			// grid line.
			g.drawString(lastClosePriceStr, x, (height / 2 + y - btmFontHeight) + 1, Graphics.LEFT | Graphics.TOP);
		}else
		{
			g.drawString(lastClosePriceStr, x - 2, (height / 2 + y - btmFontHeight) + 1, Graphics.RIGHT | Graphics.TOP);
		}
		
		// The top label is dropped when an eighth of the plot is not taller than a line of text.
		if ((height / 8) > (btmFontHeight+1))
		{//当只有1/8分时报价表大小时，不显示上下限文字
			g.setColor(upDownColor[0]);
			if(m_isDrawIn)
			{
				g.drawString(topPriceStr1, x, y, Graphics.LEFT | Graphics.TOP);
			}else
			{
				g.drawString(topPriceStr1, x - 2, y, Graphics.RIGHT | Graphics.TOP);
			}
		}
		
		
		if(m_isDrawIn)
		{
			g.drawString(topPriceStr2, x, (height / 4 + y - btmFontHeight) + 1, Graphics.LEFT | Graphics.TOP);
		}else
		{	
			g.drawString(topPriceStr2, x - 2, (height / 4 + y - btmFontHeight) + 1, Graphics.RIGHT | Graphics.TOP);
		}
		
		g.setColor(upDownColor[1]);
		if(m_isDrawIn)
		{
			g.drawString(btmPriceStr1, x, (y + height - btmFontHeight) + 1, Graphics.LEFT | Graphics.TOP);
		}else
		{
			g.drawString(btmPriceStr1, x - 2, (y + height - btmFontHeight) + 1, Graphics.RIGHT | Graphics.TOP);
		}
		if(m_isDrawIn)
		{		
			g.drawString(btmPriceStr2, x, (height * 3 / 4 + y - btmFontHeight) + 1, Graphics.LEFT | Graphics.TOP);
		}else
		{			
			g.drawString(btmPriceStr2, x -2, (height * 3 / 4 + y  - btmFontHeight) + 1, Graphics.RIGHT | Graphics.TOP);
		}

		//////////////////////////////////////////////////////////////////////////

		int lastX = 0, lastY = 0;
		
		// All three series share lastX/lastY, and a zero sample repeats the previous y, so gaps
		// draw flat.
		if (dataPack.isLeadFs())
		{//画领先
			g.setColor(lineColor[1]);
			for (int i = 0; i < dataCount; i++)
			{
				int lineX = x + i * width / dataPack.totalLineNum;
				int tleadp = (int)((dataPack.nowLead[i] + 10000L) * lastClosePrice / 10000L);
				
				// The product is computed in long because height times the price difference can
				// exceed int.
				int lineY = (int)(y +  ((height * ((long)topValue - tleadp)) / (topValue - btmValue)));
				if (lineY < 0)
				{
					lineY = y + height - 3;
				}							
				if (tleadp == 0)
				{
					lineY = lastY;
				}
				if (i == 0)
				{
					g.drawLine(lineX, lineY, lineX, lineY);
				}
				else
				{
					g.drawLine(lastX, lastY, lineX, lineY);
				}
				lastX = lineX;
				lastY = lineY;
			}
		}
				
		// Index data gets no average line, and the line is skipped when the pack has no average
		// array.
		if (dataPack.nowAverage != null && !dataPack.isIndex())
		{//画均线
			g.setColor(this.lineColor[  1 ]);
			for (int i = 0; i < dataCount; i++)
			{
				int lineX = x + i * width / dataPack.totalLineNum;
				int tnp = (int)dataPack.nowAverage[i];
				
				// Maps price to y linearly. Example: top 1030, bottom 970, height 200, price 1000
				// gives 30*200/60 = 100, the middle line.
				int lineY = y + ((topValue - tnp) * height / (topValue - btmValue));
				if (tnp == 0)
				{
					lineY = lastY;
				}
				if (i == 0)
				{
					g.drawLine(lineX, lineY, lineX, lineY);
				}
				else
				{
					g.drawLine(lastX, lastY, lineX, lineY);
				}
				lastX = lineX;
				lastY = lineY;
			}
		}
		g.setColor(this.lineColor[  0 ]);
		for (int i = 0; i < dataCount; i++)
		{//画新点价格
			int lineX = x + i * width / dataPack.totalLineNum;
			int tnp = (int)dataPack.nowPrice[i];	

			int lineY = y + ((topValue - tnp) * height / (topValue - btmValue));
			if (tnp == 0)
			{
				lineY = lastY;
			}
			if (i == 0)
			{
				g.drawLine(lineX, lineY, lineX, lineY);
			}
			else
			{
				g.drawLine(lastX, lastY, lineX, lineY);
			}
			lastX = lineX;
			lastY = lineY;
		}
	}

	/**
	 * Draws volume bars scaled to dataPack.maxMinTotal, with the largest value reaching the panel
	 * top. Zero samples draw no bar, and the focus line uses the same x formula as the price chart
	 * so both panels line up.
	 */
	private void paintAmount(int x, int y, int width, int height, int focusIndex, Graphics g)
	{
		int dataCount = dataPack.dataSize;
		
		long topValue = dataPack.maxMinTotal;

		//外围
		//////////////////////////////////////////////////////////////////////////
		if (!m_isDrawIn)
		{
			int numWidth = Tool.getStringWidth(displayFont, "000000") + 2;
			x += numWidth;
			width -= numWidth;
		}
		g.setColor(this.borderColor);		//画边框
		// The box starts one pixel above y, so it touches the time-label strip of the chart above.
		g.drawRect(x, y - 1, width, height);

		g.drawLine(x, height / 2 + y, x + width, height / 2 + y);
		for (int i = 1; i < 4; i++)
		{
			g.drawLine(i * width / 4 + x, y - 1, i * width / 4 + x, y + height - 1);
		}
		//数据
		//////////////////////////////////////////////////////////////////////////
		g.setColor(amountColor);
		for (int i = 0; i < dataCount; i++)
		{
			long ta = dataPack.minTotal[i];
			if (ta != 0)
			{
				int lineX = x + i * width / dataPack.totalLineNum;
				// Example: height 85, top 5000, volume 2500 gives y + 83*2500/5000 = y+41 as the
				// bar's top, and the bar runs down to y+83.
				g.drawLine(lineX, (int)(y + (height - 2) * (topValue - ta) / topValue), lineX, y + height - 2);
			}
		}
		g.setColor(this.charColor);
		if(m_isDrawIn)
		{
			// Axis labels show the maximum and half of it, beside the top and the middle line.
			g.drawString(amountToString((int)topValue), x + 2, y, Graphics.LEFT | Graphics.TOP);
			g.drawString(amountToString((int)(topValue / 2)), x + 2, height / 2 + y, Graphics.LEFT | Graphics.TOP);
		}
		else
		{
			g.drawString(amountToString((int)topValue), x - 2, y , Graphics.RIGHT | Graphics.TOP);
			g.drawString(amountToString((int)(topValue / 2)), x - 2 , height / 2 + y, Graphics.RIGHT | Graphics.TOP);
		}
		if (focusIndex != 0)
		{
			g.setColor(this.focusColor);
			int lineX = x + (focusIndex - 1) * width / dataPack.totalLineNum;
			g.drawLine(lineX, y, lineX, y + height - 2);
		}
	}
	private void paintQhRealTime(int x, int y, int width, int height, Graphics g)
	{

		// Nine labelled futures fields laid out row by row; slot index i selects the formatting in
		// the draw loop.
		final String[] QhRealTimeDataKey = { "最新:","开盘:","日增:","昨结:","涨跌:","涨幅:","总手:","总持:","委比:" };

		long[] QhRealTimeData = new long[9];
		int[] color = new int[9];
		for (int i = 0; i < color.length; i++)
		{
			// Defaults every value to the second up/down colour; the comparisons below switch some
			// to the first.
			color[i] = upDownColor[1];
		}
		QhRealTimeData[0] = dataPack.newPrice;
		QhRealTimeData[1] = dataPack.open;
		QhRealTimeData[2] = dataPack.chiCangLiang-dataPack.preChiCangLiang;		
		QhRealTimeData[3] = dataPack.preSettlementPrice;
		color[3] = 0xffffff;
		QhRealTimeData[4] = dataPack.newPrice - dataPack.preSettlementPrice;
		if (dataPack.preSettlementPrice == 0)
		{
			QhRealTimeData[5] = 0;
		}
		else
		{
			// Percent values are kept in thousandths of a percent and drawn with two decimals.
			QhRealTimeData[5] = (dataPack.newPrice - dataPack.preSettlementPrice + 5 )* 100000 / dataPack.preSettlementPrice;
		}
		QhRealTimeData[6] = dataPack.total;
		QhRealTimeData[7] = dataPack.chiCangLiang;
		if (dataPack.buyCount1 + dataPack.sellCount1 == 0)
		{
			QhRealTimeData[8] = 0;
		}
		else
		{
			// Order imbalance in thousandths of a percent. Example: buy 300, sell 100 gives
			// 200*100000/400 = 50000, drawn as "50.00%". An empty book gives 0, which
			// priceToString shows as "--".
			QhRealTimeData[8] = (dataPack.buyCount1 - dataPack.sellCount1) * 100000 / (dataPack.buyCount1 + dataPack.sellCount1);
		}
		color[8] = amountColor;

		if (QhRealTimeData[0] > QhRealTimeData[3])
		{
			color[0] = upDownColor[0];
			color[2] = upDownColor[0];
			color[3] = upDownColor[0];
		}
		
		if (QhRealTimeData[1] > QhRealTimeData[3])
		{
			color[1] = upDownColor[0];
		}
		
		if (QhRealTimeData[6] > QhRealTimeData[4])
		{
			color[6] = upDownColor[0];
		}
		if (QhRealTimeData[7] > QhRealTimeData[4])
		{
			color[7] = upDownColor[0];
		}

		int px=x;
		int py=y;
		int ch=Tool.getHeight(displayFont);
		int headw=Tool.getStringWidth(displayFont, "最新:");
		int maxw=Tool.getStringWidth(displayFont, "10000.00");
		//分区
		if (!isColumn) {
			// Three columns are used only when three times the width of a label plus "10000.00"
			// fits the panel; otherwise two.
			if (((headw+maxw)*3)  > width) {
				columnSize=2;
			} else {
				columnSize=3;
			}
			isColumn=true;
		}
		//列宽
		int cwadd=width/columnSize;
		// Fields fill each row left to right. After each full row x resets and y advances, and
		// drawing stops when the next row would overflow the panel. Example: width 240 with 3
		// columns gives 80 px columns and 3 rows.
		for (int i = 0; i < 9; i++)
		{
			g.setColor(0xffffff);
			g.drawString(QhRealTimeDataKey[i], px, py, Graphics.LEFT | Graphics.TOP);
			
			g.setColor(color[i]);
			if (i == 8 || i==5)
			{
				// Ratio fields pass 2 as the decimal count so that thousandths of a percent show
				// as, for example, 5500 giving "5.50".
				g.drawString(priceToString((int)QhRealTimeData[i], false, 2) + "%", px + headw, py, Graphics.LEFT | Graphics.TOP);
			}
			else if (i==6 || i==7 || i==2)
			{
				g.drawString(amountToString((int)QhRealTimeData[i]), px + headw, py, Graphics.LEFT | Graphics.TOP);
			}
			else
			{
				g.drawString(priceToString((int)QhRealTimeData[i], false), px + headw, py, Graphics.LEFT | Graphics.TOP);
			}
			if ((i+1)%columnSize!=0) {
				px += cwadd;
			}
			else if ((i+1)%columnSize==0){
				px = x;
				py += ch;
				if (py+ch>y+height) {//超过区域，结束绘制
					return;
				}
			}
		}
	}
	
	/**
	 * 绘制实时行情
	 * @param g
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	private void paintRealTime(int x, int y, int width, int height, Graphics g)
	{

		// Stock or index quote grid, laid out the same way as the futures grid.
		final String[] realTimeDataKey = { "最新:", "开盘:", "最高:", "最低:", "涨跌:", "涨幅:", "总手:", "金额:", "换手:" };
		long[] realTimeData = new long[9];
		int[] color = new int[9];
		for (int i = 0; i < color.length; i++)
		{
			color[i] = upDownColor[1];
		}
		
		realTimeData[0] = dataPack.newPrice;
		realTimeData[1] = dataPack.open;
		realTimeData[2] = dataPack.maxPrice;
		realTimeData[3] = dataPack.minPrice;
		realTimeData[4] = realTimeData[0] - dataPack.lastClosePrice;
		// Both branches give thousandths of a percent. The first divides the close by 100 before
		// dividing instead of multiplying the change by 100000, which scales the same way. The
		// bound 21474 is where 21474*100000 approaches the int limit.
		if (realTimeData[4] > 21474 || realTimeData[4] < -21474)
		{
			realTimeData[5] = realTimeData[4] * 1000 / (dataPack.lastClosePrice / 100);
		}
		else
		{
			if (dataPack.lastClosePrice == 0)
			{
				realTimeData[5] = 0;
			}
			else
			{
				realTimeData[5] = (realTimeData[4] * 100000) / dataPack.lastClosePrice;
			}
		}
		// For isSzqz data the total is shown as is; otherwise it is divided by dataPack.hand, and
		// a zero hand shows 0.
		if (dataPack.isSzqz())
		{
			realTimeData[6] = dataPack.total;
		}
		else
		{
			if (dataPack.hand == 0)
			{
				realTimeData[6] = 0;
			}
			else
			{
				realTimeData[6] = dataPack.total / dataPack.hand;
			}
		}
		if (dataPack.isIndex())
		{
			// Index amounts are scaled up by 100 before totalpriceToString formats them.
			realTimeData[7] = dataPack.totalAmount * 100;
		}
		else
		{
			realTimeData[7] = dataPack.totalAmount;
		}

		realTimeData[8] = dataPack.handPercent;

		// Price fields are coloured by comparison with the last close; high and low never get
		// equalColor.
		if (realTimeData[0] > dataPack.lastClosePrice)
		{
			color[0] = upDownColor[0];
		}
		else if (realTimeData[0] == dataPack.lastClosePrice)
		{
			color[0] = equalColor;
		}
		if (realTimeData[1] > dataPack.lastClosePrice)
		{
			color[1] = upDownColor[0];
		}
		else if (realTimeData[1] == dataPack.lastClosePrice)
		{
			color[1] = equalColor;
		}
		if (realTimeData[2] > dataPack.lastClosePrice)
		{
			color[2] = upDownColor[0];
		}
		if (realTimeData[3] > dataPack.lastClosePrice)
		{
			color[3] = upDownColor[0];
		}
		if (realTimeData[4] > 0)
		{
			color[4] = upDownColor[0];
		}
		else if (realTimeData[4] == 0)
		{
			color[4] = equalColor;
		}
		if (realTimeData[5] > 0)
		{
			color[5] = upDownColor[0];
		}
		else if (realTimeData[5] == 0)
		{
			color[5] = equalColor;
		}

		color[6] = amountColor;
		color[7] = amountColor;
		color[8] = amountColor; 			

		//x,y
		int px=x;
		int py=y;
		int ch=Tool.getHeight(displayFont);
		int headw=Tool.getStringWidth(displayFont, "最新:");
		int maxw=Tool.getStringWidth(displayFont, "10000.00");
		
		//取列数
		if (!isColumn) {
			if (((headw+maxw)*3)  > width) {
				columnSize=2;
			} else {
				columnSize=3;
			}
			isColumn=true;
		}
		//每列的宽度
		int cwadd=width/columnSize;
		for (int i = 0; i < 9; i++)
		{
			g.setColor(0xffffff);
			g.drawString(realTimeDataKey[i], px, py, Graphics.LEFT | Graphics.TOP);
			
			g.setColor(color[i]);
			if (i == 7)
			{
				// Amount goes through totalpriceToString, volume through amountToString, and
				// turnover through percentToString; the rest are prices.
				g.drawString(totalpriceToString(realTimeData[i]), px + headw, py, Graphics.LEFT | Graphics.TOP);
			}
			else if (i==6)
			{
				g.drawString(amountToString((int)realTimeData[i]), px + headw, py, Graphics.LEFT | Graphics.TOP);
			}
			else if (i == 5){
				g.drawString(priceToString((int)realTimeData[i], false, 2) + "%", px + headw, py,
						Graphics.LEFT | Graphics.TOP);
			}else if (i == 8){
				g.drawString(percentToString(realTimeData[i]), px + headw, py,
						Graphics.LEFT | Graphics.TOP);
			}else
			{
				g.drawString(priceToString((int)realTimeData[i], false), px + headw, py, Graphics.LEFT | Graphics.TOP);
			}
			if ((i+1)%columnSize!=0) {
				px += cwadd;
			}
			else if ((i+1)%columnSize==0){
				px = x;
				py += ch;
				if (py+ch>y+height) {//超过区域，结束绘制
					return;
				}
			}
		}
	}
	
	/**
	 * 格式化成交金额（单位：万）
	 * 
	 * @param tpns
	 * @return
	 */
	private String totalpriceToString(long tpns)
	{
	
		String retVal = null;
		
		if (tpns == 0)
		{
			retVal = "--";
		}
		else
		{
			StringBuffer sb = new StringBuffer();
			if (tpns > 10000000)//大于一千亿
			{
				sb.append(tpns/ 10000000);//几个一千亿
				long tl = (tpns / 100000) ;
				// Pads the fraction to two digits, so a remainder of 5 prints as ".05" rather than
				// ".5".
				if (tl % 100 < 10)
				{
					sb.append( ".0").append(tl % 100).append("千亿");
				}
				else
				{
					sb.append(".").append(tl % 100).append("千亿");
				}
			}
			else if (tpns > 10000)//大于1亿
			{
				sb.append(tpns / 10000);//几个1亿
				long tl = tpns / 100 % 100;
				if (tl < 10)
				{
					sb.append( ".0").append(tl).append("亿");
				}
				else
				{
					sb.append( ".").append(tl).append("亿");
				}
			}
			else//小于1亿
			{
				sb.append(tpns).append("万");
			}
			retVal = sb.toString();
		}

		return retVal;
	}
	
	
	/***
	 * 绘制分时属性值：分时时间、最新价、均价、量、差、幅 
	 * @param x :图形左上点x坐标
	 * @param y :图形左上点y坐标
	 * @param width :图形宽度
	 * @param height :图形高度
	 * @param g :绘图对象
	 */
	private void paintFenshiData(int x, int y, int width, int height, int focusIndex, Graphics g)
	{

		// The box is ten '0' characters wide and six text lines tall, one line for each
		// FenshiDataKey row.
		int dataWidth = displayFont.charWidth('0') * 10;
		int sh =  Tool.getHeight(displayFont);
		int dataHeight = sh * 6;
		// On the left, the box moves right once the focus line comes within box width of the left
		// edge. On the right, it stays there until the line reaches the right box area, and then
		// this paint draws it back on the left at the given x.
		if (i_fenshiDrawLeftJug)
		{
			if (this.focusLineCoordinate <= dataWidth)
			{
				x = width - dataWidth - 1;
				i_fenshiDrawLeftJug = false;
			}
		}
		else
		{
			if (focusLineCoordinate >= width - dataWidth)
			{
				i_fenshiDrawLeftJug = true;
			}
			else
			{
				x = width - dataWidth - 1;
			}
		}
		// Bounds are stored so a tap inside the box is ignored on press and closes the popup on
		// release.
		fsDataX = x;
		fsDataY = y;
		fsDataH = dataHeight;
		fsDataW = dataWidth;
		g.setColor(charColor);
		
		g.drawRect(x, y, dataWidth + 1, dataHeight + 1);
		g.setColor(bgColor);
		g.fillRect(x + 1, y + 1, dataWidth, dataHeight);
		g.setColor(charColor);
		//各行标签
		for (int i = 0; i < 6; i++)
		{
			g.drawString(FenshiDataKey[i], x + 1, y + 1 + i * sh, Graphics.LEFT | Graphics.TOP);
		}
		g.setColor(charColor);
		g.drawString(getFocusTime(focusIndex-1), x + dataWidth + 1, y + 1 , Graphics.RIGHT | Graphics.TOP);

		int lastClosePrice = dataPack.lastClosePrice;		
		
		// Arrays are read at focusIndex - 1, which requires 1 <= focusIndex <= dataSize.
		int tnp = (int)dataPack.nowPrice[focusIndex - 1];	
		if (tnp == lastClosePrice)
		{
			g.setColor(charColor);
		}
		else
		{
			g.setColor((tnp > lastClosePrice) ? upDownColor[0] : upDownColor[1]);
		}
		g.drawString(priceToString(tnp, false), x + dataWidth + 1, y + 1 + sh, Graphics.RIGHT | Graphics.TOP);

		
		// With no average array the value stays 0, which priceToString prints as "--".
		int avg = 0;
        if(dataPack.nowAverage!=null)
		//获得均线
		avg = (int)dataPack.nowAverage[focusIndex-1];
		if (avg == lastClosePrice)
		{
			g.setColor(charColor);
		}
		else
		{
			g.setColor(avg > lastClosePrice ? upDownColor[0] : upDownColor[1]);
		}
		g.drawString(priceToString(avg, false), x + dataWidth + 1, y + 1 + sh * 2, Graphics.RIGHT | Graphics.TOP);

		g.setColor(amountColor);
		
		//绘制量
		int tempValue = (int)dataPack.minTotal[focusIndex-1];
		g.drawString(amountToString(tempValue),x + dataWidth + 1, y + 1 +  sh * 3, Graphics.RIGHT | Graphics.TOP);
		
		if (tnp == lastClosePrice)
		{
			g.setColor(charColor);
		}
		else
		{
			g.setColor(tnp > lastClosePrice ? upDownColor[0] : upDownColor[1]);
		}
		g.drawString(priceToString(tnp - lastClosePrice, false), x + dataWidth + 1, y + 1 + sh * 4, Graphics.RIGHT | Graphics.TOP);
		// Here the arithmetic is int, so the bound 21474 keeps (difference)*100000 below
		// Integer.MAX_VALUE; larger differences divide the close by 100 first.
		if (tnp - lastClosePrice > 21474 || tnp - lastClosePrice < -21474)
		{
			g.drawString(priceToString(((tnp - lastClosePrice) * 1000) / (lastClosePrice / 100), false, 2) + "%", x + dataWidth + 1,
						y + 1 + sh * 5, Graphics.RIGHT | Graphics.TOP);
		}
		else
		{
			if (lastClosePrice == 0)
			{
				g.drawString(priceToString(0, false, 2) + "%", x + dataWidth + 1, y + 1 + sh * 5, Graphics.RIGHT | Graphics.TOP);
			}
			else
			{
			g.drawString(priceToString(((tnp - lastClosePrice) * 100000) / lastClosePrice, false, 2) + "%", x + dataWidth + 1,
					y + 1 + sh * 5, Graphics.RIGHT | Graphics.TOP);
			}
		}
		
	}
	
	/*** 获取当前选中点对应的当前日时间。格式为：9:30  */
	private String getFocusTime(int focusIndex)
	{
		if(dataPack.timeArray != null){
			short[] timeArray = dataPack.timeArray;
			int len = timeArray.length / 2;
			int tempTotalLineNum = 0;
			for (int i = 0; i < len; i++)
			{
				short startT = timeArray[i * 2];
				short endT = timeArray[i * 2 + 1];
				
				if (tempTotalLineNum <= focusIndex && focusIndex<=(endT - startT + tempTotalLineNum))
				{
					int nowT = startT + (focusIndex - tempTotalLineNum);
					return timeToStr(nowT);
				}
				
				tempTotalLineNum += endT - startT;							
			}
			return "00:00";
		}else 
			return "00:00";
	}

	/**
	 * Minutes to H:MM with a zero-padded minute, for example 790 gives "13:10".
	 */
	private String timeToStr(int time)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(time / 60);
		sb.append(":");
		if (time % 60 < 10)
		{
			sb.append("0");
		}
		sb.append(time % 60);
		return sb.toString();
	}
	
	/**
	 * 获取dataPack
	 * 
	 * @return dataPack
	 */
	public FenshiDataPack getDataPack()
	{
		return dataPack;
	}
	
	/**
	 * 设置dataPack
	 * 
	 * @param dataPack
	 *            要设置的 dataPack
	 */
	public void setDataPack(FenshiDataPack dataPack)
	{
		this.dataPack = dataPack;
	}	

	/**
	 * Input is in hundredths of a percent, capped at 10000 (100.00%) above. Examples: 1234 gives
	 * "12.34%" and -5 gives "-0.05%".
	 */
	private String percentToString(long percent)
	{
		if (percent>10000) {
			percent = 10000;
		}
		StringBuffer sb = new StringBuffer();
		if (percent < 0)
		{
			sb.append( "-");
			percent = -percent;
		}

		sb.append(percent / 100);
		sb.append( '.');
		if (percent % 100 < 10)
		{
			sb.append('0');
			sb.append(percent % 100);
		}
		else
		{
			sb.append(percent % 100);
		}
		sb.append('%');
		return sb.toString();
	}

	/**
	 * Takes the decimal count from dataPack.isSwxsd().
	 */
	private String priceToString(int price, boolean bFormatLength)
	{
		return priceToString(price, bFormatLength, dataPack.isSwxsd());
	}
	
	/***
	 * @param price
	 *            <=intMax 的价格换算成字符串,带小数点并同时考虑负值
	 * @param decimalNum
	 *            小数位总数
	 * @return "价格.x..."
	 */
	private String priceToString(int price, boolean bFormatLength, int decimalNum)
	{
		if (price == 0)
		{
			return "--";
		}
		if (dataPack.isSwxsd() != 3 && price/10 == 0)
		{
			return "--";			
		}
		
		// With length formatting on, prices above 1000000 show only the integer part, with no
		// decimals.
		if( bFormatLength && price > 1000000)
		{
			return String.valueOf(price / 1000);
		}
		
		StringBuffer sb = new StringBuffer();
		// Integer division drops the sign when the integer part is 0, so it is added by hand: -500
		// gives "-0.50", and -1500 gives "-1.50" from its own sign.
		if (price < 0 && price / 1000 == 0)
		{
			sb.append('-');
		}
		sb.append(price / 1000);
		if (decimalNum > 0)
		{
			sb.append('.');
		}
		else
		{
			return sb.toString();
		}
		if (price < 0)
		{
			price = 0 - price;
		}
		if (decimalNum >= 1)
		{
			price = price % 1000;
			sb.append(price / 100);
		}
		if (decimalNum >= 2)
		{
			price = price % 100;
			
			sb.append(price / 10);
		}
		if (decimalNum >= 3)
		{
			price = price % 10;
			sb.append(price);
		}
		
		return sb.toString();		
	}
	
	/***
	 * @return 根据当前分时情况得到总的数据
	 */
	private int getDataCountFromNowtime()
	{
		return dataPack.dataSize;
	}

	/***
	 * @param amount
	 *            成交量
	 * @return 超过一亿以亿为单位，超过一百万以万为单位的字符串
	 */
	private String amountToString(int amount)
	{
		if (amount == 0)
		{
			return "--";
		}
		StringBuffer sb = new StringBuffer();

		if (amount > 100000000)
		{//大于一亿
			sb.append(amount / 100000000).append('.');
			int i = amount / 1000000 % 100;
			if (i < 10)
			{
				sb.append('0');
			}
			sb.append(i).append("亿");
		}
		else if (amount > 1000000)
		{//大于一百万
			sb.append(amount / 10000).append("万");
		}
		else
		{
			sb.append(amount);
		}		
		return sb.toString();
	}


	
	protected boolean handleKeyPressed(int keyCode, int gameAction)
	{

		// Direction actions count only when they are not produced by the digit keys 2/4/6/8, which
		// go to the base class. The same test appears in the repeated and released handlers, and
		// they must stay in step.
		if (((gameAction == Canvas.DOWN) && (keyCode != Canvas.KEY_NUM8))
				|| ((gameAction == Canvas.UP) && (keyCode != Canvas.KEY_NUM2))
				|| ((gameAction == Canvas.LEFT) && (keyCode != Canvas.KEY_NUM4))
				|| ((gameAction == Canvas.RIGHT) && (keyCode != Canvas.KEY_NUM6)))
		{
			m_iRepeatKey = 1;
			dealKey(gameAction, m_iRepeatKey);
			return true;
		}else if(keyCode == Canvas.KEY_POUND){//# 关闭按键的焦点
			this.releaseFocus();
			return true;	
		}
			
		return super.handleKeyPressed(keyCode, gameAction);
	}
	
	
	
	protected boolean handleKeyRepeated(int keyCode, int gameAction)
	{
		if (((gameAction == Canvas.DOWN) && (keyCode != Canvas.KEY_NUM8))
				|| ((gameAction == Canvas.UP) && (keyCode != Canvas.KEY_NUM2))
				|| ((gameAction == Canvas.LEFT) && (keyCode != Canvas.KEY_NUM4))
				|| ((gameAction == Canvas.RIGHT) && (keyCode != Canvas.KEY_NUM6)))
		{			
			
			// The pre-increment means the first repeat moves 2 slots, the next 3, and so on.
			dealKey(gameAction, ++m_iRepeatKey);
			return true;			
		}
		return super.handleKeyRepeated(keyCode, gameAction);
	}
	
	protected boolean handleKeyReleased(int keyCode, int gameAction)
	{	
		// Consumes releases of the same keys so the base class never sees a release without its
		// press.
		if (((gameAction == Canvas.DOWN) && (keyCode != Canvas.KEY_NUM8))
				|| ((gameAction == Canvas.UP) && (keyCode != Canvas.KEY_NUM2))
				|| ((gameAction == Canvas.LEFT) && (keyCode != Canvas.KEY_NUM4))
				|| ((gameAction == Canvas.RIGHT) && (keyCode != Canvas.KEY_NUM6)))
		{	       
			return true;			
		}
			
		return super.handleKeyReleased(keyCode, gameAction);
	}
	
	private void dealKey(int iGameAction, int iRepeat)
	{
		// Applies the action iRepeat times. UP/DOWN toggles the lower panel on every pass, so an
		// even count leaves it unchanged.
		for (int i = iRepeat; i > 0; i--)
		{
			switch (iGameAction)
			{
				case Canvas.UP:
				case Canvas.DOWN:
				{//切换成交量图与实时行情
					m_bDrawAmount = !m_bDrawAmount;
					break;
				}//end case
				case Canvas.LEFT:
				{
					// With no data, the early return also skips the repaint.
					if (getDataCountFromNowtime() == 0)
					{
						return;
					}
					// From no selection, LEFT jumps to the last sample, and stepping left from 1
					// wraps to the last sample.
					if(m_iOnFocus == 0){
						m_iOnFocus += getDataCountFromNowtime();
					}else{
						--m_iOnFocus;
					}
					if (m_iOnFocus == 0)
	                {
	                	
	                	m_iOnFocus += getDataCountFromNowtime();
					}
					break;
				}
				case Canvas.RIGHT:
				{					
					if (getDataCountFromNowtime() == 0)
					{
						return;
					}
					int iLen = getDataCountFromNowtime();
					// RIGHT wraps from the last sample to 1; from no selection (0) the increment
					// selects 1.
					if (m_iOnFocus == iLen)
	                {
						m_iOnFocus = 1;
						break;
					}
					
					m_iOnFocus++;
					break;
				}
			}
		}
		
		// 设置需要重画
		repaint();
	}
	
	/**
	 * 重置焦点
	 */
	public void FenshiReset() {
		// Clears the selection and the repeat count without repainting; callers repaint if needed.
		m_iRepeatKey = 1;
		m_iOnFocus = 0;		
	}

	/**
	 * 取消选中点
	 */
	public void releaseFocus() {
		if( m_iOnFocus != 0)
		{
			m_iOnFocus = 0;
		}
	}
	

    protected boolean handlePointerPressed(int relX, int relY) {
    	if (isInItemArea(relX, relY))
		{
	    	// A press inside the popup is consumed without change; the release handler closes it.
	    	if(relX>=fsDataX&&relX<=(fsDataX+fsDataW)
	    			&&relY>=fsDataY&&relY<=(fsDataY+fsDataH))
	    		return true;
	    	// Content starts after the border and top padding, so the chart band is the first
	    	// two-thirds of the content height below that.
	    	int y= borderWidth+paddingTop;
	        if(relY <(contentHeight * 2 / 3+y) ) {//分时图
	        	if(relX > fenshix && relX < (fenshix+fenshiWidth)){
	        		// The 1-based slot is scaled from the pixel offset over the full-day slot count,
	        		// the inverse of the x mapping used in paintNewFs.
	        		m_iOnFocus = (relX-fenshix)*dataPack.totalLineNum/fenshiWidth+1;
	        	}
	        	// Clamps to the samples received. Example: plot x 40, width 200, 240 slots, relX
	        	// 140 gives 100*240/200+1 = 121, clamped to 90 when only 90 samples exist. A press
	        	// outside the plot x range still clamps and repaints.
	        	if (m_iOnFocus > this.getDataCountFromNowtime())
	        	{
	        		m_iOnFocus = this.getDataCountFromNowtime();
	        	}
	            repaint();
	            return true;
	        }else if(relY >(contentHeight * 2 / 3 + y+Tool.getHeight(displayFont))) {//成交图
	        	m_bDrawAmount=!m_bDrawAmount;
	            repaint();
	            return true;
	        }
		}
    	return super.handlePointerPressed(relX, relY);
    }
    protected boolean handlePointerReleased(int relX, int relY) {
    	if (isInItemArea(relX, relY))
		{
	    	if(relX>=fsDataX&&relX<=(fsDataX+fsDataW)
	    			&&relY>=fsDataY&&relY<=(fsDataY+fsDataH))
	    	{
	    		// Zeroing the stored bounds stops later taps from hitting a box that is no longer
	    		// drawn.
	    		this.m_iOnFocus = 0;     
	    		fsDataX=0;
	    		fsDataY=0;
	    		fsDataW=0;
	    		fsDataH=0;
	    		repaint();
	    		return true;
	    	}
	    	// Any other release inside the item is consumed so the base class does not act on it.
	    	return true;
		}	    
    	return super.handlePointerReleased(relX, relY);
    }
    
    protected boolean handlePointerDragged(int relX, int relY) {
	    if (isInItemArea(relX, relY))
		{
		    // Only x positions divisible by 5 update the selection, which cuts repaints during a
		    // drag; other drag events go to the base class.
		    if(relX%5==0) {
		        if(relX > fenshix && relX < (fenshix+fenshiWidth)){
		        	m_iOnFocus = (relX-fenshix)*dataPack.totalLineNum/fenshiWidth+1;
		        }
		        if (m_iOnFocus > this.getDataCountFromNowtime())
	        	{
	        		m_iOnFocus = this.getDataCountFromNowtime();
	        	}
		        repaint();	
		     	return true;
		    }
		}
	    return super.handlePointerDragged(relX, relY);
    }
}
