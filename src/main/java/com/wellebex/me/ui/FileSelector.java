/*
 * Lets a form item pick a file from the device file systems and load its bytes. The item paints
 * the chosen path beside a browse label. Tapping it, or its select command, starts a thread that
 * lazily builds a full-screen List and walks directories through FileConnection. Once a plain file
 * is chosen, the thread stores its path in text and value, reads it into fileData, and returns to
 * the screen that was showing. currentDir carries the position between browsing steps and goes
 * back to ROOT after each pick, cancel or clear.
 */
package com.wellebex.me.ui;

import com.wellebex.me.util.Tool;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 文件选择控件
 */
public class FileSelector extends Item implements CommandListener,ItemCommandListener,Inputable{

    public static String select = "浏览";

    public static String ROOT = "/";
    public static String UPDIR = "..";

    private Image dirImage;
	private Image fileImage;
    private List fileList;
    private Displayable nextDisplayable;


    public String text = "";
    public String value;
    public String name;
    public Font font;
    /**
     * Always ends with "/" while browsing, because traverseDir only appends names ending in "/" or
     * cuts back to just after a slash; new names are appended straight onto it.
     */
    public String currentDir = ROOT;

    private Command backCmd = new Command("取消", Command.BACK, 1);
    private Command viewCmd = new Command("选择", Command.OK, 1);
    private Command clearCmd = new Command("清除", Command.ITEM, 2);


    private int selectTextWidth;

    public byte[] fileData;
    
	public FileSelector(Style style) {
	    super(null, 0, 3, style);
	    if(style.font == null){
            font = Font.getDefaultFont();
        }
        else{
        	font = style.font;
        }
        // Measured once so that painting can reserve room for the label on every repaint.
        selectTextWidth = font.stringWidth(select);
        this.addCommand(viewCmd);
        this.addCommand(clearCmd);
        this.setItemCommandListener(this);
	}

	/**
	 * 获取选择的文件名
	 */
	public String getFileName() {
	    return text;
	}


	/* 设定该控件的内容即显示和交互区域。为内部使用 */
	protected void initContent(int firstLineWidth, int lineWidth) {
	    // One text line plus two pixels of padding, spanning the whole first line width.
	    contentHeight = font.getHeight() + 2;
	    contentWidth = firstLineWidth;
	}


