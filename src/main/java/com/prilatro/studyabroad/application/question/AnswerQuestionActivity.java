/*
 * Lets the user type an answer to one question and send it to the server. The question and
 * category ids arrive as intent extras and are read once in init(). The confirm button placed in
 * the action bar calls answerQuestion(), which disables the button, sends the request on a new
 * thread and hands the outcome back to the UI thread. A successful submit sets RESULT_OK before
 * finishing, and QuestionDetailActivity reads that result to reload its answers.
 */
package com.prilatro.studyabroad.application.question;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.common.http.request.QuestionAnswerRequest;
import com.prilatro.studyabroad.common.http.response.QuestionAnswerResponse;

public class AnswerQuestionActivity extends ActionBarActivity{

    private EditText mAnswerContentView;
    private Button mConfrirmBtn;
    private String mQuestionId;
    private String mQuestionCatId;

    /**
     * The keys carry the full package name so they stay distinct from other extras in the same
     * intent; the caller fills both when it starts this activity.
     */
    public static final String QUESTION_ID_OF_ANSWER_INTENT_KEY = "com.prilatro.studyabroad.application.question.QUESTION_ID_OF_ANSWER_INTENT_KEY";
    public static final String CATEGORY_ID_OF_ANSWER_INTENT_KEY = "com.prilatro.studyabroad.application.question.CATEGORY_ID_OF_ANSWER_INTENT_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_question);
        setTitle(R.string.activity_answer_question_activity_title);
        init();
    }

    private void init() {
        // getStringExtra yields null if the intent lacks the extra; neither id is checked here,
        // only passed on to the request.
        mQuestionId = getIntent().getStringExtra(QUESTION_ID_OF_ANSWER_INTENT_KEY);
        mQuestionCatId = getIntent().getStringExtra(CATEGORY_ID_OF_ANSWER_INTENT_KEY);
        mAnswerContentView = (EditText) this.findViewById(R.id.activity_answer_content_view);
        initActionBar();
    }

    private void initActionBar() {
        mConfrirmBtn = (Button) LayoutInflater.from(this).inflate(R.layout.layout_common_activity_actionbar_right_button,
                null);
        mConfrirmBtn.setText(R.string.common_button_confirm);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        // & binds tighter than |, so the horizontal bits are cleared first and RIGHT is set in
        // their place, while any vertical gravity from the constructor is kept.
        lp.gravity = lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.RIGHT;
        // The custom view stays hidden unless custom display is turned on first.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(mConfrirmBtn, lp);
        mConfrirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                answerQuestion();

            }
        });
    }

    /**
     * Sends the answer on a plain background thread. The server's result is toasted and, on success,
     * finish() called through the button's post() so they run on the UI thread.
     */
    private void answerQuestion() {
        this.showToast("正在提交回答。。。" + mAnswerContentView.getText().toString());
        // Keeps a second tap from sending the same answer twice while the request runs; only the
        // failure path below enables it again.
        mConfrirmBtn.setEnabled(false);
        // Read here on the UI thread so the worker thread never touches the EditText.
        final String content = mAnswerContentView.getText().toString();
        new Thread(new Runnable() {

            @Override
            public void run() {
                QuestionAnswerRequest request = new QuestionAnswerRequest(LoginApplication.getInstance().getUserId(),
                        mQuestionCatId, mQuestionId, content);
                QuestionAnswerResponse response = new QuestionAnswerResponse();
                request.doRequest(response);
                // Ack -1 or -6 is shown as no network, as when asking a question.
                final boolean success = response.isSuccess();
                final String toastText;
                if (response.isSuccess()) {
                    // setResult only records the code; the caller receives it once finish() runs
                    // in the posted block.
                    setResult(RESULT_OK);
                    toastText = "提交成功";
                } else if (response.getAck() == -1 || response.getAck() == -6) {
                    toastText = getString(R.string.common_request_no_network);
                } else {
                    toastText = getString(R.string.activity_answer_question_submit_failed);
                }
                // Toasts, finish() and re-enabling the button must run on the UI thread, so they
                // are queued there with post().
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
        }).start();
    }

}
