/*
 * Fetches one news item from /api/news/detail, sending the id passed to the constructor under
 * news_id, unchanged and possibly null.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

public class NewsDetailRequest extends BaseHttpRequest {
	
	private static final String API_URL = "/api/news/detail";
	
	private static final String API_PARAM_NEWS_ID = "news_id";
	private String mNewsId = null;

	public NewsDetailRequest(String newsId) {
		mNewsId = newsId;
	}

	@Override
	protected String toRequestURL() {
		return API_URL;
	}
	
	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_NEWS_ID, mNewsId);
	}

}
