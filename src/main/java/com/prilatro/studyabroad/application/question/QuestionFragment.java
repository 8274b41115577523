/*
 * Shows the current user's subscribed question categories in a list and keeps that list in step
 * with the server and with subscription changes. On creation a background task syncs categories
 * changed since the last sync time into the local database, reloads the subscribed ones and posts
 * a result code to mHandler. On the main thread, mHandler shows a toast for any failure and calls
 * finishRetrieveQuestionCategory to choose between the list and the empty prompt. A broadcast
 * receiver is registered when the view is built and unregistered when it is destroyed, and it
 * reloads from the database on each status change. While the fragment is selected it also uses the
 * action bar's custom view as a search button.
 */
package com.prilatro.studyabroad.application.question;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.question.adapter.QuestionCategoryAdapter;
import com.prilatro.studyabroad.application.question.entity.QuestionCategory;
import com.prilatro.studyabroad.application.view.BaseFragment;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.database.QuestionCategoryDBUtil;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.http.request.QuestionCategoriesRequest;
import com.prilatro.studyabroad.common.http.response.QuestionCategoriesResponse;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;

import java.util.List;

/**
 * 问答Fragment
 *
 */
public class QuestionFragment extends BaseFragment {

	/**
	 * Broadcast action that mQuestionCatStatusChangeReceiver listens for; the filter built from it
	 * in onCreate is registered in init.
	 */
	public static final String ACTION_QUESTION_CATEGORY_STATUS_CHANGED = "com.prilatro.studyabroad.application.news.ACTION_NEWS_CATEGORY_STATUS_CHANGED";

	private String mUserId;

	private View mRootView;
	private View mLoadingView;
	private View mNoQuestionCatView;

	/**
	 * Subscribed categories as last read from the database; written by the background sync task
	 * and by the receiver, and read on the main thread when views are toggled and the adapter
	 * refreshed.
	 */
	private List<QuestionCategory> mQuestionCategories;

	private ListView mListView;

	private QuestionCategoryAdapter mAdapter;

	private View.OnClickListener mSearchBtnClickListener;

	/**
	 * True until the first init finishes, so an empty list during the first setup shows the
	 * loading view rather than the no-subscription prompt.
	 */
	private boolean mIsFirst = true;

	private View mSearchButton;
	private IntentFilter mBroadcasrFilter;

