/*
 * Builds the rows of a list of career steps. Each row has a status icon, a title, a date range, a
 * top button that opens StudyStepListActivity for the step, and an optional introduction button
 * that shows the step's introduction in a dialog. setResource chooses one of three layouts from
 * the step's state: complished, in progress or not started. Only in-progress steps with a current
 * task show a bottom button, which opens the task's detail screen and has a checkbox to mark the
 * task done through StudyCareerManager. Extra views are shown only on the first row.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.study.StudyStepListActivity;
import com.prilatro.studyabroad.application.study.StudyTaskDetailActivity;
import com.prilatro.studyabroad.application.view.BaseActivity;
import com.prilatro.studyabroad.application.view.dialog.CommonDialogClickListener;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.entity.CareerStep;
import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.study.StudyCareerManager;
import com.prilatro.studyabroad.common.study.StudyEventManager;
import com.prilatro.studyabroad.common.utils.CommonUtils;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.List;

public class StudyStepsAdapter extends BaseAdapter {
	
	private class ViewHolder {
		private ImageView mLeftFirstItemImageView;
		private TextView mRightFirstItemTextView;
		
		private ImageView mStepStatusImageView;
		
		private TextView mStepTitleTextView;
		private TextView mDueTimeTextView;
		
		private RelativeLayout mTopButtonLayout;
		private TextView mTopButtonTaskTitleTextView;
		private TextView mTopButtonTaskCountTextView;
		
		private RelativeLayout mBottomButtonLayout;
		private TextView mBottomButtonTaskTitleTextView;
		private TextView mBottomButtonTaskDuetimeTextView;
		private ImageView mBottomButtonCheckBoxImageView;
		
		private ImageButton mStepIntroduceButton;
	}
	
	private Context mContext;
	/**
	 * Replaced as a whole by refresh. Rows index into it directly by position.
	 */
	private List<CareerStep> mList;
	
	public StudyStepsAdapter(Context context, List<CareerStep> list) {
		this.mContext = context;
		this.mList = list;
	}
	
	public void refresh(List<CareerStep> newList) {
		this.mList = newList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the root layout's own layout params are not
			// applied from the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_study_steps_list_item, null);
			holder = new ViewHolder();
			initViewHolder(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		setResource(position, holder);
		
		return convertView;
	}
	
	private void initViewHolder(View convertView, ViewHolder holder) {
		holder.mLeftFirstItemImageView = (ImageView) convertView.findViewById(R.id.study_steps_item_left_first_item);
		holder.mRightFirstItemTextView = (TextView) convertView.findViewById(R.id.study_steps_item_right_first_item);
		
		holder.mStepStatusImageView = (ImageView) convertView.findViewById(R.id.study_steps_item_status);
		
		holder.mStepTitleTextView = (TextView) convertView.findViewById(R.id.study_steps_item_title);
		holder.mDueTimeTextView = (TextView) convertView.findViewById(R.id.study_steps_item_duetime);
		
		holder.mTopButtonLayout = (RelativeLayout) convertView.findViewById(R.id.study_steps_item_task_top_button_layout);
		holder.mTopButtonTaskTitleTextView = (TextView) convertView.findViewById(R.id.study_steps_task_item_top_task_title);
		holder.mTopButtonTaskCountTextView = (TextView) convertView.findViewById(R.id.study_steps_task_item_top_task_count);
		
		holder.mBottomButtonLayout = (RelativeLayout) convertView.findViewById(R.id.study_steps_item_task_bottom_button_layout);
		holder.mBottomButtonTaskTitleTextView = (TextView) convertView.findViewById(R.id.step_list_item_task_title);
		holder.mBottomButtonTaskDuetimeTextView = (TextView) convertView.findViewById(R.id.step_list_item_task_duetime);
		holder.mBottomButtonCheckBoxImageView = (ImageView) convertView.findViewById(R.id.study_steps_item_task_bottom_checkbox);
		
		holder.mStepIntroduceButton = (ImageButton) convertView.findViewById(R.id.study_steps_item_introduce_button);
	}
	
	@SuppressLint("ResourceAsColor")
	private void setResource(final int position, final ViewHolder holder) {
		final CareerStep step = mList.get(position);
		
		// The extra first-item views belong only to row 0. The else branch hides them on recycled
		// views that were once row 0.
		if(position == 0){
			holder.mLeftFirstItemImageView.setVisibility(View.VISIBLE);
			holder.mRightFirstItemTextView.setVisibility(View.VISIBLE);
		}else{
			holder.mLeftFirstItemImageView.setVisibility(View.GONE);
			holder.mRightFirstItemTextView.setVisibility(View.GONE);
		}
		
		// Every branch must set the status icon, the top button's text and the bottom button's
		// visibility, because a recycled row keeps whatever the last step it showed set.
		if (step.isComplished()) {
			holder.mStepStatusImageView.setImageResource(R.drawable.img_todo_finish); // 状态设置为完成
			// The single-button background is used whenever the bottom button is hidden. The
			// top-button background is used only when a bottom button sits below it.
			setBackground(holder.mTopButtonLayout, R.drawable.common_list_one_button);
			holder.mTopButtonTaskTitleTextView.setText(mContext.getString(R.string.fragment_study_steps_all_task_finished, step.getTaskCount()));
			setTextColor(holder.mTopButtonTaskTitleTextView, R.color.study_steps_text_color_gray_to_white);
			holder.mTopButtonTaskCountTextView.setVisibility(View.GONE);
			
			holder.mBottomButtonLayout.setVisibility(View.GONE);
		} else if (step.isInprogress()) {
			holder.mStepStatusImageView.setImageResource(R.drawable.img_todo_inprogress); // 状态设置为进行中
			
			holder.mTopButtonTaskTitleTextView.setText(mContext.getString(R.string.fragment_study_steps_task_finished, step.getComplishTaskCount()));
			setTextColor(holder.mTopButtonTaskTitleTextView, R.color.study_steps_text_color_black_to_white);
			holder.mTopButtonTaskCountTextView.setVisibility(View.VISIBLE);
			holder.mTopButtonTaskCountTextView.setText(mContext.getString(R.string.fragment_study_steps_finished_task_count, step.getComplishTaskCount(), step.getTaskCount()));
			
			final CareerTask curTask = step.getCurTask();
			// An in-progress step may have no current task. It then falls back to the
			// single-button look, just like the other two states.
			if(curTask != null){
				holder.mBottomButtonLayout.setVisibility(View.VISIBLE);
				
				setBackground(holder.mTopButtonLayout, R.drawable.common_list_top_button);
				holder.mBottomButtonTaskTitleTextView.setText(mContext.getString(R.string.fragment_study_steps_latest_task_title, curTask.getTitle()));
				holder.mBottomButtonTaskDuetimeTextView.setText(CommonUtils.getStepShowTime(curTask.getDuetime()));
				holder.mBottomButtonLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, StudyTaskDetailActivity.class);
						intent.putExtra("com.prilatro.studyabroad.application.study.StudyStepListActivity.INTENT_EXTRA_TASK_ID", curTask.getTaskId());
						mContext.startActivity(intent);
					}
				});
				holder.mBottomButtonCheckBoxImageView.setImageResource(R.drawable.common_todo_checkbox);
				holder.mBottomButtonCheckBoxImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The image changes at once for feedback. The task is then set to status 1
						// and saved with its step, and the list is rebound.
						holder.mBottomButtonCheckBoxImageView.setImageResource(R.drawable.common_todo_checkbox_finish);
						
						curTask.setStatus(1);
						StudyCareerManager.getInstance().updateTaskStatus(step, curTask);
						
						notifyDataSetChanged();
					}
				});
			}else{
				setBackground(holder.mTopButtonLayout, R.drawable.common_list_one_button);
				holder.mBottomButtonLayout.setVisibility(View.GONE);
			}
		} else {
			holder.mStepStatusImageView.setImageResource(R.drawable.img_todo_nostart); // 状态设置为未开始
			setBackground(holder.mTopButtonLayout, R.drawable.common_list_one_button);
			holder.mTopButtonTaskTitleTextView.setText(mContext.getString(R.string.fragment_study_steps_total_task, step.getTaskCount()));
			setTextColor(holder.mTopButtonTaskTitleTextView, R.color.study_steps_text_color_black_to_white);
			holder.mTopButtonTaskCountTextView.setVisibility(View.VISIBLE);
			holder.mTopButtonTaskCountTextView.setText(mContext.getString(R.string.fragment_study_steps_task_not_start));
			
			holder.mBottomButtonLayout.setVisibility(View.GONE);
		}
		
		// Bound in all three states, so every step opens its task list with its title and id
		// whatever its progress.
		holder.mTopButtonLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//UMeng Event
				StudyEventManager.getInstance().UMengEventCareerStepListItemClick(step);
				
				Intent intent = new Intent(mContext, StudyStepListActivity.class);
				intent.putExtra("com.prilatro.studyabroad.application.study.StudyStepListActivity.INTENT_EXTRA_STEP_TITLE", step.getTitle());
				intent.putExtra("com.prilatro.studyabroad.application.study.StudyStepListActivity.INTENT_EXTRA_STEP_ID", step.getStepId());
				mContext.startActivity(intent);
			}
		});
		
		holder.mStepTitleTextView.setText(step.getTitle());
		holder.mDueTimeTextView.setText(toDutimeString(step));
		// An empty introduction hides the button. Otherwise the click shows the introduction in a
		// dialog whose positive and negative handlers do nothing.
		if(StrUtils.isEmpty(step.getIntroduction())){
			holder.mStepIntroduceButton.setVisibility(View.GONE);
		}else{
			holder.mStepIntroduceButton.setVisibility(View.VISIBLE);
			holder.mStepIntroduceButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((BaseActivity) mContext).showDialogFragement(new CommonDialogClickListener(){
						
						@Override
						public void doPositiveClick(final Object object) {
						}
						
						@Override
						public void doNegativeClick(final Object object) {
						}
					}, 
					mContext.getString(R.string.fragment_study_steps_task_introduce_title), 
					step.getIntroduction(), 
					"提示" + position);
				}
			});
		}
	}
	
	/**
	 * Joins start and end months with a dash, then adds the extra due info. Start 2013-09 and end
	 * 2014-03 give "2013年09月-2014年03月". Start alone gives "2013年09月-" and end alone gives
	 * "-2014年03月". With no dates the extra info stands alone, and with nothing set the result is
	 * empty.
	 */
	private String toDutimeString(CareerStep careerStep){
		StudyDateTime startDT = careerStep.getStartDuetime();
		StudyDateTime complishDT = careerStep.getComplishDuetime();
		
		StringBuilder sb = new StringBuilder();
		if(startDT != null) {
			sb.append(startDT.toLocalString("yyyy年MM月")); //2013年09月
			sb.append("-");
		}
		if(complishDT != null) {
			// A leading dash marks an end date with no start.
			if (sb.length() == 0) {
				sb.append("-");
			}
			sb.append(complishDT.toLocalString("yyyy年MM月")); //2013年09月
		}
		
		// Extra info follows any date text in full-width parentheses, or is the whole string when
		// there are no dates.
		if (!StrUtils.isEmpty(careerStep.getExtraDueInfo())) {
			if (sb.length() == 0) {
				sb.append(careerStep.getExtraDueInfo());
			} else {
				sb.append("（");
				sb.append(careerStep.getExtraDueInfo());
				sb.append("）");
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * setBackgroundResource can apply the drawable's own padding to the view, so the four paddings
	 * are saved first and put back afterwards to keep the row's layout the same whichever
	 * background is chosen.
	 */
	private void setBackground(View view, int drawId) {
		int leftPadding = view.getPaddingLeft();
		int rightPadding = view.getPaddingRight();
		int bottomPadding = view.getPaddingBottom();
		int topPadding = view.getPaddingTop();
		
		view.setBackgroundResource(drawId);
		
		// 设置背景后恢复原有的padding
		view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
	}
	
	private void setTextColor(TextView textView, int resId) {
		textView.setTextColor(mContext.getResources().getColorStateList(resId));
		// With the parent's state duplicated, the colour state list follows the button layout's
		// pressed state.
		textView.setDuplicateParentStateEnabled(true);
	}
}
