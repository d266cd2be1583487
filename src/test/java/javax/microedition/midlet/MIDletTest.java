/*
 * Runs a MIDlet subclass as an Android activity under Robolectric and checks how Android input and
 * drawing reach the MIDP API. Probe makes a Board canvas current when it starts. Board appends a
 * token for each callback to its log, so a test can compare the exact order of show, key and
 * pointer events as one string. The first test makes a canvas current from another thread, which
 * takes effect only after the main looper runs. It then feeds keys and touches and renders the
 * content view to a bitmap to check pixels. The second test loads resources and checks that
 * platformRequest with a tel: URI starts a dial intent.
 */
package javax.microedition.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.android.helper.ResourcesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.MidpRunner;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** A MIDlet under Robolectric: Display, the glue view's keys, touches and drawing, resources, platformRequest. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MIDletTest {
	public static class Probe extends MIDlet {
		protected void startApp() {
			Display.getDisplay(this).setCurrent(new Board());
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	static class Board extends Canvas {
		/**
		 * Tokens end in a space. For example, "P19/1 " means key code 19 was pressed and
		 * getGameAction gave 1.
		 */
		final StringBuilder log = new StringBuilder();

		protected void paint(Graphics g) {
			g.setColor(0x203040);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xFF0000);
			g.fillRect(10, 40, 60, 60);
			g.setColor(0xFFFFFF);
			// The strings are drawn but never asserted; the pixel checks look only at the red
			// square and the background.
			g.drawString("测试 Canvas " + getWidth() + "x" + getHeight(), getWidth() / 2, 10, Graphics.TOP | Graphics.HCENTER);
			g.drawString("设置", 2, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("退出", getWidth() - 2, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
		}

		protected void showNotify() {
			log.append("show ");
		}

		protected void keyPressed(int k) {
			log.append("P" + k + "/" + getGameAction(k) + " ");
		}

		protected void keyReleased(int k) {
			log.append("R" + k + " ");
		}

		protected void pointerPressed(int x, int y) {
			log.append("T" + x + "," + y + " ");
		}

		protected void pointerDragged(int x, int y) {
			log.append("D" + x + "," + y + " ");
		}

		protected void pointerReleased(int x, int y) {
			log.append("U" + x + "," + y + " ");
		}
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal, and meta state is 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void canvasMadeCurrentGetsKeysTouchesAndPaintsTheScreen() throws Exception {
		Probe midlet = Robolectric.buildActivity(Probe.class).setup().get();
		Board board = new Board();
		// setCurrent runs off the main thread, and join makes sure it has returned before the
		// assertions.
		Thread worker = new Thread(() -> Display.getDisplay(midlet).setCurrent(board));
		worker.start();
		worker.join();
		// getCurrent already returns the board, but isShown stays false until the main looper
		// idles. The switch is therefore posted to the main thread, and showNotify ("show") is
		// logged only then.
		assertSame(board, Display.getDisplay(midlet).getCurrent());
		assertFalse(board.isShown());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(board.isShown());

		// Each key sends a down then an up event. The expected log maps DPAD_UP (19) and KEYCODE_2
		// (50) to game action 1, DPAD_CENTER (23) to 8, and MENU (82) and BACK (4) to 0. All five
		// reach the canvas as plain key events.
		int[] keys = {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK};
		for (int k : keys) {
			midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
			midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
		}
		View content = midlet.findViewById(android.R.id.content);
		touch(content, MotionEvent.ACTION_DOWN, 30, 40);
		touch(content, MotionEvent.ACTION_MOVE, 35, 45);
		touch(content, MotionEvent.ACTION_UP, 35, 45);
		assertEquals("show P19/1 R19 P50/1 R50 P23/8 R23 P82/0 R82 P4/0 R4 T30,40 D35,45 U35,45 ",
				board.log.toString());
		// BACK was delivered to the canvas and did not finish the activity.
		assertFalse(midlet.isFinishing());

		// The content view is sized to the MIDlet's screen width and height.
		assertEquals(MIDlet.getWidth() + "x" + MIDlet.getHeight(), content.getWidth() + "x" + content.getHeight());
		Bitmap shot = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		content.draw(new android.graphics.Canvas(shot));
		// The PNG under target/screens is written only for inspection; the assertions read the
		// in-memory bitmap.
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/canvas.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// (40,70) lies inside fillRect(10,40,60,60), which covers x 10..69 and y 40..99. x = 5 is
		// left of that square, so it shows the opaque background 0x203040.
		assertEquals(0xFFFF0000, shot.getPixel(40, 70));
		assertEquals(0xFF203040, shot.getPixel(5, content.getHeight() / 2));
	}

	@Test
	public void rawResourcesImagesAndPlatformRequests() throws Exception {
		Probe midlet = Robolectric.buildActivity(Probe.class).setup().get();
		assertNotNull(ResourcesHelper.getResourceAsStream("/config.j2me"));
		assertTrue(Image.createImage("/images/logo.png").getWidth() > 0);
		try {
			// A missing image must raise IOException rather than return null.
			Image.createImage("/images/dir.png");
			fail("R.raw has no dir");
		} catch (IOException expected) {
		}

		// In MIDP, false means the MIDlet need not exit for the request to proceed.
		assertFalse(midlet.platformRequest("tel:10086"));
		// The tel: URI reaches the dial intent unchanged as its data string.
		Intent dial = shadowOf(midlet).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
	}
}
