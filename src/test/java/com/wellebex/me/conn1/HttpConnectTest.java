package com.wellebex.me.conn1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.MidpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The connection's worker, against the quote server's stand-in and a server that never answers. */
@RunWith(MidpRunner.class)
public class HttpConnectTest {

	/** A second startConnect starts no second worker; each answer reports its own error; a silent server times out and the queue goes on. */
	@Test
	public void oneWorkerOwnErrorsAndReadTimeout() throws Exception {
		new com.wellebex.android.App(300).hostPage();		// the stand-in, and the Browse whose settings the reading asks
		String stub = "http://127.0.0.1:" + stubs.QuoteServer.port() + "/hsml/";
		try (ServerSocket silent = new ServerSocket(0)) {		// the system accepts its connections; nothing answers
			Set<Thread> workers = ConcurrentHashMap.newKeySet();
			Map<Request, String> done = new ConcurrentHashMap<>();
			HttpRespond respond = (conn, request, state) -> {
				workers.add(Thread.currentThread());
				if (state == HttpRespond.COMPLETE) done.put(request, String.valueOf(conn.getError()));
			};
			// The order matters. tree.do completes only if the queue goes on after the silent
			// server's read timeout.
			String[] urls = { stub + "none.do?delay=500", "http://127.0.0.1:" + silent.getLocalPort() + "/", stub + "tree.do" };
			Request[] requests = new Request[urls.length];
			HttpConnect conn = new HttpConnect();
			for (int i = 0; i < urls.length; i++) {
				// One listener serves all three requests. Each answer is keyed by its own Request.
				conn.addRequest(requests[i] = new Request(i, new URL(urls[i]), null, null, null, 1, respond));
			}
			conn.startConnect();
			conn.startConnect();
			// Waits up to 900 × 100 ms = 90 s for the last request, which must outlast the read
			// timeout.
			for (int i = 0; i < 900 && !done.containsKey(requests[2]); i++) Thread.sleep(100);
			// Two startConnect calls must still leave a single worker thread running every
			// callback.
			assertEquals(1, workers.size());
			assertTrue(done.get(requests[0]), done.get(requests[0]).contains("[404]"));
			assertTrue(done.get(requests[1]), done.get(requests[1]).contains("无法获得返回状态"));
			// String.valueOf of a null error gives "null", meaning the request succeeded.
			assertEquals("null", done.get(requests[2]));
		}
	}

	@Test
	public void urlWithColonInPathAndNoPort() {
		// The colon in the path is not taken as a port. With no port given, the port is "80".
		Url url = new Url("http://host/a:b");
		assertEquals("host", url.iHost);
		assertEquals("80", url.iPort);
		assertEquals("a:b", url.iPath);
	}
}
