/*
 * Shows a user's stored news, filters it locally as the search bar text changes, and fetches
 * server results page by page when the list's header refresh fires. Typing calls searchFromLocal,
 * which swaps in rows from the local news store. The editor action and the menu item only set the
 * list refreshing, and the refresh listener runs startSearchNews on a shared executor. The
 * background runnable keeps its page count between runs, stores each fetched page locally and
 * posts a message to mHandler. On the main thread, mHandler puts the results at the top of
 * mSearchResult and ends the refresh.
 */
package com.prilatro.studyabroad.application.news;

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
import com.prilatro.studyabroad.application.news.adapter.NewsListAdapter;
import com.prilatro.studyabroad.application.news.entity.News;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.application.view.CommonPullRefreshListView;
import com.prilatro.studyabroad.common.database.NewsDetailDBUtil;
import com.prilatro.studyabroad.common.http.request.NewsSearchRequest;
import com.prilatro.studyabroad.common.http.response.NewsSearchResponse;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;

import java.util.List;

public class NewsSearchActivity extends ActionBarActivity {
	private CommonPullRefreshListView mListView;
	private String mUserId;
	private String mNewsSearchTerm;
	private EditText mSearchBarLayout;
	/**
	 * The list behind the adapter. searchFromLocal replaces it with a new list, startSearchNews
	 * clears it when the term changes, and fetched pages are inserted at its front.
	 */
	private List<News> mSearchResult;
	private NewsListAdapter mAdapter;
	/**
	 * Reused while the search term stays the same, so its page number and finished flag carry over
	 * between refreshes.
	 */
	private SearchNewsHandler mSearchHandler;
	
