/*
 * Shows a paged list of ranked colleges for one rank type, always read from the local database for
 * the current user. A background request fetches one page of MAX_PAGE_SIZE colleges, writes it to
 * the database, and posts a message to mHandler. The handler reloads the list from the database,
 * stops the refresh indicator and shows or hides the footer. Pulling the header requests page 1
 * and replaces the stored rows, while pulling the footer requests the next page and merges it in.
 * Only one request thread runs at a time, and mIsNeedHideFooter is written by that thread and read
 * by the handler.
 */
package com.prilatro.studyabroad.application.college;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.college.adapter.CollegeSearchListAdapter;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.application.view.CommonPullRefreshListView;
import com.prilatro.studyabroad.common.database.CollegeRankDBUtils;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.http.request.CollegeRankRequest;
import com.prilatro.studyabroad.common.http.response.CollegeRankResponse;
import com.prilatro.studyabroad.common.utils.CollectionUtils;
import com.prilatro.studyabroad.common.utils.CommonUtils;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;

import java.util.List;

public class CollegeRankListActivity extends ActionBarActivity
{
    /**
     * Key for the int rank type; onCreate falls back to 1 when the extra is absent.
     */
    public static final String INTENT_RESULT_EXTRA_RANK_TYPE = "com.prilatro.studyabroad.application.college.CollegeRankListActivity.INTENT_RESULT_EXTRA_RANK_TYPE";

    private static final String LOG_TAG = CollegeRankListActivity.class.getSimpleName();

    /**
     * Used as the request page size, to derive the next page number, and to decide whether a short
     * page was the last one.
     */
    private static final int MAX_PAGE_SIZE = 10;

    private static final int HANDLER_MESSAGE_TYPE_REFRESH_COLLEGE_LIST = 16;

    private static final int HANDLER_MESSAGE_TYPE_LOAD_FAILD = 256;

    private String mTitle;

    private CommonPullRefreshListView mListView;

    private CollegeSearchListAdapter mAdapter;

    private List<College> mList;

    private CollegeRankListRequestThread mCollegeRankListRequestThread;

    private int mRankType;

    /**
     * True when the last successful response held fewer than MAX_PAGE_SIZE colleges or none, so no
     * further page is offered.
     */
    private boolean mIsNeedHideFooter = true;