	/* 显示其内部内容控件。为内部使用 */
	protected void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
	    g.setColor(style.fontColor);
	    g.setFont(font);
	    // When the path does not fit beside the label, it is drawn right-aligned just left of the
	    // label, so its end stays visible rather than being covered by the label.
	    if (font.stringWidth(text) > contentWidth - selectTextWidth - 2) {
	        g.drawString(text, rightBorder - selectTextWidth - 2, y, Graphics.TOP | Graphics.RIGHT);
	    }
	    else {
	        g.drawString(text, x, y, 0);
	    }
	    g.drawString(select, rightBorder, y, Graphics.TOP | Graphics.RIGHT);
	}


	/* 用户点击屏幕并释放时，如果选择的是本空间元素，将做出相应反应 */
	protected boolean handlePointerReleased(int relX, int relY) {
	    boolean result = false;
	    if (isInItemArea(relX, relY)) {
	        // Opens the browser where the last session left off, which is ROOT after any pick or
	        // clear.
	        viewFile(currentDir);
	        result = true;
	    }
	    return result;
	}


	private void createFileList() {
		// If an icon fails to load, the error is ignored and that field stays null, so entries are
		// appended without that image.
		try {
			dirImage = Image.createImage("/images/dir.png");
			fileImage = Image.createImage("/images/file.png");
		} catch (IOException e) {
		}
	    fileList = new List("请选择文件", List.IMPLICIT);
	    fileList.addCommand(backCmd);
	    fileList.addCommand(viewCmd);
	    fileList.setCommandListener(this);
	    // The screen showing when the list is first built is where the browser returns after a
	    // pick or cancel.
	    nextDisplayable = Helper.display.getCurrent();
	    if (nextDisplayable == null) {
	        nextDisplayable = getScreen();
	    }
	}

	/**
	 * 相应文件浏览或选择事件
	 */
	public void commandAction(Command c, Displayable d) {
	    if (c == viewCmd) {
	        // The selected entry name is passed on as is; viewFile treats names ending in "/" and
	        // ".." as directories.
	        String fileName = fileList.getString(fileList.getSelectedIndex());
	        viewFile(fileName);
	    }
	    else if (c == backCmd) {
	        Helper.display.setCurrent(nextDisplayable);
	        // Cancelling also drops any earlier selection and the list, so the next browse
	        // rebuilds the list and captures the return screen again.
	        clearText();
	    }
	}

	private void clearText() {
		text = "";
		value = null;
		fileData = null;
	    currentDir = ROOT;
	    // Nulling the list makes the next viewFile call createFileList again.
	    fileList = null;
	}

	private void viewFile(final String path) {
		// Browsing and reading run on a new thread rather than inside the pointer or command
		// callback, since file-system calls can block.
		new Thread() {
			public void run() {
			    if (fileList == null) {
			        createFileList();
			    }
			    if (path.endsWith("/") || path.equals(UPDIR)) {
			        traverseDir(path);
			        Helper.display.setCurrent(fileList);
			    }
			    else {
			    	// For example, "C:/" plus "photo.jpg" gives "C:/photo.jpg".
			    	text = currentDir + path;
			    	setValue(text);
			        currentDir = ROOT;
			        fileData = readFileContent(text);
			        Helper.display.setCurrent(nextDisplayable);
			    }
			}
		}.start();
	}


	/**
	 * 进行文件选择操作
	 */
	public void commandAction(Command c, Item item) {
	    if (c == viewCmd) {
	        viewFile(currentDir);
	    }
	    else if (c == clearCmd) {
	    	clearText();
	    }
	}

	/**
	 * 读取文件内容
	 */
	private byte[] readFileContent(String path) {
		// Stays null, so any failure while opening or reading makes the method return null.
		byte[] fileData = null;
		FileConnection fc = null;
	    try {
	        fc = (FileConnection)Connector.open("file://localhost/" + path);
	        // A missing file is created first, so reading it yields its (empty) contents rather
	        // than failing on a path that does not exist.
	        if (!fc.exists()) {
	            fc.create();
	        }
	       InputStream in = fc.openInputStream();
	       try {
	           return Tool.getByteArrayFromStream(in);
	       }
	       finally {
	           in.close();
	       }
	    }
	    catch (Exception e) {
	    	return fileData;
	    }
	    finally {
	        if (fc != null) {
	            fc.close();
	        }
	    }
	}

	/**
	 * 遍历目录
	 * @param dir
	 */
	private void traverseDir(String dir) {
	    // At the top level, ".." returns without refreshing the list; any other name, such as a
	    // root returned by listRoots, becomes currentDir as is.
	    if (currentDir.equals(ROOT)) {
	        if (dir.equals(UPDIR)) {
	            return;
	        }
	        currentDir = dir;
	    }
	    else if (dir.equals(UPDIR)) {
	        // Searching from length - 2 skips the trailing slash. For example, "C:/a/b/" (length
	        // 7) finds the slash at index 4 and yields "C:/a/". "C:/" finds none and falls back to
	        // ROOT.
	        int i = currentDir.lastIndexOf('/', currentDir.length() - 2);
	        if (i != -1) {
	            currentDir = currentDir.substring(0, i + 1);
	        }
	        else {
	            currentDir = ROOT;
	        }
	    }
	    else {
	        currentDir += dir;
	    }
	    showCurrentDir();
	}

	/**
	 * 显示目录内容
	 */
	private void showCurrentDir() {
	    fileList.deleteAll();
	    String[] files = getFiles(currentDir);
	    for (int i = 0; i < files.length; i++) {
	    	// Directory entries carry the folder icon, including the synthetic ".." entry.
	    	if (files[i].endsWith("/") || files[i].equals(UPDIR)) {
	    		fileList.append(files[i], dirImage);
	    	}else{
		        fileList.append(files[i], fileImage);
	    	}
	    }
	}

	/**
	 * 获取文件列表
	 * @param dir
	 */
	private String[] getFiles(String dir) {
	    FileConnection fileConn = null;
	    Vector fileContents = new Vector();
	    Enumeration e;
	    try {
	        if (ROOT.equals(dir)) {
	            // If no root has been given list exposed file systems
	            e = FileSystemRegistry.listRoots();
	        }
	        else {
	            // Below ROOT, the directory is opened by its path and ".." is listed first so the
	            // user can climb back up.
	            fileConn = (FileConnection)Connector.open("file://localhost/" + dir);
	            // list files inside the current directory
	            e = fileConn.list();
	            // add the ".." entry
	            fileContents.addElement(UPDIR);
	        }
	        while (e.hasMoreElements()) {
	            String fileName = (String)e.nextElement();
	            fileContents.addElement(fileName);
	        }
	    }
	    catch (IOException ex) {
	    }
	    finally {
	        if (fileConn != null) {
	            fileConn.close();
	        }
	    }
	    String[] files = new String[fileContents.size()];
	    for (int i = 0; i < files.length; i++) {
	        files[i] = (String)fileContents.elementAt(i);
	    }
	    return files;
	}

	public String getValue() {
	    return value;
	} 

	public void setValue(String value) {
	    this.value = value;
	}

	public String getName() {
	    return name;
	}

    public boolean getEncrypt() {
        return false;
    }

	public void reset() {
		// Resetting clears the path, value, loaded bytes, browse position and list, exactly as the
		// clear command does.
		clearText();
	}
}
