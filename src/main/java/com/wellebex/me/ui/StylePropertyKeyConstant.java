/*
 * Collects int keys that name style properties; StringItem, for example, passes textIndent to
 * Style.getIntProperty. The comment above each group notes the kind of value stored under those
 * keys, such as int or color. A key's number is all that identifies its property, so keys that
 * share a number reach the same entry.
 */
package com.wellebex.me.ui;

public class StylePropertyKeyConstant {
	/**
	 * int
	 */
	public static final int menuBarBackground=0x4E78;
    
	/**
	 * int Color
	 */
    public static final int scrollColor=0x0062;
    /**
     * These values only identify properties, so two names given one number read and write a single
     * entry in a lookup keyed by these ints.
     */
    public static final int headerBgColor=0x005d;
    public static final int verticalBorders=0x0061;
    public static final int horizontalBorders=0x0060;
    public static final int borderColor=0x005f;
    public static final int oddBgColor=0x4E75;
    public static final int evenBgColor=0x4E74;
    public static final int menuBarColor=0x5168;
    //标题得前景色
    public static final int titleFontColor=0x005b;
    //标题得背景色
    public static final int titleBgColor=0x4E77;
    //设置表格标题得背景色
    public static final int headerColor=0x005c;
    //设置行得分割线得颜色
    public static final int rowLineColor=0x0064;
    //设置画单元格时的绘制背景颜色
    public static final int paintBgColor = 0x514B;
    //设置画焦点单元格时的绘制颜色
    public static final int paintFixBgColor =0x514C; 
    //绘制焦点单元格时移动的选择背景色的颜色
    public static final int focusCellBgColor = 0x514D;
    //绘制焦点行时的透明度的颜色
    public static final int focusRowAlpahColor = 0x5152;
    //绘制选择行时的透明度的颜色
    public static final int drawRowAlphaColor = 0x5151;
    //能否按照列进行排序
    public static final int enableSort = 0x5153;
    //透明色
    public static final int alphaBg = 0x5156;
    //行风格样式
    public static final int lineStyle = 0x5154;

    /**
     * Background
     */
    public static final int statusBgColorKey=0x515F;
    public static final int statusColorKey=0x5160;
    public static final int statusFontKey=0x5161;
    /**
     * Has the same value as listStyleImageName, so both names select one entry.
     */
    public static final int statusLeftPaddingKey=0x515E;
    /**
     * Has the same value as statusBgColorKey, so either name reads the same color.
     */
    public static final int ulBgColor=0x515F;
    
    //右侧菜单部分
    public static final int menufontColor = 0x5169;
    public static final int menufont = 0x516A;
    
    public static final int tabBarStyle=0x4E71;
    public static final int tabContainerStyle=0x4E72;
    
    
    /**
     * Distinct keys for the tab bar item styles in the active, inactive and active-focused states.
     */
    public static final int tabBarItemActiveStyle = 0x5172;
    public static final int tabBarItemInactiveStyle = 0x5173;
    public static final int tabBarItemActiveFocusedStyle = 0x5174;

    
    public static final int itemLabelStyle = 0x4E73;
    
    //Item文字缩进
    public static final int textIndent = 0x4E76;
    
    //TableView 能否有下横线
    public static final int underTitleLineColor = 0x5162;
    /**
     * Paired with underTitleLineColor above, with its own distinct key.
     */
    public static final int drawUnderTitleLine = 0x5164;
    
    //表格单元焦点颜色
    public static final int FOCUS_BG = 0x5190;
    
    //表格单元格绘制风格
    public static final int rowType = 0x5197;

	/**
	 * int the Style_sheet sourcefile
	 */
    public static final int listStyleImageName = 0x515E;
	
}
