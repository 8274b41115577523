/*
 * Requests a translation sync from /api/translation/sync for a numeric type and a last-modified
 * value, both sent as decimal strings; (2, 1500) gives trans_type=2 and last_modified=1500.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

public class TranslationRequest extends BaseHttpRequest {

	private static final String API_URL = "/api/translation/sync";

	private static final String API_PARAM_TRANS_TYPE = "trans_type";
	private static final String API_PARAM_LAST_MODIFIED = "last_modified";

	/**
	 * The type is kept as an int and only turned into text when the parameters are built.
	 */
	private int mTransType;
	private long mLastModified;

	public TranslationRequest(int transType, long lastModified) {
		mTransType = transType;
		mLastModified = lastModified;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_TRANS_TYPE, String.valueOf(mTransType));
		params.put(API_PARAM_LAST_MODIFIED, String.valueOf(mLastModified));
	}

	@Override
	protected String toRequestURL() {
		return API_URL;
	}

	@Override
	public String toString() {
		return "CollageSearchRequest [mTransType=" + mTransType
				+ ", mLastModified=" + mLastModified + "]";
	}

}
