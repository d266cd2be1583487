/*
 * Receives pressed and released key codes together with a Screen, each returning a boolean.
 */
package com.wellebex.me.ui.action;

import com.wellebex.me.ui.Screen;

public interface KeycodeListener {
    public boolean dealWithKeyPressed(int keyCode, Screen screen);
    
    public boolean dealWithKeyReleased(int keyCode, Screen screen);
}
