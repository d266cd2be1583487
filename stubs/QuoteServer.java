/*
 * Stands in for the quote server that the client's pages come from (it can't be had here): the
 * HSML pages that the home page (res/raw/index.hsml) and the pages it leads to call, under the
 * base path /hsml, on 127.0.0.1 at the port that res/raw/config.j2me names in sys-cm-iplist.
 * Every answer is built from the data files in stubs/data (stocks, day and minute records, a fund,
 * news, a navigation tree) and from the request. Packs.java holds the binary side.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class QuoteServer {

	static final File ROOT = new File(System.getProperty("user.dir"));
	static final File DATA = new File(ROOT, "stubs/data");
	static final File RAW = new File(ROOT, "src/main/res/raw");
	static final int ROWS = 8;

	private static HttpServer server;
	private static final AtomicInteger ticks = new AtomicInteger(), sessions = new AtomicInteger(1000);

	/** Starts the server on a daemon thread and returns; does nothing if it (or an earlier one) is listening. */
	public static synchronized void main(String[] args) throws Exception {
		if (server != null) return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 16);
		} catch (BindException e) {
			return; // started already (by another run on this machine)
		}
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "quote-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/hsml/", QuoteServer::handle);
		Thread starter = new Thread(server::start); // the dispatcher thread inherits daemon
		starter.setDaemon(true);
		starter.start();
		starter.join();
	}

	/** The port of the first sys-cm-iplist entry in config.j2me (host:port:…). */
	public static int port() throws IOException {
		for (String l : Files.readAllLines(new File(RAW, "config.j2me").toPath())) {
			if (l.startsWith("sys-cm-iplist:")) return Integer.parseInt(l.substring(14).split(",")[0].split(":")[1]);
		}
		throw new IOException("no sys-cm-iplist in config.j2me");
	}

	// ---------------------------------------------------------------- requests

	static class Req {
		String path, session;
		Map<String, String> q = new LinkedHashMap<>();
		List<Object[]> blocks = new ArrayList<>();
		String get(String k, String def) { String v = q.get(k); return v == null || v.isEmpty() ? def : v; }
		int num(String k, String def) { return Integer.parseInt(get(k, def).replaceAll("\\D", "0")); }
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			String path = ex.getRequestURI().getRawPath();
			int semi = path.indexOf(';');
			if (semi >= 0) {
				r.session = path.substring(semi + 1);
				path = path.substring(0, semi);
			}
			r.path = path.substring("/hsml/".length());
			query(ex.getRequestURI().getRawQuery(), r.q);
			if (ex.getRequestMethod().equals("POST")) {
				r.blocks = Packs.blocks(ex.getRequestBody().readAllBytes());
				for (Object[] b : r.blocks) {
					if ((int) b[0] == 1) query(new String((byte[]) b[1], StandardCharsets.UTF_8), r.q);
				}
			}
			Thread.sleep(Math.min(5000, r.num("delay", "0"))); // a slow answer
			Object[] a = answer(r); // {content type, bytes} or null
			if (a == null) {
				send(ex, 404, "text/plain", ("没有这个页面或代码: " + r.path + "?" + ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, (String) a[0], (byte[]) a[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void query(String raw, Map<String, String> q) {
		if (raw == null) return;
		for (String kv : raw.split("&")) {
			if (kv.isEmpty()) continue;
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	static Object[] answer(Req r) throws Exception {
		switch (r.path) {
		case "index.do": return xml("<hsml cache=\"false\"><body><redirect url=\"file://index.hsml\"/></body></hsml>"); // the client's own home page
		case "list.do": return zip(list(r));
		case "mystock.do": return xml(mystock(r));
		case "stock.do": return xml(stock(r));
		case "add.do": return xml(add(r));
		case "quote.do": return quote(r);
		case "kline.do": return kline(r);
		case "fs.do": return fs(r);
		case "fund.do": return fund(r);
		case "klineset.do": return xml(klineset(r));
		case "sync.do": return xml(sync(r));
		case "tab.do": return xml(tab(r));
		case "news.do": return xml(news(r));
		case "art.do": return xml(article(r));
		case "tree.do": return xml(tree(r));
		case "set.do": return xml(set(r));
		case "save.do": return xml(save(r));
		case "upload.do": return xml(upload(r));
		case "setmenu.do": return xml(setMenu(r));
		case "sethq.do": return xml(setQuote(r));
		case "setxs.do": return xml(setShow(r));
		case "setll.do": return xml(setTraffic(r));
		case "setxt.do": return xml(setSystem(r));
		case "service.do": return xml(service(r));
		}
		if (r.path.matches("img/[a-z0-9_]+\\.png")) {
			File f = new File(RAW, r.path.substring(4));
			return f.exists() ? new Object[] { "image/png", Files.readAllBytes(f.toPath()) } : null;
		}
		return null;
	}

	static Object[] xml(String page) {
		return page == null ? null : new Object[] { "text/xml; charset=utf-8", page.getBytes(StandardCharsets.UTF_8) };
	}

	static Object[] zip(String page) {
		return new Object[] { "application/x-zip-hsml", Packs.lzss(page.getBytes(StandardCharsets.UTF_8)) };
	}

	/** A chart answer: BE32 annex length, the annex, then the page. */
	static Object[] chart(String type, byte[] annex, String page) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		int n = annex.length;
		o.write(n >>> 24); o.write(n >>> 16); o.write(n >>> 8); o.write(n);
		o.writeBytes(annex);
		o.writeBytes(page.getBytes(StandardCharsets.UTF_8));
		return new Object[] { type, o.toByteArray() };
	}

	// ---------------------------------------------------------------- data

	static List<String> lines(String name) throws IOException {
		List<String> r = new ArrayList<>();
		for (String l : Files.readAllLines(new File(DATA, name).toPath())) {
			if (!l.isBlank() && !l.startsWith("#")) r.add(l);
		}
		return r;
	}

	static List<String[]> stocks() throws IOException {
		List<String[]> r = new ArrayList<>();
		for (String l : lines("stocks.txt")) r.add(l.split("\\|"));
		return r;
	}

	static String[] stock(String code) throws IOException {
		for (String[] s : stocks()) if (s[0].equals(code)) return s;
		return null;
	}

	/** Records of one code from a space-separated file (the code first). */
	static List<String[]> records(String file, String code) throws IOException {
		List<String[]> r = new ArrayList<>();
		for (String l : lines(file)) {
			String[] f = l.split(" ");
			if (f[0].equals(code)) r.add(f);
		}
		return r;
	}

	/** The price of a stock at a tick: its last price moved by up to ±0.4 % as the ticks go by. */
	static double live(String[] s, int tick) {
		double p = Double.parseDouble(s[6]);
		if (tick == 0) return p;
		int step = (tick * 3 + Integer.parseInt(s[0].substring(3))) % 5 - 2;
		return Math.round(p * (1 + 0.002 * step) * 100) / 100.0;
	}

	static String f2(double v) { return String.format("%.2f", v); }

	static String rate(double p, double pre) { return String.format("%+.2f%%", (p - pre) * 100 / pre); }

	static String cls(double p, double pre) { return p >= pre ? "up" : "dn"; }

	static String now() { return new SimpleDateFormat("HH:mm:ss").format(new Date()); }

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The code a request names: code=…, or the code: field of a row that gettablerow sends. */
	static String code(Req r) {
		String row = r.q.get("row");
		if (row != null) {
			for (String f : row.split(";")) if (f.startsWith("code:")) return f.substring(5);
		}
		return r.get("code", "");
	}

	// ---------------------------------------------------------------- pages

	static final String STYLE = "<style>\n"
			+ "titlebc { background-color: #1a3a6a }\ntitlefc { font-color: #ffffff }\n"
			+ "bi { background-color: #091023 }\nmbc { menu-bgc: #203050 }\nmfc { menu-fcolor: #ffffff }\n"
			+ "mfs { menu-fsize: medium }\ntextfcs { font-color: #ffcc00 }\nfc { font-color: #ffffff }\n"
			+ "up { font-color: #ff3030; align: right }\ndn { font-color: #00e600; align: right }\n"
			+ "num { align: right }\nlk { font-color: #66ccff }\n"
			+ "tb { table-head-color: #203050; table-head-fcolor: #ffffff; table-row-cbg: #3a5f9a; table-line-color: #404040; font-color: #ffffff; table-horizontal-line: true }\n"
			+ "</style>";

	static String page(String title, String hsmlAttrs, String bodyAttrs, String body) {
		return "<hsml" + hsmlAttrs + ">\n<head title=\"" + esc(title) + "\" class=\"titlebc,titlefc\">" + STYLE
				+ "</head>\n<body class=\"bi,mbc,mfc,mfs\"" + bodyAttrs + ">\n" + body + "</body></hsml>\n";
	}

	static String text(String s) { return "<text class=\"fc\">" + esc(s) + "</text>\n"; }

	static String link(String href, String caption) {
		return "<a href=\"" + esc(href) + "\"><text class=\"lk\">" + esc(caption) + "</text></a>\n";
	}

	static String cmd(String... captionAction) {
		StringBuilder b = new StringBuilder("<command>");
		for (int i = 0; i < captionAction.length; i += 2) {
			b.append("<commanditem caption=\"").append(captionAction[i]).append("\" action=\"")
					.append(esc(captionAction[i + 1])).append("\"/>");
		}
		return b.append("</command>\n").toString();
	}

	/** A table row: a row click (when rowClick) sends the row; otherwise the code cell opens the K-line, the price the intraday chart. */
	static String row(String[] s, double p, boolean rowClick) {
		double pre = Double.parseDouble(s[2]);
		String c = cls(p, pre);
		String kl = rowClick ? "" : " onclick=\"forward(/hsml/kline.do?code=" + s[0] + ")\"";
		String fs = rowClick ? "" : " onclick=\"forward(/hsml/fs.do?code=" + s[0] + ")\"";
		return (rowClick ? "<tr onclick=\"gettablerow(/hsml/stock.do)\">" : "<tr>") + "<td>" + esc(s[1]) + "</td><td" + kl + ">" + s[0]
				+ "</td><td class=\"" + c + "\"" + fs + ">" + f2(p) + "</td><td class=\"" + c + "\">" + rate(p, pre)
				+ "</td><td class=\"" + c + "\">" + f2(p - pre) + "</td><td>" + s[7] + "</td><td>" + s[8] + "</td></tr>\n";
	}

	static final String HEAD_ROW = "<th><td name=\"name\">名称</td><td name=\"code\">代码</td>"
			+ "<td name=\"price\" classcolum=\"num\">现价</td><td name=\"rate\" classcolum=\"num\">涨幅</td>"
			+ "<td name=\"chg\" classcolum=\"num\">涨跌</td><td name=\"vol\" classcolum=\"num\">成交量</td>"
			+ "<td name=\"amount\" classcolum=\"num\">成交额</td></th>\n";

	/** 沪深行情: the stocks as a table, ROWS a page, prices moving with every request; refreshed every 5 s. */
	static String list(Req r) throws IOException {
		List<String[]> all = stocks();
		int pages = (all.size() + ROWS - 1) / ROWS;
		int p = Math.max(1, Math.min(pages, r.num("p", "1")));
		int tick = ticks.getAndIncrement();
		int up = 0, down = 0;
		long amount = 0;
		for (String[] s : all) {
			double now = live(s, tick), pre = Double.parseDouble(s[2]);
			if (now > pre) up++; else if (now < pre) down++;
			amount += Long.parseLong(s[8]);
		}
		StringBuilder b = new StringBuilder();
		b.append("<marquee id=\"hq\" defaultstr=\"沪深行情\"/>\n");
		b.append("<marqueeupdate id=\"hq\" str=\"").append(now()).append(" 第").append(tick + 1).append("次刷新 上涨")
				.append(up).append("家 下跌").append(down).append("家 成交额").append(amount / 10000).append("亿元\"/>\n");
		b.append("<time value=\"").append(System.currentTimeMillis()).append("\"/>\n");
		b.append("<table id=\"t1\" class=\"tb\" headlock=\"true\" collock=\"1\" uppage=\"update(/hsml/list.do?p=")
				.append(p > 1 ? p - 1 : pages).append(")\" downpage=\"update(/hsml/list.do?p=").append(p < pages ? p + 1 : 1)
				.append(")\">\n").append(HEAD_ROW);
		for (int i = (p - 1) * ROWS; i < Math.min(all.size(), p * ROWS); i++) {
			b.append(row(all.get(i), live(all.get(i), tick), true));
		}
		b.append("</table>\n");
		b.append(text("第" + p + "/" + pages + "页 " + now() + (r.session != null ? " 已登录(" + r.session + ")" : "")));
		b.append(cmd("刷新", "update(/hsml/list.do?p=" + p + ")", "看本行", "gettablerow(/hsml/stock.do)",
				"个股查询", "forward(/hsml/quote.do)", "首页", "gohome()"));
		return page("沪深行情", " cache=\"update\" cacheid=\"list\"", " onload=\"refresh(5)\" key=\"true\"", b.toString());
	}

	/** 我的自选: the codes the client sends (sys-stockcode=c1,c2,…) as a table whose code and price cells open the charts. */
	static String mystock(Req r) throws IOException {
		StringBuilder b = new StringBuilder();
		List<String[]> mine = new ArrayList<>();
		for (String c : r.get("sys-stockcode", "").split(",")) {
			String[] s = stock(c.trim());
			if (s != null) mine.add(s);
		}
		if (mine.isEmpty()) {
			b.append(text("还没有自选股，选一只加入:"));
			b.append("<ul type=\"disc\">\n");
			for (String[] s : stocks().subList(0, 4)) b.append(link("/hsml/add.do?code=" + s[0], s[1] + " " + s[0]));
			b.append("</ul>\n");
		} else {
			b.append("<table id=\"my\" class=\"tb\" headlock=\"true\" collock=\"1\">\n").append(HEAD_ROW);
			for (String[] s : mine) b.append(row(s, live(s, ticks.get()), false));
			b.append("</table>\n").append(text("共" + mine.size() + "只"));
		}
		b.append(cmd("看本行", "gettablerow(/hsml/stock.do)", "删除本行", "delmystocklist(stock,code)", "删除多只",
				"delmystockall(stock,name,code)", "下载自选", "forward(/hsml/sync.do?user=web)", "行情", "forward(/hsml/list.do)"));
		return page("我的自选", " cache=\"update\"", "", b.toString());
	}

	/** A stock's page: its quote, an image, details shown and hidden by id, key bindings, links to the charts. */
	static String stock(Req r) throws IOException {
		String[] s = stock(code(r));
		if (s == null) return null;
		String c = s[0], n = esc(s[1]);
		double pre = Double.parseDouble(s[2]), p = live(s, ticks.get());
		StringBuilder b = new StringBuilder();
		b.append("<marquee id=\"gg\" defaultstr=\"").append(n).append(' ').append(f2(p)).append(' ').append(rate(p, pre)).append("\"/>\n");
		b.append("<nobr><img src=\"/hsml/img/").append(p >= pre ? "up" : "down").append(".png\"/><text class=\"")
				.append(cls(p, pre)).append("\">").append(n).append(" 现价").append(f2(p)).append(' ').append(rate(p, pre))
				.append("</text></nobr>\n");
		b.append("<simpletable id=\"q\" class=\"tb\">\n");
		String[][] kv = { { "昨收", s[2] }, { "今开", s[3] }, { "最高", s[4] }, { "最低", s[5] }, { "成交量", s[7] + "手" } };
		for (String[] x : kv) b.append("<tr><td>").append(x[0]).append("</td><td>").append(x[1]).append("</td></tr>\n");
		b.append("</simpletable>\n<hr/>\n");
		b.append("<text id=\"more\" class=\"textfcs\" visible=\"false\">成交额").append(s[8]).append("万元 振幅")
				.append(String.format("%.2f%%", (Double.parseDouble(s[4]) - Double.parseDouble(s[5])) * 100 / pre)).append("</text>\n");
		b.append("<nobr><button id=\"bshow\" caption=\"显示详情\" onclick=\"show(more)|focus(bhide)\"/>")
				.append("<button id=\"bhide\" caption=\"隐藏详情\" onclick=\"hide(more)|focus(bshow)\"/></nobr>\n");
		b.append("<button id=\"badd\" caption=\"加入自选\" onclick=\"confirm(把").append(n).append("加入自选？,forward(/hsml/add.do?code=")
				.append(c).append("),alert(没有加入,2,1500))\"/>\n<br/>\n");
		b.append(link("/hsml/kline.do?code=" + c, "K线图 (按1)")).append(link("/hsml/fs.do?code=" + c, "分时图 (按2)"));
		b.append(text("按3看报价, 按#显示详情"));
		b.append("<key keycode=\"1\" action=\"forward(/hsml/kline.do?code=").append(c).append(")\"/>\n");
		b.append("<key keycode=\"2\" action=\"forward(/hsml/fs.do?code=").append(c).append(")\"/>\n");
		b.append("<key keycode=\"3\" action=\"alert(").append(n).append(" 现价").append(f2(p)).append(",2,2000)\"/>\n");
		b.append("<key keycode=\"#\" action=\"show(more)\"/>\n");
		b.append("<stockcode code=\"").append(c).append("\" addaction=\"forward(/hsml/add.do?code=").append(c)
				.append(")\" delaction=\"delmystock(stock,").append(c).append(")\"/>\n");
		b.append(cmd("K线图", "forward(/hsml/kline.do?code=" + c + ")", "分时图", "forward(/hsml/fs.do?code=" + c + ")"));
		return page(s[1] + "(" + c + ")", " cache=\"true\" cacheid=\"stock\"", "", b.toString());
	}

	/** Adds a stock to the client's own list (<add>) and says so. */
	static String add(Req r) throws IOException {
		String[] s = stock(code(r));
		if (s == null) return null;
		return page("加入自选", " cache=\"false\"", "", "<add stock=\"" + s[0] + "\"/>\n" + text("已把" + s[1] + "(" + s[0] + ")加入自选")
				+ link("/hsml/mystock.do#system.sys-stockcode", "看我的自选") + cmd("返回", "back(1)"));
	}

	/** 下载自选: the server's list for USER (the three stocks of the largest turnover) replaces the client's, under that user. */
	static String sync(Req r) throws IOException {
		List<String[]> all = stocks();
		all.sort((a, b) -> Long.compare(Long.parseLong(b[8]), Long.parseLong(a[8])));
		String user = esc(r.get("user", "web")), codes = all.get(0)[0] + "," + all.get(1)[0] + "," + all.get(2)[0];
		return page("下载自选", " cache=\"false\"", "", "<saveuser name=\"" + user + "\"/>\n<autodown code=\"" + codes
				+ "\" type=\"stock\"/>\n" + text("已下载" + user + "的自选: " + codes)
				+ link("/hsml/mystock.do#system.sys-stockcode", "看我的自选"));
	}

	/** 个股查询: the query form; with a known code the page redirects to the stock's page, an unknown one gives 404. */
	static Object[] quote(Req r) throws IOException {
		String c = code(r);
		if (!c.isEmpty()) {
			return stock(c) == null ? null
					: xml("<hsml cache=\"false\"><head title=\"查询\"/><body><redirect url=\"/hsml/stock.do?code=" + c
							+ "\"/></body></hsml>\n");
		}
		StringBuilder b = new StringBuilder();
		b.append("<form id=\"f1\" action=\"/hsml/quote.do\" method=\"get\">\n<edit id=\"code\" name=\"code\" label=\"代码\" maxsize=\"6\" type=\"num\" limit=\"nonull\" maxvalue=\"forward(/hsml/quote.do)\"/>\n</form>\n");
		b.append("<nobr><button caption=\"查询\" onclick=\"submit(f1)\"/><button caption=\"重置\" onclick=\"reset(f1)\"/></nobr>\n");
		b.append(text("输满6位即查询。热门:"));
		b.append("<ul type=\"decimal\">\n");
		for (String[] s : stocks().subList(0, 5)) b.append(link("/hsml/quote.do?code=" + s[0], s[1] + " " + s[0]));
		b.append("</ul>\n").append(link("/hsml/quote.do?code=999999", "查一个不存在的代码"));
		b.append(cmd("键盘输入", "keyboardinput(forward(/hsml/quote.do))"));
		return xml(page("个股查询", " cache=\"true\"", "", b.toString()));
	}

	static Object[] kline(Req r) throws IOException {
		String[] s = stock(code(r));
		List<String[]> days = s == null ? List.of() : records("kline.txt", s[0]);
		if (days.isEmpty()) return null;
		String page = "<hsml cache=\"true\"><head title=\"" + esc(s[1]) + " 日K\"/><body>\n<kline name=\"" + esc(s[1]) + "\" code=\""
				+ s[0] + "\" type=\"2\" id=\"kl\"/>\n" + cmd("MACD", "zhibiao(MACD)", "RSI", "zhibiao(RSI)", "KDJ", "zhibiao(KDJ)",
						"分时图", "forward(/hsml/fs.do?code=" + s[0] + ")", "坐标设置", "forward(/hsml/klineset.do)") + "</body></hsml>\n";
		return chart("application/x-kl_hsml", Packs.kline(s[0], days), page);
	}

	/** K线坐标: where the K-line's price axis goes (cli-kline), saved for the next start. */
	static String klineset(Req r) {
		return page("K线坐标", " cache=\"false\"", "", "<choicegroup id=\"kl\" name=\"cli-kline\" caption=\"价格坐标\" value=\"in\""
				+ " onchange=\"save(file)|alert(K线坐标已保存，重启后生效,2,2000)\"><radiobox caption=\"图内\" value=\"in\"/>"
				+ "<radiobox caption=\"图外\" value=\"out\"/></choicegroup>\n" + cmd("返回", "back(1)"));
	}

	/** 分时: the minute points of fs.txt drawn as straight lines up to the last one. */
	static Object[] fs(Req r) throws IOException {
		String[] s = stock(code(r));
		List<String[]> pts = s == null ? List.of() : records("fs.txt", s[0]);
		if (pts.isEmpty()) return null;
		int n = Integer.parseInt(pts.get(pts.size() - 1)[1]) + 1;
		int[] prices = new int[n], vols = new int[n];
		for (int k = 0; k + 1 < pts.size(); k++) {
			String[] a = pts.get(k), z = pts.get(k + 1);
			int m0 = Integer.parseInt(a[1]), m1 = Integer.parseInt(z[1]);
			for (int m = m0; m <= m1; m++) {
				double t = m1 == m0 ? 0 : (m - m0) / (double) (m1 - m0);
				prices[m] = Packs.milli(Double.parseDouble(a[2]) + t * (Double.parseDouble(z[2]) - Double.parseDouble(a[2])));
				vols[m] = (int) (Long.parseLong(a[3]) + t * (Long.parseLong(z[3]) - Long.parseLong(a[3])));
			}
		}
		String page = "<hsml cache=\"true\"><head title=\"" + esc(s[1]) + " 分时\"/><body onload=\"refresh(30)\">\n<fs name=\""
				+ esc(s[1]) + "\" code=\"" + s[0] + "\" type=\"1\" lastcloseprice=\"" + Packs.milli(Double.parseDouble(s[2]))
				+ "\" id=\"fs\"/>\n" + cmd("K线图", "forward(/hsml/kline.do?code=" + s[0] + ")") + "</body></hsml>\n";
		return chart("application/x-fs_hsml", Packs.fenshi(s, prices, vols), page);
	}

	static Object[] fund(Req r) throws IOException {
		List<String> ls = lines("fund.txt");
		String[] head = ls.get(0).split("\\|");
		if (!head[0].equals(code(r))) return null;
		List<String[]> days = new ArrayList<>();
		for (String l : ls.subList(1, ls.size())) days.add(l.split(" "));
		String page = "<hsml cache=\"true\"><head title=\"" + esc(head[1]) + " 净值\"/><body>\n<fund id=\"fd\" mode=\"zx\"/>\n</body></hsml>\n";
		return chart("application/x-kl_hsml", Packs.fund(head, days), page);
	}

	static List<String[]> news() throws IOException {
		List<String[]> r = new ArrayList<>();
		for (String l : lines("news.txt")) r.add(l.split("\\|"));
		return r;
	}

	static List<String> sections(List<String[]> news) {
		List<String> r = new ArrayList<>();
		for (String[] x : news) if (!r.contains(x[0])) r.add(x[0]);
		return r;
	}

	/** The headlines of one section, as a list of links to the articles. */
	static String headlines(List<String[]> news, String section) {
		StringBuilder b = new StringBuilder("<ul type=\"square\">\n");
		for (int i = 0; i < news.size(); i++) {
			if (news.get(i)[0].equals(section)) b.append(link("/hsml/art.do?id=" + i, news.get(i)[1]));
		}
		return b.append("</ul>\n").toString();
	}

	/** 资讯: a page with a tab control (one tab a section), the new-message icon and a link to the tabbed page. */
	static String tab(Req r) throws IOException {
		List<String[]> news = news();
		StringBuilder b = new StringBuilder("<newmsg src=\"/hsml/img/xtxx.png\"/>\n<tab id=\"tb\" selectedpageid=\"p0\">\n");
		List<String> secs = sections(news);
		for (int i = 0; i < secs.size(); i++) {
			b.append("<page id=\"p").append(i).append("\" caption=\"").append(secs.get(i)).append("\">\n")
					.append(headlines(news, secs.get(i))).append("</page>\n");
		}
		b.append("</tab>\n<hr/>\n").append(link("/hsml/news.do?t=0", "分栏浏览"));
		b.append(cmd("分栏浏览", "forward(/hsml/news.do?t=0)"));
		return page("资讯", " cache=\"true\"", "", b.toString());
	}

	/** 分栏资讯: a tabbed page; choosing a tab runs its action, which reloads the page on that tab. */
	static String news(Req r) throws IOException {
		List<String[]> news = news();
		List<String> secs = sections(news);
		int t = Math.max(0, Math.min(secs.size() - 1, r.num("t", "0")));
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < secs.size(); i++) {
			String first = "";
			for (String[] x : news) if (x[0].equals(secs.get(i))) { first = x[1]; break; }
			b.append("<page id=\"s").append(i).append("\" caption=\"").append(secs.get(i)).append("\" action=\"update(/hsml/news.do?t=")
					.append(i).append(")\" marquee=\"").append(esc(secs.get(i) + ": " + first)).append("\">\n");
			b.append(headlines(news, secs.get(i)));
			if (i == t) b.append(text(secs.get(i) + "栏 更新于 " + now()));
			b.append("</page>\n");
		}
		return "<hsml cache=\"update\" cacheid=\"news\">\n<head title=\"分栏资讯\" class=\"titlebc,titlefc\">" + STYLE
				+ "</head>\n<tabbody class=\"bi,mbc,mfc,mfs\" selectedpageid=\"s" + t + "\">\n" + b
				+ cmd("资讯首页", "back(1)") + "</tabbody></hsml>\n";
	}

	static String article(Req r) throws IOException {
		List<String[]> news = news();
		int i = r.num("id", "1");
		if (i >= news.size()) return null;
		String[] x = news.get(i);
		return page(x[0], " cache=\"true\"", "", "<text class=\"textfcs\">" + esc(x[1]) + "</text>\n<hr/>\n" + text(x[2])
				+ "<br height=\"20\"/>\n<a onclick=\"back(1)\"><text class=\"lk\">返回</text></a>\n");
	}

	/** 导航: the tree of tree.txt, and lists of links to the other pages (one to a server that is not there). */
	static String tree(Req r) throws IOException {
		StringBuilder b = new StringBuilder("<tree id=\"nav\">\n");
		int depth = 0;
		List<String> tree = lines("tree.txt");
		for (String l : tree) {
			int d = (l.length() - l.stripLeading().length()) / 2;
			for (; depth > d; depth--) b.append("</treeitem>\n");
			String[] f = l.trim().split("\\|");
			b.append("<treeitem caption=\"").append(esc(f.length > 1 ? f[0] + " " + f[1] : f[0])).append("\">");
			depth = d + 1;
		}
		for (; depth > 0; depth--) b.append("</treeitem>\n");
		b.append("</tree>\n<hr thickness=\"2\"/>\n<ul type=\"lower-alpha\">\n");
		for (String l : tree) {
			String[] f = l.trim().split("\\|");
			if (f.length > 1) b.append(link("/hsml/stock.do?code=" + f[1], f[0]));
		}
		b.append("</ul>\n<br/>\n<ul type=\"disc\">\n").append(link("/hsml/quote.do?code=600036", "查询招商银行(转向)"));
		b.append(link("http://127.0.0.1:" + (port() + 1) + "/hsml/list.do", "备用站点(未开)"));
		b.append(link("/hsml/none.do", "不存在的页面")).append(link("/hsml/tree.do?delay=3000", "慢速页面(3秒)")).append("</ul>\n");
		return page("导航", " cache=\"true\"", "", b.toString());
	}

	/** 系统设置: a GET form of the common inputs, and a POST form with an encrypted password and a file. */
	static String set(Req r) {
		StringBuilder b = new StringBuilder();
		b.append("<form id=\"f1\" action=\"/hsml/save.do\" method=\"get\">\n");
		b.append("<edit id=\"user\" name=\"user\" label=\"昵称\" limit=\"nonull\" maxsize=\"10\"/>\n");
		b.append("<edit id=\"phone\" name=\"phone\" label=\"手机\" type=\"num\" maxsize=\"11\"/>\n");
		b.append("<choicegroup id=\"rf\" name=\"refresh\" caption=\"刷新\"><radiobox caption=\"5秒\" value=\"5\"/>")
				.append("<radiobox caption=\"30秒\" value=\"30\"/><radiobox caption=\"手动\" value=\"0\"/></choicegroup>\n");
		b.append("<choicegroup id=\"cols\" name=\"cols\" caption=\"显示\" mode=\"multiple\"><checkbox caption=\"涨幅\" value=\"rate\"/>")
				.append("<checkbox caption=\"成交量\" value=\"vol\"/></choicegroup>\n");
		b.append("<combobox id=\"font\" name=\"font\" caption=\"字体\"><option caption=\"小字体\" value=\"small\"/>")
				.append("<option caption=\"中字体\" value=\"medium\"/><option caption=\"大字体\" value=\"large\"/></combobox>\n");
		b.append("</form>\n<nobr><button id=\"bsave\" caption=\"保存\" onclick=\"submit(f1)\"/><button caption=\"重置\" onclick=\"reset(f1)\"/></nobr>\n<hr/>\n");
		b.append("<form id=\"f2\" action=\"/hsml/upload.do\" method=\"post\">\n");
		b.append("<edit id=\"acct\" name=\"acct\" label=\"账号\" limit=\"nonull\" maxsize=\"8\"/>\n");
		b.append("<edit id=\"pwd\" name=\"pwd\" label=\"密码\" type=\"pwd\" encrypt=\"true\" maxsize=\"8\"/>\n");
		b.append("<file id=\"doc\" name=\"doc\"/>\n</form>\n");
		b.append("<button id=\"blogin\" caption=\"登录并上传\" onclick=\"submit(f2)\"/>\n");
		return page("系统设置", " cache=\"true\"", "", b.toString());
	}

	/** The GET form's answer: what it received. */
	static String save(Req r) {
		StringBuilder b = new StringBuilder(text("服务器收到(GET):"));
		for (Map.Entry<String, String> e : r.q.entrySet()) {
			if (!e.getKey().equals("sys-random")) b.append(text(e.getKey() + " = " + e.getValue()));
		}
		return page("保存结果", " cache=\"false\"", "", b + cmd("返回", "back(1)"));
	}

	/** The POST form's answer: the decoded blocks (the password decoded from HCode, the file's size and text); sets a session. */
	static String upload(Req r) {
		StringBuilder b = new StringBuilder();
		String sid = "S" + sessions.incrementAndGet();
		b.append("<session name=\"jsessionid\" value=\"").append(sid).append("\"/>\n");
		b.append(text("服务器收到(POST) " + r.blocks.size() + "块:"));
		for (Map.Entry<String, String> e : r.q.entrySet()) {
			if (e.getKey().equals("pwd")) {
				b.append(text("pwd = " + Packs.hdecode(e.getValue()) + " (密文" + e.getValue().length() + "字)"));
			} else if (!e.getKey().equals("sys-random")) {
				b.append(text(e.getKey() + " = " + e.getValue()));
			}
		}
		for (Object[] blk : r.blocks) {
			if ((int) blk[0] == 2) {
				byte[] f = (byte[]) blk[1];
				String t = new String(f, 0, Math.min(f.length, 40), StandardCharsets.UTF_8).trim();
				b.append(text("文件 " + f.length + "字节: " + t));
			}
		}
		b.append(text("会话 " + sid + " 已建立"));
		return page("登录结果", " cache=\"false\"", "", b + link("/hsml/list.do", "去行情(带会话)") + cmd("返回", "back(1)"));
	}

	static final String SYS_HQ = "#system.cli-kline", SYS_LL = "#system.sys-sentcounth;system.sys-recvcounth";

	/** 更多设置 (the home page's menu 设置 > 更多设置): a button with its icon for each settings page. */
	static String setMenu(Req r) {
		StringBuilder b = new StringBuilder();
		String[][] grid = { { "hqsz", "行情设置", "forward(/hsml/sethq.do" + SYS_HQ + ")" },
				{ "xssz", "显示设置", "forward(/hsml/setxs.do#system.sys-marquee)" },
				{ "lltj", "流量统计", "forward(/hsml/setll.do" + SYS_LL + ")" }, { "jrdsz", "站点设置", "opensetpage()" },
				{ "xtxx", "系统信息", "forward(/hsml/setxt.do#system.sys-clientver;system.sys-screenw;system.sys-screenh;system.sys-client)" },
				{ "service1", "客户服务", "forward(/hsml/service.do)" } };
		for (String[] g : grid) {
			b.append("<button id=\"" + g[0] + "\" img=\"file://images/" + g[0] + ".png\" caption=\"" + g[1] + "\" onclick=\"" + g[2] + "\"/>\n");
		}
		return page("更多设置", " cache=\"true\"", "", "<img src=\"file://images/set.png\"/>\n" + b + cmd("返回", "back(1)"));
	}

	/** A settings page: its icon, then the body; 返回 in the menu. */
	static String setPage(String title, String icon, String bodyAttrs, String body) {
		return page(title, " cache=\"false\"", bodyAttrs, "<img src=\"file://images/" + icon + ".png\"/>\n" + body + cmd("返回", "back(1)"));
	}

	/** 行情设置: the refresh interval (saved at once; the page refreshes itself by it; Chinese, so not sent: the client shows it) and the K-line axes (saved by <save>, from the next start). */
	static String setQuote(Req r) {
		StringBuilder b = new StringBuilder(text("页面时间 " + now()));
		b.append("<choicegroup caption=\"#system.sys-refresh\"></choicegroup>\n");
		b.append("<choicegroup id=\"rf\" name=\"sys-refresh\" value=\"#system.sys-refresh\" onchange=\"save()|update(/hsml/sethq.do" + SYS_HQ + ")\">");
		for (String t : new String[] { "5秒刷新一次", "10秒刷新一次", "15秒刷新一次", "30秒刷新一次", "手动刷新" }) {
			b.append("<radiobox caption=\"" + t + "\" value=\"" + t + "\"/>");
		}
		b.append("</choicegroup>\n");
		String kl = r.get("kline", "");
		if (kl.equals("in") || kl.equals("out")) {
			b.append("<save name=\"cli-kline\" value=\"" + kl + "\" mode=\"file\"/>\n").append(text("K线坐标已设为" + (kl.equals("in") ? "图内" : "图外") + "，重启后生效"));
		} else {
			b.append(text("K线坐标: " + (r.get("cli-kline", "in").equals("out") ? "图外" : "图内")));
		}
		b.append("<nobr><button id=\"kin\" img=\"file://images/in.png\" caption=\"图内\" onclick=\"update(/hsml/sethq.do?kline=in" + SYS_HQ + ")\"/>");
		b.append("<button id=\"kout\" img=\"file://images/out.png\" caption=\"图外\" onclick=\"update(/hsml/sethq.do?kline=out" + SYS_HQ + ")\"/></nobr>\n");
		return setPage("行情设置", "hqsz", " onload=\"refresh(#system.sys-refresh)\"", b.toString());
	}

	/** 显示设置: the font size (setfont, at once) and the marquee (saved for the next start). */
	static String setShow(Req r) {
		StringBuilder b = new StringBuilder("<marquee id=\"mq\" defaultstr=\"跑马灯: " + (r.get("sys-marquee", "show").equals("hide") ? "下次启动隐藏" : "显示") + "\"/>\n");
		b.append("<choicegroup id=\"mq\" name=\"sys-marquee\" caption=\"跑马灯\" value=\"#system.sys-marquee\" onchange=\"save(file)|alert(设置成功，重启后生效,2,2000)\">")
				.append("<radiobox caption=\"显示\" value=\"show\"/><radiobox caption=\"隐藏\" value=\"hide\"/></choicegroup>\n");
		b.append(text("字体:")).append("<choicegroup caption=\"#system.sys-fontsize\"></choicegroup>\n<nobr>");
		for (String f : new String[] { "小字体", "中字体", "大字体" }) {
			b.append("<button caption=\"" + f + "\" onclick=\"setfont(" + f + ")|update(/hsml/setxs.do#system.sys-marquee)\"/>");
		}
		b.append("</nobr>\n");
		return setPage("显示设置", "xssz", "", b.toString());
	}

	/** 流量统计: the totals (KB, this run included) from the request, this run's from the client's memory; 清零. */
	static String setTraffic(Req r) {
		StringBuilder b = new StringBuilder(text("累计发送: " + r.get("sys-sentcounth", "0") + " KB"));
		b.append(text("累计接收: " + r.get("sys-recvcounth", "0") + " KB")).append(text("本次发送(KB):"));
		b.append("<choicegroup caption=\"#memory.brw_up\"></choicegroup>\n").append(text("本次接收(KB):"));
		b.append("<choicegroup caption=\"#memory.brw_down\"></choicegroup>\n");
		b.append("<button id=\"reset\" caption=\"清零\" onclick=\"resetnetdata()|update(/hsml/setll.do" + SYS_LL + ")\"/>\n");
		return setPage("流量统计", "lltj", "", b.toString());
	}

	/** 系统信息: the client's values as sent; 清除数据 (clearapp). */
	static String setSystem(Req r) {
		StringBuilder b = new StringBuilder();
		for (String[] k : new String[][] { { "sys-clientver", "版本" }, { "sys-screenw", "屏宽" }, { "sys-screenh", "屏高" }, { "sys-client", "平台" } }) {
			b.append(text(k[1] + ": " + r.get(k[0], "")));
		}
		b.append("<button id=\"clear\" img=\"file://images/qh_set.png\" caption=\"清除数据\" onclick=\"clearapp()|alert(数据已清除，重启后生效,2,2000)\"/>\n");
		return setPage("系统信息", "xtxx", "", b.toString());
	}

	/** 客户服务: the hand-offs to the phone (SMS, call, WAP page, the browser). */
	static String service(Req r) throws IOException {
		String home = "127.0.0.1:" + port() + "/hsml/list.do";
		return setPage("客户服务", "service1", "", link("sms://10086#CXLL", "短信查询(发CXLL到10086)") + link("tel://95555", "拨打客服 95555")
				+ link("wap://" + home, "WAP行情") + "<button id=\"web\" caption=\"用浏览器打开\" onclick=\"opensystembrowser(http://" + home + ")\"/>\n");
	}
}
