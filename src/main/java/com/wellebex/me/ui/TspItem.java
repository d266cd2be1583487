/*
 * Lays out an item that draws an image at its top-left corner with word-wrapped text beside it.
 * When the wrapped text is taller than the image plus one line, only the first lines stay beside
 * the image and the rest is rewrapped to the full width and drawn underneath. initContent fills
 * textLines, surroundLines, contentWidth and contentHeight, and paintContent reads them back, so
 * layout must run before painting. setStyle and getFont supply the font and colour used by both,
 * and resetItem clears all of this state.
 */
package com.wellebex.me.ui;

import com.wellebex.me.util.Tool;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TspItem extends Item {

    /**
     * Horizontal gap in pixels between image and text; it is subtracted from the wrap width in
     * initContent and added to the text x in paintContent.
     */
    public static final int IMAGE_TEXT_PADDING = 4;
    /**
     * text in label
     */
    public String text;
    protected Font font;
    /**
     * image in label
     */
    public Image image;
    protected int textColor;
    /**
     * text lines
     */
    protected String[] textLines;
    /**
     * Number of leading entries of textLines drawn beside the image; 0 means every line sits
     * beside it.
     */
    int surroundLines = 0;

    /**
     * Constructs a new <code>TspItem</code>.
     *
     * @param image - the <code> Image </code> object that is displayed
     *                beside the text.
     * @param text  - the text to be displayed.
     * @param style - style 
     */
    public TspItem(Image image, String text, Style style) {
        super(null, 0, 0, style);
        name_obj = 24;
        // Both values are needed because initContent and paintContent call image methods and split
        // text without further null checks.
        if (image == null || text == null) {
            throw new RuntimeException("Image和text不能为null！");
        }
        this.image = image;
        this.text = text;
    }

    public TspItem(Image image, String text) {
        this(image, text, null);
    }

    protected void initContent(int firstLineWidth, int lineWidth) {
        if (text != null) {
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            if (font == null) font = Font.getDefaultFont();
            // The wrap width excludes the image and gap, e.g. a 120 px line with a 30 px image
            // leaves 120 - 4 - 30 = 86 px for text.
            String[] lines = Tool.split(text, font, firstLineWidth - IMAGE_TEXT_PADDING - imageWidth, lineWidth - IMAGE_TEXT_PADDING - imageWidth);
            int fontHeight = Tool.getHeight(font);
            // Example: fontHeight 12, imageHeight 30 gives a limit of 42; four lines (48 px)
            // exceed it, so surroundLines = 42 / 12 = 3.
            if (lines.length * fontHeight > imageHeight + fontHeight) {
                // text is taller than the image: lines beside the image stay,
                // the rest is re-wrapped to the full width below the image
                surroundLines = (imageHeight + fontHeight) / fontHeight;
                // Lines after the surround ones are joined back into a single string so they can
                // be split again at the full width.
                StringBuffer noSurroundText = new StringBuffer();
                for (int i = surroundLines; i < lines.length; i++) {
                    noSurroundText.append(lines[i]);
                }

                String[] tlines = Tool.split(noSurroundText.toString(), font, firstLineWidth, lineWidth);
                String[] flines = new String[surroundLines + tlines.length];
                for (int i = 0; i < surroundLines; i++) {
                    flines[i] = lines[i];
                }
                for (int i = 0; i < tlines.length; i++) {
                    flines[surroundLines + i] = tlines[i];
                }
                int maxWidth = 0;
                for (int i = 0; i < surroundLines; i++) {
                    String line = lines[i];
                    int width = stringWidth(line) + imageWidth;
                    if (width > maxWidth) maxWidth = width;
                }
                for (int i = 0; i < tlines.length; i++) {
                    String line = tlines[i];
                    int width = stringWidth(line);
                    if (width > maxWidth) maxWidth = width;
                }
                contentWidth = maxWidth;
                textLines = flines;
                // Lines are separated by paddingVertical with no trailing gap, e.g. 5 lines of 12
                // px with a gap of 2 give 5 * 14 - 2 = 68.
                contentHeight = flines.length * (paddingVertical + fontHeight) - paddingVertical;
                return;
            }
            int maxWidth = 0;
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                int width = stringWidth(line);
                if (width > maxWidth) maxWidth = width;
            }
            // Width covers the widest line plus both paddings, the gap and the image.
            contentWidth = paddingLeft + maxWidth + paddingRight + IMAGE_TEXT_PADDING + imageWidth;
            contentHeight = lines.length * (paddingVertical + fontHeight) - paddingVertical;
            // A tall image sets the height instead, plus one vertical padding.
            if (imageHeight > contentHeight) {
                contentHeight = paddingVertical + imageHeight;
            }
            textLines = lines;
            surroundLines = 0;
        }
    }

    protected void paintContent(int x, int y, int leftBorder, int rightBorder,
                                Graphics g) {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        int imageWidth = image.getWidth();
        g.setFont(font);
        g.setColor(textColor);
        int fontHeight = Tool.getHeight(font);
        int gapHeight = paddingVertical;
        int lineHeight = fontHeight + gapHeight;

        int tmpx = x;
        x = x + imageWidth + IMAGE_TEXT_PADDING;

        if (surroundLines == 0) {
            // all lines fit beside the image
            if (textLines != null) {
                for (int i = 0; i < textLines.length; i++) {
                    g.drawString(textLines[i], x, y, Graphics.TOP | Graphics.LEFT);
                    y += lineHeight;
                }
            }
            return;
        }
        // If no lines remain for the full-width part, only the image is drawn.
        if (surroundLines >= textLines.length) {
            return;
        }

        for (int i = 0; i < surroundLines; i++) {
            String line = textLines[i];
            g.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
            y += lineHeight;
        }
        // Restore the left edge so the remaining lines start under the image and use the whole
        // width.
        x = tmpx;
        for (int i = surroundLines; i < textLines.length; i++) {
            String line = textLines[i];
            g.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
            y += lineHeight;
        }
    }

    public void setStyle(Style style) {
        super.setStyle(style);
        textColor = style.getFontColor();
        font = style.font;
    }

    public int stringWidth(String str) {
        return Tool.getStringWidth(getFont(), str);
    }

    /**
     * Resolves the font lazily, from the style first and then the platform default, and caches it
     * in font so later width measurements reuse it.
     */
    public Font getFont() {
        if (font == null) {
            if (style != null) {
                font = style.font;
            }
            if (font == null) {
                font = Font.getDefaultFont();
            }
        }
        return font;
    }

    /**
     * Clears content and layout state so the item can be reused; with text null, initContent
     * computes nothing until new text is assigned.
     */
    public void resetItem() {
        super.resetItem();
        image = null;
        text = null;
        textColor = 0;
        textLines = null;
        font = null;
        surroundLines = 0;
        layout = 0;
        appearanceMode = 0;
    }
}
