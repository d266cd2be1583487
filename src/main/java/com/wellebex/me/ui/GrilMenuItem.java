/*
 * Shows an image array as a grid menu with one focused cell, and sends the focused cell's action
 * string to actionListener when that cell is chosen by the fire key, a pointer tap or
 * SELECT_COMMAND. initContent sizes every cell from the first image and fixes the column and row
 * counts. paintContent draws the cells row by row and then recomputes the focus column and row
 * (fx, fy) from focusedIndex. The key handlers move fx and fy and rebuild focusedIndex from them.
 * The pointer handlers map a tap to a cell and then replay a fire press and release through the
 * key handlers, so actions must be indexed in step with images.
 */
package com.wellebex.me.ui;

import com.wellebex.me.ui.action.ActionListener;
import com.wellebex.me.ui.action.Event;
import com.wellebex.me.ui.backgrounds.SimpleBackground;
import com.wellebex.me.util.Tool;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片菜单
 */
public class GrilMenuItem extends Item implements ItemCommandListener {
    public ActionListener actionListener;
    /**
     * Painted behind the focused cell; setStyle can replace it and resetItem swaps in a different
     * colour.
     */
    public Background menuFocusBg = new SimpleBackground(0x00ffffff);
    public Image[] images;
    /**
     * Read at focusedIndex when an item fires, so it needs at least as many entries as images.
     */
    public String[] actions;

    /**
     * Margins that centre each image inside its cell, set by initContent from a 3 by 3 target
     * grid.
     */
    protected int imagePadLeft = 0;
    protected int imagePadRight = 0;
    protected int imagePadTop = 0;
    protected int imagePadBtm = 0;
    /**
     * Copied from images.length by initContent; every loop and clamp uses this value, not the
     * array length.
     */
    protected int itemNum;
    protected int numberOfColumns;
    protected int numberOfRows;
    /**
     * 选中的图片索引
     */
    private int focusedIndex = 0;
    /**
     * Column (fx) and row (fy) of the focused cell; kept equal to focusedIndex % numberOfColumns
     * and focusedIndex / numberOfColumns.
     */
    private int fx = 0;
    private int fy = 0;

    /**
     * Only used to work out the image margins; the real column count comes from the available
     * width.
     */
    private int initNumberOfColumns = 3;
    private int initNumberOfRows = 3;
    /**
     * Cell size: the first image's size plus its margins on both sides.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Set by a pointer press that hits an item, and cleared by the release that consumes it.
     */
    private boolean clickJug = false;

    /**
     * Handled in commandAction, which sends the same event as a fire key release.
     */
    public static final Command SELECT_COMMAND = new Command("选择", Command.ITEM, 3);

    public GrilMenuItem(Image[] images, Style style) {
        super(null, 0, 3, style);
        this.images = images;
        addCommand(SELECT_COMMAND);
        // Registering itself makes SELECT_COMMAND reach commandAction.
        setItemCommandListener(this);
    }

    public void setImages(Image[] imgs) {
        images = imgs;
        // Clearing isInitialized makes the grid be laid out again for the new array.
        isInitialized = false;
    }

    /**
     * Replaces one image without a new layout, so the cell size stays based on the first image; a
     * null image or an index out of range is ignored.
     */
    public void setImage(Image img, int index) {
        if (images == null || img == null) {
            return;
        }
        if (index < 0 || index >= images.length) {
            return;
        }
        images[index] = img;
    }

