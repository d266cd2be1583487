/*
 * Builds a UI screen from a markup page. doParseXml buffers and re-encodes the bytes, then doXml
 * pulls events and sends each start and end tag, by name, to a parseTag handler; loose text
 * becomes string or hyperlink items. A tag that holds children pushes a fresh list and its XmlTag
 * onto two parallel stacks, addItem appends into the top list, and the matching end handler pops
 * both and folds the children into one UI item or an Object[] descriptor that its parent tag
 * reads. Class attributes are resolved against rules parsed from style blocks and written into
 * Style objects, and command tags become page, context-menu or item commands whose wrapped
 * listeners pass action strings back to the browser.
 */
package com.wellebex.me.xml;

import com.wellebex.me.conn1.HttpConnect;
import com.wellebex.me.conn1.HttpRespond;
import com.wellebex.me.conn1.Request;
import com.wellebex.me.encrypt.HCode;
import com.wellebex.me.ui.ButtonItem;
import com.wellebex.me.ui.ChoiceGroup;
import com.wellebex.me.ui.ChoiceItem;
import com.wellebex.me.ui.ClockItem;
import com.wellebex.me.ui.CommandItem;
import com.wellebex.me.ui.FileSelector;
import com.wellebex.me.ui.FilteredChoiceGroup;
import com.wellebex.me.ui.FixTableItem;
import com.wellebex.me.ui.Form;
import com.wellebex.me.ui.GrilMenuItem;
import com.wellebex.me.ui.HyperlinkItem;
import com.wellebex.me.ui.ImageItem;
import com.wellebex.me.ui.InlineContainer;
import com.wellebex.me.ui.Inputable;
import com.wellebex.me.ui.Item;
import com.wellebex.me.ui.LineItem;
import com.wellebex.me.ui.ListItemContainer;
import com.wellebex.me.ui.Screen;
import com.wellebex.me.ui.Spacer;
import com.wellebex.me.ui.StringItem;
import com.wellebex.me.ui.Style;
import com.wellebex.me.ui.StyleSheet;
import com.wellebex.me.ui.TabItem;
import com.wellebex.me.ui.TabbedForm;
import com.wellebex.me.ui.TableItem;
import com.wellebex.me.ui.TextField;
import com.wellebex.me.ui.Ticker;
import com.wellebex.me.ui.TreeItem;
import com.wellebex.me.ui.backgrounds.BorderedSimpleBackground;
import com.wellebex.me.ui.backgrounds.ImageBackground;
import com.wellebex.me.ui.backgrounds.SimpleBackground;
import com.wellebex.me.ui.borders.RoundRectBorder;
import com.wellebex.me.ui.borders.SimpleBorder;
import com.wellebex.me.ui.s.FSItem;
import com.wellebex.me.ui.s.FenshiDataPack;
import com.wellebex.me.ui.s.FundTrendData;
import com.wellebex.me.ui.s.FundTrendItem;
import com.wellebex.me.ui.s.KlineDataPack;
import com.wellebex.me.ui.s.KlineItem;
import com.wellebex.me.ui.table.SimpleTableModel;
import com.wellebex.me.ui.table.TableData;
import com.wellebex.me.util.ArrayList;
import com.wellebex.me.util.Tool;
import com.wellebex.me.util.WrapCommandListener;
import com.wellebex.me.util.WrapItemCommandListener;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.xmlpull.v1.XmlPullParser;

/**
 * Each instance holds the state of one parse. The static fields (style-sheet cache, first form
 * style, key tables, chart items, images) are shared by all instances and outlive any single
 * parse.
 */
public class XmlParser {

	/**
	 * Together with m_cssBuf this is a one-entry cache: the href of the last style block parsed
	 * with caching on. parseTagStyle reuses the cached rule table when a later style tag names the
	 * same href.
	 */
	private static String m_cssBufTag = "";

	/**
	 * Rule table (class name to Tag_Style) that belongs to m_cssBufTag. It is the same object that
	 * was i_cssMap when it was cached, not a copy.
	 */
	private static Hashtable m_cssBuf = null;

	/**
	 * Scratch table reused by setStyle to merge the properties of all rules that apply to one
	 * item. It is cleared at the start of each call, so its contents only matter during that call.
	 */
	private Hashtable i_cssTable;

	/**
	 * Screen style of the first body page built while this was still null. Once set it is never
	 * reset in this class.
	 */
	public static Style m_formStyle = null;

	/**
	 * Key names and actions read by the key handlers of the anonymous Form and TabbedForm classes.
	 * Because the fields are static, each new body or tab body overwrites them for every page
	 * built by this class.
	 */
	protected static Vector m_keys = new Vector();

	protected static Vector m_actions = new Vector();

	/**
	 * One parsed style rule: a selector name and a map of property name to value, both strings. A
	 * property repeated within one rule keeps its last value, because the Hashtable put
	 * overwrites.
	 */
	public class Tag_Style {

		public String name;

		public Hashtable attribute;

		public Tag_Style(String a_cssName) {

			name = a_cssName;
			attribute = new Hashtable();
		}

		public void addAttribute(String a_name, String a_value) {

			attribute.put(a_name, a_value);
		}

		public String getAttribute(String a_name) {

			return (String) attribute.get(a_name);
		}
	}

	/**
	 * Parallel lists built by parseTagKey and setQuickAction: index i of i_keys is a key name and
	 * index i of i_actions is the action fired for it.
	 */
	protected Vector i_keys;

	protected Vector i_actions;

	/**
	 * Binary payload handed in with the page. The kline, fund and fs handlers feed it to their
	 * chart data builders.
	 */
	private byte[] annexData;

	/**
	 * Browser that receives item events, stores parameters, fetches files and runs HTTP requests.
	 * It is set by doParseXml before any handler runs.
	 */
	private Browse i_browse = null;

	/**
	 * Screen under construction. Body start replaces it with a new Form and tab-body start
	 * replaces it with a new TabbedForm.
	 */
	public Screen i_page = null;

	/**
	 * Stack of child lists, one per open container tag, kept in step with i_tagList. addItem
	 * appends to the top list, and end handlers pop this list and its tag together.
	 */
	private Vector i_containerList = new Vector();

	private Vector i_tagList = new Vector();

	/**
	 * Stack of open a tags. While it is non-empty, text and images become hyperlinks that take the
	 * href and onclick of the innermost tag.
	 */
	private Vector i_linkVec = new Vector();

	/**
	 * Stack of command lists, one pushed per closed command tag. addItemCmd consumes the top list
	 * after the next end tag, and resetCommandListener turns the first remaining list into page
	 * commands.
	 */
	private Vector i_cmdVec = new Vector();

	/**
	 * Stack of open p tags. Their XmlTag is kept so the end handler can look at the same class
	 * attribute again.
	 */
	private Vector i_pVec = new Vector();

	/**
	 * Rules from the classes of enclosing p tags. setItemStyle applies them to every item styled
	 * while they are open, before the item's own classes.
	 */
	private Vector i_cssVec = new Vector();

	/**
	 * Every form tag seen in this parse, in document order. Nothing in this class removes entries.
	 */
	protected Vector i_formVec = new Vector();

	/**
	 * Forms whose tags are still open. addItem registers each Inputable item with every form on
	 * this stack.
	 */
	private Vector i_formStack = new Vector();

	/**
	 * Class name to Tag_Style for this page. It may be the shared m_cssBuf table itself when a
	 * cached style block was reused.
	 */
	private Hashtable i_cssMap = new Hashtable();

	private XmlReader i_xmlReader;

	/**
	 * Null unless doParseXml caught an exception. In that case it holds a fixed message and i_page
	 * keeps whatever was built before the failure.
	 */
	public String parseError = null;

	/**
	 * The three stream layers over the buffered page bytes. freeRes closes and drops them.
	 */
	private InputStreamReader reader = null;

	private ByteArrayInputStream bais = null;

	private DataInputStream dis = null;

	/**
	 * Loop flag for doXml. getParseJState clears it when a gated tag appears before the root tag,
	 * which ends parsing after the current event.
	 */
	private boolean parseJug = false;

	/**
	 * Cache setting string read from the root tag's attributes.
	 */
	public String i_pageCache = "true";

	public boolean i_pageLose = false;

	/**
	 * Redirect, page base and cache id strings copied from the root tag for the caller to read.
	 */
	public String i_redirect = null;

	public String i_serverInfo = null;

	public String i_pageID = null;

	/**
	 * Key-to-action map that exists only while a key tag is being handled. The key end tag merges
	 * it into fresh i_keys and i_actions and nulls it.
	 */
	private Hashtable i_keyAction;

	/**
	 * Set by the root tag's start. Every handler that calls getParseJState refuses to run until it
	 * is set.
	 */
	private boolean i_hsmlTagJug = false;

	/**
	 * Title text and style taken from the head tag. setPageHead applies them when a body or tab
	 * body starts, so the head must come before that tag.
	 */
	private String i_headTitle = null;

	private Style i_headStyle = null;

	/**
	 * Every command descriptor that was attached to the page or its context menu. The wrapped page
	 * listener searches it to map a fired Command back to its action. freeRes keeps it, because
	 * that listener still reads it after parsing.
	 */
	private Vector i_tempCmdList = new Vector();

	/**
	 * Slot indices into the nine-element Object[] command descriptor built by parseTagCommandItem
	 * and parseTagStockCode. The slots are the tag marker, action, child list, class, caption,
	 * short label, touch flag, visible flag, and the Command that addCmd creates for it.
	 */
	private static final byte TAG_CMD_NNN = 0;

	private static final byte TAG_CMD_ACTION = 1;

	private static final byte TAG_CMD_CHILDCMD = 2;

	private static final byte TAG_CMD_CLS = 3;

	private static final byte TAG_CMD_CAPTION = 4;

	private static final byte TAG_CMD_SIMPLE = 5;

	private static final byte TAG_CMD_TOUCH = 6;

	private static final byte TAG_CMD_VISIBLE = 7;

	private static final byte TAG_CMD_OBJECT = 8;

	/**
	 * Slots of the three-element header-row descriptor built by parseTagTH: marker, class and the
	 * list of cell descriptors.
	 */
	private static final byte TAG_TH_NNN = 0;

	private static final byte TAG_TH_CLS = 1;

	private static final byte TAG_TH_TDVEC = 2;

	/**
	 * Slots of the four-element row descriptor built by parseTagTR: marker, class, onclick action
	 * and the list of cell descriptors.
	 */
	private static final byte TAG_TR_NNN = 0;

	private static final byte TAG_TR_CLS = 1;

	private static final byte TAG_TR_ONCLICK = 2;

	private static final byte TAG_TR_TDVEC = 3;

	/**
	 * Slots of the seven-element cell descriptor built by parseTagTD. The table handlers read the
	 * value, name, class, onclick and column class from it.
	 */
	private static final byte TAG_TD_NNN = 0;

	private static final byte TAG_TD_CLS = 1;

	private static final byte TAG_TD_VALUE = 2;

	private static final byte TAG_TD_ONCLICK = 3;

	private static final byte TAG_TD_NAME = 4;

	private static final byte TAG_TD_CLASS_COLUMN = 6;

	/**
	 * Slots of the four-element option descriptor that combo boxes and grid menus read: marker,
	 * value, caption and image address.
	 */
	private static final byte TAG_OPTION_NNN = 0;

	private static final byte TAG_OPTION_VAL = 1;

	private static final byte TAG_OPTION_TXT = 2;

	private static final byte TAG_OPTION_IMG = 3;

	/**
	 * Slots of the six-element page descriptor that parseTagPage builds for tabs and tab bodies.
	 * The data slot holds the page's collected items.
	 */
	private static final byte TAG_PAGE_NNN = 0;

	private static final byte TAG_PAGE_ID = 1;

	private static final byte TAG_PAGE_CAPTION = 2;

	private static final byte TAG_PAGE_DATA = 3;

	private static final byte TAG_PAGE_ACTION = 4;

	private static final byte TAG_PAGE_MARQUEE = 5;

	private static Image iconImg;

	/**
	 * Tree under construction. Element 0 is the TreeItem, and later elements are the open
	 * tree-item nodes from outermost to innermost.
	 */
	private Vector i_treeVec;

	/**
	 * Set by setPageHead when the head title equals one fixed string.
	 */
	public boolean i_myStockJug = false;

	/**
	 * Commands flagged as touch commands. getTouchCmd pulls them out of command lists and
	 * setTouchCmd turns them into context-menu items on the current page; they accumulate across
	 * command tags until then.
	 */
	private Vector touchCmdVec = null;

	/**
	 * Add or remove command built by the stock code tag. resetCommandListener adds it to the page
	 * when the body ends and then clears it.
	 */
	private Object[] stockCmd = null;

	public boolean fsPageJug = false;

	public boolean klPageJug = false;

	/**
	 * Chart items shared by all pages. Each is created once, sized from the page current at that
	 * moment, and reused afterwards.
	 */
	private static FSItem s_fsItem;

	private static KlineItem s_klItem;

	public String session = null;

	private static Image loading;

	/**
	 * Name-to-value pairs from param tags. It is created on the first param tag, and a repeated
	 * name keeps its last value.
	 */
	public Hashtable i_paramTable = null;

	public String i_redirectUrl = null;

	/**
	 * Replaces a_dst's contents with a_src's elements (same references, same order) and returns
	 * a_dst. If either argument is null, a_dst is returned untouched. Example: src [a,b] with dst
	 * [x] leaves dst as [a,b].
	 */
	protected static Vector vectorCopy(Vector a_src, Vector a_dst) {

		if (a_src != null && a_dst != null) {

			a_dst.removeAllElements();
			for (int i = 0; i < a_src.size(); i++) {

				a_dst.addElement(a_src.elementAt(i));
			}
		}

		return a_dst;
	}

	/**
	 * Entry point. It buffers the whole stream, re-encodes it to Browse.ENCODE, wraps it in an
	 * XmlReader and runs doXml. A null stream returns before any field changes. Any exception from
	 * the reader or a handler stops parsing and sets parseError.
	 */
	public void doParseXml(InputStream ins, Browse a_brow, int a_length,
			byte[] a_data) {

		if (ins == null) {

			return;
		}

		i_browse = a_brow;

		annexData = a_data;

		// The whole body is read into memory first, because the re-encoding below works on one
		// complete string.
		byte[] tempByte = Tool.getByteArrayFromStream(ins);

		reader = null;
		bais = null;
		dis = null;

		try {

			byte[] bt = tempByte;

			// the stream arrives as UTF-8 and is re-encoded to the browser encoding
			if (!Browse.ENCODE.equals("UTF-8")
					&& !Browse.ENCODE.equals("utf-8")) {

				bt = new String(bt, "UTF-8").getBytes(Browse.ENCODE);
			}

			if (bt != null) {

				bais = new ByteArrayInputStream(bt);

				dis = new DataInputStream(bais);

				// The reader decodes with the same Browse.ENCODE that produced bt, so the text
				// arrives as it was in the UTF-8 source.
				reader = new InputStreamReader(dis, Browse.ENCODE);

				i_xmlReader = new XmlReader(reader);

				doXml();
			}
		} catch (Exception e) {

			// The catch covers every handler too, so a failure partway through leaves parseError
			// set and the partly built page in i_page.
			parseError = "解析出错";
		}

	}

	/**
	 * Closes the stream layers and the reader, then drops the parse stacks, the style map and the
	 * annex data so they can be collected. It leaves i_page, i_formVec, i_cmdVec, i_tempCmdList
	 * and the public result fields in place, so the caller can still read the results and the page
	 * listeners keep working.
	 */
	public void freeRes() {

		try {

			if (reader != null) {

				reader.close();
				reader = null;
			}
			if (bais != null) {

				bais.close();
				bais = null;
			}
			if (dis != null) {

				dis.close();
				dis = null;
			}
			if (i_xmlReader != null) {

				i_xmlReader.free();
				i_xmlReader = null;
			}
		} catch (Exception e) {

			i_xmlReader = null;
		}

		i_xmlReader = null;
		i_containerList = null;
		i_tagList = null;
		i_pVec = null;
		i_cssVec = null;
		i_treeVec = null;
		i_formStack = null;
		i_cssMap = null;
		i_cssMap = null;
		i_linkVec = null;
		i_headTitle = null;
		i_headStyle = null;
		i_keyAction = null;
		annexData = null;

		System.gc();
	}

	/**
	 * Pull loop that runs until end of document or until parseJug is cleared. Start and end tags
	 * go to parseXmlEvent by name. Non-empty text is turned into items here unless a handler such
	 * as parseTagText or parseTagStyle has already consumed it by advancing the reader.
	 */
	private void doXml() throws Exception {

		char enter = '\n';

		// Set before the loop so that only a gated tag seen before the root tag can stop it.
		parseJug = true;
		// event types: 1 end of document, 2 start tag, 3 end tag, 4 text
		while (i_xmlReader.next() != XmlPullParser.END_DOCUMENT && parseJug) {

			int type = i_xmlReader.getType();
			if (type == XmlPullParser.START_TAG) {

				String tempTag = i_xmlReader.getName();
				parseXmlEvent(tempTag, true);
			}
			if (type == XmlPullParser.END_TAG) {

				String tempTag = i_xmlReader.getName();
				parseXmlEvent(tempTag, false);

				// Command end tags are skipped here, so a freshly closed command list waits for
				// the next end tag and then attaches to whatever item is last in the current
				// container. For a command nested in a button, that is the button. A command that
				// is the last child of body reaches body's end handler first, and
				// resetCommandListener takes it as a page command.
				if (!tempTag.equals("command") && !tempTag.equals("cmd")) {

					addItemCmd();
				}
			}
			if (type == XmlPullParser.TEXT) {

				String txt = i_xmlReader.getText();

				txt = txt.trim();

				if (txt != null && txt.length() > 0) {

					// Inside an a tag the whole trimmed text becomes one hyperlink, line breaks
					// included. Outside one, the text is split on newlines and each non-empty line
					// becomes its own StringItem.
					if (i_linkVec.size() > 0) {

						XmlTag xt = (XmlTag) i_linkVec.lastElement();

						// An object handed back by ObjCache is reset and restyled before reuse. A
						// new one is only constructed when the cache returns null.
						HyperlinkItem hi = (HyperlinkItem) ObjCache
								.getInstance().getItem(ObjCache.HYPERLINK);

						if (hi == null) {

							hi = new HyperlinkItem(txt, xt.getAttributeValue(
									"href", "hf"), StyleSheet.getInstance()
									.getHyperlinkDefalutStyle());
						} else {

							hi.resetItem();
							hi.setStyle(StyleSheet.getInstance()
									.getHyperlinkDefalutStyle());

							hi.text = txt;
							hi.url = xt.getAttributeValue("href", "hf");
						}

						hi.onclick = xt.getAttributeValue("onclick", "oc");
						hi.actionListener = i_browse;
						Style style = hi.getStyle();
						// Only the classes of enclosing p tags apply here, because the class name
						// is null. The return value is not needed, because setItemStyle changes
						// the Style object it is given.
						setItemStyle(hi, style, null);
						addItem(hi);
						continue;
					}
					String[] texts = Tool.splitString(enter + "", txt);

					for (int i = 0; i < texts.length; i++) {

						if (texts[i] != null && texts[i].length() > 0) {

							StringItem si = (StringItem) ObjCache.getInstance()
									.getItem(ObjCache.STRING);

							if (si == null) {

								si = new StringItem(null, texts[i],
										StyleSheet.getInstance()
												.getDefaultStyle());
							} else {

								si.resetItem();
								si.setStyle(StyleSheet.getInstance()
										.getDefaultStyle());
								si.setText(texts[i]);
							}

							addItem(si);
						}
					}
				}
			}
		}
	}

