/*
 * Lists news categories for managing subscriptions, showing the stored categories at once and then
 * syncing them from the server in the background. The runnable asks the server for changes since
 * the user's last sync time, saves a new sync time, merges the categories into the local store,
 * reloads the full list and posts to mHandler. On the main thread, mHandler refreshes the adapter
 * and swaps the loading view for the list. The confirm button adjusts the in-memory order counts
 * for the adapter's subscribe and unsubscribe ids, passes both id lists to AppManager and closes
 * the screen. mNewsCategories is written by the background runnable and read by the main thread.
 */
package com.prilatro.studyabroad.application.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.news.adapter.NewsCategoryAdapter;
import com.prilatro.studyabroad.application.news.entity.NewsCategory;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.common.database.NewsCategoryDBUtil;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.http.request.NewsCategoriesRequest;
import com.prilatro.studyabroad.common.http.response.NewsCategoriesResponse;
import com.prilatro.studyabroad.common.study.AppManager;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NewsSubscribeManageActivity extends ActionBarActivity {
	private static final int RETRIEVE_NEWS_CATEGORY_SUCCESS = 1;
	private static final int RETRIEVE_NEWS_CATEGORY_FAILED = 2;

	private String mUserId;
	private NewsCategoryAdapter mAdapter;
	private List<NewsCategory> mNewsCategories;
	private StickyListHeadersListView mListView;
	private Button mActionBarConfirmButton;
	private View mLoadingView;

	
	/**
	 * Runs on an executor thread. The last sync time is read first and sent, so the request is
	 * tied to what this user already has stored.
	 */
	private Runnable mRetrieveNewsCategoryHandler = new Runnable() {
		@Override
		public void run() {
			long time = PropertyDBUtils.getInstance().getNewsCategoryLastSyncTime(mUserId);
			NewsCategoriesRequest request = new NewsCategoriesRequest(mUserId, time);
	    	NewsCategoriesResponse response = new NewsCategoriesResponse();
	        request.doRequest(response);
	        if (response.isSuccess()) {
	        	// The new sync time is the local clock after a successful response, and it is
	        	// saved before the categories are merged.
	        	PropertyDBUtils.getInstance().updateNewsCategoryLastSyncTime(StudyDateTime.now().getLocalTimeInMillis(), mUserId);
	        	NewsCategoryDBUtil.getInstance().insertOrUpdate(mUserId, response.getNewsCategories());
	        	
	        	// The full list is reloaded from the store after merging, so stored categories
	        	// missing from this response still appear.
	        	mNewsCategories = NewsCategoryDBUtil.getInstance().getAllCategoryByUser(mUserId);
	        	mHandler.obtainMessage(RETRIEVE_NEWS_CATEGORY_SUCCESS).sendToTarget();
	        } else if (response.getAck() == -6){
	        	Message msg = mHandler.obtainMessage(RETRIEVE_NEWS_CATEGORY_FAILED);
	        	msg.obj = response.getMsg();
	        	msg.arg1 = response.getAck();
	        	msg.sendToTarget();
	        } else {
	        	Log.i("NewsSubscribeManageActivity", "Get News category failed! Error message:" + response.getMsg() + "  Error code:" + response.getAck());
			}
		}
	};
	


	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case RETRIEVE_NEWS_CATEGORY_SUCCESS : 
					// Uses the list that the runnable assigned just before posting this message.
					mAdapter.refresh(mNewsCategories);
					// The loading view is swapped for the list after a sync or, below, with no network.
					mLoadingView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					break;
				case RETRIEVE_NEWS_CATEGORY_FAILED : 
					Toast.makeText(NewsSubscribeManageActivity.this, getString(R.string.common_request_no_network), Toast.LENGTH_SHORT).show();
					// Offline, the stored categories are shown instead of the loading view.
					mLoadingView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					break;
				default:
					Log.v("NewsSubscribeManageActivity", "NewsSubscribeManageActivity's handler get a unknown message code:" + msg.what);
					break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_subscribe_manage);
		setTitle(R.string.activity_news_manage_subscribe_title);
		init();
	}
	
	private void init() {
		mUserId = LoginApplication.getInstance().getUser().getUserId();
		// Stored categories fill the adapter before the sync starts, so the list has rows even
		// when offline.
		mNewsCategories = NewsCategoryDBUtil.getInstance().getAllCategoryByUser(mUserId);
		initView();
		initActionBar();
		// The sync starts last, after the views and adapter exist, because the handler uses
		// mAdapter, mLoadingView and mListView.
		retrieveNewsCategory();
	}

	private void initView() {
		mLoadingView = findViewById(R.id.news_subscribed_manage_category_loading_view);
		mListView = (StickyListHeadersListView) findViewById(R.id.news_subscribed_manage_category_list);
		mListView.setAreHeadersSticky(true);
		mAdapter = new NewsCategoryAdapter(this, mNewsCategories);
		mListView.setAdapter(mAdapter);
	}
	
	private void initActionBar() {
		mActionBarConfirmButton = (Button)LayoutInflater.from(this).inflate(R.layout.layout_common_activity_actionbar_right_button, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT);
		// Keeps the vertical gravity bits and replaces only the horizontal ones with right
		// alignment.
		lp.gravity = ((lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.RIGHT);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(mActionBarConfirmButton, lp);
		
		mActionBarConfirmButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				if (mAdapter != null) {
					List<String> subscribeIdList = mAdapter.getSubscribeIdList();
					List<String> unsubscribeIdList = mAdapter.getUnsubscribeIdList();
					// Order counts are adjusted locally before both id lists are handed to
					// AppManager.
					changeSubscribeNumber(subscribeIdList, true);
					changeSubscribeNumber(unsubscribeIdList, false);
					mAdapter.notifyDataSetChanged();
					AppManager.doManageNewsCatSubScribe(subscribeIdList, unsubscribeIdList);
				}
				// The screen closes on every click, even when there is no adapter.
				finish();
			}
		});		
	}


	/**
	 * For each id, finds the first category with a matching id and adds or subtracts one from its
	 * order count. Ids with no match change nothing. For example, id "a" with subscribe true turns
	 * a count of 4 into 5. Null or empty input returns early.
	 */
	private void changeSubscribeNumber(List<String> idList, boolean isSubscribed) {
		if (mNewsCategories == null || idList == null || idList.isEmpty())
			return;

		for (String catId : idList) {
			// The inner loop has no braces, so its body is the if alone, and the break leaves only
			// this inner loop before the next id.
			for (NewsCategory category : mNewsCategories)
			if (catId.equals(category.getCategoryId())) {
				if (isSubscribed)
					category.mOrderCount = category.mOrderCount+1;
				else
					category.mOrderCount = category.mOrderCount-1;
				break;
			}
		}
	}
	
	private void retrieveNewsCategory() {
		ExecutorsManager.getInstance().excute(mRetrieveNewsCategoryHandler);
	}
}
