/*
 * Builds a two-tab screen for one college's undergraduate information, using a FragmentTabHost
 * backed by the child fragment manager. One tab holds an application-requirements fragment and the
 * other holds a major-list fragment. The College arrives serialized in this fragment's arguments.
 * init then copies it into a fresh Bundle for each tab, and the tab host hands that Bundle to the
 * child fragment it creates. Each tab indicator is an inflated custom view that shows only the tab
 * title.
 */
package com.prilatro.studyabroad.application.college;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.view.BaseFragment;
import com.prilatro.studyabroad.common.entity.College;

public class CollegeUndergraduateInfoFragment extends BaseFragment {
    /**
     * Holds the same string as CollegeUndergraduateMajorInfoFragment.INTENT_KEY_COLLEGE, so either
     * constant reads and writes the same argument entry.
     */
    public static final String INTENT_KEY_COLLEGE = "com.prilatro.studyabroad.application.college.CollegeIntroduceFragment.INTENT_KEY_COLLEGE";


    private View mRootView;
    private FragmentTabHost mTabHost;
    private College mCollege;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_college_undergraduate, null);
        Bundle arguments = getArguments();
        // getArguments() is null when no arguments were set, and then this line throws. A missing
        // key only leaves mCollege null, and that null is passed on to both tabs.
        mCollege = (College) arguments.getSerializable(INTENT_KEY_COLLEGE);
        init();
        return mRootView;
    }

    @SuppressLint("Recycle")
    private void init() {
        mTabHost = (FragmentTabHost) mRootView.findViewById(android.R.id.tabhost);
        // setup must run before any addTab. Tab fragments go into R.id.realtabcontent and are
        // managed by the child fragment manager, so they follow this fragment's lifecycle.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        Bundle cyclopData = new Bundle();
        cyclopData.putSerializable(INTENT_KEY_COLLEGE, mCollege);

        // The localized title doubles as the tab's tag, so the two titles must differ for the host
        // to tell the tabs apart.
        TabSpec specCyclop = mTabHost.newTabSpec(getString(R.string.fragment_college_undergraduate_tab_require));
        specCyclop.setIndicator(createTabView(getString(R.string.fragment_college_undergraduate_tab_require)));
        mTabHost.addTab(specCyclop, CollegeUndergraduateApplyInfoFragment.class, cyclopData);

        Bundle hyperionData = new Bundle();
        hyperionData.putSerializable(CollegeUndergraduateMajorInfoFragment.INTENT_KEY_COLLEGE, mCollege);

        TabSpec specHyperion = mTabHost.newTabSpec(getString(R.string.fragment_college_undergraduate_tab_major));
        specHyperion.setIndicator(createTabView(getString(R.string.fragment_college_undergraduate_tab_major)));
        mTabHost.addTab(specHyperion, CollegeUndergraduateMajorInfoFragment.class, hyperionData);

        // Turns off the strip drawn under the tab widget.
        mTabHost.getTabWidget().setStripEnabled(false);
    }


    /**
     * The layout is inflated with no parent, so the root's layout_* attributes are not applied to
     * the indicator.
     */
    private View createTabView(String title) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_college_undergraduate_tab, null);
        TextView mTitleTextView = (TextView) view.findViewById(R.id.college_detail_tab_title);
        mTitleTextView.setText(title);
        return view;
    }
}
