/*
 * Fetches a college's majors by GET, sending the college id as college_id with the base token.
 */
package com.prilatro.studyabroad.common.http.request;

import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.Map;

/**
 * 大学专业请求
 */
public class CollegeMajorRequest extends BaseHttpRequest {

	public CollegeMajorRequest(String collegeId) {
		mCollegeId = collegeId;
	}

	public String getCollegeId() {
		return mCollegeId;
	}

	/**
	 * Parameters are read from this field on each doRequest, so setting it and calling again
	 * reuses the object for another college.
	 */
	public void setCollegeId(String collegeId) {
		mCollegeId = collegeId;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_COLLEGE_ID, StrUtils.notNullString(mCollegeId));
	}

	private static final String API_URL = "/api/college/majors";
	private static final String API_PARAM_COLLEGE_ID = "college_id";

	@Override
	protected String toRequestURL() {
		return API_URL;
	}

	@Override
	public String toString() {
		return "CollegeMajorRequest [mCollegeId=" + mCollegeId ;
	}

	// 大学ID
	private String mCollegeId;

}
