/*
 * Fills an area with one ARGB color, alpha included, by drawing a single cached row of pixels for
 * every line. The row is rebuilt only when the width changes, and any part of the area left of or
 * above the origin is trimmed before drawing.
 */
package com.wellebex.me.ui.backgrounds;

import com.wellebex.me.ui.Background;

import javax.microedition.lcdui.Graphics;

/**
 * TranslucentSimpleBackground的实现类。
 * 
 *  
 */
public class TranslucentSimpleBackground extends Background {
    
    private transient int[] buffer;
    private transient int lastWidth;
    public int argbColor;

    public TranslucentSimpleBackground(final int argbColor) {
        this.argbColor = argbColor;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        // The buffer is sized by the untrimmed width, so it stays long enough after x trimming
        // shortens width.
        if(width != lastWidth) {
            lastWidth = width;
            int[] rgbData = new int[width];
            for(int i = rgbData.length - 1; i >= 0; i--) {
                rgbData[i] = argbColor;

            }
            buffer = rgbData;

        }
        if(x < 0) {
            // For example, x -5 with width 20 becomes x 0 with width 15.
            width += x;
            x = 0;

        }
        if(width <= 0) {
            return;

        }
        if(y < 0) {
            height += y;
            y = 0;

        }
        if(height <= 0) {
            return;

        }
        // scanlength 0 repeats the single buffered row for every line
        g.drawRGB(buffer, 0, 0, x, y, width, height, true);

        
    }

    public void releaseResources() {
        this.buffer = null;
        // A zero lastWidth forces the row to be rebuilt on the next paint with a positive width.
        this.lastWidth = 0;

    }
}
