/*
 * Exercises the toolkit directly on a bare MIDlet, without the browser: a Form of four items is
 * laid out and painted, and then the pixels of the drawn view are checked. Probe's startApp
 * publishes the Display and sizes the fonts, and showForm depends on both before it builds any
 * items. key() sends a down and an up and then idles so that each press is fully handled; shot()
 * draws the content view into a bitmap and saves it as a PNG; count() tallies the pixels of one
 * colour inside an item's painted box. Other tests cover focus and item commands in the menu, an
 * Alert's return, FileSelector's clear and a stretched ImageBackground.
 */
package com.wellebex.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.wellebex.android.App.idle;
import static com.wellebex.android.App.waitFor;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.wellebex.me.ui.action.ActionListener;
import com.wellebex.me.ui.action.Event;
import com.wellebex.me.ui.backgrounds.ImageBackground;
import com.wellebex.me.util.Tool;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.MidpRunner;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The toolkit on a MIDlet: a Form of the first commit's items laid out and painted, focus and the menu, Alert. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormTest {
	/** Publishes its Display as WinnerActivity.startApp does and sizes the fonts as Splash does. */
	public static class Probe extends MIDlet {
		protected void startApp() {
			// This must be set before any Form is shown; showForm reads it back as display.
			Helper.display = Display.getDisplay(this);
			// Screen sizes come from the MIDlet's dimensions and are needed before items work out
			// their layout.
			StyleSheet.initScreen(MIDlet.getWidth(), MIDlet.getHeight());
			Tool.getCharWidth(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 'A');
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	Probe midlet;
	Display display;
	Form form;
	StringItem text;
	HyperlinkItem link;
	ButtonItem button;
	TspItem tsp;
	Image logo;
	/**
	 * Event and command handlers append to it, so the order of actions can be checked as a single
	 * string.
	 */
	final StringBuilder log = new StringBuilder();

	/** A Form built as XmlParser builds a page's items, made current through Display and painted. */
	private void showForm() throws Exception {
		// setup() runs the activity lifecycle, which calls startApp and so fills Helper.display.
		midlet = Robolectric.buildActivity(Probe.class).setup().get();
		display = Helper.display;
		StyleSheet sheet = StyleSheet.getInstance();
		logo = Image.createImage("/images/logo.png");
		text = new StringItem(null, "上证指数 3050.12", sheet.getDefaultStyle());
		link = new HyperlinkItem("个股行情", "http://127.0.0.1/gg.hsml", sheet.getHyperlinkDefalutStyle());
		link.actionListener = new ActionListener() {
			public void actionPerformed(Event e) {
				log.append(e.eventType + ":" + e.url + " ");
			}
		};
		button = new ButtonItem("查询");
		tsp = new TspItem(logo, "提示: 行情数据仅供参考", sheet.getDefaultStyle());
		// The array order is the stacking order that formLaysOutAndPaintsItsItems checks.
		form = new Form("行情", new Item[] { text, link, button, tsp });
		display.setCurrent(form);
		// idle(0) runs pending looper work, so layout and painting are done before the test reads
		// them.
		idle(0);
	}

	private void key(int code) throws InterruptedException {
		midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(0);
	}

	private Bitmap shot(String name) throws Exception {
		View v = midlet.findViewById(android.R.id.content);
		// ARGB_8888 keeps full colour, so the exact-colour counts and comparisons hold.
		Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(bm));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bm;
	}

	/** Pixels of colour rgb inside the item's box as last painted. */
	private static int count(Bitmap bm, Item item, int rgb) {
		int n = 0;
		// The bounds come from the item's absolute position and size as laid out; masking with
		// 0xFFFFFF drops alpha before the compare.
		for (int y = item.getAbsoluteY(); y < item.getAbsoluteY() + item.itemHeight; y++) {
			for (int x = item.getAbsoluteX(); x < item.getAbsoluteX() + item.itemWidth; x++) {
				n += (bm.getPixel(x, y) & 0xFFFFFF) == rgb ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void formLaysOutAndPaintsItsItems() throws Exception {
		showForm();
		assertTrue(form.isShown());
		Bitmap bm = shot("form");
		// Row 1 at mid-width lies in the title bar, so it must carry the title background colour.
		assertEquals(Screen.mTitleBc, bm.getPixel(bm.getWidth() / 2, 1) & 0xFFFFFF);
		Item[] items = { text, link, button, tsp };
		// bottom starts at the content top and moves to each item's lower edge; each next item
		// must start at or below it, so items neither overlap nor change order.
		int bottom = form.contentY;
		for (Item item : items) {
			assertTrue(item.itemHeight > 0 && item.itemWidth > 0 && item.itemWidth <= bm.getWidth());
			assertTrue("stacked in order", item.getAbsoluteY() >= bottom);
			bottom = item.getAbsoluteY() + item.itemHeight;
		}
		assertTrue(bottom <= form.contentY + form.contentHeight);
		assertTrue("text drawn", count(bm, text, StyleSheet.defaultFontColor) > 20);
		assertTrue("focused link drawn in its focus colour", count(bm, link, 0x96d7ff) > 20);
		assertTrue("button text", count(bm, button, 0xffffff) > 10);
		// The pixel at the left edge, half-way down, is taken as the page background; one pixel
		// inside the button's left edge must differ from it.
		int bg = bm.getPixel(0, bm.getHeight() / 2);
		assertTrue("button background", bm.getPixel(button.getAbsoluteX() + 1, button.getAbsoluteY() + button.itemHeight / 2) != bg);
		// The logo is drawn at tsp's content offset, so pixel (32,10) of the image must show at
		// that offset plus (32,10) on screen.
		int lx = tsp.getAbsoluteX() + tsp.contentX, ly = tsp.getAbsoluteY() + tsp.contentY;
		int[] px = new int[1];
		logo.getRGB(px, 0, 1, 32, 10, 1, 1);
		assertEquals("logo drawn", px[0], bm.getPixel(lx + 32, ly + 10));
		assertTrue("tsp text", count(bm, tsp, StyleSheet.defaultFontColor) > 20);
	}

	@Test
	public void focusMovesWithKeysAndTheFocusedItemsCommandsShowInTheMenu() throws Exception {
		showForm();
		form.addCommand(new Command("刷新", Command.OK, 1));
		Command buy = new Command("买入", Command.ITEM, 1);
		button.addCommand(buy, null);
		button.setItemCommandListener(new ItemCommandListener() {
			public void commandAction(Command c, Item item) {
				log.append(c.getLabel() + "@" + (item == button) + " ");
			}
		});
		// Focus starts on the link, not on the StringItem above it.
		assertSame(link, form.getCurrentItem());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("HyperlinkItem:http://127.0.0.1/gg.hsml ", log.toString());
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertSame(button, form.getCurrentItem());
		assertTrue(button.isFocused && !link.isFocused);
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(form.menuOpened);
		shot("form-menu");
		// One DOWN in the open menu reaches 买入, and CENTER calls the button's listener with the
		// button as the item.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(form.menuOpened);
		assertEquals("HyperlinkItem:http://127.0.0.1/gg.hsml 买入@true ", log.toString());
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertSame(link, form.getCurrentItem());
	}

	@Test
	public void alertReturnsToTheScreenBeforeItAfterTimeoutAndAfterItsCommand() throws Exception {
		showForm();
		Alert timed = new Alert("提示", "已保存", null, AlertType.INFO);
		timed.setTimeout(300);
		// The 300 ms timeout must bring back form, the screen passed as next; waitFor polls
		// because the switch happens later.
		Alert.setCurrent(display, timed, form);
		idle(0);
		assertTrue(timed.isShown());
		waitFor(() -> form == display.getCurrent());
		assertTrue(form.isShown());

		Alert confirm = new Alert("确认提示", "确定要删除吗?", null, AlertType.CONFIRMATION) {
			public void commandAction(Command cmd, Displayable d) {
				super.commandAction(cmd, d);
				log.append(cmd.getLabel());
			}
		};
		confirm.addCommand(new Command("确定", Command.OK, 1));
		confirm.addCommand(new Command("返回", Command.BACK, 1));
		// With null as the next screen, the alert is expected to return to the screen shown before
		// it, which is form.
		Alert.setCurrent(display, confirm, null);
		idle(0);
		assertTrue(confirm.isShown());
		shot("alert");
		// BACK fires the Command.BACK command, so commandAction runs with 返回 and the alert closes.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("返回", log.toString());
		assertSame(form, display.getCurrent());
		assertTrue(form.isShown());
	}

	/** Waits for the file list to show NAME, then picks it as the list's 选择 does. */
	private void pick(FileSelector fs, Command view, String name) throws Exception {
		// An array so the lambda can write the index it finds; when several entries match, the
		// last one wins.
		int[] at = { -1 };
		waitFor(() -> {
			Object shown = display.getCurrent();
			for (int i = 0; shown instanceof List && i < ((List) shown).size(); i++) {
				at[0] = name.equals(((List) shown).getString(i)) ? i : at[0];
			}
			return at[0] >= 0;
		});
		((List) display.getCurrent()).setSelectedIndex(at[0], true);
		// Calling commandAction with the view command does what 选择 does on the selected entry: it
		// enters a folder or picks the file.
		fs.commandAction(view, display.getCurrent());
	}

	@Test
	public void fileSelectorsClearDropsThePickedFile() throws Exception {
		showForm();
		File doc = new File(Environment.getExternalStorageDirectory(), "a.txt");
		doc.getParentFile().mkdirs();
		new FileOutputStream(doc).close();
		FileSelector fs = new FileSelector(StyleSheet.getInstance().getEditDefaultStyle());
		Command view = (Command) fs.commands.get(0), clear = (Command) fs.commands.get(1);
		// Running view against the selector itself opens the root list.
		fs.commandAction(view, fs);
		pick(fs, view, "sdcard/");
		pick(fs, view, "a.txt");
		// Picking returns to form later, and the value has to be set too, not just the display.
		waitFor(() -> form == display.getCurrent() && fs.getValue() != null);
		assertEquals("sdcard/a.txt", fs.getFileName());
		fs.commandAction(clear, fs);
		// After clear the name is empty but the value is null.
		assertEquals("", fs.getFileName());
		assertNull(fs.getValue());
	}

	@Test
	public void stretchedBackgroundFollowsItsSizeAndImage() throws Exception {
		Image red = Image.createRGBImage(new int[] { 0xffff0000, 0xffff0000, 0xffff0000, 0xffff0000 }, 2, 2, false);
		Image blue = Image.createRGBImage(new int[] { 0xff0000ff, 0xff0000ff, 0xff0000ff, 0xff0000ff }, 2, 2, false);
		Image target = Image.createImage(8, 8);
		Graphics g = target.getGraphics();
		ImageBackground bg = new ImageBackground(red, 2);
		// Pixel (7,7) lies outside the 4×4 area, so it turns red only if the second, 8×8 paint
		// stretches the image to the new size.
		bg.paint(0, 0, 4, 4, g);
		bg.paint(0, 0, 8, 8, g);
		int[] px = new int[1];
		target.getRGB(px, 0, 1, 7, 7, 1, 1);
		assertEquals(0xff0000, px[0] & 0xFFFFFF);
		// A paint at the same 8×8 size must then show blue, so the new image is used even though
		// the size has not changed.
		bg.setImage(blue);
		bg.paint(0, 0, 8, 8, g);
		target.getRGB(px, 0, 1, 7, 7, 1, 1);
		assertEquals(0x0000ff, px[0] & 0xFFFFFF);
	}
}
