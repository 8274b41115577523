/*
 * Lists the tasks of one study step grouped under their categories in a sticky-header list; the
 * step id and title come from the intent. When the title equals one fixed value, a header with
 * college search, recommendation and ranking buttons is added above the list. Tapping a task opens
 * its detail screen for a result. A RESULT_OK return re-reads the categories from
 * StudyCareerManager and refreshes the existing adapter.
 */
package com.prilatro.studyabroad.application.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.college.CollegeRankCategoryListActivity;
import com.prilatro.studyabroad.application.college.CollegeRecommendActivity;
import com.prilatro.studyabroad.application.college.CollegeSearchActivity;
import com.prilatro.studyabroad.application.evaluate.Evaluate1PurposeDegreeActivity;
import com.prilatro.studyabroad.application.study.adapter.StudyStepListAdapter;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.entity.CareerTaskCat;
import com.prilatro.studyabroad.common.study.StudyCareerManager;
import com.prilatro.studyabroad.common.study.StudyEventManager;
import com.prilatro.studyabroad.common.utils.CollectionUtils;
import com.prilatro.studyabroad.common.utils.CommonUtils;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StudyStepListActivity extends ActionBarActivity {
	public static final String INTENT_EXTRA_STEP_ID = "com.prilatro.studyabroad.application.study.StudyStepListActivity.INTENT_EXTRA_STEP_ID";
	public static final String INTENT_EXTRA_STEP_TITLE = "com.prilatro.studyabroad.application.study.StudyStepListActivity.INTENT_EXTRA_STEP_TITLE";
	/**
	 * Request code used when opening a task's detail; its RESULT_OK return triggers a reload.
	 */
	public static final int REQUEST_CODE_CREATE_TASK = 1;
	private StickyListHeadersListView mListView;
	private StudyStepListAdapter mAdapter;
	private String mStepId;
	private String mTitle;
	/**
	 * Categories of the step and, in mCareerTaskList, all their tasks flattened in category order;
	 * list positions after the header map into mCareerTaskList.
	 */
	private List<CareerTaskCat> mCareerTaskCatList;
	private List<CareerTask> mCareerTaskList;
	
	private View mHeader;
	private ImageButton mCollegeRecommendMeButton;
	private ImageButton mCollegeRankButton;
	private ImageButton mCollegeSearchButton;
	private TextView mCollegeRankLabelTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStepId = getIntent().getStringExtra(INTENT_EXTRA_STEP_ID);
		mTitle = getIntent().getStringExtra(INTENT_EXTRA_STEP_TITLE);
		// Without a title extra the screen falls back to a default title string.
		if(StrUtils.isEmpty(mTitle)){
			mTitle = getString(R.string.fragment_study_step_list_title);
		}
		initUpButtonMainTitleActionBar(mTitle);
		setContentView(R.layout.activity_study_step_list);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Only a RESULT_OK from the task detail screen reloads; any other result leaves the list as it
	 * is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_CODE_CREATE_TASK:
			switch(resultCode) {
			case Activity.RESULT_OK:
				refreshListView();
				break;
			}
			break;
		}
	}
	
	private void init() {
		initListView();
	}
	
	private void initListView() {
		mListView = (StickyListHeadersListView) findViewById(R.id.study_step_listview);
		// The college header is added only for this exact title, so whether it appears depends on
		// the title string passed in.
		if(!StrUtils.isEmpty(mTitle) && "3.选校".equals(mTitle)){
			mHeader = LayoutInflater.from(this).inflate(R.layout.layout_college_selection_type, null);
			mListView.addHeaderView(mHeader);
			initCollegeView();
		}
		mListView.setAreHeadersSticky(false);
		// The lists must be loaded before the adapter is built from them.
		retrieveListData();
		mAdapter = new StudyStepListAdapter(this, mStepId, mCareerTaskCatList, mCareerTaskList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Positions include header views, so the tasks come after them: with one header,
				// position 1 maps to task index 0. The range check ignores taps on the header and
				// on rows past the task count.
				if(position >= mListView.getHeaderViewsCount() && position < mListView.getHeaderViewsCount() + mCareerTaskList.size()){
					CareerTask task = mCareerTaskList.get(position - mListView.getHeaderViewsCount());
					Intent intent = new Intent(StudyStepListActivity.this, StudyTaskDetailActivity.class);
					// This key string has the same value as
					// StudyEditTaskActivity.INTENT_EXTRA_TASK_ID.
					intent.putExtra("com.prilatro.studyabroad.application.study.StudyStepListActivity.INTENT_EXTRA_TASK_ID", task.getTaskId());
					startActivityForResult(intent, REQUEST_CODE_CREATE_TASK);
				}
			}
		});
	}
	
	private void initCollegeView() {
    	mCollegeSearchButton = (ImageButton) mHeader.findViewById(R.id.college_selection_type_search_button);
    	mCollegeSearchButton.setOnClickListener(new View.OnClickListener() 
    	{
			
			@Override
			public void onClick(View v) {
				// Each college button records a click event through StudyEventManager before
				// opening its screen.
				StudyEventManager.getInstance().UMengEventSearchCollegeClick();
				Intent intent = new Intent(StudyStepListActivity.this, CollegeSearchActivity.class);
				startActivity(intent);
			}
		});
    	mCollegeRecommendMeButton = (ImageButton) mHeader.findViewById(R.id.college_selection_type_recommend_button);
    	mCollegeRecommendMeButton.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) {
				// The stored property picks the target: only the exact finished value opens
				// recommendations, and anything else, including no value, starts the evaluation
				// screens.
				String haveFinishedEvaluate = PropertyDBUtils.getInstance().getValue("KEY_HAVE_FINISHED_EVALUATE");
				if("KEY_HAVE_FINISHED_EVALUATE_YES".equals(haveFinishedEvaluate)){
					// 推荐院校
					StudyEventManager.getInstance().UMengEventCollegeRecommendClick();
					Intent intent = new Intent(StudyStepListActivity.this, CollegeRecommendActivity.class);
					startActivity(intent);
				} else {
					// 用户评测
					StudyEventManager.getInstance().UMengEventUserEvaluate();
					Intent intent = new Intent(StudyStepListActivity.this, Evaluate1PurposeDegreeActivity.class);
					startActivity(intent);
				}
			}
		});
    	
    	mCollegeRankButton = (ImageButton) mHeader.findViewById(R.id.activity_college_selection_type_rank);
    	
    	mCollegeRankLabelTextView = (TextView) mHeader.findViewById(R.id.college_selection_type_rank_label);
    	// The rank label is formatted with the current year from CommonUtils.
    	mCollegeRankLabelTextView.setText(getString(R.string.activity_college_selection_type_rank, CommonUtils.getCurrentYear()));
    	mCollegeRankButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				StudyEventManager.getInstance().UMengEventCollegeRankClick();
				Intent intent = new Intent(StudyStepListActivity.this, CollegeRankCategoryListActivity.class);
				startActivity(intent);
			}
    	});
	}
	
	/**
	 * Flattens each category's tasks in order and skips categories without tasks. When the
	 * category list is empty, mCareerTaskList is not reassigned and keeps its previous value.
	 */
	private void retrieveListData() {
		mCareerTaskCatList = StudyCareerManager.getInstance().getMyStudyCareerStepTasks(mStepId);
		if(!CollectionUtils.isCollectionEmpty(mCareerTaskCatList)){
			mCareerTaskList = new ArrayList<CareerTask>();
			for(CareerTaskCat cat : mCareerTaskCatList){
				if(!CollectionUtils.isCollectionEmpty(cat.getTasks())) {
					mCareerTaskList.addAll(cat.getTasks());
				}
			}
		}
	}
	
	/**
	 * Re-reads from StudyCareerManager and hands the new lists to the existing adapter, so the
	 * header and item listener set up in initListView stay in place.
	 */
	private void refreshListView() {
		retrieveListData();
		mAdapter.refresh(mCareerTaskCatList, mCareerTaskList);
	}
}
