/*
 * Shows a read-only summary of the answers gathered in the evaluation steps, and starts the
 * evaluation from there. onCreate wires the start button and fills the list from the user object
 * inherited from BaseEvaluateActivity. The button opens EvaluateLoadingActivity for a result, and
 * onActivityResult moves on to the dashboard once that screen reports RESULT_OK. Pressing back
 * reopens the budget step before the default back handling runs.
 */
package com.prilatro.studyabroad.application.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.dashboard.DashBoardActivity;
import com.prilatro.studyabroad.application.evaluate.adpater.UserEvaluateSummaryAdapter;

import java.util.ArrayList;
import java.util.List;

public class EvaluateSummaryActivity extends BaseEvaluateActivity {

    /**
     * Request code given to startActivityForResult when the loading screen is launched.
     * onActivityResult never compares against it and reacts to the result code alone.
     */
    private final static int REQUEST_CODE_EVALUATE_LOADING = 11;

    private Button mBeginEvaluateButton;
    private ListView mSummaryListView;
    private List<UserInfoItem> mUserInfoList;
    private UserEvaluateSummaryAdapter mUserEvaluateSummaryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_summary);
        mBeginEvaluateButton = (Button) findViewById(R.id.activity_evaluate_summary_begin_evaluate_button);
        mBeginEvaluateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EvaluateSummaryActivity.this, EvaluateLoadingActivity.class);
                // Puts a boolean extra of true under this fully qualified key, which
                // EvaluateLoadingActivity can read from its intent.
                intent.putExtra("com.prilatro.studyabroad.application.evaluate.EvaluateLoadingActivity.INTENT_EXTRA_IS_FROM_SUMMARY_ACTIVITY",
                        true);
                startActivityForResult(intent, REQUEST_CODE_EVALUATE_LOADING);
            }
        });
        mSummaryListView = (ListView) findViewById(R.id.activity_summary_info_listview);
        // Must run after mSummaryListView is bound, because initSummaryListView sets the adapter
        // on it.
        initSummaryListView();
    }

    @Override
    public void onBackPressed() {
        // Starts the budget step first, then lets the superclass carry out the normal back
        // navigation.
        startOtherActivity(Evaluate7BudgetActivity.class, false);
        super.onBackPressed();
    }

    private void initSummaryListView() {
        // Builds ten title/value rows in display order. Titles come from string resources and
        // values from the inherited mUser, and String.valueOf turns the numeric scores into text.
        mUserInfoList = new ArrayList<UserInfoItem>();

        mUserInfoList.add(new UserInfoItem(getString(R.string.activity_evaluate_summary_study_purpose_degree),
                mUser.getPurposeDegreeStr()));
        mUserInfoList.add(new UserInfoItem(getString(R.string.activity_evaluate_summary_study_marjored_interested),
                mUser.getExpectMajoredNameString()));
        mUserInfoList.add(new UserInfoItem(getString(R.string.activity_evaluate_summary_study_begin_time), mUser
                .getStartStudyAbroadTimeStr()));
        mUserInfoList.add(new UserInfoItem(getString(R.string.activity_evaluate_summary_budget), mUser.getBudgetStr()));
        mUserInfoList.add(new UserInfoItem(getString(R.string.activity_evaluate_summary_toefl_score), String
                .valueOf(mUser.getTOEFLScore())));
        mUserInfoList.add(new UserInfoItem(getString(R.string.activity_evaluate_summary_gpa_score), String.valueOf(mUser
                .getGPAScore())));
        mUserInfoList.add(new UserInfoItem(getString(R.string.activity_evaluate_summary_sat_score_totle), String
                .valueOf(mUser.getSATScoreTotal())));
        mUserInfoList.add(new UserInfoItem(getString(R.string.activity_evaluate_summary_sat_score_reading), String
                .valueOf(mUser.getSATScoreReading())));
        mUserInfoList.add(new UserInfoItem(getString(R.string.activity_evaluate_summary_sat_score_math), String
                .valueOf(mUser.getSATScoreMath())));
        mUserInfoList.add(new UserInfoItem(getString(R.string.activity_evaluate_summary_sat_score_writing), String
                .valueOf(mUser.getSATScoreWriting())));

        mUserEvaluateSummaryAdapter = new UserEvaluateSummaryAdapter(this, mUserInfoList);
        mSummaryListView.setAdapter(mUserEvaluateSummaryAdapter);
        // Rows get no click handler, so the list only displays the summary.
        mSummaryListView.setOnItemClickListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the dashboard starts with FLAG_ACTIVITY_NEW_TASK ORed into its existing
        // flags, and this screen finishes. Any other result code leaves the summary showing.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(this, DashBoardActivity.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Plain title/content pair that backs one summary row. UserEvaluateSummaryAdapter receives the
     * list of these.
     */
    public static class UserInfoItem {
        public String itemTitle;
        public String itemContent;

        public UserInfoItem(String itemTitle, String itemContent) {
            this.itemTitle = itemTitle;
            this.itemContent = itemContent;
        }
    }

}
