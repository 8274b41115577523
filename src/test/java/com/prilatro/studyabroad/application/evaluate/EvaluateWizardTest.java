/*
 * Walks the evaluation wizard from the talent screen through each step to the summary and the
 * dashboard, then reads the user back from the stub server to check what was uploaded. Its public
 * static helpers are reused by other test classes: launch opens the app and waits past the splash,
 * setScore drives a score panel's wheels and confirms them, and toastText reads the latest toast.
 * Two further tests build single wizard activities on their own, to check that a missing choice
 * and a failed upload both keep the user on the same screen.
 */
package com.prilatro.studyabroad.application.evaluate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prilatro.studyabroad.AppHost;
import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.TestSupport;
import com.prilatro.studyabroad.application.control.CommonSelectButton;
import com.prilatro.studyabroad.application.dashboard.DashBoardActivity;
import com.prilatro.studyabroad.application.evaluate.EvaluateSummaryActivity.UserInfoItem;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.wheel.SetScoreWheelView;
import com.prilatro.studyabroad.application.view.wheel.WheelView;
import com.prilatro.studyabroad.common.entity.User;
import com.prilatro.studyabroad.common.http.request.GetUserInfoReuqest;
import com.prilatro.studyabroad.common.http.response.GetUserInfoResponse;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvaluateWizardTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		TestSupport.startStubServer();
	}

	/** Opens the app and lets the splash's delay and the user's creation pass. */
	public static AppHost launch() throws Exception {
		AppHost host = AppHost.launch();
		// Idling the main looper for 3000 ms lets the splash's delayed work run. settle then lets
		// what that started finish, so callers receive the screen that follows the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		return host.settle();
	}

	/** Turns the wheels of the open score panel to these rows (none: as they opened) and confirms. */
	public static void setScore(AppHost host, int panelId, int... rows) throws Exception {
		// The panel must already be open, so the caller taps the score row before calling this.
		ViewGroup panel = (ViewGroup) host.current().findViewById(panelId);
		assertEquals(View.VISIBLE, panel.getVisibility());
		SetScoreWheelView wheels = (SetScoreWheelView) panel.getChildAt(0);
		// Breadth-first walk of the wheel view's tree. Each WheelView met takes the next entry of
		// rows, in tree order, and is not descended into.
		Deque<View> views = new ArrayDeque<View>();
		views.add(wheels);
		int i = 0;
		while (!views.isEmpty()) {
			View view = views.poll();
			// With no rows the walk only visits views and sets nothing, so the wheels keep the
			// values they opened with.
			if (view instanceof WheelView && rows.length > 0) {
				((WheelView) view).setCurrentItem(rows[i++]);
			} else if (view instanceof ViewGroup) {
				for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
					views.add(((ViewGroup) view).getChildAt(c));
				}
			}
		}
		// The number of wheels must match the rows given. Fewer wheels fail here; more wheels fail
		// earlier with an index error on rows; with no rows, i stays 0 and this passes. The
		// confirm button tapped next is child 1 of the wheel view's first child.
		assertEquals(rows.length, i);
		((ViewGroup) wheels.getChildAt(0)).getChildAt(1).performClick();
		host.settle();
	}

	public static String toastText() {
		// The cast requires the latest toast's view to be a TextView.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private static String selectOption(AppHost host, int id) throws Exception {
		// Taps the inner common_select_button of the CommonSelectButton. It then returns the
		// button's text, which callers keep as the value expected later on the summary, dashboard
		// and server.
		CommonSelectButton button = (CommonSelectButton) host.current().findViewById(id);
		button.findViewById(R.id.common_select_button).performClick();
		host.settle();
		return button.getText();
	}

	@Test
	public void wizardUploadsTheAnswersAndTheDashboardShowsTheStartTerm() throws Exception {
		AppHost host = launch();
		host.click(R.id.activity_study_abroad_talent_begin_button);
		assertTrue(host.current() instanceof Evaluate1PurposeDegreeActivity);
		// Next on step 1 with nothing chosen, then senior high school on step 2, which moves on to
		// step 3 by itself.
		host.click(R.id.activity_evaluate_degree_next_evaluate);
		host.click(R.id.activity_evaluate_cur_degree_senior_high_school);
		assertTrue(host.current() instanceof Evaluate3StudyBeginTimeActivity);
		// Going back from step 3 must land on step 2 again, where the same choice is made a second
		// time.
		host.click(R.id.activity_evaluate_study_begin_time_pre_evaluate);
		assertTrue(host.current() instanceof Evaluate2CurDegreeActivity);
		host.click(R.id.activity_evaluate_cur_degree_senior_high_school);
		// The chosen term's text is kept to compare against the summary row, the dashboard
		// subtitle and the server's copy.
		String term = selectOption(host, R.id.activity_evaluate_study_begin_time_1);
		host.click(R.id.activity_evaluate_study_begin_time_next_evaluate);

		ListView majors = (ListView) host.current().findViewById(R.id.list_view);
		// Row 1 of the majors list is picked; it arrives on the server as major number 1.
		majors.getChildAt(1).findViewById(R.id.common_select_button).performClick();
		host.click(R.id.activity_evaluate_marjored_interested_next_evaluate);

		int panel = R.id.activity_evaluate_score_set_score_view;
		// Each score row opens the same panel. These rows end on the server as TOEFL 105, IELTS
		// 6.5 and GPA 3.45, and the three SAT panels on the next page give a total of 1950.
		host.click(R.id.activity_evaluate_score_toefl_layout);
		setScore(host, panel, 1, 0, 5);
		host.click(R.id.activity_evaluate_score_ielts_layout);
		setScore(host, panel, 6, 1);
		host.click(R.id.activity_evaluate_score_gpa_layout);
		setScore(host, panel, 3, 4, 5);
		host.click(R.id.activity_evaluate_score_next_evaluate);
		host.click(R.id.activity_evaluate_score_sat_reading_layout);
		setScore(host, panel, 3, 5, 0);
		host.click(R.id.activity_evaluate_score_sat_math_layout);
		setScore(host, panel, 4, 0, 0);
		host.click(R.id.activity_evaluate_score_sat_writing_layout);
		setScore(host, panel, 3, 0, 0);
		host.click(R.id.activity_evaluate_score_next_evaluate);
		// The 20k to 40k budget option is stored on the server as budget 2.
		selectOption(host, R.id.activity_evaluate_budget_between_20k_and_40k);
		host.click(R.id.activity_evaluate_budget_finish_evaluate);

		ListView summary = (ListView) host.current().findViewById(R.id.activity_summary_info_listview);
		// Item 2 of the summary list is the start-term row.
		assertEquals(term, ((UserInfoItem) summary.getAdapter().getItem(2)).itemContent);
		host.click(R.id.activity_evaluate_summary_begin_evaluate_button);

		DashBoardActivity dashboard = (DashBoardActivity) host.current();
		assertEquals(dashboard.getString(R.string.activity_dashboard_begin, term),
				dashboard.getSupportActionBar().getSubtitle());
		GetUserInfoResponse info = new GetUserInfoResponse();
		// Reads the user back from the stub server, so the checks cover what was uploaded and not
		// only what the app shows.
		new GetUserInfoReuqest(LoginApplication.getInstance().getUserId()).doRequest(info);
		User sent = info.setUserValue(new User());
		// Senior high school is sent as degree 1.
		assertEquals(1, sent.getCurrentDegree());
		assertEquals(term, sent.getStartStudyAbroadTimeStr());
		assertArrayEquals(new int[] { 1 }, sent.getExpectMajoredNumber());
		assertEquals(105, sent.getTOEFLScore());
		assertEquals(6.5f, sent.getIELTSScore(), 0.001f);
		assertEquals(3.45f, sent.getGPAScore(), 0.001f);
		assertEquals(1950, sent.getSATScoreTotal());
		assertEquals(2, sent.getBudget());
	}

	@Test
	public void startTimeStepNeedsAChoice() {
		// Built on its own, outside the wizard, with no start time chosen.
		Activity step = Robolectric.buildActivity(Evaluate3StudyBeginTimeActivity.class).setup().get();
		step.findViewById(R.id.activity_evaluate_study_begin_time_next_evaluate).performClick();
		// Next without a choice only shows a toast: the step stays open and starts nothing.
		assertEquals("请选择留学开始时间", toastText());
		assertFalse(step.isFinishing());
		assertNull(shadowOf(step).getNextStartedActivity());
	}

	@Test
	public void failedUploadLeavesTheSummaryWithItsToast() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// Offline, so the upload started from the summary fails.
		shadowOf(cm).setActiveNetworkInfo(null);
		EvaluateSummaryActivity summary = Robolectric.buildActivity(EvaluateSummaryActivity.class).setup().get();
		summary.findViewById(R.id.activity_evaluate_summary_begin_evaluate_button).performClick();
		// The summary only records the loading activity it starts. The test builds that activity
		// from the recorded intent so the upload actually runs.
		Intent upload = shadowOf(summary).getNextStartedActivity();
		final Activity loading = Robolectric.buildActivity(EvaluateLoadingActivity.class, upload).setup().get();
		// Once the request fails, the loading screen finishes with RESULT_CANCELED and a toast;
		// the test waits until it is finishing.
		TestSupport.waitFor(() -> loading.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(loading).getResultCode());
		assertEquals("网络不给力，评估失败！", toastText());
		// Delivering the cancelled result back to the summary must leave it open and start nothing
		// new.
		shadowOf(summary).receiveResult(upload, Activity.RESULT_CANCELED, null);
		assertFalse(summary.isFinishing());
		assertNull(shadowOf(summary).getNextStartedActivity());
	}
}
