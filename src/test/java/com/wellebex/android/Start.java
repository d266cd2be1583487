package com.wellebex.android;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import javax.microedition.MidpRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test (the normal run only takes *Test classes): {@code mvn -B -q test -Dtest=Start}.
 * Starts the quote server's stand-in and WinnerActivity as Android does (App), and plays the script
 * named by -Dscript (default start.txt), one step a line: "wait MS", "key NAME-or-CODE", "tap X Y",
 * "shot NAME" (saved as target/screens/NAME.png).
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// No script file means the app is only started and the method returns.
		App app = new App(0);

		File script = new File(System.getProperty("script", "start.txt"));
		if (!script.exists()) {
			System.out.println("start: no script " + script);
			return;
		}
		// Read as UTF-8, whatever the platform default is.
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(script), "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			// A blank line splits to [""], which the check below skips.
			String[] w = line.trim().split("\\s+");
			if (w[0].length() == 0) {
				continue;
			}
			// Each step starts after the UI has handled the one before it.
			App.idle(0);
			if (w[0].equals("wait")) {
				App.idle(Long.parseLong(w[1]));
			} else if (w[0].equals("key")) {
				app.key(w[1]);
			} else if (w[0].equals("tap")) {
				app.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			} else if (w[0].equals("shot")) {
				System.out.println("start: saved " + app.shot(w[1]));
			} else {
				// An unknown step stops the whole script.
				throw new IllegalArgumentException("start: unknown step: " + line);
			}
		}
		in.close();
	}
}
