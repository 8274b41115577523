/*
 * Lists the current user's saved colleges in a sticky-header list and lets them pick up to some
 * colleges for comparison through the adapter's callback. The chosen colleges are kept in a list
 * obtained from CollegeManager. onCreate reads the user id, onCreateView fetches the compared list
 * and binds views, the list and the action bar's custom compare button, and onStart reloads
 * favorites from the database. Reloading also prunes the compared list, updates the count badge
 * and toggles the empty-state prompt. Tapping the compare button passes the compared list to
 * CollegesCompareActivity, and tapping a row opens that college's detail screen.
 */
package com.prilatro.studyabroad.application.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.college.CollegeDetailActivity;
import com.prilatro.studyabroad.application.college.CollegeRecommendActivity;
import com.prilatro.studyabroad.application.evaluate.Evaluate1PurposeDegreeActivity;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.BaseFragment;
import com.prilatro.studyabroad.common.database.CollegeFavoriteDBUtils;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.study.CollegeManager;
import com.prilatro.studyabroad.common.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 我的->留学目的地->学校->学校选择
 */
public class PurposeCollegeFragment extends BaseFragment implements CollegePurposeAdapter.OnAddCompareListener {

    private static final String LOG_TAG = "PurposeCollegeFragment";

    /**
     * Key under which mIsSelected is saved in onSaveInstanceState and read back in onCreateView,
     * so the compare button's visibility survives recreation.
     */
    private static final String BUNDLE_FRAGMENT_SELECTED = "com.prilatro.studyabroad.application.me.PurposeCollegeFragment.BUNDLE_FRAGMENT_SELECTED";

    private String mUserId;
    private TextView selectUniversityButton;
    /**
     * Reloaded from the favorites database on every onStart. It stays null until the first
     * refreshData runs.
     */
    private List<College> mTargetCollegeList; // 收藏了的学校
    private StickyListHeadersListView mCollegeListView;
    private CollegePurposeAdapter mAdapter;
    /**
     * Replaced in onCreateView by the list from CollegeManager. That same object goes to the
     * adapter and into the compare intent, and recalcComparedList removes entries from it in
     * place.
     */
    private List<College> mComparedList = new ArrayList<College>(); // 对比学校列表
    private TextView mCompareActionBarCountTextView; // 对比计数
    private View mCompareActionBarView; // 对比按钮
    private RelativeLayout noUnversityAlertLayout;
    private boolean mIsSelected = false; // 控制ActionBar显示

