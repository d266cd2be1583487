/*
 * Mutable holder for the details of one UI action, such as source item, tree node, row, x and y,
 * and handler strings. The constructor sets only id, so every other field starts null, zero or
 * false.
 */
package com.wellebex.me.ui.action;

import com.wellebex.me.ui.Item;
import com.wellebex.me.ui.TreeItem;

public class Event {

    public String eventType;
    
    public Item source;
    
    public TreeItem.Node sourceNode;
    
    public int row;

    public String id;
    
    public String name;
    
    public String type;
    
    public String action;
    
    public String url;
    
    public String text;
    
    public boolean nextPage;
    
    public boolean prePage;
    
    public String value;
    
    public boolean expand;
    
    public int x;
    
    public int y;
    
    public String onclick;
	
	public String onload;

    public String onunload;
    
    public String onchange;
    


    public Event(String id) {
        this.id = id;
    }
}
