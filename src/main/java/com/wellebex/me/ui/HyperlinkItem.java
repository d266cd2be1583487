/*
 * Shows an optional image followed by wrapped text as a link, and on a fire release or
 * DEFAULT_COMMAND sends actionListener an event that carries url and onclick. initContent splits
 * the text into textLines, with the first line made shorter by the image. paintContent draws the
 * image with a line under it, then the text lines, where every line after the first starts at the
 * left border. setStyle sets the colour, font and command, and the setters clear isInitialized so
 * the next layout is done again.
 */
package com.wellebex.me.ui;

import com.wellebex.me.ui.action.ActionListener;
import com.wellebex.me.ui.action.Event;
import com.wellebex.me.util.Tool;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 链接格式的Item，一般是用于屏幕发生跳转的情况。
 *
 */
public class HyperlinkItem extends Item implements ItemCommandListener {
    /**
     * 内容，文字
     */
    public String text;
    /**
     * 内容，图片
     */
    public Image image;
    /**
     * 跳进的URL
     */
    public String url;

    /**
     * Passed unchanged into the event with url.
     */
    public String onclick;

    public ActionListener actionListener;
    private Font font;
    private int color;

    /**
     * Filled by initContent and drawn line by line by paintContent.
     */
    private String[] textLines;
    public static final int FOCUSED_COLOR = 0x00FF0000;
    public static final int DEFAULT_COLOR = 0x000033cc;
    /**
     * Gap between the image and the text; also offsets the line drawn under the image.
     */
    public static final int IMAGE_TEXT_SPACE = 1;

    public static final Command DEFAULT_COMMAND = new Command("确定", Command.ITEM, 1);

    public HyperlinkItem(String text, String url, Image image, Style style) {
        super(null, 0, 3, style);
        name_obj = 3;
        this.text = text;
        this.image = image;
        this.url = url;
        // setStyle takes the colour and font from the style and adds DEFAULT_COMMAND with this
        // item as its listener.
        setStyle(style);
    }

    public HyperlinkItem(String text, String url) {
        this(text, url, StyleSheet.hyperlinkStyle);
        // Only this constructor uses the link text as id.
        this.id = text;
    }

    public HyperlinkItem(String url, Image image) {
        this(image, url, StyleSheet.hyperlinkStyle);
    }

    public HyperlinkItem(String text, String url, Image image) {
        this(text, url, image, StyleSheet.hyperlinkStyle);
    }

    public HyperlinkItem(Image image, String url, Style style) {
        this(null, url, image, style);
    }

    public HyperlinkItem(String text, String url, Style style) {
        this(text, url, null, style);
    }

    protected boolean handleKeyPressed(int keyCode, int gameAction) {
        // A fire press is only consumed; the event is sent on release.
        if (gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
            return true;
        }
        return super.handleKeyPressed(keyCode, gameAction);
    }

    protected boolean handleKeyReleased(int keyCode, int gameAction) {
        boolean ret = false;
        if (gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
            if (actionListener != null) {
                Event event = new Event(id);
                event.eventType = "HyperlinkItem";
                event.url = url;
                event.onclick = onclick;
                actionListener.actionPerformed(event);
            }
            ret = true;
        } else {
            ret = super.handleKeyReleased(keyCode, gameAction);
        }
        return ret;
    }

