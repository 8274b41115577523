package com.prilatro.studyabroad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

/**
 * 
 * Library data about app, it can be accessed in any activity of app.
 * 
 */
public class StudyAbroadApp extends Application {

	/* Log use constant Tag */
	public static final String LOG_TAG = "StudyAbroadApp";

	/* Base directory for app */
	public static final String DIR_BASE = Environment
			.getExternalStorageDirectory().toString()
			+ "/studyabroad/";
	/* Study using directory */
	public static final String DIR_STUDY_LOG = DIR_BASE + "logs/";
	/* Extended images directory */
	public static final String DIR_CLOCK_IMAGES = DIR_BASE + "images/";

	/* Time View In Scroll Broadcast, sent when adjust time view */
	public static final String BROADCAST_ADJUST_TIME_VIEW_IN_SCROLL = "com.clock.talent.ClockTalentApp.BROADCAST_ADJUST_TIME_VIEW_IN_SCROLL";
	/* Sent when adjusting the time view stops scrolling */
	public static final String BROADCAST_ADJUST_TIME_VIEW_STOP_SCROLL = "com.clock.talent.ClockTalentApp.BROADCAST_ADJUST_TIME_VIEW_STOP_SCROLL";

	/* Singleton instance of this class */
	private static StudyAbroadApp mInstance = null;

	/* Default system PowerManager of this device */
	private static PowerManager mPowerManager;
	/* Wake lock for app partial */
	private static PowerManager.WakeLock mPartialWakelock;
	/* Flag when adjust time view in scroll */
	private static boolean mInScroll = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Sets mInstance when the framework constructs the Application. getContext returns null before
	 * that, so the static helpers below must not be called earlier.
	 */
	public StudyAbroadApp() {
		mInstance = this;
	}

	public static Context getContext() {
		return mInstance;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Application#onTerminate()
	 */
	@Override
	public void onTerminate() {

		// Make sure release the wake lock
		releasePartialWakeLock();

		super.onTerminate();

	}

	public static String getAppName() {

		return getStringByResId(R.string.app_name);

	}

	public static String getStringByResId(int resId) {

		return getContext().getString(resId);

	}

	public static String getStringByResId(int resId, Object... args) {

		return getContext().getString(resId, args);

	}

	public static int getColorByResId(int resId) {

		return getContext().getResources().getColor(resId);

	}

	public static float getDimensionByResId(int resId) {

		return getContext().getResources().getDimension(resId);

	}

	/**
	 * Convert strings.xml tag to value defined in XML.
	 * <p>
	 * If error occurred when searching defined tag from strings.xml, will
	 * return 0, or return the target defined tag value.
	 * </p>
	 * 
	 * @param tag
	 *            The tag defined in strings.xml
	 * @return The value defined in strings.xml
	 */
	public static int stringXmlTagToResID(String tag) {

		// getIdentifier returns 0 when no string with this name exists in the package.
		return getContext().getResources().getIdentifier(tag, "string",
				getContext().getPackageName());

	}

	/**
	 * An unknown tag resolves to id 0, which getString cannot look up, so callers must pass a tag
	 * defined in strings.xml.
	 */
	public static String getStringByResStringTag(String stringXmlTag) {
		return getStringByResId(stringXmlTagToResID(stringXmlTag));
	}

	/**
	 * Convert string txt to image resource id.
	 * <p>
	 * If error occurred when searching defined tag from drawable directory, we
	 * will return 0, or return the target defined tag value.
	 * </p>
	 * 
	 * @param imageName
	 *            The image name defined in drawable directory
	 * @return The real resource id
	 */
	public static int imageNameToResID(String imageName) {

		return getContext().getResources().getIdentifier(imageName, "drawable",
				getContext().getPackageName());

	}

	public static int soundPathToResID(String soundName) {

		return getContext().getResources().getIdentifier(soundName, "raw",
				getContext().getPackageName());

	}

	/**
	 * Gets the application version code.
	 * 
	 * @return String
	 */
	public static String getAppVersionCode() {

		// Stays 0, returned as "0", when the package lookup fails.
		int versionCode = 0;
		try {
			versionCode = getContext().getPackageManager().getPackageInfo(
					getContext().getPackageName(), 128).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "Version code cannot found");
		}

		return String.valueOf(versionCode);

	}

