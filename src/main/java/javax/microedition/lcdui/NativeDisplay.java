/*
 * Declares what a platform back end must provide for a MIDP display: showing it, vibration and
 * backlight feedback, color capabilities, serial callbacks, border styles, preferred image sizes
 * and theme colors.
 */
package javax.microedition.lcdui;

public interface NativeDisplay {
	/**
	 * These values match the MIDP Display color specifiers passed to getColor.
	 */
	final static int COLOR_BACKGROUND=0;
	final static int COLOR_FOREGROUND=1;
	final static int COLOR_HIGHLIGHTED_BACKGROUND=2;
	final static int COLOR_HIGHLIGHTED_FOREGROUND=3;
	final static int COLOR_BORDER=4;
	final static int COLOR_HIGHLIGHTED_BORDER=5;

	/**
	 * These values match the MIDP Display element types passed to getBestImageWidth and
	 * getBestImageHeight.
	 */
	final static int LIST_ELEMENT=1;
	final static int CHOICE_GROUP_ELEMENT=2;
	final static int ALERT=3;
	
	void setCurrent(Display display);
	
	boolean vibrate(int duration);
	
	boolean flashBacklight(int duration);
	
	boolean isColor();
	
	int numAlphaLevels();
	
	int numColors();
	
	void callSerially(Runnable r);
	
	int getBorderStyle(boolean highlighted);
	
    void notifyDisplayableChange(Displayable last, Displayable next);
	
    int getBestImageWidth(int type);
	
    int getBestImageHeight(int type);
    
    int getColor(int colorSpecifier);
	
}
