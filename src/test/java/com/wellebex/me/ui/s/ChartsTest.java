package com.wellebex.me.ui.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.MidpRunner;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import com.wellebex.me.ui.Item;
import com.wellebex.me.util.Tool;

/** The chart items painted and touched on data of their own: no page, no server. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsTest {
	private static final int W = 247, H = 320;

	/** A K-line pack of n days, the close rising by step from 9.000, high and low step above and below it. */
	private static KlineDataPack kline(int n, int step) throws Exception {
		KlineDataPack p = new KlineDataPack();
		p.stockDayDatas = new StockCompDayDataEx[n];
		for (int i = 0; i < n; i++) {
			// A zeroed 32-byte record; the fields the test needs are set below.
			StockCompDayDataEx d = p.stockDayDatas[i] = new StockCompDayDataEx(new byte[32], 0);
			d.date = 20261019 + i;
			// Open equals close each day. With step 0, every price is 9000 (9.000); with step 10,
			// day 59 closes at 9590.
			d.openPrice = d.closePrice = 9000 + i * step;
			d.maxPrice = d.closePrice + step;
			d.minPrice = d.closePrice - step;
		}
		// calc derives the indicators from the days, so it runs after every field is set.
		p.dataSize = n;
		p.calc();
		return p;
	}

	/** Lays the item out as its page would (Item.init). */
	private static void init(Item item) throws Exception {
		// init is not public, so it is called by reflection, with W for both arguments.
		java.lang.reflect.Method m = Item.class.getDeclaredMethod("init", int.class, int.class);
		m.setAccessible(true);
		m.invoke(item, W, W);
	}

	private static boolean same(Image a, Image b) {
		// Compares every pixel of two full W by H images.
		int[] pa = new int[W * H], pb = new int[W * H];
		a.getRGB(pa, 0, W, 0, 0, W, H);
		b.getRGB(pb, 0, W, 0, 0, W, H);
		return Arrays.equals(pa, pb);
	}

	/** A suspended stock: closes unchanged over the RSI windows, high = low over the W%R windows. */
	@Test
	public void flatDays() throws Exception {
		KlineDataPack p = kline(30, 0);
		// No change in close gives an RSI of 0, and a zero high-low range gives a W%R of 0.
		assertEquals(0, p.rsi6[29]);
		assertEquals(0, p.wr[29]);
	}

	/** K-line: the MACD scale in thousandths keeps its zeros; a drag into the last part-slot keeps the focus on the data. */
	@Test
	public void kline() throws Exception {
		KlineDataPack p = kline(60, 10);
		Arrays.fill(p.macd, 57);
		Arrays.fill(p.macdDiff, 57);
		Arrays.fill(p.macdDea, -40);								// the scale: 0.057 to -0.040
		KlineItem.m_isDrawIn = false;								// its labels alone in the left margin
		KlineItem k = new KlineItem(W, H, p);
		init(k);
		// The item is painted twice. In b, the top label's box is blanked and redrawn as "0.057",
		// so equal images show the paint drew exactly that label.
		Image a = Image.createImage(W, H), b = Image.createImage(W, H);
		k.paintContent(0, 0, 0, W, a.getGraphics());
		Graphics g = b.getGraphics();
		k.paintContent(0, 0, 0, W, g);
		// The label box is as wide as six zeros and one font height tall, at a font height plus
		// 3/4 of H (240 with H = 320).
		int x = Tool.getStringWidth(k.displayFont, "000000"), y = k.fontHeight + H * 3 / 4;
		g.setColor(k.bgColor);
		g.fillRect(0, y, x, k.fontHeight);
		g.setColor(k.leftDataColor);
		g.setFont(k.displayFont);
		g.drawString("0.057", x, y, Graphics.TOP | Graphics.RIGHT);	// b: the top label drawn anew
		assertTrue(same(a, b));

		// With W = 247: 246 - 246 % 5 = 245.
		int right = W - 1 - (W - 1) % 5;						// drags act on every fifth pixel
		// The last whole bar slot ends at x + 2 + count × (bar width + 1); the drag point lies
		// beyond it.
		assertTrue(right > x + 2 + k.klineCountPerScreen * (k.klineBarWidth + 1));	// past the last whole slot
		k.handlePointerDragged(right, H / 4);
		// startIndex + focusIndex equals the day count, 60, and does not pass it.
		assertEquals(60, k.startIndex + k.focusIndex);
	}

	/** Fund: a tap on the first point of either chart focuses it; the index chart with no data, or all-zero worths or closes. */
	@Test
	public void fund() throws Exception {
		FundTrendData d = new FundTrendData();
		Graphics g = Image.createImage(W, H).getGraphics();
		// Type 1 over an empty data object: the paint must cope with no data at all.
		FundTrendItem f = new FundTrendItem(W, H, (short) 1, d);
		init(f);
		f.paintContent(0, 0, 0, W, g);								// no data

		// Three days, with each series in turn all zero, to paint the degenerate scales.
		d.dataSize = 3;
		d.date = new int[] { 20261209, 20261210, 20261211 };
		d.unitNetWorth = new int[3];
		d.totalNetWorth = new int[3];
		d.closeIndex = new int[] { 313374, 312312, 315000 };
		f.paintContent(0, 0, 0, W, g);								// worths all zero
		d.totalNetWorth = new int[] { 36629, 36697, 36700 };
		d.closeIndex = new int[3];
		f.paintContent(0, 0, 0, W, g);								// closes all zero

		d.closeIndex = new int[] { 313374, 312312, 315000 };
		for (int type = 0; type < 2; type++) {
			f = new FundTrendItem(W, H, (short) type, d);
			init(f);
			f.paintContent(0, 0, 0, W, g);
			// outLeftX is private. It is read by reflection so the tap lands one pixel right of
			// the chart's left edge.
			java.lang.reflect.Field left = FundTrendItem.class.getDeclaredField("outLeftX");
			left.setAccessible(true);
			f.handlePointerPressed(left.getInt(f) + 1, H / 4);
			// The first point shows as focusIndex 1.
			assertEquals(1, f.focusIndex);
		}
	}

	/** Intraday quote panel: an index's amount is scaled by 100; a futures price under the previous settlement is a fall. */
	@Test
	public void fenshiQuotes() {
		// An amount of 1234 under type 0x1100 must paint like 123400 under 0x1101: 1234 × 100.
		assertTrue(same(fenshi(0x1100, 1234, false), fenshi(0x1101, 123400, false)));
		Image fall = fenshi(0x4101, 1234, false), allFall = fenshi(0x4101, 1234, true);
		// The strip two thirds down plus one font height, across the left third of the width.
		int fh = Tool.getHeight(new FSItem(W, H, null).displayFont), y = H * 2 / 3 + fh;
		int[] pa = new int[W * fh], pb = new int[W * fh];
		fall.getRGB(pa, 0, W, 0, y, W / 3, fh);
		// The second image has upDownColor[0] copied from [1], so equal pixels mean the first
		// already drew this price in colour [1].
		allFall.getRGB(pb, 0, W, 0, y, W / 3, fh);
		assertTrue(Arrays.equals(pa, pb));							// 最新 in the fall colour
	}

	/** An intraday item of stockType with amount and a price of 9.000 over a previous close/settlement of 10.000. */
	private static Image fenshi(int stockType, long amount, boolean upAsDown) {
		FenshiDataPack p = new FenshiDataPack();
		p.stockType = (short) stockType;
		p.totalAmount = amount;
		p.totalLineNum = 240;
		p.timeArray = new short[] { 930, 1500 };
		p.newPrice = p.open = 9000;
		p.lastClosePrice = 10000;
		p.preSettlementPrice = 10000;
		FSItem f = new FSItem(W, H, p);
		if (upAsDown) {
			f.upDownColor[0] = f.upDownColor[1];
		}
		f.initContent(W, W);
		Image img = Image.createImage(W, H);
		f.paintContent(0, 0, 0, W, img.getGraphics());
		return img;
	}
}