	/**
	 * Gets the application version name.
	 * 
	 * @return String
	 */
	public static String getAppVersion() {

		// Stays an empty string when the package lookup fails.
		String appVersionName = "";
		try {
			appVersionName = getContext().getPackageManager().getPackageInfo(
					getContext().getPackageName(), 128).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "Name not found");
		}

		return appVersionName;

	}

	/**
	 * Acquires a partial wake lock.
	 */
	public static void acquireParticalLock() {

		Log.v(LOG_TAG, "particalLock()");
		// Fetched once and cached in a static field for later calls.
		if (null == mPowerManager) {
			mPowerManager = (PowerManager) getContext().getSystemService(
					Context.POWER_SERVICE);
		}

		/* Current just for ensure CPU is awake, display may be off */
		if (null == mPartialWakelock) {
			mPartialWakelock = mPowerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, LOG_TAG);
		}

		// Acquire only if not already held
		if (!mPartialWakelock.isHeld()) {
			// The lock is reused while referenced, so releasePartialWakeLock can always release
			// the lock acquired here.
			mPartialWakelock.acquire();
		}

	}

	/**
	 * Releases the partial wake lock, except on devices listed as needing it.
	 */
	public static void releasePartialWakeLock() {
		
		//Check as need
		String[] aryModel = getContext().getResources().getStringArray(R.array.need_apply_partial_wake_lock_device_list);
		// Devices whose Build.MODEL matches an entry in need_apply_partial_wake_lock_device_list
		// keep the lock: the method returns before any release. A null model is compared through
		// StrUtils.notNullString.
		for (String modelString : aryModel){
			
			if (modelString.equals(StrUtils.notNullString(Build.MODEL))) {
				return;
			}
			
		}
		
		Log.v(LOG_TAG, "stopPartialWakeLock()");

		try {

			// The field is cleared only after a release; a lock that is not held stays referenced.
			if (null != mPartialWakelock) {
				if (mPartialWakelock.isHeld()) {
					mPartialWakelock.release();
					mPartialWakelock = null;
				}
			}

		} catch (Exception e) {
			// Exceptions from the release are logged and swallowed, so onTerminate still reaches
			// super.onTerminate.
			MLog.e(LOG_TAG,
					"mPartialWakelock failed! " + e.toString());
		}

	}

	/**
	 * Gets the current activity pixels width.
	 */
	public static int getScreenWidth() {

		// Reads the application's display metrics, not an activity window's.
		return getContext().getResources().getDisplayMetrics().widthPixels;

	}

	/**
	 * Gets the current activity pixels height (absolute).
	 * <p>
	 * <i>NOTE:</i>Not include native elements.
	 * </p>
	 * 
	 * @return The display height in pixels
	 */
	public static int getScreenHeight() {

		return getContext().getResources().getDisplayMetrics().heightPixels;

	}

	/**
	 * Tell this application is in touch scroll or not
	 * <p>
	 * <i>NOTE: </i> Default value is false.
	 * </p>
	 * 
	 * @return True if in touch scrolling
	 */
	public static boolean isInScroll() {

		return mInScroll;

	}

	/**
	 * Set current status is in touch scrolling.
	 * 
	 * @param inScroll
	 *            Value need to be set
	 */
	public static void setInScroll(boolean inScroll) {

		// Stored before broadcasting so receivers calling isInScroll see the new value. A
		// broadcast is sent on every call, even when the value is unchanged.
		mInScroll = inScroll;
		Intent scrollInfo = null;

		if (mInScroll) {
			// Adjust time view
			scrollInfo = new Intent(BROADCAST_ADJUST_TIME_VIEW_IN_SCROLL);
		} else {
			// Adjust time view
			scrollInfo = new Intent(BROADCAST_ADJUST_TIME_VIEW_STOP_SCROLL);
		}
		getContext().sendBroadcast(scrollInfo);

	}

}