    private String mUserId;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_rank_list);
        mRankType = getIntent().getIntExtra(INTENT_RESULT_EXTRA_RANK_TYPE, 1);
        mTitle = CommonUtils.getCollegeRankCateString(mRankType);
        mUserId = LoginApplication.getInstance().getUser().getUserId();
        init();
    }

    /**
     * Reloads from the database on every resume; this runs after onCreate, so mAdapter already
     * exists.
     */
    protected void onResume()
    {
        refreshGameList();
        super.onResume();
    }

    private void init()
    {
        initActionBar();
        initListView();
    }

    private void initActionBar()
    {
        initUpButtonMainTitleActionBar(mTitle);
    }

    private void initListView()
    {
        mListView = (CommonPullRefreshListView)findViewById(R.id.college_rank_listview);
        // Must run before the adapter is built, because the adapter receives mList.
        retrieveListData();
        mAdapter = new CollegeSearchListAdapter(this, mList, mUserId, -1);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollingStateListener(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
                {
                    // Positions include the pull-refresh list's header views; with one header,
                    // position 1 maps to index 0, and taps on headers fall outside the range
                    // check.
                    int index = position - mListView.getHeaderViewsCount();
                    if (index >= 0 && index < mList.size())
                    {
                        College college = mList.get(index);
                        Intent intent = new Intent(CollegeRankListActivity.this, CollegeDetailActivity.class);
                        intent.putExtra("INTENT_KEY_COLLEGE", college);
                        startActivity(intent);
                    }
                }
            });
        mListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    startRequestGollegeRankList(true);
                }
            });
        mListView.setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    startRequestGollegeRankList(false);
                }
            });
        // Puts the list into its refreshing state as soon as the screen opens.
        resetSearch();
    }

    private void resetSearch()
    {
        mListView.setRefreshing();
    }

    private void retrieveListData()
    {
        // Each call replaces mList with a fresh list from the database and re-applies favorite
        // flags via CollegesUtils.
        mList = CollegeRankDBUtils.getInstance().getColleges(mUserId, mRankType);
        CollegesUtils.checkCollegesFavorite(mUserId, mList);
    }

    /**
     * A pull made while a request is running is ignored, not queued.
     */
    private void startRequestGollegeRankList(boolean isRequestNew)
    {
        if (null == mCollegeRankListRequestThread)
        {
            mCollegeRankListRequestThread = new CollegeRankListRequestThread(isRequestNew);
            ExecutorsManager.getInstance().excute(mCollegeRankListRequestThread);
        }
    }

    private void sendRefreshCollegeList()
    {
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_REFRESH_COLLEGE_LIST));
    }

    private void sendLoadFailed()
    {
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_LOAD_FAILD));
    }

    private void stopRefreshing()
    {
        if (mListView.isRefreshing())
        {
            mListView.onRefreshComplete();
        }
    }

    private void hideFooter(boolean isHidden)
    {
        mListView.hiddenFooter(isHidden);
    }

    public class CollegeRankListRequestThread extends Thread
    {
        private boolean mIsRequestNew = false;

        public CollegeRankListRequestThread(boolean isRequestNew)
        {
            mIsRequestNew = isRequestNew;
        }

        @Override
        public void run()
        {
            Log.v(LOG_TAG, "开始获取学校排名列表");
            CollegeRankResponse response = new CollegeRankResponse();
            // Page numbers start at 1; a load-more request derives the next page from the stored
            // count, so 25 rows give 25 / 10 + 1 = 3, and 20 rows also give 3.
            int page = 1;
            if (!mIsRequestNew && !CollectionUtils.isCollectionEmpty(mList))
            {
                page = (mList.size() / MAX_PAGE_SIZE) + 1;
            }
            CollegeRankRequest request = genRequest(page);
            request.doRequest(response);
            if (response.isSuccess())
            {
                List<CollegeRankResponse.RankCollege> list = response.getColleges();
                if (null != list && !list.isEmpty())
                {
                    // A fresh request clears the stored rows for this rank type first, so page 1
                    // replaces the whole list.
                    if (mIsRequestNew)
                    {
                        CollegeRankDBUtils.getInstance().delete(mUserId, mRankType);
                    }
                    for (CollegeRankResponse.RankCollege rankCollege : list)
                    {
                        // After the clear, fresh rows are inserted without a lookup; for a
                        // load-more request each college is matched by id and rank type, then
                        // inserted or updated.
                        if (mIsRequestNew)
                        {
                            College college = rankCollege.copyTo(null);
                            CollegeRankDBUtils.getInstance().insert(mUserId, college, mRankType);
                        }
                        else
                        {
                            College localCollege = CollegeRankDBUtils.getInstance().getCollege(
                                mUserId, rankCollege.getCollegeId(), mRankType);
                            College college = rankCollege.copyTo(localCollege);
                            if (null == localCollege)
                            {
                                CollegeRankDBUtils.getInstance().insert(mUserId, college, mRankType);
                            }
                            else
                            {
                                CollegeRankDBUtils.getInstance().update(mUserId, college, mRankType);
                            }
                        }
                    }

                    // A page shorter than MAX_PAGE_SIZE is treated as the last one, and the footer
                    // is hidden.
                    if (list.size() < MAX_PAGE_SIZE)
                    {
                        mIsNeedHideFooter = true;
                    }
                    else
                    {
                        mIsNeedHideFooter = false;
                    }
                    sendRefreshCollegeList();
                    Log.v(LOG_TAG, "学校排名列表: " + response.toString());
                }
                else
                {
                    mIsNeedHideFooter = true;
                    sendRefreshCollegeList();
                    Log.v(LOG_TAG, "学校排名列表为空");
                }
            }
            else
            {
                Log.d(LOG_TAG, "获取学校排名列表失败！" + response.toString());
                // On failure with stored rows, the refresh message still reloads them and stops
                // the indicator; mIsNeedHideFooter keeps its previous value.
                if (CollectionUtils.isCollectionEmpty(mList))
                {
                    sendLoadFailed();
                }
                else
                {
                    sendRefreshCollegeList();
                }
            }
            // Cleared on every path, so the next pull can start a new request.
            mCollegeRankListRequestThread = null;
        }

        private CollegeRankRequest genRequest(int page)
        {
            CollegeRankRequest request = new CollegeRankRequest(mRankType, MAX_PAGE_SIZE, page);
            return request;
        }
    }

    private Handler mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Reloads from the database before stopping the indicator, so the user sees
                    // the newly stored rows when the spinner ends.
                    case HANDLER_MESSAGE_TYPE_REFRESH_COLLEGE_LIST:
                        refreshGameList();
                        stopRefreshing();
                        hideFooter(mIsNeedHideFooter);
                        break;
                    // On failure the list is not reloaded; only the indicator and the footer are
                    // updated.
                    case HANDLER_MESSAGE_TYPE_LOAD_FAILD:
                        stopRefreshing();
                        hideFooter(mIsNeedHideFooter);

                    default:
                        break;
                }
            };
        };

    /**
     * Re-reads the stored colleges and hands the new list to the adapter.
     */
    private void refreshGameList()
    {
        retrieveListData();
        mAdapter.refresh(mList);
    }
}
