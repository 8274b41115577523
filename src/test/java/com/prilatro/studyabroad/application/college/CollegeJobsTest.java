/*
 * Drives the college screens under Robolectric against the stub server: search with conditions,
 * sorting and name queries; the filter screen; ranking lists; recommendations; the detail tabs;
 * favourites; and the comparison on the dashboard's me tab. Each test starts from setUp, which
 * clears the app's singletons, makes sure the stub server runs, fixes the user and stores an
 * access token. The tests then reach screens by building activities directly and pass results
 * between them by hand, because no activity manager runs. Loading is asynchronous, so the tests
 * wait through TestSupport.waitFor or settle, which idle the main looper until a condition holds
 * or ten seconds pass. The static helpers unwrap adapters, read row names, run picker screens and
 * switch the network, and the tests share them.
 */
package com.prilatro.studyabroad.application.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.TestSupport;
import com.prilatro.studyabroad.application.college.adapter.CollegeDetailListItem;
import com.prilatro.studyabroad.application.dashboard.DashBoardActivity;
import com.prilatro.studyabroad.application.evaluate.Evaluate1PurposeDegreeActivity;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.me.CollegePurposeAdapter;
import com.prilatro.studyabroad.application.me.CollegesCompareActivity;
import com.prilatro.studyabroad.application.worker.FavoriteAddWorker;
import com.prilatro.studyabroad.application.view.CommonPullRefreshListView;
import com.prilatro.studyabroad.common.database.CollegeFavoriteDBUtils;
import com.prilatro.studyabroad.common.database.CollegeRecommendDBUtils;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.http.request.AccessTokenRequest;
import com.prilatro.studyabroad.common.http.response.AccessTokenResponse;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

