/*
 * Shows a screen of ten college search filters and returns the edited filter set to the screen
 * that opened it. The current values arrive as intent extras and are shown in one row each.
 * Tapping a row opens CollegeConditionSelectionListActivity with a title and an option list, and
 * the pick comes back through onActivityResult, keyed by request code. Picking the "not
 * applicable" or "not required" option is stored as an empty string, meaning no filter. The
 * confirm menu item puts all ten values back under the same extra keys they were read from, sets
 * RESULT_OK and closes the screen.
 */
package com.prilatro.studyabroad.application.college;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.common.study.StudyEventManager;
import com.prilatro.studyabroad.common.study.TranslationManager;
import com.prilatro.studyabroad.common.utils.CommonUtils;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;

/**
 * Each filter has a String value field, a clickable row layout and a value TextView, all tied
 * together by name. Adding a filter means adding all three, plus a request code, an extra key, an
 * init read, a confirm write and an onActivityResult case.
 */
public class CollegeSearchFilterActivity extends ActionBarActivity {
	/**
	 * Request codes route each picker's result to its field in onActivityResult, so each must be
	 * distinct. STATE uses 16 rather than the next number in sequence; any unused value would
	 * work.
	 */
	private static final int REQUEST_CODE_SEARCH_FILTER_RANK = 1;
	private static final int REQUEST_CODE_SEARCH_FILTER_BUDGET = 2;
	private static final int REQUEST_CODE_SEARCH_FILTER_ENROLL_ACCRATE = 3;
	private static final int REQUEST_CODE_SEARCH_FILTER_COLLEGE_TYPE = 4;
	private static final int REQUEST_CODE_SEARCH_FILTER_STUDENT_NUMBER = 5;
	private static final int REQUEST_CODE_SEARCH_FILTER_TOEFL = 6;
	private static final int REQUEST_CODE_SEARCH_FILTER_SAT = 7;
	private static final int REQUEST_CODE_SEARCH_FILTER_SETTINGS = 8;
	private static final int REQUEST_CODE_SEARCH_FILTER_MAJOR = 9;
	private static final int REQUEST_CODE_SEARCH_FILTER_STATE = 16;

	/**
	 * These keys serve both ways: the caller passes the current values in under them, and confirm
	 * returns the edited values under the same keys.
	 */
	public static final String INTENT_RESULT_EXTRA_RANK = "com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_RANK";
	public static final String INTENT_RESULT_EXTRA_BUDGET = "com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_BUDGET";
	public static final String INTENT_RESULT_EXTRA_MAJOR = "com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_MAJOR";
	public static final String INTENT_RESULT_EXTRA_ENROLL_ACCRATE = "com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_ENROLL_ACCRATE";
	public static final String INTENT_RESULT_EXTRA_COLLEGE_TYPE = "com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_COLLEGE_TYPE";
	public static final String INTENT_RESULT_EXTRA_STUDENT_NUMBER = "com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_STUDENT_NUMBER";
	public static final String INTENT_RESULT_EXTRA_TOEFL = "com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_TOEFL";
	public static final String INTENT_RESULT_EXTRA_SAT = "com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_SAT";
	public static final String INTENT_RESULT_EXTRA_STATE = "com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_STATE";
	public static final String INTENT_RESULT_EXTRA_SETTINGS = "com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_SETTINGS";

	/**
	 * These hold the selected condition text, or an empty string for no filter. They are null when
	 * the launching intent lacked the extra and the row was never changed.
	 */
	private String mRankValue;
	private String mBudgetValue;
	private String mMajorValue;
	private String mEnrollAccrateValue;
	private String mCollegeTypeValue;
	private String mStudentNumberValue;
	private String mToeflValue;
	private String mSATValue;
	private String mStateValue;
	private String mSettingsValue;

