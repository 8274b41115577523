/*
 * Shared state for a career step and for a task category: identity, parent link, title and
 * introduction, start and completion due times, list order, two JSON payloads kept as raw strings,
 * and the total and completed task counts. The class only stores values. The subclasses keep the
 * two counts in line with their tasks, and isStep reads the parent link to tell a top-level entry
 * from a child one. The delete mark is a working flag for database updates and is not persisted.
 */
package com.prilatro.studyabroad.common.entity;

import com.prilatro.studyabroad.common.datetime.StudyDateTime;

public abstract class BaseCareerStep {
	/**
	 * Numeric id, kept apart from the string step id that subclasses match tasks against.
	 */
	private int mId;
	private String mStepId;										/**任务步骤ID*/
	private String mParentStepId;							/**父任务步骤ID (等于0时或此值为空时，此步骤为模块；否则，此步骤为子步骤)： 模块->步骤*/
	private String mTitle;											/**步骤标题*/
	private String mIntroduction;									/**步骤介绍*/
	private StudyDateTime mStartDuetime;				/**任务（步骤）开始时间*/
	private StudyDateTime mComplishDuetime;	/**任务（步骤）最后完成时间*/
	private String mExtraDueInfo;					/**任务过期附加信息：1、String类型，解析JSon格式，如："{"start_content":"测试任务（步骤）开始前展示内容","end_content":"测试任务（步骤）结束以后展示内容"}"*/
	private int mListOrder;										/**任务步骤顺序排序*/
	private String mAction;											/**执行相关动作：1、String类型，解析JSon格式，如："{"class":"action_class","action":"action_type","param":{"key11":"value11"...}}" */
	/** 子任务数量，在没有子步骤和子任务时候，null或者为空，表示此步骤无需完成
	 *  完成此步骤的职责是子步骤下的所有子任务。这里值为所有子任务的个数（包含分类里面的任务个数）。
	 *  表征此步骤的的总任务个数。
	 */
	private int mTaskCount;
	/**
	 * 完成此步骤的职责是子步骤下的所有子任务。这里值为所有子任务的完成个数（包含分类里面的任务完成个数）。
	 * 表征此步骤的的已完成任务个数。
	 */
	private int mComplishTaskCount;
	/**需要删除步骤标志，用于对数据库操作标志步骤是否需要删除，不做持久化存储*/
	private boolean mIsMarkForDeleted = false;
	public int getId() {
		return mId;
	}
	public void setId(int mId) {
		this.mId = mId;
	}
	public String getStepId() {
		return mStepId;
	}
	public void setStepId(String mStepId) {
		this.mStepId = mStepId;
	}
	public String getParentStepId() {
		return mParentStepId;
	}
	public void setParentStepId(String mParentStepId) {
		this.mParentStepId = mParentStepId;
	}
	
	/**
	 * True only when the parent id is exactly the string "0"; a null or empty parent id returns
	 * false.
	 */
	public boolean isStep(){
		return "0".equals(this.mParentStepId);
	}
	
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getIntroduction() {
		return mIntroduction;
	}
	public void setIntroduction(String mIntroduction) {
		this.mIntroduction = mIntroduction;
	}
	public StudyDateTime getStartDuetime() {
		return mStartDuetime;
	}
	public void setStartDuetime(StudyDateTime mStartDuetime) {
		this.mStartDuetime = mStartDuetime;
	}
	public StudyDateTime getComplishDuetime() {
		return mComplishDuetime;
	}
	public void setComplishDuetime(StudyDateTime mComplishDuetime) {
		this.mComplishDuetime = mComplishDuetime;
	}
	public String getExtraDueInfo() {
		return mExtraDueInfo;
	}
	public void setExtraDueInfo(String mExtraDueInfo) {
		this.mExtraDueInfo = mExtraDueInfo;
	}
	public int getListOrder() {
		return mListOrder;
	}
	public void setListOrder(int mListOrder) {
		this.mListOrder = mListOrder;
	}
	public String getAction() {
		return mAction;
	}
	public void setAction(String mAction) {
		this.mAction = mAction;
	}
	
	/**
	 * Subclasses set and increase this as tasks and categories are added, and completion is judged
	 * by comparing it with getComplishTaskCount.
	 */
	public int getTaskCount() {
		return mTaskCount;
	}

	public void setTaskCount(int mTaskCount) {
		this.mTaskCount = mTaskCount;
	}

	public int getComplishTaskCount() {
		return mComplishTaskCount;
	}

	/**
	 * Subclasses raise or lower this by one per status change rather than recounting, so it stays
	 * correct only while each change passed in is a real flip of status.
	 */
	public void setComplishTaskCount(int mComplishTaskCount) {
		this.mComplishTaskCount = mComplishTaskCount;
	}

	public boolean isMarkForDeleted() {
		return mIsMarkForDeleted;
	}

	public void setIsMarkForDeleted(boolean mIsMarkForDeleted) {
		this.mIsMarkForDeleted = mIsMarkForDeleted;
	}

	/**
	 * Lists every field. The due times print through StudyDateTime's own toString, and null fields
	 * print as "null".
	 */
	@Override
	public String toString() {
		return "BaseCareerStep [mId=" + mId + ", mStepId=" + mStepId + ", mParentStepId=" + mParentStepId + ", mTitle=" + mTitle + ", mIntroduction=" + mIntroduction
				+ ", mStartDuetime=" + mStartDuetime + ", mComplishDuetime=" + mComplishDuetime + ", mExtraDueInfo=" + mExtraDueInfo + ", mListOrder=" + mListOrder + ", mAction="
				+ mAction + ", mTaskCount=" + mTaskCount + ", mComplishTaskCount=" + mComplishTaskCount + ", mIsMarkForDeleted=" + mIsMarkForDeleted + "]";
	}
}
