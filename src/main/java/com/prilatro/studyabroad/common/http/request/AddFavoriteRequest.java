/*
 * Posts a user id, school id and recommendation type to the add-favorite path; BaseHttpRequest
 * adds the stored token before these three parameters.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

public class AddFavoriteRequest extends BaseHttpRequest {
	// 参数
	private String uid;
	private String school_id;
	private int recommendtype;

	public AddFavoriteRequest(String uid, String school_id, int recommendtype) {
		this.uid = uid;
		this.school_id = school_id;
		this.recommendtype = recommendtype;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_USER_ID, uid);
		params.put(API_PARAM_SCHOOL_ID, school_id);
		// The int type is sent as its decimal text, for example 2 becomes "2".
		params.put(API_PARAM_SCHOOL_RECOMMEND_TYPE, String.valueOf(recommendtype));
	}

	@Override
	protected String toHttpMethod() {
		// Overrides the base GET default, so doRequest sends these parameters through
		// HttpUtils.doPost.
		return HTTP_METHOD_POST;
	}

	// URL
	private static final String API_URL = "/api/school/addfavorite";

	// 关键属性
	private static final String API_PARAM_USER_ID = "uid";
	private static final String API_PARAM_SCHOOL_ID = "school_id";
	private static final String API_PARAM_SCHOOL_RECOMMEND_TYPE = "recommendtype";

	@Override
	protected String toRequestURL() {
		return API_URL;
	}
}