	/**
	 * The clickable rows; initLayout gives each one a listener that opens its picker.
	 */
	private LinearLayout mRankValueLinearLayout;
	private LinearLayout mBudgetValueLinearLayout;
	private LinearLayout mMajorValueLinearLayout;
	private LinearLayout mEnrollAccrateValueLinearLayout;
	private LinearLayout mCollegeTypeValueLinearLayout;
	private LinearLayout mStudentNumberValueLinearLayout;
	private LinearLayout mToeflValueLinearLayout;
	private LinearLayout mSATValueLinearLayout;
	private LinearLayout mStateValueLinearLayout;
	private LinearLayout mSettingsValueLinearLayout;

	private TextView mRankValueTextView;
	/**
	 * A label above the rank row whose text includes the current year; it is set once in initValue
	 * and never changes after that.
	 */
	private TextView mRankSourceTextView;
	private TextView mBudgetValueTextView;
	private TextView mMajorValueTextView;
	private TextView mEnrollAccrateValueTextView;
	private TextView mCollegeTypeValueTextView;
	private TextView mStudentNumberValueTextView;
	private TextView mToeflValueTextView;
	private TextView mSATValueTextView;
	private TextView mStateValueTextView;
	private TextView mSettingsValueTextView;

	/**
	 * init runs after setContentView because every findViewById call in it needs the inflated
	 * layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initUpButtonMainTitleActionBar(getString(R.string.activity_college_search_filter_title));
		setContentView(R.layout.activity_college_search_filter);

		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.college_search_filter_activity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Only the confirm item is handled here; every other item, such as the up button, goes to
	 * ActionBarActivity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;

		if (item.getItemId() == R.id.college_search_filter_menu_confirm) {
			confirm();
			isHandled = true;
		} else {
			isHandled = super.onOptionsItemSelected(item);
		}

		return isHandled;
	}

	/**
	 * A result other than RESULT_OK, such as the user backing out of the picker, matches no inner
	 * case, so the filter keeps its old value and the row is not redrawn. Unknown request codes
	 * are ignored too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_SEARCH_FILTER_RANK:
			switch (resultCode) {
			case Activity.RESULT_OK:
				mRankValue = getActivityResultValue(data);
				setValue(mRankValueTextView, mRankValue);
				break;
			}
			break;
		case REQUEST_CODE_SEARCH_FILTER_BUDGET:
			switch (resultCode) {
			case Activity.RESULT_OK:
				mBudgetValue = getActivityResultValue(data);
				setValue(mBudgetValueTextView, mBudgetValue);
				break;
			}
			break;
		case REQUEST_CODE_SEARCH_FILTER_MAJOR:
			switch (resultCode) {
			case Activity.RESULT_OK:
				mMajorValue = getActivityResultValue(data);
				setValue(mMajorValueTextView, mMajorValue);
				break;
			}
			break;
		case REQUEST_CODE_SEARCH_FILTER_ENROLL_ACCRATE:
			switch (resultCode) {
			case Activity.RESULT_OK:
				mEnrollAccrateValue = getActivityResultValue(data);
				setValue(mEnrollAccrateValueTextView, mEnrollAccrateValue);
				break;
			}
			break;
		case REQUEST_CODE_SEARCH_FILTER_COLLEGE_TYPE:
			switch (resultCode) {
			case Activity.RESULT_OK:
				mCollegeTypeValue = getActivityResultValue(data);
				setValue(mCollegeTypeValueTextView, mCollegeTypeValue);
				break;
			}
			break;
		case REQUEST_CODE_SEARCH_FILTER_STUDENT_NUMBER:
			switch (resultCode) {
			case Activity.RESULT_OK:
				mStudentNumberValue = getActivityResultValue(data);
				setValue(mStudentNumberValueTextView, mStudentNumberValue);
				break;
			}
			break;
		case REQUEST_CODE_SEARCH_FILTER_TOEFL:
			switch (resultCode) {
			case Activity.RESULT_OK:
				mToeflValue = getActivityResultValue(data);
				// TOEFL and SAT show the "not required" text as the placeholder when empty, not
				// the default "not applicable" text. This matches the option
				// getActivityResultValue turns into an empty string for these filters.
				setValue(mToeflValueTextView, mToeflValue, R.string.common_cn_not_require, "");
				break;
			}
			break;
		case REQUEST_CODE_SEARCH_FILTER_SAT:
			switch (resultCode) {
			case Activity.RESULT_OK:
				mSATValue = getActivityResultValue(data);
				setValue(mSATValueTextView, mSATValue, R.string.common_cn_not_require, "");
				break;
			}
			break;
		case REQUEST_CODE_SEARCH_FILTER_STATE:
			switch (resultCode) {
			case Activity.RESULT_OK:
				mStateValue = getActivityResultValue(data);
				setValue(mStateValueTextView, mStateValue);
				break;
			}
			break;
		case REQUEST_CODE_SEARCH_FILTER_SETTINGS:
			switch (resultCode) {
			case Activity.RESULT_OK:
				mSettingsValue = getActivityResultValue(data);
				setValue(mSettingsValueTextView, mSettingsValue);
				break;
			}
			break;
		}
	}

	/**
	 * Reads the chosen option from the picker's result under that activity's result key. If data
	 * is null, the result is an empty string. If the extra is missing, getStringExtra gives null,
	 * neither equals check matches, and null is returned.
	 */
	private String getActivityResultValue(Intent data) {
		String value = "";

		if (data != null) {
			value = data.getStringExtra(
					"com.prilatro.studyabroad.application.college.CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_RESULT");
			// The placeholder options mean "no filter", so they are stored as an empty string, not
			// as display text. For example, a rank pick of the not-applicable label makes
			// mRankValue "" and the row shows the placeholder again. The filter also goes back to
			// the caller as empty.
			if (getString(R.string.common_cn_not_applicable).equals(value)
					|| getString(R.string.common_cn_not_require).equals(value)) {
				value = "";
			}
		}

		return value;
	}

