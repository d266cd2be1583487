package com.wellebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.MidpRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;

import com.wellebex.me.ui.Form;
import com.wellebex.me.ui.s.KlineItem;
import com.wellebex.me.xml.Browse;

/** Issue 8's jobs through WinnerActivity: the charts, my stocks, quick stock-code input. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsStocksTest {

	private App app;

	@Before
	public void home() throws Exception {
		app = App.home();
	}

	/** K-line: zoom, cursor and its box, the indicator by touch and by zhibiao(), the RSI scale on zoom, cli-kline saved from a page and read at the next start. */
	@Test
	public void kline() throws Exception {
		Bitmap chart = open("forward(/hsml/kline.do?code=600000)", "浦发银行 日K");
		app.key("DPAD_UP");
		// UP zooms in, and DOWN must give back the same pixels.
		assertFalse(chart.sameAs(app.screen()));
		app.key("DPAD_DOWN");
		assertTrue(chart.sameAs(app.screen()));
		app.key("DPAD_LEFT");
		Bitmap cursor = app.screen();
		assertFalse(chart.sameAs(cursor));
		app.tap(30, 100);										// the data box: the cursor goes
		assertTrue(chart.sameAs(app.screen()));
		assertEquals(0, zhibiao());								// MACD
		app.tap(160, 400);										// the indicator pane
		assertEquals(1, zhibiao());								// RSI
		Bitmap rsi = app.rows(340, 440);
		app.key("DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_UP");	// 17 bars: the RSI scale is theirs alone
		Bitmap zoomed = app.rows(340, 440);
		KlineItem k = (KlineItem) Browse.getInstance().i_currPage.screen.getCurrentItem();
		// Empties the range so the repaint rebuilds it; an identical picture proves the range came
		// from the shown bars only.
		k.maxRsi = 0;
		k.minRsi = 100;
		((javax.microedition.lcdui.Canvas) app.current()).repaint();
		assertTrue(zoomed.sameAs(app.rows(340, 440)));
		app.key("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN");
		app.key("MENU", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");	// KDJ: zhibiao(KDJ)
		assertEquals(3, zhibiao());
		// The KDJ pane must differ from the RSI pane taken before.
		assertFalse(rsi.sameAs(app.rows(340, 440)));

		open("forward(/hsml/klineset.do)", "K线坐标");
		app.key("DPAD_DOWN", "DPAD_CENTER");					// 图外: save(file)
		assertEquals("out", Browse.getInstance().getLocalParam("cli-kline"));
		assertTrue(KlineItem.m_isDrawIn);						// only after a restart
		Browse.getInstance().doEvent("exitapp()");
		// Only the cli-kline kept in RMS can carry the setting into this start.
		app = App.newProcess(300).toHome();
		open("forward(/hsml/kline.do?code=600000)", "浦发银行 日K");
		assertFalse(KlineItem.m_isDrawIn);
	}

	private int zhibiao() throws Exception {
		java.lang.reflect.Field f = KlineItem.class.getDeclaredField("zhibiaoType");
		f.setAccessible(true);
		// zhibiaoType is read through reflection from the page's current item, a KlineItem.
		return f.getInt(Browse.getInstance().i_currPage.screen.getCurrentItem());
	}

	/** Intraday: UP/DOWN swap the volume pane and the quote panel, LEFT sets the minute cursor, # clears it. */
	@Test
	public void fenshi() throws Exception {
		Bitmap chart = open("forward(/hsml/fs.do?code=600000)", "浦发银行 分时");
		app.key("DPAD_DOWN");
		// DOWN swaps in the quote panel, and UP must swap back to the same pixels.
		assertFalse(chart.sameAs(app.screen()));
		app.key("DPAD_UP");
		assertTrue(chart.sameAs(app.screen()));
		app.key("DPAD_LEFT");
		assertFalse(chart.sameAs(app.screen()));
		// # clears the cursor, giving back the first picture.
		app.key("POUND");
		assertTrue(chart.sameAs(app.screen()));
	}

	/** Fund: # swaps fund+index and fund only, LEFT sets the cursor, UP the text view, DOWN the chart again. */
	@Test
	public void fund() throws Exception {
		Bitmap zx = open("forward(/hsml/fund.do?code=000001)", "华夏成长 净值");
		// # toggles between fund+index and fund only; pressing it twice returns the same picture.
		app.key("POUND");
		Bitmap fundOnly = app.screen();
		assertFalse(zx.sameAs(fundOnly));
		app.key("POUND");
		assertTrue(zx.sameAs(app.screen()));
		app.key("DPAD_LEFT");
		Bitmap cursor = app.screen();
		assertFalse(zx.sameAs(cursor));
		app.key("DPAD_UP");
		assertFalse(cursor.sameAs(app.screen()));
		app.key("DPAD_DOWN");
		assertTrue(cursor.sameAs(app.screen()));
	}

	/**
	 * My stocks: 添加自选 from a stock page, the list sent with #system.sys-stockcode and kept over a new start,
	 * 删除自选 there then; the server's <saveuser>/<autodown>; delmystocklist; delmystockall → localdelstock.
	 */
	@Test
	public void myStocks() throws Exception {
		open("forward(/hsml/stock.do?code=600036)", "招商银行(600036)");
		app.key("MENU", "DPAD_CENTER");							// 添加自选 → add.do: <add>
		App.waitTitle("加入自选");
		// sys-stockcode holds the codes, each followed by a comma.
		assertEquals("600036,", mine());
		app.key("DPAD_CENTER");									// 看我的自选
		App.waitTitle("我的自选");
		assertEquals(1, table().getColumnValue("code").length);

		// exitapp() then newProcess: the list must come back from RMS alone.
		Browse.getInstance().doEvent("exitapp()");
		app = App.newProcess(300).toHome();
		assertEquals("600036,", mine());
		open("forward(/hsml/stock.do?code=600036)", "招商银行(600036)");
		app.key("MENU", "DPAD_CENTER");							// 删除自选
		assertEquals("", mine());

		open("forward(/hsml/sync.do?user=web)", "下载自选");		// <saveuser name=web>, <autodown>
		assertEquals("web", Browse.currUserName);
		open("forward(/hsml/mystock.do#system.sys-stockcode)", "我的自选");
		String[] codes = table().getColumnValue("code");
		// The sync's <autodown> filled the list with three codes.
		assertEquals(3, codes.length);
		app.key("MENU", "DPAD_DOWN", "DPAD_CENTER");			// 删除本行: the first
		// The first code is gone, and the other two keep their order.
		assertEquals(codes[1] + "," + codes[2] + ",", mine());
		app.key("MENU", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");	// 删除多只
		App.waitTitle("删除自选");
		app.key("DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER", "MENU");	// tick the first, 删除, 确定
		App.waitTitle("我的自选");
		assertEquals(codes[2] + ",", mine());
		assertEquals(1, table().getColumnValue("code").length);
	}

	private static String mine() {
		return Browse.getInstance().getLocalParam("sys-stockcode");
	}

	private static com.wellebex.me.ui.FixTableItem table() {
		return (com.wellebex.me.ui.FixTableItem) Browse.getInstance().i_currPage.screen.getCurrentItem();
	}

	/** A digit on a key="true" page opens the code dialog, six digits the stock; keyboardinput() does the same by its keys. */
	@Test
	public void quickInput() throws Exception {
		app.key("6");
		// A digit opens the code dialog, a Form, rather than acting on the page.
		assertTrue(app.current() instanceof Form);
		// The first digit stays in the dialog, so 6 then 00036 make 600036.
		app.key("0", "0", "0", "3", "6");
		App.waitTitle("招商银行(600036)");
		open("forward(/hsml/quote.do)", "个股查询");
		app.key("MENU");										// 键盘输入
		app.key("6", "0", "0", "5", "1", "9", "MENU");			// 确定
		App.waitTitle("贵州茅台(600519)");
	}

	/** Opens a page and returns its screen. */
	private Bitmap open(String event, String title) throws Exception {
		App.open(event, title);
		// The screen right after the title is shown, kept as the reference picture.
		return app.screen();
	}
}
