/*
 * Pushes locally changed career task statuses for the logged-in user to the server, with one
 * request per task. The tasks come from CareerTaskDBUtils' list of status updates not yet sent.
 * Each task the server accepts is marked finished in the database. A rejected task stays in that
 * list, so a later run sends it again.
 */
package com.prilatro.studyabroad.common.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.common.database.CareerTaskDBUtils;
import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.http.request.CareerUpdateTaskRequest;
import com.prilatro.studyabroad.common.http.response.CareerUpdateTaskResponse;
import com.prilatro.studyabroad.common.utils.CollectionUtils;

import java.util.List;

public class StepTaskUpdateService extends IntentService {

	private static final String LOG_TAG = StepTaskUpdateService.class.getSimpleName();
	
	public static final String BROADCAST_ACTION_SYNC_STEP_SUCCESS = "com.prilatro.studyabroad.common.service.SyncStepsService.BROADCAST_ACTION_SYNC_STEP_SUCCESS";
	public static final String BROADCAST_ACTION_SYNC_STEP_FAILED = "com.prilatro.studyabroad.common.service.SyncStepsService.BROADCAST_ACTION_SYNC_STEP_FAILED";

	public StepTaskUpdateService() {
		super(LOG_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		syncSteps(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(LOG_TAG, "SyncStepsService destroy.");
	}
	
	private void syncSteps(Intent intent) {
		// Read on each intent, so a user must be logged in whenever the service runs.
		String userId = LoginApplication.getInstance().getUser().getUserId();
		List<CareerTask> list = CareerTaskDBUtils.getInstance().getUnfinishedUpdateStatusCareerTasks(userId);
		if (CollectionUtils.isCollectionEmpty(list)) {
			Log.v(LOG_TAG, "没有需要更新的任务");
			return;
		}
		// A failed task does not stop the loop; the remaining tasks are still sent.
		for (CareerTask bean : list) {
			CareerUpdateTaskRequest request = new CareerUpdateTaskRequest(userId, bean.getTaskId(), bean.getStatus());
			CareerUpdateTaskResponse response = new CareerUpdateTaskResponse();
			request.doRequest(response);
			if (response.isSuccess()) {
				Log.v(LOG_TAG, "更新任务状态成功:" + response.toString());
				// Only a successful reply clears the pending mark, which keeps failed tasks for
				// the next run.
				CareerTaskDBUtils.getInstance().finishUpdateTaskStatusToServer(userId, bean.getTaskId());
			} else {
				Log.v(LOG_TAG, "更新任务状态失败.[ack=" + response.getAck() + ",msg=" + response.getMsg() + "]");
			}
		}
	}


}