	private final static int NEWS_SEARCH_FINISH = 0;
	private final static int NEWS_SEARCH_FAILED = 1;
	private final static int NO_NETWORK = 3;
	private final static int NEWS_SEARCH_NO_MORE_RESULT = 4;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case NEWS_SEARCH_FINISH:
					List<News> searchResult = (List<News>)msg.obj;
					if (searchResult != null) {
						// Each page goes to index 0. If page 1 holds rows A to J and page 2 holds
						// K to T, the list reads K to T and then A to J.
						NewsSearchActivity.this.mSearchResult.addAll(0, searchResult);
					}
					stopRefreshing();
					mAdapter.refresh(mSearchResult);
					break;
				case NEWS_SEARCH_FAILED :
					stopRefreshing();
					// The failure text is formatted with the server message from obj and the ack
					// code from arg1.
					Toast.makeText(NewsSearchActivity.this, getString(R.string.activity_news_retrieve_detail_failed, msg.obj, msg.arg1), Toast.LENGTH_SHORT).show();
					break;
				case NEWS_SEARCH_NO_MORE_RESULT:
					stopRefreshing();
					Toast.makeText(NewsSearchActivity.this, getString(R.string.activity_news_search_no_more_result), Toast.LENGTH_SHORT).show();
					break;
				case NO_NETWORK:
					stopRefreshing();
					Toast.makeText(NewsSearchActivity.this, getString(R.string.common_request_no_network), Toast.LENGTH_SHORT).show();
					break;
				default:
					stopRefreshing();
					break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_search);
		setTitle(R.string.activity_news_search_title);
		init();
		initActionBar();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.news_search_activity,menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
        	case R.id.news_search_condition :
        		// The menu item only starts the pull refresh, and the request itself runs from the
        		// refresh listener.
        		resetSearch();
        		result = true;
        		break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

	private void init() {
		// Needs a logged-in user, because the user returned here is used without a check.
		mUserId = LoginApplication.getInstance().getUser().getUserId();
		mNewsSearchTerm = null;
		mListView = (CommonPullRefreshListView)findViewById(R.id.news_search_result_list);
		// Before any search, the list shows the user's stored news, fetched with the same 1 and 10
		// that the searches pass.
		mSearchResult = NewsDetailDBUtil.getInstance().getNewsByUser(mUserId, 1, 10);
		mAdapter = new NewsListAdapter(this, mSearchResult);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Clicks on header rows give a position that counts those headers. Subtracting
				// them maps onto the adapter's sorted rows, and out-of-range positions are ignored.
				position = position - mListView.getHeaderViewsCount();
				if (position < 0 || position >= mAdapter.getCount()) {
					return;
				}
				News news = (News) mAdapter.getItem(position);
				Intent i = new Intent(NewsSearchActivity.this, NewsDetailActivity.class);
				// The extra's key is the detail activity's qualified class name, and its value is
				// the news id.
				i.putExtra("com.prilatro.studyabroad.application.news.NewsDetailActivity", news.getNewsId());
				startActivity(i);
			}
		});
		mListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {
			@Override
			public void onRefresh() {
				startSearchNews();
			}
		});

	}
	
	private void initActionBar() {
		mSearchBarLayout = (EditText)LayoutInflater.from(this).inflate(R.layout.layout_news_search_bar, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(getResources().getDimensionPixelSize(R.dimen.college_search_bar_condition_width),
				getResources().getDimensionPixelSize(R.dimen.college_search_bar_condition_height));
		// Clears only the horizontal gravity bits before setting centre-horizontal, so any
		// vertical bits are kept.
		lp.gravity = ((lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL);
		initUpButtonCustomViewActionBar(mSearchBarLayout, lp);
		mSearchBarLayout.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action triggers the server search. Returning false leaves the event
				// to the default handling.
				hideSoftKeyboard(mSearchBarLayout);
				resetSearch();
				return false;
			}
		});
		mSearchBarLayout.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// Every edit reruns the local query and replaces the shown rows, including when
				// the text becomes empty.
				searchFromLocal(text);
			}
		});
	}
	
	private void resetSearch() {
		mListView.setRefreshing();
	}
	
	private void searchFromLocal(String searchText) {
		// Replaces the list reference, so pages fetched later are added to this new list.
		mSearchResult = NewsDetailDBUtil.getInstance().searchNews(mUserId, searchText, 1, 10);
		mAdapter.refresh(mSearchResult);
	}
	
	private void startSearchNews() {
		// The term is read here on the main thread and handed to the runnable, which never touches
		// the view.
		String searchTerm = mSearchBarLayout.getText().toString();
		// The same term reuses the existing runnable, so paging continues. A changed term gets a
		// new runnable that starts again at page 1, whose results replace the rows shown.
		if (mSearchHandler == null || mNewsSearchTerm == null || !mNewsSearchTerm.equals(searchTerm)) {
			mSearchResult.clear();
			mSearchHandler = new SearchNewsHandler(mUserId, searchTerm, mHandler);
			mNewsSearchTerm = searchTerm;
		}
		// With an unchanged term, the same runnable instance is submitted again and asks for its
		// next page.
		ExecutorsManager.getInstance().excute(mSearchHandler);
	}
	
	private void stopRefreshing() {
		// Completion is only signalled while a refresh is showing, so calls from the other message
		// cases do nothing otherwise.
		if (mListView.isRefreshing()) {
			mListView.onRefreshComplete();
		}
	}
	
	/**
	 * Static, so it holds the Handler but no direct reference to the activity. It runs on an
	 * executor thread, and each successful run advances to the next page.
	 */
	private static class SearchNewsHandler implements Runnable {
		private String mSearchTerm;
		private String mUserId;
		private boolean mIsFinished;
		private int mPage = 1;
		private int mPageSize = 10;
		private Handler mHandler;
		public SearchNewsHandler(String userId, String searchterm, Handler handler) {
			this.mSearchTerm = searchterm;
			this.mUserId = userId;
			this.mHandler = handler;
			this.mIsFinished = false;
		}
		@Override
		public void run() {
			// Once a short or empty page has been seen, later runs send no request and only report
			// that there are no more results.
			if (mIsFinished) {
				mHandler.obtainMessage(NEWS_SEARCH_NO_MORE_RESULT).sendToTarget();
			} else {
				NewsSearchRequest request = new NewsSearchRequest(mPage, mPageSize, mUserId, mSearchTerm);
		    	NewsSearchResponse response = new NewsSearchResponse();
		        request.doRequest(response);
		        if(mHandler != null) {
		        	if(response.isSuccess()) {
		        		List<News> result = response.getNews();
		        		// With a page size of 10, a page of 7 marks the search finished. A full
		        		// page of 10 leaves it open, so the next run may get an empty page.
		        		if (result == null || result.isEmpty() || result.size() < mPageSize)
		        			mIsFinished = true;
		        		// The page only advances on success, so a failed or offline run asks for
		        		// the same page again next time.
		        		mPage++;
		        		// Each fetched page is saved locally, so later local filtering by text can
		        		// match it.
		        		NewsDetailDBUtil.getInstance().insertOrUpdate(mUserId, result);
		        		Message msg = mHandler.obtainMessage(NEWS_SEARCH_FINISH);
		        		msg.obj = result;
		        		msg.sendToTarget();
		        	} else if (response.getAck() == -6 || response.getAck() == -2) {
						mHandler.obtainMessage(NO_NETWORK).sendToTarget();
					} else {
		        		Message msg = mHandler.obtainMessage(NEWS_SEARCH_FAILED);
		        		msg.obj = response.getMsg();
		        		msg.arg1 = response.getAck();
		        		msg.sendToTarget();
		        	}
		        }
			}
		}
	}
}
