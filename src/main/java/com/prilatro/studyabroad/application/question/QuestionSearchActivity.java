/*
 * Shows a user's questions and lets them be searched from the action bar. On create, the first ten
 * of the user's questions load from QuestionDetailDBUtil into mSearchResult, and
 * QuestionListAdapter copies that list for display. Each text edit re-filters the local store on
 * the UI thread. A header refresh hands a SearchQuestionHandler to ExecutorsManager, which returns
 * pages to mHandler as messages. mHandler then adds each page to mSearchResult, refreshes the
 * adapter and stops the refresh indicator. mSearchResult, mQuestionSearchTerm and mSearchHandler
 * are the state these paths share.
 */
package com.prilatro.studyabroad.application.question;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.question.adapter.QuestionListAdapter;
import com.prilatro.studyabroad.application.question.entity.Question;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.application.view.CommonPullRefreshListView;
import com.prilatro.studyabroad.common.database.QuestionDetailDBUtil;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;

import java.util.List;

/**
 * Search screen for the user's questions. Typing filters the local store, while pulling the list
 * down (or the search menu item or keyboard action) runs a paged search of them for the current
 * bar text.
 */
public class QuestionSearchActivity extends ActionBarActivity {

    /**
     * Message codes that SearchQuestionHandler and mHandler share through msg.what; mHandler's
     * switch picks its reaction by these values.
     */
    private static final int QUESTION_SEARCH_FINISH = 0;
    private static final int QUESTION_SEARCH_FAILED = 1;
    private static final int NO_NETWORK = 3;
    private static final int QUESTION_SEARCH_NO_MORE_RESULT = 4;
    private String mUserId;
    /**
     * Term of the paged search that mSearchHandler now holds; it is null until the first refresh,
     * so that refresh always builds a new handler.
     */
    private String mQuestionSearchTerm;
    private EditText mSearchBarLayout;
    private CommonPullRefreshListView mListView;
    /**
     * Rows the activity owns; the adapter keeps its own copy, so changes made here appear only
     * after mAdapter.refresh.
     */
    private List<Question> mSearchResult;
    private QuestionListAdapter mAdapter;
    /**
     * Carries the page position and finished state across refreshes for one term; it is replaced
     * whenever the term changes.
     */
    private SearchQuestionHandler mSearchHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_search);
        // init creates mListView and mAdapter, which the search bar listeners added in
        // initActionBar use, so it runs first.
        init();
        initActionBar();
    }

    private void init() {
        // This id scopes every local query below, both the initial page and each search.
        mUserId = LoginApplication.getInstance().getUser().getUserId();
        mQuestionSearchTerm = null;
        mListView = (CommonPullRefreshListView) findViewById(R.id.question_search_result_list_view);
        // Page 1 with ten rows, the same page size that SearchQuestionHandler uses.
        mSearchResult = QuestionDetailDBUtil.getInstance().getQuestionByUser(
                mUserId, 1, 10);
        mAdapter = new QuestionListAdapter(this, mSearchResult);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The pull-refresh list counts header rows in position, so they are subtracted. A
                // tap on a header gives a negative index and is ignored, as is any index past
                // mSearchResult, for example between the clear in startSearchQuestion and the next
                // result.
                int index = position - mListView.getHeaderViewsCount();
                if (index >= 0 && index < mSearchResult.size()) {
                    Question question = mSearchResult.get(index);
                    Intent i = new Intent(QuestionSearchActivity.this,
                            QuestionDetailActivity.class);
                    // The detail screen reads the question id under this extra key.
                    i.putExtra(
                            "com.prilatro.studyabroad.application.question.QUESTION_ID_INTENT_KEY",
                            question.getQuestionId());
                    startActivity(i);
                }
            }
        });
        // Refresh is where the paged search starts. Each pull continues the current search or
        // begins a new one.
        mListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {
            @Override
            public void onRefresh() {
                startSearchQuestion();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.question_search_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here; other items go to the base class, whose answer is
        // returned.
        boolean toReturn = true;
        switch (item.getItemId()) {
        case R.id.question_search_condition:
            this.resetSearch();
            break;
        default:
            toReturn = super.onOptionsItemSelected(item);
        }
        return toReturn;
    }

    private void initActionBar() {
        mSearchBarLayout = (EditText) LayoutInflater.from(this).inflate(
                R.layout.layout_news_search_bar, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(getResources()
                .getDimensionPixelSize(
                        R.dimen.college_search_bar_condition_width),
                getResources().getDimensionPixelSize(
                        R.dimen.college_search_bar_condition_height));
        // Clears only the horizontal gravity bits and sets centering, so any vertical gravity in
        // lp is kept.
        lp.gravity = (lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK)
                | Gravity.CENTER_HORIZONTAL;
        initUpButtonCustomViewActionBar(mSearchBarLayout, lp);
        mSearchBarLayout.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // The keyboard is hidden before the refresh starts. Returning false leaves the
                // action unconsumed, so the editor's default handling still runs.
                QuestionSearchActivity.this
                        .hideSoftKeyboard(QuestionSearchActivity.this.mSearchBarLayout);
                QuestionSearchActivity.this.resetSearch();
                return false;
            }
        });
        mSearchBarLayout.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the local filter with the whole current text of the bar.
                String text = s.toString();
                QuestionSearchActivity.this.searchFromLocal(text);
            }
        });
    }

    private void resetSearch() {
        // Only sets the list's refreshing state; the paged search is begun from the header
        // refresh listener.
        mListView.setRefreshing();
    }

    private void searchFromLocal(String searchText) {
        // Replaces mSearchResult with a new list rather than filling it, and only the first ten
        // matches are shown. A later page for an unchanged term is then added to these filtered
        // rows.
        mSearchResult = QuestionDetailDBUtil.getInstance().searchQuestion(
                mUserId, searchText, 1, 10);
        mAdapter.refresh(mSearchResult);
    }

    private void startSearchQuestion() {
        String searchTerm = mSearchBarLayout.getText().toString();
        // The same handler is reused while the term is unchanged, so repeated refreshes fetch
        // pages 1, 2, 3… A different term builds a fresh handler back at page 1, whose results
        // replace the rows shown.
        if (mSearchHandler == null || mQuestionSearchTerm == null
                || !mQuestionSearchTerm.equals(searchTerm)) {
            // Clearing the list means the next FINISH message shows only the new term's pages. The
            // screen keeps the old rows until then, because the adapter holds a copy.
            mSearchResult.clear();
            mSearchHandler = new SearchQuestionHandler(mUserId, searchTerm,
                    mHandler);
            mQuestionSearchTerm = searchTerm;
        }
        // The runnable talks back only through mHandler messages, so all list and view changes
        // happen in handleMessage.
        ExecutorsManager.getInstance().excute(mSearchHandler);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case QUESTION_SEARCH_FINISH:
                List<Question> searchResult = (List<Question>) msg.obj;
                // Each page is inserted at index 0, so later pages come before earlier ones. With
                // pages of ten, after two refreshes the list holds rows 11 to 20, then rows 1 to
                // 10.
                QuestionSearchActivity.this.mSearchResult.addAll(0,
                        searchResult);
                stopRefreshing();
                QuestionSearchActivity.this.mAdapter
                        .refresh(mSearchResult);
                break;
            case NO_NETWORK:
                stopRefreshing();
                Toast.makeText(
                        QuestionSearchActivity.this,
                        getString(R.string.common_request_no_network),
                        Toast.LENGTH_SHORT).show();
                break;
            case QUESTION_SEARCH_FAILED:
                stopRefreshing();
                Toast.makeText(
                        QuestionSearchActivity.this,
                        getString(
                                R.string.activity_news_retrieve_detail_failed,
                                msg.obj, msg.arg1), Toast.LENGTH_SHORT).show();
                break;
            case QUESTION_SEARCH_NO_MORE_RESULT:
                stopRefreshing();
                Toast.makeText(QuestionSearchActivity.this,
                        getString(R.string.activity_news_search_no_more_result),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                // Unknown codes only stop the indicator.
                stopRefreshing();
                break;
            }
        };
    };

    private void stopRefreshing() {
        // Guarded so that a message arriving when no refresh is showing does not try to complete
        // one.
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }

    /**
     * Static, so it holds no reference to the activity. mPage and mIsFinished persist across runs
     * and are changed on whichever thread runs it.
     */
    private static class SearchQuestionHandler implements Runnable {

        private String mSearchTerm;
        private Handler mHandler;
        /**
         * Next page to fetch, starting at 1.
         */
        private int mPage = 1;
        private int mPageSize = 10;
        private boolean mIsFinished;
        private String mUserId;

        public SearchQuestionHandler(String userId, String searchTerm,
                Handler handler) {
            mSearchTerm = searchTerm;
            mUserId = userId;
            mHandler = handler;
            mIsFinished = false;
        }

        @Override
        public void run() {
            // Once a short or empty page has been seen, later runs skip the search and only
            // report that there are no more results.
            if (mIsFinished) {
                mHandler.obtainMessage(QUESTION_SEARCH_NO_MORE_RESULT)
                        .sendToTarget();
            } else {
                // The questions come from the local store, which holds every question fetched
                // from the server; there is no question search on the server.
                List<Question> result = QuestionDetailDBUtil.getInstance().searchQuestion(
                        mUserId, mSearchTerm, mPage, mPageSize);

                if (mHandler != null) {
                    if (result != null) {
                        // A page shorter than mPageSize ends the search. With a size of 10, a page
                        // of 7 sets mIsFinished. A full page of 10 does not, so the next run
                        // fetches the following page, and if that page is empty it sets
                        // mIsFinished and sends an empty list.
                        if (result == null || result.isEmpty()
                                || result.size() < mPageSize) {
                            mIsFinished = true;
                        }

                        // The page advances only after a non-null result, even when that result
                        // marks the end.
                        mPage++;
                        Message msg = mHandler
                                .obtainMessage(QUESTION_SEARCH_FINISH);
                        msg.obj = result;
                        msg.sendToTarget();

                    }
                }
            }
        }
    }
}
