/*
 * Static helpers for a J2ME user interface: measuring and wrapping text, splitting and joining
 * strings, URL-encoding, unpacking LZSS data, converting between bytes and numbers, writing Roman
 * numerals, building colours and gradients, scaling RGB pixel arrays, a stable merge sort, and
 * formatting prices, percentages and amounts for display. Text measurement reads ten per-font
 * width tables that initFontInfo fills once; getCharWidth and split call it before reading them.
 * Other shared static state is two counters handed out by getGuid and getID, the stack that push,
 * pop and format use, one Random, and a named-colour table read by getColor. No method is
 * synchronized.
 */
package com.wellebex.me.util;

import com.wellebex.android.helper.ResourcesHelper;
import com.wellebex.me.compress.LZSSInputStream;
import com.wellebex.me.ui.StyleSheet;
import com.wellebex.me.ui.table.HsComparable;
import com.wellebex.me.xml.Browse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tool {

    /**
     * Runs shorter than this many elements are sorted by insertion in mergeSort instead of being
     * split further.
     */
    private static final int INSERTIONSORT_THRESHOLD = 7;

	/**
	 * Equals 32, so adding it to an ASCII capital gives the lower-case letter, as toLower does.
	 */
	static final int caseDiff = ('a' - 'A');// 大小写字母ASCII相差

	// 字符串中英文的屏宽
	private static byte[] i_smallWidth = null;
	/**
	 * Like i_smallWidth above, each table holds 257 entries: index 0..255 is the width of the char
	 * with that code, and index 256 is the width of one sample Chinese char, which getCharWidth
	 * uses for every char at 256 or above. initFontInfo fills all ten tables in one pass.
	 */
	private static byte[] i_mediumWidth = null;
	private static byte[] i_largeWidth = null;
	private static byte[] i_smallBoldWidth = null;
	private static byte[] i_mediumBoldWidth = null;
	private static byte[] i_largeBoldWidth = null;
	private static byte[] i_stockWidth = null;
	private static byte[] i_stockBoldWidth = null;
	private static byte[] i_quickWidth = null;
	private static byte[] i_quickBoldWidth = null;

	// 标点符号(不可以放在句首)
	private static final char[] END_SYMBOL = new char[] {',', '，', '.', 
		'。', '!', '！', 
		'?', '？', '、', 
		'…', '”', '"',
		'》', ':', '：', 
		')', '）', '\'',
		'’', '‘', ';',
		'；'};
	
	/**
	 * Opening marks that split does not leave at the end of a line; when a line breaks right after
	 * one, it moves down with the next char.
	 */
	private static final char[] START_SYMBOL = new char[] {
		'“', '《', '"',
		'（', '('
	};
	// hexadecimal characters ( 0-9 A-F)
	static char[] hexCharsUC = new char[16];
	/**
	 * Index n holds the hex digit for n, upper case in hexCharsUC and lower case here; the static
	 * block below fills both.
	 */
	static char[] hexCharsLC = new char[16];

	/**
	 * Indexed by char code 0..255; true marks the letters, digits, space and - _ . * that
	 * urlEncode copies without percent-encoding.
	 */
	static boolean[] dontNeedEncoding;
	static {
		int x;
		// To check whether the character needs to be encoded or not, we create the boolean array
		// 'dontNeedEncoding' here, to be referenced by the urlEncode method later
		for (x = 0; x < 10; x++) {
			// 48 is the code of '0', so 0..9 map to '0'..'9'.
			hexCharsUC[x] = (char) (x + 48);
			hexCharsLC[x] = (char) (x + 48);
		}  

		for (x = 10; x < 16; x++) {
			// For 10..15, 65 is the code of 'A' and 97 of 'a', giving 'A'..'F' here and 'a'..'f'
			// on the next line.
			hexCharsUC[x] = (char) (x + 65 - 10);
			hexCharsLC[x] = (char) (x + 97 - 10);
		}
		// Sized 256 so urlEncode can index it with any char code below 256.
		dontNeedEncoding = new boolean[256];
		int i;
		for (i = 0; i < dontNeedEncoding.length; i++) {
			dontNeedEncoding[i] = false;
		}

		for (i = 'a'; i <= 'z'; i++) {
			dontNeedEncoding[i] = true;
		}
		for (i = 'A'; i <= 'Z'; i++) {
			dontNeedEncoding[i] = true;
		}
		for (i = '0'; i <= '9'; i++) {
			dontNeedEncoding[i] = true;
		}

		// Space counts as safe so that urlEncode can write it as '+' rather than as a percent
		// escape.
		dontNeedEncoding[' '] = true;
		dontNeedEncoding['-'] = true;
		dontNeedEncoding['_'] = true;
		dontNeedEncoding['.'] = true;
		dontNeedEncoding['*'] = true;

	}


	// 生成唯一ID
	private static int guid = 0;
	
	/**
	 * Counter behind getID; guid feeds getGuid, so the two sequences advance independently.
	 */
	private static int id = 0;
	
	/**
	 * Roman symbols per decimal place, thousands first: column 1 is one unit, column 2 five units,
	 * column 3 ten units. format pops digits thousands first and uses the row with the same index,
	 * so row 0 needs only M.
	 */
	public static char[][] A2R = {
		{ 0, 'M'},
		{ 0, 'C', 'D', 'M'},
		{ 0, 'X', 'L', 'C'},
		{ 0, 'I', 'V', 'X'}
	};
    	
	public static char[] A = { 'A', 'B', 'C', 'D', 'E',
                        'F', 'G', 'H', 'I', 'J',
                        'K', 'L', 'M', 'N', 'O',
                        'P', 'Q', 'R', 'S', 'T',
                        'U', 'V', 'W', 'X', 'Y',
                        'Z' };
    
	// 计算罗马数字:栈
	protected static int[] stack = new int[10];
	/**
	 * Next free slot of stack: push writes there and moves it up, pop moves it down first.
	 */
	protected static int depth = 0;
	
	private static Random m_rand = new Random();
	/**
	 * Colour name to six hex digits, read by getDefineColor; keys are lower case and Hashtable
	 * lookup is case-sensitive, so "Red" is not found.
	 */
	private static Hashtable<String, String> colorTable = new Hashtable<String, String>();
	static {
		// 初始化默认颜色
		colorTable.put("aqua", "00ffff");
		colorTable.put("black", "000000");
		colorTable.put("blue", "0000ff");
		colorTable.put("fuchsia", "ff00ff");
		colorTable.put("gray", "808080");
		colorTable.put("green", "008000");
		colorTable.put("lime", "00ff00");
		colorTable.put("maroon", "800000");
		colorTable.put("navy", "000080");
		colorTable.put("olive", "808000");
		colorTable.put("orange", "ffa500");
		colorTable.put("purple", "800080");
		colorTable.put("red", "ff0000");
		colorTable.put("silver", "c0c0c0");
		colorTable.put("teal", "008080");
		colorTable.put("white", "ffffff");
		colorTable.put("yellow", "ffff00");
	}

	/**
	 * Fills the plain tables, then the bold ones, from system fonts of the three standard sizes
	 * plus the StyleSheet stock and quick-key sizes. Once i_smallWidth is set, later calls return
	 * at once.
	 */
	private static void initFontInfo() {
		if (i_smallWidth != null) {
			return;
		}
		
		i_smallWidth = new byte[257];
		i_mediumWidth = new byte[257];
		i_largeWidth = new byte[257];
		i_stockWidth = new byte[257];
		i_quickWidth = new byte[257];
		Font i_fontSmall = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Font i_fontMedium = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font i_fontLarge = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_LARGE);
		Font i_fontStock = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, (int)StyleSheet.STOCK_SIZE);
		Font i_fontQuick = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, (int)StyleSheet.QUICKKEY_SIZE);
		//ascii
		for (int i = 0; i < 256; i++) {
			i_smallWidth[i] = (byte) i_fontSmall.charWidth((char) i);
			i_mediumWidth[i] = (byte) i_fontMedium.charWidth((char) i);
			i_largeWidth[i] = (byte) i_fontLarge.charWidth((char) i);
			i_stockWidth[i] = (byte) i_fontStock.charWidth((char) i);
			i_quickWidth[i] = (byte) i_fontQuick.charWidth((char) i);
		}
		// china
		String chineseChars = "小中大";
		// Index 256 gets one sample Chinese char: the small table measures the first char of
		// chineseChars, medium the second, and large, stock and quick the third.
		i_smallWidth[256] = (byte) i_fontSmall.charWidth(chineseChars.charAt(0));
		i_mediumWidth[256] = (byte) i_fontMedium.charWidth(chineseChars.charAt(1));
		i_largeWidth[256] = (byte) i_fontLarge.charWidth(chineseChars.charAt(2));
		i_stockWidth[256] = (byte) i_fontStock.charWidth(chineseChars.charAt(2));
		i_quickWidth[256] = (byte) i_fontQuick.charWidth(chineseChars.charAt(2));

		i_smallBoldWidth = new byte[257];
		i_mediumBoldWidth = new byte[257];
		i_largeBoldWidth = new byte[257];
		i_stockBoldWidth = new byte[257];
		i_quickBoldWidth = new byte[257];
		i_fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		i_fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);
		i_fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_LARGE);
		i_fontStock = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				(int)StyleSheet.STOCK_SIZE);
		i_fontQuick = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				(int)StyleSheet.QUICKKEY_SIZE);
		//ascii
		for (int i = 0; i < 256; i++) {
			i_smallBoldWidth[i] = (byte) i_fontSmall.charWidth((char) i);
			i_mediumBoldWidth[i] = (byte) i_fontMedium.charWidth((char) i);
			i_largeBoldWidth[i] = (byte) i_fontLarge.charWidth((char) i);
			i_stockBoldWidth[i] = (byte) i_fontStock.charWidth((char) i);
			i_quickBoldWidth[i] = (byte) i_fontQuick.charWidth((char) i);
		}
		i_smallBoldWidth[256] = (byte) i_fontSmall.charWidth(chineseChars.charAt(0));
		i_mediumBoldWidth[256] = (byte) i_fontMedium.charWidth(chineseChars.charAt(1));
		i_largeBoldWidth[256] = (byte) i_fontLarge.charWidth(chineseChars.charAt(2));
		i_stockBoldWidth[256] = (byte) i_fontStock.charWidth(chineseChars.charAt(2));
		i_quickBoldWidth[256] = (byte) i_fontQuick.charWidth(chineseChars.charAt(2));
	}

	/**
	 * 取得字符的长度
	 * 
	 * @param font
	 *            字体
	 * @param c
	 *            字符
	 * @return 字符长度
	 */
	public static byte getCharWidth(Font font, char c) {
		// A null font measures 0 without building the tables.
		if (font == null) {
			return 0;
		}
		// Builds the tables on the first call so the lookups below have data.
		initFontInfo();
		int type = font.getSize();
		boolean boldJug = font.isBold();
		// If the font's size matches none of the branches below, this zero-filled array stays in
		// place and every char measures 0.
		byte[] widthType = new byte[257];
		// The three standard sizes are tested first, so a StyleSheet size equal to one of them
		// uses the standard table.
		if (type == Font.SIZE_SMALL) {
			if (boldJug) {
				widthType = i_smallBoldWidth;
			} else {
				widthType = i_smallWidth;
			}
		} else if (type == Font.SIZE_MEDIUM) {
			if (boldJug) {
				widthType = i_mediumBoldWidth;
			} else {
				widthType = i_mediumWidth;
			}
		} else if (type == Font.SIZE_LARGE) {
			if (boldJug) {
				widthType = i_largeBoldWidth;
			} else {
				widthType = i_largeWidth;
			}
		} else if (type == StyleSheet.QUICKKEY_SIZE) {
			if (boldJug) {
				widthType = i_quickBoldWidth;
			} else {
				widthType = i_quickWidth;
			}
		} else if (type == StyleSheet.STOCK_SIZE) {
			if (boldJug) {
				widthType = i_stockBoldWidth;
			} else {
				widthType = i_stockWidth;
			}
		}

		// Codes 0..255 index the table directly; anything else, such as a Chinese char, reads the
		// shared entry 256.
		return (c >= 0 && c < 256) ? widthType[c] : widthType[256];
	}

	/**
	 * 取得字符串的长度
	 * 
	 * @param font
	 *            字体
	 * @param str
	 *            字符串
	 * @return 字符串的长度
	 */
	public static int getStringWidth(Font font, String str) {
		if (str != null) {
			int width = 0;
			for (int i = 0; i < str.length(); i++) {
				char currChar = str.charAt(i);
				width += getCharWidth(font, currChar);
			}
			// The value returned is the font's own stringWidth for the whole string; a null string
			// gives 0.
			width = font.stringWidth(str);
			return width;
		}
		return 0;
	}

	/**
	 * 取得字体高度
	 * 
	 * @param font
	 * @return 字体高度
	 */
	public static int getHeight(Font font) {
		return font == null ? 0 : font.getHeight();
	}
	
	/**
	 * 是否为标点符号
	 * @param c 假设字符
	 * @return true或false
	 */
	private static boolean isEndSymbol(char c){
		// Plain linear scan over the 22 entries of END_SYMBOL; isStartSymbol does the same over
		// START_SYMBOL.
		boolean found = false;
		int i = END_SYMBOL.length;
		for (int j = 0; j < i ; j++) {
			if (c == END_SYMBOL[j]) {
				found = true;
				break;
			}
		}
		return found;
	}
	/**
	 * 是否为启示标点符号
	 * @param c 假设字符
	 * @return true或false
	 */
	private static boolean isStartSymbol(char c){
		boolean found = false;
		int i = START_SYMBOL.length;
		for (int j = 0; j < i ; j++) {
			if (c == START_SYMBOL[j]) {
				found = true;
				break;
			}
		}		
		return found;
	}

	/**
	 * 把一个字符串用/r和/n,分成几行
	 * @param s 分割的字符串
	 * @param fristWidth 第一行宽度
	 * @param f 文字样式
	 * @param width 其他行宽度
	 * @return 几行字符串数组
	 */
	public static String[] split(String s, Font f, int fristWidth, int width) {
		// Null input gives null rather than an empty array.
		if (s == null) {
			return null;
		}
		// A non-positive width, or a string of zero or one char, is returned whole as one line
		// without measuring.
		if (width <= 0 || s.length() <= 1) {
			String[] sa = new String[1];
			sa[0] = s;
			return sa;
		}
		
		// These tables are filled by initFontInfo. Bold fonts are measured with the plain tables.
		initFontInfo();
		// f must have one of the five sizes tested below, because asciiWidth is read for every
		// char under 128.
		byte[] asciiWidth = null;
		int chinaWidth = 0;
		// Chars under 128 use the per-code table; all other chars, Chinese or not, use the single
		// sample width from index 256.
		if (f.getSize() == Font.SIZE_LARGE) {
			asciiWidth = i_largeWidth;
			chinaWidth = i_largeWidth[256];
		} else if (f.getSize() == Font.SIZE_MEDIUM) {
			asciiWidth = i_mediumWidth;
			chinaWidth = i_mediumWidth[256];
		} else if (f.getSize() == Font.SIZE_SMALL) {
			asciiWidth = i_smallWidth;
			chinaWidth = i_smallWidth[256];
		} else if (f.getSize() == StyleSheet.STOCK_SIZE) {
			asciiWidth = i_stockWidth;
			chinaWidth = i_stockWidth[256];
		} else if (f.getSize() == StyleSheet.QUICKKEY_SIZE) {
			asciiWidth = i_quickWidth;
			chinaWidth = i_quickWidth[256];
		}
		
		// True until the first wrap. A hard break from \r or \n does not clear it, so lines keep
		// being measured against fristWidth until the text first overflows.
		boolean firstLineJug = true;
		Vector<String> result = new Vector<String>();
		char[] chars = s.toCharArray();
		int lineWidth = 0;
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0, j = chars.length; i < j; ) {

			// A break flushes the current line but adds nothing when the line is empty, so "\r\n"
			// yields one break and blank lines are dropped from the result.
			if (chars[i] == '\r' || chars[i] == '\n') {
				if (stringbuffer.length() != 0) {
					result.addElement(stringbuffer.toString());
				}
				lineWidth = 0;
				stringbuffer.delete(0, stringbuffer.length());
				i++;
				
				continue;
			}

			// With an ASCII width of 6 and a width of 20, "abcd" sums to 6, 12, 18, then 24 at
			// 'd', which overflows, so "abc" becomes one line and 'd' starts the next.
			if (chars[i] >= 0 && chars[i] < 128) {
				lineWidth += asciiWidth[chars[i]];
			} else {
				lineWidth += chinaWidth;
			}
			int maxWidth = width;
			if(firstLineJug){
				maxWidth = fristWidth;
			}
			// The char that overflowed is not consumed: i stays on it, so it starts the next line.
			// A char that overflows an empty line is taken onto it, as nothing shorter fits.
			// Before breaking, the loop backs up while the overflowing char may not start a line
			// or the previous char may not end one. For example, if "，" overflows, the word before
			// it moves down with it.
			if (lineWidth > maxWidth && stringbuffer.length() != 0) {
				// ii and s1 save the position and text so the full line can be restored if backing
				// up would empty it.
				int ii = i;
				String s1 = stringbuffer.toString();
				// Each pass hands one char back to the next line and re-tests at the new position.
				// If 'x' overflows right after "（", i steps back onto "（", it leaves the buffer,
				// and the next line starts with "（x".
				while ((isEndSymbol(chars[i]) && i != 0) || isStartSymbol(chars[i-1]) ) {
					i--;
					if(stringbuffer.length() > 0){
						stringbuffer.deleteCharAt(stringbuffer.length()-1);						
					}
					// When backing up would leave an empty line, the full line is kept and i
					// returns to the overflowing char, so a run of marks cannot swallow a whole
					// line.
					if(stringbuffer.length() == 0){
						result.addElement(s1);
						i = ii;
						break;
					}
				}
				if(stringbuffer.length() != 0){
					result.addElement(stringbuffer.toString());
				}
				// The char at i is measured again on the next pass, now against width, since
				// firstLineJug is cleared.
				lineWidth = 0;
				stringbuffer.delete(0, stringbuffer.length());
				firstLineJug = false;
				
				continue;
			}
			stringbuffer.append(chars[i]);

			++i;

		}

		// The last line has no break after it, so it is flushed here.
		if (stringbuffer.length() != 0) {
			result.addElement(stringbuffer.toString());
		}

		String as[] = new String[result.size()];
		result.copyInto(as);
		return as;
	}

	/**
	 * 获取字符串中数据
	 * @param sign 分割符
	 * @param sourceString 数据源
	 * @return 字符串中第条数据数组
	 */
	public static String[] splitString(String sign, String sourceString) {
		// Null or empty input gives null; a null or empty sign gives the whole string as the only
		// element.
		if (sourceString == null || sourceString.length() == 0) {
			return null;
		}
		if (sign == null || sign.length() <= 0) {
			return new String[] { sourceString };
		}
		Vector<String> v_temp = new Vector<String>();
		// With ",": "a, b,,c" gives {"a", "b", "", "c"}, ",a" gives {"", "a"}, and "a," gives
		// {"a"}, because the loop ends once i reaches the length and no empty trailing piece is
		// made.
		for (int i = 0; i < sourceString.length();) {
			int j = sourceString.indexOf(sign, i);
			if (j < 0) {
				j = sourceString.length();
			}
			// Each piece is trimmed, so spaces around a sign are dropped.
			String s1 = sourceString.substring(i, j).trim();
			v_temp.addElement(s1);
			// Scanning resumes one char after the start of the match.
			i = j + 1;
		}
		
		String as1[] = new String[v_temp.size()];
		for (int q = 0; q < v_temp.size(); q++) {
			as1[q] = v_temp.elementAt(q);
		}
		return as1;
	}

	/**
	 * 获取字符串中数据
	 * @param sign 分割符
	 * @param sourceString 源字符串
	 * @param elementNum 拆分后元素个数
	 * @return 字符串中第条数据数组
	 */
	public static String[] splitString(String sign, String sourceString, int elementNum) {
		if (sourceString == null || sourceString.length() == 0 || elementNum <= 0) {
			return null;
		}
		if (sign == null || sign.length() <= 0) {
			return new String[] { sourceString };
		}
		Vector<String> v_temp = new Vector<String>();
		int num = 0;
		for (int i = 0; i < sourceString.length();) {
			int j = sourceString.indexOf(sign, i);
			// Once elementNum - 1 pieces exist, the rest is taken whole: "a,b,c" with elementNum 2
			// gives {"a", "b,c"}.
			if (j < 0 || num + 1 >= elementNum) {
				j = sourceString.length();
			}
			String s1 = sourceString.substring(i, j).trim();
			v_temp.addElement(s1);
			i = j + 1;
			num++;
		}
		
		String as1[] = new String[v_temp.size()];
		for (int q = 0; q < v_temp.size(); q++) {
			as1[q] = v_temp.elementAt(q);
		}
		return as1;
	}
	
	/**
	 * 获取字符串中数据（会考虑到某些字符中不进行拆分的字符）
	 * @param sign 分割符
	 * @param startStr 开始无需分割字符串
	 * @param endStr 结束无需分割字符串
	 * @param sourceString 数据源
	 * @return 字符串中第条数据数组
	 */
	public static String[] specialSplitString(String sign, String startStr, String endStr, String sourceString) {
	   
		if (sourceString == null || sourceString.length() == 0) {
			return null;
		}
		if (sign == null || sign.length() <= 0) {
			return new String[] { sourceString };
		}
		boolean noSplitJug = false;
		Vector<String> v_temp = new Vector<String>();
		for (int i = 0; i < sourceString.length();) {
			// A protected span counts only when startStr occurs before the next sign and an endStr
			// follows it; the sign search then starts at that endStr, so signs inside the span are
			// skipped. With sign ",", startStr "(" and endStr ")", "a(b,c),d" gives {"a(b,c)",
			// "d"}.
			if (startStr != null && endStr != null && sourceString.indexOf(startStr, i) >= 0
					&& sourceString.indexOf(endStr, sourceString.indexOf(startStr, i) + startStr.length()) > 0
					&& sourceString.indexOf(startStr, i) < sourceString.indexOf(sign, i)) {
				noSplitJug = true;
			}
			int j;
			if (noSplitJug) {
				noSplitJug = false;			
				int endPos = sourceString.indexOf(endStr, sourceString.indexOf(startStr, i) + startStr.length());				
				// Searching from endPos keeps endStr inside the piece; if no sign follows, the
				// piece runs to the end of the string.
				j = sourceString.indexOf(sign, endPos);
			} else {
				j = sourceString.indexOf(sign, i);
			}

			if (j < 0) {
				j = sourceString.length();
			}
			String s1 = sourceString.substring(i, j).trim();
			v_temp.addElement(s1);
			i = j + 1;
		}		
		String as1[] = new String[v_temp.size()];
		for (int q = 0; q < v_temp.size(); q++) {			
			as1[q] = v_temp.elementAt(q);
		}
		return as1;
	}

    /**
     * 统计字段在字符串中出现的次数
     * @param sourceString 被判断字符串
     * @param sign 分割符
     * @return 字段出现次数
     */
     public static int appearNum(String sourceString , String sign){
     	// Null for either argument gives -1, which differs from a count of 0.
     	if(sourceString == null || sign == null){
     		return -1;
     	}
     	int bEnd = sourceString.length();
     	int bStart = 0;
     	int aStartTemp;
     	int aNum = 0;
     	while(bStart < bEnd){
     		 // An empty sign matches at each index and the step below is at least 1, so "abc" with
     		 // "" counts 3.
     		 aStartTemp = sourceString.indexOf(sign , bStart);
     		 if(aStartTemp >= 0){
     		 	aNum ++;
     		 	// The scan moves past the whole match, so overlapping hits are not counted.
     		 	bStart = aStartTemp + Math.max(sign.length(), 1);
     		 }else{
     		 	bStart = sourceString.length();
     		 	break;
     		 }
     	}
     	
     	return aNum;
     }
 	
    /**
     * 求字符最后一次出现的位置
     * @param sourceString 被判断字符串
     * @param ch 分割符
     * @param appearNum 出现次数
     * @return 字段出现最后一次位置，没有找到返回-1
     */
     public static int lastIndexOf(String sourceString , int ch ,  int appearNum){
     	// A negative char code or appearNum gives -1.
     	if(sourceString == null || ch < 0 || appearNum < 0){
     		return -1;
     	}     	
        char[] chars = sourceString.toCharArray();

		// Scans from the end, counting matches down; appearNum 0 and 1 both return the last match.
		// In "a/b/c", '/' with appearNum 2 gives 1.
		for (int i = chars.length - 1; i >= 0 ; i--) {
			if(chars[i] == ch){
				if(appearNum <= 1){
					return i;
				}else{
					appearNum--;
				}
			}			
		}
     	
     	 return -1;
     }
     
     /**
      * 将数组内容拼成字符串。加指定分割符
      * @param sign 分割符
      * @param a_str 数组
      * @return 字符串支付串
      */
      public static String mergerStringArray(String sign , String[] a_str){
      	if(null == a_str || a_str.length <= 0 || sign == null){
      		return "";
      	}
      	StringBuffer result = new StringBuffer();
      	// The sign follows every element, the last one included: {"a", "b"} with "," gives "a,b,".
      	// A null or empty array, or a null sign, gives "".
      	for(int i = 0 ; i < a_str.length ; i ++){
      		result.append(a_str[i]);
      		result.append(sign);
      	}
 		return result.toString();
 	  }
 	/**
 	 * Only ASCII A..Z change; every other char is copied as it is. Null gives null.
 	 */
 	public static String toLower(String val) {
        if (val != null) {
            char[] data = val.toCharArray();
            for (int i = data.length - 1; i >= 0; i--) {
                if ((data[i] >= 'A') && (data[i] <= 'Z')) {
                    data[i] = (char) (data[i] + caseDiff);
                }
            }
            return new String(data);
        } else {
            return null;
        }
    }
	/**
	 * 从输入流中读取字节数据
	 * 
	 * @param aIs
	 * @return 字节数据
	 */
	public static byte[] getByteArrayFromStream(InputStream aIs) {
		byte[] result = null;
		if (aIs != null) {
			int aBuffSize;
			// The buffer size comes from the local parameter "cli-buffersize", or 10000 when
			// unset; a value that is not a number makes parseInt throw out of this method.
			String bufSizeStr = Browse.getInstance().getLocalParam(
					"cli-buffersize");
			if (bufSizeStr == null) {
				aBuffSize = 10000;
			} else {
				aBuffSize = Integer.parseInt(bufSizeStr);
			}// 这个是最大的长度
			// The buffer caps the result: reading stops once it is full, and bytes still in the
			// stream are not read.
			byte[] buffer = new byte[aBuffSize];
			int len = 0;
			while (true) {
				// Asks only for the space left, so len cannot pass aBuffSize.
				int i = aBuffSize - len;
				try {
					int bLen = aIs.read(buffer, len, i);
					if (bLen == -1) {
						break;
					}
					len += bLen;

					if (len >= aBuffSize) {
						break;
					}
				} catch (Exception e) {
					// A read failure ends the loop but keeps what was already read.
					break;
				}
			}
			// Nothing read gives null; otherwise the result is trimmed to len bytes. The stream is
			// not closed here.
			if (len > 0) {
				result = new byte[len];
				System.arraycopy(buffer, 0, result, 0, len);
			}
		}
		return result;
	}

	/**
	 * 字符转化为另一种编码
	 * 
	 * @param str
	 *            预转码字符
	 * @param enc
	 *            目标编码
	 * @return 转码后的字符串
	 */
	public static String encodeStr(String str, String enc) {
		if (str == null)
			return null;
		try {			
			 // Encodes with the platform default charset and decodes those bytes as enc; if that
			 // throws, for example on an unknown enc, the input string is returned.
			 str = new String(str.getBytes(), enc);
		} catch (Exception ex) {
			return str;
		}
		return str;
	}

	/**
	 * Maps 0..15 to '0'..'9' and 'A'..'F'; callers mask the value to four bits first.
	 */
	static char forHexDigitUpperCase(int i) {
		return hexCharsUC[i];
	}

	/**
	 * Form-style URL encoding: safe chars are copied, space becomes '+', and every other char goes
	 * through an OutputStreamWriter for enc and is written as %XX per byte. With UTF-8, "a b"
	 * gives "a+b" and "é" gives "%C3%A9".
	 */
	public static String urlEncode(String s, String enc) {

		// Null is treated as "", so the result is "" rather than null.
		if (s == null) {
			s = "";
		}

		boolean needToChange = false;
		boolean wroteUnencodedChar = false;
		int maxBytesPerChar = 10;

		StringBuffer out = new StringBuffer(s.length());

		ByteArrayOutputStream buf = new ByteArrayOutputStream(
				maxBytesPerChar);

		OutputStreamWriter writer;
		try {
			writer = new OutputStreamWriter(buf, enc);
		} catch (Exception e) {
			// An unsupported encoding returns the input unchanged.
			return s;
		}

		for (int i = 0; i < s.length(); i++) {
			int c = (int) s.charAt(i);

			// Codes 256 and above fall outside the table and always take the encoding branch.
			if (c >= 0 && c < 256 && dontNeedEncoding[c]) {
				if (c == ' ') {
					c = '+';
					needToChange = true;
				}
				out.append((char) c);
				wroteUnencodedChar = true;
			} else {

				
				try {
					// convert to external encoding before hex conversion
					if (wroteUnencodedChar) {
					// A fresh writer is made when an unencoded char came before, so one writer
					// serves each run of encoded chars.
					writer = new OutputStreamWriter(buf, enc);
					wroteUnencodedChar = false;
					}
					writer.write(c);
					/*
					 * If this character represents the start of a Unicode
					 * surrogate pair, then pass the next character too. If the
					 * surrogate pair is ill-formed, the OutputStreamWriter
					 * should catch that.
					 */
					if (c >= 0xd800 && c <= 0xdbff) {
						if ((i + 1) < s.length()) {
							int d = (int) s.charAt(i + 1);

							if (d >= 0xdc00 && d <= 0xdfff) {
								writer.write(d);
								i++;
							}
						}
					}

					// flush pushes the encoded bytes into buf before they are read below.
					writer.flush();
				} catch (IOException e) {
					// If writing fails, the char is left out of the output and buf is cleared for
					// the next one.
					buf.reset();
					continue;
				}

				byte[] ba = buf.toByteArray();
				for (int j = 0; j < ba.length; j++) {

					// Converting each byte in the buffer

					out.append('%');
					// Masking after the shift undoes sign extension: byte 0xC3 is -61, >> 4 gives
					// -4, and & 0xF gives 12, written as 'C'.
					char ch = forHexDigitUpperCase((ba[j] >> 4) & 0xF);
					// converting to use uppercase

					out.append(ch);
					ch = forHexDigitUpperCase(ba[j] & 0xF);

					out.append(ch);
				}
				// buf is cleared so the next encoded char starts with no leftover bytes.
				buf.reset();
				needToChange = true;
			}
		}

		// When nothing needed changing, the original instance is returned.
		return (needToChange ? out.toString() : s);
	}

	/**
	 * Returns the counter as a decimal string, then increments it: "0", "1", and so on.
	 */
	public static String getGuid() {
		return guid++ + "";
	}

	/**
	 * 检查是不是十六进制数
	 * @return
	 */
	public static boolean isHexNum(String num){
		
		if (num == null || num.length() <= 0) {
			return false;
		}
		// Bytes come from the platform default charset; non-ASCII chars give negative bytes that
		// fail the first test, and signs, spaces and an "0x" prefix fail too.
		byte[] numArray = num.getBytes();
		// 防止数据中现一空格
		for (int i = 0; i < numArray.length; i++) {
			if (numArray[i] < '0') {
				return false;
			}
			if (numArray[i] > '9' && numArray[i] < 'A') {
				return false;
			}
			if (numArray[i] > 'F' && numArray[i] < 'a') {
				return false;
			}
			if (numArray[i] > 'f') {
				return false;
			}
		}	
		return true;
	}
	
	/**
	 * 检查是不是有效数字，这里非负
	 * @return
	 */
	public static boolean isNum(String num){
		if (num == null || num.length() <= 0) {
			return false;
		}
		// Only '0'..'9' pass, so "-1", "+1" and "1.5" are rejected; strToInt depends on this
		// check.
		byte[] numArray = num.getBytes();
		// 防止数据中现一空格
		for (int i = 0; i < numArray.length; i++) {
			if (numArray[i] < '0') {
				return false;
			}
			if (numArray[i] > '9') {
				return false;
			}
		}	
		return true;
	}
	
    /**
     * 解压LZSS压缩的数据，未压缩的数据原样返回
     * 
     * @param unpackData
     *            数据
     * @throws Exception
     * @return 解压后的数组
     */
    public static byte[] doUnpackStream(byte[] unpackData) throws Exception {

        // Null input gives null.
        byte[] result = null;
        if (unpackData != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(unpackData);
            byte[] magic = new byte[4];
            try {
                // Reads the four header bytes, leaving bais positioned at the body for the
                // decompressor.
                bais.read(magic);
            } catch (Exception e) {
            }
            // bad is 0 for packed, 2 for stored without packing, 1 for no known header. The first
            // three bytes must match F_PACK_MAGIC, and the fourth picks the kind.
            int bad = 0;
            for (int j = 2; j >= 0; j--) {
                if (magic[j] != LZSSInputStream.F_PACK_MAGIC[j]) {
                    bad = 1;
                }
            }
            if (bad == 0) {
                if (magic[3] == LZSSInputStream.F_PACK_MAGIC[3]) {
                    bad = 0;
                } else if (magic[3] == LZSSInputStream.F_NOPACK_MAGIC[3]) {
                    bad = 2;
                } else {
                    bad = 1;
                }
            }
            if (bad == 1) {
                if (bais != null) {
                    bais.close();
                }
                // Data without a known header is returned as given.
                return unpackData;
            } 
            if (bad == 2) {
                if (bais != null) {
                    bais.close();
                }
                // Stored data is returned as given, header included.
                result = unpackData;
            } else {
                InputStream is = null;
                if (bad == 0) {
                    is = new LZSSInputStream(bais);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] b = new byte[512];
                int in = 0;
                try {
                    // Decompresses in 512-byte reads into baos until the stream ends.
                    while ((in = is.read(b)) != -1) {
                        baos.write(b, 0, in);
                    }
                } catch (Exception e) {
                	// A read failure returns result, which is still null at this point.
                	return result;
                }
                result = baos.toByteArray();
                if (bais != null) {
                    bais.close();
                }
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
                System.gc();
            }
        }

        return result;
    }	

    /**
     * 把整型分解成byte二组型
     * 
     * @param value
     * @param order
     *            true为高字节优先，false为低字节优先
     * @return byte二组型
     */
    public static byte[] int2Byte(int value, boolean order) {
        byte[] bt = new byte[4];
        // 0x12345678 gives {0x12, 0x34, 0x56, 0x78} when order is true and {0x78, 0x56, 0x34,
        // 0x12} when false.
        if (order) {
            bt[0] = (byte) ((value >> 24) & 0xFF);
            bt[1] = (byte) ((value >> 16) & 0xFF);
            bt[2] = (byte) ((value >> 8) & 0xFF);
            bt[3] = (byte) (value & 0xFF);
        } else {
            bt[0] = (byte) (value & 0xFF);
            bt[1] = (byte) ((value >> 8) & 0xFF);
            bt[2] = (byte) ((value >> 16) & 0xFF);
            bt[3] = (byte) ((value >> 24) & 0xFF);
        }
        return bt;
    }

    /**
     * 将byte二组型转成整型
     * 
     * @param bts
     * @param order
     *            true为高字节优先，false为低字节优先
     * @return 转成整型
     */
    public static int byte2Int(byte[] bts, boolean order) {
        int value1 = 0xFF;
        int value2 = 0xFF;
        int value3 = 0xFF;
        int value4 = 0xFF;
        if (order) {
            // Multiplying by powers of 256 places each byte; for a top byte of 0x80 or more the
            // product wraps negative, giving the same bits a shift would. bts needs at least four
            // bytes, in the order int2Byte writes them.
            value1 = (bts[0] & value1) * 0x1000000;
            value2 = (bts[1] & value2) * 0x10000;
            value3 = (bts[2] & value3) * 0x100;
            value4 = (bts[3] & value4);
        } else {
            value1 = (bts[3] & value1) * 0x1000000;
            value2 = (bts[2] & value2) * 0x10000;
            value3 = (bts[1] & value3) * 0x100;
            value4 = (bts[0] & value4);
        }
        return value1 + value2 + value3 + value4;
    }

    /**
     * 为url添加参数
     * 
     * @param url
     * @param name
     * @param val
     * @return 加参数后的URL地址
     */
    public static String urlAddParam(String url, String name, String val) {
        // A null url, name or val, or an empty name or val, returns url unchanged.
        String strUrl = url;
        if (strUrl == null || name == null || val == null) {
            return strUrl;
        }
        if (name.length() <= 0 || val.length() <= 0) {
            return strUrl;
        }
        // A '?' after the first char means a query exists, so '&' joins the pair; a '?' at index 0
        // does not count. name and val are appended without encoding.
        if (strUrl.indexOf('?') > 0) {
            strUrl += "&" + name + "=" + val;
        } else {
            strUrl += "?" + name + "=" + val;
        }
        return strUrl;
    }

    /**
     * 将字串转成int
     * 
     * @param value
     * @param defVal
     *            缺省值
     * @return int
     */
    public static int strToInt(String value, int defVal) {
        // isNum lets only digit strings through, so negatives and blanks give defVal; digit
        // strings beyond int range still make parseInt throw.
        if (value == null || !Tool.isNum(value)) {
            return defVal;
        }
        return Integer.parseInt(value);
    }

    /**
     * 将字串转成boolean
     * 
     * @param value
     * @param defVal
     *            缺省值
     * @return boolean
     */
    public static boolean strToBoolean(String value, boolean defVal) {
        if (value == null) {
            return defVal;
        }
        // Only exact lower-case "true" and "false" count; "TRUE" gives defVal.
        if (value.equals("true")) {
            return true;
        }
        if (value.equals("false")) {
            return false;
        }
        return defVal;
    }
    

    /**
     * 从当前配置中获得本地文件的引用流
     * 
     * @param fileName
     *            文件名
     * @return 文件流
     */
    public static InputStream getLocalFileToStream(String fileName) {
        if (fileName == null) {
            return null;
        }
        if (fileName.startsWith("file://")) {
            // 去掉前缀，保留路径开头的'/'
            fileName = fileName.substring(6);
            
            try {
				return ResourcesHelper.getResourceAsStream(fileName);
			} catch (Exception e) {
			}
            return null;
        } 
        return null;
    }
    
    /**
	 * 生成ID标识
	 * 
	 * return 每次调用该方法可以得到不同的整数,类似自增的ID,可以作为一些控件的唯一id标识使用.
	 */
	public static int getID(){
		// Returns the current value, then increments it: 0, 1, 2, and so on.
		return id++;		
	}

    /*
     * 将数字返回成罗马数字
     * 
     * @param 数字
     */
    protected static void push(int n) {
        // No bounds check: more than ten pushes without pops run past stack. format pushes four
        // and pops four, so depth ends where it started.
        stack[depth++] = n;
    }

    protected static int pop() {
        return stack[--depth];
    }

    /**
     * Converts 0..3999 to Roman numerals, with an optional trailing '.'. For 1994 the units-first
     * pushes are 4, 9, 9, 1; popping yields 1, 9, 9, 4 for rows thousands to units, giving M, CM,
     * XC, IV, so "MCMXCIV".
     */
    public static String format(int n,boolean addDot) {
        // The stack holds only ten slots and is shared and static, so concurrent calls corrupt
        // each other. 0 gives "".
        if ((n < 0) || (n >= 4000)) {
            // Out-of-range input returns before any push, leaving the stack untouched.
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // Put numbers on stack in reverse order:
        // 逆序转换成字符，然后从后向前：
        for (int i = 0; i < 4; i++) {// 依次判断A(个)、B(十)、C(百)、D(千)位上的值
            int d = n % 10;// 对10求余数
            push(d);// 将每个余数(只可能是0,1,2,3,4,5,6,7,8,9十个数中的一个)压栈
            n /= 10;// 把被除数变成整除后的商
        }

        // Convert them to Roman numerals:
        // 然后，从后向前输出元素：
        for (int i = 0; i < 4; i++) {// 逐个取出栈中的元素(即A、B、C、D位上的值)
            int ch = pop();// 出栈
            if (ch == 0) {// 该位为0时不输出
            }else if (ch <= 3) {// 小于3，就输出相应个数的"M"、"C"、"X"、"I",
                for (int k = 1; k <= ch; k++) {
                    sb.append(A2R[i][1]);
                }
            } else if (ch == 4) {// 等于4就输出"CD"、"XL"、"IV"
                sb.append(A2R[i][1]);
                sb.append(A2R[i][2]);
            }else if (ch == 5) {// 等于5就输出"D"、"L"、"V"
                sb.append(A2R[i][2]);
            } else if (ch <= 8) {// 大于或等于6小于或等于8就输出"D"、"L"、"V"加相应个数的"C"、"X"、"I"
                sb.append(A2R[i][2]);
                for (int k = 6; k <= ch; k++) {
                    sb.append(A2R[i][1]);
                }
            } else {// 等于9就输出"CM"、"XC"、"IX"
                // The thousands row has no index 2 or 3. Only n below 4000 is allowed, so
                // that digit never goes past 3.
                sb.append(A2R[i][1]);
                sb.append(A2R[i][3]);
            }
        }
        
        if(addDot){
            sb.append('.');        	
        }
        
        return sb.toString();
    }


    /**
     * 画一条线上颜色
     * 
     * @param color
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param g
     */
    public static void drawLine(int color, int x1, int y1, int x2, int y2, Graphics g) {
        // Only horizontal or vertical lines are drawn; any other pair of points draws nothing.
        int tempy = 0;
        int tempx = 0;
        // Endpoints are ordered so that x1 <= x2 and y1 <= y2.
        if (y2 < y1) {
            tempy = y2;
            y2 = y1;
            y1 = tempy;
        }
        if (x2 < x1) {
            tempx = x2;
            x2 = x1;
            x1 = tempx;
        }
        if (x1 == x2 || y1 == y2) {
            // The end point is not included: x1 2 and x2 5 give w 3, covering x 2..4. A zero
            // extent becomes 1, so equal points draw one pixel.
            int w = x2 - x1;
            if (w == 0) {
                w = 1;
            }
            int h = y2 - y1;
            if (h == 0) {
                h = 1;
            }
            // One array as long as the longer side serves both orientations.
            int l = Math.max(w, h);
            int[] rgb = new int[l];
            for (int i = 0; i < rgb.length; i++) {
                rgb[i] = color;
            }
            // With scanlength 0 each row reads from the start of rgb, so a vertical line of width
            // 1 reuses rgb[0]; processAlpha true means the alpha byte of color is applied.
            g.drawRGB(rgb, 0, 0, x1, y1, w, h, true);
        } else
            return;
    }

    /**
     * 求互补色，保留透明度信息(Alpha/头2位)
     * 
     * @param c 色彩
     * @return c互补的颜色
     */
    public static int getComplementaryColor(int c) {
        // Minus binds tighter than <<, so each channel is inverted, then shifted back into place.
        // 0x80112233 gives 0x80EEDDCC, alpha kept.
        int r = 255 - ((c & 0xff0000) >> 16) << 16;
        int g = 255 - ((c & 0xff00) >> 8) << 8;
        int b = 255 - (c & 0xff);
        return (c & 0xff000000) | r | g | b;
    }

	/**
	 * 产生一个从起始色到终止色之间的色彩渐变数组.
	 * 
		 * @param startColor
	 *            起始色
	 * @param endColor
	 *            终止色
	 * @param steps
	 *            色彩渐变级别
	 * @return 返回所包含的颜色数目和渐变级别相同的数组 
	 */
	public static final int[] getGradient(int startColor, int endColor,
			int steps) {
		// A negative steps makes the allocation throw; 0 gives an empty array.
		int[] gradient = new int[steps];

		getGradient(startColor, endColor, gradient);

		return gradient;
	}

	/**
	 * 将从startColor到endColor之间的渐变色彩填入数组gradient.
	 * 
	 * @param startColor
	 *            起始色
	 * @param endColor
	 *            终止色
	 * @param gradient
	 *            色彩渐变数组,用来存放在数组长度的渐变级别中数组中每个元素的色彩
	 */
	public static final void getGradient(int startColor, int endColor,
			int[] gradient) {
		int steps = gradient.length;
		// An empty array is left as it is; a single entry holds startColor.
		if (steps == 0) {
			return;
		}
		if (steps == 1) {
			gradient[0] = startColor;
			return;
		}
		// >>> keeps alpha in 0..255 even when the top bit is set.
		int startA = startColor >>> 24;
		int startR = (startColor >>> 16) & 0xff;
		int startG = (startColor >>> 8) & 0xff;
		int startB = startColor & 0xff;
		int endA = endColor >>> 24;
		int endR = (endColor >>> 16) & 0xff;
		int endG = (endColor >>> 8) & 0xff;
		int endB = endColor & 0xff;

		// Steps are fixed point with 8 fraction bits, so fractional increments accumulate.
		// Division truncates toward zero, so the last entry can fall short of endColor: a channel
		// rising from 0 by 100 over 4 entries adds 8533 each time and reaches 25599, which is 99.
		int stepA = ((endA - startA) << 8) / (steps - 1);
		int stepR = ((endR - startR) << 8) / (steps - 1);
		int stepG = ((endG - startG) << 8) / (steps - 1);
		int stepB = ((endB - startB) << 8) / (steps - 1);

		int accA = (startA << 8);
		int accR = (startR << 8);
		int accG = (startG << 8);
		int accB = (startB << 8);
		gradient[0] = startColor;

		for (int i = 1; i < steps; i++) {
			accA += stepA;
			accR += stepR;
			accG += stepG;
			accB += stepB;
			// Each accumulator is shifted so its integer part lands in its channel, then masked.
			// 0xFF000000 to 0xFFFFFFFF over 3 entries gives 0xFF000000, 0xFF7F7F7F, 0xFFFFFFFF.
			gradient[i] = (accA << 16) & 0xff000000 | (accR << 8) & 0xff0000
					| accG & 0xff00 | (accB >>> 8);
		}
	}

	/**
	 * 返回从startColor到endColor之间的某一个色彩.
	 * 
	 * @param startColor
	 *            起始色
	 * @param endColor
	 *            终止色
	 * @param permille
	 *            位置,以千分之一量度.这样如果位置为100, 就会返回startColor和endColor之间的色彩
	 *            百分之十处的色彩.
	 * 
	 * @return 位于startColor和endColor之间某一位置的色彩
	 */
	public static final int getGradientColor(int startColor, int endColor,
			int permille) {
		int startA = startColor >>> 24;
		int startR = (startColor >>> 16) & 0xff;
		int startG = (startColor >>> 8) & 0xff;
		int startB = startColor & 0xff;

		int deltaA = (endColor >>> 24) - startA;
		int deltaR = ((endColor >>> 16) & 0xff) - startR;
		int deltaG = ((endColor >>> 8) & 0xff) - startG;
		int deltaB = (endColor & 0xff) - startB;

		// Each channel moves by delta * permille / 1000, truncated: from 0x00 to 0xFF at permille
		// 500 it moves 127, to 0x7F.
		startA += ((deltaA * permille) / 1000);
		startR += ((deltaR * permille) / 1000);
		startG += ((deltaG * permille) / 1000);
		startB += ((deltaB * permille) / 1000);

		return (startA << 24) | (startR << 16) | (startG << 8) | (startB);
	}

	/**
	 * 返回从startColor到endColor之间的某一个色彩.
	 * 
	 * @param startColor
	 *            起始色
	 * @param endColor
	 *            终止色
	 * @param step
	 *            位置
	 * @param numberOfSteps
	 *            位置总数
	 * @return 位于startColor和endColor之间某一位置的色彩，该位置为 step/numberOfSteps.
	 */
	public static final int getGradientColor(int startColor, int endColor,
			int step, int numberOfSteps) {
		// numberOfSteps 0 throws ArithmeticException; step 3 of 4 gives permille 750.
		int permille = step * 1000 / numberOfSteps;

		return getGradientColor(startColor, endColor, permille);
	}

	/**
	 * Reads every pixel of oldImage and resamples it by nearest neighbour into a new width by
	 * height RGB image; processAlpha decides whether the alpha bytes are used.
	 */
	public static Image scale(int width, int height, Image oldImage,
			boolean processAlpha) {
		int sh = oldImage.getHeight();
		int sw = oldImage.getWidth();
		int s = sh * sw;
		int[] rgbData = new int[s];

		oldImage.getRGB(rgbData, 0, sw, 0, 0, sw, sh);

		// The array variant clamps each source index into rgbData.
		int[] nrgbData = Tool.scale(rgbData, width, height, sw, sh);

		return Image.createRGBImage(nrgbData, width, height, processAlpha);
	}

	/**
	 * 离子风格图片缩放
	 * @param factor 百分比
	 * @param width 原图宽度
	 * @param height 原图高度
	 * @param sourceRgb 原图像素数据
	 * @param targetRgb 图像目标数据
	 */
	public static void particleScale(int factor, int width, int height,
			int[] sourceRgb, int[] targetRgb) {
		// targetRgb is cleared first, so a target pixel no source pixel maps to stays 0.
		for (int i = 0; i < targetRgb.length; i++) {
			targetRgb[i] = 0;
		}
		int centerX = width >> 1;
		int centerY = height >> 1;

		// Picks the central source area that fills the target once scaled by factor percent: width
		// 100 and factor 200 give distanceX 50, startX 25 and endX 75.
		int distanceX = width - ((width * 100) / factor);
		int startX = distanceX >> 1;
		int endX = width - startX;

		int distanceY = height - ((height * 100) / factor);
		int startY = distanceY >> 1;
		int endY = height - startY;

		for (int y = startY; y < endY; y++) {
			for (int x = startX; x < endX; x++) {
				// Save pixel from /source area to /dest area
				int targetX = centerX - ((centerX - x) * factor) / 100;
				// Each pixel moves away from the centre by factor/100: with centerX 50 and factor
				// 200, x 25 goes to 0 and x 26 to 2, so odd target columns keep their cleared 0
				// and gaps appear between pixels.
				if (targetX < 0 || targetX >= width) {
					continue;
				}
				int targetY = centerY - ((centerY - y) * factor) / 100;
				if (targetY < 0 || targetY >= height) {
					continue;
				}
				int sourceIndex = y * width + x;
				int targetIndex = width * targetY + targetX;
				targetRgb[targetIndex] = sourceRgb[sourceIndex];
			}
		}
	}

	/**
	 * 缩放
	 * @param opacity 透明度
	 * @param scaleFactor 百分比
	 * @param width 原图宽度
	 * @param height 原图高度
	 * @param rgbData 原图像素数据
	 * @param scaledRgbData 图像目标数据
	 */
	public static void scale(int opacity, int scaleFactor, int width, int height,
			int[] rgbData, int[] scaledRgbData) {
		int alpha = 0xff000000;
		// Only the low eight bits of opacity survive the shift, and they become the alpha of each
		// written pixel: opacity 0x80 turns 0x00123456 into 0x80123456.
		int mask = opacity << 24 | 0xffffff;
		if (scaleFactor < 100) {
			// Shrinking maps each source pixel forward and centres the result: width 100 and
			// factor 50 give xStart 25, so x 0..99 land on 25..74. Target pixels outside that area
			// are not written and keep what scaledRgbData held.
			int xStart = (width * 100 - width * scaleFactor) / 200;
			int yStart = (height * 100 - height * scaleFactor) / 200;
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int xTarget = x * scaleFactor / 100 + xStart;
					int yTarget = y * scaleFactor / 100 + yStart;
					scaledRgbData[yTarget * width + xTarget] = (rgbData[y * width + x] | alpha) & mask;
				}
			}
		} else {
			// Enlarging maps backward from each target pixel; yStart is premultiplied by width to
			// be a row offset. Width 100 and factor 200 give xStart 25, so target x reads source
			// column 25 + x / 2.
			int yStart = ((height - height * 100 / scaleFactor) / 2) * width;
			int xStart = (width - width * 100 / scaleFactor) / 2;
			for (int y = 0; y < height; y++) {
				int c1 = y * width;
				int c2 = yStart + (y * 100 / scaleFactor) * width;
				for (int x = 0; x < width; x++) {
					scaledRgbData[c1 + x] = (rgbData[c2 + xStart + (x * 100 / scaleFactor)] | alpha) & mask;
				}
			}
		}
	}
	/**
	 * 缩放
	 * @param scaleFactor
	 * @param width
	 * @param height
	 * @param rgbData
	 * @param scaledRgbData
	 */
	public static void scale(int scaleFactor, int width, int height,
			int[] rgbData, int[] scaledRgbData) {
		if (scaleFactor < 100) {
			int xStart = (width * 100 - width * scaleFactor) / 200;
			int yStart = (height * 100 - height * scaleFactor) / 200;
			// Here only the central source area is read: width 100 and factor 50 give xStart 25,
			// so x 25..74 land on 37..62, and other target pixels keep their old values.
			for (int y = yStart; y < height - yStart; y++) {
				for (int x = xStart; x < width - xStart; x++) {
					int xTarget = x * scaleFactor / 100 + xStart;
					int yTarget = y * scaleFactor / 100 + yStart;
					scaledRgbData[yTarget * width + xTarget] = rgbData[y
							* width + x];
				}
			}
		} else {
			// Enlarging reads backward as in the opacity variant, copying pixels without changing
			// alpha.
			int xStart = (width - width * 100 / scaleFactor) / 2;
			int yStart = ((height - height * 100 / scaleFactor) / 2) * width;

			for (int y = 0; y < height; y++) {
				int c1 = y * width;
				int c2 = yStart + (y * 100 / scaleFactor) * width;

				for (int x = 0; x < width; x++) {
					scaledRgbData[c1 + x] = rgbData[c2 + xStart
							+ (x * 100 / scaleFactor)];
				}
			}
		}
	}
	
    /**
     * Nearest-neighbour resize: target (x, y) reads source column x * sourceWidth / scaledWidth on
     * row y * sourceHeight / scaledHeight. scanlength is the source row stride and may exceed
     * sourceWidth. A 4-wide source scaled to 2 reads columns 0 and 2.
     */
    public static int[] scale(int scaledWidth,int scaledHeight,
    		int scanlength,int sourceWidth,int sourceHeight, 
    		int[] rgbData){
    	int[] scaledRgbData;
    	scaledRgbData = new int[scaledWidth * scaledHeight];
    	for (int y = 0; y < scaledHeight; y++) {
    		int c1 = y * scaledWidth;
    		int c2 = y * sourceHeight / scaledHeight * scanlength;
    		for (int x = 0; x < scaledWidth; x++) {
    			scaledRgbData[c1 + x] = rgbData[x * sourceWidth / scaledWidth + c2];
    		}
    	}
		return scaledRgbData;
	}
    
	/**
	 * Allocates a newWidth by newHeight array and fills it with the variant below.
	 */
	public static final int[] scale(int[] rgbData, int newWidth,
			int newHeight, int oldWidth, int oldHeight) {
		int[] newRgbData = new int[newWidth * newHeight];
		scale(rgbData, newWidth, newHeight, oldWidth, oldHeight, newRgbData);
		return newRgbData;
	}

	public static final void scale(int[] rgbData, int newWidth, int newHeight,
			int oldWidth, int oldHeight, int[] newRgbData) {
		int currentX = 0;
		int currentY = 0;
		int oldLenght = rgbData.length;
		int newLength = newRgbData.length;

		// Factors are whole percents, so a new size under 1% of the old one makes a factor 0 and
		// the division below throws. Going from 50 px to 100 px wide gives 200, so output column c
		// reads source column c * 100 / 200.
		int verticalShrinkFactorPercent = newHeight * 100 / oldHeight;
		int horizontalScaleFactorPercent = newWidth * 100 / oldWidth;

		for (int i = 0; i < newLength; i++) {
			currentX = (currentX + 1) % newWidth;
			if (currentX == 0) {
				currentY = currentY + 1;
			}

			int targetArrayIndex = (currentX * 100 / horizontalScaleFactorPercent)
					+ ((currentY * 100 / verticalShrinkFactorPercent) * oldWidth);

			// The index is clamped into 0..oldLenght - 1 before the read.
			if (targetArrayIndex >= oldLenght) {
				targetArrayIndex = oldLenght - 1;
			}
			if (targetArrayIndex < 0) {
				targetArrayIndex = 0;
			}
			newRgbData[i] = rgbData[targetArrayIndex];
		}
	}
	
	/**
     * 归并排序函数，对数组直接排序
     * 
     * @param a
     *            需要排序的数组
     */

    public static void sort(Object[] a) {
        // Stable merge sort in place on a. Each element must implement HsComparable, since
        // compareTo is reached through a cast. aux starts as a copy because mergeSort sorts halves
        // into one array and merges them into the other, swapping the two roles at each level.
        Object aux[] = new Object[a.length];
        System.arraycopy(a, 0, aux, 0, a.length);
        mergeSort(aux, a, 0, a.length, 0);
    }

    private static void mergeSort(Object src[], Object dest[], int low,
            int high, int off) {
        // low and high bound the half-open range [low, high) of dest.
        int length = high - low;
        // Insertion sort on smallest arrays
        if (length < INSERTIONSORT_THRESHOLD) {
            for (int i = low; i < high; i++) {
                for (int j = i; j > low
                        && ((HsComparable) dest[j - 1]).compareTo(dest[j]) > 0; j--) {
                    swap(dest, j, j - 1);
                }
            }

            return;
        }
        // Recursively sort halves of dest into src
        int destLow = low;

        int destHigh = high;
        // sort passes off 0 and negating 0 keeps 0, so these additions leave the bounds unchanged.
        low += off;
        high += off;
        // >>> 1 halves the sum without going negative if the addition overflows.
        int mid = (low + high) >>> 1;
        mergeSort(dest, src, low, mid, -off);
        mergeSort(dest, src, mid, high, -off);
        // If list is already sorted, just copy from src to dest. This is an
        // optimization that results in faster sorts for nearly ordered lists.
        if (((HsComparable) src[mid - 1]).compareTo(src[mid]) <= 0) {
            System.arraycopy(src, low, dest, destLow, length);
            return;
        }

        // Merge sorted halves (now in src) into dest
        for (int i = destLow, p = low, q = mid; i < destHigh; i++) {
            // Taking from the left half on ties (<= 0) keeps equal elements in input order, which
            // makes the sort stable.
            if (q >= high
                    || (p < mid && ((HsComparable) src[p]).compareTo(src[q]) <= 0)) {
                dest[i] = src[p++];
            } else {
                dest[i] = src[q++];
            }
        }

    }

    /**
     * Swaps x[a] with x[b].
     */
    private static void swap(Object x[], int a, int b) {
        Object t = x[a];
        x[a] = x[b];
        x[b] = t;
    }

    /**
     * 判断是不是偶数
     * 
     * @param value
     * @return
     */
    public static boolean isEven(int value) {
        // The low-bit test also works for negatives: -3 & 1 is 1, so -3 is odd.
        return (value & 0x1) == 0;
    }

    /**
     * 判断是不是奇数
     * 
     * @param value
     * @return
     */
    public static boolean IsOdd(int value) {
        return !isEven(value);
    }

    /**
     * 在一个随机范围内找一个数(包括max和min)
     * 
     * @param min
     * @param max
     * @return
     */
    public static int random(int min, int max) {
        // >>> 1 clears the sign bit so the remainder is not negative; for min 1 and max 6 the
        // remainder is 0..5, giving 1..6. max one below min makes the range 0 and throws; max
        // further below makes it negative, and the clamps then return max.
        int ret = ((m_rand.nextInt() >>> 1) % (max + 1 - min)) + min;
        if (ret < min) ret = min;
        if (max < ret) ret = max;
        return ret;
    }

    /**
     * Linear search; a null array gives false.
     */
    public static boolean isInclude(int[] array, int element) {
        if (array != null) {
            int len = array.length;
            for (int i = 0; i < len; i++) {
                if (array[i] == element) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
    
    /**
     * Reads four bytes little-endian as an unsigned value: {0x01, 0x00, 0x00, 0x80} gives
     * 2147483649. The top byte is widened to long and masked with 0xff000000L, so bit 31 does not
     * sign-extend.
     */
    public static long byteToLong(byte[] bytes, int offset) {
        int lo = bytes[offset++] & 0xff;
        int lo2 = lo | (bytes[offset++] << 8) & 0xff00;
        long retVal = ((long) lo2 | (bytes[offset++] << 16) & 0xff0000 | ((long) bytes[offset++] << 24) & 0xff000000L);
        return retVal;
    }

    /**
     * Little-endian: {0x34, 0x12} gives 0x1234; a second byte of 0x80 or more gives a negative
     * short.
     */
    public static short byteToShort(byte[] bytes, int offset) {
        int lo = bytes[offset++] & 0xff;
        short retVal = (short) (lo | (bytes[offset++] << 8) & 0xff00);
        return retVal;
    }

    /**
     * Little-endian signed: {0xFF, 0xFF, 0xFF, 0xFF} gives -1. Each byte is shifted into place and
     * masked, which drops the sign extension of the shifted byte.
     */
    public static int byteToInt(byte[] bytes, int offset) {
        int lo = bytes[offset++] & 0xff;
        int lo2 = lo | (bytes[offset++] << 8) & 0xff00;
        int retVal = lo2 | (bytes[offset++] << 16) & 0xff0000 | (bytes[offset++] << 24) & 0xff000000;
        return retVal;
    }


    /**
     * Copies length bytes from offset, decodes them as UTF-8 and trims; trim strips chars up to
     * space, so NUL padding of fixed-width fields goes. If UTF-8 decoding throws, the platform
     * default charset is used.
     */
    public static String byteToString(byte[] bytes, int offset, int length) {
        byte[] b = new byte[length];

        for (int i = 0; i < length; i++) {
            b[i] = bytes[offset + i];
        }
        String s;
        try {
            s = new String(b, "UTF-8").trim();
        } catch (Exception e) {
            s = new String(b).trim();
        }
        return s;
    }
    
    /**
     * 三位精度，普通价格显示原格式
     * @param Price
     * @param bFormatLength 
     * @param swxs 是否精确到三位小数
     * @return
     */
    public static String priceToString(long Price, boolean bFormatLength, boolean swxs) {
		String s;
		// Price is in thousandths. 0 gives "--"; without swxs, any value from -9 to 9 also gives
		// "--".
		if (Price == 0) {
			s = "--";
		} else if (!swxs && (Price / 10) == 0) {
			s = "--";
		} else if (bFormatLength && Price > 1000000) {
			// With bFormatLength, values over 1000000 show only the whole part: 1234567 gives
			// "1234".
			s = String.valueOf(Price / 1000);
			
		} else {		
			
			
			String strReturn = new String("");
			// Price / 1000 is 0 for -999..-1, so the quotient carries no sign and '-' is added by
			// hand; -500 with swxs gives "-0.500".
			if (Price < 0 && Price / 1000 == 0) {
				strReturn += "-";								
			}
			
			// Without swxs the value is rounded half away from zero to two decimals by adding 5
			// thousandths before dropping the last digit: 12345 becomes 12350 and shows "12.35".
			if(!swxs){
				if (Price >= 0) {
					Price += 5;					
				} else {
					Price -= 5;					
				}
			}
			String intPart = strReturn + (Price / 1000) + ".";			
			
			if(Price <0){
				Price = 0 - Price;
			}			
			
			// Pads the first decimal when the fraction is under 0.1: 12005 with swxs gives "12.0"
			// here, then "12.00" and "12.005" below.
			if (Price % 1000 < 100) { 
				intPart = intPart + "0";
			}
			
			if(swxs){
				if (Price % 1000 < 10 && Price % 1000 >= 0) {					
					intPart = intPart + "0";
				}				
				s = intPart + (Price % 1000);
			}else{
				// The two decimals come from the rounded value: 12050 becomes 12055, whose 1205 %
				// 100 is 5, shown after the pad as "12.05".
				s = intPart + ((Price / 10) % 100);
			}
			
		}

		return s;
	}
    
    /**
     * 普通价格显示原格式
     * @param price 价格
     * @param strLen 显示长度
     * @return
     */
    public static String priceToStrSpecialLen(int price, int strLen) {
		String s;
		if (price == 0) {
			s = "--";
		} else if(price > 0){
			// Thousandths with three fixed decimals: 12345 gives "12.345" before strSpecialLen
			// fits it to strLen.
			StringBuffer sb = new StringBuffer();
			sb.append(price / 1000);
			sb.append('.');
			sb.append((price % 1000) / 100);			
			sb.append((price % 100) / 10);
			sb.append((price % 10));
			s = strSpecialLen(sb.toString(), strLen);
		}else{
			// A negative value formats its size and prepends '-', so the sign is not counted in
			// strLen.
			s = "-" + priceToStrSpecialLen(-price, strLen);
		}
		return s;
	} 
    
    /**
     * 长度显示
     * @param str
     * @param strLen
     * @return
     */
    public static String strSpecialLen(String str, int strLen){
    
    	// Nothing changes when strLen is not positive, str is null or str already fits.
    	if(strLen > 0 && str != null){    		
    		int len = str.length();
    		if(len > strLen){
    			if(str.indexOf('.') >= 0){
    				// decimalLen counts the point and the decimals, which are cut first. "12.345"
    				// to 4 loses 2 chars and gives "12.3"; to 3 it would leave "12.", so when only
    				// the point would remain the whole fraction goes, giving "12".
    				int decimalLen = (len - str.indexOf('.'));
    				int i = decimalLen > (len - strLen) ? (len - strLen) : decimalLen;
    				str = str.substring(0, len - (i==decimalLen-1?decimalLen:i));    				
    			}  
    			
    			// A string still too long is rescaled only when it is all digits.
    			if(str.length() > strLen && isNum(str)){
    				
    				StringBuffer sb =new StringBuffer();
    				int num = Integer.parseInt(str);
    				
    				// A whole number still too long is rescaled to 亿 (1e8) or 万 (1e4), and the
    				// unit takes one char of the length.
    				if(num > 10000000){
    					// Above 10000000 the value is written in 亿 with three decimals before
    					// fitting: 123456789 becomes "1.234", which is fitted to strLen - 1.
    					sb.append(num / 100000000);
    					sb.append('.');
    					sb.append((num % 100000000) / 10000000);			
    					sb.append((num % 10000000) / 1000000);
    					sb.append((num % 1000000) / 100000);
    					str = strSpecialLen(sb.toString(), (strLen - 1)) +"亿";
    				}else if (num > 1000){
    					// Above 1000 the value is written in 万: 123456 fitted to 4 becomes
    					// "12.345", fitted to 3 as "12", and shows "12万".
    					sb.append(num / 10000);
    					sb.append('.');
    					sb.append((num % 10000) / 1000);			
    					sb.append((num % 1000) / 100);
    					sb.append((num % 100) / 10);
    					str = strSpecialLen(sb.toString(), (strLen - 1)) + "万";
    				}
    			}
    			
    		}
    	}
    	
    	return str;
    }

    /**
     * 格式化百份比显示
     * @param value
     * @return
     */
    public static String formatPercentage(long value){
		String s;
		// value is in hundredths of a percent: 1234 gives "12.34%", and -5 gives "-0.05%", since
		// -5 / 100 is 0 and carries no sign. 0 gives "--%".
		if (value == 0) {
			s = "--%";
		} else {
			StringBuffer sb = new StringBuffer();
			if(value < 0 && value/100 == 0){
				sb.append('-');
			}
			sb.append(value/100).append('.');  //整数部分		
			
			if(value < 0){
				value = 0 - value;
			}
			
			// Pads a one-digit fraction: 1205 gives "12.05%".
			if(value %100 <10){
				sb.append('0');
			}
			sb.append(value % 100).append('%'); 
			s = sb.toString();
		}
		
		return s;      	
    }
       
    /**
     * 将金钱转成字串，大于一个亿时将转成亿
     * 
     * @param amount
     * @return
     */
    public static String amountToString(long amount){
		String s;
		if (amount == 0) {
			s = "--";
		} else {
			StringBuffer sb = new StringBuffer();			
			// Above 100000000 the value shows in 亿 with two decimals, 123456789 giving "1.23亿";
			// above 1000000 it shows whole 万, 2345678 giving "234万". Negative amounts fall to the
			// plain branch.
			if(amount > 100000000){	  //大于1亿
				sb.append(amount/100000000).append('.');  //整数部分	
				if((amount / 1000000)% 100 < 10){
					sb.append('0');
				}				
				sb.append((amount / 1000000)% 100).append("亿");	
			}else if(amount > 1000000){ //否则万元
				sb.append(amount/10000).append("万");  //整数部分				
			} else {
				sb.append(amount);
			}
			s = sb.toString();
		}
		
		return s;
    }        
    
    
    /**
     * 格式化成交总金额
     * 
     * @param price
     * @return
     */
    public static String totalPriceToString(long price) {
		String s;
		if (price == 0) {
			s = "--";
		} else {
			StringBuffer sb = new StringBuffer();									
			// l is price / 10, and the suffixes treat it as a count of 万: 1234560 gives l 123456
			// and "12.34亿", 123456789 gives l 12345678 and "1.23千亿", and smaller values show as l
			// followed by 万.
			long l = price / 10;
			if(l> 10000000){
				sb.append(l/10000000).append('.');
				long l1 = (l/100000) % 100;
				if(l1<10){
					sb.append('0');
				}
				sb.append(l1).append("千亿");
			}else if(l> 10000){
				sb.append(l/10000).append('.');
				long l1 = (l/100) % 100;
				if(l1<10){
					sb.append('0');
				}		
				sb.append(l1).append("亿");
			}else{
				sb.append(l).append("万");
			}
			s = sb.toString();
		}
		return s;
	}
    
    /**
     * 格式化基金价格
     * @param price
     * @return
     */
    public static String formatFundPrice(int price) {
		StringBuffer sb = new StringBuffer();		

		// The price is in units of 1/10000, padded to four decimals. 12345 gives "1.2345".
		if (price >= 10000) {
			sb.append(price / 10000).append('.');  //整数部分								
			price = price % 10000;
		}else{
			sb.append("0.");
		}
		
		// Pads the remainder to four digits: 10005 gives "1.0005" and 5 gives "0.0005".
		if (price >= 1000) {			
			sb.append(price);
		} else {
			sb.append('0');
			if (price < 100) {
				sb.append('0');
				if (price < 10) {
					sb.append('0');
				}
			}
			sb.append(price);
		}

		return sb.toString();
	}  
    
    /**
     * 获取已定义的颜色
     * @param colStr
     * @return
     */
    private static String getDefineColor(String colStr) {
		if (colStr == null) {
			return null;
		} else {
			// Case-sensitive lookup; an unknown name gives null, which getColor turns into its
			// default.
			return colorTable.get(colStr);
		}
	}
    
    /**
     * 获取颜色数据
     * @param col
     * @return
     */
    public static int getColor(String col) {
		int i = 0;
		if (col == null) {
			// Null, unknown names, a bare "#" and strings that are not hex all give 0xFFFFFFFF.
			i = 0xFFFFFFFF;
		} else {
			String str;
			// "#" marks hex digits; anything else is looked up as a colour name, so "red" becomes
			// "ff0000".
			if (!col.startsWith("#")) {
				str = getDefineColor(col);
			} else {
				str = col.substring(1);
			}
			if (str == null || !Tool.isHexNum(str)) {
				i = 0xFFFFFFFF;
			} else {
				// Digits past six are dropped: "#12345678" gives 0x123456. Shorter strings are not
				// expanded, so "#fff" gives 0xFFF. The alpha byte of the result is 0: "#ff0000"
				// gives 0x00FF0000.
				if (str.length() > 6) {
					str = str.substring(0, 6);
				}
				i = Integer.parseInt(str, 16);
			}
		}
		return i;
	}

}
