package com.prilatro.studyabroad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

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

	public static void resetSingletons() throws Exception {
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
