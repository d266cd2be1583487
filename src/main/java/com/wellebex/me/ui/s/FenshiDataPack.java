/*
 * Decodes one received intraday-chart byte buffer into per-minute price, cumulative volume and
 * average arrays plus quote snapshot fields, using one of two layouts chosen by the type bits read
 * from the buffer. buildReceiveData reads a 16-byte header, then hands the cursor to
 * buildLeadFsData for lead packets or buildFsData otherwise. Both call helper readers that advance
 * an int offset and return it. Per-minute arrays persist between calls: they are zeroed first and
 * reallocated only when the point count changes. checkNowPrice and calcMaxMinTotal fill gaps and
 * keep running maxima, and they rely on open and lastClosePrice being set before the point loop.
 */
package com.wellebex.me.ui.s;

import com.wellebex.me.util.Tool;

/**
 * 分时图数据包，分为引线分时和普通分时两种。
 * <p>
 * 首先判断是否引线，引线分时除了常规的行情数据外还有引线数据。
 * <p>
 * current 当前价格 outside 外盘 inside 内盘 data1 委比 data2 涨跌
 */
public class FenshiDataPack {

    short type;                 // 类型
    char operator;
    short reserved;             // 保留
    char index;                 // 所在市场
    long key;
    short stockType;            // 证券类型
    char stockCode[];           // 证券代码
    /**
     * Sum of session lengths in minutes: 240 for the fixed stock sessions, or computed from the
     * futures session table.
     */
    int  totalLineNum;          // 分时总分钟数

    /**
     * Values are minutes since midnight, e.g. 9*60+30 = 570 for the first boundary.
     */
    short timeArray[];          // timeArray[i*2]: 开始时间,timeArray[i*2+1]: 结束时间

    long nowPrice[];            // 当前价
    long nowTotal[];            // 当前累计成交量
    short nowLead[];            // 引线值
    short nowRiseTrend[];       // 上涨趋势
    short nowFallTrend[];       // 下跌趋势
    short nowReserved[];        // 保留
    long nowAverage[];          // 均价

    long open;
    long maxPrice;
    long minPrice;
    long newPrice;
    long total;         //  总量
    long totalAmount;   //  金额
    long nationDebtratio;
    long buyPrice1;     //买一
    long buyCount1;     //买一手数
    long buyPrice2;     //买二
    long buyCount2;     //买二手数
    long buyPrice3;     //买三
    long buyCount3;     //买三手数
    long buyPrice4;     //买四
    long buyCount4;     //买四手数
    long buyPrice5;     //买五
    long buyCount5;     //买五手数
    long sellPrice1;    //卖一
    long sellCount1;    //卖一手数
    long sellPrice2;    //卖二
    long sellCount2;    //卖二手数
    long sellPrice3;    //卖三
    long sellCount3;    //卖三手数
    long sellPrice4;    //卖四
    long sellCount4;    //卖四手数
    long sellPrice5;    //卖五
    long sellCount5;    //卖五手数
    long hand;      // 现手

    long adl;                   // 腾落指标

    long current;           // 当前价格
    long outside;           // 外盘（买）
    long inside;            // 内盘（卖）
    long data1;             // 委比
    long data2;             // 涨跌
    /**
     * Number of per-minute points that follow the snapshot blocks; every per-minute array is sized
     * to it.
     */
    short dataSize;         // 每天数据个数
    short handPercent;      // 手比
    short riseCount;
    short fallCount;
    long totalStock;        // 总股本
    long buyCount;
    long sellCount;
    long time;              // 时间
    short indexType;        // 指数类型
    short lead;             // 引线
    short riseTrend;        // 上涨趋势
    short fallTrend;        // 下跌趋势
    /**
     * Fixed five-entry buffer filled in order by indexRealTimeData and reused across calls.
     */
    short no2[] = new short[5];
    short totalStock2;      // 总股本2
    long[] no3 = new long[3];

