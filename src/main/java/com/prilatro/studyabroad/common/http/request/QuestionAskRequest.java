/*
 * Submits a new question through /api/inquiry/submit: the user id, the category it is asked in and
 * its text, sent under uid, catid and inquirycontent.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

public class QuestionAskRequest extends BaseHttpRequest {
	
	private static final String API_URL = "/api/inquiry/submit";
	
	private static final String API_PARAM_UER_ID = "uid";
	private static final String API_PARAM_QUESTION_CATEGORY_ID = "catid";
	private static final String API_PARAM_QUESTION_CONTENT = "inquirycontent";
	
	private String mUserId;
	private String mCatid;
	private String mContent;
	
	/**
	 * Values are stored and later put as given; an empty or null content is not rejected here.
	 */
	public QuestionAskRequest(String userId, String catId, String content) {
		mUserId = userId;
		mCatid = catId;
		mContent = content;
	}

	@Override
	protected String toRequestURL() {
		return API_URL;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_UER_ID, mUserId);
		params.put(API_PARAM_QUESTION_CATEGORY_ID, mCatid);
		params.put(API_PARAM_QUESTION_CONTENT, mContent);
	}

}
