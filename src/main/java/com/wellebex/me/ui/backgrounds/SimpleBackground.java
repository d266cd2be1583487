/*
 * Fills the area with one solid color. The color is given either as an int or as a Color object,
 * which is resolved to an int the first time paint or getColor runs; after that the Color
 * reference is dropped.
 */
package com.wellebex.me.ui.backgrounds;

import com.wellebex.me.ui.Background;
import com.wellebex.me.ui.Color;

import javax.microedition.lcdui.Graphics;

/**
 * Background的实现类。
 * 
 *  
 */
public class SimpleBackground extends Background {

    private boolean isInitialized;
    private Color colorObj;

    public SimpleBackground(int color) {
        this.color = color;
        // An int color needs no resolving.
        isInitialized = true;

    }
    public SimpleBackground(Color color) {
        this.colorObj = color;
        isInitialized = false;

    }


    public void paint(int x, int y, int width, int height, Graphics g) {
        if (!isInitialized) {
            color = colorObj.getColor();
            isInitialized = true;
            colorObj = null;
        }
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }
    public int getColor() {
        if (!isInitialized) {
            color = colorObj.getColor();
            isInitialized = true;
            colorObj = null;
        }
        return this.color;
    }

    /**
     * Marking the color initialized stops a pending Color object from later overwriting this
     * value.
     */
    public void setColor(int color) {
        this.color = color;
        this.isInitialized = true;
    }
}
