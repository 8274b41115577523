/*
 * Checks the dashboard's Me tab for an evaluated user. It first shows the stored answers; each
 * edit made through a score panel or a choice dialog is then uploaded, and the user read back from
 * the stub server must carry every change. answerDialog drives the choice dialogs by fragment tag,
 * and the score panels reuse EvaluateWizardTest.setScore.
 */
package com.prilatro.studyabroad.application.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.prilatro.studyabroad.AppHost;
import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.TestSupport;
import com.prilatro.studyabroad.application.dashboard.DashBoardActivity;
import com.prilatro.studyabroad.application.dashboard.DashBoardActivityTest;
import com.prilatro.studyabroad.application.evaluate.EvaluateWizardTest;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.common.entity.User;
import com.prilatro.studyabroad.common.http.request.GetUserInfoReuqest;
import com.prilatro.studyabroad.common.http.response.GetUserInfoResponse;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		TestSupport.startStubServer();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Checks the dialog's options at these positions, then taps its "yes". */
	private static void answerDialog(AppHost host, String tag, int optionsId, int yesId, int... positions)
			throws Exception {
		// Finds the dialog on the current activity by its fragment tag. Each position checks the
		// CompoundButton at that index in the options container, so several positions tick several
		// boxes before yes is tapped.
		DialogFragment dialog = (DialogFragment) ((FragmentActivity) host.current()).getSupportFragmentManager()
				.findFragmentByTag(tag);
		ViewGroup options = (ViewGroup) dialog.getDialog().findViewById(optionsId);
		for (int position : positions) {
			((CompoundButton) options.getChildAt(position)).setChecked(true);
		}
		dialog.getDialog().findViewById(yesId).performClick();
		host.settle();
	}

	@Test
	public void meTabShowsTheAnswersAndUploadsEachEdit() throws Exception {
		// The locally stored TOEFL 105 and budget 3 are what the Me tab must show before any edit;
		// budget 3 reads as the above-40K string.
		User user = DashBoardActivityTest.returningUser(true);
		user.setTOEFLScore(105);
		user.setBudget(3);
		LoginApplication.getInstance().updateUser(user);
		AppHost host = EvaluateWizardTest.launch();
		Activity dashboard = host.current();
		((TabHost) dashboard.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		host.settle();
		assertEquals(user.getUserName(), text(dashboard, R.id.fragment_me_my_info_user_name_textview));
		assertEquals("105", text(dashboard, R.id.fragment_me_toefl_score));
		assertEquals(dashboard.getString(R.string.activity_evaluate_6_budget_biger_than_40K),
				text(dashboard, R.id.fragment_me_budget_textview));

		// Rows 1,1,0 change TOEFL to 110, and rows 6,1 set IELTS to 6.5. The second IELTS panel is
		// confirmed without turning any wheel, so IELTS must stay 6.5.
		host.click(R.id.fragment_me_toefl_score_layout);
		EvaluateWizardTest.setScore(host, R.id.activity_dashboard_set_score_layout, 1, 1, 0);
		host.click(R.id.fragment_me_ielfs_score_layout);
		EvaluateWizardTest.setScore(host, R.id.activity_dashboard_set_score_layout, 6, 1);
		host.click(R.id.fragment_me_ielfs_score_layout);
		EvaluateWizardTest.setScore(host, R.id.activity_dashboard_set_score_layout);
		// Dialog tags are matched as they stand. Budget option 0 reaches the server as budget 1,
		// majors option 2 as {2}, and start-time option 1 gives the term read from the text view
		// below.
		host.click(R.id.fragment_me_budget_layout);
		answerDialog(host, "budget", R.id.common_dialog_radio_button_contect_radio_group,
				R.id.common_dialog_radio_button_btn_yes, 0);
		host.click(R.id.fragment_me_majore_layout);
		answerDialog(host, "majres", R.id.common_dialog_checkbox_contect_checkbox_layout,
				R.id.common_dialog_checkbox_btn_yes, 2);
		host.click(R.id.fragment_me_start_time_layout);
		answerDialog(host, "startTime", R.id.common_dialog_radio_button_contect_radio_group,
				R.id.common_dialog_radio_button_btn_yes, 1);
		// The term is read from the Me tab after the dialog, so the subtitle and server checks
		// compare against what was actually chosen.
		String term = text(dashboard, R.id.fragment_me_start_time_textview);
		// the dashboard comes back to the front after the upload screen (AppHost leaves it started)
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(dashboard);
		assertEquals(dashboard.getString(R.string.activity_dashboard_begin, term),
				((DashBoardActivity) dashboard).getSupportActionBar().getSubtitle());
		assertEquals("110", text(dashboard, R.id.fragment_me_toefl_score));

		// The uploaded values are read back from the stub server by the user's id.
		GetUserInfoResponse info = new GetUserInfoResponse();
		new GetUserInfoReuqest(user.getUserId()).doRequest(info);
		User sent = info.setUserValue(new User());
		assertEquals(110, sent.getTOEFLScore());
		assertEquals(6.5f, sent.getIELTSScore(), 0.001f);
		assertEquals(1, sent.getBudget());
		assertArrayEquals(new int[] { 2 }, sent.getExpectMajoredNumber());
		assertEquals(term, sent.getStartStudyAbroadTimeStr());
	}
}
