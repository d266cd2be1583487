/*
 * Tests the input, choice, table and tab widgets by showing each on a screen through the shared
 * Display and pressing keys as Android sends them. host builds the Host activity, stores its
 * Display in Helper and prepares the style sheet and font widths; MenusTablesTest reuses it and
 * the static keys. show makes a screen current and drains the main looper. keys sends each code as
 * a down then an up and drains after each one. As a result, every assertion sees the state after
 * all posted work has run. Listeners write into heard, which each test compares as a string.
 */
package com.wellebex.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.wellebex.me.ui.action.ActionListener;
import com.wellebex.me.ui.action.Event;
import com.wellebex.me.ui.table.SimpleTableModel;
import com.wellebex.me.util.Tool;

import java.util.Vector;

import javax.microedition.MidpRunner;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The input, choice, table and tab widgets on a screen shown through Display, keys sent as Android does. */
@RunWith(MidpRunner.class)
public class WidgetsTest {
	/**
	 * A MIDlet with empty lifecycle methods, enough for Robolectric to build an activity that the
	 * display can attach to.
	 */
	public static class Host extends MIDlet {
		protected void startApp() {
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	private Host midlet;
	/** What the listeners heard */
	private final Vector heard = new Vector();
	/**
	 * Records the event type and its url, or its onclick when url is null; for example
	 * "TableRowEvent:open(1)".
	 */
	private final ActionListener events = new ActionListener() {
		public void actionPerformed(Event e) {
			heard.addElement(e.eventType + ":" + (e.url != null ? e.url : e.onclick));
		}
	};

	@Before
	public void start() {
		midlet = host();
	}

	/** The host built and shown, and the display made ready as Splash does. */
	static Host host() {
		// setup takes the activity through creation, start and resume before it is used.
		Host midlet = Robolectric.buildActivity(Host.class).setup().get();
		// Set before any screen is shown, since show, the tests and MenusTablesTest all go through
		// Helper.display.
		Helper.display = Display.getDisplay(midlet);
		// as Splash does at start: the screen's size, then the font widths that Tool.split reads
		StyleSheet.initScreen(MIDlet.getWidth(), MIDlet.getHeight());
		Tool.getCharWidth(StyleSheet.defaultFont, 'A');
		return midlet;
	}

	private void show(Screen s) {
		Helper.display.setCurrent(s);
		shadowOf(Looper.getMainLooper()).idle();
		// Confirms that the screen really became current once the looper was idle.
		assertSame(s, Helper.display.getCurrent());
	}

	private void keys(int... codes) {
		keys(midlet, codes);
	}

	/** Each key pressed and released on MIDLET as Android sends it. */
	static void keys(MIDlet midlet, int... codes) {
		for (int k : codes) {
			midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
			midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
			// Draining after each key lets every key see the effect of the one before it.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void typingIntoATextFieldUpToItsSizeAndClearing() {
		Form form = new Form("输入");
		// Size 6 with constraint 2; the keys below show that a letter is refused under this
		// constraint.
		TextField code = new TextField("代码", null, 6, 2, null);
		form.append(code);
		code.setItemStateListener(new ItemStateListener() {
			public void itemStateChanged(Item item) {
				heard.addElement(((TextField) item).getText());
			}
		});
		show(form);
		// A is refused, and the 8 arrives when six characters are already held, so it is dropped
		// too. The text becomes 600001.
		keys(KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0,
				KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_8);
		assertEquals("600001", code.getText());
		keys(KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL);
		assertEquals("6000", code.getText());
		// Each accepted digit and each DEL fired one state change; the refused A and 8 fired none.
		assertEquals("[6, 60, 600, 6000, 60000, 600001, 60000, 6000]", heard.toString());
	}

	@Test
	public void choosingInAChoiceGroupTellsTheNewValue() {
		Form form = new Form("选择");
		ChoiceGroup group = new ChoiceGroup("市场", 1, ChoiceGroup.buildChoiceItems(new String[] { "沪", "深", "港" },
				null, 1, null), null, false);
		group.setValue("沪");
		form.append(group);
		group.setItemStateListener(new ItemStateListener() {
			public void itemStateChanged(Item item) {
				heard.addElement(((ChoiceGroup) item).getValue());
			}
		});
		show(form);
		// DOWN, DOWN, CENTER chooses 港, then UP, CENTER chooses 深. Only these two choices are
		// reported, not the moves between them.
		keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER,
				KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("[港, 深]", heard.toString());
	}

	@Test
	public void fixTableMovesItsCursorAndFiresTheRowEvent() {
		SimpleTableModel model = new SimpleTableModel(new String[][] { { "浦发", "10.1" }, { "万科", "8.2" },
				{ "平安", "40.3" } }, null, new String[] { "名称", "现价" });
		FixTableItem table = new FixTableItem(new String[] { "名称", "现价" }, model,
				StyleSheet.getInstance().getTableDefalutStyle());
		table.onclick = new String[] { "open(0)", "open(1)", "open(2)" };
		// x of -1 for every entry, with y naming the row, so each entry is a click on a whole row.
		table.onclickx = new int[] { -1, -1, -1 };
		table.onclicky = new int[] { 0, 1, 2 };
		table.rowActionListener = events;
		Form form = new Form("自选");
		form.append(table);
		show(form);
		// Down, down, up ends on row 1, whose entry fires on CENTER.
		keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(1, table.getSelectedRowIndex());
		keys(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("[TableRowEvent:open(1)]", heard.toString());
	}

	@Test
	public void tabbedFormSwitchesTabsAndSendsTheTabsAction() {
		TabbedForm form = new TabbedForm("行情", null);
		form.setTabBar(new String[] { "沪", "深", "港" }, null);
		// One action per tab; the third tab has none.
		form.actions = new String[] { "a0", "a1", null };
		form.listener = events;
		form.append(1, new StringItem(null, "深市"));
		show(form);
		// RIGHT goes to tab 1 (a1) and LEFT back to tab 0 (a0). The second LEFT reports null, the
		// third tab's action, so it wrapped to the last tab. setNextActiveTab then wraps to the
		// first tab and a0.
		keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
		form.setNextActiveTab();
		assertEquals("[TabbedForm:a1, TabbedForm:a0, TabbedForm:null, TabbedForm:a0]", heard.toString());
	}

	@Test
	public void fixTableClicksAnEmptyCellAndKeepsItsRowWhenOneAboveGoes() {
		SimpleTableModel model = new SimpleTableModel(new String[][] { { "浦发", "10.1" }, { "万科", null },
				{ "平安", "40.3" } }, null, new String[] { "名称", "现价" });
		FixTableItem table = new FixTableItem(new String[] { "名称", "现价" }, model,
				StyleSheet.getInstance().getTableDefalutStyle());
		table.onclick = new String[] { "cell(1,1)" };
		// One cell entry, at column 1 of row 1, where the model holds null. It is heard through
		// actionListener as a cell event.
		table.onclickx = new int[] { 1 };
		table.onclicky = new int[] { 1 };
		table.actionListener = events;
		Form form = new Form("自选");
		form.append(table);
		show(form);
		keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);	// 万科's empty 现价
		assertEquals("[TableCellEvent:cell(1,1)]", heard.toString());
		// Moves to row 2, 平安.
		keys(KeyEvent.KEYCODE_DPAD_DOWN);
		table.deleteRow(0);		// 平安, the last row, stays selected
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, table.getSelectedRowIndex());
		// Ends on row 0 of the two rows left, so the cursor follows the shortened table.
		keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(0, table.getSelectedRowIndex());
	}

	@Test
	public void tabItemReusedAfterAResetSwitchesFromItsFirstTab() {
		TabItem tab = new TabItem(null, new String[] { "沪", "深", "港" }, null,
				StyleSheet.getInstance().getTabDefaultStyle());
		// A tab other than the first is left active before the reset.
		tab.setActiveTab(2);
		tab.resetItem();
		tab.reinit(new String[] { "新闻", "公告" }, null, StyleSheet.getInstance().getTabDefaultStyle());
		tab.setActiveTab(1);
		assertEquals(2, tab.size());
		// After reinit with two tabs, activating tab 1 leaves two items, and the second is that
		// tab's own container.
		assertSame(tab.tabContainers[1], tab.getItems()[1]);
	}
}
