package com.prilatro.studyabroad.application.me;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.view.BaseFragment;

/**
 * 我的：“我的信息”和“目标院校”两页，用顶部两个标签切换。The colleges page is told through select
 * whether it shows, so that the action bar's compare button only shows with it.
 */
public class MeFragment extends BaseFragment {
	private static final String TAG_MY_INFO = "com.prilatro.studyabroad.application.me.MeFragment.TAG_MY_INFO";
	private static final String TAG_PURPOSE_COLLEGE = "com.prilatro.studyabroad.application.me.MeFragment.TAG_PURPOSE_COLLEGE";
	private static final String BUNDLE_COLLEGE_SELECTED = "com.prilatro.studyabroad.application.me.MeFragment.BUNDLE_COLLEGE_SELECTED";

	private TextView mMyInfoTab;
	private TextView mPurposeCollegeTab;
	private MyInfoFragment mMyInfoFragment;
	private PurposeCollegeFragment mPurposeCollegeFragment;
	private boolean mIsCollegeSelected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mIsCollegeSelected = savedInstanceState.getBoolean(BUNDLE_COLLEGE_SELECTED, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_me, container, false);
		mMyInfoTab = (TextView) v.findViewById(R.id.fragment_me_my_info_tab);
		mPurposeCollegeTab = (TextView) v.findViewById(R.id.fragment_me_purpose_college_tab);
		mMyInfoTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPage(false);
			}
		});
		mPurposeCollegeTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPage(true);
			}
		});

		// The two pages stay in the child fragment manager while this tab is away, and get their
		// views back when it returns.
		FragmentManager fm = getChildFragmentManager();
		mMyInfoFragment = (MyInfoFragment) fm.findFragmentByTag(TAG_MY_INFO);
		mPurposeCollegeFragment = (PurposeCollegeFragment) fm.findFragmentByTag(TAG_PURPOSE_COLLEGE);
		if (mMyInfoFragment == null || mPurposeCollegeFragment == null) {
			mMyInfoFragment = MyInfoFragment.newInstance(1);
			mPurposeCollegeFragment = PurposeCollegeFragment.newInstance(2);
			fm.beginTransaction().add(R.id.fragment_me_content, mMyInfoFragment, TAG_MY_INFO)
					.add(R.id.fragment_me_content, mPurposeCollegeFragment, TAG_PURPOSE_COLLEGE)
					.hide(mIsCollegeSelected ? mMyInfoFragment : mPurposeCollegeFragment).commit();
		}
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		selectPage(mIsCollegeSelected);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(BUNDLE_COLLEGE_SELECTED, mIsCollegeSelected);
	}

	@Override
	public void onDestroyView() {
		hideScorePanel();
		super.onDestroyView();
	}

	private void selectPage(boolean isCollegeSelected) {
		mIsCollegeSelected = isCollegeSelected;
		mMyInfoTab.setSelected(!isCollegeSelected);
		mPurposeCollegeTab.setSelected(isCollegeSelected);
		hideScorePanel();
		getChildFragmentManager().beginTransaction()
				.show(isCollegeSelected ? mPurposeCollegeFragment : mMyInfoFragment)
				.hide(isCollegeSelected ? mMyInfoFragment : mPurposeCollegeFragment).commit();
		mMyInfoFragment.select(!isCollegeSelected);
		mPurposeCollegeFragment.select(isCollegeSelected);
	}

	/**
	 * The Me page's score wheels live in the dashboard's panel; they close when the page changes.
	 */
	private void hideScorePanel() {
		View setScoreLayout = getActivity() == null ? null : getActivity().findViewById(
				R.id.activity_dashboard_set_score_layout);
		if (setScoreLayout != null) {
			setScoreLayout.setVisibility(View.GONE);
		}
	}
}
