package com.prilatro.studyabroad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the host's part for the app under Robolectric: opens the launcher activity as the system
 * does, lets the main looper's time pass, runs the services the app starts, opens the activities it
 * starts (handing results back), and waits for the app's background threads.
 */
public final class AppHost {
	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<ActivityController<? extends Activity>>();
	private final Set<ActivityController<? extends Activity>> mStopped = new HashSet<ActivityController<? extends Activity>>();
	/** The services run so far, in order. */
	public final List<Class<?>> ranServices = new ArrayList<Class<?>>();

	/** Opens the activity of the manifest's MAIN/LAUNCHER filter and lets the app settle. */
	public static AppHost launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		AppHost host = new AppHost();
		host.open(main);
		host.settle();
		return host;
	}

	public Activity current() {
		return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
	}

	/** Clicks the view with this id on the current screen, then lets the app settle. */
	public AppHost click(int id) throws Exception {
		View view = current().findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + id + " on " + current());
		}
		view.performClick();
		return settle();
	}

	/** Presses Back on the current screen, then lets the app settle. */
	public AppHost back() throws Exception {
		current().onBackPressed();
		return settle();
	}

	/**
	 * Runs until nothing has happened for a while: no main-looper work due within five seconds, no
	 * service or activity waiting, the background threads given time to finish.
	 */
	public AppHost settle() throws Exception {
		int quiet = 0;
		for (int round = 0; quiet < 15 && round < 600; round++) {
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			Duration next = looper.getNextScheduledTaskTime();
			boolean busy = !looper.isIdle() || (next.toMillis() > 0 && next.toMillis() - SystemClock.uptimeMillis() < 5000);
			looper.idleFor(Duration.ofMillis(100));
			busy |= runServices() | followActivities();
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(40);
		}
		return this;
	}

	private boolean runServices() throws Exception {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		boolean ran = false;
		Intent intent;
		while ((intent = application.getNextStartedService()) != null) {
			@SuppressWarnings("unchecked")
			Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
			IntentService service = Robolectric.buildIntentService(type, intent).create().get();
			Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
			handle.setAccessible(true);
			handle.invoke(service, intent);
			service.onDestroy();
			ranServices.add(type);
			ran = true;
		}
		return ran;
	}

	private boolean followActivities() throws Exception {
		boolean changed = false;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			open(intent);
			changed = true;
		}
		for (int i = mStack.size() - 1; i >= 0; i--) {
			Activity activity = mStack.get(i).get();
			if (activity.isFinishing()) {
				boolean wasOnTop = i == mStack.size() - 1;
				ActivityController<? extends Activity> removed = mStack.remove(i);
				(mStopped.remove(removed) ? removed : removed.pause().stop()).destroy();
				if (wasOnTop && i > 0) {
					ShadowActivity finished = shadowOf(activity);
					shadowOf(mStack.get(i - 1).get()).receiveResult(activity.getIntent(), finished.getResultCode(), finished.getResultIntent());
					mStopped.remove(mStack.get(i - 1));
					mStack.get(i - 1).restart().start().resume();
				}
				changed = true;
			}
		}
		return changed;
	}

	private void open(Intent intent) throws Exception {
		if (!mStack.isEmpty() && !current().isFinishing()) {
			mStopped.add(mStack.get(mStack.size() - 1).pause().stop());
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		mStack.add(Robolectric.buildActivity(type, intent).setup());
	}

	/** The texts shown on the current screen, in the order of the view tree. */
	public List<String> visibleTexts() {
		List<String> texts = new ArrayList<String>();
		collect(current().getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the current screen into a PNG file. */
	public File screenshot(File file) throws Exception {
		View decor = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
