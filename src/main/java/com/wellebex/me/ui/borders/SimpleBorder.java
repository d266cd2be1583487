/*
 * Draws a solid rectangular outline borderWidth pixels thick as nested one-pixel rectangles, each
 * inset one pixel from the last.
 */
package com.wellebex.me.ui.borders;

import com.wellebex.me.ui.Border;

import javax.microedition.lcdui.Graphics;

/**
 * 边框的实现类。简单边框的实现。
 * 
 *  
 */
public class SimpleBorder extends Border {

    public SimpleBorder(int color, int borderWidth) {
        this.color = color;
        this.borderWidth = borderWidth;

    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        // Minus one because drawRect spans w+1 pixels; width 10 covers x to x+9.
        final int w = width - 1;
        final int h = height - 1;
        g.setColor(this.color);
        g.drawRect(x, y, w, h);
        if(borderWidth > 1) {
            for(int i = borderWidth - 1; i > 0; --i) {
                g.drawRect(x + i, y + i, w - (i << 1), h - (i << 1));

            }
        }
    }
}
