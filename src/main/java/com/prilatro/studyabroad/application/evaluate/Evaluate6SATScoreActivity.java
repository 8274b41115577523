/*
 * Collects the three SAT section scores for one step of the evaluation flow and keeps the total in
 * step with them. Tapping a section row or its text opens a number wheel inside mSetScoreLayout,
 * seeded with the stored score minus 300. Confirming writes the score back to mUser, updates the
 * row's text and the listener's seed, hides the wheel and recomputes the total from mUser. The
 * previous button returns to the TOEFL step and the next button moves on to the budget step; both
 * persist mUser through LoginApplication first, and the next button requires all three sections to
 * be filled.
 */
package com.prilatro.studyabroad.application.evaluate;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.wheel.NumberObject;
import com.prilatro.studyabroad.application.view.wheel.SetScoreWheelView;
import com.prilatro.studyabroad.application.view.wheel.WheelOnClickFeedback;
import com.prilatro.studyabroad.common.utils.StrUtils;

public class Evaluate6SATScoreActivity extends BaseEvaluateActivity {

	private LinearLayout mSatTotalScoreLayout;
	private LinearLayout mSatReadingScoreLayout;
	private LinearLayout mSatMathScoreLayout;
	private LinearLayout mSatWritingScoreLayout;
	private TextView mSatTotalScoreTextView;
	private TextView mSatReadingScoreTextView;
	private TextView mSatMathScoreTextView;
	private TextView mSatWritingScoreTextView;

	private IntScoreOnClickListener mSatTotalOnClickListener;
	private IntScoreOnClickListener mSatReadingOnClickListener;
	private IntScoreOnClickListener mSatMathOnClickListener;
	private IntScoreOnClickListener mSatWritingOnClickListener;

	private Button mPreQuestionButton;
	private Button mNextQuestionButton;

