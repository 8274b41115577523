/*
 * Sends a like for an answer to the server in the background and records the outcome in the local
 * answer table. A single instance is created on the first getInstance call and keeps the
 * application context.
 */
package com.prilatro.studyabroad.application.question;

import android.content.Context;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.common.database.QuestionAnswerDBUtil;
import com.prilatro.studyabroad.common.http.request.QuestionAnswerLikeRequest;
import com.prilatro.studyabroad.common.http.response.QuestionAnswerLikeResponse;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;
import com.prilatro.studyabroad.common.utils.MLog;

/**
 * 问题管理类
 *
 */
public class QuestionManager {

	private static QuestionManager mInstance = null;
	
	private Context mContext;
	
	/**
	 * Package-private, so code outside this package gets instances only through getInstance.
	 */
	QuestionManager() {
		mContext = StudyAbroadApp.getContext();
	}
	
	public static QuestionManager getInstance() {
		
		// Created on the first call and reused afterward.
		if(mInstance == null) {
			mInstance = new QuestionManager();
		}
		
		return mInstance;
	}
	
	/**
	 * Returns at once; the request and the database write happen on an ExecutorsManager thread.
	 */
	public void likeAnswer(final String answerId) {
		ExecutorsManager.getInstance().excute(new Runnable() {
			@Override
			public void run() {
				QuestionAnswerLikeRequest request = new QuestionAnswerLikeRequest(LoginApplication.getInstance().getUserId(), answerId);
				QuestionAnswerLikeResponse response = new QuestionAnswerLikeResponse();
				request.doRequest(response);
				// The local like flag is written whatever the outcome: true on success, false on
				// failure after logging the server message and ack.
				boolean isLike = false;
				if(response.isSuccess()){
					isLike = true;
				} else {
					MLog.v("QuestionManager", "Like answer(Id:" + answerId + ") error:" + response.getMsg() + "(" + response.getAck() + ")");
				}
				QuestionAnswerDBUtil.getInstance().likeAnswer(LoginApplication.getInstance().getUserId(), answerId, isLike);
			}
		});
	}
}
