/*
 * Paints a background from an image that is either given directly or fetched by URL from the
 * StyleSheet on the first paint. The backgroundRepeat mode chooses among tiling from the top-left
 * corner (1), stretching to the area through a cached scaled pixel buffer (2), and placing one
 * copy by a Graphics anchor plus offsets (any other value). paint clips to the area and restores
 * the caller's clip afterwards. setImage and releaseResources drop the cached image and scaled
 * pixels so that the next paint rebuilds them.
 */
package com.wellebex.me.ui.backgrounds;

import com.wellebex.me.ui.Background;
import com.wellebex.me.ui.StyleSheet;
import com.wellebex.me.util.Tool;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 背景的实现类。
 * 
 * 
 */
public class ImageBackground extends Background {
	
	public int backgroundRepeat;

    private Image image;

    public String imageUrl;

    /**
     * Graphics anchor flags; when they equal exactly HCENTER|VCENTER, doCenter sends paint down
     * the centred path.
     */
    private final int anchor;

    private final int xOffset;

    private final int yOffset;

    private final boolean doCenter;

    /**
     * True once no load is pending: set at construction when there is no URL, and after any load
     * attempt.
     */
    private boolean isLoaded;
    
    /**
     * trgbData holds the scaled pixels for mode 2 at width trgbWidth, while rgbData holds the
     * source image pixels they are built from.
     */
    private int[] trgbData = null;
    private int[] rgbData = null;
    private int trgbWidth;

    /**
     * URL form with a white color, anchor 0 and no offsets.
     */
    public ImageBackground(final String imageUrl,int backgroundRepeat) {
        this(0xffffff, imageUrl, 0, 0, 0, backgroundRepeat);

    }
    
    /**
     * Defaults to tiling (mode 1) with no offsets.
     */
    public ImageBackground(final int color, final String imageUrl, final int anchor) {
        this(color, imageUrl, anchor, 0, 0, 1);
    }
    
    public ImageBackground(final int color, final String imageUrl, final int anchor,
                           final int xOffset, final int yOffset, final int backgroundRepeat) {
        this.color = color;
        this.imageUrl = imageUrl;
        this.anchor = anchor;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.doCenter = anchor == (Graphics.HCENTER | Graphics.VCENTER);
        // Without a URL there is nothing to fetch, so paint skips loading.
        this.isLoaded = (imageUrl == null);
        this.backgroundRepeat = backgroundRepeat;
    }
    

    public ImageBackground(final Image image,int backgroundRepeat) {
        this(0xffffff, image, 0, 0, 0, backgroundRepeat);

    }
    
    public ImageBackground(final int color, final Image image, final int anchor) {
        this(color, image, anchor, 0, 0, 1);
    }
    
    public ImageBackground(final int color, final Image image, final int anchor,
                           final int xOffset, final int yOffset,final int backgroundRepeat) {
        this.color = color;
        this.image = image;
        this.imageUrl = null;
        // The image is supplied, so there is no load; with imageUrl null, releaseResources never
        // discards it.
        this.isLoaded = true;
        this.anchor = anchor;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.doCenter = anchor == (Graphics.HCENTER | Graphics.VCENTER);
        this.backgroundRepeat = backgroundRepeat;
    }


    public void paint(int x, int y, int width, int height, Graphics g) {
    	// The clip is saved because clipRect below only narrows it; restoring it at the end keeps
    	// later painting unaffected.
    	int oldX = g.getClipX();
        int oldY = g.getClipY();
        int oldWidth = g.getClipWidth();
        int oldHeight = g.getClipHeight();

        if(!isLoaded) {
            try {
                this.image = StyleSheet.getInstance().getImage(imageUrl, this, false);
            
            } catch (IOException e) {
            
            }
            
            // Marked loaded even when getImage throws, so a failing URL is tried once rather than
            // on every paint, until releaseResources resets the flag.
            isLoaded = true;
            
        }
        if(image != null) {
            g.clipRect(x, y, width, height);
            int tileWidth = image.getWidth();
            int tileHeight = image.getHeight();
            // Mode 1 adds one extra column and row to cover any remainder; for example, width 100
            // with tile width 30 gives 4 columns at 0, 30, 60 and 90, and the clip trims the last
            // one.
            if (backgroundRepeat == 1) {
                // tile the image over the whole area
	            int xRepeats = width / tileWidth + 1;
	            int yRepeats = height / tileHeight + 1;
	            for (int i = 0; i < yRepeats; i++) {
	                int tileY = tileHeight * i;
	                for (int j = 0; j < xRepeats; j++) {
	                    int tileX = tileWidth * j;
	                    g.drawImage(image, x + tileX, y + tileY, Graphics.TOP | Graphics.LEFT);
	                }
	            }
            } else if(backgroundRepeat == 2) {
                // stretch the image to the area, scaled once and cached
                if (this.trgbData == null || trgbWidth != width || trgbData.length != width * height) {
                    // The scaled pixels are computed on the first stretched paint and reused while
                    // the area keeps its size.
                    rgbData = new int[tileWidth * tileHeight];
                    // Reads the whole source image into rgbData with its own width as the row
                    // stride, as input to Tool.scale.
                    image.getRGB(rgbData, 0, tileWidth, 0, 0, tileWidth, tileHeight);
                    trgbData = new int[width * height];
                    Tool.scale(rgbData, width, height, tileWidth, tileHeight ,trgbData);
                    trgbWidth = width;
                }
                // A scanlength of width matches the row stride of trgbData; alpha is not
                // processed.
                g.drawRGB(trgbData, 0, width, x, y, width, height, false);

            }else {
            	int dx = x + xOffset;
                int dy = y + yOffset;
                if (doCenter) {
                    // With doCenter, the image centre sits at the area centre shifted by the
                    // offsets.
                    int xCenter = dx + (width / 2);
                    int yCenter = dy + (height / 2);
                    g.drawImage(image, xCenter, yCenter, Graphics.HCENTER | Graphics.VCENTER);

                } else {
                    // Moves the reference point to the anchor's side of the area. For example,
                    // RIGHT|BOTTOM sets dx to x+xOffset+width and dy to y+yOffset+height, so the
                    // image's bottom-right corner meets the area's. HCENTER and VCENTER are
                    // checked before RIGHT and BOTTOM.
                    if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
                        dx += width / 2;

                    } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
                        dx += width;

                    }
                    if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
                        dy += height / 2;

                    } else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
                        dy += height;

                    }
                    g.drawImage(image, dx, dy, anchor);

                }
            }

        }
        g.setClip(oldX, oldY, oldWidth, oldHeight);

    }
    public void setImage(Image image) {
        this.image = image;
        // Dropping the scaled pixels makes paint rescale the new image; a null image with a URL
        // lets paint fetch it again.
        trgbData = null;
        isLoaded = image != null;
    }
    public Image getImage() {
		return image;
	}

    public void releaseResources() {
        // Only URL-backed images are released, since paint can fetch them again.
        if (this.imageUrl != null) {
            this.isLoaded = false;
            this.image = null;
            this.trgbData = null;

        }
    }
}