	/**
	 * Views are bound first, then the values are read from the launching intent, then drawn.
	 * initValue must come after both steps because it writes the values into the bound TextViews.
	 */
	private void init() {
		mRankValueLinearLayout = (LinearLayout) findViewById(R.id.college_search_filter_rank_layout);
		mBudgetValueLinearLayout = (LinearLayout) findViewById(R.id.college_search_filter_budget_layout);
		mMajorValueLinearLayout = (LinearLayout) findViewById(R.id.college_search_filter_major_layout);
		mEnrollAccrateValueLinearLayout = (LinearLayout) findViewById(R.id.college_search_filter_enroll_accrate_layout);
		mCollegeTypeValueLinearLayout = (LinearLayout) findViewById(R.id.college_search_filter_college_type_layout);
		mStudentNumberValueLinearLayout = (LinearLayout) findViewById(R.id.college_search_filter_student_number_layout);
		mToeflValueLinearLayout = (LinearLayout) findViewById(R.id.college_search_filter_toefl_layout);
		mSATValueLinearLayout = (LinearLayout) findViewById(R.id.college_search_filter_sat_layout);
		mStateValueLinearLayout = (LinearLayout) findViewById(R.id.college_search_filter_state_layout);
		mSettingsValueLinearLayout = (LinearLayout) findViewById(R.id.college_search_filter_settings_layout);

		mRankSourceTextView = (TextView) findViewById(R.id.college_search_filter_rank_source_label);
		mRankValueTextView = (TextView) findViewById(R.id.college_search_filter_rank_value);
		mBudgetValueTextView = (TextView) findViewById(R.id.college_search_filter_budget_value);
		mMajorValueTextView = (TextView) findViewById(R.id.college_search_filter_major_value);
		mEnrollAccrateValueTextView = (TextView) findViewById(R.id.college_search_filter_enroll_accrate_value);
		mCollegeTypeValueTextView = (TextView) findViewById(R.id.college_search_filter_college_type_value);
		mStudentNumberValueTextView = (TextView) findViewById(R.id.college_search_filter_student_number_value);
		mToeflValueTextView = (TextView) findViewById(R.id.college_search_filter_toefl_value);
		mSATValueTextView = (TextView) findViewById(R.id.college_search_filter_sat_value);
		mStateValueTextView = (TextView) findViewById(R.id.college_search_filter_state_value);
		mSettingsValueTextView = (TextView) findViewById(R.id.college_search_filter_settings_value);

		mRankValue = getIntent().getStringExtra(INTENT_RESULT_EXTRA_RANK);
		mBudgetValue = getIntent().getStringExtra(INTENT_RESULT_EXTRA_BUDGET);
		mMajorValue = getIntent().getStringExtra(INTENT_RESULT_EXTRA_MAJOR);
		mEnrollAccrateValue = getIntent().getStringExtra(INTENT_RESULT_EXTRA_ENROLL_ACCRATE);
		mCollegeTypeValue = getIntent().getStringExtra(INTENT_RESULT_EXTRA_COLLEGE_TYPE);
		mStudentNumberValue = getIntent().getStringExtra(INTENT_RESULT_EXTRA_STUDENT_NUMBER);
		mToeflValue = getIntent().getStringExtra(INTENT_RESULT_EXTRA_TOEFL);
		mSATValue = getIntent().getStringExtra(INTENT_RESULT_EXTRA_SAT);
		mStateValue = getIntent().getStringExtra(INTENT_RESULT_EXTRA_STATE);
		mSettingsValue = getIntent().getStringExtra(INTENT_RESULT_EXTRA_SETTINGS);

		initValue();
		initLayout();
	}

