package com.prilatro.studyabroad.application.evaluate;

import android.content.Intent;
import android.os.Bundle;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.BaseActivity;
import com.prilatro.studyabroad.common.entity.User;

/**
 * 评估各步骤的基类。mUser is the cached LoginApplication user, so what a step stores is what
 * EvaluateLoadingActivity uploads and what the dashboard shows.
 */
public class BaseEvaluateActivity extends BaseActivity {

	protected User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUser = LoginApplication.getInstance().getUser();
	}

	/**
	 * Starts another step, sliding in from the right when going forward and from the left when
	 * going back. The caller finishes this step itself.
	 */
	protected void startOtherActivity(Class<?> cls, boolean forward) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		if (forward) {
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}
}
