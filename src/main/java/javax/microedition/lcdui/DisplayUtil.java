package javax.microedition.lcdui;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public class DisplayUtil {
    KeyCharacterMap characterMap;
    
    /**
     * The id is passed straight to KeyCharacterMap.load, so it must name a keyboard the platform
     * knows.
     */
    public DisplayUtil(int kcmId) {
        characterMap = KeyCharacterMap.load(kcmId);
    }
    
    public int handleKey(int keyCode, KeyEvent event, Canvas canvas) {
        int androidKey = event.getKeyCode();
        int metaState = event.getMetaState();
        // KeyCharacterMap.get returns 0 when the key and meta state produce no printable
        // character, which is what triggers the fallback below.
        int result = characterMap.get(androidKey, metaState);
        // Keys without a character fall back to the raw key code
        if (
                result == 0 &&
                (canvas.getGameAction(keyCode) != 0 || 
                isClear(keyCode) || 
                isReturn(keyCode) || 
                isMenu(keyCode))) {
                // Only keys the Canvas maps to a game action, or clear, return and menu keys, get
                // a substitute code; other keys with no character stay 0.
                if (isClear(keyCode))
                    // MIDP clear key code
                    result = -8;
                else
                    // Hack that makes Canvas detect something like KEY_LEFT etc.
                    result = keyCode;
        }
        return result;
    }
    
    // Is a key a "Clear" or "Backspace"
    public boolean isClear(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DEL;
    }
    
    // Is a key "Return"
    public boolean isReturn(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
    
    // Is a key the Menu Key (on Android) or a button that brings up some kind
    // of menu.
    public boolean isMenu(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_MENU;
    }
}