	/**
	 * Maps a tag name to its handler, called with true for a start tag and false for an end tag.
	 * Most handlers accept a long and a short spelling. Unknown names are ignored, so their text
	 * still reaches doXml as plain text and their end tags still trigger addItemCmd.
	 */
	private void parseXmlEvent(String a_txt, boolean a_startTagJug) {

		if (a_txt.equals("hs") || a_txt.equals("hsml")) {

			parseTagHsml(a_startTagJug);
		} else if (a_txt.equals("tx") || a_txt.equals("text")) {

			parseTagText(a_startTagJug);
		} else if (a_txt.equals("a")) {

			parseTagA(a_startTagJug);
		} else if (a_txt.equals("cmd") || a_txt.equals("command")) {

			parseTagCommand(a_startTagJug);
		} else if (a_txt.equals("ci") || a_txt.equals("commanditem")) {

			parseTagCommandItem(a_startTagJug);
		} else if (a_txt.equals("hd") || a_txt.equals("head")) {

			parseTagHead(a_startTagJug);
		} else if (a_txt.equals("sy") || a_txt.equals("style")) {

			parseTagStyle(a_startTagJug);
		} else if (a_txt.equals("by") || a_txt.equals("body")) {

			parseTagBody(a_startTagJug);
		} else if (a_txt.equals("img")) {

			parseTagImg(a_startTagJug);
		} else if (a_txt.equals("bt") || a_txt.equals("button")) {

			parseTagButton(a_startTagJug);
		} else if (a_txt.equals("ed") || a_txt.equals("edit")) {

			parseTagEdit(a_startTagJug);
		} else if (a_txt.equals("rb") || a_txt.equals("radiobox")) {

			parseTagRadioBox(a_startTagJug);
		} else if (a_txt.equals("ckb") || a_txt.equals("checkbox")) {

			parseTagCheckBox(a_startTagJug);
		} else if (a_txt.equals("cg") || a_txt.equals("choicegroup")) {

			parseTagChoiceGroup(a_startTagJug);
		} else if (a_txt.equals("op") || a_txt.equals("option")) {

			parseTagOption(a_startTagJug);
		} else if (a_txt.equals("ta") || a_txt.equals("table")) {

			parseTagTable(a_startTagJug);
		} else if (a_txt.equals("sta") || a_txt.equals("simpletable")) {

			parseTagSimpleTable(a_startTagJug);
		} else if (a_txt.equals("td")) {

			parseTagTD(a_startTagJug);
		} else if (a_txt.equals("th")) {

			parseTagTH(a_startTagJug);
		} else if (a_txt.equals("tr")) {

			parseTagTR(a_startTagJug);
		} else if (a_txt.equals("nbr") || a_txt.equals("nobr")) {

			parseTagNoBr(a_startTagJug);
		} else if (a_txt.equals("ul")) {

			parseTagUl(a_startTagJug);
		} else if (a_txt.equals("p")) {

			parseTagP(a_startTagJug);
		} else if (a_txt.equals("br")) {

			parseTagBr(a_startTagJug);
		} else if (a_txt.equals("msg") || a_txt.equals("newmsg")) {

			parseTagNewMsg(a_startTagJug);
		} else if (a_txt.equals("key")) {

			parseTagKey(a_startTagJug);
		} else if (a_txt.equals("hr")) {

			parseTagHr(a_startTagJug);
		} else if (a_txt.equals("cmb") || a_txt.equals("combobox")) {

			parseTagComboBox(a_startTagJug);
		} else if (a_txt.equals("tab")) {

			parseTagTab(a_startTagJug);
		} else if (a_txt.equals("ty") || a_txt.equals("tabbody")) {

			parseTagTabBody(a_startTagJug);
		} else if (a_txt.equals("pg") || a_txt.equals("page")) {

			parseTagPage(a_startTagJug);
		} else if (a_txt.equals("f") || a_txt.equals("form")) {

			parseTagForm(a_startTagJug);
		} else if (a_txt.equals("gm") || a_txt.equals("grilmenu")
				|| a_txt.equals("gridmenu")) {

			parseTagGridMenu(a_startTagJug);
		} else if (a_txt.equals("loginstatus") || a_txt.equals("ls")) {

			parseTagLoginStatus(a_startTagJug);
		} else if (a_txt.equals("sv") || a_txt.equals("save")) {

			parseTagSave(a_startTagJug);
		} else if (a_txt.equals("fs")) {

			parseTagFS(a_startTagJug);
		} else if (a_txt.equals("kl") || a_txt.equals("kline")) {

			parseTagKline(a_startTagJug);
		} else if (a_txt.equals("fund") || a_txt.equals("fd")) {

			parseTagFund(a_startTagJug);
		} else if (a_txt.equals("add")) {

			parseTagAdd(a_startTagJug);
		} else if (a_txt.equals("sc") || a_txt.equals("stockcode")) {

			parseTagStockCode(a_startTagJug);
		} else if (a_txt.equals("se") || a_txt.equals("session")) {

			parseTagSession(a_startTagJug);
		} else if (a_txt.equals("te") || a_txt.equals("tree")) {

			parseTagTree(a_startTagJug);
		} else if (a_txt.equals("tei") || a_txt.equals("treeitem")) {

			parseTagTreeItem(a_startTagJug);
		} else if (a_txt.equals("param")) {

			parseTagParam(a_startTagJug);
		} else if (a_txt.equals("des")) {

			parseTagDes(a_startTagJug);
		} else if (a_txt.equals("su") || a_txt.equals("saveuser")) {

			parseTagSaveUser(a_startTagJug);
		} else if (a_txt.equals("ad") || a_txt.equals("autodown")) {

			parseTagAutoDown(a_startTagJug);
		} else if (a_txt.equals("mq") || a_txt.equals("marquee")) {

			parseTagMarquee(a_startTagJug);
		} else if (a_txt.equals("mqd") || a_txt.equals("marqueeupdate")) {

			parseTagMarqueeUpdate(a_startTagJug);
		} else if (a_txt.equals("ti") || a_txt.equals("time")) {

			parseTagTime(a_startTagJug);
		} else if (a_txt.equals("rf") || a_txt.equals("redirect")) {

			parseTagRedirect(a_startTagJug);
		} else if (a_txt.equals("fl") || a_txt.equals("file")) {

			parseTagFile(a_startTagJug);
		}
	}

	/**
	 * Records the url attribute for the caller. A later redirect tag overwrites an earlier one,
	 * and this works even before the root tag.
	 */
	private void parseTagRedirect(boolean a_isStartTag) {

		if (a_isStartTag) {

			String tempUrl = i_xmlReader.getAttributeValue("url", null);

			i_redirectUrl = tempUrl;
		}
	}

