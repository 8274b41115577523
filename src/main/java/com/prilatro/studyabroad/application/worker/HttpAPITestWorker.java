/*
 * A thread that sends one create-user request with a fixed argument and logs whether the server
 * reported success, along with the response text.
 */
package com.prilatro.studyabroad.application.worker;

import android.util.Log;

import com.prilatro.studyabroad.common.http.request.BaseHttpRequest;
import com.prilatro.studyabroad.common.http.request.CreateUserRequest;
import com.prilatro.studyabroad.common.http.response.CreateUserResponse;

public class HttpAPITestWorker extends Thread {
	private static final String LOG_TAG = HttpAPITestWorker.class.getName();

	@Override
	public void run() {
		Log.v(LOG_TAG, "开始获网络请求");

		CreateUserResponse createUserResponse = new CreateUserResponse();
		// doRequest is called through the base request type, and the create-user response's
		// isSuccess is read once it returns.
		BaseHttpRequest request = new CreateUserRequest("ASDFDASF");
		request.doRequest(createUserResponse);

		if (createUserResponse.isSuccess()) {
			Log.v(LOG_TAG, "创建按用户成功: " + createUserResponse.toString());
		} else {
			Log.e(LOG_TAG, "创建失败：" + createUserResponse.toString());
		}
	}
}
