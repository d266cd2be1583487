/*
 * Draws only a bottom edge, as horizontal lines of the given color that thicken upward from
 * y+height.
 */
package com.wellebex.me.ui.borders;

import com.wellebex.me.ui.Border;

import javax.microedition.lcdui.Graphics;

/**
 * 边框的实现类。下方边框的实现。
 * 
 * 
 */
public class BottomBorder extends Border {

    public BottomBorder(int color, int borderWidth) {
        this.color = color;
        this.borderWidth = borderWidth;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        g.setColor(this.color);

        int dy = y + height;
        int dxe = x + width;
        
        g.drawLine(x, dy, dxe, dy);
        
        if(borderWidth > 1) {
            // borderWidth 3 draws rows dy, dy-1 and dy-2; a width of one or less gives only the dy
            // row.
            for(int i = borderWidth - 1; i > 0; --i) {
            	
                g.drawLine(x, dy - i, dxe, dy - i);
            }
        }
    }
}
