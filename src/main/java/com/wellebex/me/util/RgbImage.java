/*
 * Holds a block of ARGB pixels with its width, height and transparency flag, and draws it in one
 * call to Graphics.drawRGB. The constructors allocate a filled buffer, wrap a caller's array, or
 * copy pixels out of an Image. When an array is given, its height is derived from the array length
 * divided by the width. setWidth and setHeight change only the fields and not the array, so paint
 * reads the same array with the new dimensions.
 */
package com.wellebex.me.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RgbImage {

	/**
	 * Pixels row by row, one int per pixel; row length equals width.
	 */
	private int[] rgbData;

	private int width;

	private int height;

	private boolean processTransparency; // 是否处理透明度

	public RgbImage(int width, int height, int color) {
		this(width, height, color, true);
	}

	public RgbImage(int width, int height, int color,
	    boolean processTransparency) {
		// A new int array is all zeros; when the colour's alpha is zero, such as 0x00FF0000, the
		// buffer stays zero, while 0x80FF0000 fills every pixel.
		int[] data = new int[width * height];
		this.width = width;
		this.height = height;
		// only fill when the color has a non-zero alpha part
		if ((~0xffffff & color) != 0) {
			for (int i = 0; i < width * height; i++) {
				data[i] = color;
			}
		}
		rgbData = data;
		this.processTransparency = processTransparency;
	}

	public RgbImage(int[] rgbData, int width) {
		this(rgbData, width, true);
	}

	public RgbImage(int[] rgbData, int width, boolean processTransparency) {
		setRgbData(rgbData, width, processTransparency);
	}

	public RgbImage(Image image, boolean processTransparency) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] data = new int[w * h];
		// Copies the image pixels with a scan length of w, so they are packed with no gaps between
		// rows.
		image.getRGB(data, 0, w, 0, 0, w, h);
		setRgbData(data, w, processTransparency);
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * 是否处理透明度
	 * 
	 * @return
	 */
	public boolean isProcessTransparency() {
		return processTransparency;
	}

	public void setProcessTransparency(boolean processTransparency) {
		this.processTransparency = processTransparency;
	}

	/**
	 * Returns the held array itself, so writes to it show on the next paint.
	 */
	public int[] getRgbData() {
		return rgbData;
	}

	public void setRgbData(int[] rgbData, int width) {
		setRgbData(rgbData, width, processTransparency);
	}

	public void setRgbData(int[] rgbData, int width,
	    boolean processTransparency) {
		this.rgbData = rgbData;
		this.width = width;
		// Integer division: 10 pixels at width 3 give height 3, and the last pixel is never drawn;
		// a width of 0 throws ArithmeticException.
		this.height = rgbData.length / width;
		this.processTransparency = processTransparency;		
	}

	public void paint(int x, int y, Graphics g) {
		// With processTransparency false, drawRGB ignores alpha and zero pixels draw as opaque
		// black.
		g.drawRGB(rgbData, 0, width, x, y, width, height, processTransparency);
	}

	/*
	 * 重设图片的高
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/*
	 * 重设图片的宽
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public void fill(int color) {
		// Writes every array entry, including any beyond width times height.
		for (int i = 0; i < rgbData.length; i++) {
			rgbData[i] = color;
		}
	}

}
