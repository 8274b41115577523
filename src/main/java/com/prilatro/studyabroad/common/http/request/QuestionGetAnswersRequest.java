/*
 * Fetches one page of replies to a question from /api/inquiry/reply/list, sending the user id,
 * question id, page and page size.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

public class QuestionGetAnswersRequest extends BaseHttpRequest {
	
	private static final String API_URL = "/api/inquiry/reply/list";
	
	private static final String API_PARAM_UER_ID = "uid";
	private static final String API_PARAM_INQUIRY_ID = "inquiryid";
	private static final String API_PARAM_PAGE = "page";
	private static final String API_PARAM_PAGE_SIZE = "pagesize";
	
	private String mUserId;
	private String mInquiryid;
	private int mPage;
	private int mPageSize;
	
	
	/**
	 * The paging fields have no initializers, so without these assignments they would be 0; here
	 * they become page 1 and size 10, while both ids stay null.
	 */
	public QuestionGetAnswersRequest() {
		mPage = 1;
		mPageSize = 10;
	}

	public QuestionGetAnswersRequest(String useId, String inquiryId, int page, int pageSize) {
		mUserId = useId;
		mInquiryid = inquiryId;
		mPage = page;
		mPageSize = pageSize;
		
	}
	
	@Override
	protected String toRequestURL() {
		return API_URL;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_UER_ID, mUserId);
		params.put(API_PARAM_INQUIRY_ID, mInquiryid);
		params.put(API_PARAM_PAGE_SIZE, String.valueOf(mPageSize));
		params.put(API_PARAM_PAGE, String.valueOf(mPage));
	}

}