	/**
	 * Draws every row from the fields so the screen opens showing the caller's current filters.
	 */
	private void initValue() {
		mRankSourceTextView.setText(getString(R.string.activity_college_search_rank_condition_sub_title,
				CommonUtils.getCurrentYear()));
		setValue(mRankValueTextView, mRankValue);
		setValue(mBudgetValueTextView, mBudgetValue);
		setValue(mMajorValueTextView, mMajorValue);
		setValue(mEnrollAccrateValueTextView, mEnrollAccrateValue);
		setValue(mCollegeTypeValueTextView, mCollegeTypeValue);
		setValue(mStudentNumberValueTextView, mStudentNumberValue);
		setValue(mToeflValueTextView, mToeflValue, R.string.common_cn_not_require, "");
		setValue(mSATValueTextView, mSATValue, R.string.common_cn_not_require, "");
		setValue(mStateValueTextView, mStateValue);
		setValue(mSettingsValueTextView, mSettingsValue);
	}

	/**
	 * Each listener opens the matching picker and then logs a click event to StudyEventManager.
	 * Each event carries a fixed label for that row.
	 */
	private void initLayout() {
		mRankValueLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoRankFilterConditionSelection();
				StudyEventManager.getInstance().UMengEventCollegeFilterClickCount("排名");
			}
		});
		mBudgetValueLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoBudgetFilterConditionSelection();
				StudyEventManager.getInstance().UMengEventCollegeFilterClickCount("费用");
			}
		});
		mMajorValueLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMajorFilterConditionSelection();
				StudyEventManager.getInstance().UMengEventCollegeFilterClickCount("专业方向");
			}
		});
		mEnrollAccrateValueLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoEnrollAccrateFilterConditionSelection();
				StudyEventManager.getInstance().UMengEventCollegeFilterClickCount("录取率");
			}
		});
		mCollegeTypeValueLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoCollegeTypeFilterConditionSelection();
				StudyEventManager.getInstance().UMengEventCollegeFilterClickCount("学校相关");
			}
		});
		mStudentNumberValueLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoStudentNumberFilterConditionSelection();
				StudyEventManager.getInstance().UMengEventCollegeFilterClickCount("学生人数");
			}
		});
		mToeflValueLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoToeflFilterConditionSelection();
				StudyEventManager.getInstance().UMengEventCollegeFilterClickCount("托福");
			}
		});
		mSATValueLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSATFilterConditionSelection();
				StudyEventManager.getInstance().UMengEventCollegeFilterClickCount("SAT");
			}
		});
		mStateValueLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoStateFilterConditionSelection();
				StudyEventManager.getInstance().UMengEventCollegeFilterClickCount("所在州");
			}
		});
		mSettingsValueLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSettingFilterConditionSelection();
				StudyEventManager.getInstance().UMengEventCollegeFilterClickCount("所在地");
			}
		});
	}

	/**
	 * All ten values are written, including empty or null ones, so the caller gets a full filter
	 * set back and not only the changed ones. RESULT_OK is set before finish so the caller
	 * receives it.
	 */
	private void confirm() {
		Intent intent = new Intent();
		intent.putExtra(INTENT_RESULT_EXTRA_RANK, mRankValue);
		intent.putExtra(INTENT_RESULT_EXTRA_BUDGET, mBudgetValue);
		intent.putExtra(INTENT_RESULT_EXTRA_MAJOR, mMajorValue);
		intent.putExtra(INTENT_RESULT_EXTRA_ENROLL_ACCRATE, mEnrollAccrateValue);
		intent.putExtra(INTENT_RESULT_EXTRA_COLLEGE_TYPE, mCollegeTypeValue);
		intent.putExtra(INTENT_RESULT_EXTRA_STUDENT_NUMBER, mStudentNumberValue);
		intent.putExtra(INTENT_RESULT_EXTRA_TOEFL, mToeflValue);
		intent.putExtra(INTENT_RESULT_EXTRA_SAT, mSATValue);
		intent.putExtra(INTENT_RESULT_EXTRA_STATE, mStateValue);
		intent.putExtra(INTENT_RESULT_EXTRA_SETTINGS, mSettingsValue);
		setResult(RESULT_OK, intent);

		finish();
	}

	/**
	 * Shortcut for rows with no prefix and the "not applicable" placeholder.
	 */
	private void setValue(TextView textView, String value) {
		setValue(textView, value, "");
	}

	/**
	 * Uses the "not applicable" string resource as the placeholder for empty values.
	 */
	private void setValue(TextView textView, String value, String prefix) {
		setValue(textView, value, R.string.common_cn_not_applicable, prefix);
	}

	/**
	 * If StrUtils.isEmpty reports the value empty, the row shows the placeholder resource text.
	 * Otherwise it shows the prefix followed by the value. For example, a value "500" with prefix
	 * "" shows "500". A value "" shows the placeholder text.
	 */
	private void setValue(TextView textView, String value, int notApplicableRID, String prefix) {
		textView.setText(StrUtils.isEmpty(value) ? getString(notApplicableRID) : StrUtils.notNullString(prefix) + value);
	}

	private void gotoRankFilterConditionSelection() {
		gotoConditionSelectionListActivity(getString(R.string.activity_college_search_rank_condition_title),
				getSelectionList(R.array.college_search_rank_condition), REQUEST_CODE_SEARCH_FILTER_RANK);
	}

	private void gotoBudgetFilterConditionSelection() {
		gotoConditionSelectionListActivity(getString(R.string.activity_college_search_budget_condition_title),
				getSelectionList(R.array.college_search_budget_condition), REQUEST_CODE_SEARCH_FILTER_BUDGET);
	}

	/**
	 * The major options come from TranslationManager and not from a resource array. A null list is
	 * replaced by an empty one so the picker still opens.
	 */
	private void gotoMajorFilterConditionSelection() {
		ArrayList<String> selectionList = (ArrayList<String>) TranslationManager.getInstance()
				.getCollegeMajorCatelogCNNameList();
		if (null == selectionList) {
			selectionList = new ArrayList<String>();
		}
		// The not-applicable label is put first so the user can clear the filter.
		// getActivityResultValue maps that pick back to an empty string.
		selectionList.add(0, getString(R.string.common_cn_not_applicable));
		gotoConditionSelectionListActivity(getString(R.string.activity_college_search_major_condition_title),
				selectionList, REQUEST_CODE_SEARCH_FILTER_MAJOR);
	}

	private void gotoEnrollAccrateFilterConditionSelection() {
		gotoConditionSelectionListActivity(getString(R.string.activity_college_search_enroll_accrate_condition_title),
				getSelectionList(R.array.college_search_enroll_accrate_condition),
				REQUEST_CODE_SEARCH_FILTER_ENROLL_ACCRATE);
	}

	private void gotoCollegeTypeFilterConditionSelection() {
		gotoConditionSelectionListActivity(getString(R.string.activity_college_search_college_type_condition_title),
				getSelectionList(R.array.college_search_college_type_condition),
				REQUEST_CODE_SEARCH_FILTER_COLLEGE_TYPE);
	}

	private void gotoStudentNumberFilterConditionSelection() {
		gotoConditionSelectionListActivity(getString(R.string.activity_college_search_student_number_condition_title),
				getSelectionList(R.array.college_search_student_number_condition),
				REQUEST_CODE_SEARCH_FILTER_STUDENT_NUMBER);
	}

	private void gotoToeflFilterConditionSelection() {
		gotoConditionSelectionListActivity(getString(R.string.activity_college_search_toefl_condition_title),
				getSelectionList(R.array.college_search_toefl_condition), REQUEST_CODE_SEARCH_FILTER_TOEFL);
	}

	private void gotoSATFilterConditionSelection() {
		gotoConditionSelectionListActivity(getString(R.string.activity_college_search_sat_condition_title),
				getSelectionList(R.array.college_search_sat_condition), REQUEST_CODE_SEARCH_FILTER_SAT);
	}

	/**
	 * Same pattern as the major picker: dynamic list, null turned into empty, clear option
	 * inserted at index 0.
	 */
	private void gotoStateFilterConditionSelection() {
		ArrayList<String> selectionList = (ArrayList<String>) TranslationManager.getInstance()
				.getCollegeStateCNNameList();
		if (null == selectionList) {
			selectionList = new ArrayList<String>();
		}
		selectionList.add(0, getString(R.string.common_cn_not_applicable));
		gotoConditionSelectionListActivity(getString(R.string.activity_college_search_state_condition_title),
				selectionList, REQUEST_CODE_SEARCH_FILTER_STATE);
	}

	/**
	 * Same pattern again, for the settings list from TranslationManager, returned under
	 * REQUEST_CODE_SEARCH_FILTER_SETTINGS.
	 */
	private void gotoSettingFilterConditionSelection() {
		ArrayList<String> selectionList = (ArrayList<String>) TranslationManager.getInstance()
				.getCollegeSettingsCNNameList();
		if (null == selectionList) {
			selectionList = new ArrayList<String>();
		}
		selectionList.add(0, getString(R.string.common_cn_not_applicable));
		gotoConditionSelectionListActivity(getString(R.string.activity_college_search_settings_condition_title),
				selectionList, REQUEST_CODE_SEARCH_FILTER_SETTINGS);
	}

	/**
	 * Copies a string-array resource into an ArrayList, because putStringArrayListExtra takes an
	 * ArrayList. Unlike the dynamic lists, no clear option is added here; the options are exactly
	 * the resource entries in order.
	 */
	private ArrayList<String> getSelectionList(int array) {
		ArrayList<String> selectionList = new ArrayList<String>();

		String[] conditionList = this.getResources().getStringArray(array);
		for (String value : conditionList) {
			selectionList.add(value);
		}

		return selectionList;
	}

	/**
	 * Sends the title and option list to the picker under its own extra keys. The request code is
	 * what lets onActivityResult know which filter the returned pick belongs to.
	 */
	private void gotoConditionSelectionListActivity(String title, ArrayList<String> selectionList, int requestCode) {
		Intent intent = new Intent(this, CollegeConditionSelectionListActivity.class);
		intent.putExtra(
				"com.prilatro.studyabroad.application.college.CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_TITLE",
				title);
		intent.putStringArrayListExtra(
				"com.prilatro.studyabroad.application.college.CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_SELECTION_LIST",
				selectionList);
		startActivityForResult(intent, requestCode);
	}
}