	/*
     * 期货数据
	 */
    long upperLim;          // 涨停限制
    long lowerLim;          // 跌停限制
    long nominalOpen;
    long nominalFlat;
    long positionOpen;
    long positionFlat;
    long handNum;
    long preClose;          // 昨收盘
    long preSettlementPrice;// 昨结算
    long chiCangLiang;      // 持仓量
    long preChiCangLiang;
    long settlementPrice;
    long currentClose;
    long hisHigh;           // 历史最高价
    long hisLow;            // 历史最低价

    // 引线
    long maxLead;
    /**
     * Range of nowLead over the last lead packet; both bounds start from 0, so the range always
     * includes 0.
     */
    long minLead;

    /**
     * 期指类型 16384
     */
    public static final int FUTURES_TYPE = 0x4000;

    /**
     * 引线 type 0x702
     */
    public static final int LEAD_TYPE = 0x702;      // 引线

    // 分时
    int lastClosePrice;         // 上一收盘价
    /**
     * Per-minute volume: the difference between consecutive cumulative totals, with the first
     * minute taken as its own cumulative total.
     */
    long minTotal[];            // 每分钟成交量
    long maxMinTotal;           // 最大每分钟成交量
    /**
     * Highest and lowest per-minute price; both restart from the first point at index 0 of each
     * build.
     */
    long maxNewPrice;           // 最大成交价
    long minNewPrice;           // 最小成交价

    // 分时重置
    private void resetAllArray() {
        // Zeroes whatever arrays exist so stale points from an earlier packet do not remain;
        // lengths are kept so the build methods can reuse the arrays.
        resetArray_long(minTotal);

        resetArray_long(nowPrice);
        resetArray_long(nowTotal);
        resetArray_short(nowLead);

        resetArray_short(nowRiseTrend);
        resetArray_short(nowFallTrend);
        resetArray_short(nowReserved);

        resetArray_long(nowAverage);
        resetArray_short(timeArray);
    }

    private void freeFsData() {
        // Lead packets carry no average line, so the average array is dropped.
        nowAverage = null;
    }

    private void freeLeadFsData() {
        // Normal packets have no lead, trend or reserved series, so those arrays are dropped.
        nowLead = null;
        nowRiseTrend = null;
        nowFallTrend = null;
        nowReserved = null;
    }

    private void resetArray_short(short[] arr) {
        // Null arrays are skipped, so calls made before the first build or after a free do
        // nothing.
        if (arr != null) {
            int len = arr.length;
            for (int i = 0; i < len; i++) {
                arr[i] = 0;
            }
        }
    }

    private void resetArray_long(long[] arr) {
        if (arr != null) {
            int len = arr.length;
            for (int i = 0; i < len; i++) {
                arr[i] = 0;
            }
        }
    }

    /**
     * 是否是引线
     */
    public boolean isLeadFs() {
        // True only when every bit of 0x702 is set in type; extra bits do not affect the result.
        return (type & LEAD_TYPE) == LEAD_TYPE;
    }

    /**
     * 是否是期指
     */
    public boolean isFutures() {
        // Compares the top nibble only, e.g. 0x4501 & 0xF000 = 0x4000 matches.
        return (stockType & 0xF000) == FUTURES_TYPE;
    }

    /**
     * 是否是指数
     */
    public boolean isIndex() {
        // A low nibble of 0 counts as an index, whatever the upper bits are.
        return (stockType & 0xF) == 0;
    }

    /**
     * 是否是债券
     */
    public boolean isBond() {
        return (stockType & 0xF) == 0x03;
    }

    /**
     * 是否是深圳权证
     */
    public boolean isSzqz() {
        return stockType == 0x110A;
    }

    /**
     * 按证券类型返回分类标志（3、2、1 或 0）
     */
    public int isSwxsd() {
        // The low-nibble test runs first, so a futures code such as 0x4504 returns 3, not 1 or 0.
        // Only codes that fail that test reach the futures check, and every remaining code returns
        // 2.
        if ((stockType & 0x000F) == 0x04 || (stockType & 0x000F) == 0x0A || (stockType & 0x000F) == 0x08 || (stockType & 0x000F) == 0x09 || (stockType & 0x000F) == 0x0F || stockType == 0x1102 || stockType == 0x1203) {
            return 3;
        } else if (isFutures()) {
            if (stockType == 0x4501) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 2;
        }
    }

    public void resetData() {
    }

