/*
 * Defines the progress callback that HttpConnect calls. A successful request reports READY,
 * CONNECT, SEND, RECEIVE, GATWAP for WML content, and then COMPLETE; a failed attempt also ends
 * with COMPLETE.
 */
package com.wellebex.me.conn1;

/**
 * <B>说明：</B> <BR>
 * 与通信线程交互用到的接口. 通过这个接口，通信线程通知通信线程的处理情况 <BR>
 */

public interface HttpRespond
{

	public final static int READY = 0;

	public final static int CONNECT_CREATE = 1;

	public final static int CONNECT_OPEN = 2;

	public final static int CONNECT_FINISH = 3;

	public final static int CONNECT_ONCHANGE = 4;

	public final static int COMPLETE = 100;

	public final static int CONNECT = 20;

	public final static int SEND = 50;

	public final static int RECEIVE = 70;

	public final static int GATWAP = -1;
    
	/**
	 * 告诉相关数据处理类，通信进度.
	 * 
	 * @param aState
	 */
	public void respondAction(HttpConnect aConnect, Request aRequest, int aState);

}
