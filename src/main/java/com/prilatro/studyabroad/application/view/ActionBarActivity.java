/*
 * Adds action bar helpers to BaseActivity using the support action bar. onCreate applies the app
 * theme before the base setup, shows the bar and enables Up, and the Home item finishes the
 * activity. Each init method first clears every display option with setDisplayOptions(0), then
 * enables only the set it needs, so the bar never keeps flags left by an earlier call. Some
 * variants also install a custom view, either a centered main-title text view or a reusable
 * centered main and subtitle layout. The title views are kept in fields so later calls can update
 * their text.
 */
package com.prilatro.studyabroad.application.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.prilatro.studyabroad.R;

public class ActionBarActivity extends BaseActivity {
	private TextView mMainTitleTextView;
	private TextView mSubTitleTextView;
	private View mMainSubTitleLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the views and the action bar created
		// there pick it up.
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		// Both bar calls need the theme's bar to exist, so they run only after super.onCreate.
		getSupportActionBar().show();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void setContentView(int id) {
		super.setContentView(id);
	}

	/**
	 * Keeps the activity title and the bar title the same.
	 */
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		getSupportActionBar().setTitle(title);
	}

	public void setTitle(int id) {
		super.setTitle(id);
		getSupportActionBar().setTitle(id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home finishes the activity, and the item is still passed on to super, since the
			// method does not return true here.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void initUpButtonMainTitleActionBar(String mainTitle,
			ActionBar.LayoutParams lp) {
		initUpButtonActionBar(mainTitle);
	}

	public void initUpButtonMainTitleActionBar(String mainTitle) {
		initUpButtonActionBar(mainTitle);
	}

	public void initUpButtonMainTitleActionBar(String leftTitle,
			String mainTitle) {
		// The view is inflated with no parent, so its XML layout params are not applied; its
		// placement comes from the params passed to the bar.
		mMainTitleTextView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.layout_main_title_action_bar, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		// AND binds before OR, so this clears only the horizontal gravity bits, keeps any vertical
		// ones, and then adds center-horizontal.
		lp.gravity = lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK
				| Gravity.CENTER_HORIZONTAL;
		initUpButtonActionBar(leftTitle, mMainTitleTextView, lp);
		mMainTitleTextView.setText(mainTitle);
	}

	public void initUpButtonMainTitleActionBar(String leftTitle,
			String mainTitle, ActionBar.LayoutParams lp) {
		mMainTitleTextView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.layout_main_title_action_bar, null);
		initUpButtonActionBar(leftTitle, mMainTitleTextView, lp);
		mMainTitleTextView.setText(mainTitle);
	}

	public void initUpButtonCustomViewActionBar(View customView) {
		// Uses the back string as the title next to the Up arrow.
		initUpButtonActionBar(getString(R.string.common_button_back),
				customView);
	}

	public void initUpButtonCustomViewActionBar(View customView,
			ActionBar.LayoutParams lp) {
		initUpButtonActionBar(customView, lp);
	}

	public void initUpButtonActionBar(View customView,
			ActionBar.LayoutParams lp) {
		ActionBar bar = getSupportActionBar();
		// Each of these methods clears all options first, so the resulting bar state depends only
		// on the flags given next.
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_USE_LOGO);
		bar.setCustomView(customView, lp);
	}

	public void initUpButtonActionBar(String leftTitle, View customView) {
		ActionBar bar = getSupportActionBar();
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		bar.setTitle(leftTitle);
		bar.setCustomView(customView);
	}

	public void initUpButtonActionBar(String leftTitle, View customView,
			ActionBar.LayoutParams lp) {
		ActionBar bar = getSupportActionBar();
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		bar.setTitle(leftTitle);
		bar.setCustomView(customView, lp);
	}

	public void initUpButtonActionBar(String mainTitle) {
		ActionBar bar = getSupportActionBar();
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_USE_LOGO);
		bar.setTitle(mainTitle);
	}

	public void initUpButtonCenterMainSubActionBar(String mainTitle,
			String subTitle) {
		ActionBar bar = getSupportActionBar();
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_USE_LOGO);
		bar.setTitle(getString(R.string.common_button_back));
		// The main and subtitle layout is inflated once and cached, and later calls only update
		// its text.
		if (mMainSubTitleLayout == null) {
			mMainSubTitleLayout = LayoutInflater.from(this).inflate(
					R.layout.layout_center_main_sub_action_bar, null);
			mMainTitleTextView = (TextView) mMainSubTitleLayout
					.findViewById(R.id.center_main_sub_title_bar_main_title);
			mSubTitleTextView = (TextView) mMainSubTitleLayout
					.findViewById(R.id.center_main_sub_title_bar_title_bar_sub_title);
		}
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		lp.gravity = lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK
				| Gravity.CENTER_HORIZONTAL;
		bar.setCustomView(mMainSubTitleLayout, lp);
		mMainTitleTextView = (TextView) mMainSubTitleLayout
				.findViewById(R.id.center_main_sub_title_bar_main_title);
		mMainTitleTextView.setText(mainTitle);
		mSubTitleTextView.setText(subTitle);
	}

	/**
	 * Unlike the other methods, this sets individual flags without clearing the others, so a
	 * custom view flag set earlier stays as it was.
	 */
	public void initMainSubActionBar(String mainTitle, String subTitle) {
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setDisplayUseLogoEnabled(false);
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(mainTitle);
		getSupportActionBar().setSubtitle(subTitle);
	}
}
