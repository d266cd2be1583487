/*
 * An on-screen keypad that builds a code of up to six digits in value. initContent lays out, from
 * top to bottom, an input box, a 3-column grid of 12 keys and a 3-by-3 direction pad. paintContent
 * and the pointer handlers both use those computed sizes. Hardware digit keys append directly,
 * direction keys move focusedKey, and FIRE or the pad's center cell presses the focused key.
 * showNotify adds ok_cmd and cancel_cmd to the screen when it has one.
 */
package com.wellebex.me.ui;

import com.wellebex.me.util.Tool;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 屏幕软键盘(输入股票代码): 上面是输入的内容, 中间是数字键盘, 下面是方向键(上下左右移动键盘焦点, 中间键按下焦点键).
 * 数字键直接输入, 清除键删除最后一个字符. 所在屏幕加上确定(ok_cmd)和取消(cancel_cmd)命令, 由屏幕的CommandListener处理.
 */
public class KeyboardInputItem extends Item {
	public static Command ok_cmd = new Command("确定", Command.OK, 1);
	public static Command cancel_cmd = new Command("取消", Command.CANCEL, 2);

	/** 已输入的内容 */
	public String value = "";

	/**
	 * Twelve labels in rows of three give four rows. pressKey gives indexes 9 and 11 special
	 * handling, and every other index appends its label.
	 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "清空" };
	private static final int COLS = 3;
	/** 股票代码长度 */
	private static final int MAX_LENGTH = 6;
	/** 方向键图片名和在3x3格中的位置(上, 左, 确定, 右, 下) */
	private static final String[] PAD_NAMES = { "up", "left", "ok", "right", "down" };
	/**
	 * Pad cells are numbered row * 3 + column. Cell 1 is top middle, 3 is middle left, 4 is the
	 * center, 5 is middle right and 7 is bottom middle. The four corners are empty.
	 */
	private static final int[] PAD_CELLS = { 1, 3, 4, 5, 7 };
	/**
	 * These arrays are static, so all instances share them. They are loaded once, at the first
	 * layout.
	 */
	private static Image[] padImages;
	private static Image[] padOverImages;

	private int focusedKey;
	/** 触屏按下的方向键, -1为没有 */
	private int pressedPad = -1;
	private Font font;
	/** 内容区中的布局 */
	private int boxHeight;
	private int keyWidth;
	private int keyHeight;
	private int padX;
	private int padY;
	private int padCell;

	public KeyboardInputItem() {
		// Appearance mode 3 makes the item interactive. It has no label and no style.
		super(null, 0, 3, null);
	}

	/**
	 * 显示时在所在屏幕加上确定和取消命令(屏幕不重复加入).
	 */
	protected void showNotify() {
		Screen scr = getScreen();
		if (scr != null) {
			scr.addCommand(ok_cmd);
			scr.addCommand(cancel_cmd);
		}
	}

	protected void initContent(int firstLineWidth, int lineWidth) {
		if (padImages == null) {
			padImages = new Image[PAD_NAMES.length];
			padOverImages = new Image[PAD_NAMES.length];
			for (int i = 0; i < PAD_NAMES.length; i++) {
				padImages[i] = loadImage(PAD_NAMES[i]);
				padOverImages[i] = loadImage(PAD_NAMES[i] + "_over");
			}
		}
		font = style != null && style.font != null ? style.font : StyleSheet.stockFont;
		int fh = Tool.getHeight(font);
		// Example: with a font height of 16 and a lineWidth of 240, boxHeight is 22, keyHeight 26
		// and keyWidth 80. With 40-pixel pad images, padX is (240 - 120) / 2 = 60, padY is 22 + 4
		// + 104 + 4 = 134, and contentHeight is 254.
		boxHeight = fh + 6;
		keyHeight = fh + 10;
		keyWidth = lineWidth / COLS;
		// The pad cell size follows the first pad image's height, or keyHeight when that image is
		// missing.
		padCell = padImages[0] != null ? padImages[0].getHeight() : keyHeight;
		padX = (lineWidth - 3 * padCell) / 2;
		padY = boxHeight + 4 + 4 * keyHeight + 4;
		contentWidth = lineWidth;
		contentHeight = padY + 3 * padCell;
	}

	private static Image loadImage(String name) {
		try {
			// A missing or unreadable image yields null, and paint then draws a plain rectangle in
			// its cell.
			return Image.createImage("/images/" + name + ".png");
		} catch (IOException e) {
			return null;
		}
	}