    /**
     * The type argument, not the type field read from the buffer, selects the snapshot layout in
     * buildFsData; the buffer's own type decides lead versus normal. A null buffer only zeroes the
     * arrays.
     */
    public void buildReceiveData(byte[] RECV_FS, short type, String YesclPrice) {
        int i;
        int p = 0;
        resetAllArray();
        if (RECV_FS != null) {
            try {
                // A null or non-numeric string fails to parse and sets the last close to 0, which
                // disables the last fallback in checkNowPrice and the substitution in
                // commonRealTimeData.
                lastClosePrice = Integer.parseInt(YesclPrice);
            } catch (NumberFormatException e) {
                lastClosePrice = 0;
            }

            // 获取type的值
            this.type = Tool.byteToShort(RECV_FS, p);
            p += 2;
            // 所在市场
            this.index = (char) RECV_FS[p];
            // One market byte is followed by five skipped bytes, so the security type sits at
            // offset 8 and the code at offsets 10 to 15.
            p += 6;

            stockType = Tool.byteToShort(RECV_FS, p);
            p += 2;

            // The code buffer is created once and overwritten in place on later calls.
            if (stockCode == null) {
                stockCode = new char[6];
            }
            for (i = 0; i < 6; i++) {
                stockCode[i] = (char) RECV_FS[p];
                p++;
            }

            // 引线处理
            if (isLeadFs()) {
                buildLeadFsData(RECV_FS, p);
            }
            // 绘制正常分时
            else {
                buildFsData(type, RECV_FS, p);
            }
        }
    }

    /**
     * 构造引线分时数据
     */
    private void buildLeadFsData(byte[] RECV_FS, int p) {
        int i;
        freeFsData();
        // 公共数据和市场总的数据
        p = commonRealTimeData(RECV_FS, p);
        p = indexRealTimeData(RECV_FS, p);

        // 引线数据
        timeArray = new short[]{9 * 60 + 30, 11 * 60 + 30, 13 * 60, 15 * 60};
        totalLineNum = 240;

        dataSize = Tool.byteToShort(RECV_FS, p);
        // The cursor moves 4 bytes past the count here, while buildFsData moves 2.
        p += 4;

        // Each array is reused when the count is unchanged, having already been zeroed by
        // resetAllArray, and replaced otherwise.
        if (nowPrice == null || nowPrice.length != dataSize) {
            nowPrice = null;
            nowPrice = new long[dataSize];
        }
        if (nowTotal == null || nowTotal.length != dataSize) {
            nowTotal = null;
            nowTotal = new long[dataSize];
        }
        if (nowLead == null || nowLead.length != dataSize) {
            nowLead = null;
            nowLead = new short[dataSize];
        }
        if (nowRiseTrend == null || nowRiseTrend.length != dataSize) {
            nowRiseTrend = null;
            nowRiseTrend = new short[dataSize];
        }
        if (nowFallTrend == null || nowFallTrend.length != dataSize) {
            nowFallTrend = null;
            nowFallTrend = new short[dataSize];
        }
        if (nowReserved == null || nowReserved.length != dataSize) {
            nowReserved = null;
            nowReserved = new short[dataSize];
        }
        if (minTotal == null || minTotal.length != dataSize) {
            minTotal = null;
            minTotal = new long[dataSize];
        }
        maxLead = 0;
        minLead = 0;
        // Each point is 16 bytes: a 4-byte price, a 4-byte cumulative volume, then four 2-byte
        // values.
        for (i = 0; i < dataSize; i++) {
            nowPrice[i] = Tool.byteToLong(RECV_FS, p);
            p += 4;
            checkNowPrice(i);
            nowTotal[i] = Tool.byteToLong(RECV_FS, p);
            p += 4;
            nowLead[i] = Tool.byteToShort(RECV_FS, p);
            p += 2;
            // A zero lead means no value for that minute and repeats the previous one, e.g. 5, 0,
            // -3 becomes 5, 5, -3 with maxLead 5 and minLead -3.
            if (nowLead[i] == 0) {
                if (i == 0) {
                    nowLead[i] = 0;
                } else {
                    nowLead[i] = nowLead[i - 1];
                }
            }
            if (nowLead[i] > maxLead) {
                maxLead = nowLead[i];
            }
            if (nowLead[i] < minLead) {
                minLead = nowLead[i];
            }

            nowRiseTrend[i] = Tool.byteToShort(RECV_FS, p);
            p += 2;
            nowFallTrend[i] = Tool.byteToShort(RECV_FS, p);
            p += 2;
            nowReserved[i] = Tool.byteToShort(RECV_FS, p);
            p += 2;
            calcMaxMinTotal(i);
        }
    }

