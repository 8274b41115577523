/*
 * Carries the outcome of one HTTP call: a local result code, the server's numeric error code and
 * message, a connection flag, and the reply both as raw text and as a parsed JSONObject. The ACK
 * constants pair each server error code with a fixed English message. Instances are mutable, and
 * the setters store values without checks.
 */
package com.prilatro.studyabroad.common.http;

import org.json.JSONObject;

public class HttpResult {
	/**
	 * Local outcome codes 0 to 4 are kept separate from the server ACK codes below.
	 */
	public static final int HTTP_RESULT_CODE_SUCCESS = 0;
	public static final int HTTP_RESULT_CODE_FAILED = 1;
	public static final int HTTP_RESULT_CODE_NET_OFF = 2;
	public static final int HTTP_RESULT_CODE_EXCEPTION = 3;
	public static final int HTTP_RESULT_CODE_IO_EXCEPTION = 4;

	/**
	 * Server codes are grouped by leading digit: 1xxxx for availability and method, 2xxxx for a
	 * bad request or missing content, and 3xxxx for token problems. Each code has a matching
	 * message string.
	 */
	public static final int ACK_SERVER_MAINTENANCE = 10001;
	public static final String ACK_STRING_SERVER_MAINTENANCE = "Server maintenance";
	public static final int ACK_TOO_MANY_REQUEST_AT_MOMENT = 10002;
	public static final String ACK_STRING_TOO_MANY_REQUEST_AT_MOMENT = "Too many request at the moment";
	public static final int ACK_HTTP_METHOD_NOT_SUPPORT = 10003;
	public static final String ACK_STRING_HTTP_METHOD_NOT_SUPPORT = "HTTP mehod not supported";

	public static final int ACK_INVALID_PARAMETER = 20001;
	public static final String ACK_STRING_INVALID_PARAMETER = "Invalid Parameter";
	public static final int ACK_SERVER_SIDE_ERROR = 20002;
	public static final String ACK_STRING_SERVER_SIDE_ERROR = "Server side error";
	public static final int ACK_GAME_NOT_EXIST = 20003;
	public static final String ACK_STRING_GAME_NOT_EXIST = "Game does not exist";
	public static final int ACK_CATEGORY_NOT_EXIST = 20004;
	public static final String ACK_STRING_CATEGORY_NOT_EXIST = "Category does not exist";
	public static final int ACK_INVALID_TOKEN = 30001;
	public static final String ACK_STRING_INVALID_TOKEN = "Invalid Token";
	public static final int ACK_TOKEN_OUT_OF_DATE = 30002;
	public static final String ACK_STRING_TOKEN_OUT_OF_DATE = "Token out of date";

	private int mHttpStatus = 0;
	/**
	 * Defaults to 0, the same value as HTTP_RESULT_CODE_SUCCESS, so an untouched instance reads as
	 * success.
	 */
	private int mErrorCode = 0;
	private String mErrorMessage = "";
	private boolean mIsConnected = false;
	/**
	 * Stays null until setJSON is called, so check it before use.
	 */
	private JSONObject mJSON = null;
	private String mData = null;

	public int getHttpStatus() {
		return mHttpStatus;
	}

	public void setHttpStatus(int mHttpStatus) {
		this.mHttpStatus = mHttpStatus;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int mErrorCode) {
		this.mErrorCode = mErrorCode;
	}

	public boolean isConnected() {
		return mIsConnected;
	}

	public void setIsConnected(boolean mIsConnected) {
		this.mIsConnected = mIsConnected;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(String mErrorMessage) {
		this.mErrorMessage = mErrorMessage;
	}

	public JSONObject getJSON() {
		return mJSON;
	}

	public void setJSON(JSONObject mJSON) {
		this.mJSON = mJSON;
	}

	public String getData() {
		return mData;
	}

	public void setData(String mData) {
		this.mData = mData;
	}

	@Override
	public String toString() {
		// mIsConnected and mData are left out of this text.
		return "mHttpStatus=" + mHttpStatus + ";" + "mErrorCode=" + mErrorCode + ";" + "mErrorMessage=" + mErrorMessage + ";" + "mJSON=" + mJSON + ";";
	}
}