	protected void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		g.setFont(font);
		int fh = Tool.getHeight(font);
		g.setColor(0xffffff);
		g.fillRect(x, y, contentWidth - 1, boxHeight);
		g.setColor(0x888888);
		g.drawRect(x, y, contentWidth - 1, boxHeight);
		if (value.length() > 0) {
			g.setColor(0);
			g.drawString(value + "_", x + 4, y + 3, Graphics.TOP | Graphics.LEFT);
		} else {
			// The placeholder is drawn in the color left over from the box outline, because the
			// color is set to 0 only when there is a value.
			g.drawString("请输入代码", x + 4, y + 3, Graphics.TOP | Graphics.LEFT);
		}
		int ky = y + boxHeight + 4;
		for (int i = 0; i < KEYS.length; i++) {
			int kx = x + (i % COLS) * keyWidth;
			int top = ky + (i / COLS) * keyHeight;
			// The focused key is highlighted only while the item itself has focus.
			g.setColor(i == focusedKey && isFocused ? 0x96d7ff : 0xeeeeee);
			g.fillRect(kx + 1, top + 1, keyWidth - 2, keyHeight - 2);
			g.setColor(0x888888);
			g.drawRect(kx + 1, top + 1, keyWidth - 3, keyHeight - 3);
			g.setColor(0);
			g.drawString(KEYS[i], kx + keyWidth / 2, top + (keyHeight - fh) / 2, Graphics.TOP | Graphics.HCENTER);
		}
		for (int i = 0; i < PAD_NAMES.length; i++) {
			int px = x + padX + (PAD_CELLS[i] % 3) * padCell;
			int py = y + padY + (PAD_CELLS[i] / 3) * padCell;
			// The pressed cell shows its _over image when one loaded, and the normal image
			// otherwise.
			Image img = i == pressedPad && padOverImages[i] != null ? padOverImages[i] : padImages[i];
			if (img != null) {
				g.drawImage(img, px, py, Graphics.TOP | Graphics.LEFT);
			} else {
				g.setColor(i == pressedPad ? 0x96d7ff : 0xeeeeee);
				g.fillRect(px + 1, py + 1, padCell - 2, padCell - 2);
				g.setColor(0x888888);
				g.drawRect(px + 1, py + 1, padCell - 3, padCell - 3);
			}
		}
	}

	/**
	 * 按下键盘上的第key个键.
	 */
	private void pressKey(int key) {
		String k = KEYS[key];
		if (k.equals("删除")) {
			if (value.length() > 0) {
				value = value.substring(0, value.length() - 1);
			}
		} else if (k.equals("清空")) {
			value = "";
		} else if (value.length() < MAX_LENGTH) {
			value += k;
		}
		repaint();
	}

	/**
	 * 移动键盘焦点: 6下, 1上, 2左, 5右(Canvas的游戏键).
	 */
	private void moveFocus(int gameAction) {
		// Each move stays inside the grid. For example, from index 10 DOWN would give 13, which is
		// not below 12, so focus stays put.
		if (gameAction == Canvas.UP && focusedKey >= COLS) {
			focusedKey -= COLS;
		} else if (gameAction == Canvas.DOWN && focusedKey + COLS < KEYS.length) {
			focusedKey += COLS;
		} else if (gameAction == Canvas.LEFT && focusedKey % COLS > 0) {
			focusedKey--;
		} else if (gameAction == Canvas.RIGHT && focusedKey % COLS < COLS - 1) {
			focusedKey++;
		}
		repaint();
	}

	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		// Digit key codes are handled before FIRE, so a keypad 5 that maps to FIRE types "5"
		// instead of pressing the focused key.
		if (keyCode >= '0' && keyCode <= '9') {
			if (value.length() < MAX_LENGTH) {
				value += (char) keyCode;
				repaint();
			}
			return true;
		}
		if (keyCode == Helper.CLEAR_KEY) {
			// Index 9 is the key pressKey treats as removing the last character.
			pressKey(9);
			return true;
		}
		if (gameAction == Canvas.FIRE) {
			pressKey(focusedKey);
			return true;
		}
		if (gameAction == Canvas.UP || gameAction == Canvas.DOWN || gameAction == Canvas.LEFT
				|| gameAction == Canvas.RIGHT) {
			moveFocus(gameAction);
			return true;
		}
		return false;
	}

	protected boolean handlePointerPressed(int relX, int relY) {
		// The pointer position is converted from item-relative to content-relative coordinates.
		int cx = relX - contentX;
		int cy = relY - contentY;
		// The check cy >= boxHeight + 4 keeps row from being negative. Width is tested against
		// COLS * keyWidth because integer division can leave a strip at the right. For example, cx
		// = 170 with keyWidth 80 selects column 2.
		int row = (cy - boxHeight - 4) / keyHeight;
		if (cy >= boxHeight + 4 && row < 4 && cx >= 0 && cx < COLS * keyWidth) {
			focusedKey = row * COLS + cx / keyWidth;
			pressKey(focusedKey);
			return true;
		}
		int px = cx - padX;
		int py = cy - padY;
		if (px >= 0 && py >= 0 && px < 3 * padCell && py < 3 * padCell) {
			int cell = (py / padCell) * 3 + px / padCell;
			for (int i = 0; i < PAD_CELLS.length; i++) {
				if (PAD_CELLS[i] == cell) {
					pressedPad = i;
					// Pad index 2 is the center cell and acts like FIRE. The others map to up,
					// left, right and down.
					if (i == 2) {
						pressKey(focusedKey);
					} else {
						moveFocus(i == 0 ? Canvas.UP : i == 1 ? Canvas.LEFT : i == 3 ? Canvas.RIGHT : Canvas.DOWN);
					}
					return true;
				}
			}
		}
		// Corner cells and gaps still count as handled when they fall inside the item.
		return isInItemArea(relX, relY);
	}

	protected boolean handlePointerReleased(int relX, int relY) {
		// The highlight set on press is cleared on release, wherever the pointer is.
		if (pressedPad != -1) {
			pressedPad = -1;
			repaint();
		}
		return isInItemArea(relX, relY);
	}
}
