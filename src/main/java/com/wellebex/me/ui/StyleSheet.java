/*
 * Holds the user interface's shared fonts, colors, layout sizes and prebuilt Style objects, plus a
 * small image cache. Static fields are built once at class load in textual order, so a style that
 * nests another style must be declared after it. Instance fields are built when the singleton is
 * created, and each get...Style method builds a new Style on every call from the current static
 * values. initScreen rewrites the size fields and the three size-based fonts from the screen
 * dimensions, and setDefaultFontSize swaps defaultFont and defaultUlFont, so only styles created
 * after those calls see the new values. The singleton from getInstance owns the image table that
 * getImage fills and releaseResources empties.
 */
package com.wellebex.me.ui;

import com.wellebex.me.ui.backgrounds.BevelBorderedBackground;
import com.wellebex.me.ui.backgrounds.BorderedSimpleBackground;
import com.wellebex.me.ui.backgrounds.DoubleGradientVerticalBackground;
import com.wellebex.me.ui.backgrounds.SimpleBackground;
import com.wellebex.me.ui.borders.BottomBorder;
import com.wellebex.me.ui.borders.DottedBorder;
import com.wellebex.me.ui.borders.DropShadowBorder;
import com.wellebex.me.ui.borders.SimpleBorder;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Final, with a private constructor, so the only instance is the one getInstance creates.
 */
public final class StyleSheet {
	
	/**
	 * The same RGB value that several focus styles below write as a literal instead of reading
	 * this constant.
	 */
	public static final int defaultFocusColor = 0x96d7ff;
	/**
	 * Created lazily by getInstance and kept for the life of the class.
	 */
	private static StyleSheet instance;

	/**
	 * Point sizes held as float. initScreen overwrites them for each screen band, and the fonts
	 * built from them truncate to int.
	 */
	public static  float QUICKKEY_SIZE = 25f;
	public static  float TITLE_SIZE = 25f;
	public static  float STOCK_SIZE = 26f;
    
	/**
	 * Pixel paddings and gaps read by getTitleDefaultStyle and the context command item getters.
	 * These starting values hold only until initScreen replaces them.
	 */
	public static int TITLE_BODY_GAP = 5;
	public static int TITLE_TOP_PADDING = 4;
	public static int TITLE_BOTTOM_PADDING = 4;
	public static int TITLE_HEAD_PADDING = 4;
	public static int QUICKKEY_TOP_PAD = 4;
	public static int QUICKKEY_BOTTOM_PAD = 4;
	
