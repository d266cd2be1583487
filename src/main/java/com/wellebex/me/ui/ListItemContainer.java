/*
 * Lays out its child items in one column with a marker string in front of each row and handles
 * focus, hit testing and key navigation for that column. initContent rebuilds containerItems from
 * itemsList, computes the markers and their column width and height through createListStyleImage,
 * then places each item after that column with rows at least one marker tall. paintContent draws
 * the markers from listStrings and the items at those offsets, painting the focused item last.
 * Left and right keys jump roughly a screen of rows via shiftScreenFocus. Changing the style type
 * or start number clears isInitialized so the next layout recomputes the markers.
 */
package com.wellebex.me.ui;

import com.wellebex.me.util.Tool;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Container that paints a list marker (bullet, number or letter)
 * in front of each of its items.
 */
public class ListItemContainer extends EmptyContainer {

    public static final int LST_DISC = 0;

    public static final int LST_CIRCLE = 1;

    public static final int LST_SQUARE = 2;

    public static final int LST_DECIMAL = 3;

    public static final int LST_LOWER_ROMAN = 4;

    public static final int LST_UPPER_ROMAN = 5;

    public static final int LST_LOWER_ALPHA = 6;

    public static final int LST_UPPER_ALPHA = 7;

    public static final int LST_NONE = 8;

	/**
	 * Plain Style that dstyle embeds in its trailing arrays.
	 */
	private static final Style dfstyle =
			new Style(0, 0, 0, 0, 2, 2, 0, 0, 4, 4, 
					0, 0, null, null, null, null, null, null);

    /**
     * Default style the constructor passes to EmptyContainer.
     */
    private static final Style dstyle =
            new Style(0, 0, 0, 0, 2, 2, 0, 0, 4, 4, 
                    0, 0, null, null, null, null
                        , new short[] { 1 }
                        , new Object[] {dfstyle});

    /**
     * One of the LST_ constants; any other value is turned into LST_NONE by the next
     * createListStyleImage.
     */
    public int listStyleType = LST_DECIMAL;

    /**
     * Width of the marker column: the widest marker in stockFont, or 0 for LST_NONE.
     */
    private int imageWidth;

    /**
     * Height of one marker line, used as the minimum row height.
     */
    private int imageHeight;

    private int imageColor = StyleSheet.defaultFontColor;

    /**
     * Marker text per item, index-aligned with containerItems; null for LST_NONE.
     */
    private String[] listStrings;

    /**
     * Offset added to each numbered marker: with 0 the first row shows "1.", with 5 it shows "6.".
     * The letter styles ignore it.
     */
    private int listStartNumber = 0;

    public ListItemContainer() {
        super(null, 0, 3,  dstyle);
        name_obj = 15;
    }

    /**
     * Rebuilds listStrings for the current containerItems and sets imageWidth and imageHeight;
     * must run after containerItems is replaced, which initContent does.
     */
    private void createListStyleImage() {
    	listStrings = null;
        switch (listStyleType) {
        case LST_DISC: {
        	String[] markers = new String[containerItems.length];
        	for (int i = 0; i < containerItems.length; i++) {
        		markers[i] = "●";
			}
        	drawListStringImage(markers);
        	listStrings = markers;
        	break;
        }
        case LST_CIRCLE: {
        	String[] markers = new String[containerItems.length];
        	for (int i = 0; i < containerItems.length; i++) {
        		markers[i] = "○";
			}
        	drawListStringImage(markers);
        	listStrings = markers;
        	break;
        }
        case LST_SQUARE: {
        	String[] markers = new String[containerItems.length];
        	for (int i = 0; i < containerItems.length; i++) {
        		markers[i] = "■";
			}
        	drawListStringImage(markers);
        	listStrings = markers;
        	break;
        }
        case LST_DECIMAL: {
        	String[] markers = new String[containerItems.length];
        	// i runs from listStartNumber and is shifted back for the array slot; each marker is
        	// i+1 followed by ".".
        	for (int i = listStartNumber; i < containerItems.length+listStartNumber; i++) {
        		markers[i - listStartNumber] = i+1+".";
			}
        	drawListStringImage(markers);
        	listStrings = markers;
        	break;
        }
        case LST_LOWER_ROMAN: {
        	String[] markers = new String[containerItems.length];
        	for (int i = listStartNumber; i < containerItems.length+listStartNumber; i++) {
        		// Same numbering as decimal, but each number is passed to Tool.format and
        		// lower-cased.
        		markers[i - listStartNumber] = Tool.format(i+1,true).toLowerCase();
			}
        	drawListStringImage(markers);
        	listStrings = markers;
        	break;
        }
        case LST_UPPER_ROMAN: {
        	String[] markers = new String[containerItems.length];
        	for (int i = listStartNumber; i < containerItems.length+listStartNumber; i++) {
        		markers[i - listStartNumber] = Tool.format(i+1,true);
			}
        	drawListStringImage(markers);
        	listStrings = markers;
        	break;
        }
        case LST_LOWER_ALPHA: {
    		String[] markers = new String[containerItems.length];
        	for (int i = 0; i < containerItems.length; i++) {
				StringBuffer sb = new StringBuffer();
				// Past 26 rows the same Tool.A entry is repeated: row index 27 gives jie 1 and yu
				// 1, so Tool.A[1] is appended twice before the ".".
				int jie = i/26;
				int yu = i%26;
				for (int j = 0; j < (jie+1); j++) {
					sb.append(Tool.A[yu]);
				}
				sb.append('.');
				markers[i] = sb.toString().toLowerCase();
			}
			drawListStringImage(markers);
        	listStrings = markers;
        	break;
        }
        case LST_UPPER_ALPHA: {
        	String[] markers = new String[containerItems.length];
        	for (int i = 0; i < containerItems.length; i++) {
				StringBuffer sb = new StringBuffer();
				int jie = i/26;
				int yu = i%26;
				for (int j = 0; j < (jie+1); j++) {
					sb.append(Tool.A[yu]);
				}
				sb.append('.');
				markers[i] = sb.toString();
			}
			drawListStringImage(markers);
        	listStrings = markers;
        	break;
        }
        case LST_NONE: {
        	imageHeight = 0;
        	imageWidth = 0;
            break;
        }
        default: {
        	// Normalises an unknown type so paintContent takes its no-marker branch.
        	listStyleType = LST_NONE;
        	imageHeight = 0;
        	imageWidth = 0;
            break;
        }
        }

    }

