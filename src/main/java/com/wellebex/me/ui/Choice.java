/*
 * Declares a selection list of string-and-image elements with per-element fonts, a fit policy and
 * selection state, mirroring lcdui's Choice interface.
 */
package com.wellebex.me.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public interface Choice {
    /**
     * Fit policies passed to setFitPolicy and returned by getFitPolicy.
     */
    int TEXT_WRAP_DEFAULT = 0;

    int TEXT_WRAP_ON = 1;

    int TEXT_WRAP_OFF = 2;

    /**
     * Choice types, with the same values as in lcdui.
     */
    int EXCLUSIVE = 1;

    int MULTIPLE = 2;

    int IMPLICIT = 3;

    int POPUP = 4;

    int getSelectedFlags(boolean selectedArray_return[]);

    int getSelectedIndex();

    int append(String String, Image img);

    Font getFont(int elementNum);

    String getString(int elementNum);

    Image getImage(int elementNum);

    int getFitPolicy();

    boolean isSelected(int elementNum);

    void insert(int elementNum, String stringPart, Image imagePart);

    void delete(int elementNum);

    void deleteAll();

    void set(int elementNum, String stringPart, Image imagePart);

    void setFont(int elementNum, Font font);

    void setFitPolicy(int fitPolicy);

    void setSelectedFlags(boolean selectedArray[]);

    void setSelectedIndex(int elementNum, boolean selected);

    int size();
}
