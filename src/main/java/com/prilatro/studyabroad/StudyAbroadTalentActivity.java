/*
 * Splash screen that ends in a route to the dashboard or to the evaluation flow. The background
 * view is first sized to the splash image's aspect ratio, and translation data starts loading.
 * After a 2.5-second delay a stored flag is checked. If evaluation is finished, the app goes
 * straight to the dashboard. Otherwise the bottom panel fades in, and at the end of the fade a
 * user with no id is created on the server by CreateUserWorker while the start and later controls
 * are wired. A user who already has an id goes to the dashboard.
 */
package com.prilatro.studyabroad;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatro.studyabroad.application.dashboard.DashBoardActivity;
import com.prilatro.studyabroad.application.evaluate.Evaluate1PurposeDegreeActivity;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.BaseActivity;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.entity.User;
import com.prilatro.studyabroad.common.http.request.BaseHttpRequest;
import com.prilatro.studyabroad.common.http.request.CreateUserRequest;
import com.prilatro.studyabroad.common.http.request.GetUserInfoReuqest;
import com.prilatro.studyabroad.common.http.response.CreateUserResponse;
import com.prilatro.studyabroad.common.http.response.GetUserInfoResponse;
import com.prilatro.studyabroad.common.study.AppManager;
import com.prilatro.studyabroad.common.study.StudyEventManager;
import com.prilatro.studyabroad.common.utils.StrUtils;

public class StudyAbroadTalentActivity extends BaseActivity {

	private static final String LOG_TAG = StudyAbroadTalentActivity.class
			.getName();

	private TextView mBackgroundTextView;
	private RelativeLayout mBottomLayout;
	private ImageView mChannelLogoView;

	private TextView mEvaluateLaterTextView;
	private Button mStartButton;
	private User mUser;

