package com.wellebex.me.ui;

/**
 * This class represents a textbox, a {@link Screen} that contains a text editing
 * region (a {@link TextField}). A <code>TextBox</code> is constructed and
 * initialized to contain a given string and given constraints. In addition, the
 * maxim size (in characters) of the <code>TextBox</code> is set when it is 
 * constructed.
 * 
 * <p>
 * All editing operations are delegated to the contained {@link TextField}.
 * The application can determine the maximum capacity by calling {@link #getMaxSize}.
 * </p>
 *
 */
public class TextBox extends Screen {
    /**
     * <code>TextField</code> object to hold the characters.
     */
    protected TextField textField;

    /**
     * Constructs a new <code>TextBox</code>.
     * 
     * @param title  the <code>TextBox</code>'s title
     * @param text   the initial contents of the <code>TextBox</code>, 
     * or <code>null</code>
     * @param maxSize  the maximum capacity in characters
     * @param constraints  see {@link TextField}
     * @param style  the {@link Style} of this object
     */
    public TextBox(String title, String text, int maxSize, int constraints, Style style) {
        super(title, style, true);
        name_obj = 6;
        // The field is built without a label of its own. The title is copied onto it afterwards,
        // and only when present, so a null title leaves the field's title as TextField set it.
        textField = new TextField(null, text, maxSize, constraints, style);
        if (title != null) {
            textField.title = title;
        }
        // The field has to be in the screen's container to be laid out and shown. Every other
        // method of this class acts on this one field.
        container.add(textField);
    }

    /**
     * Constructs a new <code>TextBox</code> without a style.
     * 
     * @param title  the <code>TextBox</code>'s title
     * @param text   the initial contents of the <code>TextBox</code>, 
     * or <code>null</code>
     * @param maxSize  the maximum capacity in characters
     * @param constraints  see {@link TextField}
     */
    public TextBox(String title, String text, int maxSize, int constraints) {
        // Passes a null style. What a missing style means is left to Screen and TextField.
        this(title, text, maxSize, constraints, null);
    }

    /**
     * Gets the contents of the <code>TextBox</code> as a string.
     * 
     * @return  the current contents of the text field
     */
    public String getString() {
        // The method is named getText on TextField but exposed as getString here.
        return textField.getText();
    }

    /**
     * Sets the contents of the <code>TextBox</code> to the specified 
     * string, replacing the previous contents.
     * 
     * @param text the string to be shown
     */
    public void setString(String text) {
        textField.setString(text);
    }

    /**
     * Copies the contents of the <code>TextBox</code> into a character array
     * starting at index zero.
     * 
     * @param data  the character array to receive the contents
     * @return  the number of characters in the <code>TextBox</code>
     */
    public int getChars(char[] data) {
        // Nothing is checked or copied here. Whatever TextField does with a short or null array
        // applies unchanged.
        return textField.getChars(data);
    }

    /**
     * Replaces the contents of the <code>TextBox</code> with the characters
     * in the specified subarray of the given array.
     * 
     * @param data  the character array from which new contents are taken
     * @param offset  the index of the first character to be copied
     * @param length  the number of characters to copy
     */
    public void setChars(char[] data, int offset, int length) {
        // Offset and length go to TextField unchecked, so its range rules are the ones in force.
        textField.setChars(data, offset, length);
    }

    /**
     * Inserts a string into the contents of the <code>TextBox</code>
     * at the specified position.
     * 
     * @param src  the string to be inserted
     * @param position the location within this <code>TextBox</code>
     * at which the insertion is to occur
     */
    public void insert(String src, int position) {
        textField.insert(src, position);
    }

    /**
     * Inserts characters into the contents of the <code>TextBox</code>
     * at the specified position.
     * 
     * @param data  the source of the characters to be inserted
     * @param offset  the first character to be copied
     * @param length  the number of characters to be copied
     * @param position the location within the <code>TextBox</code>
     * at which the insertion is to occur
     */
    public void insert(char[] data, int offset, int length, int position) {
        textField.insert(data, offset, length, position);
    }

    /**
     * Deletes characters from the <code>TextBox</code>.
     * 
     * @param offset   the beginning of the range
     * @param length   the length of the range to delete
     */
    public void delete(int offset, int length) {
        textField.delete(offset, length);
    }

    /**
     * Gets the maximum size (number of characters) that can be stored in this
     * <code>TextBox</code>.
     *
     * @return the maximum size in characters
     */
    public int getMaxSize() {
        return textField.getMaxSize();
    }

    /**
     * Sets the maximum size (number of characters) that can be
     * contained in this <code>TextBox</code>.
     * 
     * @param maxSize the new maximum size for this  <code>TextBox</code>
     * @return the actual maximum size that was set
     */
    public int setMaxSize(int maxSize) {
        // Callers should use the returned value. It is what TextField reports as the size actually
        // set, which may differ from the request.
        return textField.setMaxSize(maxSize);
    }

    /**
     * Gets the number of characters that are currently stored
     * in this <code>TextBox</code>.
     *
     * @return the number of characters
     */
    public int size() {
        return textField.size();
    }

    /**
     * Gets the current <em>caret</em> position.
     *
     * @return the current caret position
     */
    public int getCaretPosition() {
        return textField.getCaretPosition();
    }

    /**
     * Sets the input constraints of the <code>TextBox</code>. 
     * 
     * @param constraints a new value for the constraints flag
     * @see #getConstraints()
     */
    public void setConstraints(int constraints) {
        textField.setConstraints(constraints);
    }

    /**
     * Gets the current input constraints of this <code>TextBox</code>.
     *
     * @return the value of the constraints flags
     * @see #setConstraints(int constraints) setConstraints(int constraints)
     */
    public int getConstraints() {
        return textField.getConstraints();
    }

    /**
     * Sets a hint for the input mode to use when editing starts.
     * 
     * @param characterSubset a string naming the character subset from which
     * the input mode is picked
     */
    public void setInitialInputMode(String characterSubset) {
        textField.setInitialInputMode(characterSubset);
    }

    /**
     * Style lookups keyed on "textbox" stop matching if this string changes.
     */
    protected String createCssSelector() {
        return "textbox";
    }
}
