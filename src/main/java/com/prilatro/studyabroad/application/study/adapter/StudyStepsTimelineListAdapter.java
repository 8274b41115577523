/*
 * Binds a list of career tasks to a sticky-header timeline list, where consecutive rows that share
 * the same due day sit under one header showing that due time. getView and getHeaderView each
 * inflate their layout once per recycled view, cache the child views in a holder stored as the
 * view's tag, then hand the holder to a bind method. Tapping a row's checkbox flips that task's
 * status in place, pushes it to StudyCareerManager and calls notifyDataSetChanged so every visible
 * row is rebound from the list.
 */
package com.prilatro.studyabroad.application.study.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.study.StudyCareerManager;
import com.prilatro.studyabroad.common.utils.CommonUtils;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@SuppressLint("ResourceAsColor")
public class StudyStepsTimelineListAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list is kept by reference, so checkbox taps change task objects that the caller
	 * also holds.
	 */
	private List<CareerTask> mCareerTaskList;
	private Context mContext;

	public StudyStepsTimelineListAdapter(Context context,
			List<CareerTask> careerTaskList) {
		mContext = context;
		mCareerTaskList = careerTaskList;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in a new list and redraws; passing null leaves the list empty, since getCount then
	 * reports 0.
	 */
	public void refresh(List<CareerTask> careerTaskList) {
		mCareerTaskList = careerTaskList;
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
		// The row index doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// holder is attached; a recycled row reuses the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.layout_study_steps_timeline_list_item, parent,
					false);
			holder.mLeftLineTextView = (TextView) convertView
					.findViewById(R.id.study_steps_timeline_item_left_line);
			holder.mCheckboxImageView = (ImageView) convertView
					.findViewById(R.id.study_steps_timeline_item_checkbox);
			holder.mTaskTitleTextView = (TextView) convertView
					.findViewById(R.id.study_steps_timeline_item_task_title);
			// Despite its name, this view shows the step and category text built by
			// toStepCatTitle, not a due time.
			holder.mTaskDuetimeTextView = (TextView) convertView
					.findViewById(R.id.study_steps_timeline_item_task_step_cat);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setViewResource(position, holder);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(
					R.layout.layout_study_steps_timeline_list_header, parent,
					false);
			holder.mTaskDuetime = (TextView) convertView
					.findViewById(R.id.study_steps_timeline_header_duetime);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		setHeaderViewResource(position, holder);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with equal header ids share one sticky header, so the list should be ordered by due
		// day for each day to get a single header.
		StudyDateTime duetime = mCareerTaskList.get(position).getDuetime();
		// Packs the local date into one number: month 4 and day 9 add 409 to year times 10000.
		// Tasks without a due time all share id 0.
		return duetime == null ? 0 : duetime.getLocalYear() * 10000
				+ duetime.getLocalMonth() * 100 + duetime.getLocalDay();
	}

	class ViewHolder {
		TextView mLeftLineTextView;
		ImageView mCheckboxImageView;
		TextView mTaskTitleTextView;
		TextView mTaskDuetimeTextView;
	}

	class HeaderViewHolder {
		TextView mTaskDuetime;
	}

	/**
	 * Styles the row by finished state (line color, checkbox image, title colors) and installs a
	 * checkbox listener that toggles to the opposite state.
	 */
	private void setViewResource(int position, final ViewHolder holder) {
		final CareerTask task = mCareerTaskList.get(position);
		if (task.isFinished()) {
			holder.mLeftLineTextView.setBackgroundColor(mContext.getResources()
					.getColor(R.color.green));
			holder.mCheckboxImageView
					.setImageResource(R.drawable.common_todo_checkbox_finish);
			// The listener is set again on every bind because recycled rows would otherwise keep
			// the listener of the task they last showed.
			holder.mCheckboxImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.mCheckboxImageView
							.setImageResource(R.drawable.common_todo_checkbox);
					// Sets status 0 and saves it through the manager under the task's step id
					// before the list is redrawn.
					task.setStatus(0);
					StudyCareerManager.getInstance().updateTaskStatus(
							task.getStepId(), task);
					// Rebinding the visible rows makes colors and listeners follow the changed
					// task.
					notifyDataSetChanged();
				}
			});
			setTextColor(holder.mTaskTitleTextView,
					R.color.study_step_list_text_color_gray_to_white);
		} else {
			holder.mLeftLineTextView.setBackgroundColor(mContext
					.getResources().getColor(R.color.study_step_list_gray_color));
			holder.mCheckboxImageView
					.setImageResource(R.drawable.common_todo_checkbox);
			holder.mCheckboxImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.mCheckboxImageView
							.setImageResource(R.drawable.common_todo_checkbox_finish);
					// Sets status 1 and saves it, the mirror of the finished branch.
					task.setStatus(1);
					StudyCareerManager.getInstance().updateTaskStatus(
							task.getStepId(), task);
					notifyDataSetChanged();
				}
			});
			setTextColor(holder.mTaskTitleTextView,
					R.color.common_text_color_black_to_white);
		}

		holder.mTaskTitleTextView.setText(task.getTitle());
		holder.mTaskDuetimeTextView.setText(toStepCatTitle(task));
	}

	private void setTextColor(TextView view, int resid) {
		view.setTextColor(mContext.getResources().getColorStateList(resid));
		// Lets the title take its drawable state from the row, so the color state list changes
		// with the row's pressed or selected state.
		view.setDuplicateParentStateEnabled(true);
	}

	/**
	 * Step "A" with category "B" gives "A-B". Only one of them non-empty gives that one alone, and
	 * both empty gives null.
	 */
	private String toStepCatTitle(CareerTask task) {
		String result = null;
		String stepTitle = task.getStepTitle();
		String catTitle = task.getCatTitle();
		if (!StrUtils.isEmpty(stepTitle)) {
			result = stepTitle;
		}
		if (!StrUtils.isEmpty(catTitle)) {
			if (StrUtils.isEmpty(result)) {
				result = catTitle;
			} else {
				result = stepTitle + "-" + catTitle;
			}
		}
		return result;
	}

	/**
	 * The header for a position shows the due time of the task at that position, formatted by
	 * CommonUtils.
	 */
	private void setHeaderViewResource(int position, HeaderViewHolder holder) {
		CareerTask task = mCareerTaskList.get(position);
		StudyDateTime duetime = task.getDuetime();
		holder.mTaskDuetime.setText(CommonUtils.getTaskDueTime(duetime));
	}
}
