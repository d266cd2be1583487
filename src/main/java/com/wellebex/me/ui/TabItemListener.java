package com.wellebex.me.ui;

/**
 * 设置选项卡的事件监听器.
 */
public interface TabItemListener {
     /**
      * 事件生成后完成时的回调接口.
      * @param oldTabIndex 原来的位置
      * @param newTabIndex 变换的位置
      */
	 void notifyTabChangeCompleted(int oldTabIndex, int newTabIndex);
	 
	 /**
	  * 事件生成前的回调接口.
	  * @param oldTabIndex 原来的位置
	  * @param newTabIndex 变换的位置
	  * @return 若返回false，则不产生该事件
	  */
	 boolean notifyTabChangeRequested(int oldTabIndex, int newTabIndex);

}
