/*
 * Hosts the app's main screen: a three-tab FragmentTabHost for news and questions, career or
 * study, and the user's own page, under an action bar whose subtitle shows the user's stored
 * study-abroad start time. onCreate builds the tabs in init() and then sets the title, subtitle
 * and a right-aligned custom compare view in initActionBar(). onStart sets the subtitle again from
 * the current user. The tab-change listener shows the custom view on the first and third tabs and
 * hides it on the second. Back first hides the set-score panel if it is showing, and otherwise
 * asks before closing.
 */
package com.prilatro.studyabroad.application.dashboard;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.me.MeFragment;
import com.prilatro.studyabroad.application.news.NewsAndQuestionFragment;
import com.prilatro.studyabroad.application.study.StudyFragment;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.application.view.BaseFragment;
import com.prilatro.studyabroad.application.view.dialog.CommonDialogClickListener;
import com.prilatro.studyabroad.common.utils.StrUtils;

public class DashBoardActivity extends ActionBarActivity {
	/**
	 * These indexes follow the order in which initTabHost adds the tabs, and onTabChanged compares
	 * getCurrentTab() against them, so reordering the addTab calls means changing these values
	 * too.
	 */
	private static final int DASHBOARD_INDEX_NEWS_QUESTION = 0;
	private static final int DASHBOARD_INDEX_CAREER_FRAGMENT = 1;
	private static final int DASHBOARD_INDEX_ME_FRAGMENT = 2;

	private FragmentTabHost mTabHost;
	/**
	 * Inflated once in initActionBar and then reused; switching tabs toggles whether the action
	 * bar draws custom views rather than changing this view's visibility.
	 */
	private View mCompareActionBarView;

	/**
	 * Used only inside createTabView to hold the icon and title of one tab indicator while they
	 * are filled in; it is not kept on the view afterwards.
	 */
	private class TabViewHolder {
		private ImageView mIconImageView;
		private TextView mTitleTextView;
	}

	public static class CountingFragment extends BaseFragment {
		int mNum;

