/*
 * Shows up to three colleges side by side, one column per college, from the list that
 * PurposeCollegeFragment puts in the launching intent. onCreate inflates the layout and sets the
 * action bar title. It then reads the list from the intent, binds the thirty-six column views in
 * initView and fills them in setData. Column n shows the college at list index n-1. A column with
 * no college gets the not-applicable text in every row, and list entries past the third are never
 * read. Each column shows name, rank, enrollment rate range, tuition, average scholarship, state
 * and six test score ranges.
 */
package com.prilatro.studyabroad.application.me;

import android.os.Bundle;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.utils.CommonUtils;

import java.util.List;

/**
 * 我的->留学目的地->学校对比
 */
public class CollegesCompareActivity extends ActionBarActivity {
    /**
     * intent key
     */
    public static final String INTENT_KEY_COLLEGE_CCOMPARED_LIST = "INTENT_KEY_COLLEGE_CCOMPARED_LIST";

    /**
     * The views form three columns of twelve, with suffix 1, 2 or 3 matching list index 0, 1 or 2.
     * Each is assigned once in initView and written once in setData.
     */
    private TextView mSchoolName1; // 学校1名字
    private TextView mSchoolName2; // 学校2名字
    private TextView mSchoolName3; // 学校3名字
    /**
     * Basic-info rows per column: rank, enrollment rate, tuition budget, scholarship and state.
     * Each is filled from the matching College getter, or the not-applicable text when the column
     * is empty.
     */
    private TextView mRank1; // 学校1排名
    private TextView mRank2; // 学校2排名
    private TextView mRank3; // 学校3排名
    private TextView mEnrollAccate1; // 学校1录取率
    private TextView mEnrollAccate2; // 学校2录取率
    private TextView mEnrollAccate3; // 学校3录取率
    private TextView mBudget1; // 学校1预算
    private TextView mBudget2; // 学校2预算
    private TextView mBudget3; // 学校3预算
    private TextView mScholarship1; // 学校1奖学金
    private TextView mScholarship2; // 学校2奖学金
    private TextView mScholarship3; // 学校3奖学金
    private TextView mLocation1; // 学校1地址
    private TextView mLocation2; // 学校2地址
    private TextView mLocation3; // 学校3地址
    /**
     * Score rows per column: TOEFL, IELTS, SAT total and the three SAT sections. Each shows a
     * start-end range with an empty suffix.
     */
    private TextView mToef1; // 学校1Tofel
    private TextView mIelfs1; // 学校1Ielfs
    private TextView mSAT1; // 学校1SAT
    private TextView mSATReading1; // 学校1SATReading
    private TextView mSATMath1; // 学校1SATMath
    private TextView mSATWriting1; // 学校1SATWriting
    private TextView mToef2; // 学校2Tofel
    private TextView mIelfs2; // 学校2Ielfs
    private TextView mSAT2; // 学校2SAT
    private TextView mSATReading2; // 学校2SATReading
    private TextView mSATMath2; // 学校2SATMath
    private TextView mSATWriting2; // 学校2SATWriting
    private TextView mToef3; // 学校3Tofel
    private TextView mIelfs3; // 学校3Ielfs
    private TextView mSAT3; // 学校3SAT
    private TextView mSATReading3; // 学校3SATReading
    private TextView mSATMath3; // 学校3SATMath
    private TextView mSATWriting3; // 学校3SATWriting

    /**
     * Null until onCreate reads the intent extra. setData calls size() on it without a check, so
     * the launching intent is expected to carry the list under INTENT_KEY_COLLEGE_CCOMPARED_LIST.
     */
    private List<College> mComparedList = null;

