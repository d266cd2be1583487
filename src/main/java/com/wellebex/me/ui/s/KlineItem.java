/*
 * Draws a stock candlestick chart in three stacked panels: price bars with MA5/MA10/MA30 lines,
 * volume bars, and one switchable indicator panel (MACD, RSI, W%R, KDJ or PSY). When a bar has
 * focus, a box listing that bar's values is drawn on top. Every panel reads the same window state:
 * startIndex (first visible bar), klineBarWidth and klineCountPerScreen. paintKlineBar has to run
 * first in each paint, because it fixes that window and computes the price and volume ranges the
 * later panels use. Key and pointer handlers change focusIndex, startIndex or klineBarWidth and
 * then request a repaint, which rebuilds everything from that state.
 */
package com.wellebex.me.ui.s;

import com.wellebex.me.ui.Item;
import com.wellebex.me.ui.StyleSheet;
import com.wellebex.me.util.Tool;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * @see Item
 */
public class KlineItem extends Item {
	
	/**
	 * Static, so it is shared by every instance. When false, each panel is moved right by the
	 * width of "000000" plus 2 pixels, and its scale labels are drawn right-aligned in that gutter
	 * outside the plot.
	 */
	public static boolean m_isDrawIn = true;//价格坐标是否显示在K线图内部

	/**高度和宽度*/
	private int height;
	/**
	 * Size given to the constructor; initContent copies it into contentWidth and contentHeight,
	 * and the panel layout is derived from it.
	 */
	private int width;
	/**MA5,MA10,MA30曲线颜色*/
	final int[] mAColor = {0xffff00,0x00ff00,0x0000ff};
	/**K线向上颜色和向下颜色*/
	final int[] upDownColor = {0xff0000, 0x54fcfc};
	/**指标曲线颜色*/
	final int[] zhibiaoColor = {0xffff00,0x00ff00,0x0000ff};
	/**K+成交量 背景色*/
	int bgColor=StyleSheet.defaultBgColor;
	/**左侧价格颜色*/
	int leftDataColor=0xff0000;
	/**字符颜色*/
	int charColor=0xffffff;
	/**坐标线颜色*/
	int borderColor=0x960000;
	/**坐标轴焦点线颜色*/
	int focusColor=0xffffff;
	/**K线数据（集合）*/
	public KlineDataPack dataPack ;
	/**预设k线宽度*/
	int klineBarWidth=5;
	/**K线显示区域高度*/
	int klineAreaHeight;
	/**数据表格的栏目名称（时间，开盘，最高，最低，收盘，涨幅，成交量，成交额）*/
	final String klineDataKey[] = {"时","开","高","低","收","幅","量","额"};
	/**整体字体*/
	Font displayFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Both are set in initContent. fontHeight is the row height for every title, label and
	 * data-box row, and charWidth (the width of '0') spaces the legend texts.
	 */
	int fontHeight;
	int charWidth;
	/** 坐标轴首项K线序号*/
	int startIndex = -1;
	/**K线上最高代表的值*/
	long klineTopValue;
	/**K线上最低代表的值*/
	long klineBottomValue;
	/**成交量上最高代表的值*/
	long amountTopValue;
	/**成交量上最低代表的值*/
	long amountBottomValue;
	/**手指焦点序号*/
	int focusIndex;
	/**手指焦点线所在的横坐标位置*/
	private int focusLineCoordinate = 0;
	/**每屏显示K线数量*/
	int klineCountPerScreen;
    /**选择显示指标类型 0表示MACD,  1表示RSI,  2表示W%R, 3表示KDJ, 4表示PSY*/
	 int zhibiaoType;
	/**PSY指标对应的最大值 */
	int maxPsy;
	/**PSY指标对应的最小值 */
	int minPsy = 100;
	/**RSI指标对应的最大值 */
	public int maxRsi;
	/**RSI指标对应的最小值 */
	public int minRsi = 100;
	/**KDJ指标对应的最大值 */
	int maxKdj;
	/**KDJ指标对应的最小值 */
	int minKdj;
	
	public String stockName="上证指数";
	public String stockCode="1A0001";
	/**指标上边的表格的高度*/
	private int klineBarDataHeight;
	/**指标上边的表格的宽度*/
	private int klineBarDataWidth;
	/**指标上边的表格的位置*/
	private int klineBarDatax;
	/**
	 * Top-left corner of the focused-bar data box, recorded in paintContent. The pointer handlers
	 * hit-test against it, so it always describes the box as last painted.
	 */
	private int klineBarDatay;
	/**指标上表格位置的判断*/
	private boolean i_klineDrawLeftJug=false;
	/**
	 * Left edge and width of the price panel after any gutter shift, recorded by paintKlineBar.
	 * The pointer handlers use them to turn an x position into a bar position.
	 */
	private int klinex;
	private int klineWidth;
	
	/**
	 * Indicator plot area below its title row, recorded in paintContent and hit-tested by the
	 * pointer handlers. zhibiaox is not moved by the gutter shift that paintZhibiao applies.
	 */
	private int zhibiaoHeight;
	private int zhibiaox;
	private int zhibiaoy;
	/**显示MACD时，窗口中的最大值和最小值*/
	long macdTop;
	/**
	 * Set by calcMacdTopAndBottomValue whenever macd data exists, which forces macdTop above zero
	 * and macdBottom below it, so the zero line always falls inside the plot.
	 */
	long macdBottom;
	
	/**
	 * Only stores the size and the data pack. Values that depend on the font are computed later,
	 * in initContent.
	 */
	public KlineItem(int width, int height, KlineDataPack data) {
		super(StyleSheet.defaultstockStyle);
		dataPack = data;
		this.height = height;
		this.width = width;
		appearanceMode = 3;
	}

	protected void initContent(int firstLineWidth, int lineWidth) {
		contentHeight=height;
		contentWidth=width;
		fontHeight=Tool.getHeight(displayFont);
		charWidth=displayFont.charWidth('0');
		// The price panel gets 7/12 of the height minus two rows: one for the MA title above it
		// and one for the dates below. Example: height 240 and fontHeight 12 give 140-24 = 116, so
		// the panel ends at y+128 and the date row fills the rest up to y+140, where the volume
		// panel begins.
		klineAreaHeight=contentHeight*7/12-fontHeight*2;
		// The data box fits ten digit widths across, and eight label rows plus a 1-pixel margin on
		// each side.
		klineBarDataWidth=charWidth*10+2;
		klineBarDataHeight=fontHeight*8+2;
	}

	/**
	 * Order matters here. paintKlineBar must run before paintAmountBar and paintZhibiao, because
	 * it adjusts klineBarWidth, sets klineCountPerScreen and startIndex, and computes the volume
	 * range. The data box is painted last so that it covers the panels.
	 */
	protected void paintContent(int x, int y,int leftBorder,int rightBorder,Graphics g) {
		g.setColor(bgColor);
		g.fillRect(x, y, rightBorder-leftBorder, height);
		g.setFont(displayFont);
		paintKlineTitle(x, y, width, fontHeight, g);
		paintKlineBar(x, y+fontHeight, width, klineAreaHeight, g);
		// Volume panel: starts at 7/12 of the height and is 1/6 of it tall. The indicator panel
		// then takes the last quarter.
		paintAmountBar(x, y+contentHeight*7/12, width, contentHeight/6, g);
		zhibiaox=x;
		// The recorded indicator area starts one row lower, skipping the title row, so taps on the
		// title are not treated as indicator taps.
		zhibiaoy=contentHeight*3/4+y+fontHeight;
		zhibiaoHeight=contentHeight/4-fontHeight;
		paintZhibiao(x, y+contentHeight*3/4, width, contentHeight/4, g);
		// focusIndex is the 1-based column within the visible window; 0 means no bar has focus.
		if(focusIndex!=0){
			 klineBarDatay=fontHeight+y+1;
			// The box side is sticky. i_klineDrawLeftJug keeps the current side, and the box jumps
			// only when the focus line comes within half a bar of it. Example: width 240, box
			// width 62: the right-side box sits at x+176 and moves left once the focus line plus 3
			// passes 176; it returns right once the line minus 3 goes below x+62.
			if(i_klineDrawLeftJug){
				if(focusLineCoordinate-(klineBarWidth+1)/2<klineBarDataWidth +x){
					klineBarDatax=width +x-klineBarDataWidth-2;
					i_klineDrawLeftJug=false;
				}else{
					klineBarDatax=x;
				}
			}else{
				if(focusLineCoordinate+(klineBarWidth+1)/2>width +x-klineBarDataWidth-2){
					i_klineDrawLeftJug=true;
					klineBarDatax=x;
				}else{
					klineBarDatax=width +x-klineBarDataWidth-2;
				}
			}
			paintKlineBarData(klineBarDatax,klineBarDatay,g);
		}
	}
	
