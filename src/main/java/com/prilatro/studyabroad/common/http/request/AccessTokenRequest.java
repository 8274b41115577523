/*
 * Builds the signed GET request for a new access token, sending key, current time in seconds and
 * an MD5 signature over secret, key, time and secret; BaseHttpRequest leaves its token parameter
 * out for this class.
 */
package com.prilatro.studyabroad.common.http.request;

import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.utils.MD5Util;

import java.util.Map;

public class AccessTokenRequest extends BaseHttpRequest {
	private String mAPIKey = API_KEY_VALUE;
	private String mApiSecret = API_SECRET;
	/**
	 * UTC milliseconds divided by 1000 and truncated, so for example 5123 ms becomes "5".
	 */
	private String mTime = String.valueOf(StudyDateTime.now().getUTCTimeInMillis() / 1000);
	private String mSign;

	public AccessTokenRequest() {
		super();

		// 签名：secret + apikey + time + secret 的MD5
		String strSign = mApiSecret + mAPIKey + mTime + mApiSecret;

		// Field initializers have already run after super(), so the mTime signed here is the same
		// value sent as the time parameter.
		mSign = MD5Util.GetMD5Code(strSign);
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_API_KEY, mAPIKey);
		params.put(API_PARAM_TIME, mTime);
		params.put(API_PARAM_SIGN, mSign);
	}

	private static final String API_URL = "/api/oauth/token";
	private static final String API_PARAM_API_KEY = "apikey";
	private static final String API_PARAM_TIME = "time";
	private static final String API_PARAM_SIGN = "sign";

	private static final String API_KEY_VALUE = "YOUR_API_KEY";
	private static final String API_SECRET = "YOUR_API_SECRET";

	@Override
	protected String toRequestURL() {
		return API_URL;
	}

}