    /**
     * Only measures: records the widest marker width and the font height; nothing is drawn here.
     */
    private void drawListStringImage(String[] markers) {
    	Font font = StyleSheet.stockFont;
    	int maxWidth = 0;
    	for (int i = 0; i < markers.length; i++) {
    		if (maxWidth < Tool.getStringWidth(font, markers[i])) {
    			maxWidth = Tool.getStringWidth(font, markers[i]); 
    		}
		}
		imageHeight = Tool.getHeight(font);
		imageWidth = maxWidth;
	}

	/**
	 * Lays the items out one per row after the marker column and sets the content size; runs under
	 * the itemsList lock so the snapshot in containerItems and the markers agree.
	 */
	protected void initContent(int fLineWidth, int lineWidth) {
        synchronized (itemsList) {
            int myContentWidth = 0;
            int myContentHeight = 0;
            Item[] myItems = (Item[]) itemsList.toArray(new Item[itemsList.size()]);
            containerItems = myItems;
            createListStyleImage();
            boolean hasFocusableItem = false;
            // Items get the line width minus the marker column and its gap.
            lineWidth -= (imageWidth+ paddingHorizontal);
            for (int index = 0; index < myItems.length; index++) {
                Item item = myItems[index];
                int width = item.getItemWidth(lineWidth, lineWidth);
                int height = item.itemHeight;
                if (item.appearanceMode != 0) {
                    hasFocusableItem = true;
                }
                if (width > myContentWidth) {
                    myContentWidth = width;
                }
                // A row is never shorter than a marker: with imageHeight 16, an 8-pixel item still
                // takes 16 plus paddingVertical.
                if (height<imageHeight) {
                	height = imageHeight;
				}
                myContentHeight += paddingVertical + height;
                // myContentHeight already includes this row, so subtracting height and padding
                // gives its top: rows of 16 with padding 2 land at 0, 18, 36.
                item.relativeY = myContentHeight - height - paddingVertical;
                item.relativeX = imageWidth+ paddingHorizontal;
            }

            // The container is focusable only when at least one child is.
            if (!hasFocusableItem) {
                appearanceMode = 0;
            } else {
                appearanceMode = 3;
                // Records the focused item's area in container coordinates, using its own inner
                // area when it reports one and otherwise the whole item.
                if (focusedItem != null) {
                    Item item = focusedItem;
                    if (item.internalX != -9999) {
                        internalX = item.relativeX + item.contentX + item.internalX;
                        internalY = item.relativeY + item.contentY + item.internalY;
                        internalWidth = item.internalWidth;
                        internalHeight = item.internalHeight;
                    } else {
                        // else calculate the whole item area
                        internalX = item.relativeX;
                        internalY = item.relativeY;
                        internalWidth = item.itemWidth;
                        internalHeight = item.itemHeight;
                    }
                }
            }
            contentHeight = myContentHeight;
            contentWidth = imageWidth + myContentWidth + paddingHorizontal; // add a space between items and their markers
        }
    }

