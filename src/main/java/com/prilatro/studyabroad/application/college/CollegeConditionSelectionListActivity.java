package com.prilatro.studyabroad.application.college;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.college.adapter.CollegeConditionSelectionListAdapter;
import com.prilatro.studyabroad.application.view.ActionBarActivity;

import java.util.ArrayList;

/**
 * Shows the condition strings it is given under the given title. A tap returns the tapped string,
 * as is, under INTENT_RESULT_EXTRA_RESULT; leaving with back or up returns RESULT_CANCELED.
 */
public class CollegeConditionSelectionListActivity extends ActionBarActivity {

    public static final String INTENT_RESULT_EXTRA_TITLE = "com.prilatro.studyabroad.application.college.CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_TITLE";
    public static final String INTENT_RESULT_EXTRA_SELECTION_LIST = "com.prilatro.studyabroad.application.college.CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_SELECTION_LIST";
    public static final String INTENT_RESULT_EXTRA_RESULT = "com.prilatro.studyabroad.application.college.CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_RESULT";

    private ListView mListView;

    private ArrayList<String> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUpButtonMainTitleActionBar(getIntent().getStringExtra(INTENT_RESULT_EXTRA_TITLE));
        setContentView(R.layout.activity_college_condition_selection_list);

        mList = getIntent().getStringArrayListExtra(INTENT_RESULT_EXTRA_SELECTION_LIST);
        if (mList == null) {
            mList = new ArrayList<String>();
        }
        mListView = (ListView) findViewById(R.id.college_condition_selection_listview);
        mListView.setAdapter(new CollegeConditionSelectionListAdapter(this, mList));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra(INTENT_RESULT_EXTRA_RESULT, mList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