    static PurposeCollegeFragment newInstance(int num) {
        PurposeCollegeFragment f = new PurposeCollegeFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a logged-in user, since getUser() is dereferenced directly. The id keys the
        // favorites query in refreshData.
        mUserId = LoginApplication.getInstance().getUser().getUserId();
        setHasOptionsMenu(true);
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        // The host must be a support ActionBarActivity whose action bar already has a custom view
        // holding the count and text ids. This fragment only toggles that view; it never adds it.
        mCompareActionBarView = ((ActionBarActivity) getActivity()).getSupportActionBar().getCustomView();// 获取ActionBar的自定义布局
        mCompareActionBarCountTextView = (TextView) mCompareActionBarView.findViewById(R.id.layout_me_compare_count);
        ((TextView) mCompareActionBarView.findViewById(R.id.layout_me_compare_text)).setText(R.string.activity_college_purpose_compare_begin);
        mCompareActionBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping with no colleges marked does nothing. Otherwise the whole list goes into
                // the intent, which requires its runtime type to be Serializable.
                if (mComparedList != null && !mComparedList.isEmpty()) {
                    Intent intent = new Intent(getActivity(), CollegesCompareActivity.class);
                    intent.putExtra(CollegesCompareActivity.INTENT_KEY_COLLEGE_CCOMPARED_LIST, (Serializable) mComparedList);
                    startActivity(intent);
                }
            }
        });
        // Sets the initial visibility; onStart later re-applies it from mIsSelected.
        hideCompareActionBar(!(isVisible()));
    }

    /**
     * 隐藏或显示ActionBar对比
     */
    public void hideCompareActionBar(boolean hidden) {
        // Guards calls made before initActionBar has assigned the view.
        if (mCompareActionBarView != null) {
            if (hidden) {
                mCompareActionBarView.setVisibility(View.GONE);
            } else {
                mCompareActionBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void select(boolean isSelected) {
        // The flag is stored even when the view is not yet bound, so onStart can apply it later.
        mIsSelected = isSelected;
        hideCompareActionBar(!(mIsSelected));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUNDLE_FRAGMENT_SELECTED, mIsSelected);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the selection flag before initActionBar and onStart use it.
            mIsSelected = savedInstanceState.getBoolean(BUNDLE_FRAGMENT_SELECTED, false);
        }

        // Must run before init, because initListView hands this list to the adapter.
        mComparedList = CollegeManager.getInstance().getComparedList();
        View v = inflater.inflate(R.layout.fragment_me_purpose_university, container, false);
        init(v); // 初始化
        initActionBar(); // 初始化ActionBar
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        // Runs before super.onStart, so the list, badge and empty-state prompt are current as the
        // fragment starts.
        refreshData(); // 刷新数据
        hideCompareActionBar(!mIsSelected);
        super.onStart();
    }

    /**
     * 显示／隐藏没有已选学校提示语
     */
    private void setNoUniversityAlertVisable() {
        // The prompt shows when the favorites list is null or empty and hides otherwise.
        if (mTargetCollegeList != null && !mTargetCollegeList.isEmpty()) {
            noUnversityAlertLayout.setVisibility(View.GONE);
        } else {
            noUnversityAlertLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化成员变量
     */
    private void init(View v) {
        noUnversityAlertLayout = (RelativeLayout) v.findViewById(R.id.fragment_me_no_purpose_university_alert_layout);
        selectUniversityButton = (TextView) v.findViewById(R.id.fragment_me_no_purpose_university_alert_select_university_button);
        selectUniversityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String finished = PropertyDBUtils.getInstance().getValue("KEY_HAVE_FINISHED_EVALUATE");
                // Only the exact stored value "KEY_HAVE_FINISHED_EVALUATE_YES" opens
                // recommendations. A missing value or any other string starts the evaluation flow
                // instead, and calling equals on the literal keeps a null value from throwing.
                if ("KEY_HAVE_FINISHED_EVALUATE_YES".equals(finished)) {
                    Intent intent = new Intent(getActivity(), CollegeRecommendActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), Evaluate1PurposeDegreeActivity.class);
                    startActivity(intent);
                }
            }
        });

        mCollegeListView = (StickyListHeadersListView) v.findViewById(R.id.activity_me_purpose_university_college_listview);
        initListView();
    }

    /**
     * 初始化List视图
     */
    private void initListView() {
        // On first creation mTargetCollegeList is still null here. The adapter receives real data
        // when onStart calls refresh.
        mAdapter = new CollegePurposeAdapter(getActivity(), mTargetCollegeList, mComparedList);
        mAdapter.setOnAddCompareListener(this);
        mCollegeListView.setAdapter(mAdapter);
        mCollegeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position includes header views, so they are subtracted. For example, with
                // one header, position 3 becomes college index 2, and taps on the header give a
                // negative index that is ignored.
                int index = position - mCollegeListView.getHeaderViewsCount();
                if (index >= 0 && index < mTargetCollegeList.size()) {
                    // 获取学校,根据学校ID查看学校详情
                    College college = mTargetCollegeList.get(index);
                    Intent intent = new Intent(getActivity(), CollegeDetailActivity.class);
                    intent.putExtra("INTENT_KEY_COLLEGE", college);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 刷新页面数据
     */
    private void refreshData() {
        mTargetCollegeList = CollegeFavoriteDBUtils.getInstance().getSavedColleges(mUserId);
        // Pruning must follow the reload so compared colleges that are no longer saved drop out
        // before the badge and adapter read the list.
        recalcComparedList();
        setCompareCount();
        setNoUniversityAlertVisable();
        if (mAdapter != null) {
            mAdapter.setComparedList(mComparedList);
            mAdapter.refresh(mTargetCollegeList);
        }
    }

    /**
     * 设置对比数量
     */
    private void setCompareCount() {
        if (mCompareActionBarCountTextView != null) {
            // An empty list hides the badge; otherwise it shows the size, for example "2" for two
            // colleges.
            if (CollectionUtils.isCollectionEmpty(mComparedList)) {
                mCompareActionBarCountTextView.setVisibility(View.GONE);
            } else {
                mCompareActionBarCountTextView.setVisibility(View.VISIBLE);
                mCompareActionBarCountTextView.setText(String.valueOf(mComparedList.size()));
            }
        }
    }

    /**
     * recalc mComparedList by mTargetCollegeList
     */
    private void recalcComparedList() {
        // Walks backward so that remove(i) only shifts entries already checked. For example,
        // compared [A,B,C] with favorites [A,C]: i=2 keeps C, i=1 removes B, i=0 keeps A, leaving
        // [A,C]. Matching uses getCollegeId() equality, not object identity.
        for (int i = mComparedList.size() - 1; i >= 0; i--) {
            boolean isAddedFav = false;
            College college = mComparedList.get(i);
            for (int j = 0; j < mTargetCollegeList.size(); j++) {
                if (mTargetCollegeList.get(j).getCollegeId().equals(college.getCollegeId())) {
                    isAddedFav = true;
                    break;
                }
            }
            if (!isAddedFav) {
                mComparedList.remove(i);
            }
        }
    }

    @Override
    public void onAddCompare(boolean isAdd) {
        setCompareCount();
    }

}
