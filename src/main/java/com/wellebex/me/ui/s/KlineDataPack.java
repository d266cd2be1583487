/*
 * Decodes one binary packet of daily price records into StockCompDayDataEx objects and derives
 * indicator series from them. buildReceiveData reads a fixed header, keeps at most the newest
 * MAX_DATA_LENGTH records, drops invalid or repeated ones while compacting the array, and fills
 * each kept record's change and moving-average fields. calc must run afterwards: it walks the
 * first dataSize records once, carrying smoothed state from point to point, and fills the public
 * MACD, RSI, wr, k, d, j and psy arrays, each dataSize long.
 */
package com.wellebex.me.ui.s;

import com.wellebex.me.util.Tool;

public class KlineDataPack {

	public static int MAX_DATA_LENGTH = 120;
		
	
	short type;// 数据包类型
	char index;// 市场代码
	char[] stockCode;// 股票代码
	short stockType;// 股票类别
	/**
	 * Can be longer than dataSize after rejects; only the first dataSize slots hold kept records.
	 */
	StockCompDayDataEx[] stockDayDatas;
	char operator;// 开放券商
	int dataSize;

	public int[] d;
	public int[] j;
	public int[] k;
	public int[] wr;
	public long[] macd;
	public long[] macdDea;
	public long[] macdDiff;
	
	
	public int[] rsi12;
	public int[] rsi24;
	public int[] rsi6;
	public int[] psy;
	long key;

	public void buildReceiveData(byte[] ba, short type) {
		try {
			// Header layout is 2 bytes type, 1 byte index plus 5 skipped bytes, 2 bytes stockType,
			// 6 code bytes and a 4-byte count, so records start at offset 20.
			int off = 0;
			this.type = Tool.byteToShort(ba, off);
			off += 2;
			this.index = (char) ba[off];
			off += 6;
			this.stockType = Tool.byteToShort(ba, off);
			off += 2;
			if (stockCode == null)
				stockCode = new char[6];
			for (int i = 0; i < 6; i++) {
				stockCode[i] = (char) ba[off];
				off++;
			}

			this.dataSize = Tool.byteToInt(ba, off);
			off += 4;

			// 只保留最近 MAX_DATA_LENGTH 条记录
			if (dataSize > MAX_DATA_LENGTH) {
				// Older records come first, so skipping their bytes keeps the newest ones; 150
				// records skip 30 * 32 = 960 bytes.
				int skipSize = (dataSize - MAX_DATA_LENGTH)
						* StockCompDayDataEx.LENGTH;
				off += skipSize;
				this.dataSize = MAX_DATA_LENGTH;
			}
			stockDayDatas = null;
			stockDayDatas = new StockCompDayDataEx[dataSize]; // 声明数组

			int errorNum = 0;
			for (int i = 0; i < dataSize; i++) {
				// 循环读取数据，剔除无效数据
				i -= errorNum;
				stockDayDatas[i] = new StockCompDayDataEx(ba, off);

				off += StockCompDayDataEx.LENGTH;

				// Rejects a record whose date is below 100000000 with no positive total unless
				// stockType's high byte is 0x23, one whose date is not positive, or one repeating
				// the previous kept record's date.
				if (((stockDayDatas[i].date / 100000000 == 0
						&& stockDayDatas[i].total <= 0 && (stockType & 0xFF00) != 0x2300))
						|| stockDayDatas[i].date <= 0
						|| (i > 0 && stockDayDatas[i].date == stockDayDatas[i - 1].date)) {
					i += errorNum;
					errorNum += 1;
					continue;
				}

				// 计算振荡幅度
				if (i != 0 && stockDayDatas[i - 1].closePrice != 0) {

					// Close over previous close in units of 1/10000, rounded, minus 10000: close
					// 1050 after 1000 gives 105000, (105000 + 5) / 10 = 10500, range 500, i.e.
					// hundredths of a percent.
					long temp = (stockDayDatas[i].closePrice * 100000L
							/ stockDayDatas[i - 1].closePrice + 5) / 10;
					stockDayDatas[i].range = (temp - 10000);

				} else {

					// The first kept record, or one after a zero close, is measured against its
					// own open, and gets 0 when that open is 0 too.
					if (stockDayDatas[i].openPrice == 0) {
						stockDayDatas[i].range = 0;
					} else {
						long temp = (stockDayDatas[i].closePrice * 100000L
								/ stockDayDatas[i].openPrice + 5) / 10;
						stockDayDatas[i].range = (temp - 10000);
					}
				}
				/** ****************************计算 均线数据***************************************** */
				if (i >= 4) {
					// 计算5日均线
					stockDayDatas[i].ma5_price = getMaPrice(5, i);
				}
				if (i >= 9) {
					// 计算10日均线
					stockDayDatas[i].ma10_price = getMaPrice(10, i);
				}
				if (i >= 29) {
					// 计算30日均线
					stockDayDatas[i].ma30_price = getMaPrice(30, i);
				}
				/** ****************************计算 均线数据  end***************************************** */

				i += errorNum;
			}

			dataSize -= errorNum;

			if (dataSize <= 0) {
				stockDayDatas = null;
			}
		} catch (Exception e) {
			// On any failure, such as a record running past the buffer, the trace is printed and
			// the fields keep whatever was set so far.
			e.printStackTrace();
		}
	}

