/*
 * Runs a paged news search at /api/news/search for a user, sending the search term, page and page
 * size exactly as passed to the only constructor.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

public class NewsSearchRequest extends BaseHttpRequest {
	
	private static final String API_URL = "/api/news/search";
	
	private static final int DEFAULT_PAGE = 1;
	private static final String API_PARAM_PAGE = "page";
	private static final String API_PARAM_PAGE_SIZE = "pagesize";
	private static final String API_PARAM_USER_ID = "uid";
	private static final String API_PARAM_SEARCH_TERM = "searchterm";
	
	/**
	 * These defaults are always overwritten by the constructor; for example (2, 20, uid, "visa")
	 * sends page=2 and pagesize=20.
	 */
	private int mPageSize = 10;
	private int mPage = DEFAULT_PAGE;
	private String mSearchTerm = null;
	private String mUserId = null;

	
	public NewsSearchRequest(int page, int pageSize, String uid, String searchTerm) {
		mPageSize = pageSize;
		mPage = page;
		mUserId = uid;
		mSearchTerm = searchTerm;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_USER_ID, mUserId);
		params.put(API_PARAM_PAGE_SIZE, String.valueOf(mPageSize));
		params.put(API_PARAM_PAGE, String.valueOf(mPage));
		params.put(API_PARAM_SEARCH_TERM, mSearchTerm);
	}

	@Override
	protected String toRequestURL() {
		return API_URL;
	}

}
