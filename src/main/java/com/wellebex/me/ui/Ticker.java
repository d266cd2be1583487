package com.wellebex.me.ui;

import javax.microedition.lcdui.Graphics;

/**
 * The <code>Ticker</code> is a linear ticker string that runs continuously across the display. 
 * The scrolling distance per animation step can be set through the style.
 * 
 * <p>The string contents of a 
 * ticker object can be changed by the application from its initial value, 
 * but it cannot be edited interactively by the user.
 * 
 */
public class Ticker extends IconItem {
	/**
	 * The distance of every movement.
	 */
	private int step;
	/**
	 *  The longest width of ticker length.
	 */
	private int tickerWidth;
	/**
	 * X-coordinate of the offset of the text piece.
	 */
	private int tickerXOffset;

	/**
	 * Initializes the ticker.
	 * @param str - the contents of the ticker.
	 * @param style - the style of the ticker.
	 */
	public Ticker(String str, Style style) {
        super(null, null, style);
        name_obj = 22;
        // Default scroll distance per animation step. setStyle replaces it only when the style
        // defines property 35.
        step = 2;
        setString(str);
        setAppearanceMode(0);
    }

	/**
	 * Initializes the ticker.
	 * @param str - the contents of the ticker.
	 */
    public Ticker(String str) {
        this(str, null);
    }

    /**
     * Gets the string which displays on the ticker.
     * 
     * @return the string which displays on the ticker
     * @see #setString(String str)
     */
    public String getString() {
        return text;
    }

    /**
     * Set the ticker the contents of the string.
	 *
     * @param text - the string which displays on the ticker.
     * @see #getString()
     */
    public void setString(String text) {
        // Newlines become spaces so the ticker stays on one line. A null string is passed through
        // unchanged.
        super.setText(text != null ? text.replace('\n', ' ') : text);
    }

    protected void initContent(int firstLineWidth, int lineWidth) {
        // Laid out with unlimited width so the text is measured as one unwrapped line. That full
        // length becomes tickerWidth, while the item itself takes only lineWidth.
        super.initContent(Integer.MAX_VALUE, Integer.MAX_VALUE);
        tickerWidth = contentWidth;
        contentWidth = lineWidth;
        // paintContent shifts by minus this offset, so the text starts lineWidth to the right of x
        // and scrolls in from the right edge.
        tickerXOffset = -lineWidth;
    }

    public void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipHeight = g.getClipHeight();
        int clipWidth = g.getClipWidth();
        int width = rightBorder - leftBorder;
        // Drawing is confined to the item's width. The original clip is restored at the end.
        g.clipRect(x, clipY, width, clipHeight);
        x -= tickerXOffset;
        super.paintContent(x, y, leftBorder, rightBorder, g);
        // draw a second copy so the text wraps around seamlessly
        if (x < leftBorder && x + tickerWidth + paddingHorizontal < rightBorder) {
            // Text wider than the area gets its second copy right after the first, separated by
            // paddingHorizontal. Narrower text re-enters from the right border, as far in as the
            // first copy has moved past the left border.
            super.paintContent(tickerWidth > width
                    ? x + (tickerWidth + paddingHorizontal)
                    : rightBorder + (x - leftBorder),
                    y, leftBorder, rightBorder, g);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void setStyle(Style style) {
        font = style.font;
        textColor = style.getFontColor();
        Integer stepInt = style.getIntProperty(35);
        if (stepInt != null) {
            step = stepInt.intValue();
        }
        super.setStyle(style);
    }

    public boolean animate() {
        // Zero width means there is no laid-out text, so the item reports no change.
        if (tickerWidth == 0) {
            return false;
        }
        if (tickerXOffset < tickerWidth) {
            tickerXOffset += step;
        } else if (tickerWidth > contentWidth) {
            // Once fully scrolled, the offset jumps back so the second copy takes the first's
            // place. For example, width 300, padding 10, step 2 and offset 300 give -8.
            tickerXOffset -= (tickerWidth + paddingHorizontal - step);
        } else {
            // For text narrower than the line, offset 100, contentWidth 200 and step 2 give -98.
            tickerXOffset = tickerXOffset - contentWidth + step;
        }
        return true;
    }

    protected void hideNotify() {
        super.hideNotify();
        // Animation is tied to visibility. The item is removed here and added again in showNotify.
        AnimationThread.removeAnimationItem(this);
    }

    protected void showNotify() {
        super.showNotify();
        AnimationThread.addAnimationItem(this);
    }

    public void resetItem() {
        super.resetItem();
        tickerXOffset = 0;
        step = 2;
        // Zero width keeps animate idle until initContent runs again.
        tickerWidth = 0;
    }
}