	/**
	 * Builds a FileSelector with the edit default style plus the element's class styles. defpath
	 * replaces the selector's starting directory only when it is non-empty. The name and value
	 * attributes are copied onto the item unchanged.
	 */
	private void parseTagFile(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			boolean tempVisible = i_xmlReader.getAttributeValueBoolean(
					"visible", "vs", true);
			String tempId = i_xmlReader.getAttributeValue("id", null);
			String tempClass = i_xmlReader.getAttributeValue("class", "cl");
			String tempDefPath = i_xmlReader.getAttributeValue("defpath", "dp");
			String tempFileName = i_xmlReader.getAttributeValue("name", "n");
			String tempFileType = i_xmlReader.getAttributeValue("value", "v");

			FileSelector fs = new FileSelector(StyleSheet.getInstance()
					.getEditDefaultStyle());

			Style st = fs.getStyle();
			fs.setStyle(setItemStyle(fs, st, tempClass));

			fs.setVisible(tempVisible);
			fs.id = tempId;

			if (tempDefPath != null && tempDefPath.length() > 0) {

				fs.currentDir = tempDefPath;
			}

			fs.name = tempFileName;
			fs.value = tempFileType;

			addItem(fs);
		}
	}

	/**
	 * A numeric value is taken as milliseconds since the epoch, which is what Date(long) expects.
	 * It is shown in a ClockItem on the current page, and non-numeric or missing values add
	 * nothing.
	 */
	private void parseTagTime(boolean a_isStartTag) {

		if (a_isStartTag) {

			String tempValue = i_xmlReader.getAttributeValue("value", null);

			if (tempValue != null && Tool.isNum(tempValue)) {

				ClockItem sysTimer = new ClockItem(null);

				sysTimer.setData(new Date(Long.parseLong(tempValue)));

				if (i_page != null) {

					i_page.setClock(sysTimer);
				} else {

					Form f = new Form("");

					f.setClock(sysTimer);
				}
			}
		}
	}

	/**
	 * Stores the new text for this id in the browser, so later marquee tags with the same id start
	 * with it. If the object registered under the id is a Screen, its ticker also changes at once.
	 */
	private void parseTagMarqueeUpdate(boolean a_isStartTag) {

		if (a_isStartTag) {

			String tempId = i_xmlReader.getAttributeValue("id", null);
			String tempValue = i_xmlReader.getAttributeValue("str", null);

			if (tempId != null && tempValue != null) {

				i_browse.setMarqueeValue(tempId, tempValue);

				Object temp = i_browse.getMarqueeItem(tempId);

				if (temp != null && temp instanceof Screen) {

					((Screen) temp).setTickerText(tempValue);
				}
			}
		}
	}

	/**
	 * Shows the text stored by an earlier marquee update for this id, or the default text when
	 * nothing is stored, and then registers the current page under the id so later updates can
	 * reach it. In both branches the registered object is i_page.
	 */
	private void parseTagMarquee(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			String tempId = i_xmlReader.getAttributeValue("id", "null");
			String tempDefStr = i_xmlReader.getAttributeValue("defaultstr",
					"欢迎使用炒股软件");

			String tempStr = i_browse.getMarqueeValue(tempId);

			Object tempItem = new Object();

			if (tempStr == null) {

				if (i_page != null) {

					i_page.setTickerText(tempDefStr);
				}

				tempItem = i_page;
			} else {

				if (i_page != null) {

					i_page.setTickerText(tempStr);
				}

				tempItem = i_page;
			}

			i_browse.setMarqueeItem(tempId, tempItem);
		}
	}

	/**
	 * Saves the code under Browse.currUserName with the given type through the browser.
	 */
	private void parseTagAutoDown(boolean a_isStartTag) {

		if (a_isStartTag) {

			String tempStockCode = i_xmlReader.getAttributeValue("code", "c");

			String tempStockType = i_xmlReader.getAttributeValue("type", "t",
					"stock");

			i_browse.saveUserStockOrFund(Browse.currUserName, tempStockType,
					tempStockCode);
		}
	}

	/**
	 * Makes the name attribute the browser's current user, which later stock and fund tags use as
	 * Browse.currUserName.
	 */
	private void parseTagSaveUser(boolean a_isStartTag) {

		if (a_isStartTag) {

			String tempUserName = i_xmlReader.getAttributeValue("name", "n");

			i_browse.setCurrUserName(tempUserName);
		}
	}

	/**
	 * Type sn stores the value through saveLocalParam and in Browse.ENCRYPE_SN, and type dn only
	 * sets Browse.ENCRYPE_DN. decrypt reads both at parse time, so this tag must come before the
	 * encrypted fields it should affect.
	 */
	private void parseTagDes(boolean a_isStartTag) {

		if (a_isStartTag) {

			String tempType = i_xmlReader.getAttributeValue("type", "t", "dn");

			String tempValue = i_xmlReader.getAttributeValue("value", "v");

			if (tempType.equals("sn") && tempValue != null) {

				i_browse.saveLocalParam("sys-encrypt-sn", tempValue, true);

				Browse.ENCRYPE_SN = tempValue;
			} else if (tempType.equals("dn") && tempValue != null) {

				Browse.ENCRYPE_DN = tempValue;
			}
		}
	}

	/**
	 * Both name and value are required, and a tag missing either is ignored.
	 */
	private void parseTagParam(boolean a_isStartTag) {

		if (a_isStartTag) {

			String tempName = i_xmlReader.getAttributeValue("name", "n");

			String tempValue = i_xmlReader.getAttributeValue("value", "v");

			if (tempName == null || tempValue == null) {

				return;
			}

			if (i_paramTable == null) {

				i_paramTable = new Hashtable();
			}

			i_paramTable.put(tempName, tempValue);
		}
	}

	/**
	 * The start tag creates the TreeItem and restarts i_treeVec with it as element 0. Tree-item
	 * tags then build nodes under it, and the end tag adds the finished tree to the enclosing
	 * container.
	 */
	private void parseTagTree(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			String tempId = i_xmlReader.getAttributeValue("id", null);
			String tempClass = i_xmlReader.getAttributeValue("class", "cl");
			String tempTip = i_xmlReader.getAttributeValue("tip", null);
			String onfocus = i_xmlReader.getAttributeValue("onfocus", "of");
			String onlosefocus = i_xmlReader
					.getAttributeValue("onlosefocus", "lf");

			TreeItem temp = new TreeItem(null, StyleSheet.getInstance()
					.getTreeDefaultStyle());

			temp.setId(tempId);
			temp.setTip(tempTip);

			temp.onfocus = onfocus;
			temp.onlosefocus = onlosefocus;
			temp.focusListener = i_browse;
			temp.defocusListener = i_browse;

			Style s = temp.getStyle();
			temp.setStyle(setItemStyle(temp, s, tempClass));

			i_treeVec = new Vector();

			i_treeVec.addElement(temp);
		} else {

			addItem(i_treeVec.firstElement());

			i_treeVec = null;
		}
	}

	/**
	 * The start tag makes a StringItem node and hangs it from the innermost open entry: the root
	 * when that entry is the tree itself, otherwise under the open parent node. It then pushes the
	 * node and opens a container for any items nested in the tag. Example: tree > A > B puts A at
	 * the root with i_treeVec [T,A], then B under A with [T,A,B]; closing B leaves [T,A].
	 */
	private void parseTagTreeItem(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			String tempCaption = i_xmlReader.getAttributeValue("caption", "cp");
			String tempId = i_xmlReader.getAttributeValue("id", null);
			i_xmlReader.getAttributeValue("state", null);
			String tempClass = i_xmlReader.getAttributeValue("class", "cl");
			String tempTip = i_xmlReader.getAttributeValue("tip", null);

			StringItem temp = new StringItem(null, tempCaption, StyleSheet
					.getInstance().getTreeItemDefaultStyle());

			temp.setId(tempId);
			temp.setTip(tempTip);

			Style s = temp.getStyle();

			temp.setStyle(setItemStyle(temp, s, tempClass));

			Item tempItem = (Item) i_treeVec.lastElement();

			if (tempItem instanceof TreeItem) {

				((TreeItem) tempItem).appendToRoot(temp);
			} else {

				((TreeItem) i_treeVec.firstElement()).appendToNode(tempItem,
						temp);
			}

			i_treeVec.addElement(temp);

			addContainer(new Vector(), i_xmlReader.getCurrTag());
		} else {

			// Items collected inside this tree item become children of the innermost node, which
			// is this node again because any nested nodes have already been popped.
			Vector tempVec = getAndMoveLastContainerVec();
			getAndMoveLastContainerTag();

			for (int i = 0; i < tempVec.size(); i++) {

				((TreeItem) i_treeVec.firstElement()).appendToNode(
						(Item) i_treeVec.lastElement(), (Item) tempVec
								.elementAt(i));
			}

			// The size check keeps element 0, the TreeItem itself, on the stack.
			if (i_treeVec.size() > 1) {

				i_treeVec.removeElementAt(i_treeVec.size() - 1);
			}
		}
	}

	/**
	 * Every page shares one static KlineItem. It is created and styled from the class attribute on
	 * first use, and after that it is only reset, so class styles from later pages are not
	 * applied. A non-numeric type falls back to 2, and parse or calc errors on the annex data are
	 * swallowed, leaving the chart with whatever data was built.
	 */
	private void parseTagKline(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			String tempName = i_xmlReader.getAttributeValue("name", "n");
			String tempCode = i_xmlReader.getAttributeValue("code", "c");
			String tempType = i_xmlReader.getAttributeValue("type", "t", "2");

			if (!Tool.isNum(tempType)) {

				tempType = "2";
			}

			String tempId = i_xmlReader.getAttributeValue("id", null);
			String tempClass = i_xmlReader.getAttributeValue("class", "cl");

			// Pending touch commands are attached to the current page before the chart is added.
			setTouchCmd();

			if (s_klItem == null) {

				s_klItem = new KlineItem(i_page.getScreenFullWidth() - 3,
						i_page.getAvailableHeight() - 2, new KlineDataPack());

				s_klItem.setStyle(StyleSheet.getInstance()
						.getDefaultKlineStyle());

				Style s = s_klItem.getStyle();

				s_klItem.setStyle(setItemStyle(s_klItem, s, tempClass));

				i_page.isInitialized = false;
			} else {

				s_klItem.klineReset();
			}

			KlineItem temp = s_klItem;

			temp.setId(tempId);
			temp.stockName = tempName;
			temp.stockCode = tempCode;

			byte[] tempByteTemp = null;

			if (annexData != null) {

				tempByteTemp = annexData;
			}

			if (tempByteTemp != null) {

				try {

					// The type string becomes a short, for example "2" becomes 2, and tells the
					// data pack how to read the annex bytes.
					temp.dataPack.buildReceiveData(tempByteTemp, (short) Integer
							.parseInt(tempType));
					temp.dataPack.calc();
				} catch (Exception e) {
				}
			}

			addItem(temp);

			klPageJug = true;
		}
	}

	/**
	 * A fresh FundTrendItem is built for each tag, sized from the current page. Mode "zx" passes 1
	 * and any other or missing mode passes 0. Errors while building its data are swallowed, and
	 * the tag sets fsPageJug.
	 */
	private void parseTagFund(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			String tempId = i_xmlReader.getAttributeValue("id", "id");
			String tempClass = i_xmlReader.getAttributeValue("class", "cl");
			String tempMode = i_xmlReader.getAttributeValue("mode", "m");
			short tempDayOrWeek = 0;
			if (tempMode != null && tempMode.equals("zx")) {

				tempDayOrWeek = 1;
			} else {

				tempDayOrWeek = 0;
			}

			FundTrendItem fi = new FundTrendItem(
					i_page.getScreenFullWidth() - 3, i_page
							.getAvailableHeight() - 2, tempDayOrWeek,
					new FundTrendData());

			Style s = fi.getStyle();
			fi.setStyle(setItemStyle(fi, s, tempClass));
			fi.setId(tempId);

			byte[] tempByteTemp = null;

			if (annexData != null) {

				tempByteTemp = annexData;
			}

			if (tempByteTemp != null) {

				try {

					fi.data.buildReceiveData(tempByteTemp);
				} catch (Exception e) {
				}
			}

			addItem(fi);

			fsPageJug = true;
		}
	}

	/**
	 * Every page shares one static FSItem, created on first use and never reset here. The type
	 * changes only when the attribute is numeric, so otherwise the previous page's type remains.
	 * The last-close-price string goes to the data builder together with the annex bytes.
	 */
	private void parseTagFS(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			String tempName = i_xmlReader.getAttributeValue("name", "n");
			String tempCode = i_xmlReader.getAttributeValue("code", "c");
			String tempId = i_xmlReader.getAttributeValue("id", "id");
			String tempType = i_xmlReader.getAttributeValue("type", "t");
			String tempLcprice = i_xmlReader.getAttributeValue("lastcloseprice",
					"lcp");

			setTouchCmd();

			if (s_fsItem == null) {

				s_fsItem = new FSItem(i_page.getScreenFullWidth() - 3, i_page
						.getAvailableHeight() - 2, new FenshiDataPack());
				i_page.isInitialized = false;
			}

			FSItem fs = s_fsItem;

			fs.setId(tempId);
			fs.stockName = tempName;
			fs.stockCode = tempCode;

			if (tempType != null && Tool.isNum(tempType)) {

				fs.type = (short) Integer.parseInt(tempType);
			}

			byte[] tempByteTemp = null;

			if (annexData != null) {

				tempByteTemp = annexData;
			}

			if (tempByteTemp != null) {

				try {

					fs.getDataPack().buildReceiveData(tempByteTemp,
							fs.type, tempLcprice);
					fs.getDataPack().calc();
				} catch (Exception e) {
				}
			}

			addItem(fs);

			fsPageJug = true;
		}
	}

	/**
	 * Stores "name=value". String concatenation writes a missing part as "null", so name sid with
	 * no value gives "sid=null".
	 */
	private void parseTagSession(boolean a_isStartTag) {

		if (a_isStartTag) {

			String name = i_xmlReader.getAttributeValue("name", "n");

			String value = i_xmlReader.getAttributeValue("value", "v");

			session = name + "=" + value;
		}
	}

	/**
	 * Asks the browser whether the code is already in the current user's list and builds a command
	 * descriptor: the delete action and labels when it is, the add action and labels when it is
	 * not. The touch flag is false and the child list is empty, so addCmd shows it only when the
	 * chosen action is non-empty. The descriptor waits in stockCmd until the body ends.
	 */
	private void parseTagStockCode(boolean a_isStartTag) {

		if (a_isStartTag) {

			String tempStockCode = i_xmlReader.getAttributeValue("code", "c");

			String tempAddAction = i_xmlReader
					.getAttributeValue("addaction", "a");

			String tempDelAction = i_xmlReader
					.getAttributeValue("delaction", "d");

			String tempStockType = i_xmlReader.getAttributeValue("stocktype",
					"st", "stock");

			boolean tempJug = i_browse.findStockOrFund(Browse.currUserName,
					tempStockCode, tempStockType);

			Object[] objs = new Object[9];

			objs[TAG_CMD_NNN] = "cmd";
			objs[TAG_CMD_CLS] = null;
			objs[TAG_CMD_TOUCH] = new Boolean(false);
			objs[TAG_CMD_VISIBLE] = new Boolean(true);
			objs[TAG_CMD_CHILDCMD] = new Vector(0);

			if (tempJug) {

				objs[TAG_CMD_ACTION] = tempDelAction;
				objs[TAG_CMD_CAPTION] = "删除自选";
				objs[TAG_CMD_SIMPLE] = "删";
			} else {

				objs[TAG_CMD_ACTION] = tempAddAction;
				objs[TAG_CMD_CAPTION] = "添加自选";
				objs[TAG_CMD_SIMPLE] = "添";
			}

			stockCmd = objs;
		}
	}

	/**
	 * Each of the stock and fund attributes is optional and is added separately for the current
	 * user.
	 */
	private void parseTagAdd(boolean a_isStartTag) {

		if (a_isStartTag) {

			String tempStock = i_xmlReader.getAttributeValue("stock", null);
			String tempFund = i_xmlReader.getAttributeValue("fund", null);

			if (tempStock != null) {

				i_browse.addStockOrFund(Browse.currUserName, tempStock, "stock");
			}

			if (tempFund != null) {

				i_browse.addStockOrFund(Browse.currUserName, tempFund, "fund");
			}
		}
	}

	/**
	 * Only the start tag does any work. It consumes the rest of the style element itself by
	 * advancing the reader up to the closing style tag, so that end tag never reaches
	 * parseXmlEvent or addItemCmd.
	 */
	private void parseTagStyle(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (!a_isStartTag) {

			return;
		}

		String tempCssAddress = i_xmlReader.getAttributeValue("href", "hf");
		boolean cacheJug = i_xmlReader.getAttributeValueBoolean("cache", "c",
				false);

		Hashtable cacheTemp = null;

		if (tempCssAddress != null && tempCssAddress.equals(m_cssBufTag)) {

			cacheTemp = m_cssBuf;
		}

		// Cache hit: the shared table itself becomes i_cssMap, not a copy, and the inline rules
		// are skipped without being parsed.
		if (cacheTemp != null && cacheTemp instanceof Hashtable) {

			i_cssMap = (Hashtable) cacheTemp;

			// skip the inline content up to the closing style tag
			try {

				do {

					i_xmlReader.nextTag();
				} while (!(i_xmlReader.getType() == XmlPullParser.END_TAG
						&& i_xmlReader.getName() != null && (i_xmlReader
						.getName().equals("style") || i_xmlReader.getName()
						.equals("sy")))
						&& i_xmlReader.getType() != XmlPullParser.END_DOCUMENT);
			} catch (Exception e) {
			}
		} else {

			// Cache miss: rules from the local file named by href come first and inline text
			// follows. Both are added to the existing i_cssMap, so several style blocks on one
			// page add up.
			String tempString = "";

			if (tempCssAddress != null && tempCssAddress.length() > 0) {

				byte[] cssbyte = null;
				try {

					cssbyte = i_browse.getLocalFile(tempCssAddress);
				} catch (Exception e) {
				}

				try {

					if (cssbyte != null && cssbyte.length > 0) {

						tempString = new String(cssbyte, "UTF-8");
					}
				} catch (Exception e) {
				}
			}

			char enter = '\n';

			// The newline keeps the file's last rule apart from the first inline fragment, because
			// fragments are appended with no separator.
			tempString += enter;
			try {

				while (!(i_xmlReader.getType() == XmlPullParser.END_TAG
						&& i_xmlReader.getName() != null && (i_xmlReader
						.getName().equals("style") || i_xmlReader.getName()
						.equals("sy")))
						&& i_xmlReader.getType() != XmlPullParser.END_DOCUMENT) {

					i_xmlReader.nextTag();

					if (i_xmlReader.getType() == XmlPullParser.TEXT) {

						String temp = i_xmlReader.getText();
						temp = temp.trim();

						if (temp != null && temp.length() > 0) {

							tempString += temp;
						}
					}
				}
			} catch (Exception e) {
			}

			if (tempString.length() > 0) {

				// Each line must hold one whole rule. A line without both braces fails in
				// parseTagStyle(String) and is dropped.
				String[] texts = Tool.splitString(enter + "", tempString);

				for (int i = 0; i < texts.length; i++) {

					Tag_Style temp = parseTagStyle(texts[i]);

					if (temp != null && temp.name != null) {

						i_cssMap.put(temp.name, temp);
					}
				}
			}

			// Caching needs the cache flag and an href that differs from the one already cached.
			// The cached object is i_cssMap itself.
			if (cacheJug && tempCssAddress != null && !m_cssBufTag.equals(tempCssAddress)
					&& i_cssMap != null) {

				m_cssBufTag = tempCssAddress;
				m_cssBuf = i_cssMap;
			}
		}
	}

	/**
	 * Parses one rule line of the form name{prop:value;prop:value}. Example: ".up { fc: red ;
	 * an:right }" gives the name ".up" with fc=red and an=right. Empty pieces between semicolons
	 * are skipped. Any exception, such as a missing brace or a property without a colon, makes the
	 * whole line return null.
	 */
	private Tag_Style parseTagStyle(String a_data) {

		if (a_data == null || a_data.trim().length() <= 0) {

			return null;
		}

		try {

			String tempName = a_data
					.substring(0, a_data.indexOf("{")).trim();
			String tempAtt = a_data.substring(a_data.indexOf("{") + 1, a_data
					.indexOf("}"));

			String[] atts = Tool.splitString(";", tempAtt);

			if (tempName != null && atts != null) {

				Tag_Style css = new Tag_Style(tempName);

				for (int i = 0; i < atts.length; i++) {

					String att = atts[i].trim();
					if (att.length() <= 0) {

						continue;
					}

					css.addAttribute(att.substring(0, att.indexOf(":")).trim(),
							att.substring(att.indexOf(":") + 1).trim());
				}

				return css;
			}
		} catch (Exception e) {

			return null;
		}

		return null;
	}

	/**
	 * The start tag seeds i_keyAction with the current i_keys and i_actions, then maps each
	 * comma-separated name in keycode to the action, so later tags override earlier ones for the
	 * same key. The end tag rebuilds i_keys and i_actions from the map. The body start copies
	 * these lists into m_keys, so key tags must come before body or tab body to affect that page.
	 */
	private void parseTagKey(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (!a_isStartTag) {

			// Hashtable enumeration order is not document order, so the order of keys in the
			// rebuilt lists is unspecified. myKeyAction uses the first match, so with an "all"
			// entry present the entry that fires is not set by document order.
			Enumeration e = i_keyAction.keys();

			Vector keyVec = new Vector();
			Vector actionVec = new Vector();

			while (e.hasMoreElements()) {

				Object temp = e.nextElement();

				keyVec.addElement(temp);
				actionVec.addElement(i_keyAction.get(temp));
			}

			i_keys = new Vector();
			i_actions = new Vector();

			for (int i = 0; i < keyVec.size(); i++) {

				i_keys.addElement(keyVec.elementAt(i));
				i_actions.addElement(actionVec.elementAt(i));
			}

			i_keyAction = null;

			return;
		}

		if (i_keyAction == null) {

			i_keyAction = new Hashtable();
		}

		if (i_keys != null && i_keys.size() > 0) {

			for (int i = 0; i < i_keys.size(); i++) {

				i_keyAction.put(i_keys.elementAt(i), i_actions.elementAt(i));
			}
		}

		String tempKeyCode = i_xmlReader.getAttributeValue("keycode", "kd",
				"all");

		String tempAction = i_xmlReader.getAttributeValue("action", "a");

		// An empty action stops here, after seeding, so the end tag still rebuilds the lists.
		if (tempAction == null || tempAction.length() <= 0) {

			return;
		}

		String[] keys = Tool.splitString(",", tempKeyCode);

		for (int i = 0; i < keys.length; i++) {

			if (keys[i] == null || keys[i].trim().length() <= 0) {

				continue;
			}

			i_keyAction.put(keys[i], tempAction);
		}
	}

	/**
	 * Walks the keys in list order and fires the first entry that matches the pressed key,
	 * returning true so the caller treats the key as handled. Digits, star and pound compare
	 * keyCode. Direction and fire names compare gameCode but skip the digit key that produces the
	 * same game action: pressing 8 when it reports DOWN triggers an "8" entry but not a "down"
	 * entry. "all" matches any key.
	 */
	private boolean myKeyAction(int keyCode, int gameCode, Vector keys,
			Vector actions) {

		if (keys == null || actions == null) {

			return false;
		}

		for (int i = 0; i < keys.size(); i++) {

			String key = (String) keys.elementAt(i);
			String action = (String) actions.elementAt(i);

			if (key == null || action == null) {

				continue;
			}

			if (key.equals("1") && keyCode == Canvas.KEY_NUM1) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("2") && keyCode == Canvas.KEY_NUM2) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("3") && keyCode == Canvas.KEY_NUM3) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("4") && keyCode == Canvas.KEY_NUM4) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("5") && keyCode == Canvas.KEY_NUM5) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("6") && keyCode == Canvas.KEY_NUM6) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("7") && keyCode == Canvas.KEY_NUM7) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("8") && keyCode == Canvas.KEY_NUM8) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("9") && keyCode == Canvas.KEY_NUM9) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("0") && keyCode == Canvas.KEY_NUM0) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("*") && keyCode == Canvas.KEY_STAR) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("#") && keyCode == Canvas.KEY_POUND) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("up") && gameCode == Canvas.UP
					&& keyCode != Canvas.KEY_NUM2) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("down") && gameCode == Canvas.DOWN
					&& keyCode != Canvas.KEY_NUM8) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("left") && gameCode == Canvas.LEFT
					&& keyCode != Canvas.KEY_NUM4) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("right") && gameCode == Canvas.RIGHT
					&& keyCode != Canvas.KEY_NUM6) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("fire") && gameCode == Canvas.FIRE
					&& keyCode != Canvas.KEY_NUM5) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			} else if (key.equals("all")) {

				i_browse.doEvent(action, keyCode, gameCode);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether the root tag has been seen. When it has not, it also clears parseJug so
	 * doXml stops after the current event.
	 */
	private boolean getParseJState() {

		if (!i_hsmlTagJug) {

			parseJug = false;
			return false;
		} else {

			return true;
		}
	}

	/**
	 * Copies the root tag's attributes into the public fields and opens the gate for the other
	 * handlers. The end tag is ignored, and a second root tag overwrites the fields.
	 */
	private void parseTagHsml(boolean a_isStartTag) {

		if (a_isStartTag) {

			i_pageCache = i_xmlReader
					.getAttributeValue("cache", "c", "true");

			i_redirect = i_xmlReader.getAttributeValue("redirect", "r");

			i_serverInfo = i_xmlReader.getAttributeValue("pagebase", "pb");

			i_pageID = i_xmlReader.getAttributeValue("cacheid", "cid");

			i_hsmlTagJug = true;
		}
	}

	/**
	 * The start tag opens a container so items nested in the head are collected. The end tag
	 * discards them and keeps only the title and the title style, merged with the head's class.
	 */
	private void parseTagHead(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			addContainer(new Vector(), i_xmlReader.getCurrTag());
		} else {

			getAndMoveLastContainerVec();
			XmlTag xt = getAndMoveLastContainerTag();

			String headTitle = xt.getAttributeValue("title", "t");
			String headClass = xt.getAttributeValue("class", "cl");

			Style s = StyleSheet.getInstance().getTitleDefaultStyle();
			setItemStyle(null, s, headClass);

			i_headTitle = headTitle;
			i_headStyle = s;

			// The title font is set after the class styles, so a font-style, font-size or
			// font-face in the head class is replaced. A font color survives, because it is held
			// in a separate field.
			i_headStyle.font = StyleSheet.titleFont;
		}
	}

	/**
	 * The start tag builds the page Form, styles it, applies the head title, wires the browser
	 * listeners and opens the container for the body's items. The end tag appends the collected
	 * Items to the form, then installs page commands and touch context items.
	 */
	private void parseTagBody(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			String bodyClass = i_xmlReader.getAttributeValue("class", "cl");

			boolean keyJug = i_xmlReader.getAttributeValueBoolean("key", "k",
					false);
			if (keyJug) {

				// The quick-input setting is read only when the key attribute is true. It is
				// merged into i_keys before the copy into m_keys below, so the digit keys take
				// effect on this page.
				String quikeInput = Browse.getInstance().getLocalParam(
						"sys-quickinput");
				if (quikeInput != null) {

					setQuickAction(quikeInput);
				}
			}

			i_page = null;

			if (i_page == null) {

				m_keys.removeAllElements();
				m_actions.removeAllElements();

				// With no key tags seen, i_keys is null, and vectorCopy leaves m_keys empty as
				// cleared just above.
				vectorCopy(i_keys, m_keys);
				vectorCopy(i_actions, m_actions);

				// The key handler lets the form handle the key first and falls back to the static
				// m_keys and m_actions. Those hold whatever the latest body or tab body copied
				// there.
				i_page = new Form("", StyleSheet.getInstance()
						.getFormDefaultStyle()) {

					protected boolean handleKeyPressed(int keycode, int gamecode) {

						if (super.handleKeyPressed(keycode, gamecode)) {

							return true;
						} else {

							return myKeyAction(keycode, gamecode, m_keys,
									m_actions);
						}
					}
				};
			} else {

				m_keys.removeAllElements();
				m_actions.removeAllElements();

				vectorCopy(i_keys, m_keys);
				vectorCopy(i_actions, m_actions);

				i_page.reset();

				if (i_page instanceof Form) {

					((Form) i_page).deleteAll();
					((Form) i_page).removeAllCommands();
				}

				if (i_page.contextMenus != null) {

					i_page.contextMenus.clear();
				}

				i_page.setStyle(StyleSheet.getInstance()
						.getFormDefaultStyle());
			}

			Style s = i_page.getScreenStyle();
			i_page.setStyle(setItemStyle(i_page, s, bodyClass));

			if (m_formStyle == null) {

				m_formStyle = i_page.getScreenStyle();
			}

			setPageHead(i_page);

			// onload and onunload come from this body start tag. The reader is still positioned on
			// it.
			i_page.setOnload(i_xmlReader.getAttributeValue("onload", "on"));
			i_page.setOnunload(i_xmlReader.getAttributeValue("onunload", "un"));

			i_page.setActionListener(i_browse);
			i_page.setCommandListener(i_browse);
			i_page.keycodeListener = i_browse;

			addContainer(new Vector(), i_xmlReader.getCurrTag());
		} else {

			Vector bodyVec = getAndMoveLastContainerVec();
			getAndMoveLastContainerTag();

			// Only Item objects are appended. Descriptor arrays left in the body list, such as a
			// stray option, are dropped.
			if (bodyVec != null && bodyVec.size() > 0
					&& i_page instanceof Form) {

				for (int i = 0; i < bodyVec.size(); i++) {

					Object temp = bodyVec.elementAt(i);

					if (temp instanceof Item) {

						((Form) i_page).append((Item) temp);
					}
				}
			}

			resetCommandListener();
			setTouchCmd();
		}
	}

	/**
	 * Maps every digit key to the quick-input action, then lays the existing i_keys and i_actions
	 * over it, and replaces both lists with fresh vectors. Vectors already copied into m_keys are
	 * therefore not changed.
	 */
	private void setQuickAction(String action) {

		if (action == null) {

			return;
		}

		// every digit key triggers the quick input action unless a key tag overrides it
		Hashtable keyTable = new Hashtable();

		keyTable.put("0", action);
		keyTable.put("1", action);
		keyTable.put("2", action);
		keyTable.put("3", action);
		keyTable.put("4", action);
		keyTable.put("5", action);
		keyTable.put("6", action);
		keyTable.put("7", action);
		keyTable.put("8", action);
		keyTable.put("9", action);

		if (i_keys != null && i_keys.size() > 0) {

			for (int i = 0; i < i_keys.size(); i++) {

				keyTable.put(i_keys.elementAt(i), i_actions.elementAt(i));
			}
		}

		Enumeration e = keyTable.keys();

		Vector keyVec = new Vector();
		Vector actionVec = new Vector();

		while (e.hasMoreElements()) {

			Object temp = e.nextElement();

			keyVec.addElement(temp);
			actionVec.addElement(keyTable.get(temp));
		}

		i_keys = new Vector();
		i_actions = new Vector();

		for (int i = 0; i < keyVec.size(); i++) {

			i_keys.addElement(keyVec.elementAt(i));
			i_actions.addElement(actionVec.elementAt(i));
		}
	}

	/**
	 * Does nothing without a head title. Otherwise it sets the title with the static icon and head
	 * style, and flags the page when the title equals one fixed string.
	 */
	private void setPageHead(Screen a_page) {

		if (i_headTitle != null) {

			a_page.setTitle(i_headTitle, iconImg, i_headStyle);

			if (i_headTitle != null && i_headTitle.equals("我的自选")) {

				i_myStockJug = true;
			}
		}
	}

	/**
	 * Adds the pending stock command, then every descriptor in the first pending command list, as
	 * page commands with their sub-commands. It clears all pending lists, so lists after the first
	 * are dropped. Finally it wraps the page's current command listener so fired commands are
	 * resolved through i_tempCmdList.
	 */
	private void resetCommandListener() {

		if (stockCmd != null) {

			addCmd(i_page, null, stockCmd);

			stockCmd = null;
		}

		if (i_cmdVec.size() > 0) {

			Vector firstVec = (Vector) i_cmdVec.elementAt(0);

			if (firstVec != null && firstVec.size() > 0) {

				for (int i = 0; i < firstVec.size(); i++) {

					addCmd(i_page, null, (Object[]) firstVec.elementAt(i));
				}
			}

			i_cmdVec.removeAllElements();
		}

		// Touch descriptors are matched by label: the short label, or else the first character of
		// the caption, which is how setTouchCmd labels its context items. A touch match fires
		// without returning, so the loop and the wrapped listener continue. Other descriptors are
		// compared with the Command that addCmd stored in them, and a match fires once and
		// returns.
		WrapCommandListener wcl = new WrapCommandListener() {

			public void commandAction(Command c, Displayable d) {

				if (i_tempCmdList != null) {

					for (int i = 0; i < i_tempCmdList.size(); i++) {

						Object[] temp = (Object[]) i_tempCmdList.elementAt(i);

						if (temp[TAG_CMD_TOUCH].equals(Boolean.TRUE)) {

							if (temp[TAG_CMD_SIMPLE] != null
									&& ((String) temp[TAG_CMD_SIMPLE]).length() > 0) {

								if (c.getLabel().equals(temp[TAG_CMD_SIMPLE])) {

									i_browse.doEvent((String) temp[TAG_CMD_ACTION]);
								}
							} else if (temp[TAG_CMD_CAPTION] != null
									&& ((String) temp[TAG_CMD_CAPTION]).length() > 0) {

								if (c.getLabel().equals(
										((String) temp[TAG_CMD_CAPTION]).substring(0, 1))) {

									i_browse.doEvent((String) temp[TAG_CMD_ACTION]);
								}
							}
						} else {

							if (temp[TAG_CMD_OBJECT] != null && temp[TAG_CMD_OBJECT].equals(c)) {

								if (i_browse != null) {

									i_browse.doEvent((String) temp[TAG_CMD_ACTION]);
								}

								return;
							}
						}
					}
				}

				super.commandAction(c, d);
			}
		};

		// ocl keeps the previous listener, normally the browser set by the body or tab-body
		// handler, as the fallback for unmatched commands.
		wcl.ocl = i_page.getCommandListener();
		i_page.setCommandListener(wcl);
	}

	/**
	 * The end tag builds a ListItemContainer from the collected children, keeping only StringItem
	 * and HyperlinkItem entries. An unknown type name leaves the default list style.
	 */
	private void parseTagUl(boolean a_isStartTag) {

		if (!a_isStartTag) {

			Vector ulVec = getAndMoveLastContainerVec();
			XmlTag xt = getAndMoveLastContainerTag();

			String id = xt.getAttributeValue("id", "id");
			String listType = xt.getAttributeValue("type", "t");
			if (listType == null) {

				listType = "disc";
			}

			String classText = xt.getAttributeValue("class", "cl");
			String startnumber = xt.getAttributeValue("startnumber", "sn");

			ListItemContainer lic = new ListItemContainer();

			lic.setStyle(StyleSheet.getInstance().getUlDefaultStyle());
			lic.setId(id);

			int listStyle = ListItemContainer.LST_DISC;

			if (listType.equals("disc")) {

				listStyle = ListItemContainer.LST_DISC;
			} else if (listType.equals("circle")) {

				listStyle = ListItemContainer.LST_CIRCLE;
			} else if (listType.equals("square")) {

				listStyle = ListItemContainer.LST_SQUARE;
			} else if (listType.equals("decimal")) {

				listStyle = ListItemContainer.LST_DECIMAL;

				if (startnumber != null && Tool.isNum(startnumber)) {

					// The start number is stored one lower than written. Example: startnumber "5"
					// passes 4.
					lic.setListStartNumber(Integer.parseInt(startnumber) - 1);
				}
			} else if (listType.equals("lower-roman")) {

				listStyle = ListItemContainer.LST_LOWER_ROMAN;
			} else if (listType.equals("upper-roman")) {

				listStyle = ListItemContainer.LST_UPPER_ROMAN;
			} else if (listType.equals("lower-alpha")) {

				listStyle = ListItemContainer.LST_LOWER_ALPHA;
			} else if (listType.equals("upper-alpha")) {

				listStyle = ListItemContainer.LST_UPPER_ALPHA;
			} else if (listType.equals("none")) {

				listStyle = ListItemContainer.LST_NONE;
			}

			lic.setListStyleType(listStyle);

			Style s = lic.getStyle();

			lic.setStyle(setItemStyle(lic, s, classText));
			for (int i = 0; i < ulVec.size(); i++) {

				Object tempObj = ulVec.elementAt(i);

				if (tempObj instanceof StringItem
						|| tempObj instanceof HyperlinkItem) {

					lic.add((Item) tempObj);
				}
			}

			addItem(lic);
		} else {

			addContainer(new Vector(), i_xmlReader.getCurrTag());
		}

	}

	/**
	 * The a tag creates no item itself. It only marks the stretch in which text and images become
	 * links.
	 */
	private void parseTagA(boolean a_isStartTag) {

		if (a_isStartTag) {

			XmlTag xt = i_xmlReader.getCurrTag();
			i_linkVec.addElement(xt);
		} else {

			if (i_linkVec.size() > 0) {

				i_linkVec.removeElementAt(i_linkVec.size() - 1);
			}
		}
	}

	/**
	 * A p tag pushes the rule for its class onto i_cssVec, so every item styled inside it gets
	 * that rule. The end tag pops only when the class resolves to a rule, which mirrors the push
	 * and keeps the stack balanced. The class is looked up as one name, without the comma
	 * splitting that setItemStyle does.
	 */
	private void parseTagP(boolean a_isStartTag) {

		if (a_isStartTag) {

			String myClass = i_xmlReader.getAttributeValue("class", "cl");

			XmlTag xt = i_xmlReader.getCurrTag();

			i_pVec.addElement(xt);

			if (myClass != null && myClass.length() > 0) {

				Tag_Style ts = findStyle(myClass);

				if (ts != null) {

					i_cssVec.addElement(ts);
				}
			}
		} else {

			XmlTag xt = (XmlTag) i_pVec.lastElement();
			i_pVec.removeElementAt(i_pVec.size() - 1);

			String myClass = xt.getAttributeValue("class", "cl");

			if (myClass != null && myClass.length() > 0) {

				Tag_Style ts = findStyle(myClass);

				if (ts != null) {

					i_cssVec.removeElementAt(i_cssVec.size() - 1);
				}
			}
		}
	}

	/**
	 * Reads the attributes, then advances the reader one event itself to take the text, so doXml
	 * does not add it a second time. The whole trimmed text becomes one item, without splitting on
	 * newlines: a hyperlink inside an a tag, otherwise a StringItem.
	 */
	private void parseTagText(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			String textID = i_xmlReader.getAttributeValue("id", "id");
			boolean textVisible = i_xmlReader.getAttributeValueBoolean(
					"visible", "vb", true);

			String textClass = i_xmlReader.getAttributeValue("class", "cl");
			String textTip = i_xmlReader.getAttributeValue("tip", "tip");

			try {

				i_xmlReader.next();
			} catch (Exception e) {
			}

			String txt = i_xmlReader.getText();

			txt = txt.trim();

			if (txt != null && txt.length() > 0) {

				if (i_linkVec.size() > 0) {

					XmlTag xt = (XmlTag) i_linkVec.lastElement();

					HyperlinkItem hi = (HyperlinkItem) ObjCache.getInstance()
							.getItem(ObjCache.HYPERLINK);

					if (hi == null) {

						hi = new HyperlinkItem(txt, xt.getAttributeValue(
								"href", "hf"), StyleSheet.getInstance()
								.getHyperlinkDefalutStyle());
					} else {

						hi.resetItem();
						hi.setStyle(StyleSheet.getInstance()
								.getHyperlinkDefalutStyle());

						hi.text = txt;
						hi.url = xt.getAttributeValue("href", "hf");
					}

					hi.setVisible(textVisible);

					hi.onclick = xt.getAttributeValue("onclick", "oc");
					hi.setId(textID);
					hi.setTip(textTip);
					hi.actionListener = i_browse;
					Style style = hi.getStyle();

					hi.setStyle(setItemStyle(hi, style, textClass));

					addItem(hi);

					// The restyle flag is set again after the item is added.
					hi.setStyleInitialised(false);
				} else {

					StringItem si = (StringItem) ObjCache.getInstance()
							.getItem(ObjCache.STRING);

					if (si == null) {

						si = new StringItem(null, txt, StyleSheet.getInstance()
								.getDefaultStyle());
					} else {

						si.resetItem();
						si.setStyle(StyleSheet.getInstance().getDefaultStyle());
						si.setText(txt);
					}

					si.setVisible(textVisible);

					si.setId(textID);
					si.setTip(textTip);
					Style style = si.getStyle();

					si.setStyle(setItemStyle(si, style, textClass));

					addItem(si);
				}
			}
		}
	}

	/**
	 * Adds a spacer as wide as the current page, with the height attribute as its height. Nothing
	 * is added when no page exists yet.
	 */
	private void parseTagBr(boolean a_isStartTag) {

		if (a_isStartTag) {

			int len = i_xmlReader.getAttributeValueInt("height", "h", 10);

			if (i_page != null) {

				Spacer sp = new Spacer(i_page.getWidth(), len);

				addItem(sp);
			}
		}
	}

	/**
	 * Builds a LineItem whose thickness comes from the thickness attribute and styles it with the
	 * element's class.
	 */
	private void parseTagHr(boolean a_isStartTag) {

		if (a_isStartTag) {

			int len = i_xmlReader.getAttributeValueInt("thickness", "tk", 1);

			String lineID = i_xmlReader.getAttributeValue("id", null);

			String lineClass = i_xmlReader.getAttributeValue("class", "cl");

			LineItem li = new LineItem(500, len, 0, StyleSheet.getInstance()
					.getDefaultStyle());

			li.setId(lineID);

			Style s = li.getStyle();

			li.setStyle(setItemStyle(li, s, lineClass));

			addItem(li);
		}
	}

	/**
	 * The end tag turns the collected option descriptors into ChoiceItems inside a
	 * FilteredChoiceGroup. The items use type 2 in multiple mode and 3 otherwise. The initial
	 * value may come from a local parameter and may be decrypted. Other kinds of children are
	 * dropped.
	 */
	private void parseTagComboBox(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (!a_isStartTag) {

			Vector comboboxVec = getAndMoveLastContainerVec();
			XmlTag xt = getAndMoveLastContainerTag();

			String comboboxName = xt.getAttributeValue("name", "n");
			String comboboxID = xt.getAttributeValue("id", null);
			String comboboxClass = xt.getAttributeValue("class", "cl");
			String comboboxLabel = xt.getAttributeValue("caption", "cp");
			String comboboxTip = xt.getAttributeValue("tip", null);
			String comboboxFilter = xt.getAttributeValue("find", "fd");
			String comboBoxMode = xt.getAttributeValue("mode", "m");

			int comboboxType = 3;

			if (comboBoxMode != null && comboBoxMode.equals("multiple")) {

				comboboxType = 2;
			}

			String comboboxChange = xt.getAttributeValue("onchange", "ch");
			String comboboxDefValue = xt.getAttributeValue("value", "v");

			String onfocus = xt.getAttributeValue("onfocus", "of");
			String onlosefocus = xt.getAttributeValue("onlosefocus", "lf");

			boolean encryptJug = Tool.strToBoolean(xt.getAttributeValue(
					"encrypt", "e"), false);

			// A "#system." value names a local parameter after its first eight characters:
			// "#system.acct" looks up "acct". A missing parameter gives an empty value.
			if (comboboxDefValue != null) {

				if (comboboxDefValue.indexOf("#system.") >= 0) {

					String tempName = comboboxDefValue.substring(8);

					if (tempName != null) {

						String tempValue = Browse.getInstance().getLocalParam(
								tempName);

						if (tempValue != null) {

							comboboxDefValue = tempValue;
						} else {

							comboboxDefValue = "";
						}
					} else {

						comboboxDefValue = "";
					}
				}
			}

			// Decryption uses the encrypt code of the innermost open form. Outside any form the
			// value is kept as written.
			if (encryptJug && comboboxDefValue != null) {

				comboboxDefValue = decrypt(comboboxDefValue);
			}

			FilteredChoiceGroup cg = null;

			if (comboboxFilter != null && comboboxFilter.equals("true")) {

				cg = new FilteredChoiceGroup(comboboxLabel, "请选择",
						StyleSheet.getInstance().getComboBoxDefaultStyle());

			} else {

				cg = new FilteredChoiceGroup(comboboxLabel, "请选择",
						StyleSheet.getInstance().getComboBoxDefaultStyle());
			}

			cg.encryptJug = encryptJug;

			cg.setId(comboboxID);
			cg.name = comboboxName;

			cg.setTip(comboboxTip);

			if (comboboxVec != null && comboboxVec.size() > 0) {

				for (int i = 0; i < comboboxVec.size(); i++) {

					Object tempObj = comboboxVec.elementAt(i);

					if (tempObj instanceof Object[]
							&& ((Object[]) tempObj)[TAG_OPTION_NNN].equals("option")) {

						ChoiceItem tempItem = new ChoiceItem(
								(String) ((Object[]) tempObj)[TAG_OPTION_TXT], null,
								comboboxType, StyleSheet.getInstance()
										.getRadioDefaultStyle());

						tempItem.setValue((String) ((Object[]) tempObj)[TAG_OPTION_VAL]);

						// Option images load asynchronously into their ChoiceItem.
						if (((Object[]) tempObj)[TAG_OPTION_IMG] != null) {

							loadImg(tempItem, (String) ((Object[]) tempObj)[TAG_OPTION_IMG],
									true);
						}

						cg.append(tempItem);
					}
				}
			}

			if (comboboxDefValue != null) {

				cg.setValue(comboboxDefValue);
			}

			cg.onchange = comboboxChange;
			cg.onfocus = onfocus;
			cg.onlosefocus = onlosefocus;
			cg.focusListener = i_browse;
			cg.defocusListener = i_browse;
			cg.setItemStateListener(i_browse);

			Style s = cg.getStyle();

			cg.setStyle(setItemStyle(cg, s, comboboxClass));

			addItem(cg);
		} else {

			addContainer(new Vector(), i_xmlReader.getCurrTag());
		}
	}

	/**
	 * The end tag turns the collected page descriptors into one TabItem. Each descriptor's caption
	 * becomes a tab title and its items are appended to that tab's index. The page whose id equals
	 * selectedpageid becomes active, and visible="false" hides the item.
	 */
	private void parseTagTab(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			addContainer(new Vector(), i_xmlReader.getCurrTag());
		} else {

			Vector tableVec = getAndMoveLastContainerVec();
			XmlTag xt = getAndMoveLastContainerTag();

			String selectPageID = xt.getAttributeValue("selectedpageid", "sg");
			String tabVisible = xt.getAttributeValue("visible", "vb");
			String tabID = xt.getAttributeValue("id", null);
			String tabClass = xt.getAttributeValue("class", "cl");
			String tabTip = xt.getAttributeValue("tip", null);

			String[] titles = new String[tableVec.size()];

			for (int i = 0; i < tableVec.size(); i++) {

				titles[i] = (String) ((Object[]) tableVec.elementAt(i))[TAG_PAGE_CAPTION];
			}

			TabItem tabItem = null;

			if (tabItem == null) {

				tabItem = new TabItem(null, titles, null, StyleSheet
						.getInstance().getTabDefaultStyle());
			}

			tabItem.setId(tabID);
			tabItem.setTip(tabTip);

			if (tabVisible != null && tabVisible.equals("false")) {

				tabItem.setVisible(false);
			}

			for (int i = 0; i < tableVec.size(); i++) {

				Vector itemVec = (Vector) ((Object[]) tableVec.elementAt(i))[TAG_PAGE_DATA];

				if (((Object[]) tableVec.elementAt(i))[TAG_PAGE_NNN].equals("page")) {

					if (selectPageID != null
							&& ((Object[]) tableVec.elementAt(i))[TAG_PAGE_ID]
									.equals(selectPageID)) {

						tabItem.setActiveTab(i);
					}

					for (int j = 0; j < itemVec.size(); j++) {

						tabItem.append(i, (Item) itemVec.elementAt(j));
					}
				}
			}

			Style s = tabItem.getStyle();
			tabItem.setStyle(setItemStyle(tabItem, s, tabClass));

			addItem(tabItem);
		}
	}

	/**
	 * The start tag builds a TabbedForm with the same key fallback as body and makes it i_page, so
	 * it replaces any body page. The end tag builds the tab bar and marquees from the page
	 * descriptors, fills each tab, stores the per-tab actions, and installs touch context items
	 * and page commands.
	 */
	private void parseTagTabBody(boolean a_isStartTag) {

		if (a_isStartTag) {

			// The container is opened before the attributes are read, so the page descriptors
			// collected until the end tag go into it.
			addContainer(new Vector(), i_xmlReader.getCurrTag());

			boolean keyJug = i_xmlReader.getAttributeValueBoolean("key", "k",
					false);
			if (keyJug) {

				String quikeInput = Browse.getInstance().getLocalParam(
						"sys-quickinput");
				if (quikeInput != null) {

					setQuickAction(quikeInput);
				}
			}

			String tabBodyClass = i_xmlReader.getAttributeValue("class", "cl");

			String onload = i_xmlReader.getAttributeValue("onload", "on");
			String onunload = i_xmlReader.getAttributeValue("onunload", "un");

			TabbedForm tabItem = null;
			if (tabItem == null) {

				m_keys.removeAllElements();
				m_actions.removeAllElements();

				vectorCopy(i_keys, m_keys);
				vectorCopy(i_actions, m_actions);

				tabItem = new TabbedForm(null, StyleSheet.getInstance()
						.getTabDefaultStyle()) {

					protected boolean handleKeyPressed(int keycode, int gamecode) {

						if (super.handleKeyPressed(keycode, gamecode)) {

							return true;
						} else {

							return myKeyAction(keycode, gamecode, m_keys,
									m_actions);
						}
					}
				};
			} else {

				m_keys.removeAllElements();
				m_actions.removeAllElements();

				vectorCopy(i_keys, m_keys);
				vectorCopy(i_actions, m_actions);

				tabItem.reset();
				tabItem.deleteAll();
				tabItem.removeAllCommands();
				tabItem.reInit();

				if (tabItem.contextMenus != null) {

					tabItem.contextMenus.clear();
				}

				tabItem.setStyle(StyleSheet.getInstance()
						.getTabDefaultStyle());
			}

			tabItem.setOnload(onload);
			tabItem.setOnunload(onunload);

			tabItem.setActionListener(i_browse);

			Style screenStyle = tabItem.getScreenStyle();
			tabItem.setStyle(setItemStyle(tabItem, screenStyle, tabBodyClass));
			tabItem.setCommandListener(i_browse);

			tabItem.keycodeListener = i_browse;

			i_page = tabItem;

			setPageHead(i_page);
		} else {

			Vector tabVec = getAndMoveLastContainerVec();
			XmlTag xt = getAndMoveLastContainerTag();

			String tempSelectedPageID = xt.getAttributeValue("selectedpageid",
					"sg");
			String tempTurnPage = xt.getAttributeValue("turnpage", null);

			boolean turnPage = true;

			if (tempTurnPage != null && tempTurnPage.equals("false")) {

				turnPage = false;
			}

			if (i_page instanceof TabbedForm) {

				Vector titleVec = new Vector();
				Vector marqueeVec = new Vector();

				for (int i = 0; i < tabVec.size(); i++) {

					if (((Object[]) tabVec.elementAt(i))[TAG_PAGE_NNN].equals("page")) {

						titleVec.addElement((String) ((Object[]) tabVec
								.elementAt(i))[TAG_PAGE_CAPTION]);
						marqueeVec.addElement((String) ((Object[]) tabVec
								.elementAt(i))[TAG_PAGE_MARQUEE]);
					}
				}

				// Titles and marquees count only page descriptors, while actions and appended
				// items use positions in tabVec. The two line up only when every child is a page.
				String[] titles = new String[titleVec.size()];
				String[] marquees = new String[marqueeVec.size()];

				for (int i = 0; i < titleVec.size(); i++) {

					titles[i] = (String) titleVec.elementAt(i);
					marquees[i] = (String) marqueeVec.elementAt(i);
				}

				((TabbedForm) i_page).setTabBar(titles, null);
				((TabbedForm) i_page).setMarquee(marquees);

				String[] actions = new String[tabVec.size()];

				for (int i = 0; i < tabVec.size(); i++) {

					if (((Object[]) tabVec.elementAt(i))[TAG_PAGE_NNN].equals("page")) {

						Vector itemVec = (Vector) ((Object[]) tabVec
								.elementAt(i))[TAG_PAGE_DATA];

						if (tempSelectedPageID != null
								&& ((Object[]) tabVec.elementAt(i))[TAG_PAGE_ID]
										.equals(tempSelectedPageID)) {

							((TabbedForm) i_page).setActiveTab(i);
						}

						actions[i] = (String) ((Object[]) tabVec.elementAt(i))[TAG_PAGE_ACTION];

						if (itemVec != null && itemVec.size() > 0) {

							for (int j = 0; j < itemVec.size(); j++) {

								((TabbedForm) i_page).append(i,
										(Item) itemVec.elementAt(j));
							}
						}
					}
				}

				((TabbedForm) i_page).listener = i_browse;
				((TabbedForm) i_page).actions = actions;
				((TabbedForm) i_page).setTurnPage(turnPage);

				setTouchCmd();
				resetCommandListener();
			}
		}
	}

	/**
	 * Turns pending touch descriptors into context-menu CommandItems on the current page. The
	 * label is the short label (slot 5, TAG_CMD_SIMPLE), or else the first character of the
	 * caption (slot 4, TAG_CMD_CAPTION). Each descriptor is also recorded in i_tempCmdList so the
	 * wrapped page listener can match the label. touchCmdVec is cleared first, so each descriptor
	 * is added only once.
	 */
	private void setTouchCmd() {

		if (touchCmdVec == null || touchCmdVec.size() <= 0) {

			return;
		}

		Vector tempVec = touchCmdVec;
		touchCmdVec = null;

		for (int i = 0; i < tempVec.size(); i++) {

			Object d = tempVec.elementAt(i);

			if (d instanceof Object[]) {

				Style cmdStyle = StyleSheet.getContextCommandItemStyle();

				Object[] cmdObj = (Object[]) d;

				cmdStyle = setItemStyle(null, cmdStyle, (String) cmdObj[1]);

				CommandItem cmdItem = null;

				if (cmdObj[5] != null && ((String) cmdObj[5]).length() > 0) {

					cmdItem = new CommandItem(new Command((String) cmdObj[5],
							Command.ITEM, 20), null, cmdStyle);
				} else if (cmdObj[4] != null
						&& ((String) cmdObj[4]).length() >= 1) {

					cmdItem = new CommandItem(new Command(((String) cmdObj[4])
							.substring(0, 1), Command.ITEM, 20), null, cmdStyle);
				}

				if (i_page.contextMenus == null) {

					i_page.contextMenus = new ArrayList();
				}

				i_page.contextMenus.add(cmdItem);

				if (cmdObj != null) {

					i_tempCmdList.addElement(cmdObj);
				}
			}
		}
	}

	/**
	 * Recursively collects touch descriptors at any depth of the command tree into touchCmdVec,
	 * then removes them from a_cmdVec. The removal loop runs at every recursion level, so each
	 * touch descriptor leaves the list that held it, and removing an absent element does nothing.
	 */
	private void getTouchCmd(Vector a_cmdVec) {

		if (a_cmdVec == null || a_cmdVec.size() <= 0) {

			return;
		}

		if (touchCmdVec == null) {

			touchCmdVec = new Vector();
		}

		for (int i = 0; i < a_cmdVec.size(); i++) {

			Object temp = a_cmdVec.elementAt(i);

			if (temp instanceof Object[]) {

				if (((Object[]) temp)[TAG_CMD_NNN].equals("cmd")) {

					Object[] cmdItem = (Object[]) temp;

					if (cmdItem[TAG_CMD_TOUCH].equals(Boolean.TRUE)) {

						touchCmdVec.addElement(cmdItem);
					}

					getTouchCmd((Vector) (((Object[]) temp)[TAG_CMD_CHILDCMD]));
				}
			}
		}

		for (int i = 0; i < touchCmdVec.size(); i++) {

			a_cmdVec.removeElement(touchCmdVec.elementAt(i));
		}
	}

	/**
	 * The end tag packs id, caption, action, marquee and the collected items into a page
	 * descriptor for the enclosing tab or tab body to read.
	 */
	private void parseTagPage(boolean a_isStartTag) {

		if (a_isStartTag) {

			addContainer(new Vector(), i_xmlReader.getCurrTag());
		} else {

			Vector pageVec = getAndMoveLastContainerVec();
			XmlTag xt = getAndMoveLastContainerTag();

			String pageID = xt.getAttributeValue("id", "id");
			String pageCaption = xt.getAttributeValue("caption", "cp");
			String pageAction = xt.getAttributeValue("action", "a");
			String pageMarquee = xt.getAttributeValue("marquee", "m");

			Object[] objs = new Object[6];

			objs[TAG_PAGE_NNN] = "page";
			objs[TAG_PAGE_ID] = pageID;
			objs[TAG_PAGE_CAPTION] = pageCaption;
			objs[TAG_PAGE_ACTION] = pageAction;
			objs[TAG_PAGE_MARQUEE] = pageMarquee;
			objs[TAG_PAGE_DATA] = pageVec;

			addItem(objs);
		}
	}

	/**
	 * Images start with the static loading image and are replaced when loadImg finishes; a local
	 * file loads at once and an HTTP address loads later. Inside an a tag the image becomes a
	 * hyperlink that takes the link's href and onclick. Otherwise it becomes an ImageItem, reused
	 * from ObjCache when one is available.
	 */
	private void parseTagImg(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			String imgURL = i_xmlReader.getAttributeValue("src", null);
			String imgID = i_xmlReader.getAttributeValue("id", null);
			String imgClass = i_xmlReader.getAttributeValue("class", "cl");
			String imgTip = i_xmlReader.getAttributeValue("tip", null);
			boolean cacheJug = i_xmlReader.getAttributeValueBoolean("cache",
					"c", false);

			if (i_linkVec.size() > 0) {

				XmlTag xt = (XmlTag) i_linkVec.lastElement();

				HyperlinkItem hi = (HyperlinkItem) ObjCache.getInstance()
						.getItem(ObjCache.HYPERLINK);

				if (hi == null) {

					Image image = loading;

					hi = new HyperlinkItem(image, xt.getAttributeValue("href",
							"hf"), StyleSheet.getInstance()
							.getHyperlinkDefalutStyle());
				} else {

					hi.resetItem();
					hi.setStyle(StyleSheet.getInstance()
							.getHyperlinkDefalutStyle());

					Image image = loading;

					hi.image = image;
					hi.url = xt.getAttributeValue("href", "hf");
				}

				hi.onclick = xt.getAttributeValue("onclick", "oc");
				hi.setId(imgID);
				hi.setTip(imgTip);
				hi.actionListener = i_browse;
				Style style = hi.getStyle();

				hi.setStyle(setItemStyle(hi, style, imgClass));
				loadImg(hi, imgURL, cacheJug);

				hi.setStyleInitialised(false);
				addItem(hi);
			} else {

				Image image = loading;

				ImageItem si = (ImageItem) ObjCache.getInstance()
						.getItem(ObjCache.IMAGE);

				if (si == null) {

					si = new ImageItem(null, image, 0, "Image...",
							StyleSheet.getInstance().getDefaultStyle());
				} else {

					si.resetItem();
					si.setStyle(StyleSheet.getInstance().getDefaultStyle());
					si.setImage(image);
				}

				si.setId(imgID);
				si.setTip(imgTip);

				Style style = si.getStyle();

				si.setStyle(setItemStyle(si, style, imgClass));
				loadImg(si, imgURL, cacheJug);

				addItem(si);
			}
		}
	}

	/**
	 * The end tag copies the collected cell descriptors into a header-row descriptor. Non-array
	 * children, such as loose items, are dropped.
	 */
	private void parseTagTH(boolean a_isStartTag) {

		if (a_isStartTag) {

			XmlTag tagTH = i_xmlReader.getCurrTag();
			addContainer(new Vector(), tagTH);
		} else {

			Vector tdVec = getAndMoveLastContainerVec();
			XmlTag tagTH = getAndMoveLastContainerTag();

			String thClass = tagTH.getAttributeValue("class", "cl");

			Object[] objs = new Object[3];

			objs[TAG_TH_NNN] = "th";
			objs[TAG_TH_CLS] = thClass;
			objs[TAG_TH_TDVEC] = new Vector();

			if (tdVec != null && tdVec.size() > 0) {

				for (int i = 0; i < tdVec.size(); i++) {

					Object td = tdVec.elementAt(i);
					if (td instanceof Object[]) {

						((Vector) (objs[TAG_TH_TDVEC])).addElement(td);
					}
				}
			}

			addItem(objs);
		}
	}

	/**
	 * Works like the header row, but also records the row's onclick action, which the table
	 * handler later registers with column -1.
	 */
	private void parseTagTR(boolean a_isStartTag) {

		if (a_isStartTag) {

			XmlTag tagTR = i_xmlReader.getCurrTag();
			addContainer(new Vector(), tagTR);
		} else {

			Vector trVec = getAndMoveLastContainerVec();
			XmlTag tagTR = getAndMoveLastContainerTag();

			String trClass = tagTR.getAttributeValue("class", "cl");
			String trOnClick = tagTR.getAttributeValue("onclick", "oc");

			Object[] objs = new Object[4];

			objs[TAG_TR_NNN] = "tr";
			objs[TAG_TR_CLS] = trClass;
			objs[TAG_TR_ONCLICK] = trOnClick;
			objs[TAG_TR_TDVEC] = new Vector();

			if (trVec != null && trVec.size() > 0) {

				for (int i = 0; i < trVec.size(); i++) {

					Object td = trVec.elementAt(i);

					if (td instanceof Object[]) {

						((Vector) (objs[TAG_TR_TDVEC])).addElement(td);
					}
				}
			}

			addItem(objs);
		}
	}

	/**
	 * A cell's value is the text of its first child when that child is a StringItem. That
	 * StringItem is then handed back to ObjCache for reuse. Example: <td>12.5</td> produces one
	 * StringItem, so the value is "12.5". A cell whose first child is anything else keeps the
	 * empty value.
	 */
	private void parseTagTD(boolean a_isStartTag) {

		if (a_isStartTag) {

			XmlTag tagTD = i_xmlReader.getCurrTag();
			addContainer(new Vector(), tagTD);
		} else {

			String tdValue = "";
			Vector tdVec = getAndMoveLastContainerVec();

			XmlTag tagTD = getAndMoveLastContainerTag();

			String tdName = tagTD.getAttributeValue("name", "n");
			String tdClass = tagTD.getAttributeValue("class", "cl");
			String tdOnClick = tagTD.getAttributeValue("onclick", "oc");
			String onclass_column = tagTD.getAttributeValue("classcolum",
					"clm");
			if (tdVec != null && tdVec.size() > 0) {

				Object temp = tdVec.elementAt(0);

				if (temp instanceof StringItem) {

					tdValue = ((StringItem) temp).getText();
					ObjCache.getInstance().addItem(temp);
				}
			}

			Object[] objs = new Object[7];

			objs[TAG_TD_NNN] = "td";
			objs[TAG_TD_CLS] = tdClass;
			objs[TAG_TD_NAME] = tdName;
			objs[TAG_TD_ONCLICK] = tdOnClick;
			objs[TAG_TD_VALUE] = tdValue;
			objs[TAG_TD_CLASS_COLUMN] = onclass_column;
			addItem(objs);
		}
	}

	/**
	 * The end tag first takes touch descriptors out of the list through getTouchCmd, then keeps
	 * the visible command descriptors and pushes them as one list onto i_cmdVec, even when the
	 * list is empty. addItemCmd or resetCommandListener consumes that list later.
	 */
	private void parseTagCommand(boolean a_isStartTag) {

		if (a_isStartTag) {

			addContainer(new Vector(), i_xmlReader.getCurrTag());
		} else {

			Vector cmdVec = getAndMoveLastContainerVec();
			XmlTag xt = getAndMoveLastContainerTag();

			getTouchCmd(cmdVec);

			xt.getAttributeValue("id", null);

			Vector firstVec = new Vector();

			for (int i = 0; i < cmdVec.size(); i++) {

				Object d = cmdVec.elementAt(i);

				if (d instanceof Object[]) {

					if (!((Object[]) d)[TAG_CMD_NNN].equals("cmd")) {

						continue;
					}

					// Boolean.equals compares values, so any Boolean holding true passes.
					if (!((Object[]) d)[TAG_CMD_VISIBLE].equals(new Boolean(
							true))) {

						continue;
					}

					firstVec.addElement(d);
				}
			}

			i_cmdVec.addElement(firstVec);
		}
	}

	/**
	 * The end tag builds a nine-slot command descriptor whose child list holds the descriptors of
	 * nested command items. touch defaults to false and visible to true when strToBoolean cannot
	 * read them. The Command slot stays null until addCmd fills it.
	 */
	private void parseTagCommandItem(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (!a_isStartTag) {

			Vector cmdVec = getAndMoveLastContainerVec();
			XmlTag xt = getAndMoveLastContainerTag();

			xt.getAttributeValue("id", "id");
			String cmdClass = xt.getAttributeValue("class", "cl");
			String cmdCaption = xt.getAttributeValue("caption", "cp");
			String cmdSimple = xt.getAttributeValue("simple", "sp");
			String cmdAction = xt.getAttributeValue("action", "a");
			boolean touchJug = Tool.strToBoolean(xt.getAttributeValue("touch",
					"th"), false);

			boolean visible = Tool.strToBoolean(xt
					.getAttributeValue("visible", "vb"), true);

			Object[] objs = new Object[9];

			objs[TAG_CMD_NNN] = "cmd";
			objs[TAG_CMD_ACTION] = cmdAction;
			objs[TAG_CMD_CLS] = cmdClass;
			objs[TAG_CMD_CAPTION] = cmdCaption;
			objs[TAG_CMD_SIMPLE] = cmdSimple;
			objs[TAG_CMD_TOUCH] = new Boolean(touchJug);
			objs[TAG_CMD_VISIBLE] = new Boolean(visible);
			objs[TAG_CMD_OBJECT] = null;

			Vector secondVec = new Vector();

			for (int i = 0; i < cmdVec.size(); i++) {

				Object d = cmdVec.elementAt(i);

				if (!(d instanceof Object[])) {

					continue;
				}

				secondVec.addElement(d);
			}

			objs[TAG_CMD_CHILDCMD] = secondVec;

			addItem(objs);
		} else {

			addContainer(new Vector(), i_xmlReader.getCurrTag());
		}
	}

	/**
	 * The start tag only emits an option descriptor. Combo boxes and grid menus read it, and other
	 * containers drop it.
	 */
	private void parseTagOption(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			String optionCaption = i_xmlReader.getAttributeValue("caption",
					"cp");

			String optionValue = i_xmlReader.getAttributeValue("value", "v");

			String optionImg = i_xmlReader.getAttributeValue("img", null);

			Object[] objs = new Object[4];

			objs[TAG_OPTION_NNN] = "option";
			objs[TAG_OPTION_VAL] = optionValue;
			objs[TAG_OPTION_TXT] = optionCaption;
			objs[TAG_OPTION_IMG] = optionImg;

			addItem(objs);
		}
	}

	/**
	 * The end tag builds a FixTableItem from its th, tr and td descriptors. A leading th
	 * descriptor supplies header texts, names, column classes, alignments and header colors. The
	 * remaining tr descriptors become the data rows, with per-cell colors and onclick positions.
	 * An empty table adds nothing.
	 */
	private void parseTagTable(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			addContainer(new Vector(), i_xmlReader.getCurrTag());
		} else {

			Vector fixtableVec = getAndMoveLastContainerVec();
			XmlTag xt = getAndMoveLastContainerTag();

			if (fixtableVec.size() > 0) {

				String colLockStr = xt.getAttributeValue("collock", "ck");

				String getID = xt.getAttributeValue("id", null);
				String getClass = xt.getAttributeValue("class", "cl");
				String focus = xt.getAttributeValue("focus", "f");
				String setFocus = xt.getAttributeValue("onfocus", "of");
				String setLoseFocus = xt.getAttributeValue("onlosefocus", "lf");

				String upPageEvent = xt.getAttributeValue("uppage", "up");
				String downPageEvent = xt.getAttributeValue("downpage", "dw");
				boolean tempHeadLock = Tool.strToBoolean(xt.getAttributeValue(
						"headlock", "hk"), false);
				boolean viewTow = Tool.strToBoolean(xt
						.getAttributeValue("view3", null), false);

				Vector onClick_vec = new Vector();
				Vector onClickY_vec = new Vector();
				Vector onClickX_vec = new Vector();

				String[] headers = null;
				String[] headernames = null;
				String[] columnclass = null;
				int[] columnAnchors = null;
				int headerColors[] = null;

				boolean tableHeadJug = false;

				if (fixtableVec.elementAt(0) instanceof Object[]
						&& ((Object[]) fixtableVec.elementAt(0))[TAG_TH_NNN]
								.equals("th")) {

					Vector thVec = (Vector) ((Object[]) fixtableVec
							.elementAt(0))[TAG_TH_TDVEC];

					headers = new String[thVec.size()];
					headernames = new String[thVec.size()];
					columnclass = new String[thVec.size()];
					columnAnchors = new int[thVec.size()];
					headerColors = new int[thVec.size()];

					for (int t = 0; t < headers.length; t++) {

						Object[] td = (Object[]) thVec.elementAt(t);
						headers[t] = (String) (td[TAG_TD_VALUE]);
						headernames[t] = (String) (td[TAG_TD_NAME]);

						String thClass = (String) (td[TAG_TD_CLS]);
						String thclassColumn = ((String) td[TAG_TD_CLASS_COLUMN]);
						columnclass[t] = thclassColumn;
						// A header cell without a class falls back to the table class. Its column
						// class, when present, takes precedence for alignment.
						if (thClass == null) {

							thClass = getClass;
						}

						if (thclassColumn == null) {

							columnAnchors[t] = getAlignForClass(thClass);
						} else {

							columnAnchors[t] = getAlignForClass(thclassColumn);
						}

						// Header color order: the cell's own class, then the table class, then a
						// fixed color constant.
						int color = getFontColorForClass((String) td[TAG_TD_CLS]);

						if (color < 0) {

							color = getFontColorForClass(getClass);
						}

						if (color >= 0) {

							headerColors[t] = color;
						} else {

							headerColors[t] = 16777215;
						}
					}

					// When every header text is empty, headers becomes null, so no header line is
					// passed on. Column names and anchors are still set from the th row.
					boolean headersEmpty = true;

					for (int k = 0; k < headers.length; k++) {

						if (headers[k].length() > 0) {

							headersEmpty = false;
						}
					}

					if (headersEmpty) {

						headers = null;
					}

					tableHeadJug = true;
				}

				int[] size;
				String[][] createdTableData;

				// Rows are all children after the header row, and the column count comes from the
				// first data row. Array.newInstance with an int[] of two sizes creates a
				// String[rows][cols]. Each row array is replaced below by one sized to its own
				// cell count.
				if (tableHeadJug) {

					if (fixtableVec.size() > 1) {

						Vector tr = (Vector) ((Object[]) fixtableVec
								.elementAt(1))[TAG_TR_TDVEC];

						size = new int[2];
						size[0] = fixtableVec.size() - 1;
						size[1] = tr.size();
						createdTableData = (String[][]) Array
								.newInstance(String.class, size);
					} else {

						size = new int[2];
						size[0] = 0;
						size[1] = headers.length;
						createdTableData = (String[][]) Array
								.newInstance(String.class, size);
					}
				} else {

					Vector tr = (Vector) ((Object[]) fixtableVec.elementAt(0))[TAG_TR_TDVEC];

					size = new int[2];
					size[0] = fixtableVec.size();
					size[1] = tr.size();
					createdTableData = (String[][]) Array
							.newInstance(String.class, size);
				}

				SimpleTableModel stm = new SimpleTableModel(createdTableData,
						null, headers);

				if (tableHeadJug) {

					stm.setColumnNameValues(headernames);
					stm.setColumnAnchors(columnAnchors);
				}

				if (createdTableData != null) {

					for (int i = 0; i < createdTableData.length; i++) {

						Object[] tr;

						if (tableHeadJug) {

							tr = (Object[]) fixtableVec.elementAt(i + 1);
						} else {

							tr = (Object[]) fixtableVec.elementAt(i);
						}

						Vector trVec = (Vector) tr[TAG_TR_TDVEC];

						// A row-level onclick is recorded with column -1, and a cell-level one
						// with its column. Rows are counted from 0 among the data rows: an onclick
						// on the third data row records y=2, x=-1.
						if (tr[TAG_TR_ONCLICK] != null) {

							onClick_vec.addElement(tr[TAG_TR_ONCLICK]);
							onClickY_vec.addElement(new Integer(i));
							onClickX_vec.addElement(new Integer(-1));
						}

						createdTableData[i] = new String[trVec.size()];

						for (int j = 0; j < createdTableData[i].length; j++) {

							Object[] td = (Object[]) trVec.elementAt(j);

							if (td[TAG_TD_ONCLICK] != null) {

								onClick_vec.addElement((td[TAG_TD_ONCLICK]));
								onClickY_vec.addElement(new Integer(i));
								onClickX_vec.addElement(new Integer(j));
							}

							// Cell color order: the cell class, then the column class from the
							// header, then the row class, then the table class. A negative result
							// means no color was found and none is set.
							int color = -1;
							if (color < 0 && td[TAG_TD_CLS] != null) {

								color = getFontColorForClass((String) td[TAG_TD_CLS]);
							}

							if (color < 0 && columnclass != null
									&& (columnclass[j]) != null) {

								color = getFontColorForClass((columnclass[j]));
							}

							if (color < 0 && tr[TAG_TR_CLS] != null
									&& ((String) tr[TAG_TR_CLS]).length() > 0) {

								color = getFontColorForClass((String) tr[TAG_TR_CLS]);
							}

							if (color < 0 && getClass != null) {

								color = getFontColorForClass(getClass);
							}

							if (color >= 0) {

								stm.setColor(j, i, color);
							}

							createdTableData[i][j] = (String) td[TAG_TD_VALUE];
						}
					}

					stm.setValues(createdTableData);
				}

				FixTableItem fi = (FixTableItem) ObjCache.getInstance()
						.getItem(ObjCache.FIX_TABLE);

				// focus="false" selects the constructor with a false first argument. A reused item
				// is reset and given the new model instead of being constructed with the headers.
				if (fi == null) {

					if (focus != null && focus.equals("false")) {

						fi = new FixTableItem(false, headers, stm, StyleSheet
								.getInstance().getTableDefalutStyle());
					} else {

						fi = new FixTableItem(headers, stm, StyleSheet
								.getInstance().getTableDefalutStyle());
					}
				} else {

					fi.resetItem();
					fi
							.setStyle(StyleSheet.getInstance()
									.getTableDefalutStyle());

					fi.setModel(stm);
				}

				fi.headerColors = headerColors;

				fi.prePageEvent = upPageEvent;
				fi.nextPageEvent = downPageEvent;

				fi.fixHeader = tempHeadLock;

				fi.setId(getID);

				if (Tool.isNum(colLockStr)) {

					fi.setFixColNum(Integer.parseInt(colLockStr));
				}

				// With view3 true and more than three columns (taken from headers, or from the
				// first data row when headers is null), showColumnNum is set to 3.
				if (headers != null) {

					if (headers.length > 3 && viewTow) {

						fi.showColumnNum = 3;
					}
				} else {

					if (createdTableData != null && createdTableData.length > 1
							&& createdTableData[0].length > 3 && viewTow) {

						fi.showColumnNum = 3;
					}
				}

				Style style = fi.getStyle();

				fi.setStyle(setItemStyle(fi, style, getClass));

				// The click lists are copied into three parallel arrays: onclick[i] fires for row
				// onclicky[i] and column onclickx[i].
				if (onClick_vec.size() > 0) {

					int[] onClickY = new int[onClick_vec.size()];
					int[] onClickX = new int[onClick_vec.size()];
					String[] onClick = new String[onClick_vec.size()];

					for (int i = 0; i < onClick_vec.size(); i++) {

						onClickY[i] = ((Integer) (onClickY_vec.elementAt(i)))
								.intValue();
						onClickX[i] = ((Integer) (onClickX_vec.elementAt(i)))
								.intValue();
						onClick[i] = ((String) (onClick_vec.elementAt(i)));
					}

					fi.onclick = onClick;
					fi.onclickx = onClickX;
					fi.onclicky = onClickY;
				}

				fi.onfocus = setFocus;
				fi.onlosefocus = setLoseFocus;
				fi.focusListener = i_browse;
				fi.defocusListener = i_browse;
				fi.actionListener = i_browse;
				fi.rowActionListener = i_browse;

				// The page listeners are set only when the matching page event exists.
				if (upPageEvent != null) {

					fi.upPageListener = i_browse;
				}

				if (downPageEvent != null) {

					fi.downPageListener = i_browse;
				}

				addItem(fi);
			}
		}
	}

	/**
	 * The end tag builds a TableItem. The header texts come from a leading th descriptor with
	 * every column alignment set to 0, and each row's cell values are written by column and row
	 * index into a TableData. A two-column table gets a fixed 36/64 width pair.
	 */
	private void parseTagSimpleTable(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			addContainer(new Vector(), i_xmlReader.getCurrTag());
		} else {

			Vector fixtableVec = getAndMoveLastContainerVec();
			XmlTag xt = getAndMoveLastContainerTag();

			if (fixtableVec.size() > 0) {

				String getID = xt.getAttributeValue("id", null);
				String getClass = xt.getAttributeValue("class", "cl");

				TableItem fi = (TableItem) ObjCache.getInstance().getItem(
						ObjCache.TABLE);

				if (fi == null) {

					fi = new TableItem(null, StyleSheet.getInstance()
							.getSimpleTableDefalutStyle());
				} else {

					fi.resetItem();
					fi.setStyle(StyleSheet.getInstance()
							.getSimpleTableDefalutStyle());
				}

				fi.setId(getID);

				boolean tableHeadJug = false;

				if (fixtableVec.elementAt(0) instanceof Object[]
						&& ((Object[]) fixtableVec.elementAt(0))[TAG_TH_NNN]
								.equals("th")) {

					Vector thVec = (Vector) ((Object[]) fixtableVec
							.elementAt(0))[TAG_TH_TDVEC];

					String[] headers = new String[thVec.size()];
					int[] columnAnchors = new int[thVec.size()];

					for (int t = 0; t < headers.length; t++) {

						Object[] td = (Object[]) thVec.elementAt(t);
						headers[t] = (String) (td[TAG_TD_VALUE]);
						columnAnchors[t] = 0;
					}

					fi.setHeaders(headers);

					fi.colAlign = columnAnchors;

					tableHeadJug = true;
				}

				TableData td;
				int a_row = 0;

				if (tableHeadJug) {

					int row = 0, col = 0;

					if (fixtableVec.size() > 1) {

						row = fixtableVec.size() - 1;
						Vector tr = (Vector) ((Object[]) fixtableVec
								.elementAt(1))[TAG_TR_TDVEC];
						col = tr.size();
					}

					td = new TableData(col, row);
					a_row = 1;
				} else {

					td = new TableData(((Vector) ((Object[]) fixtableVec
							.elementAt(0))[TAG_TR_TDVEC]).size(), fixtableVec.size());
				}

				fi.setTableData(td);

				int t = 0;
				// t counts rows from 0 among the data rows, whatever a_row is, so the first data
				// row lands at row 0.
				for (int i = a_row; i < fixtableVec.size(); i++, t++) {

					Object[] tr = (Object[]) fixtableVec.elementAt(i);

					if (!tr[TAG_TR_NNN].equals("tr")) {

						continue;
					}

					Vector trVec = (Vector) tr[TAG_TR_TDVEC];

					for (int j = 0; j < trVec.size(); j++) {

						Object[] td_obj = (Object[]) trVec.elementAt(j);

						String value = (String) td_obj[TAG_TD_VALUE];

						fi.set(j, t, value);
					}
				}

				if (fi.getNumberOfColumns() == 2) {

					fi.setColumnWidths(new int[] { 36, 64 }, true);
				}

				Style style = fi.getStyle();

				fi.setStyle(setItemStyle(fi, style, getClass));

				fi.setSelectionMode(0);

				addItem(fi);
			}
		}
	}

	/**
	 * The end tag wraps the collected string, button, hyperlink and image items in one
	 * InlineContainer. Other kinds of children are dropped.
	 */
	private void parseTagNoBr(boolean a_isStartTag) {

		if (a_isStartTag) {

			addContainer(new Vector(), i_xmlReader.getCurrTag());
		} else {

			Vector nbrVec = getAndMoveLastContainerVec();
			getAndMoveLastContainerTag();

			InlineContainer ic = new InlineContainer();

			for (int i = 0; i < nbrVec.size(); i++) {

				Object tempObj = nbrVec.elementAt(i);

				if (tempObj instanceof StringItem
						|| tempObj instanceof ButtonItem
						|| tempObj instanceof HyperlinkItem
						|| tempObj instanceof ImageItem) {

					ic.add((Item) tempObj);
				}
			}

			addItem(ic);
		}
	}

	/**
	 * The start tag creates an XmlTag_Form and pushes it onto both the all-forms list and the
	 * open-forms stack. The end tag pops only the stack, so the form stays in i_formVec with the
	 * inputs that addItem registered on it.
	 */
	private void parseTagForm(boolean a_isStartTag) {

		if (a_isStartTag) {

			String formName = i_xmlReader.getAttributeValue("name", "n");

			String formAction = i_xmlReader.getAttributeValue("action", "a");

			String formID = i_xmlReader.getAttributeValue("id", null);

			String formValue = i_xmlReader.getAttributeValue("value", "v");

			String method = i_xmlReader.getAttributeValue("method", "md");
			String encryptCode = i_xmlReader
					.getAttributeValue("encryptcode", "ec", "20081229");

			XmlTag_Form form = new XmlTag_Form(formName, formAction, formID,
					formValue, method, new Vector(), encryptCode);

			i_formVec.addElement(form);
			i_formStack.addElement(form);
		} else {

			if (i_formStack.size() > 0) {

				i_formStack.removeElementAt(i_formStack.size() - 1);
			}
		}
	}

	/**
	 * The end tag collects image addresses, actions and captions from the option descriptors; an
	 * option missing one of them is simply absent from that list. It builds a GrilMenuItem and
	 * registers it in the browser's grid table under gid, or under the string "null" without one,
	 * so login-status tags can find it later.
	 */
	private void parseTagGridMenu(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			addContainer(new Vector(), i_xmlReader.getCurrTag());
		} else {

			Vector gridMenuVec = getAndMoveLastContainerVec();
			XmlTag xt = getAndMoveLastContainerTag();

			String gridMenuId = xt.getAttributeValue("id", null);
			String gridMenuName = xt.getAttributeValue("gid", null);
			String gridMenuClass = xt.getAttributeValue("class", "cl");
			String defStr = xt.getAttributeValue("defsel", "ds");
			int defSel = 0;
			if (defStr != null && Tool.isNum(defStr)) {

				defSel = Integer.parseInt(defStr);
			}

			String[] a_actions = null;
			Image[] a_images = null;

			if (gridMenuVec != null && gridMenuVec.size() > 0) {

				Vector imageVec = new Vector();

				Vector actionVec = new Vector();

				Vector captionVec = new Vector();

				for (int i = 0; i < gridMenuVec.size(); i++) {

					Object tempObj = gridMenuVec.elementAt(i);

					if (tempObj instanceof Object[]
							&& ((Object[]) tempObj)[TAG_OPTION_NNN].equals("option")) {

						if (((Object[]) tempObj)[TAG_OPTION_IMG] != null) {

							imageVec.addElement((String) ((Object[]) tempObj)[TAG_OPTION_IMG]);
						}

						if (((Object[]) tempObj)[TAG_OPTION_VAL] != null) {

							actionVec.addElement((String) ((Object[]) tempObj)[TAG_OPTION_VAL]);
						}

						if (((Object[]) tempObj)[TAG_OPTION_TXT] != null) {

							captionVec.addElement((String) ((Object[]) tempObj)[TAG_OPTION_TXT]);
						}
					}
				}

				// A grid with no usable option data adds nothing.
				if (imageVec.size() <= 0 && captionVec.size() <= 0
						&& actionVec.size() <= 0) {

					return;
				}

				if (imageVec.size() > 0) {

					String[] urls = new String[imageVec.size()];

					a_images = new Image[imageVec.size()];

					for (int i = 0; i < urls.length; i++) {

						urls[i] = (String) imageVec.elementAt(i);

						// Each image loads into its slot of the shared array. HTTP loads fill the
						// slot later and request a repaint.
						loadImg(a_images, urls[i], false, i);
					}
				}

				if (actionVec.size() > 0) {

					a_actions = new String[actionVec.size()];
					for (int i = 0; i < a_actions.length; i++) {

						a_actions[i] = (String) actionVec.elementAt(i);
					}
				}

				if (captionVec.size() > 0) {

					String[] captions = new String[captionVec.size()];
					for (int i = 0; i < captions.length; i++) {

						captions[i] = (String) captionVec.elementAt(i);
					}
				}

				GrilMenuItem grid = new GrilMenuItem(a_images, StyleSheet
						.getInstance().getGridMenuDefaulStyle());

				if (gridMenuName == null) {

					gridMenuName = "null";
				}

				i_browse.i_gridItemTable.put(gridMenuName, grid);

				grid.setId(gridMenuId);

				grid.actions = a_actions;
				grid.actionListener = i_browse;

				// The range is checked against the child count. An out-of-range or non-numeric
				// defsel focuses index 0.
				if (defSel < 0 || defSel >= gridMenuVec.size()) {

					defSel = 0;
				}

				grid.setFocusedIndex(defSel);

				grid.setImages(a_images);

				Style style = grid.getStyle();

				grid.setStyle(setItemStyle(grid, style, gridMenuClass));

				addItem(grid);
			}
		}
	}

	/**
	 * Replaces the normal and hover images of one cell of a previously registered grid menu. id is
	 * 1-based, so id 3 updates slot 2. Both files are fetched before the checks, and a missing
	 * grid, gid or valid id returns without change.
	 */
	private void parseTagLoginStatus(boolean a_isStartTag) {

		if (a_isStartTag) {

			int pos = i_xmlReader.getAttributeValueInt("id", null, -1);
			String path = i_xmlReader.getAttributeValue("path", null);
			String gID = i_xmlReader.getAttributeValue("gid", null, "null");

			String iconpath = i_xmlReader.getAttributeValue("iconpath", null);
			try {

				byte[] imageBytes = i_browse.getLocalFile(path);
				byte[] iconImageBytes = i_browse.getLocalFile(iconpath);

				GrilMenuItem item = (GrilMenuItem) i_browse.i_gridItemTable
						.get(gID);

				if (gID == null || item == null || pos < 0) {

					return;
				}

				if (imageBytes != null) {

					Image img = Image.createImage(imageBytes, 0,
							imageBytes.length);

					item.setImage(img, pos - 1);
				}

				if (iconImageBytes != null) {

					Image img = Image.createImage(iconImageBytes, 0,
							iconImageBytes.length);

					item.setHoverImage(img, pos - 1);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Mode "file" saves with false and any other mode saves with true. Saving sys-fontsize also
	 * changes StyleSheet's default font size at once.
	 */
	private void parseTagSave(boolean a_isStartTag) {

		if (a_isStartTag) {

			String name = i_xmlReader.getAttributeValue("name", "n");

			String value = i_xmlReader.getAttributeValue("value", "v");

			String saveMode = i_xmlReader.getAttributeValue("mode", "m");

			if (saveMode == null) {

				saveMode = "all";
			}

			if (saveMode.equals("file")) {

				i_browse.saveLocalParam(name, value, false);
			} else {

				i_browse.saveLocalParam(name, value, true);

				if (name.equals("sys-fontsize")) {

					StyleSheet.getInstance().setDefaultFontSize(value);
				}
			}
		}
	}

	/**
	 * Appends to the innermost open container and does nothing when no container is open. An
	 * Inputable item is also registered with every open form, outer and inner.
	 */
	private void addItem(Object obj) {

		if (obj == null) {

			return;
		}

		if (i_containerList.size() > 0) {

			Vector vec = (Vector) i_containerList.lastElement();
			vec.addElement(obj);

			if (obj instanceof Inputable) {

				if (i_formStack.size() > 0) {

					for (int i = 0; i < i_formStack.size(); i++) {

						((XmlTag_Form) i_formStack.elementAt(i))
								.addInputItem((Item) obj);
					}
				}
			}
		}
	}

	/**
	 * Adds one descriptor as a page command, or as a sub-command under father, then recurses into
	 * its children. A new Command is stored in the descriptor before the checks, so skipped
	 * descriptors also carry one. The condition reads (no action and no children) or invisible,
	 * and a skipped descriptor's children are skipped with it.
	 */
	private void addCmd(Screen screen, Command father, Object[] obj) {

		if (screen == null || obj == null
				|| !obj[TAG_CMD_NNN].equals("cmd")) {

			return;
		}

		Style cmdStyle = StyleSheet.cmdItemStyle;

		cmdStyle = setItemStyle(null, cmdStyle,
				(String) obj[TAG_CMD_CLS]);

		Command tempCmd = new Command((String) obj[TAG_CMD_CAPTION],
				Command.ITEM, 20);

		obj[TAG_CMD_OBJECT] = tempCmd;

		if (father != null) {

			if ((obj[TAG_CMD_ACTION] == null || ((String) obj[TAG_CMD_ACTION])
					.length() <= 0)
					&& (obj[TAG_CMD_CHILDCMD] == null || ((Vector) (obj[TAG_CMD_CHILDCMD]))
							.size() <= 0) || obj[TAG_CMD_VISIBLE].equals(new Boolean(false))) {
				return;
			}

			screen.addSubCommand(tempCmd, father, cmdStyle);
		} else {

			if ((obj[TAG_CMD_ACTION] == null || ((String) obj[TAG_CMD_ACTION])
					.length() <= 0)
					&& (obj[TAG_CMD_CHILDCMD] == null || ((Vector) (obj[TAG_CMD_CHILDCMD]))
							.size() <= 0) || obj[TAG_CMD_VISIBLE].equals(new Boolean(false))) {
				return;
			}

			screen.addCommand(tempCmd, cmdStyle);
		}

		// Recorded so the wrapped page listener can map this Command back to its action.
		i_tempCmdList.addElement(obj);

		for (int i = 0; i < ((Vector) (obj[TAG_CMD_CHILDCMD])).size(); i++) {

			addCmd(screen, tempCmd, (Object[]) ((Vector) obj[TAG_CMD_CHILDCMD])
					.elementAt(i));
		}
	}

	/**
	 * Adds item commands of type OK. A null child list adds a single command. A non-empty one adds
	 * a parent command with one level of sub-commands, and deeper descendants are not added. After
	 * the loop the descriptor's Command slot holds the last child's Command.
	 */
	private void addCmd(Item item, Object[] obj, Command father) {

		if (item == null || obj == null
				|| !obj[TAG_CMD_NNN].equals("cmd")) {

			return;
		}

		Style cmdStyle = StyleSheet.cmdItemStyle;

		cmdStyle = setItemStyle(null, cmdStyle,
				(String) obj[TAG_CMD_CLS]);

		CommandItem cmd = null;

		Command tempCmd = new Command((String) obj[TAG_CMD_CAPTION],
				Command.OK, 20);

		if (obj[TAG_CMD_CHILDCMD] == null) {

			item.addCommand(tempCmd, cmdStyle);

			obj[TAG_CMD_OBJECT] = tempCmd;
		} else {

			Vector vec = (Vector) obj[TAG_CMD_CHILDCMD];

			if (vec.size() > 0) {

				cmd = item.addParentCommand(tempCmd, cmdStyle);

				for (int i = 0; i < vec.size(); i++) {

					Object[] temp = (Object[]) vec.elementAt(i);

					Command c = new Command((String) temp[TAG_CMD_CAPTION],
							Command.OK, 20);

					item.addSubCommand(c, cmd, cmdStyle);

					obj[TAG_CMD_OBJECT] = c;
				}
			}
		}
	}

	/**
	 * Takes the most recently pushed command list and attaches it to the last element of the
	 * innermost container. If that element is not an Item, the list is discarded. The installed
	 * listener matches a fired command's label against the captions of the list and of their
	 * direct children; the first match fires and returns, so two commands with the same caption
	 * both resolve to the first.
	 */
	private void addItemCmd() {

		if (i_cmdVec == null || i_cmdVec.size() <= 0) {

			return;
		}

		Object o = ((Vector) i_containerList.lastElement()).lastElement();

		if (o == null || !(o instanceof Item)) {

			i_cmdVec.removeElementAt(i_cmdVec.size() - 1);

			return;
		}

		Item item = (Item) o;

		final Vector cmdList = (Vector) i_cmdVec.lastElement();
		i_cmdVec.removeElementAt(i_cmdVec.size() - 1);

		if (cmdList.size() > 0) {

			for (int i = 0; i < cmdList.size(); i++) {

				addCmd(item, (Object[]) cmdList.elementAt(i), null);
			}

			WrapItemCommandListener wicl = new WrapItemCommandListener() {

				public void commandAction(Command c, Item d) {

					String cmdName = c.getLabel();

					if (cmdList != null) {

						for (int i = 0; i < cmdList.size(); i++) {

							Object[] temp = (Object[]) cmdList.elementAt(i);

							if (cmdName.equals(temp[TAG_CMD_CAPTION])) {

								i_browse.doEvent((String) temp[TAG_CMD_ACTION]);
								return;
							} else {

								if (temp[TAG_CMD_CHILDCMD] != null) {

									Vector childVec = (Vector) temp[TAG_CMD_CHILDCMD];

									if (childVec.size() > 0) {

										for (int j = 0; j < childVec.size(); j++) {

											if (cmdName
													.equals(((Object[]) (childVec
															.elementAt(j)))[TAG_CMD_CAPTION])) {

												i_browse
														.doEvent((String) ((Object[]) (childVec
																.elementAt(j)))[TAG_CMD_ACTION]);
												return;
											}
										}
									}
								}
							}
						}
					}

					super.commandAction(c, d);
				}
			};

			// superListener keeps the item's previous listener as the fallback for labels that do
			// not match.
			wicl.superListener = item.getItemCommandListener();

			item.setItemCommandListener(wicl);
		}
	}

	/**
	 * Pushes a child list and its tag together. The getAndMove pair below must always be called
	 * together to keep the two stacks in step.
	 */
	private void addContainer(Vector vec, XmlTag xt) {

		i_containerList.addElement(vec);
		i_tagList.addElement(xt);
	}

	/**
	 * Pops the top child list, or returns null when none is open.
	 */
	private Vector getAndMoveLastContainerVec() {

		Vector temp = null;

		if (i_containerList.size() > 0) {

			temp = (Vector) i_containerList.lastElement();
			i_containerList.removeElementAt(i_containerList.size() - 1);
		}

		return temp;
	}

	private XmlTag getAndMoveLastContainerTag() {

		XmlTag temp = null;

		if (i_tagList.size() > 0) {

			temp = (XmlTag) i_tagList.lastElement();
			i_tagList.removeElementAt(i_tagList.size() - 1);
		}

		return temp;
	}

	/**
	 * Exact, case-sensitive lookup of one class name. Returns null when either the map or the name
	 * is null.
	 */
	private Tag_Style findStyle(String a_name) {

		if (i_cssMap != null && a_name != null) {

			return (Tag_Style) i_cssMap.get(a_name);
		} else {

			return null;
		}
	}

	/**
	 * Merges the properties of the rules in list order into i_cssTable, so a later rule overrides
	 * an earlier one with the same property, then writes each property into a_style and returns
	 * that same object. Example: a p rule fc:red followed by a class rule fc:blue gives blue. The
	 * properties are applied in Hashtable order, not document order. The item's restyle flag is
	 * set only when something was applied.
	 */
	private Style setStyle(Object a_item, Vector a_cssList, Style a_style) {

		if (a_style == null) {

			return a_style;
		}

		if (i_cssTable == null) {

			i_cssTable = new Hashtable();
		} else {

			i_cssTable.clear();
		}

		for (int i = 0; a_cssList != null && i < a_cssList.size(); i++) {

			Tag_Style cssStyle = (Tag_Style) a_cssList.elementAt(i);

			Enumeration e = cssStyle.attribute.keys();

			while (e.hasMoreElements()) {

				String name = (String) e.nextElement();
				i_cssTable.put(name, cssStyle.getAttribute(name));
			}
		}

		if (i_cssTable.size() <= 0) {

			return a_style;
		}

		Enumeration e = i_cssTable.keys();

		while (e.hasMoreElements()) {

			String name = (String) e.nextElement();
			String value = (String) i_cssTable.get(name);

			changeStyleValue(a_style, name, value);
		}

		if (a_item != null && a_item instanceof Item) {

			((Item) a_item).setStyleInitialised(false);
		}

		return a_style;
	}

	/**
	 * The class attribute may list several names separated by commas, such as "up,bold", and
	 * unknown names are skipped. Enclosing p rules come first, so the element's own classes win on
	 * conflicts. With no p rules and no class, the style comes back unchanged.
	 */
	private Style setItemStyle(Object a_item, Style a_style, String a_className) {

		if (a_style == null) {

			return null;
		}

		if (i_cssVec.size() != 0
				|| (a_className != null && a_className.length() > 0)) {

			Vector cssVec = new Vector();

			for (int i = 0; i < i_cssVec.size(); i++) {

				cssVec.addElement(i_cssVec.elementAt(i));
			}

			if (a_className != null && a_className.length() > 0) {

				String[] classes = Tool.splitString(",", a_className);

				for (int i = 0; i < classes.length; i++) {

					Tag_Style temp = findStyle(classes[i]);
					if (temp != null) {

						cssVec.addElement(temp);
					}
				}
			}

			Style s = setStyle(a_item, cssVec, a_style);

			return s;
		} else {

			return a_style;
		}
	}

	/**
	 * Routes one property, by prefix or short name, to the code that writes it into the Style.
	 * Unmatched names reach changeStyle_others. A null style, name or value does nothing.
	 */
	private void changeStyleValue(Style a_s, String a_name, String a_value) {

		if (a_s == null || a_name == null || a_value == null) {

			return;
		}

		if (a_name.startsWith("font") || a_name.equals("fs")
				|| a_name.equals("fi") || a_name.equals("ff")
				|| a_name.equals("fc")) {

			changeStyle_font(a_s, a_name, a_value);
		} else if (a_name.startsWith("text-indent") || a_name.equals("ti")) {

			// 20086 is the text indent attribute key
			if (Tool.isNum(a_value)) {

				if (a_s.attributeKeys != null) {

					for (int i = 0; i < a_s.attributeKeys.length; i++) {

						if (a_s.attributeKeys[i] == 20086) {

							a_s.attributeValues[i] = new Integer(Integer
									.parseInt(a_value));

							return;
						}
					}

					// No indent entry exists yet, so both parallel arrays grow by one slot at the
					// end.
					short[] a_keys = new short[a_s.attributeKeys.length + 1];

					System.arraycopy(a_s.attributeKeys, 0, a_keys, 0,
							a_s.attributeKeys.length);

					a_keys[a_keys.length - 1] = 20086;

					a_s.attributeKeys = a_keys;

					Object[] a_values = new Object[a_s.attributeValues.length + 1];

					System.arraycopy(a_s.attributeValues, 0, a_values, 0,
							a_s.attributeValues.length);

					a_values[a_values.length - 1] = new Integer(Integer
							.parseInt(a_value));

					a_s.attributeValues = a_values;
				} else {

					a_s.attributeKeys = new short[] { 20086 };
					a_s.attributeValues = new Object[] { new Integer(Integer
							.parseInt(a_value)) };
				}
			}
		} else if (a_name.startsWith("background") || a_name.equals("bc")
				|| a_name.equals("bi") || a_name.equals("br")) {

			changeStyle_background(a_s, a_name, a_value);
		} else if (a_name.startsWith("align") || a_name.equals("an")) {

			// The value is searched as a substring, and left takes precedence over right and
			// center. An unmatched value leaves the layout unchanged.
			int layout = -1;

			if (a_value.indexOf("left") >= 0) {

				layout = 1;
			} else if (a_value.indexOf("right") >= 0) {

				layout = 2;
			} else if (a_value.indexOf("center") >= 0) {

				layout = 3;
			}

			if (layout != -1) {

				a_s.layout = layout;
			}
		} else if (a_name.startsWith("border") || a_name.equals("brw")
				|| a_name.equals("brs") || a_name.equals("brsc")
				|| a_name.equals("brc")) {

			changeStyle_broder(a_s, a_name, a_value);
		} else if (a_name.startsWith("table") || a_name.equals("thc")
				|| a_name.equals("toc") || a_name.equals("tec")
				|| a_name.equals("tcb") || a_name.equals("tlc")
				|| a_name.equals("tsc") || a_name.equals("tvl")
				|| a_name.equals("trc") || a_name.equals("trb")
				|| a_name.equals("thl") || a_name.equals("thfc")
				|| a_name.equals("trt") || a_name.equals("trlc")) {

			changeStyle_table(a_s, a_name, a_value);
		} else if (a_name.startsWith("line-type") || a_name.equals("lp")) {

			// "dashed" stores 1 and any other value stores 0.
			int type = 0;

			if (a_value.equals("dashed")) {

				type = 1;
			}

			setStyleAttribute(a_s, (short) 20820, new Integer(type));
		} else if (a_name.startsWith("focus") || a_name.startsWith("foc-")) {

			// attribute key 1 holds the focused style
			Style s = null;

			// "focus-bc" minus the six-character "focus-" prefix is "bc", and "foc-bc" minus the
			// four-character prefix is also "bc". That name is then applied to the focused style.
			// Without a focused style the property is ignored.
			for (int i = 0; a_s.attributeKeys != null && i < a_s.attributeKeys.length; i++) {

				if (a_s.attributeKeys[i] == 1) {

					s = (Style) a_s.attributeValues[i];

					break;
				}
			}

			if (s != null) {

				if (a_name.startsWith("focus")) {

					changeStyleValue(s, a_name.substring(6), a_value);
				} else if (a_name.startsWith("foc-")) {

					changeStyleValue(s, a_name.substring(4), a_value);
				}
			}
		} else if (a_name.startsWith("status") || a_name.equals("sbc")
				|| a_name.equals("sfc") || a_name.equals("sfs")) {

			changeStyle_status(a_s, a_name, a_value);
		} else if (a_name.startsWith("menu") || a_name.equals("mbc")
				|| a_name.equals("mfc") || a_name.equals("mfs")) {

			changeStyle_menu(a_s, a_name, a_value);
		} else if (a_name.equals("ul-bgc") || a_name.equals("uc")) {

			// Writes the same attribute key that status-bgc writes in changeStyle_status.
			int color = Tool.getColor(a_value);

			if (color >= 0) {

				setStyleAttribute(a_s, (short) 20831, new Integer(color));
			}
		} else if (a_name.equals("title-unline-show") || a_name.equals("tus")) {

			// Only the exact strings "true" and "false" are stored. Other values are ignored.
			if (a_value.equals("true") || a_value.equals("false")) {

				boolean jug = true;

				if (a_value.equals("false")) {

					jug = false;
				}

				setStyleAttribute(a_s, (short) 20836, new Boolean(jug));
			}
		} else if (a_name.equals("title-unline-color") || a_name.equals("tuc")) {

			int color = Tool.getColor(a_value);

			if (color >= 0) {

				setStyleAttribute(a_s, (short) 20834, new Integer(color));
			}
		} else {

			changeStyle_others(a_s, a_name, a_value);
		}
	}

	/**
	 * Each branch starts from the default font when the style has none, and rebuilds the font
	 * keeping the parts it does not set. Style keywords are searched as substrings and combined:
	 * "bold italic" gives bold plus italic, and a value with no keyword gives plain. Unknown size
	 * or face names leave the font unchanged apart from that default.
	 */
	private void changeStyle_font(Style a_s, String a_name, String a_value) {

		if (a_name.startsWith("font-style") || a_name.equals("fs")) {

			int fontStyle = Font.STYLE_PLAIN;

			if (a_value.indexOf("italic") >= 0) {

				fontStyle |= Font.STYLE_ITALIC;
			}

			if (a_value.indexOf("bold") >= 0) {

				fontStyle |= Font.STYLE_BOLD;
			}

			if (a_value.indexOf("underline") >= 0) {

				fontStyle |= Font.STYLE_UNDERLINED;
			}

			if (a_s.font == null) {

				a_s.font = Font.getDefaultFont();
			}

			a_s.font = Font.getFont(a_s.font.getFace(), fontStyle, a_s.font
					.getSize());
		} else if (a_name.startsWith("font-size") || a_name.equals("fi")) {

			int fontSize = -1;

			if (a_value.equals("large")) {

				fontSize = Font.SIZE_LARGE;
			} else if (a_value.equals("medium")) {

				fontSize = Font.SIZE_MEDIUM;
			} else if (a_value.equals("small")) {

				fontSize = Font.SIZE_SMALL;
			}

			if (a_s.font == null) {

				a_s.font = Font.getDefaultFont();
			}

			if (fontSize != -1) {

				a_s.font = Font.getFont(a_s.font.getFace(), a_s.font.getStyle(),
						fontSize);
			}
		} else if (a_name.startsWith("font-face") || a_name.equals("ff")) {

			int face = -1;

			if (a_value.equals("system")) {

				face = Font.FACE_SYSTEM;
			} else if (a_value.equals("monospace")) {

				face = Font.FACE_MONOSPACE;
			} else if (a_value.equals("proportional")) {

				face = Font.FACE_PROPORTIONAL;
			}

			if (a_s.font == null) {

				a_s.font = Font.getDefaultFont();
			}

			if (face != -1) {

				a_s.font = Font.getFont(face, a_s.font.getStyle(),
						a_s.font.getSize());
			}
		} else if (a_name.startsWith("font-color") || a_name.equals("fc")) {

			// Negative results from Tool.getColor are ignored, leaving the old color.
			int fontColor = Tool.getColor(a_value);
			if (fontColor >= 0) {

				a_s.fontColor = fontColor;
			}
		}
	}

	private void changeStyle_table(Style a_s, String a_name, String a_value) {

		// The boolean table properties are true only for the exact string "true".
		if (a_name.equals("table-vertical-line") || a_name.equals("tvl")) {

			boolean jug = false;
			if (a_value.equals("true")) {

				jug = true;
			}

			setStyleAttribute(a_s, (short) 97, new Boolean(jug));
		} else if (a_name.equals("table-row-type") || a_name.equals("trt")) {

			// "line" clears the row background entry. Any other value stores a SimpleBackground
			// with a fixed color constant.
			if (a_value.equals("line")) {

				setStyleAttribute(a_s, (short) 99, null);
			} else {

				setStyleAttribute(a_s, (short) 99, new SimpleBackground(
						16711680));
			}
		} else if (a_name.equals("table-row-choice") || a_name.equals("trc")) {

			boolean jug = false;

			if (a_value.equals("true")) {

				jug = true;
			}

			setStyleAttribute(a_s, (short) 20817, new Boolean(jug));
		} else if (a_name.equals("table-horizontal-line") || a_name.equals("thl")) {

			boolean jug = false;

			if (a_value.equals("true")) {

				jug = true;
			}

			setStyleAttribute(a_s, (short) 96, new Boolean(jug));
		} else if (a_name.equals("table-row-cbg") || a_name.equals("trb")) {

			int color = Tool.getColor(a_value);

			if (color >= 0) {

				setStyleAttribute(a_s, (short) 99, new SimpleBackground(
						color));
			}
		} else {

			// The remaining table colors map a name to one attribute key and store the parsed
			// color there. Unknown names and negative colors store nothing.
			short key = -1;

			if (a_name.startsWith("table-head-color") || a_name.equals("thc")) {

				key = 93;
			} else if (a_name.startsWith("table-row-line-color")
					|| a_name.equals("trlc")) {

				key = 100;
			} else if (a_name.equals("table-head-fcolor") || a_name.equals("thfc")) {

				key = 92;
			} else if (a_name.startsWith("table-odd-color") || a_name.equals("toc")) {

				key = 20085;
			} else if (a_name.startsWith("table-even-color") || a_name.equals("tec")) {

				key = 20084;
			} else if (a_name.startsWith("table-cell-bc") || a_name.equals("tcb")) {

				key = 20813;
			} else if (a_name.startsWith("table-line-color") || a_name.equals("tlc")) {

				key = 95;
			} else if (a_name.startsWith("table-scroll-color") || a_name.equals("tsc")) {

				key = 98;
			}

			if (key != -1) {

				int color = Tool.getColor(a_value);

				if (color >= 0) {

					setStyleAttribute(a_s, key, new Integer(color));
				}
			}
		}
	}

	/**
	 * Width, style and color each keep the other two values, so the resulting border does not
	 * depend on the order in which setStyle applies them. A border is created with color 0 when
	 * none exists. A non-numeric width is ignored.
	 */
	private void changeStyle_broder(Style a_s, String a_name, String a_value) {

		if (a_name.startsWith("border-width") || a_name.equals("brw")) {

			if (Tool.isNum(a_value)) {

				int width = Integer.parseInt(a_value);

				if (a_s.border == null) {

					a_s.border = new SimpleBorder(0, width);
				} else {

					a_s.border.borderWidth = width;
				}
			}
		} else if (a_name.startsWith("border-style") || a_name.equals("brs")) {

			if (a_s.border == null) {

				a_s.border = new SimpleBorder(0, 1);
			}

			if (a_value.equals("round")) {

				a_s.border = new RoundRectBorder(a_s.border.color,
						a_s.border.borderWidth, 5, 5);
			} else if (a_value.equals("rect")) {

				a_s.border = new SimpleBorder(a_s.border.color,
						a_s.border.borderWidth);
			}
		} else if (a_name.startsWith("border-color") || a_name.equals("brc")) {

			int color = Tool.getColor(a_value);

			if (color >= 0) {

				if (a_s.border == null) {

					a_s.border = new SimpleBorder(0, 1);
				}

				a_s.border.color = color;
			}
		}
	}

	/**
	 * The grid focus border color lands on the focused style (attribute key 1) when one exists, by
	 * re-entering changeStyleValue with the same name. Otherwise it is stored on this style as a
	 * BorderedSimpleBackground.
	 */
	private void changeStyle_others(Style a_s, String a_name, String a_value) {

		if (a_name.equals("gril-foc-brc") || a_name.equals("gfbrc")) {

			int color = Tool.getColor(a_value);

			if (color >= 0) {

				Style s = null;

				for (int i = 0; i < a_s.attributeKeys.length; i++) {

					if (a_s.attributeKeys[i] == 1) {

						s = (Style) a_s.attributeValues[i];

						break;
					}
				}

				if (s != null) {

					changeStyleValue(s, a_name, a_value);
				} else {

					setStyleAttribute(a_s, (short) 20880,
							new BorderedSimpleBackground(-1, color, 1));
				}
			}
		}
	}

	/**
	 * The status colors go under their own attribute keys. The font size maps large and medium and
	 * defaults to small, always with the system face and plain style.
	 */
	private void changeStyle_status(Style a_s, String a_name, String a_value) {

		if (a_name.startsWith("status-bgc") || a_name.equals("sbc")) {

			int color = Tool.getColor(a_value);

			if (color >= 0) {

				setStyleAttribute(a_s, (short) 20831, new Integer(color));
			}
		} else if (a_name.startsWith("status-fcolor") || a_name.equals("sfc")) {

			int color = Tool.getColor(a_value);

			if (color >= 0) {

				setStyleAttribute(a_s, (short) 20832, new Integer(color));
			}
		} else if (a_name.startsWith("status-fsize") || a_name.equals("sfs")) {

			int size = Font.SIZE_SMALL;

			if (a_value.equals("large")) {

				size = Font.SIZE_LARGE;
			} else if (a_value.equals("medium")) {

				size = Font.SIZE_MEDIUM;
			}

			Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);

			setStyleAttribute(a_s, (short) 20833, f);
		}
	}

	/**
	 * Same pattern as the status properties, under the menu keys. The background color is wrapped
	 * in a SimpleBackground.
	 */
	private void changeStyle_menu(Style a_s, String a_name, String a_value) {

		if (a_name.startsWith("menu-bgc") || a_name.equals("mbc")) {

			int color = Tool.getColor(a_value);

			if (color >= 0) {

				setStyleAttribute(a_s, (short) 20088, new SimpleBackground(color));
			}
		} else if (a_name.startsWith("menu-fcolor") || a_name.equals("mfc")) {

			int color = Tool.getColor(a_value);

			if (color >= 0) {

				setStyleAttribute(a_s, (short) 20841, new Integer(color));
			}
		} else if (a_name.startsWith("menu-fsize") || a_name.equals("mfs")) {

			int size = Font.SIZE_SMALL;

			if (a_value.equals("large")) {

				size = Font.SIZE_LARGE;
			} else if (a_value.equals("medium")) {

				size = Font.SIZE_MEDIUM;
			}

			Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);

			setStyleAttribute(a_s, (short) 20842, f);
		}
	}

	/**
	 * A color replaces any background, including an image one. An image loads into the existing
	 * ImageBackground or into a new one that replaces the background. Because setStyle applies
	 * properties in Hashtable order, mixing background-color with background-image or
	 * background-repeat in one rule can end with either kind of background.
	 */
	private void changeStyle_background(Style a_s, String a_name, String a_value) {

		if (a_name.startsWith("background-color") || a_name.equals("bc")) {

			int color = Tool.getColor(a_value);

			if (color >= 0) {

				a_s.background = new SimpleBackground(color);
			}
		} else if (a_name.startsWith("background-image") || a_name.equals("bi")) {

			if (a_s.background != null && a_s.background instanceof ImageBackground) {

				if (a_s.background instanceof ImageBackground) {

					loadImg(a_s.background, a_value, true);
				} else {

					ImageBackground ib = new ImageBackground((Image) null, 1);

					a_s.background = ib;

					loadImg(a_s.background, a_value, true);
				}
			} else {

				ImageBackground ib = new ImageBackground((Image) null, 1);

				a_s.background = ib;

				loadImg(a_s.background, a_value, true);
			}
		} else if (a_name.startsWith("background-repeat") || a_name.equals("br")) {

			// "stretch" gives 2, and "tile" or any other value gives 1.
			int repeat = 1;

			if (a_value.equals("tile")) {

				repeat = 1;
			} else if (a_value.equals("stretch")) {

				repeat = 2;
			}

			if (a_s.background == null) {

				ImageBackground ib = new ImageBackground("", repeat);

				a_s.background = ib;
			} else if (a_s.background instanceof ImageBackground) {

				((ImageBackground) (a_s.background)).backgroundRepeat = repeat;
			} else {

				// A non-image background is replaced by an ImageBackground that keeps its border
				// width and color.
				ImageBackground ib = new ImageBackground("", repeat);
				ib.borderWidth = a_s.background.borderWidth;
				ib.color = a_s.background.color;

				a_s.background = ib;
			}
		}
	}

	/**
	 * Keys and values are parallel arrays of equal length. An existing key gets its value
	 * replaced; otherwise both arrays grow by one at the end. Example: keys [1,97] plus key 99
	 * becomes [1,97,99] with the value in the last slot.
	 */
	private void setStyleAttribute(Style s, short key, Object value) {

		if (s.attributeKeys != null) {

			for (int i = 0; i < s.attributeKeys.length; i++) {

				if (s.attributeKeys[i] == key) {

					s.attributeValues[i] = value;

					return;
				}
			}

			short[] keys = new short[s.attributeKeys.length + 1];

			System.arraycopy(s.attributeKeys, 0, keys, 0,
					s.attributeKeys.length);

			keys[keys.length - 1] = key;

			s.attributeKeys = keys;

			Object[] values = new Object[s.attributeValues.length + 1];

			System.arraycopy(s.attributeValues, 0, values, 0,
					s.attributeValues.length);

			values[values.length - 1] = value;

			s.attributeValues = values;
		} else {

			s.attributeKeys = new short[] { key };

			s.attributeValues = new Object[] { value };
		}
	}

	/**
	 * The first listed class whose rule defines font-color (or fc) decides, and its Tool.getColor
	 * result is returned as is. Rules without a color are skipped, and -1 means no color was
	 * found.
	 */
	public int getFontColorForClass(String a_class) {

		String[] classes = Tool.splitString(",", a_class);
		if (classes != null) {

			for (int i = 0; i < classes.length; i++) {

				Tag_Style style = findStyle(classes[i]);

				if (style != null) {

					String cssColor = style.getAttribute("font-color");

					if (cssColor == null) {

						cssColor = style.getAttribute("fc");
					}

					if (cssColor != null) {

						return Tool.getColor(cssColor);
					}
				}
			}

			return -1;
		} else {

			return -1;
		}
	}

	/**
	 * The first listed class whose rule defines align (or an) decides. "right" and "center" map to
	 * those anchors and any other value gives left. With no such rule the result is left.
	 */
	public int getAlignForClass(String a_class) {

		String[] classes = Tool.splitString(",", a_class);
		if (classes != null) {

			for (int i = 0; i < classes.length; i++) {

				Tag_Style style = findStyle(classes[i]);

				if (style != null) {

					// 4 left, 8 right, 1 center
					int a = Graphics.LEFT;

					String cssAlign = style.getAttribute("align");

					if (cssAlign == null) {

						cssAlign = style.getAttribute("an");
					}

					if (cssAlign != null) {

						if (cssAlign.equals("right")) {

							a = Graphics.RIGHT;
						} else if (cssAlign.equals("center")) {

							a = Graphics.HCENTER;
						}

						return a;
					}
				}
			}

			return Graphics.LEFT;
		} else {

			return Graphics.LEFT;
		}
	}

	private void loadImg(Object a_item, String a_url, boolean cache) {

		loadImg(a_item, a_url, cache, 0);
	}

	private void loadImg(final Object item, String a_url, final boolean cache,
			final int pos) {

		if (a_url != null && a_url.length() > 0) {

			String url = i_browse.assemblyUrl(a_url);

			if (url.startsWith("file://")) {

				try {

					byte[] data = i_browse.getLocalFile(url);

					if (data != null && data.length > 0) {

						setItemImg(item, data, url, cache, pos);
					} else {

						loadImg(item, "file://images/error.png", cache, pos);
					}
				} catch (Exception e) {
				}
			} else if (url.startsWith("http://")) {

				HttpRespond hr = new HttpRespond() {

					public void respondAction(HttpConnect httpclient,
							Request request, int connStatus) {

						// 100: request finished
						if (connStatus == COMPLETE) {

							if (httpclient.getError() == null) {

								byte[] imgByte = httpclient.getReciveByte();

								if (imgByte != null && imgByte.length > 0) {

									setItemImg(item, imgByte, null, cache, pos);
								} else {

									loadImg(item, "file://images/error.png",
											cache, pos);
								}
							} else {

								loadImg(item, "file://images/error.png", cache,
										pos);
							}
						}
					}
				};

				i_browse.httpRequest("file", url, null, false, hr);
			}
		}
	}

	/**
	 * Decodes bytes into an Image and gives it to the target by type. The string "newmsg" sets
	 * Screen.messageImage, and an Image[] gets slot pos. After that the page is asked to
	 * re-initialise and repaint, so images that arrive after layout show up.
	 */
	private void setItemImg(Object a_item, Object object, String url,
			boolean cache, int pos) {

		if (object == null || a_item == null) {

			return;
		}

		Image img = null;

		if (object instanceof Image) {

			img = (Image) object;
		} else if (object instanceof byte[]) {

			img = Image.createImage((byte[]) object, 0,
					((byte[]) object).length);
		}

		if (img != null) {

			if (a_item instanceof ImageItem) {

				((ImageItem) a_item).setImage(img);
			} else if (a_item instanceof HyperlinkItem) {

				((HyperlinkItem) a_item).setImage(img);
			} else if (a_item instanceof ImageBackground) {

				((ImageBackground) a_item).setImage(img);
			} else if (a_item instanceof ChoiceItem) {

				((ChoiceItem) a_item).setImage(img);
			} else if (a_item instanceof ButtonItem) {

				((ButtonItem) a_item).setImage(img);
			} else if (a_item instanceof Ticker) {

				((Ticker) a_item).setImage(img);
			} else if (a_item instanceof String) {

				if (a_item.equals("newmsg")) {

					Screen.messageImage = img;
				}
			} else if (a_item instanceof Image[]) {

				((Image[]) a_item)[pos] = img;
			}

			if (i_page != null) {

				i_page.setInitRequested(true);
				i_page.repaint();
			}
		}
	}

	/**
	 * Uses the encrypt code of the innermost open form together with Browse.ENCRYPE_SN and
	 * ENCRYPE_DN. Outside any form, or for an empty value, the input comes back unchanged.
	 */
	private String decrypt(String val) {

		if (i_formStack.isEmpty() || i_formStack.lastElement() == null) {

			return val;
		}

		if (val == null || val.length() <= 0) {

			return val;
		}

		String encodeCode = ((XmlTag_Form) i_formStack.lastElement()).i_encryptCode;

		if (encodeCode != null) {

			return decrypt(val, Browse.ENCRYPE_SN, Browse.ENCRYPE_DN,
					encodeCode);
		} else {

			return val;
		}
	}

	/**
	 * If HCode throws, the value is returned as it came in.
	 */
	private String decrypt(String val, String sn, String dm, String s) {

		if (val == null || val.length() <= 0) {

			return val;
		}

		String temp = val;

		try {

			temp = new HCode(sn, dm, s, val).decode();
		} catch (Exception e) {
		}

		return temp;
	}

	/**
	 * Builds a TextField, reused from ObjCache when available. It sets the constraints from type
	 * and the input modes from a |-separated mode list, fills the initial value from a local
	 * parameter if asked and decrypts it when flagged, then wires the change and focus events to
	 * the browser and applies class styles last.
	 */
	private void parseTagEdit(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			String editLable = i_xmlReader.getAttributeValue("label", "l");
			String editName = i_xmlReader.getAttributeValue("name", "n");
			String editVisible = i_xmlReader.getAttributeValue("visible", "vb");
			int editSize = i_xmlReader.getAttributeValueInt("maxsize", "ms",
					20);
			String editID = i_xmlReader.getAttributeValue("id", "id");
			String editValue = i_xmlReader.getAttributeValue("value", "v");
			String editClass = i_xmlReader.getAttributeValue("class", "cl");
			String editTip = i_xmlReader.getAttributeValue("tip", "tip");
			String editMaxvalue = i_xmlReader.getAttributeValue("maxvalue",
					"mv");
			String editType = i_xmlReader.getAttributeValue("type", "t");
			String editMode = i_xmlReader.getAttributeValue("mode", "m");
			String editDefMode = i_xmlReader.getAttributeValue("defmode", "dm");
			String editOnchange = i_xmlReader.getAttributeValue("onchange",
					"ch");
			String editOnlosefocus = i_xmlReader.getAttributeValue(
					"onlosefocus", "lf");
			String editOnfocus = i_xmlReader.getAttributeValue("onfocus", "of");

			boolean encryptJug = i_xmlReader.getAttributeValueBoolean(
					"encrypt", "e", false);

			boolean staticEncrupt = i_xmlReader.getAttributeValueBoolean(
					"staticcrypt", null, false);

			String limit = i_xmlReader.getAttributeValue("limit", "limit");

			int labelSize = i_xmlReader
					.getAttributeValueInt("labellength", "ll", 4);

			boolean focus = i_xmlReader.getAttributeValueBoolean("focusable",
					"fa", true);

			TextField tf = (TextField) ObjCache.getInstance().getItem(
					ObjCache.TEXT_FIELD);

			if (tf == null) {

				tf = new TextField(editLable, null, editSize,
						0, StyleSheet.getInstance()
								.getEditDefaultStyle());
			} else {

				tf.resetItem();
				tf.setStyle(StyleSheet.getInstance().getEditDefaultStyle());
				tf.setLabel(editLable);
				tf.setMaxSize(editSize);
				tf.setConstraints(0);
				tf.setVisible(true);
			}

			tf.setFocusable(focus);

			tf.labelSize = labelSize;
			tf.limit = limit;

			tf.encryptJug = encryptJug;
			tf.staticCryptJug = staticEncrupt;

			// 65536 password, 2 numeric
			if (editType != null && editType.equals("pwd")) {

				tf.setConstraints(65536);
			} else if (editType != null && editType.equals("num")) {

				tf.setConstraints(2);
			}

			// Example: mode "abc|123" gives availableModes [0,2]. Without defmode, the first
			// listed mode becomes active.
			if (editMode != null) {

				String[] idmModeArray = Tool.splitString("|", editMode);
				int[] inputMode = new int[idmModeArray.length];

				for (int i = 0; i < idmModeArray.length; i++) {

					inputMode[i] = getTextFieldType(idmModeArray[i]);
				}

				tf.availableModes = inputMode;

				if (editDefMode == null) {

					if (inputMode.length >= 1) {

						tf.setInputMode(inputMode[0]);
					}
				}
			}

			if (editDefMode != null) {

				tf.setInputMode(getTextFieldType(editDefMode));
			}

			int defmode = tf.getInputMode();

			// Input modes 0, 1 and 2 set softKind to 3. Any other mode leaves it as it was.
			if (defmode == 0 || defmode == 1) {

				tf.softKind = 3;

			} else if (defmode == 2) {

				tf.softKind = 3;
			}

			tf.setId(editID);

			tf.name = editName;

			tf.setTip(editTip);

			if (editVisible != null && editVisible.equals("false")) {

				tf.setVisible(false);
			}

			if (editValue != null) {

				if (editValue.indexOf("#system.") >= 0) {

					String tempName = editValue.substring(8);

					if (tempName != null) {

						String tempValue = Browse.getInstance().getLocalParam(
								tempName);

						if (tempValue != null) {

							editValue = tempValue;
						} else {

							editValue = "";
						}
					} else {

						editValue = "";
					}
				}

				// staticcrypt takes precedence over encrypt and decrypts with fixed keys instead
				// of the form's code.
				if (staticEncrupt && editValue != null) {

					editValue = decrypt(editValue, "20090101", "20090102",
							"20090103");
				} else if (encryptJug && editValue != null) {

					editValue = decrypt(editValue);
				}

				tf.setValue(editValue);

				// oldValue keeps the initial value after any substitution and decryption.
				tf.oldValue = editValue;
			}

			if (editMaxvalue != null) {

				tf.maxvalue = editMaxvalue;
			}

			tf.onchange = editOnchange;
			tf.setItemStateListener(i_browse);

			tf.onlosefocus = editOnlosefocus;
			tf.onfocus = editOnfocus;
			tf.focusListener = i_browse;
			tf.defocusListener = i_browse;

			Style s = tf.getStyle();

			tf.setStyle(setItemStyle(tf, s, editClass));

			addItem(tf);
		}
	}

	/**
	 * Matching is case-sensitive, so "abc" and "ABC" differ. Names that match nothing give 0.
	 */
	private int getTextFieldType(String a_type) {

		// 0 lower case, 1 upper case, 2 digits, 3 native input
		int returnType = 0;

		if (a_type.equals("abc")) {

			returnType = 0;
		} else if (a_type.equals("ABC")) {

			returnType = 1;
		} else if (a_type.equals("123")) {

			returnType = 2;
		} else if (a_type.equals("native")) {

			returnType = 3;
		}

		return returnType;
	}

	/**
	 * A check box is a ChoiceItem of type 2, the type a choice group uses in multiple mode. An
	 * enclosing choice group collects it as a child. An encrypted value is decrypted with the
	 * innermost open form's code.
	 */
	private void parseTagCheckBox(boolean a_isStartTag) {

		if (a_isStartTag) {

			String radioboxCaption = i_xmlReader.getAttributeValue("caption",
					"cp");

			String radioboxValue = i_xmlReader.getAttributeValue("value", "v");

			boolean radioboxVisible = i_xmlReader.getAttributeValueBoolean(
					"visible", "vb", true);

			String radioboxID = i_xmlReader.getAttributeValue("id", null);

			String radioboxClass = i_xmlReader.getAttributeValue("class", "cl");

			String radioboxTip = i_xmlReader.getAttributeValue("tip", null);

			boolean encryptJug = i_xmlReader.getAttributeValueBoolean(
					"encrypt", "e", false);

			if (encryptJug && radioboxValue != null) {

				radioboxValue = decrypt(radioboxValue);
			}

			ChoiceItem si = null;

			if (si == null) {

				si = new ChoiceItem(radioboxCaption, null, 2,
						StyleSheet.getInstance().getRadioDefaultStyle());
			}

			si.encryptJug = encryptJug;

			si.setId(radioboxID);
			si.setTip(radioboxTip);

			si.setVisible(radioboxVisible);

			si.setValue(radioboxValue);

			Style style = si.getStyle();

			si.setStyle(setItemStyle(si, style, radioboxClass));

			addItem(si);
		}
	}

	/**
	 * A radio box is a ChoiceItem of type 1, the exclusive type. Apart from that it is built like
	 * a check box.
	 */
	private void parseTagRadioBox(boolean a_isStartTag) {

		if (a_isStartTag) {

			String radioboxCaption = i_xmlReader.getAttributeValue("caption",
					"cp");

			String radioboxValue = i_xmlReader.getAttributeValue("value", "v");

			boolean radioboxVisible = i_xmlReader.getAttributeValueBoolean(
					"visible", "vb", true);

			String radioboxID = i_xmlReader.getAttributeValue("id", null);

			String radioboxClass = i_xmlReader.getAttributeValue("class", "cl");

			String radioboxTip = i_xmlReader.getAttributeValue("tip", null);

			boolean encryptJug = i_xmlReader.getAttributeValueBoolean(
					"encrypt", "e", false);

			if (encryptJug && radioboxValue != null) {

				radioboxValue = decrypt(radioboxValue);
			}

			ChoiceItem si = new ChoiceItem(radioboxCaption, null,
					1, StyleSheet.getInstance()
							.getRadioDefaultStyle());

			si.encryptJug = encryptJug;

			si.setId(radioboxID);

			si.setValue(radioboxValue);

			si.setTip(radioboxTip);

			si.setVisible(radioboxVisible);

			Style style = si.getStyle();

			si.setStyle(setItemStyle(si, style, radioboxClass));

			addItem(si);
		}
	}

	/**
	 * The end tag builds a ChoiceGroup from the ChoiceItems collected inside it; other children
	 * are dropped. Mode "multiple" gives type 2 and anything else type 1. The caption and value
	 * may be substituted from stored parameters, and the value may be decrypted before it is set.
	 */
	private void parseTagChoiceGroup(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (!a_isStartTag) {

			Vector itemVec = getAndMoveLastContainerVec();
			XmlTag xt = getAndMoveLastContainerTag();

			String choiceGroupCaption = xt.getAttributeValue("caption", "cp");

			String choiceGroupName = xt.getAttributeValue("name", "n");

			String choiceGroupValue = xt.getAttributeValue("value", "v");

			String choiceGroupClass = xt.getAttributeValue("class", "cl");

			String choiceGroupVisible = xt.getAttributeValue("visible", "vb");

			String choiceGroupID = xt.getAttributeValue("id", null);

			String choiceGroupMode = xt.getAttributeValue("mode", "m");

			String choiceGroupOnChange = xt.getAttributeValue("onchange", "ch");

			String choiceGroupOnfocus = xt.getAttributeValue("onfocus", "of");
			String choiceGroupOnLosefocus = xt.getAttributeValue("onlosefocus",
					"lf");

			boolean encryptJug = Tool.strToBoolean(xt.getAttributeValue(
					"encrypt", "e"), false);

			if (choiceGroupCaption != null) {

				// "#system." reads a local parameter and "#memory." reads a browser parameter.
				// Both prefixes are eight characters long. A missing caption parameter gives a
				// null caption, while a missing value parameter gives an empty value.
				if (choiceGroupCaption.indexOf("#system.") >= 0) {

					String tempName = choiceGroupCaption.substring(8);

					if (tempName != null) {

						String tempValue = Browse.getInstance().getLocalParam(
								tempName);

						if (tempValue != null) {

							choiceGroupCaption = tempValue;
						} else {

							choiceGroupCaption = null;
						}
					} else {

						choiceGroupCaption = null;
					}
				} else if (choiceGroupCaption.indexOf("#memory.") >= 0) {

					String tempName = choiceGroupCaption.substring(8);

					if (tempName != null) {

						String tempValue = i_browse.getBrowseParam(tempName);

						if (tempValue != null) {

							choiceGroupCaption = tempValue;
						} else {

							choiceGroupCaption = null;
						}
					} else {

						choiceGroupCaption = null;
					}
				}
			}

			ChoiceGroup cg = null;
			int type = -1;

			// 2 multiple choice, 1 exclusive choice
			if (cg == null) {
				type = 2;
				if (choiceGroupMode != null
						&& choiceGroupMode.equals("multiple")) {
					cg = new ChoiceGroup(choiceGroupCaption, type,
							StyleSheet.getInstance()
									.getChoiceGroupDefaultStyle());
				} else {

					type = 1;
					cg = new ChoiceGroup(choiceGroupCaption, type,
							StyleSheet.getInstance()
									.getChoiceGroupDefaultStyle());
				}

			}

			cg.encryptJug = encryptJug;

			for (int i = 0; i < itemVec.size(); i++) {

				Object tempObj = itemVec.elementAt(i);

				if (tempObj instanceof ChoiceItem) {

					cg.append((ChoiceItem) tempObj);
				}
			}

			cg.setId(choiceGroupID);

			cg.name = choiceGroupName;

			if (choiceGroupValue != null) {

				if (choiceGroupValue.indexOf("#system.") >= 0) {

					String tempName = choiceGroupValue.substring(8);

					if (tempName != null) {

						String tempValue = Browse.getInstance().getLocalParam(
								tempName);

						if (tempValue != null) {

							choiceGroupValue = tempValue;
						} else {

							choiceGroupValue = "";
						}
					} else {

						choiceGroupValue = "";
					}
				}

				if (encryptJug && choiceGroupValue != null) {

					choiceGroupValue = decrypt(choiceGroupValue);
				}

				cg.setValue(choiceGroupValue);
			}

			Style style = cg.getStyle();

			cg.setStyle(setItemStyle(cg, style, choiceGroupClass));

			if (choiceGroupVisible != null && choiceGroupVisible.equals("false")) {

				cg.setVisible(false);
			}

			cg.onchange = choiceGroupOnChange;

			cg.onfocus = choiceGroupOnfocus;
			cg.onlosefocus = choiceGroupOnLosefocus;
			cg.focusListener = i_browse;
			cg.defocusListener = i_browse;
			cg.setItemStateListener(i_browse);

			addItem(cg);
		} else {

			addContainer(new Vector(), i_xmlReader.getCurrTag());
		}
	}

	/**
	 * Builds a ButtonItem, reused from ObjCache when available, with its click and focus events
	 * sent to the browser. The img attribute loads into the button after styling.
	 */
	private void parseTagButton(boolean a_isStartTag) {

		if (!getParseJState()) {

			return;
		}

		if (a_isStartTag) {

			boolean buttonVisible = i_xmlReader.getAttributeValueBoolean(
					"visible", "vb", true);

			String buttonID = i_xmlReader.getAttributeValue("id", null);

			String buttonClass = i_xmlReader.getAttributeValue("class", "cl");

			String buttonCaption = i_xmlReader.getAttributeValue("caption",
					"cp");

			String buttonImg = i_xmlReader.getAttributeValue("img", null);

			String buttonTip = i_xmlReader.getAttributeValue("tip", null);

			String buttonOnclick = i_xmlReader.getAttributeValue("onclick", "oc");

			String buttonOnfocus = i_xmlReader.getAttributeValue("onfocus", "of");
			String buttonOnLosefocus = i_xmlReader.getAttributeValue(
					"onlosefocus", "lf");

			ButtonItem bi = (ButtonItem) ObjCache.getInstance().getItem(
					ObjCache.BUTTON);

			if (bi == null) {

				bi = new ButtonItem(buttonCaption, StyleSheet.getInstance()
						.getButtonDefaultStyle());
			} else {

				bi.resetItem();
				bi.setStyle(StyleSheet.getInstance().getButtonDefaultStyle());
				bi.text = buttonCaption;
			}

			bi.setId(buttonID);

			bi.setVisible(buttonVisible);

			bi.setTip(buttonTip);

			bi.onclick = buttonOnclick;
			bi.actionListener = i_browse;

			Style style = bi.getStyle();

			bi.setStyle(setItemStyle(bi, style, buttonClass));

			bi.onfocus = buttonOnfocus;
			bi.onlosefocus = buttonOnLosefocus;
			bi.focusListener = i_browse;
			bi.defocusListener = i_browse;

			loadImg(bi, buttonImg, true);

			addItem(bi);
		}
	}

	/**
	 * Loads the image and stores it in Screen.messageImage, using the string target that
	 * setItemImg recognises.
	 */
	private void parseTagNewMsg(boolean a_isStartTag) {

		if (a_isStartTag) {

			String imgURL = i_xmlReader.getAttributeValue("src", null);

			loadImg("newmsg", imgURL, false);
		}
	}
}
