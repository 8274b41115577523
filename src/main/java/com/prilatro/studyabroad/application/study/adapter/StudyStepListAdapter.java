/*
 * Renders a career step's tasks as a list with sticky category headers, and lets the user tick
 * tasks done or open the add-task screen for a category. Each row shows one task from
 * mCareerTaskList. setIndexes maps every task to a position in mCareerTaskCatList, and
 * setHeaderViewResource reads that map to fill the header with the category's title, counts and
 * progress. Both task lists are replaced only through the constructor or refresh, which rebuild
 * the mapping before the list redraws. Ticking a checkbox changes the task's status in place,
 * saves it through StudyCareerManager for mStepId and redraws the list.
 */
package com.prilatro.studyabroad.application.study.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.study.StudyEditTaskActivity;
import com.prilatro.studyabroad.application.view.BaseActivity;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.entity.CareerTaskCat;
import com.prilatro.studyabroad.common.study.StudyCareerManager;
import com.prilatro.studyabroad.common.study.StudyEventManager;
import com.prilatro.studyabroad.common.utils.CollectionUtils;
import com.prilatro.studyabroad.common.utils.CommonUtils;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@SuppressLint("ResourceAsColor")
public class StudyStepListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private List<CareerTask> mCareerTaskList;
	private List<CareerTaskCat> mCareerTaskCatList;
	
	/**
	 * Holds one entry per task, in task order: the index in mCareerTaskCatList of that task's
	 * category. It is derived data, so it has to be rebuilt whenever either list changes.
	 */
	private List<Integer> mIndexes;
	
	/**
	 * Passed on every status update so the manager knows which step the toggled task belongs to.
	 */
	private String mStepId;

	public StudyStepListAdapter(Context context, String stepId, List<CareerTaskCat> careerTaskCatList, List<CareerTask> careerTaskList) {
		mStepId = stepId;
		mContext = context;
		mCareerTaskCatList = careerTaskCatList;
		mCareerTaskList = careerTaskList;
		
		mInflater = LayoutInflater.from(context);
		
		mIndexes = new ArrayList<Integer>();
		setIndexes();
	}
	
	public void refresh(List<CareerTaskCat> careerTaskCatList, List<CareerTask> careerTaskList) {
		mCareerTaskCatList = careerTaskCatList;
		mCareerTaskList = careerTaskList;
		// setIndexes only appends, so the old mapping must be cleared first or header lookups
		// would read stale entries.
		mIndexes.clear();
		setIndexes();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCareerTaskList == null ? 0 : mCareerTaskList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCareerTaskList == null ? null : mCareerTaskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across refresh.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: the holder caches the child views on a fresh inflate and is read back
		// from the tag on reuse, so setViewResource must reset every view it touches.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_study_step_list_item, parent, false);
			holder.mLeftLineTextView = (TextView) convertView.findViewById(R.id.step_list_item_left_line);
			holder.mCheckboxImageView = (ImageView) convertView.findViewById(R.id.step_list_item_checkbox);
			holder.mTaskTitleTextView = (TextView) convertView.findViewById(R.id.step_list_item_task_title);
			holder.mTaskDuetimeTextView = (TextView) convertView.findViewById(R.id.step_list_item_task_duetime);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		setViewResource(position, holder);
		return convertView;
	}

	class ViewHolder {
		TextView mLeftLineTextView;
		ImageView mCheckboxImageView;
		TextView mTaskTitleTextView;
		TextView mTaskDuetimeTextView;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.layout_study_step_list_header, parent, false);
			holder.mCatTitleTextView = (TextView) convertView.findViewById(R.id.study_step_list_header_cat_title);
			holder.mTaskInfoTextView = (TextView) convertView.findViewById(R.id.study_step_list_header_task_info);
			holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.study_step_list_header_progressbar);
			holder.mAddTaskButton = (ImageButton) convertView.findViewById(R.id.study_step_list_header_add_task_button);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		setHeaderViewResource(position, holder);

		return convertView;
	}

	/**
	 * The sticky header list treats adjacent rows with equal ids as one group, so the header id
	 * comes from the task's category id parsed as a long, with 0 as the fallback value passed.
	 */
	@Override
	public long getHeaderId(int position) {
		//数据集中 同一分组中的字段应该是放在一起的，方法会根据集合中数据顺序确的分组标题
		return StrUtils.toLong(mCareerTaskList.get(position).getCatId(), 0);
	}

	/**
	 * Walks the tasks with one cursor i that only moves forward through the categories, matching
	 * task catId to category stepId. Example: categories A,B,C and tasks A,A,C give 0,0, then a
	 * scan from 0 to 2 that finds C, so the result is [0,0,2]. An empty or null task list leaves
	 * the mapping empty.
	 */
	private void setIndexes() {
		if (CollectionUtils.isCollectionEmpty(mCareerTaskList)) {
			return;
		}
		
		int i = 0;
		for (CareerTask careerTask : mCareerTaskList) {
			if(i < mCareerTaskCatList.size()){
				CareerTaskCat careerTaskCat = mCareerTaskCatList.get(i);
				if(careerTask.getCatId().equals(careerTaskCat.getStepId())){
					mIndexes.add(i);
				}else{
					// Scans forward from the current cursor. Categories before it are never
					// checked again, so tasks must come in the same order as their categories.
					for(;i < mCareerTaskCatList.size(); i ++){
						
						careerTaskCat = mCareerTaskCatList.get(i);
						
						if(careerTask.getCatId().equals(careerTaskCat.getStepId())){
							mIndexes.add(i);
							break;
						}else if(i == mCareerTaskCatList.size() - 1){
							mIndexes.add(i);
						}
					}
				}
			}else{
				mIndexes.add(mCareerTaskCatList.size() - 1);
			}
		}
	}

	private void setViewResource(int position, final ViewHolder holder) {
		
		final CareerTask task = mCareerTaskList.get(position);
		// The two branches bind opposite states: a finished task shows green and a ticked box, and
		// its click clears the status. An open task shows gray and an empty box, and its click
		// sets the status to 1.
		if (task.isFinished()) {
			holder.mLeftLineTextView.setBackgroundColor(mContext.getResources().getColor(R.color.green));
			holder.mCheckboxImageView.setImageResource(R.drawable.common_todo_checkbox_finish);
			holder.mCheckboxImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Swapping the image gives feedback at once. The notifyDataSetChanged that
					// follows rebinds the row from the task's new status.
					holder.mCheckboxImageView.setImageResource(R.drawable.common_todo_checkbox);
					
					task.setStatus(0);
					StudyCareerManager.getInstance().updateTaskStatus(mStepId, task);
					
					notifyDataSetChanged();
				}
			});
			setTextColor(holder.mTaskTitleTextView, R.color.study_step_list_text_color_gray_to_white);
		} else {
			holder.mLeftLineTextView.setBackgroundColor(mContext.getResources().getColor(R.color.study_step_list_gray_color));
			holder.mCheckboxImageView.setImageResource(R.drawable.common_todo_checkbox);
			holder.mCheckboxImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.mCheckboxImageView.setImageResource(R.drawable.common_todo_checkbox_finish);
					task.setStatus(1);
					StudyCareerManager.getInstance().updateTaskStatus(mStepId, task);
					
					notifyDataSetChanged();
				}
			});
			setTextColor(holder.mTaskTitleTextView, R.color.common_text_color_black_to_white);
		}
		holder.mTaskTitleTextView.setText(task.getTitle());
		holder.mTaskDuetimeTextView.setText(toDuetime(task.getDuetime()));
	}
	private void setTextColor(TextView textView, int resId) {
		// A colour state list lets the title change colour with state. Duplicating the parent
		// state makes it follow the row's pressed state, not its own.
		textView.setTextColor(mContext.getResources().getColorStateList(resId));
		textView.setDuplicateParentStateEnabled(true);
	}
	
	private String toDuetime(StudyDateTime studyDateTime) {
		return CommonUtils.getTaskDueTime(studyDateTime);
	}
	
	class HeaderViewHolder {
		TextView mCatTitleTextView;
		TextView mTaskInfoTextView;
		ProgressBar mProgressBar;
		ImageButton mAddTaskButton;
	}

	private void setHeaderViewResource(int position, HeaderViewHolder holder) {
		// mIndexes is filled in task order, so header position n uses the category found for task n.
		final CareerTaskCat cat = mCareerTaskCatList.get(mIndexes.get(position));
		
		holder.mCatTitleTextView.setText(cat.getTitle());
		// Either count being zero selects the "none finished" text, which shows only the total.
		if (cat.getTaskCount() == 0 || cat.getComplishTaskCount() == 0) {
			holder.mTaskInfoTextView.setText(mContext.getString(R.string.activity_study_step_list_no_task_finished, cat.getTaskCount()));
		} else {
			holder.mTaskInfoTextView.setText(mContext.getString(R.string.activity_study_step_list_task_finished, cat.getComplishTaskCount(), cat.getTaskCount()));
		}
		
		// The zero check keeps the division from running with a zero total.
		if (cat.getTaskCount() == 0) {
			holder.mProgressBar.setProgress(0);
		} else {
			// Completed over total as a whole percent, truncated by the cast: 1 of 3 gives 33.33
			// and so 33.
			holder.mProgressBar.setProgress((int) ((cat.getComplishTaskCount() * 1.0 / cat.getTaskCount()) * 100));
		}
		
		holder.mAddTaskButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent addTaskIntent = new Intent(mContext, StudyEditTaskActivity.class);
				addTaskIntent.putExtra("com.prilatro.studyabroad.application.study.StudyStepListActivity.INTENT_EXTRA_CAT_ID", cat.getStepId());
				((BaseActivity)mContext).startActivityForResult(addTaskIntent, 1);
				StudyEventManager.getInstance().UMengEventUserAddTaskCount();
			}
		});
	}
}
