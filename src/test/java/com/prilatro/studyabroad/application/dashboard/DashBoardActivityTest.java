/*
 * Drives the dashboard flows end to end under Robolectric against a stub server. Each test starts
 * from reset singletons, builds any server-side user it needs through the real request classes,
 * launches the app through AppHost, and then checks which activity is current and what it shows.
 * returningUser is shared with other test classes: it stages a device that already has a user,
 * optionally marked as evaluated, before the launch. Launches go either through AppHost.launch
 * alone or through EvaluateWizardTest.launch, which also lets the splash delay pass.
 */
package com.prilatro.studyabroad.application.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;

import com.prilatro.studyabroad.AppHost;
import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.StudyAbroadTalentActivity;
import com.prilatro.studyabroad.TestSupport;
import com.prilatro.studyabroad.application.evaluate.Evaluate1PurposeDegreeActivity;
import com.prilatro.studyabroad.application.evaluate.EvaluateWizardTest;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.me.MeFragment;
import com.prilatro.studyabroad.application.news.NewsAndQuestionFragment;
import com.prilatro.studyabroad.application.study.StudyFragment;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.database.TranslationDBUtils;
import com.prilatro.studyabroad.common.entity.User;
import com.prilatro.studyabroad.common.http.request.AccessTokenRequest;
import com.prilatro.studyabroad.common.http.request.CreateUserRequest;
import com.prilatro.studyabroad.common.http.request.UpdateUserInfoRequest;
import com.prilatro.studyabroad.common.http.response.AccessTokenResponse;
import com.prilatro.studyabroad.common.http.response.CreateUserResponse;
import com.prilatro.studyabroad.common.http.response.UpdateUserResponse;
import com.prilatro.studyabroad.common.service.SyncTranslationService;
import com.prilatro.studyabroad.common.utils.StrUtils;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {

	/**
	 * Runs before each test. The tests read LoginApplication and the property and translation
	 * database singletons, so those are reset first, and only then is the stub server started.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		TestSupport.startStubServer();
	}

	/** A new user on the server, as a later launch finds it. */
	public static User returningUser(boolean evaluated) {
		// Requests an access token first and stores it under COLUMN_HTTP_REQUEST_TOKEN in the
		// property table, ahead of the create-user request that follows.
		AccessTokenResponse token = new AccessTokenResponse();
		new AccessTokenRequest().doRequest(token);
		PropertyDBUtils.getInstance().updateWithCheck("COLUMN_HTTP_REQUEST_TOKEN", token.getToken());
		CreateUserResponse created = new CreateUserResponse();
		// The nanoTime suffix makes the device id differ on each call, so every call creates a
		// separate user on the server.
		new CreateUserRequest("uuid-shell-" + System.nanoTime()).doRequest(created);
		// Copies the server's uid and name into the application's current user and saves it
		// through updateUser; laterLaunch asserts that a launch afterwards still holds this uid.
		User user = LoginApplication.getInstance().getUser();
		user.setUserId(created.getUid());
		user.setUserName(created.getUname());
		LoginApplication.getInstance().updateUser(user);
		// With evaluated set, the finished-evaluate property is written too. MyInfoFragmentTest
		// and the score-row test below use this to reach an evaluated user's Me tab.
		if (evaluated) {
			PropertyDBUtils.getInstance().updateWithCheck("KEY_HAVE_FINISHED_EVALUATE", "KEY_HAVE_FINISHED_EVALUATE_YES");
		}
		return user;
	}

	@Test
	public void firstLaunchCreatesTheUserAndBeginOpensTheWizard() throws Exception {
		// A fresh launch with no staged user must run the translation sync service, keep the
		// talent screen in front and still obtain a user id.
		AppHost host = AppHost.launch();
		assertTrue(host.ranServices.contains(SyncTranslationService.class));
		assertTrue(host.current() instanceof StudyAbroadTalentActivity);
		assertTrue(host.visibleTexts().contains("以后再说"));
		assertFalse(StrUtils.isEmpty(LoginApplication.getInstance().getUserId()));
		assertEquals(51, TranslationDBUtils.getInstance().getTranCHNameList(6).size());
		host.click(R.id.activity_study_abroad_talent_begin_button);
		assertTrue(host.current() instanceof Evaluate1PurposeDegreeActivity);
	}

	@Test
	public void laterLaunchWithAUserIdGoesStraightToTheDashboard() throws Exception {
		// The stored user is not evaluated, so the dashboard subtitle must be the not-evaluated
		// string rather than a start term.
		String uid = returningUser(false).getUserId();
		AppHost host = EvaluateWizardTest.launch();
		DashBoardActivity dashboard = (DashBoardActivity) host.current();
		assertEquals(uid, LoginApplication.getInstance().getUserId());
		assertEquals(dashboard.getString(R.string.activity_dashboard_not_evaluate),
				dashboard.getSupportActionBar().getSubtitle());
	}

	/** The app's data wiped on a device whose user uploaded the evaluation: the splash finds that user, evaluated. */
	@Test
	public void splashWithTheDeviceEvaluatedOnTheServerGoesStraightToTheDashboard() throws Exception {
		// A new User supplies the device UUID, so this server-side user and the app launched below
		// share it; the splash is expected to adopt that uid.
		CreateUserRequest create = new CreateUserRequest(new User().getUUId());
		CreateUserResponse created = new CreateUserResponse();
		create.doRequest(created); // fetches the token
		create.doRequest(created);
		User earlier = new User();
		earlier.setUserId(created.getUid());
		// Uploads info for that uid. No evaluated flag is written locally here, so reaching the
		// dashboard depends on what the splash reads from the server.
		new UpdateUserInfoRequest(earlier).doRequest(new UpdateUserResponse());
		AppHost host = AppHost.launch();
		assertTrue(host.current() instanceof DashBoardActivity);
		assertEquals(created.getUid(), LoginApplication.getInstance().getUserId());
	}

	@Test
	public void splashCreateFailsWithTheNetworkOff() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info makes the device appear offline, so the splash's user
		// creation fails.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppHost host = EvaluateWizardTest.launch();
		assertTrue(host.current() instanceof StudyAbroadTalentActivity);
		assertEquals("网络不给力，稍后再试试吧！", EvaluateWizardTest.toastText());
		assertTrue(StrUtils.isEmpty(LoginApplication.getInstance().getUserId()));
		// When no user id could be created, both the begin and the later buttons must be left
		// unclickable.
		assertFalse(host.current().findViewById(R.id.activity_study_abroad_talent_begin_button).isClickable());
		assertFalse(host.current().findViewById(R.id.activity_study_abroad_talent_start_later).isClickable());
	}

	@Test
	public void laterOpensTheDashboardWithThreeTabsAndBackAsksToExit() throws Exception {
		AppHost host = AppHost.launch();
		host.click(R.id.activity_study_abroad_talent_start_later);
		DashBoardActivity dashboard = (DashBoardActivity) host.current();
		TabHost tabs = (TabHost) dashboard.findViewById(android.R.id.tabhost);
		// Tab index, expected fragment class and one text from that tab's first screen are paired
		// by position in these arrays.
		Class<?>[] tabFragments = { NewsAndQuestionFragment.class, StudyFragment.class, MeFragment.class };
		String[] firstScreenTexts = { "留学资讯", "1.准备", "开始评估" };
		for (int i = 0; i < tabFragments.length; i++) {
			tabs.setCurrentTab(i);
			// The fragment in realtabcontent is looked up only after settling, once the tab switch
			// has taken effect.
			host.settle();
			Fragment shown = dashboard.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			assertTrue(tabFragments[i].isInstance(shown));
			assertTrue(host.visibleTexts().contains(firstScreenTexts[i]));
		}

		// Back on the dashboard does not finish it at once. It shows an exit dialog tagged with
		// the app_exit_content string, and that dialog's yes button finishes the activity.
		host.back();
		DialogFragment exit = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(
				dashboard.getString(R.string.app_exit_content));
		exit.getDialog().findViewById(R.id.common_dialog_confirm_btn_yes).performClick();
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void anEvaluatedUsersScoreRowOpensThePanelAndBackClosesIt() throws Exception {
		returningUser(true);
		AppHost host = EvaluateWizardTest.launch();
		DashBoardActivity dashboard = (DashBoardActivity) host.current();
		((TabHost) dashboard.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		host.settle();
		View panel = dashboard.findViewById(R.id.activity_dashboard_set_score_layout);
		// Tab 2 is the Me tab. For this evaluated user its TOEFL row is shown, and tapping it
		// opens the dashboard's score panel.
		assertTrue(dashboard.findViewById(R.id.fragment_me_toefl_score_layout).isShown());
		host.click(R.id.fragment_me_toefl_score_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// With the panel open, back only hides it and leaves the dashboard running, unlike the
		// exit dialog path above.
		host.back();
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(dashboard.isFinishing());
	}
}