	/**
	 * 订阅状态发生变化Receiver
	 */
	private BroadcastReceiver mQuestionCatStatusChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-reads the database instead of reading the intent, so whatever subscription state
			// is already stored is what gets shown; runs on the main thread.
			mQuestionCategories = QuestionCategoryDBUtil.getInstance().getSubscribedCategory(mUserId);
			finishRetrieveQuestionCategory();
		}
	};

	/**
	 * Stores num in the arguments bundle under the key "num".
	 */
	static QuestionFragment newInstance(int num) {
		QuestionFragment f = new QuestionFragment();
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This user id scopes every database read, sync-time lookup and server request in this
		// fragment.
		mUserId = LoginApplication.getInstance().getUser().getUserId();
		mSearchBtnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),QuestionSearchActivity.class);
				startActivity(i);
			}
		};
		mBroadcasrFilter = new IntentFilter(ACTION_QUESTION_CATEGORY_STATUS_CHANGED);
		// Starts a server sync before any view exists; its result arrives later as a message to
		// mHandler.
		retrieveQuestionCategory();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_question_main_layout, container, false);
		// init registers the receiver and looks up child views in mRootView, so it needs the
		// layout inflated first.
		init();
		initActionBar();
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registerReceiver call in init, so each onCreateView/onDestroyView cycle
		// registers and unregisters the receiver once.
		getActivity().unregisterReceiver(mQuestionCatStatusChangeReceiver);
		// Detaches the click listener and hides the shared action bar view before this fragment's
		// view goes away.
		select(false);
		super.onDestroyView();
	}

	@Override
	public void select(boolean isSelected) {

		// mSearchButton is set in initActionBar, so this depends on onCreateView having run.
		if(isSelected) {
			mSearchButton.setOnClickListener(mSearchBtnClickListener);
			hiddenSearchBtn(false);
		}else {
			mSearchButton.setOnClickListener(null);
			hiddenSearchBtn(true);
		}
	}

	/**
	 * Result codes sent from the sync runnable to mHandler.
	 */
	private static final int RETRIEVE_QUESTION_CATEGORY_SUCCESS = 1;
	private static final int RETRIEVE_QUESTION_CATEGORY_FAILED = 2;
	private static final int RETRIEVE_QUESTION_CATEGORY_FAILED_NO_NETWORK = 3;
	private static final int RETRIEVE_QUESTION_CATEGORY_ERROR = 4;

	private void init() {
		// 注册订阅状态发生变化Receiver
		getActivity().registerReceiver(mQuestionCatStatusChangeReceiver, mBroadcasrFilter);

		// Shows the stored categories at once while the sync started below runs in the background.
		mQuestionCategories = QuestionCategoryDBUtil.getInstance().getSubscribedCategory(mUserId);
		mLoadingView = mRootView.findViewById(R.id.news_category_loading_view);
		mNoQuestionCatView = mRootView.findViewById(R.id.news_category_no_subscribe_news_prompt);

		initListView();
		retrieveQuestionCategory();
		configDisplayingView();
		// Cleared after the first view setup, so a later empty list shows the no-subscription
		// prompt.
		mIsFirst = false;
	}

	/**
	 * Chooses which of the three views is visible: the list when there is data, the loading view
	 * on the first setup without data, otherwise the prompt. Example: first open with an empty
	 * database shows the loading view until finishRetrieveQuestionCategory runs.
	 */
	private void configDisplayingView() {
		// 有数据
		if(mQuestionCategories != null && !mQuestionCategories.isEmpty()) {
			mLoadingView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mNoQuestionCatView.setVisibility(View.GONE);
		} else {
			// 第一次进入
			if(mIsFirst) {
				// 显示正在加载视图
				mLoadingView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mNoQuestionCatView.setVisibility(View.GONE);
			} else {
				// 非第一次进入（已获取从服务器数据）
				// 显示没有订阅提示
				mLoadingView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mNoQuestionCatView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initListView() {
		mListView = (ListView) mRootView.findViewById(R.id.news_subscribed_category_list);
		// The adapter starts with the database list; later results reach it through refresh in
		// finishRetrieveQuestionCategory.
		mAdapter = new QuestionCategoryAdapter(getActivity(), mQuestionCategories, false);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getActivity(), QuestionListActivity.class);
				// The item comes from the adapter and is sent as an extra under
				// CATEGORY_INTENT_KEY, which the list screen reads back with getSerializableExtra.
				QuestionCategory questionCat = (QuestionCategory) mAdapter.getItem(position);
				i.putExtra(QuestionListActivity.CATEGORY_INTENT_KEY, questionCat);
				startActivity(i);
			}
		});
	}

	/**
	 * 初化FragmentActivity的搜索按钮
	 */
	private void initActionBar(){
		// Uses the hosting activity's action bar custom view as the search button, so the host
		// must be an ActionBarActivity with a custom view set.
		mSearchButton = ((ActionBarActivity) getActivity()).getSupportActionBar().getCustomView();
		TextView btnTextView = (TextView) mSearchButton.findViewById(R.id.layout_me_compare_text);
		// Hides the count child and relabels the text child so the shared view reads as a search
		// button.
		mSearchButton.findViewById(R.id.layout_me_compare_count).setVisibility(View.GONE);
		btnTextView.setText(R.string.common_button_search);
		hiddenSearchBtn(false);
		mSearchButton.setOnClickListener(mSearchBtnClickListener);
	}

	/**
	 * The null check covers calls made before initActionBar has found the view.
	 */
	private void hiddenSearchBtn(boolean isHidden){
		if(mSearchButton != null){
			mSearchButton.setVisibility(isHidden?View.GONE:View.VISIBLE);
		}
	}

	private void retrieveQuestionCategory() {
		// Runs the sync runnable through ExecutorsManager, off the main thread.
		ExecutorsManager.getInstance().excute(mRetrieveQuestionCategoryHandler);
	}

	private Runnable mRetrieveQuestionCategoryHandler = new Runnable() {
		@Override
		public void run() {
			// Only changes since this stored time are requested; on success the stored time moves
			// forward to now in local time.
			long lastSyncTime = PropertyDBUtils.getInstance().getQuestionCategoryLastSyncTime(mUserId);
			QuestionCategoriesRequest request = new QuestionCategoriesRequest(mUserId, lastSyncTime);
			QuestionCategoriesResponse response = new QuestionCategoriesResponse();
			request.doRequest(response);
			if(response.isSuccess()) {
				PropertyDBUtils.getInstance().updateQuestionCategoryLastSyncTime(StudyDateTime.now().getLocalTimeInMillis(), mUserId);
				// Merges the response into the database first, then reads back only the subscribed
				// categories, so the list follows the stored subscription flags rather than the
				// raw response.
				QuestionCategoryDBUtil.getInstance().insertOrUpdate(mUserId, response.getQuestionCategories());
				mQuestionCategories = QuestionCategoryDBUtil.getInstance().getSubscribedCategory(mUserId);
				mHandler.obtainMessage(RETRIEVE_QUESTION_CATEGORY_SUCCESS).sendToTarget();
			} else {
				// Ack -6 maps to the no-network toast and -1 or -2 to the generic failure toast;
				// any other ack is sent with the server message in a FAILED message.
				if(response.getAck() == -6) {
					mHandler.obtainMessage(RETRIEVE_QUESTION_CATEGORY_FAILED_NO_NETWORK).sendToTarget();
				} else if (response.getAck() == -1 || response.getAck() == -2) {
					mHandler.obtainMessage(RETRIEVE_QUESTION_CATEGORY_ERROR).sendToTarget();
				} else {
					Message msg = mHandler.obtainMessage(RETRIEVE_QUESTION_CATEGORY_FAILED);
					msg.obj = response.getMsg();
					msg.arg1 = response.getAck();
					msg.sendToTarget();
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RETRIEVE_QUESTION_CATEGORY_SUCCESS:
				finishRetrieveQuestionCategory();
				break;
			case RETRIEVE_QUESTION_CATEGORY_FAILED:
				// The server message and ack are passed as arguments for the toast text.
				showToast(R.string.fragment_news_retrieve_category_failed, msg.obj, msg.arg1);
				finishRetrieveQuestionCategory();
				break;
			case RETRIEVE_QUESTION_CATEGORY_FAILED_NO_NETWORK:
				showToast(R.string.common_request_no_network);
				finishRetrieveQuestionCategory();
				break;
			case RETRIEVE_QUESTION_CATEGORY_ERROR:
				showToast(R.string.common_request_failed);
				finishRetrieveQuestionCategory();
				break;
			}
		}
	};

	/**
	 * Runs on the main thread after every sync result or broadcast. It always hides the loading
	 * view, then shows the refreshed list or the prompt; the adapter is only refreshed when there
	 * is data. Example: a failed sync with an empty database ends on the prompt.
	 */
	private void finishRetrieveQuestionCategory() {
		mLoadingView.setVisibility(View.GONE);
		if(mQuestionCategories != null && !mQuestionCategories.isEmpty()) {
			mListView.setVisibility(View.VISIBLE);
			mNoQuestionCatView.setVisibility(View.GONE);
			mAdapter.refresh(mQuestionCategories);
		} else {
			mListView.setVisibility(View.GONE);
			mNoQuestionCatView.setVisibility(View.VISIBLE);
		}
	}
}
