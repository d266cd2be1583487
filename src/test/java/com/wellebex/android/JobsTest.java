package com.wellebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;

import javax.microedition.MidpRunner;

import com.wellebex.me.xml.Browse;

/** The user's jobs from the start, through WinnerActivity as the program joins it. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {

	/** 站点选择: the host chosen and "hide next time" are saved on exit and hold at the next start. */
	@Test
	public void hostPage() throws Exception {
		App app = new App(300);
		assertEquals("站点选择", app.title());
		app.key("DPAD_DOWN", "DPAD_CENTER",						// 隐藏
				"DPAD_DOWN", "DPAD_CENTER", "DPAD_DOWN", "DPAD_CENTER",	// 本机行情, then 备用站点
				"DPAD_DOWN", "DPAD_CENTER");						// 下一步
		assertEquals("赢家行情", app.title());
		app.key("BACK", "MENU");									// 退出, 确定
		assertTrue(app.activity.isFinishing());

		Browse.i_paramTable.clear();								// a new process: only RMS remains
		App next = new App(1000);
		assertEquals("赢家行情", next.title());
		assertEquals("localhost:18088:x:备用站点:/hsml", Browse.getInstance().getLocalParam("sys-curhost"));
	}

	/** The home page: marquee, grid menu by keys and touch, the menu's commands, 退出 asks first. */
	@Test
	public void homePage() throws Exception {
		App app = new App(300).key("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
		Object home = app.current();
		Bitmap marquee = app.rows(30, 60);
		App.idle(500);
		assertFalse(marquee.sameAs(app.rows(30, 60)));

		Bitmap grid = app.rows(60, 420);
		app.key("DPAD_RIGHT");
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
		App.idle(1000);
		assertNotSame(home, app.current());										// the page, or the alert without a server
		// the request's URL length (both hosts' names are 9 characters, sys-random 6 digits)
		assertEquals("http://127.0.0.1:18088/hsml/set.do?sys-random=123456".length() + "",
				Browse.getInstance().getBrowseParam(Browse.BROWSE_PARAM_UP, false));
	}
}
