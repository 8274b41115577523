/*
 * Shows three recommendation lists for the logged-in user, keyed by type 1, 2 and 3. Each list is
 * backed by local database rows and filled by a paged network request. On create, each list is
 * read from the database and bound to its adapter, and one request per type is started. Each
 * type's button asks for the next page and animates its own label while waiting. The worker thread
 * writes the reply to the database and posts a message; the main-thread handler then rereads the
 * database into the adapter, stops the animation and shows any toast text.
 */
package com.prilatro.studyabroad.application.college;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.college.adapter.CollegeSearchListAdapter;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.common.database.CollegeRecommendDBUtils;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.http.request.CollegeRecommendRequest;
import com.prilatro.studyabroad.common.http.response.CollegeRecommendResponse;
import com.prilatro.studyabroad.common.utils.CollectionUtils;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CollegeRecommendActivity extends ActionBarActivity{

	private static final String LOG_TAG = CollegeRecommendActivity.class.getSimpleName();

	/**
	 * Milliseconds between label frames, passed as the Timer period; with three frames one full
	 * cycle takes 600 ms.
	 */
	private static final int PERIOD = 200;
	/**
	 * Colleges asked for per page; a reply with fewer than this many ends paging and resets the
	 * type to page 1.
	 */
	private static final int MAX_PAGE_SIZE = 3;

	private String mUserId;
	private ListView mCoreCollegeListView;
	private ListView mIdealCollegeListView;
	private ListView mSafetyCollegeListView;
	private Button mCoreCollegeButton;
	private Button mIdealCollegeButton;
	private Button mSafetyCollegeButton;
	private List<College> mCoreCollegeList;
	private List<College> mIdealCollegeList;
	private List<College> mSafetyCollegeList;
	private CollegeSearchListAdapter mCoreCollegeAdapter;
	private CollegeSearchListAdapter mIdealCollegeAdapter;
	private CollegeSearchListAdapter mSafetyCollegeAdapter;
	private CollegeRecommendRequestThread mCoreCollegeRecommendRequestThread;
	private CollegeRecommendRequestThread mIdealCollegeRecommendRequestThread;
	private CollegeRecommendRequestThread mSafetyCollegeRecommendRequestThread;

	/**
	 * Written by the request thread after every non-failed reply: true once a short or empty page
	 * arrives, false after a full page.
	 */
	private boolean mIsCoreCollegeEndData = true;
	private boolean mIsIdealCollegeEndData = true;
	private boolean mIsSafetyCollegeEndData = true;

	/**
	 * A timer is non-null only while its button is animating; the start methods check for null so
	 * a second press cannot start a second timer.
	 */
	private Timer mCoreTimer;
	private Timer mIdealTimer;
	private Timer mSafetyTimer;

	private CustomTimerTask mCoreTask;
	private CustomTimerTask mIdealTask;
	private CustomTimerTask mSafetyTask;

	/**
	 * Next 1-based page to request for each type; it is advanced after a full page and reset to 1
	 * after a short or empty one.
	 */
	private int mCoreCollegePage = 1;
	private int mIdealCollegePage = 1;
	private int mSafetyCollegePage = 1;

	/**
	 * While true, the text helpers return an empty string, so the automatic first request of each
	 * type shows no toast; resetRequestThread clears the flag when that request ends.
	 */
	private boolean mIsFirstLoadCoreCollege = true;
	private boolean mIsFirstLoadIdealCollege = true;
	private boolean mIsFirstLoadSafetyCollege = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_college_recommend_me);

		initUpButtonMainTitleActionBar(getString(R.string.activity_college_recommend_me_title));
		init();
		startRequest();
	}

	@Override
	protected void onResume() {
		// recommend types: 1 core, 2 ideal, 3 safety
		refresh(1);
		refresh(2);
		refresh(3);
		super.onResume();
	}

	private void init(){
		// The current user is dereferenced directly, so this screen needs a logged-in user.
		mUserId = LoginApplication.getInstance().getUser().getUserId();

		mCoreCollegeListView = (ListView) findViewById(R.id.activity_college_recommend_me_core_college_listview);
		mIdealCollegeListView = (ListView) findViewById(R.id.activity_college_recommend_me_ideal_college_listview);
		mSafetyCollegeListView = (ListView) findViewById(R.id.activity_college_recommend_me_safety_college_listview);

		mCoreCollegeButton = (Button) findViewById(R.id.activity_college_recommend_me_core_college_button);
		mIdealCollegeButton = (Button) findViewById(R.id.activity_college_recommend_me_ideal_college_button);
		mSafetyCollegeButton = (Button) findViewById(R.id.activity_college_recommend_me_safety_college_button);

		// Each init method fills its list field from the database before building the adapter, so
		// no adapter is given a null list.
		initCoreCollegeListView();
		initIdealCollegeListView();
		initSafetyCollegeListView();
		initButtons();
	}

	private void initCoreCollegeListView(){
		retrieveListData(1);
		mCoreCollegeAdapter = new CollegeSearchListAdapter(this, mCoreCollegeList, mUserId, 1);
		mCoreCollegeListView.setAdapter(mCoreCollegeAdapter);
		mCoreCollegeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts header rows so the position indexes the backing list; the bounds check
				// ignores clicks outside the list items.
				position = position - mCoreCollegeListView.getHeaderViewsCount();
				if(position >= 0 && position < mCoreCollegeList.size()){
					College college = mCoreCollegeList.get(position);
					Intent intent = new Intent(CollegeRecommendActivity.this, CollegeDetailActivity.class);
					// putExtra only compiles here if College is Serializable or Parcelable; the
					// detail screen reads it back under this key.
					intent.putExtra("INTENT_KEY_COLLEGE", college);
					startActivity(intent);
				}
			}
		});
	}

	private void initIdealCollegeListView(){
		retrieveListData(2);
		mIdealCollegeAdapter = new CollegeSearchListAdapter(this, mIdealCollegeList, mUserId, 2);
		mIdealCollegeListView.setAdapter(mIdealCollegeAdapter);
		mIdealCollegeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				position = position - mIdealCollegeListView.getHeaderViewsCount();
				if(position >= 0 && position < mIdealCollegeList.size()){
					College college = mIdealCollegeList.get(position);
					Intent intent = new Intent(CollegeRecommendActivity.this, CollegeDetailActivity.class);
					intent.putExtra("INTENT_KEY_COLLEGE", college);
					startActivity(intent);
				}
			}
		});
	}

	private void initSafetyCollegeListView(){
		retrieveListData(3);
		mSafetyCollegeAdapter = new CollegeSearchListAdapter(this, mSafetyCollegeList, mUserId, 3);
		mSafetyCollegeListView.setAdapter(mSafetyCollegeAdapter);
		mSafetyCollegeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				position = position - mSafetyCollegeListView.getHeaderViewsCount();
				if(position >= 0 && position < mSafetyCollegeList.size()){
					College college = mSafetyCollegeList.get(position);
					Intent intent = new Intent(CollegeRecommendActivity.this, CollegeDetailActivity.class);
					intent.putExtra("INTENT_KEY_COLLEGE", college);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Each button starts its label animation, then asks for that type's next page; if a request is
	 * already running, both calls do nothing and the running request's reply stops the animation.
	 */
	private void initButtons(){
		mCoreCollegeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCoreTimer();
				startRequestCoreGollegeRecommendSearchList();
			}
		});

		mIdealCollegeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIdealTimer();
				startRequestIdealGollegeRecommendSearchList();
			}
		});

		mSafetyCollegeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSafetyTimer();
				startRequestSafetyGollegeRecommendSearchList();
			}
		});
	}

	private void startRequest(){
		startRequestCoreGollegeRecommendSearchList();
		startRequestIdealGollegeRecommendSearchList();
		startRequestSafetyGollegeRecommendSearchList();
	}

	private void startRequestCoreGollegeRecommendSearchList(){
		// A null field means no request of this type is in flight; resetRequestThread clears it at
		// the end of run, so each type has at most one request at a time.
		if(mCoreCollegeRecommendRequestThread == null){
			mCoreCollegeRecommendRequestThread = new CollegeRecommendRequestThread(1);
			ExecutorsManager.getInstance().excute(mCoreCollegeRecommendRequestThread);
		}
	}

	private void startRequestIdealGollegeRecommendSearchList(){
		if(mIdealCollegeRecommendRequestThread == null){
			mIdealCollegeRecommendRequestThread = new CollegeRecommendRequestThread(2);
			ExecutorsManager.getInstance().excute(mIdealCollegeRecommendRequestThread);
		}
	}

	private void startRequestSafetyGollegeRecommendSearchList(){
		if(mSafetyCollegeRecommendRequestThread == null){
			mSafetyCollegeRecommendRequestThread = new CollegeRecommendRequestThread(3);
			ExecutorsManager.getInstance().excute(mSafetyCollegeRecommendRequestThread);
		}
	}

	/**
	 * Fetches one page for one recommendation type off the main thread, stores it, updates that
	 * type's page and end flag, and reports back through mHandler.
	 */
	public class CollegeRecommendRequestThread extends Thread{

		private int mRecommendType = -1;
		private String mSchoolType;
		private List<College> mList;
		public CollegeRecommendRequestThread(int recommendType){
			mRecommendType = recommendType;
			mSchoolType = "college";
		}
		@Override
		public void run() {
			Log.v(LOG_TAG, "开始获取推荐学校列表: " + mRecommendType);
			String toastText = "";
			// The page is read when the request starts and written again only after the reply,
			// which is one reason a second request per type is kept from starting.
			int page = getPage(mRecommendType);
			CollegeRecommendResponse response = new CollegeRecommendResponse();
			CollegeRecommendRequest request = new CollegeRecommendRequest(mUserId, mSchoolType, mRecommendType, MAX_PAGE_SIZE, page);
			request.doRequest(response);
			if(response.isSuccess()){
				List<CollegeRecommendResponse.RecommendCollege> list = response.getColleges();
				if(list != null && !list.isEmpty()){
					// delete is called only when the reply holds at least one college, so an empty
					// or failed reply leaves the stored list in place.
					CollegeRecommendDBUtils.getInstance().delete(mUserId, mRecommendType);
					for(CollegeRecommendResponse.RecommendCollege recommendCollege : list){
						// Each college is looked up by id and type; copyTo gets null when nothing
						// is stored or the stored entity when one is, and the result is inserted
						// or updated.
						College localCollege = CollegeRecommendDBUtils.getInstance().getCollege(mUserId, recommendCollege.getCollegeId(), mRecommendType);
						if(localCollege == null){
							College college = recommendCollege.copyTo(null);
							CollegeRecommendDBUtils.getInstance().insert(mUserId,college, mRecommendType);
						}
						else{
							College college = recommendCollege.copyTo(localCollege);
							CollegeRecommendDBUtils.getInstance().update(mUserId,college, mRecommendType);
						}

					}

					// With a page size of 3: page 1 returning 3 gives success text and moves to
					// page 2. Page 2 returning 1 gives success text, resets to page 1 and marks
					// the end. Page 1 returning 2 gives "no more" text.
					if(list.size() < MAX_PAGE_SIZE) {
						if(page == 1){
							toastText = getNoMoreRecommendString(mRecommendType);
						}
						else{
							toastText = getRecommendSuccessString(mRecommendType);
						}
						setPage(mRecommendType, 1);
						setCollegeEndDateStatus(mRecommendType, true);
					}
					else{
						toastText = getRecommendSuccessString(mRecommendType);
						setPage(mRecommendType, page + 1);
						setCollegeEndDateStatus(mRecommendType, false);
					}
					sendRefreshCollegeList(mRecommendType, toastText);
					Log.v(LOG_TAG,"获取推荐学校列表: " + response.toString());
				}
				else {
					// An empty reply keeps the stored list. On page 1 the text says there is
					// nothing to recommend; on a later page the success text is used. In both
					// cases paging restarts at page 1.
					if(page == 1){
						toastText = getNoRecommendString(mRecommendType);
					}
					else{
						toastText = getRecommendSuccessString(mRecommendType);
					}
					setPage(mRecommendType, 1);
					setCollegeEndDateStatus(mRecommendType, true);
					sendRefreshCollegeList(mRecommendType, toastText);
					Log.v(LOG_TAG,"获取推荐学校列表为空");
				}
			}
			else{
				toastText = getString(R.string.common_request_failed);
				Log.d(LOG_TAG,"获取推荐学校列表失败！" + response.toString());

				// When mList is empty, the load-failed message is posted; otherwise a refresh is
				// posted. The handler stops the animation and shows the text for both.
				if(CollectionUtils.isCollectionEmpty(mList)){
					sendLoadFailed(mRecommendType, toastText);
				}
				else{
					sendRefreshCollegeList(mRecommendType, toastText);
				}
			}

			// Reached after every reply, success or failure: it lets the next button press start a
			// request and ends the first-load quiet period for this type.
			resetRequestThread(mRecommendType);
		}
	}

	/**
	 * Any type outside 1 to 3 gets page 1.
	 */
	private int getPage(int recommedType){
		int page = 1;
		switch (recommedType){
			case 1:
				page = mCoreCollegePage;
				break;
			case 2:
				page = mIdealCollegePage;
				break;
			case 3:
				page = mSafetyCollegePage;
				break;
			default:
				break;
		}
		return page;
	}

	private void setPage(int recommedType, int page){
		switch (recommedType){
			case 1:
				mCoreCollegePage = page;
				break;
			case 2:
				mIdealCollegePage = page;
				break;
			case 3:
				mSafetyCollegePage = page;
				break;
			default:
				break;
		}
	}

	/**
	 * The three text helpers return an empty string for a type still on its first load; the
	 * handler shows a toast only for non-empty text.
	 */
	private String getRecommendSuccessString(int recommedType){
		String text = "";
		switch (recommedType){
			case 1:
				if(!mIsFirstLoadCoreCollege){
					text = getString(R.string.activity_college_recommend_me_core_college_change_success);
				}
				break;
			case 2:
				if(!mIsFirstLoadIdealCollege){
					text = getString(R.string.activity_college_recommend_me_ideal_college_change_success);
				}
				break;
			case 3:
				if(!mIsFirstLoadSafetyCollege){
					text = getString(R.string.activity_college_recommend_me_safety_college_change_success);
				}
				break;
			default:
				break;
		}
		return text;
	}

	private String getNoMoreRecommendString(int recommedType){
		String text = "";
		switch (recommedType){
			case 1:
				if(!mIsFirstLoadCoreCollege){
					text = getString(R.string.activity_college_recommend_me_core_college_no_more_recommend);
				}
				break;
			case 2:
				if(!mIsFirstLoadIdealCollege){
					text = getString(R.string.activity_college_recommend_me_ideal_college_no_more_recommend);
				}
				break;
			case 3:
				if(!mIsFirstLoadSafetyCollege){
					text = getString(R.string.activity_college_recommend_me_safety_college_no_more_recommend);
				}
				break;
			default:
				break;
		}
		return text;
	}

	private String getNoRecommendString(int recommedType){
		String text = "";
		switch (recommedType){
			case 1:
				if(!mIsFirstLoadCoreCollege){
					text = getString(R.string.activity_college_recommend_me_core_college_no_recommend);
				}
				break;
			case 2:
				if(!mIsFirstLoadIdealCollege){
					text = getString(R.string.activity_college_recommend_me_ideal_college_no_recommend);
				}
				break;
			case 3:
				if(!mIsFirstLoadSafetyCollege){
					text = getString(R.string.activity_college_recommend_me_safety_college_no_recommend);
				}
				break;
			default:
				break;
		}
		return text;
	}

	/**
	 * Clears the in-flight request reference and the first-load flag for one type; it runs on the
	 * worker thread after the message has been posted.
	 */
	private void resetRequestThread(int recommedType){
		switch (recommedType){
			case 1:
				mCoreCollegeRecommendRequestThread = null;
				mIsFirstLoadCoreCollege = false;
				break;
			case 2:
				mIdealCollegeRecommendRequestThread = null;
				mIsFirstLoadIdealCollege = false;
				break;
			case 3:
				mSafetyCollegeRecommendRequestThread = null;
				mIsFirstLoadSafetyCollege = false;
				break;
			default:
				break;
		}
	}

	/**
	 * Returns the current list field for a type, or null for a type outside 1 to 3.
	 */
	private List<College> getList(int recommedType){
		List<College> list = null;
		switch (recommedType){
			case 1:
				list = mCoreCollegeList;
				break;
			case 2:
				list = mIdealCollegeList;
				break;
			case 3:
				list = mSafetyCollegeList;
				break;
			default:
				break;
		}
		return list;
	}

	/**
	 * Bundle key under which both send methods store the toast text.
	 */
	private static final String HANDLER_MESSAGE_BUNDLE_TOAST_TEXT = "com.prilatro.studyabroad.application.college.CollegeRecommendActivity.HANDLER_MESSAGE_BUNDLE_TOAST_TEXT";
	/**
	 * Both codes stop the animation and may toast; only the refresh code rereads the database into
	 * the adapter.
	 */
	private static final int HANDLER_MESSAGE_TYPE_REFRESH_COLLEGE_LIST = 0x00000010;
	private static final int HANDLER_MESSAGE_TYPE_LOAD_FAILD = 0x00000100;
	/**
	 * A Handler built without a Looper is bound to the thread that creates it, here the main
	 * thread during construction, so handleMessage can touch views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			// obj holds the boxed type set by the two send methods; a message without it would
			// fail on unboxing.
			int recommendType = (Integer) msg.obj;
			switch(msg.what){
				case HANDLER_MESSAGE_TYPE_REFRESH_COLLEGE_LIST:
					refresh(recommendType);
					break;
				default:
					break;
			}
			// Runs for every message code, so the button label is restored after a failure as well
			// as after a refresh.
			hideCollegeLoadingView(recommendType);
			Bundle bundle = msg.getData();
			if(bundle != null){
				String text = bundle.getString(HANDLER_MESSAGE_BUNDLE_TOAST_TEXT);
				if(!StrUtils.isEmpty(text)){
					showToast(text);
				}
			}
		}
	};

	/**
	 * Stores the end flag for one type; types outside 1 to 3 are ignored.
	 */
	private void setCollegeEndDateStatus(int recommendType, boolean isEndData){
		switch (recommendType){
			case 1:
				mIsCoreCollegeEndData = isEndData;
				break;
			case 2:
				mIsIdealCollegeEndData = isEndData;
				break;
			case 3:
				mIsSafetyCollegeEndData = isEndData;
				break;
			default:
				break;
		}
	}

	/**
	 * Returns true for a type outside 1 to 3, the same as the initial value of each flag.
	 */
	private boolean getCollegeEndDateStatus(int recommendType){
		boolean result = true;
		switch (recommendType){
			case 1:
				result = mIsCoreCollegeEndData;
				break;
			case 2:
				result = mIsIdealCollegeEndData;
				break;
			case 3:
				result = mIsSafetyCollegeEndData;
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Called from the worker thread; obtainMessage takes a pooled Message, and sendMessage queues
	 * it for the main-thread handler.
	 */
	private void sendRefreshCollegeList(int recommendType, String text){
		Message message = mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_REFRESH_COLLEGE_LIST);
		message.obj = recommendType;
		Bundle bundle = new Bundle();
		bundle.putString(HANDLER_MESSAGE_BUNDLE_TOAST_TEXT, text);
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

	/**
	 * Same shape as sendRefreshCollegeList, but its code falls to the handler's default case, so
	 * no database reread happens.
	 */
	private void sendLoadFailed(int recommendType, String text){
		Message message = mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_LOAD_FAILD);
		message.obj = recommendType;
		Bundle bundle = new Bundle();
		bundle.putString(HANDLER_MESSAGE_BUNDLE_TOAST_TEXT, text);
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

	/**
	 * Only cancels that type's timer; each cancel method also puts back the normal button label.
	 */
	private void hideCollegeLoadingView(int recommendType){
		switch (recommendType){
			case 1:
				cancelCoreTimer();
				break;
			case 2:
				cancelIdealTimer();
				break;
			case 3:
				cancelSafetyTimer();
				break;
			default:
				break;
		}
	}

	/**
	 * The adapter always gets rows read back from the database, never the raw reply, so what is
	 * shown matches what was stored.
	 */
	private void refresh(int recommendType){
		retrieveListData(recommendType);
		refreshList(recommendType);
	}

	/**
	 * Replaces the list field with a new list read from the database; the log call needs
	 * getColleges to return a non-null list.
	 */
	private void retrieveListData(int recommendType){
		switch (recommendType){
			case 1:
				mCoreCollegeList = CollegeRecommendDBUtils.getInstance().getColleges(mUserId, recommendType);
				CollegesUtils.checkCollegesFavorite(mUserId, mCoreCollegeList);
				Log.v(LOG_TAG, mCoreCollegeList.toString());
				break;
			case 2:
				mIdealCollegeList = CollegeRecommendDBUtils.getInstance().getColleges(mUserId, recommendType);
				CollegesUtils.checkCollegesFavorite(mUserId, mIdealCollegeList);
				Log.v(LOG_TAG, mIdealCollegeList.toString());
				break;
			case 3:
				mSafetyCollegeList = CollegeRecommendDBUtils.getInstance().getColleges(mUserId, recommendType);
				CollegesUtils.checkCollegesFavorite(mUserId, mSafetyCollegeList);
				Log.v(LOG_TAG, mSafetyCollegeList.toString());
				break;
			default:
				break;
		}
	}

	/**
	 * Pushes the current list field into its adapter; the adapters are created in init, so this
	 * must not run before onCreate.
	 */
	private void refreshList(int recommendType){
		switch (recommendType){
			case 1:
				mCoreCollegeAdapter.refresh(mCoreCollegeList);
				break;
			case 2:
				mIdealCollegeAdapter.refresh(mIdealCollegeList);
				break;
			case 3:
				mSafetyCollegeAdapter.refresh(mSafetyCollegeList);
				break;
			default:
				break;
		}
	}

	/**
	 * Delay 0 shows the first loading frame at once; after that a frame comes every PERIOD ms
	 * until cancelCoreTimer.
	 */
	private void startCoreTimer(){
		if(mCoreTimer == null){
			mCoreTimer = new Timer();
			mCoreTask = new CustomTimerTask(mCoreCollegeButton, getString(R.string.activity_college_recommend_me_core_college_button));
			mCoreTimer.schedule(mCoreTask, 0, PERIOD);
		}
	}

	private void cancelCoreTimer(){
		if(mCoreTimer != null){
			// stop comes first, so a frame already posted to the button writes the normal label
			// instead of a loading frame; this matters because the posted frame runs after this
			// method returns.
			mCoreTask.stop();
			mCoreTimer.cancel();
			mCoreCollegeButton.setText(R.string.activity_college_recommend_me_core_college_button);
			// A cancelled Timer cannot be scheduled again, so the fields are cleared and the next
			// start builds a fresh Timer and task.
			mCoreTimer = null;
			mCoreTask = null;
		}
	}

	private void startIdealTimer(){
		if(mIdealTimer == null){
			mIdealTimer = new Timer();
			mIdealTask = new CustomTimerTask(mIdealCollegeButton, getString(R.string.activity_college_recommend_me_ideal_college_button));
			mIdealTimer.schedule(mIdealTask, 0, PERIOD);
		}
	}

	/**
	 * Same steps as cancelCoreTimer, for the second type's timer, task and button.
	 */
	private void cancelIdealTimer(){
		if(mIdealTimer != null){
			mIdealTask.stop();
			mIdealTimer.cancel();
			mIdealCollegeButton.setText(R.string.activity_college_recommend_me_ideal_college_button);
			mIdealTimer = null;
			mIdealTask = null;
		}
	}

	private void startSafetyTimer(){
		if(mSafetyTimer == null){
			mSafetyTimer = new Timer();
			mSafetyTask = new CustomTimerTask(mSafetyCollegeButton, getString(R.string.activity_college_recommend_me_safety_college_button));
			mSafetyTimer.schedule(mSafetyTask, 0, PERIOD);
		}
	}

	/**
	 * Same steps as cancelCoreTimer, for the third type's timer, task and button.
	 */
	private void cancelSafetyTimer(){
		if(mSafetyTimer != null){
			mSafetyTask.stop();
			mSafetyTimer.cancel();
			mSafetyCollegeButton.setText(R.string.activity_college_recommend_me_safety_college_button);
			mSafetyTimer = null;
			mSafetyTask = null;
		}
	}

	/**
	 * Runs on the Timer's own thread and cycles one button's label through three loading frames
	 * until stop is called.
	 */
	private class CustomTimerTask extends TimerTask{

		private int mIndex = 0;
		private Button mButton;
		private String mNormalString;
		/**
		 * The frames are read once when the task is built; mIndex % 3 walks them 0, 1, 2, 0, so
		 * the fifth tick (index 4) shows frame 1.
		 */
		private String[] mStr = new String[]{
				getString(R.string.activity_college_recommend_me_college_loading_1),
				getString(R.string.activity_college_recommend_me_college_loading_2),
				getString(R.string.activity_college_recommend_me_college_loading_3),};

		/**
		 * Set by stop and read inside the posted runnable, both on the main thread.
		 */
		private boolean mIsStop = false;

		private CustomTimerTask(Button btn, String text){
			mButton = btn;
			mNormalString = text;
			mIsStop = false;
		}
		@Override
		public void run() {
			// TimerTask.run is not on the main thread, so the label change is posted to the
			// button's view queue.
			mButton.post(new Runnable() {
				@Override
				public void run() {
					if(mIsStop){
						mButton.setText(mNormalString);
					}
					else{
						mButton.setText(mStr[mIndex % 3]);
						mIndex++;
					}
				}
			});
		}

		/**
		 * Does not cancel the Timer; the owner cancels it right after, and this flag only decides
		 * what a pending frame writes.
		 */
		public void stop(){
			mIsStop = true;
		}
	}

}