    /**
     * 构造分时数据
     */
    private void buildFsData(short type, byte[] RECV_FS, int p) {
        freeLeadFsData();
        int i;
        if (isFutures()) {
            // Futures packets carry their own session table, a 2-byte count followed by start/end
            // pairs; e.g. pairs 570-690 and 780-900 sum to 240 minutes.
            short timeSize = Tool.byteToShort(RECV_FS, p);
            totalLineNum = 0;
            timeArray = new short[timeSize * 2];
            p += 2;
            for (i = 0; i < timeSize; i++) {
                timeArray[i * 2] = Tool.byteToShort(RECV_FS, p);
                p += 2;
                timeArray[i * 2 + 1] = Tool.byteToShort(RECV_FS, p);
                p += 2;
                totalLineNum += (timeArray[i * 2 + 1] - timeArray[i * 2]);
            }
        } else {
            timeArray = new short[]{9 * 60 + 30, 11 * 60 + 30, 13 * 60, 15 * 60};
            totalLineNum = 240;
        }

        // Next come the point count, hand ratio and time, then two unused bytes, then five 4-byte
        // quote values (20 bytes).
        dataSize = Tool.byteToShort(RECV_FS, p);
        p += 2;

        handPercent = Tool.byteToShort(RECV_FS, p);
        p += 2;
        time = Tool.byteToShort(RECV_FS, p);
        p += 2;
        p += 2;

        current = Tool.byteToLong(RECV_FS, p);
        p += 4;
        outside = Tool.byteToLong(RECV_FS, p);
        p += 4;
        inside = Tool.byteToLong(RECV_FS, p);
        p += 4;
        data1 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        data2 = Tool.byteToLong(RECV_FS, p);
        p += 4;

        // A low nibble of 0 or 0x0E in the type argument selects the index layout: 24 common
        // bytes, 56 index bytes, then 32 bytes skipped.
        if ((type & 0xF) == 0 || (type & 0xF) == 0x0E) {
            p = commonRealTimeData(RECV_FS, p);
            p = indexRealTimeData(RECV_FS, p);
            p += 32 /* monoData */;
        } else {
            // 按固定块长跳过，不使用解析方法的返回位置
            if (isFutures()) {
                // The futures snapshot is treated as a fixed 112-byte block, and the points start
                // after it.
                qhRealTimeData(RECV_FS, p);
                p += 112;
            } else {
                // The stock layout is the 24-byte common block followed by an 88-byte quote block
                // of 22 four-byte fields.
                commonRealTimeData(RECV_FS, p);
                p += 24;
                fsRealTimeData(RECV_FS, p);
                p += 88;
            }
        }

        if (nowPrice == null || nowPrice.length != dataSize) {
            nowPrice = null;
            nowPrice = new long[dataSize];
        }
        if (nowTotal == null || nowTotal.length != dataSize) {
            nowTotal = null;
            nowTotal = new long[dataSize];
        }
        if (nowAverage == null || nowAverage.length != dataSize) {
            nowAverage = null;
            nowAverage = new long[dataSize];
        }
        if (minTotal == null || minTotal.length != dataSize) {
            minTotal = null;
            minTotal = new long[dataSize];
        }

        // Running volume-weighted average: the cumulative sum of per-minute volume times price
        // divided by cumulative volume, with integer division. For example, prices 10 and 12 with
        // volumes 100 and 300 give averages 10 and (1000+3600)/400 = 11.
        long tempTotalAmount = 0;
        long tempTotalTotal = 0;
        for (i = 0; i < dataSize; i++) {
            nowPrice[i] = Tool.byteToLong(RECV_FS, p);
            p += 4;
            nowTotal[i] = Tool.byteToLong(RECV_FS, p);
            p += 4;

            // Price gaps are filled before calcMaxMinTotal, so the extremes and the average use
            // the filled price.
            checkNowPrice(i);
            calcMaxMinTotal(i);

            tempTotalTotal += minTotal[i];
            tempTotalAmount += (minTotal[i] * nowPrice[i]);
            // Until some volume has traded, or when the division truncates to 0, the average falls
            // back to the current price.
            if (tempTotalTotal == 0) {
                nowAverage[i] = nowPrice[i];
            } else {
                nowAverage[i] = tempTotalAmount / tempTotalTotal;
                if (nowAverage[i] == 0) {
                    nowAverage[i] = nowPrice[i];
                }
            }
        }
    }

