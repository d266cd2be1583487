/*
 * A clickable item that shows an optional image followed by optional text, drawn with a Style's
 * font and color. initContent sizes the item and paintContent draws it. A FIRE press and release,
 * except from the 5 key, marks it pressed and then sends an Event to actionListener. Every
 * constructor ends in the text-image-style one. The setters for text, image and font clear
 * isInitialized because the measured size depends on them.
 */
package com.wellebex.me.ui;

import com.wellebex.me.ui.action.ActionListener;
import com.wellebex.me.ui.action.Event;
import com.wellebex.me.util.Tool;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 按钮
 */

public class ButtonItem
    extends Item
{
    /*
     * 图片和文字间隔
     */
    public static final int IMAGE_TEXT_SPACE = 1;
    /**
     * 按钮文本内容
     */
    public String text;
    /**
     * 按钮文本字体
     */
    private Font font;
    /*
     * 按钮字体颜色
     */
	private int color;
	/**
     * 按钮图片
     */
    public Image image;
    
    /**
     * 此按钮的行为类型
     */
    public String type;
    public String onclick;
	public ActionListener actionListener;
    
    /*
     * 文字是否居中
     */
	public boolean drawTextInCenter = true;

    public ButtonItem(String a_text) {
        this(a_text, StyleSheet.buttonStyle);
    }
    
    public ButtonItem(Image a_image) {
        this(a_image,StyleSheet.buttonStyle);
    }

    public ButtonItem(String a_text,Image a_image) {
        this(a_text, a_image, StyleSheet.buttonStyle);
    }
    
    public ButtonItem(Image a_image, Style a_style) {
        this(null, a_image, a_style);
    }
    
    public ButtonItem(String a_text,Style a_style){
    	this(a_text,null,a_style);
    }
    
    public ButtonItem(String a_text, Image a_image, Style a_style) {
        super(null, 0, 3, a_style);
        name_obj = 1;
        text = a_text;
        image = a_image;
        // Fills color and font from the style; without this call color stays 0 and the font is
        // left for initContent or getFont to resolve.
        setStyle(a_style);
    }

    public ButtonItem(String a_text, Style a_style, int a_minWidth, int a_minHeight, ActionListener a_al){
    	this(a_text, null, a_style);
    	minimumHeight = a_minHeight;
    	minimumWidth = a_minWidth;
    	actionListener = a_al;
    }
    
    protected boolean handleKeyPressed(int a_keycode, int a_gamecode) {
        boolean ret = true;
        // FIRE from any key except the 5 key only marks the press start and counts as handled; all
        // other keys go to Item.
        if (a_gamecode == Canvas.FIRE && a_keycode != Canvas.KEY_NUM5) {
            notifyItemPressedStart();
        } else {
            ret = super.handleKeyPressed(a_keycode, a_gamecode);
        }
        return ret;

    }

    protected boolean handleKeyReleased(int a_keycode, int a_gamecode) {
        boolean ret = true;
        // The event fires only when a press started here (isPressed) is released and
        // appearanceMode is not 0; any other release falls through to Item.
        if (a_gamecode == Canvas.FIRE && a_keycode != Canvas.KEY_NUM5 && appearanceMode != 0 && isPressed) {
            notifyItemPressedEnd();
            if(actionListener != null){
				// The event carries this item's id plus type, onclick and text, tagged
				// "ButtonItem".
				Event event = new Event(id);
				event.type = type;
				event.onclick = onclick;
				event.text = text;
				event.eventType = "ButtonItem";
				
        		actionListener.actionPerformed(event);
            }
        } else {
            ret = super.handleKeyReleased(a_keycode, a_gamecode);
        }
        return ret;

    }


    /**
     * 去掉font,color,text设置属性
     */
    public void resetItem() {
        super.resetItem();
        text = null;
        font = null;
        color = 0;
        image = null;
        type = null;
    	onclick = null;
        // Unlike a newly built button, a reset one does not center its text.
        drawTextInCenter = false;
        layout = 0;
        appearanceMode = 3;
    }

    protected void paintContent(int a_x, int a_y, int a_leftBorder, int a_rightBorder, Graphics a_g) {
        int childX = a_x;

        // The image goes at the top-left with a line one pixel below it, and text starts one pixel
        // to its right. Centering is switched off for good here, because the field itself is
        // cleared.
        if (image != null) {
            a_g.drawImage(image, a_x, a_y, Graphics.TOP | Graphics.LEFT);
            a_g.drawLine(a_x,a_y+image.getHeight()+1,a_x+image.getWidth()-1,a_y+image.getHeight()+1);
            childX = a_x + image.getWidth() + 1;
            drawTextInCenter = false;
        }
        if (text != null) {
            a_g.setFont(font);
            a_g.setColor(color);
            int offsetX = 0, offsetY = 0;
            // Example: contentHeight 20 and font height 14 give offsetY 2; contentWidth 60 and
            // text width 40 give offsetX 10. An offset stays 0 when the text is at least as large
            // as the content area.
            if (drawTextInCenter) {
                if (Tool.getHeight(font) < contentHeight)
                    offsetY = (contentHeight - Tool.getHeight(font)) / 2 - 1;
                int stringWidth = Tool.getStringWidth(font, text);
                if (stringWidth < contentWidth)
                    offsetX = (contentWidth - stringWidth) / 2;
            }
            a_g.drawString(text, childX + offsetX, a_y + offsetY, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * 初始化按钮的宽度和高度
     */
    protected void initContent(int a_firstLineWidth, int a_lineWidth) {
        contentWidth = 0;
        contentHeight = 0;
        if (text != null && font == null) {
            font = StyleSheet.stockFont;
        }
        if (text == null && image == null) {
            contentHeight = 0;
            contentWidth = 0;
        } else {
            // Width is image width plus text width plus IMAGE_TEXT_SPACE, capped at
            // a_firstLineWidth; height is the taller of image and font. For example, a 16x16 image
            // with text 40 wide and a font 12 high gives 57 by 16, or 50 by 16 if the first line
            // is 50 wide.
            if (image != null) {
                contentWidth = image.getWidth();
                contentHeight = image.getHeight();

            }
            int stringHeight;
            if (text != null) {
                stringHeight = getFontHeight();
                contentWidth += Tool.getStringWidth(getFont(), text) + ButtonItem.IMAGE_TEXT_SPACE;
                if (contentWidth > a_firstLineWidth) {
                    contentWidth = a_firstLineWidth;
                }
                if (contentHeight < stringHeight)
                    contentHeight = stringHeight;
            }

        }
    }

    public int getFontHeight() {
        return Tool.getHeight(getFont());
    }

    /**
     * Also copies the style's background, font color and font, so applying a style replaces any
     * font set earlier through setFont.
     */
    public void setStyle(Style a_style) {
        super.setStyle(a_style);
        background = a_style.background;
        color = a_style.getFontColor();
        font = a_style.font;
    }

    public void setFont(Font a_font) {
        font = a_font;
        isInitialized = false;
    }

    /**
     * Resolves the font lazily, trying the style's font and then the stock font, and caches the
     * result in font.
     */
    public Font getFont() {
        if (font == null) {
            if (style != null)
                font = style.font;
            if (font == null)
                font = StyleSheet.stockFont;
        }
        return font;
    }

    public String getText() {
        return text;
    }

    public void setText(String a_text) {
        text = a_text;
        isInitialized = false;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image a_image) {
        image = a_image;
        isInitialized = false;
    }
}