	/**
	 * 计算均线价格
	 * 
	 * @param cycle
	 *            周期
	 * @param point
	 *            当前点
	 * @return
	 */
	private long getMaPrice(int cycle, int point) {
		// Truncated integer mean of the closes at point-cycle+1 .. point; callers only ask once
		// point >= cycle-1. Closes 10 to 14 give 60 / 5 = 12.
		long ret = 0;
		for (int i = 0; i < cycle; i++) {
			ret += stockDayDatas[point - i].closePrice;
		}
		return ret / cycle;
	}

	public boolean isSwxsd() {
		return ((stockType & 0xF) == 4) || ((stockType & 0xF) == 10)
				|| ((stockType & 0xF) == 8) || ((stockType & 0xF) == 9)
				|| ((stockType & 0xF) == 15) || (stockType == 0x1102)
				|| (stockType == 0x1203);
	}

	public boolean isFutures() {
		return (stockType & 0xF000) == FenshiDataPack.FUTURES_TYPE;
	}

	public void calc() {
		long ema1 = 0, ema2 = 0, ema3 = 0;
		long[] emas1 = new long[dataSize];
		long[] emas2 = new long[dataSize];
		long[] emas3 = new long[dataSize];
		long[] closeDiff = new long[dataSize];
		long[] maxPrice = new long[dataSize];
		long[] minPrice = new long[dataSize];
		long[] closePrice = new long[dataSize];
		macdDiff = new long[dataSize];
		macdDea = new long[dataSize];
		macd = new long[dataSize];

		rsi6 = new int[dataSize];
		rsi12 = new int[dataSize];
		rsi24 = new int[dataSize];

		wr = new int[dataSize];
		k = new int[dataSize];
		d = new int[dataSize];
		j = new int[dataSize];

		psy = new int[dataSize];

		for (int i = 0; i < dataSize; i++) {
			// MACD
			if (i == 0) {
				ema1 = ema2 = stockDayDatas[i].closePrice;
				ema3 = 0;
				closeDiff[i] = 0;
				k[0] = d[0] = 50;
			}
			else {
				long lastClose = stockDayDatas[i - 1].closePrice;
				// Recursive smoothing with weights 2/13, 2/27 and 2/10; the first point seeds both
				// price averages with its close and the third with 0.
				ema1 = (2L * stockDayDatas[i].closePrice + 11L * ema1) / 13L;
				ema2 = (2L * stockDayDatas[i].closePrice + 25L * ema2) / 27L;
				ema3 = (2L * (ema1 - ema2) + 8L * ema3) / 10L;
				closeDiff[i] = stockDayDatas[i].closePrice - lastClose;
			}
			emas1[i] = ema1;
			emas2[i] = ema2;
			emas3[i] = ema3;

			macdDiff[i] = emas1[i] - emas2[i];
			macdDea[i] = emas3[i];
			macd[i] = 2 * (emas1[i] - emas2[i] - emas3[i]);

			// RSI
			rsi6[i] = calcRsi(closeDiff, i, 6);
			rsi12[i] = calcRsi(closeDiff, i, 12);
			rsi24[i] = calcRsi(closeDiff, i, 24);

			// WR
			minPrice[i] = stockDayDatas[i].minPrice;
			maxPrice[i] = stockDayDatas[i].maxPrice;
			// Example: a 14-point high of 120, low of 100 and close of 110 give wr = 100 * 10 / 20
			// = 50.
			long mostHigh14 = hhv(maxPrice, i, 14);
			long mostLow14 = llv(minPrice, i, 14);
			// A flat window, where the 14-period high equals the low, gives 0 as K does below.
			wr[i] = mostHigh14 == mostLow14 ? 0 : (int) (100 * (mostHigh14 - stockDayDatas[i].closePrice) / (mostHigh14 - mostLow14));

			// KDJ
			long mostHigh9 = hhv(maxPrice, i, 9);
			long mostLow9 = llv(minPrice, i, 9);
			if (i != 0) {
				if (mostLow9 == mostHigh9) {
					k[i] = 0;
				}
				else {
					// Position of the close in the 9-point range, blended 1:2 with the previous k,
					// and d smooths k the same way; close 110 in 100..120 with previous k 50 gives
					// (50 + 100) / 3 = 50.
					k[i] = (int) (((stockDayDatas[i].closePrice - mostLow9) * 100 / (mostHigh9 - mostLow9) + 2 * k[i - 1]) / 3);
				}
				d[i] = (k[i] + 2 * d[i - 1]) / 3;
			}
			j[i] = 3 * k[i] - 2 * d[i];
			
			// PSY
			closePrice[i] = stockDayDatas[i].closePrice;
			int c = count(closePrice, i, 12);
			int n1 = 12;
			// Percentage of the last 12 comparisons that rose: 6 rises give 50, and points before
			// index 11 give 0.
			psy[i] = 100 * c / n1;
		}
	}