	/**
	 * Stays true until user creation starts, and onBackPressed ignores Back while it is true, so
	 * the delay and fade cannot be cut short.
	 */
	private boolean mIsSplash = true;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_abroad_talent);

		/* background setting */
		mBackgroundTextView = (TextView) this
				.findViewById(R.id.activity_study_abroad_talent_background_image);
		setBackgroundTextViewHeightWidth();

		mBottomLayout = (RelativeLayout) this
				.findViewById(R.id.activity_study_abroad_bottom_layout);
		mChannelLogoView = (ImageView) this
				.findViewById(R.id.activity_study_abroad_talent_channel_logo);
		// Runs on the UI thread once 2500 ms have passed, so it can touch views and start
		// activities directly.
		mBottomLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// check
				String finished = PropertyDBUtils.getInstance().getValue(
						"KEY_HAVE_FINISHED_EVALUATE");

				// Calling equals on the constant means a null from getValue, meaning the key was
				// never stored, just counts as not finished.
				if ("KEY_HAVE_FINISHED_EVALUATE_YES"
						.equals(finished)) {// have finished
					Intent intent = new Intent(
							StudyAbroadTalentActivity.this,
							DashBoardActivity.class);
					startActivity(intent);
					AppManager.doSyncTrans();
					finish();
					return;
				}

				// The logo is hidden and the bottom panel fades from 0.1 to full alpha over 500
				// ms; the routing decision waits for the fade to end.
				mChannelLogoView.setVisibility(View.GONE);
				AlphaAnimation animationAlpha = new AlphaAnimation(0.1f, 1.0f);
				animationAlpha.setDuration(500);
				animationAlpha
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@SuppressLint("NewApi")
							@Override
							public void onAnimationEnd(Animation animation) {

								mUser = LoginApplication.getInstance()
										.getUser();

								// An empty user id means no server account exists yet, so one must
								// be created before the evaluation choices are offered.
								if (StrUtils.isEmpty(mUser.getUserId())) {
									showProgessDialog("应用初始化", "初始化中...");
									CreateUserWorker mCreateUserWorker = new CreateUserWorker();
									// From API level 11 the task runs on the thread pool executor
									// rather than the default serial queue. Older versions use
									// execute, and its argument is never read.
									if (android.os.Build.VERSION.SDK_INT >= 11) {
										mCreateUserWorker
												.executeOnExecutor(
														AsyncTask.THREAD_POOL_EXECUTOR);
									} else {
										mCreateUserWorker.execute("");
									}
									mIsSplash = false;

									// These views are looked up after the worker starts, but
									// onPostExecute is posted to the UI thread and can only run
									// after this callback returns, so mStartButton and
									// mEvaluateLaterTextView are set by then.
									mStartButton = (Button) StudyAbroadTalentActivity.this
											.findViewById(R.id.activity_study_abroad_talent_begin_button);
									mStartButton
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													StudyEventManager
															.getInstance()
															.UMengEventUserEvaluate();
													Intent intent = new Intent(
															StudyAbroadTalentActivity.this,
															Evaluate1PurposeDegreeActivity.class);
													startActivity(intent);
													finish();
												}
											});

									mEvaluateLaterTextView = (TextView) StudyAbroadTalentActivity.this
											.findViewById(R.id.activity_study_abroad_talent_start_later);
									mEvaluateLaterTextView
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													StudyEventManager
															.getInstance()
															.UMengEventUserEvaluateLaterClick();
													Intent intent = new Intent(
															StudyAbroadTalentActivity.this,
															DashBoardActivity.class);
													startActivity(intent);
													finish();
												}
											});
								} else {
									Log.v(LOG_TAG, "已经有创建好的mUser"
											+ mUser.toString());
									// A user who already has an id skips the choice, goes to the
									// dashboard and syncs translations, as in the
									// finished-evaluation path above.
									Intent intent = new Intent(
											StudyAbroadTalentActivity.this,
											DashBoardActivity.class);
									startActivity(intent);
									AppManager.doSyncTrans();
									finish();

								}
							}
						});
				mBottomLayout.startAnimation(animationAlpha);
				mBottomLayout.setVisibility(View.VISIBLE);

			}
		}, 2500);

		AppManager.loadTranslationData();

	}

	/**
	 * Scales the background view to full screen width while keeping the image's aspect ratio. For
	 * example, a 720x1280 image on a 1080-pixel-wide screen gives a height of 1080*1280/720 =
	 * 1920.
	 */
	private void setBackgroundTextViewHeightWidth() {
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_spalsh);
		int bgImageHeight = bm.getHeight();
		int bgImageWidth = bm.getWidth();
		// Only the dimensions are needed, so the decoded pixels are freed at once.
		bm.recycle();

		Log.v(LOG_TAG, "原始图片：" + bgImageWidth + "--" + bgImageHeight);

		int mScreenWidth = StudyAbroadApp.getScreenWidth();
		int adoptWidth = mScreenWidth;
		// Multiplying before dividing keeps integer precision; dividing first would truncate
		// 1280/720 to 1.
		int adoptHeigth = mScreenWidth * bgImageHeight / bgImageWidth;

		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mBackgroundTextView
				.getLayoutParams();
		linearParams.height = adoptHeigth;
		linearParams.width = adoptWidth;
		mBackgroundTextView.setLayoutParams(linearParams);
		Log.v(LOG_TAG, "计算后：" + adoptWidth + "--" + adoptHeigth);

	}

	@Override
	public void onBackPressed() {
		// Back does nothing during the splash; after user creation starts, it behaves normally.
		if (!mIsSplash) {
			super.onBackPressed();
		}
	}

	/**
	 * Creates the user on the server, retrying up to three times, then loads
	 * the user info.
	 */
	public class CreateUserWorker extends
			AsyncTask<String, String, CreateUserResponse> {

		private CreateUserResponse mCreateUserResponse;
		/**
		 * Counts failed create attempts. It lives in the task, and an AsyncTask instance executes
		 * only once, so it starts from zero each time.
		 */
		private int mRetryTimes = 0;

		@Override
		protected CreateUserResponse doInBackground(String... params) {

			Log.v(LOG_TAG, "开始创建User：" + mUser.toString());

			mCreateUserResponse = new CreateUserResponse();
			BaseHttpRequest request = new CreateUserRequest(mUser.getUUId());

			// At most three create attempts, all reusing the same request and response objects.
			// Success returns from inside the loop, and three failures fall through to return
			// null.
			while (mRetryTimes < 3) {
				request.doRequest(mCreateUserResponse);
				if (!mCreateUserResponse.isSuccess()) {
					// 出错，重新请求
					Log.e(LOG_TAG, "创建失败：" + mCreateUserResponse.toString());
					mRetryTimes++;
				} else {// 成功
					// The server-assigned id and name are copied into the shared user before the
					// info request, which needs that id.
					mUser.setUserId(mCreateUserResponse.getUid());
					mUser.setUserName(mCreateUserResponse.getUname());
					boolean isFinishEvaluate = mCreateUserResponse
							.isFinishEvaluate();
					Log.v(LOG_TAG, isFinishEvaluate + "创建User成功："
							+ mUser.toString());
					// get User InfoRequest
					GetUserInfoReuqest getUserInfoReqest = new GetUserInfoReuqest(
							mCreateUserResponse.getUid());
					GetUserInfoResponse getUserInfoResponse = new GetUserInfoResponse();
					// Failure of this second request does not fail the worker: the user is still
					// saved with the values from the create response.
					getUserInfoReqest.doRequest(getUserInfoResponse);

					// success
					if (getUserInfoResponse.isSuccess()) {
						mUser = getUserInfoResponse.setUserValue(mUser);

						// The finished-evaluation flag is stored only when the info request also
						// succeeded.
						if (isFinishEvaluate) {
							PropertyDBUtils
									.getInstance()
									.updateWithCheck(
											"KEY_HAVE_FINISHED_EVALUATE",
											"KEY_HAVE_FINISHED_EVALUATE_YES");
						}

						Log.v(LOG_TAG, "获取User信息成功：" + mUser.toString());
					} else {
						Log.v(LOG_TAG, "无法获取User信息：" + mUser.toString());
					}

					LoginApplication.getInstance().updateUser(mUser);
					return mCreateUserResponse;
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(CreateUserResponse result) {
			// 关掉进度条
			dismissProgessDialog();

			// A null result means all three create attempts failed.
			if (null != result) {
				// check
				String temp = PropertyDBUtils.getInstance().getValue(
						"KEY_HAVE_FINISHED_EVALUATE");
				// The worker may have just stored the flag, so a returning user is sent to the
				// dashboard without being shown the evaluation choices.
				if ("KEY_HAVE_FINISHED_EVALUATE_YES"
						.equals(temp)) {// have finished
					Intent intent = new Intent(
							StudyAbroadTalentActivity.this,
							DashBoardActivity.class);
					startActivity(intent);
					finish();
					return;
				}

				// With the account created, both controls are made clickable and translation sync
				// starts.
				mStartButton.setClickable(true);
				mEvaluateLaterTextView.setClickable(true);
				AppManager.doSyncTrans();
			} else {
				// After three failures a toast is shown and both controls are made unclickable.
				showToast("网络不给力，稍后再试试吧！");
				mStartButton.setClickable(false);
				mEvaluateLaterTextView.setClickable(false);
			}
		}

	}

}
