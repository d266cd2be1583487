package com.wellebex.me.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import javax.microedition.MidpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.wellebex.me.ui.s.FSItem;

@RunWith(MidpRunner.class)
public class XmlParserTest {

	/** Optional attributes left out and an encrypted edit outside any form: the page parses, the chart has its data. */
	@Test
	public void optionalAttributesAndEditOutsideForm() throws Exception {
		com.wellebex.android.App.home();		// the home page comes from the stand-in
		// Parameter a has no value and the edit has no form around it; the page must still parse
		// without error.
		XmlParser p = parse(("<hsml><head title=\"t\"/><body><param name=\"a\"/><param name=\"b\" value=\"1\"/>"
				+ "<edit name=\"e\" value=\"x\" encrypt=\"true\"/></body></hsml>").getBytes("UTF-8"), null);
		assertNull(p.parseError);
		assertEquals("1", p.i_paramTable.get("b"));

		Object[] chart = new Object[2];		// the stand-in's intraday chart, its page without the type attribute
		// Fetches the intraday page from the local quote server. parseNetData fills chart[0] with
		// the page bytes and chart[1] with its annex.
		try (InputStream in = new URL("http://127.0.0.1:" + stubs.QuoteServer.port() + "/hsml/fs.do?code=600000").openStream()) {
			Browse.getInstance().parseNetData("application/x-fs_hsml", in.readAllBytes(), chart);
		}
		// The type attribute is stripped, so the page is parsed without it.
		parse(new String((byte[]) chart[0], "UTF-8").replace(" type=\"1\"", "").getBytes("UTF-8"), (byte[]) chart[1]);
		// s_fsItem is private and static. A positive lastClosePrice in its pack shows the annex
		// data reached the chart.
		Field item = XmlParser.class.getDeclaredField("s_fsItem");
		item.setAccessible(true);
		Object pack = ((FSItem) item.get(null)).getDataPack();
		Field price = pack.getClass().getDeclaredField("lastClosePrice");
		price.setAccessible(true);
		assertTrue(((Number) price.get(pack)).longValue() > 0);
	}

	private static XmlParser parse(byte[] page, byte[] annex) {
		XmlParser p = new XmlParser();
		p.doParseXml(new ByteArrayInputStream(page), Browse.getInstance(), 51200, annex);
		return p;
	}
}