    /**
     * Example: availWidth 240, 48 by 48 images, screen content height 300, font height 20:
     * imagePadLeft = (240 - 144) / 6 = 16 and imageWidth = 80; imagePadTop = (300 - 20 - 144) / 6
     * = 22 and imageHeight = 92; numberOfColumns = 3, and paddingHorizontal = 0 / 4 = 0. With 7
     * images, numberOfRows = 7 / 3 + 1 = 3.
     */
    protected void initContent(int firstLineWidth, int availWidth) {
        if (images == null) {
            contentHeight = 0;
            contentWidth = 0;
        } else {
            imagePadLeft = (availWidth - initNumberOfColumns * images[0].getWidth())
                    / (initNumberOfColumns * 2);
            imagePadRight = imagePadLeft;
            imagePadTop = (getScreen().contentHeight - getScreen().style.font.getHeight() - initNumberOfRows
                    * images[0].getHeight())
                    / (initNumberOfRows * 2);
            imagePadBtm = imagePadTop;
            itemNum = images.length;
            imageWidth = images[0].getWidth() + imagePadLeft + imagePadRight;
            imageHeight = images[0].getHeight() + imagePadTop + imagePadBtm;
            numberOfColumns = availWidth / imageWidth;
            paddingHorizontal = availWidth % imageWidth / (numberOfColumns + 1);
            numberOfRows = itemNum
                    / numberOfColumns
                    + (itemNum % numberOfColumns == 0 ? 0 : 1);
            contentHeight = numberOfRows * imageHeight
                    + (numberOfRows + 1) * paddingVertical;
            contentWidth = availWidth;
        }
    }

    private Image[] hoverImages;

    protected void paintContent(int x, int y, int leftBorder, int rightBorder,
                                Graphics g) {
        // Number of cells drawn so far in the current row; when it reaches numberOfColumns,
        // drawing moves to the next row.
        int t = 0;
        int left = paddingHorizontal + imagePadLeft;
        int top = paddingVertical + imagePadTop;
        for (int i = 0; i < itemNum; i++) {
            t++;
            // 绘制图片菜单焦点背景
            // 焦点背景绘制会覆盖边距，所以需要做更进一步的处理
            if (focusedIndex == i && menuFocusBg != null) {
                // If the side margin is wider than the top margin, the background is narrowed so
                // each side margin equals the top one. Example: side 30 and top 10 gives an offset
                // of 10 and a width of imageWidth - 40.
                int v = imagePadLeft;
                int h = 0;
                if (imagePadLeft > imagePadTop) {
                    v = imagePadTop;
                    h = (imagePadLeft - imagePadTop) * 2;
                }

                menuFocusBg.paint(x + left - v, y + top - imagePadTop,
                        imageWidth - h, imageHeight, g);
            }

            // 绘制图片
            if (images != null) {
                g.drawImage(images[i], x + left, y + top, Graphics.TOP | Graphics.LEFT);
            }
            // 绘制带透明色图片
            // hoverImages 至少和 images 大小一样或者更大
            if (hoverImages != null && hoverImages[i] != null) {
                // Drawn over the base image at the same place, so transparent parts let the base
                // image show.
                g.drawImage(hoverImages[i], x + left, y + top,
                        Graphics.TOP | Graphics.LEFT);
            }
            // Cells are paddingHorizontal apart and rows paddingVertical apart, as initContent
            // and the hit test lay them out.
            left += imageWidth + paddingHorizontal;
            if (t == numberOfColumns) {
                t = 0;
                left = paddingHorizontal + imagePadLeft;
                top += imageHeight + paddingVertical;
            }
        }
        // The focus grid position is re-derived from focusedIndex on each paint, so
        // setFocusedIndex takes effect for key navigation after the next repaint. With no images
        // there are no columns.
        if (numberOfColumns > 0) {
            fy = focusedIndex / numberOfColumns;
            fx = focusedIndex % numberOfColumns;
        }
    }

