/*
 * Third-from-last evaluation step, where the user picks one of three budget ranges held as
 * CommonSelectButtons. Each button's click listener deselects the other two so that at most one
 * stays selected, and onCreate restores the selection from the budget code 1, 2 or 3 stored on
 * mUser. The finish button maps the selected button to its code, saves it through LoginApplication
 * and opens the summary screen. With nothing selected it only shows a toast.
 */
package com.prilatro.studyabroad.application.evaluate;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.control.CommonSelectButton;
import com.prilatro.studyabroad.application.login.LoginApplication;

public class Evaluate7BudgetActivity extends BaseEvaluateActivity {

	private CommonSelectButton mBudgetLessThan20;
	private CommonSelectButton mBudgeBetween20And40;
	private CommonSelectButton mBudgetBigerThan40;
	private Button mPreQuestionButton;
	private Button mFinishQuestionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_7_budget);

		mPreQuestionButton = (Button) findViewById(R.id.activity_evaluate_budget_pre_evaluate);
		mPreQuestionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Goes back to the SAT step without saving the budget.
				startOtherActivity(Evaluate6SATScoreActivity.class, false);
				finish();
			}
		});
		mFinishQuestionButton = (Button) findViewById(R.id.activity_evaluate_budget_finish_evaluate);
		mFinishQuestionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checked in button order, so the first selected one decides the code: lowest
				// range is 1, middle is 2, highest is 3. These buttons are looked up later in
				// onCreate, but they are assigned before any click can reach this code.
				if(mBudgetLessThan20.isSelected()) {
					setUserBudget(1);
				} else if(mBudgeBetween20And40.isSelected()) {
					setUserBudget(2);
				} else if(mBudgetBigerThan40.isSelected()) {
					setUserBudget(3);
				} else {
					showToast("请选择您的预算");
					return ;
				}
				startOtherActivity(EvaluateSummaryActivity.class, true);
				finish();
			}
		});
		
		mBudgetLessThan20 = (CommonSelectButton) findViewById(R.id.activity_evaluate_budget_less_than_20k);
		mBudgeBetween20And40 = (CommonSelectButton) findViewById(R.id.activity_evaluate_budget_between_20k_and_40k);
		mBudgetBigerThan40 = (CommonSelectButton) findViewById(R.id.activity_evaluate_budget_bigger_than_40k);
		// Each listener clears only the other two buttons.
		mBudgetLessThan20.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBudgeBetween20And40.setSelected(false);
				mBudgetBigerThan40.setSelected(false);
			}
		});
		
		mBudgeBetween20And40.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBudgetLessThan20.setSelected(false);
				mBudgetBigerThan40.setSelected(false);
			}
		});
		
		mBudgetBigerThan40.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBudgeBetween20And40.setSelected(false);
				mBudgetLessThan20.setSelected(false);
			}
		});
		// Any other stored value, such as 0, leaves every button unselected and forces a choice
		// before finishing.
		switch (mUser.getBudget()) {
		case 1: mBudgetLessThan20.setSelected(true);  break;
		case 2: mBudgeBetween20And40.setSelected(true); break;
		case 3: mBudgetBigerThan40.setSelected(true); break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves like the previous button, then runs the default handling.
		mPreQuestionButton.performClick();
		super.onBackPressed();
	}
	
	/**
	 * Saves immediately, so the choice persists even before the summary screen is reached.
	 */
	public void setUserBudget(int budget) {
		mUser.setBudget(budget);
		LoginApplication.getInstance().updateUser(mUser);
	}
}