    /**
     * 计算分时最大值最小值
     */
    private void calcMaxMinTotal(int i) {
        if (maxNewPrice < nowPrice[i]) {
            maxNewPrice = nowPrice[i];
        }
        // Only positive prices can lower the minimum, so zero prices are ignored.
        if (0 < nowPrice[i] & minNewPrice > nowPrice[i]) {
            minNewPrice = nowPrice[i];
        }

        // At index 0 all running extremes restart from the first point, overriding the comparisons
        // above.
        if (i == 0) {
            maxNewPrice = nowPrice[i];
            minNewPrice = nowPrice[i];
            minTotal[i] = nowTotal[i];
            maxMinTotal = nowTotal[i];
        } else {
            // A zero total marks a gap: the total is carried forward and the previous minute's
            // volume repeated. For example, totals 100, 250, 0 give volumes 100, 150, 150.
            minTotal[i] = (nowTotal[i] - nowTotal[i - 1]);
            if (nowTotal[i] == 0) {
                nowTotal[i] = nowTotal[i - 1];
                minTotal[i] = minTotal[i - 1];
            }
            if (maxMinTotal < minTotal[i]) {
                maxMinTotal = minTotal[i];
            }
        }
    }

    private void checkNowPrice(int i) {
        // Fallback chain for a missing price: the previous minute (when i > 0), then the day's
        // open, then the last close. The first non-zero value wins.
        if (nowPrice[i] == 0 && i > 0) {
            nowPrice[i] = nowPrice[i - 1];
        }
        if (nowPrice[i] == 0) {
            nowPrice[i] = open;
        }
        if (nowPrice[i] == 0) {
            nowPrice[i] = lastClosePrice;
        }
    }

    /**
     * 市场指数
     */
    private int indexRealTimeData(byte RECV_FS[], int p) {
        /**
         * 市场总的数据
         */
        riseCount = Tool.byteToShort(RECV_FS, p);
        p += 2;
        fallCount = Tool.byteToShort(RECV_FS, p);
        p += 2;
        totalStock = Tool.byteToLong(RECV_FS, p);
        p += 4;
        buyCount = Tool.byteToLong(RECV_FS, p);
        p += 4;
        sellCount = Tool.byteToLong(RECV_FS, p);
        p += 4;
        indexType = Tool.byteToShort(RECV_FS, p);
        p += 2;
        lead = Tool.byteToShort(RECV_FS, p);
        p += 2;
        riseTrend = Tool.byteToShort(RECV_FS, p);
        p += 2;
        fallTrend = Tool.byteToShort(RECV_FS, p);
        p += 2;
        for (int i = 0; i < 5; i++) {
            no2[i] = Tool.byteToShort(RECV_FS, p);
            p += 2;
        }
        totalStock2 = Tool.byteToShort(RECV_FS, p);
        p += 2;
        adl = Tool.byteToLong(RECV_FS, p);
        p += 4;
        for (int i = 0; i < 3; i++) {
            no3[i] = Tool.byteToLong(RECV_FS, p);
            p += 4;
        }
        hand = Tool.byteToLong(RECV_FS, p);
        p += 4;
        // The returned cursor is 56 bytes past the input: 24 bytes before no2, 10 for no2, 2 for
        // totalStock2, 4 for adl, 12 for no3 and 4 for hand.
        return p;
    }

