/*
 * Caches the logged-in user's career steps and tasks, read from their database tables by user id,
 * and keeps the caches, the database and the step objects aligned when a task's status changes.
 * The getters load lazily while a cache is still null, while loadAll and the load methods always
 * re-read. Every status update ends in updateTaskStatus(CareerStep, CareerTask), which writes the
 * database, records an event for finished tasks, patches both caches and starts the task update
 * service.
 */
package com.prilatro.studyabroad.common.study;

import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.common.database.CareerStepDBUtils;
import com.prilatro.studyabroad.common.database.CareerTaskDBUtils;
import com.prilatro.studyabroad.common.entity.CareerStep;
import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.entity.CareerTaskCat;
import com.prilatro.studyabroad.common.utils.CollectionUtils;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.List;

public class StudyCareerManager {
	
	private static StudyCareerManager mInstance;
	
	private List<CareerStep> mMyCareerSteps;
	
	private List<CareerTask> mMyCareerTasks; 
	
	private StudyCareerManager() {
		
	}
	
	public static StudyCareerManager getInstance() {
		if (mInstance == null) {
			mInstance = new StudyCareerManager();
		}
		return mInstance;
	}
	
	/**
	 * 加载所有学习计划信息：
	 * 阶段-任务
	 */
	public void loadAll() {
		loadMyStudyCareer();
		loadMyStudyTasks();
	}

	/**
	 * 从数据库加载我的阶段计划列表
	 */
	public List<CareerStep> loadMyStudyCareer() {
		// getUser() is dereferenced directly, so a logged-in user is required. The query result
		// replaces the cache, and an empty list counts as loaded and is not re-read.
		mMyCareerSteps = CareerStepDBUtils.getInstance().getCareerSteps(LoginApplication.getInstance().getUser().getUserId());
		return mMyCareerSteps;
	}
	
	/**
	 * 获取我的阶段列表，如果没有则从数据库加载
	 */
	public List<CareerStep> getMyStudyCareerSteps() {
		if (needLoadMyCareerSteps()) {
			loadMyStudyCareer();
		}
		return mMyCareerSteps;
	}
	
	/**
	 * 从数据库加载我的任务列表
	 */
	public List<CareerTask> loadMyStudyTasks() {
		mMyCareerTasks = CareerTaskDBUtils.getInstance().getCareerTasks(LoginApplication.getInstance().getUser().getUserId());
		return mMyCareerTasks;
	} 

	/**
	 * 获取我的任务列表，如果没有则从数据库加载
	 */
	public List<CareerTask> getMyStudyCareerTasks() {
		if (needLoadMyCareerTasks()) {
			loadMyStudyTasks();
		}
		return mMyCareerTasks;
	} 
	
	/**
	 * 获取阶段对应的所有任务
	 * @param stepId
	 */
	public List<CareerTaskCat> getMyStudyCareerStepTasks(String stepId) {
		// Reads the step cache without loading it, so it returns null before steps are loaded, for
		// an empty id, or when no step has that id.
		if (!StrUtils.isEmpty(stepId) && !CollectionUtils.isCollectionEmpty(mMyCareerSteps)) {
			for (CareerStep careerStep : mMyCareerSteps) {
				if (stepId.equals(careerStep.getStepId())) {
					return careerStep.getCareerTaskCats();
				}
			}
		}
		return null;
	}
	
	/**
	 * 更新任务的完成状态
	 * @param stepId
	 * @param taskId
	 * @param status
	 */
	public void updateTaskStatus(String stepId, String taskId, int status) {
		// If steps are not cached or no step matches stepId, nothing is written or synced.
		if (mMyCareerSteps != null) {
			for(CareerStep careerStep : mMyCareerSteps) {
				if (careerStep.getStepId().equals(stepId)) {
					CareerTask myCareerTask = careerStep.getTaskById(taskId);
					myCareerTask.setStatus(status);
					updateTaskStatus(careerStep, myCareerTask);
					return;
				}
			}
		}
	}
	
	/**
	 * 更新任务的完成状态
	 * @param stepId
	 * @param task
	 */
	public void updateTaskStatus(String stepId, CareerTask task) {
		if (mMyCareerSteps != null) {
			for(CareerStep careerStep : mMyCareerSteps) {
				if (careerStep.getStepId().equals(stepId)) {
					updateTaskStatus(careerStep, task);
					return;
				}
			}
		}
	}
	
	public void updateTaskStatus(CareerStep step, CareerTask task) {
		// The database is written first. Status 1 is the only value that sends the finished-task
		// event.
		CareerTaskDBUtils.getInstance().updateTaskStatus(LoginApplication.getInstance().getUser().getUserId(), task.getTaskId(), task.getStatus());
		if (1 == task.getStatus()) {
			StudyEventManager.getInstance().UMengEventCareerTaskFinishedClick(task);//统计任务完成情况
		}
		if (step != null) {
			step.updateTaskStatus(task);
		}
		// The flat task cache is also patched, at the first task with the same id, so
		// getMyStudyCareerTasks reflects the change without a reload.
		if (!CollectionUtils.isCollectionEmpty(mMyCareerTasks)) {
			for (CareerTask myCareerTask : mMyCareerTasks) {
				if (myCareerTask.getTaskId().equals(task.getTaskId())) {
					myCareerTask.setStatus(task.getStatus());
					break;
				}
			}
		}
		// Started on every call, after local state is updated, whatever the new status is.
		AppManager.doUpdateTaskStatus();
	}
	
	/**
	 * 如果没有我的阶段列表则需要加载
	 */
	private boolean needLoadMyCareerSteps() {
		return mMyCareerSteps == null;
	}
	
	/**
	 * 如果没有我的任务列表则需要加载
	 */
	private boolean needLoadMyCareerTasks() {
		return mMyCareerTasks == null;
	}
}
