package com.prilatro.studyabroad.application.question;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.view.ActionBarActivity;

public class AnswerQuestionActivity extends ActionBarActivity{

    private EditText mAnswerContentView;
    private Button mConfrirmBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_question);
        setTitle(R.string.activity_answer_question_activity_title);
        init();
    }

    private void init() {
        mAnswerContentView = (EditText) this.findViewById(R.id.activity_answer_content_view);
        initActionBar();
    }

    private void initActionBar() {
        mConfrirmBtn = (Button) LayoutInflater.from(this).inflate(R.layout.layout_common_activity_actionbar_right_button,
                null);
        mConfrirmBtn.setText(R.string.common_button_confirm);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        // & binds tighter than |, so only the horizontal bits are cleared and replaced with RIGHT;
        // any vertical gravity is kept.
        lp.gravity = lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.RIGHT;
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
     * Runs the submit on a plain background thread. The toast and finish() go back through the
     * button's post() so they run on the UI thread.
     */
    private void answerQuestion() {
        this.showToast("正在提交回答。。。" + mAnswerContentView.getText().toString());
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Nothing is sent. After a one-second wait the result is always reported as
                    // success, even if the sleep is interrupted.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mConfrirmBtn.post(new Runnable() {

                    @Override
                    public void run() {
                        showToast("提交成功");
                        finish();
                    }
                });
            }
        }).start();
    }

}
