/*
 * Fetches one career task by GET, sending the user id and task id with the base token; the ids go
 * into the map as they were given.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

public class CareerTaskDetailRequest extends BaseHttpRequest {
	private String mUID;
	private String mTaskId;

	public CareerTaskDetailRequest(String uid, String taskId) {
		mUID = uid;
		mTaskId = taskId;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_UID, mUID);
		params.put(API_PARAM_TASK_ID, mTaskId);
	}

	private static final String API_URL = "/api/career/taskdetail";
	private static final String API_PARAM_UID = "uid";
	private static final String API_PARAM_TASK_ID = "taskid";

	@Override
	protected String toRequestURL() {
		return API_URL;
	}
}
