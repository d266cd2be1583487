/*
 * Holds a text string, wraps it into lines that fit the item width, and paints them aligned left,
 * center or right with an optional first-line indent. initContent builds textLines and the content
 * size, and paintContent draws those lines. setStyle supplies the color, font and indent.
 */
package com.wellebex.me.ui;

import com.wellebex.me.util.Tool;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * StringItem 文本信息容器
 */
public class StringItem extends Item {
	protected String text;
	/**
	 * When set, initContent keeps only the first wrapped line and also overwrites text with it.
	 */
	public boolean isTitle;
	protected String[] textLines;//文本内容分转成以下的内容	
	protected int textColor;
	protected Font font;
	/**
	 * First-line indent, counted in widths of the character 中.
	 */
	public int textIndent;
	
	/**
	 * 构造函数
	 * @param label
	 * @param text
	 * @param appearanceMode
	 * @param style
	 * StringItem文字标签内容，文字外观，样式
	 */
	public StringItem(String label, String text, int appearanceMode, Style style) {
		super(label, 0, appearanceMode, style);
		name_obj = 5;
		this.text = text;
	}
	public StringItem(String label, String text) {
		this(label, text,0);
	}
	public StringItem(String label, String text,Style style) {
		this(label, text,0,style);
	}
	public StringItem(String label, String text,int appearanceMode) {
		this(label, text,appearanceMode,null);
	}
	public String getText() {
		return this.text;
	}
	public void setText(String text) {
		setText(text,null);
	}
	/**
	 * The style is applied before the text changes, and requestInit then has the lines rebuilt.
	 */
	public void setText(String text,Style style){
		if(style != null){
			this.setStyle(style);
		}
		this.text = text;
		if(text == null){
			textLines = null;
		}
		this.requestInit();
	}
	public void setTextColor(int color){
		this.textColor = color;
	}
	
	public void setFont(Font font){
		this.font = font;
		// Clearing isInitialized forces initContent to rewrap with the new font.
		this.isInitialized = false;
	}
	
	/**
	 * Falls back to the style's font, then to StyleSheet.stockFont, and caches the result.
	 */
	public Font getFont() {
		if (font == null) {
			if (style != null) {
				font = style.font;
			}
			if (font == null) {
				font = StyleSheet.stockFont;
			}
		}
		return font;
	}
	
	/**
	 * textLines comes from initContent, so that must have run since text was last set.
	 */
	public void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		if (text == null){
			return;
		}
		g.setFont(font);
		g.setColor(textColor);
		int lineHeight = getFontHeight()+paddingVertical; //每一行内容的高度
		int centerX = 0;
		if (isLayoutCenter) {//如果isLayoutCenter属性为TRUE则为居中布局
			centerX = leftBorder + (rightBorder - leftBorder) / 2;//居中坐标
		}
		for (int i = 0; i < textLines.length; i++) {
			String line = textLines[i];
			int lineX = x;
			int lineY = y;
			int orientation;
			if (isLayoutRight) {
				lineX = rightBorder;
				orientation = Graphics.TOP | Graphics.RIGHT;
			} else {
				if (isLayoutCenter) {
					lineX = centerX;
					orientation = Graphics.TOP | Graphics.HCENTER;
				} else {
					orientation = Graphics.TOP | Graphics.LEFT;
				}
			}
			// Only the first line is shifted: with 中 12 pixels wide and textIndent 2, it starts 24
			// pixels further right.
			if(i==0 && textIndent!=0){
				lineX += Tool.getStringWidth(font,"中") *textIndent ;
			}
			
			g.drawString(line, lineX, lineY, orientation);
			y += lineHeight;
		}
	}
	
	public int stringWidth(String str){
		return Tool.getStringWidth(getFont(), str);
	}
	
	public int getFontHeight(){		
		return Tool.getHeight(getFont());
	}
	
	protected void initContent(int firstLineWidth,int lineWidth) {
		if((text!=null)&&(font==null)){
			font = StyleSheet.stockFont;
		}
		String[] lines;
		if(text!=null){
			//计算首行缩进后的可用宽度
			int ww = firstLineWidth;
			if(textIndent!=0){
				ww = ww-(Tool.getStringWidth(font, "中")*textIndent);
			}
			// The first line gets the width left after the indent, and later lines get the full
			// lineWidth.
			lines = Tool.split(text, font, ww, lineWidth);
			if(isTitle){
				text = lines[0];
				lines = new String[1];
				lines[0] = text;
			}
			int fontHeight = getFontHeight();
			if (preferredHeight>0) {
				this.contentHeight = preferredHeight;
			}else{
				// Padding goes only between rows: 3 lines of a 12-pixel font with padding 2 give
				// 36 + 4 = 40.
				contentHeight = fontHeight *lines.length + paddingVertical*(lines.length-1);
			}
			int maxWidth = 0;
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i];
				int width = stringWidth(line);
				if (i == 0 && textIndent != 0) {
					int t = Tool.getStringWidth(font, "中");
					width += t * textIndent;
				}
				if(width > maxWidth){
					maxWidth = width;
				}
			}
			// A positive preferredWidth or preferredHeight overrides the measured size.
			if(preferredWidth>0){
				contentWidth = this.preferredWidth;
			}else{
				contentWidth = paddingLeft + maxWidth +paddingRight;	
			}	
			textLines = lines;
		}else{
			this.contentHeight = 0;
			this.contentWidth = 0;
			textLines = null;
		}
	}
	
	public void setStyle(Style style) {
		super.setStyle(style);
		// Color and font are always replaced, but the indent only when the style defines
		// textIndent.
		textColor = style.getFontColor();
		font=style.font;
		Integer ti = style.getIntProperty(StylePropertyKeyConstant.textIndent);
		if(ti!=null){
			textIndent = ti.intValue();
		}
	}
	
	public void releaseResources(){
		super.releaseResources();
	}
	
	public void resetItem() {
		// Returns text, lines, color, font, layout, appearance mode and indent to zero or null.
		super.resetItem();
		this.text = null;
		this.textLines = null;
		this.textColor = 0;
		this.font = null;
		this.layout = 0;
		this.appearanceMode = 0;
		textIndent = 0;
	}
}
