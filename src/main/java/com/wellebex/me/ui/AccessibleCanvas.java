/*
 * Declares the same paint, key, pointer, show/hide and resize callbacks as an lcdui Canvas, with
 * matching signatures.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.Graphics;

public interface AccessibleCanvas {
	
	void paint(Graphics g);
	
	void keyPressed(int keyCode);

	void keyReleased(int keyCode);
	
	void keyRepeated(int keyCode);
	
	 void pointerDragged(int x, int y);
	
    void pointerPressed(int x, int y);

    void pointerReleased(int x, int y);
    
    void hideNotify();
    
    void showNotify();
	
    void sizeChanged(int w, int h);
	
}
