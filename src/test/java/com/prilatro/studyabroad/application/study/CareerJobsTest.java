/*
 * Runs the career-planning screens from the dashboard's second tab against the stub server, for a
 * user that setUp creates and marks as evaluated. Each test launches the app through AppHost,
 * waits out the splash and switches tabs, then drives step lists, timeline, task editor and detail
 * screens by clicking views and menu items. The helpers read only rows laid out as children of a
 * list, and the tall screen size set on the class lets more rows be laid out. Results are checked
 * on screen, in the local career task store and in tasks fetched straight from the server.
 */
package com.prilatro.studyabroad.application.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilatro.studyabroad.AppHost;
import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.TestSupport;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.common.database.CareerTaskDBUtils;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.entity.User;
import com.prilatro.studyabroad.common.http.request.CareerTaskDetailRequest;
import com.prilatro.studyabroad.common.http.request.CreateUserRequest;
import com.prilatro.studyabroad.common.http.response.CareerTaskDetailResponse;
import com.prilatro.studyabroad.common.http.response.CreateUserResponse;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The career jobs, from the dashboard's second tab, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CareerJobsTest {
	/**
	 * Uid of the user created in setUp, used for every local task lookup and every direct server
	 * request.
	 */
	private String mUid;
	/**
	 * Set by openCareerTab, so every helper that uses it needs openCareerTab or openStep to have
	 * run first.
	 */
	private AppHost mHost;

	/** A later launch: the user was created on the server and evaluated, so the splash opens the dashboard. */
	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		TestSupport.startStubServer();
		CreateUserRequest create = new CreateUserRequest("uuid-career-" + System.nanoTime());
		CreateUserResponse created = new CreateUserResponse();
		create.doRequest(created); // fetches the token
		// The uid is read from the response after this second call.
		create.doRequest(created);
		mUid = created.getUid();
		User user = LoginApplication.getInstance().getUser();
		user.setUserId(mUid);
		LoginApplication.getInstance().updateUser(user);
		// The evaluation flag is written straight into the property table instead of the test
		// going through the evaluation screens.
		PropertyDBUtils.getInstance().updateWithCheck("KEY_HAVE_FINISHED_EVALUATE", "KEY_HAVE_FINISHED_EVALUATE_YES");
	}

	private void openCareerTab() throws Exception {
		mHost = AppHost.launch();
		// The clock is advanced past the splash delay so that settle() sees the dashboard, whose
		// tab host is looked up next.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash's delay
		mHost.settle();
		((FragmentTabHost) mHost.current().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		mHost.settle();
	}

	/** The career tab, then the step titled title. */
	private StickyListHeadersListView openStep(String title) throws Exception {
		openCareerTab();
		ListView steps = (ListView) mHost.current().findViewById(R.id.fragment_study_steps_listview);
		// Only rows laid out as children are searched, and every row whose title matches has its
		// task button clicked.
		for (int i = 0; i < steps.getChildCount(); i++) {
			if (title.equals(text(steps.getChildAt(i), R.id.study_steps_item_title))) {
				steps.getChildAt(i).findViewById(R.id.study_steps_item_task_top_button_layout).performClick();
			}
		}
		mHost.settle();
		return (StickyListHeadersListView) mHost.current().findViewById(R.id.study_step_listview);
	}

	/**
	 * Fails with a ClassCastException if the id is not a TextView.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Each row's texts, headers included, one line a row. */
	private static String rows(StickyListHeadersListView list) {
		StringBuilder sb = new StringBuilder();
		// The children of the list inside the sticky view are the rows on screen.
		ViewGroup wrapped = list.getWrappedList();
		for (int i = 0; i < wrapped.getChildCount(); i++) {
			texts(wrapped.getChildAt(i), sb);
			sb.append('\n');
		}
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		// An invisible view and everything under it add nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add nothing, and each non-empty text is ended with '|'; for example, a row
		// with a title and an empty date gives "title|".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** The row showing this task title, in a list of the current screen. */
	private static View row(StickyListHeadersListView list, String title) {
		ViewGroup wrapped = list.getWrappedList();
		for (int i = 0; i < wrapped.getChildCount(); i++) {
			StringBuilder sb = new StringBuilder();
			texts(wrapped.getChildAt(i), sb);
			// Requiring the '|' after the title means a longer text that only starts with the
			// title does not match.
			if (sb.toString().contains(title + "|")) {
				return wrapped.getChildAt(i);
			}
		}
		// The failure message lists every row, to show what was on screen instead.
		throw new AssertionError("no row " + title + " in\n" + rows(list));
	}

	/** The task as the server has it. */
	private CareerTask serverTask(String taskId) {
		// Asks the server again on every call, so successive calls see later updates.
		CareerTaskDetailResponse detail = new CareerTaskDetailResponse();
		new CareerTaskDetailRequest(mUid, taskId).doRequest(detail);
		return detail.copyTo(null);
	}

	private static String toast() {
		// Unlike SignedIn.toast(), this reads only a toast whose custom view is a TextView.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void careerTabShowsSyncedStepsAndTimeline() throws Exception {
		openCareerTab();
		ListView steps = (ListView) mHost.current().findViewById(R.id.fragment_study_steps_listview);
		assertEquals(4, steps.getAdapter().getCount());
		assertEquals("3.选校", text(steps.getChildAt(2), R.id.study_steps_item_title));
		assertEquals("2016年06月-2016年08月", text(steps.getChildAt(2), R.id.study_steps_item_duetime));
		assertEquals("最近任务：确定预算和地区偏好", text(steps.getChildAt(2), R.id.step_list_item_task_title));

		mHost.click(R.id.fragment_study_timeline_tab);
		StickyListHeadersListView timeline = (StickyListHeadersListView) mHost.current().findViewById(R.id.fragment_study_timeline_listview);
		assertEquals(18, timeline.getAdapter().getCount());
		String rows = rows(timeline);
		// Comparing the two positions checks the timeline's order, not just that both tasks are
		// present.
		assertTrue(rows, rows.indexOf("了解美国本科教育体系|1.准备-了解留学|") < rows.indexOf("参加留学说明会|1.准备-了解留学|"));

		// a task ticked on the timeline is shown done on the overview
		row(timeline, "确定预算和地区偏好").findViewById(R.id.study_steps_timeline_item_checkbox).performClick();
		mHost.click(R.id.fragment_study_steps_tab);
		// Ticking the task on the timeline moves step 3's recent task on to the next one.
		assertEquals("最近任务：用测评结果查看推荐院校", text(steps.getChildAt(2), R.id.step_list_item_task_title));
	}

	@Test
	public void stepListGroupsTasksUnderCategories() throws Exception {
		StickyListHeadersListView list = openStep("3.选校");
		// One header view sits above the four rows of the step list.
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(4, list.getAdapter().getCount());
		String rows = rows(list);
		assertTrue(rows, rows.contains("选校标准|共2个任务，尚未完成|"));
		assertTrue(rows, rows.contains("确定名单|共2个任务，尚未完成|"));
	}

	@Test
	public void tickFinishesTaskSendsItAndMovesProgress() throws Exception {
		StickyListHeadersListView list = openStep("3.选校");
		row(list, "确定预算和地区偏好").findViewById(R.id.step_list_item_checkbox).performClick();
		mHost.settle();
		// Status 1 and the finished-update flag show that the tick was stored locally and sent.
		assertEquals(1, CareerTaskDBUtils.getInstance().getTask(mUid, "3010").getStatus());
		assertTrue(CareerTaskDBUtils.getInstance().getTask(mUid, "3010").isFinishedUpdateStatus());
		assertEquals(1, serverTask("3010").getStatus());
		// The category header's progress text changes to count the finished task.
		assertTrue(rows(list), rows(list).contains("选校标准|已完成1个，共2个任务|"));
	}

	/** Adds a task from the header of category cat, into the category picked at pick (or cat itself when negative). */
	private void addTask(StickyListHeadersListView list, String cat, int pick, String title) throws Exception {
		row(list, cat).findViewById(R.id.study_step_list_header_add_task_button).performClick();
		mHost.settle();
		// With a pick, the stage selector is opened and the item at that position is chosen;
		// otherwise the category from the header is kept.
		if (pick >= 0) {
			mHost.click(R.id.study_eidt_task_step_layout);
			shadowOf((ListView) mHost.current().findViewById(R.id.study_step_list_selection_listview)).performItemClick(pick);
			mHost.settle();
		}
		((EditText) mHost.current().findViewById(R.id.study_eidt_task_task_title)).setText(title);
		// Confirming from the menu saves the task and returns to the step list.
		shadowOf(mHost.current()).clickMenuItem(R.id.study_edit_menu_confirm);
		mHost.settle();
	}

	@Test
	public void createdTasksAreSentAndShownInTheirCategory() throws Exception {
		StickyListHeadersListView list = openStep("3.选校");
		addTask(list, "确定名单", 4, "参观校园"); // 3.选校-选校标准
		addTask(list, "选校标准", -1, "咨询学长");
		assertTrue(mHost.current() instanceof StudyStepListActivity);
		// The four rows from before, plus the two added tasks.
		assertEquals(6, list.getAdapter().getCount());
		// The first added task is the third task stored under category "31", and the server has
		// its title.
		assertEquals("参观校园", serverTask(CareerTaskDBUtils.getInstance().getCareerTasks(mUid, "31").get(2).getTaskId()).getTitle());
		String rows = rows(list);
		// (?s) lets . cross row breaks, so the pattern checks that the header now counts four
		// tasks and is followed by both new titles before the next category header.
		assertTrue(rows, rows.matches("(?s).*选校标准\\|共4个任务，尚未完成\\|.*参观校园\\|.*咨询学长\\|.*确定名单\\|共2个任务.*"));
	}

	@Test
	public void detailShowsServerContentAndEditIsSent() throws Exception {
		StickyListHeadersListView list = openStep("3.选校");
		// Position 4 is passed along with the row found by its title.
		list.getWrappedList().performItemClick(row(list, "收藏意向院校"), 4, 0);
		mHost.settle();
		// The content is looked up from the decor view, so the whole window is searched.
		assertEquals("在选校平台收藏学校，方便对比。", text(mHost.current().getWindow().getDecorView(), R.id.study_task_detail_content));

		shadowOf(mHost.current()).clickMenuItem(R.id.study_task_detail_menu_edit);
		mHost.settle();
		((EditText) mHost.current().findViewById(R.id.study_eidt_task_task_title)).setText("收藏五所院校");
		shadowOf(mHost.current()).clickMenuItem(R.id.study_edit_menu_confirm);
		mHost.settle();
		assertEquals("收藏五所院校", text(mHost.current().getWindow().getDecorView(), R.id.study_task_detail_title));
		assertEquals("收藏五所院校", serverTask("3013").getTitle());
		assertEquals("在选校平台收藏学校，方便对比。", serverTask("3013").getContent());
		// Going back to the step list must show the edited title there too.
		mHost.back();
		assertTrue(rows(list), rows(list).contains("收藏五所院校|"));
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) StudyAbroadApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static boolean toastShown(String text) {
		// Every toast shown is scanned, not only the latest, so a later toast does not hide this
		// one.
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (toast.getView() instanceof TextView && text.equals(((TextView) toast.getView()).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void taskWithoutTitleOrCategoryIsRefused() throws Exception {
		// The category is given but the title is left empty, so the title check refuses the task
		// first.
		Intent intent = new Intent().putExtra(StudyEditTaskActivity.INTENT_EXTRA_CAT_ID, "31");
		StudyEditTaskActivity edit = Robolectric.buildActivity(StudyEditTaskActivity.class, intent).setup().get();
		shadowOf(edit).clickMenuItem(R.id.study_edit_menu_confirm);
		assertEquals("请输入任务标题", toast());

		// A second editor is built without extras, so with the title filled in, the missing stage
		// is what gets refused.
		edit = Robolectric.buildActivity(StudyEditTaskActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.study_eidt_task_task_title)).setText("参观校园");
		shadowOf(edit).clickMenuItem(R.id.study_edit_menu_confirm);
		assertEquals("请选择任务所属阶段", toast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void failedSyncIsReported() throws Exception {
		// The network is cut before launch, so the sync fails from the start.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		openCareerTab();
		assertTrue(toastShown("同步留学规划失败，请检查网络"));
		assertEquals(0, ((ListView) mHost.current().findViewById(R.id.fragment_study_steps_listview)).getAdapter().getCount());
	}

	@Test
	public void statusChangedOfflineIsSentWithTheNextUpdate() throws Exception {
		StickyListHeadersListView list = openStep("3.选校");
		// The network info is saved so it can be put back later.
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		row(list, "确定预算和地区偏好").findViewById(R.id.step_list_item_checkbox).performClick();
		mHost.settle();
		// A cleared finished-update flag means the change is stored but not yet sent.
		assertFalse(CareerTaskDBUtils.getInstance().getTask(mUid, "3010").isFinishedUpdateStatus());

		shadowOf(connectivity()).setActiveNetworkInfo(network);
		// Restoring the network alone sends nothing; the server still has the old status.
		assertEquals(0, serverTask("3010").getStatus());
		row(list, "用测评结果查看推荐院校").findViewById(R.id.step_list_item_checkbox).performClick();
		mHost.settle();
		// Ticking the next task also sends the change left pending from offline.
		assertEquals(1, serverTask("3010").getStatus());
		assertEquals(1, serverTask("3011").getStatus());
		assertTrue(CareerTaskDBUtils.getInstance().getTask(mUid, "3010").isFinishedUpdateStatus());
	}
}
