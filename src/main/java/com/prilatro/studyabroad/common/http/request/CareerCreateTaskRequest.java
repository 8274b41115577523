/*
 * Posts a new career task under a step for a user, taking title, due date and content from the
 * given CareerTask.
 */
package com.prilatro.studyabroad.common.http.request;

import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.entity.CareerTask;

import java.util.Map;

public class CareerCreateTaskRequest extends BaseHttpRequest {
	private String mUID;
	private String mStepid;
	private CareerTask mTask;

	public CareerCreateTaskRequest(String uid, String stepid, CareerTask task) {
		mUID = uid;
		mStepid = stepid;
		mTask = task;
	}

	@Override
	protected String toHttpMethod() {
		return HTTP_METHOD_POST;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_UID, mUID);
		params.put(API_PARAM_STEP_ID, mStepid);
		// mTask must be non-null here, because the constructor stores it as given and this line
		// dereferences it.
		params.put(API_PARAM_TITLE, mTask.getTitle());
		StudyDateTime dueTime = mTask.getDuetime();
		// A missing due time leaves out the duetime key rather than sending an empty value.
		if (dueTime != null) {
			// Formatted in local time with the pattern yyyy-MM-dd, which drops the time of day.
			params.put(API_PARAM_DUETIME, dueTime.toLocalString("yyyy-MM-dd"));
		}
		params.put(API_PARAM_CONTENT, mTask.getContent());
	}

	private static final String API_URL = "/api/career/taskcreate";
	private static final String API_PARAM_UID = "uid";
	private static final String API_PARAM_STEP_ID = "stepid";
	private static final String API_PARAM_TITLE = "title";
	private static final String API_PARAM_DUETIME = "duetime";
	private static final String API_PARAM_CONTENT = "content";

	@Override
	protected String toRequestURL() {
		return API_URL;
	}
}
