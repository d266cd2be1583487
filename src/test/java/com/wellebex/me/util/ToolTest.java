/*
 * Tests Tool's splitting, counting and number formatting on plain values, and the timer thread
 * when a callback clears its list. The helpers are called directly, with no screen. The runner
 * supplies the sandbox and native graphics that Font measuring needs.
 */
package com.wellebex.me.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.wellebex.me.time.MyTimerRequest;
import com.wellebex.me.time.MyTimerResponse;
import com.wellebex.me.time.MyTimerThread;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.MidpRunner;
import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Tool's text and number helpers, and the timer thread. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolTest {

	@Test
	public void splitWrapsBeforeAnyWidthWasAskedAndTakesACharWiderThanItsLine() {
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		// A 1000-pixel line holds both characters even though no character width had been measured
		// yet.
		assertArrayEquals(new String[] {"中文"}, Tool.split("中文", f, 1000, 1000));	// first call: no getCharWidth yet
		int w = Tool.getCharWidth(f, '中');
		// A first width of w - 1 is narrower than one character, yet each line still takes one
		// character.
		assertArrayEquals(new String[] {"中", "文"}, Tool.split("中文", f, w - 1, 2 * w));
		// Here the second width, w - 1, is the narrow one, and each of the three characters gets a
		// line of its own.
		assertArrayEquals(new String[] {"中", "文", "字"}, Tool.split("中文字", f, w, w - 1));
	}

	@Test
	public void stringsSplitAndCountAsMarked() {
		assertArrayEquals(new String[] {"'a,b'", "c"}, Tool.specialSplitString(",", "'", "'", "'a,b',c"));
		assertEquals(2, Tool.appearNum("aab", "a"));
	}

	@Test
	public void numbersReadAndShowAtTheirValue() {
		// The first byte is the lowest, so 0x80 in the last byte becomes the top byte. The result
		// is the positive long 0x80000001, with no sign extension.
		assertEquals(0x80000001L, Tool.byteToLong(new byte[] {1, 0, 0, (byte) 0x80}, 0));
		// 亿 is 10^8, so 50000000 becomes 0.5, shown with three decimals.
		assertEquals("0.500亿", Tool.strSpecialLen("50000000", 6));
		assertEquals("1.234亿", Tool.strSpecialLen("123456789", 6));
		// 10000 becomes 1.0000: four decimals, so the value is counted in ten-thousandths.
		assertEquals("1.0000", Tool.formatFundPrice(10000));
	}

	@Test
	public void timerFiresLaterRequestsAfterACallbackClearedTheList() throws Exception {
		final MyTimerThread timer = new MyTimerThread();
		final Vector<Object> fired = new Vector<Object>();
		MyTimerResponse response = new MyTimerResponse() {
			public void myTimerResponse(MyTimerRequest request) {
				if ("clear".equals(request.mId)) {
					timer.clearTimer();
				}
				fired.addElement(request.mId);		// after the clear, so that "next" is added later
			}
		};
		// "clear" is due in 100 ms and empties the list, which takes "later" (due in 60 s) with
		// it, so "later" never fires here.
		timer.addTimer(new MyTimerRequest(response, 100, "clear"));
		timer.addTimer(new MyTimerRequest(response, 60000, "later"));
		timer.start();
		// Waits up to about 20 seconds for the first callback.
		for (int i = 0; i < 1000 && fired.isEmpty(); i++)
			Thread.sleep(20);
		// Added after the clear, and it must still be fired.
		timer.addTimer(new MyTimerRequest(response, 100, "next"));
		for (int i = 0; i < 1000 && fired.size() < 2; i++)
			Thread.sleep(20);
		// Stops the thread before the list is checked.
		timer.sstop();
		assertEquals(Arrays.asList("clear", "next"), fired);
	}
}
