package com.prilatro.studyabroad.application.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.TestSupport;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.CommonPullRefreshListView;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.http.request.AccessTokenRequest;
import com.prilatro.studyabroad.common.http.response.AccessTokenResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The college jobs through the app's screens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CollegeJobsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		TestSupport.startStubServer();
		// the seeded user 10001, with a token already fetched
		LoginApplication.getInstance().getUser().setUserId("10001");
		AccessTokenResponse token = new AccessTokenResponse();
		new AccessTokenRequest().doRequest(token);
		PropertyDBUtils.getInstance().updateWithCheck("COLUMN_HTTP_REQUEST_TOKEN", token.getToken());
	}

	static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			names.append(((College) adapter(list).getItem(i)).getCNName()).append(' ');
		}
		return names.toString().trim();
	}

	static void settle(CommonPullRefreshListView list) throws Exception {
		TestSupport.waitFor(() -> !list.isRefreshing());
	}

	/** Takes the picker the caller started, taps the row with this text and hands the result back. */
	static ShadowActivity.IntentForResult pick(Activity caller, String text) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		CollegeConditionSelectionListActivity picker = Robolectric.buildActivity(CollegeConditionSelectionListActivity.class,
				started.intent).setup().get();
		int position = started.intent.getStringArrayListExtra(
				CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_SELECTION_LIST).indexOf(text);
		shadowOf((ListView) picker.findViewById(R.id.college_condition_selection_listview)).performItemClick(position);
		shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return started;
	}

	static View button(CollegeSearchActivity search, String prefix) {
		ViewGroup buttons = (ViewGroup) search.findViewById(R.id.college_search_condition_menu_layout);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (((TextView) buttons.getChildAt(i)).getText().toString().startsWith(prefix)) {
				return buttons.getChildAt(i);
			}
		}
		throw new AssertionError("no button " + prefix);
	}

	@Test
	public void searchByConditionOrderAndName() throws Exception {
		CollegeSearchActivity search = Robolectric.buildActivity(CollegeSearchActivity.class).setup().get();
		CommonPullRefreshListView list = (CommonPullRefreshListView) search.findViewById(R.id.college_search_listview);
		settle(list);
		// no condition: the default query, public colleges ranked up to 200, by rank
		assertEquals("普林斯顿大学 哈佛大学 耶鲁大学 斯坦福大学 麻省理工学院 加州大学伯克利分校 纽约大学 杨百翰大学", names(list));

		button(search, "专业").performClick();
		assertEquals("专业方向", pick(search, "不限").intent.getStringExtra(
				CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_TITLE));
		settle(list);
		button(search, "排名").performClick();
		assertEquals("排名", pick(search, "前50名").intent.getStringExtra(
				CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_TITLE));
		settle(list);
		assertEquals("排名：前50名", ((TextView) button(search, "排名")).getText().toString());
		assertEquals(9, adapter(list).getCount());

		// the TOEFL column sorts by TOEFL; a second tap turns the direction
		search.findViewById(R.id.college_search_filter_toef_layout).performClick();
		settle(list);
		assertEquals("加州大学伯克利分校", ((College) adapter(list).getItem(0)).getCNName());
		search.findViewById(R.id.college_search_filter_toef_layout).performClick();
		settle(list);
		assertEquals("加州大学伯克利分校", ((College) adapter(list).getItem(8)).getCNName());

		EditText name = (EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.college_search_bar_edittext);
		name.setText("耶鲁");
		name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle(list);
		assertEquals("耶鲁大学", names(list));

		// no results: the list empties
		name.setText("不存在的大学");
		name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle(list);
		assertEquals(0, adapter(list).getCount());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void filterHandsConditionsBackAndPagingKeepsFullPage() throws Exception {
		CollegeSearchActivity search = Robolectric.buildActivity(CollegeSearchActivity.class).setup().get();
		CommonPullRefreshListView list = (CommonPullRefreshListView) search.findViewById(R.id.college_search_listview);
		settle(list);
		button(search, "排名").performClick();
		pick(search, "前50名");
		settle(list);

		button(search, "更多条件").performClick();
		ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
		CollegeSearchFilterActivity filter = Robolectric.buildActivity(CollegeSearchFilterActivity.class, started.intent)
				.setup().get();
		assertEquals("前50名", text(filter, R.id.college_search_filter_rank_value));
		// "not applicable" clears a condition
		filter.findViewById(R.id.college_search_filter_rank_layout).performClick();
		pick(filter, "不限");
		assertEquals("不限", text(filter, R.id.college_search_filter_rank_value));
		filter.findViewById(R.id.college_search_filter_college_type_layout).performClick();
		assertEquals("学校类型", pick(filter, "公立").intent.getStringExtra(
				CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_TITLE));
		filter.findViewById(R.id.college_search_filter_toefl_layout).performClick();
		pick(filter, "不要求");
		assertEquals("公立", text(filter, R.id.college_search_filter_college_type_value));
		assertEquals("不要求", text(filter, R.id.college_search_filter_toefl_value));
		shadowOf(filter).clickMenuItem(R.id.college_search_filter_menu_confirm);
		shadowOf(search).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		settle(list);
		assertEquals("排名：不限", ((TextView) button(search, "排名")).getText().toString());
		// ten public colleges: a full page, so "load more" stays; the next page is empty and the ten stay
		assertEquals(10, adapter(list).getCount());
		list.setFooterRefreshing();
		settle(list);
		assertEquals(10, adapter(list).getCount());
	}
}
