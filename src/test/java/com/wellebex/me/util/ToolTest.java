package com.wellebex.me.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.MidpRunner;
import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Tool's text and number helpers. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolTest {

	@Test
	public void splitWrapsBeforeAnyWidthWasAskedAndTakesACharWiderThanItsLine() {
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		assertArrayEquals(new String[] {"中文"}, Tool.split("中文", f, 1000, 1000));	// first call: no getCharWidth yet
		int w = Tool.getCharWidth(f, '中');
		assertArrayEquals(new String[] {"中", "文"}, Tool.split("中文", f, w - 1, 2 * w));
		assertArrayEquals(new String[] {"中", "文", "字"}, Tool.split("中文字", f, w, w - 1));
	}

	@Test
	public void stringsSplitAndCountAsMarked() {
		assertArrayEquals(new String[] {"'a,b'", "c"}, Tool.specialSplitString(",", "'", "'", "'a,b',c"));
		assertEquals(2, Tool.appearNum("aab", "a"));
	}

	@Test
	public void numbersReadAndShowAtTheirValue() {
		assertEquals(0x80000001L, Tool.byteToLong(new byte[] {1, 0, 0, (byte) 0x80}, 0));
		assertEquals("0.500亿", Tool.strSpecialLen("50000000", 6));
		assertEquals("1.234亿", Tool.strSpecialLen("123456789", 6));
		assertEquals("1.0000", Tool.formatFundPrice(10000));
	}

}
