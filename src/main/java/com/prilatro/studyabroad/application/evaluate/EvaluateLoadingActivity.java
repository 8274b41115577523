/*
 * Shows a waiting screen while the current user's evaluation data is sent to the server, then
 * reports the outcome through the activity result. An AsyncTask sends an UpdateUserInfoRequest up
 * to three times, stopping early once mCanRun is cleared in onDestroy. On success it marks the
 * evaluation as finished in PropertyDBUtils and, when launched from the summary screen, records an
 * analytics event. onPostExecute finishes with RESULT_OK on success, or with RESULT_CANCELED and a
 * toast on failure, while the back key is ignored the whole time.
 */
package com.prilatro.studyabroad.application.evaluate;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.BaseActivity;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.entity.User;
import com.prilatro.studyabroad.common.http.request.BaseHttpRequest;
import com.prilatro.studyabroad.common.http.request.UpdateUserInfoRequest;
import com.prilatro.studyabroad.common.http.response.UpdateUserResponse;
import com.prilatro.studyabroad.common.study.StudyEventManager;

public class EvaluateLoadingActivity extends BaseActivity {

	public final static String LOG_TAG = EvaluateLoadingActivity.class.getName();

	/**
	 * Written on the UI thread and read by the background loop, hence volatile. Clearing it stops
	 * further attempts but does not interrupt a request already in flight.
	 */
	private volatile boolean mCanRun = false;
	/** 实现评估等待的线程对象 */
	private UpdateUserWorker mEvaluateThread;
	
	public final static String INTENT_EXTRA_IS_FROM_SUMMARY_ACTIVITY = "com.prilatro.studyabroad.application.evaluate.EvaluateLoadingActivity.INTENT_EXTRA_IS_FROM_SUMMARY_ACTIVITY";
	/**
	 * Read from the launching intent and used only to decide whether the analytics event is sent.
	 */
	private boolean mIsFromSummaryActivity = false;

	@TargetApi(11)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_loading_begin);
		
		mIsFromSummaryActivity = getIntent().getBooleanExtra(INTENT_EXTRA_IS_FROM_SUMMARY_ACTIVITY, false);
		
		mCanRun = true;
		
		mCanRun = true;
		mEvaluateThread = new UpdateUserWorker();
		// From API 11 the task is put on the thread pool executor, so it does not queue behind
		// other tasks on the default serial executor. Older versions use plain execute.
		if (Build.VERSION.SDK_INT >= 11) {
			/* Honeycomb SDK 3.0.x */
			mEvaluateThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] {});
		} else {
			/* 3.0之前 */
			mEvaluateThread.execute(new String[]{""});
		}
	}
	
	/**
	 * 执行评估过程线程对象
	 */
	public class UpdateUserWorker extends AsyncTask<String, String, UpdateUserResponse>{
		
		private UpdateUserResponse mUpdateUserResponse;
		/**
		 * Counts failed attempts only. The loop exits after the third failure, for example fail,
		 * fail, fail ends with null.
		 */
		private int mRetryTimes = 0;
		
		@Override
		protected UpdateUserResponse doInBackground(String... params) {
			User user = LoginApplication.getInstance().getUser();
			// One response object is reused for every attempt, so its state reflects the latest
			// request.
			mUpdateUserResponse = new UpdateUserResponse();
			BaseHttpRequest request = new UpdateUserInfoRequest(user);
			Log.v(LOG_TAG, request.toString());

			while (mCanRun && mRetryTimes < 3) {
				request.doRequest(mUpdateUserResponse);
				if (!mUpdateUserResponse.isSuccess()) {
					Log.e(LOG_TAG, "更新用户信息失败：" + mUpdateUserResponse.toString());
					++mRetryTimes;
				} else {
					Log.v(LOG_TAG, "更新用户信息成功: " + mUpdateUserResponse.toString());
					PropertyDBUtils.getInstance().updateWithCheck("KEY_HAVE_FINISHED_EVALUATE", "KEY_HAVE_FINISHED_EVALUATE_YES");
					/* 友盟统计 */
					if (mIsFromSummaryActivity) StudyEventManager.getInstance().UMengEventUserFinishEvaluate();
					// Returning the response as soon as one attempt succeeds ends the retries. For
					// example, fail, fail, success returns on the third attempt.
					return mUpdateUserResponse;
				}
			}
			
			// Reached after three failures or once the activity is destroyed; null signals failure
			// to onPostExecute.
			return null;
		}
		
		@Override
		protected void onPostExecute(UpdateUserResponse createUserResponse) {
			
			dismissProgessDialog();
			// Non-null means some attempt succeeded. Either way the activity finishes, and the
			// result code tells the caller which case happened.
			if (createUserResponse != null) {
				setResult(RESULT_OK);
				finish();
			} else {
				setResult(RESULT_CANCELED);
				showToast("网络不给力，评估失败！");
				finish();
			}
		}
	}
	
	/** 评估过程中屏蔽返回键 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		// Lets the worker loop stop before its next attempt once the screen is gone.
		mCanRun = false;
		super.onDestroy();
	}

}
