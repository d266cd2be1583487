package com.wellebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetAddress;
import java.net.ServerSocket;

import android.graphics.Bitmap;

import javax.microedition.MidpRunner;

import com.wellebex.me.ui.splash.Splash;
import com.wellebex.me.xml.Browse;

/** The user's jobs from the start, through WinnerActivity as the program joins it. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {

	/**
	 * 站点选择: the host and "hide next time" are saved and hold at the next start; 下一步 shows the
	 * splash, whose progress bar moves while the first page comes, and its 退出 ends the app.
	 */
	@Test
	public void hostPageAndSplash() throws Exception {
		// The socket stays open for the whole test. It takes connections on 18089 without
		// answering, so the splash stays on its progress bar instead of failing at once.
		try (ServerSocket silent = backupSite()) {
			App app = new App(300).hostPage();
			app.key("DPAD_DOWN", "DPAD_CENTER",						// 隐藏
					"DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER",			// 备用站点
					"DPAD_DOWN", "DPAD_CENTER");						// 下一步
			assertTrue(app.current() instanceof Splash);
			Bitmap splash = app.screen();
			// The screen is captured before the wait, so the wait ends only after the progress bar
			// has moved.
			App.waitFor(() -> !splash.sameAs(app.screen()));
			// 退出 is in the view's bottom-right corner. Staying 5 px inside keeps the tap within
			// the view.
			app.tap(app.view().getWidth() - 5, app.view().getHeight() - 5);	// 退出
			assertTrue(app.activity.isFinishing());

			// The new process must start on the splash without the host page, because "hide next
			// time" was saved.
			App next = App.newProcess(300);
			assertTrue(next.current() instanceof Splash);
			// The splash's thread sets this parameter, so it is polled rather than read once.
			App.waitFor(() -> Browse.getInstance() != null			// made by the splash's thread
					&& "localhost:18089:x:备用站点:/hsml".equals(Browse.getInstance().getLocalParam("sys-curhost")));
		}
	}

	/** The splash's 设置 opens 代理设置, and the connection type chosen there is saved. */
	@Test
	public void proxyPage() throws Exception {
		try (ServerSocket silent = backupSite()) {
			App app = new App(300).hostPage().key("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER", "DPAD_DOWN", "DPAD_CENTER");
			app.key("MENU");											// 设置
			assertEquals("代理设置", app.title());
			app.key("DPAD_CENTER");										// wap
			assertEquals("wap", Browse.getInstance().getLocalParam("sys-connecttype"));
		}
	}

	/** A site that takes the connection and never answers: 备用站点 in config.j2me. */
	private static ServerSocket backupSite() throws Exception {
		return new ServerSocket(18089, 1, InetAddress.getByName("127.0.0.1"));
	}

	/** The home page: marquee, grid menu by keys and touch, the menu's commands, 退出 asks first. */
	@Test
	public void homePage() throws Exception {
		App app = App.home();
		Object home = app.current();
		Bitmap marquee = app.rows(30, 60);
		App.waitFor(() -> !marquee.sameAs(app.rows(30, 60)));

		Bitmap grid = app.rows(60, 420);
		app.key("DPAD_RIGHT");
		// RIGHT must repaint the grid, and LEFT must give back the same pixels.
		assertFalse(grid.sameAs(app.rows(60, 420)));
		app.key("DPAD_LEFT");
		assertTrue(grid.sameAs(app.rows(60, 420)));

		app.key("MENU", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER");	// 设置 > 站点设置
		assertEquals("站点选择", app.title());
		app.key("BACK");														// 返回
		assertSame(home, app.current());

		app.key("BACK");														// 退出
		assertEquals("确认提示", app.title());
		app.key("BACK");														// 返回
		assertSame(home, app.current());
		assertFalse(app.activity.isFinishing());

		app.tap(270, 340);														// the last icon: forward(/hsml/set.do)
		App.waitFor(() -> home != app.current());										// the page, or the alert without a server
		// the requests' URL lengths (the first page's and set.do's; sys-random has 6 digits)
		assertEquals(("http://127.0.0.1:18088/hsml/index.do?sys-random=123456"
				+ "http://127.0.0.1:18088/hsml/set.do?sys-random=123456").length() + "",
				Browse.getInstance().getBrowseParam(Browse.BROWSE_PARAM_UP, false));
	}
}
