/*
 * Sends the same uid and catids parameters as the subscribe request, built the same way, but to
 * /api/news/catunsubscrib.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.List;

public class NewsCategoryUnsubscribeRequest extends NewsCategorySubscribeRequest {
	
	private static final String API_URL = "/api/news/catunsubscrib";

	public NewsCategoryUnsubscribeRequest(String uid, List<String> cateId) {
		super(uid, cateId);
	}
	
	@Override
	protected String toRequestURL() {
		return API_URL;
	}
}