    /**
     * Soft keys return false so the screen can handle them. Each direction test skips the matching
     * number key, so those keys go to the superclass instead of moving the focus.
     */
    protected boolean handleKeyPressed(int keyCode, int gameAction) {
        if (Tool.isInclude(Screen.LEFT_SOFT_KEY, keyCode)
                || Tool.isInclude(Screen.RIGHT_SOFT_KEY, keyCode)) {
            return false;
        }
        boolean ret = false;
        // Moves left and wraps to the end of the previous row, and from the first row to the last.
        // Example with 7 items in 3 columns: left from index 0 gives fx 2, fy 2, index 8, which is
        // clamped to item 6 (fx 0).
        if (gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4) {
            fx--;
            if (fx < 0) {
                fx = numberOfColumns - 1;
                fy--;
                if (fy < 0) {
                    fy = numberOfRows - 1;
                }
            }
            focusedIndex = fy * numberOfColumns + fx;
            if (focusedIndex >= itemNum) {
                focusedIndex = itemNum - 1;
                fy = numberOfRows - 1;
                fx = itemNum - numberOfColumns * fy - 1;
            }
            ret = true;
        } else if (gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6) {
            fx++;
            if (fx >= numberOfColumns) {
                fx = 0;
                fy++;
                if (fy >= numberOfRows) {
                    fy = 0;
                }
            }
            focusedIndex = fy * numberOfColumns + fx;
            ret = true;
        } else if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
            fy++;
            if (fy >= numberOfRows) {
                fy = 0;
                fx++;
                if (fx >= numberOfColumns) {
                    fx = 0;
                }
            }
            focusedIndex = fy * numberOfColumns + fx;
            ret = true;
        } else if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
            fy--;
            if (fy < 0) {
                fy = numberOfRows - 1;
                fx--;
                if (fx < 0) {
                    fx = numberOfColumns - 1;
                }
            }
            focusedIndex = fy * numberOfColumns + fx;
            if (focusedIndex >= itemNum) {
                focusedIndex = itemNum - 1;
                fy = numberOfRows - 1;
                fx = itemNum - numberOfColumns * fy - 1;
            }
            ret = true;
        } else if (gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
            // 表示不属于正常的上下左右切换焦点的情况
            ret = true;
        } else {
            ret = super.handleKeyPressed(keyCode, gameAction);
        }
        // Any focus that still lands on an empty cell of the last row goes back to the first item.
        if (focusedIndex >= itemNum) {
            // 后边出现空列，竖向无法切换，并变化的内容，横向多次点击后，就可以焦点在空列上
            focusedIndex = 0;
            fy = 0;
            fx = 0;
        }
        // The internal rectangle marks the focused cell so the screen can scroll it into view.
        internalX = paddingLeft;
        for (int i = 0; i < fx; i++) {
            internalX += imageWidth + paddingHorizontal;
        }
        internalWidth = imageWidth;
        internalY = paddingTop;
        for (int i = 0; i < fy; i++) {
            internalY += imageHeight + paddingVertical;
        }
        internalHeight = imageHeight;
        return ret;

    }

    /**
     * Releases of direction keys are consumed because the focus already moved on the press. Only
     * the fire release sends the event, built like the one in commandAction.
     */
    protected boolean handleKeyReleased(int keyCode, int gameAction) {
        boolean ret = false;
        if (gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4) {
            ret = true;
        } else if (gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6) {
            ret = true;
        } else if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
            ret = true;
        } else if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
            ret = true;
        } else {
            if (gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
                if (actionListener != null) {
                    Event event = new Event(id);
                    event.eventType = "List";
                    // 获得选中项的操作命令
                    event.action = actions[focusedIndex];
                    actionListener.actionPerformed(event);
                }
                ret = true;
            } else {
                ret = super.handleKeyReleased(keyCode, gameAction);
            }
            // This runs after the superclass call, so a soft key returns false even if the
            // superclass handled it.
            if (Tool.isInclude(Screen.LEFT_SOFT_KEY, keyCode)
                    || Tool.isInclude(Screen.RIGHT_SOFT_KEY, keyCode)) {
                return false;
            }
        }
        return ret;
    }

    /**
     * Column bands are imageWidth wide with paddingHorizontal between them, and bounds are
     * inclusive. With paddingHorizontal 0 and imageWidth 80, x = 80 hits column 0 and x = 100 hits
     * column 1. Each row band also includes paddingVertical.
     */
    protected boolean handlePointerPressed(int x, int y) {

        if (isInItemArea(x, y)) {
            // clickJug is set only when both a column and a row are hit, so the matching release
            // fires the action only for a press that landed on a cell holding an item.
            clickJug = false;
            int left = paddingHorizontal;
            int right = left + imageWidth;
            boolean isFind = false;
            for (int i = 0; i < numberOfColumns; i++) {
                if (x >= left && x <= right) {
                    fx = i;
                    isFind = true;
                    break;
                }
                left = right + paddingHorizontal;
                right = left + imageWidth;
            }
            if (!isFind) {
                return false;
            }
            int top = paddingVertical;
            int bottom = top + imageHeight + paddingVertical;
            isFind = false;
            for (int i = 0; i < numberOfRows; i++) {
                if (y >= top && y <= bottom) {
                    fy = i;
                    isFind = true;
                    break;
                }
                top = bottom;
                bottom = top + imageHeight + paddingVertical;
            }
            // An empty cell in a partly filled last row holds no item.
            if (!isFind || fy * numberOfColumns + fx >= itemNum) {
                return false;
            }
            clickJug = true;
            focusedIndex = fy * numberOfColumns + fx;
            // 刷新图片位置
            repaint();
            getScreen().serviceRepaints();
            // Code -1 is not KEY_NUM5, so the FIRE branch takes it.
            return handleKeyPressed(-1, Canvas.FIRE);
        } else {
            return false;
        }
    }

    protected boolean handlePointerReleased(int x, int y) {
        if (isInItemArea(x, y)) {
            if (clickJug) {
                // 触发屏幕的按键事件
                clickJug = false;
                // Replaying the fire release sends the action event for the cell that was pressed.
                return handleKeyReleased(-1, Canvas.FIRE);
            }
            return false;
        } else {
            return false;
        }

    }

    public void setStyle(Style style) {
        super.setStyle(style);
        // Property FOCUS_BG can supply a custom focus background. It must be a Background, or the
        // cast fails.
        Object bg = style.getObjectProperty(StylePropertyKeyConstant.FOCUS_BG);
        if (bg != null) {
            menuFocusBg = (Background) bg;
        }
    }

    public void commandAction(Command c, Item item) {
        if (c == SELECT_COMMAND && actionListener != null) {
            Event event = new Event(id);
            event.eventType = "List";
            // 获得选中项的操作命令
            event.action = actions[focusedIndex];
            actionListener.actionPerformed(event);
        }
    }

    /**
     * The value is stored as given; fx and fy catch up only in the next paintContent.
     */
    public void setFocusedIndex(int i) {
        focusedIndex = i;
    }

    /**
     * Clears the content and the grid layout so the item can be reused.
     */
    public void resetItem() {
        super.resetItem();
        images = null;
        actions = null;
        menuFocusBg = new SimpleBackground(0x00eeaa88);
        actionListener = null;
        numberOfColumns = 0;
        numberOfRows = 0;
        itemNum = 0;
        focusedIndex = 0;
        fx = 0;
        fy = 0;
        imageHeight = 0;
        imageWidth = 0;
    }

    /**
     * 设置带透明色图片的位图数组
     *
     * @param images
     */
    public void setHoverImages(Image[] images) {
        // Repaints at once, while setHoverImage and setHoverImageNull only change the array.
        hoverImages = images;
        repaint();
    }

    /**
     * 设置指定位置的透明位图
     *
     * @param image
     * @param i
     */
    public void setHoverImage(Image image, int i) {
        // images 设置过后再使用
        if (images == null || image == null) {
            return;
        }
        if (i < 0 || i >= images.length) {
            return;
        }
        // 如果hoverImages 还没有初始化，进行初始化
        if (hoverImages == null) {
            // The array is created with the same length as images, so the paint loop can index it
            // with any item index.
            hoverImages = new Image[images.length];
        }
        hoverImages[i] = image;
    }

    /**
     * 取消指定位置的透明位图
     *
     * @param i
     */
    public void setHoverImageNull(int i) {
        if (images == null || i < 0 || i >= images.length) {
            return;
        }
        if (hoverImages == null) {
            return;
        }
        hoverImages[i] = null;
    }

}
