/*
 * Sends usage events to the Umeng analytics agent. Each method sends one event, using a fixed id
 * from the constants below and the application context. Count-only events carry no attributes,
 * while the step, task, filter and request-failure events attach a small string map. Methods that
 * take an argument send nothing when it is null or empty, so callers need no guard of their own.
 * StudyCareerManager calls the task-finished method whenever a task is saved with status 1.
 */
package com.prilatro.studyabroad.common.study;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.common.entity.CareerStep;
import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.utils.StrUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件 
 */
public class StudyEventManager {
	
	//EventID定义
	
	public static final String EVENT_ID_USER_EVALUATE_COUNT                      = "user_evaluate_count";
	
	public static final String EVENT_ID_USER_FINISH_EVALUATE_COUNT                = "user_finish_evaluate_count";
	
	public static final String EVENT_ID_USER_EVALUATE_LATER_CLICK_COUNT           = "user_evaluate_later_click_count";
	
	public static final String EVENT_ID_CAREER_STEP_TAB_CLICK_COUNT               = "career_step_tab_click_count";
	
	public static final String EVENT_ID_CAREER_LIST_TAB_CLICK_COUNT               = "career_list_tab_click_count";
	
	public static final String EVENT_ID_CAREER_STEP_LIST_ITEM_CLICK_COUNT         = "career_step_list_item_click_count";
	
	public static final String EVENT_ID_CAREER_TASK_LIST_ITEM_CLICK_COUNT         = "career_task_list_item_click_count";
	
	public static final String EVENT_ID_CAREER_TASK_FINISHED_COUNT                = "career_task_finished_count";
	
	public static final String EVENT_ID_SEARCH_COLLEGE_CLICK_COUNT                = "search_college_click_count";
	
	public static final String EVENT_ID_COLLEGE_RECOMMEND_CLICK_COUNT             = "college_recommend_click_count";
	
	public static final String EVENT_ID_COLLEGE_RANK_CLICK_COUNT                  = "college_rank_click_count";
	
	public static final String EVENT_ID_COLLEGE_FILTER_CLICK_COUNT                  = "college_filter_click_count";
	
	public static final String EVENT_ID_USER_ADD_TASK_COUNT                       = "user_add_task_count";
	
	public static final String EVENT_ID_HTTP_REQUEST_FAILED                      = "http_request_failed";
	
	/**
	 * Created lazily by getInstance. The class holds no other state, so the instance only groups
	 * the methods.
	 */
	private static StudyEventManager mInstance;
	
	private StudyEventManager(){
		
	}
	
	public static StudyEventManager getInstance() {
		if(mInstance == null) {
			mInstance = new StudyEventManager();
		}
		return mInstance;
	}
	
	public void UMengEventUserEvaluate() {
		MobclickAgent.onEvent(StudyAbroadApp.getContext(), EVENT_ID_USER_EVALUATE_COUNT);;
	}
	
	public void UMengEventUserFinishEvaluate() {
		MobclickAgent.onEvent(StudyAbroadApp.getContext(), EVENT_ID_USER_FINISH_EVALUATE_COUNT);
	}
	
	public void UMengEventUserEvaluateLaterClick() {
		MobclickAgent.onEvent(StudyAbroadApp.getContext(), EVENT_ID_USER_EVALUATE_LATER_CLICK_COUNT);;
	}
	
	public void UMengEventCareerStepTabClick() {
		MobclickAgent.onEvent(StudyAbroadApp.getContext(), EVENT_ID_CAREER_STEP_TAB_CLICK_COUNT);;
	}
	
	public void UMengEventCareerListTabClick() {
		MobclickAgent.onEvent(StudyAbroadApp.getContext(), EVENT_ID_CAREER_LIST_TAB_CLICK_COUNT);;
	}
	
	public void UMengEventCareerStepListItemClick(CareerStep step) {
		// A null step sends nothing; otherwise the step's id and title are sent as two attributes.
		if(step != null) {
			Map<String, String> itemMap = new HashMap<String, String>();
			itemMap.put("步骤ID", step.getStepId());
			itemMap.put("步骤名", step.getTitle());
			MobclickAgent.onEvent(StudyAbroadApp.getContext(), EVENT_ID_CAREER_STEP_LIST_ITEM_CLICK_COUNT, itemMap);;
		}
	}
	
	/**
	 * Uses the same two attribute keys as the task-finished event, so both report task id and
	 * title in the same way.
	 */
	public void UMengEventCareerTaskListItemClick(CareerTask task) {
		if(task != null) {
			Map<String, String> itemMap = new HashMap<String, String>();
			itemMap.put("任务ID", task.getTaskId());
			itemMap.put("任务名", task.getTitle());
			MobclickAgent.onEvent(StudyAbroadApp.getContext(), EVENT_ID_CAREER_TASK_LIST_ITEM_CLICK_COUNT, itemMap);;
		}
	}

	/**
	 * Despite the Click suffix, StudyCareerManager calls this after storing status 1, not from a
	 * click. A null task is ignored.
	 */
	public void UMengEventCareerTaskFinishedClick(CareerTask task) {
		if(task != null) {
			Map<String, String> itemMap = new HashMap<String, String>();
			itemMap.put("任务ID", task.getTaskId());
			itemMap.put("任务名", task.getTitle());
			MobclickAgent.onEvent(StudyAbroadApp.getContext(), EVENT_ID_CAREER_TASK_FINISHED_COUNT, itemMap);;
		}
	}
	
	/**
	 * Count-only events such as this one take no data from the caller; only the fixed id is sent.
	 */
	public void UMengEventSearchCollegeClick() {
		MobclickAgent.onEvent(StudyAbroadApp.getContext(), EVENT_ID_SEARCH_COLLEGE_CLICK_COUNT);;
	}
	
	public void UMengEventCollegeRecommendClick() {
		MobclickAgent.onEvent(StudyAbroadApp.getContext(), EVENT_ID_COLLEGE_RECOMMEND_CLICK_COUNT);;
	}
	
	public void UMengEventCollegeRankClick() {
		MobclickAgent.onEvent(StudyAbroadApp.getContext(), EVENT_ID_COLLEGE_RANK_CLICK_COUNT);;
	}
	
	public void UMengEventUserAddTaskCount() {
		MobclickAgent.onEvent(StudyAbroadApp.getContext(), EVENT_ID_USER_ADD_TASK_COUNT);;
	}
	
	public void UMengEventCollegeFilterClickCount(String filterName) {
		// When StrUtils.isEmpty rejects the filter name, no event is sent; otherwise the name is
		// the only attribute.
		if (!StrUtils.isEmpty(filterName)) {
			Map<String, String> itemMap = new HashMap<String, String>();
			itemMap.put("筛选名", filterName);
			MobclickAgent.onEvent(StudyAbroadApp.getContext(), EVENT_ID_COLLEGE_FILTER_CLICK_COUNT, itemMap);;
		}
	}
	
	public void UMengEventHttpRequestFailed(String url, String errorStatus) {
		// Only the URL is checked. errorStatus is stored as given, so the map can hold a null
		// error value.
		if (!StrUtils.isEmpty(url)) {
			Map<String, String> itemMap = new HashMap<String, String>();
			itemMap.put("请求URL", url);
			itemMap.put("请求错误信息", errorStatus);
			MobclickAgent.onEvent(StudyAbroadApp.getContext(), EVENT_ID_HTTP_REQUEST_FAILED, itemMap);;
		}
	}
}
