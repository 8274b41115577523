/*
 * Removes a school from a user's favorites through a POST to /api/school/removefavorite, sending
 * uid and school_id exactly as given to the constructor.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

public class RemoveFavoriteRequest extends BaseHttpRequest {
	
	private static final String API_URL = "/api/school/removefavorite";
	
	private static final String API_PARAM_USER_ID = "uid";
	private static final String API_PARAM_SCHOOL_ID = "school_id";
	
	private String uid;
	private String school_id;

	public RemoveFavoriteRequest(String uid, String school_id) {
		this.uid = uid;
		this.school_id = school_id;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_USER_ID, uid);
		params.put(API_PARAM_SCHOOL_ID, school_id);
	}

	/**
	 * One of only two requests in this package that override the method with POST.
	 */
	@Override
	protected String toHttpMethod() {
		return "POST";
	}

	@Override
	protected String toRequestURL() {
		return API_URL;
	}

}
