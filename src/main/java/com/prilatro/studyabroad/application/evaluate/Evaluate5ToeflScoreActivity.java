/*
 * Collects TOEFL, IELTS and GPA scores for one evaluation step through a shared wheel picker. Each
 * score row's layout and text view share one listener that holds the value the picker opens at and
 * the wheel's column arrays; a tap rebuilds a SetScoreWheelView inside mSetScoreLayout and shows
 * it. The wheel's confirm callback writes the chosen value to the text view, to mUser and back
 * into the listener, then hides the picker. The Previous and Next buttons save mUser through
 * LoginApplication and move to another step, and Next first requires TOEFL and GPA text.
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

import java.math.BigDecimal;

public class Evaluate5ToeflScoreActivity extends BaseEvaluateActivity {
	private LinearLayout mToeflScoreLayout;
	private LinearLayout mIeltsScoreLayout;
	private LinearLayout mGPAScoreLayout;
	private TextView mToeflScoreTextView;
	private TextView mIeltsScoreTextView;
	private TextView mGPAScoreTextView;
	private LinearLayout mSetScoreLayout;
	private SetScoreWheelView mSetScoreWheelView;

	private Button mPreQuestionButton;
	private Button mNextQuestionButton;
	private IntScoreOnClickListener mToeflScoreOnClickListener;
	private FloatScoreOnClickListener mIeltsScoreOnClickListener;
	private FloatScoreOnClickListener mGPAScoreOnClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_5_toefl_score);

		mToeflScoreLayout = (LinearLayout) findViewById(R.id.activity_evaluate_score_toefl_layout);
		mIeltsScoreLayout = (LinearLayout) findViewById(R.id.activity_evaluate_score_ielts_layout);
		mGPAScoreLayout = (LinearLayout) findViewById(R.id.activity_evaluate_score_gpa_layout);
		mToeflScoreTextView = (TextView) findViewById(R.id.activity_evaluate_score_toefl);
		mIeltsScoreTextView = (TextView) findViewById(R.id.activity_evaluate_score_ielts);
		mGPAScoreTextView = (TextView) findViewById(R.id.activity_evaluate_score_gpa);
		mSetScoreLayout = (LinearLayout) findViewById(R.id.activity_evaluate_score_set_score_view);

		// The TOEFL picker is integer-only and opens at the stored score. It passes null for the
		// first column, then 0–1, 0–2 and 0–9 for the remaining columns.
		mToeflScoreOnClickListener = new IntScoreOnClickListener(
				mUser.getTOEFLScore(), 10002, null,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_ONE,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_TWO,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				new WheelOnClickFeedback() {

					@Override
					public void confirm(float object) {
						int score = (int) object;
						mToeflScoreTextView.setText(String.valueOf(score));
						mUser.setTOEFLScore(score);
						// Feeding the confirmed value back into the listener makes the next tap
						// reopen the wheel at this value rather than at the score read in
						// onCreate.
						mToeflScoreOnClickListener.setScore(score);
						mSetScoreLayout.setVisibility(View.GONE);
					}
				});
		// The IELTS picker opens at the stored score in wheel form, via parseIeltsScore. Its
		// decimal column offers only "0" and "5".
		mIeltsScoreOnClickListener = new FloatScoreOnClickListener(
				parseIeltsScore(mUser.getIELTSScore()), 10004, 20001, null,
				null, null, SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				new String[] { "0", "5" }, null, new WheelOnClickFeedback() {

					@Override
					public void confirm(float object) {
						float score = Float.valueOf(object);
						// Rounding to one decimal strips float noise so the exact comparisons
						// below can match. For example, a raw 6.0999999 becomes 6.1f and is then
						// turned into 6.5.
						score = new BigDecimal(score).setScale(1,
								BigDecimal.ROUND_HALF_UP).floatValue();
						// The decimal wheel holds {"0", "5"}, so its second entry arrives as x.1; turn it into x.5
						if (score == 0.1f) {
							score = 0.5f;
						} else if (score == 1.1f) {
							score = 1.5f;
						} else if (score == 2.1f) {
							score = 2.5f;
						} else if (score == 3.1f) {
							score = 3.5f;
						} else if (score == 4.1f) {
							score = 4.5f;
						} else if (score == 5.1f) {
							score = 5.5f;
						} else if (score == 6.1f) {
							score = 6.5f;
						} else if (score == 7.1f) {
							score = 7.5f;
						} else if (score == 8.1f) {
							score = 8.5f;
						} else if (score == 9.1f) {
							score = 9.5f;
						}
						mUser.setIELTSScore(score);

						// mUser and the text view get the real score, for example 6.5, while the
						// listener gets the wheel form 6.1 so the picker reopens on its "5" entry.
						mIeltsScoreOnClickListener
								.setScore(parseIeltsScore(score));
						mIeltsScoreTextView.setText(String.valueOf(score));
						mSetScoreLayout.setVisibility(View.GONE);
					}
				});
		// The GPA picker opens at the raw stored score with no conversion, using 0–4 for units and
		// 0–9 for both decimal columns.
		mGPAScoreOnClickListener = new FloatScoreOnClickListener(
				mUser.getGPAScore(), 10004, 20002, null, null, null,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_FOUR,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				new WheelOnClickFeedback() {

					@Override
					public void confirm(float object) {
						float mGPAScore = Float.valueOf(object);
						// The value is rounded to two decimals, so for example 3.4699998 is stored
						// and shown as 3.47.
						mGPAScore = new BigDecimal(mGPAScore).setScale(2,
								BigDecimal.ROUND_HALF_UP).floatValue();
						mUser.setGPAScore((float) mGPAScore);
						mGPAScoreOnClickListener.setScore(mGPAScore);
						mGPAScoreTextView.setText(String.valueOf(mGPAScore));
						mSetScoreLayout.setVisibility(View.GONE);
					}
				});

		// The row layout and its text view share one listener, so tapping either opens the same
		// picker with the same state.
		mToeflScoreTextView.setOnClickListener(mToeflScoreOnClickListener);
		mToeflScoreLayout.setOnClickListener(mToeflScoreOnClickListener);
		mIeltsScoreTextView.setOnClickListener(mIeltsScoreOnClickListener);
		mIeltsScoreLayout.setOnClickListener(mIeltsScoreOnClickListener);
		mGPAScoreTextView.setOnClickListener(mGPAScoreOnClickListener);
		mGPAScoreLayout.setOnClickListener(mGPAScoreOnClickListener);

		mPreQuestionButton = (Button) findViewById(R.id.activity_evaluate_score_pre_evaluate);
		mPreQuestionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startOtherActivity(Evaluate4MajoredInterestedActivity.class,
						false);
				// Every score was already written to mUser in the confirm callbacks, so this only
				// persists the current object before leaving.
				setUserScord();
				finish();
			}
		});
		mNextQuestionButton = (Button) findViewById(R.id.activity_evaluate_score_next_evaluate);
		mNextQuestionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check reads the text views, not mUser. Only TOEFL and GPA are required;
				// IELTS may stay blank.
				if (StrUtils.isEmpty(mToeflScoreTextView.getText().toString())) {
					showToast(getString(R.string.activity_evaluate_5_toefl_score_input));
				} else if (StrUtils.isEmpty(mGPAScoreTextView.getText()
						.toString())) {
					showToast(getString(R.string.activity_evaluate_5_gpa_score_input));
				} else {
					startOtherActivity(Evaluate6SATScoreActivity.class, true);
					setUserScord();
					finish();
				}
			}
		});

		// A stored score of 0 leaves its text view blank. A user with no saved TOEFL or GPA
		// therefore has to confirm one before Next passes its checks.
		if (mUser.getTOEFLScore() != 0) {
			mToeflScoreTextView.setText(String.valueOf(mUser.getTOEFLScore()));
		}
		if (mUser.getIELTSScore() != 0) {
			mIeltsScoreTextView
					.setText(String.valueOf(mUser.getIELTSScore()));
		}
		if (mUser.getGPAScore() != 0) {
			mGPAScoreTextView.setText(String.valueOf(mUser.getGPAScore()));
		}
	}

	// Maps an x.5 IELTS score to the x.1 value the wheel uses for its "5" decimal entry
	private float parseIeltsScore(float score) {
		// Any value that is not one of the ten x.5 scores, such as 6.0 or 7.0, is returned
		// unchanged.
		if (score == 0.5f) {
			score = 0.1f;
		} else if (score == 1.5f) {
			score = 1.1f;
		} else if (score == 2.5f) {
			score = 2.1f;
		} else if (score == 3.5f) {
			score = 3.1f;
		} else if (score == 4.5f) {
			score = 4.1f;
		} else if (score == 5.5f) {
			score = 5.1f;
		} else if (score == 6.5f) {
			score = 6.1f;
		} else if (score == 7.5f) {
			score = 7.1f;
		} else if (score == 8.5f) {
			score = 8.1f;
		} else if (score == 9.5f) {
			score = 9.1f;
		}
		return score;
	}

	@Override
	public void onBackPressed() {
		// When the picker is open, back only closes it. Otherwise it takes the same path as the
		// Previous button before the default back handling.
		if (mSetScoreLayout.getVisibility() == View.VISIBLE) {
			mSetScoreLayout.setVisibility(View.GONE);
		} else {
			mPreQuestionButton.performClick();
			super.onBackPressed();
		}
	}

	/**
	 * The integer overload wraps the score in a NumberObject and passes 20000 in the decimal-place
	 * position with null for both decimal arrays. Clearing the container first keeps only one
	 * wheel in it at a time.
	 */
	private void initAdjustTimeView(int score, int digitalNumber,
			String[] thousandNumberArray, String[] handredNumberArray,
			String[] tenNumberArray, String[] unitNumberArray,
			WheelOnClickFeedback feedback) {

		NumberObject intNumber = new NumberObject(score);
		mSetScoreWheelView = new SetScoreWheelView(mSetScoreLayout.getContext(),
				digitalNumber, 20000, intNumber,
				thousandNumberArray, handredNumberArray, tenNumberArray,
				unitNumberArray, null, null, feedback);
		mSetScoreLayout.removeAllViews();
		mSetScoreLayout.addView(mSetScoreWheelView);
		mSetScoreLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The float overload passes the caller's decimal-place number and both decimal arrays straight
	 * to the wheel. The container is replaced and shown exactly as in the integer overload.
	 */
	private void initAdjustTimeView(float score, int digitalNumber,
			int dicimalPlaceNumber, String[] thousandNumberArray,
			String[] handredNumberArray, String[] tenNumberArray,
			String[] unitNumberArray, String[] decimalUnitNumberArray,
			String[] decimalTenNumberArray, WheelOnClickFeedback feedback) {

		NumberObject floatNumber = new NumberObject(score);
		mSetScoreWheelView = new SetScoreWheelView(mSetScoreLayout.getContext(),
				digitalNumber, dicimalPlaceNumber, floatNumber,
				thousandNumberArray, handredNumberArray, tenNumberArray,
				unitNumberArray, decimalUnitNumberArray, decimalTenNumberArray,
				feedback);
		mSetScoreLayout.removeAllViews();
		mSetScoreLayout.addView(mSetScoreWheelView);
		mSetScoreLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * This listener holds the value a float picker opens at, along with its configuration. A tap
	 * forwards everything to the float overload of initAdjustTimeView, and setScore is called from
	 * the confirm callback after each selection.
	 */
	public class FloatScoreOnClickListener implements View.OnClickListener {
		private float score;
		private int digitalNumber;
		private int dicimalPlaceNumber;
		private WheelOnClickFeedback feedback;
		/**
		 * The constructor assigns every array field, so these initial values are replaced by the
		 * arguments, and a null argument reaches the wheel as null.
		 */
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

		public FloatScoreOnClickListener(float score, int digitalNumber,
				int dicimalPlaceNumber, String[] thousandNumberArray,
				String[] handredNumberArray, String[] tenNumberArray,
				String[] unitNumberArray, String[] decimalUnitNumberArray,
				String[] decimalTenNumberArray, WheelOnClickFeedback feedback) {
			this.score = score;
			this.digitalNumber = digitalNumber;
			this.dicimalPlaceNumber = dicimalPlaceNumber;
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
	 * This is the integer counterpart of FloatScoreOnClickListener: it holds the opening score and
	 * four column arrays and forwards them to the integer overload of initAdjustTimeView on each
	 * tap.
	 */
	public class IntScoreOnClickListener implements View.OnClickListener {
		private int score;
		private int digitalNumber;
		private WheelOnClickFeedback feedback;
		private String[] mThousandNumberArray = { "0", "1", "2", "3", "4", "5",
				"6", "7", "8", "9" };
		private String[] mHandredNumberArray = { "0", "1", "2", "3", "4", "5",
				"6", "7", "8", "9" };
		private String[] mTenNumberArray = { "0", "1", "2", "3", "4", "5", "6",
				"7", "8", "9" };
		private String[] mUnitNumberArray = { "0", "1", "2", "3", "4", "5",
				"6", "7", "8", "9" };

		public IntScoreOnClickListener(int score, int digitalNumber,
				String[] thousandNumberArray, String[] handredNumberArray,
				String[] tenNumberArray, String[] unitNumberArray,
				WheelOnClickFeedback feedback) {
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
			initAdjustTimeView(score, digitalNumber, mThousandNumberArray,
					mHandredNumberArray, mTenNumberArray, mUnitNumberArray,
					feedback);
		}
	}

	/**
	 * Saves the in-memory mUser through the application-wide LoginApplication instance, then
	 * finishes this activity.
	 */
	private void setUserScord() {
		LoginApplication.getInstance().updateUser(mUser);
		finish();
	}
}
