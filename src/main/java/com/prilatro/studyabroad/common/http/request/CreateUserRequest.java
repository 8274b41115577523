/*
 * Builds the POST request that creates a user at /api/user/create from a caller-supplied UUID and
 * the device's line-1 phone number, both sent unchanged under UUID and Phonenumber.
 */
package com.prilatro.studyabroad.common.http.request;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.prilatro.studyabroad.StudyAbroadApp;

import java.util.Map;

public class CreateUserRequest extends BaseHttpRequest {
	
	private static final String API_URL = "/api/user/create";
	
	private static final String API_PARAM_UUID = "UUID";
	private static final String API_PARAM_PHONE_NUMBER = "Phonenumber";
	
	private String mUUID;
	private String mPhoneNumber;
	
	public CreateUserRequest(String uuid)  {
		mUUID = uuid;
		// The number is read once, at construction, through the application context's
		// TelephonyManager; getLine1Number can return null when no number is known, and that null
		// is what gets put.
		TelephonyManager telephonyManager = ((TelephonyManager)StudyAbroadApp.getContext().getSystemService(Context.TELEPHONY_SERVICE));  
		mPhoneNumber = telephonyManager.getLine1Number();  
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_UUID, mUUID);
		params.put(API_PARAM_PHONE_NUMBER, mPhoneNumber);
	}

	@Override
	protected String toRequestURL() {
		return API_URL;
	}

	@Override
	protected String toHttpMethod() {
		return "POST";
	}
	
}
