package com.wellebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.wellebex.android.App.waitTitle;

import javax.microedition.MidpRunner;
import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.content.Intent;
import android.telephony.SmsManager;

import com.wellebex.me.ui.Screen;
import com.wellebex.me.ui.StyleSheet;
import com.wellebex.me.ui.s.KlineItem;
import com.wellebex.me.xml.Browse;

/** Issue 9's jobs: the settings pages of 系统设置, the hand-offs to the phone, and 退出. */
@RunWith(MidpRunner.class)
public class SettingsExitTest {

	private App app;

	/** From the start through 下一步 to the home page, its menu 设置 > 更多设置, then DOWN to the settings button ID. */
	private void settings(String id, String title) throws Exception {
		app = App.home();
		// The path from the home menu to 更多设置.
		app.key("MENU", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
		waitTitle("更多设置");
		// Moves down at most 30 times. If the id is never focused, the button is not found here,
		// and the waitTitle below fails.
		for (int i = 0; i < 30 && !id.equals(browse().i_currPage.screen.getCurrentItem().getId()); i++) app.key("DPAD_DOWN");
		app.key("DPAD_CENTER");
		waitTitle(title);
	}

	/** Idles until a page other than OLD is shown. */
	private static void replaced(Browse.Page old) throws Exception {
		// A new Page alone is not enough. App.pageShown() must hold too before the test goes on.
		App.waitFor(() -> old != browse().i_currPage && App.pageShown());
	}

	private static Browse browse() {
		return Browse.getInstance();
	}

	/** 15秒 refreshes in 15 s; 大字体 and 清零 at once; 站点设置; 清除数据 empties the settings. */
	@Test
	public void settingsPages() throws Exception {
		settings("hqsz", "行情设置");
		Browse.Page before = browse().i_currPage;
		app.key("DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");						// 15秒刷新一次: save()|update
		assertEquals("15秒刷新一次", browse().getLocalParam("sys-refresh"));
		replaced(before);
		Browse.Page page = browse().i_currPage;
		// 12 s is below the 15 s refresh chosen above, so the page must still be the same one.
		App.idle(12000);
		assertSame(page, browse().i_currPage);
		for (int i = 0; i < 4000 && page == browse().i_currPage; i++) App.idle(10);	// the timer counts its own 100 ms sleeps
		assertNotSame(page, browse().i_currPage);

		app.key("BACK", "DPAD_DOWN", "DPAD_CENTER");								// 显示设置
		waitTitle("显示设置");
		before = browse().i_currPage;
		app.key("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");	// 大字体: setfont()|update
		assertEquals(Font.SIZE_LARGE, StyleSheet.defaultFont.getSize());
		assertEquals("大字体", browse().getLocalParam("sys-fontsize"));
		replaced(before);

		app.key("BACK", "DPAD_DOWN", "DPAD_CENTER");								// 流量统计
		waitTitle("流量统计");
		before = browse().i_currPage;
		app.key("DPAD_CENTER");													// 清零
		assertEquals("0", browse().getLocalParam("sys-sentcounth", false));
		replaced(before);
		app.key("BACK", "DPAD_DOWN", "DPAD_CENTER");								// 站点设置
		waitTitle("站点选择");
		app.key("BACK", "DPAD_DOWN", "DPAD_CENTER");								// 系统信息
		waitTitle("系统信息");
		app.key("DPAD_CENTER");													// 清除数据
		// 清除数据 drops sys-fontsize, which was set to 大字体 above.
		assertNull(browse().getLocalParam("sys-fontsize"));
	}

	/** 客户服务: the SMS goes through Android and the page says so; 拨打 dials; WAP and 用浏览器打开 open the browser. */
	@Test
	public void handOffs() throws Exception {
		settings("service1", "客户服务");
		app.key("DPAD_CENTER");													// sms://10086#CXLL
		App.waitFor(() -> "提示".equals(app.title()));
		assertEquals("CXLL", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		App.idle(300);
		app.key("MENU");														// 确定
		waitTitle("客户服务");
		String port = stubs.QuoteServer.port() + "";
		// Expected in order: a DIAL to tel:95555, then the same list URL opened twice, by WAP行情
		// and by 用浏览器打开.
		String[][] want = { { Intent.ACTION_DIAL, "tel:95555" }, { Intent.ACTION_VIEW, "http://127.0.0.1:" + port + "/hsml/list.do" },
				{ Intent.ACTION_VIEW, "http://127.0.0.1:" + port + "/hsml/list.do" } };
		for (String[] w : want) {
			app.key("DPAD_DOWN", "DPAD_CENTER");									// 拨打客服, WAP行情, 用浏览器打开
			Intent i = shadowOf(app.activity).getNextStartedActivity();
			assertEquals(w[0], i.getAction());
			assertEquals(w[1], i.getDataString());
		}
		assertEquals("客户服务", app.title());
		// The hand-offs to the phone leave the app running.
		assertFalse(app.activity.isFinishing());
	}

	/** 图外 and 隐藏 (for the next start), then 退出: the next start has them, and the counters with this run's traffic. */
	@Test
	public void exitKeepsSettingsAndCounters() throws Exception {
		settings("hqsz", "行情设置");
		Browse.Page before = browse().i_currPage;
		app.key("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER"); // 图外: <save>
		replaced(before);
		app.key("BACK", "DPAD_DOWN", "DPAD_CENTER");								// 显示设置
		waitTitle("显示设置");
		app.key("DPAD_DOWN", "DPAD_CENTER");										// 隐藏: save(file)|alert(…,2,2000)
		App.waitFor(() -> !"提示".equals(app.title()));
		app.key("BACK", "BACK");
		waitTitle("赢家行情");
		// The counters are read before 退出. The next start must report exactly these values.
		int up = Integer.parseInt(browse().getBrowseParam(Browse.BROWSE_PARAM_UP, false));
		int down = Integer.parseInt(browse().getBrowseParam(Browse.BROWSE_PARAM_DOWN, false));
		assertTrue(up > 0 && down > 0);
		app.key("BACK", "MENU");													// 退出, 确定
		assertTrue(app.activity.isFinishing());

		// Both flags are still true in this run. After the restart they must both read false.
		assertTrue(KlineItem.m_isDrawIn && Screen.m_showTicker);
		App.newProcess(300);
		App.waitFor(() -> !(KlineItem.m_isDrawIn || Screen.m_showTicker));			// read by the new Browse
		assertEquals(up + "", browse().getLocalParam("sys-sentcounth", false));
		assertEquals(down + "", browse().getLocalParam("sys-recvcounth", false));
	}
}
