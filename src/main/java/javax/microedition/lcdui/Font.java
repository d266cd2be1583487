package javax.microedition.lcdui;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Fonts over Android's Paint. The size is SIZE_SMALL/MEDIUM/LARGE or, beyond MIDP, a size in px
 * (13..30 from StyleSheet); getSize returns it as given. Needs no Context, so it works in static
 * initialisers.
 */
public final class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int FACE_MONOSPACE = 32;
	public static final int FACE_PROPORTIONAL = 64;

	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_UNDERLINED = 4;

	public static final int SIZE_SMALL = 8;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;

	private static final Hashtable s_cache = new Hashtable();

	private final int i_face, i_style, i_size;
	/** Typeface and text size; Graphics copies it for drawing. */
	final Paint i_paint = new Paint();
	private final int i_ascent;
	final int i_descent;

	private Font(int face, int style, int size) {
		i_face = face;
		i_style = style;
		i_size = size;
		// STYLE_UNDERLINED is masked off below, so it does not reach the typeface.
		Typeface base = face == FACE_MONOSPACE ? Typeface.MONOSPACE
				: face == FACE_PROPORTIONAL ? Typeface.SANS_SERIF : Typeface.DEFAULT;
		// Typeface.BOLD and ITALIC have the values of STYLE_BOLD and STYLE_ITALIC.
		i_paint.setTypeface(Typeface.create(base, style & (STYLE_BOLD | STYLE_ITALIC)));
		// Example: a scaledDensity of 2.0 gives SIZE_MEDIUM a text size of 28 px.
		i_paint.setTextSize(pixels(size));
		Paint.FontMetricsInt fm = i_paint.getFontMetricsInt();
		// Android reports ascent as negative above the baseline, so it is negated; getHeight adds
		// no extra leading.
		i_ascent = -fm.ascent;
		i_descent = fm.descent;
	}

	/** MIDP sizes as 12/14/16 sp on this screen; any other value is already px. */
	private static int pixels(int size) {
		// SIZE_MEDIUM is 0, and px sizes 8 and 16 equal SIZE_SMALL and SIZE_LARGE, so those values
		// are read as MIDP sizes.
		float sp = Resources.getSystem().getDisplayMetrics().scaledDensity;
		switch (size) {
			case SIZE_SMALL:
				return Math.round(12 * sp);
			case SIZE_MEDIUM:
				return Math.round(14 * sp);
			case SIZE_LARGE:
				return Math.round(16 * sp);
			default:
				return size;
		}
	}

	public static Font getFont(int face, int style, int size) {
		// Style and size must each stay below 256 to keep keys distinct: PROPORTIONAL, BOLD and
		// LARGE give 0x400110.
		Integer key = Integer.valueOf((face << 16) | (style << 8) | size);
		// The lock lets fonts be fetched from any thread and keeps one instance per key.
		synchronized (s_cache) {
			Font f = (Font) s_cache.get(key);
			if (f == null) {
				f = new Font(face, style, size);
				s_cache.put(key, f);
			}
			return f;
		}
	}

	public static Font getDefaultFont() {
		return getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
	}

	public int getFace() {
		return i_face;
	}

	public int getStyle() {
		return i_style;
	}

	public int getSize() {
		return i_size;
	}

	public boolean isBold() {
		return (i_style & STYLE_BOLD) != 0;
	}

	public int getHeight() {
		return i_ascent + i_descent;
	}

	public int getBaselinePosition() {
		return i_ascent;
	}

	public int charWidth(char ch) {
		return stringWidth(String.valueOf(ch));
	}

	/**
	 * The Paint is shared by every user of this cached Font, so measuring is serialized.
	 */
	public synchronized int stringWidth(String str) {
		return Math.round(i_paint.measureText(str));
	}
}
