package com.prilatro.studyabroad.application.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.common.entity.CareerStep;
import com.prilatro.studyabroad.common.entity.CareerTaskCat;
import com.prilatro.studyabroad.common.study.StudyCareerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every task category as "step-category". The chosen category's id goes back under
 * INTENT_RESULT_EXTRA_CAT_ID with RESULT_OK.
 */
public class StudyStepSelectionListActivity extends ActionBarActivity {
	public static final String INTENT_RESULT_EXTRA_CAT_ID = "com.prilatro.studyabroad.application.study.StudyStepSelectionListActivity.INTENT_RESULT_EXTRA_CAT_ID";

	private List<CareerTaskCat> mCats = new ArrayList<CareerTaskCat>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUpButtonMainTitleActionBar(getString(R.string.activity_study_step_selection_title));
		setContentView(R.layout.activity_study_step_list_selection);

		List<String> titles = new ArrayList<String>();
		List<CareerStep> steps = StudyCareerManager.getInstance().getMyStudyCareerSteps();
		if (steps != null) {
			for (CareerStep step : steps) {
				if (step.hasCats()) {
					for (CareerTaskCat cat : step.getCareerTaskCats()) {
						mCats.add(cat);
						titles.add(step.getTitle() + "-" + cat.getTitle());
					}
				}
			}
		}

		ListView listView = (ListView) findViewById(R.id.study_step_list_selection_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra(INTENT_RESULT_EXTRA_CAT_ID, mCats.get(position).getStepId());
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
	}
}
