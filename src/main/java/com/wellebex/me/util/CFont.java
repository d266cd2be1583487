package com.wellebex.me.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Renders GB2312 text from a 16x16 dot-matrix font resource, 32 bytes per glyph; ASCII goes to the
 * platform font.
 */
public class CFont {
	private static CFont instance = null; // 唯一实例
	public static final int FONT_SIZE = 16;
	public static final int FONT_SPACE = 2;
	/**
	 * Bit masks for the eight pixels of one font byte, most significant bit first, so bit 0x80 is
	 * the leftmost column.
	 */
	private static int[] verify = { 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02,
			0x01 };
	private byte[] dotfont; // 字库数组
	private String FILE_NAME = "/HZK16"; // 字库文件名
	public int color = 0; // 字体颜色
	/**
	 * The probe runs once per instance, on the first str2bytes call, and its result is kept from
	 * then on.
	 */
	private boolean TESTED = false; // 是否测试过编码转换问题
	private boolean BUG = false; // 编码转换问题(汉字只转换成一个字节)

	private CFont() {
	}

	/**
	 * 得到该类的唯一实例
	 * 
	 * @return 该类的实例对象
	 */
	public static CFont getIns() {
		if (instance == null) {
			instance = new CFont();
		}
		return instance;
	}

	/**
	 * 测试字符编码转换bug<br>
	 */
	public void testGetBytesBug() {
		TESTED = true;
		try {
			// A two-byte result for one Chinese character means the encoder works; one byte sets
			// BUG. Any other length leaves BUG unchanged.
			byte[] b = "\u4e2d".getBytes("gb2312");
			if (b.length == 2) {
				BUG = false;
			} else if (b.length == 1) {
				BUG = true;
			}
		} catch (UnsupportedEncodingException e) {
			BUG = false;
		}
	}

	/**
	 * 读取字库文件, 取出字体资源byte数组
	 * 
	 * @return 字库文件byte数组
	 * @throws IOException
	 *             IO读取异常
	 */
	public byte[] getBytesFromFile(String file) throws IOException {
		InputStream is = this.getClass().getResourceAsStream(file);

		// Takes the whole size from available(), so the array is only as large as the resource
		// stream reports up front.
		long length = is.available();
		byte[] bytes = new byte[(int) length];

		int offset = 0;
		int numRead = 0;
		// read returns -1 at end of stream, which stops the loop; a short stream then fails the
		// length check below.
		while (offset < bytes.length
				&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		if (offset < bytes.length) {
			is.close();
			throw new IOException("Could not completely read file " + file);
		}

		is.close();
		return bytes;
	}

	/**
	 * 将输入的字符串转换为byte数组(ASCII或者GB2312)<br>
	 * 
	 * @param str
	 *            待转换的字符串
	 * @return 转换后的byte数组
	 */
	public byte[] str2bytes(String str) {
		if (!TESTED) {
			testGetBytesBug();
		}
		byte[] bs = null;
		try {
			String re = str;
			if (BUG) {
				// With BUG set the text is doubled before encoding, so the byte count matches the
				// two-bytes-per-character layout drawString walks.
				re = str + str;
			}
			// Stays null if gb2312 is unsupported; drawString would then fail when it indexes the
			// array.
			bs = re.getBytes("gb2312");
		} catch (UnsupportedEncodingException e) {
		}
		return bs;
	}

	/**
	 * 在屏幕指定位置画汉字
	 * 
	 * @param code_h
	 *            汉字的高字节
	 * @param code_l
	 *            汉字的低字节
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 */
	public void drawChar(byte code_h, byte code_l, int x, int y, Graphics g) {
		// 如果字库没有载入，先载入
		if (dotfont == null) {
			try {
				// The font file loads lazily on the first Chinese character and stays cached; on a
				// read error nothing is drawn and the next call tries again.
				dotfont = getBytesFromFile(FILE_NAME);
			} catch (IOException e) {
				return; // 先过，这个异常不要管
			}
		}
		int h = code_h & 0xff, l = code_l & 0xff;
		// Row and column both start at 0xA1 with 94 cells per row. Example: bytes 0xB0 0xA1 give
		// (15*94 + 0) * 32 = 45120.
		int offset = (h - 0xa1) * 94 * 32;
		offset = offset + (l - 0xa1) * 32;

		// 每行两个字节，每个字节8个点
		for (h = 0; h < FONT_SIZE; h++) {
			// Each glyph row is two bytes: the first covers columns 0-7, the second columns 8-15.
			byte b = dotfont[offset++];
			for (l = 0; l < 8; ++l) {
				if ((b & verify[l]) == verify[l]) {
					// A zero-length line plots a single pixel in the current colour.
					g.drawLine(x + l, h + y, x + l, h + y);
				}
			}
			b = dotfont[offset++];
			for (l = 0; l < 8; ++l) {
				if ((b & verify[l]) == verify[l]) {
					g.drawLine(x + l + 8, h + y, x + l + 8, h + y);
				}
			}
		}
	}

	/**
	 * drawChar的封装函数，可以支持类似drawString的String输入，数字和字母部分还是用系统自己的显示来实现
	 * 
	 * @param c
	 *            字符串
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @param anchor
	 *            锚<br>
	 *            anchor = (HCENTER | TOP) 从起始点处向左向下延伸并且要居中对齐 <br>
	 *            anchor = (RIGHT | TOP) 从起始点处向左向下延伸<br>
	 *            anchor = (HCENTER | VCENTER)从起始点处向左向上下延伸并且垂直和水平居中对齐<br>
	 *            anchor = TOP | LEFT) 从起始点向下延伸 <br>
	 *            TOP 是默认的<br>
	 *            请使用TOP LEFT VCENTER HCENTER BOTTOM RIGHT<br>
	 */
	public void drawString(String c, int x, int y, int anchor, Graphics g) {
		if (c == null || c.equals("")) {
			return;
		}

		// 根据句柄重新确定起始点
		// 在x坐标上，句柄是HCENTER时，显示字符总长度/2 ；为RIGHT时，字符总长度
		// 在y坐标上，句柄是VCENTER时，字体高度/2 ；为BOTTOM时，字体高度
		if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			// BOTTOM is checked before VCENTER, so only one vertical adjustment ever applies.
			y -= FONT_SIZE;
		} else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			y -= FONT_SIZE / 2;
		}

