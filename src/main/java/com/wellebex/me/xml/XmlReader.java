/*
 * Wraps an Android XmlPullParser reading from a Reader and caches the last event type, so getType
 * needs no parser call. Callers step with next or nextTag, then read the name, text or attributes
 * of the current event. Attribute lookups try the full name, then the abbreviation, and the typed
 * variants fall back to a default. free drops the parser, after which methods that read it throw.
 */
package com.wellebex.me.xml;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

import com.wellebex.me.util.Tool;

/**
 * 页面XML的拉式解析器，交给Android的XmlPullParser完成。
 * 事件类型与XmlPullParser相同：1 文档结束，2 开始标签，3 结束标签，4 文本。
 */
public class XmlReader {

	private XmlPullParser i_parser;

	private int i_type;

	XmlReader(Reader a_reader) throws XmlPullParserException {

		i_parser = Xml.newPullParser();
		// 页面里的链接常带未转义的&，按宽松模式解析
		i_parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed",
				true);
		i_parser.setInput(a_reader);
		// 0 is XmlPullParser.START_DOCUMENT, the state before the first call to next.
		i_type = 0;
	}

	int next() throws XmlPullParserException, IOException {

		i_type = i_parser.next();
		return i_type;
	}

	/** 前进到下一个标签，跳过只含空白的文本；其他文本照常返回。*/
	int nextTag() throws XmlPullParserException, IOException {

		next();
		// Stops at a tag, at the end of the document or at non-blank text: whitespace between tags
		// is skipped, while "abc" is returned as TEXT.
		while (i_type == XmlPullParser.TEXT && i_parser.isWhitespace()) {

			next();
		}
		return i_type;
	}

	int getType() {

		return i_type;
	}

	String getName() {

		return i_parser.getName();
	}

	String getText() {

		String temp = i_parser.getText();
		// Events for which the parser has no text give an empty string instead of null.
		return temp == null ? "" : temp;
	}

	/** 全名优先，没有时再取简写；都没有返回null。*/
	String getAttributeValue(String a_name, String a_abbrName) {

		String temp = null;
		if (a_name != null) {

			// A null namespace looks the attribute up by its name alone.
			temp = i_parser.getAttributeValue(null, a_name);
		}
		if (temp == null && a_abbrName != null) {

			temp = i_parser.getAttributeValue(null, a_abbrName);
		}
		return temp;
	}

	String getAttributeValue(String a_name, String a_abbrName, String a_def) {

		String temp = getAttributeValue(a_name, a_abbrName);
		return temp == null ? a_def : temp;
	}

	boolean getAttributeValueBoolean(String a_name, String a_abbrName,
			boolean a_def) {

		return Tool.strToBoolean(getAttributeValue(a_name, a_abbrName), a_def);
	}

	int getAttributeValueInt(String a_name, String a_abbrName, int a_def) {

		try {

			// A missing attribute makes trim throw, and that is caught like a bad number, so both
			// return a_def; " 42 " gives 42.
			return Integer.parseInt(getAttributeValue(a_name, a_abbrName)
					.trim());
		} catch (Exception e) {

			return a_def;
		}
	}

	/** 当前标签的快照：名称和全部属性。*/
	XmlTag getCurrTag() {

		int count = i_parser.getAttributeCount();
		// getAttributeCount is -1 when the current event is not a start tag, which gives an empty
		// array. Otherwise names and values alternate: name0, value0, name1, value1.
		String[] atts = new String[count < 0 ? 0 : count * 2];
		for (int i = 0; i < count; i++) {

			atts[i * 2] = i_parser.getAttributeName(i);
			atts[i * 2 + 1] = i_parser.getAttributeValue(i);
		}
		return new XmlTag(i_type, i_parser.getName(), null, atts);
	}

	void free() {

		i_parser = null;
	}
}
