/*
 * Decodes an LZSS stream with a 4096-byte ring window. Each flag byte governs the next eight
 * tokens: a set bit means one literal byte, and a clear bit means a two-byte back-reference copied
 * from the window.
 */
package com.wellebex.me.compress;

import java.io.IOException;
import java.io.InputStream;

/**
 * 解压
 */
public class LZSSInputStream extends InputStream {

	private final static  int N = 4096;

	private final static  int F = 18;

	private final static int THRESHOLD = 2;

	public final static  byte[] F_PACK_MAGIC = { 's', 'l', 'h', '!' };

	public final static byte[] F_NOPACK_MAGIC =  {
			's', 'l', 'h', '.' };

	private InputStream in;

	int writePos;

	int flags;

	int matchPos;

	int matchLength;

	int matchIndex;

	int state;

	byte[] text_buf;

	int value;

	public LZSSInputStream(InputStream in) {
		this.in = in;
		text_buf = new byte[N + F - 1];
	}

	public final int read(byte b[], int off, int len) throws IOException {
		if (state == 0) {
			// The window write position starts at N - F (4078). This reset runs on each call until
			// a first token sets state.
			writePos = N - F;
			flags = 0;
		}

		int count = 0;
		while (len > 0) {
			if (state == 2 && matchIndex <= matchLength) {
				value = text_buf[(matchPos + (matchIndex++)) & (N - 1)];
				text_buf[writePos++] = (byte) value;
				b[off++] = (byte) value;
				writePos &= (N - 1);
				len--;
				count++;
				continue;
			}

			flags >>>= 1;
			if ((flags & 256) == 0) {
				value = in.read();
				if (value == -1)
					break;
				// The OR with 0xff00 marks eight unread flags: after eight right shifts bit 8 is
				// clear, and a new flag byte is read.
				flags = value | 0xff00;
			}

			if ((flags & 1) == 1) {
				value = in.read();
				if (value == -1)
					break;

				text_buf[writePos++] = (byte) value;
				writePos &= (N - 1);
				b[off++] = (byte) value;
				count++;
				len--;
				state = 1;
			} else {
				matchPos = in.read();
				if (matchPos == -1)
					break;
				matchLength = in.read();
				if (matchLength == -1)
					break;

				// Example: bytes 0x34 and 0x52 give position 0x534 and matchLength 4. Because
				// copying runs while matchIndex <= matchLength, five bytes are emitted.
				matchPos |= ((matchLength & 0xf0) << 4);
				matchLength = (matchLength & 0xf) + THRESHOLD;
				matchIndex = 0;
				state = 2;
			}
		}
		if (count == 0)
			return -1;
		else
			return count;
	}

	public int read() throws IOException {
		int result = -1;
		byte[] b = new byte[1];

		int count = read(b, 0, 1);
		if (count != -1) {
			result = b[0];
			result &= 0xFF;
		}
		return result;
	}
}
