/*
 * Lists the college ranking categories from a string array resource and opens the ranking list for
 * the tapped one. The tapped label is turned into a numeric rank type by CommonUtils and passed to
 * CollegeRankListActivity as an extra.
 */
package com.prilatro.studyabroad.application.college;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.college.adapter.CollegeConditionSelectionListAdapter;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CollegeRankCategoryListActivity extends ActionBarActivity
{
    private ListView mListView;

    private List<String> mList;

    private CollegeConditionSelectionListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The subtitle resource is formatted with the current year from CommonUtils.
        initUpButtonCenterMainSubActionBar(
            getString(R.string.activity_college_rank_category_list_title),
            getString(R.string.activity_college_rank_category_list_sub_title, CommonUtils.getCurrentYear()));

        // Reuses the study-step selection layout, which supplies the list view looked up in init.
        setContentView(R.layout.activity_study_step_list_selection);
        init();
    }

    private void init()
    {
        // The labels are copied into mList, which the adapter and the click listener share.
        mList = new ArrayList<String>();
        String[] strs = getResources().getStringArray(R.array.college_rank_category);
        for (String str : strs)
        {
            mList.add(str);
        }
        mListView = (ListView)findViewById(R.id.study_step_list_selection_listview);
        refreshView();
    }

    private void refreshView()
    {
        mAdapter = new CollegeConditionSelectionListAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
                {
                    // No header views are added, so the clicked position indexes mList directly.
                    Intent intent = new Intent(CollegeRankCategoryListActivity.this, CollegeRankListActivity.class);
                    intent.putExtra(CollegeRankListActivity.INTENT_RESULT_EXTRA_RANK_TYPE,
                        CommonUtils.getCollegeRankCateType(mList.get(position)));
                    startActivity(intent);
                }
            });
    }
}
