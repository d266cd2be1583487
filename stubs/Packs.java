/*
 * Stands in for the quote server's binary side: the chart annexes that the client's
 * ui/s/KlineDataPack, FenshiDataPack and FundTrendData decode (all little-endian), the
 * "slh!" + LZSS packing of x-zip-hsml pages, the HCode field encryption the client uses on
 * form fields, and the block layout of the client's POST bodies.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

class Packs {

	/** Little-endian writer. */
	static class Out extends ByteArrayOutputStream {
		Out i16(int v) { write(v); write(v >> 8); return this; }
		Out i32(long v) { i16((int) v); i16((int) (v >> 16)); return this; }
		Out fixed(String s, int len) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			for (int i = 0; i < len; i++) write(i < b.length ? b[i] : 0);
			return this;
		}
		Out zeros(int n) { return fixed("", n); }
	}

	static int milli(double yuan) { return (int) Math.round(yuan * 1000); }

	/** The 16-byte header shared by the K-line and intraday annexes. */
	static Out header(String code) {
		return new Out().i16(1).zeros(6).i16(0x1101).fixed(code, 6);
	}

	/** KlineDataPack: header, n, then n day records (date, open, high, low, close, money, volume, ratio). */
	static byte[] kline(String code, List<String[]> days) {
		Out o = header(code).i32(days.size());
		for (String[] d : days) {
			o.i32(Long.parseLong(d[1])).i32(milli(Double.parseDouble(d[2]))).i32(milli(Double.parseDouble(d[3])))
					.i32(milli(Double.parseDouble(d[4]))).i32(milli(Double.parseDouble(d[5])))
					.i32(Long.parseLong(d[7]) * 10).i32(Long.parseLong(d[6])).i32(0);
		}
		return o.toByteArray();
	}

	/**
	 * FenshiDataPack, stock layout: header, n/handPercent/time, current/outside/inside/委比/涨跌,
	 * the 112-byte stock quote block, then n minutes of (price, cumulative volume).
	 * q = the stock's row (code|name|preclose|open|high|low|price|volume|amount); prices, vols per minute.
	 */
	static byte[] fenshi(String[] q, int[] prices, int[] vols) {
		int n = prices.length;
		int price = milli(Double.parseDouble(q[6]));
		int vol = Integer.parseInt(q[7]);
		Out o = header(q[0]).i16(n).i16(100).i16(n).zeros(2);
		o.i32(price).i32(vol / 2).i32(vol - vol / 2).i32(0).i32(price - milli(Double.parseDouble(q[2])));
		o.i32(milli(Double.parseDouble(q[3]))).i32(milli(Double.parseDouble(q[4]))).i32(milli(Double.parseDouble(q[5])))
				.i32(price).i32(vol * 100).i32(Long.parseLong(q[8])); // volume in shares: the client divides by 每手股数
		for (int i = 1; i <= 5; i++) o.i32(price - 10 * i).i32(100 * (6 - i)); // 买一..买五
		for (int i = 1; i <= 5; i++) o.i32(price + 10 * i).i32(100 * i); // 卖一..卖五
		o.i32(100).i32(0);
		for (int i = 0; i < n; i++) o.i32(prices[i]).i32(vols[i]);
		return o.toByteArray();
	}

	/** FundTrendData: names, code, latest/previous worth, state, then n days (date, unit, total, index). */
	static byte[] fund(String[] head, List<String[]> days) {
		String[] last = days.get(days.size() - 1), prev = days.get(Math.max(0, days.size() - 2));
		long unit = w(last[1]), pre = w(prev[1]);
		Out o = new Out().fixed(head[2], 16).fixed(head[1], 16).fixed(head[0], 10);
		o.i32(unit).i32(w(last[2])).i32(pre == 0 ? 0 : (unit - pre) * 10000 / pre).i32(pre).i32(w(prev[2]))
				.i32(Long.parseLong(last[0]));
		o.fixed(head[3], 32).write(1);
		o.zeros(16);
		o.i32(days.size());
		for (String[] d : days) {
			o.i32(Long.parseLong(d[0])).i32(w(d[1])).i32(w(d[2])).i32(Math.round(Double.parseDouble(d[3]) * 100));
		}
		return o.toByteArray();
	}

	private static long w(String worth) { return Math.round(Double.parseDouble(worth) * 10000); }

	/** "slh!" + LZSS with literals only: each flag byte 0xFF announces 8 literal bytes. */
	static byte[] lzss(byte[] data) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes("slh!".getBytes(StandardCharsets.US_ASCII));
		for (int i = 0; i < data.length; i += 8) {
			o.write(0xFF);
			o.write(data, i, Math.min(8, data.length - i));
		}
		return o.toByteArray();
	}

	/** HCode's decode: the even characters, base64-decoded, then the even characters again. */
	static String hdecode(String s) {
		String inner = new String(Base64.getDecoder().decode(even(s)), StandardCharsets.UTF_8);
		return even(inner);
	}

	private static String even(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i += 2) b.append(s.charAt(i));
		return b.toString();
	}

	/** A POST body: blocks of [uint32 BE len+1][type][payload]; returns {type, payload} pairs. */
	static List<Object[]> blocks(byte[] body) {
		List<Object[]> r = new java.util.ArrayList<>();
		for (int p = 0; p + 5 <= body.length;) {
			int len = ((body[p] & 0xFF) << 24 | (body[p + 1] & 0xFF) << 16 | (body[p + 2] & 0xFF) << 8 | (body[p + 3] & 0xFF)) - 1;
			if (len < 0 || p + 5 + len > body.length) break;
			byte[] pay = new byte[len];
			System.arraycopy(body, p + 5, pay, 0, len);
			r.add(new Object[] { (int) body[p + 4], pay });
			p += 5 + len;
		}
		return r;
	}
}