/** The college jobs through the app's screens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CollegeJobsTest {

	@Before
	public void setUp() throws Exception {
		// This runs before anything touches LoginApplication, so getInstance below builds a fresh
		// user, and the new wifi MAC gives this test its own device on the stub server.
		TestSupport.resetSingletons();
		// Only the first call in the JVM starts a process; later calls return at once.
		TestSupport.startStubServer();
		// the seeded user 10001, with a token already fetched
		LoginApplication.getInstance().getUser().setUserId("10001");
		AccessTokenResponse token = new AccessTokenResponse();
		new AccessTokenRequest().doRequest(token);
		// The token goes into the property table under COLUMN_HTTP_REQUEST_TOKEN before any
		// activity is built, so the screens' requests already find one stored.
		PropertyDBUtils.getInstance().updateWithCheck("COLUMN_HTTP_REQUEST_TOKEN", token.getToken());
	}

	static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Lists with header or footer views wrap their adapter, and that wrapper's count and
		// positions include the extra rows. Unwrapping gives only the data rows, so a list with
		// one header and eight colleges counts 8, not 9.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			// Every item is cast to College, so the helper fits only lists of colleges. An empty
			// list yields "".
			names.append(((College) adapter(list).getItem(i)).getCNName()).append(' ');
		}
		return names.toString().trim();
	}

	static void settle(CommonPullRefreshListView list) throws Exception {
		// This fails with AssertionError if the list still reports refreshing after ten seconds.
		TestSupport.waitFor(() -> !list.isRefreshing());
	}

	/** Takes the picker the caller started, taps the row with this text and hands the result back. */
	static ShadowActivity.IntentForResult pick(Activity caller, String text) {
		// This takes the most recent start-for-result the caller recorded, so the click that
		// opened the picker must come just before.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		// The picker is built from the caller's own intent, so it lists exactly the options the
		// caller passed in the extras.
		CollegeConditionSelectionListActivity picker = Robolectric.buildActivity(CollegeConditionSelectionListActivity.class,
				started.intent).setup().get();
		// The row position is the text's index in that option list; a text not in the list gives
		// -1.
		int position = started.intent.getStringArrayListExtra(
				CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_SELECTION_LIST).indexOf(text);
		shadowOf((ListView) picker.findViewById(R.id.college_condition_selection_listview)).performItemClick(position);
		// Whatever result the tap left on the picker is delivered to the caller as an activity
		// result, standing in for the system's round trip.
		shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The started record is returned so tests can check extras such as the picker's title.
		return started;
	}

	static View button(CollegeSearchActivity search, String prefix) {
		ViewGroup buttons = (ViewGroup) search.findViewById(R.id.college_search_condition_menu_layout);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			// The match is by prefix because the button text also carries the current choice;
			// "排名：前50名" still starts with "排名". Every child is assumed to be a TextView.
			if (((TextView) buttons.getChildAt(i)).getText().toString().startsWith(prefix)) {
				return buttons.getChildAt(i);
			}
		}
		throw new AssertionError("no button " + prefix);
	}

	@Test
	public void searchByConditionOrderAndName() throws Exception {
		// setup() runs the activity through create, start and resume and makes it visible, which
		// starts the first query.
		CollegeSearchActivity search = Robolectric.buildActivity(CollegeSearchActivity.class).setup().get();
		CommonPullRefreshListView list = (CommonPullRefreshListView) search.findViewById(R.id.college_search_listview);
		settle(list);
		// no condition: the default query, public colleges ranked up to 200, by rank
		assertEquals("普林斯顿大学 哈佛大学 耶鲁大学 斯坦福大学 麻省理工学院 加州大学伯克利分校 纽约大学 杨百翰大学", names(list));

		button(search, "专业").performClick();
		// The 专业 button opens the picker titled 专业方向; choosing 不限 sets no major condition.
		assertEquals("专业方向", pick(search, "不限").intent.getStringExtra(
				CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_TITLE));
		settle(list);
		button(search, "排名").performClick();
		assertEquals("排名", pick(search, "前50名").intent.getStringExtra(
				CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_TITLE));
		// Each pick starts a new query, so the list is settled before the next step reads it.
		settle(list);
		assertEquals("排名：前50名", ((TextView) button(search, "排名")).getText().toString());
		// With the rank condition 前50名, nine colleges match; the rank-sorted list below names all
		// nine.
		assertEquals(9, adapter(list).getCount());

		// a column's first tap shows ▼, highest first (Berkeley's TOEFL is the one lower), a second ▲, lowest first;
		// rank's first tap shows ▲, best first
		int down = R.drawable.college_search_condition_filter_selection, up = R.drawable.college_search_condition_filter_selection_up;
		assertTrue(sortBy(search, R.id.college_search_filter_toef_layout, down).endsWith(" 加州大学伯克利分校"));
		assertTrue(sortBy(search, R.id.college_search_filter_toef_layout, up).startsWith("加州大学伯克利分校 "));
		// Compared with the default list, this order also contains 威廉姆斯学院 and 阿默斯特学院, which the
		// public-only default query leaves out.
		assertEquals("普林斯顿大学 威廉姆斯学院 哈佛大学 阿默斯特学院 耶鲁大学 斯坦福大学 麻省理工学院 加州大学伯克利分校 纽约大学",
				sortBy(search, R.id.college_search_filter_rank_layout, up));

		// The name field sits in the action bar's custom view, so it is looked up from there.
		EditText name = (EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.college_search_bar_edittext);
		name.setText("耶鲁");
		// This acts as the keyboard's search key; the name query is sent without any button.
		name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle(list);
		// Only 耶鲁大学 matches the text 耶鲁.
		assertEquals("耶鲁大学", names(list));

		// no results: the list empties
		name.setText("不存在的大学");
		name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle(list);
		assertEquals(0, adapter(list).getCount());
	}

	/** Taps a sort column, checks the arrow it then shows, and gives the rows' names. */
	static String sortBy(CollegeSearchActivity search, int column, int arrow) throws Exception {
		// The list is looked up again so the helper needs only the activity.
		CommonPullRefreshListView list = (CommonPullRefreshListView) search.findViewById(R.id.college_search_listview);
		search.findViewById(column).performClick();
		// A column tap reloads the list, so the arrow and names are read only after the load ends.
		settle(list);
		// The column's tag holds its arrow ImageView, and Robolectric records which drawable
		// resource that image was made from, so the arrow is compared by resource id.
		assertEquals(arrow, shadowOf(((ImageView) search.findViewById(column).getTag()).getDrawable()).getCreatedFromResId());
		return names(list);
	}

	static String text(Activity activity, int id) {
		// This assumes the view with this id exists and is a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void filterHandsConditionsBackAndPagingKeepsFullPage() throws Exception {
		CollegeSearchActivity search = Robolectric.buildActivity(CollegeSearchActivity.class).setup().get();
		CommonPullRefreshListView list = (CommonPullRefreshListView) search.findViewById(R.id.college_search_listview);
		settle(list);
		button(search, "排名").performClick();
		// A rank condition is set first so the filter screen has a value to show and then clear.
		pick(search, "前50名");
		settle(list);

		button(search, "更多条件").performClick();
		// 更多条件 starts the filter screen for a result, and that screen is built from the same
		// intent.
		ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
		CollegeSearchFilterActivity filter = Robolectric.buildActivity(CollegeSearchFilterActivity.class, started.intent)
				.setup().get();
		// The filter opens with the search's current rank condition.
		assertEquals("前50名", text(filter, R.id.college_search_filter_rank_value));
		// "not applicable" clears a condition
		filter.findViewById(R.id.college_search_filter_rank_layout).performClick();
		// pick works with the filter as caller too, since any activity that started the picker for
		// a result can receive its answer.
		pick(filter, "不限");
		assertEquals("不限", text(filter, R.id.college_search_filter_rank_value));
		filter.findViewById(R.id.college_search_filter_college_type_layout).performClick();
		// The college-type picker carries the title 学校类型.
		assertEquals("学校类型", pick(filter, "公立").intent.getStringExtra(
				CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_TITLE));
		filter.findViewById(R.id.college_search_filter_toefl_layout).performClick();
		pick(filter, "不要求");
		assertEquals("公立", text(filter, R.id.college_search_filter_college_type_value));
		assertEquals("不要求", text(filter, R.id.college_search_filter_toefl_value));
		// Confirming from the menu leaves the chosen conditions as the filter's result.
		shadowOf(filter).clickMenuItem(R.id.college_search_filter_menu_confirm);
		// The result is handed to the search screen, whose conditions are then replaced by the
		// filter's.
		shadowOf(search).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		settle(list);
		// The rank condition cleared in the filter also resets the rank button on the search
		// screen.
		assertEquals("排名：不限", ((TextView) button(search, "排名")).getText().toString());
		// ten public colleges: a full page, so "load more" stays; the next page is empty and the ten stay
		assertEquals(10, adapter(list).getCount());
		// This starts the footer's load of the next page, as a pull at the end of the list would.
		list.setFooterRefreshing();
		settle(list);
		assertEquals(10, adapter(list).getCount());
	}

	static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// A null active network makes connectivity checks see no network, and CONNECTED wifi
		// restores one. The setting lasts for the rest of the test.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void rankingListAndCachedRowsWithoutNetwork() throws Exception {
		CollegeRankCategoryListActivity categories = Robolectric.buildActivity(CollegeRankCategoryListActivity.class).setup()
				.get();
		// The second category row opens its ranking; the intent it started is kept so the list can
		// be built twice.
		shadowOf((ListView) categories.findViewById(R.id.study_step_list_selection_listview)).performItemClick(1);
		Intent intent = shadowOf(categories).getNextStartedActivity();
		CollegeRankListActivity rank = Robolectric.buildActivity(CollegeRankListActivity.class, intent).setup().get();
		CommonPullRefreshListView list = (CommonPullRefreshListView) rank.findViewById(R.id.college_rank_listview);
		settle(list);
		assertEquals("美国文理学院综合排名", rank.getSupportActionBar().getTitle());
		assertEquals("威廉姆斯学院 阿默斯特学院", names(list));
		StringBuilder row = new StringBuilder();
		dump(adapter(list).getView(0, null, list), row);
		// The first row's view is flattened into bracketed texts to check that acceptance rate and
		// score show as ranges, e.g. [17%-18%] and [>=100].
		assertTrue(row.toString(), row.toString().contains("[17%-18%]") && row.toString().contains("[>=100]"));

		// no network: the stored rows stay
		network(false);
		// A new activity built from the same intent must load its rows without a network, so they
		// come from what the first load stored.
		rank = Robolectric.buildActivity(CollegeRankListActivity.class, intent).setup().get();
		list = (CommonPullRefreshListView) rank.findViewById(R.id.college_rank_listview);
		settle(list);
		assertEquals("威廉姆斯学院 阿默斯特学院", names(list));
	}

	static void dump(View view, StringBuilder texts) {
		if (view instanceof TextView) {
			// Buttons are TextViews too, so their labels are included; views that are neither
			// TextView nor ViewGroup, such as images, add nothing.
			texts.append('[').append(((TextView) view).getText()).append(']');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	@Test
	public void recommendationsWithNextBatch() throws Exception {
		CollegeRecommendActivity recommend = Robolectric.buildActivity(CollegeRecommendActivity.class).setup().get();
		ListView core = (ListView) recommend.findViewById(R.id.activity_college_recommend_me_core_college_listview);
		ListView safety = (ListView) recommend.findViewById(R.id.activity_college_recommend_me_safety_college_listview);
		ListView ideal = (ListView) recommend.findViewById(R.id.activity_college_recommend_me_ideal_college_listview);
		// All three lists load together, so the wait holds until each reaches its expected size:
		// three, three and two.
		TestSupport.waitFor(() -> adapter(core).getCount() == 3 && adapter(safety).getCount() == 3 && adapter(ideal).getCount() == 2);
		assertEquals("普林斯顿大学 威廉姆斯学院 哈佛大学", names(core));
		assertEquals("加州大学伯克利分校 纽约大学", names(ideal));

		// The core list's button asks for another batch; the wait ends once the first row changes.
		recommend.findViewById(R.id.activity_college_recommend_me_core_college_button).performClick();
		TestSupport.waitFor(() -> !names(core).startsWith("普林斯顿大学"));
		assertEquals("阿默斯特学院 耶鲁大学 斯坦福大学", names(core));
		// The toast confirms which list changed; here it is the core list.
		assertEquals("冲刺院校已换一批", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	static College detailCollege() {
		College college = new College();
		// Only the id and Chinese name are set; everything else shown in the detail comes from the
		// server or the database.
		college.setCollegeId("2001");
		college.setCNName("普林斯顿大学");
		return college;
	}

	@Test
	public void detailFromServerThenFromDatabase() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class).putExtra(
				CollegeDetailActivity.INTENT_KEY_COLLEGE, detailCollege());
		CollegeDetailActivity detail = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
		ExpandableListView intro = (ExpandableListView) detail.findViewById(R.id.college_introduce_listview);
		// The English name appears only after the detail has loaded, so waiting for it marks the
		// end of that load.
		TestSupport.waitFor(() -> "Princeton University".equals(text(detail, R.id.college_introduce_college_enname)));
		assertEquals("普林斯顿大学", detail.getSupportActionBar().getTitle());
		assertEquals("http://www.princeton.edu", text(detail, R.id.college_introduce_college_home_page_value));
		// Group 0 of the introduction list has two children.
		assertEquals(2, intro.getExpandableListAdapter().getChildrenCount(0));

		// the undergraduate tab: the application info, then the majors (Robolectric's tab host has no
		// indicator views to tap, so the tab is chosen by its tag)
		((FragmentTabHost) detail.findViewById(android.R.id.tabhost)).setCurrentTabByTag("本科申请");
		// The tab's fragment view is created after the switch, so the list is looked up only once
		// it exists.
		TestSupport.waitFor(() -> detail.findViewById(R.id.college_undergraduate_apply_info_listview) != null);
		ListAdapter apply = ((ListView) detail.findViewById(R.id.college_undergraduate_apply_info_listview)).getAdapter();
		// The application-info adapter is filled later, so the test waits for its first item's
		// value.
		TestSupport.waitFor(() -> "8%".equals(((CollegeDetailListItem) apply.getItem(0)).getValue()));
		// The undergraduate tab has its own tab host, reached as the grandparent of
		// realtabcontent; this depends on the layout's nesting.
		FragmentTabHost inner = (FragmentTabHost) detail.findViewById(R.id.realtabcontent).getParent().getParent();
		inner.setCurrentTabByTag("专业");
		TestSupport.waitFor(() -> detail.findViewById(R.id.college_undergraduate_major_listview) != null
				&& ((ExpandableListView) detail.findViewById(R.id.college_undergraduate_major_listview))
						.getExpandableListAdapter().getGroupCount() == 3);

		// again without network: everything from the database
		network(false);
		// Without a network this screen fills its fields during setup, since the assertions run
		// without any wait.
		CollegeDetailActivity cached = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
		assertEquals("Princeton University", text(cached, R.id.college_introduce_college_enname));
		assertEquals(2, ((ExpandableListView) cached.findViewById(R.id.college_introduce_listview))
				.getExpandableListAdapter().getChildrenCount(0));
		((FragmentTabHost) cached.findViewById(android.R.id.tabhost)).setCurrentTabByTag("本科申请");
		TestSupport.waitFor(() -> cached.findViewById(R.id.college_undergraduate_apply_info_listview) != null);
		assertEquals("8%", ((CollegeDetailListItem) ((ListView) cached.findViewById(
				R.id.college_undergraduate_apply_info_listview)).getAdapter().getItem(0)).getValue());
	}

	@Test
	public void majorsFailedOfflineAreShownWhenTheirTabIsOpenedAgainOnline() throws Exception {
		// The network is off from the start, so the first majors load has nothing to reach.
		network(false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class).putExtra(
				CollegeDetailActivity.INTENT_KEY_COLLEGE, detailCollege());
		CollegeDetailActivity detail = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
		((FragmentTabHost) detail.findViewById(android.R.id.tabhost)).setCurrentTabByTag("本科申请");
		TestSupport.waitFor(() -> detail.findViewById(R.id.realtabcontent) != null);
		FragmentTabHost inner = (FragmentTabHost) detail.findViewById(R.id.realtabcontent).getParent().getParent();
		inner.setCurrentTabByTag("专业");
		// Only the majors list view is awaited here; its content stays empty offline.
		TestSupport.waitFor(() -> detail.findViewById(R.id.college_undergraduate_major_listview) != null);

		network(true);
		inner.setCurrentTabByTag("申请要求");
		// Leaving the majors tab and returning opens it again, which must load the majors now that
		// the network is back.
		inner.setCurrentTabByTag("专业");
		TestSupport.waitFor(() -> ((ExpandableListView) detail.findViewById(R.id.college_undergraduate_major_listview))
				.getExpandableListAdapter().getGroupCount() == 3);
	}

	@Test
	public void favouriteAddedFromListWithItsTypeAndRemovedInDetail() throws Exception {
		String uid = LoginApplication.getInstance().getUserId();
		// The recommendation screen stores the user's recommendations; type 1 holds three, and
		// this is checked at the end against the favourite changes.
		Robolectric.buildActivity(CollegeRecommendActivity.class).setup();
		TestSupport.waitFor(() -> CollegeRecommendDBUtils.getInstance().getColleges(uid, 1).size() == 3);
		CollegeSearchActivity search = Robolectric.buildActivity(CollegeSearchActivity.class).setup().get();
		CommonPullRefreshListView list = (CommonPullRefreshListView) search.findViewById(R.id.college_search_listview);
		settle(list);
		// A fresh row view is built for the first college, and its favourite button opens the type
		// dialog.
		View row = adapter(list).getView(0, null, list);
		row.findViewById(R.id.college_search_item_add_favorite_button).performClick();
		// Idling the main looper lets the dialog fragment's transaction run, so it can be found by
		// tag.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("收藏到")).getDialog();
		RadioGroup types = (RadioGroup) dialog.findViewById(R.id.common_dialog_radio_button_contect_radio_group);
		assertEquals("理想院校", ((RadioButton) types.getChildAt(1)).getText().toString());
		// The second choice, 理想院校, is stored as recommend type 2, as the next asserts show.
		types.getChildAt(1).performClick();
		dialog.findViewById(R.id.common_dialog_radio_button_btn_yes).performClick();
		// the list redraws the row while the worker runs
		assertEquals("已收藏", ((TextView) adapter(list).getView(0, row, list).findViewById(
				R.id.college_search_item_add_favorite_button)).getText().toString());
		TestSupport.waitFor(() -> CollegeFavoriteDBUtils.getInstance().getSavedColleges(uid).size() == 1);
		assertEquals(2, CollegeFavoriteDBUtils.getInstance().getSavedColleges(uid).get(0).getRecommendType());
		// the server takes it with the same type
		TestSupport.waitFor(() -> ShadowLog.getLogsForTag(FavoriteAddWorker.class.getName()).stream()
				.anyMatch(log -> log.msg.startsWith("收藏成功: 2")));

		// the row opens the detail, whose button removes the favourite
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		// The item click started the detail for the tapped college, and that intent builds the
		// screen.
		CollegeDetailActivity detail = Robolectric.buildActivity(CollegeDetailActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		Button favourite = (Button) detail.findViewById(R.id.college_detail_favorite_button);
		assertEquals("已收藏", favourite.getText().toString());
		favourite.performClick();
		TestSupport.waitFor(() -> CollegeFavoriteDBUtils.getInstance().getSavedColleges(uid).isEmpty());
		// The button returns to 收藏 once the stored favourite is gone.
		assertEquals("收藏", favourite.getText().toString());
		// the recommendations keep their own types
		assertEquals("2001", CollegeRecommendDBUtils.getInstance().getColleges(uid, 1).get(0).getCollegeId());
	}

	@Test
	public void favouriteConfirmedAfterANewOrderArrivedSavesTheCollegeTapped() throws Exception {
		String uid = LoginApplication.getInstance().getUserId();
		CollegeSearchActivity search = Robolectric.buildActivity(CollegeSearchActivity.class).setup().get();
		CommonPullRefreshListView list = (CommonPullRefreshListView) search.findViewById(R.id.college_search_listview);
		settle(list);
		// highest TOEFL first, then lowest first: the new order arrives while the dialog is open
		sortBy(search, R.id.college_search_filter_toef_layout, R.drawable.college_search_condition_filter_selection);
		// This second tap starts the ascending load, but the test does not settle yet, so the
		// first row is still the one from the descending order.
		search.findViewById(R.id.college_search_filter_toef_layout).performClick();
		String tapped = ((College) adapter(list).getItem(0)).getCollegeId();
		// The favourite is tapped on that row before the new order lands.
		adapter(list).getView(0, null, list).findViewById(R.id.college_search_item_add_favorite_button).performClick();
		settle(list);
		// Settling brings in the new order, so row 0 now holds a different college while the
		// dialog is still open.
		assertNotEquals(tapped, ((College) adapter(list).getItem(0)).getCollegeId());
		Dialog dialog = ((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("收藏到")).getDialog();
		((RadioGroup) dialog.findViewById(R.id.common_dialog_radio_button_contect_radio_group)).getChildAt(1).performClick();
		dialog.findViewById(R.id.common_dialog_radio_button_btn_yes).performClick();
		TestSupport.waitFor(() -> CollegeFavoriteDBUtils.getInstance().getSavedColleges(uid).size() == 1);
		// The college saved must be the one tapped, not whatever sits at row 0 when the dialog is
		// confirmed.
		assertEquals(tapped, CollegeFavoriteDBUtils.getInstance().getSavedColleges(uid).get(0).getCollegeId());
	}

	@Test
	public void favouritesOnTheMeTabByTypeAndComparedUpToThree() throws Exception {
		DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		((FragmentTabHost) dashboard.findViewById(android.R.id.tabhost)).setCurrentTabByTag(
				dashboard.getString(R.string.activity_dashboard_tab_me));
		// Each tab switch and click posts fragment work, so the looper is idled before the views
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		dashboard.findViewById(R.id.fragment_me_purpose_college_tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// no favourite yet: the button leads an unevaluated user to the evaluation first
		View none = dashboard.findViewById(R.id.fragment_me_no_purpose_university_alert_layout);
		assertEquals(View.VISIBLE, none.getVisibility());
		dashboard.findViewById(R.id.fragment_me_no_purpose_university_alert_select_university_button).performClick();
		// With no favourites and no evaluation, the button starts the first evaluation screen.
		assertEquals(Evaluate1PurposeDegreeActivity.class.getName(),
				shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

		// four favourites of three types, stored by the app's worker
		CollegeSearchActivity search = Robolectric.buildActivity(CollegeSearchActivity.class).setup().get();
		CommonPullRefreshListView list = (CommonPullRefreshListView) search.findViewById(R.id.college_search_listview);
		settle(list);
		// Types 3, 1, 2 and 1 go to the first four default rows: 普林斯顿大学, 哈佛大学, 耶鲁大学 and 斯坦福大学.
		int[] types = {3, 1, 2, 1};
		for (int i = 0; i < types.length; i++) {
			College college = (College) adapter(list).getItem(i);
			college.setRecommendType(types[i]);
			// The worker runs on the test thread, so each favourite is stored before the loop
			// moves on.
			new FavoriteAddWorker(LoginApplication.getInstance().getUserId(), college).run();
		}
		// A new dashboard reads the stored favourites afresh.
		dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		((FragmentTabHost) dashboard.findViewById(android.R.id.tabhost)).setCurrentTabByTag(
				dashboard.getString(R.string.activity_dashboard_tab_me));
		shadowOf(Looper.getMainLooper()).idle();
		dashboard.findViewById(R.id.fragment_me_purpose_college_tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		StickyListHeadersListView purpose = (StickyListHeadersListView) dashboard.findViewById(
				R.id.activity_me_purpose_university_college_listview);
		CollegePurposeAdapter colleges = (CollegePurposeAdapter) purpose.getAdapter();
		StringBuilder groups = new StringBuilder();
		for (int i = 0; i < colleges.getCount(); i++) {
			// Each position's header view gives its group title, so the string pairs each college
			// with its group.
			dump(colleges.getHeaderView(i, null, purpose), groups);
			groups.append(((College) colleges.getItem(i)).getCNName()).append(' ');
		}
		// The groups follow type order 1, 2, 3, and the two type-1 favourites keep their tap
		// order.
		assertEquals("[冲刺院校]哈佛大学 [冲刺院校]斯坦福大学 [理想院校]耶鲁大学 [保底院校]普林斯顿大学 ", groups.toString());

		// three are compared; the fourth is refused
		for (int i = 0; i < 4; i++) {
			// Each tap adds the college at that position to the comparison; the fourth tap, on
			// 保底院校普林斯顿大学, is refused.
			colleges.getView(i, null, purpose).findViewById(R.id.layout_purpose_college_item_add_compare_button).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		View compare = dashboard.getSupportActionBar().getCustomView();
		assertEquals("3", ((TextView) compare.findViewById(R.id.layout_me_compare_count)).getText().toString());
		// The refusal shows a confirmation dialog fragment tagged Confirm.
		assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("Confirm") != null);
		// Clicking the action bar's counter starts the comparison screen.
		compare.performClick();
		CollegesCompareActivity table = Robolectric.buildActivity(CollegesCompareActivity.class,
				shadowOf(dashboard).getNextStartedActivity()).setup().get();
		assertEquals("哈佛大学", text(table, R.id.activity_college_compare_university_name_1_textview));
		// The columns follow list order, so column 1 is 哈佛大学 and column 3 is 耶鲁大学, with 斯坦福大学 in
		// column 2.
		assertEquals("耶鲁大学", text(table, R.id.activity_college_compare_university_name_3_textview));
		assertEquals("$45278", text(table, R.id.activity_college_compare_basic_info_budget_1_textview));
		// The budget shows a dollar sign, and the acceptance rate shows as a percent range.
		assertEquals("5%-6%", text(table, R.id.activity_college_compare_basic_info_enroll_accrate_1_textview));
	}
}