    /**
     * 公共数据
     */
    private int commonRealTimeData(byte RECV_FS[], int p) {
        // Reads six 4-byte values, 24 bytes in all, and returns the cursor after them.
        open = Tool.byteToLong(RECV_FS, p);
        p += 4;
        maxPrice = Tool.byteToLong(RECV_FS, p);
        p += 4;
        minPrice = Tool.byteToLong(RECV_FS, p);
        p += 4;
        newPrice = Tool.byteToLong(RECV_FS, p);
        p += 4;
        total = Tool.byteToLong(RECV_FS, p);
        p += 4;
        totalAmount = Tool.byteToLong(RECV_FS, p);
        p += 4;

        // A zero latest price becomes the last close, and a zero open then takes that price, so
        // checkNowPrice sees a usable open whenever either value is known.
        if (newPrice == 0) {
            newPrice = lastClosePrice;
        }

        if (open == 0) {
            open = newPrice;
        }
        return p;
    }

    /**
     * 分时数据
     */
    private int fsRealTimeData(byte RECV_FS[], int p) {
        // Five bid levels and then five ask levels, each stored as price and count, followed by
        // hand and one more value: 22 fields, 88 bytes.
        buyPrice1 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        buyCount1 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        buyPrice2 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        buyCount2 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        buyPrice3 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        buyCount3 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        buyPrice4 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        buyCount4 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        buyPrice5 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        buyCount5 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        sellPrice1 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        sellCount1 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        sellPrice2 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        sellCount2 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        sellPrice3 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        sellCount3 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        sellPrice4 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        sellCount4 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        sellPrice5 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        sellCount5 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        hand = Tool.byteToLong(RECV_FS, p);
        p += 4;
        nationDebtratio = Tool.byteToLong(RECV_FS, p);
        p += 4;
        return p;
    }

    /**
     * 期指分时数据
     */
    private int qhRealTimeData(byte RECV_FS[], int p) {
        // Reads 24 four-byte fields in order, 96 bytes in all; the caller ignores the returned
        // cursor.
        open = Tool.byteToLong(RECV_FS, p);
        p += 4;
        maxPrice = Tool.byteToLong(RECV_FS, p);
        p += 4;
        minPrice = Tool.byteToLong(RECV_FS, p);
        p += 4;
        newPrice = Tool.byteToLong(RECV_FS, p);
        p += 4;
        total = Tool.byteToLong(RECV_FS, p);
        p += 4;

        chiCangLiang = Tool.byteToLong(RECV_FS, p);
        p += 4;

        buyPrice1 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        buyCount1 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        sellPrice1 = Tool.byteToLong(RECV_FS, p);
        p += 4;
        sellCount1 = Tool.byteToLong(RECV_FS, p);
        p += 4;

        preSettlementPrice = Tool.byteToLong(RECV_FS, p);
        p += 4;
        settlementPrice = Tool.byteToLong(RECV_FS, p);
        p += 4;
        currentClose = Tool.byteToLong(RECV_FS, p);
        p += 4;

        hisHigh = Tool.byteToLong(RECV_FS, p);
        p += 4;
        hisLow = Tool.byteToLong(RECV_FS, p);
        p += 4;

        upperLim = Tool.byteToLong(RECV_FS, p);
        p += 4;
        lowerLim = Tool.byteToLong(RECV_FS, p);
        p += 4;

        handNum = Tool.byteToLong(RECV_FS, p);
        p += 4;
        preChiCangLiang = Tool.byteToLong(RECV_FS, p);
        p += 4;

        positionOpen = Tool.byteToLong(RECV_FS, p);
        p += 4;

        positionFlat = Tool.byteToLong(RECV_FS, p);
        p += 4;
        nominalOpen = Tool.byteToLong(RECV_FS, p);
        p += 4;
        nominalFlat = Tool.byteToLong(RECV_FS, p);
        p += 4;
        preClose = Tool.byteToLong(RECV_FS, p);
        p += 4;
        // When no positive last close was given, the previous settlement price, narrowed to int,
        // replaces it for the later price fallbacks.
        if (lastClosePrice <= 0) {
            lastClosePrice = (int) preSettlementPrice;
        }

        return p;
    }

    public void calc() {

    }

}
