/*
 * Displays one level of a TreeNode menu tree as a list of text lines inside an Item, and lets the
 * user walk down into submenus and back up. currentNode marks the level shown. initContent copies
 * that node's children into the parallel arrays contents, nodes and showImage and sizes the item.
 * paintContent draws the focused line in red and a small triangle after each line whose node has
 * children. FIRE on a non-leaf descends and installs BACK_COMMAND, FIRE on a leaf sends an Event
 * to actionListener, and BACK_COMMAND climbs to the parent; pointer release reuses the FIRE path.
 */
package com.wellebex.me.ui;

import com.wellebex.me.ui.action.ActionListener;
import com.wellebex.me.ui.action.Event;
import com.wellebex.me.ui.menu.TreeNode;
import com.wellebex.me.util.ArrayList;
import com.wellebex.me.util.HashMap;
import com.wellebex.me.util.Tool;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListMenuItem extends Item implements ItemCommandListener{

    //可返回上一级目录的命令
	public static final Command BACK_COMMAND = new Command("父菜单",Command.BACK,2);
    
    private static final int TITLE_LINE_BORDER = 1;
    /**
     * Triangle size in pixels, used both by drawTriangle and for the cached nextImage.
     */
    private static int IMG_HEIGHT = 7;
    private static int IMG_WIDTH = 4;
    /**
     * Every row is font height plus this gap, and initContent, paintContent and
     * handlePointerReleased each rely on that same row height.
     */
    private static final int LINE_SPACE = 3;//行间距
	private TreeNode treeNode;//Item中的树结构
	
	/**
	 * Null until addToRoot or setMenu runs; initContent reports zero size while it is null.
	 */
	private TreeNode currentNode;//当前正在显示树中的哪一个节点
	/**
	 * Index i of nodes, contents and showImage describes the same line, and
	 * calcMenuWidthAndFillContent refills all three together.
	 */
	private TreeNode[] nodes;
	
	private String[] contents;
	private boolean[] showImage;
	/**
	 * Built by createNextImage; within this class only its width is read, to widen the content
	 * when useImage is set.
	 */
	private Image nextImage;
	
	private Font font;
	private int textColor;
	private String title;
	
	private int focusLineIndex;//当前置焦点的索引
	
	/**
	 * Receives an Event for each leaf selected with FIRE; while null, leaf selections do nothing.
	 */
	public ActionListener actionListener;
	private int imagebgColor=0xffffff;
	private int imageColor = 0x000000;
	/**
	 * When false, no triangles are drawn and initContent adds no image width.
	 */
	private boolean useImage = true;
	public String onclick;
	HashMap menuMap = null;
	public void addToNode(String menu){
	}
	
	/**
	 * Starts with an empty virtual root but leaves currentNode null, so nothing is shown until
	 * addToRoot or setMenu runs.
	 */
	public ListMenuItem(String txt,Style style){
		super(null,48,3,style);
		
		this.name_obj = 17;
		this.title = txt;
		this.treeNode = new TreeNode(null);//初始化一个树节点，虚拟根节点
		this.nextImage = createNextImage();
	}
	
	/**
	 * Same as the first constructor, but also sets whether triangles are drawn and the two image
	 * colors.
	 */
	public ListMenuItem(String txt,boolean useImage,int imgbgcolor,int imgcolor,Style style){
		super(null,48,3,style);
		
		this.name_obj = 17;
		this.title = txt;
		this.treeNode = new TreeNode(null);//初始化一个树节点，虚拟根节点
		this.nextImage = createNextImage();
		this.useImage = useImage;
		this.imagebgColor = imgbgcolor;
		this.imageColor = imgcolor;
	}
	
	public ListMenuItem(String txt){
		this(txt,null);
	}
	
	/**
	 * currentNode is set only on the first add, so adding later while a submenu is shown keeps the
	 * view where it is.
	 */
	public void addToRoot(TreeNode node){
		if(treeNode==null){
			treeNode = new TreeNode(null);
		}
		treeNode.addChildNode(node);//加入根节点之下
		if(currentNode==null){
			currentNode = treeNode;//未调用setMenu时从根节点显示
		}
	}
	
	/**
	 * The given node acts as root and its children become the visible lines; a null menu gives
	 * zero size in initContent.
	 */
	public void setMenu(TreeNode menu){
		this.treeNode = menu;
		this.currentNode = this.treeNode;
	}
	
	protected void initContent(int firstLineWidth, int lineWidth) {
		if(currentNode==null){
			this.contentHeight = 0;
			this.contentWidth = 0;
		}else{
			if(font==null){
				font = getFont();
			}
			ArrayList subMenus = currentNode.getChildList();
			if(subMenus==null || subMenus.size()==0){
				contents = null;
			}else{
				// The call is needed to fill contents, nodes and showImage, but its width is
				// replaced by firstLineWidth; height is rows times (font height + 3), e.g. 4
				// children with a 12-pixel font give 60.
				this.contentWidth = calcMenuWidthAndFillContent(subMenus);
				this.contentWidth = firstLineWidth;
				//每一行高度为字体的高度，2行之间有一个空隙为3
				this.contentHeight = (Tool.getHeight(font)+LINE_SPACE)*subMenus.size();
				currentNode.getNodeName();
				if(useImage){
					this.contentWidth += nextImage.getWidth();
				}
			}
		}//end 当前节点与空的情况
	}
	
	/**
	 * Resets focus to the first line and returns the widest name in pixels, e.g. names 30, 52 and
	 * 41 pixels wide give 52; showImage starts all false and is set only for non-leaf nodes.
	 */
	private int calcMenuWidthAndFillContent(ArrayList currentMenus) {
		// 计算Item中的菜单所占用的宽度，并填充菜单内容
		int ml = currentMenus.size();
		showImage = new boolean[ml];
		focusLineIndex = 0;
		contents = new String[ml];
		nodes = new TreeNode[ml];
		nodes = (TreeNode[])currentMenus.toArray(nodes);
		int w = 0,t=0;
		for(int i=0;i<ml;i++){
			if(!nodes[i].isLeaf()){
				showImage[i] = true;
			}
			contents[i] = nodes[i].getNodeName();
			t = Tool.getStringWidth(font, nodes[i].getNodeName());
			if(t>w){
				w = t;
			}
		}
		return w;
	}

	protected void paintContent(int x, int y, int leftBorder, int rightBorder,
			Graphics g) {
		if (contents==null) {
			return;
		}
		
		g.setFont(font);
		g.setColor(textColor);
		int lineHeight = getFontHeight()+LINE_SPACE; //每一行内容的高度

		int centerX = 0;
		if (isLayoutCenter) {//如果isLayoutCenter属性为TRUE则为居中布局
			centerX = leftBorder + (rightBorder - leftBorder) / 2;//居中坐标
		}
		//绘制item中的内容
		for (int i = 0; i < contents.length; i++) {
			String line = contents[i];
			int lineX = x;
			int lineY = y;
			int orientation;
			if (isLayoutRight) {
				lineX = rightBorder;
				orientation = Graphics.TOP | Graphics.RIGHT;
			} else {
				if (isLayoutCenter) {
					lineX = centerX;
					orientation = Graphics.TOP | Graphics.HCENTER;
				} else {
					orientation = Graphics.TOP | Graphics.LEFT;
				}
			}
			//根据字符串的长度计算三角形的位置
			int tx = Tool.getStringWidth(getFont(), line)/2+lineX+2;
			// tx is half the string width past lineX plus 2, which for a centered line lands 2
			// pixels right of the text (width 40, lineX 60 gives 82); ty centers the triangle on
			// the font height, e.g. (12-7)/2 = 2 below the line top.
			int ty = lineY+(getFontHeight()-IMG_HEIGHT)/2;
			// The focused line is drawn in red and the previous color is restored, so the other
			// lines keep textColor.
			if(i==focusLineIndex){
				int c = g.getColor();
				g.setColor(0xff0000);
				g.drawString(line, lineX, lineY, orientation);
				if(useImage){
					if(showImage[i]){
						drawTriangle(tx,ty,IMG_WIDTH,IMG_HEIGHT,g);
					}	
				}
				g.setColor(c);
			}else{
				
				g.drawString(line, lineX, lineY, orientation);
				if(useImage){
					if(showImage[i]){	
						drawTriangle(tx,ty,IMG_WIDTH,IMG_HEIGHT,g);					
					}
				}
			}
			// Later lines restart at leftBorder and move down one row height.
			x = leftBorder;
			y += lineHeight;	
		}
		
	}
	
	/**
	 * Draws width vertical lines, each one pixel shorter at both ends: at 4 by 7 the columns span
	 * 7, 5, 3 and 1 pixels, a right-pointing triangle.
	 */
	private void drawTriangle(int x ,int y,int width,int height,Graphics g){
		for(int i=0;i<width;i++){
			g.drawLine(x+i, y+i, x+i, y+height-i-1);
		}
	}
	
	/**
	 * Registering this item as its own command listener routes BACK_COMMAND to commandAction.
	 */
	public void setDefaultCommand(Command cmd) {
		this.addCommand(cmd);
		defaultCommand = cmd;
		itemCommandListener = this;
	}
	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		if(contents==null || contents.length==0){
			return false;
		}
		boolean retValue = false;
		boolean repaint = false;		
		// Number keys that map to these game actions are excluded. Only a focus move returns true;
		// a blocked move at either end, LEFT and FIRE all return false.
		if (gameAction == Canvas.UP && keyCode!=Canvas.KEY_NUM2) {
			if(focusLineIndex>0){
				focusLineIndex--;
				repaint = true;
				retValue = true;
			}
		}else if(gameAction == Canvas.DOWN && keyCode!=Canvas.KEY_NUM8){
			if(focusLineIndex<contents.length-1){
				focusLineIndex++;
				repaint = true;
				retValue = true;
			}	
		}else if(gameAction == Canvas.LEFT && keyCode!=Canvas.KEY_NUM4){
			if(getDefaultCommand()==BACK_COMMAND){
				this.commandAction(BACK_COMMAND, this);
			}
		}else if(gameAction == Canvas.FIRE && keyCode!=Canvas.KEY_NUM5){
			// Clearing isInitialized makes the next initContent refill the arrays from the child's
			// children and reset focus to 0.
			if(!nodes[focusLineIndex].isLeaf()){
				this.setDefaultCommand(BACK_COMMAND);
				this.currentNode = nodes[focusLineIndex];
				this.isInitialized = false;
				repaint = true;
			}else{
				TreeNode eventNode = nodes[focusLineIndex];
				if(this.actionListener!=null){
					// A leaf reports its id as a string, plus its name and onclick.
					Event event = new Event(eventNode.getSelfId()+"");
					event.eventType = "ListMenuItem";
					event.name = eventNode.getNodeName();
					event.onclick = eventNode.getOnclick();
					this.actionListener.actionPerformed(event);
				}
			}
		}else {
			retValue = false;
		}
		if(repaint)this.repaint();
		return retValue;
	}
	
	/**
	 * 获取当前字体的高度
	 * @return
	 */
	public int getFontHeight(){	
		return Tool.getHeight(getFont());
	}
	
	/**
	 * Caches the font on first call: the style's font if any, else the platform default.
	 */
	public Font getFont() {
		if (font == null) {
			if(style!=null){
				font = style.font;
			}
			if (font == null) {
				font = Font.getDefaultFont();
			}
		}
		return font;
	}
	/**
	 * Moves to the parent if one exists, and drops BACK_COMMAND once the shown node has no parent;
	 * other commands are ignored.
	 */
	public void commandAction(Command c, Item item) {
		if(c==BACK_COMMAND){
			TreeNode pnode = this.currentNode.getParentNode();
			if(pnode!=null){
				currentNode = pnode;
				this.isInitialized = false;
				this.repaint();
			}
			//取消返回的COMMAND
			if(this.currentNode.getParentNode()==null){
				this.removeCommand(BACK_COMMAND);
			}
		}
	}
	public void setStyle(Style style) {
		super.setStyle(style);
	}
	
	/**
	 * Draws the image only while nextImage is still null, and returns the cached image after that.
	 */
	protected Image createNextImage(){
		if(nextImage==null){
			nextImage = Image.createImage(IMG_WIDTH, IMG_HEIGHT);
			Graphics g = nextImage.getGraphics();
			g.setColor(imagebgColor);
			g.fillRect(0, 0, IMG_WIDTH+1, IMG_HEIGHT+1);
			g.setColor(imageColor);
			g.fillTriangle(2, 2, 2, 9, 7, 5);
		}
		return nextImage;
	}
	
	/**
	 * A press inside the area is consumed without changing focus; selection waits for the release.
	 */
	protected boolean handlePointerPressed(int x, int y) {
		if(isInItemArea(x,y)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Rows are tested from 0 in steps of lineHeight: with lineHeight 15, y = 20 hits row 1 since
	 * 15 < 20 < 30, while y exactly on a boundary hits none. keyCode -1 is not KEY_NUM5, so the
	 * FIRE branch runs. A release inside the area returns true even if no row matched.
	 */
	protected boolean handlePointerReleased(int x, int y) {
		boolean retValue = false;
		if(isInItemArea(x,y)){
			if(contents!=null){
				int ty= 0;
				int lineHeight = getFontHeight()+LINE_SPACE; //每一行内容的高度
				for(int i=0;i<contents.length;i++){
					if(y>ty && y<(ty+lineHeight)){
						focusLineIndex =i;
						this.handleKeyPressed(-1, Canvas.FIRE);
					}
					ty += lineHeight;
				}
			}
			retValue = true;
		}else{
			retValue = false; 
		}
		return retValue;
	}

}
