/*
 * Runs a browser for markup pages. It loads settings from a bundled config file and a persistent
 * record store, resolves links against the current page's server, fetches pages from local files
 * or over HTTP, parses them with XmlParser into Page objects, and shows them with a bounded back
 * history. Page scripts such as "forward(url)" or "confirm(text,ok,cancel)" arrive through the UI
 * listener callbacks, and doEvent dispatches them to one handler each. HTTP answers return in
 * respondAction, which matches each one to a pending ConnOperation, unpacks and parses the body
 * and passes the result to showNewPage. Settings are four-slot arrays held in i_paramTable and
 * i_rmsData, and saveRms writes the changed ones back when the app exits.
 */
package com.wellebex.me.xml;

import android.util.Log;

import com.wellebex.android.WinnerActivity;
import com.wellebex.me.conn1.HttpConnect;
import com.wellebex.me.conn1.HttpRespond;
import com.wellebex.me.conn1.Request;
import com.wellebex.me.conn1.Url;
import com.wellebex.me.message.MsgListener;
import com.wellebex.me.message.MsgSend;
import com.wellebex.me.time.MyTimerRequest;
import com.wellebex.me.time.MyTimerResponse;
import com.wellebex.me.time.MyTimerThread;
import com.wellebex.me.ui.Alert;
import com.wellebex.me.ui.ChoiceGroup;
import com.wellebex.me.ui.Container;
import com.wellebex.me.ui.Dialog;
import com.wellebex.me.ui.EmptyContainer;
import com.wellebex.me.ui.FilteredChoiceGroup;
import com.wellebex.me.ui.FixTableItem;
import com.wellebex.me.ui.Form;
import com.wellebex.me.ui.Helper;
import com.wellebex.me.ui.Inputable;
import com.wellebex.me.ui.Item;
import com.wellebex.me.ui.ItemStateListener;
import com.wellebex.me.ui.KeyboardInputItem;
import com.wellebex.me.ui.Screen;
import com.wellebex.me.ui.StyleSheet;
import com.wellebex.me.ui.TabItem;
import com.wellebex.me.ui.TabbedForm;
import com.wellebex.me.ui.TextField;
import com.wellebex.me.ui.action.ActionListener;
import com.wellebex.me.ui.action.Event;
import com.wellebex.me.ui.action.KeycodeListener;
import com.wellebex.me.ui.s.FSItem;
import com.wellebex.me.ui.s.KlineItem;
import com.wellebex.me.ui.splash.Splash;
import com.wellebex.me.util.RMS;
import com.wellebex.me.util.Tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class Browse implements ActionListener, CommandListener, ItemStateListener, KeycodeListener, MsgListener,HttpRespond,
        MyTimerResponse {

    /**
     * Marker setting whose absence makes init apply the config file entries and the defaults. A
     * version wipe clears it too, so the config file is read again after that.
     */
    private static final String BROWSE_TAG = "browse-tag@rms";

    /**
     * Slot indexes into the Object[4] kept per setting: the name, the value, the record id in the
     * store (-1 while not yet written), and a Boolean that marks the setting as changed so saveRms
     * writes it.
     */
    private static final byte RMS_PARAM_NAME = 0;

    private static final byte RMS_PARAM_VAL = 1;

    private static final byte RMS_PARAM_POS = 2;
    private static final byte RMS_PARAM_STATE = 3;

    /**
     * Holds the VERSION that last started against this store; a different or missing value makes
     * init wipe every stored setting.
     */
    private static final String SYS_CLIENTCHANGE = "sys-clientchange";

    /**
     * Virtual key: getLocalParam answers it with VERSION and never reads storage for it.
     */
    private static final String SYS_CLIENTVER = "sys-clientver";

    /**
     * Either "net" (httpRequest uses no proxy) or "wap" (httpRequest uses a fixed proxy).
     * setConfigItem normalizes any config value to one of the two.
     */
    public static final String SYS_CONNECTTYPE = "sys-connecttype";

    /**
     * Optional comma-separated list of the choices shown on the proxy setting page; when unset,
     * that page offers just wap and net.
     */
    private static final String CLI_CONNECTTYPE_LIST = "cli-connecttype-list";

    public final String SYS_ENCRYPT_SN = "sys-encrypt-sn";

    private static final String SYS_MENU_BC = "sys-menu-bc";

    private static final String SYS_MARQUEE_BC = "sys-marquee-bc";
    
    private static final String SYS_MARQUEE_FC = "sys-marquee-fc";
    
    private static final String SYS_MENU_FC = "sys-menu-fc";

    private static final String SYS_MENU_LC = "sys-menu-lc";

    /**
     * Holds the device IMEI; initConfigItem stores "0000" when none is available or it is not
     * numeric.
     */
    private static final String SYS_IMEI = "var-imei";

    /**
     * Page opened by splashConnect when no initial path is set; initConfigItem defaults it to the
     * bundled index.hsml.
     */
    private static final String SYS_INDEX = "sys-index";

    /**
     * Virtual keys answered from the current screen's width and height when a page is shown, and
     * from storage otherwise.
     */
    private static final String SYS_SCREENW = "sys-screenw";

    private static final String SYS_SCREENH = "sys-screenh";

    /**
     * Buffer size handed to XmlParser by parsePage; a stored value that is not a number makes
     * parsePage skip parsing, and no page results.
     */
    public static final String CLI_BUFFERSIZE = "cli-buffersize";

    public static final String CLI_BUFFERIMAGE = "cli-bufferimage";

    /**
     * "out" clears the draw-in flags of FSItem and KlineItem in init; any other value leaves them
     * as they are.
     */
    private static final String CLI_KLINE = "cli-kline";

    private static final String CLI_FC = "sys-spcolor";

    /**
     * The value "hide" turns the screen ticker off at startup; anything else, including no value,
     * shows it.
     */
    private static final String CLI_MARQUEE = "sys-marquee";

    private static final String SYS_VERSION = "sys-version";

    public static final String SYS_NETWORK = "sys-network";

    /**
     * Virtual key computed by getLocalParam from the screen height and font height.
     */
    private static final String SYS_ROWS_COUNT = "sys-rowscount";

    /**
     * Stored lifetime totals of sent and received bytes. exitApp adds the session counters to
     * them, and getLocalParam reports them in KB with the session counters included.
     */
    private static final String SYS_SENTCOUNTH = "sys-sentcounth";

    private static final String SYS_RECVCOUNTH = "sys-recvcounth";

    private static final String SYS_CLIENT = "sys-client";

    /**
     * First url loaded behind the splash by splashConnect.
     */
    public static final String SYS_INITPATH = "sys-initpath";

    /**
     * Refresh choice as shown to the user, such as "30秒刷新一次" (refresh every 30 seconds);
     * eventRefresh pulls the number of seconds out of it.
     */
    private static final String SYS_REFRESH = "sys-refresh";

    /**
     * Comma-separated host entries, each split on ":" where field 0 is the host, 1 the port, 3 a
     * caption and 4 a path prefix used by assemblyUrl.
     */
    public static final String SYS_CM_IPLIST = "sys-cm-iplist";

    public static final String SYS_CT_IPLIST = "sys-ct-iplist";

    public static final String SYS_UNI_IPLIST = "sys-uni-iplist";

    public static final String SYS_HOSTSET_MODE = "sys-hostset-mode";

    /**
     * Per-user code lists stored as "user:codes;" runs. getLocalParam answers these keys from
     * i_myStockArray and i_myFundArray for currUserName, not from storage.
     */
    public static final String SYS_STOCKCODE = "sys-stockcode";

    public static final String SYS_FUNDCODE = "sys-fundcode";

    /**
     * The host entry in use; saveLocalParam also writes it whenever SYS_LAST_CHOICE gets a
     * non-empty value.
     */
    public static final String SYS_CURHOST = "sys-curhost";

    public static final String SYS_FONTSIZE = "sys-fontsize";

    public static final String SYS_HOSTSET_SHOW = "sys-hostset-show";

    /**
     * Host entry picked on the host page or at random by getcurhostparm; saving it also sets
     * SYS_CURHOST.
     */
    public static final String SYS_LAST_CHOICE = "sys-last-choice";

    /**
     * Prefix of the record store name; RmsParam ("param") is appended to it.
     */
    private static final String CLI_RMSFILENAME = "cli-rmsfilename";

    /**
     * The underscore is turned into a dash by saveLocalParam and getLocalParam, so this value is
     * stored and read as "sys-random".
     */
    public static final String SYS_RANDOM = "sys_random";

    /**
     * Session counters kept in i_browseParam: characters of requested URLs and bytes received.
     * They are reset by initConfigItem and folded into the stored totals on exit.
     */
    public final static String BROWSE_PARAM_UP = "brw_up";

    public final static String BROWSE_PARAM_DOWN = "brw_down";

    public final static byte REQUEST_TYPE_FORM = 1;

    public final static byte REQUEST_TYPE_FILE = 2;

    private WinnerActivity i_midlet = WinnerActivity.m_midlet;


    /**
     * Live settings (name to Object[4]) read by getLocalParam. It holds what loadRMS read plus
     * settings saved with isnow true; settings saved with isnow false are kept only in i_rmsData.
     */
    public static Hashtable i_paramTable = new Hashtable();

    /**
     * Map from user name to a comma-separated code list, where each code is followed by a comma,
     * for example "600000,000001,". It is rebuilt by initStockAndFund.
     */
    private static Hashtable i_myStockArray = new Hashtable();

    private static Hashtable i_myFundArray = new Hashtable();

    /**
     * The single instance, set by the constructor and cleared by free.
     */
    private static Browse instance = null;

    /**
     * History capacity: showNewPage evicts the entry at index 1 once the size reaches 6, so the
     * first page (index 0) stays as the root.
     */
    private static final int HISTORY_SIZE = 6;

    public static String ENCODE = "UTF-8";

    public static String ENCRYPE_DN = "20081229";

    /**
     * Key into the stock and fund tables; every list read and write goes through this user unless
     * a caller passes another.
     */
    public static String currUserName = "defaul";

    public static String ENCRYPE_SN = null;

    /**
     * Cleared by respondAction once the first network page has parsed.
     */
    public static boolean FIRST_CONNECT = true;

    /**
     * Compared with the stored SYS_CLIENTCHANGE value in init to decide whether the stored
     * settings are wiped.
     */
    private final String VERSION = "2.1.0.85";

    public Page i_currPage;

    /**
     * Set by the back command. respondAction then discards the next parsed answer instead of
     * showing it; doOpenLink_Page clears the flag, so an answer to a link opened after going back
     * is shown.
     */
    private boolean mBack;

    /**
     * Back steps through the history. Exit goes on a root page. The second back goes on a root
     * page titled "网络设置" and returns to the splash screen.
     */
    private Command i_backCmd = new Command("返回", Command.BACK, 1);

    private Command i_exitCmd = new Command("退出", Command.BACK, 1);

    private Command i_setBackCmd = new Command("返回", Command.BACK, 1);

    /**
     * Shown pages with cache "true" or "update", oldest first; index 0 is the root page, and
     * backPage never removes it.
     */
    private Vector<Page> i_histroy = new Vector<Page>(HISTORY_SIZE);

    public Hashtable i_gridItemTable = new Hashtable();

    /**
     * Schedules page refreshes; it calls myTimerResponse with the id that addRefresh stored in
     * i_refreshTable.
     */
    private MyTimerThread i_myTimerThread = new MyTimerThread();

    /**
     * Map from a fresh Object id to the page it refreshes; myTimerResponse removes each entry when
     * its timer fires.
     */
    private Hashtable i_refreshTable = new Hashtable();

    /**
     * Store name read from the config file by loadConfig; it is used when CLI_RMSFILENAME is not
     * stored yet.
     */
    private String rmsFileName = "";

    /**
     * Map from "host:port" to the session token found by parsePage; doOpenHttpPage appends the
     * token as ";token" to later paths on that server.
     */
    private Hashtable<String, String> ipSessionTable = new Hashtable<String, String>();

    /**
     * Six-digit value drawn in init; every HTTP url gets it as the sys-random parameter.
     */
    public String random = null;

    private Splash i_splash = null;

    /**
     * Set by splashConnect; the first page that showNewPage displays afterwards stops and frees
     * the splash.
     */
    private boolean i_splashFreeJug = false;

    /**
     * Connection of the latest request. respondAction shows a page only while it is non-null, and
     * a WaitEvent cancels and clears it.
     */
    private HttpConnect i_httpConn = null;

    /**
     * Requests still waiting for an answer; respondAction ignores answers whose request is not
     * listed here.
     */
    private Vector<ConnOperation> i_connList = new Vector<ConnOperation>();

    private Hashtable<String, String> i_browseParam;

    /**
     * Custom content header of the last answer; respondAction sets it before calling parseNetData,
     * which checks it besides the standard type.
     */
    String contentType = null;

    private String[] i_curOpenServerInfo = null;

    private Command nextTab = new Command("切换", Command.ITEM, 9);

    /**
     * While a confirm dialog or a code-input dialog is open, refresh timers and refresh answers
     * are postponed rather than replacing the screen.
     */
    public boolean openConfirmJug = false;

    public boolean stockCodeInputOpenJug = false;

    /**
     * Table and code column remembered by eventDelAllMyStock so that eventLocalDelMyStock can
     * delete rows from it.
     */
    private FixTableItem myStockTable = null;

    private String myStockName = null;

    private final String RmsParam = "param";

    /**
     * Settings to persist on exit, including ones saved with isnow false, which are not in
     * i_paramTable.
     */
    private Hashtable i_rmsData = new Hashtable();

    private Hashtable i_marqueeValueTable = new Hashtable();

    private Hashtable i_marqueeItemTable = new Hashtable();

    public final String SYS_QUICK_INPUT = "sys-quickinput";

    /**
     * Runs only through getInstance(Splash). It starts the timer thread before init, so refreshes
     * can be scheduled as soon as pages exist.
     */
    private Browse(Splash splash) {
        i_browseParam = new Hashtable<String, String>();
        i_browseParam.clear();
        instance = this;
        i_splash = splash;
        i_myTimerThread = new MyTimerThread();
        i_myTimerThread.start();
        init();
    }

    /**
     * Creates the instance lazily; once it exists, the splash argument of later calls is ignored.
     */
    public static Browse getInstance(Splash splash) {
        if (instance == null) {
            instance = new Browse(splash);
        }
        return instance;
    }

    /**
     * Returns null before the first getInstance(Splash) and after free.
     */
    public static Browse getInstance() {
        return instance;
    }


    /**
     * The order matters. loadConfig runs first so rmsFileName is known before loadRMS opens the
     * store. The version check may wipe the store, which also removes BROWSE_TAG, so the config
     * file and the defaults are applied again below. Colors and flags are read last, from the
     * settings as they stand then.
     */
    private void init() {

        Helper.display = WinnerActivity.m_display;
        Helper.midlet = i_midlet;

        String[] confArray = loadConfig();
        loadRMS();
        
        String clientVer = getLocalParam(SYS_CLIENTCHANGE);
        // A missing or different stored version clears the store and both tables. The version is
        // then saved so the next start with the same VERSION keeps its settings.
        if(clientVer == null || !clientVer.equals(VERSION)){
        	RMS rms = new RMS();
            // The store name is read before the tables are cleared, because clearing removes the
            // setting that names it.
            rms.clearRms(getLocalParam(CLI_RMSFILENAME) + RmsParam);
            i_paramTable.clear();
            i_rmsData.clear();
            i_rmsData = new Hashtable();
            saveLocalParam(SYS_CLIENTCHANGE, VERSION, true);
        }

        if (getLocalParam(BROWSE_TAG) == null) {
            saveLocalParam(BROWSE_TAG, "init", true);
            // confArray holds pairs, with the name at an even index and the value at the next odd
            // one. Blank config lines leave null pairs, which setConfigItem skips.
            for (int i = 0; i < confArray.length / 2; i++) {
                setConfigItem(confArray[i * 2], confArray[i * 2 + 1]);
            }
            // Defaults come after the config file so config values win, since initConfigItem fills
            // only keys that are still missing.
            initConfigItem();
        }

        // A new random is drawn and stored on every start, so URLs from different runs differ in
        // sys-random.
        random = "" + Tool.random(100000, 999999);
        saveLocalParam(SYS_RANDOM, random, true);
        StyleSheet.getInstance().setDefaultFontSize(getLocalParam(SYS_FONTSIZE));
        
        ENCRYPE_SN = getLocalParam(SYS_ENCRYPT_SN);
        String col = getLocalParam(CLI_FC);
        
        // The splash text takes the configured color when one is set and white (0xffffff)
        // otherwise.
        if(col!=null)
        	
        {
        	if(i_splash!=null)
        	  i_splash.i_fontColor = Tool.getColor(col);
        	
        }else 
        {
        	if(i_splash!=null)
              i_splash.i_fontColor = 0xffffff;
        }
        
        if (getLocalParam(SYS_VERSION) != null) {
        	if(i_splash!=null)
            i_splash.i_versionStr = "V" + getLocalParam(SYS_VERSION);
        }

        String marqueeState = getLocalParam(CLI_MARQUEE);
        if (marqueeState != null && marqueeState.equals("hide")) {
            Screen.m_showTicker = false;
        } else {
            Screen.m_showTicker = true;
        }

        String kLineType = getLocalParam(CLI_KLINE);

        if (kLineType != null && kLineType.equals("out")) {
            FSItem.m_isDrawIn = false;
            KlineItem.m_isDrawIn = false;
        }

        // Tool.getColor's result of -1 is treated as "no color given", which keeps the Screen
        // default; the same test guards each color below.
        int menuBc = Tool.getColor(getLocalParam(SYS_MENU_BC));
        if (menuBc != -1) {
            Screen.mTitleBc = menuBc;
        }
        
        int menuFc = Tool.getColor(getLocalParam(SYS_MENU_FC));
        if (menuFc != -1) {
            Screen.mTitleFc = menuFc;
        }

        int menuLc = Tool.getColor(getLocalParam(SYS_MENU_LC));
        if (menuLc != -1) {
            Screen.mUnderTitleLineColor = menuLc;
        }

        int marqueeBc = Tool.getColor(getLocalParam(SYS_MARQUEE_BC));
        if (marqueeBc != -1) {
            Screen.mMarqueeBc = marqueeBc;
        }
        
        int marqueeFc = Tool.getColor(getLocalParam(SYS_MARQUEE_FC));
        if (marqueeFc != -1) {
        	Screen.mMarqueeFc = marqueeFc;
        }
    }

    /**
     * Drops references and stops the timer thread. Because instance is cleared, getInstance()
     * returns null afterwards.
     */
    public void free() {
        i_midlet = null;
        i_currPage = null;
        myStockTable = null;
        instance = null;
        i_gridItemTable = null;
        i_splash = null;
        if (i_myTimerThread != null) {
            i_myTimerThread.sstop();
            i_myTimerThread = null;
        }
        i_refreshTable = null;
    }

    /**
     * Returns the host entry split on ":". When SYS_CURHOST is empty, it picks a random entry from
     * the first of the CM, CT and UNI lists that splits to a non-null array and remembers it.
     * Example: "hostA:8080:x:Main:/m" yields [hostA, 8080, x, Main, /m]; callers use index 3 as
     * the caption and index 4 as the path prefix.
     */
    public String[] getcurhostparm(){
    	String[] hostInfo;
        String cmList;
        String ctList;
    	String uniList;
        String hostStr = getLocalParam(SYS_CURHOST);
    	if (hostStr == null || hostStr.length() <= 0) {
            cmList = getLocalParam(SYS_CM_IPLIST);
            String[] cm = Tool.splitString(",", cmList);
            
            if (cm != null) {
                // The index comes from Tool.random with bounds 0 and length - 1, so one of the
                // list's entries is chosen.
                hostStr = cm[Tool.random(0, cm.length - 1)];
            }

            if (hostStr == null) {
            	ctList = getLocalParam(SYS_CT_IPLIST);
                String[] ct = Tool.splitString(",", ctList);
                
                if (ct != null)
                    hostStr = ct[Tool.random(0, ct.length - 1)];
            }

            if (hostStr == null) {
            	
            	uniList = getLocalParam(SYS_UNI_IPLIST);
                String[] uni = Tool.splitString(",", uniList);
                
                if (uni != null)
                    hostStr = uni[Tool.random(0, uni.length - 1)];
            }

            if (hostStr != null) {
                // Saving SYS_LAST_CHOICE also sets SYS_CURHOST through saveLocalParam, so later
                // calls reuse this host instead of drawing again.
                saveLocalParam(SYS_LAST_CHOICE, hostStr, true);
            }
        }
        hostInfo = Tool.splitString(":", hostStr);
		return hostInfo;
    	
    }
    /**
     * Starts the first load behind the splash screen. With no SYS_INITPATH it opens the index
     * page. Otherwise it shows a status line that names the connection mode and the host caption
     * (field 3) and loads the initial path.
     */
    public void splashConnect() {
        i_splashFreeJug = true;

        String url = getLocalParam(SYS_INITPATH);
        Log.d("Browse","init url:"+url);
        if (url == null || url.equals("")) {
            openIndexPage();
        } else {
        	String[] hostname = getcurhostparm();
            if (i_splash != null) {
            	// initConfigItem defaults SYS_CONNECTTYPE to "net", so the value is present once
            	// init has run.
            	if(this.getLocalParam(SYS_CONNECTTYPE).equals("net")){
            		if(hostname[3] != null && hostname[3].length() > 0){
            			i_splash.i_messageStr = "net尝试("+hostname[3]+")...";
            		}else{
                    i_splash.i_messageStr = "net尝试...";
            		}
            	}else if(this.getLocalParam(SYS_CONNECTTYPE).equals("wap")){
            		if(hostname[3] != null && hostname[3].length() > 0){
            			i_splash.i_messageStr = "wap尝试("+hostname[3]+")...";
            		}else{
                        i_splash.i_messageStr = "wap尝试...";
            		}
            	}else{
            		if(hostname[3] != null && hostname[3].length() > 0){
            			i_splash.i_messageStr = "初始网络("+hostname[3]+")...";
            		}else{
            			i_splash.i_messageStr = "初始网络...";
            		}
            	}
            }
            // waitJug is false because the splash is still showing and no page exists yet to show
            // a wait indicator.
            doOpenLink_Page(url, null, ConnOperation.OPERATE_NEW, false);
        }
    }

    private void openIndexPage() {
        String url = getLocalParam(SYS_INDEX);
        doOpenLink_Page(url, null, ConnOperation.OPERATE_NEW, false);
    }

    /**
     * Reads the bundled config.j2me as UTF-8 lines of the form "name: value" and returns them as a
     * flat array of name and value pairs. It also captures the store name on the way.
     */
    private String[] loadConfig() {

        String[] tempConfig = null;
        String config = "file://config.j2me";
        
		byte[] data = null;
        try {
			data = getLocalFile(config);
		} catch (Exception e) {
			
		}
    
		if(data!=null && data.length>0){
			try {
				config = new String(data,"UTF-8");
			} catch (Exception e) {
			}
		}
        char newLine = '\n';

        String[] confArray = Tool.splitString(newLine + "", config);

        if (confArray != null) {
            // The array is twice the line count, so line i maps to slots i*2 and i*2+1, and blank
            // lines leave null slots.
            tempConfig = new String[confArray.length * 2];

            for (int i = 0; i < confArray.length; i++) {

                if (confArray[i] != null && confArray[i].trim().length() > 0) {

                    // The line is split at its first colon, so values may contain colons. Example:
                    // "sys-cm-iplist: h:80:x:Main:/m" gives the name "sys-cm-iplist" and the value
                    // "h:80:x:Main:/m".
                    String confName = confArray[i].substring(0, confArray[i].indexOf(":")).trim();
                    String confValue = confArray[i].substring(confArray[i].indexOf(":") + 1).trim();
                    tempConfig[i * 2] = confName;
                    tempConfig[i * 2 + 1] = confValue;

                    // The store name is kept now because loadRMS needs it before any setting has
                    // been read from the store.
                    if (confName.equals(CLI_RMSFILENAME)) {
                        rmsFileName = confValue.trim();
                    }
                }
            }
            return tempConfig;
        }
        return tempConfig;
    }

    /**
     * Fills settings the config file and the store left unset. Each is written only when
     * getLocalParam returns null, so existing values win. The two session counters are reset to
     * "0" each time this runs.
     */
    private void initConfigItem() {

        // Any IMEI that is null or not all digits is replaced by "0000".
        if (getLocalParam(SYS_IMEI) == null) {

            String imei = i_midlet.getIMEI();

            if (imei == null) {

                imei = "0000";
            } else if (!Tool.isNum(imei)) {
                imei = "0000";
            }

            saveLocalParam(SYS_IMEI, imei, true);
        }

        if (getLocalParam(CLI_KLINE) == null) {
            saveLocalParam(CLI_KLINE, "in", true);
        }

        if (getLocalParam(CLI_BUFFERSIZE) == null) {
            saveLocalParam(CLI_BUFFERSIZE, "51200", true);
        }

        if (getLocalParam(SYS_INDEX) == null) {

            saveLocalParam(SYS_INDEX, "file://index.hsml", true);
        }
        // The session counters live only in i_browseParam, while the matching lifetime totals
        // below are persisted.
        setBrowseParam(Browse.BROWSE_PARAM_UP, "0");
        if (getLocalParam(SYS_SENTCOUNTH) == null) {
            saveLocalParam(SYS_SENTCOUNTH, "0", true);
        }
        setBrowseParam(Browse.BROWSE_PARAM_DOWN, "0");
        if (getLocalParam(SYS_RECVCOUNTH) == null) {
            saveLocalParam(SYS_RECVCOUNTH, "0", true);
        }

        if (getLocalParam(SYS_CONNECTTYPE) == null) {
            saveLocalParam(SYS_CONNECTTYPE, "net", true);
        }

        if (getLocalParam(SYS_NETWORK) == null) {
            saveLocalParam(SYS_NETWORK, "中国移动(CM)", true);
        }

        if (getLocalParam(SYS_REFRESH) == null) {
            saveLocalParam(SYS_REFRESH, "30秒刷新一次", true);
        }

        if (getLocalParam(CLI_RMSFILENAME) == null) {
            saveLocalParam(CLI_RMSFILENAME, "defrms", true);
        }
        
        if (getLocalParam(CLI_BUFFERIMAGE) == null) {
            saveLocalParam(CLI_BUFFERIMAGE, "1", true);
        }
        
        if (getLocalParam(SYS_CLIENT) == null) {
            saveLocalParam(SYS_CLIENT, "android", true);
        }
        
        if (getLocalParam(SYS_ENCRYPT_SN) == null) {
            saveLocalParam(SYS_ENCRYPT_SN, "20081229", true);
        }
        

    }

    /**
     * Applies one config pair. The connection type becomes "wap" when the value contains "wap" in
     * any case (for example "MyWAP"), and "net" otherwise. Stock and fund lists rebuild the
     * per-user tables at once.
     */
    private void setConfigItem(String name, String value) {

        if (name != null && value != null) {

            if (name.equals(SYS_CONNECTTYPE)) {

                if (value.toLowerCase().indexOf("wap")>=0) {
                
					saveLocalParam(SYS_CONNECTTYPE, "wap", true);
                } else {
                    saveLocalParam(SYS_CONNECTTYPE, "net", true);
                }
            } else if (name.equals(SYS_STOCKCODE)) {

                saveLocalParam(SYS_STOCKCODE, value, true);
                initStockAndFund();

            } else if (name.equals(SYS_FUNDCODE)) {

                saveLocalParam(SYS_FUNDCODE, value, true);
                initStockAndFund();

            } else {
                saveLocalParam(name, value, true);
            }
        }
    }

    public void setDefCurHost(String hostListStr, String curHost) {


    }

    /**
     * Routes edits to page scripts. A TextField with maxvalue runs that script as soon as its text
     * reaches the maximum length; other TextFields run onchange. Name and value go along, so
     * forward, update and gettablerow scripts get name=value added.
     */
    public void itemStateChanged(Item item) {

        if (item instanceof TextField) {

            TextField edit = (TextField) item;

            // The quick-input dialog sets maxvalue and a maximum of 6: typing the sixth digit runs
            // the action without pressing OK.
            if (edit.maxvalue != null && edit.getText().length() == edit.getMaxSize()) {

                Display d = WinnerActivity.m_display;

                // The page is shown again before the script runs, so its wait indicator and alerts
                // appear over the page rather than over the dialog.
                if (i_currPage.screen != null) {
                    if (d.getCurrent() != i_currPage.screen) {
                        d.setCurrent(i_currPage.screen);
                    }
                }

                doEvent(edit.maxvalue, edit.getName(), edit.getText());

                // Clearing the flag lets postponed refreshes run again.
                stockCodeInputOpenJug = false;

            } else {

                if (edit.onchange != null) {
                    doEvent(edit.onchange, edit.getName(), edit.getText());
                }
            }

        } else if (item instanceof ChoiceGroup) {
            ChoiceGroup group = (ChoiceGroup) item;

            if (group.onchange != null) {
                doEvent(group.onchange, group.getName(), group.getValue());
            }
        } else if (item instanceof FilteredChoiceGroup) {
            FilteredChoiceGroup combobox = (FilteredChoiceGroup) item;
            if (combobox.onchange != null) {
            	
                doEvent(combobox.onchange, combobox.getName(), combobox.getValue());
            }
        }

    }

    /**
     * Maps UI event types to page scripts; types it does not list are ignored.
     */
    public void actionPerformed(Event event) {

        if (event.eventType != null) {


            if (event.eventType.equals("HyperlinkItem")) {
                doEvent(event.onclick);
                // A hyperlink runs its onclick script first and then opens its url, so an item may
                // carry both.
                doOpenLink_Page(event.url, null, ConnOperation.OPERATE_NEW, true);
            } else if (event.eventType.equals("ButtonItem")) {
                doEvent(event.onclick);
            } else if (event.eventType.equals("ListMenuItem")) {
                doEvent(event.onclick);
            } else if (event.eventType.equals("List")) {

                doEvent(event.action);

            } else if (event.eventType.equals("Onload")) {

                doEvent(event.onload);
            } else if (event.eventType.equals("Onunload")) {

                doEvent(event.onunload);
            } else if (event.eventType.equals("TableCellEvent")) {

                doEvent(event.onclick);
            } else if (event.eventType.equals("TableRowEvent")) {

                doEvent(event.onclick);
            } else if (event.eventType.equals("Focus")) {

                // Inputable sources pass their name and value. The three-argument doEvent
                // dereferences the script, so an item without onfocus throws, and the throw is
                // caught here.
                if (event.source instanceof Inputable) {
                    Inputable input = (Inputable) event.source;

                    try {
                        doEvent(((Item) input).onfocus, input.getName(), input.getValue());
                    } catch (Exception e) {
                    }

                } else if (event.source instanceof Item) {

                    doEvent(event.source.onfocus);
                }

            } else if (event.eventType.equals("Defocus")) {

                if (event.source instanceof Inputable) {

                    Inputable input = (Inputable) event.source;

                    try {
                        doEvent(((Item) input).onlosefocus, input.getName(), input.getValue());
                    } catch (Exception e) {
                    }

                } else if (event.source instanceof Item) {
                    doEvent(event.source.onlosefocus);
                }

            } else if (event.eventType.equals("WaitEvent")) {
                // The user cancelled the wait: the current page stops refreshing, the connection
                // stops, and pending operations are dropped, so any late answer finds no match in
                // respondAction.
                i_currPage.refresh = false;
                if (i_httpConn != null) {
                    i_httpConn.stopConnect();
                    i_httpConn = null;
                }
                if (i_connList != null) {
                    i_connList.removeAllElements();
                }

            } else if (event.eventType.equals("PageEvent")) {

                doEvent(event.action);

            } else if (event.eventType.equals("TabbedForm")) {

                // Tabbed forms carry their script in the url field, and an empty one does nothing.
                if (event.url != null && event.url.length() > 0) {
                    doEvent(event.url);
                }
            }

        }

    }

    /**
     * Central entry point for opening any link. It resolves the link with assemblyUrl, shows the
     * wait indicator when waitJug is true and dispatches on the scheme. operate is a ConnOperation
     * constant that decides how showNewPage treats history; paramData is the body passed to the
     * Request, such as the parameters of a post form.
     */
    public void doOpenLink_Page(String a_url, byte[] paramData, String operate, boolean waitJug) {
        // Cleared so the answer to this request is shown even when back was pressed earlier.
        mBack = false;
        if (a_url != null && a_url.trim().length() > 0) {
            if (i_currPage != null) {
                // Stops the current page's periodic reload: a timer that fires later finds refresh
                // false and does not load.
                i_currPage.refresh = false;
            }
            String s = assemblyUrl(a_url);
        	
        	if(waitJug)
        	{
        	    showWaitForm();
        	}
            Log.d("Browse","doOpenLink_Page a_url"+s);
            try {
	            if (s.startsWith("file://")) {
	            	doOpenFilePage(s, operate);
	            } else if (s.startsWith("http://")) {
	            	doOpenHttpPage(s, paramData, waitJug, operate);
	            } else if (s.startsWith("wap://")) {
					doOpenWap(s);
				} else if (s.startsWith("tel://")) {
					doOpenTel(s);
				} else if (s.startsWith("sms://")) {
					doSendMsg(s);
        	    }else if(s.startsWith("hsml://")){ 
        	        // host:port:...:path, six fields
        	        String[] tempArray = Tool.splitString(":", s.substring(7),6);
        	       if(tempArray != null && tempArray.length == 6){
        	            i_curOpenServerInfo = tempArray;
        	            doOpenHttpPage("http://"+tempArray[0]+":"+tempArray[1]+tempArray[5],paramData,waitJug,operate);
        	        }
        	    }
            } catch(Exception e) {  
                // Any exception from the scheme handlers ends in one generic alert meaning "the
                // page has no content or contains errors".
                showError("提示信息", "页面无内容或存在错误");
            }
        }
    }

    public byte[] getLocalFile(String a_url) throws Exception{
    	
    	 byte[] bs = null;
    	 if (a_url != null && a_url.trim().length() > 0) {
             String s = assemblyUrl(a_url);
             if (s.startsWith("file://")) {
	                InputStream in = Tool.getLocalFileToStream(s);
	                bs = Tool.getByteArrayFromStream(in);
             }
		 }
		 return bs;
    }
   
	private void doOpenWap(String wapUrl){
		String url = wapUrl.substring(6);
	      try {
	    	  if(i_currPage != null && i_currPage.screen != null){
					i_currPage.screen.endWait();
				}
	    	  i_midlet.platformRequest("http://" + url);
	      } catch (ConnectionNotFoundException ex) {
	      } 
	}
	private void doOpenTel(String callUrl){
		String phoneNum = callUrl.substring(6);
		if(Tool.isNum(phoneNum)){
			 try {
				 if(i_currPage != null && i_currPage.screen != null){
						i_currPage.screen.endWait();
					}
				 WinnerActivity.m_midlet.platformRequest("tel:" + phoneNum);
		      } catch (ConnectionNotFoundException ex) {
		 
		      }
		}
	}
	/**
	 * Callback from MsgSend. It ends the wait and shows a success or failure alert that returns to
	 * the current page.
	 */
	public void msgAction(String msgInfo,int state){
        if (state == MSG_SENDED) {
			if(i_currPage != null && i_currPage.screen != null){
				i_currPage.screen.endWait();
			}
        	Alert alert = new Alert("提示", "短消息发送成功！", null,
        			AlertType.INFO);
            Alert.setCurrent(WinnerActivity.m_display, alert, i_currPage.screen);
        } else if (state == MSG_ERROR) {
			if(i_currPage != null && i_currPage.screen != null){
				i_currPage.screen.endWait();
			}
        	Alert alert = new Alert("提示", "短消息发送失败！", null,
        			AlertType.INFO);
            Alert.setCurrent(WinnerActivity.m_display, alert, i_currPage.screen);
        }
	}
	private void doSendMsg(String msgUrl){
		String phoneNum = msgUrl.substring(6,msgUrl.indexOf("#"));
		String msgContent = msgUrl.substring(msgUrl.indexOf("#")+1);
		if(Tool.isNum(phoneNum)){
			MsgSend msgSend = new MsgSend(this);
			msgSend.doSendMessage(phoneNum,msgContent);
		}
	}
	private void doOpenFilePage(String fileName, String operate) {
		InputStream in = null;
		XmlParser parser = null;
		try {
			in = Tool.getLocalFileToStream(fileName);
			parser = new XmlParser();
			Page page = this.parsePage(parser, in, null,null);
			if (page != null) {
				if (parser.i_serverInfo != null) {
					page.serverInfo = parser.i_serverInfo;
				} else {
					if (i_curOpenServerInfo != null) {
						page.serverInfo = i_curOpenServerInfo[0] + ":"
								+ i_curOpenServerInfo[1] + ":"
								+ i_curOpenServerInfo[2] + ":"
								+ i_curOpenServerInfo[3] + ":"
								+ i_curOpenServerInfo[4] + ":"
								+ i_curOpenServerInfo[5];
						i_curOpenServerInfo = null;
					} else if (i_currPage != null
							&& i_currPage.serverInfo != null) {
						page.serverInfo = i_currPage.serverInfo;
					} else {
						page.serverInfo = getLocalParam(SYS_CURHOST);
					}
				}
				showNewPage(page, true);
			} else {
				showError("提示信息", "页面无内容或存在错误");
			}
			if (parser != null) {
				parser.freeRes();
			}
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
            Log.d("devlog", String.valueOf(e.getMessage()));
		}
	}

	private void doOpenHttpPage(String a_urlPath, byte[] paramData, boolean waitJug,String operate) {
    
        String url = null;
        if (a_urlPath.indexOf("#") > 0) {

            String final_Url;
            // With a query present, the part of the fragment from its first '?' or '&' is kept as
            // extra parameters; without a query, the whole fragment is dropped.
            if (a_urlPath.indexOf("?") > 0) {
                String url_1 = a_urlPath.substring(0, a_urlPath.indexOf("#"));

                String url_2 = a_urlPath.substring(a_urlPath.indexOf("#"));
                if (url_2.indexOf("?") > 0) {
                    url_2 = url_2.substring(url_2.indexOf("?"));
                } else if (url_2.indexOf("&") > 0) {
                    url_2 = url_2.substring(url_2.indexOf("&"));
                } else {
                    url_2 = "";
                }

                final_Url = url_1 + url_2;

            } else {
                final_Url = a_urlPath.substring(0, a_urlPath.indexOf("#"));
            }

            // A "confirm=text" directive shows a confirmation first, its text ending at the next
            // '?' or '&'. Choosing OK re-enters with the fragment stripped, so the confirm branch
            // is not hit again; choosing back only ends the wait.
            if (a_urlPath.indexOf("confirm", a_urlPath.indexOf("#")) > 0) {

                String confirm = a_urlPath.substring(a_urlPath.indexOf("confirm=") + 8);

                if (confirm.indexOf("?") > 0) {
                    confirm = confirm.substring(0, confirm.indexOf("?"));
                } else if (confirm.indexOf("&") > 0) {
                    confirm = confirm.substring(0, confirm.indexOf("&"));
                }

                final String s = final_Url;

                Alert alert = new Alert("确认提示", confirm, null, AlertType.CONFIRMATION) {

                    public void commandAction(Command cmd, Displayable d) {
                        super.commandAction(cmd, d);

                        if (cmd.getLabel().equals("确定")) {
                            doOpenHttpPage(s, paramData, waitJug,operate);
                        } else if (cmd.getLabel().equals("返回")) {
                            if (i_currPage != null && i_currPage.screen != null) {
                                i_currPage.screen.endWait();
                            }
                        }
                    }
                };

                alert.addCommand(new Command("确定", Command.OK, 1));
                alert.addCommand(new Command("返回", Command.BACK, 1));
                Alert.setCurrent(WinnerActivity.m_display, alert, i_currPage.screen);
                return;
            }

            if (a_urlPath.indexOf("system", a_urlPath.indexOf("#")) > 0) {

                String paramName = a_urlPath.substring(a_urlPath.indexOf("system."));

                if (paramName.indexOf("?") > 0) {
                    paramName = paramName.substring(0, paramName.indexOf("?"));
                } else if (paramName.indexOf("&") > 0) {
                    paramName = paramName.substring(0, paramName.indexOf("&"));
                }

                // Several settings can be named at once, separated by ';', such as
                // "system.sys-imei;system.sys-version". Each one is added as a parameter with its
                // current value.
                String[] paramArray = Tool.splitString(";", paramName);
                String newUrl = final_Url;

                for (int i = 0; i < paramArray.length; i++) {

                    String tempName = paramArray[i].substring(7);
                    String tempValue = getLocalParam(tempName);

                    newUrl = Tool.urlAddParam(newUrl, tempName, tempValue);
                }

                url = newUrl;
            }

        } else {
            url = a_urlPath;
        }

        String finalStr = url;
        String session = null;

        Url urlOjbect = new Url(finalStr);

        if (urlOjbect != null) {
            session = (String) ipSessionTable.get(urlOjbect.iHost + ":" + urlOjbect.iPort);
        }

        if (session != null) {

            String param = null;
            if (url.indexOf("?") >= 0) {
                finalStr = url.substring(0, url.indexOf("?"));
                param = url.substring(url.indexOf("?"));
            } else {
                finalStr = url;
            }

            if (finalStr.indexOf("=") < 0) {
                finalStr += ";" + session;
            }

            if (param != null) {
                finalStr += param;
            }
        }

        if (finalStr.trim().indexOf("?") >= 0) {
            finalStr += "&sys-random=" + random;
        } else {
            finalStr += "?sys-random=" + random;
        }
	        Log.d("Browse","doOpenHttpPage2 a_url:"+url);
        if (i_currPage != null) {
            i_currPage.refresh = false;
        }

        httpRequest(operate, finalStr, paramData, waitJug, this);
    }

    /**
     * Splits a response body into page bytes (ret[0]) and annex bytes (ret[1]) according to the
     * content type and the custom header. Zip pages are unpacked whole. Kline and fund-chart pages
     * carry a length-prefixed annex before the packed page. Anything else is used as it is. Empty
     * input leaves both slots null.
     */
    public void parseNetData(String type, byte[] data, Object[] ret){

        byte[] pageData = null;
        byte[] annexData = null;
        if (type != null && data != null && data.length > 0) {
            try {
                if ((type.trim().indexOf("x-zip-hsml") >= 0 || contentType.trim().indexOf("x-zip-hsml") >= 0) && data != null) {
                    pageData = Tool.doUnpackStream(data);
                } else if (type.trim().indexOf("x-kl_hsml") >= 0 || type.trim().indexOf("x-fs_hsml") >= 0 || contentType.trim().indexOf("x-kl_hsml") >= 0
                        || contentType.trim().indexOf("x-fs_hsml") >= 0) {

                    // 4-byte annex length, annex bytes, then the packed page
                    int pos = 0;
                    byte[] b_len = new byte[4];
                    System.arraycopy(data, pos, b_len, 0, 4);
                    pos += 4;
                    // Example: a 110-byte body with a length of 30 puts bytes 4 to 33 in the annex
                    // and bytes 34 to 109 (76 bytes) in the page, which is then unpacked.
                    int i_len = Tool.byte2Int(b_len, true);

                    // A negative length, or one larger than what follows, is rejected before any
                    // copying, so arraycopy never reads past the end; the catch below reports it.
                    if (i_len < 0 || i_len > data.length - pos) {
                        throw new Exception("invalid annex length: " + i_len);
                    }

                    annexData = new byte[i_len];
                    System.arraycopy(data, pos, annexData, 0, annexData.length);

                    pos = 4 + annexData.length;

                    pageData = new byte[data.length - pos];

                    System.arraycopy(data, pos, pageData, 0, pageData.length);

                    pageData = Tool.doUnpackStream(pageData);

                } else {
                    pageData = data;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ret[0] = pageData;
        ret[1] = annexData;
    }
    
    /**
     * Callback from HttpConnect for each answered request. It matches the answer to a pending
     * ConnOperation; answers with no match, such as those cancelled by a WaitEvent, are ignored. A
     * gateway status re-issues the request. A complete answer is counted, parsed and shown
     * according to its operate mode.
     */
    public void respondAction(HttpConnect respondConn, Request request, int iStatus) {

        int len = i_connList.size();
        ConnOperation connOperation = null;

        // connOperation is reset after each miss, so after the loop it holds either the match or
        // null.
        for (int i = 0; i < len; i++) {
            connOperation = i_connList.elementAt(i);

            if (request.equals(connOperation.request)) {
                break;
            }
            connOperation = null;


        }

        if (connOperation == null || connOperation.request == null) {
            return;
        }

        switch (iStatus) {

        // The same request goes out again with its original mode, body and wait flag, through a
        // new queue entry.
        case GATWAP:
            if (connOperation != null) {
                i_connList.remove(connOperation);
                httpRequest(connOperation.operate, connOperation.request.url.toString(), connOperation.request.param, connOperation.waitJug, instance);
            }
            break;

        case COMPLETE:

            if (connOperation != null) {
                i_connList.remove(connOperation);
            }

            // A refresh answer that arrives while a menu or dialog is open is dropped, and a new
            // timer is scheduled from the stored refresh interval instead.
            if (connOperation.operate.equals(ConnOperation.OPERATE_REFRESH) && (i_currPage.screen.menuOpened || stockCodeInputOpenJug || openConfirmJug)) {
                doEvent("refresh(#system.sys-refresh)");
                break;
            }
            
            // On a connection error, the known message "could not connect to the server" brings up
            // a modal that offers only to exit. Other errors are shown unless the request was a
            // background refresh.
            if (respondConn.getError() != null) {
            	String connTypeError = "连接服务器失败，可能是无线网络信号中断引起的，请重试。如仍然有问题，请确认网络设置是否正确。";
            	if(respondConn.getError().indexOf(connTypeError)>=0){
            		Alert alert = new Alert("确认提示", "无法使用网络，请退出程序稍后再试！", null,AlertType.CONFIRMATION,StyleSheet.defAlertStyle) {

                        public void commandAction(Command cmd, Displayable d) {
                            super.commandAction(cmd, d);
                            if (cmd.getLabel().equals("退出")) {
                                exitApp();
                            }
                            openConfirmJug = false;
                        }
                    };

                    alert.addCommand(new Command("退出", Command.BACK, 1));
                    Alert.setCurrent(WinnerActivity.m_display, alert, null);
            		break;
            	}
            	if (!connOperation.operate.equals(ConnOperation.OPERATE_REFRESH)) {
                    showError("提示信息", respondConn.getError());
              }
                break;
            }

            byte[] data = respondConn.getReciveByte();
            Object[] tampData = new Object[2];
            // The custom header must be stored before parseNetData runs, because it reads the
            // field.
            contentType = respondConn.getHs_content();
            parseNetData(respondConn.getContectType(), data, tampData);
            byte[] pageData = (byte[]) tampData[0];
            byte[] annexData = (byte[]) tampData[1];
            if (pageData != null && pageData.length > 0) {

                // Page and annex bytes are added to the session download counter. Example: stored
                // "2048" plus a 1000-byte page and a 24-byte annex gives "3072".
                String downLenStr = getBrowseParam(Browse.BROWSE_PARAM_DOWN, false);

                int downLen = 0;

                if (downLenStr != null && Tool.isNum(downLenStr)) {
                    downLen += Integer.parseInt(downLenStr);
                }

                downLen += pageData.length;

                if (annexData != null) {
                    downLen += annexData.length;
                }

                setBrowseParam(Browse.BROWSE_PARAM_DOWN, downLen + "");


                XmlParser parser = new XmlParser();

                InputStream in = new ByteArrayInputStream(pageData);

                // request.url is passed so the page remembers where it came from, unless the
                // markup names a redirect.
                Page page = this.parsePage(parser, in, request.url,annexData);

                if (page != null) {
                    if (parser.i_serverInfo != null) {
                        page.serverInfo = parser.i_serverInfo;
                    } else {
                        if (i_curOpenServerInfo != null) {
                            page.serverInfo = i_curOpenServerInfo[0] + ":" + i_curOpenServerInfo[1] + ":" + i_curOpenServerInfo[2] + ":"
                                    + i_curOpenServerInfo[3] + ":" + i_curOpenServerInfo[4] + ":" + i_curOpenServerInfo[5];
                            i_curOpenServerInfo = null;
                        } else if (i_currPage != null && i_currPage.serverInfo != null) {
                            page.serverInfo = i_currPage.serverInfo;
                        } else {
                            page.serverInfo = getLocalParam(SYS_CURHOST);
                        }
                    }
                } else {
                    if (!connOperation.operate.equals(ConnOperation.OPERATE_REFRESH)) {
                        showError("提示信息", "页面无内容或存在错误");
                    }
                }

                // Background refreshes neither end a wait indicator nor appear while a menu or
                // dialog is open.
                if (connOperation.operate.equals(ConnOperation.OPERATE_REFRESH)) {
                    if (i_currPage.screen.menuOpened || stockCodeInputOpenJug || openConfirmJug) {
                        doEvent("refresh(#system.sys-refresh)");
                        break;
                    }
                } else if (i_currPage != null && i_currPage.screen != null) {
                    i_currPage.screen.endWait();
                }

                if (FIRST_CONNECT) {
                    FIRST_CONNECT = false;
                }

                // After a back command, this one answer is discarded and the flag cleared. Only
                // OPERATE_NEW answers are added as new history entries; update and refresh answers
                // replace the last one.
                if (mBack) {
                    mBack = false;
                } else if (i_httpConn != null) {
                    showNewPage(page, connOperation.operate.equals(ConnOperation.OPERATE_NEW));
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
                if (parser != null) {
                    parser.freeRes();
                }


            } else {
                if (!connOperation.operate.equals(ConnOperation.OPERATE_REFRESH)) {
                    showError("提示信息", "暂时没有内容，请稍后再试");
                }
            }

            break;
        }
    }

    /**
     * Builds a Request with keep-alive headers and an optional proxy, queues a ConnOperation, and
     * starts a new HttpConnect for every call. It then adds the url length to the upload counter.
     * A null or unknown operate sends nothing.
     */
    public void httpRequest(String operate, String urlStr, byte[] paramData, boolean waitJug, HttpRespond respond) {
        Object connID = new Object();

        URL tempUrlObj = null;

        try {
            tempUrlObj = new URL(urlStr);
        } catch (Exception e) {
        }

        Hashtable<String, String> head = new Hashtable<String, String>();
        head.put("Connection", "keep-alive");
        head.put("Accept", "*/*");
        head.put("Accept-Charset", "*");
        String proxyUrl = null;
        // In "wap" mode the proxy is one of two fixed addresses: the first when the current host
        // appears in the CT list, the second otherwise.
        if (getLocalParam(SYS_CONNECTTYPE).equals("net")) {
            proxyUrl = null;
        } else if(getLocalParam(SYS_CONNECTTYPE).equals("wap")) {
            String ctIpList = getLocalParam(Browse.SYS_CT_IPLIST);
            String curHost = getLocalParam(Browse.SYS_CURHOST);
            if(ctIpList!=null&&ctIpList.indexOf(curHost)>=0){
				proxyUrl = "http://10.0.0.200:80";
            }else{
                proxyUrl = "http://10.0.0.172:80";
            }
        }

        Request request = new Request(connID, tempUrlObj, proxyUrl, head, paramData, 1, respond);

        if (operate != null) {

            HttpConnect httpConn = new HttpConnect();

            if (operate.equals(ConnOperation.OPERATE_NEW)) {
                // a new page cancels pending refreshes
                int len = i_connList.size();

                // Removing at i shifts the next entry into slot i, so i and len are stepped back
                // to check it too. Example: [refresh, refresh, update] leaves [update].
                for (int i = 0; i < len; i++) {
                    ConnOperation operation = i_connList.elementAt(i);

                    if (operation.operate.equals(ConnOperation.OPERATE_REFRESH)) {
                        i_connList.removeElementAt(i);
                        httpConn.delRequest(operation.request);
                        len--;
                        i--;
                    }
                }

                i_connList.add(new ConnOperation(operate, request, waitJug));
                httpConn.addRequest(request);
            } else if (operate.equals(ConnOperation.OPERATE_UPDATE) || operate.equals(ConnOperation.OPERATE_REFRESH) || operate.equals(ConnOperation.OPERATE_FILE)) {
                i_connList.add(new ConnOperation(operate, request, waitJug));
                httpConn.addRequest(request);
            } else {
                return;
            }
            i_httpConn = httpConn;		// before the connection's thread can answer: the answer is shown only while set
            httpConn.startConnect();

            String upLenStr = getBrowseParam(Browse.BROWSE_PARAM_UP, false);
            int upLen = 0;

            if (upLenStr != null && Tool.isNum(upLenStr)) {
                upLen += Integer.parseInt(upLenStr);
            }

            // Only the url's characters are counted, not headers or body; a 40-character url adds
            // 40.
            upLen += request.url.toString().length();

            setBrowseParam(Browse.BROWSE_PARAM_UP, upLen + "");
        }

    }


    public String assemblyUrl(String a_url) {
        String s = null;
        if (a_url != null) {
            String[] host;
            if (i_currPage != null && i_currPage.serverInfo != null) {
                host = Tool.splitString(":", i_currPage.serverInfo);
            } else {
                host = this.getcurhostparm();
            }

            if (a_url.startsWith("/")) {
                a_url = "http://" + host[0] + ":" + host[1] + a_url;
            } else if (a_url.startsWith("./")) {

                a_url = i_currPage.url.substring(0, i_currPage.url.lastIndexOf('/')) + a_url.substring(1);
            } else if (a_url.startsWith("../")) {

                a_url = transformUrl(i_currPage.url, a_url);
            } else if (a_url.indexOf(':') >= 0) {
                // already carries a scheme, used as is
            } else {
                if (i_currPage != null && i_currPage.url != null) {
                    if (i_currPage.url.startsWith("file://")) {
                        a_url = "http://" + host[0] + ":" + host[1] + host[4] + "/" + a_url;
                    } else if (i_currPage.url.startsWith("http://")) {

                        Url urlObject = new Url(i_currPage.url);

                        // On the same host, a bare name stays in the current page's directory; on
                        // another host, it goes under the configured path prefix.
                        if (urlObject.iHost.equals(host[0])) {
                            a_url = i_currPage.url.substring(0, i_currPage.url.lastIndexOf('/') + 1) + a_url;
                        } else {
                            a_url = "http://" + host[0] + ":" + host[1] + host[4] + "/" + a_url;
                        }

                    } else {
                        return s;
                    }
                } else {
                    a_url = "http://" + host[0] + ":" + host[1] + host[4] + "/" + a_url;
                }

            }
            s = a_url;
        }
        return s;
    }

    private String transformUrl(String srcUrl, String dstUrl) {

        int appearNum = Tool.appearNum(dstUrl, "../");
        int pos = Tool.lastIndexOf(srcUrl, '/', appearNum + 1);
        return srcUrl.substring(0, pos) + dstUrl.substring(dstUrl.lastIndexOf('/'));
    }

    /**
     * Runs the parser and turns its results into a Page only when it reports no parse error and
     * produced a screen; otherwise it returns null. A redirect attribute in the markup becomes the
     * page url. A session token is recorded only for network pages, since a_url is null for local
     * and generated ones.
     */
    private Page parsePage(XmlParser parser, InputStream in, URL a_url, byte[] annexData) {
        int bufferSize = 51200;
        try {
            String bs = getLocalParam(CLI_BUFFERSIZE);
            if (bs != null) {
                // A non-numeric setting makes parseInt throw inside the same try, so parsing is
                // skipped and no page is built.
                bufferSize = Integer.parseInt(bs);
            }
            parser.doParseXml(in, this, bufferSize,annexData);
        } catch (Exception e) {
            Log.d("devlog", String.valueOf(e.getMessage()));
        }

        Page page = null;

        if (parser != null && parser.parseError == null && parser.i_page != null) {
                page = new Page();
                if (parser.i_redirect != null && parser.i_redirect.trim().length() > 0) {
                    page.url = assemblyUrl(parser.i_redirect);
                } else if (a_url != null) {
                    page.url = a_url.toString();
                }
                page.id = parser.i_pageID;
                page.screen = parser.i_page;
                page.formVec = parser.i_formVec;
                page.cache = parser.i_pageCache;
                page.param = parser.i_paramTable;
                page.fsPageJug = parser.fsPageJug;
                page.klPageJug = parser.klPageJug;
                page.mystockJug = parser.i_myStockJug;
                page.i_redirectUrl = parser.i_redirectUrl;

                page.keys = parser.i_keys;
                page.actions = parser.i_actions;

            // The token is keyed by the host and port of page.url, which is the redirect target
            // when there is one.
            if (parser.session != null && a_url != null) {
                Url urlObject = new Url(page.url);
                ipSessionTable.put(urlObject.iHost + ":" + urlObject.iPort, parser.session);
            }

        }
        return page;

    }

    /**
     * Back stops the current refresh and marks a back, so a page still loading is not shown over
     * the earlier one. Exit asks for confirmation through a page script. The tab command cycles
     * tabs. The setting page's back returns to the splash screen.
     */
    public void commandAction(Command cmd, Displayable d) {
        if (cmd.equals(i_backCmd)) {
            i_currPage.refresh = false;
            mBack = true;
            backForwardPage();
        } else if (cmd.equals(i_exitCmd)) {
            doEvent("confirm(是否退出应用程序？, exitapp(), )");
        }  else if (cmd == nextTab) {

            if (i_currPage.screen instanceof TabbedForm) {
                ((TabbedForm) i_currPage.screen).setNextActiveTab();
            }

        } else if (cmd == i_setBackCmd) {
            if (i_splash != null) {
                WinnerActivity.m_display.setCurrent(i_splash);
            }
        }
    }

    /**
     * Folds the session counters into the stored totals, stops networking and the timer, writes
     * changed settings, then quits and frees. Example: a stored total of 5000 sent plus 1200 this
     * session is saved as 6200. quit must come before free, because free clears i_midlet.
     */
    public void exitApp() {

        ObjCache.getInstance().free();

        String upLenStr = getBrowseParam(Browse.BROWSE_PARAM_UP, false);
        String upAllLenStr = getLocalParam(SYS_SENTCOUNTH, false);

        int upAllLen = 0;

        if (upAllLenStr != null && Tool.isNum(upAllLenStr)) {
            upAllLen += Integer.parseInt(upAllLenStr);
        }

        if (upLenStr != null && Tool.isNum(upLenStr)) {
            upAllLen += Integer.parseInt(upLenStr);
        }

        saveLocalParam(SYS_SENTCOUNTH, upAllLen + "", true);

        String downLenStr = getBrowseParam(Browse.BROWSE_PARAM_DOWN, false);
        String downAllLenStr = getLocalParam(SYS_RECVCOUNTH, false);

        int downAllLen = 0;

        if (downAllLenStr != null && Tool.isNum(downAllLenStr)) {
            downAllLen += Integer.parseInt(downAllLenStr);
        }

        if (downLenStr != null && Tool.isNum(downLenStr)) {
            downAllLen += Integer.parseInt(downLenStr);
        }

        saveLocalParam(SYS_RECVCOUNTH, downAllLen + "", true);

        if (i_httpConn != null) {
            i_httpConn.clearRequest();
            i_httpConn.freeRes();
            i_httpConn = null;

        }

        if (i_myTimerThread != null) {
            i_myTimerThread.sstop();
            i_myTimerThread = null;
        }

        saveRms();
        i_midlet.quit();
        free();
    }

    /**
     * Shows a page that has items or a redirect and records it in history. A new page (openJug)
     * first removes one earlier page of the same kind: fund chart, kline, my-stock, or the same
     * id. It is appended only when its cache is "true" or "update". Update and refresh answers
     * replace the last entry instead. Then the right soft commands are attached.
     */
    private void showNewPage(Page page, boolean openJug) {
    	Log.d("Browse","showNewPage page: "+page);
        if (page != null) {
            if ((page.screen != null && page.screen.container.size() > 0) || (page.i_redirectUrl != null && page.i_redirectUrl.length() > 0)) {

                // When full, the entry at index 1 is evicted and its screen items go to ObjCache
                // for reuse, so the root page at index 0 stays.
                if (i_histroy.size() >= HISTORY_SIZE) {
                    Page tempPage = i_histroy.elementAt(1);
                    ObjCache.getInstance().addItems(tempPage.screen.container.getItems());
                    ObjCache.getInstance().addItem(tempPage.screen);
                    i_histroy.removeElementAt(1);
                }

                if (openJug) {
                    int i;
                    if (page.fsPageJug) {
                        for (i = 0; i < i_histroy.size(); i++) {
                            Page tempPage = i_histroy.elementAt(i);
                            if (tempPage.fsPageJug) {
                                i_histroy.removeElementAt(i);
                                break;
                            }
                        }
                    }

                    if (page.klPageJug) {
                        for (i = 0; i < i_histroy.size(); i++) {
                            Page tempPage = i_histroy.elementAt(i);
                            if (tempPage.klPageJug) {
                                i_histroy.removeElementAt(i);
                                break;
                            }
                        }
                    }

                    if (page.mystockJug) {
                        for (i = 0; i < i_histroy.size(); i++) {
                            Page tempPage = i_histroy.elementAt(i);
                            if (tempPage.mystockJug) {
                                i_histroy.removeElementAt(i);
                                break;
                            }
                        }
                    }

                    if (page.id != null) {
                        for (i = 0; i < i_histroy.size(); i++) {
                            Page tempPage = i_histroy.elementAt(i);
                            if (tempPage.id != null && tempPage.id.equals(page.id)) {
                                i_histroy.removeElementAt(i);
                                break;
                            }
                        }
                    }
                    // Pages with cache "false" are shown but never recorded, so back skips past
                    // them.
                    if (page.cache.equals("true") || page.cache.equals("update")) {
                        i_histroy.addElement(page);
                    } else if (page.cache.equals("false")) {
                    }
                } else {
                    // The last entry is excluded from the search because it is about to be
                    // replaced anyway.
                    if (page.id != null) {
                        for (int i = 0; i < i_histroy.size() - 1; i++) {
                            Page tempPage = i_histroy.elementAt(i);
                            if (tempPage.id != null && tempPage.id.equals(page.id)) {
                                i_histroy.removeElementAt(i);
                                break;
                            }
                        }
                    }

                    if (page.cache.equals("true") || page.cache.equals("update")) {
                        if (i_histroy.size() > 0) {
                            i_histroy.setElementAt(page, i_histroy.size() - 1);
                        } else {
                            i_histroy.addElement(page);
                        }
                    }
                }

                // Example: with history [root] and the root itself shown, there is nothing to go
                // back to, so exit is attached; with [root] and an unrecorded page shown, back
                // returns to the root.
                if (i_histroy.size() > 1) {
                    page.screen.addCommand(i_backCmd);
                } else if (i_histroy.size() == 1 && !i_histroy.elementAt(0).equals(page)) {
                    page.screen.addCommand(i_backCmd);
                } else {

                    if (page.screen.getTitle() != null && page.screen.getTitle().equals("网络设置")) {
                        page.screen.addCommand(i_setBackCmd);
                    } else {

                        page.screen.addCommand(i_exitCmd);
                    }
                }

                if (page.screen instanceof TabbedForm && ((TabbedForm) page.screen).getTabCount() > 1) {

                    page.screen.addCommand(nextTab);
                }

                try {
                    Log.d("Browse","before setCurrPage");
                    setCurrPage(page);
                } catch (Exception e) {
                    // A page that fails to display is taken out of history, so back does not land
                    // on it.
                    i_histroy.removeElement(page);
                }

                // The first page after splashConnect ends the splash screen for good.
                if (i_splash != null && i_splashFreeJug) {
                    i_splashFreeJug = false;
                    i_splash.stopThread();
                    i_splash.free();
                    i_splash = null;
                    showCurrForm();
                }

            }

        }

    }

    /**
     * Goes back one entry. If the last entry is the current page, it is dropped first. A previous
     * page with cache "update" is fetched again as OPERATE_UPDATE and replaces the last entry when
     * it arrives. Any other previous page is redisplayed after the current screen's items are
     * recycled.
     */
    private void backForwardPage() {
    	
        Page lastPage = i_histroy.lastElement();
        if (lastPage.equals(i_currPage)) {
            i_histroy.removeElementAt(i_histroy.size() - 1);
            lastPage = i_histroy.lastElement();
        }
        if (lastPage != null) {
            if (lastPage.cache.equals("update")) {
            	
                doOpenLink_Page(lastPage.url, null, ConnOperation.OPERATE_UPDATE, true);
            } else {
            	
                ObjCache.getInstance().addItems(i_currPage.screen.container.getItems());
                ObjCache.getInstance().addItem(i_currPage.screen);
                setCurrPage(lastPage);
            }
        }

    }


    /**
     * backNum is clamped to size - 1 so the root entry survives. The entry backNum below the top
     * is shown first, then the top backNum entries are removed and recycled. Example: with size 5
     * and back(2), index 2 is shown and indexes 4 and 3 are removed; back(0) redisplays the top.
     */
    private void backPage(int backNum, boolean openJug) {

        if (backNum >= i_histroy.size()) {
            backNum = i_histroy.size() - 1;
        }

        Page page = i_histroy.elementAt(i_histroy.size() - 1 - backNum);
        if (openJug) {
            setCurrPage(page);
        }

        for (int i = 0; i < backNum; i++) {
            Page tempPage = i_histroy.elementAt(i_histroy.size() - 1);
            ObjCache.getInstance().addItems(tempPage.screen.container.getItems());
            ObjCache.getInstance().addItem(tempPage.screen);

            i_histroy.removeElementAt(i_histroy.size() - 1);
        }
    }

    private void backPage(int backNum) {
        backPage(backNum, true);
    }

    /**
     * Ends the old page's wait and refresh. A page with a redirect url triggers a new load instead
     * of being displayed. Otherwise the page becomes current and is shown, its onload script runs,
     * and its key bindings replace the static ones in XmlParser; a page without keys leaves the
     * previous bindings in place.
     */
    private void setCurrPage(Page page) {
        if (i_currPage != null && i_currPage.screen != null) {
            i_currPage.screen.endWait();
            i_currPage.refresh = false;
        }

        if (page != null) {

            if (page.i_redirectUrl != null && page.i_redirectUrl.length() > 0) {
                doOpenLink_Page(page.i_redirectUrl, null, ConnOperation.OPERATE_NEW, true);
            } else if (page.screen != null) {
                i_currPage = page;
                if (page.screen instanceof Screen) {
                	Log.d("Browse","if(page.screen instanceof Screen) {");
                    
                	Display d1=WinnerActivity.m_display;
                	d1.setCurrent(page.screen);
                    if (page.screen.onload != null) {
                        Event event = new Event("Form");
                        event.eventType = "Onload";
                        event.onload = page.screen.onload;
                        actionPerformed(event);
                    }
                    if (page.keys != null && page.keys.size() > 0) {
                        XmlParser.m_keys.removeAllElements();
                        XmlParser.m_actions.removeAllElements();
                        XmlParser.vectorCopy(page.keys, XmlParser.m_keys);
                        XmlParser.vectorCopy(page.actions, XmlParser.m_actions);
                    }

                }
            }
        }

    }

    public void showCurrForm() {
        if (i_currPage != null && i_currPage.screen != null) {
        	Display d = WinnerActivity.m_display;
              d.setCurrent(i_currPage.screen);
        	

        }
    }

    private void showWaitForm() {
        if (i_currPage != null && i_currPage.screen != null) {
            i_currPage.screen.startWait(this);
        }
    }

    /**
     * Ends any wait indicator first so the error alert is not covered by it, and returns to the
     * current page when there is one.
     */
    private void showError(String title, String error) {
        if (i_currPage != null && i_currPage.screen != null) {
            i_currPage.screen.endWait();
        }
        Alert alert = new Alert(title, error, null, AlertType.ERROR,StyleSheet.defAlertStyle);

        if (i_currPage != null && i_currPage.screen != null) {
            Alert.setCurrent(WinnerActivity.m_display, alert, i_currPage.screen);
        } else {
            Alert.setCurrent(WinnerActivity.m_display, alert, null);
        }
    }


    /**
     * Runs a page script. "a(x)|b(y)" is split on '|' and each piece runs in turn. A single call
     * must end with ')' and is dispatched on its short or long name; unknown names are ignored.
     * Example: "save(file)|alert(Done,2,3000)" saves and then shows an alert.
     */
    public void doEvent(String eventStr) {
        if (eventStr != null && eventStr.trim().length() > 0) {
            System.out.println("event:" + eventStr);
            String[] eventArray = Tool.splitString("|", eventStr);
            if (eventArray != null && eventArray.length > 1) {
                for (int i = 0; i < eventArray.length; i++) {
                    String tempEvent = eventArray[i];
                    // A piece with no ')' after its first character gets one appended, so "back("
                    // becomes "back()"; a leading comma left over from splitting is removed.
                    if (eventArray[i].indexOf(")") <= 0) {
                        tempEvent += ")";
                    }
                    if (eventArray[i].startsWith(",")) {
                        tempEvent = tempEvent.substring(1);
                    }
                    doEvent(tempEvent);
                }
            } else if (eventStr.endsWith(")")) {
                if (eventStr.startsWith("hide(")) {
                    eventHide(eventStr);
                } else if (eventStr.startsWith("fw(") || eventStr.startsWith("forward(")) {
                    eventForward(eventStr);
                } else if (eventStr.startsWith("gh(") || eventStr.startsWith("gohome(")) {
                    eventGoHome(eventStr);
                } else if (eventStr.startsWith("st(") || eventStr.startsWith("submit(")) {
                    eventSubmit(eventStr);
                } else if (eventStr.startsWith("rs(") || eventStr.startsWith("reset(")) {
                    eventReset(eventStr);
                } else if (eventStr.startsWith("bk(") || eventStr.startsWith("back(")) {
                    eventBack(eventStr);
                } else if (eventStr.startsWith("rf(") || eventStr.startsWith("refresh(")) {
                    eventRefresh(eventStr);
                } else if (eventStr.startsWith("ud(") || eventStr.startsWith("update(")) {
                    eventUpdate(eventStr);
                } else if (eventStr.startsWith("show(")) {
                    eventShow(eventStr);
                } else if (eventStr.startsWith("al(") || eventStr.startsWith("alert(")) {
                    eventAlert(eventStr);
                } else if (eventStr.startsWith("cf(") || eventStr.startsWith("confirm(")) {

                    eventConfirm(eventStr);
                } else if (eventStr.startsWith("gw(") || eventStr.startsWith("gettablerow(")) {
                    eventGetTableRow(eventStr);
                } else if (eventStr.startsWith("cr(") || eventStr.startsWith("clearapp(")) {
                    eventClearApp(eventStr);
                } else if (eventStr.startsWith("zb(") || eventStr.startsWith("zhibiao(")) {
                    eventZhiBiao(eventStr);
                } else if (eventStr.startsWith("fc(") || eventStr.startsWith("focus(")) {
                    eventFocus(eventStr);
                } else if (eventStr.startsWith("sf(") || eventStr.startsWith("setfont(")) {
                    eventSetFont(eventStr);
                } else if (eventStr.startsWith("kp(") || eventStr.startsWith("keyboardinput(")) {

                    eventKeyboardInput(eventStr);
                } else if (eventStr.startsWith("exitapp(")) {
                    eventExitApp(eventStr);
                } else if (eventStr.startsWith("sa(") || eventStr.startsWith("save(")) {
                    eventSave(eventStr);
                } else if (eventStr.startsWith("sm(") || eventStr.startsWith("specialsubmit(")) {
                    eventSpecialSubmit(eventStr);
                } else if (eventStr.startsWith("ds(") || eventStr.startsWith("delmystock(")) {
                    eventDelOneMyStock(eventStr);
                } else if (eventStr.startsWith("dl(") || eventStr.startsWith("delmystocklist(")) {
                    eventDelOneMyStockForTable(eventStr);
                } else if (eventStr.startsWith("da(") || eventStr.startsWith("delmystockAll(") || eventStr.startsWith("delmystockall(")) {
                    eventDelAllMyStock(eventStr);
                } else if (eventStr.startsWith("localdelstock(")) {
                    eventLocalDelMyStock(eventStr);
                } else if (eventStr.startsWith("os(") || eventStr.startsWith("opensystembrowser(")) {
                    openSystemBrowser(eventStr);
                } else if (eventStr.startsWith("ss(") || eventStr.startsWith("stocksubmit")) {
                    eventStockSubmit(eventStr);
                } else if (eventStr.startsWith("osp(") || eventStr.startsWith("opensetpage")) {
                    eventOpenSetPage(eventStr);
                } else if (eventStr.startsWith("rnd(") || eventStr.startsWith("resetnetdata(")) {
                    eventResetNetData(eventStr);
                } else if (eventStr.startsWith("splashnext(")) {
                    eventSplashNext(eventStr);
                }

            }
        }
    }

    /**
     * Key-driven entry point: only quick-input scripts need the key codes; everything else goes to
     * the plain dispatcher.
     */
    public void doEvent(String eventStr, int keyCode, int gameCode) {

        if (eventStr.startsWith("qp(") || eventStr.startsWith("quickinput")) {
            eventQuickInput(eventStr, keyCode, gameCode);
        } else {
            doEvent(eventStr);
        }
    }

    /**
     * For forward, update and gettablerow scripts, the trailing ')' is removed, Tool.urlAddParam
     * adds name with the UTF-8 encoded value to the url, and ')' is put back. Other scripts run
     * unchanged.
     */
    private void doEvent(String eventStr, String name, String val) {
        if ((eventStr.startsWith("forward(") || eventStr.startsWith("fw(") || eventStr.startsWith("update(") || eventStr.startsWith("ud(") || eventStr.startsWith("gettablerow(") || eventStr
                .startsWith("gw("))
                && name != null && val != null) {
            eventStr = eventStr.substring(0, eventStr.length() - 1);
            eventStr = Tool.urlAddParam(eventStr, name, Tool.urlEncode(val, "UTF-8")) + ")";
        }
        doEvent(eventStr);
    }

    /**
     * "hide(" and "show(" are both 5 characters long, so substring(5) yields the comma-separated
     * ids; each is looked up across the page's nested containers.
     */
    private void eventHide(String eventStr) {
        String[] paramArray = Tool.splitString(",", eventStr.substring(5, eventStr.length() - 1));
        for (int i = 0; i < paramArray.length; i++) {
            Item item = getItemForId(paramArray[i], i_currPage.screen.container.getItems());
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    private void eventShow(String eventStr) {
        String[] paramArray = Tool.splitString(",", eventStr.substring(5, eventStr.length() - 1));
        for (int i = 0; i < paramArray.length; i++) {
            Item item = getItemForId(paramArray[i], i_currPage.screen.container.getItems());
            if (item != null) {
                item.setVisible(true);
            }
        }
    }

    /**
     * Expects exactly three comma-separated parts, "alert(text,type,ms)". Type 1 or empty gives an
     * error alert, 2 info, 3 warning, 4 confirmation, and any other number info. A time of 0 or
     * empty keeps the default timeout. Text containing a comma makes more than three parts, and
     * nothing is shown.
     */
    private void eventAlert(String eventStr) {
        String s;
        if (eventStr.startsWith("alert(")) {
            s = eventStr.substring(6, eventStr.length() - 1);
        } else if (eventStr.startsWith("al(")) {
            s = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }
        String[] paramArray = Tool.splitString(",", s);
        if (paramArray != null && paramArray.length == 3 && (paramArray[1] == null || Tool.isNum(paramArray[1])) && (paramArray[2] == null || Tool.isNum(paramArray[2]))) {

            String warning = paramArray[0];
            int msgType = 1;
            if (paramArray[1].length() > 0) {
                msgType = Integer.parseInt(paramArray[1]);
            }
            AlertType alertType = AlertType.INFO;

            if (msgType == 1) {
                alertType = AlertType.ERROR;
            } else if (msgType == 2) {
                alertType = AlertType.INFO;
            } else if (msgType == 3) {
                alertType = AlertType.WARNING;
            } else if (msgType == 4) {
                alertType = AlertType.CONFIRMATION;
            }

            int showTime = 0;
            if (paramArray[2].length() > 0) {
                showTime = Integer.parseInt(paramArray[2]);
            }
            Alert alert = new Alert("提示", warning, null, alertType);
            if (showTime != 0) {
                alert.setTimeout(showTime);
            }

            if (i_currPage != null && i_currPage.screen != null) {
                Alert.setCurrent(WinnerActivity.m_display, alert, i_currPage.screen);
            } else {
                Alert.setCurrent(WinnerActivity.m_display, alert, null);
            }
        }
    }

    private void eventConfirm(String eventStr) {

        String s;
        if (eventStr.startsWith("confirm(")) {
            s = eventStr.substring(8, eventStr.length() - 1);
        } else if (eventStr.startsWith("cf(")) {
            s = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }

        // Splits on commas with "(" and ")" passed to Tool.specialSplitString as brackets.
        // Example: "confirm(是否删除?,localdelstock(stock),back())" yields the text, the OK script and
        // the back script.
        String[] paramArray = Tool.specialSplitString(",", "(", ")", s);
        if (paramArray == null) {
            return;
        }

        String confirmStr = null;
        String forwardFun = null;
        String backwardFun = null;

        if (paramArray.length >= 1) {
            confirmStr = paramArray[0];
        }

        if (paramArray.length >= 2) {
            forwardFun = paramArray[1];
        }

        if (paramArray.length >= 3) {
            backwardFun = paramArray[2];
        }

        final String s1 = forwardFun, s2 = backwardFun;

        Alert alert = new Alert("确认提示", confirmStr, null, AlertType.CONFIRMATION, StyleSheet.defAlertStyle) {

            public void commandAction(Command cmd, Displayable d) {
                super.commandAction(cmd, d);
                if (cmd.getLabel().equals("确定")) {
                    if (s1 != null && s1.length() > 0) {
                        doEvent(s1);
                    }

                } else if (cmd.getLabel().equals("返回")) {

                    if (s2 != null && s2.length() > 0) {
                        doEvent(s2);
                    }

                }
                openConfirmJug = false;
            }
        };

        alert.addCommand(new Command("确定", Command.OK, 1));
        alert.addCommand(new Command("返回", Command.BACK, 1));

        if (i_currPage != null && i_currPage.screen != null) {
            Alert.setCurrent(WinnerActivity.m_display, alert, i_currPage.screen);
        } else {
            Alert.setCurrent(WinnerActivity.m_display, alert, null);
        }
        // Set after showing and cleared when either command is chosen; refreshes are postponed in
        // between.
        openConfirmJug = true;

    }

    /**
     * Builds the form's action with doSubmit; its "textfield not null." failure becomes an "input
     * can't be empty" alert. An action ending in ')' runs as a script; otherwise it is opened as a
     * link, with the form's parameters as the body for post forms.
     */
    private void eventSubmit(String eventStr) {
        String formId;
        if (eventStr.startsWith("submit(")) {
            formId = eventStr.substring(7, eventStr.length() - 1);
        } else if (eventStr.startsWith("st(")) {
            formId = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }
        if (i_currPage != null) {
            XmlTag_Form form = i_currPage.getForm(formId);
            if (form != null) {
                String action = null;

                try {
                    action = form.doSubmit();
                } catch (Exception e) {
                    if ("textfield not null.".equals(e.getMessage())) {
                        showError("提示", "输入框不能为空");
                        return;
                    }
                    showError("提示信息", String.valueOf(e));
                    return;
                }

                if (form.i_method != null && form.i_method.toLowerCase().equals("post")) {
                    if (action.trim().endsWith(")")) {
                        doEvent(action);
                    } else {
                        doOpenLink_Page(action, form.i_param, ConnOperation.OPERATE_NEW, true);
                    }
                } else {
                    if (action.trim().endsWith(")")) {
                        doEvent(action);
                    } else {
                        doOpenLink_Page(action, null, ConnOperation.OPERATE_NEW, true);
                    }
                }
            }
        }

    }

    private void eventReset(String eventStr) {
        String formId;
        if (eventStr.startsWith("reset(")) {
            formId = eventStr.substring(6, eventStr.length() - 1);
        } else if (eventStr.startsWith("rs(")) {
            formId = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }
        if (i_currPage != null) {
            XmlTag_Form form = i_currPage.getForm(formId);
            if (form != null) {
                form.doReset();
            }
        }
    }

    private void eventForward(String eventStr) {
        String urlStr;
        if (eventStr.startsWith("forward(")) {
            urlStr = eventStr.substring(8, eventStr.length() - 1);
        } else if (eventStr.startsWith("fw(")) {
            urlStr = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }
        doOpenLink_Page(urlStr, null, ConnOperation.OPERATE_NEW, true);
    }

    private void eventBack(String eventStr) {
        String s;
        if (eventStr.startsWith("back(")) {
            s = eventStr.substring(5, eventStr.length() - 1);
        } else if (eventStr.startsWith("bk(")) {
            s = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }
        // A count that is not numeric is ignored; otherwise that many entries are popped through
        // backPage.
        if (Tool.isNum(s)) {
            backPage(Integer.parseInt(s));
        }
    }

    private void eventGoHome(String eventStr) {
        if (eventStr.startsWith("gohome(") || eventStr.startsWith("gh(")) {
            // size - 1 is the largest count backPage accepts, so this returns to the root entry.
            backPage(i_histroy.size() - 1);
        }
    }

    /**
     * The argument is a number of seconds, a "#system.key" setting whose text is mapped to 5, 10,
     * 15 or 30, or empty for an immediate reload. Example: "refresh(#system.sys-refresh)" with
     * "15秒刷新一次" arms a 15000 ms timer. The value "手动刷新" (manual refresh) arms nothing.
     */
    private void eventRefresh(String eventStr) {
        String refreshTime;
        if (eventStr.startsWith("refresh(")) {
            refreshTime = eventStr.substring(8, eventStr.length() - 1).trim();
        } else if (eventStr.startsWith("rf(")) {
            refreshTime = eventStr.substring(3, eventStr.length() - 1).trim();
        } else {
            return;
        }

        if (refreshTime != null && refreshTime.length() > 0) {
            if (refreshTime.indexOf("#system") >= 0) {
                refreshTime = this.getLocalParam(refreshTime.substring(refreshTime.indexOf("system.") + 7));
                // startsWith("5") is tested before the "15" check, and "15..." does not start with
                // 5, so each of the four intervals maps to itself.
                if (refreshTime.startsWith("5")) {
                    refreshTime = "5";
                } else if (refreshTime.indexOf("10") >= 0) {
                    refreshTime = "10";
                } else if (refreshTime.indexOf("15") >= 0) {
                    refreshTime = "15";
                } else if (refreshTime.indexOf("30") >= 0) {
                    refreshTime = "30";
                } else if (refreshTime.equals("手动刷新")) {
                    return;
                }
            }
            if (Tool.isNum(refreshTime)) {

                Page oldPage = i_currPage;

                // The refresh flag is what myTimerResponse checks; navigating away clears it,
                // which silently cancels the pending timer.
                if (!oldPage.refresh) {
                    oldPage.refresh = true;
                }
                addRefresh(Integer.parseInt(refreshTime) * 1000, oldPage);
            }

        }else if (i_currPage != null && i_currPage.url != null) {


            // The immediate reload runs as OPERATE_REFRESH, so its answer replaces the last
            // history entry rather than adding one.
            doOpenLink_Page(i_currPage.url, null, ConnOperation.OPERATE_REFRESH, true);

        }
    }

    /**
     * When the focused item is a FixTableItem, either directly or inside the active tab, a "row"
     * parameter carrying the selected row's value followed by "num:<index>;" is added before
     * opening. Example: selected row 3 adds its value plus "num:3;", encoded. Any other focus just
     * forwards to the url.
     */
    private void eventGetTableRow(String eventStr) {
        String s;
        if (eventStr.startsWith("gettablerow(")) {
            s = eventStr.substring(12, eventStr.length() - 1);
        } else if (eventStr.startsWith("gw(")) {
            s = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }

        if (i_currPage.screen != null
                && (i_currPage.screen.getCurrentItem() instanceof FixTableItem || i_currPage.screen.getCurrentItem() instanceof TabItem)) {

            // Exceptions while reading the row are swallowed, and the url opens without the row
            // parameter.
            try {
                if (i_currPage.screen.getCurrentItem() instanceof FixTableItem) {
                    String rowNum = "num:" + ((FixTableItem) i_currPage.screen.getCurrentItem()).getSelectedRowIndex() + ";";
                    s = Tool.urlAddParam(
                            s,
                            "row",
                            Tool.urlEncode(((FixTableItem) i_currPage.screen.getCurrentItem()).getCurrentRowValue() + rowNum, "UTF-8"));

                } else if (i_currPage.screen.getCurrentItem() instanceof TabItem) {
                    TabItem tab = (TabItem) i_currPage.screen.getCurrentItem();
                    Item item = tab.tabContainers[tab.activeTabIndex].getFocusedItem();

                    if (item instanceof FixTableItem) {
                        String rowNum = "num:" + ((FixTableItem) item).getSelectedRowIndex() + ";";

                        s = Tool.urlAddParam(s, "row", Tool.urlEncode(((FixTableItem) item).getCurrentRowValue() + rowNum, "UTF-8"));
                    }

                } else {
                    return;
                }

            } catch (Exception e) {

            }
            doOpenLink_Page(s, null, ConnOperation.OPERATE_NEW, true);
        } else {
            eventForward("forward(" + s + ")");
        }
    }

    private void eventUpdate(String eventStr) {
        String s;
        if (eventStr.startsWith("update(")) {
            s = eventStr.substring(7, eventStr.length() - 1);
        } else if (eventStr.startsWith("ud(")) {
            s = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }

        doOpenLink_Page(s, null, ConnOperation.OPERATE_UPDATE, true);
    }

    /**
     * Wipes the record store and both tables. BROWSE_TAG goes too, so the next start applies the
     * config file and defaults again.
     */
    private void eventClearApp(String eventStr) {
        if (eventStr.startsWith("clearapp(") || eventStr.startsWith("cr(")) {
            RMS rms = new RMS();
            rms.clearRms(getLocalParam(CLI_RMSFILENAME) + RmsParam);
            i_paramTable.clear();
            i_rmsData.clear();
            i_rmsData = new Hashtable();
            resetLocalParam();
        }
    }

    private void eventFocus(String eventStr) {
        String s;
        if (eventStr.startsWith("focus(")) {
            s = eventStr.substring(6, eventStr.length() - 1);
        } else if (eventStr.startsWith("fc(")) {
            s = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }

        // Only ids found in the current page's containers can take focus, and the screen is
        // repainted at once to show it.
        Item item = getItemForId(s, i_currPage.screen.container.getItems());

        if (item != null) {
            i_currPage.screen.focus(item);
            i_currPage.screen.repaint();
        }
    }

    private void eventSetFont(String eventStr) {
        String s;
        if (eventStr.startsWith("setfont(")) {
            s = eventStr.substring(8, eventStr.length() - 1);
        } else if (eventStr.startsWith("sf(")) {
            s = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }
        // Only the three names for small, medium and large font are accepted; anything else is
        // ignored.
        if (s.equals("小字体") || s.equals("中字体") ||s.equals("大字体")) {
            saveLocalParam(SYS_FONTSIZE, s, true);
            StyleSheet.getInstance().setDefaultFontSize(s);
        }
    }

    /**
     * Switches the indicator of a focused kline chart: MACD 0, RSI 1, WR 2, KDJ 3, PSY 4, BOLL 5.
     * Other names are ignored.
     */
    private void eventZhiBiao(String eventStr) {
        if (eventStr.startsWith("zhibiao(") || eventStr.startsWith("zb(")) {

            if (i_currPage.screen != null && i_currPage.screen.getCurrentItem() instanceof KlineItem) {
                String param = eventStr.substring(eventStr.indexOf("(") + 1, eventStr.length() - 1).trim();

                if (param == null) {
                    param = "MACD";
                }

                KlineItem kline = (KlineItem) i_currPage.screen.getCurrentItem();

                if (param.equals("MACD")) {
                    kline.setZhiBiaoType(0);
                } else if (param.equals("PSY")) {
                    kline.setZhiBiaoType(4);
                } else if (param.equals("BOLL")) {
                    kline.setZhiBiaoType(5);
                } else if (param.equals("KDJ")) {
                    kline.setZhiBiaoType(3);
                } else if (param.equals("RSI")) {
                    kline.setZhiBiaoType(1);
                } else if (param.equals("WR")) {
                    kline.setZhiBiaoType(2);
                }
            }
        }

    }

    /**
     * Opens a form with an on-screen keyboard. OK with text returns to the page and runs the
     * action with code=text. OK with empty text shows a 2-second warning. Cancel just returns. The
     * input flag holds refreshes off while the form is up.
     */
    private void eventKeyboardInput(final String eventStr) {
        String action = eventStr.substring(eventStr.indexOf("(") + 1, eventStr.length() - 1);

        final Form form = new Form(null, StyleSheet.formddStyle);

        final KeyboardInputItem keyboard = new KeyboardInputItem();
        form.append(keyboard);

        CommandListener cmdListener = new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                if (c == KeyboardInputItem.ok_cmd) {
                    String txt = keyboard.value;
                    if (txt != null && txt.length() > 0) {

                        showCurrForm();
                        // Painting the page before the action runs lets its wait indicator or next
                        // screen draw over a current screen.
                        Displayable dd = Display.getDisplay(i_midlet).getCurrent();
                        if (dd instanceof Canvas) {
                            ((Canvas) dd).serviceRepaints();
                        }
                        doEvent(action, "code", txt);
                    } else {
                        Alert alert = new Alert("警告", "输入内容不能为空", null, AlertType.INFO);
                        alert.setTimeout(2000);
                        Alert.setCurrent(Display.getDisplay(i_midlet), alert, i_currPage.screen);

                    }
                } else if (c == KeyboardInputItem.cancel_cmd) {
                    showCurrForm();
                }
                stockCodeInputOpenJug = false;
            }
        };

        form.setCommandListener(cmdListener);

        Display d = Display.getDisplay(i_midlet);
        d.setCurrent(form);
        stockCodeInputOpenJug = true;
    }

    /**
     * A digit key pressed on a page opens a code dialog prefilled with that digit. Example:
     * pressing 6 and typing 00000 reaches six characters, and itemStateChanged runs the action
     * with code=600000 at once; OK also runs it for shorter codes.
     */
    private void eventQuickInput(String eventStr, int keyCode, int gameCode) {
        String tempAction;
        if (eventStr.startsWith("quickinput(")) {
            tempAction = eventStr.substring(11, eventStr.length() - 1);
        } else if (eventStr.startsWith("qp(")) {
            tempAction = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }
        final String action = tempAction;
        String value = "";

        if (keyCode == Canvas.KEY_NUM0) {
            value = "0";
        } else if (keyCode == Canvas.KEY_NUM1) {
            value = "1";
        } else if (keyCode == Canvas.KEY_NUM2) {
            value = "2";
        } else if (keyCode == Canvas.KEY_NUM3) {
            value = "3";
        } else if (keyCode == Canvas.KEY_NUM4) {
            value = "4";
        } else if (keyCode == Canvas.KEY_NUM5) {
            value = "5";
        } else if (keyCode == Canvas.KEY_NUM6) {
            value = "6";
        } else if (keyCode == Canvas.KEY_NUM7) {
            value = "7";
        } else if (keyCode == Canvas.KEY_NUM8) {
            value = "8";
        } else if (keyCode == Canvas.KEY_NUM9) {
            value = "9";
        }
        // The 6-character limit together with maxvalue = action is what makes the action run
        // without OK when the sixth character is typed.
        final TextField field = new TextField(null, value, 6, 0, StyleSheet.getInstance().getEditDailogStyle());
        field.name = "code";
        field.maxvalue = action;
        field.setItemStateListener(this);
        field.setInputMode(2);

        final Dialog dialog = new Dialog(null, StyleSheet.inputStockCodeDialogStyle) {

            public void commandAction(Command c, Displayable d) {
                super.commandAction(c, d);
                if (c.getLabel().equals("确定")) {
                    try {
                        String txt = field.getText();
                        if (txt != null && txt.length() > 0) {
                        	
                            doEvent(action, "code", txt);
                        } else {
                            Alert alert = new Alert("警告", "输入内容不能为空", null, AlertType.INFO);
                            alert.setTimeout(2000);
                            Alert.setCurrent(WinnerActivity.m_display, alert, i_currPage.screen);
                        }
                    } catch (Exception e) {
                    }
                }
                stockCodeInputOpenJug = false;
            }
        };
            dialog.setTitle(null, null, null);
            Dialog.setCurrent(WinnerActivity.m_display, dialog, i_currPage.screen);
            dialog.append(field);
            Display d = WinnerActivity.m_display;
            d.setCurrent(dialog);
        
        

        // Held until the dialog closes, so refresh timers do not replace the screen under it.
        stockCodeInputOpenJug = true;
    }

    /**
     * Exits with no confirmation; the exit command asks first before reaching this.
     */
    private void eventExitApp(String eventStr) {

        exitApp();
    }

    /**
     * Saves the focused input's name and value. "save(file)" writes only to i_rmsData, so a new
     * key becomes visible after restart, matching the "takes effect after restart" alerts. Any
     * other mode updates the live table and applies a font size at once.
     */
    private void eventSave(String eventStr) {
        if (eventStr.startsWith("save(") || eventStr.startsWith("sa(")) {
            String mode = eventStr.substring(eventStr.indexOf("(") + 1, eventStr.length() - 1);

            if (mode == null || mode.length() <= 0) {
                mode = "all";
            }

            if (i_currPage.screen != null && i_currPage.screen.getCurrentItem() instanceof Inputable) {
                Inputable input = (Inputable) i_currPage.screen.getCurrentItem();
                String name = input.getName();
                String value = input.getValue();

                if (name != null && value != null) {

                    if (mode.equals("file")) {
                        saveLocalParam(name, value, false);
                    } else {
                        saveLocalParam(name, value, true);

                        if (name.equals(SYS_FONTSIZE)) {
                            StyleSheet.getInstance().setDefaultFontSize(value);
                        }
                    }
                }
            }
        }

    }

    /**
     * Expects "ds(stock,code)" or "ds(fund,code)" and removes the code from the current user's
     * list.
     */
    private void eventDelOneMyStock(String eventStr) {
        String s;

        if (eventStr.startsWith("delmystock(")) {
            s = eventStr.substring(11, eventStr.length() - 1);
        } else if (eventStr.startsWith("ds(")) {
            s = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }
        String[] paramArray = Tool.splitString(",", s);

        if (paramArray[0].trim().equals("stock")) {
            delStockOrFund(currUserName, paramArray[1], "stock");
        } else if (paramArray[0].trim().equals("fund")) {
            delStockOrFund(currUserName, paramArray[1], "fund");
        }
    }

    /**
     * Expects "dl(type,column)". It reads the named column of the selected row, deletes that row
     * from the table, and removes the code read from the current user's list.
     */
    private void eventDelOneMyStockForTable(String eventStr) {
        String s;
        if (eventStr.startsWith("delmystocklist(")) {
            s = eventStr.substring(15, eventStr.length() - 1);
        } else if (eventStr.startsWith("dl(")) {
            s = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }
        String[] paramArray = Tool.splitString(",", s);
        if (paramArray[0] != null && paramArray[1] != null
                && i_currPage.screen != null
                && (i_currPage.screen.getCurrentItem() instanceof FixTableItem || i_currPage.screen.getCurrentItem() instanceof TabItem)) {

            String code = null;
            try {
                if (i_currPage.screen.getCurrentItem() instanceof FixTableItem) {

                    code = ((FixTableItem) i_currPage.screen.getCurrentItem()).getCurrentRowValue(paramArray[1]);
                    ((FixTableItem) i_currPage.screen.getCurrentItem()).deleteRow(((FixTableItem) i_currPage.screen.getCurrentItem()).getSelectedRowIndex());
                } else if (i_currPage.screen.getCurrentItem() instanceof TabItem) {
                    TabItem tab = (TabItem) i_currPage.screen.getCurrentItem();
                    Item item = tab.tabContainers[tab.activeTabIndex].getFocusedItem();

                    if (item instanceof FixTableItem) {
                        code = ((FixTableItem) item).getCurrentRowValue(paramArray[1]);
                        ((FixTableItem) item).deleteRow(((FixTableItem) item).getSelectedRowIndex());
                    } else {
                        return;
                    }
                } else {
                    return;
                }

                if (paramArray[0].trim().equals("stock")) {
                    delStockOrFund(currUserName, code, "stock");
                } else if (paramArray[0].trim().equals("fund")) {
                    delStockOrFund(currUserName, code, "fund");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs from the page built by eventDelAllMyStock. It reads the comma-separated codes checked
     * in that page's "row" choicegroup, which is the last input of its first form. Matching rows
     * are deleted from the remembered table and the codes from the user's list. "back(0)" then
     * redisplays the top history entry, the table's page, since the delete page itself was never
     * recorded.
     */
    private void eventLocalDelMyStock(String eventStr) {
        // "localdelstock(" is 14 characters long, and the remainder is the list type, "stock" or
        // "fund".
        String s = eventStr.substring(14, eventStr.length() - 1);

        if (myStockTable != null) {
            XmlTag_Form form = null;
            String[] codes = null;
            try {
                form = (XmlTag_Form) i_currPage.formVec.elementAt(0);

                if (form != null) {
                    Inputable input = (Inputable) form.i_inputList.lastElement();

                    codes = Tool.splitString(",", input.getValue());
                    if (codes != null) {
                        for (int i = 0; i < codes.length; i++) {

                            String[] myStockCodes = myStockTable.getColumnValue(myStockName);
                            for (int j = 0; j < myStockCodes.length; j++) {
                                if (myStockCodes[j].equals(codes[i])) {
                                    myStockTable.deleteRow(j);
                                }
                            }

                            if (s.trim().equals("stock")) {
                                delStockOrFund(currUserName, codes[i], "stock");
                            } else if (s.trim().equals("fund")) {
                                delStockOrFund(currUserName, codes[i], "fund");
                            }
                        }

                        doEvent("back(0)");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

    }

    /**
     * Expects "da(type,nameColumn,codeColumn)". It remembers the focused table and its code
     * column, then builds and shows a generated page with one checkbox per row. Its delete button
     * confirms and runs localdelstock(type).
     */
    private void eventDelAllMyStock(String eventStr) {
        String s;

        if (eventStr.startsWith("delmystockAll(") || eventStr.startsWith("delmystockall(")) {
            s = eventStr.substring(14, eventStr.length() - 1);
        } else if (eventStr.startsWith("da(")) {
            s = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }
        String[] paramArray = Tool.splitString(",", s);

        if (i_currPage.screen != null
                && (i_currPage.screen.getCurrentItem() instanceof FixTableItem || i_currPage.screen.getCurrentItem() instanceof TabItem)) {
            try {

                String[] names = null;
                String[] codes = null;

                if (i_currPage.screen.getCurrentItem() instanceof FixTableItem) {
                    names = ((FixTableItem) i_currPage.screen.getCurrentItem()).getColumnValue(paramArray[1]);
                    codes = ((FixTableItem) i_currPage.screen.getCurrentItem()).getColumnValue(paramArray[2]);
                    myStockTable = (FixTableItem) i_currPage.screen.getCurrentItem();
                    myStockName = paramArray[2];

                } else if (i_currPage.screen.getCurrentItem() instanceof TabItem) {
                    TabItem tab = (TabItem) i_currPage.screen.getCurrentItem();
                    Item item = tab.tabContainers[tab.activeTabIndex].getFocusedItem();

                    if (item instanceof FixTableItem) {
                        names = ((FixTableItem) item).getColumnValue(paramArray[1]);
                        codes = ((FixTableItem) item).getColumnValue(paramArray[2]);
                        myStockTable = (FixTableItem) item;
                        myStockName = paramArray[2];
                    } else {
                        return;
                    }
                } else {
                    return;
                }

                if ((names == null) || (codes == null)) {
                    return;
                }

                // cache="false" keeps this generated page out of history, so back(0) after
                // deleting returns to the table's page.
                String allDelPage = "<hsml cache=\"false\"> "
                        +
                        "<head title=\"删除自选\" class=\"titlebc,titlefc\"><style href=\"file://css/styles.css\" cache=\"true\"/></head>"
                        + "<body class=\"bi,mbc,mfc,mfs\">" + "<form id=\"aaa\" action=\"null\">" + "<choicegroup name=\"row\" mode=\"multiple\">";

                for (int i = 0; i < names.length; i++) {
                    String temp = "<checkbox class=\"fc\" value=\"" + codes[i] + "\" caption=\"" + names[i] + "\" />";
                    allDelPage += temp;
                }

                allDelPage += "</choicegroup>" + "</form>" + "<button caption=\"删除\" onclick=\"confirm(是否删除?,localdelstock(" + paramArray[0] + "),back())\"/>"
                        + "<command>" + "<commanditem caption=\"删除\" action=\"confirm(是否删除?,localdelstock(" + paramArray[0] + "),back())\"/>" + "</command>" + "</body>" + "</hsml>";

                XmlParser xmlparser = new XmlParser();
                ByteArrayInputStream bips = new ByteArrayInputStream(allDelPage.getBytes("UTF-8"));

                Page page = parsePage(xmlparser, bips, null,null);

                if (i_currPage != null && i_currPage.serverInfo != null) {
                    page.serverInfo = i_currPage.serverInfo;
                } else {
                    page.serverInfo = getLocalParam(SYS_CURHOST);
                }

                if (page != null) {
                    showNewPage(page, true);
                }

                if (bips != null) {
                    bips.close();
                }
                if (xmlparser != null) {
                    xmlparser.freeRes();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }


    }

    /**
     * Works on the first form's first three TextFields. It submits only when the first holds 6
     * characters and the first or second differs from its oldValue. The submission adds all three
     * values, the focused item's id, and codechange 1 when the code changed (else 0). Example:
     * code "600000" edited to "600036" sends codechange=1.
     */
    private void eventSpecialSubmit(String eventStr) {
        String s;

        if (eventStr.startsWith("specialsubmit(")) {
            s = eventStr.substring(14, eventStr.length() - 1);
        } else if (eventStr.startsWith("sm(")) {
            s = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }

        if (i_currPage != null) {
            XmlTag_Form form = (XmlTag_Form) i_currPage.formVec.elementAt(0);

            if (form != null) {
                TextField myItem1 = (TextField) form.i_inputList.elementAt(0);
                TextField myItem2 = (TextField) form.i_inputList.elementAt(1);
                TextField myItem3 = (TextField) form.i_inputList.elementAt(2);

                if (myItem1 != null && myItem2 != null && myItem3 != null) {
                    boolean isChange = false;
                    boolean codeChangeJug = false;

                    if (myItem1.getValue().length() == 6) {

                        if (!myItem1.oldValue.equals(myItem1.getValue())) {
                            isChange = true;
                            codeChangeJug = true;
                        } else if (!myItem2.oldValue.equals(myItem2.getValue())) {
                            isChange = true;
                        }
                        if (isChange) {

                            String s1 = Tool.urlAddParam(s, myItem1.getName(), Tool.urlEncode(myItem1.getValue(), "UTF-8"));

                            s1 = Tool.urlAddParam(s1, myItem2.getName(), Tool.urlEncode(myItem2.getValue(), "UTF-8"));

                            s1 = Tool.urlAddParam(s1, myItem3.getName(), Tool.urlEncode(myItem3.getValue(), "UTF-8"));

                            s1 = Tool.urlAddParam(s1, "id", Tool.urlEncode(i_currPage.screen.getCurrentItem().getId(), "UTF-8"));

                            if (codeChangeJug) {
                                s1 = Tool.urlAddParam(s1, "codechange", "1");
                            } else {
                                s1 = Tool.urlAddParam(s1, "codechange", "0");
                            }

                            doOpenLink_Page(s1, null, ConnOperation.OPERATE_NEW, true);
                        }
                    }

                }
            }

        }
    }

    /**
     * Expects exactly two parts, the second an item id; the value of that input becomes the
     * current user, which switches the stock and fund lists in use.
     */
    private void eventStockSubmit(String eventStr) {
        String s;

        if (eventStr.startsWith("stocksubmit(")) {
            s = eventStr.substring(12, eventStr.length() - 1);
        } else if (eventStr.startsWith("ss(")) {
            s = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }
        String[] parmArray = Tool.splitString(",", s);
        if (parmArray != null && parmArray.length == 2) {
            Item item = getItemForId(parmArray[1], i_currPage.screen.container.getItems());
            if (item != null && item instanceof Inputable) {
                String value = ((Inputable) item).getValue();
                setCurrUserName(value);
            }
        }
    }

    /**
     * Shows the host page without the splash "next" step; its choices are saved with save(file)
     * and apply after restart.
     */
    private void eventOpenSetPage(String eventStr) {
        if (eventStr.startsWith("opensetpage(") || eventStr.startsWith("osp(")) {
        	 Page hostPage;
             hostPage = getHostPage(false);
             showNewPage(hostPage, true);
        }
       
    }
    /**
     * Zeroes both the session counters and the stored lifetime totals.
     */
    private void eventResetNetData(String eventStr) {
        if (eventStr.startsWith("resetnetdata(") || eventStr.startsWith("rnd(")) {
        	 setBrowseParam(BROWSE_PARAM_UP, "0");
             saveLocalParam(SYS_SENTCOUNTH, "0", true);
             setBrowseParam(BROWSE_PARAM_DOWN, "0");
             saveLocalParam(SYS_RECVCOUNTH, "0", true);
        }
       
    }
    /**
     * Used by the host page's next button during startup: it returns to the splash screen and
     * moves it to its splash state.
     */
    private void eventSplashNext(String eventStr) {
        if (eventStr.startsWith("splashnext(")&& this.i_splash!=null) {
        	 Display d = WinnerActivity.m_display;
             d.setCurrent(this.i_splash);
             i_splash.setState(i_splash.STATE_SPLASH);
        }
       
    }

    private void openSystemBrowser(String eventStr) {
        String s;

        if (eventStr.startsWith("opensystembrowser(")) {
            s = eventStr.substring(18, eventStr.length() - 1);
        } else if (eventStr.startsWith("os(")) {
            s = eventStr.substring(3, eventStr.length() - 1);
        } else {
            return;
        }

        try {
        	if(i_currPage != null && i_currPage.screen != null){
				i_currPage.screen.endWait();
			}
            i_midlet.platformRequest(s);
        } catch (ConnectionNotFoundException cnfe) {
        }
    }


    /**
     * Depth-first search for the first item with the given id. A ChoiceGroup is matched by its own
     * id and its children are not searched. Containers and EmptyContainers are searched into but
     * never matched themselves.
     */
    private Item getItemForId(String id, Item[] items) {
    	
        if (id != null && items != null) {
            Item tempItem;
            for (int i = 0; i < items.length; i++) {
                if (items[i] instanceof ChoiceGroup) {
                    if (items[i].getId() != null && items[i].getId().equals(id)) {
                        return items[i];
                    }
                } else if (items[i] instanceof Container) {
                    tempItem = getItemForId(id, ((Container) items[i]).getItems());
                    if (tempItem != null) {
                        return tempItem;
                    }
                } else if (items[i] instanceof EmptyContainer) {
                    tempItem = getItemForId(id, ((EmptyContainer) items[i]).getItems());
                    if (tempItem != null) {
                        return tempItem;
                    }
                } else {
                    if (items[i].getId() != null && items[i].getId().equals(id)) {
                        return items[i];
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Turns a host list into one radiobox per entry, captioned with field 3 and valued with the
     * whole entry. Example: "h:80:a:Main:/m" gives the caption "Main".
     */
    private String hostListChangeHsml(String hostList) {
        String content = "";
        if (hostList != null && hostList.length() > 0) {
            String[] hostArray = Tool.splitString(",", hostList);
            int len = hostArray.length;
            for (int i = 0; i < len; i++) {
                if (hostArray[i] != null) {
                    String[] hostInfo = Tool.splitString(":", hostArray[i]);
                    content += "<radiobox caption=\"" + hostInfo[3] + "\" value=\"" + hostArray[i] + "\"/> ";
                }
            }
            return content;
        } else {
            return content;
        }
    }

    public void showHostSetPage() {
        Page hostPage;
        hostPage = getHostPage(true);
        showNewPage(hostPage, true);
    }


    /**
     * Builds the host-selection page as markup and parses it, returning null on any failure. With
     * splashJug, choices save at once and a next button leads back to the splash. Without it,
     * choices save to the file with a "takes effect after restart" alert of 3000 ms.
     */
    private Page getHostPage(boolean splashJug) {

        try {
            String hostPageContent = "<hsml cache=\"false\"> " + "<head title=\"站点选择\" class=\"titlebc,titlefc\"> "
                    +
                    "<style href=\"file://css/styles.css\" cache=\"true\"/> " + "</head> " + "<body class=\"bi,mbc,mfc,mfs\"> " + "<text class=\"textfcs\">下次启动是否隐藏该界面？</text> ";

            if (splashJug) {
                hostPageContent += "<choicegroup name=\"sys-hostset-show\" mode=\"exclusive\" value=\"#system.sys-hostset-show\" onchange=\"save()\"> ";
            } else {
                hostPageContent += "<choicegroup name=\"sys-hostset-show\" mode=\"exclusive\" value=\"#system.sys-hostset-show\" onchange=\"save(file)|alert(设置成功，重启后生效,2,3000)\"> ";
            }

            hostPageContent += "<radiobox caption=\"显示\" value=\"true\"/> " + "<radiobox caption=\"隐藏\" value=\"false\"/> ";

            hostPageContent += "</choicegroup> " + "<br/> " + "<text class=\"textfcs\">站点列表:</text>";

            if (splashJug) {
                hostPageContent += "<choicegroup name=\"sys-last-choice\" mode=\"exclusive\" value=\"#system.sys-last-choice\" onchange=\"save()\">";
            } else {
                hostPageContent += "<choicegroup name=\"sys-last-choice\" mode=\"exclusive\" value=\"#system.sys-last-choice\" onchange=\"save(file)|alert(站点选择成功，重启后生效,2,3000)\">";
            }

            String cmList = getLocalParam(SYS_CM_IPLIST);
            String ctList = getLocalParam(SYS_CT_IPLIST);
            String uniList = getLocalParam(SYS_UNI_IPLIST);
            if(cmList != null || ctList != null || uniList != null){
                hostPageContent += hostListChangeHsml(cmList);
                hostPageContent += hostListChangeHsml(ctList);
                hostPageContent += hostListChangeHsml(uniList);
            }
            hostPageContent += "</choicegroup> ";


            if (splashJug) {

                hostPageContent += "<br/><button caption=\"下一步\" onclick=\"splashnext()\"/>";
            }
            hostPageContent += "</body></hsml>";

            XmlParser xmlParser = new XmlParser();
            ByteArrayInputStream bips = new ByteArrayInputStream(hostPageContent.getBytes("UTF-8"));
            Page page = parsePage(xmlParser, bips, null,null);


            if (xmlParser != null) {
                xmlParser.freeRes();
            }

            return page;
        } catch (Exception e) {
            return null;
        }
    }

    public void showProxySetPage() {
        Page proxyPage;
        proxyPage = getProxySetPage();
        showNewPage(proxyPage, true);
    }

    /**
     * Builds the proxy-setting page from CLI_CONNECTTYPE_LIST, or wap and net by default. The page
     * also links to the host page.
     */
    private Page getProxySetPage() {
        try {

            String setPageContent = "<hsml cache=\"false\"> <head title=\"代理设置\" class=\"titlebc,titlefc\"> " + "<style href=\"file://css/styles.css\" cache=\"true\"/> "
                    + "</head> " + "<body class=\"bi,mbc,mfc,mfs\"> " + "<text class=\"textfcs\">代理设置:</text> "
                    + "<choicegroup name=\"sys-connecttype\" mode=\"exclusive\" value=\"#system.sys-connecttype\" " + "onchange=\"save(file)|alert(代理设置成功，重启后生效,2,0)\"> ";

            String connectType = getLocalParam(CLI_CONNECTTYPE_LIST);

            if (connectType == null) {
                setPageContent += "<radiobox caption=\"wap\" value=\"wap\"/> " + "<radiobox caption=\"net\" value=\"net\"/> ";
            } else {
                String[] connectList = Tool.splitString(",", connectType);
                int len = connectList.length;

                for (int i = 0; i < len; i++) {
                    setPageContent += "<radiobox caption=\"" + connectList[i] + "\" value=\"" + connectList[i] + "\"/> ";
                }
            }

            setPageContent+="</choicegroup> <a onclick=\"opensetpage()\">站点设置</a><text>提示:如果您是首次使用本软件的用户，无法连接网络，请修改此页面的设置并重启软件进行再次尝试。如果问题仍无法解决，请您检查手机的数据接入设置。(非首次使用本软件的用户，可以尝试进入站点设置中切换站点)</text></body></hsml>";
            XmlParser parser = new XmlParser();
            ByteArrayInputStream bips = new ByteArrayInputStream(setPageContent.getBytes("UTF-8"));
            Page page = parsePage(parser, bips, null,null);
            if (i_currPage != null && i_currPage.serverInfo != null) {
                page.serverInfo = i_currPage.serverInfo;
            } else {
                page.serverInfo = getLocalParam(SYS_CURHOST);
            }


            parser.freeRes();

            return page;

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("get set page:" + e.toString());
            return null;
        }
    }

    private void resetLocalParam() {
    }


    /**
     * Opens the store named by CLI_RMSFILENAME, or by the config file's name when that is unset.
     * Each record holds a UTF name, a UTF value and an int record id, and each goes into both
     * tables marked unchanged. The per-user stock and fund tables are then rebuilt.
     */
    private void loadRMS() {
        RMS rms = new RMS();
        String rn=getLocalParam(CLI_RMSFILENAME);
        if(rn==null) rn=rmsFileName;
        rms.openRms(rn+ RmsParam);

        Vector paramVec = null;
        try {
            paramVec = rms.getRmsAllRecord();
        } catch (Exception e) {
        }
        rms.closeRms();

        if (paramVec != null) {
            String name;
            String value;
            int pos;
            ByteArrayInputStream info;
            DataInputStream dis;

            Object[] bif = null;
            try {
                for (int i = 0; i < paramVec.size(); i++) {
                    info = new ByteArrayInputStream((byte[]) paramVec.elementAt(i));
                    dis = new DataInputStream(info);
                    name = dis.readUTF();
                    value = dis.readUTF();
                    pos = dis.readInt();

                    bif = new Object[] { name, value, new Integer(pos), new Boolean(false) };

                    i_paramTable.put(name, bif);
                    i_rmsData.put(name,bif);
                }
            } catch (Exception e) {
            }

            initStockAndFund();

        }

    }

    /**
     * Writes only settings marked changed. Those with a positive record id overwrite their record
     * in place. New ones are appended, with getNumRecords() + 1 stored as their id; example: a
     * store with 7 records writes id 8.
     */
    private void saveRms() {

        RMS rms = new RMS();
        String rn=getLocalParam(CLI_RMSFILENAME);
        if(rn==null) rn=rmsFileName;
        rms.openRms(rn+ RmsParam);

        try {
            int len = i_rmsData.size();
            String key = null;
            Object[] param = null;
            Enumeration keyArray = i_rmsData.keys();
            for(int i = 0; i < len; i++){
                key = (String)keyArray.nextElement();
                param = (Object[])i_rmsData.get(key);
                if(param != null || param.length == 4){
                    if(((Boolean)param[RMS_PARAM_STATE]).booleanValue()){
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(bos);
                        int pos = (Integer) param[RMS_PARAM_POS];
                        if (pos > 0) {
                            dos.writeUTF((String) param[RMS_PARAM_NAME]);
                            dos.writeUTF((String) param[RMS_PARAM_VAL]);
                            dos.writeInt((Integer)param[RMS_PARAM_POS]);
                            rms.setRmsRecord(bos.toByteArray(), ((Integer)param[RMS_PARAM_POS]).intValue());
                        } else {
                            dos.writeUTF((String) param[RMS_PARAM_NAME]);
                            dos.writeUTF((String) param[RMS_PARAM_VAL]);
                            dos.writeInt(rms.getNumRecords() + 1);
                            rms.addRmsRecord(bos.toByteArray());
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        rms.closeRms();

    }


    /**
     * Normalizes '_' to '-' and stores the value marked changed. A new key becomes [name, value,
     * -1, true] in i_rmsData, and in i_paramTable only when isnow is true. An existing key's array
     * is changed in place, and that same array sits in both tables, so its new value is visible at
     * once even when isnow is false.
     */
    public void saveLocalParam(String name, String value, boolean isnow) {

        if (name == null || value == null) {
            return;
        }
        if (name.indexOf('_') >= 0) {
            name = name.replace('_', '-');
        }
        Object[] previous = null;
        previous = (Object[]) i_paramTable.get(name);
        if(previous == null){
            Object[] rmsParam = { name, value, new Integer(-1), new Boolean(true) };
            if (isnow) {
                i_paramTable.put(name, rmsParam);
            }
            i_rmsData.put(name,rmsParam);
        }else{
            previous[RMS_PARAM_VAL] = value;
            previous[RMS_PARAM_STATE] = Boolean.valueOf(true);
            
            if(isnow){
            	i_paramTable.put(name, previous);
            }
            i_rmsData.put(name,previous);
        }
        // Choosing a host on the host page also makes it the current host.
        if (name.equals(Browse.SYS_LAST_CHOICE) && value.length() > 0) {
            saveLocalParam(Browse.SYS_CURHOST, value, isnow);
        }
    }

    public String getLocalParam(String name) {
        return getLocalParam(name, true);
    }

    /**
     * Answers the virtual keys (user code lists, client version, row count, screen size) and
     * otherwise reads the live table. With specialJug true, the traffic totals come back in KB
     * with the session counters added.
     */
    public String getLocalParam(String name, boolean specialJug) {
        String s;
        if (name == null) {
            s = null;
        } else {

            if (name.indexOf('_') >= 0) {
                name = name.replace('_', '-');
            }

            if (name.equals(SYS_STOCKCODE)) {
                s = (String) i_myStockArray.get(currUserName);
            } else if (name.equals(SYS_FUNDCODE)) {
                s = (String) i_myFundArray.get(currUserName);
            } else if (name.equals(SYS_CLIENTVER)) {
                s = VERSION;
            } else if (name.equals(SYS_ROWS_COUNT)) {
                if (i_currPage != null) {
                    // Rows = (available height - 5) / (font height + 2); example: 300 and 18 give
                    // 295 / 20 = 14. With no page shown, the answer is 10.
                    s = "" + (((i_currPage.screen.getAvailableHeight() - 5) / (Tool.getHeight(StyleSheet.defaultFont) + 2)));
                } else {
                    s = "10";
                }
            } else {
                if (name.equals(SYS_SCREENW)) {
                    if (i_currPage != null && i_currPage.screen != null) {
                        return i_currPage.screen.getWidth() + "";
                    }
                } else if (name.equals(SYS_SCREENH)) {
                    if (i_currPage != null && i_currPage.screen != null) {
                        return i_currPage.screen.getHeight() + "";
                    }
                }
                s = getLocalParamA(name,specialJug);
            }
        }
        return s;
    }
    /**
     * Static reader of the live table. For the two traffic totals, when specialJug is true, it
     * adds the matching session counter and divides by 1024. Example: stored 5000 plus session
     * 2168 gives "7".
     */
    public static String getLocalParamA(String name, boolean specialJug) {
        Object[] param = (Object[]) i_paramTable.get(name);
        String value = null;

        if (param != null) {
            value = (String) param[RMS_PARAM_VAL];
            if (value != null && specialJug && (name.equals(SYS_SENTCOUNTH) || name.equals(SYS_RECVCOUNTH))) {
                String curCounth = "";
                if (name.equals(SYS_SENTCOUNTH)) {
                    curCounth = Browse.getInstance().getBrowseParam(BROWSE_PARAM_UP, false);
                } else if (name.equals(SYS_RECVCOUNTH)) {
                    curCounth = Browse.getInstance().getBrowseParam(BROWSE_PARAM_DOWN, false);
                }
                if (Tool.isNum(curCounth) && Tool.isNum(value)) {
                    value = (Integer.valueOf(value).intValue() + Integer.valueOf(curCounth).intValue()) / 1024 + "";
                } else if (Tool.isNum(value)) {
                    value = (Integer.valueOf(value).intValue()) / 1024 + "";
                }
            }
        }
        return value;
    }

    public String getBrowseParam(String name) {
        return getBrowseParam(name, true);
    }

    /**
     * With specialJug true, numeric counters come back in KB; for example "3072" gives "3".
     */
    public String getBrowseParam(String name, boolean specialJug) {
        String value = null;
        if (name != null && name.length() > 0) {
            value = (String) i_browseParam.get(name);
            if (value != null && specialJug && (name.equals(BROWSE_PARAM_UP) || name.equals(BROWSE_PARAM_DOWN)) && Tool.isNum(value)) {
                value = (Integer.valueOf(value).intValue()) / 1024 + "";
            }
        }

        return value;
    }

    public void setBrowseParam(String name, String value) {
        // Null or empty values are ignored, which leaves the previous value in place.
        if (name != null && name.length() > 0 && value != null && value.length() > 0) {
            i_browseParam.put(name, value);
        }
    }

    public void setCurrUserName(String userName) {
        currUserName = userName;
    }

    /**
     * Parses the stored "user:codes;" runs into the two per-user tables. It reads storage through
     * getLocalParamA because getLocalParam answers these keys from the tables being rebuilt.
     * Example: "defaul:600000,000001,;" maps defaul to "600000,000001,".
     */
    private void initStockAndFund() {


        i_myStockArray.clear();
        String[] stockList = Tool.splitString(";", getLocalParamA(SYS_STOCKCODE, true));
        if (stockList != null) {
            for (int i = 0; i < stockList.length; i++) {

                String stockData = stockList[i];
                String userName = stockData.substring(0, stockData.indexOf(':'));
                String stockArrayStr = stockData.substring(stockData.indexOf(':') + 1);
                i_myStockArray.put(userName, stockArrayStr);
            }
        }

        i_myFundArray.clear();
        String[] fundList = Tool.splitString(";", getLocalParamA(SYS_FUNDCODE, true));

        if (fundList != null) {
            for (int i = 0; i < fundList.length; i++) {
                String fundData = fundList[i];

                String userName = fundData.substring(0, fundData.indexOf(':'));
                String fundArrayStr = fundData.substring(fundData.indexOf(':') + 1);
                i_myFundArray.put(userName, fundArrayStr);
            }
        }

    }

    /**
     * Serializes every user's list back into one "user:codes;" string; entries follow the
     * Hashtable's key order.
     */
    private void saveStock() {
        String stockArrayData = "";
        Enumeration stockUserList = i_myStockArray.keys();

        while (stockUserList.hasMoreElements()) {

            String stockUserName = (String) stockUserList.nextElement();
            String stockUserData = (String) i_myStockArray.get(stockUserName);

            stockArrayData += stockUserName + ":" + stockUserData + ";";
        }

        saveLocalParam(SYS_STOCKCODE, stockArrayData, true);

    }

    private void saveFund() {
        String fundArrayData = "";
        Enumeration fundUserList = i_myFundArray.keys();

        while (fundUserList.hasMoreElements()) {

            String fundUserName = (String) fundUserList.nextElement();
            String fundUserData = (String) i_myFundArray.get(fundUserName);

            fundArrayData += fundUserName + ":" + fundUserData + ";";
        }

        saveLocalParam(SYS_FUNDCODE, fundArrayData, true);

    }

    /**
     * Replaces a user's whole list and persists it. A missing trailing comma is added, so
     * "600000,000001" is stored as "600000,000001,".
     */
    public void saveUserStockOrFund(String userName, String type, String codeList) {

        if (userName != null && type != null) {
            if (codeList == null) {
                codeList = "";
            }

            if (!codeList.endsWith(",") && codeList.length() > 0) {
                codeList += ",";
            }

            if (type.equals("stock")) {

                i_myStockArray.put(userName, codeList);
                saveStock();

            } else if (type.equals("fund")) {

                i_myFundArray.put(userName, codeList);
                saveFund();
            }
        }
    }

    /**
     * Returns true only when the code is an exact entry of the user's comma-separated list; a user
     * with no list gives false.
     */
    public boolean findStockOrFund(String userName, String code, String type) {

        boolean flag = false;

        if (userName != null && code != null && type != null) {
            String[] list = null;

            if (type.equals("stock")) {

                list = Tool.splitString(",", (String) i_myStockArray.get(userName));

            } else if (type.equals("fund")) {

                list = Tool.splitString(",", (String) i_myFundArray.get(userName));
            }

            if (list != null) {
                for (int i = 0; i < list.length; i++) {

                    if (list[i] != null && list[i].equals(code)) {
                        flag = true;
                        return flag;
                    }
                }
                flag = false;
            }
        }

        return flag;
    }

    /**
     * Appends the code to the user's list unless it is already present, then persists it; an
     * unknown type does nothing.
     */
    public void addStockOrFund(String userName, String code, String type) {

        if (userName != null && code != null && code.length() > 0 && type != null) {

            boolean stockJug = false;
            String[] list;

            if (type.equals("stock")) {

                list = Tool.splitString(",", (String) i_myStockArray.get(userName));
                stockJug = true;

            } else if (type.equals("fund")) {

                list = Tool.splitString(",", (String) i_myFundArray.get(userName));

            } else {
                return;
            }

            if (list == null) {
                list = new String[0];
            }

            for (int i = 0; i < list.length; i++) {

                if (list[i].equals(code)) {
                    return;
                }
            }

            if (stockJug) {
                i_myStockArray.put(userName, Tool.mergerStringArray(",", list) + code + ",");
                saveStock();
            } else {
                i_myFundArray.put(userName, Tool.mergerStringArray(",", list) + code + ",");

                saveFund();
            }

        }

    }

    /**
     * Removes the first matching code by copying the list around it into an array one shorter,
     * then stores and persists the result. The list searched is the one getLocalParam returns,
     * which is the one for currUserName.
     */
    public void delStockOrFund(String userName, String code, String type) {
        if (userName != null && code != null && code.length() > 0 && type != null) {
            String[] list;

            if (type.equals("stock")) {
                list = Tool.splitString(",", getLocalParam(SYS_STOCKCODE));
            } else if (type.equals("fund")) {
                list = Tool.splitString(",", getLocalParam(SYS_FUNDCODE));
            } else {
                return;
            }

            if (list != null && list.length > 0) {
                for (int i = 0; i < list.length; i++) {

                    if (list[i].equals(code)) {

                        String[] nList = new String[list.length - 1];

                        System.arraycopy(list, 0, nList, 0, i);
                        System.arraycopy(list, i + 1, nList, i, list.length - i - 1);

                        if (type.equals("stock")) {

                            i_myStockArray.put(userName, Tool.mergerStringArray(",", nList));
                            saveStock();
                        } else if (type.equals("fund")) {

                            i_myFundArray.put(userName, Tool.mergerStringArray(",", nList));
                            saveFund();
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * The '*' key reloads the current page as an update, which replaces its history entry.
     * Returning true tells the caller the key was handled.
     */
    public boolean dealWithKeyPressed(int keyCode, Screen screen) {
        boolean bool = false;

        if (keyCode == Canvas.KEY_STAR) {
            if (i_currPage != null && i_currPage.url != null) {
                doEvent("update(" + i_currPage.url + ")");

                bool = true;
            }
        }

        return bool;
    }

    public boolean dealWithKeyReleased(int keyCode, Screen screen) {
        boolean bool = false;

        return bool;
    }

    public void mandatoryRepaint() {
        if (i_currPage != null && i_currPage.screen != null) {
            i_currPage.screen.mandatoryRepaint();
        }
    }

    public String getMarqueeValue(String id) {
        return id == null ? null : (String) i_marqueeValueTable.get(id);
    }

    public void setMarqueeValue(String id, String value) {
        i_marqueeValueTable.put(id, value);
    }

    public Object getMarqueeItem(String id) {
        return id == null ? null : i_marqueeItemTable.get(id);
    }

    public void setMarqueeItem(String id, Object marquee) {
        if (id != null && marquee != null) {
            i_marqueeItemTable.put(id, marquee);
        }
    }

    /**
     * A fresh Object keys each timer, so every scheduled refresh maps to exactly one page until
     * myTimerResponse removes it.
     */
    private void addRefresh(int refreshTime, Page page) {

        Object id = new Object();
        i_refreshTable.put(id, page);
        i_myTimerThread.addTimer(new MyTimerRequest(this, refreshTime, id));
    }

    /**
     * When a refresh timer fires, the page is reloaded in the background only if its refresh flag
     * is still set; the flag is cleared first so the timer acts once. While a menu or dialog is
     * open, the timer is rescheduled with the same delay instead.
     */
    public void myTimerResponse(MyTimerRequest request) {

        if (request != null) {
        	
            Page refreshPage = (Page) i_refreshTable.get(request.mId);
            if (refreshPage != null) {
                i_refreshTable.remove(request.mId);
                if (refreshPage.screen.menuOpened || stockCodeInputOpenJug || openConfirmJug) {
                    addRefresh(request.mWaitTime, refreshPage);
                } else {
                    if (refreshPage.refresh) {
                        refreshPage.refresh = false;
                        getInstance().doOpenLink_Page(refreshPage.url, null, ConnOperation.OPERATE_REFRESH, false);
                    }
                }
            }
        }
    }

    /**
     * One displayed document with the data that navigation, history and forms need.
     */
    public class Page {
        public Screen screen;

        protected String url;

        /**
         * "true" and "update" pages are kept in history; an "update" page is fetched again when
         * back returns to it. "false" pages are never recorded.
         */
        protected String cache = "true";

        /**
         * Host entry fields joined by ':' in the host-list layout; assemblyUrl splits it to
         * resolve this page's relative links.
         */
        protected String serverInfo;

        protected String id;

        protected Vector formVec;

        protected Vector keys;

        protected Vector actions;

        protected Hashtable param;

        protected boolean refresh = false;

        protected boolean fsPageJug = false;

        protected boolean klPageJug = false;

        protected boolean mystockJug = false;

        protected String i_redirectUrl = null;

        /**
         * Returns the first form whose id equals the given one, or null.
         */
        protected XmlTag_Form getForm(String id) {

            if (id != null && formVec != null) {
                for (int i = 0; i < formVec.size(); i++) {
                    XmlTag_Form form = (XmlTag_Form) formVec.elementAt(i);
                    if (form.i_id != null && form.i_id.equals(id)) {
                        return form;
                    }
                }
                return null;
            } else {
                return null;
            }
        }

    }

    /**
     * Pairs a pending Request with how its answer is to be shown (file, new, refresh or update)
     * and whether a wait indicator was requested; respondAction finds it by the request.
     */
    public class ConnOperation {

        public final static String OPERATE_FILE = "file";

        public final static String OPERATE_NEW = "new";

        public final static String OPERATE_REFRESH = "refresh";

        public final static String OPERATE_UPDATE = "update";

        public String operate = "";

        public Request request = null;

        public boolean waitJug = true;

        public ConnOperation(String operate, Request request, boolean waitJug) {
            this.operate = operate;
            this.request = request;
            this.waitJug = waitJug;
        }
    }

}
