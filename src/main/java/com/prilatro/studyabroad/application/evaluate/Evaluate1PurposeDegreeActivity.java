/*
 * First step of the evaluation flow, which records purpose degree 1. Both degree buttons are made
 * non-clickable, and because the degree is set to 1 before the selection check, the undergraduate
 * button is always shown as selected. Next opens the current-degree step, saves the user and
 * closes this screen.
 */
package com.prilatro.studyabroad.application.evaluate;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.control.CommonSelectButton;
import com.prilatro.studyabroad.application.login.LoginApplication;

public class Evaluate1PurposeDegreeActivity extends BaseEvaluateActivity {
	private CommonSelectButton mUndergraduateButton;
	private CommonSelectButton mPostgraduateButton;
	private Button mNextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_evaluate_1_select_degree);
		// Set before the check below, so the first branch of that check is always the one taken.
		mUser.setPurposeDegree(1);

		mUndergraduateButton = (CommonSelectButton) findViewById(R.id.activity_evaluate_degree_undergraduate);
		mUndergraduateButton.setClickable(false);
		mPostgraduateButton = (CommonSelectButton) findViewById(R.id.activity_evaluate_degree_postgraduate);
		mPostgraduateButton.setClickable(false);
		mNextButton = (Button) findViewById(R.id.activity_evaluate_degree_next_evaluate);

		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next goes on to the current-degree step and stores degree 1.
				// setUserPurposeDegree also saves the user through LoginApplication.
				startOtherActivity(Evaluate2CurDegreeActivity.class, true);
				setUserPurposeDegree(1);
				finish();
			}
		});

		if (mUser.getPurposeDegree() == 1) {
			mUndergraduateButton.setSelected(true);
			mPostgraduateButton.setSelected(false);
		} else {
			mUndergraduateButton.setSelected(false);
			mPostgraduateButton.setSelected(true);
		}

	}

	/**
	 * finish() here also closes the activity, even when a caller has already called finish()
	 * itself.
	 */
	private void setUserPurposeDegree(int puposeDegree) {
		mUser.setPurposeDegree(puposeDegree);

		LoginApplication.getInstance().updateUser(this.mUser);

		this.finish();
	}

}
