/*
 * A single task within a category and step. It holds ids, titles, content, a due time, a JSON
 * action string, its source and finished status, plus flags for a pending server update and for
 * deletion. isDueTimeEarlier orders tasks by due time, treating a missing due time as latest; the
 * step and category classes use it to pick the task to show next. copyTo writes this task's values
 * into another instance.
 */
package com.prilatro.studyabroad.common.entity;

import com.prilatro.studyabroad.common.datetime.StudyDateTime;

public class CareerTask {
	private int mId;
	/**
	 * Matched against a category's step id when a step routes a status change to its categories.
	 */
	private String mCatId;					/**任务步骤ID*/
	private String mStepId;				/**任务所属的步骤ID*/
	private String mTaskId;  		 		/**任务ID*/
	private String mCatTitle;
	private String mStepTitle;
	private int mListOrder;						
	private String mTitle;    				/**任务标题*/
	private String mContent;				/**任务内容*/
	private StudyDateTime mDuetime;		/**任务由入库时间或者最后更新时间*/ 
	private String mAction;  					/**执行相关动作：解析JSon格式，如："{"class":"action_class","action":"action_type","param":{"key1":"value1"...}}"*/
	/**
	 * Only the value 1 makes isSystemTask true; any other value counts as user-added.
	 */
	private int mTaskSource = 0;			/**任務來源: 0用戶自己添加（或code標識用戶自己添加）；1使用App系統添加，用戶不可編輯或删除（或code標識系統添加）*/ 
	/**
	 * Only 1 counts as finished; isFinished treats any other value as unfinished.
	 */
	private int mStatus = 0; 					/**任務狀態：1 完成  0 非完成*/ 	
	/**
	 * Starts true for a new task. Within this class, only its setter and copyTo change it.
	 */
	private boolean mIsFinishedUpdateStatus = true; /**任务状态需要更新服务器端标志*/
	private boolean mIsMarkForDeleted = false;

	public int getId() {
		return mId;
	}
	public void setId(int mId) {
		this.mId = mId;
	}
	public String getCatId() {
		return mCatId;
	}
	public void setCatId(String mCatId) {
		this.mCatId = mCatId;
	}
	
	public String getStepId() {
		return mStepId;
	}
	public void setStepId(String mStepId) {
		this.mStepId = mStepId;
	}
	public String getTaskId() {
		return mTaskId;
	}
	public void setTaskId(String mTaskId) {
		this.mTaskId = mTaskId;
	}
	
	public int getListOrder() {
		return mListOrder;
	}

	public void setListOrder(int mListOrder) {
		this.mListOrder = mListOrder;
	}
	
	public String getCatTitle() {
		return mCatTitle;
	}
	public void setCatTitle(String mCatTitle) {
		this.mCatTitle = mCatTitle;
	}
	public String getStepTitle() {
		return mStepTitle;
	}
	public void setStepTitle(String mStepTitle) {
		this.mStepTitle = mStepTitle;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	
	public StudyDateTime getDuetime() {
		return mDuetime;
	}
	public void setDuetime(StudyDateTime mDuetime) {
		this.mDuetime = mDuetime;
	}
	
	public String getAction() {
		return mAction;
	}
	public void setAction(String mAction) {
		this.mAction = mAction;
	}
	public int getTaskSource() {
		return mTaskSource;
	}
	public void setTaskSource(int mTaskSource) {
		this.mTaskSource = mTaskSource;
	}
	public boolean isSystemTask(){
		return this.mTaskSource == 1;
	}
	public int getStatus() {
		return mStatus;
	}
	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}
	public boolean isFinishedUpdateStatus() {
		return mIsFinishedUpdateStatus;
	}
	public void setIsFinishedUpdateStatus(boolean mIsFinishedUpdateStatus) {
		this.mIsFinishedUpdateStatus = mIsFinishedUpdateStatus;
	}
	public boolean isFinished(){
		return this.mStatus == 1;
	}
	public boolean isMarkForDeleted() {
		return mIsMarkForDeleted;
	}
	public void setIsMarkForDeleted(boolean mIsMarkForDeleted) {
		this.mIsMarkForDeleted = mIsMarkForDeleted;
	}
	
	/**
	 * True when this task is due strictly before the given one, and a null argument also gives
	 * true. A missing due time counts as latest: this task with a time beats another without one,
	 * this task without a time never wins, and two missing times give false.
	 */
	public boolean isDueTimeEarlier(CareerTask task){
		boolean result = true;
		if(task != null){
			StudyDateTime taskDuetime = task.getDuetime();
			StudyDateTime curTaskDueTime = this.getDuetime();
			if(taskDuetime != null && curTaskDueTime != null){
				// Equal times give false, so on a tie the task already chosen is kept. For
				// example, this at 9:00 against the other at 10:00 gives true, and 10:00 against
				// 10:00 gives false.
				if(!taskDuetime.isGreater(curTaskDueTime)){
					result = false;
				}
			}else if(taskDuetime != null && curTaskDueTime == null){
				result = false;
			}else if(taskDuetime == null && curTaskDueTime == null){
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * The task id and task source are not copied, so the target keeps its own. The due time object
	 * is shared by reference, not duplicated. A null target is ignored.
	 */
	public void copyTo(CareerTask task){
		if(task != null){
			task.setId(this.mId);
			task.setCatId(this.mCatId);
			task.setStepId(this.mStepId);
			task.setListOrder(this.mListOrder);
			
			task.setTitle(this.mTitle);
			task.setCatTitle(this.mCatTitle);
			task.setStepTitle(this.mStepTitle);
			task.setContent(this.mContent);
			task.setDuetime(this.mDuetime);
			task.setAction(this.mAction);
			
			task.setStatus(this.mStatus);
			task.setIsFinishedUpdateStatus(this.mIsFinishedUpdateStatus);
			task.setIsMarkForDeleted(this.mIsMarkForDeleted);
		}
	}
	
	@Override
	public String toString() {
		// Lists the ids, order, title, content, due time and flags. The step id, the category and
		// step titles, the action and the source are left out.
		return "CareerTask [mId=" + mId + ", mCatId=" + mCatId + ", mTaskId=" + mTaskId + ", mListOrder=" + mListOrder + ", mTitle=" + mTitle + ", mContent="
				+ mContent + ", mDuetime=" + mDuetime + ", mStatus=" + mStatus + ", mIsFinishedUpdateStatus=" + mIsFinishedUpdateStatus + ", mIsMarkForDeleted="
				+ mIsMarkForDeleted + "]";
	}
}
