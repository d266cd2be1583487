/*
 * Fills a rounded rectangle, then overdraws its lower half with a plain rectangle, giving a tab
 * whose top corners alone are rounded.
 */
package com.wellebex.me.ui.backgrounds;

import com.wellebex.me.ui.Background;

import javax.microedition.lcdui.Graphics;

/**
 * 背景的实现类。
 * 
 *  
 */
public class RoundTabBackground extends Background {

    private final int arcWidth;
    private final int arcHeight;
    public RoundTabBackground(int color, int arcWidth, int arcHeight) {
        this.color = color;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        g.setColor(color);
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
        // Odd heights get one extra row: height 7 fills rows y+3 through y+6, reaching the bottom
        // edge.
        g.fillRect(x, (y + (height / 2)), width, ((height & 1) == 1 ? (height / 2) + 1
            : (height / 2)));

    }
}
