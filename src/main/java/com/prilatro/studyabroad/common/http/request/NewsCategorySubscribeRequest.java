/*
 * Subscribes a user to news categories at /api/news/catsubscrib, packing the list of category ids
 * into one catids string. Its fields and packing helper are protected and are reused by
 * NewsCategoryUnsubscribeRequest, which changes only the path.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.List;
import java.util.Map;

public class NewsCategorySubscribeRequest extends BaseHttpRequest {
	
	private static final String API_URL = "/api/news/catsubscrib";
	
	protected static final String API_PARAM_UER_ID = "uid";
	protected static final String API_PARAM_CATE = "catids";
	
	
	protected String mUserId;
	protected List<String> mCateIds;

	public NewsCategorySubscribeRequest(String uid, List<String> cateId) {
		mUserId = uid;
		mCateIds = cateId;
	}
	
	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_UER_ID, mUserId);
		params.put(API_PARAM_CATE, genCategoryIdsParam(mCateIds));
	}

	@Override
	protected String toRequestURL() {
		return API_URL;
	}

	// Joins the ids with ';', from the last one to the first.
	protected String genCategoryIdsParam(List<String> ids) {
		StringBuilder sb = new StringBuilder();
		
		if (ids != null && !ids.isEmpty()) {
			// The loop stops before index 0 so the first id is appended afterwards with no
			// trailing separator; ["a","b","c"] gives "c;b;a", a single id gives just that id, and
			// a null or empty list gives "".
			for (int i = ids.size() - 1; i > 0; i--) {
				sb.append(ids.get(i));
				sb.append(";");
			}
			sb.append(ids.get(0));
		}
		return sb.toString();
	}


}
