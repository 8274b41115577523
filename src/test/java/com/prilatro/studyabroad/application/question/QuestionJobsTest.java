/*
 * Runs the question screens against the stub server as a freshly signed-in user per test. Some
 * tests launch the dashboard through AppHost; others build the question list, detail, ask, answer
 * and search activities directly with Robolectric, passing intents captured from the screen that
 * started them. Loads and sends happen off the test's thread, so each check polls with
 * TestSupport.waitFor. Results are then compared against the data rows on screen, the local
 * question-and-answer store, and lists fetched straight from the server with this user's uid.
 */
package com.prilatro.studyabroad.application.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prilatro.studyabroad.AppHost;
import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.TestSupport;
import com.prilatro.studyabroad.application.dashboard.DashBoardActivity;
import com.prilatro.studyabroad.application.news.NewsAndQuestionFragment;
import com.prilatro.studyabroad.application.news.NewsManager;
import com.prilatro.studyabroad.application.news.SignedIn;
import com.prilatro.studyabroad.application.news.entity.NewsCategory;
import com.prilatro.studyabroad.application.question.entity.Answer;
import com.prilatro.studyabroad.application.question.entity.Question;
import com.prilatro.studyabroad.application.question.entity.QuestionCategory;
import com.prilatro.studyabroad.application.view.CommonPullRefreshListView;
import com.prilatro.studyabroad.common.database.NewsCategoryDBUtil;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.database.QuestionAnswerDBUtil;
import com.prilatro.studyabroad.common.http.request.QuestionGetAnswersRequest;
import com.prilatro.studyabroad.common.http.request.QuestionListOfCategoryRequest;
import com.prilatro.studyabroad.common.http.response.QuestionGetAnswersResponse;
import com.prilatro.studyabroad.common.http.response.QuestionListOfCategoryResponse;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {
	/**
	 * Uid of the user created before each test; every local lookup and direct server request in
	 * this class is made for it.
	 */
	private String mUid;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each one starts from reset singletons, a started stub server
		// and a new user.
		mUid = SignedIn.user();
	}

	@Test
	public void offlineWithNothingSubscribedBothPagesOfTheFirstTabPromptInsteadOfLoading() throws Exception {
		// The default categories are stored as unsubscribed for this user before launch, so the
		// tab finds nothing subscribed.
		List<NewsCategory> news = NewsManager.getInstance().generateDefaultNewsCategory();
		for (NewsCategory cat : news) {
			cat.setSubScribed(false);
		}
		NewsCategoryDBUtil.getInstance().insertOrUpdate(mUid, news);
		// The network is cut before launch, so no load from the server can fill the pages.
		SignedIn.networkOff();
		AppHost host = AppHost.launch();
		host.click(R.id.news_and_question_question_tab);
		NewsAndQuestionFragment tab = (NewsAndQuestionFragment) ((DashBoardActivity) host.current())
				.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		// Both child pages, tagged "news" and "question", must hide the loading view and show the
		// no-subscription prompt; the tag is the assertion message, to tell which page failed.
		for (String name : new String[] {"news", "question"}) {
			View page = tab.getChildFragmentManager().findFragmentByTag(name).getView();
			assertEquals(name, View.GONE, page.findViewById(R.id.news_category_loading_view).getVisibility());
			assertEquals(name, View.VISIBLE, page.findViewById(R.id.news_category_no_subscribe_news_prompt).getVisibility());
		}
	}

	/**
	 * The adapter's count includes the header and footer views added to the list, so subtracting
	 * them leaves only the data rows; for example, a count of 5 with one header and one footer
	 * gives 3.
	 */
	private static int rows(CommonPullRefreshListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * The category in the extra carries only an id and a title; setup() takes the activity through
	 * create, start and resume before it is returned.
	 */
	private QuestionListActivity openList(String catId) throws Exception {
		QuestionCategory cat = new QuestionCategory();
		cat.setQuestionCategoryId(catId);
		cat.setQuestionCategoryTitle("语言考试");
		Intent i = new Intent().putExtra(QuestionListActivity.CATEGORY_INTENT_KEY, cat);
		return Robolectric.buildActivity(QuestionListActivity.class, i).setup().get();
	}

	/**
	 * Only the question id is passed, so the detail screen has to find the question itself.
	 */
	private QuestionDetailActivity openDetail(String questionId) {
		Intent i = new Intent().putExtra(QuestionDetailActivity.QUESTION_ID_INTENT_KEY, questionId);
		return Robolectric.buildActivity(QuestionDetailActivity.class, i).setup().get();
	}

	@Test
	public void questionPageOfTheFirstTabShowsTheServersCategoriesAndATapOpensOne() throws Exception {
		AppHost host = AppHost.launch();
		host.click(R.id.news_and_question_question_tab);
		// Each category's title and its counts come out as consecutive visible texts, which is why
		// they are matched joined by a newline.
		String shown = String.join("\n", host.visibleTexts());
		assertTrue(shown, shown.contains("选校与申请\n2 个问题 · 3 个回答") && shown.contains("语言考试\n3 个问题 · 3 个回答"));
		NewsAndQuestionFragment tab = (NewsAndQuestionFragment) ((DashBoardActivity) host.current())
				.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		ListView list = (ListView) tab.getChildFragmentManager().findFragmentByTag("question").getView()
				.findViewById(R.id.news_subscribed_category_list);
		int row = 0;
		// The row is found by its category id "2" rather than by an assumed position.
		while (!"2".equals(((QuestionCategory) list.getItemAtPosition(row)).getQuestionCategoryId())) {
			row++;
		}
		// The position is used as the child index too, which holds while the first item is laid
		// out as the first child.
		list.performItemClick(list.getChildAt(row), row, 0);
		// settle() lets the started list activity come up, so current() returns it.
		QuestionListActivity opened = (QuestionListActivity) host.settle().current();
		assertEquals("语言考试", opened.getTitle().toString());
	}

	@Test
	public void categoryQuestionsComeFromTheServerAndTheLastPageEndsServerRequests() throws Exception {
		QuestionListActivity activity = openList("2");
		final CommonPullRefreshListView list = (CommonPullRefreshListView) activity.findViewById(R.id.question_listview);
		// Waits until the three questions of category "2" have arrived from the server.
		TestSupport.waitFor(() -> rows(list) == 3);
		// The first data row comes after the header views, so its adapter position is the header
		// count.
		assertEquals("托福考多少分才够用？", ((Question) list.getAdapter().getItem(list.getHeaderViewsCount())).getQuestionContent());
		// Loading the list also stores each question's answers locally; question "1201" has two.
		assertEquals(2, QuestionAnswerDBUtil.getInstance().getAllAnswerOfQuestionByUser(mUid, "1201").size());

		// three questions is a short page, the last one: a pull asks the server no more
		long synced = PropertyDBUtils.getInstance().getQuestionListOfCategoryLastSyncTime("2", mUid);
		// The pause means a new sync would record a later time than synced, so an unchanged value
		// shows that no request was made.
		Thread.sleep(5);
		list.setRefreshing();
		// Idling the main looper runs the refresh work that setRefreshing posts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		TestSupport.waitFor(() -> !list.isRefreshing());
		// The extra wait gives any late background write time to land before the sync time is
		// checked again.
		Thread.sleep(300);
		assertEquals(synced, PropertyDBUtils.getInstance().getQuestionListOfCategoryLastSyncTime("2", mUid));
		assertEquals(3, rows(list));

		SignedIn.networkOff();
		// A second list, opened with the network off, must still show the three cached rows while
		// the toast reports the network failure.
		final CommonPullRefreshListView cached = (CommonPullRefreshListView) openList("2").findViewById(R.id.question_listview);
		TestSupport.waitFor(() -> "网络不可用，请检查网络连接".equals(SignedIn.toast()));
		assertEquals(3, rows(cached));
	}

	@Test
	public void answersArePagedFromTheServerAndStoredUnderTheirQuestion() throws Exception {
		final CommonPullRefreshListView questions = (CommonPullRefreshListView) openList("2").findViewById(R.id.question_listview);
		TestSupport.waitFor(() -> rows(questions) == 3);
		// The stored answers of "1201" are deleted, so the two rows that appear after the refresh
		// must come from the server.
		QuestionAnswerDBUtil.getInstance().delete(mUid, "1201");

		QuestionDetailActivity detail = openDetail("1201");
		final CommonPullRefreshListView list = (CommonPullRefreshListView) detail.findViewById(R.id.question_detail_answer_listview);
		assertEquals(0, rows(list));
		list.setRefreshing();
		// Waits both for the two rows and for the refresh to end, so the stored count below is
		// final.
		TestSupport.waitFor(() -> rows(list) == 2 && !list.isRefreshing());
		assertEquals(2, QuestionAnswerDBUtil.getInstance().getAllAnswerOfQuestionByUser(mUid, "1201").size());
	}

	@Test
	public void likingAnAnswerShowsAndKeepsItsCountRaisedAndSharingSendsItsText() throws Exception {
		final CommonPullRefreshListView questions = (CommonPullRefreshListView) openList("2").findViewById(R.id.question_listview);
		TestSupport.waitFor(() -> rows(questions) == 3);
		QuestionDetailActivity detail = openDetail("1201");
		CommonPullRefreshListView list = (CommonPullRefreshListView) detail.findViewById(R.id.question_detail_answer_listview);
		int position = list.getHeaderViewsCount();
		Answer answer = (Answer) list.getAdapter().getItem(position);
		int before = answer.getFavorCount();
		// A null convertView makes the adapter build a fresh row bound to this answer; the clicks
		// below act on that row, not on a laid-out child.
		View row = list.getAdapter().getView(position, null, list);
		Button like = (Button) row.findViewById(R.id.answer_item_answer_like_button);
		like.performClick();
		assertEquals(String.valueOf(before + 1), like.getText().toString());
		// Once liked, the button is disabled, so the count can be raised only once.
		assertFalse(like.isEnabled());

		final String answerId = answer.getAnswerId();
		// The like is sent asynchronously, so the server's copy is polled until it reports the
		// answer as liked.
		TestSupport.waitFor(() -> serverAnswer(answerId).isLike());
		assertEquals(before + 1, serverAnswer(answerId).getFavorCount());
		assertEquals(before + 1, QuestionAnswerDBUtil.getInstance().getAnswerByAnswerId(mUid, answerId).getFavorCount());

		row.findViewById(R.id.answer_item_answer_share_button).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(answer.getAnswerContent(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Fetches page 1, ten answers, of question "1201" only, and returns null when the answer id is
	 * not among them.
	 */
	private Answer serverAnswer(String answerId) {
		QuestionGetAnswersResponse server = new QuestionGetAnswersResponse();
		new QuestionGetAnswersRequest(mUid, "1201", 1, 10).doRequest(server);
		for (Answer a : server.getAnswerList()) {
			if (a.getAnswerId().equals(answerId)) {
				return a;
			}
		}
		return null;
	}

	@Test
	public void askingFromTheListMenuSendsTheQuestionAndShowsItAndAnEmptyOneIsRefused() throws Exception {
		QuestionListActivity list = openList("3");
		final CommonPullRefreshListView questions = (CommonPullRefreshListView) list.findViewById(R.id.question_listview);
		TestSupport.waitFor(() -> rows(questions) >= 2);
		// The menu item is dispatched directly, and the intent it starts is captured to build
		// AskQuestionActivity, since Robolectric does not launch started activities by itself.
		list.onOptionsItemSelected(new RoboMenuItem(R.id.question_list_menu_new_question));
		Intent ask = shadowOf(list).getNextStartedActivity();
		AskQuestionActivity activity = Robolectric.buildActivity(AskQuestionActivity.class, ask).setup().get();

		// The action bar's custom view acts as the send button; pressed with empty content, it
		// shows a fragment tagged "AskQuestionActivity" and leaves the activity open.
		activity.getSupportActionBar().getCustomView().performClick();
		// Idling commits the fragment transaction before the fragment is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("AskQuestionActivity"));
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.activity_ask_content_view)).setText("托福成绩有效期是多久？");
		activity.getSupportActionBar().getCustomView().performClick();
		TestSupport.waitFor(() -> activity.isFinishing());
		assertEquals("提问成功", SignedIn.toast());
		assertTrue(serverQuestions("3").contains("托福成绩有效期是多久？"));
		// Hands the ask screen's result code back to the list as its activity result, which must
		// make the list reload with the new question first.
		shadowOf(list).receiveResult(ask, shadowOf(activity).getResultCode(), null);
		TestSupport.waitFor(() -> "托福成绩有效期是多久？".equals(
				((Question) questions.getAdapter().getItem(questions.getHeaderViewsCount())).getQuestionContent()));
	}

	/**
	 * Output is one line per question, followed by one line per reply, each starting with a space;
	 * for example, a question Q with answer A gives "Q\n A\n", which lets a caller check that an
	 * answer sits under its question.
	 */
	private String serverQuestions(String catId) {
		QuestionListOfCategoryResponse response = new QuestionListOfCategoryResponse();
		QuestionListOfCategoryRequest request = new QuestionListOfCategoryRequest(mUid, catId, 0);
		request.setPage(1);
		request.setPageSize(10);
		request.doRequest(response);
		StringBuilder sb = new StringBuilder();
		for (Question q : response.getQuestionList()) {
			sb.append(q.getQuestionContent()).append('\n');
			for (Answer a : q.getReplys()) {
				sb.append(' ').append(a.getAnswerContent()).append('\n');
			}
		}
		return sb.toString();
	}

	@Test
	public void answeringFromTheDetailMenuSendsTheAnswerAndEachNewAnswerIsShown() throws Exception {
		final CommonPullRefreshListView questions = (CommonPullRefreshListView) openList("3").findViewById(R.id.question_listview);
		TestSupport.waitFor(() -> rows(questions) >= 2);
		QuestionDetailActivity detail = openDetail("1302");
		final CommonPullRefreshListView list = (CommonPullRefreshListView) detail.findViewById(R.id.question_detail_answer_listview);
		// Each answer goes through a new AnswerQuestionActivity, built from the intent the detail
		// menu starts.
		for (String text : new String[] {"先在学校官网提交住宿申请表。", "新生一般住校内宿舍。"}) {
			detail.onOptionsItemSelected(new RoboMenuItem(R.id.question_detail_menu_answer));
			Intent answer = shadowOf(detail).getNextStartedActivity();
			AnswerQuestionActivity activity = Robolectric.buildActivity(AnswerQuestionActivity.class, answer).setup().get();
			((EditText) activity.findViewById(R.id.activity_answer_content_view)).setText(text);
			activity.getSupportActionBar().getCustomView().performClick();
			TestSupport.waitFor(() -> activity.isFinishing());
			assertEquals("提交成功", SignedIn.toast());
			// Feeding the result back makes the detail screen reload its answers, so the wait
			// below can see the new one.
			shadowOf(detail).receiveResult(answer, shadowOf(activity).getResultCode(), null);
			TestSupport.waitFor(() -> answers(list).contains(text));
		}
		// The first answer sent must come right under its question in the server's list.
		assertTrue(serverQuestions("3").contains("美国大学宿舍怎么申请？\n 先在学校官网提交住宿申请表。"));

		// an answer that can't be sent stays on screen for another try
		SignedIn.networkOff();
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.question_detail_menu_answer));
		AnswerQuestionActivity failed = Robolectric.buildActivity(AnswerQuestionActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		((EditText) failed.findViewById(R.id.activity_answer_content_view)).setText("宿舍要提前交押金。");
		failed.getSupportActionBar().getCustomView().performClick();
		TestSupport.waitFor(() -> "网络不可用，请检查网络连接".equals(SignedIn.toast()));
		// The failed screen stays open with its send button enabled again.
		assertFalse(failed.isFinishing());
		assertTrue(failed.getSupportActionBar().getCustomView().isEnabled());
	}

	/**
	 * Joins the content of every data row, one line each, skipping the header views.
	 */
	private static String answers(CommonPullRefreshListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(list); i++) {
			sb.append(((Answer) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).getAnswerContent()).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void searchPagesThroughStoredQuestionsAndOpensTheRowTapped() throws Exception {
		// Loading category "2" first stores its questions locally, which the search then pages
		// through.
		final CommonPullRefreshListView questions = (CommonPullRefreshListView) openList("2").findViewById(R.id.question_listview);
		TestSupport.waitFor(() -> rows(questions) == 3);
		QuestionSearchActivity activity = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
		final CommonPullRefreshListView list = (CommonPullRefreshListView) activity.findViewById(R.id.question_search_result_list_view);
		((EditText) activity.getSupportActionBar().getCustomView()).setText("托福");
		assertEquals(2, rows(list));

		// The search-condition menu item is pressed; the wait lasts until the refresh ends and the
		// first data row can be built.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.question_search_condition));
		TestSupport.waitFor(() -> !list.isRefreshing() && list.getAdapter().getView(list.getHeaderViewsCount(), null, list) != null);
		assertEquals(2, rows(list));
		TextView first = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.question_list_item_title);
		assertEquals("托福考多少分才够用？", first.getText().toString());
		// A null view is enough here; the click at the first data position must start the detail
		// screen for "1201".
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals("1201", shadowOf(activity).getNextStartedActivity().getStringExtra(QuestionDetailActivity.QUESTION_ID_INTENT_KEY));

		// A second press finds no further results and reports it in a toast.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.question_search_condition));
		TestSupport.waitFor(() -> "没有更多搜索结果了".equals(SignedIn.toast()));
	}
}