	/**
	 * Built at class load from the starting sizes, 25, 26 and 25 after the int cast. initScreen
	 * rebuilds all three, but static styles that already captured stockFont keep the old Font
	 * object.
	 */
	public static  Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, (int)TITLE_SIZE);
	public static  Font stockFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, (int)STOCK_SIZE);
	public static  Font quickKeyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, (int)QUICKKEY_SIZE);
    
    /**
     * Fixed small system font used by menu1Style. Neither initScreen nor setDefaultFontSize
     * touches it.
     */
    public static final Font smallfontFont =
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
    /**
     * Colors are packed as 0xRRGGBB integers, so 0xffffff is white.
     */
    public static int defaultFontColor = 0xffffff;
    public static int defaultBgColor = 0x091023;
    /**
     * setDefaultFontSize replaces this and defaultUlFont, keeping their face and style. Style
     * objects built earlier still hold the font they were given.
     */
    public static Font defaultFont =
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static Font largeFont =
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public static Font defaultUlFont =
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
    
    public static final Font MENU_FONT =
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    /**
     * Width in pixels of one CJK ideograph in MENU_FONT, measured once at class load.
     */
    public static final int MENU_CHAR_WIDTH = MENU_FONT.charWidth('国');
    /**
     * Indexed by digit value, so MENU_NUMBER_WIDTH[7] is the width of '7'. With MENU_DOT_WIDTH, a
     * label such as "12." can be measured as MENU_NUMBER_WIDTH[1] + MENU_NUMBER_WIDTH[2] +
     * MENU_DOT_WIDTH without asking the font again.
     */
    public static final int[] MENU_NUMBER_WIDTH = new int[] {
            MENU_FONT.charWidth('0'),
            MENU_FONT.charWidth('1'),
            MENU_FONT.charWidth('2'),
            MENU_FONT.charWidth('3'),
            MENU_FONT.charWidth('4'),
            MENU_FONT.charWidth('5'),
            MENU_FONT.charWidth('6'),
            MENU_FONT.charWidth('7'),
            MENU_FONT.charWidth('8'),
            MENU_FONT.charWidth('9'),
    };
    public static final int MENU_DOT_WIDTH = MENU_FONT.charWidth('.');

    
    /**
     * These colors are read only while the static command styles below are built, and the shown
     * code never reassigns them.
     */
    private static int CMD_FOCUS_BG_COLOR = 0x696969;
    private static int CMD_BG_COLOR = 0;
    private static int mQuickCmdBc = 0x4f4f4f; 
    /**
     * Captures defaultFont at class load, so a later setDefaultFontSize does not change this
     * style.
     */
    public final static Style defaultStyle =
        new Style(0, 0, 0, 0, 1, 1, 1, 1, 1, 1,
                0, defaultFontColor, null, defaultFont, null, null, null, null);

    /**
     * 定义缺省的弹出框样式
     */
    public final static Style alertStyle = 
        new Style(
        0, 0, 0, 0,
        1, 1, 1, 1, 1, 1, 0, defaultFontColor, null, stockFont,
        new SimpleBackground(defaultBgColor), null, null, null);
    
    /**
     * Built from the same arguments as alertStyle but as a separate object, so the two do not
     * share a SimpleBackground instance.
     */
    public final static Style defAlertStyle = 
    new Style(
    0, 0, 0, 0,
    1, 1, 1, 1, 1, 1, 0, defaultFontColor, null, stockFont,
    new SimpleBackground(defaultBgColor), null, null, null);
    
    /**
     * 大字号
     */
    public final static Style focusedStyle =
        new Style(0, 0, 0, 0, 1, 1, 1, 1, 1, 1,
                0, 0x96d7ff, null, stockFont, null, null, null, null);

    /**
     * Declared before buttonStyle, whose attribute array refers to it. A field initialised later
     * would not yet hold its value at that point.
     */
    public final static Style buttonFocusStyle =
        new Style(0, 0, 0, 0, 1, 1, 1, 1, 1, 1,
                513, 0x96d7ff, null, stockFont, 
                DoubleGradientVerticalBackground.getVistaStyleBackground(), null, null, null);
    /**
     * The short and Object arrays have matching lengths, entry i of one lining up with entry i of
     * the other, so key 1 sits beside buttonFocusStyle. The pair differs only in font color.
     */
    public final static Style buttonStyle =
        new Style(0, 0, 0, 0, 1, 1, 1, 1, 1, 1,
                513, 0xffffff, null, stockFont, 
                DoubleGradientVerticalBackground.getVistaStyleBackground(), null,
                new short[] { 1 }, new Object[] { buttonFocusStyle });

    /**
     * A copy taken at class load. Assigning defaultFontColor later does not change it.
     */
    public static final int commandFontColor = defaultFontColor;

    // defaultFont shall always use SYSTEM font to force the
    // same unstyled font to be used for all items/widgets that
    // don't define the font.
    public static final Font commandFont =
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, defaultFont.getSize());

    /**
     * Declared first so that cmdItemStyle can place it beside key 1. It adds a CMD_FOCUS_BG_COLOR
     * background to otherwise matching arguments.
     */
    public final static Style cmdItemFocusStyle =
        new Style(
        0, 0,
        0, 0,
        2, 2, 2, 2, 2, 2, 
        2049,
        0x96d7ff, null, MENU_FONT, new SimpleBackground(CMD_FOCUS_BG_COLOR), null, null, null);

    public final static Style cmdItemStyle =
        new Style(
        0, 0,
        0, 0,
        2, 2, 2, 2, 2, 2, 
        2049,
        defaultFontColor, null, MENU_FONT, null, null, 
        new short[]{1}, new Object[]{cmdItemFocusStyle});

    /**
     * Combines a CMD_BG_COLOR background with a one-pixel SimpleBorder in the default font color.
     */
    public final static Style commandItemContainerStyle =
        new Style(
        0, 0,
        0, 0,
        0, 0, 0, 0, 1, 1, 
        1,
        defaultFontColor, null, MENU_FONT, new SimpleBackground(CMD_BG_COLOR),
        new SimpleBorder(defaultFontColor, 1), null, null);
        
    /**
     * The attribute values mix types: key 307 sits beside an Integer and key 309 beside
     * Style.TRUE.
     */
    public final static Style menu1Style =
        new Style(
        0, 0,
        0, 0,
        1, 1, 1, 1, 1, 1, 
        1, 
        0x111111, new Color(0x111111, false), smallfontFont, 
        new SimpleBackground(new Color(0xc0c0c0, false)),
        new DropShadowBorder(0xAAEEEEEE, 0x22222222, 2, 1, 1),
        new short[]{307, 309}, new Object[]{new Integer(5), Style.TRUE });    
        
    /**
     * Has no font color in its thirteenth slot (null) and sets only a gray background besides
     * defaultFont.
     */
    public final static Style infoStyle =
       new Style(
            0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 2, 0, 
            null, defaultFont, new SimpleBackground(0xAEAEAE), 
            null, null, null);

    /**
     * Builds its own underlined small system font instead of reusing defaultUlFont, so
     * setDefaultFontSize does not affect it.
     */
    public final static Style hyperlinkFocusStyle =
        new Style(0, 0,
                0,	0,
                0, 0, 0, 0,	0, 0, 1, 0x96d7ff,
                null, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL),
                null, new DottedBorder(0x96d7ff, 1), null, null); 
    
    /**
     * Its focus counterpart, hyperlinkFocusStyle, is declared just above so it can sit beside key
     * 1 here.
     */
    public final static Style hyperlinkStyle =
        new Style(0, 0,
            0,	0,
            1, 1, 1, 1,	1, 1, 1,defaultFontColor,
            null, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL), 
            null, null, 
            new short[]{1}, new Object[]{ hyperlinkFocusStyle });

    /**
     * Builds a bold font from STOCK_SIZE as it stands at class load, 26, because initScreen cannot
     * have run yet.
     */
    public final static Style tabBarFocusedStyle =
            new Style(0,0,
                    0,4,
                    1,1,1,1,1,1,2048, 0x1e5556,
                    new Color(0x1e5556, false),
                    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,(int)STOCK_SIZE),
                    new SimpleBackground(0xffffff),null, null, null);
   
    /**
     * Pairs key 1 with tabBarFocusedStyle. The two differ in font, font color and background
     * shade.
     */
    public final static Style tabBarStyle =
            new Style(0,0,
                    0,4,
                    1,1,1,1,1,1,2048,defaultFontColor,
                    null, stockFont, 
                    new SimpleBackground(0xdedede),
                    null, new short[]{1}, 
                    new Object[]{tabBarFocusedStyle});

    /**
     * Its three keys line up with Style.TRUE, a new Boolean(true) and a black SimpleBackground, in
     * that order.
     */
    public final static Style inputStockCodeDialogStyle =
        new Style(
        0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 
        5171,
         defaultFontColor, null,
         defaultFont, null, null,
         new short[]{116, 20836, 20088},
         new Object[]{Style.TRUE, new Boolean(true), new SimpleBackground(0)});
    
    public final static Style textfieldsymbolitemStyle =
        new Style(1,1,
                1,1,
                2,2,2,2,2,2,
                2+1,
                0x808080,new Color(0x808080, false),
                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
                null,null,new short[]{209},new Object[]{Style.FALSE});
    /**
     * Takes 17 arguments, with a Font in the thirteenth place where the 18-argument calls have a
     * Color or null.
     */
    public final static Style labelStyle =
        new Style(5,2, 2, 2, 1, 1, 1, 1, 1, 1,
                     2561,
                     0x888844,Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL),
                     null, null, null, null);
    
    /**
     * Declared before textfieldsymbollistStyle, which places it beside key 1.
     */
    public final static Style textfieldsymbollistfocusedStyle =
        new Style(0,0,
                0,0,
                2,2,2,2,2,2,
                2+1,
                0,new Color(0, false),
                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
                null,new BottomBorder(0xAA0000,1),  new short[]{209},new Object[]{Style.FALSE});
    
    /**
     * Four keys line up with four values, including the String "equal" beside key 5 and the
     * focused list style beside key 1.
     */
    public final static Style textfieldsymbollistStyle =
    new Style(0, 0,
                0, 0,
                10, 10, 10,
                10, 10, 10,
                51,
                defaultFontColor, null,
                defaultFont,
                new SimpleBackground(new Color(0xffffff, false)),
                null, new short[]{ 209, 5, 4, 1 },
                new Object[]{ Style.FALSE, "equal", new Integer(5), textfieldsymbollistfocusedStyle });

    /**
     * Shared Command objects. In MIDP a lower priority number ranks higher, so OK_CMD (2) ranks
     * ahead of CANCEL_CMD (3).
     */
    public final static Command OK_CMD = new Command("确定",Command.OK, 2 );
    public final static Command CANCEL_CMD = new Command("取消", Command.CANCEL, 3 );

    /**
     * Not final, so other code may replace it. A replacement made after class load would not reach
     * defaultstockStyle, which holds the object assigned here.
     */
    public static Style defaultstockfStyle=
        new Style(0,0,
        0,0,
        0,0,0,0,0,0,
        0+2048,defaultFontColor,
        null,StyleSheet.defaultFont,
        null, null,
        new short[]{20811, 20820, 20089},
        new Object[]{new Boolean(true),
                   new Integer(0),
                   new Integer(0xff0000)});
    
    /**
     * Pairs key 1 with defaultstockfStyle and uses stockFont as it was at class load.
     */
    public static Style defaultstockStyle=
        new Style(0,0,
        0,0,
        0,0,0,0,0,0,
        0+2048,defaultFontColor,
        null, StyleSheet.stockFont, 
        null, null,
        new short[]{1},
        new Object[]{defaultstockfStyle});

    /**
     * Declared before commandMenuStyle, which places it beside key 1. It adds a light background
     * and a darker font color.
     */
    public static Style commandMenuFocusStyle =
        new Style(0,0,
        0,0,
        2,2,2,2,2,2,
        1,
        0x111111,new Color(0x111111, false),
        stockFont, 
        new SimpleBackground(new Color(0xeeeeee, false)), 
        null, null, null);
    
    /**
     * 菜单条样式
     */
    public static Style commandMenuStyle =
        new Style(0,0,
        0,0,
        2,2,2,2,2,2,
        1,
        commandFontColor,new Color(commandFontColor, false),
        stockFont, null, null,
        new short[]{1},
        new Object[]{commandMenuFocusStyle});
    
   /**
    * Declared before menuBarContainerdstyle so it can sit beside key 1 there.
    */
   public static final Style menuBarContainerdfstyle=
       new Style(0,0,
       0,0,
       0,0,0,0,0,0,
       2049,
       defaultFontColor, null,
       StyleSheet.stockFont, 
       null,null,null,null);
   
   /**
    * Reads mQuickCmdBc once, here, for its SimpleBackground.
    */
   public static final Style menuBarContainerdstyle=
       new Style(0,0,
       0,0,
       0,0,0,0,0,0,
       2049,
       defaultFontColor, null,
       StyleSheet.stockFont, 
       new SimpleBackground(mQuickCmdBc), 
       null,  new short[]{1},
       new Object[]{menuBarContainerdfstyle});  
   
   /**
    * Small monospace font shared by formddStyle and the button and text-field instance styles
    * below.
    */
   public static final Font munFont = Font.getFont(Font.FACE_MONOSPACE,
           Font.STYLE_PLAIN, Font.SIZE_SMALL);
   
   public static Style formddStyle=
        new Style(0,0,
        0,0,
        0,0,0,0,0,0,
        6176,
        0x000000, new Color(0x000000, false),
        munFont, new SimpleBackground(0xeeeeee), null, new short[]{116},
        new Object[]{new Boolean(true)});
   
   /**
    * Declared before defaultTabContainerStyle, which places it beside key 1.
    */
   public static Style defaultTabContainerfStyle=
       new Style(0,0,
       0,0,
       0,0,0,0,0,0,
       0,
       defaultFontColor, null,
       StyleSheet.stockFont,
       null ,null, null,  null);
   
   public static Style defaultTabContainerStyle=
       new Style(0,0,
       0,0,
       0,0,0,0,0,0,
       0,
       defaultFontColor, null,
       StyleSheet.stockFont,
       null ,null, 
       new short[]{1},  
       new Object[]{defaultTabContainerfStyle});
    
    /**
     * Image cache keyed by resource name. It stays null until getImage first caches an image, and
     * releaseResources empties it without dropping it.
     */
    protected Hashtable imagesByName;

    /**
     * An instance field, so it exists only once getInstance has built the singleton.
     * getUlDefaultStyle puts this same object beside key 1 on every call, so every UL style it
     * returns shares it.
     */
    public Style ULFS =
        new Style(0,0,
        0,0,
        2,2,0,0,4,4,
        0,
        0x000000, null,
        null, 
        null,  null,null, null);
    
    public Style contextMenuFocusStyle =
        new Style(0,0,
        0,0,
        0,0,2,2,0,0,
        1,
        0x111111,new Color(0x111111, false),
        stockFont, null, null, null, null);
    
    /**
     * Pairs key 1 with contextMenuFocusStyle. Both padding sets touch only the third and fourth
     * slots, which are 2.
     */
    public Style contextMenuStyle =
        new Style(0,0,
        0,0,
        0,0,2,2,0,0,
        1,
        commandFontColor,new Color(commandFontColor, false),
        stockFont, null, null,
        new short[]{1},
        new Object[]{contextMenuFocusStyle});

    /**
     * Passes empty attribute arrays rather than null. buttonnStyle places it beside key 1, and the
     * pair has identical visual arguments.
     */
    public Style buttonnFocusStyle =
        new Style(0,0,
        0,0,
        1,1,1,1,1,1,
        0,
        0x000000,null,
        munFont, 
        new BevelBorderedBackground(0x999999, 0xeeeeee, 0x888888,1),
        null, new short[0],new Object[0]);

    public Style buttonnStyle =
        new Style(0,0,
        0,0,
        1,1,1,1,1,1,
        0,
        0x000000,null,
        munFont, 
        new BevelBorderedBackground(0x999999, 0xeeeeee, 0x888888,1),
        null,  new short[]{1},new Object[]{buttonnFocusStyle});
    
    /**
     * Declared before textFilednStyle. That style's arrays pair key 1 with this object and key 144
     * with the same Integer 20 that this object carries.
     */
    public Style textFiledfnStyle=new Style(0,0,
            0,0,
            1,1,1,1,1,1,
            1,
            defaultFontColor, null,
            munFont, 
            new BevelBorderedBackground(0xC0F8FF, 0xeeeeee, 0x888888,1),
            null,  new short[]{144},new Object[]{new Integer(20)});
    
    /**
     * Like labelStyle, uses the 17-argument form, with Font.getDefaultFont() in the thirteenth
     * place.
     */
    public Style labelDStyle =
        new Style(0,0,
        0,0,
        1,1,1,1,1,1,
        0x2001,
        0x000000,Font.getDefaultFont(),new SimpleBackground(0x999999),
         null, null,null );
    public Style textFilednStyle =
        new Style(0,0,
        0,0,
        1,1,1,1,1,1,
        1,
        defaultFontColor, null,
        munFont, 
        new BevelBorderedBackground(0xC0F8FF, 0xeeeeee, 0x888888,1),
        null,  new short[]{1,144},
        new Object[]{textFiledfnStyle,new Integer(20)});
 
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private StyleSheet() {
    }
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static StyleSheet getInstance(){
        if(instance == null){
            instance = new StyleSheet();
        }
        return(instance);
    }
    
	/**
	 * Picks the first band whose width and height limits are both above the screen's dimensions.
	 * For example, 300 by 700 fails the first band (700 is not under 480) and the second (700 is
	 * not under 640), then matches the third, giving STOCK_SIZE 28. Styles that read the new sizes
	 * or fonts must be built after this call, because static styles made at class load are not
	 * refreshed.
	 */
	public static void initScreen(int sw,int sh){
		
		// A 240 by 320 screen matches here. A 320 by 480 screen does not, since both tests are
		// strict, and falls to the next band.
		if(sw<320 && sh<480 ){
			TITLE_HEAD_PADDING = 8;
			TITLE_TOP_PADDING=3;
			TITLE_BOTTOM_PADDING=3;
			TITLE_BODY_GAP = 2;
			QUICKKEY_TOP_PAD = 4;
			QUICKKEY_BOTTOM_PAD = 3;
			TITLE_SIZE = 13f;
			QUICKKEY_SIZE = 14f;
			STOCK_SIZE = 17f;
			
		}else if(sw<360 && sh<640 ){
			// Reached by a 320 by 480 screen, which gets TITLE_SIZE 18 and STOCK_SIZE 23.
			TITLE_HEAD_PADDING = 11;
			TITLE_TOP_PADDING=4;
			TITLE_BOTTOM_PADDING=4;
			TITLE_BODY_GAP = 3;
			QUICKKEY_TOP_PAD = 3;
			QUICKKEY_BOTTOM_PAD = 3;
			TITLE_SIZE = 18f;
			QUICKKEY_SIZE = 18f;
			STOCK_SIZE = 23f;
			
		}else if(sw<480 && sh<720 ){
			// Unlike the neighbouring bands, the bottom title padding (13) is larger than the top
			// (7).
			TITLE_HEAD_PADDING = 13;
			TITLE_TOP_PADDING=7;
			TITLE_BOTTOM_PADDING=13;
			TITLE_BODY_GAP = 2;
			QUICKKEY_TOP_PAD = 11;
			QUICKKEY_BOTTOM_PAD = 11;
			TITLE_SIZE = 23f;
			QUICKKEY_SIZE = 22f;
			STOCK_SIZE = 28f;
			
		}else if(sw<480 && sh<800 ){
			// Same font sizes and head padding as the two bands after it. Only the vertical
			// paddings differ.
			TITLE_HEAD_PADDING = 8;
			TITLE_TOP_PADDING=6;
			TITLE_BOTTOM_PADDING=6;
			TITLE_BODY_GAP = 5;
			QUICKKEY_TOP_PAD = 6;
			QUICKKEY_BOTTOM_PAD = 6;
			TITLE_SIZE = 23f;
			QUICKKEY_SIZE = 23f;
			STOCK_SIZE = 30f;
			
		}else if(sw<480 && sh<854 ){
			// Same as the band before except the larger top and bottom paddings, 12/15 for the
			// title and 13/10 for quick keys.
			TITLE_HEAD_PADDING = 8;
			TITLE_TOP_PADDING=12;
			TITLE_BOTTOM_PADDING=15;
			TITLE_BODY_GAP = 5;
			QUICKKEY_TOP_PAD = 13;
			QUICKKEY_BOTTOM_PAD = 10;
			TITLE_SIZE = 23f;
			QUICKKEY_SIZE = 23f;
			STOCK_SIZE = 30f;
			
		}else{//其他分辨率
			// Any screen at least 480 wide, or too tall for every band, ends here, for example 480
			// by 800 or 400 by 900.
			TITLE_HEAD_PADDING = 8;
			TITLE_TOP_PADDING=12;
			TITLE_BOTTOM_PADDING=15;
			TITLE_BODY_GAP = 5;
			QUICKKEY_TOP_PAD = 11;
			QUICKKEY_BOTTOM_PAD = 12;
			TITLE_SIZE = 23f;
			QUICKKEY_SIZE = 23f;
			STOCK_SIZE = 30f;
		}
		// Each size is cast to int, dropping any fraction, so 13f becomes 13.
		titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, (int)TITLE_SIZE);
		stockFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, (int)STOCK_SIZE);
		quickKeyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, (int)QUICKKEY_SIZE);

	}
	
	/**
	 * Reads QUICKKEY_TOP_PAD, QUICKKEY_BOTTOM_PAD and quickKeyFont at call time, so the result
	 * follows the last initScreen.
	 */
	public static Style getContextCommandItemFocusStyle(){
		return new Style(0,0,
                0,0,
                0,0,QUICKKEY_TOP_PAD,QUICKKEY_BOTTOM_PAD,0,0,
                1,
                defaultFontColor,null, quickKeyFont,
                null, null,null, null);
	}
	/**
	 * Builds a new focus style on each call and places it beside key 1, so no two results share a
	 * focus object.
	 */
	public static Style getContextCommandItemStyle(){
		return new Style(0,0,
                0,0,
                0,0,QUICKKEY_TOP_PAD,QUICKKEY_BOTTOM_PAD,0,0,
                1,
                defaultFontColor,null, quickKeyFont,
                null, null, 
                new short[]{1},
                new Object[]{getContextCommandItemFocusStyle()});
	}

    /**
     * Builds a fresh bold font from the current STOCK_SIZE on each call instead of reusing
     * stockFont. It differs from getActivetabStyle only in background color.
     */
    public Style getActivetabFocusStyle(){
        return new Style(0,0,
                0,0,
                6,4,0,0,3,3,
                0,
                0x000000,null,
                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,(int)STOCK_SIZE),
                new SimpleBackground(0xffb300),
                new SimpleBorder(0x000000,1),  null,null);
    }
    
    public Style getActivetabStyle(){
        return new Style(0,0,
                0,0,
                6,4,0,0,3,3,
                0,
                0x000000,null,
                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,(int)STOCK_SIZE),
                new SimpleBackground(0xffe28b),
                new SimpleBorder(0x000000,1),  null,null);
    }
    
    /**
     * Same layout as the active tab styles, but with a plain font and no background or border.
     */
    public Style getInactivetabStyle(){
        return new Style(0,0,
                0,0,
                6,4,0,0,3,3,
                0,
                0x000000,null,
                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,(int)STOCK_SIZE),
                null, null, null, null);
        
    }
    
    
    /**
     * 得到一个名称对应的图像资源
     * @param name
     * @return
     * @throws IOException
     */
    public Image getImage( String name , Object o, boolean cacheImage) throws IOException{
        // A cached image for the name is returned even when cacheImage is false. The flag only
        // decides whether a newly loaded image gets stored.
        Image img;
        if( imagesByName != null ) {         
            img = ( Image ) imagesByName.get( name );
            if( img != null ) {
                return img;
            }
        }
        
        // Image.createImage(String) loads a resource by path and throws IOException if it cannot
        // be read. That exception reaches the caller with nothing cached.
        img = Image.createImage(name);
        if( cacheImage ) {
            // The table is created on the first store only, so calls that never cache leave it
            // null.
            if( imagesByName == null ) {
                imagesByName = new Hashtable();
            }
            imagesByName.put( name, img );
        }
        return img;
    }

    /**
     * 设置全局的默认字体大小
     * @param size 大字体/中字体/小字体
     */
    public void setDefaultFontSize(String size) {
        // A null size counts as the small setting. A string matching none of the three labels
        // leaves both fonts unchanged.
        if (size == null || size.equals("小字体")) {
            defaultFont = Font.getFont(defaultFont.getFace(), 
                    defaultFont.getStyle(), Font.SIZE_SMALL);
            defaultUlFont = Font.getFont(defaultUlFont.getFace(), 
                    defaultUlFont.getStyle(), Font.SIZE_SMALL);
        } else if (size.equals("中字体")) {
            defaultFont = Font.getFont(defaultFont.getFace(), 
                    defaultFont.getStyle(), Font.SIZE_MEDIUM);
            defaultUlFont = Font.getFont(defaultUlFont.getFace(), 
                    defaultUlFont.getStyle(), Font.SIZE_MEDIUM);
        } else if (size.equals("大字体")) {
            defaultFont = Font.getFont(defaultFont.getFace(), 
                    defaultFont.getStyle(), Font.SIZE_LARGE);
            defaultUlFont = Font.getFont(defaultUlFont.getFace(), 
                    defaultUlFont.getStyle(), Font.SIZE_LARGE);
        }
    }
    
	/**
	 * Unlike the static defaultStyle, uses stockFont as it stands now, so the result follows
	 * initScreen.
	 */
	public Style getDefaultStyle(){
		return new Style(0, 0, 
				0, 0, 
				1, 1, 1, 1, 
				1, 1, 0, 
				defaultFontColor , null,
				stockFont, null, 
				null, null, null);
	}
	/**
	 * Uses the current defaultFont, so the result follows setDefaultFontSize.
	 */
	public Style getDefaultKlineStyle(){
		return new Style(0, 0, 
				0, 0, 
				0, 0, 0, 0, 
				0, 0, 0, 
				defaultFontColor , null, 
				defaultFont, null, 
				null, null, null);
	}
	/**
	 * 表格获得焦点实时行情样式
	 * @return
	 */
	private Style getTableFocusDefalutStyle(){
		// Same arguments as getTableDefalutStyle except for the missing attribute arrays.
		return new Style(0, 0, 
				0, 0, 
				2, 2, 1, 1, 
				1, 4, 2048, 
				defaultFontColor , null, 
				stockFont, null, 
				null, null, null);
	}
	/**
	 * 表格行情实时默认样式
	 * @return
	 */
	public Style getTableDefalutStyle(){
		// Builds its focus style fresh on each call and places it beside key 1.
		return new Style(0, 0, 
				0, 0, 
				2, 2, 1, 1, 
				1, 4, 2048, 
				defaultFontColor , null, 
				stockFont, null, 
				null, new short[]{1},
	            new Object[]{getTableFocusDefalutStyle()});
	}
	/**
	 * 表格获得焦点默认的样式
	 * @return
	 */
	public Style getSimpleTableFocusDefalutStyle(){
		// Differs from the unfocused table style only in its border color, 0 instead of 0xffffff.
		return new Style(4, 0, 
				0, 0, 
				2, 2, 1, 1, 
				1, 1, 0, 
				defaultFontColor , null, 
				stockFont, null, 
				new SimpleBorder(0,1), null, null);
	}
	/**
	 * 表格默认的样式
	 * @return
	 */
	public Style getSimpleTableDefalutStyle(){
		return new Style(4, 0, 
				0, 0, 
				2, 2, 1, 1, 
				1, 1, 0, 
				defaultFontColor , null, 
				stockFont, null, 
				new SimpleBorder(0xffffff,1), new short[]{1},
	            new Object[]{getSimpleTableFocusDefalutStyle()});
	}
	/**
	 * 单选按钮的默认获取焦点效果
	 * @return
	 */
	private Style getRadioFocusDefaultStyle(){
		return new Style(0, 0, 
				0, 0, 
				1, 1, 1, 1, 
				1, 1, 2048, 
				0x96d7ff , null, 
				stockFont, null, 
				new SimpleBorder(0xffd400,1), null, null);
	}
	/**
	 * 获得焦点默认样式
	 * @return
	 */
	public Style getRadioDefaultStyle(){
		// Builds a fresh focus style on each call, so two radio styles never share their focus
		// style object.
		return new Style(1, 1, 
				1, 1, 
				1, 1, 1, 1, 
				1, 1, 2048, 
				defaultFontColor , null, 
				stockFont, null, 
				null, new short[]{1},
	            new Object[]{getRadioFocusDefaultStyle()});
	}
	/**
	 * 下拉框获得焦点默认样式
	 * @return
	 */
	private Style getComboBoxFocusDefaultStyle(){
		// Adds a 0x707070 background to the combo-box arguments. Both combo-box styles use the
		// same font color.
		return new Style(0, 0, 
				0, 0, 
				1, 1, 1, 1, 
				1, 1, 2048, 
				0x96d7ff , null, 
				stockFont, new SimpleBackground(0x707070), 
				null, null, null);
	}
	/**
	 * 下拉框默认样式
	 * @return
	 */
	public Style getComboBoxDefaultStyle(){
		return new Style(0, 0, 
				0, 0, 
				1, 1, 1, 1, 
				1, 1, 2048, 
				0x96d7ff , null, 
				stockFont, null, 
				null, new short[]{1},
	            new Object[]{getComboBoxFocusDefaultStyle()});
	}
	/**
	 * 窗体默认样式
	 * @return
	 */
	public Style getFormDefaultStyle(){
		// The only getter here that sets defaultBgColor as a SimpleBackground.
		return new Style(0, 0, 
				0, 0, 
				0, 4, 0, 0, 
				0,0, 0, 
				defaultFontColor , null, 
				stockFont, new SimpleBackground(defaultBgColor), 
				null, null, null);
	}
	/**
	 * <Button样式
	 * @return
	 */
	private Style getButtonFocusDefaultStyle(){
		// Differs from getButtonDefaultStyle only in its 0xff0000 font color and in having no
		// attribute arrays.
		return new Style(1, 0, 
				2, 0, 
				1, 1, 1, 1, 
				1, 1, 513, 
				0xff0000, null, 
				stockFont, DoubleGradientVerticalBackground.getVistaStyleBackground(), 
				null, null, null);
	}
	/**
	 * 按钮默认样式
	 * @return
	 */
	public Style getButtonDefaultStyle(){
		return new Style(1, 0, 
				2, 0, 
				1, 1, 1, 1, 
				1, 1, 513, 
				0xffffff , null, 
				stockFont, DoubleGradientVerticalBackground.getVistaStyleBackground(), 
				null, new short[]{1},
	            new Object[]{getButtonFocusDefaultStyle()});
	}
	/**
	 * <Edit获得焦点时的样式
	 * @return
	 */
	private Style getEditFocusDefaultStyle(){
		// Differs from getEditDefaultStyle in its border, 3 pixels of 0xffb300 instead of 2 pixels
		// of 0.
		return new Style(4, 4, 
				2, 2, 
				2, 0, 0, 0, 
				0, 0, 2048, 
				0 , null, 
				stockFont, new SimpleBackground(0xffffff), 
				new SimpleBorder(0xffb300,3), null, null);
	}
	/**
	 * 编辑框的默认样式
	 * @return
	 */
	public Style getEditDefaultStyle(){
		return new Style(4, 4, 
				2, 2, 
				2, 0, 0, 0, 
				0, 0, 2048, 
				0 , null, 
				stockFont, new SimpleBackground(0xffffff), 
				new SimpleBorder(0,2), new short[]{1},
	            new Object[]{getEditFocusDefaultStyle()});
	}
	/**
	 * 对话框面板的编辑框
	 * @return
	 */
	public Style getEditDailogFocusStyle(){
		return new Style(2, 2, 
				2, 2, 
				2, 0, 0, 0, 
				0, 0, 2048, 
				0 , null, 
				stockFont, new SimpleBackground(0xffffff), 
				null, null, null);
	}
	/**
	 * 对话框面板的编辑框默认样式
	 * @return
	 */
	public Style getEditDailogStyle(){
		// Differs from its focus style only in the sixth argument, 2 instead of 0, and in pairing
		// key 1 with a new focus style.
		return new Style(2, 2, 
				2, 2, 
				2, 2, 0, 0, 
				0, 0, 2048, 
				0 , null, 
				stockFont, new SimpleBackground(0xffffff), 
				null, new short[]{1},
	            new Object[]{getEditDailogFocusStyle()});
	}
	/**
	 * <ListBox样式
	 * @return
	 */
	public Style getListBoxDefaultSytel(){
		return new Style(0, 0, 
				0, 0, 
				2, 2, 2, 2, 
				2, 2, 2049, 
				defaultFontColor , null, 
				stockFont, null, 
				null, null, null);
	}
	/**
	 * Reads the current stockFont and adds a 0x777777 background to the hyperlink arguments.
	 */
	private Style getHyperlinkFocusDefaultStyle(){
		return new Style(0, 0, 
				0, 0, 
				0, 0, 1, 1, 
				0, 0, 2049, 
				0x96d7ff , null, 
				stockFont, new SimpleBackground(0x777777), 
				null, null, null);
	}
	/**
	 * <超级链接默认样式
	 * @return
	 */
	public Style getHyperlinkDefalutStyle(){
		return new Style(0, 0, 
				0, 0, 
				0, 0, 1, 1, 
				0, 0, 2049, 
				defaultFontColor , null, 
				stockFont, null, 
				null, new short[]{1},
	            new Object[]{getHyperlinkFocusDefaultStyle()});
	}
	/**
	 * <Tab获得焦点样式
	 * @return
	 */
	public Style getTabFocusDefaultStyle(){
		// The four keys line up with two resource path strings and two Integer values. The
		// trailing comma inside the array initializer is legal Java and adds no element.
		return new Style(0, 0, 
				0, 0, 
				2, 2, 2, 2, 
				2, 2, 2065,
				defaultFontColor , null, 
				stockFont, null, 
				null,
				new short[]{102, 103, 153, 154}, 
				new Object[]{"/arrowU.png", "/arrowD.png", new Integer(1), new Integer(1),});
	}
	/**
	 * <Tab默认样式
	 * @return
	 */
	public Style getTabDefaultStyle(){
		// Repeats the focus style's four arrow and number attributes with key 1 added in front.
		// Five keys still line up with five values.
		return new Style(0, 0, 
				0, 0, 
				2, 2, 2, 2, 
				2, 2, 2065,
				defaultFontColor , null, 
				stockFont, null, 
				null, new short[]{1, 102, 103, 153, 154},
				new Object[]{getTabFocusDefaultStyle(),"/arrowU.png", "/arrowD.png", new Integer(1), new Integer(1),});
	}
	/**
	 * <分割线样式
	 * @return
	 */
	public Style getLineDefaultStyle(){
		// The only key, 20820, sits beside Integer 0.
		return new Style(0, 0, 
				0, 0, 
				0, 0, 0, 0, 
				0, 0, 3, 
				0 , null, 
				defaultFont, null, 
				null, new short[]{20820},
	            new Object[]{new Integer(0)});
	}
	/**
	 * 菜单获取焦点样式
	 * @return
	 */
	private Style getMenuFocusDefaultStyle() {
		// Identical to getMenuDefaultStyle except for the attribute arrays.
		return new Style(0, 0, 
				0, 0, 
				1, 1, 1, 1, 
				1, 1, 2051,
				defaultFontColor , null, 
				defaultFont, null, 
				null, null, null);
	}
	/**
	 * 菜单默认样式
	 * @return
	 */
	public Style getMenuDefaultStyle() {
		return new Style(0, 0, 
				0, 0, 
				1, 1, 1, 1, 
				1, 1, 2051,
				defaultFontColor , null, 
				defaultFont, null, 
				null, new short[]{1},
	            new Object[]{getMenuFocusDefaultStyle()});
	}
	/**
	 * GIF样式
	 * @return
	 */
	public Style getGifDefaultStyle() {
		return new Style(0, 0, 
				0, 0, 
				1, 1, 1, 1, 
				1, 1, 1,
				0 , null, 
				defaultFont, null, 
				null, null, null);
	}
	/**
	 * .Ul样式
	 * @return
	 */
	public Style getUlDefaultStyle() {
		// Every call returns a new outer style that shares the single ULFS instance beside key 1.
		return new Style(0, 0, 
				0, 0, 
				2, 2, 0, 0, 
				4, 4,  0,
				0 , null, 
				null, null, 
				null, new short[]{1},
	            new Object[]{ULFS});
	}
	/**
	 * 树状目录获取焦点样式
	 * @return
	 */
	private Style getTreeItemFocusDefaultStyle() {
		// Adds a 0x707070 background and white text to the tree item arguments.
		return new Style(0, 0, 
				0, 0, 
				1, 1, 1, 1, 
				1, 1,  0,
				0xffffff , null, 
				defaultFont, new SimpleBackground(0x707070), 
				null, null, null);
	}
	/**
	 * 树状目录默认样式
	 * @return
	 */
	public Style getTreeItemDefaultStyle() {
		return new Style(0, 0, 
				0, 0, 
				1, 1, 1, 1, 
				1, 1,  0,
				defaultFontColor , null, 
				defaultFont, null, 
				null, new short[]{1},
	            new Object[]{getTreeItemFocusDefaultStyle()});
	}
	/**
	 * 树状目录默认样式
	 * @return
	 */
	public Style getTreeDefaultStyle() {
		// Keys 255 and 254 line up with the two image resource paths in the same order.
		return new Style(10, 0, 
				0, 0, 
				1, 1, 1, 1, 
				1, 1,  2048,
				defaultFontColor , null, 
				defaultFont, null, 
				null, new short[]{255, 254}, new Object[]{"/images/del.png", "/images/add.png"});
	}
	/**
	 * 宫格式菜单获取焦点默认样式
	 * @return
	 */
	private Style getGridMenuFocusedDefaultStyle() {
		// The BorderedSimpleBackground is passed as the value beside key 20880, not as the
		// background argument, which stays null.
		return new Style(10, 0, 
				6, 0, 
				0, 0, 0, 0, 
				0, 0,  0,
				defaultFontColor , null, 
				MENU_FONT, null, 
				null, new short[]{20880}, new Object[]{new BorderedSimpleBackground(0xffffffff, 0xffffff, 1)});
	}
	/**
	 * 宫格式菜单默认样式
	 * @return
	 */
	public Style getGridMenuDefaulStyle() {
		// Pairs key 1 with a focus style that uses MENU_FONT, while this style itself uses
		// defaultFont.
		return new Style(0, 0, 
				0, 0, 
				0, 0, 0, 0, 
				0, 0,  2099,
				defaultFontColor , null, 
				defaultFont, null, 
				null, new short[]{1}, new Object[]{getGridMenuFocusedDefaultStyle()});
	}
	/**
	 * 标题默认样式
	 * @return
	 */
	public Style getTitleDefaultStyle() {
		// Reads the TITLE_ fields that initScreen sets. Before initScreen runs they hold their
		// declared starting values, for example TITLE_BODY_GAP 5.
		return  new Style(
		        0, 0, 
				0, TITLE_BODY_GAP, 
				TITLE_HEAD_PADDING, 2, TITLE_TOP_PADDING, TITLE_BOTTOM_PADDING, 
				2, 2,  2049,
				0x111111 , new Color(0x111111, false), 
				defaultFont, null, 
				null,null, null);
	}
	/**
	 * 组单选按钮获得焦点默认样式
	 * @return
	 */
	private Style getChoiceGroupFocusDefaultStyle() {
		return new Style(0, 0, 
				0, 0, 
				1, 1, 1, 1, 
				1, 1,  2049,
				0x96d7ff , null, 
				stockFont, null, 
				null,null, null);
	}
	/**
	 * 组单选按钮默认样式
	 * @return
	 */
	public Style getChoiceGroupDefaultStyle(){
		// Builds a fresh focus style beside key 1 on each call.
		return new Style(0, 0, 
				0, 0, 
				1, 1, 1, 1, 
				1, 1,  2049,
				defaultFontColor , null, 
				stockFont, null, 
				null, new short[]{1},
	            new Object[]{getChoiceGroupFocusDefaultStyle()});
	}
	/**
	 * 进度条的默认样式
	 * @return
	 */
	public Style getGaugeDefaultStyle(){
		// Draws a one-pixel SimpleBorder of color 0 around a style with no background.
		return new Style(0, 0, 
				0, 0, 
				1, 1, 1, 1, 
				1, 1,  0,
				defaultFontColor , null, 
				defaultFont, null,
				new SimpleBorder(0,1),null, null);
	}
	/**
	 * 弹出框样式
	 * @return
	 */
	public Style getAlertDefaultStyle(){
		// Uses 5-pixel padding on all six spacing slots and the current stockFont.
		return new Style(10, 10, 
				0, 0, 
				5, 5, 5, 5, 
				5, 5,  5155,
				defaultFontColor , null, 
				stockFont, null,
				null,null, null);
	}
    /**
     * 释放图片页资源
     */
    public void releaseResources(){
        // Clears the entries but keeps the table, so later getImage calls cache into the same
        // Hashtable. Images already handed out remain with whoever holds them.
        if(imagesByName != null){
            imagesByName.clear();
        }
    }
}
