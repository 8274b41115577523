/*
 * Marks a reply to a question as liked by a user through /api/inquiry/favor_reply, sending the
 * user id as uid and the answer id as replyid.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

public class QuestionAnswerLikeRequest extends BaseHttpRequest {
	
	private static final String API_URL = "/api/inquiry/favor_reply";
	
	private static final String API_PARAM_UER_ID = "uid";
	private static final String API_PARAM_REPLY_ID = "replyid";
	
	private String mUserId;
	/**
	 * Held as the answer id here but sent under the key replyid.
	 */
	private String mAnswerId;
	
	public QuestionAnswerLikeRequest(String userId, String answerId) {
		mUserId = userId;
		mAnswerId = answerId;
	}
	
	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_UER_ID, mUserId);
		params.put(API_PARAM_REPLY_ID, mAnswerId);
	}

	@Override
	protected String toRequestURL() {
		return API_URL;
	}
	
	

}
