/*
 * Response for task creation that holds the new task id and its list order, both kept as strings
 * from the reply.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.common.http.JSONSerializer;
import com.prilatro.studyabroad.common.utils.StrUtils;

public class CareerCreateTaskResponse extends BaseHttpResponse {
	
	@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
	private String taskid;
	
	@JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
	private String listorder;

	
	public String getTaskId() {
		return this.taskid;
	}
	
	/**
	 * Converts listorder through StrUtils.toInt, passing 0 as the fallback argument.
	 */
	public int getListOrder() {
		return StrUtils.toInt(listorder, 0);
	}

	
	/**
	 * Only taskid is appended; listorder is left out of the text.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(", taskid=");
		sb.append(this.taskid);
		
		return sb.toString();
	}
}
