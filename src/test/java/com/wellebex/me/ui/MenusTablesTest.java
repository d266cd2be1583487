/*
 * Tests the grid menu, the list menu, the list container and the fixed table by showing each item
 * alone on a Form and then checking what the listeners collected or what the item reports. Each
 * test gets a fresh host from WidgetsTest.host in start. show puts the item on screen and drains
 * the main looper. Taps then go through the content view and keys through the host activity, as
 * Android delivers them. find paints the live view into a bitmap to locate an image by its colour,
 * so tap points come from what was really drawn rather than from computed layout.
 */
package com.wellebex.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.me.ui.menu.TreeNode;
import com.wellebex.me.ui.table.SimpleTableModel;
import com.wellebex.me.util.Tool;

import java.util.Vector;

import javax.microedition.MidpRunner;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The grid menu, the list menu, the list container and the table on a Form, painted, keys and taps sent as Android does. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenusTablesTest {
	/**
	 * The activity built by host; view() reads the screen's view from its content frame.
	 */
	private WidgetsTest.Host midlet;
	/**
	 * Filled by the listeners each test installs and compared through Vector.toString, so "[a3]"
	 * means exactly one element was heard.
	 */
	private final Vector heard = new Vector();

	@Before
	public void start() {
		midlet = WidgetsTest.host();
	}

	private void show(Item item) {
		Helper.display.setCurrent(new Form("菜单", new Item[] { item }));
		// Idling the main looper runs whatever work the display posted, so layout and painting are
		// done before positions are read or input is sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view() {
		// The first child of the content frame is taken to be the view of the current screen.
		return ((ViewGroup) midlet.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same time and point make a tap with no movement between them.
		view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// Idled after the up, so a listener's effect is visible to the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The top left pixel of colour RGB on screen. */
	private int[] find(int rgb) {
		View v = view();
		Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(bm));
		// Rows are scanned from the top and each row from the left, so the match returned is the
		// topmost pixel of that colour. Alpha is masked off before comparing. The result is null
		// when the colour is not on screen.
		for (int y = 0; y < bm.getHeight(); y++) {
			for (int x = 0; x < bm.getWidth(); x++) {
				if ((bm.getPixel(x, y) & 0xFFFFFF) == rgb) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}

	@Test
	public void gridMenuTapsHitTheDrawnImagesAndNotTheEmptyCells() {
		// One solid colour per image, so find can locate each image separately.
		int[] colors = { 0xff0000, 0x00ff00, 0x0000ff, 0xffff00 };
		Image[] images = new Image[colors.length];
		for (int i = 0; i < images.length; i++) {
			images[i] = Image.createImage(100, 100);
			Graphics g = images[i].getGraphics();
			g.setColor(colors[i]);
			g.fillRect(0, 0, 100, 100);
		}
		// rows 30 pixels apart, focused or not
		Style focused = new Style(0, 0, 0, 0, 0, 0, 0, 0, 30, 0, 2099, StyleSheet.defaultFontColor, null,
				StyleSheet.defaultFont, null, null, null, null);
		GrilMenuItem grid = new GrilMenuItem(images, new Style(0, 0, 0, 0, 0, 0, 0, 0, 30, 0, 2099,
				StyleSheet.defaultFontColor, null, StyleSheet.defaultFont, null, null, new short[] { 1 },
				new Object[] { focused }));
		// Actions are indexed like the images, and the listener records e.action, so heard shows
		// which image a tap hit.
		grid.actions = new String[] { "a0", "a1", "a2", "a3" };
		grid.actionListener = e -> heard.addElement(e.action);
		show(grid);
		int[] last = find(colors[3]);
		// Only the third image's x is used, to aim at the cell below it.
		int[] third = find(colors[2]);
		assertNotNull(last);
		// The +2 keeps the tap inside the image rather than on its edge.
		tap(last[0] + 2, last[1] + 2);		// the 4th image, alone in the second row
		// This point has the third image's x and the fourth's y: a spot in the second row where no
		// image is drawn. The assertion that follows shows it fired nothing.
		tap(third[0] + 2, last[1] + 2);		// the empty cell below the 3rd
		assertEquals("[a3]", heard.toString());
	}

	@Test
	public void listMenuBuiltByAddToRootShowsInItsStylesFont() {
		// A large font, so the height check below can tell it apart from the default font.
		Font big = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		ListMenuItem menu = new ListMenuItem("菜单", new Style(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				StyleSheet.defaultFontColor, null, big, null, null, null, null));
		menu.addToRoot(new TreeNode("新闻"));
		menu.addToRoot(new TreeNode("公告"));
		menu.actionListener = e -> heard.addElement(e.name);
		show(menu);
		// Each of the two root nodes is counted as the font's height plus 3 pixels. For example, a
		// font height of 20 gives 2 × 23 = 46. This proves the menu measured its rows with its
		// style's font.
		assertEquals(2 * (Tool.getHeight(big) + 3), menu.contentHeight);
		// DOWN moves from the first node to the second, and CENTER fires it; the listener records
		// the node's name.
		WidgetsTest.keys(midlet, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("[公告]", heard.toString());
	}

	@Test
	public void listContainerPaintsRowsWhereItLaidThemOut() {
		ListItemContainer list = new ListItemContainer();
		list.setStyle(StyleSheet.getInstance().getUlDefaultStyle());
		Item[] rows = { new Spacer(10, 4), new Spacer(10, 4), new Spacer(10, 4) };	// lower than the markers
		for (Item row : rows) {
			list.add(row);
		}
		show(list);
		for (Item row : rows) {
			// Using rows[0] as the base cancels the container's own position. Each row's painted
			// offset must then equal its laid-out offset.
			assertEquals(row.relativeY - rows[0].relativeY, row.getAbsoluteY() - rows[0].getAbsoluteY());
		}
	}

	@Test
	public void fixTableTapsHitTheCellsAsDrawn() {
		String[] head = { "名称", "现价", "涨跌", "涨幅", "成交量", "成交额", "最高", "最低" };
		// Forty rows of eight columns, enough to overflow the screen both across and down.
		String[][] rows = new String[40][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new String[] { "平安" + i, "40.30", "+0.12", "+0.30%", "1234567", "98765432", "41.00", "39.80" };
		}
		// a fixed first column, the others scrolled to the right by keys: a tap on the fixed column picks its row only
		FixTableItem table = new FixTableItem(head, new SimpleTableModel(rows, null, head),
				StyleSheet.getInstance().getTableDefalutStyle());
		table.setFixColNum(1);
		show(table);
		// After two RIGHT presses, column 3 is selected. A negative xOffset shows the scrolled
		// columns moved left while the first stayed fixed.
		WidgetsTest.keys(midlet, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(3, table.getSelectedColumnIndex());
		assertTrue(table.xOffset < 0);
		// The top of the first body row: the table's absolute top plus its content offset, the
		// header height, the vertical padding and one cell line.
		int y = table.getAbsoluteY() + table.contentY + table.headerHeight + table.paddingVertical + table.cellLineWidth;
		// Two row heights plus 2 pixels land inside row 2, a few pixels into the fixed column. The
		// row becomes 2 and the column stays 3.
		tap(table.getAbsoluteX() + table.paddingLeft + 4, y + 2 * table.rowHeights[0] + 2);
		assertEquals(2, table.getSelectedRowIndex());
		assertEquals(3, table.getSelectedColumnIndex());

		// a fixed header, the page scrolled down: a tap on the header fires no row's click
		table = new FixTableItem(head, new SimpleTableModel(rows, null, head),
				StyleSheet.getInstance().getTableDefalutStyle(), true);
		// Each row gets an entry with x of -1 and y of its own index. WidgetsTest shows such
		// entries reaching rowActionListener as row events.
		table.onclickx = new int[rows.length];
		table.onclicky = new int[rows.length];
		table.onclick = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			table.onclickx[i] = -1;
			table.onclicky[i] = i;
			table.onclick[i] = "open(" + i + ")";
		}
		table.rowActionListener = e -> heard.addElement(e.onclick);
		show(table);
		Screen form = (Screen) Helper.display.getCurrent();
		// Thirty DOWN presses take the selection to row 30, far enough to scroll the page.
		for (int i = 0; i < 30; i++) {
			WidgetsTest.keys(midlet, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		assertTrue(form.getScrollYOffset() < 0);
		// Just below the form's content top, where the fixed header sits once the page has
		// scrolled. The tap fires no row click and leaves the selection on row 30.
		tap(table.getAbsoluteX() + table.paddingLeft + 4, form.contentY + 2);
		assertEquals("[]", heard.toString());
		assertEquals(30, table.getSelectedRowIndex());
	}
}
