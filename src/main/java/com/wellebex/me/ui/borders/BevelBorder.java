/*
 * Draws a two-pixel beveled frame. A raised bevel puts the brighter highlight on the top and left
 * and the shadow on the bottom and right; a lowered bevel swaps them. paint computes the inner
 * edge coordinates, and each loop pass draws one ring one pixel further out.
 */
package com.wellebex.me.ui.borders;

import com.wellebex.me.ui.Border;
import com.wellebex.me.ui.Color;
import com.wellebex.me.util.Tool;

import javax.microedition.lcdui.Graphics;

/**
 * BevelBorder的实现。
 * 
 *  
 */
public class BevelBorder extends Border {

	/**
	 * Accepted bevelType values; any other value paints nothing.
	 */
	public static final int RAISED = 0;
	public static final int LOWERED = 1;

	protected Color highlightOuter;
	protected Color highlightInner;
	protected Color shadowOuter;
	protected Color shadowInner;
	protected int bevelType;

	public BevelBorder(int bevelType, Color highlight, Color shadow) {
		this.highlightOuter = highlight.brighter();
		this.highlightInner = highlight;
		this.shadowOuter = shadow;
		this.shadowInner = shadow.darker();
		this.borderWidth = 2;
		this.bevelType = bevelType;

	}

	public void paint(int x, int y, int width, int height, Graphics g) {

		// Inner ring coordinates: for x 0 and width 10, left is 1 and right is 8, and pass i
		// pushes outward by i, so the lines fall at columns 1 and 0 on the left and 8 and 9 on the
		// right.
		int left = x - 1 + borderWidth, top = y - 1 + borderWidth, right = x
				+ width - borderWidth, bottom = y + height - borderWidth;

		if (bevelType == RAISED) {
			paintRaisedBevel(left, right, top, bottom, g);

		}

		if (bevelType == LOWERED) {
			paintLoweredBevel(left, right, top, bottom, g);

		}
	}

	private void paintRaisedBevel(int left, int right, int top, int bottom,
			Graphics g) {
		// Side lines begin one row below the top line, which is drawn last in each pass and spans
		// from left-i to right+i+1.
		for (int i = 0; i < borderWidth; i++) {
			// left line
			Tool.drawLine(highlightOuter.getRGB(), left - i, top + 1 - i, left
					- i, bottom + i, g);
			// right line
			Tool.drawLine(shadowOuter.getRGB(), right + i, top + 1 - i,
					right + i, bottom + i, g);
			// bottom line
			Tool.drawLine(shadowOuter.getRGB(), left - i, bottom + i,
					right + i + 1, bottom + i, g);
			// top line
			Tool.drawLine(highlightOuter.getRGB(), left - i, top - i,
					right + i + 1, top - i, g);

		}
	}

	private void paintLoweredBevel(int left, int right, int top, int bottom,
			Graphics g) {
		// Same geometry as the raised bevel, with the highlight and shadow colors swapped.
		for (int i = 0; i < borderWidth; i++) {
			// left line
			Tool.drawLine(shadowOuter.getRGB(), left - i, top + 1 - i, left - i,
					bottom + i, g);
			// right line
			Tool.drawLine(highlightOuter.getRGB(), right + i, top + 1 - i,
					right + i, bottom + i, g);
			// bottom line
			Tool.drawLine(highlightOuter.getRGB(), left - i, bottom + i,
					right + i + 1, bottom + i, g);
			// top line
			Tool.drawLine(shadowOuter.getRGB(), left - i, top - i,
					right + i + 1, top - i, g);

		}
	}
}
