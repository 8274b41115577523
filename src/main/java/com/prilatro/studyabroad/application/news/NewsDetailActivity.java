/*
 * Shows one news item loaded from the local database by the id in the launching intent, then
 * refreshes it from the server. onCreate reads the cached item and throws if it is absent.
 * initView draws the cached fields at once and submits retrieveNewsHandler to the shared executor.
 * That runnable calls the server on a worker thread, passes the reply into the same News object,
 * saves it back for this user and posts a result to mHandler. On the main thread, mHandler hides
 * the loading view and either redraws the screen or shows a toast. The action bar holds a share
 * button that sends the title as plain text.
 */
package com.prilatro.studyabroad.application.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.news.entity.News;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.common.database.NewsDetailDBUtil;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.http.request.NewsDetailRequest;
import com.prilatro.studyabroad.common.http.response.NewsDetailResponse;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;
import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

public class NewsDetailActivity extends ActionBarActivity {

    /**
     * Extra key under which the caller passes the news id string, not a News object.
     */
    public final static String NEWS_ID_INTENT_KEY = "com.prilatro.studyabroad.application.news.NewsDetailActivity";

    /**
     * Message 'what' codes posted from the worker runnable to mHandler.
     */
    private static final int GET_NEWS_SUCCESSFUL = 0;
    private static final int GET_NEWS_FAILED = 1;

    private Button mShareButton;

    private TextView mTitleView;
    private TextView mSourceSubTitleView;
    private TextView mUpdateTimeView;
    private WebView mNewsContentWebView;

    private TextView mReviewedNumberView;

    /**
     * Holds the cached item first, and later the same instance after the server reply is passed
     * into it. It is non-null once onCreate returns.
     */
    private News mNewsObj = null;

    private String mUserId;

    private View mLoadingView;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the main thread for every result, so the loading view is hidden and the web view
        // shown even when the request failed.
        public void handleMessage(android.os.Message msg) {

            mLoadingView.setVisibility(View.GONE);
            mNewsContentWebView.setVisibility(View.VISIBLE);

            switch (msg.what) {

                case GET_NEWS_SUCCESSFUL:
                    setViewData();
                    break;

                case GET_NEWS_FAILED:
                    // The toast formats the server message (obj) and the ack code (arg1) into the
                    // string resource.
                    Toast.makeText(NewsDetailActivity.this, getString(R.string.activity_news_retrieve_detail_failed, msg.obj, msg.arg1), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    MLog.v("NewsDetailActivity", "Handle a error message:" + msg.what);
                    break;
            }
        }

    };

    /**
     * Runs on an executor thread and reaches the views only through mHandler messages.
     */
    private Runnable retrieveNewsHandler = new Runnable() {
        @Override
        public void run() {
            NewsDetailRequest request = new NewsDetailRequest(
                    mNewsObj.getNewsId());

            NewsDetailResponse response = new NewsDetailResponse();
            request.doRequest(response);
            if (response.isSuccess()) {
                // The reply is applied to mNewsObj in place, and the update stores that object
                // under this user, so the next open of this id starts from the newer data.
                response.toNewsDetail(mNewsObj);
                NewsDetailDBUtil.getInstance().update(
                        mUserId, mNewsObj);
                mHandler.obtainMessage(GET_NEWS_SUCCESSFUL).sendToTarget();
            }
            else {

                Message msg = mHandler.obtainMessage(GET_NEWS_FAILED);
                msg.arg1 = response.getAck();
                msg.obj = response.getMsg();
                msg.sendToTarget();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_detail);
        setTitle(R.string.activity_news_detail_activity_title);
        // The user id scopes both the cached lookup here and the later database update.
        mUserId = LoginApplication.getInstance().getUser().getUserId();
        String newsId = getIntent().getStringExtra(NEWS_ID_INTENT_KEY);
        mNewsObj = NewsDetailDBUtil.getInstance().getNewsByNewsId(
                mUserId, newsId);
        // An id with no cached row for this user stops the activity here, before any view or
        // request is set up.
        if (mNewsObj == null) {
            throw new IllegalStateException(
                    "Must pass a news object throw intent!");
        }

        initActionBar();
        initView();
    }

    private void initView() {

        mLoadingView = findViewById(R.id.news_detail_loading_view);
        mNewsContentWebView = (WebView) findViewById(R.id.news_detail_content_view);

        mTitleView = (TextView) findViewById(R.id.news_detail_title_view);
        mSourceSubTitleView = (TextView) findViewById(R.id.news_detail_subtitle_source_view);
        mUpdateTimeView = (TextView) findViewById(R.id.news_detail_subtitle_update_time_view);
        mReviewedNumberView = (TextView) findViewById(R.id.news_detail_subtitle_reviewed_count_view);

        mNewsContentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Cached fields are drawn before the request, so the screen is filled even if the server
        // call fails. setViewData runs again only on success.
        setViewData();
        retrieveNewsFromServer();
    }

    private void setViewData() {
        mTitleView.setText(mNewsObj.getNewsTitle());
        mSourceSubTitleView.setText(mNewsObj.getSource());
        mUpdateTimeView.setText(new StudyDateTime(mNewsObj.getUpdateTime()).toLocalString(getString(R.string.news_list_item_title_time_formatter)));

        mReviewedNumberView.setText(getString(R.string.activity_news_reviewed_number_format, mNewsObj.getReviewedNum()));

        // With empty cached content the loading view stays up until mHandler receives the server
        // result.
        if(!StrUtils.isEmpty(mNewsObj.getContent())) {
            mLoadingView.setVisibility(View.GONE);
            mNewsContentWebView.setVisibility(View.VISIBLE);
            // the content is stored as Base64-encoded HTML
            String html = new String(Base64.decode(mNewsObj.getContent(), Base64.DEFAULT));
            // The decoded bytes become a String in the platform default charset. A null base URL
            // means no base is set for relative links in the page.
            mNewsContentWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    private void initActionBar() {
        mShareButton = (Button) LayoutInflater.from(this).inflate(
                R.layout.layout_common_activity_actionbar_right_button, null);
        mShareButton.setText(R.string.activity_news_detail_share_button);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        // Because & binds tighter than |, this clears the horizontal bits of the default gravity,
        // keeps the vertical ones and sets RIGHT.
        lp.gravity = lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK
                | Gravity.RIGHT;
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(mShareButton, lp);

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didClickShareButton();
            }
        });
    }

    private void didClickShareButton() {
        // Only the title is shared. The chooser lets the user pick the receiving app.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, mNewsObj.getNewsTitle());
        startActivity(Intent.createChooser(i, getString(R.string.activity_news_detail_share_button)));
    }

    private void retrieveNewsFromServer() {
        // Called once per onCreate. Nothing here retries after a failure.
        ExecutorsManager.getInstance().excute(retrieveNewsHandler);
    }

}
