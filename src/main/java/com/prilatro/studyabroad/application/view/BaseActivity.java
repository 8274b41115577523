/*
 * Base activity for the app's screens. It forces portrait orientation on create and reports resume
 * and pause to MobclickAgent analytics. It implements DialogActivityInterface by building a common
 * dialog fragment and showing it under a caller-supplied tag through the support fragment manager.
 * It also holds at most one progress dialog in a field, which is reused while it is visible and
 * dropped when dismissed, and it offers toast and keyboard-hiding helpers.
 */
package com.prilatro.studyabroad.application.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.view.dialog.CommonDialogCheckBoxFragment;
import com.prilatro.studyabroad.application.view.dialog.CommonDialogClickListener;
import com.prilatro.studyabroad.application.view.dialog.CommonDialogEditTextFragment;
import com.prilatro.studyabroad.application.view.dialog.CommonDialogFragment;
import com.prilatro.studyabroad.application.view.dialog.CommonDialogRadioButtonFragment;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends android.support.v7.app.ActionBarActivity implements
		DialogActivityInterface {

	// 通用进度条
	protected static final int DIALOG_ID_COMMON_PROGRESS = 0x10000001;
	// 通用确认对话框
	protected static final int DIALOG_ID_COMMON_CONFIRM = 0x10000010;
	// 通用提示框
	protected static final int DIALOG_ID_COMMON_ALERT = 0x10000011;

	/**
	 * The dialog ids are protected, so they are available to subclasses.
	 */
	protected static final int DIALOG_ID_COMMON_IMAGE_CONTENT = 0x10010100;

	private ProgressDialog mProgressDialog;

	@Override
	public void showDialogEditTextFragement(
			CommonDialogClickListener dialogClickListener, String title,
			String message, String dialogTag) {
		CommonDialogEditTextFragment newFragment = CommonDialogEditTextFragment
				.newInstance(title, message, dialogClickListener);
		newFragment.show(getSupportFragmentManager(), dialogTag);
	}

	@Override
	public void showDialogRadioButtonFragement(
			CommonDialogClickListener dialogClickListener, String title,
			String[] message, String defaultSelected, String dialogTag) {
		CommonDialogRadioButtonFragment newFragment = CommonDialogRadioButtonFragment
				.newInstance(title, message, defaultSelected,
						dialogClickListener);
		newFragment.show(getSupportFragmentManager(), dialogTag);
	}

	@Override
	public void showDialogCheckboxFragement(
			CommonDialogClickListener dialogClickListener, String title,
			String[] message, String[] defaultSelected, String dialogTag) {
		CommonDialogCheckBoxFragment newFragment = CommonDialogCheckBoxFragment
				.newInstance(title, message, defaultSelected,
						dialogClickListener);
		newFragment.show(getSupportFragmentManager(), dialogTag);
	}

	public void showDialogFragement(
			CommonDialogClickListener dialogClickListener, String title,
			String message, String dialogTag) {
		// Delegates with null for both button labels, leaving their text to CommonDialogFragment.
		showDialogFragement(dialogClickListener, title, message, dialogTag,
				null, null);
	}

	public void showDialogFragement(
			CommonDialogClickListener dialogClickListener, String title,
			String message, String dialogTag, String leftBtnText,
			String rightBtnText) {
		CommonDialogFragment newFragment = CommonDialogFragment.newInstance(
				title, message, dialogClickListener, leftBtnText, rightBtnText);
		// The tag names the fragment in the fragment manager, so the same tag lets it be found
		// again.
		newFragment.show(getSupportFragmentManager(), dialogTag);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics resume and pause calls are made together, each time the activity resumes
		// and pauses.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void showToast(String text) {
		// Builds the toast's own view, white text centered on black, instead of the default style.
		// The duration stays at Toast's default.
		TextView textView = new TextView(this);
		textView.setText(text);
		textView.setBackgroundColor(getResources().getColor(R.color.black));
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(10, 5, 10, 5);

		Toast toast = new Toast(this);
		toast.setView(textView);
		toast.show();
	}

	public void startToast(String notification, int toastDuration) {
		Toast toast = Toast.makeText(BaseActivity.this, notification,
				toastDuration);
		toast.show();
	}

	public void showProgessDialog(String title, String message) {
		// If a dialog is already visible, its title and message are replaced rather than a second
		// dialog being opened.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.setTitle(title);
			mProgressDialog.setMessage(message);
		} else {
			mProgressDialog = ProgressDialog.show(this, title, message);
		}
	}

	public void dismissProgessDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so the next call always
		// creates a new dialog.
		mProgressDialog = null;
	}

	/**
	 * 隐藏输入法
	 * 
	 * @param view
	 */
	public void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The call needs the view's window token, so the view must be attached to a window for the
		// keyboard to be hidden.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

		}
	}
}
