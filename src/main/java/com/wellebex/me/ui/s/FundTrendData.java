/*
 * Decodes one fund trend buffer into header fields and four parallel per-record arrays.
 * buildReceiveData walks a fixed-offset header: two 16-byte names, a 10-byte code, six 4-byte
 * values, a 32-byte state string, one flag byte and 16 skipped bytes. After the header come a
 * 4-byte record count and 16-byte records of date, unit worth, total worth and close index. The
 * count is clamped to what the remaining bytes can hold before the arrays are allocated.
 */
package com.wellebex.me.ui.s;

import com.wellebex.me.util.Tool;

/**
 * 基金走势数据
 */
public class FundTrendData {

    String indexName;
    String fundName;
    char[] fundCode;
    int latestTotalWorth;
    int latestUnitWorth;
    int incRateDay;
    int preUnitWorth;
    int preTotalWorth;
    int time;
    String fundState;
    char rateflag;

    /**
     * Number of records actually decoded, which equals the length of each of the four arrays.
     */
    int dataSize;
    int[] date;
    int[] unitNetWorth;
    int[] totalNetWorth;
    int[] closeIndex;

    short type;                 // 类型
    short stockType;            // 证券类型
    char operator;
    short reqType;
    long key;
    char[] stockCode;           // 证券代码
    char index;                 // 所在市场

    public void buildReceiveData(byte[] RECV_DATA) {
        int i;
        int p = 0;
        indexName = Tool.byteToString(RECV_DATA, p, 8 * 2);
        p += 16;
        fundName = Tool.byteToString(RECV_DATA, p, 8 * 2);
        p += 16;
        // The code buffer is created once and overwritten in place on later calls.
        if (fundCode == null) {
            fundCode = new char[10];
        }
        for (i = 0; i < 10; i++) {
            fundCode[i] = (char) RECV_DATA[p];
            p++;
        }
        // Unit worth is read before total worth, the reverse of the field declaration order.
        latestUnitWorth = Tool.byteToInt(RECV_DATA, p);
        p += 4;
        latestTotalWorth = Tool.byteToInt(RECV_DATA, p);
        p += 4;
        incRateDay = Tool.byteToInt(RECV_DATA, p);
        p += 4;
        preUnitWorth = Tool.byteToInt(RECV_DATA, p);
        p += 4;
        preTotalWorth = Tool.byteToInt(RECV_DATA, p);
        p += 4;
        time = Tool.byteToInt(RECV_DATA, p);
        p += 4;
        fundState = Tool.byteToString(RECV_DATA, p, 16 * 2);
        p += 32;
        // One flag byte is read and 16 bytes skipped, which puts the record count at offset 115
        // and the first record at 119.
        rateflag = (char) RECV_DATA[p];
        p++;
        p++;
        p += 15;

        dataSize = Tool.byteToInt(RECV_DATA, p);
        p += 4;
        // Clamps the count so the loop stays inside the buffer: a 200-byte buffer allows (200 -
        // 119) / 16 = 5 records, and a negative count becomes 0.
        int maxRecords = Math.max(0, (RECV_DATA.length - p) / 16);
        if (dataSize < 0) {
            dataSize = 0;
        } else if (dataSize > maxRecords) {
            dataSize = maxRecords;
        }

        // The arrays are always newly allocated, even when the count is unchanged, so references
        // taken earlier keep the old data.
        date = new int[dataSize];
        unitNetWorth = new int[dataSize];
        totalNetWorth = new int[dataSize];
        closeIndex = new int[dataSize];

        for (i = 0; i < dataSize; i++) {
            date[i] = Tool.byteToInt(RECV_DATA, p);
            p += 4;
            unitNetWorth[i] = Tool.byteToInt(RECV_DATA, p);
            p += 4;
            totalNetWorth[i] = Tool.byteToInt(RECV_DATA, p);
            p += 4;
            closeIndex[i] = Tool.byteToInt(RECV_DATA, p);
            p += 4;
        }
    }
}
