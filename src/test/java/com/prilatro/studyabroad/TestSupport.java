package com.prilatro.studyabroad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: clears the app's singletons, which outlive one Robolectric test, and waits
 * for background work while playing the main looper.
 */
public final class TestSupport {
	private static final String[] SINGLETONS = {"common.database.BaseDatabaseHelper", "common.database.CareerStepDBUtils",
			"common.database.CareerTaskDBUtils", "common.database.CollegeDetailDBUtils", "common.database.CollegeDetailMajorDBUtils",
			"common.database.CollegeDetailRankDBUtils", "common.database.CollegeFavoriteDBUtils", "common.database.CollegeRankDBUtils",
			"common.database.CollegeRecommendDBUtils", "common.database.CollegeSearchDBUtils", "common.database.NewsCategoryDBUtil",
			"common.database.NewsDetailDBUtil", "common.database.PropertyDBUtils", "common.database.QuestionAnswerDBUtil",
			"common.database.QuestionCategoryDBUtil", "common.database.QuestionDetailDBUtil", "common.database.TranslationDBUtils",
			"common.database.UserDBUtils", "common.study.TranslationManager", "common.study.StudyCareerManager",
			"common.study.CollegeManager", "application.login.LoginApplication"};

	private TestSupport() {
	}

	/**
	 * Starts stubs/StubServer.java once per test JVM on the port the proxy setting names (surefire
	 * sets http.proxyPort), with the key and secret of AccessTokenRequest. It stops with the JVM.
	 */
	public static synchronized void startStubServer() throws Exception {
		if (System.getProperty("stub.server.running") != null) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder builder = new ProcessBuilder(java, "stubs/StubServer.java", System.getProperty("http.proxyPort"),
				"YOUR_API_KEY", "YOUR_API_SECRET");
		builder.redirectErrorStream(true);
		final Process process = builder.start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null && !line.startsWith("stub server listening")) {
			System.out.println(line);
		}
		if (line == null) {
			throw new IllegalStateException("stub server did not start");
		}
		System.setProperty("stub.server.running", "true");
	}

	/** Also makes the test's device a new one: the stub server keeps one user per device id, which starts with the wifi MAC. */
	public static void resetSingletons() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setMacAddress("02:00:" + System.nanoTime());
		for (String name : SINGLETONS) {
			Class<?> clazz = Class.forName("com.prilatro.studyabroad." + name);
			for (Field field : clazz.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}
}