    /**
     * Example: a 16 pixel wide image and firstLineWidth 100 leave 83 for the first text line. Two
     * lines with font height 12 and paddingVertical 2 give a height of 2 * 14 - 2 = 26, or the
     * image height if that is larger. The width is the image width plus the first line width plus
     * 1, or the widest line if that is larger.
     */
    protected void initContent(int firstLineWidth, int availWidth) {
        contentWidth = 0;
        contentHeight = 0;
        int fontHeight;
        if (text != null) {
            if (font == null) {
                font = Font.getDefaultFont();
            }
        }
        if (text == null && image == null) {
            contentHeight = 0;
            contentWidth = 0;
            return;
        }
        if (image != null) {
            contentWidth = image.getWidth();
            // The first line of text shares its width with the image and the gap after it.
            firstLineWidth -= (contentWidth + IMAGE_TEXT_SPACE);

            contentHeight = image.getHeight();
        }
        if (text != null) {
            fontHeight = getFontHeight();
            String[] lines = Tool.split(text, font, firstLineWidth, availWidth);
            int tmpContentHeight = (lines.length * (paddingVertical + fontHeight) - paddingVertical);
            if (tmpContentHeight > contentHeight) {
                contentHeight = tmpContentHeight;
            }

            int tmpContentWidth = 0;
            for (int i = 0; i < lines.length; i++) {
                String tmp = lines[i];
                int width = Tool.getStringWidth(getFont(), tmp);
                if (width > tmpContentWidth) {
                    tmpContentWidth = width;
                }
            }
            contentWidth += (Tool.getStringWidth(getFont(), lines[0]) + IMAGE_TEXT_SPACE);
            if (tmpContentWidth > contentWidth) {
                contentWidth = tmpContentWidth;
            }
            textLines = lines;
        }
    }

    protected void paintContent(int x, int y, int leftBorder, int rightBorder,
                                Graphics g) {
        int fontBaseline = getFont().getBaselinePosition();
        if (image != null) {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
            g.setStrokeStyle(Graphics.SOLID);
            // The line under the image is drawn one pixel below the font baseline and is one pixel
            // shorter than the image.
            g.drawLine(x, y + IMAGE_TEXT_SPACE + fontBaseline, x
                            + image.getWidth() - IMAGE_TEXT_SPACE,
                    y + IMAGE_TEXT_SPACE + fontBaseline);
            x += (image.getWidth() + IMAGE_TEXT_SPACE);
        }

        if (text != null) {
            g.setFont(font);
            g.setColor(color);
            // 绘制多行文本
            int lineHeight = getFontHeight() + paddingVertical;
            for (int i = 0; i < textLines.length; i++) {
                String line = textLines[i];
                g.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
                y += lineHeight;
                // 跳转到新的行的左边
                x = leftBorder;

            }
        }
    }

    public int getFontHeight() {
        return Tool.getHeight(getFont());
    }

    public void setStyle(Style style) {
        super.setStyle(style);
        // 设置颜色要在中间设置
        color = style.getFontColor();
        font = style.font;
        // 增加系统菜单
        addCommand(DEFAULT_COMMAND);
        itemCommandListener = this;
    }

    public void setFont(Font font) {
        this.font = font;
        isInitialized = false;
    }

    /**
     * Tries the field first, then the style's font, then StyleSheet.smallfontFont, and keeps the
     * result.
     */
    public Font getFont() {
        if (font == null) {
            if (style != null) {
                font = style.font;
            }
            if (font == null) {
                font = StyleSheet.smallfontFont;
            }
        }
        return font;
    }

    public void setText(String text) {
        this.text = text;
        isInitialized = false;
    }

    public void setImage(Image image) {
        this.image = image;
        isInitialized = false;
    }

    public void commandAction(Command c, Item item) {
        // Commands meant for other items are ignored.
        if (item == this) {
            handleCommand(c);
        }
    }

    /**
     * DEFAULT_COMMAND counts as handled even when no listener is set; any other command returns
     * false.
     */
    protected boolean handleCommand(Command c) {

        if (c == DEFAULT_COMMAND) {
            if (actionListener != null) {
                Event event = new Event(id);
                event.eventType = "HyperlinkItem";
                event.url = url;
                event.onclick = onclick;
                actionListener.actionPerformed(event);
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the content, link data and appearance so the item can be reused.
     */
    public void resetItem() {
        super.resetItem();
        text = null;
        textLines = null;
        font = null;
        color = 0;
        image = null;
        url = null;
        onclick = null;
        layout = 0;
        appearanceMode = 3;
    }
}
