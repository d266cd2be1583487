/*
 * Wraps an Android Bitmap as a MIDP image, which is decoded from a resource stream or from bytes,
 * built from ARGB ints, or made blank. Only the blank kind is mutable. getGraphics hands a blank
 * image a Graphics over a fresh Canvas clipped to the whole bitmap, and throws for the other
 * kinds.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellebex.android.helper.ResourcesHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image over an Android Bitmap. Only createImage(w, h) makes a mutable one (getGraphics).
 */
public class Image {
	final Bitmap i_bitmap;
	private final boolean i_mutable;

	private Image(Bitmap bitmap, boolean mutable) {
		i_bitmap = bitmap;
		i_mutable = mutable;
	}

	/**
	 * A resource path such as "/images/logo.png", read through ResourcesHelper.
	 */
	public static Image createImage(String name) throws IOException {
		InputStream in = ResourcesHelper.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no resource " + name);
		}
		// The finally closes the stream even when decoding yields null and an IOException is
		// thrown.
		try {
			Bitmap b = BitmapFactory.decodeStream(in);
			if (b == null) {
				throw new IOException("not an image: " + name);
			}
			return new Image(b, false);
		} finally {
			in.close();
		}
	}

	public static Image createImage(byte[] data, int offset, int length) {
		Bitmap b = BitmapFactory.decodeByteArray(data, offset, length);
		if (b == null) {
			throw new IllegalArgumentException("not an image");
		}
		return new Image(b, false);
	}

	/** A mutable image, white at first. */
	public static Image createImage(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b, true);
	}

	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		int[] px = rgb;
		// Without processAlpha, each pixel is ORed with 0xFF000000 into a new array, so 0x00FF0000
		// becomes opaque red and the caller's array is left unchanged.
		if (!processAlpha) {
			px = new int[width * height];
			for (int i = 0; i < px.length; i++) {
				px[i] = rgb[i] | 0xFF000000;
			}
		}
		return new Image(bitmap(px, width, height), false);
	}

	/** createBitmap(w, h) and setPixels: Robolectric's native graphics start from this path. */
	static Bitmap bitmap(int[] argb, int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.setPixels(argb, 0, width, 0, 0, width, height);
		return b;
	}

	public Graphics getGraphics() {
		if (!i_mutable) {
			throw new IllegalStateException("immutable image");
		}
		// Each call builds a new Canvas and Graphics, so colour, font and clip start afresh.
		return new Graphics(new android.graphics.Canvas(i_bitmap), getWidth(), getHeight());
	}

	public int getWidth() {
		return i_bitmap.getWidth();
	}

	public int getHeight() {
		return i_bitmap.getHeight();
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		// The arguments go straight to Bitmap.getPixels, which takes them in the same order.
		i_bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}
}
