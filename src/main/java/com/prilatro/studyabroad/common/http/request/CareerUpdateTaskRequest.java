/*
 * Posts a career task update in one of two forms chosen by the constructor: a full update from a
 * CareerTask, or a status-only update from a task id and a status. toHttpRequestParams picks the
 * form by whether mTask is null.
 */
package com.prilatro.studyabroad.common.http.request;

import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.entity.CareerTask;

import java.util.Map;

public class CareerUpdateTaskRequest extends BaseHttpRequest {
	private String mUID;
	private CareerTask mTask;
	private String mTaskId;
	/**
	 * Used only by the status-only form; it stays 0 when the task constructor is used.
	 */
	private int mStatus;

	public CareerUpdateTaskRequest(String uid, CareerTask task) {
		mUID = uid;
		mTask = task;
	}

	public CareerUpdateTaskRequest(String uid, String taskId, int status) {
		mUID = uid;
		mTaskId = taskId;
		mStatus = status;
	}

	@Override
	protected String toHttpMethod() {
		return HTTP_METHOD_POST;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_UID, mUID);

		// With a task, its own id and status are sent and the taskId and status fields are
		// ignored; mTask is null only after the second constructor.
		if (mTask != null) {
			params.put(API_PARAM_TASK_ID, mTask.getTaskId());
			params.put(API_PARAM_TITLE, mTask.getTitle());
			StudyDateTime dueTime = mTask.getDuetime();
			// A null due time leaves out duetime, as in the create request.
			if (dueTime != null) {
				params.put(API_PARAM_DUETIME, dueTime.toLocalString("yyyy-MM-dd"));
			}

			params.put(API_PARAM_CONTENT, mTask.getContent());
			params.put(API_PARAM_STATUS, String.valueOf(mTask.getStatus()));
		} else {
			// 只更新任务状态
			params.put(API_PARAM_TASK_ID, mTaskId);
			params.put(API_PARAM_STATUS, String.valueOf(mStatus));
		}
	}

	private static final String API_URL = "/api/career/taskupdate";
	private static final String API_PARAM_UID = "uid";
	private static final String API_PARAM_TASK_ID = "taskid";
	private static final String API_PARAM_TITLE = "title";
	private static final String API_PARAM_DUETIME = "duetime";
	private static final String API_PARAM_CONTENT = "content";
	private static final String API_PARAM_STATUS = "status";

	@Override
	protected String toRequestURL() {
		return API_URL;
	}
}
