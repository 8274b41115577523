/*
 * Shows the logged-in user's study-abroad profile and test scores and lets the user edit the
 * major, start time, budget and each score. onCreate runs init, which builds every click listener
 * around the one User object from LoginApplication; onCreateView then binds the views and attaches
 * those listeners, so init must run first. Text rows open dialogs through the host
 * ActionBarActivity, and score rows open a number wheel inside a layout owned by the host
 * activity. Each confirmed change updates mUser, the row's text and the listener's remembered
 * score, and when the value actually changed, beginEvaluate saves the user and starts a new
 * evaluation. onResume rereads the evaluation flag and mUser to refresh what is shown.
 */
package com.prilatro.studyabroad.application.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.application.evaluate.Evaluate1PurposeDegreeActivity;
import com.prilatro.studyabroad.application.evaluate.EvaluateLoadingActivity;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.application.view.BaseFragment;
import com.prilatro.studyabroad.application.view.dialog.CommonDialogClickListener;
import com.prilatro.studyabroad.application.view.wheel.NumberObject;
import com.prilatro.studyabroad.application.view.wheel.SetScoreWheelView;
import com.prilatro.studyabroad.application.view.wheel.WheelOnClickFeedback;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.database.UserDBUtils;
import com.prilatro.studyabroad.common.entity.User;
import com.prilatro.studyabroad.common.study.StudyEventManager;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MyInfoFragment extends BaseFragment {
	/**
	 * Holds only the most recent wheel, because each score-row click builds a new one in
	 * initAdjustTimeView.
	 */
	private SetScoreWheelView mSetScoreWheelView;
	/**
	 * Lives in the host activity's layout, not this fragment's, so it is looked up through
	 * getActivity(); every text-row click and every wheel confirm hides it.
	 */
	private LinearLayout mSetScoreLayout;
	/**
	 * Shown only after the stored flag says the evaluation is finished; evaluateLayout is shown in
	 * its place otherwise.
	 */
	private ScrollView mScrollView;
	private RelativeLayout evaluateLayout;
	private ImageView userHeaderImageView;
	private TextView userNameTextview;
	private TextView purposeDegreeTextview;
	private TextView majoreTextview;
	private TextView startTimeTextview;
	private TextView currentDegreeTextview;
	private TextView budgetTextview;

	private TextView toeflTextview;
	private TextView ielfsTextview;

	private TextView gpaTextview;
	private TextView satTextview;
	private TextView satReadingTextview;
	private TextView satMathTextview;
	private TextView satWritingTextview;

	private LinearLayout purposeDegreeLinearLayout;
	private LinearLayout majoreLinearLayout;
	private LinearLayout startTimeLinearLayout;
	private LinearLayout currentDegreeLinearLayout;
	private LinearLayout budgetLinearLayout;

	private LinearLayout toeflLinearLayout;
	private LinearLayout ielfsLinearLayout;

	private LinearLayout gpaLinearLayout;
	private LinearLayout satLinearLayout;
	private LinearLayout satReadingLinearLayout;
	private LinearLayout satMathLinearLayout;
	private LinearLayout satWritingLinearLayout;

	private TextView evaluateButton;

	/**
	 * Fetched once in init; every listener below reads and writes this same object in place, and
	 * beginEvaluate persists it.
	 */
	private User mUser;

	/**
	 * Each score listener keeps its own copy of the score that seeds the wheel, and its confirm
	 * callback refreshes that copy through setScore.
	 */
	private IntScoreOnClickListener mToeflScoreOnClickListener;
	private FloatScoreOnClickListener mIeltsScoreOnClickListener;
	private FloatScoreOnClickListener mGPAScoreOnClickListener;
	private IntScoreOnClickListener mSatTotalOnClickListener;
	private IntScoreOnClickListener mSatReadingOnClickListener;
	private IntScoreOnClickListener mSatMathOnClickListener;
	private IntScoreOnClickListener mSatWritingOnClickListener;

	private View.OnClickListener mEvaluateBtnClickListener;
	private View.OnClickListener mMajorLinearLayoutClickListener;
	private View.OnClickListener mStartTimeClickListener;
	private View.OnClickListener mBudgetCliclListener;

	/**
	 * Returns a new fragment with num stored under the "num" argument key.
	 */
	static MyInfoFragment newInstance(int num) {
		MyInfoFragment f = new MyInfoFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate so the listeners exist before onCreateView attaches them to the rows.
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeated on every resume, so the flag and the user fields are reread each time the
		// fragment comes back to the foreground.
		setEvaluateScreenVisable();
		setValues();
	}

	private void setEvaluateScreenVisable() {
		// Only the exact value "KEY_HAVE_FINISHED_EVALUATE_YES" shows the profile; a null or any
		// other value falls to the else branch and shows the evaluate cover instead.
		String finished = PropertyDBUtils.getInstance().getValue(
				"KEY_HAVE_FINISHED_EVALUATE");
		if ("KEY_HAVE_FINISHED_EVALUATE_YES".equals(finished)) {
			evaluateLayout.setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);
		} else {
			evaluateLayout.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.GONE);
		}
	}

	private void init() {
		mUser = LoginApplication.getInstance().getUser();

		// Records an event through StudyEventManager, then opens the first step of the evaluation
		// flow.
		mEvaluateBtnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StudyEventManager.getInstance().UMengEventUserEvaluate();

				Intent intent = new Intent(getActivity(),
						Evaluate1PurposeDegreeActivity.class);
				startActivity(intent);
			}
		};
		mMajorLinearLayoutClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides any open score wheel first so it is not left showing behind the dialog.
				mSetScoreLayout.setVisibility(View.GONE);

				((ActionBarActivity) getActivity()).showDialogCheckboxFragement(
						new CommonDialogClickListener() {
							@Override
							public void doPositiveClick(Object object) {
								// The dialog's positive result is read as a String array; a null
								// or empty selection leaves mUser unchanged and starts no
								// evaluation.
								String[] majoreds = (String[]) object;
								if (majoreds != null && majoreds.length > 0) {
									mUser.setExpectMajored(majoreds);
									// mUser is saved and the evaluation started before the row
									// text is updated, so the database already holds the new
									// majors.
									beginEvaluate();
									majoreTextview.setText(mUser
											.getExpectMajoredNameString());
								}
							}

							@Override
							public void doNegativeClick(Object object) {
							}
						},
						getString(R.string.activity_me_my_info_expected_majores),
						mUser.getDefaultMajoredNameList(),
						mUser.getExpectMajoredNameArray(), "majres");
			}
		};
		mStartTimeClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSetScoreLayout.setVisibility(View.GONE);

				// The picker is offered only while no start time is stored; once one exists, the
				// click shows a message dialog whose buttons do nothing, so the start time can be
				// set only once from this screen.
				if (StrUtils.isEmpty(mUser.getStartStudyAbroadTimeStr())) {
					((ActionBarActivity) getActivity())
							.showDialogRadioButtonFragement(
									new CommonDialogClickListener() {
										@Override
										public void doPositiveClick(
												Object object) {
											String startTimeStr = (String) object;
											if (!StrUtils.isEmpty(startTimeStr)) {
												// Choosing the option that is already stored skips
												// the save and the new evaluation.
												if (!startTimeStr
														.equals(mUser
																.getStartStudyAbroadTimeStr())) {
													mUser
															.setStartStudyAbroadTimeStr(startTimeStr);
													beginEvaluate();
													startTimeTextview
															.setText(startTimeStr);
												}
											}
										}

										@Override
										public void doNegativeClick(
												Object object) {
										}
									},
									getString(R.string.activity_me_my_info_start_study_abroad_time),
									mUser.getStratAbroadTimeDefault(),
									mUser.getStartStudyAbroadTimeStr(),
									"startTime");
				} else {
					((ActionBarActivity) getActivity())
							.showDialogFragement(
									new CommonDialogClickListener() {
										@Override
										public void doPositiveClick(
												Object object) {
										}

										@Override
										public void doNegativeClick(
												Object object) {
										}
									},
									getString(R.string.activity_me_my_info_start_study_abroad_time),
									getString(R.string.activity_me_my_info_start_study_abroad_time_not_support),
									"startTime");
				}
			}
		};
		mBudgetCliclListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSetScoreLayout.setVisibility(View.GONE);

				((ActionBarActivity) getActivity())
						.showDialogRadioButtonFragement(
								new CommonDialogClickListener() {
									@Override
									public void doPositiveClick(Object object) {
										String budget = (String) object;
										if (!StrUtils.isEmpty(budget)) {
											// The comparison is against the display string, but
											// what is stored is the value getBudget derives from
											// that string.
											if (!budget.equals(mUser
													.getBudgetStr())) {
												mUser.setBudget(mUser
														.getBudget(budget));
												beginEvaluate();
												budgetTextview.setText(budget);
											}
										}
									}

									@Override
									public void doNegativeClick(Object object) {
									}
								},
								getString(R.string.activity_me_my_info_budget),
								mUser.getDefaultBudgetArray(),
								mUser.getBudgetStr(), "budget");
			}
		};
		// Seeds the wheel with the stored TOEFL score; the first column array is null and the
		// remaining three come from SetScoreWheelView's named arrays.
		mToeflScoreOnClickListener = new IntScoreOnClickListener(
				mUser.getTOEFLScore(),
				10002,
				null,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_ONE,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_TWO,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				new WheelOnClickFeedback() {
					@Override
					public void confirm(float object) {
						// The cast truncates toward zero, so a reported 105.0 becomes 105.
						int score = (int) object;
						toeflTextview.setText(String.valueOf(score));
						mToeflScoreOnClickListener.setScore(score);
						mSetScoreLayout.setVisibility(View.GONE);
						// Text and listener are updated on every confirm, but only a changed score
						// is saved and starts an evaluation.
						if (score != mUser.getTOEFLScore()) {
							mUser.setTOEFLScore(score);
							beginEvaluate();
						}
					}
				});

		// The stored score goes through parseIeltsScore so the wheel opens on its ".1" form, for
		// example 6.5 opens as 6.1; the decimal column offers only "0" and "5".
		mIeltsScoreOnClickListener = new FloatScoreOnClickListener(
				parseIeltsScore(mUser.getIELTSScore()),
				10004,
				20001,
				null,
				null,
				null,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				new String[] { "0", "5" },
				null,
				new WheelOnClickFeedback() {
					@Override
					public void confirm(float object) {
						float score = Float.valueOf(object);
						// Rounding to one decimal removes float noise so the exact comparisons
						// below can match, for example a reported 6.0999999 becomes 6.1.
						score = new BigDecimal(score).setScale(1,
								BigDecimal.ROUND_HALF_UP).floatValue();

						// The wheel reports a ".5" half point as ".1"
						if (score == 0.1f) {
							// A whole score such as 7.0 matches no branch and passes through
							// unchanged.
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

						// The listener keeps the wheel's ".1" form (6.1) while the row text and
						// mUser get the real score (6.5).
						mIeltsScoreOnClickListener
								.setScore(parseIeltsScore(score));
						ielfsTextview.setText(String.valueOf(score));
						mSetScoreLayout.setVisibility(View.GONE);
						if (score != mUser.getIELTSScore()) {
							mUser.setIELTSScore(score);
							beginEvaluate();
						}
					}
				});
		// The GPA is passed to the wheel as stored, with no conversion, and the wheel gets two
		// decimal columns.
		mGPAScoreOnClickListener = new FloatScoreOnClickListener(
				mUser.getGPAScore(), 10004,
				20002, 
				null,
				null,
				null,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_FOUR,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				new WheelOnClickFeedback() {
					@Override
					public void confirm(float object) {
						float score = Float.valueOf(object);
						// Rounding to two decimals cleans float noise, for example 3.4499998
						// becomes 3.45.
						score = new BigDecimal(score).setScale(2,
								BigDecimal.ROUND_HALF_UP).floatValue();

						mGPAScoreOnClickListener.setScore(score);
						gpaTextview.setText(String.valueOf(score));
						mSetScoreLayout.setVisibility(View.GONE);
						if (score != mUser.getGPAScore()) {
							mUser.setGPAScore(score);
							beginEvaluate();
						}
					}
				});

		// Its confirm writes the total directly, whereas section edits recompute it through
		// setSATTotal.
		mSatTotalOnClickListener = new IntScoreOnClickListener(
				mUser.getSATScoreTotal(),
				10001,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_TWO,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_FOUR,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				new WheelOnClickFeedback() {
					@Override
					public void confirm(float object) {
						int score = (int) object;

						mSatTotalOnClickListener.setScore(score);
						satTextview.setText(String.valueOf(score));
						mSetScoreLayout.setVisibility(View.GONE);
						if (score != mUser.getSATScoreTotal()) {
							mUser.setSATScoreTotal(score);
							beginEvaluate();
						}
					}
				});

		// SAT section scores are shown on the wheel offset by 300
		mSatReadingOnClickListener = new IntScoreOnClickListener(
				mUser.getSATScoreReading() - 300,
				10002,
				null,
				SetScoreWheelView.NUMBER_ARRAY_THREE_TO_EIGHT,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				new WheelOnClickFeedback() {
					@Override
					public void confirm(float object) {
						// Adds the 300 offset back, so a wheel value of 420 is stored and shown as
						// 720, while the listener keeps 420 so the wheel reopens there.
						int score = (int) object + 300;

						mSatReadingOnClickListener.setScore(score - 300);
						satReadingTextview.setText(String.valueOf(score));
						mSetScoreLayout.setVisibility(View.GONE);
						if (score != mUser.getSATScoreReading()) {
							mUser.setSATScoreReading(score);
							// The total is recomputed from the sections before beginEvaluate, so
							// the saved user carries the new sum.
							setSATTotal();
							beginEvaluate();
						}
					}
				});

		mSatMathOnClickListener = new IntScoreOnClickListener(
				mUser.getSATScoreMath() - 300,
				10002,
				null,
				SetScoreWheelView.NUMBER_ARRAY_THREE_TO_EIGHT,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				new WheelOnClickFeedback() {
					@Override
					public void confirm(float object) {
						// Same offset handling as reading: wheel 350 becomes a math score of 650.
						int score = (int) object + 300;

						mSatMathOnClickListener.setScore(score - 300);
						satMathTextview.setText(String.valueOf(score));
						mSetScoreLayout.setVisibility(View.GONE);
						if (score != mUser.getSATScoreMath()) {
							mUser.setSATScoreMath(score);
							
							setSATTotal();
							beginEvaluate();
						}
					}
				});

		mSatWritingOnClickListener = new IntScoreOnClickListener(
				mUser.getSATScoreWriting() - 300,
				10002,
				null,
				SetScoreWheelView.NUMBER_ARRAY_THREE_TO_EIGHT,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				SetScoreWheelView.NUMBER_ARRAY_ZERO_TO_NIGHT,
				new WheelOnClickFeedback() {
					@Override
					public void confirm(float object) {
						// Same offset handling as reading and math.
						int score = (int) object + 300;

						mSatWritingOnClickListener.setScore(score - 300);
						satWritingTextview.setText(String.valueOf(score));
						mSetScoreLayout.setVisibility(View.GONE);
						if (score != mUser.getSATScoreWriting()) {
							mUser.setSATScoreWriting(score);
							setSATTotal();
							beginEvaluate();
						}
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		View v = inflater.inflate(R.layout.fragment_me_my_info, container,
				false);
		// Looked up on the activity rather than on v; findViewById returns null if the activity's
		// layout lacks this id.
		mSetScoreLayout = (LinearLayout) getActivity().findViewById(
				R.id.activity_dashboard_set_score_layout);

		mScrollView = (ScrollView) v
				.findViewById(R.id.fragment_me_user_info_layout);
		evaluateLayout = (RelativeLayout) v
				.findViewById(R.id.fragment_me_user_info_top_gray_layer_layout);
		evaluateButton = (TextView) v
				.findViewById(R.id.fragment_me_user_info_please_evaluate_button);
		evaluateButton.setOnClickListener(mEvaluateBtnClickListener);
		// Sets the cover's visibility as soon as the views exist; onResume repeats the check each
		// time the fragment returns.
		setEvaluateScreenVisable();

		userHeaderImageView = (ImageView) v
				.findViewById(R.id.fragment_me_my_info_user_header_icon);
		userNameTextview = (TextView) v
				.findViewById(R.id.fragment_me_my_info_user_name_textview);

		purposeDegreeTextview = (TextView) v
				.findViewById(R.id.fragment_me_purpose_textview);
		majoreTextview = (TextView) v
				.findViewById(R.id.fragment_me_majore_textview);
		startTimeTextview = (TextView) v
				.findViewById(R.id.fragment_me_start_time_textview);
		currentDegreeTextview = (TextView) v
				.findViewById(R.id.fragment_me_degree_textview);
		budgetTextview = (TextView) v
				.findViewById(R.id.fragment_me_budget_textview);

		purposeDegreeLinearLayout = (LinearLayout) v
				.findViewById(R.id.fragment_me_purpose_layout);
		// The purpose-degree row is hidden and gets no listener, though setValues still fills its
		// text.
		purposeDegreeLinearLayout.setVisibility(View.GONE);
		majoreLinearLayout = (LinearLayout) v
				.findViewById(R.id.fragment_me_majore_layout);
		startTimeLinearLayout = (LinearLayout) v
				.findViewById(R.id.fragment_me_start_time_layout);
		currentDegreeLinearLayout = (LinearLayout) v
				.findViewById(R.id.fragment_me_degree_layout);
		// The current-degree row is hidden the same way.
		currentDegreeLinearLayout.setVisibility(View.GONE);
		budgetLinearLayout = (LinearLayout) v
				.findViewById(R.id.fragment_me_budget_layout);

		toeflTextview = (TextView) v.findViewById(R.id.fragment_me_toefl_score);
		ielfsTextview = (TextView) v.findViewById(R.id.fragment_me_ielfs_score);
		gpaTextview = (TextView) v.findViewById(R.id.fragment_me_gpa_score);
		satTextview = (TextView) v.findViewById(R.id.fragment_me_sat_score);
		satReadingTextview = (TextView) v
				.findViewById(R.id.fragment_me_sat_reading_score);
		satMathTextview = (TextView) v
				.findViewById(R.id.fragment_me_sat_math_score);
		satWritingTextview = (TextView) v
				.findViewById(R.id.fragment_me_sat_writing_score);

		toeflLinearLayout = (LinearLayout) v
				.findViewById(R.id.fragment_me_toefl_score_layout);
		ielfsLinearLayout = (LinearLayout) v
				.findViewById(R.id.fragment_me_ielfs_score_layout);
		gpaLinearLayout = (LinearLayout) v
				.findViewById(R.id.fragment_me_gpa_score_layout);
		satLinearLayout = (LinearLayout) v
				.findViewById(R.id.fragment_me_sat_score_layout);
		satReadingLinearLayout = (LinearLayout) v
				.findViewById(R.id.fragment_me_sat_reading_score_layout);
		satMathLinearLayout = (LinearLayout) v
				.findViewById(R.id.fragment_me_sat_math_score_layout);
		satWritingLinearLayout = (LinearLayout) v
				.findViewById(R.id.fragment_me_sat_writing_score_layout);

		// These listeners were all built in init during onCreate, which is why init must come
		// first.
		majoreLinearLayout
				.setOnClickListener(mMajorLinearLayoutClickListener);
		startTimeLinearLayout.setOnClickListener(mStartTimeClickListener);
		budgetLinearLayout.setOnClickListener(mBudgetCliclListener);
		toeflLinearLayout.setOnClickListener(mToeflScoreOnClickListener);
		ielfsLinearLayout.setOnClickListener(mIeltsScoreOnClickListener);
		gpaLinearLayout.setOnClickListener(mGPAScoreOnClickListener);
		satReadingLinearLayout.setOnClickListener(mSatReadingOnClickListener);
		satMathLinearLayout.setOnClickListener(mSatMathOnClickListener);
		satWritingLinearLayout.setOnClickListener(mSatWritingOnClickListener);
		return v;
	}
	
	/**
	 * Rebuilds the total from the three sections and overwrites any stored total, for example 700
	 * + 650 + 0 gives 1350, then shows it right away.
	 */
	private void setSATTotal() {
		int total = 0;
		if (mUser.getSATScoreReading() != 0) {
			total += mUser.getSATScoreReading();
		}
		if (mUser.getSATScoreMath() != 0) {
			total += mUser.getSATScoreMath();
		}
		if (mUser.getSATScoreWriting() != 0) {
			total += mUser.getSATScoreWriting();
		}
		mUser.setSATScoreTotal(total);
		satTextview.setText(String.valueOf(mUser.getSATScoreTotal()));
	}

	/**
	 * The user name is set as is; every other field goes through a helper that shows a gray
	 * placeholder when the value is unset.
	 */
	private void setValues() {
		userNameTextview.setText(mUser.getUserName());
		setStrValueFor(purposeDegreeTextview, mUser.getPurposeDegreeStr());
		setStrValueFor(majoreTextview, mUser.getExpectMajoredNameString());
		setStrValueFor(startTimeTextview, mUser.getStartStudyAbroadTimeStr());
		setStrValueFor(currentDegreeTextview, mUser.getCurrentDegreeStr());
		setStrValueFor(budgetTextview, mUser.getBudgetStr());

		setValueFor(toeflTextview, mUser.getTOEFLScore());
		setValueFor(ielfsTextview, mUser.getIELTSScore());
		setValueFor(gpaTextview, mUser.getGPAScore());
		setValueFor(satTextview, mUser.getSATScoreTotal());
		setValueFor(satReadingTextview, mUser.getSATScoreReading());
		setValueFor(satMathTextview, mUser.getSATScoreMath());
		setValueFor(satWritingTextview, mUser.getSATScoreWriting());
		
		
	}

	/**
	 * Saves the whole user before launching the loading screen, so every changed field restarts
	 * the evaluation with fresh data.
	 */
	private void beginEvaluate() {
		UserDBUtils.getInstance().update(mUser);

		Intent intent = new Intent(getActivity(), EvaluateLoadingActivity.class);
		startActivity(intent);
	}

	public void setValueFor(TextView infoTextView, int value) {
		// 0 and -1 both count as not entered and show the placeholder in deep gray; any other
		// value shows in black.
		if (value == 0 || value == -1) {
			infoTextView.setText(getActivity().getString(
					R.string.activity_me_my_info_please_input));
			infoTextView.setTextColor(StudyAbroadApp
					.getColorByResId(R.color.gray_deep));
		} else {
			infoTextView.setText(String.valueOf(value));
			infoTextView.setTextColor(StudyAbroadApp
					.getColorByResId(R.color.black));
		} 

	}
	public void setValueFor(TextView infoTextView, float value) {
		// Uses the same 0 and -1 rule as the int version.
		if (value == 0 || value == -1) {
			infoTextView.setText(getActivity().getString(
					R.string.activity_me_my_info_please_input));
			infoTextView.setTextColor(StudyAbroadApp
					.getColorByResId(R.color.gray_deep));
		} else {			 
			    float scale = (float)value;
		        // Always shows two decimals, so 6.5 reads "6.50" and 3.456 reads "3.46", while
		        // confirm callbacks write String.valueOf output such as "6.5" until the next
		        // setValues.
		        DecimalFormat fnum = new DecimalFormat("##0.00");
		        String dd=fnum.format(scale);
		        infoTextView.setText(dd);
			infoTextView.setTextColor(StudyAbroadApp
					.getColorByResId(R.color.black));
		} 

	}
	
	public void setStrValueFor(TextView infoTextView, String value) {
		// Any value that StrUtils.isEmpty treats as empty gets the placeholder.
		if (StrUtils.isEmpty(value)) {
			infoTextView.setText(getActivity().getString(
					R.string.activity_me_my_info_please_input));
			infoTextView.setTextColor(StudyAbroadApp
					.getColorByResId(R.color.gray_deep));
		} else {
			infoTextView.setText(value);
			infoTextView.setTextColor(StudyAbroadApp
					.getColorByResId(R.color.black));
		}
	}

	/**
	 * This is an inner class so onClick can call the fragment's initAdjustTimeView. The
	 * constructor always replaces the default digit arrays, passing through null when it is given
	 * null.
	 */
	public class IntScoreOnClickListener implements View.OnClickListener {
		private int score;
		private int digitalNumber;
		private String[] mThousandNumberArray = new String[] { "0", "1", "2",
				"3", "4", "5", "6", "7", "8", "9" };
		private String[] mHandredNumberArray = new String[] { "0", "1", "2",
				"3", "4", "5", "6", "7", "8", "9" };
		private String[] mTenNumberArray = new String[] { "0", "1", "2", "3",
				"4", "5", "6", "7", "8", "9" };
		private String[] mUnitNumberArray = new String[] { "0", "1", "2", "3",
				"4", "5", "6", "7", "8", "9" };
		private WheelOnClickFeedback feedback;

		public IntScoreOnClickListener(int score, int digitalNumber,
				String[] thousandNumberArray, String[] handredNumberArray,
				String[] tenNumberArray, String[] unitNumberArray,
				WheelOnClickFeedback feedback) {
			this.score = score;
			this.digitalNumber = digitalNumber;

			mThousandNumberArray = thousandNumberArray;
			mHandredNumberArray = handredNumberArray;
			mTenNumberArray = tenNumberArray;
			mUnitNumberArray = unitNumberArray;
			this.feedback = feedback;
		}

		public void setScore(int score) {
			// Confirm callbacks call this so the wheel reopens at the last picked value instead of
			// the value it was constructed with.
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
	 * Works like IntScoreOnClickListener, adding a decimal-place value and two decimal column
	 * arrays that are passed through to the wheel.
	 */
	public class FloatScoreOnClickListener implements View.OnClickListener {
		private float score;
		private int digitalNumber;
		private int dicimalPlaceNumber;
		private String[] mThousandNumberArray = new String[] { "0", "1", "2",
				"3", "4", "5", "6", "7", "8", "9" };
		private String[] mHandredNumberArray = new String[] { "0", "1", "2",
				"3", "4", "5", "6", "7", "8", "9" };
		private String[] mTenNumberArray = new String[] { "0", "1", "2", "3",
				"4", "5", "6", "7", "8", "9" };
		private String[] mUnitNumberArray = new String[] { "0", "1", "2", "3",
				"4", "5", "6", "7", "8", "9" };
		private String[] mDecimalUnitNumberArray = new String[] { "0", "1", "2",
				"3", "4", "5", "6", "7", "8", "9" };
		private String[] mDecimalTenNumberArray = new String[] { "0", "1", "2",
				"3", "4", "5", "6", "7", "8", "9" };

		private WheelOnClickFeedback feedback;

		public FloatScoreOnClickListener(float score, int digitalNumber,
				int dicimalPlaceNumber,
				String[] thousandNumberArray, String[] handredNumberArray,
				String[] tenNumberArray, String[] unitNumberArray,
				String[] decimalUnitNumberArray,
				String[] decimalTenNumberArray,
				WheelOnClickFeedback feedback) {
			this.score = score;
			this.digitalNumber = digitalNumber;
			this.dicimalPlaceNumber = dicimalPlaceNumber;

			mThousandNumberArray = thousandNumberArray;
			mHandredNumberArray = handredNumberArray;
			mTenNumberArray = tenNumberArray;
			mUnitNumberArray = unitNumberArray;
			mDecimalUnitNumberArray = decimalUnitNumberArray;
			mDecimalTenNumberArray = decimalTenNumberArray;
			this.feedback = feedback;
		}

		public void setScore(float score) {
			this.score = score;
		}

		@Override
		public void onClick(View v) {
			initAdjustTimeView(score, digitalNumber, dicimalPlaceNumber,
					mThousandNumberArray,
					mHandredNumberArray, mTenNumberArray, mUnitNumberArray,
					mDecimalUnitNumberArray, mDecimalTenNumberArray, feedback);
		}
	}

	// Maps a ".5" half point to the ".1" value the wheel uses for it
	private float parseIeltsScore(float score) {
		// Inverse of the confirm mapping: 6.5 becomes 6.1. Only exact half values match, so 7.0 or
		// 6.1 is returned unchanged.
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

	private void initAdjustTimeView(
			int score,
			int digitalNumber,
			String[] thousandNumberArray,
			String[] handredNumberArray,
			String[] tenNumberArray,
			String[] unitNumberArray,
			WheelOnClickFeedback feedback) {
		// Builds a fresh wheel on each click, passing 20000 in the decimal-place slot and null for
		// both decimal arrays.
		NumberObject intNumber = new NumberObject(score);
		mSetScoreWheelView = new SetScoreWheelView(
				mSetScoreLayout.getContext(),
				digitalNumber,
				20000,
				intNumber,
				thousandNumberArray,
				handredNumberArray,
				tenNumberArray,
				unitNumberArray,
				null,
				null,
				feedback);
		// Clearing first leaves only the new wheel in the host layout, replacing any wheel still
		// open.
		mSetScoreLayout.removeAllViews();
		mSetScoreLayout.addView(mSetScoreWheelView);
		// Stays visible until a confirm or a text-row click hides it.
		mSetScoreLayout.setVisibility(View.VISIBLE);
	}

	private void initAdjustTimeView(
			float score,
			int digitalNumber,
			int dicimalPlaceNumber,
			String[] thousandNumberArray,
			String[] handredNumberArray,
			String[] tenNumberArray,
			String[] unitNumberArray,
			String[] decimalUnitNumberArray,
			String[] decimalTenNumberArray,
			WheelOnClickFeedback feedback) {
		// Same as the int version, but forwards the caller's decimal-place value and decimal
		// arrays.
		NumberObject floatNumber = new NumberObject(score);
		mSetScoreWheelView = new SetScoreWheelView(
				mSetScoreLayout.getContext(),
				digitalNumber,
				dicimalPlaceNumber,
				floatNumber,
				thousandNumberArray,
				handredNumberArray,
				tenNumberArray,
				unitNumberArray,
				decimalUnitNumberArray,
				decimalTenNumberArray,
				feedback);
		mSetScoreLayout.removeAllViews();
		mSetScoreLayout.addView(mSetScoreWheelView);
		mSetScoreLayout.setVisibility(View.VISIBLE);
	}
}
