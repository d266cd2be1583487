/*
 * Draws a rounded outline borderWidth pixels thick as nested round rectangles, each inset one
 * pixel and sharing the same arc size.
 */
package com.wellebex.me.ui.borders;

import com.wellebex.me.ui.Border;

import javax.microedition.lcdui.Graphics;

/**
 * 边框的实现类。圆角边框的实现。
 * 
 * 
 */
public class RoundRectBorder extends Border {

    private final int arcWidth;

    private final int arcHeight;

    public RoundRectBorder(int color, int borderWidth, int arcWidth, int arcHeight) {
        this.color = color;
        this.borderWidth = borderWidth;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;

    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        g.setColor(this.color);

        // One less than the size, since drawRoundRect spans w+1 pixels; width 10 spans x to x+9.
        final int w = width - 1;
        final int h = height - 1;
        g.drawRoundRect(x, y, w, h, this.arcWidth, this.arcHeight);
        if(borderWidth > 1) {
            // borderWidth 3 adds rings inset 1 and 2 pixels, which shrink by 2 and 4.
            for(int i = borderWidth - 1; i > 0; --i) {
                g
                    .drawRoundRect(x + i, y + i, w - (i << 1), h - (i << 1), this.arcWidth,
                        this.arcHeight);

            }
        }
    }
}
