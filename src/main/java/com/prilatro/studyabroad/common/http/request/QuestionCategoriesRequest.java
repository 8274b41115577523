/*
 * Requests question categories from /api/inquiry/cats for a user id and a last synchronization
 * time, the time sent as decimal text under lastsynctime.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

public class QuestionCategoriesRequest extends BaseHttpRequest {
	
	private static final String API_URL = "/api/inquiry/cats";
	
	private static final String API_PARAM_UER_ID = "uid";
	private static final String API_PARAM_LAST_SYNCHRONIZED_TIME = "lastsynctime";
	
	private String mUserId;
	private long mLastSynchronizedTime;
	
	/**
	 * The no-argument form leaves uid null and the time 0, which is then sent as "0".
	 */
	public QuestionCategoriesRequest() {
		super();
	}
	
	public QuestionCategoriesRequest(String uid, long lastSynchronizedTime) {
		mUserId = uid;
		mLastSynchronizedTime = lastSynchronizedTime;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_UER_ID, mUserId);
		params.put(API_PARAM_LAST_SYNCHRONIZED_TIME, String.valueOf(mLastSynchronizedTime));
	}

	@Override
	protected String toRequestURL() {
		return API_URL;
	}

}
