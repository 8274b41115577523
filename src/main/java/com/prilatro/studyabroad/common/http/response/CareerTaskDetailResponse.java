/*
 * Response with one task's title, due time, content and status as strings; copyTo moves them onto
 * a CareerTask entity.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.http.JSONSerializer;
import com.prilatro.studyabroad.common.utils.StrUtils;

public class CareerTaskDetailResponse extends BaseHttpResponse {
	
	@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
	private String title;
	
	@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
	private String duetime;
	
	@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
	private String content;
	
	@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
	private String status;
	
	/**
	 * Writes into the given task, or a new CareerTask when null, and returns it. Only these four
	 * fields are set, so other fields of a reused task keep their values. Status passes through
	 * StrUtils.toInt with fallback 0.
	 */
	public CareerTask copyTo(CareerTask task) {
		
		if (task == null) {
			task = new CareerTask();
		}
		
		task.setTitle(this.title);
		
		// The literal 0000-00-00 is handled like an empty string: both set the due time to null
		// instead of being parsed.
		if (!StrUtils.isEmpty(duetime) && !"0000-00-00".equals(duetime)) {
			StudyDateTime time = new StudyDateTime(this.duetime, false);
			task.setDuetime(time);
		} else {
			task.setDuetime(null);
		}
		
		task.setContent(this.content);
		task.setStatus(StrUtils.toInt(status, 0));
		
		return task;
	}

	@Override
	public String toString() {
		return "CareerTaskDetailResponse [title=" + title + ", duetime="
				+ duetime + ", content=" + content + ", status=" + status + "]";
	}
	
}
