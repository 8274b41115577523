/*
 * A category of tasks inside a step. It keeps its tasks in list order and uses the index of the
 * first unfinished one as the current task. addTasks appends tasks and updates the counts and the
 * current index. updateTaskStatus applies a new status to the task with the same id, moves the
 * completed count by one, and rescans for the first unfinished task.
 */
package com.prilatro.studyabroad.common.entity;

import com.prilatro.studyabroad.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 任务分类
 * @see BaseCareerStep 找到 Step 除了父任务信息外所需的信息
 */
public class CareerTaskCat extends BaseCareerStep{
	/**
	 * Marks that there is no current task, either because there are no tasks or because all are
	 * finished.
	 */
	private static final int INVALID_INDEX = -1;
	private List<CareerTask> mTasks; 								// 此步骤包含的任务集合
	private int mCurTaskIndex = INVALID_INDEX;							// 当前任务下标
	
	/**
	 * 获取当前需要完成的任务
	 * @return
	 */
	public CareerTask getCurTask() {
		return this.getTask(mCurTaskIndex);
	}
	
	/**
	 * 更新指定任务的状态
	 * @param task 新任务
	 */
	public void updateTaskStatus(CareerTask task){
		if(task != null){
			if(hasTasks()){
				Iterator<CareerTask> ite = mTasks.iterator();
				CareerTask itemTask;
				while(ite.hasNext()){
					itemTask = ite.next();
					// Only the first task with a matching id is updated. The count moves by one
					// per call, so the task passed in should carry a status that actually changed.
					if(itemTask.getTaskId().equals(task.getTaskId())){
						itemTask.setStatus(task.getStatus());
						if(task.isFinished()){
							this.setComplishTaskCount(this.getComplishTaskCount() + 1);
						}else{
							this.setComplishTaskCount(this.getComplishTaskCount() - 1);
						}
						break;
					}
				}
			}
			
			if(hasTasks()){ // 重新找当前需要完成的任务，重开的任务也算
				/* 去获取下一个未完成的任务下标 */
				CareerTask itemTask;
				// Rescans from the start so a reopened earlier task becomes current again. If no
				// task is unfinished, the last iteration sets INVALID_INDEX.
				for(int i = 0; i < mTasks.size(); i++){ 
					itemTask = mTasks.get(i);
					if(!itemTask.isFinished()){
						this.mCurTaskIndex = i;
						break;
					}
					
					if(i == mTasks.size() - 1){
						this.mCurTaskIndex = INVALID_INDEX;
					}
				}
			}
		}
	}
	
	public CareerTask getTask(int index){
		return isValidIndex(index) ? mTasks.get(index) : null;
	}
	
	public List<CareerTask> getTasks() {
		return mTasks;
	}
	
	public boolean hasTasks(){
		return !CollectionUtils.isCollectionEmpty(mTasks);
	}
	
	/**
	 * 为任务分类添加任务，这里在分类内部处理，getTaskCount, getComplishTaskCount, getCurTaskIndex 值。
	 * @param tasks 任务分类下的任务集合
	 */
	public void addTasks(List<CareerTask> tasks){
		if(!CollectionUtils.isCollectionEmpty(tasks)){
			if(mTasks == null){
				mTasks = new ArrayList<CareerTask>();
			}
			mTasks.addAll(tasks);
			// The total becomes the full list size, while the finished tasks in this batch are
			// added to the previous completed count.
			this.setTaskCount(mTasks.size());
			
			CareerTask task;
			int complishCount = this.getComplishTaskCount();
			for(int i = 0; i < tasks.size(); i++){
				task = tasks.get(i);
				if(task.isFinished()){
					complishCount++;
				}else{
					if(mCurTaskIndex == INVALID_INDEX){
						// Converts a position in the new batch to a list index. With 3 existing
						// tasks and a batch of 2 whose second task is unfinished, the index is 5 -
						// 2 + 1 = 4. An index that is already set is kept.
						mCurTaskIndex = mTasks.size() - tasks.size() + i;
					}
				}
			}
			this.setComplishTaskCount(complishCount);
		}
	}
	
	private boolean isValidIndex(int index){
		return this.hasTasks() && index != INVALID_INDEX && index >= 0 && index < mTasks.size();
	}
}
