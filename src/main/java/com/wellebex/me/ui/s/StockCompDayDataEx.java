package com.wellebex.me.ui.s;

import com.wellebex.me.util.Tool;

/**
 * One fixed 32-byte record: eight fields of 4 bytes each, in the order read below.
 */
public class StockCompDayDataEx {
	public static final int LENGTH = 32;
	
	long date;// 日期
	long openPrice;// 开盘价
	long maxPrice;// 最高价
	long minPrice;// 最低价
	long closePrice;// 收盘价
	long money;// 金额
	long total;// 量
	long nationalDebtRatio;// 国债利率

	long range;// 涨跌幅
	long ma5_price;// 5日均线价格
	long ma10_price;// 10日均线价格
	long ma30_price;// 30日均线价格

	/**
	 * 构造函数
	 * 
	 * @param bt
	 *            byte数组
	 * @param off
	 *            偏移量
	 * @throws Exception
	 */
	public StockCompDayDataEx(byte[] bt, int off) throws Exception {
		// The whole record must fit from off, otherwise nothing is read and the caller's parse
		// stops.
		if (bt.length < off + LENGTH) {
			throw new Exception("Can't Constructs StockCompDayDataEx Object");
		} else {
			// Each field occupies 4 bytes even though it is stored in a long.
			date = Tool.byteToLong(bt, off);
			off += 4;
			openPrice = Tool.byteToLong(bt, off);
			off += 4;
			maxPrice = Tool.byteToLong(bt, off);
			off += 4;
			minPrice = Tool.byteToLong(bt, off);
			off += 4;
			closePrice = Tool.byteToLong(bt, off);
			off += 4;
			money = Tool.byteToLong(bt, off);
			off += 4;
			total = Tool.byteToLong(bt, off);
			off += 4;
			nationalDebtRatio = Tool.byteToLong(bt, off);
			off += 4;

		}
	}
}
