/*
 * Shows the signed-in user's subscribed news categories as a list, with a loading view, an
 * empty-subscription prompt, a manage-subscriptions button that appears when the list is scrolled
 * to its end, and a search button in the action bar. onCreate seeds default categories when the
 * user has none and then starts a server sync. The sync Runnable reports back only through
 * mHandler, whose messages rebuild the visibility state and refresh the adapter. A broadcast of
 * ACTION_NEWS_CATEGORY_STATUS_CHANGED re-reads the list from the database along the same path.
 * mNewsCategories is written by the sync Runnable, the receiver and init, and read by the adapter
 * and configDisplayingView.
 */
package com.prilatro.studyabroad.application.news;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.news.adapter.NewsCategoryAdapter;
import com.prilatro.studyabroad.application.news.entity.NewsCategory;
import com.prilatro.studyabroad.application.view.BaseFragment;
import com.prilatro.studyabroad.common.database.NewsCategoryDBUtil;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.http.request.NewsCategoriesRequest;
import com.prilatro.studyabroad.common.http.response.NewsCategoriesResponse;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;

import java.util.List;

public class NewsMainFragment extends BaseFragment {

    /**
     * Action matched by mBroadcasrFilter; the receiver registered in init reloads the subscribed
     * list from the database whenever it arrives.
     */
    public static final String ACTION_NEWS_CATEGORY_STATUS_CHANGED = "com.prilatro.studyabroad.application.news.ACTION_NEWS_CATEGORY_STATUS_CHANGED";

    /**
     * Message codes that the sync Runnable posts to mHandler; each one selects how the outcome is
     * shown.
     */
    private static final int RETRIEVE_NEWS_CATEGORY_SUCCESS = 1;

    private static final int RETRIEVE_NEWS_CATEGORY_FAILED = 2;

    private static final int RETRIEVE_NEWS_CATEGORY_FAILED_NO_NETWORK = 3;

    private static final int RETRIEVE_NEWS_CATEGORY_ERROR = 4;

    private View mManageSubscribeBtnContaner;

    private Button mManageSubscribeBtn;

    private ListView mListView;

    private View mSearchButton;

    private View mLoadingView;

    private View mRootView;

    private View mNoSubscribeNewsCatView;

    private List<NewsCategory> mNewsCategories;

    private NewsCategoryAdapter mAdapter;

    private String mUserId;

    private View.OnClickListener mSearchBtnClickListener;
    
    private IntentFilter mBroadcasrFilter;

    /**
     * Set only by the scroll listener, so configDisplayingView and initView can restore the
     * button's last scroll-driven state when the view is rebuilt or refreshed.
     */
    private boolean mIsManagerButtonShown = false;

    /**
     * Stays true until the first init completes, so an empty list on first display shows the
     * loading view while the sync may still be running, not the no-subscription prompt.
     */
    private boolean mIsFirst = true;

