/*
 * Holds a reply listing career steps and tasks, the ids of removed steps and tasks, and a
 * lastsynctime value. JSONSerializer fills the annotated fields. Callers then call copyTo on each
 * nested Step or Task to write its values into a BaseCareerStep or CareerTask entity. The nested
 * classes keep every value as a String and convert to int or StudyDateTime only inside copyTo.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.entity.BaseCareerStep;
import com.prilatro.studyabroad.common.entity.CareerStep;
import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.http.JSONSerializer;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.List;

public class CareerListResponse extends BaseHttpResponse {
	
	/**
	 * actualClass names the element type of the list, here Step.
	 */
	@JSONSerializer.JSONSerializeAnnotation(actualClass = Step.class)
	private List<Step> steps;
	
	@JSONSerializer.JSONSerializeAnnotation(actualClass = Task.class)
	private List<Task> tasks;
	
	@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
	private List<String> removed_stepids;
	
	@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
	private List<String> removed_taskids;
	
	/**
	 * Unlike the string-typed fields of the nested classes, lastsynctime is declared as a
	 * primitive long.
	 */
	@JSONSerializer.JSONSerializeAnnotation(actualClass = long.class)
	private long lastsynctime;


	public List<Step> getSteps() {
		return this.steps;
	}
	
	/**
	 * Setters store the given list reference as is, with no copy.
	 */
	public void setSteps(List<Step> steps) {
		this.steps = steps;
	}

	public List<Task> getTasks() {
		return this.tasks;
	}
	
	public void setTasks(List<Task> tasks) {
		this.tasks = tasks;
	}
	
	public List<String> getRemovedStepiIds() {
		return this.removed_stepids;
	}
	
	public void setRemovedStepIds(List<String> removedStepids) {
		this.removed_stepids = removedStepids;
	}

	public List<String> getRemovedTaskids() {
		return this.removed_taskids;
	}
	
	public void setRemovedTaskids(List<String> removedTaskIds) {
		this.removed_taskids = removedTaskIds;
	}
	
	public long getLastSyncTime() {
		return this.lastsynctime;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastsynctime = lastSyncTime;
	}
	
	@Override
	public String toString() {
		return "CareerListResponse [steps=" + steps + ", tasks=" + tasks
				+ ", removed_stepids=" + removed_stepids
				+ ", removed_taskids=" + removed_taskids + ", lastsynctime="
				+ lastsynctime + "]";
	}

	
	/**
	 * One task record from the reply. Its fields stay raw strings until copyTo converts them.
	 */
	public static class Task {
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String taskid;
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String catid;
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String listorder;
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String title;
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String duetime;
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String taskstatus;
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String action;
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String tasksource;
		
		public String getTaskId() {
			return this.taskid;
		}
		
		/**
		 * Fills the given CareerTask in place, or a new one when null is passed, and returns it.
		 * taskstatus, listorder and tasksource go through StrUtils.toInt with 0 as fallback. Every
		 * setter is called, so a reused entity gets each field written, including nulls the reply
		 * left unset.
		 */
		public CareerTask copyTo(CareerTask step) {
			
			if (step == null) {
				step = new CareerTask();
			}
			
			step.setStatus(StrUtils.toInt(taskstatus, 0));
			step.setTaskId(this.taskid);
			step.setCatId(catid);
			step.setListOrder(StrUtils.toInt(listorder, 0));
			step.setTitle(title);
			
			// An empty duetime clears the due time instead of keeping an old value. A non-empty
			// one is parsed by StudyDateTime with false as its second argument.
			if (!StrUtils.isEmpty(duetime)) {
				StudyDateTime taskDuetime = new StudyDateTime(this.duetime, false);
				step.setDuetime(taskDuetime);
			} else {
				step.setDuetime(null);
			}
			
			step.setAction(this.action);
			step.setTaskSource(StrUtils.toInt(this.tasksource, 0));
			
			return step;
		}

		@Override
		public String toString() {
			return "Task [taskid=" + taskid + ", catid=" + catid
					+ ", listorder=" + listorder + ", title=" + title
					+ ", duetime=" + duetime + ", taskstatus=" + taskstatus
					+ ", action=" + action + "]";
		}
	}
	
	public static class Step {
	
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String stepid;
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String listorder;
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String parentstepid;
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String introduction;
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String title;
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String startMonths;
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String complishMonths;
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String extraDueInfo;
		
		@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
		private String action;
		
		public String getStepId() {
			return this.stepid;
		}
		
		/**
		 * Follows the same reuse-or-create rule as Task.copyTo. A null argument yields a new
		 * CareerStep, so the result is never null.
		 */
		public BaseCareerStep copyTo(BaseCareerStep step) {
			
			if (step == null) {
				step = new CareerStep();
			}
			
			step.setStepId(this.stepid);
			step.setListOrder(StrUtils.toInt(listorder, 0));
			step.setParentStepId(parentstepid);
			step.setIntroduction(introduction);
			step.setTitle(title);
			
			// Before parsing, -01 is appended to the month text, so StudyDateTime receives the
			// month string with a day field added. Empty input clears the start due time instead.
			if (!StrUtils.isEmpty(startMonths)) {
				StudyDateTime startDuetime = new StudyDateTime(startMonths + "-01", false);
				step.setStartDuetime(startDuetime);
			} else {
				step.setStartDuetime(null);
			}
			
			// Handled on its own, apart from the start month, so either due time can be null while
			// the other is set.
			if (!StrUtils.isEmpty(complishMonths)) {
				StudyDateTime complishDuetime = new StudyDateTime(complishMonths + "-01", false);
				step.setComplishDuetime(complishDuetime);
			} else {
				step.setComplishDuetime(null);
			}
			
			step.setExtraDueInfo(extraDueInfo);
			
			step.setAction(action);
			
			return step;
		}

		@Override
		public String toString() {
			return "Step [stepid=" + stepid + ", listorder=" + listorder
					+ ", parentstepid=" + parentstepid + ", introduction="
					+ introduction + ", title=" + title + ", startDueMonths="
					+ startMonths + ", complishDueMonths=" + complishMonths
					+ ", extraDueInfo=" + extraDueInfo + ", action=" + action
					+ "]";
		}
	}
}