	/**
	 * Shifts for the gutter, clears the panel, and draws a border around the plot area under the
	 * title row. It then hands the panel to the painter for the chosen indicator and finally draws
	 * the focus line.
	 */
	private void paintZhibiao(int x, int y, int width, int height, Graphics g) {
		if(!m_isDrawIn){
			int numWidth = Tool.getStringWidth(displayFont, "000000")+2;
			x += numWidth;
			width -= numWidth;
		}
		/**填充背景色*/
		g.setColor(bgColor);
		g.fillRect(x, y+1, width, height);
		/**绘制边框*/
		g.setColor(borderColor);
		g.drawRect(x, fontHeight+y, width, height-fontHeight);
		/**画中间的0轴线*/
		int ty = fontHeight+y+(height-fontHeight)/2;
		// MACD's zero line is not at the middle, so paintMacd draws its own and the middle line is
		// skipped for it.
		if(zhibiaoType!=0){
			g.drawLine(x, ty, x+width, ty);
		}
		// setZhiBiaoType keeps zhibiaoType in 0..4; any other value would draw no curves.
		if(zhibiaoType==0) {
			paintMacd(x, y, width, height, g);
		} else if(zhibiaoType==1) {
			paintRsi(x, y, width, height, g);
		} else if(zhibiaoType==2) {
			paintWr(x, y, width, height, g);
		} else if(zhibiaoType==3) {
			paintKdj(x, y, width, height, g);
		} else if(zhibiaoType==4) {
			paintPsy(x, y, width, height, g);
		}
		/**若有焦点则画出焦点线*/
		if(focusIndex!=0){
			g.setColor(focusColor);
			// Uses the same column-centre formula as the bars. Example: with klineBarWidth 5 and
			// focusIndex 3, focusX = 2*6 + x + 3 = x+15.
			int focusX = (focusIndex-1)*(klineBarWidth+1)+x+(klineBarWidth+1)/2;
			g.drawLine(focusX, y+1+fontHeight, focusX, y+height-1);
		}
	}
	/**画PSY指标曲线图*/
	private void paintPsy(int x, int y, int width, int height, Graphics g) {
		//绘制指标标题
		g.setColor(charColor);
		g.drawString("PSY",x,y, Graphics.TOP|Graphics.LEFT);	
		//各色曲线标题显示
		g.setColor(zhibiaoColor[0]);
		g.drawString("PSY",charWidth*5+x,y, Graphics.TOP|Graphics.LEFT);		
		//高低点值显示
		g.setColor(leftDataColor);
		int tbdv;
		int	index;	
		// Previous point of the curve; each new visible bar is joined to it.
		int lastPsy = 0;
		// Must run before the labels and the scale below, which both read maxPsy and minPsy.
		calcPsyTopAndBottomValue();
		if (m_isDrawIn) {
			g.drawString(maxPsy+"",x,fontHeight+y, Graphics.TOP|Graphics.LEFT);
		} else {
			g.drawString(maxPsy+"",x-2,fontHeight+y, Graphics.TOP|Graphics.RIGHT);
		}
		if (m_isDrawIn) {
			g.drawString(minPsy+"",x,y+height, Graphics.BOTTOM|Graphics.LEFT);
		} else {
			g.drawString(minPsy+"",x-2,y+height, Graphics.BOTTOM|Graphics.RIGHT);
		}
		//画指标
		int plotTop =y+fontHeight;
		int plotHeight =height-fontHeight;
		// Vertical scale: a value v maps to plotTop + (maxPsy-v)*plotHeight/tbdv, so maxPsy is at
		// the top edge and minPsy at the bottom. Example: max 80, min 20, plotHeight 48: v=50
		// gives 30*48/60 = 24, the middle.
		tbdv = maxPsy-minPsy;
		int klineBarMiddlex = 0, psy=0;
		// Walks the visible window, stopping early when the data ends before the screen is full.
		for (index=startIndex;index<klineCountPerScreen+startIndex&&index<dataPack.dataSize;index++){
			// Each column is klineBarWidth+1 pixels wide, and this is its centre; subtracting
			// klineBarWidth+1 gives the previous column's centre.
			klineBarMiddlex = (klineBarWidth+1)*(index-startIndex)+x+(klineBarWidth+1)/2;
			psy= dataPack.psy[index];
			// The first visible bar only seeds the previous value, so n visible bars draw n-1
			// segments.
			if (index == startIndex) {
				lastPsy= psy;
			} else {
				g.setColor(zhibiaoColor[0]);
				g.drawLine(klineBarMiddlex-klineBarWidth-1, plotTop+(maxPsy-lastPsy)*plotHeight/tbdv, 
						klineBarMiddlex, plotTop+(maxPsy-psy)*plotHeight/tbdv);															
				lastPsy= psy;
			}
		}
	}
	/**计算当前屏幕内PSY的最大值和最小值*/
	private void calcPsyTopAndBottomValue() {
		if (dataPack.psy != null) {
			// Seeds both limits from the first visible value. Zero values are skipped when
			// lowering the minimum. Without psy data, the limits from the previous paint are kept.
			maxPsy = minPsy = dataPack.psy[startIndex];
			for (int i = startIndex; i < dataPack.dataSize && i < startIndex + klineCountPerScreen; i++) {				
				if (maxPsy < dataPack.psy[i]) {
					maxPsy = dataPack.psy[i];
				}
				
				if ((dataPack.psy[i] != 0)&&(dataPack.psy[i] < minPsy)) {
					minPsy = dataPack.psy[i];
				}
			}		
			// A flat window is widened by 5 on each side so that the range used as a divisor in
			// paintPsy is not zero.
			if (maxPsy == minPsy) {
				maxPsy +=5; 
				minPsy -=5;		
			}
									
		}
	}
	/**画KDJ指标曲线图*/
	private void paintKdj(int x, int y, int width, int height, Graphics g) {
		//绘制指标标题
		g.setColor(charColor);
		g.drawString("KDJ",x,y, Graphics.TOP|Graphics.LEFT);	
		//各色曲线标题显示
		g.setColor(zhibiaoColor[0]);
		// Legend for the three curves at character columns 5, 8 and 11, in the curve colours.
		g.drawString("K",charWidth*5+x,y, Graphics.TOP|Graphics.LEFT);
		g.setColor(zhibiaoColor[1]);
		g.drawString("D",charWidth*8+x,y, Graphics.TOP|Graphics.LEFT);	
		g.setColor(zhibiaoColor[2]);
		g.drawString("J",charWidth*11+x,y, Graphics.TOP|Graphics.LEFT);				
		//高低点值显示
		calcKdjTopAndBottomValue();
		g.setColor(leftDataColor);
		if (m_isDrawIn) {
			g.drawString(maxKdj+"",x,fontHeight+y, Graphics.TOP|Graphics.LEFT);
		} else {
			g.drawString(maxKdj+"",x-2,fontHeight+y, Graphics.TOP|Graphics.RIGHT);			
		}
		if (m_isDrawIn) {
			g.drawString(minKdj+"",x,y+height, Graphics.BOTTOM|Graphics.LEFT);	
		} else {
			g.drawString(minKdj+"",x-2,y+height, Graphics.BOTTOM|Graphics.RIGHT);	
		}	
		//画指标
		int plotTop =y+fontHeight;
		int plotHeight =height-fontHeight;
		// A single scale covers K, D and J together, because calcKdjTopAndBottomValue takes the
		// limits over all three.
		int tbdv = maxKdj-minKdj;
		int klineBarMiddlex = 0, k=0, d=0, j=0;
		int lastk = 0, lastd = 0, lastj = 0;
		for (int index=startIndex;index<klineCountPerScreen+startIndex&&index<dataPack.dataSize;index++){
			klineBarMiddlex = (klineBarWidth+1)*(index-startIndex)+x+(klineBarWidth+1)/2;
			k= dataPack.k[index];
			d= dataPack.d[index];
			j= dataPack.j[index];
			if (index==startIndex) {
				lastk= k;
				lastd= d;
				lastj= j;
			} else {
				g.setColor(zhibiaoColor[0]);
				// K, D and J are drawn as segments from the previous column's centre to this one,
				// using the same top-is-max mapping as the other indicators.
				g.drawLine(klineBarMiddlex-klineBarWidth-1, plotTop+(maxKdj-lastk)*plotHeight/tbdv, 
						klineBarMiddlex, plotTop+(maxKdj-k)*plotHeight/tbdv);	
				g.setColor(zhibiaoColor[1]);
				g.drawLine(klineBarMiddlex-klineBarWidth-1, plotTop+(maxKdj-lastd)*plotHeight/tbdv, 
						klineBarMiddlex, plotTop+(maxKdj-d)*plotHeight/tbdv);
				g.setColor(zhibiaoColor[2]);
				g.drawLine(klineBarMiddlex-klineBarWidth-1, plotTop+(maxKdj-lastj)*plotHeight/tbdv, 
						klineBarMiddlex, plotTop+(maxKdj-j)*plotHeight/tbdv);
								
				lastk = k;
				lastd = d;
				lastj = j;
			}
		}
	}
	/**计算当前屏幕内KDJ的最大值和最小值*/
	 private void calcKdjTopAndBottomValue() {
			if (dataPack.k != null) {
				// Seeds both limits from K at the first visible bar, then widens them with K, D
				// and J of every visible bar. Zeros count here, unlike in the PSY and RSI
				// minimums.
				maxKdj = minKdj = dataPack.k[startIndex];
				for (int i = startIndex; i < dataPack.dataSize && i < startIndex + klineCountPerScreen; i++) {				
					if (maxKdj < dataPack.k[i]) {
						maxKdj = dataPack.k[i];
					}
					if (maxKdj < dataPack.d[i]) {
						maxKdj = dataPack.d[i];
					}	
					if (maxKdj < dataPack.j[i]) {
						maxKdj = dataPack.j[i];
					}
					
					if (dataPack.k[i] < minKdj) { 
						minKdj = dataPack.k[i];
					}
					if (dataPack.d[i] < minKdj) { 
						minKdj = dataPack.d[i];
					}
					if (dataPack.j[i] < minKdj) { 
						minKdj = dataPack.j[i];
					}																		
				}			
				if (maxKdj == minKdj) {
					maxKdj +=5; 
					minKdj -=5;		
				}					
			}
	}
	/**WR指标*/
	private void paintWr(int x, int y, int width, int height, Graphics g) {
		//绘制指标标题
		g.setColor(charColor);
		g.drawString("WR",x,y, Graphics.TOP|Graphics.LEFT);	
		
		//各色曲线标题显示
		g.setColor(zhibiaoColor[0]);
		g.drawString("W%R",charWidth*5+x,y, Graphics.TOP|Graphics.LEFT);
		
		//高低点值显示
		g.setColor(leftDataColor);
		int tbdv;
		int	index;
		
		int lastwr = 0;
		//直接取高低点固定值
		tbdv = 100;
		if (m_isDrawIn) {
			g.drawString("100",x,fontHeight+y, Graphics.TOP|Graphics.LEFT);
		} else {
			g.drawString("100",x-2,fontHeight+y, Graphics.TOP|Graphics.RIGHT);			
		}
		if (m_isDrawIn) {
			g.drawString("0",x,y+height, Graphics.BOTTOM|Graphics.LEFT);	
		} else {
			g.drawString("0",x-2,y+height, Graphics.BOTTOM|Graphics.RIGHT);			
		}
		//画指标
		int plotTop =y+fontHeight;
		int plotHeight =height-fontHeight;
		int wr=0, klineBarMiddlex=0;
		for (index=startIndex;index<klineCountPerScreen+startIndex&&index<dataPack.dataSize;index++){
			klineBarMiddlex = (klineBarWidth+1)*(index-startIndex)+x+(klineBarWidth+1)/2;
			wr= dataPack.wr[index];
			if (index==startIndex) {
				lastwr= wr;
			} else {
				g.setColor(zhibiaoColor[0]);
				// 100 maps to plotTop and 0 to the bottom. Example: plotHeight 48 and wr 25 give
				// (75*48)/100 = 36 pixels below the top.
				g.drawLine(klineBarMiddlex-klineBarWidth-1, plotTop+(100-lastwr)*plotHeight/tbdv, 
						klineBarMiddlex, plotTop+(100-wr)*plotHeight/tbdv);
				
				lastwr = wr;
			}
		}
	}
	/**RSI指标*/
	private void paintRsi(int x, int y, int width, int height, Graphics g) {
		//绘制指标标题
		g.setColor(charColor);
		g.drawString("RSI",x,y, Graphics.TOP|Graphics.LEFT);	
		//各色曲线标题显示
		g.setColor(zhibiaoColor[0]);
		// Legend for RSI1, RSI2 and RSI3 at character columns 5, 11 and 17.
		g.drawString("RSI1",charWidth*5+x,y, Graphics.TOP|Graphics.LEFT);
		g.setColor(zhibiaoColor[1]);
		g.drawString("RSI2",charWidth*11+x,y, Graphics.TOP|Graphics.LEFT);	
		g.setColor(zhibiaoColor[2]);
		g.drawString("RSI3",charWidth*17+x,y, Graphics.TOP|Graphics.LEFT);	
		//高低点值显示
		calcRsiTopAndBottomValue();
		g.setColor(leftDataColor);
		if (m_isDrawIn) {
			g.drawString(maxRsi+"",x,fontHeight+y, Graphics.TOP|Graphics.LEFT);
		} else {
			g.drawString(maxRsi+"",x-2,fontHeight+y, Graphics.TOP|Graphics.RIGHT);			
		}
		if (m_isDrawIn) {
			g.drawString(minRsi+"",x,y+height, Graphics.BOTTOM|Graphics.LEFT);	
		} else {
			g.drawString(minRsi+"",x-2,y+height, Graphics.BOTTOM|Graphics.RIGHT);	
		}	
		//画指标
		int klineBarMiddlex = 0, rsi6=0, rsi12=0, rsi24=0;
		int lastRsi6 = 0, lastRsi12 = 0, lastRsi24 = 0;
		int plotTop =y+fontHeight;
		int plotHeight =height-fontHeight;
		// One scale for all three RSI lines, taken from calcRsiTopAndBottomValue.
		int tbdv = maxRsi-minRsi;
		for (int index=startIndex;index<klineCountPerScreen+startIndex&&index<dataPack.dataSize;index++){
			klineBarMiddlex = (klineBarWidth+1)*(index-startIndex)+x+(klineBarWidth+1)/2;
			rsi6= dataPack.rsi6[index];
			rsi12= dataPack.rsi12[index];
			rsi24= dataPack.rsi24[index];
			if (index==startIndex) {
				lastRsi6= rsi6;
				lastRsi12= rsi12;
				lastRsi24= rsi24;
			} else {
				// A segment is drawn only when both endpoints are non-zero; a zero value leaves a
				// gap in that line.
				if (lastRsi6== 0 || rsi6 == 0) {
					lastRsi6 = rsi6;
				} else {
					g.setColor(zhibiaoColor[0]);
					g.drawLine(klineBarMiddlex-klineBarWidth-1, plotTop+(maxRsi-lastRsi6)*plotHeight/tbdv, 
						klineBarMiddlex, plotTop+(maxRsi-rsi6)*plotHeight/tbdv);
				}
				if (lastRsi12== 0 || rsi12 == 0) {
					lastRsi12 = rsi12;
				} else {
					g.setColor(zhibiaoColor[1]);
					g.drawLine(klineBarMiddlex-klineBarWidth-1, plotTop+(maxRsi-lastRsi12)*plotHeight/tbdv, 
							klineBarMiddlex, plotTop+(maxRsi-rsi12)*plotHeight/tbdv);
				}
				if (lastRsi24 == 0 || rsi24 == 0) {
					lastRsi24 = rsi24;
				} else {
					g.setColor(zhibiaoColor[2]);					
					g.drawLine(klineBarMiddlex-klineBarWidth-1, plotTop+(maxRsi-lastRsi24)*plotHeight/tbdv, 
						klineBarMiddlex, plotTop+(maxRsi-rsi24)*plotHeight/tbdv);			
				}	
				lastRsi6= rsi6;
				lastRsi12= rsi12;
				lastRsi24= rsi24;
			}
		}
	}
	/**计算当前屏幕内RSI的最大值和最小值*/
	private void calcRsiTopAndBottomValue() {
		// Starts at 0 and 100 rather than from the data, then scans all three RSI series; zero
		// values are ignored for the minimum.
		maxRsi = 0;
		minRsi = 100;
		for (int i = startIndex; i < dataPack.dataSize && i < startIndex + klineCountPerScreen; i++) {				
			if (maxRsi < dataPack.rsi6[i]) {
				maxRsi = dataPack.rsi6[i];
			}
			if (maxRsi < dataPack.rsi12[i]) {
				maxRsi = dataPack.rsi12[i];
			}	
			if (maxRsi < dataPack.rsi24[i]) {
				maxRsi = dataPack.rsi24[i];
			}
			if (dataPack.rsi6[i] > 0 && dataPack.rsi6[i] < minRsi) {
				minRsi = dataPack.rsi6[i];
			}
			if (dataPack.rsi12[i] > 0 && dataPack.rsi12[i] <minRsi) { 
				minRsi = dataPack.rsi12[i];
			}
			if (dataPack.rsi24[i] > 0 && dataPack.rsi24[i] < minRsi) {
				minRsi = dataPack.rsi24[i];
			}																		
		}			
		// A flat window is widened by 5 each side and then clamped to 0..100. Example: all values
		// 98 give 103 and 93, which becomes 100 and 93.
		if (maxRsi == minRsi) {
			maxRsi +=5; 
			minRsi -=5;	
			if (maxRsi > 100) {
				maxRsi = 100;
			}
			if (minRsi < 0) {
				minRsi = 0;
			}		
		}													
	}
	/**画MACD指标曲线图*/
	private void paintMacd(int x, int y, int width, int height, Graphics g) {
		//绘制指标标题
		g.setColor(charColor);
		g.drawString("MACD",x,y, Graphics.TOP|Graphics.LEFT);	
		//各色曲线标题显示
		g.setColor(zhibiaoColor[0]);
		g.drawString("DIFF",charWidth*7+x,y, Graphics.TOP|Graphics.LEFT);
		g.setColor(zhibiaoColor[1]);
		g.drawString("DEA",charWidth*13+x,y, Graphics.TOP|Graphics.LEFT);			
		//高低点值显示
		calcMacdTopAndBottomValue();
		g.setColor(leftDataColor);
		// MACD values are fixed-point in thousandths, so 1234 is shown as "1.234" and 96 as "0.096".
		String top = macdTop/1000+"."+macdTop%1000/100+macdTop%100/10+macdTop%10;
		if (m_isDrawIn) {
			g.drawString(top,x,fontHeight+y, Graphics.TOP|Graphics.LEFT);
		} else {
			g.drawString(top,x-2,fontHeight+y, Graphics.TOP|Graphics.RIGHT);			
		}
		// macdBottom is below zero here, so it is negated and printed with a leading "-". Example:
		// -2050 is shown as "-2.050".
		long macd = -macdBottom;
		String bottom = "-"+macd/1000+"."+macd%1000/100+macd%100/10+macd%10;
		if (m_isDrawIn) {
			g.drawString(bottom,x,y+height, Graphics.BOTTOM|Graphics.LEFT);	
		} else {
			g.drawString(bottom,x-2,y+height, Graphics.BOTTOM|Graphics.RIGHT);	
		}	
		
		//画MACD
		long lastDiff = 0, lastDea = 0;
		int klineBarMiddlex = 0;
		long diff = 0, dea = 0;
		int plotTop =y+fontHeight;
		int plotHeight =height-fontHeight;
		
		// Range of the MACD scale; a value v maps to plotTop + plotHeight*(macdTop-v)/tbdv.
		int tbdv = (int) (macdTop-macdBottom);
		if (tbdv==0) {
			g.drawLine(x, (fontHeight+height)/2+y, x+width, (fontHeight+height)/2+y);
		} else {
			// Zero line. Example: top 300, bottom -100, plot height 40: 40*300/400 = 30 pixels
			// below the plot top.
			g.drawLine(x, (int)(fontHeight+y+(height-fontHeight)*macdTop/tbdv), x+width, (int)(fontHeight+y+(height-fontHeight)*macdTop/tbdv));
		}
		for (int index=startIndex;index<klineCountPerScreen+startIndex&&index<dataPack.dataSize;index++){
			klineBarMiddlex = (klineBarWidth+1)*(index-startIndex)+x+(klineBarWidth+1)/2;
			macd= dataPack.macd[index];
			diff= dataPack.macdDiff[index];
			dea= dataPack.macdDea[index];
			// Histogram bar: a vertical line from the zero line to the MACD value, in the up
			// colour when positive and the down colour otherwise, including zero.
			if (macd > 0) {
				g.setColor(upDownColor[0]);
			} else {
				g.setColor(upDownColor[1]);
			}
			g.drawLine(klineBarMiddlex, (int)(plotTop+plotHeight*(macdTop-macd)/tbdv), 
					klineBarMiddlex, (int)(plotTop+plotHeight*(macdTop-0)/tbdv));
			if (index==startIndex) {
				lastDea= dea;
				lastDiff= diff;
			} else {
				// As with RSI, a DIFF or DEA segment is skipped when either endpoint is zero.
				if (lastDiff== 0 || diff == 0) {
					lastDiff = diff;
				} else {
					g.setColor(zhibiaoColor[0]);
					g.drawLine(klineBarMiddlex-klineBarWidth-1, (int)(plotTop+plotHeight*(macdTop-lastDiff)/tbdv), 
						klineBarMiddlex, (int)(plotTop+plotHeight*(macdTop-diff)/tbdv));
				}
				if (lastDea== 0 || dea == 0) {
					lastDea = dea;
				} else {
					g.setColor(zhibiaoColor[1]);					
					g.drawLine(klineBarMiddlex-klineBarWidth-1, (int)(plotTop+plotHeight*(macdTop-lastDea)/tbdv), 
						klineBarMiddlex, (int)(plotTop+plotHeight*(macdTop-dea)/tbdv));			
				}	
				lastDea= dea;
				lastDiff= diff;
			}
		}
	}


