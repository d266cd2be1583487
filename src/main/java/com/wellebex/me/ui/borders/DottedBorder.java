/*
 * Draws nested dotted rectangles, one per unit of borderWidth, each inset one pixel further, then
 * restores the caller's stroke style.
 */
package com.wellebex.me.ui.borders;

import com.wellebex.me.ui.Border;

import javax.microedition.lcdui.Graphics;

/**
 * 边框的实现类。 虚线边框的实现。
 * 
 *  
 */
public class DottedBorder extends Border {

    public DottedBorder(int color, int borderWidth) {
        this.color = color;
        this.borderWidth = borderWidth;

    }


    public void paint(int x, int y, int width, int height, Graphics g) {
        // drawRect spans w+1 pixels, so subtracting one keeps the outline within width; width 10
        // spans x to x+9.
        final int w = width - 1;
        final int h = height - 1;
        g.setColor(this.color);
        int ss = g.getStrokeStyle();
        g.setStrokeStyle(Graphics.DOTTED);
        g.drawRect(x, y, w, h);
        if (borderWidth > 1) {
            for (int i = borderWidth - 1; i > 0; --i) {
                // Ring i is inset i on each side, so its size shrinks by 2i.
                g.drawRect(x + i, y + i, w - (i << 1), h - (i << 1));

            }
        }
        g.setStrokeStyle(ss);
    }
}