	/** 调分控件 */
	private LinearLayout mSetScoreLayout;
	/**
	 * Recreated on every wheel open by initAdjustTimeView, so it always refers to the wheel
	 * currently inside mSetScoreLayout.
	 */
	private SetScoreWheelView mSetScoreWheelView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_6_sat_score);

		mSatTotalScoreLayout = (LinearLayout) findViewById(R.id.activity_evaluate_score_sat_total_layout);
		mSatReadingScoreLayout = (LinearLayout) findViewById(R.id.activity_evaluate_score_sat_reading_layout);
		mSatMathScoreLayout = (LinearLayout) findViewById(R.id.activity_evaluate_score_sat_math_layout);
		mSatWritingScoreLayout = (LinearLayout) findViewById(R.id.activity_evaluate_score_sat_writing_layout);

		mSatTotalScoreTextView = (TextView) findViewById(R.id.activity_evaluate_score_sat_total);
		mSatTotalScoreTextView.setEnabled(false); // 禁用总分的TextView条目，因为总分由三个的分来决定
		mSatReadingScoreTextView = (TextView) findViewById(R.id.activity_evaluate_score_sat_reading);
		mSatMathScoreTextView = (TextView) findViewById(R.id.activity_evaluate_score_sat_math);
		mSatWritingScoreTextView = (TextView) findViewById(R.id.activity_evaluate_score_sat_writing);

		mSetScoreLayout = (LinearLayout) findViewById(R.id.activity_evaluate_score_set_score_view);

		// The thousands wheel gets no array, and the hundreds wheel gets the array named
		// THREE_TO_EIGHT. For a stored reading score of 650 the wheel opens at 350.
		mSatReadingOnClickListener = new IntScoreOnClickListener(
				mUser.getSATScoreReading() - 300, 10002,  // 滚轮上的值为分数减去300
				null,
				SetScoreWheelView.NUMBER_ARRAY_THREE_TO_EIGHT,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT, new WheelOnClickFeedback() {
					
					@Override
					public void confirm(float scoreWheelResult) {
						// Truncates the wheel's float to an int and adds 300 back. A result of
						// 350.0 becomes 650, which is the value saved and shown.
						int score = (int)scoreWheelResult; 
						score += 300;
						mUser.setSATScoreReading(score);
						// Stores the offset value as the seed, so reopening the wheel starts at
						// the last confirmed score.
						mSatReadingOnClickListener.setScore(score - 300);
						mSatReadingScoreTextView.setText(String.valueOf(score));
						mSetScoreLayout.setVisibility(View.GONE);
						
						// Must run after mUser is updated, because setSATTotal reads the section
						// scores from mUser rather than from the text views.
						setSATTotal();
					}
				});

		mSatMathOnClickListener = new IntScoreOnClickListener(
				mUser.getSATScoreMath() - 300, 10002,
				null,
				SetScoreWheelView.NUMBER_ARRAY_THREE_TO_EIGHT,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT, new WheelOnClickFeedback() {
					
					@Override
					public void confirm(float scoreWheelResult) {
						int score = (int)scoreWheelResult; 
						score += 300;
						mUser.setSATScoreMath(score);
						mSatMathOnClickListener.setScore(score - 300);
						mSatMathScoreTextView.setText(String.valueOf(score));
						mSetScoreLayout.setVisibility(View.GONE);
						setSATTotal();
					}
				});

		mSatWritingOnClickListener = new IntScoreOnClickListener(
				mUser.getSATScoreWriting() - 300, 10002,
				null,
				SetScoreWheelView.NUMBER_ARRAY_THREE_TO_EIGHT,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT, new WheelOnClickFeedback() {
					
					@Override
					public void confirm(float scoreWheelResult) {
						int score = (int)scoreWheelResult; 
						score += 300;
						mUser.setSATScoreWriting(score);
						mSatWritingOnClickListener.setScore(score  - 300);
						mSatWritingScoreTextView.setText(String.valueOf(score));
						mSetScoreLayout.setVisibility(View.GONE);
						setSATTotal();
					}
				});
		
		mSatTotalScoreTextView.setOnClickListener(mSatTotalOnClickListener);
		mSatTotalScoreLayout.setOnClickListener(mSatTotalOnClickListener);
		mSatReadingScoreTextView.setOnClickListener(mSatReadingOnClickListener);
		mSatReadingScoreLayout.setOnClickListener(mSatReadingOnClickListener);
		mSatMathScoreTextView.setOnClickListener(mSatMathOnClickListener);
		mSatMathScoreLayout.setOnClickListener(mSatMathOnClickListener);
		mSatWritingScoreTextView.setOnClickListener(mSatWritingOnClickListener);
		mSatWritingScoreLayout.setOnClickListener(mSatWritingOnClickListener);

		mPreQuestionButton = (Button) findViewById(R.id.activity_evaluate_score_pre_evaluate);
		mPreQuestionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startOtherActivity(Evaluate5ToeflScoreActivity.class, false);
				setUserScord();
				finish();
			}
		});

		mNextQuestionButton = (Button) findViewById(R.id.activity_evaluate_score_next_evaluate);
		mNextQuestionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks reading, then math, then writing, and toasts only the first empty one. A
				// field is empty only while its stored score is 0, because onCreate skips zero
				// scores when filling the text.
				if (StrUtils.isEmpty(mSatReadingScoreTextView.getText()
						.toString())) {
					showToast(getString(R.string.activity_evaluate_5_sat_score_reading_input));
				} else if (StrUtils.isEmpty(mSatMathScoreTextView.getText()
						.toString())) {
					showToast(getString(R.string.activity_evaluate_5_sat_score_math_input));
				} else if (StrUtils.isEmpty(mSatWritingScoreTextView.getText()
						.toString())) {
					showToast(getString(R.string.activity_evaluate_5_sat_score_writing_input));
				} else {
					// Persists mUser only after all three fields pass the check.
					startOtherActivity(Evaluate7BudgetActivity.class, true);
					setUserScord();
					finish();
				}
			}
		});

		// A stored value of 0 means not yet entered, so the text is left empty. The next button's
		// empty-text check depends on that.
		if (mUser.getSATScoreTotal() != 0) {
			mSatTotalScoreTextView.setText(String.valueOf(mUser
					.getSATScoreTotal()));
		}
		if (mUser.getSATScoreReading() != 0) {
			mSatReadingScoreTextView.setText(String.valueOf(mUser
					.getSATScoreReading()));
		}
		if (mUser.getSATScoreMath() != 0) {
			mSatMathScoreTextView
					.setText(String.valueOf(mUser.getSATScoreMath()));
		}
		if (mUser.getSATScoreWriting() != 0) {
			mSatWritingScoreTextView.setText(String.valueOf(mUser
					.getSATScoreWriting()));
		}
	}

	/**
	 * 设置总分
	 */
	private void setSATTotal() {
		// Adds only the nonzero sections, for example reading 600, math 700 and writing unset
		// gives 1300. The result is saved to mUser as well as shown.
		int total = 0;
		if (mUser.getSATScoreReading() != 0) {
			total += mUser.getSATScoreReading();
		}
		if (mUser.getSATScoreMath() != 0) {
			total += mUser.getSATScoreMath();
		}
		if (mUser.getSATScoreWriting() != 0){
			total += mUser.getSATScoreWriting();
		}
		mUser.setSATScoreTotal(total);
		mSatTotalScoreTextView.setText(String.valueOf(mUser.getSATScoreTotal()));
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open wheel without leaving the screen. With no wheel open, it runs
		// the previous button's navigation and save before the default back handling.
		if (mSetScoreLayout.getVisibility() == View.VISIBLE) {
			mSetScoreLayout.setVisibility(View.GONE);
		} else {
			mPreQuestionButton.performClick();
			
			super.onBackPressed();
		}
	}

	/**
	 * 生成整数调分view
	 */
	private void initAdjustTimeView(int score, int digitalNumber,
			String[] thousandNumberArray, String[] handredNumberArray,
			String[] tenNumberArray, String[] unitNumberArray, WheelOnClickFeedback feedback) {
		// Wraps the integer seed in a NumberObject, which is the value type the wheel view takes.
		NumberObject intNumber = new NumberObject(score);
		/* 创建调分View */
		mSetScoreWheelView = new SetScoreWheelView(
				mSetScoreLayout.getContext(), digitalNumber, 20000, intNumber,
				thousandNumberArray, handredNumberArray, tenNumberArray,
				unitNumberArray, null, null, feedback);

		// Clears any earlier wheel so the container holds exactly one picker.
		mSetScoreLayout.removeAllViews();
		mSetScoreLayout.addView(mSetScoreWheelView);
		mSetScoreLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 生成浮点数调分view
	 */
	private void initAdjustTimeView(float score, int digitalNumber,
			int dicimalPlaceNumber, String[] thousandNumberArray,
			String[] handredNumberArray, String[] tenNumberArray,
			String[] unitNumberArray, String[] decimalUnitNumberArray,
			String[] decimalTenNumberArray, WheelOnClickFeedback feedback) {
		// Same as the integer variant, except that the two decimal-place arrays and the decimal
		// count are passed through to the wheel.
		NumberObject floatNumber = new NumberObject(score);
		/* 创建调分View */
		mSetScoreWheelView = new SetScoreWheelView(
				mSetScoreLayout.getContext(), digitalNumber,
				dicimalPlaceNumber, floatNumber,
				thousandNumberArray, handredNumberArray, tenNumberArray,unitNumberArray,
				decimalUnitNumberArray, decimalTenNumberArray, feedback);
		
		mSetScoreLayout.removeAllViews();
		mSetScoreLayout.addView(mSetScoreWheelView);
		mSetScoreLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Pushes the edited mUser to the application-wide user and also finishes the activity.
	 */
	private void setUserScord() {
		LoginApplication.getInstance().updateUser(mUser);
		finish();
	}

	/**
	 * 浮点调分监听器
	 */
	public class FloatScoreOnClickListener implements View.OnClickListener {

		private int digitalNumber;
		private int dicimalPlaceNumber;
		private String[] mThousandNumberArray = { "0", "1", "2", "3", "4", "5",
				"6", "7", "8", "9" };
		private String[] mHandredNumberArray = { "0", "1", "2", "3", "4", "5",
				"6", "7", "8", "9" };
		private String[] mTenNumberArray = { "0", "1", "2", "3", "4", "5", "6",
				"7", "8", "9" };
		private String[] mUnitNumberArray = { "0", "1", "2", "3", "4", "5",
				"6", "7", "8", "9" };
		private String[] mDecimalUnitNumberArray = { "0", "1", "2", "3", "4",
				"5", "6", "7", "8", "9" };
		private String[] mDecimalTenNumberArray = { "0", "1", "2", "3", "4",
				"5", "6", "7", "8", "9" };

		/**
		 * Seed shown when the wheel opens; replaced through setScore after a confirm.
		 */
		private float score;
		private WheelOnClickFeedback feedback;

		public FloatScoreOnClickListener(float score, int digitalNumber,
				int dicimalPlaceNumber, String[] thousandNumberArray,
				String[] handredNumberArray, String[] tenNumberArray,
				String[] unitNumberArray, String[] decimalUnitNumberArray,
				String[] decimalTenNumberArray, WheelOnClickFeedback feedback) {
			this.score = score;
			this.digitalNumber = digitalNumber;
			this.dicimalPlaceNumber = dicimalPlaceNumber;
			// The constructor replaces the default digit arrays with the caller's arrays,
			// including any null ones.
			this.mThousandNumberArray = thousandNumberArray;
			this.mHandredNumberArray = handredNumberArray;
			this.mTenNumberArray = tenNumberArray;
			this.mUnitNumberArray = unitNumberArray;
			this.mDecimalUnitNumberArray = decimalUnitNumberArray;
			this.mDecimalTenNumberArray = decimalTenNumberArray;
			this.feedback = feedback;
		}

		public void setScore(float score) {
			this.score = score;
		}

		@Override
		public void onClick(View v) {
			initAdjustTimeView(score, digitalNumber, dicimalPlaceNumber,
					mThousandNumberArray, mHandredNumberArray, mTenNumberArray,
					mUnitNumberArray, mDecimalUnitNumberArray,
					mDecimalTenNumberArray, feedback);
		}
	}

	/**
	 * 整数调分监听器
	 */
	public class IntScoreOnClickListener implements View.OnClickListener {

		private int digitalNumber;
		private String[] mThousandNumberArray = { "0", "1", "2", "3", "4", "5",
				"6", "7", "8", "9" };
		private String[] mHandredNumberArray = { "0", "1", "2", "3", "4", "5",
				"6", "7", "8", "9" };
		private String[] mTenNumberArray = { "0", "1", "2", "3", "4", "5", "6",
				"7", "8", "9" };
		private String[] mUnitNumberArray = { "0", "1", "2", "3", "4", "5",
				"6", "7", "8", "9" };


		/**
		 * Wheel-space value, which is the real score minus 300 for the SAT rows.
		 */
		private int score;
		private WheelOnClickFeedback feedback;
		
		public IntScoreOnClickListener(int score, int digitalNumber,
				String[] thousandNumberArray, String[] handredNumberArray,
				String[] tenNumberArray, String[] unitNumberArray, WheelOnClickFeedback feedback) {
			this.score = score;
			this.digitalNumber = digitalNumber;
			this.mThousandNumberArray = thousandNumberArray;
			this.mHandredNumberArray = handredNumberArray;
			this.mTenNumberArray = tenNumberArray;
			this.mUnitNumberArray = unitNumberArray;
			this.feedback = feedback;
		}

		public void setScore(int score) {
			this.score = score;
		}

		@Override
		public void onClick(View v) {
			// Each click builds a fresh wheel from the current seed, the digit arrays and the
			// section-specific feedback.
			initAdjustTimeView(score, digitalNumber, mThousandNumberArray,
					mHandredNumberArray, mTenNumberArray, mUnitNumberArray, feedback);
		}
	}
}
