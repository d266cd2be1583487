/*
 * Keeps one process-wide pool of reusable Item objects, with a small fixed-size array per item
 * kind, reached through getInstance. addItem files an Item into the array chosen by its name_obj
 * value and drops it when that array is full. getItem takes the front entry of the array chosen by
 * the byte constants and shifts the remaining entries down. free only clears the static reference,
 * so the next getInstance builds a new, empty pool.
 */
package com.wellebex.me.xml;

import com.wellebex.me.ui.Item;

public class ObjCache {

  public final static byte BUTTON = 3;

  public final static byte FIX_TABLE = 6;

  public final static byte HYPERLINK = 7;

  public final static byte IMAGE = 8;

  public final static byte STRING = 9;

  public final static byte TABITEM = 11;

  public final static byte TABLE = 12;

  public final static byte TEXT_FIELD = 13;

  private static ObjCache instance;

  /**
   * Capacities: ten each for hyperlinks and strings, five for every other kind.
   */
  private final int BUTTON_NUM = 5;

  private final int FIX_TABLE_NUM = 5;

  private final int HYPERLINK_NUM = 10;

  private final int IMAGE_NUM = 5;

  private final int STRING_NUM = 10;

  private final int TABITEM_NUM = 5;

  private final int TABLE_NUM = 5;

  private final int TEXT_FIELD_NUM = 5;

  private Item[] buttonStack;

  private Item[] fixTableStack;

  private Item[] hyperlinkStack;

  private Item[] imageStack;

  private Item[] stringStack;

  private Item[] tabitemStack;

  private Item[] tableStack;

  private Item[] textFieldStack;

  private ObjCache() {
    buttonStack = new Item[BUTTON_NUM];
    fixTableStack = new Item[FIX_TABLE_NUM];
    hyperlinkStack = new Item[HYPERLINK_NUM];
    imageStack = new Item[IMAGE_NUM];
    stringStack = new Item[STRING_NUM];
    tabitemStack = new Item[TABITEM_NUM];
    tableStack = new Item[TABLE_NUM];
    textFieldStack = new Item[TEXT_FIELD_NUM];
  }

  /**
   * Created lazily on first use and shared until free is called.
   */
  public static ObjCache getInstance() {
    if (instance == null) {
      instance = new ObjCache();
    }
    return instance;
  }

  /**
   * Returns null for an unknown type or an empty array; for example STRING (9) takes from
   * stringStack.
   */
  public Object getItem(byte itemType) {
    Object o;
    switch (itemType) {
      case BUTTON:
        o = get(buttonStack);
        break;
      case FIX_TABLE:
        o = get(fixTableStack);
        break;
      case HYPERLINK:
        o = get(hyperlinkStack);
        break;
      case IMAGE:
        o = get(imageStack);
        break;
      case STRING:
        o = get(stringStack);
        break;
      case TABITEM:
        o = get(tabitemStack);
        break;
      case TABLE:
        o = get(tableStack);
        break;
      case TEXT_FIELD:
        o = get(textFieldStack);
        break;
      default:
        o = null;
    }
    return o;
  }

  public void addItems(Item[] items) {
    if (items == null || items.length <= 0) {
      return;
    }
    for (int i = 0; i < items.length; i++) {
      addItem(items[i]);
    }
  }

  public void free() {
    instance = null;
  }

  /**
   * For example, an Item with name_obj 5 goes to stringStack, the same array getItem reads for
   * STRING = 9; anything that is not an Item is ignored.
   */
  public void addItem(Object item) {
    Object[] stack = null;
    if (item instanceof Item) {
      Item itm = (Item) item;
      // name_obj uses its own numbering, not the type constants above
      switch (itm.name_obj) {
        case 1:
          stack = buttonStack;
          break;
        case 2:
          stack = fixTableStack;
          break;
        case 3:
          stack = hyperlinkStack;
          break;
        case 4:
          stack = imageStack;
          break;
        case 5:
          stack = stringStack;
          break;
        case 6:
          stack = tabitemStack;
          break;
        case 7:
          stack = tableStack;
          break;
        case 8:
          stack = textFieldStack;
          break;
        default:
          stack = null;
      }
    }
    if (stack != null) {
      put(stack, item);
    }
  }

  /**
   * Stores into the first empty slot; when all slots are full the item is dropped without notice,
   * and the same object can be stored twice.
   */
  private void put(Object[] stack, Object item) {
    if (stack == null || item == null) {
      return;
    }
    for (int i = 0; i < stack.length; i++) {
      if (stack[i] == null) {
        stack[i] = item;
        break;
      }
    }
  }

  /**
   * Because put fills from the front and get shifts left, entries stay packed at the front and
   * come out oldest first: after storing A then B, get returns A and leaves [B, null, …].
   */
  private Object get(Object[] stack) {
    Object item = stack[0];
    stack[0] = null;
    if (stack.length > 1) {
      System.arraycopy(stack, 1, stack, 0, stack.length - 1);
      stack[stack.length - 1] = null;
    }
    return item;
  }

}