	private void calcMacdTopAndBottomValue() {
		if (dataPack.macd != null) {
			// Seeds from the first visible MACD value, then widens the range with MACD, DEA and
			// DIFF of every visible bar.
			macdTop= macdBottom= dataPack.macd[startIndex];
			for (int i = startIndex; i < dataPack.dataSize && i < startIndex + klineCountPerScreen; i++) {				
				if (macdTop < dataPack.macd[i]) {
					macdTop = dataPack.macd[i];
				}
				if (macdTop < dataPack.macdDea[i]) {
					macdTop = dataPack.macdDea[i];
				}					
				if (macdTop < dataPack.macdDiff[i]) {
					macdTop = dataPack.macdDiff[i];
				}
				if (macdBottom >  dataPack.macd[i]) { 
					macdBottom = dataPack.macd[i];
				}
				if (macdBottom >  dataPack.macdDea[i]) { 
					macdBottom = dataPack.macdDea[i];
				}
				if (macdBottom >  dataPack.macdDiff[i]) { 
					macdBottom = dataPack.macdDiff[i];
				}																						
			}			
			if (macdBottom == macdTop) {
				macdTop +=5; 
				macdBottom -=5;		
			}
			// Forces the range to straddle zero so the histogram always has a zero line to grow
			// from. Example: all values in 100..400 give top 400 and bottom -5.
			if (macdBottom >= 0) {
				macdBottom = -5;
			}
			if (macdTop <= 0) {
				macdTop = 5;
			}						
		}
	}
	/**成交量表格边框*/
	private void paintAmountBar(int x, int y, int width, int height, Graphics g) {
		// Same gutter shift as the other panels, so the columns line up with the price bars.
		if(!m_isDrawIn){
			int numWidth = Tool.getStringWidth(displayFont, "000000")+2;
			x += numWidth;
			width -= numWidth;
		}
		/**绘制边框*/
		g.setColor(borderColor);
		g.drawRect(x, y, width, height);
		/**成交量上的线条*/
		g.drawLine(x, y+height/2, x+width, y+height/2);
		
		// The volume range comes from calcKlineTopAndBottomValue, run in paintKlineBar. When it is
		// zero, only the border and middle line are drawn, with no bars or labels.
		long	amountRange = amountTopValue-amountBottomValue;
		if(amountRange==0)return;
		/**********画出成交量表格内的线标与数字**********/
		for(int i=startIndex;i<klineCountPerScreen+startIndex && i<dataPack.dataSize;i++){
			int klineBarMiddlex = (klineBarWidth+1)*(i-startIndex)+x+(klineBarWidth+1)/2;
			long ta = dataPack.stockDayDatas[i].total;
			long openPrice = dataPack.stockDayDatas[i].openPrice;
			long closePrice = dataPack.stockDayDatas[i].closePrice;
			// Pixels from the top to where the bar starts; the bar runs down to the panel bottom.
			// Example: height 40, top 1000, bottom 200, volume 600: 40*400/800 = 20.
			int tvdiff = (int)(height*(amountTopValue-ta)/amountRange);
			// Colour rule: close above open gives an outlined up bar, and close below open a
			// filled down bar. When they are equal, the bar is compared with the previous bar's
			// close; index 0 of the whole data set has no previous bar and counts as down.
			if(closePrice>openPrice){
				g.setColor(upDownColor[0]);
				g.drawRect(klineBarMiddlex-(klineBarWidth-1)/2, y+tvdiff, klineBarWidth-1, height-tvdiff);
			}else if(closePrice==openPrice){
				if(i==0){
					g.setColor(upDownColor[1]);
					g.fillRect(klineBarMiddlex-(klineBarWidth-1)/2, y+tvdiff, klineBarWidth, height-tvdiff);
				}else{
					if(closePrice<dataPack.stockDayDatas[i-1].closePrice){
						g.setColor(upDownColor[1]);
						g.fillRect(klineBarMiddlex-(klineBarWidth-1)/2, y+tvdiff, klineBarWidth, height-tvdiff);
					}else{
						g.setColor(upDownColor[0]);
						g.drawRect(klineBarMiddlex-(klineBarWidth-1)/2, y+tvdiff, klineBarWidth-1, height-tvdiff);
					}
				}
			}else{
				g.setColor(upDownColor[1]);
				g.fillRect(klineBarMiddlex-(klineBarWidth-1)/2, y+tvdiff, klineBarWidth, height-tvdiff);
			}
		}
		/**********画出成交量表格内的最高最低值**********/
		g.setColor(leftDataColor);
		if(m_isDrawIn){
			g.drawString(Tool.amountToString(amountTopValue), x,y,Graphics.TOP|Graphics.LEFT);
		}else{
			g.drawString(Tool.amountToString(amountTopValue), x-2,y,Graphics.TOP|Graphics.RIGHT);
		}
		if(m_isDrawIn){
			g.drawString(Tool.amountToString(amountBottomValue), x,y+height,Graphics.BOTTOM|Graphics.LEFT);
		}else{
			g.drawString(Tool.amountToString(amountBottomValue), x-2,y+height,Graphics.BOTTOM|Graphics.RIGHT);
		}
		
		/**手指摸到时画的焦点线**/
		if(focusIndex!=0){
			g.setColor(focusColor);
			int focusX = (focusIndex-1)*(klineBarWidth+1)+x+(klineBarWidth+1)/2;
			g.drawLine(focusX, y+1, focusX, y+height-1);
		}
	}
	/**K线数据显示图*/
	private void paintKlineBarData(int x, int y, Graphics g){
		// The box gets its own background fill so the chart lines beneath it are hidden.
		g.setColor(bgColor);
		g.fillRect(x, y, klineBarDataWidth, klineBarDataHeight);
		g.setColor(charColor);
		g.drawRect(x, y, klineBarDataWidth, klineBarDataHeight);
		g.setColor(upDownColor[1]);
		// The first seven row labels come from klineDataKey. The eighth reads "持" for futures data
		// and "额" otherwise.
		for(int i=0;i<7;i++){
			g.drawString(klineDataKey[i],x+1,y+1+fontHeight*i, Graphics.TOP|Graphics.LEFT);
		}
		if(dataPack.isFutures()){
			g.drawString("持",x+1,y+1+fontHeight*7, Graphics.TOP|Graphics.LEFT);
		}else{
			g.drawString(klineDataKey[7],x+1,y+1+fontHeight*7, Graphics.TOP|Graphics.LEFT);
		}
		g.setColor(charColor);
		// focusIndex is 1-based within the window, so the focused bar is at
		// startIndex+focusIndex-1.
		StockCompDayDataEx t = dataPack.stockDayDatas[startIndex+focusIndex-1];
		int textX = klineBarDataWidth +x-1;
		// Only the low eight decimal digits of the date value are shown.
		g.drawString(t.date%100000000+"",textX,y+1, Graphics.TOP|Graphics.RIGHT);
		long lastClosePrice;
		// Prices are coloured against the previous bar's close. The very first bar of the data has
		// no previous bar, so its own open is used instead.
		if(startIndex == 0 && 1 == focusIndex){
			// 如果开始序号为0,并且当前焦点为第一K线数据,则以开盘价作为比较基准
			lastClosePrice = t.openPrice;
		}else{
			lastClosePrice = dataPack.stockDayDatas[startIndex+focusIndex-2].closePrice;			
		}
		paintOneData(textX ,y+1+fontHeight, g, t.openPrice, lastClosePrice, 0);
		paintOneData(textX ,y+1+fontHeight*2, g, t.maxPrice, lastClosePrice, 0);
		paintOneData(textX ,y+1+fontHeight*3, g, t.minPrice, lastClosePrice, 0);
		paintOneData(textX ,y+1+fontHeight*4, g, t.closePrice, lastClosePrice, 0);
		// The change is compared with 0, so it is coloured by its sign and formatted as a
		// percentage.
		paintOneData(textX ,y+1+fontHeight*5, g, t.range, 0, 1);
		g.setColor(0xff9900);
		// Volume and the last row share one fixed colour. For futures the last row is the raw
		// number; otherwise it is formatted by Tool.totalPriceToString.
		g.drawString(Tool.amountToString(t.total), textX ,y+1+fontHeight*6, Graphics.TOP|Graphics.RIGHT);
		if(dataPack.isFutures()){
			g.drawString(t.money + "", textX ,y+1+fontHeight*7, Graphics.TOP|Graphics.RIGHT);
		}else{
			g.drawString(Tool.totalPriceToString(t.money), textX ,y+1+fontHeight*7, Graphics.TOP|Graphics.RIGHT);
		}
		
	}
	/**
	 * Draws one value right-aligned at x, coloured by comparison with the reference: up colour
	 * above it, down colour below it, text colour when equal. Type 0 is formatted as a price and
	 * type 1 as a percentage; any other type draws an empty string.
	 */
	private void paintOneData(int x, int y, Graphics g, long price, long lastClosePrice, int type){
		/**真实值 涨幅值*/
		if (price > lastClosePrice) {
			g.setColor(upDownColor[0]);
		} else if (price < lastClosePrice) {
			g.setColor(upDownColor[1]);
		} else {
			g.setColor(charColor);
		}
		String s = "";
		if (type == 0) {
			s = Tool.priceToString(price, false, dataPack.isSwxsd());
		} else if (type == 1) {
			s = Tool.formatPercentage(price);
		}
		g.drawString(s, x ,y, Graphics.TOP|Graphics.RIGHT);
	}
	/**K线上的MAn的数字字样*/
	private void paintKlineTitle(int x, int y, int width, int height, Graphics g) {
		int anchor = Graphics.LEFT|Graphics.TOP;
		// The MA legends sit at character columns 2, 7 and 14 of the title row, in the same
		// colours as the MA curves.
		int tx = charWidth*2;
		g.setColor(mAColor[0]);
		g.drawString("MA5", x+tx, y, anchor);
		tx = charWidth*7;
		g.setColor(mAColor[1]);
		g.drawString("MA10", x+tx, y, anchor);
		tx = charWidth*14;
		g.setColor(mAColor[2]);
		g.drawString("MA30", x+tx, y, anchor);
	}
	/**K线表格边框*/
	private void paintKlineBar(int x, int y, int width, int height, Graphics g) {
		if(!m_isDrawIn){
			int numWidth = Tool.getStringWidth(displayFont, "000000")+2;
			x += numWidth;
			width -= numWidth;
		}
		// Recorded for the pointer handlers, so they measure from the same shifted left edge the
		// bars use.
		klinex = x;
		klineWidth = width;
		
		// Bars may be at most width/15 pixels wide. A wider width, for example after UP keys or a
		// narrower panel, is stepped back by 2 on each paint.
		if(klineBarWidth>width/15){
			klineBarWidth -= 2;
		}
		// Number of whole columns that fit. Example: width 240, bar width 5: 240/6 = 40 bars.
		klineCountPerScreen= width/(klineBarWidth+1);
		// -1 marks an unpositioned window, which is anchored to the newest bars. Example: 100 bars
		// and 40 per screen give startIndex 60; with fewer bars than fit, it is 0.
		if(startIndex==-1){
			if(dataPack.dataSize-klineCountPerScreen>0){
				startIndex = dataPack.dataSize-klineCountPerScreen;
			}else{
				startIndex = 0;
			}
		}
		// Needs startIndex and klineCountPerScreen, which were just set, to know which bars are
		// visible.
		calcKlineTopAndBottomValue();
		
		/**绘制边框*/
		g.setColor(borderColor);
		g.drawRect(x, y, width, height);
		/**画K线表格中的线条*/
		for(int i=1;i<4;i++){
			g.drawLine(x, y+height*i/4, x+width, y+height*i/4);
		}
		/**********画出K线表格内的线标与数字**********/
		long klineRange = klineTopValue-klineBottomValue;
		for(int i=startIndex;i<klineCountPerScreen+startIndex && i<dataPack.dataSize;i++){
			int klineBarMiddlex = (klineBarWidth+1)*(i-startIndex)+x+(klineBarWidth+1)/2;
			long openPrice = dataPack.stockDayDatas[i].openPrice;
			long closePrice = dataPack.stockDayDatas[i].closePrice;
			long maxPrice = dataPack.stockDayDatas[i].maxPrice;
			long minPrice = dataPack.stockDayDatas[i].minPrice;
			// Rising bar: a wick from high to low, then a body outline from close to open, whose
			// inside is refilled with the background so the body looks hollow.
			if(closePrice>openPrice){//红棒
				g.setColor(upDownColor[0]);
				g.drawLine(klineBarMiddlex, (int)(y+height*(klineTopValue-maxPrice)/klineRange), klineBarMiddlex, (int)(y+height*(klineTopValue-minPrice)/klineRange));
				if(klineBarWidth>1){
					g.drawRect(klineBarMiddlex-(klineBarWidth-1)/2, (int)(y+height*(klineTopValue-closePrice)/klineRange), klineBarWidth-1, (int)(height*(closePrice-openPrice)/klineRange));
				}
				g.setColor(bgColor);
				g.fillRect(klineBarMiddlex-(klineBarWidth-1)/2+1, (int)(y+height*(klineTopValue-closePrice)/klineRange+1), klineBarWidth-2, (int)(height*(closePrice-openPrice)/klineRange-1));
				g.setColor(upDownColor[0]);
			}else if(closePrice==openPrice){
				if(i==0){
					g.setColor(upDownColor[1]);
				}else{
					if(closePrice<dataPack.stockDayDatas[i-1].closePrice){
						g.setColor(upDownColor[1]);
					}else{
						g.setColor(upDownColor[0]);
					}
				}
				g.drawLine(klineBarMiddlex, (int)(y+height*(klineTopValue-maxPrice)/klineRange), klineBarMiddlex, (int)(y+height*(klineTopValue-minPrice)/klineRange));
				g.drawLine(klineBarMiddlex-(klineBarWidth-1)/2, (int)(y+height*(klineTopValue-openPrice)/klineRange), (klineBarWidth-1)/2+klineBarMiddlex, (int)(y+height*(klineTopValue-openPrice)/klineRange));
			}else{//绿棒
				g.setColor(upDownColor[1]);
				g.drawLine(klineBarMiddlex, (int)(y+height*(klineTopValue-maxPrice)/klineRange), klineBarMiddlex, (int)(y+height*(klineTopValue-minPrice)/klineRange));
				if(klineBarWidth>1){
					g.fillRect(klineBarMiddlex-(klineBarWidth-1)/2, (int)(y+height*(klineTopValue-openPrice)/klineRange), klineBarWidth, (int)(height*(openPrice-closePrice)/klineRange));
				}
				
			}
		}
		/**MAn曲线画图**/
		int klineBarMiddlex = 0;
		long ma5;
		long ma10;
		long ma30;
		long lma5 = 0;
		long lma10 = 0;
		long lma30 = 0;
		// MA curves: like the indicator lines, a segment is skipped when either endpoint is zero,
		// so moving averages without a value leave a gap.
		for(int i=startIndex;i<klineCountPerScreen+startIndex && i<dataPack.dataSize;i++){
			klineBarMiddlex = (klineBarWidth+1)*(i-startIndex)+x+(klineBarWidth+1)/2;
			ma5 = dataPack.stockDayDatas[i].ma5_price;
			ma10 = dataPack.stockDayDatas[i].ma10_price;
			ma30 = dataPack.stockDayDatas[i].ma30_price;
			if(i==startIndex){
				lma5 = ma5;
				lma10 = ma10;
				lma30 = ma30;
			}else{
				if(lma5!=0 && ma5!=0){
					g.setColor(mAColor[0]);
					g.drawLine(klineBarMiddlex-klineBarWidth-1, (int)(y+height*(klineTopValue-lma5)/klineRange), klineBarMiddlex, (int)(y+height*(klineTopValue-ma5)/klineRange));
				}
				if(lma10!=0 && ma10!=0){
					g.setColor(mAColor[1]);
					g.drawLine(klineBarMiddlex-klineBarWidth-1, (int)(y+height*(klineTopValue-lma10)/klineRange), klineBarMiddlex, (int)(y+height*(klineTopValue-ma10)/klineRange));
				}
				if(lma30!=0 && ma30!=0){
					g.setColor(mAColor[2]);
					g.drawLine(klineBarMiddlex-klineBarWidth-1, (int)(y+height*(klineTopValue-lma30)/klineRange), klineBarMiddlex, (int)(y+height*(klineTopValue-ma30)/klineRange));
				}
				lma5 = ma5;
				lma10 = ma10;
				lma30 = ma30;
			}
		}
		/**画出K线表格内的最高最低值**/
		g.setColor(leftDataColor);
		int anchor = Graphics.LEFT|Graphics.TOP;
		int anchor_r = Graphics.RIGHT|Graphics.TOP;
		// Width of the label gutter. A formatted label wider than this is reformatted with
		// Tool.priceToStrSpecialLen and a length of 6.
		int leftWidth = Tool.getStringWidth(displayFont, "000000")+2;
		// Middle label: the bottom value plus half the range, so it matches the middle grid line.
		String klineMiddleValStr = Tool.priceToString((int)((klineTopValue-klineBottomValue)/2+klineBottomValue), false,dataPack.isSwxsd());
		if(Tool.getStringWidth(displayFont, klineMiddleValStr)>leftWidth){
			klineMiddleValStr = Tool.priceToStrSpecialLen((int)((klineTopValue-klineBottomValue)/2+klineBottomValue), 6);
		}
		String klineTopValStr = Tool.priceToString((int)klineTopValue, false, dataPack.isSwxsd());
		if(Tool.getStringWidth(displayFont, klineTopValStr)>leftWidth){
			klineTopValStr = Tool.priceToStrSpecialLen((int)klineTopValue, 6);
		}
		String klineBottomValStr = Tool.priceToString((int)klineBottomValue, false, dataPack.isSwxsd());
		if(Tool.getStringWidth(displayFont, klineBottomValStr)>leftWidth){
			klineBottomValStr = Tool.priceToStrSpecialLen((int)klineBottomValue, 6);
		}
		if(m_isDrawIn){
			g.drawString(klineTopValStr, x, y, anchor);
		}else{
			g.drawString(klineTopValStr, x-1, y, anchor_r);
		}
		if(m_isDrawIn){
			g.drawString(klineMiddleValStr, x, y+height/2-fontHeight, anchor);
		}else{
			g.drawString(klineMiddleValStr, x-2, y+height/2-fontHeight, anchor_r);
		}
		if(m_isDrawIn){
			g.drawString(klineBottomValStr, x,y+height-fontHeight, anchor);
		}else{
			g.drawString(klineBottomValStr, x-2,y+height-fontHeight, anchor_r);
		}
		
		/**手指摸到时画的焦点线**/
		if(focusIndex>0){
			g.setColor(focusColor);
			int focusX = (focusIndex-1)*(klineBarWidth+1)+x+(klineBarWidth+1)/2;
			focusLineCoordinate = focusX;
			g.drawLine(focusX, y+1, focusX, y+height-2);
			long closePrice = dataPack.stockDayDatas[startIndex+focusIndex-1].closePrice;
			g.drawLine(x+1, (int)(y+height*(klineTopValue-closePrice)/klineRange), x+width-2, (int)(y+height*(klineTopValue-closePrice)/klineRange));
		}
		
		/**********画出日期**********/
		g.setColor(charColor);
		anchor = Graphics.LEFT|Graphics.TOP;
		// Dates of the first and last visible bars under the panel. The last index is clamped to
		// the data. Example: start 60, 40 per screen, 90 bars: 99 becomes 89.
		if(dataPack.stockDayDatas!=null){
			g.drawString(dataPack.stockDayDatas[startIndex].date%100000000+"",x, y+height,anchor);
			int li = startIndex+klineCountPerScreen-1;
			if(li>dataPack.dataSize-1){
				li=dataPack.dataSize-1;
			}
			g.drawString(dataPack.stockDayDatas[li].date%100000000+"",x+width, y+height,anchor_r);
		}
	}
	/**
	 * 功  用: 计算K线最高值和最低值
	 */
	private void calcKlineTopAndBottomValue() {
		if(dataPack.stockDayDatas!=null){
			// Seeds from the first visible bar's open price and volume; topAndBottomValue then
			// widens them with every visible bar.
			klineTopValue=klineBottomValue=dataPack.stockDayDatas[startIndex].openPrice;
			amountTopValue=amountBottomValue=dataPack.stockDayDatas[startIndex].total;
			for(int i=startIndex;i<dataPack.dataSize && i<startIndex+klineCountPerScreen;i++){
				StockCompDayDataEx t = dataPack.stockDayDatas[i];
				topAndBottomValue(t);
			}
			// Only the price range is widened when it is flat. A flat volume range stays zero, and
			// paintAmountBar checks for that.
			if(klineBottomValue==klineTopValue){
				klineTopValue += 5;
				klineBottomValue -= 5;
			}
		}
	}
	/**
	 * The top takes every price field and all three moving averages. The bottom ignores moving
	 * averages that are zero or less, so a missing average does not drag the scale down to zero.
	 */
	private void topAndBottomValue(StockCompDayDataEx t){
		if(klineTopValue < t.closePrice) klineTopValue = t.closePrice;
		if(klineTopValue < t.ma10_price) klineTopValue = t.ma10_price;
		if(klineTopValue < t.ma30_price) klineTopValue = t.ma30_price;
		if(klineTopValue < t.ma5_price) klineTopValue = t.ma5_price;
		if(klineTopValue < t.maxPrice) klineTopValue = t.maxPrice;
		if(klineTopValue < t.openPrice) klineTopValue = t.openPrice;
		
		if(klineBottomValue > t.closePrice) klineBottomValue = t.closePrice;
		if(klineBottomValue > t.minPrice) klineBottomValue = t.minPrice;
		if(t.ma10_price>0 && klineBottomValue > t.ma10_price) klineBottomValue = t.ma10_price;
		if(t.ma30_price>0 && klineBottomValue > t.ma30_price) klineBottomValue = t.ma30_price;
		if(t.ma5_price>0 && klineBottomValue > t.ma5_price) klineBottomValue = t.ma5_price;
		if(klineBottomValue > t.maxPrice) klineBottomValue = t.maxPrice;
		if(klineBottomValue > t.openPrice) klineBottomValue = t.openPrice;
		
		if(amountTopValue < t.total) amountTopValue = t.total;
		if(amountBottomValue > t.total) amountBottomValue = t.total;
	}
	/**
	 * 功  用: 设置指标类型
	 * @param zhiBiaoType 指标类型，取绝对值后对5取余
	 */
	public void setZhiBiaoType(int zhiBiaoType) {
		// Takes the absolute value, then reduces modulo 5. Example: -7 becomes 7, then 2 (KDJ...
		// no: 2 is W%R).
		zhibiaoType = zhiBiaoType<0?0-zhiBiaoType:zhiBiaoType;
		zhibiaoType %= 5;
	}
	/**
	 * 功用：K线数据复原
	 */
	public void klineReset(){
		// Restores the initial bar width, marks the window as unpositioned so the next paint shows
		// the newest bars, and clears focus.
		klineBarWidth=5;
		startIndex=-1;
		focusIndex=0;
	}
	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		
		boolean ret = false;
		// Directional game actions are handled here only when the key is not the number key mapped
		// to the same action (8, 2, 4, 6); those number keys fall through to Item. The '#' key
		// clears focus.
		if((gameAction==Canvas.DOWN&&keyCode!=Canvas.KEY_NUM8)||(gameAction==Canvas.UP&&keyCode!=Canvas.KEY_NUM2)||
				(gameAction==Canvas.LEFT&&keyCode!=Canvas.KEY_NUM4)||(gameAction==Canvas.RIGHT&&keyCode!=Canvas.KEY_NUM6)){
			dealKey(gameAction);
			ret = true;
		}else if(keyCode == Canvas.KEY_POUND){
			releaseFocus();
			ret = true;
		}else {
			ret = super.handleKeyPressed(keyCode, gameAction);
		}
		return ret;
	}
	
	protected boolean handleKeyRepeated(int keyCode, int gameAction) {

		boolean ret = false;
		if((gameAction==Canvas.DOWN&&keyCode!=Canvas.KEY_NUM8)||(gameAction==Canvas.UP&&keyCode!=Canvas.KEY_NUM2)||
				(gameAction==Canvas.LEFT&&keyCode!=Canvas.KEY_NUM4)||(gameAction==Canvas.RIGHT&&keyCode!=Canvas.KEY_NUM6)){
			dealKey(gameAction);
			ret = true;
		}else {
			ret = super.handleKeyRepeated(keyCode, gameAction);
		}
		return ret;
	}

	protected boolean handleKeyReleased(int keyCode, int gameAction) {
		boolean ret = false;
		if((gameAction==Canvas.DOWN&&keyCode!=Canvas.KEY_NUM8)||(gameAction==Canvas.UP&&keyCode!=Canvas.KEY_NUM2)||
				(gameAction==Canvas.LEFT&&keyCode!=Canvas.KEY_NUM4)||(gameAction==Canvas.RIGHT&&keyCode!=Canvas.KEY_NUM6)){
			// Directional releases are consumed without action; the pressed and repeated handlers
			// already did the work.
			ret = true;
		}else {
			ret = super.handleKeyReleased(keyCode, gameAction);
		}
		return ret;
	}
	
	/**
	 * UP and DOWN change the bar width by 2 (UP up to width/15, DOWN down to 1). Both clear focus
	 * and reset the window, so the next paint re-anchors to the newest bars with the new column
	 * count.
	 */
	private void dealKey(int gameAction){
		if(gameAction == Canvas.UP){
			focusIndex = 0;
			startIndex=-1;
			klineBarWidth +=2;
			if(klineBarWidth>width/15){
				klineBarWidth -= 2;
			}
		}else if(gameAction == Canvas.DOWN){
			focusIndex = 0;
			startIndex=-1;
			klineBarWidth -=2;
			if(klineBarWidth<=0){
				klineBarWidth = 1;
			}
		}else if(gameAction==Canvas.LEFT){
			// LEFT with no focus selects the last visible column. At column 1 it scrolls the
			// window left by one bar, otherwise it moves focus left.
			if(focusIndex==0){
				if(klineCountPerScreen>dataPack.dataSize){
					focusIndex = dataPack.dataSize;
				}else{
					focusIndex = klineCountPerScreen;
				}
			}else if(focusIndex==1){
				if(startIndex>0){
					startIndex--;
				}
			}else{
				focusIndex--;
			}
		}else if(gameAction==Canvas.RIGHT){
			// RIGHT at the last column scrolls right while more bars remain. Otherwise it advances
			// focus, and from 0 that selects the first column. Example: 100 bars, start 60, 40 per
			// screen, focus 40: 60+40 is not below 100, so nothing changes.
			if(focusIndex==klineCountPerScreen){
				if(startIndex+klineCountPerScreen<dataPack.dataSize){
					startIndex++;
				}
			}else if(focusIndex<dataPack.dataSize){
				focusIndex++;
			}
		}
		repaint();
	}
	
	/**
	 * Clears focus only; it does not request a repaint itself.
	 */
	public void releaseFocus(){
		if(focusIndex!=0){
			focusIndex=0;
		}
	}
	
	protected boolean handlePointerPressed(int relX, int relY){
        
		int absX;
        int absY;
        boolean ret = false;
        if (isInItemArea(relX, relY)) {
        	// Converts to absolute coordinates, because the recorded box, indicator and panel
        	// positions were captured in paint coordinates.
        	absY = relY + getAbsoluteY();
			absX = relX + getAbsoluteX();
			// A press on the data box is consumed and leaves focus unchanged;
			// handlePointerReleased then clears focus.
			if(absX>=klineBarDatax && absX<=klineBarDatax+klineBarDataWidth && absY>=klineBarDatay && absY<=klineBarDatay+klineBarDataHeight
					&&  focusIndex!=0){
				ret = true;
				return ret;
			}
			if(absX>zhibiaox && absX<zhibiaox+width && absY>zhibiaoy && absY<zhibiaoy+zhibiaoHeight){
				//防止切换时被清空
	    		ret = true;
	    		return ret;
	    	}
			// Only x is tested, so a press anywhere in the price panel's horizontal span that is
			// outside the indicator area moves focus. Example: klinex 0, bar width 5, absX 20:
			// 20/6+1 = 4.
			if(absX>klinex && absX<klinex+klineWidth){
	    		focusIndex = (absX-klinex)/(klineBarWidth+1)+1;
	    		if(focusIndex>dataPack.dataSize){
	    			focusIndex = dataPack.dataSize;
	    		}
	    		//需要明白startIndex+focusIndex-1是小于dataPack.dataSize
	    		if(focusIndex+startIndex>dataPack.dataSize){
	    			if(dataPack.dataSize>startIndex){//有显示的K线
	    				focusIndex = dataPack.dataSize-startIndex;
	    			}
	    		}
	    	}
			ret = true;
			repaint();
		} else  {
			ret = super.handlePointerPressed(relX, relY);
		}
		return ret;
    }
    protected boolean handlePointerReleased(int relX, int relY){
    	int absX;
        int absY;
        boolean ret = false;
        if (isInItemArea(relX, relY)) {
        	absY = relY + getAbsoluteY();
			absX = relX + getAbsoluteX();
			if(absX>=klineBarDatax && absX<=klineBarDatax+klineBarDataWidth && absY>=klineBarDatay && absY<=klineBarDatay+klineBarDataHeight
					&&  focusIndex!=0){
				//点击数据表格时取消焦点
	    		focusIndex = 0;
	    		repaint();
	    		ret = true;
	    		return ret;
	    	}
			// A release on the indicator area cycles the type 0, 1, 2, 3, 4 and back to 0.
			if(absX>zhibiaox && absX<zhibiaox+width && absY>zhibiaoy && absY<zhibiaoy+zhibiaoHeight){
				//点击指标区域时切换到下一个指标
	    		setZhiBiaoType(zhibiaoType = ++zhibiaoType%5);
	    	}
			ret = true;
		} else  {
			ret = super.handlePointerReleased(relX, relY);
		}
		return ret;
    }
	protected boolean handlePointerDragged(int relX, int relY){
		int absX;
        int absY;
        boolean ret = false;
        // Only x positions that are multiples of 5 are handled, which limits focus updates and
        // repaints during a drag.
        if (isInItemArea(relX, relY) && relX%5==0) {
	        absY = relY + getAbsoluteY();
			absX = relX + getAbsoluteX();
			if(absX>zhibiaox && absX<zhibiaox+width && absY>zhibiaoy && absY<zhibiaoy+zhibiaoHeight){
				ret = true;
				return ret;
			}
	    	if(absX>klinex && absX<klinex+klineWidth){
	    		focusIndex = (absX-klinex)/(klineBarWidth+1)+1;
	    		// Same column formula as a press, but with only the limit against the data end, so
	    		// focus stays on a real bar.
	    		if(focusIndex+startIndex>dataPack.dataSize){
	    			focusIndex = dataPack.dataSize-startIndex;
	    		}
	    	}
	    	ret = true;
	    	repaint();
		} else  {
			ret = super.handlePointerDragged(relX, relY);
		}
		return ret;
	}
}
