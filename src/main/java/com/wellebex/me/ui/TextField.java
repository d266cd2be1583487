/*
 * Single-line text editor that keeps its content in the inherited text field, bounded by maxSize,
 * together with a caret index and multi-tap state. Key presses go through handleKeyPressed. The
 * clear key deletes before the caret and '#' cycles the input modes. Digits are typed directly or
 * mapped through KEY_CHARS by multiTap, and other printable keys are typed with case folding. In
 * mode 3, FIRE opens a full-screen TextBox whose OK result is copied back. Key edits and reset
 * notify the listener, while setString and the other content setters only repaint. Layout reserves
 * a label width and one font line. Painting masks passwords, shifts the text so the caret stays
 * visible, and restores the clip.
 */
package com.wellebex.me.ui;

import com.wellebex.me.util.Tool;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 单行编辑框.
 * <p>
 * 输入法(inputMode): 0小写字母, 1大写字母(数字键多次按键选字母), 2数字, 3本机输入(按下的字符原样输入,
 * FIRE或点击时打开全屏的TextBox编辑). '#'键在availableModes之间切换, 清除键(Helper.CLEAR_KEY)删除光标前的字符.
 * 用户每次修改内容都通知ItemStateListener.
 */
public class TextField extends StringItem implements Inputable {
	/** 限制: 数字 */
	private static final int NUMERIC = 2;
	/** 限制: 密码, 显示为'*' */
	private static final int PASSWORD = 0x10000;

	/** 多次按键: 数字键0-9对应的字符 */
	private static final String[] KEY_CHARS = { " 0", ".,?!@'-_/:1", "abc2", "def3", "ghi4", "jkl5",
			"mno6", "pqrs7", "tuv8", "wxyz9" };
	/** 多次按键的间隔(毫秒), 超过后同一个键输入下一个字符 */
	private static final int MULTITAP_DELAY = 1000;
	/**
	 * Indexed by inputMode for the mode indicator; mode 3 has an empty name.
	 */
	private static final String[] MODE_NAMES = { "abc", "ABC", "123", "" };

	public String name;
	public String onchange;
	/** 内容长度等于最大长度时执行的脚本 */
	public String maxvalue;
	/** 页面给出的初始值 */
	public String oldValue;
	/** "nonull": 为空时不能提交 */
	public String limit;
	public boolean encryptJug;
	/** 用固定密钥加密提交 */
	public boolean staticCryptJug;
	/** 可用的输入法 */
	public int[] availableModes;
	/** 标签宽度(汉字个数) */
	public int labelSize;
	public int softKind;
	/** 全屏编辑(TextBox)的标题 */
	String title;

	/**
	 * Always at least 1, because the constructor and setMaxSize both clamp non-positive values.
	 */
	private int maxSize;
	private int constraints;
	private int inputMode;
	/**
	 * Read through getCaretPosition, which clamps it to the text length.
	 */
	private int caretPosition;
	/** 多次按键: 上次的键, 时间, 该键的第几个字符 */
	private int lastKey = -1;
	private long lastKeyTime;
	private int charIndex;

	/**
	 * @param label 标签, 可以为空
	 * @param text 初始内容, 可以为空
	 * @param maxSize 最大长度
	 * @param constraints 0任意, 2数字, 65536密码
	 * @param style 样式
	 */
	public TextField(String label, String text, int maxSize, int constraints, Style style) {
		// setConstraints runs before setString, so a numeric constraint has already set the input
		// mode. setString then trims the text to maxSize and puts the caret at the end.
		super(label, text, 3, style);
		name_obj = 8;
		this.maxSize = maxSize > 0 ? maxSize : 1;
		setConstraints(constraints);
		setString(text);
	}

	// ---------------------------------------------------------------- 内容

	public String getValue() {
		return text;
	}

	public void setValue(String value) {
		setString(value);
	}

	public void setString(String value) {
		// Null becomes "", and long values are cut: "abcdef" with maxSize 4 becomes "abcd". The
		// caret moves to the end and any pending multi-tap run is cancelled.
		if (value == null) {
			value = "";
		} else if (value.length() > maxSize) {
			value = value.substring(0, maxSize);
		}
		text = value;
		caretPosition = value.length();
		lastKey = -1;
		repaint();
	}

