/*
 * Base of the API requests: doRequest asks the subclass hooks for path, method, parameters and
 * headers, sends the call through HttpUtils and fills the given response from the JSON reply. Each
 * request object reads the saved token when it is built and sends it as a parameter, except
 * AccessTokenRequest. On an invalid or expired-token ack, doRequest fetches and saves a new token
 * and repeats the request.
 */
package com.prilatro.studyabroad.common.http.request;

import android.util.Log;

import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.http.HttpResult;
import com.prilatro.studyabroad.common.http.HttpUtils;
import com.prilatro.studyabroad.common.http.JSONSerializer;
import com.prilatro.studyabroad.common.http.response.AccessTokenResponse;
import com.prilatro.studyabroad.common.http.response.BaseHttpResponse;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpRequest {
	private static final String LOG_TAG = BaseHttpRequest.class.getSimpleName();

	public static final int DEFAULT_MAX_PAGE_SIZE = 10;
	public static final String HTTP_METHOD_POST = "POST";
	public static final String HTTP_METHOD_GET = "GET";

	private String mBaseUrl = BASE_URL;
	private String mUrl;
	private String mMethod;
	private Map<String, String> mParams;
	private Map<String, String> mHeader;
	private boolean mTokenRetried;

	public BaseHttpRequest(String url, String method, Map<String, String> params) {
		mBaseUrl = BASE_URL;

		mUrl = url;
		mMethod = method;
		mParams = params;

		// Read once per request object; a refreshed token later replaces both this field and the
		// stored value.
		mApiParamTokenValue = PropertyDBUtils.getInstance().getValue("COLUMN_HTTP_REQUEST_TOKEN");
		Log.v(LOG_TAG, "准备网络请求，从数据库取出Token");
	}

	public BaseHttpRequest() {
		this(null, HTTP_METHOD_GET, null);
	}

	/**
	 * Returns at once for a null response. Ack codes set here: -4 for an unknown method, -5 for
	 * unparsable JSON, -6 for network off, and -2 for any other failed or empty result; a null
	 * HttpResult leaves the ack as it was.
	 */
	public void doRequest(BaseHttpResponse response) {
		if (response == null) {
			return;
		}

		// 获取真正的网络请求参数
		initRequest();

		HttpResult requestRes;

		// 使用POST请求
		if (HTTP_METHOD_POST.equals(mMethod)) {
			requestRes = HttpUtils.doPost(mUrl, mHeader, mParams);
		}
		// 使用GET请求
		else if (HTTP_METHOD_GET.equals(mMethod)) {
			requestRes = HttpUtils.doGet(mUrl, mHeader, mParams);
		}
		// 没有该请求的类型。
		else {
			response.setAck(-4);
			return;
		}

		String msg = "";
		if (requestRes != null) {
            if(requestRes.getErrorCode() == HttpResult.HTTP_RESULT_CODE_SUCCESS && requestRes.getData() != null) {
				try {
					JSONSerializer.deserializeJSONObject(response, new JSONObject(requestRes.getData()));
					// 30001、30002：Token失效
					if (response.getAck() == HttpResult.ACK_INVALID_TOKEN
							|| response.getAck() == HttpResult.ACK_TOKEN_OUT_OF_DATE) {
						Log.w(LOG_TAG, "Token失效，准备重新获取。");

						AccessTokenResponse tokenResp = new AccessTokenResponse();
						AccessTokenRequest tokenReq = new AccessTokenRequest();
						tokenReq.doRequest(tokenResp);

						if (tokenResp.isSuccess()) {
							mApiParamTokenValue = tokenResp.getToken();
							PropertyDBUtils.getInstance().updateWithCheck("COLUMN_HTTP_REQUEST_TOKEN", mApiParamTokenValue);
							Log.v(LOG_TAG, "Token重新获取成功：" + tokenResp.toString());
							// After a successful refresh on the first bad-token reply, the flag is
							// set and the request is sent again; if the retry also gets a bad
							// token, it refreshes once more but does not recurse. The flag is
							// cleared afterwards, so a later call can retry again.
							if (!mTokenRetried) {
								mTokenRetried = true;
								doRequest(response);
								mTokenRetried = false;
								return;
							}
						} else {
							Log.e(LOG_TAG, "Token重新获取失败：" + tokenResp.toString());
						}
					}
				} catch (JSONException e) {
					Log.e(LOG_TAG, "doRequest", e);
					response.setAck(-5);
				}
			} else if (requestRes.getErrorCode() == HttpResult.HTTP_RESULT_CODE_NET_OFF) {
                msg = "手机网络没有开启！";
                response.setAck(-6);
            } else {
                msg = "客户端错误！";
                response.setAck(-2);
            }
		}

		Log.v(LOG_TAG, "doRequest acknowledge: " + response.getAck() + " " + msg);
	}

	private void initRequest() {
		mUrl = getURL();
		mMethod = toHttpMethod();
		mParams = getHttpParams();
		mHeader = getHttpHeader();
	}

	/**
	 * Joins base and path with one slash: base "b" with "/p" or "p" gives "b/p", base "b/" with
	 * "/p" also gives "b/p", and an empty path leaves the base alone.
	 */
	private String getURL() {
		StringBuilder sb = new StringBuilder();
		String requestURL = toRequestURL();

		sb.append(mBaseUrl);
		if (!StrUtils.isEmpty(requestURL)) {
			if (mBaseUrl.endsWith("/")) {
				if (requestURL.startsWith("/")) {
					sb.append(requestURL.substring(1));
				} else {
					sb.append(requestURL);
				}
			} else {
				if (!requestURL.startsWith("/")) {
					sb.append("/");
				}

				sb.append(requestURL);
			}
		}

		return sb.toString();
	}

	/**
	 * POST subclasses override this; any value other than POST or GET makes doRequest set ack -4.
	 */
	protected String toHttpMethod() {
		return HTTP_METHOD_GET;
	}

	// ///////////////////////////////////////////////////
	// 用于自定义HTTP参数
	// ///////////////////////////////////////////////////

	private Map<String, String> getHttpParams() {
		Map<String, String> params = new HashMap<String, String>();

		// 公共参数
		if (!(this instanceof AccessTokenRequest)) {
			params.put(API_PARAM_TOKEN, mApiParamTokenValue);
		}

		// 请求特有参数
		toHttpRequestParams(params);

		return params;
	}

	protected void toHttpRequestParams(Map<String, String> params) {
	}

	protected void toHttpRequestHeader(Map<String, String> header) {
	}

	private Map<String, String> getHttpHeader() {
		Map<String, String> header = new HashMap<String, String>();

		// 请求特有参数
		toHttpRequestHeader(header);

		return header;
	}

	// ///////////////////////////////////////////////////
	// 以下内容用于指定每个请求的参数
	// ///////////////////////////////////////////////////

	// 每个请求配一个URL
	protected abstract String toRequestURL();

	// 常量
	public static final String BASE_URL = "http://abroad.example";
	public static String API_PARAM_TOKEN = "token";

	// 属性
	public String mApiParamTokenValue;
}
