/*
 * Turns MIDP drawing calls into android.graphics.Canvas calls using a current colour, font, stroke
 * style and clip. Strokes go through i_line at half-pixel offsets, fills and underlines through
 * i_fill, and text through i_text. Each setClip first returns the canvas to the save level taken
 * by the constructor, so clips replace each other rather than stack.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * MIDP drawing over an android.graphics.Canvas, pixel for pixel as MIDP counts them: outlines
 * cover (w+1)x(h+1) px, lines include both end points, fills cover w x h px.
 */
public class Graphics {
	/**
	 * Anchors are bit flags; drawString and drawImage test HCENTER before RIGHT, so a value with
	 * both flags is centred.
	 */
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	public static final int SOLID = 0;
	public static final int DOTTED = 1;

	private final android.graphics.Canvas i_canvas;
	private final int i_base;
	private final Paint i_fill = new Paint();
	private final Paint i_line = new Paint();
	private final Paint i_text = new Paint();
	private int i_color;
	private int i_stroke = SOLID;
	private Font i_font;
	private int i_clipX, i_clipY, i_clipW, i_clipH;

	Graphics(android.graphics.Canvas canvas, int w, int h) {
		i_canvas = canvas;
		i_base = canvas.save();
		i_fill.setStyle(Paint.Style.FILL);
		i_line.setStyle(Paint.Style.STROKE);
		i_line.setStrokeWidth(1);
		// Square caps on a 1 px stroke make each drawPoints point a whole pixel and let lines
		// cover their end pixels.
		i_line.setStrokeCap(Paint.Cap.SQUARE);
		setColor(0);
		setFont(null);
		setClip(0, 0, w, h);
	}

	public void setColor(int rgb) {
		// For 0x12345678, getColor returns 0x345678 and the paints get 0xFF345678, so alpha is
		// always opaque.
		i_color = rgb & 0xFFFFFF;
		int argb = 0xFF000000 | rgb;
		i_fill.setColor(argb);
		i_line.setColor(argb);
		i_text.setColor(argb);
	}

	public int getColor() {
		return i_color;
	}

	public void setFont(Font font) {
		i_font = font == null ? Font.getDefaultFont() : font;
		// Paint.set also copies the font paint's colour, so the current colour is applied again
		// here.
		i_text.set(i_font.i_paint);
		i_text.setColor(0xFF000000 | i_color);
	}

	public Font getFont() {
		return i_font;
	}

	public void setStrokeStyle(int style) {
		i_stroke = style;
	}

	public int getStrokeStyle() {
		return i_stroke;
	}

	public void setClip(int x, int y, int w, int h) {
		// Without returning to i_base, clipRect would only shrink the old clip, and a wider
		// setClip could never take effect.
		i_canvas.restoreToCount(i_base);
		i_canvas.save();
		i_canvas.clipRect(x, y, x + w, y + h);
		i_clipX = x;
		i_clipY = y;
		i_clipW = w;
		i_clipH = h;
	}

	public void clipRect(int x, int y, int w, int h) {
		// With clip (0,0,100,100), clipRect(50,60,100,100) leads to setClip(50,60,50,40); a
		// disjoint rectangle gives width or height 0.
		int x2 = Math.min(i_clipX + i_clipW, x + w);
		int y2 = Math.min(i_clipY + i_clipH, y + h);
		x = Math.max(i_clipX, x);
		y = Math.max(i_clipY, y);
		setClip(x, y, Math.max(0, x2 - x), Math.max(0, y2 - y));
	}

	public int getClipX() {
		return i_clipX;
	}

	public int getClipY() {
		return i_clipY;
	}

	public int getClipWidth() {
		return i_clipW;
	}

	public int getClipHeight() {
		return i_clipH;
	}