    /**
     * The steps run in a fixed order: layout, title, data, view binding, then rendering. Each step
     * depends on the one before it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById only finds ids that exist in the
        // inflated layout.
        setContentView(R.layout.activity_university_compare);
        // The title reuses the same string resource that labels the compare button in
        // PurposeCollegeFragment.
        initUpButtonMainTitleActionBar(getString(R.string.activity_college_purpose_compare_begin));
        if (getIntent() != null) {
            // This is an unchecked cast. Elements that are not College objects would only fail
            // later, with a ClassCastException at a get(...) call inside setData.
            mComparedList = (List<College>) getIntent().getSerializableExtra(INTENT_KEY_COLLEGE_CCOMPARED_LIST);
        }
        // initView must run before setData, because setData writes into the fields that initView
        // assigns. If the order were reversed, every setText would be called on a null field.
        initView();
        setData();
    }

    /**
     * Only binds views and sets no text, so on its own the columns show whatever the layout
     * defines.
     */
    private void initView() {
        // A layout without one of these ids makes findViewById return null, and the crash then
        // appears in setData rather than here.
        mSchoolName1 = (TextView) findViewById(R.id.activity_college_compare_university_name_1_textview);
        mSchoolName2 = (TextView) findViewById(R.id.activity_college_compare_university_name_2_textview);
        mSchoolName3 = (TextView) findViewById(R.id.activity_college_compare_university_name_3_textview);

        mRank1 = (TextView) findViewById(R.id.activity_college_compare_basic_info_rank_1_textview);
        mEnrollAccate1 = (TextView) findViewById(R.id.activity_college_compare_basic_info_enroll_accrate_1_textview);
        mBudget1 = (TextView) findViewById(R.id.activity_college_compare_basic_info_budget_1_textview);
        mScholarship1 = (TextView) findViewById(R.id.activity_college_compare_basic_info_scholarship_1_textview);
        mLocation1 = (TextView) findViewById(R.id.activity_college_compare_basic_info_location_1_textview);

        mRank2 = (TextView) findViewById(R.id.activity_college_compare_basic_info_rank_2_textview);
        mEnrollAccate2 = (TextView) findViewById(R.id.activity_college_compare_basic_info_enroll_accrate_2_textview);
        mBudget2 = (TextView) findViewById(R.id.activity_college_compare_basic_info_budget_2_textview);
        mScholarship2 = (TextView) findViewById(R.id.activity_college_compare_basic_info_scholarship_2_textview);
        mLocation2 = (TextView) findViewById(R.id.activity_college_compare_basic_info_location_2_textview);

        mRank3 = (TextView) findViewById(R.id.activity_college_compare_basic_info_rank_3_textview);
        mEnrollAccate3 = (TextView) findViewById(R.id.activity_college_compare_basic_info_enroll_accrate_3_textview);
        mBudget3 = (TextView) findViewById(R.id.activity_college_compare_basic_info_budget_3_textview);
        mScholarship3 = (TextView) findViewById(R.id.activity_college_compare_basic_info_scholarship_3_textview);
        mLocation3 = (TextView) findViewById(R.id.activity_college_compare_basic_info_location_3_textview);

        // Score views are bound per column in the same order that setData fills them.
        mToef1 = (TextView) findViewById(R.id.activity_college_compare_score_toef_1_textview);
        mIelfs1 = (TextView) findViewById(R.id.activity_college_compare_score_ielfs_1_textview);
        mSAT1 = (TextView) findViewById(R.id.activity_college_compare_score_sat_1_textview);
        mSATReading1 = (TextView) findViewById(R.id.activity_college_compare_score_sat_reading_1_textview);
        mSATMath1 = (TextView) findViewById(R.id.activity_college_compare_score_sat_score_math_1_textview);
        mSATWriting1 = (TextView) findViewById(R.id.activity_college_compare_score_sat_score_writing_1_textview);

        mToef2 = (TextView) findViewById(R.id.activity_college_compare_score_toef_2_textview);
        mIelfs2 = (TextView) findViewById(R.id.activity_college_compare_score_ielfs_2_textview);
        mSAT2 = (TextView) findViewById(R.id.activity_college_compare_score_sat_2_textview);
        mSATReading2 = (TextView) findViewById(R.id.activity_college_compare_score_sat_reading_2_textview);
        mSATMath2 = (TextView) findViewById(R.id.activity_college_compare_score_sat_score_math_2_textview);
        mSATWriting2 = (TextView) findViewById(R.id.activity_college_compare_score_sat_score_writing_2_textview);

        mToef3 = (TextView) findViewById(R.id.activity_college_compare_score_toef_3_textview);
        mIelfs3 = (TextView) findViewById(R.id.activity_college_compare_score_ielfs_3_textview);
        mSAT3 = (TextView) findViewById(R.id.activity_college_compare_score_sat_3_textview);
        mSATReading3 = (TextView) findViewById(R.id.activity_college_compare_score_sat_reading_3_textview);
        mSATMath3 = (TextView) findViewById(R.id.activity_college_compare_score_sat_score_math_3_textview);
        mSATWriting3 = (TextView) findViewById(R.id.activity_college_compare_score_sat_score_writing_3_textview);
    }

