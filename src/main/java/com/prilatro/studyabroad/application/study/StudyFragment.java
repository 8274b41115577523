package com.prilatro.studyabroad.application.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.study.adapter.StudyStepsAdapter;
import com.prilatro.studyabroad.application.study.adapter.StudyStepsTimelineListAdapter;
import com.prilatro.studyabroad.application.view.BaseFragment;
import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.service.SyncStepsService;
import com.prilatro.studyabroad.common.study.AppManager;
import com.prilatro.studyabroad.common.study.StudyCareerManager;
import com.prilatro.studyabroad.common.study.StudyEventManager;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The dashboard's career tab: the steps overview and the timeline of all tasks by due day. A sync
 * with the server starts when the tab is created; its broadcasts reload both lists.
 */
public class StudyFragment extends BaseFragment {

	private TextView mStepsTab;
	private TextView mTimelineTab;
	private ListView mStepsListView;
	private StickyListHeadersListView mTimelineListView;
	private StudyStepsAdapter mStepsAdapter;
	private StudyStepsTimelineListAdapter mTimelineAdapter;
	private boolean mIsTimelineShown = false;

	private BroadcastReceiver mSyncStepsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On success the service has already reloaded the manager's lists.
			if (SyncStepsService.BROADCAST_ACTION_SYNC_STEP_FAILED.equals(intent.getAction())) {
				showToast(R.string.fragment_study_sync_failed);
			}
			refresh();
		}
	};

	public StudyFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.doSyncSteps();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_study, container, false);
		mStepsTab = (TextView) rootView.findViewById(R.id.fragment_study_steps_tab);
		mTimelineTab = (TextView) rootView.findViewById(R.id.fragment_study_timeline_tab);
		mStepsListView = (ListView) rootView.findViewById(R.id.fragment_study_steps_listview);
		mTimelineListView = (StickyListHeadersListView) rootView.findViewById(R.id.fragment_study_timeline_listview);

		// The steps adapter opens dialogs through the hosting BaseActivity.
		mStepsAdapter = new StudyStepsAdapter(getActivity(), StudyCareerManager.getInstance().getMyStudyCareerSteps());
		mStepsListView.setAdapter(mStepsAdapter);
		mTimelineAdapter = new StudyStepsTimelineListAdapter(getActivity(), StudyCareerManager.getInstance().getMyStudyCareerTasks());
		mTimelineListView.setAdapter(mTimelineAdapter);
		mTimelineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CareerTask task = (CareerTask) mTimelineAdapter.getItem(position);
				StudyEventManager.getInstance().UMengEventCareerTaskListItemClick(task);
				Intent intent = new Intent(getActivity(), StudyTaskDetailActivity.class);
				intent.putExtra(StudyEditTaskActivity.INTENT_EXTRA_TASK_ID, task.getTaskId());
				startActivity(intent);
			}
		});

		mStepsTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StudyEventManager.getInstance().UMengEventCareerStepTabClick();
				showTimeline(false);
			}
		});
		mTimelineTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StudyEventManager.getInstance().UMengEventCareerListTabClick();
				showTimeline(true);
			}
		});
		showTimeline(mIsTimelineShown);

		IntentFilter filter = new IntentFilter(SyncStepsService.BROADCAST_ACTION_SYNC_STEP_SUCCESS);
		filter.addAction(SyncStepsService.BROADCAST_ACTION_SYNC_STEP_FAILED);
		getActivity().registerReceiver(mSyncStepsReceiver, filter);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tasks created, edited or ticked on other screens are already in the manager's lists.
		refresh();
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(mSyncStepsReceiver);
		super.onDestroyView();
	}

	private void showTimeline(boolean isTimelineShown) {
		mIsTimelineShown = isTimelineShown;
		mStepsTab.setSelected(!isTimelineShown);
		mTimelineTab.setSelected(isTimelineShown);
		mStepsListView.setVisibility(isTimelineShown ? View.GONE : View.VISIBLE);
		mTimelineListView.setVisibility(isTimelineShown ? View.VISIBLE : View.GONE);
		// A tick on one list is redrawn on the other when it is shown.
		refresh();
	}

	private void refresh() {
		mStepsAdapter.refresh(StudyCareerManager.getInstance().getMyStudyCareerSteps());
		mTimelineAdapter.refresh(StudyCareerManager.getInstance().getMyStudyCareerTasks());
	}
}