		Font mf = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM);
		g.setFont(mf);

		// 计算输入的String的字符个数
		int slength = c.length();

		// 把string转换成一个byte[]，一个汉字两个字节，一个英文字母一个字节
		byte[] stringbytes = str2bytes(c);
		// 计算结束

		int i = 0, offset = 0, sl = 0;
		// First pass only measures the width for the horizontal anchor. It counts characters but
		// steps through bytes, two for any lead byte above 127.
		while (i < slength) {
			char s = (char) (stringbytes[offset] & 0xff);
			if (s > 127) {
				sl = sl + FONT_SIZE + FONT_SPACE;
				offset += 2;// 如果是汉字的话，字长为2
			} else {
				sl = sl + mf.charWidth(s);// 如果是英文字母的话
				offset++;
			}
			i++;
		}
		if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			x -= sl;
		} else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			x -= sl / 2;
		}

		i = 0;
		offset = 0;
		while (i < slength) {
			int s = stringbytes[offset] & 0xff;
			if (s > 127) {
				drawChar(stringbytes[offset],// 高字节
						stringbytes[offset + 1],// 低字节
						x, y, g);
				x += FONT_SIZE + FONT_SPACE;
				offset += 2;
			} else {
				// ASCII is drawn with its bottom at y + FONT_SIZE + FONT_SPACE so it lines up with
				// the bottom of the 16-pixel glyphs.
				g.drawChar((char) s, x, y + FONT_SIZE + FONT_SPACE, Graphics.BOTTOM | Graphics.LEFT);
				x += mf.charWidth((char) s);
				offset++;
			}
			i++;
		}
		System.gc();
	}

	/**
	 * 在屏幕指定位置画英文,但是要注意各种手机之间不同字库的位置可以相应的需要在x,y进行相应的调整
	 * 
	 * @param string
	 *            要显示的string
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @param anchor
	 *            锚<br>
	 *            anchor = (HCENTER | TOP) 从起始点处向左向下延伸并且要居中对齐 <br>
	 *            anchor = (RIGHT | TOP) 从起始点处向左向下延伸<br>
	 *            anchor = (HCENTER | VCENTER)从起始点处向左向上下延伸并且垂直和水平居中对齐<br>
	 *            anchor = TOP | LEFT) 从起始点向下延伸 <br>
	 *            也可以是(LEFT | BASELINE) <br>
	 *            TOP 是默认的<br>
	 *            请使用TOP LEFT VCENTER HCENTER BOTTOM RIGHT<br>
	 * @param g
	 *            Graphics
	 */
	public void drawAscii(String string, int x, int y, int anchor, Graphics g) {
		g.drawString(string, x, y, anchor);
	}

}
