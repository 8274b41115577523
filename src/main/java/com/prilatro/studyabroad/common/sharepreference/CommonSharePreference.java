/*
 * Stores two app-wide boolean flags, the notification switch and whether the terms of use were
 * shown, in one private preferences file (mode 0). Each call reopens the file through the
 * application context, so values are shared across the process and survive restarts.
 */
package com.prilatro.studyabroad.common.sharepreference;

import android.content.SharedPreferences;

import com.prilatro.studyabroad.StudyAbroadApp;

public class CommonSharePreference {

	private static final String COMMON_SHARE_PREFERENCE = "com.clock.talent.common.sharedpreferences.COMMON_SHARE_PREFERENCE";
	
	private static final String NOTIFICATION_ON_OFF = "com.clock.talent.common.sharedpreferences.NOTIFICATION_ON_OFF";
	
	private static final String TERMS_OF_USE_SHOWED = "com.clock.talent.common.sharedpreferences.TERMS_OF_USE_SHOWED";
	
	/**
	 * commit() writes synchronously before returning, and its success result is ignored.
	 */
	public static void saveNotificationOnOff(boolean isOn) {
		SharedPreferences settings = StudyAbroadApp.getContext().getSharedPreferences(COMMON_SHARE_PREFERENCE, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(NOTIFICATION_ON_OFF, isOn);
		editor.commit();
	}
	
	public static boolean isNotificationOn() {
		SharedPreferences settings = StudyAbroadApp.getContext().getSharedPreferences(COMMON_SHARE_PREFERENCE, 0);
		// Defaults to true, so notifications count as on until the user turns them off.
		return settings.getBoolean(NOTIFICATION_ON_OFF, true);
	}
	
	public static void saveTermsOfUseShowed(boolean isShowed) {
		SharedPreferences settings = StudyAbroadApp.getContext().getSharedPreferences(COMMON_SHARE_PREFERENCE, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(TERMS_OF_USE_SHOWED, isShowed);
		editor.commit();
	}
	
	public static boolean isTermsOfUseShowed() {
		SharedPreferences settings = StudyAbroadApp.getContext().getSharedPreferences(COMMON_SHARE_PREFERENCE, 0);
		// Defaults to false, so a fresh install reports the terms as not yet shown.
		return settings.getBoolean(TERMS_OF_USE_SHOWED, false);
	}

}
