/*
 * Shows a full-screen start-up canvas with a logo, a looping progress bar and soft-key labels,
 * driven by a worker thread. The constructor measures the screen, wraps the hint text and starts
 * the thread; run then either opens the host-setting page through Browse or enters the splash
 * state, which starts Browse's connection. The loop repaints every 200 ms, advances i_step and, 20
 * s after the splash state began, sets extra_visible so paint adds the hint. paint reads i_state,
 * i_step, i_messageStr and extra_visible as that thread writes them, and stopThread ends the loop.
 */
package com.wellebex.me.ui.splash;

import com.wellebex.me.ui.Screen;
import com.wellebex.me.ui.StyleSheet;
import com.wellebex.me.util.Tool;
import com.wellebex.me.xml.Browse;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Splash extends Canvas implements Runnable {

    /**
     * Stays null if the logo cannot load, and paint then skips it.
     */
    private Image image;
    /** 字体颜色 */
    public int i_fontColor = 0x00FFFFFF;
    /** 屏幕宽度 */
    public int i_screenW = 0;
    /** 屏幕高度 */
    public int i_screenH = 0;
    /** 进度值 */
    public int i_step = 0;
    /** 加载内容 */
    public String i_messageStr;

    // Splash状态机
    private final int STATE_READY = 0;
    private final int STATE_IPLIST = 1;
    public final int STATE_SPLASH = 2;
    private final int STATE_PROXY = 3;
    // 屏幕当前状态
    private int i_state = 0;
    // 当前时间戳
    private long lastTime = -1;
    // 特别显示标志,超过一定时间后显示这个部分提示
    private boolean extra_visible = false;
    // 显示时间（毫秒）
    private long extra_showtime = 20000;
    // 显示文字
    private String extra_String = "提示:如长时间无响应，请点击左下角设置按钮，进行设置";
    // 显示文字的行
    private String[] lines = null;
    // 提示文字左右空隙
    private int padding = 15;

    // 工作线程循环标志
    private boolean i_threadJug = false;
    // 实例对象
    public Splash i_instance;
    // 版本名称
    public String i_versionStr;
    // 页面使用的字库的对象
    private Font i_font;
    /**
     * Line height used to space the hint lines; the hint block starts four such lines above the
     * message.
     */
    private int font_H;

    /**
     * 构造画面
     */
    public Splash(String version) {
        setFullScreenMode(true);
        i_instance = this;
        // 取得屏幕的宽度
        i_screenW = MIDlet.getWidth();
        // 取得屏幕的高度
        i_screenH = MIDlet.getHeight();
	StyleSheet.initScreen(i_screenW,i_screenH);
        i_versionStr = version;

        // 载入界面使用的字库的对象
        i_font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Tool.getCharWidth(i_font, 'A');
        // Pre-wraps the hint to the screen width minus padding on each side, e.g. 240 - 30 = 210
        // px.
        lines = Tool.split(extra_String, i_font, i_screenW - (padding << 1), i_screenW - (padding << 1));
        font_H = Tool.getHeight(i_font);
        // 设置默认的字体颜色
        i_fontColor = 0x00FFFFFF;
        // 设置显示状态
        setState(STATE_READY);
        loadImg();
        // 开始运行
        startThread();
    }

    /**
     * 装入图片
     */
    private void loadImg() {
        try {
            // Any exception is swallowed, leaving image null.
            image = Image.createImage("/images/logo.png");
        } catch (Exception e) {
        }
    }

    /**
     * 释放内存
     */
    public void free() {
        image = null;
    }

    protected void showNotify() {
        repaint();
    }

    /**
     * 画面刷新
     * 
     * @param g
     *            Graphics对象
     */
    public void paint(Graphics g) {
        // 取得字体颜色反转后的颜色作为背景颜色
        // The background is the bitwise inverse of the font colour, so white text gets black.
        g.setColor((~i_fontColor) & 0x00FFFFFF);
        g.setClip(0, 0, i_screenW, i_screenH);
        g.fillRect(0, 0, i_screenW, i_screenH);
        // 设置Logo的位置
        if (image != null) {
            g.drawImage(image, 0, i_screenH, Graphics.BOTTOM | Graphics.LEFT);
        }
        // 设置字体
        g.setFont(i_font);
        // Layout hangs from a baseline at 98% of the height: with height 320 and a 16 px font
        // (font_H also 16), the base is 313, bar top 283, message bottom 279, hint top 215, soft
        // keys at 313.
        int msgPosY = i_screenH * 98 / 100 - (i_font.getHeight()+4 + 10) - 4;
        int extraPosY = msgPosY - font_H * 4;
        int progressPosY = i_screenH * 98 / 100 - (i_font.getHeight()+4 + 10);
        int cmdPosY = i_screenH * 98 / 100;
        // 根据当前画面的状态进行画面的显示刷新
        switch (i_state) {
            // 等待状态
            case STATE_READY:
                // In STATE_READY, and in STATE_IPLIST which has no case, only the background and
                // logo are drawn.
                break;
            case STATE_SPLASH:

                g.setColor(i_fontColor);
                // 定好特殊文字的位置
                if (lines != null && extra_visible) {
                    // 如果超过一行
                    for (int i = 0; i < lines.length - 1; i++) {
                        g.drawString(lines[i], padding, extraPosY, Graphics.TOP | Graphics.LEFT);
                        extraPosY += font_H;
                    }
                    g.drawString(lines[lines.length - 1], padding, extraPosY, Graphics.TOP | Graphics.LEFT);
                }
                if (i_messageStr != null) {
                    // 设置字体颜色
                    g.setColor(i_fontColor);
                    g.drawString(i_messageStr, i_screenW / 2, msgPosY, Graphics.BOTTOM | Graphics.HCENTER);
                }
                // 绘制进度条
                drawProgress(g, i_screenW * 30 / 240, progressPosY, i_screenW * 180 / 240, 10, 100, i_step);
                // 显示Version Name 的位置
                if (i_versionStr != null) {
                    // 设置字体颜色
                    g.setColor(i_fontColor);
                    g.drawString(i_versionStr, i_screenW / 2, i_screenH * 98 / 100, Graphics.BOTTOM | Graphics.HCENTER);
                }
                // 绘制按钮
                drawSoftCmd(g, cmdPosY, "设置", "退出");

                break;
        }
    }

    /**
     * 绘制按键
     */
    private void drawSoftCmd(Graphics g, int y, String leftCmd, String rightCmd) {
        g.setColor(i_fontColor);
        if (leftCmd != null) {
            g.drawString(leftCmd, 2, y, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (rightCmd != null) {
            g.drawString(rightCmd, i_screenW - 2, y, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * 绘制进度条
     * 
     * @param x
     * @param y
     * @param w
     * @param h
     * @param rateMax
     * @param rateVal
     */
    private void drawProgress(Graphics g, int x, int y, int w, int h, int rateMax, int rateVal) {
        // 保存原来的CLIP区域
        int ox = g.getClipX();
	// Saves the caller's clip, restored after drawing so later drawing is not confined to the bar.
	int oy = g.getClipY();
	int ow = g.getClipWidth();
	int oh = g.getClipHeight();

        // 计算进度条的位置
        g.setClip(x, y, w, h);

        // 填充背影颜色
	g.setColor(0x00FFFFFF);

        g.fillRect(x, y, w, h);

        // 填充进度条的边线
	g.setColor(0x00000000);

	g.drawRoundRect(x, y, w - 1, h - 1, 4, 4);

        // 填充进度条内容
	g.setColor(0x00B11106);

	// 进度的宽度
        int progressW = w * rateVal / rateMax;

        // Draws 4 px blocks with 2 px gaps from x+1 while a block ends before the filled width: w
        // 180 and i_step 50 give progressW 90 and blocks at x+1, x+7 up to x+85, 15 in all.
        for (int nPos = x + 1, posW = 4; (nPos < progressW + x - posW) && nPos < x + w - 1; nPos += posW + 2) {
            // A block reaching the right edge is cut to end at x+w-1.
            if (nPos + posW >= x + w) {
		g.fillRect(nPos, y + 2, x + w - 1 - nPos, h - 4);
            } else {
		g.fillRect(nPos, y + 2, posW, h - 4);
            }
        }

        // 恢复原来的CLIP区域
        g.setClip(ox, oy, ow, oh);
    }

    /**
     * 设置当前状态
     * 
     * @param state
     *            状态值
     */
    public void setState(int state) {

        // i_state is set only after the switch, so an unknown state returns with i_state
        // unchanged, though a repaint is still queued.
        repaint();
        switch (state) {
            case STATE_READY:
                i_messageStr = "初始化程序";
                break;
            case STATE_IPLIST:
                Browse.getInstance().showHostSetPage();
                break;
            case STATE_PROXY:
                break;
            case STATE_SPLASH:
                // Starts the 20 s count for the hint; only this state sets lastTime, so the hint
                // never appears before the splash state.
                lastTime = System.currentTimeMillis();
                i_messageStr = "加载页面";
                Browse.getInstance().splashConnect();
                break;
            default:
                return;
        }
        i_state = state;
    }

    /**
     * 按键事件
     * 
     * @param c
     */
    public void keyPressed(int c) {

        // Soft keys act only in STATE_SPLASH: left opens the proxy-setting page, right exits
        // through Browse.
        if (Tool.isInclude(Screen.LEFT_SOFT_KEY, c)) {
            if (i_state == STATE_SPLASH) {
                Browse.getInstance().showProxySetPage();
            }
        } else if (Tool.isInclude(Screen.RIGHT_SOFT_KEY, c)) {
            if (i_state == STATE_SPLASH) {
                Browse.getInstance().exitApp();
            }
        }
    }
    /**
     * 触屏事件
     * @param x
     * @param y
     */
    public void pointerPressed(int x, int y){
        // Taps lower than one line height plus 3 px above the 98% baseline hit the soft-key
        // labels; each zone is a two-character sample string's width plus 4 px from its screen
        // edge, and is routed through keyPressed with the first code of each soft-key array.
        int lineH = Tool.getHeight(i_font) + 3;
        if(y > i_screenH * 98 / 100 - lineH){
            //设置
            if (x < Tool.getStringWidth(i_font, "老王") + 4) {
                keyPressed(Screen.LEFT_SOFT_KEY[0]);
            }else if(x > i_screenW - Tool.getStringWidth(i_font, "老王") - 4){
                keyPressed(Screen.RIGHT_SOFT_KEY[0]);
            }
        }
    }
    /**
     * 工作线程
     */
    public void run() {
        i_threadJug = true;
        String showJug = Browse.getInstance(this).getLocalParam("sys-hostset-show");
        repaint();

        // Only the exact value "false" skips the host-setting page; null or any other value shows
        // it.
        if (showJug != null && showJug.equals("false")) {
            // 不显示
            setState(STATE_SPLASH);
        } else {
            setState(STATE_IPLIST);
        }

        try {
            // 循环执行
            while (i_threadJug) {
                // 取得当前时间和上次时间差
                long currentTime = System.currentTimeMillis();
                // Once 20 s have passed the flag stays true, since nothing clears it.
                if (lastTime != -1) {
                    if (currentTime - lastTime >= extra_showtime) {
                        extra_visible = true;
                    }
                }
                repaint();
                // i_step runs 4, 8 up to 100, then 104 wraps to 0, so one sweep takes 26 frames,
                // about 5.2 s at 200 ms each.
                i_step += 4;
                if (i_step > 100) {
                    i_step = 0;
                }
                Thread.sleep(200L);
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, ends the loop without notice.
            e.toString();
        }

        // 执行结束标志
        i_threadJug = false;
    }

    /**
     * 停止线程
     */
    public void stopThread() {

        // The loop sees this at its next check, so stopping can lag by one 200 ms sleep.
        i_threadJug = false;
    }

    private void startThread() {
        // run sets i_threadJug true on its first line, so this test only blocks a start once a
        // thread has begun running.
        if (!i_threadJug) {
            Thread thread = new Thread(this);
            thread.start();
        }
    }

}