    /**
     * Relies on listStrings holding one entry per item, which initContent guarantees after the
     * last change to the items.
     */
    protected void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        Item[] myItems = containerItems;
        int focusedY = y;
        Item focItem = this.focusedItem;
        int focIndex = focusedIndex;
        for (int i = 0; i < myItems.length; i++) {
            Item item = myItems[i];
            Font font = StyleSheet.stockFont;
            if (listStyleType == LST_NONE) {
                imageWidth = 0;
        		imageHeight = 0;
            } else {
	        	// Colour and font are saved and restored around the marker so the items paint with
	        	// the graphics state they were given.
	        	int cc = g.getColor();
		        Font cf = g.getFont();
		        g.setColor(imageColor);
		        g.setFont(font);
		        g.drawString(listStrings[i], x, y+1, Graphics.TOP
		                        | Graphics.LEFT);
		        g.setColor(cc);
		        g.setFont(cf);
            }
	        if (i == focIndex) {
                focusedY = y;
                // The focused item is only measured here; it is painted after the loop so it lies
                // over its neighbours.
                item.getItemHeight(rightBorder - x, rightBorder - leftBorder);
            } else {
                item.paint(x + imageWidth + paddingHorizontal, y, x + imageWidth + paddingHorizontal, x
                        + imageWidth + paddingHorizontal + item.itemWidth, g);
            }

            // Zero-height items take no vertical padding. Each row is at least as tall as a
            // marker, as initContent lays it out.
            if (item.itemHeight == 0) {
            } else {
                y += Math.max(item.itemHeight, imageHeight) + paddingVertical;
            }

        }
        // the focused item is painted last, on top of the others
        if (focItem != null) {
            focItem.paint(x + imageWidth + paddingHorizontal, focusedY, x + imageWidth + paddingHorizontal, x
                            + imageWidth + paddingHorizontal + focItem.itemWidth, g);
        }
    }

    /**
     * With no items or no focused index the container defocuses as a plain item.
     */
    public void defocus(Style originalStyle) {
        if (itemsList.size()==0 || focusedIndex == -1) {
            super.defocus(originalStyle);
            return;
        }

        isFocused = false;
    
        // Try to defocus the item
        Item item = focusedItem;
        // Only the focused child is defocused, returning to itemStyle.
        item.defocus(itemStyle);
        // Commands shown for this container are removed from the screen when the child has none of
        // its own.
        if (item.commands == null && commands != null) {
            Screen scr = getScreen();
            if (scr != null) {
                scr.removeItemCommands(this);
            }
        }
    }
    
    /**
     * Chooses the child to focus when focus enters the container and returns the style for the
     * container itself.
     */
    protected Style focus(Style focusstyle, int direction) {
        if (itemsList.size() == 0) {
            // This container is empty, so itself should be focusd.
            return super.focus(focusedStyle, direction);
        }
        Style ret = getFocusedStyle();
        // The container keeps its own style when no distinct focused style is set.
        if (ret == StyleSheet.focusedStyle || ret == null) {
            ret = style;
        } else {
            ret = super.focus(ret, direction);
        }
        isFocused = true;
        int newFocusIndex = focusedIndex;
        // With no remembered index, focus enters from the end matching the direction: the last
        // focusable child for UP or LEFT, otherwise the first.
        if (newFocusIndex == -1) {
            Item[] myItems = getItems();
            // moving up or left starts from the last item
            if ((direction == Canvas.UP) || (direction == Canvas.LEFT)) {
                for (int i = myItems.length; --i >= 0;) {
                    Item item = myItems[i];
                    if (item.appearanceMode != 0) {
                        newFocusIndex = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < myItems.length; i++) {
                    Item item = myItems[i];
                    if (item.appearanceMode != 0) {
                        newFocusIndex = i;
                        break;
                    }
                }
            }
        }
        focusedIndex = newFocusIndex;
        // No focusable child was found, so the container takes focus itself.
        if (newFocusIndex == -1) {
            return super.focus(focusedStyle, direction);
        } else {
            Item item = (Item) itemsList.get(focusedIndex);
            focus(focusedIndex, item, direction);
            if (commands != null) {
                showCommands();
            }
            return ret;
        }
    }
    
    /**
     * Coordinates arrive relative to the container and are shifted into content space first.
     */
    public Item getItemAt(int relX, int relY) {
        relX -= contentX;
        relY -= contentY;

        // first try if the focused item has the desired coordinate:
        Item item = focusedItem;
        // The focused item is checked first because it is painted on top of the others.
        if (item != null) {
            int itemRelX = relX - item.relativeX;
            int itemRelY = relY - item.relativeY;
            if (item.isInItemArea(itemRelX, itemRelY)) {
                return item.getItemAt(itemRelX, itemRelY);
            }
        }
        Item[] myItems = getItems();
        for (int i = 0; i < myItems.length; i++) {
            item = myItems[i];
            int itemRelX = relX - item.relativeX;
            int itemRelY = relY - item.relativeY;
            if (i != focusedIndex) {
                if (item.isInItemArea(itemRelX, itemRelY)) {
                    return item.getItemAt(itemRelX, itemRelY);
                }
            }
        }
        // The coordinates are restored before falling back to the container's own test.
        return super.getItemAt(relX + contentX, relY + contentY);
    }
    
    /**
     * The number keys 8, 2, 6 and 4 are excluded so their game actions fall through and return
     * false.
     */
    protected boolean handleNavigate(int keyCode, int gameAction) {
    	// KEY_DOWN
        if (gameAction == Canvas.DOWN && keyCode!=Canvas.KEY_NUM8) {
            return shiftFocus(true, 0);
            // KEY_UP
        } else if (gameAction == Canvas.UP && keyCode!=Canvas.KEY_NUM2) {
            return shiftFocus(false, 0);
            // KEY_RIGHT
        } else if (gameAction == Canvas.RIGHT && keyCode!=Canvas.KEY_NUM6) {
    		// Left and right move by about one available screen height; the result is returned as
    		// false whatever shiftScreenFocus did.
    		int rh = getScreen().getAvailableHeight();
    		shiftScreenFocus(true, rh);
            return false;
            // KEY_LEFT
        } else if (gameAction == Canvas.LEFT && keyCode!=Canvas.KEY_NUM4) {
    		int rh = getScreen().getAvailableHeight();
    		shiftScreenFocus(false, rh);
            return false;
        } else {
            return false;
        }
    }

	/**
	 * Walks from the focused index in the given direction, adding each passed row's height plus
	 * padding until the total reaches rh. Example: rh 100, rows 30 with padding 2 give 32, 64, 96,
	 * 128, so the fourth row is the target.
	 */
	private boolean shiftScreenFocus(boolean forwardFocus, int rh) {
		Item[] items = getItems();
		if(items==null || items.length==0){
			return false;
		}
		Item focItem = focusedItem;
		int i = focusedIndex;
		if(i>items.length){
			i = items.length-2;
		}
		// With no focused index the walk starts from index 1.
		if(i<0){
			i = 1;
		}
		Item itm = null;
		int tmpH=0;
		while(true){
			if(forwardFocus){	
				i++;
				// Reaching either end stops the walk on the last or first index.
				if(i>=items.length){
					i=items.length-1;
					break;
				}
			}else{
				i--;
				if(i<0){
					i=0;
					break;
				}
			}
			itm = items[i];
			tmpH+=itm.itemHeight+paddingVertical;
			if(tmpH<rh){
				continue;
			}
			// a full screen away but not focusable: scroll instead
			if(itm.appearanceMode==0){
				// Forward scrolling lowers the offset by rh minus 10 but not below minus the
				// content height; backward raises it but not above 0.
				if(forwardFocus){
					int yoff = getScreen().getScrollYOffset()-rh+10;
					int ch = getScreen().getScreenContentHeight();
					if(yoff+ch<0){
						yoff=0-ch;
					}
					getScreen().setScrollYOffset(yoff, true);
					return true;
				}else{
					int yoff = getScreen().getScrollYOffset()+rh-10;
					if(yoff>0){
						yoff=0;
					}
					getScreen().setScrollYOffset(yoff, true);
					return true;
				}
			}
			break;
		}
		// Nothing changes when no row was reached, the row is not focusable, or it is already
		// focused.
		if(itm==null || itm.appearanceMode==0 || itm==focItem){
			return false;
		}
		int direct = Canvas.UP;
		if(forwardFocus){
			direct = Canvas.DOWN;
		}
		focus(i, itm, direct);
		return true;
	}

	public int getListStyleType() {
        return listStyleType;
    }

    /**
     * The value is only checked at the next layout, where unknown types become LST_NONE.
     */
    public void setListStyleType(int listStyleType) {
        this.listStyleType = listStyleType;
        this.isInitialized = false; // forces a new layout
    }

    /**
	 * @param listStartNumber the listStartNumber to set
	 */
	public void setListStartNumber(int listStartNumber) {
		this.listStartNumber = listStartNumber;
		this.isInitialized = false; // forces a new layout
	}

}
