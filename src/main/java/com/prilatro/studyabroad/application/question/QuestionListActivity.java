/*
 * Lists the questions of one category, merging a locally stored copy with pages fetched from the
 * server. The category arrives as a serialized QuestionCategory extra. On start the activity shows
 * the first local page and asks the server for changes since the stored sync time. Pulling the
 * header asks the server again, and pulling the footer loads the next local page. Server pages are
 * written to the database and placed in front of the shown list with duplicates removed. Every
 * outcome reaches the main thread as a message to mHandler, which ends the pull animation and
 * refreshes the adapter. Asking a new question from the menu resets server paging and fetches
 * again.
 */
package com.prilatro.studyabroad.application.question;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.question.adapter.QuestionListAdapter;
import com.prilatro.studyabroad.application.question.entity.Answer;
import com.prilatro.studyabroad.application.question.entity.Question;
import com.prilatro.studyabroad.application.question.entity.QuestionCategory;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.application.view.CommonPullRefreshListView;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.database.QuestionDetailDBUtil;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.http.request.QuestionListOfCategoryRequest;
import com.prilatro.studyabroad.common.http.response.QuestionListOfCategoryResponse;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题列表页
 * 
 */
public class QuestionListActivity extends ActionBarActivity {

	/** 传递的Intent KEY */
	public static final String CATEGORY_INTENT_KEY = "com.prilatro.studyabroad.application.question.CATEGORY_ID_INTENT_KEY";
	
	private CommonPullRefreshListView mListView;
	private QuestionListAdapter mAdapter;

