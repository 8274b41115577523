/*
 * Lets the user write a new question in one category and send it to the server. The category id
 * comes from the intent, and without it the screen closes at once. Otherwise the text box gets the
 * keyboard, and the confirm button in the action bar goes through didClickSubmitButton(), which
 * turns down blank text. askQuestion() then disables the button, runs the request on the shared
 * executor and posts the result back to the UI thread. Success sets RESULT_OK and finishes;
 * failure enables the button again.
 */
package com.prilatro.studyabroad.application.question;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.common.http.request.QuestionAskRequest;
import com.prilatro.studyabroad.common.http.response.QuestionAskResponse;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;
import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

public class AskQuestionActivity extends ActionBarActivity {

	private EditText mAskContentView;
	private Button mConfrirmBtn;
	private String mQuestionCatId;

	public static final String CATEGORY_ID_OF_ASK_QUESTION_INTENT_KEY = "com.prilatro.studyabroad.application.question.CATEGORY_ID_OF_ASK_QUESTION_INTENT_KEY";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_question);
		setTitle(R.string.activity_ask_question_activity_title);
		init();
	}

	private void init() {
		mQuestionCatId = getIntent().getStringExtra(CATEGORY_ID_OF_ASK_QUESTION_INTENT_KEY);
		// A missing or empty category id ends the activity before the text box, button or click
		// handler are set up.
		if (StrUtils.isEmpty(mQuestionCatId)) {
			MLog.e("AskQuestionActivity", "question id 为空");
			finish();
		} else {
			mAskContentView = (EditText) this.findViewById(R.id.activity_ask_content_view);
			initActionBar();
			final InputMethodManager inputManager = (InputMethodManager) mAskContentView.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Opens the keyboard on the text box so the user can type straight away.
			inputManager.showSoftInput(mAskContentView, 0);
		}
	}

	private void initActionBar() {
		mConfrirmBtn = (Button) LayoutInflater.from(this).inflate(R.layout.layout_common_activity_actionbar_right_button,
				null);
		mConfrirmBtn.setText(R.string.common_button_confirm);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		// Horizontal gravity bits are cleared and replaced by RIGHT; vertical bits stay as they
		// were.
		lp.gravity = lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.RIGHT;
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(mConfrirmBtn, lp);
		mConfrirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				didClickSubmitButton();
			}
		});
	}

	private void didClickSubmitButton() {
		// Blank text brings up an alert dialog and no request is sent.
		if (StrUtils.isEmpty(mAskContentView.getText().toString())) {
			showDialogFragement(null, getString(R.string.common_message_alert),
					getString(R.string.activity_question_empty_question_content_prompt),
					"AskQuestionActivity");
		} else {
			askQuestion(mAskContentView.getText().toString());
		}
	}

	/**
	 * The request runs on the shared executor, off the UI thread. On success the activity
	 * finishes after the toast; on failure it stays open with the question for another try.
	 */
	private void askQuestion(final String content) {
		showToast(getString(R.string.activity_question_submiting_new_question));
		// Stays disabled while the request runs so the question cannot be sent twice.
		mConfrirmBtn.setEnabled(false);
		Runnable askQuestionHandler = new Runnable() {

			@Override
			public void run() {
				QuestionAskRequest request = new QuestionAskRequest(LoginApplication.getInstance().getUserId(),
						mQuestionCatId, content);
				QuestionAskResponse response = new QuestionAskResponse();
				request.doRequest(response);
				final boolean success = response.isSuccess();
				String toastStr;
				if (response.isSuccess()) {
					// Recorded before the posted finish() so the calling activity sees RESULT_OK.
					setResult(RESULT_OK);
					toastStr = getString(R.string.activity_question_submit_new_question_success);
				} else if (response.getAck() == -1
						|| response.getAck() == -6) {
					// Ack -1 and -6 are shown with the no-network text; any other failure gets the
					// generic failure message.
					toastStr = getString(R.string.common_request_no_network);
				} else {
					toastStr = getString(R.string.activity_question_submit_new_question_failed);
				}
				// Copied into a final local so the inner Runnable below can capture it.
				final String toastText = toastStr;
				mConfrirmBtn.post(new Runnable() {

					@Override
					public void run() {
						showToast(toastText);
						if (success) {
							finish();
						} else {
							mConfrirmBtn.setEnabled(true);
						}
					}
				});

			}
		};
		// Returns at once; all later UI work happens in the block posted to the button.
		ExecutorsManager.getInstance().excute(askQuestionHandler);
	}
}
