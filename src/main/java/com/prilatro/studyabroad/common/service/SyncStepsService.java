/*
 * Pulls the logged-in user's study career steps and tasks changed since the last sync and merges
 * them into the local database. The stored sync time is sent with CareerListRequest. On success
 * the server's new sync time is saved first. Steps and tasks are then inserted or updated by ID,
 * and removed step and task IDs are marked for deletion. If any of those four lists had entries,
 * StudyCareerManager reloads career and task data. Every run ends with a success or failure
 * broadcast.
 */
package com.prilatro.studyabroad.common.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.common.database.CareerStepDBUtils;
import com.prilatro.studyabroad.common.database.CareerTaskDBUtils;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.entity.BaseCareerStep;
import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.http.request.CareerListRequest;
import com.prilatro.studyabroad.common.http.response.CareerListResponse;
import com.prilatro.studyabroad.common.study.StudyCareerManager;
import com.prilatro.studyabroad.common.utils.CollectionUtils;

import java.util.List;

public class SyncStepsService extends IntentService {

	private static final String LOG_TAG = SyncStepsService.class.getSimpleName();
	
	public static final String BROADCAST_ACTION_SYNC_STEP_SUCCESS = "com.prilatro.studyabroad.common.service.SyncStepsService.BROADCAST_ACTION_SYNC_STEP_SUCCESS";
	public static final String BROADCAST_ACTION_SYNC_STEP_FAILED = "com.prilatro.studyabroad.common.service.SyncStepsService.BROADCAST_ACTION_SYNC_STEP_FAILED";

	public SyncStepsService() {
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
		String userId = LoginApplication.getInstance().getUser().getUserId();
		// The sync time is stored per user, so switching users does not reuse another user's
		// position.
		long lastSyncTime = PropertyDBUtils.getInstance().getStepsLastSyncTime(userId);
		CareerListRequest request = new CareerListRequest(userId, lastSyncTime);
		CareerListResponse response = new CareerListResponse();
		request.doRequest(response);
		if (response.isSuccess()) {
			Log.v(LOG_TAG, "获取个人生涯列表成功:" + response.toString());
			// Saved before any row is written, so the next run asks only for changes after this
			// response's time.
			lastSyncTime = response.getLastSyncTime();
			PropertyDBUtils.getInstance().updateStepsLastSyncTime(lastSyncTime, userId);
			boolean needLoad = false;
			List<CareerListResponse.Step> stepList = response.getSteps();
			if (!CollectionUtils.isCollectionEmpty(stepList)) {
				needLoad = true;
				for (CareerListResponse.Step step : stepList) {
					// A null item means no local row exists; that, and not the value copyTo
					// returns, decides between insert and update.
					BaseCareerStep item = CareerStepDBUtils.getInstance().getStep(userId, step.getStepId());
					BaseCareerStep tmp = step.copyTo(item);
					if (item == null) {
						CareerStepDBUtils.getInstance().insert(userId, tmp);
					} else {
						CareerStepDBUtils.getInstance().update(userId, tmp);
					}
				}
			}
			List<CareerListResponse.Task> taskList = response.getTasks();
			if (!CollectionUtils.isCollectionEmpty(taskList)) {
				needLoad = true;
				for (CareerListResponse.Task task : taskList) {
					// Same lookup-then-insert-or-update pattern as for steps, keyed by task ID.
					CareerTask item = CareerTaskDBUtils.getInstance().getTask(userId, task.getTaskId());
					CareerTask tmp = task.copyTo(item);
					if (item == null) {
						CareerTaskDBUtils.getInstance().insert(userId, tmp);
					} else {
						CareerTaskDBUtils.getInstance().update(userId, tmp);
					}
				}
			}
			// Removed IDs are only marked for deletion rather than deleted.
			List<String> removeStepIds = response.getRemovedStepiIds();
			if (!CollectionUtils.isCollectionEmpty(removeStepIds)) {
				needLoad = true;
				for (String tmp : removeStepIds) {
					CareerStepDBUtils.getInstance().markForDelete(userId, tmp);
				}
			}
			List<String> removeTaskIds = response.getRemovedTaskids();
			if (!CollectionUtils.isCollectionEmpty(removeTaskIds)) {
				needLoad = true;
				for (String tmp : removeTaskIds) {
					CareerTaskDBUtils.getInstance().markForDelete(userId, tmp);
				}
			}
			
			// True if any of the four lists had entries; for example, a reply whose only change is
			// one removed task ID still triggers both reloads.
			if (needLoad) {
				StudyCareerManager.getInstance().loadMyStudyCareer();
				StudyCareerManager.getInstance().loadMyStudyTasks();
			}
			
			// The success broadcast goes out even when the reply held no changes.
			processSyncStepsSuccess();
		} else {
			Log.v(LOG_TAG, "获取个人生涯列表失败.[ack=" + response.getAck() + ",msg=" + response.getMsg() + "]");
			processSyncStepsFailed();
		}
	}

	/**
	 * The action constants are public so receivers can register for them; the broadcast is sent
	 * from the service's own context.
	 */
	private void processSyncStepsSuccess() {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ACTION_SYNC_STEP_SUCCESS);
		sendBroadcast(intent);
	}
	
	private void processSyncStepsFailed() {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ACTION_SYNC_STEP_FAILED);
		sendBroadcast(intent);
	}

}
