/*
 * Second step of the evaluation, which asks for the user's current degree. The senior-high-school
 * choice stores 1 and the freshman-or-sophomore choice stores 2. Either one opens the
 * study-start-time step with a left slide, saves the user through LoginApplication and closes this
 * screen. Previous reopens the purpose-degree step with a right slide, and Back goes through the
 * same path.
 */
package com.prilatro.studyabroad.application.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;

public class Evaluate2CurDegreeActivity extends BaseEvaluateActivity {
	private Button mSeniorHighSchoolButton;
	private Button mFreshManButton;
	private Button mPreButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_evaluate_2_cur_degree);

		mSeniorHighSchoolButton = (Button) findViewById(R.id.activity_evaluate_cur_degree_senior_high_school);
		mSeniorHighSchoolButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Evaluate2CurDegreeActivity.this,
						Evaluate3StudyBeginTimeActivity.class);
				startActivity(intent);
				Evaluate2CurDegreeActivity.this
						.overridePendingTransition(R.anim.slide_left_in,
								R.anim.slide_left_out);
				// Degree code 1 stands for the senior-high-school button; the user is saved and
				// the activity finished inside setUserCurDegree.
				setUserCurDegree(1);
				finish();
			}
		});

		mFreshManButton = (Button) findViewById(R.id.activity_evaluate_cur_degree_fresh_man_or_sophomore);
		mFreshManButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Evaluate2CurDegreeActivity.this,
						Evaluate3StudyBeginTimeActivity.class);
				startActivity(intent);
				Evaluate2CurDegreeActivity.this
						.overridePendingTransition(R.anim.slide_left_in,
								R.anim.slide_left_out);
				// Degree code 2 stands for the freshman-or-sophomore button.
				setUserCurDegree(2);
				finish();
			}
		});

		mPreButton = (Button) findViewById(R.id.activity_evaluate_cur_degree_pre_evaluate);
		mPreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Evaluate2CurDegreeActivity.this,
						Evaluate1PurposeDegreeActivity.class);
				startActivity(intent);
				Evaluate2CurDegreeActivity.this
						.overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_right_out);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back performs the Previous click, which opens step 1 and finishes this activity, before
		// the default back handling runs.
		mPreButton.performClick();
		super.onBackPressed();
	}

	private void setUserCurDegree(int curDegree) {
		mUser.setCurrentDegree(curDegree);

		LoginApplication.getInstance().updateUser(this.mUser);

		this.finish();
	}
}
