/*
 * Sends blocking GET and POST requests through HttpURLConnection and reports the outcome in an
 * HttpResult. doGet appends the encoded parameters to the URL, doPost sends them as a form body,
 * and both go through doRequest, which checks the network first, applies headers and 15-second
 * timeouts, reads the body only on HTTP 200 and disconnects whenever a connection was opened.
 */
package com.prilatro.studyabroad.common.http;

import android.util.Log;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.common.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * GET and POST over HttpURLConnection. The outcome is told by the HttpResult codes; a null value
 * in the parameters is sent as empty.
 */
public class HttpUtils {
	private static final String LOG_TAG = HttpUtils.class.getSimpleName();

	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT_MILLIS = 15000;

	public static HttpResult doGet(String url, Map<String, String> header, Map<String, String> params) {
		String query = encodeParams(params);
		if (query.length() > 0) {
			// Example: a base of path?a=1 with b=2 becomes path?a=1&b=2; a base without a question
			// mark gets one before the query.
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return doRequest(url, "GET", header, null);
	}

	public static HttpResult doPost(String url, Map<String, String> header, Map<String, String> params) {
		// encodeParams never returns null, so a POST always writes a body, empty when there are no
		// parameters.
		return doRequest(url, "POST", header, encodeParams(params));
	}

	private static HttpResult doRequest(String url, String method, Map<String, String> header, String body) {
		HttpResult result = new HttpResult();
		// No connection is opened when the network is down, and isConnected is set to false.
		if (!NetworkUtils.isNetWorkAvailable(StudyAbroadApp.getContext())) {
			result.setErrorCode(HttpResult.HTTP_RESULT_CODE_NET_OFF);
			result.setIsConnected(false);
			return result;
		}

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			if (header != null) {
				for (Map.Entry<String, String> entry : header.entrySet()) {
					connection.setRequestProperty(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
				}
			}
			if (body != null) {
				connection.setDoOutput(true);
				// Set after the caller's headers, so it replaces any Content-Type they passed.
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes(CHARSET));
				out.close();
			}

			int status = connection.getResponseCode();
			result.setHttpStatus(status);
			result.setIsConnected(true);
			// Only 200 counts as success; any other status, including another 2xx, is FAILED with
			// a message such as 404 Not Found.
			if (status == HttpURLConnection.HTTP_OK) {
				result.setData(readAll(connection.getInputStream()));
				result.setErrorCode(HttpResult.HTTP_RESULT_CODE_SUCCESS);
			} else {
				result.setErrorCode(HttpResult.HTTP_RESULT_CODE_FAILED);
				result.setErrorMessage(status + " " + connection.getResponseMessage());
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, method + " " + url, e);
			result.setErrorCode(HttpResult.HTTP_RESULT_CODE_IO_EXCEPTION);
			result.setErrorMessage(e.toString());
		} catch (Exception e) {
			Log.e(LOG_TAG, method + " " + url, e);
			result.setErrorCode(HttpResult.HTTP_RESULT_CODE_EXCEPTION);
			result.setErrorMessage(e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	private static String encodeParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// Keys and values are form-encoded in UTF-8 in the map's iteration order, so q
					// with value a b becomes q=a+b.
					sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
					sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), CHARSET));
				}
			} catch (IOException e) {
				// Encoding runs before doRequest, so this exception reaches the caller rather than
				// the result.
				throw new IllegalArgumentException(e);
			}
		}
		return sb.toString();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		// The body is decoded as UTF-8 whatever charset the response names.
		return out.toString(CHARSET);
	}
}