	public int getChars(char[] data) {
		// data must hold at least size() chars, otherwise String.getChars throws.
		text.getChars(0, text.length(), data, 0);
		return text.length();
	}

	public void setChars(char[] data, int offset, int length) {
		setString(data == null ? null : new String(data, offset, length));
	}

	/**
	 * 在position处插入, 超出最大长度的部分不插入.
	 */
	public void insert(String src, int position) {
		int len = text.length();
		// n is how many chars still fit: text "abc", maxSize 5 and src "wxyz" give n 2, so only
		// "wx" is inserted. The position is clamped into 0..length, and a caret at or after it
		// moves right by n.
		int n = Math.min(src.length(), maxSize - len);
		if (n <= 0) {
			return;
		}
		position = Math.max(0, Math.min(position, len));
		text = text.substring(0, position) + src.substring(0, n) + text.substring(position);
		if (caretPosition >= position) {
			caretPosition += n;
		}
		repaint();
	}

	public void insert(char[] data, int offset, int length, int position) {
		insert(new String(data, offset, length), position);
	}

	public void delete(int offset, int length) {
		int len = text.length();
		// The range is clamped to the text. A caret after the range moves left by the range's
		// length, and a caret inside it moves to its start. Example: text "abcdef", caret 5,
		// delete(1,2) removes "bc" and the caret becomes 3.
		offset = Math.max(0, Math.min(offset, len));
		int end = Math.min(len, offset + length);
		text = text.substring(0, offset) + text.substring(end);
		if (caretPosition > end) {
			caretPosition -= end - offset;
		} else if (caretPosition > offset) {
			caretPosition = offset;
		}
		repaint();
	}

	public int size() {
		return text.length();
	}

	public int getMaxSize() {
		return maxSize;
	}

	/**
	 * @return 实际的最大长度; 内容更长时被截断
	 */
	public int setMaxSize(int maxSize) {
		this.maxSize = maxSize > 0 ? maxSize : 1;
		// setString runs only when the text is too long, which also moves the caret to the end.
		if (text != null && text.length() > this.maxSize) {
			setString(text);
		}
		return this.maxSize;
	}

	public int getCaretPosition() {
		return Math.min(caretPosition, text.length());
	}

	public int getConstraints() {
		return constraints;
	}

	/**
	 * 数字限制同时把输入法设为数字.
	 */
	public void setConstraints(int constraints) {
		this.constraints = constraints;
		// Only the low 16 bits are compared, so NUMERIC combined with the PASSWORD flag still
		// forces mode 2. Other constraints leave inputMode unchanged.
		if ((constraints & 0xFFFF) == NUMERIC) {
			inputMode = 2;
		}
		repaint();
	}

	public int getInputMode() {
		return inputMode;
	}

	public void setInputMode(int mode) {
		inputMode = mode;
		lastKey = -1;
		repaint();
	}

	/**
	 * MIDP的输入法提示: 数字、大写或小写字母.
	 */
	public void setInitialInputMode(String characterSubset) {
		// An unknown subset leaves the mode unchanged.
		if ("IS_LATIN_DIGITS".equals(characterSubset)) {
			setInputMode(2);
		} else if ("MIDP_UPPERCASE_LATIN".equals(characterSubset)) {
			setInputMode(1);
		} else if ("MIDP_LOWERCASE_LATIN".equals(characterSubset)) {
			setInputMode(0);
		}
	}

	public void setLabel(String label) {
		if (label == null) {
			this.label = null;
		} else {
			// The label is wrapped in a StringItem with the label style and parented to this
			// field, and the layout is then requested again.
			this.label = new StringItem(null, label, StyleSheet.labelStyle);
			this.label.parent = this;
		}
		requestInit();
	}

	public void setFocusable(boolean focusable) {
		appearanceMode = focusable ? 3 : 0;
	}

	// ---------------------------------------------------------------- Inputable

	public String getName() {
		return name;
	}

	public boolean getEncrypt() {
		return encryptJug;
	}

	public void reset() {
		// Restores the page's initial value (null becomes "") and, unlike setString, notifies the
		// listener.
		setString(oldValue);
		notifyStateChanged();
	}

