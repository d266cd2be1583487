/*
 * Holds one queued HTTP request for HttpConnect. A non-null param makes it a POST, and a non-empty
 * proxyUrl is prefixed to the URL's path. tryNum bounds the attempts, and respond receives
 * progress states.
 */
package com.wellebex.me.conn1;

import java.net.URL;
import java.util.Hashtable;

/**
 * <B>说明：</B>连接处理的请求 <BR>
 */
public class Request {
	public Object connID; // 交易ID
	public URL url; // 连接地址
	public String proxyUrl; // 代理地址
	public Hashtable<String, String> head; // 头
	public byte[] param; // 发送参数
	public int tryNum; // 尝试次数
	public HttpRespond respond; // 返回接口

	public Request(Object connID, URL url, String proxyUrl, Hashtable<String, String> head, byte[] param, int tryNum,
			HttpRespond respond) {
		this.connID = connID;
		this.url = url;
		this.proxyUrl = proxyUrl;
		this.head = head;
		this.param = param;
		this.tryNum = tryNum;
		this.respond = respond;
	}
}
