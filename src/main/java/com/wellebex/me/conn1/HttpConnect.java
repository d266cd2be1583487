/*
 * Runs queued HTTP requests one after another on a background thread. Callers add Request objects
 * and then call startConnect. The worker takes the head of the queue, tries connect up to tryNum
 * times and then drops the request. connect opens the connection, directly or through a proxy
 * prefix, and sends a POST body or a GET; on status 200 it reads the whole body. Progress goes to
 * the request's HttpRespond, and the listener reads the body, content type, X-hs-content header or
 * error text from this instance, which each request overwrites.
 */
package com.wellebex.me.conn1;

import com.wellebex.me.util.Tool;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <B>说明：</B> <BR>
 * 连接，处理连接 <BR>
 */
public class HttpConnect {
	private static final String	strCommErrorMessage	= "可能是无线网络信号中断引起的，请重试。如仍然有问题，请确认网络设置是否正确。";
	public static final String	strConnectError		= "连接服务器失败，" + strCommErrorMessage;		// 异常：连接
	private static final String	strReadError		= "接收数据失败，" + strCommErrorMessage;			// 异常：读取
	private static final String	strWriteError		= "发送数据失败，" + strCommErrorMessage;			// 异常：写
	private static final String	strDealError		= "处理数据失败，请重试，如仍然有问题，可能应答的数据格式错误引起的！";	// 异常：处理数据错误
	private static final int	OUT_TIME			= 20000;
	// Properties
	private Vector<Request>		i_requestList		= new Vector<Request>();						// 请求列表
	private HttpURLConnection	i_httpConn;
	private InputStream			i_inPutStream;
	private OutputStream		i_outPutStream;
	/**
	 * Replaced by each successful read; after a failed request it still holds an earlier request's
	 * body.
	 */
	private byte[]				i_reciveData		= null;										// 收到的数据
	private String				i_contectType		= null;	
	private String              hs_content          = null;
	private boolean				i_connectJug		= false;										// 强迫结束联接
	private boolean				i_runningJug		= false;										// 是否运行中
	/**
	 * Points at this object so the anonymous worker thread can pass it to listeners and lock on
	 * it.
	 */
	private HttpConnect			i_instance			= this;
	private String				i_errorInfo;																// 错误信息

	/**
	 * 释放所有资源
	 */
	public void freeRes() {
		// 关闭发送流
		if (i_outPutStream != null) {
			// Each close is guarded on its own, so one failing close does not keep the other
			// resources from being released; each reference is nulled for the next attempt.
			try {
				i_outPutStream.close();
			} catch (Exception e) {
			}
			i_outPutStream = null;
		}

		// 关闭接收流
		if (i_inPutStream != null) {
			try {
				i_inPutStream.close();
			} catch (Exception ex) {
			}
			i_inPutStream = null;
		}

		if (i_httpConn != null) {
			try {
				i_httpConn.disconnect();
			} catch (Exception ex) {
			}
			i_httpConn = null;
		}
	}

	/**
	 * 开始连接
	 */
	public synchronized void startConnect() {
		// The flag is set before the running check, so a call made while a worker is active only
		// re-enables that worker's loop.
		i_connectJug = true;
		if (!i_runningJug) {
			i_runningJug = true;
			i_errorInfo = null;
			Thread t = new java.lang.Thread() {
				public void run() {
					while (i_requestList.size() > 0 && i_connectJug) {
						Request request = i_requestList.elementAt(0);
						// A failed attempt sends COMPLETE to the listener each time, so a listener
						// must check getError to tell failure from success. A tryNum of 0 removes
						// the request untried.
						for (int k = 0; k < request.tryNum; k++) {
							// 连接服务器，取得数据
							if (connect(request) == true) {
								break;
							} else {
								// 通知连接失败
								if (request.respond != null)
									request.respond.respondAction(i_instance, request, HttpRespond.COMPLETE);
							}
						}
						// The request is removed whether or not any attempt succeeded.
						i_requestList.remove(request);
					}
					// One worker at a time: a request that a startConnect added as this loop ended
					// gets a new worker.
					synchronized (i_instance) {
						i_runningJug = false;
						// startConnect is synchronized on this same object, so this nested call
						// re-enters the lock it already holds.
						if (i_requestList.size() > 0 && i_connectJug)
							startConnect();
					}
				}
			};
			t.start();
		}
	}

	/**
	 * 结束连接
	 */
	public void stopConnect() {
		// This only stops the loop between requests; a connect already in progress runs to
		// completion or to its timeout.
		i_connectJug = false;
		clearRequest();
	}

	public void addRequest(Request request) {
		i_requestList.add(request);
	}

	public void delRequest(Request request) {
		i_requestList.remove(request);
	}

	public void clearRequest() {
		i_requestList.removeAllElements();
	}

	public byte[] getReciveByte() {
		return i_reciveData;
	}

	public String getContectType() {
		return i_contectType;
	}
	
	public String getHs_content() {
		return hs_content;
	}

	public String getError() {
		return i_errorInfo;
	}

