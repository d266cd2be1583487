/*
 * Tests MIDP Graphics by drawing on mutable Images under Robolectric's native graphics mode and
 * reading the pixels back. px reads one pixel per coordinate pair through getRGB. inked scans
 * every pixel for the bounding box of non-white ink, for glyphs whose exact pixels depend on the
 * font renderer. The tests cover anchors, clipping, outline extents, and drawRGB with a zero
 * scanlength and alpha blending.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import javax.microedition.MidpRunner;
import org.robolectric.annotation.GraphicsMode;

/** Graphics as drawn pixels, on a mutable Image. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	/**
	 * 24-bit colours with no alpha byte, matching what px returns.
	 */
	private static final int W = 0xFFFFFF, RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF;

	private static int[] px(Image img, int... xy) {
		int[] out = new int[xy.length / 2];
		int[] p = new int[1];
		for (int i = 0; i < out.length; i++) {
			img.getRGB(p, 0, 1, xy[2 * i], xy[2 * i + 1], 1, 1);
			// Masking off alpha lets results compare against the 24-bit constants whatever alpha
			// getRGB reports.
			out[i] = p[0] & 0xFFFFFF;
		}
		return out;
	}

	/** {minX, minY, maxX, maxY} of the pixels that are not white. */
	private static int[] inked(Image img) {
		// Minimums start past the far edge and maximums at -1, so an image with no ink gives
		// {width, height, -1, -1}.
		int[] b = {img.getWidth(), img.getHeight(), -1, -1};
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				if (px(img, x, y)[0] != W) {
					b[0] = Math.min(b[0], x); b[1] = Math.min(b[1], y);
					b[2] = Math.max(b[2], x); b[3] = Math.max(b[3], y);
				}
			}
		}
		return b;
	}

	@Test
	public void imagesAndStringsSitAtTheirAnchors() {
		int[] reds = new int[16];
		Arrays.fill(reds, RED);
		Image red = Image.createRGBImage(reds, 4, 4, false);
		Image img = Image.createImage(40, 40);
		Graphics g = img.getGraphics();
		// BOTTOM|RIGHT at (20,20) puts the 4x4 image on 16..19 in both axes, so (20,20) stays
		// white. HCENTER|VCENTER at (30,30) covers 28..31. Anchor 0 acts as TOP|LEFT and covers
		// 0..3, so (4,4) is white.
		g.drawImage(red, 20, 20, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawImage(red, 30, 30, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(red, 0, 0, 0);
		assertArrayEquals(new int[] {RED, RED, W, W, RED, RED, W, W, RED, W},
				px(img, 16, 16, 19, 19, 20, 20, 15, 15, 28, 28, 31, 31, 32, 32, 27, 27, 0, 0, 4, 4));

		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 26);
		int[] anchors = {Graphics.BOTTOM | Graphics.RIGHT, 0, Graphics.TOP | Graphics.HCENTER};
		int[][] boxes = new int[3][];
		for (int i = 0; i < 3; i++) {
			Image t = Image.createImage(80, 80);
			Graphics tg = t.getGraphics();
			tg.setFont(f);
			tg.drawString("国", 40, 40, anchors[i]);
			boxes[i] = inked(t);
		}
		int w = f.stringWidth("国"), h = f.getHeight();
		// For BOTTOM|RIGHT, ink lies left of and above the anchor, within one string width and one
		// font height of it.
		assertTrue(Arrays.toString(boxes[0]), boxes[0][2] < 40 && boxes[0][3] < 40 && boxes[0][0] >= 40 - w && boxes[0][1] >= 40 - h);
		assertTrue(Arrays.toString(boxes[1]), boxes[1][0] >= 40 && boxes[1][1] >= 40 && boxes[1][3] < 40 + h);
		assertTrue(Arrays.toString(boxes[2]), boxes[2][0] < 40 && boxes[2][2] > 40 && boxes[2][1] >= 40);
	}

	@Test
	public void clipAndOutlinesCoverMidpPixels() {
		Image img = Image.createImage(40, 40);
		Graphics g = img.getGraphics();
		g.setClip(5, 5, 10, 10);
		// clipRect intersects with the current clip. x is 8..14 and y is 5..11, which gives {8, 5,
		// 7, 7}.
		g.clipRect(8, 0, 20, 12);
		assertArrayEquals(new int[] {8, 5, 7, 7}, new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
		g.setColor(BLUE);
		g.fillRect(0, 0, 40, 40);
		// The full-image fill lands only inside the clip: the corners (8,5) and (14,11) turn blue,
		// and points one step outside stay white.
		assertArrayEquals(new int[] {BLUE, BLUE, W, W, W}, px(img, 8, 5, 14, 11, 7, 8, 15, 8, 10, 12));

		g.setClip(0, 0, 40, 40);
		g.setColor(GREEN);
		// drawRect(20,20,5,5) outlines pixels 20..25, so (25,25) is drawn, (26,25) is not, and the
		// inside (22,22) stays white. drawLine includes both endpoints, 0 and 5, but not 6.
		g.drawRect(20, 20, 5, 5);
		g.drawLine(0, 30, 5, 30);
		assertArrayEquals(new int[] {GREEN, GREEN, W, W, GREEN, GREEN, W},
				px(img, 20, 20, 25, 25, 26, 25, 22, 22, 0, 30, 5, 30, 6, 30));
	}

	@Test
	public void drawRgbWithScanlengthZeroRepeatsRowZero() {
		Image img = Image.createImage(10, 10);
		Graphics g = img.getGraphics();
		// With scanlength 0, every row of the 3x4 block reads from offset 0, so each row repeats
		// RED GREEN BLUE across x 2..4 for y 2..5. (2,6) and (5,2) fall outside the block.
		g.drawRGB(new int[] {RED, GREEN, BLUE}, 0, 0, 2, 2, 3, 4, false);
		assertArrayEquals(new int[] {RED, GREEN, BLUE, RED, BLUE, W, W},
				px(img, 2, 2, 3, 2, 4, 2, 2, 5, 4, 5, 2, 6, 5, 2));
		// A second 2x2 block at (0,8), again with scanlength 0, blends half-transparent black over
		// white. (1,9) is its bottom-right pixel.
		g.drawRGB(new int[] {0x80000000, 0x80000000}, 0, 0, 0, 8, 2, 2, true);
		// Only the blue channel is checked. For grey, all three channels come out near half of
		// 0xFF.
		int grey = px(img, 1, 9)[0] & 0xFF;
		assertTrue("half-transparent black over white: " + grey, grey > 0x60 && grey < 0xA0);
	}
}
