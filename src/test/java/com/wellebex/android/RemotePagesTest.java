/*
 * Drives the app from its home page by key presses and Browse.doEvent calls against a local quote
 * server, and checks which page was reached by its title, the current Browse.Page, any alert and
 * the item texts. The @Before method makes a fresh App through App.home() before each test. The
 * helper steps read shared state: title() and texts() go through
 * Browse.getInstance().i_currPage.screen, while alert() and listed() read
 * Helper.display.getCurrent(), which can be an Alert or a file List that belongs to no page.
 * keys() idles 50 ms after each key, and open, waitFor, waitTitle and idle come from App.
 */
package com.wellebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.wellebex.android.App.idle;
import static com.wellebex.android.App.open;
import static com.wellebex.android.App.waitFor;
import static com.wellebex.android.App.waitTitle;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.MidpRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.os.Environment;

import com.wellebex.me.ui.Container;
import com.wellebex.me.ui.Helper;
import com.wellebex.me.ui.HyperlinkItem;
import com.wellebex.me.ui.Item;
import com.wellebex.me.ui.List;
import com.wellebex.me.ui.Screen;
import com.wellebex.me.ui.StringItem;
import com.wellebex.me.ui.TabItem;
import com.wellebex.me.xml.Browse;

/** Issue 7's jobs: the remote pages of the quote server's stand-in, browsed through WinnerActivity. */
@RunWith(MidpRunner.class)
public class RemotePagesTest {

	/**
	 * Set anew before each test by home(); keys() sends through it, while the static helpers read
	 * the Browse singleton and Helper.display instead.
	 */
	private App app;

	@Before
	public void home() throws Exception {
		app = App.home();
	}

	@Test
	public void remotePageWaitCancelAndErrors() throws Exception {
		keys("DPAD_CENTER"); // the grid's first icon: 沪深行情
		waitTitle("沪深行情");
		open("forward(/hsml/tree.do)", "导航");
		// Kept so that, after the cancel, the test can prove this same page object is still
		// current and was not replaced by a new one.
		Browse.Page tree = Browse.getInstance().i_currPage;
		// The delay query keeps the request pending long enough for the BACK below to reach the
		// wait screen.
		Browse.getInstance().doEvent("forward(/hsml/tree.do?delay=2000)");
		keys("BACK"); // cancels on the wait screen, instead of going back
		// Idling 3 s outlasts the 2000 ms delay, so an answer that had not been cancelled would
		// already have replaced the page before the asserts run.
		idle(3000);
		assertSame(tree, Browse.getInstance().i_currPage);
		assertSame(tree.screen, Helper.display.getCurrent());
		Browse.getInstance().doEvent("forward(/hsml/none.do)");
		waitFor(() -> alert().contains("404"));
		keys("MENU");
		// The failure here comes from the connection itself, so the alert carries the no-status
		// message instead of an HTTP code like the 404 above.
		Browse.getInstance().doEvent("forward(http://127.0.0.1:" + (stubs.QuoteServer.port() + 1) + "/hsml/list.do)"); // nothing listens
		waitFor(() -> alert().contains("无法获得返回状态"));
	}

	@Test
	public void backHomeReloadAndSixPages() throws Exception {
		keys("DPAD_CENTER");
		waitTitle("沪深行情");
		Browse.Page list = Browse.getInstance().i_currPage;
		// STAR is expected to reload the page: the page object changes while the title stays the
		// same.
		keys("STAR");
		waitFor(() -> Browse.getInstance().i_currPage != list);
		assertEquals("沪深行情", title());
		// Each pair holds a path and its expected title, which is why the loop below steps by 2.
		String[] pages = { "tree.do", "导航", "tab.do", "资讯", "set.do", "系统设置", "quote.do", "个股查询",
				"art.do?id=0", "要闻", "art.do?id=3", "公告" };
		for (int i = 0; i < pages.length; i += 2) {
			open("forward(/hsml/" + pages[i] + ")", pages[i + 1]);
		}
		// These are the titles expected on each BACK in turn; after 资讯 the next BACK is expected
		// to show the home title, not 导航.
		for (String back : new String[] { "要闻", "个股查询", "系统设置", "资讯", "赢家行情" }) {
			keys("BACK");
			waitTitle(back);
		}
		open("forward(/hsml/tree.do)", "导航");
		// gohome() from a page several levels deep goes straight to the home title.
		Browse.getInstance().doEvent("gohome()");
		waitTitle("赢家行情");
	}

	@Test
	public void timedRefreshUpdatesPageAndMarquee() throws Exception {
		// list.do is expected to reload itself on a timer, so the test just waits for a new page
		// object and then compares the hq marquee.
		open("forward(/hsml/list.do)", "沪深行情");
		Browse.Page first = Browse.getInstance().i_currPage;
		String marquee = Browse.getInstance().getMarqueeValue("hq");
		waitFor(() -> Browse.getInstance().i_currPage != first);
		// A changed marquee shows that the timed refresh fed the marquee as well as the page.
		assertTrue(!marquee.equals(Browse.getInstance().getMarqueeValue("hq")));
	}

