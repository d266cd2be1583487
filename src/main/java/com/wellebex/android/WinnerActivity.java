/*
 * Serves as the MIDlet entry point. The constructor publishes the instance in a static field,
 * startApp shares the Display through Helper and shows a splash screen, and two helpers read
 * device and subscriber IDs through the telephony service.
 */
package com.wellebex.android;

import android.telephony.TelephonyManager;

import com.wellebex.me.ui.Helper;
import com.wellebex.me.ui.splash.Splash;
import com.wellebex.me.xml.Browse;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WinnerActivity extends MIDlet {
	/**
	 * Starts true, so only the first startApp skips the garbage collection and the forced repaint
	 * of the browse view.
	 */
	private boolean	i_splashJug			= true;					// 是否启动画面
	public static Display m_display;
	public static WinnerActivity m_midlet = null;

	public WinnerActivity() {
		m_midlet = this;
	}

	protected void destroyApp(boolean aJug) {
	}
	protected void pauseApp() {
		// Pausing ends the whole process instead of keeping state for a later resume.
		System.exit(0);
	}
	protected void startApp() {
		Helper.display = Display.getDisplay(this);
		m_display = Helper.display;
		// A new Splash is built and shown on every startApp, not only the first one.
		Splash obj = new Splash(null);
		Display.getDisplay(this).setCurrent(obj);
		if (i_splashJug) {
			i_splashJug = false;
		} else {
			System.gc();
			Browse.getInstance().mandatoryRepaint();
		}
	}

	/**
	 * Yields null when the service lookup or the ID call throws; the exception is only printed.
	 */
	public String getIMEI() {
		String meid = null;
         try{
             TelephonyManager mTelephonyMgr = (TelephonyManager)
             this.getSystemService(TELEPHONY_SERVICE);
             meid = mTelephonyMgr.getDeviceId();
            
         }catch(Exception e){
             e.printStackTrace();
         }
         return meid;
     }
	 public String getIMSI() {
		String imsi = null;
         try{
             TelephonyManager mTelephonyMgr = (TelephonyManager)
             this.getSystemService(TELEPHONY_SERVICE);
            imsi = mTelephonyMgr.getSubscriberId();
         }catch(Exception e){
             e.printStackTrace();
         }
         return imsi;
     }
     
     
     
	/**
	 * 退出app时间处理方法 退出应用
	 */
	public void quit() {
		try {
			destroyApp(true);
			this.notifyDestroyed();
		} catch (Exception ex) {


		}
	}

}
