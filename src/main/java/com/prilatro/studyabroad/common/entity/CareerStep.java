/*
 * A career step that groups task categories and tracks the one task to work on next. addCat folds
 * each category's counts into the step's counts and keeps the earliest-due current task seen so
 * far. updateTaskStatus forwards a status change to the owning category, moves the step's
 * completed count, and picks the earliest-due current task across all categories again. The start
 * time and the counts drive the not-started and in-progress checks.
 */
package com.prilatro.studyabroad.common.entity;

import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.utils.CollectionUtils;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CareerStep extends BaseCareerStep{
	private CareerTask mCurTask;												// 当前需要完成的任务
	private List<CareerTaskCat> mCats; 									// 当前步骤包含的任务集合

	public CareerTask getCurTask() {
		return this.mCurTask;
	}

	public void setCurTask(CareerTask task) {
		this.mCurTask = task;
	}
	
	/**
	 * 步骤完成标志
	 * @return
	 */
	public boolean isComplished(){
		// Equal counts mean done, so a step with no tasks (0 and 0) counts as complete.
		return this.getTaskCount() == this.getComplishTaskCount();
	}
	
	/**
	 * 步骤尚未开始标志
	 * 开始时间为空或开始时间 > 当前时间
	 * @return
	 */
	public boolean isNotStart(){
		StudyDateTime startDuetime = this.getStartDuetime();
		// A missing start time counts as not started. A start exactly at now counts as started
		// because isGreater is strict.
		return startDuetime == null ? true : startDuetime.isGreater(StudyDateTime.now());
	}
	
	/**
	 * 步骤进行中
	 * 开始时间 <= 当前时间 || 有子任务完成
	 * @return
	 */
	public boolean isInprogress(){
		StudyDateTime startDuetime = this.getStartDuetime();
		// This can be true together with isNotStart when the start is still in the future but a
		// task is already done.
		return (startDuetime != null && !startDuetime.isGreater(StudyDateTime.now())) || this.getComplishTaskCount() > 0;
	}
	
	/**
	 * 获取步骤内的任务分类
	 * @return
	 */
	public List<CareerTaskCat> getCareerTaskCats(){
		return mCats;
	}
	
	public boolean hasCats(){
		return !CollectionUtils.isCollectionEmpty(mCats);
	}
	
	/**
	 * 更新任务的状态
	 * @param task
	 */
	public void updateTaskStatus(CareerTask task){
		if(task != null){
			if(hasCats()){
				CareerTask curTask = null;
				CareerTaskCat cat;
				CareerTask catCurTask;
				Iterator<CareerTaskCat> ite = mCats.iterator();
				while(ite.hasNext()){
					cat = ite.next();
					// A task belongs to a category when its cat id equals that category's step id.
					// The step count moves by one per call, so pass a task whose status really
					// changed.
					if(cat.getStepId().equals(task.getCatId())){
						cat.updateTaskStatus(task);
						if(task.isFinished()){
							this.setComplishTaskCount(this.getComplishTaskCount() + 1);
						}else{
							this.setComplishTaskCount(this.getComplishTaskCount() - 1);
						}
					}
					
					// Runs for every category, matched or not, so the current task is rebuilt from
					// scratch each time; it ends null if no category has an unfinished task.
					catCurTask = cat.getCurTask();
					if(catCurTask != null){
						if(curTask == null){
							curTask = catCurTask;
						}else{
							if(catCurTask.isDueTimeEarlier(curTask)){
								curTask = catCurTask;
							}
						}
					}
				}
				this.setCurTask(curTask);
			}
		}
	}
	
	/**
	 * 为步骤添加任务分类
	 * @param cat 任务分类
	 * @param tasks 任务分类下的任务
	 */
	public void addCat(CareerTaskCat cat, List<CareerTask> tasks){
		if(cat != null){
			// Tasks go into the category first so its counts and current index are final before
			// addCat(cat) adds them to the step's totals.
			cat.addTasks(tasks);  // 为分类添加任务，这里在分类内部处理，getTaskCount, getComplishTaskCount, getCurTaskIndex 值。
			addCat(cat);  // 添加分类
		}
	}
	
	/**
	 * 为步骤添加任务分类
	 * @param cat 不含任务的任务分类
	 */
	public void addCat(CareerTaskCat cat){
		if(cat != null){
			if(mCats == null){
				mCats = new ArrayList<CareerTaskCat>();
			}
			mCats.add(cat);
			// Counts accumulate per call, so adding the same category twice counts its tasks
			// twice.
			this.setTaskCount(this.getTaskCount() + cat.getTaskCount());
			this.setComplishTaskCount(this.getComplishTaskCount() + cat.getComplishTaskCount());
			CareerTask catCurTask = cat.getCurTask();
			// The first category always sets the current task, even to null; later ones replace it
			// only with a task due earlier.
			if(mCurTask == null){
				mCurTask = catCurTask;
			}else{
				if(catCurTask != null && catCurTask.isDueTimeEarlier(mCurTask)){
					mCurTask = catCurTask;
				}
			}
		}
	}
	
	/**
	 * 从步骤内的任务分类中获取任务
	 * @param taskId
	 * @return
	 */
	public CareerTask getTaskById(String taskId){
		// Searches categories in list order and returns the first task with an equal id. A null or
		// empty id, or no categories, gives null.
		if(!StrUtils.isEmpty(taskId)){
			if(this.hasCats()){
				CareerTaskCat cat;
				CareerTask task;
				List<CareerTask> tasks;
				Iterator<CareerTask> taskIte;
				Iterator<CareerTaskCat> catIte = this.mCats.iterator();
				while(catIte.hasNext()){
					cat = catIte.next();
					if(cat.hasTasks()){
						tasks = cat.getTasks();
						taskIte = tasks.iterator();
						while(taskIte.hasNext()){
							task = taskIte.next();
							if(task.getTaskId().equals(taskId)){
								return task;
							}
						}
					}
				}
			}
		}
		
		return null;
	}
}