	@Test
	public void formsGetResetAndPostWithFileAndCipher() throws Exception {
		// Four CJK characters in UTF-8 take 3 bytes each, 4 × 3 = 12 bytes, which the upload later
		// reports as 文件 12字节.
		File doc = new File(Environment.getExternalStorageDirectory(), "doc.txt");
		doc.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(doc)) {
			o.write("持仓清单".getBytes("UTF-8"));
		}
		open("forward(/hsml/quote.do)", "个股查询");
		// Filling all six digits submits the field by itself, so the title changes without a
		// confirm key.
		keys("6", "0", "0", "0", "0", "0"); // a digits field, sent when full
		waitTitle("浦发银行(600000)");
		open("forward(/hsml/set.do)", "系统设置");
		// With multi-tap, 2 and 3 each pressed once give their first letters, a and d.
		keys("2", "3", "DPAD_DOWN", "1", "3", "8"); // 昵称 "ad" (multi-tap), 手机 138
		keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER"); // 30秒, 涨幅
		keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER"); // 小字体, 保存
		waitTitle("保存结果");
		// texts() flattens nested containers, so a plain substring check covers every line; got is
		// passed as the message so that a failure shows the whole page.
		String got = texts();
		for (String s : new String[] { "user = ad", "phone = 138", "refresh = 30", "cols = rate", "font = small" }) {
			assertTrue(got, got.contains(s));
		}
		keys("BACK");
		waitTitle("系统设置");
		keys("DPAD_RIGHT", "DPAD_CENTER"); // 重置
		// Reset empties 昵称, so "ad" must appear nowhere in the page's texts.
		assertTrue(!texts().contains("ad"));
		keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER"); // 登录并上传 with 账号 empty
		// The empty-field message is looked for on the current displayable, not on the page's
		// screen.
		waitFor(() -> texts(Helper.display.getCurrent()).contains("输入框不能为空"));
		// By multi-tap, 2,3 give "ad" for 账号 and 2,3,4 give "adg" for 密码, which match acct = ad
		// and pwd = adg below.
		keys("MENU", "DPAD_UP", "DPAD_UP", "DPAD_UP", "2", "3", "DPAD_DOWN", "2", "3", "4", "DPAD_DOWN");
		keys("MENU", "DPAD_CENTER"); // 文件: 选择
		// The file browser shows its lists later, so each level waits until its List holds the
		// entry before a key picks it.
		waitFor(() -> listed("sdcard/"));
		keys("MENU", "DPAD_CENTER"); // 选择 sdcard/
		waitFor(() -> listed("doc.txt"));
		keys("DPAD_DOWN", "MENU", "DPAD_CENTER"); // 选择 doc.txt
		waitTitle("系统设置");
		keys("DPAD_DOWN", "DPAD_CENTER");
		waitTitle("登录结果");
		got = texts();
		for (String s : new String[] { "2块", "acct = ad", "pwd = adg", "文件 12字节: 持仓清单", "会话 S" }) {
			assertTrue(got, got.contains(s));
		}
		open("forward(/hsml/list.do)", "沪深行情"); // the session goes with the next requests
		assertTrue(texts().contains("已登录(jsessionid=S"));
	}

	@Test
	public void tableCursorClicksPagesAndRow() throws Exception {
		open("forward(/hsml/list.do)", "沪深行情");
		keys("DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER"); // the second row, sent by gettablerow
		waitTitle("招商银行(600036)");
		keys("BACK");
		waitTitle("沪深行情");
		// Eight DOWN presses take the cursor past the first page's rows to page 2 of 3, and one UP
		// brings back page 1.
		for (int i = 0; i < 8; i++) {
			keys("DPAD_DOWN");
		}
		waitFor(() -> texts().contains("第2/3页"));
		keys("DPAD_UP");
		waitFor(() -> texts().contains("第1/3页"));
		open("forward(/hsml/add.do?code=600000)", "加入自选");
		open("forward(/hsml/mystock.do#system.sys-stockcode)", "我的自选");
		keys("DPAD_RIGHT", "DPAD_CENTER"); // the price cell
		waitTitle("浦发银行 分时");
	}

	@Test
	public void tabsInPageAndTabbedPage() throws Exception {
		open("forward(/hsml/tab.do)", "资讯");
		keys("DPAD_RIGHT");
		// The page container's first item is the TabItem; after one RIGHT its activeTabIndex is 1,
		// so tabs count from 0.
		TabItem tab = (TabItem) Browse.getInstance().i_currPage.screen.container.getItems()[0];
		assertEquals(1, tab.activeTabIndex);
		open("forward(/hsml/news.do?t=0)", "分栏资讯");
		keys("DPAD_RIGHT"); // the tab's action reloads the page on that tab
		waitFor(() -> texts().contains("公告栏"));
		keys("MENU", "DPAD_DOWN", "DPAD_CENTER"); // 切换
		waitFor(() -> texts().contains("研报栏"));
	}

	@Test
	public void otherItems() throws Exception {
		open("forward(/hsml/tree.do)", "导航");
		Item tree = Browse.getInstance().i_currPage.screen.container.getItems()[0];
		// itemHeight is kept to the toolkit's package and is read through field(); a greater
		// height after CENTER shows that the node opened.
		int before = (Integer) field(tree, "itemHeight");
		keys("DPAD_CENTER"); // opens 沪市
		assertTrue((Integer) field(tree, "itemHeight") > before);
		assertTrue(texts().contains("宁德时代"));
		open("forward(/hsml/tab.do)", "资讯");
		waitFor(() -> Screen.messageImage != null);
		open("forward(/hsml/stock.do?code=600000)", "浦发银行(600000)");
		assertTrue(texts().contains("K线图 (按1)"));
	}

	@Test
	public void keysAlertsConfirmsAndIds() throws Exception {
		keys("6", "0", "0", "0", "3", "6"); // the home page's quick input (sys-quickinput), then a redirect
		waitTitle("招商银行(600036)");
		app.key("3");		// the timed alert is checked at once: a busy machine may outlast its 2 s
		assertTrue(alert().contains("现价"));
		waitFor(() -> alert().isEmpty());
		keys("POUND"); // show(more)
		assertTrue(visible("more"));
		keys("DPAD_DOWN", "DPAD_CENTER"); // 隐藏详情: hide(more)|focus(bshow)
		assertTrue(!visible("more"));
		// After the piped event hide(more)|focus(bshow), the current item is a Container whose
		// focused child has id bshow, so both parts of the event ran.
		assertEquals("bshow", ((Container) Browse.getInstance().i_currPage.screen.getCurrentItem()).getFocusedItem().id);
		keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER"); // 加入自选
		app.key("BACK"); // confirm cancelled
		assertTrue(alert().contains("没有加入"));
		waitFor(() -> alert().isEmpty());
		keys("2");
		waitTitle("招商银行 分时");
	}

	// ---------------------------------------------------------------- steps

	private static String title() {
		Browse.Page p = Browse.getInstance().i_currPage;
		// Gives null while no page is current instead of throwing.
		return p == null ? null : p.screen.getTitle();
	}

	/** The text of the alert that is shown, or "". */
	private static String alert() {
		Object d = Helper.display.getCurrent();
		// Any other displayable, a page screen or a List, gives "", which lets waitFor(() ->
		// alert().isEmpty()) notice that a timed alert has closed.
		return d instanceof com.wellebex.me.ui.Alert ? texts(d) : "";
	}

	private static boolean visible(String id) throws Exception {
		for (Item i : Browse.getInstance().i_currPage.screen.container.getItems()) {
			if (id.equals(i.id)) {
				return (Boolean) field(i, "isVisible");
			}
		}
		// Throws instead of returning false, so a missing id fails the test rather than reading as
		// hidden.
		throw new AssertionError("no item " + id);
	}

	/** An Item field that the toolkit keeps to its package. */
	private static Object field(Item item, String name) throws Exception {
		// getDeclaredField on Item.class finds only fields declared in Item itself, and
		// setAccessible lifts the package access.
		java.lang.reflect.Field f = Item.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(item);
	}

	private static String texts() {
		return texts(Browse.getInstance().i_currPage.screen);
	}

	/** The texts of a screen's items, nested ones included, one a line. */
	private static String texts(Object screen) {
		StringBuilder b = new StringBuilder();
		// Anything that is not a Screen, such as a List, gives an empty string.
		if (screen instanceof Screen) {
			add(b, ((Screen) screen).container);
		}
		return b.toString();
	}

	/**
	 * Depth-first through containers, so the lines come in item order; items of any other type add
	 * nothing.
	 */
	private static void add(StringBuilder b, Item item) {
		if (item instanceof StringItem) {
			b.append(((StringItem) item).getText()).append('\n');
		} else if (item instanceof HyperlinkItem) {
			b.append(((HyperlinkItem) item).text).append('\n');
		} else if (item instanceof Container) {
			for (Item i : ((Container) item).getItems()) {
				add(b, i);
			}
		}
	}

	/** Whether the file list shown holds NAME. */
	private static boolean listed(String name) {
		Object shown = Helper.display.getCurrent();
		// The instanceof check in the loop condition ends the loop at once when no List is shown,
		// giving false; a match needs the whole entry, e.g. "sdcard/" with its slash.
		for (int i = 0; shown instanceof List && i < ((List) shown).size(); i++) {
			if (name.equals(((List) shown).getString(i))) {
				return true;
			}
		}
		return false;
	}

	private void keys(String... names) throws Exception {
		for (String n : names) {
			app.key(n);
			// The pause lets the UI thread handle each key and what it sets off before the next
			// key arrives.
			idle(50);
		}
	}

}
