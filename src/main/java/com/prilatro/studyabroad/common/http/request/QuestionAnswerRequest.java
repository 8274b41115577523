/*
 * Posts a user's answer to a question through /api/inquiry/reply, sending the user id, question
 * category id, question id and answer text under uid, catid, inquiryid and replycontent.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

public class QuestionAnswerRequest extends BaseHttpRequest {
	
	private static final String API_URL = "/api/inquiry/reply";
	
	private static final String API_PARAM_UER_ID = "uid";
	private static final String API_PARAM_QUESTION_CATEGORY_ID = "catid";
	private static final String API_PARAM_QUESTION_ID = "inquiryid";
	private static final String API_PARAM_ANSWER_CONTENT = "replycontent";
	
	private String mUserId;
	private String mQuestionCatid;
	private String mAnswerContent;
	private String mQuestionId;
	
	/**
	 * The question id is the third argument and the answer text the fourth, so callers must pass
	 * the ids before the content; nothing is checked or trimmed.
	 */
	public QuestionAnswerRequest(String userId, String questionCatid, String questionId, String answerContent) {
		mUserId = userId;
		mQuestionCatid = questionCatid;
		mQuestionId = questionId;
		mAnswerContent = answerContent;
	}
	
	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_UER_ID, mUserId);
		params.put(API_PARAM_QUESTION_CATEGORY_ID, mQuestionCatid);
		params.put(API_PARAM_ANSWER_CONTENT, mAnswerContent);
		params.put(API_PARAM_QUESTION_ID, mQuestionId);
	}

	@Override
	protected String toRequestURL() {
		return API_URL;
	}
	
	

}
