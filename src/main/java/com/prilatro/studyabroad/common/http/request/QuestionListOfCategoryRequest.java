/*
 * Requests a page of questions in a category from /api/inquiry/lists, along with a separate page
 * size for replies. The constructor sets the user, category and last sync time, and the chainable
 * setters adjust paging, as in new QuestionListOfCategoryRequest(uid, cat,
 * t).setPage(2).setReplyPageSize(5). toHttpRequestParams then writes all six values.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

public class QuestionListOfCategoryRequest extends BaseHttpRequest {

	private static final String API_URL = "/api/inquiry/lists";
	private static final String API_PARAM_UER_ID = "uid";
	private static final String API_PARAM_LAST_SYNCHRONIZED_TIME = "lastsynctime";
	private static final String API_PARAM_CATEGORY_ID = "catid";
	private static final String API_PARAM_PAGE = "page";
	private static final String API_PARAM_PAGE_SIZE = "pagesize";
	private static final String API_PARAM_REPLY_PAGE_SIZE = "replypagesize";

	private String mUserId;
	private long mLastSynchronizedTime;
	private String mCatId;
	
	/**
	 * Defaults are page 1, size 10 and reply page size 10 unless a setter changes them before the
	 * parameters are built.
	 */
	private int mPage = 1;
	private int mPageSize = 10;
	private int mReplyPageSize = 10;

	public QuestionListOfCategoryRequest() {
		super();
	}

	public QuestionListOfCategoryRequest(String uid, String catId,
			long lastSynchronizedTime) {
		// this() only runs super(); the field defaults apply either way.
		this();
		mUserId = uid;
		mLastSynchronizedTime = lastSynchronizedTime;
		mCatId = catId;
	}
	
	public QuestionListOfCategoryRequest setPageSize(int pageSize) {
		mPageSize = pageSize;
		return this;
	}
	
	public QuestionListOfCategoryRequest setPage(int page) {
		mPage = page;
		return this;
	}
	
	public QuestionListOfCategoryRequest setReplyPageSize(int replyPageSize) {
		mReplyPageSize = replyPageSize;
		return this;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_UER_ID, mUserId);
		params.put(API_PARAM_LAST_SYNCHRONIZED_TIME,
				String.valueOf(mLastSynchronizedTime));
		params.put(API_PARAM_CATEGORY_ID, mCatId);
		
		params.put(API_PARAM_PAGE_SIZE, String.valueOf(mPageSize));
		params.put(API_PARAM_PAGE, String.valueOf(mPage));
		params.put(API_PARAM_REPLY_PAGE_SIZE, String.valueOf(mReplyPageSize));
	}

	@Override
	protected String toRequestURL() {
		return API_URL;
	}
}