	/**
	 * 连接
	 * 
	 * @return true－读写成功
	 */
	private boolean connect(Request request) {
		// Each attempt clears the error, so after a success getError returns null.
		i_errorInfo = null;
		if (request.url == null || request.url.getHost() == null) {
			i_errorInfo = "非有效的连接地址.\r\n";
			return false;
		}
		// 准备，取得了地址，可以开始连接，准备连接.
		if (request.respond != null)
			request.respond.respondAction(i_instance, request, HttpRespond.READY);

		// 创建连接
		try {
			if (request.proxyUrl != null && request.proxyUrl.length() > 0) {
				// The proxy string is prefixed to the URL's path and query, so the request goes to
				// the proxy while the real host travels in the X-Online-Host header set below.
				String addStr = request.proxyUrl + request.url.getFile();
				URL tempUrlObject = new URL(addStr);
				i_httpConn = (HttpURLConnection) tempUrlObject.openConnection();
			} else {
				i_httpConn = (HttpURLConnection) request.url.openConnection();
			}
			if (request.respond != null)
				request.respond.respondAction(i_instance, request, HttpRespond.CONNECT);
		} catch (Exception exp) {
			exp.printStackTrace();
			freeRes();
			i_errorInfo = strConnectError + "创建连接出错.\r\n";
			return false;
		}
		if (i_httpConn == null) {
			freeRes();
			i_errorInfo = "无法建立连接.\r\n";
			return false;
		}
		i_httpConn.setConnectTimeout(OUT_TIME);	// 超时时间
		i_httpConn.setReadTimeout(OUT_TIME);

		// 设置连接属性
		try{
			// A non-null param, even an empty array, makes the request a POST; the body is written
			// only when it has bytes.
			if (request.param != null) {
				i_httpConn.setDoOutput(true);
				i_httpConn.setDoInput(true);
				i_httpConn.setRequestMethod("POST");
				i_httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			} else {
				i_httpConn.setDoOutput(false);
				i_httpConn.setDoInput(true);
				i_httpConn.setRequestMethod("GET");
			}

			if (request.proxyUrl != null) {
				// A URL without an explicit port reports -1 here, so port 80 is sent instead.
				if (request.url.getPort() > 0)
					i_httpConn.setRequestProperty("X-Online-Host", request.url.getHost() + ":" + request.url.getPort());
				else
					i_httpConn.setRequestProperty("X-Online-Host", request.url.getHost() + ":80");
			}
			// 设置头属性
			if (request.head != null) {
				Enumeration<String> keys = request.head.keys();
				while (keys.hasMoreElements()) {
					String key = keys.nextElement();
					String value = request.head.get(key);
					// Custom headers are applied last, so they can replace the Content-Type or
					// X-Online-Host set above.
					i_httpConn.setRequestProperty(key, value);
				}
			}

			// 写
			if (request.param != null && request.param.length > 0) {
				i_outPutStream = i_httpConn.getOutputStream();
				i_outPutStream.write(request.param);
				i_outPutStream.flush();
			}
			if (request.respond != null) {
				request.respond.respondAction(i_instance, request, HttpRespond.SEND);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			freeRes();
			i_errorInfo = strWriteError + "设置头和发送参数出错.\r\n";
			return false;
		}

		// 结束连接，开始读
		int ret = -1;
		try {
			// The connect and read timeouts are 20 seconds each.
			i_httpConn.connect();
			ret = i_httpConn.getResponseCode();
			System.out.println("response code:"+ret);
		} catch (Exception exp) {
			freeRes();
			i_errorInfo = "无法获得返回状态.\r\n" + exp.getMessage();
			return false;
		}

		// 处理返回数据
		if (ret == 200) {			
			if (request.respond != null)
				request.respond.respondAction(i_instance, request, HttpRespond.RECEIVE);
			i_contectType = i_httpConn.getHeaderField("Content-Type");
			hs_content = i_httpConn.getHeaderField("X-hs-content");
			// Missing headers become empty strings, so callers and the wml check below need no
			// null test.
			if(hs_content == null) hs_content = "";			
			if (i_contectType == null)
				i_contectType = "";
			// A content type containing vnd.wap.wml sends GATWAP before the body is read, and
			// reading still goes on.
			if (i_contectType.trim().indexOf("vnd.wap.wml") >= 0) {
				if (request.respond != null)
					request.respond.respondAction(i_instance, request, HttpRespond.GATWAP);
			}
			try {
				i_inPutStream = i_httpConn.getInputStream();
				i_reciveData = Tool.getByteArrayFromStream(i_inPutStream);
				if(i_reciveData != null)
					System.out.println("receive:"+i_reciveData.length + " ");
				else
					System.out.println("receive data is null");
				if (request.respond != null) {
					request.respond.respondAction(i_instance, request, HttpRespond.COMPLETE);
				}
				// COMPLETE is sent before freeRes, while i_reciveData and the header fields
				// already hold this response.
				freeRes();
				return true;
			} catch (Exception ex) {
				freeRes();
				i_errorInfo = strReadError + "接收数据出错.\r\n";
				return false;
			}
		}

		else {
			freeRes();
			// 异常：处理数据错误
			i_errorInfo = strDealError + "返回状态出错：[" + ret + "].\r\n";
			return false;
		}
	}
	
}
