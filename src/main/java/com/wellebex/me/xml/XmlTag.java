/*
 * Holds one parsed XML element: its parse type, name, text and attributes, the attributes built
 * from a flat array of name/value pairs. getAttributeValue looks up a full attribute name first
 * and falls back to an abbreviated one.
 */
package com.wellebex.me.xml;

import java.util.Hashtable;

public class XmlTag {

  public int parseType;

  public String name;

  public String txt;

  private Hashtable attribute;

  public XmlTag(int type, String name, String txt, String[] attribute) {
    this.parseType = type;
    this.name = name;
    this.txt = txt;
    this.attribute = new Hashtable();
    // The array alternates names and values, and pairs with a null half are skipped, since
    // Hashtable accepts no nulls; {"w","10","h",null} stores only w. An odd length throws
    // ArrayIndexOutOfBoundsException, and a repeated name keeps its last value.
    for (int i = 0; i < attribute.length; i += 2) {
      if (attribute[i] == null || attribute[i + 1] == null) {
        continue;
      }
      this.attribute.put(attribute[i], attribute[i + 1]);
    }

  }

  public String getAttributeValue(String name, String abbrName) {
    String attributeValue = null;
    if (name == null && abbrName == null) {
      return null;
    }
    if (name != null) {
      attributeValue = (String) attribute.get(name);
    }
    // The abbreviation is used only when the full name is absent or was null.
    if (abbrName != null && attributeValue == null) {
      attributeValue = (String) attribute.get(abbrName);
    }
    return attributeValue;
  }

}
