/*
 * Requests one page of news in a category from /api/news/lists, sending uid, catid, page, pagesize
 * and a last synchronization time. The three-argument constructor delegates to the full one with
 * page 1 and page size 10, while the no-argument one keeps the field defaults.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

public class NewsListOfCategoryRequest extends BaseHttpRequest {
	
	private static final String API_URL = "/api/news/lists";
	
	private static final int DEFAULT_PAGE = 1;
	private static final String API_PARAM_PAGE = "page";
	private static final String API_PARAM_PAGE_SIZE = "pagesize";
	private static final String API_PARAM_USER_ID = "uid";
	private static final String API_PARAM_LAST_SYNCHRONIZED_TIME = "lastSynctime";
	private static final String API_PARAM_CATEGORY_ID = "catid";
	
	private int mPageSize = 10;
	private int mPage = DEFAULT_PAGE;
	private long mLastSynchronizedTime;
	private String mCategoryId = null;
	private String mUserId = null;

	/**
	 * With this constructor uid and catid stay null and the sync time stays 0, so the map gets
	 * null for both ids and lastSynctime "0".
	 */
	public NewsListOfCategoryRequest() {

	}
	
	public NewsListOfCategoryRequest(int page, int pageSize, String uid, String newsCategoryId, long lastSynchronizedTime) {
		mPageSize = pageSize;
		mPage = page;
		mUserId = uid;
		mCategoryId = newsCategoryId;
		mLastSynchronizedTime = lastSynchronizedTime;
	}
	
	public NewsListOfCategoryRequest(String uid, String newsCategoryId, long lastSynchronizedTime) {
		this(DEFAULT_PAGE, 10, uid, newsCategoryId, lastSynchronizedTime);
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		// Ids are put unchanged, unlike in the college search, so a null id goes into the map as
		// null.
		params.put(API_PARAM_USER_ID, mUserId);
		params.put(API_PARAM_PAGE_SIZE, String.valueOf(mPageSize));
		params.put(API_PARAM_PAGE, String.valueOf(mPage));
		params.put(API_PARAM_LAST_SYNCHRONIZED_TIME, String.valueOf(mLastSynchronizedTime));
		params.put(API_PARAM_CATEGORY_ID, mCategoryId);
	}

	@Override
	protected String toRequestURL() {
		return API_URL;
	}

}