	private int count(long[] value, int index, int n) {
		int ret = 0;
		if (index + 1 >= n) {
			// Counts rises inside the n-point window and, when a point exists before it, the step
			// into the window, so up to n comparisons.
			int from = index + 1 - n;
			int to = index;
			int r = 0;
			if (from > 0) {
				if (value[from - 1] < value[from]) {
					r++;
				}
			}
			for (int i = from; i < to; i++) {
				if (value[i] < value[i + 1]) {
					r++;
				}
			}
			ret = r;
		}
		return ret;
	}

	/**
	 * llv 函数返回在给定的周期内数据序列中最小的数值
	 * 
	 * @param index
	 *            当前位置
	 * @param n
	 *            周期
	 * @return
	 */
	private long llv(long[] value, int index, int n) {
		int from = 0;
		long ret = value[index];
		if (index + 1 >= n) {
			from = index + 1 - n;
		}
		for (int i = from; i <= index; i++) {
			if (value[i] < ret) {
				ret = value[i];
			}
		}
		return ret;
	}

	/**
	 * hhv 函数返回在给定的周期内数据序列中最大的数值
	 * 
	 * @param index
	 *            当前位置
	 * @param n
	 *            周期
	 * @return
	 */
	private long hhv(long[] value, int index, int n) {
		int from = 0;
		long ret = 0;
		if (index + 1 >= n) {
			from = index + 1 - n;
		}
		for (int i = from; i <= index; i++) {
			if (value[i] > ret) {
				ret = value[i];
			}
		}
		return ret;
	}

	/**
	 * 计算RSI
	 * 
	 * @param value
	 *            收盘价差
	 * @param index
	 *            当前位置
	 * @param n
	 *            周期
	 * @return
	 */
	private int calcRsi(long[] value, int index, int n) {
		int ret = 0;
		if (index + 1 >= n) {
			int from = index + 1 - n;
			long a = 0, b = 0;
			// Sums gains and losses over the last n price differences; gains 30 and losses 10 give
			// 100 * 30 / 40 = 75.
			for (int i = from; i <= index; i++) {
				if (value[i] > 0) {
					a += value[i];
				} else {
					b += -value[i];
				}
			}
			// Stays 0 for the first n-1 points and for a window with no change; a computed 0 is
			// shown as 5.
			if (a + b == 0)
				return 0;
			ret = (int) (100 * a / (a + b));
			if (ret == 0) {
				ret = 5;
			}
		}
		return ret;
	}
}