	public void resetItem() {
		// Returns the field's own settings to their defaults; maxSize is left as it was.
		super.resetItem();
		appearanceMode = 3;
		text = "";
		caretPosition = 0;
		lastKey = -1;
		name = null;
		onchange = null;
		maxvalue = null;
		oldValue = null;
		limit = null;
		encryptJug = false;
		staticCryptJug = false;
		availableModes = null;
		labelSize = 0;
		softKind = 0;
		title = null;
		constraints = 0;
		inputMode = 0;
	}

	// ---------------------------------------------------------------- 按键

	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		// A non-focusable field takes no input, and its keys go to the base class.
		if (appearanceMode == 0) {
			return super.handleKeyPressed(keyCode, gameAction);
		}
		if (keyCode == Helper.CLEAR_KEY) {
			// The clear key always counts as handled, even at caret 0, and it ends any multi-tap
			// run.
			lastKey = -1;
			int caret = getCaretPosition();
			if (caret > 0) {
				delete(caret - 1, 1);
				notifyStateChanged();
			}
			return true;
		}
		// A numeric constraint overrides the selected mode for key handling.
		int mode = (constraints & 0xFFFF) == NUMERIC ? 2 : inputMode;
		// '#' switches modes only outside numeric mode and when two or more modes are available.
		// Modes {0,1,3} with current mode 1 give mode 3. If the current mode is not in the list, i
		// ends at the length and index 1 is picked.
		if (keyCode == '#' && mode != 2 && availableModes != null && availableModes.length > 1) {
			int i = 0;
			while (i < availableModes.length && availableModes[i] != inputMode) {
				i++;
			}
			setInputMode(availableModes[(i + 1) % availableModes.length]);
			return true;
		}
		// Key codes below ' ', such as negative ones, skip typing and fall through to the
		// navigation checks.
		if (keyCode >= ' ') {
			char c = (char) keyCode;
			boolean digit = c >= '0' && c <= '9';
			// In numeric mode only digits are accepted; other printable keys drop to the
			// navigation checks below.
			if (mode == 2) {
				if (digit) {
					type(c);
					return true;
				}
			} else if (digit && mode != 3) {
				multiTap(c - '0', mode == 1);
				return true;
			} else {
				if (mode == 1) {
					c = Character.toUpperCase(c);
				} else if (mode == 0) {
					c = Character.toLowerCase(c);
				}
				type(c);
				return true;
			}
		}
		lastKey = -1;
		// FIRE in mode 3 opens the full-screen editor, except when this field is itself on a
		// TextBox screen, so the box's own field does not open yet another box.
		if (gameAction == Canvas.FIRE && mode == 3 && !(getScreen() instanceof TextBox)) {
			openTextBox();
			return true;
		}
		int caret = getCaretPosition();
		// Left and right move the caret one place. At either end they are not used here, and they
		// go to the base class.
		if (gameAction == Canvas.LEFT && caret > 0) {
			caretPosition = caret - 1;
			repaint();
			return true;
		}
		if (gameAction == Canvas.RIGHT && caret < text.length()) {
			caretPosition = caret + 1;
			repaint();
			return true;
		}
		return super.handleKeyPressed(keyCode, gameAction);
	}

	/**
	 * 在光标处输入一个字符.
	 */
	private void type(char c) {
		lastKey = -1;
		// When the text is full the character is dropped and no notification is sent.
		if (text.length() < maxSize) {
			insert(String.valueOf(c), getCaretPosition());
			notifyStateChanged();
		}
	}

	/**
	 * 多次按键输入字母: 间隔内再按同一个键时换成该键的下一个字符.
	 */
	private void multiTap(int key, boolean upper) {
		String chars = KEY_CHARS[key];
		long now = System.currentTimeMillis();
		int caret = getCaretPosition();
		// Pressing the same key again within MULTITAP_DELAY replaces the char before the caret
		// with that key's next char. For key 2 ("abc2"), quick presses give a, b, c, then 2, and
		// the fifth press wraps back to a.
		if (key == lastKey && now - lastKeyTime < MULTITAP_DELAY && caret > 0) {
			charIndex = (charIndex + 1) % chars.length();
			char c = chars.charAt(charIndex);
			// The replacement keeps the length, so the caret stays where it is.
			text = text.substring(0, caret - 1) + (upper ? Character.toUpperCase(c) : c) + text.substring(caret);
			repaint();
			notifyStateChanged();
		} else {
			charIndex = 0;
			char c = chars.charAt(0);
			type(upper ? Character.toUpperCase(c) : c);
			// If the field was full nothing was typed. Returning before lastKey is set stops the
			// next press from replacing a char that was already there.
			if (getCaretPosition() == caret) {
				return;
			}
		}
		// The timer restarts on every press, so the delay is measured from the most recent press.
		lastKey = key;
		lastKeyTime = now;
	}

	/**
	 * 本机输入: 在全屏的TextBox中编辑, 确定后取回内容.
	 */
	private void openTextBox() {
		final Display display = Helper.display;
		// Without a Display nothing opens.
		if (display == null) {
			return;
		}
		// The current displayable is captured so that both OK and Cancel return to it.
		final Displayable back = display.getCurrent();
		// The box title is the title field if set, otherwise the label's text.
		String boxTitle = title;
		if (boxTitle == null && label != null) {
			boxTitle = label.getText();
		}
		final TextBox box = new TextBox(boxTitle, text, maxSize, constraints);
		// The box's field uses mode 3, so printable keys there are typed as pressed.
		box.textField.setInputMode(3);
		box.addCommand(StyleSheet.OK_CMD);
		box.addCommand(StyleSheet.CANCEL_CMD);
		box.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				display.setCurrent(back);
				// Only OK with changed content is copied back, through setString (trimmed to
				// maxSize, caret at the end) followed by a state notification.
				if (c == StyleSheet.OK_CMD && !box.getString().equals(text)) {
					setString(box.getString());
					notifyStateChanged();
				}
			}
		});
		display.setCurrent(box);
	}

	// ---------------------------------------------------------------- 布局和绘制

	/**
	 * 标签宽度为labelSize个汉字, 使各行的编辑框对齐.
	 */
	void init(int firstLineWidth, int lineWidth) {
		if (label != null && labelSize > 0) {
			// The label's minimum width is labelSize times the width of one CJK character, so
			// fields with the same labelSize line up.
			label.minimumWidth = labelSize * label.stringWidth("中");
		}
		super.init(firstLineWidth, lineWidth);
	}

	protected void initContent(int firstLineWidth, int lineWidth) {
		font = getFont();
		// w is the room left beside the label on the first line. For example, firstLineWidth 176
		// with a label 160 wide leaves 16, and if that is less than four CJK characters the
		// content takes a whole line.
		int w = firstLineWidth - (label != null ? label.itemWidth : 0);
		// 标签旁边放不下四个字时, 标签放在上面
		contentWidth = w < 4 * stringWidth("中") ? lineWidth : w;
		// The field is always exactly one font line tall.
		contentHeight = getFontHeight();
	}

	public void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		Font f = getFont();
		g.setFont(f);
		int h = getFontHeight();
		int right = rightBorder;
		// The mode name is drawn at the right edge only when the field is focused, not in mode 3
		// or numeric mode, and has two or more modes. The text area then shrinks by the name's
		// width plus 2.
		if (isFocused && inputMode != 3 && (constraints & 0xFFFF) != NUMERIC && availableModes != null
				&& availableModes.length > 1) {
			// 可以切换输入法时显示当前输入法
			g.setColor(0x808080);
			g.drawString(MODE_NAMES[inputMode], rightBorder, y, Graphics.TOP | Graphics.RIGHT);
			right -= Tool.getStringWidth(f, MODE_NAMES[inputMode]) + 2;
		}
		String shown = text;
		// Password fields show one '*' per char, and the caret position is measured on the masked
		// text.
		if ((constraints & PASSWORD) != 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < text.length(); i++) {
				sb.append('*');
			}
			shown = sb.toString();
		}
		int caretX = Tool.getStringWidth(f, shown.substring(0, getCaretPosition()));
		// 光标超出可见宽度时文字向左移
		int shift = Math.max(0, caretX - (right - x) + 2);
		// The clip is saved, narrowed to the text box, and restored after drawing. The shift keeps
		// the caret in view: caretX 120 in an area 100 wide gives shift 22, which puts the caret 2
		// pixels inside the right edge.
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(x, y, right - x, h);
		g.setColor(textColor);
		g.drawString(shown, x - shift, y, Graphics.TOP | Graphics.LEFT);
		if (isFocused) {
			g.drawLine(x - shift + caretX, y, x - shift + caretX, y + h - 1);
		}
		g.setClip(cx, cy, cw, ch);
	}
}
