package com.prilatro.studyabroad.application.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.prilatro.studyabroad.TestSupport;
import com.prilatro.studyabroad.application.news.entity.News;
import com.prilatro.studyabroad.application.news.entity.NewsCategory;
import com.prilatro.studyabroad.application.view.CommonPullRefreshListView;
import com.prilatro.studyabroad.common.database.NewsCategoryDBUtil;
import com.prilatro.studyabroad.common.database.NewsDetailDBUtil;
import com.prilatro.studyabroad.common.http.request.NewsCategoriesRequest;
import com.prilatro.studyabroad.common.http.response.NewsCategoriesResponse;
import com.prilatro.studyabroad.common.service.ManageNewsCatSubscribeService;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
	private String mUid;

	@Before
	public void setUp() throws Exception {
		mUid = SignedIn.user();
	}

	private static NewsCategory category(String id, String title) {
		NewsCategory cat = new NewsCategory();
		cat.setCategoryId(id);
		cat.setCategoryTitle(title);
		return cat;
	}

	private static NewsListActivity openList(String catId) {
		Intent i = new Intent().putExtra(NewsListActivity.CATEGORY_INTENT_KEY, category(catId, "考试指南"));
		return Robolectric.buildActivity(NewsListActivity.class, i).setup().get();
	}

	@Test
	public void categoryListShowsServerArticlesAndKeepsThemForOfflineReading() throws Exception {
		NewsListActivity activity = openList("2");
		final CommonPullRefreshListView list = (CommonPullRefreshListView) activity.findViewById(com.prilatro.studyabroad.R.id.news_listview);
		TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
		assertEquals("新SAT考试改革要点", ((News) list.getAdapter().getItem(list.getHeaderViewsCount())).getNewsTitle());
		assertEquals(3, NewsDetailDBUtil.getInstance().getNewsOfCategoryByUser(mUid, "2", 1, 10).size());

		SignedIn.networkOff();
		NewsListActivity offline = openList("2");
		final CommonPullRefreshListView cached = (CommonPullRefreshListView) offline.findViewById(com.prilatro.studyabroad.R.id.news_listview);
		TestSupport.waitFor(() -> "网络不可用，请检查网络连接".equals(SignedIn.toast()));
		assertEquals(3, cached.getAdapter().getCount() - cached.getHeaderViewsCount() - cached.getFooterViewsCount());
	}

	@Test
	public void articleIsFetchedAndItsHtmlShown() throws Exception {
		NewsListActivity activity = openList("3");
		final CommonPullRefreshListView list = (CommonPullRefreshListView) activity.findViewById(com.prilatro.studyabroad.R.id.news_listview);
		TestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
		final int reviewed = ((News) list.getAdapter().getItem(list.getHeaderViewsCount())).getReviewedNum();
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("301", next.getStringExtra(NewsDetailActivity.NEWS_ID_INTENT_KEY));

		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
		final ShadowWebView web = shadowOf((android.webkit.WebView) detail.findViewById(com.prilatro.studyabroad.R.id.news_detail_content_view));
		TestSupport.waitFor(() -> ("阅读 " + (reviewed + 1)).equals(((android.widget.TextView) detail.findViewById(
				com.prilatro.studyabroad.R.id.news_detail_subtitle_reviewed_count_view)).getText().toString()));
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("录取率约为6.5%，国际学生占比约12%"));
	}

	@Test
	public void aFailedDetailToastsTheServerMessageWithItsAck() throws Exception {
		News gone = new News();
		gone.setNewsId("999");
		gone.setNewsTitle("已删除的资讯");
		NewsDetailDBUtil.getInstance().insertOrUpdate(mUid, gone);
		Intent i = new Intent().putExtra(NewsDetailActivity.NEWS_ID_INTENT_KEY, "999");
		Robolectric.buildActivity(NewsDetailActivity.class, i).setup();
		TestSupport.waitFor(() -> SignedIn.toast() != null);
		assertEquals("获取资讯失败：no such news（错误码 20004）", SignedIn.toast());
	}

	@Test
	public void searchShowsLocalMatchesThenTheServersAndOpensTheRowTapped() throws Exception {
		openList("2");
		TestSupport.waitFor(() -> NewsDetailDBUtil.getInstance().getNewsOfCategoryByUser(mUid, "2", 1, 10).size() == 3);
		NewsSearchActivity activity = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
		final CommonPullRefreshListView list = (CommonPullRefreshListView) activity.findViewById(com.prilatro.studyabroad.R.id.news_search_result_list);
		((EditText) activity.getSupportActionBar().getCustomView()).setText("SAT");
		assertEquals(2, rows(list));

		activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.prilatro.studyabroad.R.id.news_search_condition));
		TestSupport.waitFor(() -> rows(list) == 3 && !list.isRefreshing());
		for (int row = 0; row < 3; row++) {
			list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
			News shown = (News) list.getAdapter().getItem(row + list.getHeaderViewsCount());
			assertEquals(shown.getNewsId(), shadowOf(activity).getNextStartedActivity().getStringExtra(NewsDetailActivity.NEWS_ID_INTENT_KEY));
		}

		activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.prilatro.studyabroad.R.id.news_search_condition));
		TestSupport.waitFor(() -> "没有更多搜索结果了".equals(SignedIn.toast()));
		assertEquals(3, rows(list));
	}

	@Test
	public void unsubscribingIsSavedSentToTheServerAndBroadcast() throws Exception {
		NewsSubscribeManageActivity activity = Robolectric.buildActivity(NewsSubscribeManageActivity.class).setup().get();
		final StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(
				com.prilatro.studyabroad.R.id.news_subscribed_manage_category_list);
		TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 4);
		int row = 0;
		while (!"4".equals(((NewsCategory) list.getAdapter().getItem(row)).getCategoryId())) {
			row++;
		}
		View item = list.getAdapter().getView(row, null, list.getWrappedList());
		item.findViewById(com.prilatro.studyabroad.R.id.news_category_subscribe_btn).performClick();
		activity.getSupportActionBar().getCustomView().performClick();
		assertTrue(activity.isFinishing());

		Intent start = shadowOf(activity.getApplication()).getNextStartedService();
		ManageNewsCatSubscribeService service = Robolectric.buildIntentService(ManageNewsCatSubscribeService.class, start).create().get();
		Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, start);
		TestSupport.waitFor(() -> !shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());

		assertFalse(NewsCategoryDBUtil.getInstance().getCategoryByCategoryId(mUid, "4").isSubscribed());
		NewsCategoriesResponse server = new NewsCategoriesResponse();
		new NewsCategoriesRequest(mUid, 0).doRequest(server);
		for (NewsCategory cat : server.getNewsCategories()) {
			assertEquals(!"4".equals(cat.getCategoryId()), cat.isSubscribed());
		}
		assertEquals(NewsMainFragment.ACTION_NEWS_CATEGORY_STATUS_CHANGED,
				shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	private static int rows(CommonPullRefreshListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
