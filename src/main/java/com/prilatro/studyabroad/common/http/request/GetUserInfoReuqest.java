/*
 * Requests a user's info from /api/user/info, sending only the given user id under uid, put
 * unchanged, null included.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

public class GetUserInfoReuqest extends BaseHttpRequest {
	
	private static final String API_URL = "/api/user/info";
	
	private static final String API_PARAM_USER_ID = "uid";
	
	private String mUserId;
	
	public GetUserInfoReuqest(String userId) {
		mUserId = userId;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_USER_ID, mUserId);
	}

	@Override
	protected String toRequestURL() {
		return API_URL;
	}
	
}
