/*
 * Holds shared UI state in static fields: the display, the current screen, the animation thread
 * and the MIDlet. It also switches displays so an Alert returns to the screen it covered, and
 * reads the alpha support setting from the MIDlet.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Helper {
    public static AnimationThread animationThread;
    public static Display display;
    public static Screen currentScreen;
    public static MIDlet midlet;


    public static final char DECIMAL_SEPARATOR = '.';


    /**
     * 解决Alert返回的问题
     *
     * @param disp
     * @param disp2
     */
    public static void setCurrent(Display disp, Displayable disp2) {
        // The screen is read before switching so an Alert with no next screen returns to it; an
        // Alert's own nextDisplayable is kept.
        Displayable curr = disp.getCurrent();
        if (disp2 instanceof Alert) {
            Alert alert = (Alert) disp2;
            if (alert.nextDisplayable == null) {
                alert.nextDisplayable = curr;
            }
        }
        disp.setCurrent(disp2);
    }

    /**
     * 增加了该方法的作用是为了适应机型差异性， 在midlet中配置supportAlpha属性为true时，该方法返回为true。该属性为默认不支持属性
     * true:支持带例如png文件中的alpha色道。 false:不支持。
     *
     * @return
     */
    public static boolean isSupportAlpha() {
        // Returns false until midlet has been set, so this can be called before startup ends.
        if (midlet == null) {
            return false;
        }
        String alpha = midlet.getAppProperty("supportAlpha");
        return (alpha != null && alpha.equalsIgnoreCase("true"));
    }

    /**
     * 快捷键支持
     */
    public static final int CLEAR_KEY = -8;

    public static boolean FOCUS_ITEM_EVENT = false;

}