    /**
     * Stores num in the arguments bundle; nothing in this class reads it back.
     */
    static NewsMainFragment newInstance(int num)
    {
        NewsMainFragment f = new NewsMainFragment ();

        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; every database query and the sync request are keyed by this id, so it
        // must be set before init or the Runnable run.
        mUserId = LoginApplication.getInstance().getUser().getUserId();
        mSearchBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), NewsSearchActivity.class);
                startActivity(i);
            }
        };
        mBroadcasrFilter = new IntentFilter(ACTION_NEWS_CATEGORY_STATUS_CHANGED);
        // Seeding comes before the sync starts, so the database already holds categories for this
        // user even if the request fails.
        initDefaultSubscribedCategory();
        retrieveNewsCategory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_news_main_layout, container, false);
        init();
        initActionBar();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in init, so the receiver lives only as long as the view;
        // select(false) then detaches and hides the action bar's shared custom view.
        getActivity().unregisterReceiver(mNewsCatStatusChangeReceiver);
        select(false);
        super.onDestroyView();
    }

    @Override
    public void select(boolean isSelected) {
        if (isSelected) {
            mSearchButton.setOnClickListener(mSearchBtnClickListener);
            hiddenSearchBtn(false);
        } else {
            mSearchButton.setOnClickListener(null);
            hiddenSearchBtn(true);
        }
    }

    private void init() {
        // Registered before the first read, so a status change broadcast after this point triggers
        // a reload.
        getActivity().registerReceiver(mNewsCatStatusChangeReceiver, mBroadcasrFilter);
        // Shows whatever is cached locally right away, before the network sync returns.
        mNewsCategories = NewsCategoryDBUtil.getInstance().getSubscribedCategory(mUserId);

        mLoadingView = mRootView.findViewById(R.id.news_category_loading_view);
        mNoSubscribeNewsCatView = mRootView.findViewById(R.id.news_category_no_subscribe_news_prompt);
        initView();
        configDisplayingView();
        // From here on, an empty list means the user has no subscriptions rather than that data is
        // still loading.
        mIsFirst = false;
    }

    private void configDisplayingView() {
        // Three outcomes: empty on first display shows only the loading view; empty later shows
        // the prompt and the manage button so the user can subscribe; a non-empty list shows the
        // list and keeps the manage button as the scroll listener left it.
        if (mNewsCategories == null || (mNewsCategories != null && mNewsCategories.isEmpty())) {
            if (mIsFirst) {
                mLoadingView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mNoSubscribeNewsCatView.setVisibility(View.GONE);
                mManageSubscribeBtnContaner.setVisibility(View.GONE);
            } else {
                mLoadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mManageSubscribeBtnContaner.setVisibility(View.VISIBLE);
                mNoSubscribeNewsCatView.setVisibility(View.VISIBLE);
            }
        } else {
           mLoadingView.setVisibility(View.GONE);
           mListView.setVisibility(View.VISIBLE);
           mNoSubscribeNewsCatView.setVisibility(View.GONE);
           mManageSubscribeBtnContaner.setVisibility(mIsManagerButtonShown ?
                                                               View.VISIBLE
                                                               : View.GONE);
        }
    }

    private void didClickMangeSubscribeBtn() {
        Intent i = new Intent(getActivity(), NewsSubscribeManageActivity.class);
        startActivity(i);
    }

    private void initView() {
        mManageSubscribeBtnContaner = mRootView.findViewById(R.id.news_subscribed_category_button_container);
        mManageSubscribeBtn = (Button)mManageSubscribeBtnContaner.findViewById(R.id.news_manage_subscribe_button);
        mManageSubscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didClickMangeSubscribeBtn();
            }
        });
        mManageSubscribeBtnContaner.setVisibility(mIsManagerButtonShown ? View.VISIBLE : View.GONE);

        mListView = (ListView)mRootView.findViewById(R.id.news_subscribed_category_list);
        mAdapter = new NewsCategoryAdapter(getActivity(), mNewsCategories, false);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), NewsListActivity.class);
                NewsCategory newsCat = (NewsCategory)mAdapter.getItem(position);
                // The whole NewsCategory object travels as the extra, so NewsCategory has to be
                // Serializable or Parcelable for this putExtra overload to compile.
                i.putExtra("com.prilatro.studyabroad.application.news.CATEGORY_ID_INTENT_KEY", newsCat);
                startActivity(i);
            }
        });

        // Shows the manage button when scrolled to the list bottom, hides it when scrolling back
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Direction is inferred from the first visible index: UP_2_DOWN when it drops, moving
            // back toward the start, and DOWN_2_UP when it grows, moving toward the end.
            static final int NO_SCROLL = 0;
            static final int SCROLL_UP_2_DOWN = 1;
            static final int SCROLL_DOWN_2_UP = 2;

            private int mScrollDirection = NO_SCROLL;
            private int mLastFirstVisibleItem = -1;
            private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A gesture that begins from idle starts with no direction and no baseline, so
                // nothing carries over from the previous scroll.
                if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    reset();
                }
                mScrollState = scrollState;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // When a scroll toward the end stops and the visible button overlaps the last
                    // row, the list is scrolled on over 100 ms so that row ends just above the
                    // button.
                    if (mScrollDirection == SCROLL_DOWN_2_UP) {
                        if (mManageSubscribeBtnContaner.getVisibility() == View.VISIBLE) {
                            if (!isLastItemFullyDisplaying()) {
                                mListView.smoothScrollBy(getAdajustLastItemOffset(), 100);
                            }
                        }
                    }
                    reset();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // The first callback of a gesture only records a baseline index; a direction is
                // set once the index changes. With a baseline of 3 and a new value of 5, 3 - 5 is
                // negative, so the direction is DOWN_2_UP.
                if (mLastFirstVisibleItem == -1 && mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mLastFirstVisibleItem = firstVisibleItem;
                } else if (mLastFirstVisibleItem != firstVisibleItem) {
                    mScrollDirection = mLastFirstVisibleItem - firstVisibleItem > 0 ? SCROLL_UP_2_DOWN : SCROLL_DOWN_2_UP;
                    mLastFirstVisibleItem = firstVisibleItem;
                }
                // Every remaining item is on screen and the last row fits inside the root view
                // while the list moves toward the end, so the button is shown; the return skips
                // the hide check below.
                if (visibleItemCount + firstVisibleItem == totalItemCount && totalItemCount > 0) {
                    if (isScrollToListBottom() && mScrollDirection == SCROLL_DOWN_2_UP) {
                        if (mManageSubscribeBtnContaner.getVisibility() == View.GONE) {
                            showSubscribeManagerButton();
                        }
                        return;
                    }
                }
                // Hides the button when moving back toward the start, or when not at the bottom
                // with no direction yet. Otherwise, if the whole list fits on one screen (first
                // item at index 0 and the last row inside the root view), the button is shown
                // without any scrolling.
                if ((mScrollDirection == SCROLL_UP_2_DOWN || !isScrollToListBottom())
                        && mScrollDirection != SCROLL_DOWN_2_UP
                        && mManageSubscribeBtnContaner.getVisibility() == View.VISIBLE) {
                    hiddenSubscribeManagerButton();
                } else if (firstVisibleItem == 0 && isScrollToListBottom() && mScrollDirection != SCROLL_UP_2_DOWN) {
                    if (mManageSubscribeBtnContaner.getVisibility() == View.GONE) {
                        showSubscribeManagerButton();
                    }
                }
            }

            private void showSubscribeManagerButton() {
                mManageSubscribeBtnContaner.setVisibility(View.VISIBLE);
                mIsManagerButtonShown = true;
                // Attaching the animation right after the visibility change makes it play as the
                // container appears; the exit variant below does the same on hiding.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_entry);
                mManageSubscribeBtnContaner.setAnimation(animation);
            }

            private void hiddenSubscribeManagerButton() {
                mManageSubscribeBtnContaner.setVisibility(View.GONE);
                mIsManagerButtonShown = false;
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_exit);
                mManageSubscribeBtnContaner.setAnimation(animation);
            }

            private boolean isScrollToListBottom() {
                // With no children, getChildAt returns null, which counts as not being at the
                // bottom.
                View lastChildView = mListView.getChildAt(mListView.getChildCount() - 1);
                return lastChildView != null
                        && lastChildView.getBottom() <= mRootView.getBottom();
            }

            private boolean isLastItemFullyDisplaying() {
                View lastChildView = mListView.getChildAt(mListView.getChildCount() - 1);
                return lastChildView.getBottom() <= mManageSubscribeBtnContaner.getTop();
            }
            
            private int getAdajustLastItemOffset() {
                View lastChildView = mListView.getChildAt(mListView.getChildCount() - 1);
                // A positive result scrolls the content up, e.g. a bottom of 1040 against a button
                // top of 1000 scrolls by 40 px.
                return lastChildView.getBottom() - mManageSubscribeBtnContaner.getTop();
            }

            // A baseline of -1 makes the next onScroll during a gesture record a fresh starting
            // index.
            private void reset() {
                mScrollDirection = NO_SCROLL;
                mLastFirstVisibleItem = -1;
                mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            }
        });
    }

    private void initActionBar() {
        // The host has to be an ActionBarActivity whose action bar custom view contains these two
        // ids; the count view is hidden and the text relabelled so the view acts as a search
        // button.
        mSearchButton = ((ActionBarActivity) getActivity()).getSupportActionBar().getCustomView();
        TextView btnTextView = (TextView) mSearchButton.findViewById(R.id.layout_me_compare_text);
        mSearchButton.findViewById(R.id.layout_me_compare_count).setVisibility(View.GONE);
        btnTextView.setText(R.string.common_button_search);
        mSearchButton.setOnClickListener(mSearchBtnClickListener);
    }

    private void hiddenSearchBtn(boolean isHidden) {
        if (mSearchButton != null) {
            mSearchButton.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        }
    }

    private void retrieveNewsCategory() {
        // Hands the sync Runnable to ExecutorsManager; results reach the UI only through mHandler
        // messages.
        ExecutorsManager.getInstance().excute(mRetrieveNewsCategoryHandler);
    }

    private void finishRetrieveNewsCategory() {
        // Visibility is recomputed before the adapter gets the new list, so the list view is
        // visible whenever there are rows to show.
        configDisplayingView();
        mAdapter.refresh(mNewsCategories);
    }

    private void initDefaultSubscribedCategory() {
        List<NewsCategory> cats = NewsCategoryDBUtil.getInstance().getAllCategoryByUser(mUserId);
        // Only a user with no stored category yet gets the bundled defaults, so categories the
        // user unsubscribed stay unsubscribed.
        if (cats == null || cats.isEmpty()) {
            cats = NewsManager.getInstance().generateDefaultNewsCategory();
            NewsCategoryDBUtil.getInstance().insertOrUpdate(mUserId, cats);
        }
    }

    private BroadcastReceiver mNewsCatStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reuses the display path of a successful sync, with data re-read from the database
            // instead of fetched from the server.
            mNewsCategories = NewsCategoryDBUtil.getInstance().getSubscribedCategory(mUserId);
            finishRetrieveNewsCategory();
        }
    };

    private Runnable mRetrieveNewsCategoryHandler = new Runnable () {
        @Override
        public void run() {
            // The stored last sync time is sent with the request, and it is advanced only on
            // success, so a failed request is retried from the same point next time.
            long lastSyncTime = PropertyDBUtils.getInstance().getNewsCategoryLastSyncTime(mUserId);
            NewsCategoriesRequest request = new NewsCategoriesRequest(mUserId, lastSyncTime);
            NewsCategoriesResponse response = new NewsCategoriesResponse();
            request.doRequest(response);

            if (response.isSuccess()) {
                PropertyDBUtils.getInstance().updateNewsCategoryLastSyncTime(StudyDateTime.now().getLocalTimeInMillis(),
                        mUserId);
                NewsCategoryDBUtil.getInstance().insertOrUpdate(mUserId,
                        response.getNewsCategories());
                // The list is re-read from the database after the merge, so the UI shows the
                // stored subscribed set rather than the raw response.
                mNewsCategories = NewsCategoryDBUtil.getInstance().getSubscribedCategory(mUserId);
                mHandler.obtainMessage(RETRIEVE_NEWS_CATEGORY_SUCCESS).sendToTarget();
            } else if (response.getAck() == -6) {
                mHandler.obtainMessage(RETRIEVE_NEWS_CATEGORY_FAILED_NO_NETWORK).sendToTarget();
            } else if (response.getAck() == -1
                        || response.getAck() == -2) {
                mHandler.obtainMessage(RETRIEVE_NEWS_CATEGORY_ERROR).sendToTarget();
            } else {
                Message msg = mHandler.obtainMessage(RETRIEVE_NEWS_CATEGORY_FAILED);
                msg.obj = response.getMsg();
                msg.arg1 = response.getAck();
                msg.sendToTarget();
            }
        }
    };

    /**
     * Built with the no-argument constructor while the fragment is being constructed, so it binds
     * to that thread's Looper, and handleMessage runs where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what) {
           case RETRIEVE_NEWS_CATEGORY_SUCCESS :
               finishRetrieveNewsCategory();
               break;
           case RETRIEVE_NEWS_CATEGORY_FAILED :
               showToast(R.string.fragment_news_retrieve_category_failed, msg.obj, msg.arg1);
               // Each failure still rebuilds the visibility state, so the loading view is replaced
               // by the prompt or by the cached list.
               configDisplayingView();
               break;
           case RETRIEVE_NEWS_CATEGORY_FAILED_NO_NETWORK :
               showToast(R.string.common_request_no_network);
               configDisplayingView();
               break;
           case RETRIEVE_NEWS_CATEGORY_ERROR :
               showToast(R.string.common_request_failed);
               configDisplayingView();
               break;
           }
        }
    };
}
