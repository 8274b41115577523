/*
 * Fetches one college's details by GET, sending the stored id as college_id along with the base
 * token.
 */
package com.prilatro.studyabroad.common.http.request;

import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.Map;

/**
 * 大学详情请求
 */
public class CollegeDetailRequest extends BaseHttpRequest {
	public CollegeDetailRequest(String schoolType) {
		// The schoolType argument is stored as the college id; getSchoolType and setSchoolType
		// read and write that same field.
		mCollegeId = schoolType;
	}

	public String getSchoolType() {
		return mCollegeId;
	}

	public void setSchoolType(String schoolType) {
		mCollegeId = schoolType;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_COLLEGE_ID, StrUtils.notNullString(mCollegeId));
	}

	private static final String API_URL = "/api/college/detail";
	private static final String API_PARAM_COLLEGE_ID = "college_id";

	@Override
	protected String toRequestURL() {
		return API_URL;
	}

	@Override
	public String toString() {
		return "CollageSearchRequest [mCollegeId=" + mCollegeId ;
	}

	// 大学ID
	private String mCollegeId;
}