    /**
     * 渲染数据
     */
    public void setData() {
        // 第一个学校
        if (mComparedList.size() >= 1) {
            // Each row reads its value straight from the College at index 0; nothing is cached
            // between rows.
            mSchoolName1.setText(mComparedList.get(0).getCNName());
            // Rank goes through CommonUtils.toRankString instead of being shown raw, so the
            // display of any rank value is decided there.
            mRank1.setText(CommonUtils.toRankString(mComparedList.get(0).getRank()));
            // The enrollment rate is the only range here with a unit: it passes "%" as the suffix,
            // while every score range below passes "".
            mEnrollAccate1.setText(CommonUtils.toStartEndString(mComparedList.get(0).getEnrollAccrateStart(),
                    mComparedList.get(0).getEnrollAccrateEnd(), "%"));
            // A tuition of 45000 shows as "$45000"; none shows the not-applicable text.
            mBudget1.setText(CommonUtils.formatCurrencyString(mComparedList.get(0).getBasicTuition()));
            // Scholarship uses the same currency formatter as tuition, so both render alike.
            mScholarship1.setText(CommonUtils.formatCurrencyString(mComparedList.get(0).getAvgScholarship()));
            // The state is shown exactly as stored, with no formatter and no fallback text.
            mLocation1.setText(mComparedList.get(0).getState());
            // TOEFL and every score row after it use toStartEndString with an empty suffix, so no
            // unit appears next to the numbers.
            mToef1.setText(CommonUtils.toStartEndString(mComparedList.get(0).getTOFELSoreStart(),
                    mComparedList.get(0).getTOFELSoreEnd(), ""));
            mIelfs1.setText(CommonUtils.toStartEndString(mComparedList.get(0).getIELTSSoreStart(),
                    mComparedList.get(0).getIELTSSoreEnd(), ""));
            mSAT1.setText(CommonUtils.toStartEndString(mComparedList.get(0).getSATSoreStart(),
                    mComparedList.get(0).getSATSoreEnd(), ""));
            mSATReading1.setText(CommonUtils.toStartEndString(mComparedList.get(0).getSATReadingSoreStart(),
                    mComparedList.get(0).getSATReadingSoreEnd(), ""));
            mSATMath1.setText(CommonUtils.toStartEndString(mComparedList.get(0).getSATMathSoreStart(),
                    mComparedList.get(0).getSATMathSoreEnd(), ""));
            mSATWriting1.setText(CommonUtils.toStartEndString(mComparedList.get(0).getSATWritingSoreStart(),
                    mComparedList.get(0).getSATWritingSoreEnd(), ""));
        } else {
            // With an empty list, size() is 0 and every view in column 1 gets the not-applicable
            // string. This way no column ever keeps placeholder text from the layout.
            mSchoolName1.setText(getString(R.string.common_not_applicable));
            mRank1.setText(getString(R.string.common_not_applicable));
            mEnrollAccate1.setText(getString(R.string.common_not_applicable));
            mBudget1.setText(getString(R.string.common_not_applicable));
            mScholarship1.setText(getString(R.string.common_not_applicable));
            mLocation1.setText(getString(R.string.common_not_applicable));
            mToef1.setText(getString(R.string.common_not_applicable));
            mIelfs1.setText(getString(R.string.common_not_applicable));
            mSAT1.setText(getString(R.string.common_not_applicable));
            mSATReading1.setText(getString(R.string.common_not_applicable));
            mSATMath1.setText(getString(R.string.common_not_applicable));
            mSATWriting1.setText(getString(R.string.common_not_applicable));
        }

        // 第二个学校
        if (mComparedList.size() >= 2) {
            // Column 2 needs at least two colleges. For example, a list of size 2 fills columns 1
            // and 2 and sends column 3 to its else branch.
            mSchoolName2.setText(mComparedList.get(1).getCNName());
            mRank2.setText(CommonUtils.toRankString(mComparedList.get(1).getRank()));
            mEnrollAccate2.setText(CommonUtils.toStartEndString(mComparedList.get(1).getEnrollAccrateStart(),
                    mComparedList.get(1).getEnrollAccrateEnd(), "%"));
            mBudget2.setText(CommonUtils.formatCurrencyString(mComparedList.get(1).getBasicTuition()));
            mScholarship2.setText(CommonUtils.formatCurrencyString(mComparedList.get(1).getAvgScholarship()));
            mLocation2.setText(mComparedList.get(1).getState());
            mToef2.setText(CommonUtils.toStartEndString(mComparedList.get(1).getTOFELSoreStart(),
                    mComparedList.get(1).getTOFELSoreEnd(), ""));
            mIelfs2.setText(CommonUtils.toStartEndString(mComparedList.get(1).getIELTSSoreStart(),
                    mComparedList.get(1).getIELTSSoreEnd(), ""));
            mSAT2.setText(CommonUtils.toStartEndString(mComparedList.get(1).getSATSoreStart(),
                    mComparedList.get(1).getSATSoreEnd(), ""));
            mSATReading2.setText(CommonUtils.toStartEndString(mComparedList.get(1).getSATReadingSoreStart(),
                    mComparedList.get(1).getSATReadingSoreEnd(), ""));
            mSATMath2.setText(CommonUtils.toStartEndString(mComparedList.get(1).getSATMathSoreStart(),
                    mComparedList.get(1).getSATMathSoreEnd(), ""));
            mSATWriting2.setText(CommonUtils.toStartEndString(mComparedList.get(1).getSATWritingSoreStart(),
                    mComparedList.get(1).getSATWritingSoreEnd(), ""));
        } else {
            // For example, a list of size 1 lands here and in the third else branch, so columns 2
            // and 3 show only the not-applicable text.
            mSchoolName2.setText(getString(R.string.common_not_applicable));
            mRank2.setText(getString(R.string.common_not_applicable));
            mEnrollAccate2.setText(getString(R.string.common_not_applicable));
            mBudget2.setText(getString(R.string.common_not_applicable));
            mScholarship2.setText(getString(R.string.common_not_applicable));
            mLocation2.setText(getString(R.string.common_not_applicable));
            mToef2.setText(getString(R.string.common_not_applicable));
            mIelfs2.setText(getString(R.string.common_not_applicable));
            mSAT2.setText(getString(R.string.common_not_applicable));
            mSATReading2.setText(getString(R.string.common_not_applicable));
            mSATMath2.setText(getString(R.string.common_not_applicable));
            mSATWriting2.setText(getString(R.string.common_not_applicable));
        }

        // 第三个学校
        if (mComparedList.size() >= 3) {
            // Index 2 is the last index read, so a fourth college in the list would not appear
            // anywhere on screen.
            mSchoolName3.setText(mComparedList.get(2).getCNName());
            mRank3.setText(CommonUtils.toRankString(mComparedList.get(2).getRank()));
            mEnrollAccate3.setText(CommonUtils.toStartEndString(mComparedList.get(2).getEnrollAccrateStart(),
                    mComparedList.get(2).getEnrollAccrateEnd(), "%"));
            mBudget3.setText(CommonUtils.formatCurrencyString(mComparedList.get(2).getBasicTuition()));
            mScholarship3.setText(CommonUtils.formatCurrencyString(mComparedList.get(2).getAvgScholarship()));
            mLocation3.setText(mComparedList.get(2).getState());
            mToef3.setText(CommonUtils.toStartEndString(mComparedList.get(2).getTOFELSoreStart(),
                    mComparedList.get(2).getTOFELSoreEnd(), ""));
            mIelfs3.setText(CommonUtils.toStartEndString(mComparedList.get(2).getIELTSSoreStart(),
                    mComparedList.get(2).getIELTSSoreEnd(), ""));
            mSAT3.setText(CommonUtils.toStartEndString(mComparedList.get(2).getSATSoreStart(),
                    mComparedList.get(2).getSATSoreEnd(), ""));
            mSATReading3.setText(CommonUtils.toStartEndString(mComparedList.get(2).getSATReadingSoreStart(),
                    mComparedList.get(2).getSATReadingSoreEnd(), ""));
            mSATMath3.setText(CommonUtils.toStartEndString(mComparedList.get(2).getSATMathSoreStart(),
                    mComparedList.get(2).getSATMathSoreEnd(), ""));
            mSATWriting3.setText(CommonUtils.toStartEndString(mComparedList.get(2).getSATWritingSoreStart(),
                    mComparedList.get(2).getSATWritingSoreEnd(), ""));
        } else {
            // Reached for any list with fewer than three colleges, including an empty one.
            mSchoolName3.setText(getString(R.string.common_not_applicable));
            mRank3.setText(getString(R.string.common_not_applicable));
            mEnrollAccate3.setText(getString(R.string.common_not_applicable));
            mBudget3.setText(getString(R.string.common_not_applicable));
            mScholarship3.setText(getString(R.string.common_not_applicable));
            mLocation3.setText(getString(R.string.common_not_applicable));
            mToef3.setText(getString(R.string.common_not_applicable));
            mIelfs3.setText(getString(R.string.common_not_applicable));
            mSAT3.setText(getString(R.string.common_not_applicable));
            mSATReading3.setText(getString(R.string.common_not_applicable));
            mSATMath3.setText(getString(R.string.common_not_applicable));
            mSATWriting3.setText(getString(R.string.common_not_applicable));
        }
    }

}
