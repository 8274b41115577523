/*
 * Third evaluation step, which offers two autumn start years worked out from the current month,
 * with a stored choice pre-selected. Next requires one of the two to be selected. It then opens
 * the major-interest step and stores the chosen button's label text as the start time. Previous
 * and Back return to the current-degree step.
 */
package com.prilatro.studyabroad.application.evaluate;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.control.CommonSelectButton;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;

public class Evaluate3StudyBeginTimeActivity extends BaseEvaluateActivity {
	private CommonSelectButton mStudyBeginTime1Button;
	private CommonSelectButton mStudyBeginTime2Button;
	private Button mPreButton;
	private Button mNextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_evaluate_3_study_begin_time);
		int nowMonth = StudyDateTime.now().getLocalMonth();
		StudyDateTime begingTime = new StudyDateTime();
		// The base year is begingTime's year, plus one when the current month value is above 6.
		// For a base year Y and month 7, the buttons offer Y+2 and Y+3, while month 6 gives Y+1
		// and Y+2.
		if (nowMonth > 6) {
			begingTime.addYear(1);
		}

		mStudyBeginTime1Button = (CommonSelectButton) findViewById(R.id.activity_evaluate_study_begin_time_1);
		// The label is the year plus a fixed suffix, and setStudyBeginTime stores exactly this
		// text, so the restore check below depends on it matching.
		mStudyBeginTime1Button.setText((begingTime.getLocalYear() + 1) + "年秋季");
		// Each listener only clears the other button, which keeps at most one selected; selecting
		// the clicked button itself is not done in this code.
		mStudyBeginTime1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStudyBeginTime2Button.setSelected(false);
			}
		});

		mStudyBeginTime2Button = (CommonSelectButton) findViewById(R.id.activity_evaluate_study_begin_time_2);
		mStudyBeginTime2Button.setText((begingTime.getLocalYear() + 2) + "年秋季");
		mStudyBeginTime2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStudyBeginTime1Button.setSelected(false);
			}
		});

		// The stored text is matched against both labels, so if the stored time is empty or
		// matches neither year, neither button starts selected.
		String studyStartTime = mUser.getStartStudyAbroadTimeStr();
		if (mStudyBeginTime1Button.getText().equals(studyStartTime)) {
			mStudyBeginTime1Button.setSelected(true);
			mStudyBeginTime2Button.setSelected(false);
		} else if (mStudyBeginTime2Button.getText().equals(studyStartTime)) {
			mStudyBeginTime1Button.setSelected(false);
			mStudyBeginTime2Button.setSelected(true);
		}

		mPreButton = (Button) findViewById(R.id.activity_evaluate_study_begin_time_pre_evaluate);
		mPreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startOtherActivity(Evaluate2CurDegreeActivity.class, false);
				finish();
			}
		});

		mNextButton = (Button) findViewById(R.id.activity_evaluate_study_begin_time_next_evaluate);
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a selected button lets the user go on; if neither is selected, a toast asks
				// for a start time and the screen stays open.
				if (mStudyBeginTime1Button.isSelected()) {
					startOtherActivity(
							Evaluate4MajoredInterestedActivity.class, true);
					setStudyBeginTime(mStudyBeginTime1Button);

					finish();
				} else if (mStudyBeginTime2Button.isSelected()) {
					startOtherActivity(
							Evaluate4MajoredInterestedActivity.class, true);
					setStudyBeginTime(mStudyBeginTime2Button);

					finish();
				} else {
					showToast("请选择留学开始时间");
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		mPreButton.performClick();
		super.onBackPressed();
	}

	/**
	 * The stored string is the label itself, which DashBoardActivity later reads back through
	 * getStartStudyAbroadTimeStr to show in its subtitle.
	 */
	private void setStudyBeginTime(CommonSelectButton button) {
		String displayText = button.getText();
		mUser.setStartStudyAbroadTimeStr(displayText);
		LoginApplication.getInstance().updateUser(this.mUser);

		this.finish();
	}
}
