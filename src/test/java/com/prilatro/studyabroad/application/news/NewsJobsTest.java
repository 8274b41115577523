/*
 * Exercises the news screens against the stub server for the user that SignedIn.user() gives. The
 * category list fetches, pages and caches articles; the detail screen loads and shares one
 * article; search combines local and server matches; and the first dashboard tab lists and manages
 * subscribed categories. Activities are either built directly with Robolectric or reached through
 * AppHost, and checks that depend on loading poll with TestSupport.waitFor. Helpers build a
 * category extra, simulate a finger drag to pull lists, and count list rows without the
 * pull-refresh header and footer views.
 */
package com.prilatro.studyabroad.application.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prilatro.studyabroad.AppHost;
import com.prilatro.studyabroad.TestSupport;
import com.prilatro.studyabroad.application.news.entity.News;
import com.prilatro.studyabroad.application.news.entity.NewsCategory;
import com.prilatro.studyabroad.application.view.CommonPullRefreshListView;
import com.prilatro.studyabroad.common.database.NewsCategoryDBUtil;
import com.prilatro.studyabroad.common.database.NewsDetailDBUtil;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.http.request.NewsCategoriesRequest;
import com.prilatro.studyabroad.common.http.request.NewsCategoryUnsubscribeRequest;
import com.prilatro.studyabroad.common.http.response.NewsCategoriesResponse;
import com.prilatro.studyabroad.common.http.response.NewsCategoryUnsubscribeResponse;
import com.prilatro.studyabroad.common.service.ManageNewsCatSubscribeService;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
	private String mUid;

	@Before
	public void setUp() throws Exception {
		// The user id is kept for the database and request calls below, which are scoped by user.
		mUid = SignedIn.user();
	}

	private static NewsCategory category(String id, String title) {
		NewsCategory cat = new NewsCategory();
		cat.setCategoryId(id);
		cat.setCategoryTitle(title);
		return cat;
	}

	private static NewsListActivity openList(String catId) {
		// The title is fixed, so only the category id differs between tests.
		Intent i = new Intent().putExtra(NewsListActivity.CATEGORY_INTENT_KEY, category(catId, "考试指南"));
		return Robolectric.buildActivity(NewsListActivity.class, i).setup().get();
	}

	/** A finger dragging on the view from one height to another and letting go. */
	private static void drag(View view, int fromY, int toY) {
		// All four events share one downTime and an x of 100: down at fromY, a first move 60 px
		// toward toY, a move to toY, and up there. For drag(v, 100, 700) the y values are 100,
		// 160, 700, 700; for drag(v, 300, 0) they are 300, 240, 0, 0.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + Integer.signum(toY - fromY) * 60, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void categoryListShowsServerArticlesAndKeepsThemForOfflineReading() throws Exception {
		NewsListActivity activity = openList("2");
		final CommonPullRefreshListView list = (CommonPullRefreshListView) activity.findViewById(com.prilatro.studyabroad.R.id.news_listview);
		// Header and footer views of the pull-refresh list are subtracted so only article rows
		// count; category 2 has three.
		TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
		assertEquals("新SAT考试改革要点", ((News) list.getAdapter().getItem(list.getHeaderViewsCount())).getNewsTitle());
		// The same three articles must also be in the local database for this user (page 1, size
		// 10); the offline check at the end depends on them.
		assertEquals(3, NewsDetailDBUtil.getInstance().getNewsOfCategoryByUser(mUid, "2", 1, 10).size());

		// older pages (the list asks for them at its end) never move the next pull-down past the last one's time
		final CommonPullRefreshListView longer = (CommonPullRefreshListView) openList("1").findViewById(com.prilatro.studyabroad.R.id.news_listview);
		// Category 1 fills a first page of 10, so a footer refresh can ask for an older page.
		TestSupport.waitFor(() -> longer.getAdapter().getCount() - longer.getHeaderViewsCount() - longer.getFooterViewsCount() == 10);
		// The time left by the first load is kept; the footer load must change it to a smaller
		// value.
		long pulledDown = PropertyDBUtils.getInstance().getNewsListOfCategoryLastSyncTime("1", mUid);
		longer.setFooterRefreshing();
		TestSupport.waitFor(() -> PropertyDBUtils.getInstance().getNewsListOfCategoryLastSyncTime("1", mUid) != pulledDown);
		assertTrue(PropertyDBUtils.getInstance().getNewsListOfCategoryLastSyncTime("1", mUid) < pulledDown);

		// With the network off, dragging the list's parent 600 px downward starts a pull refresh,
		// which fails with the no-network toast.
		SignedIn.networkOff();
		drag((View) list.getParent(), 100, 700);
		TestSupport.waitFor(() -> "网络不可用，请检查网络连接".equals(SignedIn.toast()));
		// Clearing toasts makes the next wait match only the toast from the reopened screen.
		ShadowToast.reset();
		NewsListActivity offline = openList("2");
		final CommonPullRefreshListView cached = (CommonPullRefreshListView) offline.findViewById(com.prilatro.studyabroad.R.id.news_listview);
		TestSupport.waitFor(() -> "网络不可用，请检查网络连接".equals(SignedIn.toast()));
		// Offline, the reopened category still shows its three cached rows.
		assertEquals(3, cached.getAdapter().getCount() - cached.getHeaderViewsCount() - cached.getFooterViewsCount());
	}

	@Test
	public void articleIsFetchedAndItsHtmlShownAndItsTitleShared() throws Exception {
		NewsListActivity activity = openList("3");
		final CommonPullRefreshListView list = (CommonPullRefreshListView) activity.findViewById(com.prilatro.studyabroad.R.id.news_listview);
		// Waits until the adapter holds more than the headers plus one entry before the first
		// article is read.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
		// The read count is taken before opening, so the detail screen can be checked for exactly
		// one more.
		final int reviewed = ((News) list.getAdapter().getItem(list.getHeaderViewsCount())).getReviewedNum();
		// Tapping the first article row starts the detail screen with that article's id, 301.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("301", next.getStringExtra(NewsDetailActivity.NEWS_ID_INTENT_KEY));

		// Built from the intent the list recorded, because that start is only recorded, not
		// performed.
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
		final ShadowWebView web = shadowOf((android.webkit.WebView) detail.findViewById(com.prilatro.studyabroad.R.id.news_detail_content_view));
		// Opening the article raises its read count by one in the subtitle, and its HTML body is
		// loaded into the web view with a base URL.
		TestSupport.waitFor(() -> ("阅读 " + (reviewed + 1)).equals(((android.widget.TextView) detail.findViewById(
				com.prilatro.studyabroad.R.id.news_detail_subtitle_reviewed_count_view)).getText().toString()));
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("录取率约为6.5%，国际学生占比约12%"));

		// The action bar's custom view starts a chooser; the chooser's wrapped intent carries the
		// article's title as EXTRA_TEXT.
		detail.getSupportActionBar().getCustomView().performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals("普林斯顿大学公布2020届录取结果", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aFailedDetailToastsTheServerMessageWithItsAck() throws Exception {
		News gone = new News();
		gone.setNewsId("999");
		gone.setNewsTitle("已删除的资讯");
		// A local row for id 999 lets the detail screen open, while the server's reply for that id
		// is an error.
		NewsDetailDBUtil.getInstance().insertOrUpdate(mUid, gone);
		Intent i = new Intent().putExtra(NewsDetailActivity.NEWS_ID_INTENT_KEY, "999");
		Robolectric.buildActivity(NewsDetailActivity.class, i).setup();
		TestSupport.waitFor(() -> SignedIn.toast() != null);
		// The toast joins the server's message with its error code.
		assertEquals("获取资讯失败：no such news（错误码 20004）", SignedIn.toast());
	}

	@Test
	public void searchShowsLocalMatchesThenTheServersAndOpensTheRowTapped() throws Exception {
		openList("2");
		// Opening category 2 first fills the local database that search matches against.
		TestSupport.waitFor(() -> NewsDetailDBUtil.getInstance().getNewsOfCategoryByUser(mUid, "2", 1, 10).size() == 3);
		NewsSearchActivity activity = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
		final CommonPullRefreshListView list = (CommonPullRefreshListView) activity.findViewById(com.prilatro.studyabroad.R.id.news_search_result_list);
		((EditText) activity.getSupportActionBar().getCustomView()).setText("SAT");
		// Typing alone already shows the two local matches for SAT, without any wait.
		assertEquals(2, rows(list));

		// eleven matches on the server: two pages
		((EditText) activity.getSupportActionBar().getCustomView()).setText("留学");
		// Each menu tap adds one server page: 10 rows after the first tap and 11 after the second.
		// Each tap is waited out until the list has stopped refreshing.
		for (int count : new int[] {10, 11}) {
			activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.prilatro.studyabroad.R.id.news_search_condition));
			TestSupport.waitFor(() -> rows(list) == count && !list.isRefreshing());
		}
		// Every row, from either page, must open the detail screen with its own news id.
		for (int row = 0; row < 11; row++) {
			list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
			News shown = (News) list.getAdapter().getItem(row + list.getHeaderViewsCount());
			assertEquals(shown.getNewsId(), shadowOf(activity).getNextStartedActivity().getStringExtra(NewsDetailActivity.NEWS_ID_INTENT_KEY));
		}

		// A third tap past the last page only shows a toast and keeps the 11 rows.
		activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.prilatro.studyabroad.R.id.news_search_condition));
		TestSupport.waitFor(() -> "没有更多搜索结果了".equals(SignedIn.toast()));
		assertEquals(11, rows(list));
	}

	/** The news page's category list on the first tab (the question page reuses its id, later in the tree). */
	private static ListView firstTabList(AppHost host) {
		return (ListView) host.current().findViewById(com.prilatro.studyabroad.R.id.news_subscribed_category_list);
	}

	@Test
	public void firstTabShowsTheServersSubscribedCategoriesAndATapOpensOne() throws Exception {
		// Unsubscribing category 4 on the server before launch leaves the first tab with the other
		// three.
		new NewsCategoryUnsubscribeRequest(mUid, Arrays.asList("4")).doRequest(new NewsCategoryUnsubscribeResponse());
		AppHost host = AppHost.launch();
		// Visible texts are joined by newlines, so a title and its subscriber count on the next
		// line match together; the joined text doubles as the failure message.
		String shown = String.join("\n", host.visibleTexts());
		assertTrue(shown, shown.contains("留学资讯\n1280 人订阅") && shown.contains("考试指南\n960 人订阅"));
		assertFalse(shown, shown.contains("签证与生活"));
		ListView list = firstTabList(host);
		assertEquals(3, list.getCount());
		// Row 1 is category 2. Tapping it opens that category's list, titled with its name and
		// carrying it as the intent extra.
		list.performItemClick(list.getChildAt(1), 1, 0);
		NewsListActivity opened = (NewsListActivity) host.settle().current();
		assertEquals("考试指南", opened.getTitle().toString());
		assertEquals("2", ((NewsCategory) opened.getIntent().getSerializableExtra(NewsListActivity.CATEGORY_INTENT_KEY)).getCategoryId());
	}

	@Test
	public void unsubscribingFromTheFirstTabIsSavedSentToTheServerAndTheTabUpdated() throws Exception {
		final AppHost host = AppHost.launch();
		// Category 4's local subscriber count before the change. Unsubscribing must lower it by
		// one, and subscribing again must restore it.
		int subscribers = NewsCategoryDBUtil.getInstance().getCategoryByCategoryId(mUid, "4").getOrderCount();
		toggleInManageScreen(host, "4");
		// The change goes out through ManageNewsCatSubscribeService, and the tab must refresh to
		// three rows.
		assertTrue(host.ranServices.contains(ManageNewsCatSubscribeService.class));
		TestSupport.waitFor(() -> firstTabList(host).getCount() == 3);
		assertFalse(String.join("\n", host.visibleTexts()).contains("签证与生活"));

		assertFalse(NewsCategoryDBUtil.getInstance().getCategoryByCategoryId(mUid, "4").isSubscribed());
		NewsCategoriesResponse server = new NewsCategoriesResponse();
		// Reads the categories back from the server: every one except 4 must still be subscribed.
		new NewsCategoriesRequest(mUid, 0).doRequest(server);
		for (NewsCategory cat : server.getNewsCategories()) {
			assertEquals(!"4".equals(cat.getCategoryId()), cat.isSubscribed());
		}
		assertEquals(subscribers - 1, NewsCategoryDBUtil.getInstance().getCategoryByCategoryId(mUid, "4").getOrderCount());
		toggleInManageScreen(host, "4");
		assertEquals(subscribers, NewsCategoryDBUtil.getInstance().getCategoryByCategoryId(mUid, "4").getOrderCount());
	}

	/** Pulls the first tab's list to show its buttons, opens the manage screen, turns one category over and confirms. */
	private static void toggleInManageScreen(AppHost host, String catId) throws Exception {
		// Dragging the list up 300 px reveals the button container that holds the manage button.
		drag(firstTabList(host), 300, 0);
		assertEquals(View.VISIBLE, host.current().findViewById(com.prilatro.studyabroad.R.id.news_subscribed_category_button_container).getVisibility());
		host.click(com.prilatro.studyabroad.R.id.news_manage_subscribe_button);
		NewsSubscribeManageActivity activity = (NewsSubscribeManageActivity) host.current();
		StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(
				com.prilatro.studyabroad.R.id.news_subscribed_manage_category_list);
		// The manage screen lists all four categories, and catId must be among them.
		assertEquals(4, list.getAdapter().getCount());
		int row = 0;
		while (!catId.equals(((NewsCategory) list.getAdapter().getItem(row)).getCategoryId())) {
			row++;
		}
		// getView with no convert view builds a fresh row for that position, whose subscribe
		// button toggles the category. The action bar's custom view then confirms the change.
		View item = list.getAdapter().getView(row, null, list.getWrappedList());
		item.findViewById(com.prilatro.studyabroad.R.id.news_category_subscribe_btn).performClick();
		activity.getSupportActionBar().getCustomView().performClick();
		host.settle();
	}

	private static int rows(CommonPullRefreshListView list) {
		// Row count without the pull-refresh list's header and footer views.
		ListAdapter adapter = list.getAdapter();
		return adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