	private String mUserId;
	private QuestionCategory mCategory;
	/**
	 * The list shown by the adapter; local pages are appended to it in place, and after each
	 * server page it is replaced by a merged list.
	 */
	private List<Question> mQuestionList = new ArrayList<Question>();
	/**
	 * Read once in init and sent unchanged with every server request in this activity.
	 */
	private long mLastSyncTime;
	/**
	 * Next server page to request; advanced only when a page comes back with questions.
	 */
	private int mPage = 1;
	/**
	 * Next local database page; advanced after each non-empty read.
	 */
	private int mLocalPage = 1;
	private int mPageSize = 10;
	/**
	 * Size of the last server page: -1 before any reply, 0 when a reply held no questions;
	 * fetchData uses it to decide whether to ask the server again.
	 */
	private long mLastRetuenCount = -1;
	/**
	 * Set once a local read returns fewer than mPageSize rows, and passed to hiddenFooter when a
	 * refresh ends.
	 */
	private boolean mIsHiddenFooter = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_list);
		init();
		// init calls finish when no category was passed, so the title is only set when a category
		// exists.
		if (mCategory != null) {
			setTitle(mCategory.getQuestionCategoryTitle());
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.question_list_activity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch(item.getItemId()){
		case R.id.question_list_menu_new_question:
			askQuestion();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private static final int QUESTION_HAVE_REFRESHED = 0;//有刷新
	private static final int QUESTION_RETRIEVE_FAILED = 1;//刷新错误
	private static final int QUESTION_RETRIEVE_NOT_REFRESHED = 2;//刷新结束
	private static final int NO_NETWORK = 3;
	
	private static final int DEFAULT_MAX_PAGE_SIZE = 10;

	/**
	 * Request code that onActivityResult matches to detect a returning question form.
	 */
	private static final int ASK_QUESTION_REQUEST = 1;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case QUESTION_HAVE_REFRESHED:
				// Ends the pull, applies the footer flag and hands the current list to the
				// adapter.
				stopRefreshing();
				hideFooter(mIsHiddenFooter);
				mAdapter.refresh(mQuestionList);
				break;
			case QUESTION_RETRIEVE_FAILED:
				stopRefreshing();
				break;
			case QUESTION_RETRIEVE_NOT_REFRESHED:
				stopRefreshing();
				hideFooter(mIsHiddenFooter);
				break;
			case NO_NETWORK:
				stopRefreshing();
				Toast.makeText(QuestionListActivity.this, getString(R.string.common_request_no_network), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private Runnable mRetrieveQuestionListFromServerHandler = new Runnable() {
		@Override
		public void run() {
			// Runs on a worker thread; the paging fields are read here, and mPage is advanced here
			// too.
			QuestionListOfCategoryRequest request = new QuestionListOfCategoryRequest(mUserId, mCategory.getQuestionCategoryId(), mLastSyncTime);
			request.setPage(mPage);
			request.setPageSize(mPageSize);
			QuestionListOfCategoryResponse response = new QuestionListOfCategoryResponse();
			request.doRequest(response);
			if(response.isSuccess()) {
				final List<Question> questionList = response.getQuestionList();
				if (questionList != null && !questionList.isEmpty()) {
					// Records the page size so fetchData can tell a full page from a short one.
					mLastRetuenCount = questionList.size();
					mPage++;
					// Tags each question with this category and each answer with its question id
					// before storing, so the local query by category id in
					// retrieveQuestionFromLocal can find them.
					setQuestionCategoryId(questionList, mCategory.getQuestionCategoryId());
					setAnswerQuestionId(questionList);
					QuestionDetailDBUtil.getInstance().insertOrUpdate(mUserId, questionList);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Example: shown list [A,B,C] and new page [D,B] give duplicates [B],
							// which leaves [A,C], and the new list becomes [D,B,A,C]; fresh items
							// go first and each id appears once.
							mQuestionList.removeAll(findDuplicate(questionList));
							questionList.addAll(mQuestionList);
							// Replaced on the main thread, before the handler reads it for the
							// message below.
							mQuestionList = questionList;
						}
					});
				} else {
					mLastRetuenCount = 0;
				}
				// The stored sync time moves forward on every successful reply, even an empty
				// page, while this instance keeps sending the time it read in init.
				PropertyDBUtils.getInstance().updateQuestionListOfCategoryLastSyncTime(mCategory.getQuestionCategoryId(), StudyDateTime.now().getUTCTimeInMillis(), mUserId);
				mHandler.obtainMessage(QUESTION_HAVE_REFRESHED).sendToTarget();
			} else {
				// Ack -6 and -2 both map to the no-network toast; any other failure only ends the
				// pull.
				if(response.getAck() == -6 || response.getAck() == -2) {
					Message msg = mHandler.obtainMessage(NO_NETWORK);
					msg.sendToTarget();
				} else {
					Message msg = mHandler.obtainMessage(QUESTION_RETRIEVE_FAILED);
					msg.arg1 = response.getAck();
					msg.obj = response.getMsg();
					msg.sendToTarget();
				}
			}
		}

		private void setQuestionCategoryId(List<Question> questionList, String catId) {
			// Skips the whole list when the category id is empty, leaving the ids from the server
			// as they are.
			if (questionList == null || questionList.isEmpty() || StrUtils.isEmpty(catId)) {
				return;
			}
			for (Question question : questionList) {
				question.setQuestionCategoryId(catId);
			}
		}

		private void setAnswerQuestionId(List<Question> questionList) {
			if (questionList == null || questionList.isEmpty()) {
				return;
			}
			for (Question question : questionList) {
				// Each answer gets its parent's question id so it is stored linked to that
				// question.
				for (Answer a : question.getReplys()) {
					a.setQuestionId(question.getQuestionId());
				}
			}
		}

		// Returns the entries of mQuestionList whose ids match a new question. They are the same
		// objects as in that list, so removeAll can take them out; the break allows at most one
		// match per new question.
		private List<Question> findDuplicate(List<Question> newlyQuestionList) {
			List<Question> duplicateList = new ArrayList<Question>();
			// With nothing on either side there can be no duplicates, so an empty list is
			// returned.
			if (newlyQuestionList == null || newlyQuestionList.isEmpty() || mQuestionList == null || mQuestionList.isEmpty()) {
				return duplicateList;
			}
			for (Question newlyQuestion : newlyQuestionList) {
				for (Question oldQuestion : mQuestionList) {
					if (newlyQuestion.getQuestionId().equals(oldQuestion.getQuestionId())) {
						duplicateList.add(oldQuestion);
						break;
					}
				}
			}
			return duplicateList;
		}
	};
	
	private void init() {

		mUserId = LoginApplication.getInstance().getUser().getUserId();
		// Without a category there is nothing to load, so the activity closes.
		mCategory = (QuestionCategory) getIntent().getSerializableExtra(CATEGORY_INTENT_KEY);

		if (mCategory == null) {
			finish();
		} else {
			mLastSyncTime = PropertyDBUtils.getInstance().getQuestionListOfCategoryLastSyncTime(mCategory.getQuestionCategoryId(), mUserId);
			initView();

			// Local rows are shown first, synchronously on the main thread, and the server request
			// follows.
			retrieveQuestionFromLocal();
			fetchData(true);
		}
	}

	private void initView() {
		mListView = (CommonPullRefreshListView)findViewById(R.id.question_listview);
		mAdapter = new QuestionListAdapter(this, mQuestionList);
		mListView.setAdapter(mAdapter);

		mListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

			@Override
			public void onRefresh() {
				// Header pull goes to the server, subject to the mLastRetuenCount check in
				// fetchData.
				fetchData(true);
			}
		});

		mListView.setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {
			@Override
			public void onRefresh() {
				// Footer pull loads the next local page and makes no server call.
				fetchData(false);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				Question question = (Question) adapter.getAdapter().getItem(position);
				Intent i = new Intent(QuestionListActivity.this, QuestionDetailActivity.class);
				// Only the question id is passed, under this literal key.
				i.putExtra("com.prilatro.studyabroad.application.question.QUESTION_ID_INTENT_KEY", question.getQuestionId());
				startActivity(i);
			}
		});
	}
	
	private void stopRefreshing(){
		// Ends the pull animation only if one is running, since loads at start reach here without
		// a pull.
		if(mListView.isRefreshing()) {
			mListView.onRefreshComplete();
		}
	}
	
	private void hideFooter(boolean isNeedFooter){
		mListView.hiddenFooter(isNeedFooter);
	}
	
	private void fetchData(boolean isRequestNetWork) {
		// Example: the server is asked when nothing has come back yet (-1) or the last page was
		// full (10 or more). After a short page of 1 to 9 or an empty page, a header pull just
		// ends with QUESTION_RETRIEVE_NOT_REFRESHED, and a footer pull (false) loads the next
		// local page.
		if(isRequestNetWork&&mLastRetuenCount!=0&&(mLastRetuenCount<=0||mLastRetuenCount>=10)){
			ExecutorsManager.getInstance().excute(mRetrieveQuestionListFromServerHandler);
		} else {
			if(isRequestNetWork){
				mHandler.obtainMessage(QUESTION_RETRIEVE_NOT_REFRESHED).sendToTarget();
			} else {
				retrieveQuestionFromLocal();
			}
		}
	}
	
	private void retrieveQuestionFromLocal() {
		List<Question> question = QuestionDetailDBUtil.getInstance().getQuestionOfCategoryByUser(mUserId, mCategory.getQuestionCategoryId(), mLocalPage, mPageSize);
		// An empty page hides the footer and ends the pull without touching the adapter.
		if(question.isEmpty()){
			mIsHiddenFooter = true;
			mHandler.obtainMessage(QUESTION_RETRIEVE_NOT_REFRESHED).sendToTarget();
		} else {
			// A short page means the local rows are used up. Example: with mPageSize 10, a read of
			// 4 rows is shown and the footer is then hidden.
			if(question.size()<mPageSize){
				mIsHiddenFooter = true;
			}
			mLocalPage++;
			mQuestionList.addAll(question);
			mHandler.obtainMessage(QUESTION_HAVE_REFRESHED).sendToTarget();
		}
	}

	/**
	 * 提问
	 */
	private void askQuestion() {
		Intent i = new Intent(this, AskQuestionActivity.class);
		// Passes the category id so the new question is filed under this category.
		i.putExtra("com.prilatro.studyabroad.application.question.CATEGORY_ID_OF_ASK_QUESTION_INTENT_KEY", mCategory.getQuestionCategoryId());
		startActivityForResult(i, ASK_QUESTION_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A question just asked is the latest, so the server's first page is asked for again.
		if (requestCode == ASK_QUESTION_REQUEST && resultCode == RESULT_OK) {
			// Resetting mLastRetuenCount to -1 lets fetchData pass its check even after an earlier
			// short or empty page.
			mPage = 1;
			mLastRetuenCount = -1;
			fetchData(true);
		}
	}
}