		/**
		 * Create a new instance of CountingFragment, providing "num" as an
		 * argument.
		 */
		static CountingFragment newInstance(int num) {
			CountingFragment f = new CountingFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		/**
		 * When creating, retrieve this instance's number from its arguments.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Falls back to 1 when the fragment was created without arguments.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			TextView tv = new TextView(getActivity());
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(lp);
			tv.setText("Fragment #" + mNum);
			tv.setTextSize(20);
			tv.setBackgroundResource(android.R.drawable.gallery_thumb);
			return tv;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		init();
		initActionBar();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The start time may have been set since onCreate, on the Me tab.
		String year = LoginApplication.getInstance().getUser().getStartStudyAbroadTimeStr();
		// Uses the not-evaluated text when StrUtils reports the start time as empty, otherwise
		// passes the stored time as the format argument of the begin string.
		getSupportActionBar().setSubtitle(StrUtils.isEmpty(year) ? getString(R.string.activity_dashboard_not_evaluate)
				: getString(R.string.activity_dashboard_begin, year));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reports every menu item as handled and takes no action for any of them.
		return true;
	}

	private void initActionBar() {
		String year = LoginApplication.getInstance().getUser()
				.getStartStudyAbroadTimeStr();
		String s = null;
		if (StrUtils.isEmpty(year)) {
			s = getString(R.string.activity_dashboard_not_evaluate);
		} else {
			s = getString(R.string.activity_dashboard_begin, year);
		}
		initMainSubActionBar(getString(R.string.activity_dashboard_usa), s);

		// The null check makes later calls reuse the one compare view instead of inflating and
		// setting another.
		if (mCompareActionBarView == null) {
			mCompareActionBarView = LayoutInflater.from(this).inflate(
					R.layout.layout_me_compare_actionbar_item, null);
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			// Since & binds tighter than |, this clears only the horizontal gravity bits and then
			// adds RIGHT, so the custom view sits at the right end of the action bar and keeps its
			// vertical gravity.
			lp.gravity = lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK
					| Gravity.RIGHT;
			getSupportActionBar().setCustomView(mCompareActionBarView, lp);
		}
		mCompareActionBarView.setVisibility(View.VISIBLE);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
	}

	private void init() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; R.id.realtabcontent is the container the tab host
		// puts each tab's fragment into.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		initTabHost();
	}

	@Override
	public void onBackPressed() {
		LinearLayout setScoreLayout = (LinearLayout) this
				.findViewById(R.id.activity_dashboard_set_score_layout);
		// A visible set-score panel takes the back press for itself, and only a hidden panel leads
		// to the exit dialog.
		if (setScoreLayout.getVisibility() == View.VISIBLE) {
			setScoreLayout.setVisibility(View.GONE);
		} else {
			this.showDialogFragement(new CommonDialogClickListener() {
				@Override
				public void doPositiveClick(Object object) {
					// Yes closes the dashboard, while No leaves it open and does nothing else.
					DashBoardActivity.this.finish();
				}

				@Override
				public void doNegativeClick(Object object) {
				}
			}, this.getString(R.string.app_exit_title),
					this.getString(R.string.app_exit_content),
					this.getString(R.string.app_exit_content),
					this.getString(R.string.common_button_yes),
					this.getString(R.string.common_button_no));
		}
	}

	private void initTabHost() {
		mTabHost.getTabWidget().setStripEnabled(false);

		String tabNews = getString(R.string.activity_dashboard_tab_information);
		Bundle args = new Bundle();
		// Each tab is given a fresh Bundle with its own num (1, 2, 3), which the tab host passes
		// to the fragment class it creates for that tab.
		args.putInt("num", 1);
		mTabHost.addTab(
				mTabHost.newTabSpec(tabNews).setIndicator(
						createTabView(tabNews, R.drawable.img_navigation_info)),
				NewsAndQuestionFragment.class, args);

		String tabCareer = getString(R.string.activity_dashboard_tab_career);
		args = new Bundle();
		args.putInt("num", 2);
		mTabHost.addTab(mTabHost.newTabSpec(tabCareer).setIndicator(
				createTabView(tabCareer, R.drawable.img_navigation_life)),
				StudyFragment.class, args);

		String tabMe = getString(R.string.activity_dashboard_tab_me);
		args = new Bundle();
		args.putInt("num", 3);
		mTabHost.addTab(
				mTabHost.newTabSpec(tabMe).setIndicator(
						createTabView(tabMe, R.drawable.img_navigation_me)),
				MeFragment.class, args);

		// Runs after all three tabs are added, so the count is three and every indicator gets the
		// selector background and the fixed height from the dimension resource.
		int count = mTabHost.getTabWidget().getChildCount();
		for (int i = 0; i < count; i++) {
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.dashboard_tab_selector);
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = getResources()
					.getDimensionPixelSize(R.dimen.dashboard_tab_height);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				int position = mTabHost.getCurrentTab();
				// Index 0 or 2 turns custom action bar views on, and index 1 or any other value
				// turns them off.
				switch (position) {
				case DASHBOARD_INDEX_NEWS_QUESTION:
				case DASHBOARD_INDEX_ME_FRAGMENT:
					getSupportActionBar().setDisplayShowCustomEnabled(true);
					break;
				case DASHBOARD_INDEX_CAREER_FRAGMENT:
					getSupportActionBar().setDisplayShowCustomEnabled(false);
					break;
				default:
					getSupportActionBar().setDisplayShowCustomEnabled(false);
					break;
				}
			}
		});
	}

	/**
	 * Inflates a new indicator on each call with no parent, so size is set later in initTabHost
	 * after the tab widget has given it layout params.
	 */
	private View createTabView(String title, int imageRID) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_dashboard_tab, null);
		TabViewHolder holder = new TabViewHolder();
		holder.mIconImageView = (ImageView) view
				.findViewById(R.id.dashboard_tab_icon);
		holder.mTitleTextView = (TextView) view
				.findViewById(R.id.dashboard_tab_title);
		holder.mIconImageView.setImageResource(imageRID);
		holder.mTitleTextView.setText(title);
		return view;
	}
}
