package com.prilatro.studyabroad;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: opens the app as a user does, against the stub server, then prints
 * the screen it ends on with its visible texts and saves a screenshot of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.startStubServer();
		AppHost host = AppHost.launch();
		File png = host.screenshot(new File(System.getProperty("screenshot.dir", "target/screenshots"), "start.png"));
		System.out.println("== on screen: " + host.current().getClass().getName());
		for (String text : host.visibleTexts()) {
			System.out.println("   " + text);
		}
		System.out.println("== screenshot: " + png.getPath());
	}
}