	/** DOTTED sets every other pixel, from the first end point on. */
	public void drawLine(int x1, int y1, int x2, int y2) {
		// The 0.5 offset centres the stroke on pixels, so both end pixels are covered.
		if (i_stroke == SOLID) {
			i_canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, i_line);
			return;
		}
		// There are n steps along the longer axis, with points at the even steps: (0,0) to (4,1)
		// gives n=4 and points (0,0), (2,1), (4,1); n=0 gives one point.
		int n = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
		float[] pts = new float[(n / 2 + 1) * 2];
		for (int i = 0; i <= n; i += 2) {
			pts[i] = x1 + 0.5f + (n == 0 ? 0 : Math.round((x2 - x1) * (float) i / n));
			pts[i + 1] = y1 + 0.5f + (n == 0 ? 0 : Math.round((y2 - y1) * (float) i / n));
		}
		i_canvas.drawPoints(pts, i_line);
	}

	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0) {
			return;
		}
		if (i_stroke == SOLID) {
			// The outline spans x to x+w inclusive, one pixel more than fillRect.
			i_canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, i_line);
		} else {
			drawLine(x, y, x + w, y);
			drawLine(x + w, y, x + w, y + h);
			drawLine(x, y + h, x + w, y + h);
			drawLine(x, y, x, y + h);
		}
	}

	public void fillRect(int x, int y, int w, int h) {
		// Zero or negative sizes draw nothing; integer edges fill exactly w x h pixels.
		if (w > 0 && h > 0) {
			i_canvas.drawRect(x, y, x + w, y + h, i_fill);
		}
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		// MIDP arc sizes are diameters while Canvas takes corner radii, hence the halving.
		i_canvas.drawRoundRect(new RectF(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f),
				arcWidth / 2f, arcHeight / 2f, i_line);
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		i_canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcWidth / 2f, arcHeight / 2f, i_fill);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path p = new Path();
		p.moveTo(x1, y1);
		p.lineTo(x2, y2);
		p.lineTo(x3, y3);
		p.close();
		i_canvas.drawPath(p, i_fill);
	}

	/**
	 * Anchor 0 is TOP|LEFT; TOP puts the font's ascent at y, BOTTOM its descent. An underlined
	 * font gets a 1 px line just below the baseline.
	 */
	public void drawString(String str, int x, int y, int anchor) {
		int w = i_font.stringWidth(str);
		// HCENTER moves x back by half the width, so a 40 px string at x=100 starts at 80.
		if ((anchor & HCENTER) != 0) {
			x -= w / 2;
		} else if ((anchor & RIGHT) != 0) {
			x -= w;
		}
		// BOTTOM puts the baseline descent px above y; any other anchor puts it
		// getBaselinePosition px below y.
		int base = (anchor & BOTTOM) != 0 ? y - i_font.i_descent : y + i_font.getBaselinePosition();
		i_canvas.drawText(str, x, base, i_text);
		if ((i_font.getStyle() & Font.STYLE_UNDERLINED) != 0 && w > 0) {
			i_canvas.drawRect(x, base + 1, x + w, base + 2, i_fill);
		}
	}

	public void drawChar(char character, int x, int y, int anchor) {
		drawString(String.valueOf(character), x, y, anchor);
	}

	/**
	 * Anchor 0 is TOP|LEFT; VCENTER centres the image on y.
	 */
	public void drawImage(Image img, int x, int y, int anchor) {
		// With HCENTER|VCENTER, a 20x10 bitmap anchored at (50,50) is drawn from (40,45).
		Bitmap b = img.i_bitmap;
		if ((anchor & HCENTER) != 0) {
			x -= b.getWidth() / 2;
		} else if ((anchor & RIGHT) != 0) {
			x -= b.getWidth();
		}
		if ((anchor & VCENTER) != 0) {
			y -= b.getHeight() / 2;
		} else if ((anchor & BOTTOM) != 0) {
			y -= b.getHeight();
		}
		i_canvas.drawBitmap(b, x, y, null);
	}

	/**
	 * Row r of the block starts at offset + r * scanlength, so scanlength 0 repeats row 0 on every
	 * line (one row drawn stretched). Without processAlpha the pixels are drawn opaque.
	 */
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width,
			int height, boolean processAlpha) {
		if (width <= 0 || height <= 0) {
			return;
		}
		// Only the rows that are read get packed into a width-wide buffer: width 4, height 3 and
		// scanlength 0 give a 4x1 bitmap.
		int rows = scanlength == 0 ? 1 : height;
		int[] px = new int[width * rows];
		for (int r = 0; r < rows; r++) {
			System.arraycopy(rgbData, offset + r * scanlength, px, r * width, width);
		}
		Bitmap b = Image.createRGBImage(px, width, rows, processAlpha).i_bitmap;
		// The destination is width x height, so a one-row bitmap is stretched down all the rows.
		i_canvas.drawBitmap(b, null, new Rect(x, y, x + width, y + height), null);
	}
}
