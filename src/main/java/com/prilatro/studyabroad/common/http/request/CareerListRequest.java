/*
 * Sends a user id and a last-sync time by GET to the career list path, along with the base class's
 * token.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

public class CareerListRequest extends BaseHttpRequest {
	private String mUID;
	private long mLastSyncTime;

	public CareerListRequest(String uid, long lastSyncTime) {
		mUID = uid;
		mLastSyncTime = lastSyncTime;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_UID, mUID);
		// The long is sent as decimal text, for example 0 becomes "0".
		params.put(API_PARAM_LAST_SYNC_TIME, String.valueOf(mLastSyncTime));
	}

	private static final String API_URL = "/api/career/lists";
	private static final String API_PARAM_UID = "uid";
	private static final String API_PARAM_LAST_SYNC_TIME = "lastsynctime";

	@Override
	protected String toRequestURL() {
		return API_URL;
	}
}
