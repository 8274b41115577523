/*
 * Lists the news of one category by merging a local database cache with server pages fetched on
 * pull-down and pull-up. init reads the category from the intent, shows the first cached page and
 * starts a pull-down. The list view's header and footer listeners call fetchData, which either
 * posts a "nothing more" message directly or submits one of two runnables to the shared executor.
 * Those runnables fetch a page on a worker thread, save its items to the database and hand them to
 * mergeOnUiThread, then post a message that mHandler turns into a list refresh, a footer update or
 * a toast. mNewsList backs the adapter and is changed only on the main thread, while mPage,
 * mLocalPage, mLastReturnCount, mHaveMoreNewlyNews and mIsHiddenFooter carry paging state between
 * calls.
 */
package com.prilatro.studyabroad.application.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.news.adapter.NewsListAdapter;
import com.prilatro.studyabroad.application.news.entity.News;
import com.prilatro.studyabroad.application.news.entity.NewsCategory;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.application.view.CommonPullRefreshListView;
import com.prilatro.studyabroad.common.database.NewsDetailDBUtil;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.http.request.NewsListOfCategoryRequest;
import com.prilatro.studyabroad.common.http.response.NewsListOfCategoryResponse;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsListActivity extends ActionBarActivity {

    /**
     * Extra key for the Serializable NewsCategory. Without it the activity finishes at once.
     */
    public final static String CATEGORY_INTENT_KEY = "com.prilatro.studyabroad.application.news.CATEGORY_ID_INTENT_KEY";

    /**
     * Message 'what' codes posted to mHandler from fetchData, the runnables and
     * retrieveNewsFromLocal.
     */
    private static final int NEWS_HAVE_REFRESHED = 0;
    private static final int NEWS_RETRIEVE_FAILED = 1;
    private static final int NEWS_RETRIEVE_NO_MORE_ITEMS = 2;
    private static final int NEWS_RETRIEVE_NO_MORE_NEWLY_ITEMS = 3;
    private static final int NO_NETWORK = 4;

    private List<News> mNewsList = new ArrayList<News>();

    /**
     * Next server page for pull-up. It advances only after a non-empty page.
     */
    private int mPage = 1;
    /**
     * Next local database page, used only when a pull-up request fails. It is counted apart from
     * mPage.
     */
    private int mLocalPage = 1;
    private int mPageSize = 10;
    /**
     * Size of the last pull-up page. -1 means no pull-up has run yet, which fetchData treats like
     * a full page, so the request goes through.
     */
    private long mLastReturnCount = -1;
    /**
     * Cleared after an empty pull-down. From then on, pull-downs only show a toast and send no
     * request while this activity lives.
     */
    private boolean mHaveMoreNewlyNews = true;
    /**
     * Passed to the list view on each refresh. Nothing in this class sets it back to false once it
     * is true.
     */
    private boolean mIsHiddenFooter = false;
    private CommonPullRefreshListView mListView;
    private NewsCategory mCategory;
    private NewsListAdapter mAdapter;
    private String mUserId;
    /**
     * Read once in init and sent with every pull-up request. Pull-downs read the stored value
     * again each time.
     */
    private long mLastSyncTime;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Every case first ends the refresh animation, so the spinner stops whatever the result.
        public void handleMessage(final android.os.Message msg) {

            switch (msg.what) {

                case NEWS_HAVE_REFRESHED:
                    stopRefreshing();
                    hideFooter(mIsHiddenFooter);
                    // This message is always sent after mergeOnUiThread's post on the same
                    // handler, so the merged items are already in mNewsList when the adapter
                    // refreshes.
                    mAdapter.refresh(mNewsList);
                    break;

                case NEWS_RETRIEVE_FAILED:
                    stopRefreshing();
                    Toast.makeText(
                            NewsListActivity.this,
                            getString(R.string.activity_news_retrieve_detail_failed,
                                    msg.obj, msg.arg1),
                            Toast.LENGTH_SHORT).show();

                    break;

                case NEWS_RETRIEVE_NO_MORE_ITEMS:
                    stopRefreshing();
                    hideFooter(mIsHiddenFooter);
                    Toast.makeText(NewsListActivity.this,
                            getString(R.string.common_pull_up_no_more_item_prompt),
                            Toast.LENGTH_SHORT).show();
                    break;

                case NEWS_RETRIEVE_NO_MORE_NEWLY_ITEMS:
                    stopRefreshing();
                    hideFooter(mIsHiddenFooter);
                    Toast.makeText(NewsListActivity.this,
                            getString(R.string.common_pull_down_no_more_item_prompt),
                            Toast.LENGTH_SHORT).show();
                    break;

                case NO_NETWORK:
                    stopRefreshing();
                    Toast.makeText(NewsListActivity.this,
                            getString(R.string.common_request_no_network),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Pull-up task. It runs on an executor thread and asks for page mPage with the sync time read
     * in init.
     */
    private Runnable mLoadMoreNewsListFromServerHandler = new Runnable() {
        @Override
        public void run() {

            NewsListOfCategoryRequest request = new NewsListOfCategoryRequest(
                    mPage, mPageSize, mUserId, mCategory.getCategoryId(),
                    mLastSyncTime);

            NewsListOfCategoryResponse response = new NewsListOfCategoryResponse();

            request.doRequest(response);
            if (response.isSuccess()) {
                List<News> newsList = response.getNews();

                if (newsList != null && !newsList.isEmpty()) {

                    mLastReturnCount = newsList.size();
                    // The page number moves only when items came back. An empty reply sets the
                    // count to 0, which makes fetchData stop asking.
                    mPage++;

                    setNewsCategoryId(newsList, mCategory.getCategoryId());
                    NewsDetailDBUtil.getInstance().insertOrUpdate(mUserId,
                            newsList);

                    // maybe the newly news are duplicate with localed news
                    mergeOnUiThread(newsList, false);
                } else {
                    mLastReturnCount = 0;
                    mIsHiddenFooter = true;
                }
                // The sync time the pages were asked with is stored, even when the page was empty,
                // so older pages never move the next pull-down past news it has not fetched.
                PropertyDBUtils.getInstance()
                        .updateNewsListOfCategoryLastSyncTime(
                                mCategory.getCategoryId(),
                                mLastSyncTime,
                                mUserId);
                mHandler.obtainMessage(NEWS_HAVE_REFRESHED).sendToTarget();
            } else if (response.getAck() == -6
                    || response.getAck() == -2) {
                Message msg = mHandler.obtainMessage(NO_NETWORK);
                msg.sendToTarget();

                retrieveNewsFromLocal(false);
            }
            else {
                Message msg = mHandler.obtainMessage(NEWS_RETRIEVE_FAILED);
                msg.arg1 = response.getAck();
                msg.obj = response.getMsg();
                msg.sendToTarget();

                retrieveNewsFromLocal(false);
            }
        }
    };

    /**
     * Pull-down task. It always asks for page 1 since the stored sync time, which it reads again
     * on each run.
     */
    private Runnable mRetrieveNewlyNewsListFromServerHandler = new Runnable() {
        @Override
        public void run() {

            long lastSyncTime = PropertyDBUtils
                    .getInstance()
                    .getNewsListOfCategoryLastSyncTime(
                            mCategory.getCategoryId(), mUserId);

            NewsListOfCategoryRequest request = new NewsListOfCategoryRequest(
                    1, mPageSize, mUserId, mCategory.getCategoryId(),
                    lastSyncTime);

            NewsListOfCategoryResponse response = new NewsListOfCategoryResponse();

            request.doRequest(response);
            if (response.isSuccess()) {
                List<News> newsList = response.getNews();

                if (newsList != null && !newsList.isEmpty()) {
                    setNewsCategoryId(newsList, mCategory.getCategoryId());
                    NewsDetailDBUtil.getInstance().insertOrUpdate(mUserId,
                            newsList);

                    // maybe the newly news are duplicate with localed news
                    // Compares the whole merged list, not the returned page. For example, 4 items
                    // in total with a page size of 10 hides the footer.
                    mergeOnUiThread(newsList, true);

                } else {
                    mHaveMoreNewlyNews = false;
                    mIsHiddenFooter = true;
                }
                // On success the current time becomes the stored sync time for later pull-downs,
                // even when the reply was empty. Failures leave it unchanged.
                PropertyDBUtils.getInstance()
                        .updateNewsListOfCategoryLastSyncTime(
                                mCategory.getCategoryId(),
                                StudyDateTime.now().getUTCTimeInMillis(),
                                mUserId);

                mHandler.obtainMessage(NEWS_HAVE_REFRESHED).sendToTarget();
            } else if (response.getAck() == -6
                    || response.getAck() == -2) {
                Message msg = mHandler.obtainMessage(NO_NETWORK);
                msg.sendToTarget();
            }
            else {
                Message msg = mHandler.obtainMessage(NEWS_RETRIEVE_FAILED);
                msg.arg1 = response.getAck();
                msg.obj = response.getMsg();
                msg.sendToTarget();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_list);

        init();

        // init may have called finish() for a missing category, so the title is set only when one
        // was found.
        if (mCategory != null) {
            setTitle(mCategory.getCategoryTitle());
        }
    }

    private void init() {

        mUserId = LoginApplication.getInstance().getUser().getUserId();
        mCategory = (NewsCategory) getIntent().getSerializableExtra(
                CATEGORY_INTENT_KEY);

        if (mCategory == null) {
            finish();
        } else {
            mLastSyncTime = PropertyDBUtils.getInstance()
                    .getNewsListOfCategoryLastSyncTime(
                            mCategory.getCategoryId(), mUserId);
            // initView must run first because retrieveNewsFromLocal(true) fills the adapter's list
            // and posts a refresh that uses mAdapter.
            initView();
            retrieveNewsFromLocal(true);
            // Starts a pull-down at once, so server items are merged over the cached first page.
            fetchData(true);
        }
    }

    private void initView() {
        mListView = (CommonPullRefreshListView) findViewById(R.id.news_listview);
        mAdapter = new NewsListAdapter(this, mNewsList);
        mListView.setAdapter(mAdapter);

        mListView
                .setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fetchData(true);
                    }
                });

        mListView
                .setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fetchData(false);
                    }
                });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                News news = (News) parent.getAdapter().getItem(position);
                // The detail screen gets only the id and reloads the item from the database.
                // notifyDataSetChanged redraws this row after increaseReviewNumber.
                news.increaseReviewNumber();
                Intent i = new Intent(NewsListActivity.this,
                        NewsDetailActivity.class);
                i.putExtra(
                        NewsDetailActivity.NEWS_ID_INTENT_KEY,
                        news.getNewsId());
                NewsListActivity.this.startActivity(i);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void stopRefreshing() {
        // Checked because messages can arrive with no pull in progress, such as the one posted by
        // the local load in init.
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }

    private void hideFooter(boolean isNeedFooter) {
        mListView.hiddenFooter(isNeedFooter);
    }

    private void fetchData(boolean isRefresh) {
        if (isRefresh) {
            if (mHaveMoreNewlyNews) {
                ExecutorsManager.getInstance().excute(
                        mRetrieveNewlyNewsListFromServerHandler);
            } else {
                mHandler.obtainMessage(NEWS_RETRIEVE_NO_MORE_NEWLY_ITEMS)
                        .sendToTarget();
            }
        } else {
            // A last page of 0, or of 1 to 9 items, means no more: with 7 items this posts the
            // toast without a request. A count of -1 or of 10 or more lets the request run.
            if (mLastReturnCount == 0
                    || (mLastReturnCount > 0 && mLastReturnCount < 10)) {
                mIsHiddenFooter = true;
                mHandler.obtainMessage(NEWS_RETRIEVE_NO_MORE_ITEMS)
                        .sendToTarget();
            } else {
                ExecutorsManager.getInstance().excute(
                        mLoadMoreNewsListFromServerHandler);
            }
        }
    }

    /**
     * Returns the entries of mNewsList whose id matches a new item, at most one per new item
     * because of the break. It returns an empty list if either list is empty and compares every
     * pair.
     */
    private List<News> findDuplicate(List<News> newlyNewsList) {
        List<News> duplicateList = new ArrayList<News>();

        if (newlyNewsList != null && !newlyNewsList.isEmpty()) {
            if (mNewsList != null && !mNewsList.isEmpty()) {
                for (News newlyNews : newlyNewsList) {
                    for (News oldNews : mNewsList) {
                        if (newlyNews.getNewsId().equals(oldNews.getNewsId())) {
                            duplicateList.add(oldNews);
                            break;
                        }
                    }
                }
            }
        }

        return duplicateList;
    }

    /**
     * Posting keeps every list edit on the main thread. Old copies are removed and the new ones
     * appended, so an updated item moves to the end: [A,B,C] merged with [B,D] gives [A,C,B,D].
     */
    private void mergeOnUiThread(final List<News> newsList, final boolean checkFooter) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNewsList.removeAll(findDuplicate(newsList));
                mNewsList.addAll(newsList);
                if (checkFooter && mNewsList.size() < mPageSize) {
                    mIsHiddenFooter = true;
                }
            }
        });
    }

    /**
     * Tags each item with the category id before it is stored. An empty id leaves the items
     * untouched.
     */
    private void setNewsCategoryId(List<News> newsList, String catId) {
        if (newsList != null && !newsList.isEmpty() && !StrUtils.isEmpty(catId)) {
            for (News news : newsList) {
                news.setCategoryId(catId);
            }
        }
    }

    /**
     * With true, page 1 is read on the main thread in init and appended directly. With false, it
     * is called from the pull-up worker after a failed request, reads page mLocalPage and goes
     * through mergeOnUiThread.
     */
    private void retrieveNewsFromLocal(boolean isTopNewsList) {

        List<News> news = NewsDetailDBUtil.getInstance()
                .getNewsOfCategoryByUser(mUserId, mCategory.getCategoryId(),
                        isTopNewsList ? 1 : mLocalPage, mPageSize);

        if (!isTopNewsList) {
            if (news.isEmpty()) {
                mIsHiddenFooter = true;
                mHandler.obtainMessage(NEWS_RETRIEVE_NO_MORE_ITEMS)
                        .sendToTarget();
            } else {
                // A short page, such as 6 of 10, marks the end of local data.
                if (news.size() < mPageSize) {
                    mIsHiddenFooter = true;
                }

                // Advanced only when items came back, so an empty local page is asked for again
                // next time.
                mLocalPage++;
                mergeOnUiThread(news, false);
                mHandler.obtainMessage(NEWS_HAVE_REFRESHED).sendToTarget();
            }
        } else {
            // With no cached items nothing is posted, and the list stays empty until the pull-down
            // returns.
            if (news != null && !news.isEmpty()) {
                mNewsList.addAll(news);
                mHandler.obtainMessage(NEWS_HAVE_REFRESHED).sendToTarget();
            }
        }
    }

}
