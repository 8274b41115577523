/*
 * Shows one question loaded from the local database, together with its answers, and gets more
 * answers from two sources. A footer pull pages through answers stored locally, and a header pull
 * asks the server for the next page. Server work runs on the shared executor in
 * mRetrieveAnswerListFromServerHandler, which saves each page, merges it into the question's reply
 * list on the UI thread and reports through mHandler. mPage, mLastReturnCount and
 * mIsFetchingToLastPage carry the paging state from one run to the next. After
 * AnswerQuestionActivity returns RESULT_OK, that state is rewound so the pages holding new answers
 * are fetched again.
 */
package com.prilatro.studyabroad.application.question;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.question.adapter.AnswerListAdapter;
import com.prilatro.studyabroad.application.question.entity.Answer;
import com.prilatro.studyabroad.application.question.entity.Question;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.application.view.CommonPullRefreshListView;
import com.prilatro.studyabroad.common.database.QuestionAnswerDBUtil;
import com.prilatro.studyabroad.common.database.QuestionDetailDBUtil;
import com.prilatro.studyabroad.common.http.request.QuestionGetAnswersRequest;
import com.prilatro.studyabroad.common.http.response.QuestionGetAnswersResponse;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;
import com.prilatro.studyabroad.common.utils.MLog;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailActivity extends ActionBarActivity implements AnswerListAdapter.ProcessAnswerListener {

    private CommonPullRefreshListView mListView;
    private TextView mQuestionContentView;
    private Question mQuestion;
    private String mQuestionId;
    private String mUserId;
    /**
     * Next server page to request, starting at 1; it moves on only after a non-empty page arrives.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    private AnswerListAdapter mAdapter;
    /**
     * Size of the last server page. -1 means not known yet and lets the next header pull reach the
     * server; 0 to 9 mean the end was reached.
     */
    private int mLastReturnCount = -1;
    /**
     * Next page to read from the local database for footer pulls, counted apart from the server
     * page.
     */
    private int mLocalPage = 1;
    /**
     * While true, each full server page queues a fetch of the next one, so the run goes on until a
     * short page comes back.
     */
    private boolean mIsFetchingToLastPage = false;

    private static final String TAG = "QuestionDetailActivity";

    public static final String QUESTION_ID_INTENT_KEY = "com.prilatro.studyabroad.application.question.QUESTION_ID_INTENT_KEY";

    private static final int QUESTION_ANSWER_HAVE_REFRESHED = 0;
    private static final int QUESTION_ANSWER_RETRIEVE_FAILED = 1;
    private static final int QUESTION_ANSWER_RETRIEVE_NOT_REFRESHED = 2;
    private static final int NO_NETWORK = 3;

    private static final int ANSWER_QUESTION_REQUEST = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case QUESTION_ANSWER_HAVE_REFRESHED:
                stopRefreshing();
                // The merge posted earlier by the fetch has already run by now, because both were
                // queued in order on the same looper.
                mAdapter.refresh(mQuestion.getReplys());
                hideFooter(true);
                break;
            case QUESTION_ANSWER_RETRIEVE_FAILED:
                stopRefreshing();
                // The resource is formatted with the server message in msg.obj and the ack code in
                // msg.arg1, both set by the fetch.
                Toast.makeText(QuestionDetailActivity.this,
                        getString(R.string.activity_question_detail_retrieve_answer_failed, msg.obj, msg.arg1),
                        Toast.LENGTH_SHORT).show();
                break;
            case QUESTION_ANSWER_RETRIEVE_NOT_REFRESHED:
                stopRefreshing();
                // Ends the pull with no change to the list.
                hideFooter(true);
                break;
            case NO_NETWORK:
                Toast.makeText(QuestionDetailActivity.this,
                        getString(R.string.common_request_no_network), Toast.LENGTH_SHORT).show();
                stopRefreshing();
                hideFooter(true);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Runs on the shared executor and reports back only through mHandler.
     */
    private Runnable mRetrieveAnswerListFromServerHandler = new Runnable() {

        @Override
        public void run() {
            QuestionGetAnswersRequest request = new QuestionGetAnswersRequest(mUserId, mQuestionId, mPage,
                    mPageSize);
            QuestionGetAnswersResponse response = new QuestionGetAnswersResponse();
            request.doRequest(response);
            if (response.isSuccess()) {
                final List<Answer> answerList = response.getAnswerList();
                if (answerList == null || answerList.isEmpty()) {
                    // An empty page leaves mPage where it is, so the same page is asked for next
                    // time.
                    mLastReturnCount = 0;
                } else {
                    mLastReturnCount = answerList.size();
                    // Moves on to the next page; onActivityResult steps back one if this page
                    // turns out to be short.
                    mPage++;
                    for (Answer a : answerList) {
                        a.setQuestionId(mQuestionId);
                    }
                    // Each answer gets this question's id before it is stored.
                    QuestionAnswerDBUtil.getInstance().insertOrUpdate(mUserId, mQuestionId, answerList);
                    // The reply list is also read on the UI thread when the adapter refreshes, so
                    // the merge is done there.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            List<Answer> answers = mQuestion.getReplys();
                            // Old copies of answers that came again are dropped, and the rest are
                            // appended after the new page. For old [A, B] and new [B', C], B is
                            // removed, giving [B', C, A] as the question's reply list.
                            answers.removeAll(findDuplicate(answerList));
                            answerList.addAll(answers);
                            mQuestion.setReplys(answerList);
                        }
                    });
                }
                // Sent for an empty page too, so the pull indicator always stops.
                mHandler.obtainMessage(QUESTION_ANSWER_HAVE_REFRESHED).sendToTarget();
                // With mPageSize 10, a page of 10 queues this same runnable for the next page; a
                // page of 4 ends the run and clears the flag.
                if (mIsFetchingToLastPage && mLastReturnCount == mPageSize) {
                    ExecutorsManager.getInstance().excute(this);
                } else {
                    mIsFetchingToLastPage = false;
                }
            } else if (response.getAck() == -6
                    || response.getAck() == -2) {
                Message msg = mHandler.obtainMessage(NO_NETWORK);
                msg.sendToTarget();
            } else {
                Message msg = mHandler.obtainMessage(QUESTION_ANSWER_RETRIEVE_FAILED);
                msg.arg1 = response.getAck();
                msg.obj = response.getMsg();
                msg.sendToTarget();
            }
        }

        // Returns the old list's instances, not the new ones, so removeAll on the old list matches
        // them; each new answer takes only the first old answer with the same id.
        private List<Answer> findDuplicate(List<Answer> newlyAnswerList) {
            List<Answer> duplicateList = new ArrayList<Answer>();
            if (newlyAnswerList != null && !newlyAnswerList.isEmpty()) {
                for (Answer newlyAnswer : newlyAnswerList) {
                    for (Answer oldAnswer : mQuestion.getReplys()) {
                        if (newlyAnswer.getAnswerId().equals(oldAnswer.getAnswerId())) {
                            duplicateList.add(oldAnswer);
                            break;
                        }
                    }
                }
            }
            return duplicateList;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        setTitle(R.string.activity_question_adetail_activity_title);
        init();
    }

    private void init() {
        initData();
        // With no stored question there is nothing to show, so the activity closes before any view
        // or listener is set up.
        if (mQuestion == null) {
            MLog.e(TAG, "Can't get Question by id:" + mQuestionId);
            finish();
        } else {
            mQuestionContentView = (TextView) this.findViewById(R.id.question_detail_content_textView);
            mListView = (CommonPullRefreshListView) this.findViewById(R.id.question_detail_answer_listview);
            mAdapter = new AnswerListAdapter(this);
            mAdapter.setAnswer(mQuestion.getReplys());
            mQuestionContentView.setText(mQuestion.getQuestionContent());
            mListView.setAdapter(mAdapter);
            // Footer pulls read the local database; header pulls go to the server.
            mListView.setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {

                @Override
                public void onRefresh() {
                    hideFooter(false);
                    fetchAnswer(false);
                }

            });
            mListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

                @Override
                public void onRefresh() {
                    fetchAnswer(true);
                }
            });
            hideFooter(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.question_detail_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.question_detail_menu_answer:
            answerQuestion();
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Opens the answer screen for this question.
     */
    private void answerQuestion() {
        Intent i = new Intent(this, AnswerQuestionActivity.class);
        i.putExtra(AnswerQuestionActivity.QUESTION_ID_OF_ANSWER_INTENT_KEY, mQuestionId);
        i.putExtra(AnswerQuestionActivity.CATEGORY_ID_OF_ANSWER_INTENT_KEY, mQuestion.getQuestionCategoryId());
        startActivityForResult(i, ANSWER_QUESTION_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers are listed oldest first, so a new answer is on the server's last page: the last
        // short page is asked for again, then each page after it up to a short one.
        if (requestCode == ANSWER_QUESTION_REQUEST && resultCode == RESULT_OK) {
            // A short page has already moved mPage past itself, so one step back asks for that
            // page again; after an empty page, mPage still points at it. Example: page 3 returned
            // 4 answers, so mPage is 4, and this makes it 3.
            if (mLastReturnCount > 0 && mLastReturnCount < mPageSize) {
                mPage--;
            }
            // Setting -1 lets fetchAnswer pass its check, and the flag keeps fetching while pages
            // come back full.
            mLastReturnCount = -1;
            mIsFetchingToLastPage = true;
            fetchAnswer(true);
        }
    }

    private void initData() {
        // The logged-in user's id scopes both the database reads and the server request.
        mUserId = LoginApplication.getInstance().getUser().getUserId();
        mQuestionId = getIntent().getStringExtra(QUESTION_ID_INTENT_KEY);
        // When this yields null, init() closes the activity.
        mQuestion = QuestionDetailDBUtil.getInstance().getQuestionByQuestionId(mUserId, mQuestionId);

    }

    private void fetchAnswer(boolean isRequestNetwork) {
        if (isRequestNetwork) {
            // The server is asked until a server page returns fewer than 10 answers. After that
            // the pull just ends.
            if (mLastReturnCount == 0 || (mLastReturnCount > 0 && mLastReturnCount < 10)) {
                mHandler.obtainMessage(QUESTION_ANSWER_RETRIEVE_NOT_REFRESHED).sendToTarget();
            } else {
                // One shared runnable, so every header pull works on the same paging fields.
                ExecutorsManager.getInstance().excute(mRetrieveAnswerListFromServerHandler);
            }
        } else {
            // The local read runs on the calling thread, here the footer listener's.
            retrieveAnswerFromLocal();
        }
    }

    @Override
    public void likeAnswer(Answer answer) {
        // Keeps the raised count for the next time the question is opened.
        QuestionAnswerDBUtil.getInstance().update(mUserId, answer);
        QuestionManager.getInstance().likeAnswer(answer.getAnswerId());
    }

    @Override
    public void shareAnswer(Answer answer) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, answer.getAnswerContent());
        // The chooser offers every app that accepts plain text, titled with the share button's
        // label.
        startActivity(Intent.createChooser(i, getString(R.string.answer_item_answer_share_button)));
    }

    private void stopRefreshing() {
        // Fetch results can arrive when no pull is showing, as after onActivityResult, so
        // onRefreshComplete is called only during a refresh.
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }

    private void hideFooter(boolean isNeedFooter) {
        mListView.hiddenFooter(isNeedFooter);
    }

    private void retrieveAnswerFromLocal() {
        List<Answer> answers = QuestionAnswerDBUtil.getInstance().getAnswerByUser(mUserId, mQuestionId, mLocalPage,
                mPageSize);
        // Empty means no more stored answers; mLocalPage does not move, so the same page is read
        // next time.
        if (answers.isEmpty()) {
            mHandler.obtainMessage(QUESTION_ANSWER_RETRIEVE_NOT_REFRESHED).sendToTarget();
        } else {
            mLocalPage++;
            // Appended to the end of the question's reply list, which the handler then passes to
            // the adapter.
            mQuestion.getReplys().addAll(answers);
            mHandler.obtainMessage(QUESTION_ANSWER_HAVE_REFRESHED).sendToTarget();
        }
    }
}
