package com.prilatro.studyabroad.application.college;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.application.view.dialog.CommonDialogClickListener;
import com.prilatro.studyabroad.application.worker.FavoriteAddWorker;
import com.prilatro.studyabroad.application.worker.FavoriteRemoveWorker;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.utils.StrUtils;

/**
 * A college's detail: the introduction tab (CollegeIntroduceFragment) and the undergraduate tab
 * (CollegeUndergraduateInfoFragment), with a button that adds or removes the college from the
 * favourites. The College comes from the list that started the screen, under INTENT_KEY_COLLEGE.
 */
public class CollegeDetailActivity extends ActionBarActivity {

    private static final String LOG_TAG = CollegeDetailActivity.class.getSimpleName();

    public static final String INTENT_KEY_COLLEGE = "INTENT_KEY_COLLEGE";

    private FragmentTabHost mTabHost;

    private Button mFavoriteButton;

    private College mCollege;

    private String mUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_detail);

        // The list screens pass colleges without rank categories, so this College can go into the
        // fragment arguments as it is.
        mCollege = (College) getIntent().getSerializableExtra(INTENT_KEY_COLLEGE);
        mUserId = LoginApplication.getInstance().getUser().getUserId();

        initUpButtonMainTitleActionBar(mCollege.getCNName());
        initTabHost();
        initFavoriteButton();
    }

    private void initTabHost() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // The container id differs from the undergraduate tab's own realtabcontent, so the two
        // tab hosts never look up each other's container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.college_detail_realtabcontent);

        Bundle introduceData = new Bundle();
        introduceData.putSerializable(CollegeIntroduceFragment.INTENT_KEY_COLLEGE, mCollege);
        String introduce = getString(R.string.activity_college_detail_tab_introduce);
        mTabHost.addTab(mTabHost.newTabSpec(introduce).setIndicator(createTabView(introduce)),
                CollegeIntroduceFragment.class, introduceData);

        Bundle undergraduateData = new Bundle();
        undergraduateData.putSerializable(CollegeUndergraduateInfoFragment.INTENT_KEY_COLLEGE, mCollege);
        String undergraduate = getString(R.string.activity_college_detail_tab_undergraduate);
        mTabHost.addTab(mTabHost.newTabSpec(undergraduate).setIndicator(createTabView(undergraduate)),
                CollegeUndergraduateInfoFragment.class, undergraduateData);

        mTabHost.getTabWidget().setStripEnabled(false);
    }

    private View createTabView(String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_college_undergraduate_tab, null);
        ((TextView) view.findViewById(R.id.college_detail_tab_title)).setText(title);
        return view;
    }

    private void initFavoriteButton() {
        mFavoriteButton = (Button) findViewById(R.id.college_detail_favorite_button);
        CollegesUtils.setFavriteForCollege(mUserId, mCollege);
        setFavoriteButton();
        mFavoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCollege.isAddedFavorite()) {
                    mCollege.setIsAddedFavorite(false);
                    setFavoriteButton();
                    new FavoriteRemoveWorker(mUserId, mCollege).start();
                    Log.v(LOG_TAG, "取消收藏" + mCollege.toString());
                } else if (mCollege.getRecommendType() >= 1 && mCollege.getRecommendType() <= 3) {
                    // A college from the recommendations or the favourites already has its type.
                    addFavorite();
                } else {
                    // As in the search and rank lists, the type is asked for first.
                    showDialogRadioButtonFragement(new CommonDialogClickListener() {

                        @Override
                        public void doPositiveClick(Object object) {
                            String recommendType = (String) object;
                            if (!StrUtils.isEmpty(recommendType)) {
                                mCollege.setRecommendType(College.getRecommendTypeInt(recommendType));
                                addFavorite();
                            }
                        }

                        @Override
                        public void doNegativeClick(Object object) {
                        }
                    }, getString(R.string.activity_college_add_favorite_to), College.getRecommendTypesArray(), null,
                            "收藏到");
                }
            }
        });
    }

    private void addFavorite() {
        mCollege.setIsAddedFavorite(true);
        setFavoriteButton();
        new FavoriteAddWorker(mUserId, mCollege).start();
        Log.v(LOG_TAG, "收藏" + mCollege.toString());
    }

    private void setFavoriteButton() {
        if (mCollege.isAddedFavorite()) {
            mFavoriteButton.setText(R.string.common_button_add_favorite_has_saved);
            mFavoriteButton.setBackgroundResource(R.drawable.btn_selectschool_favored);
        } else {
            mFavoriteButton.setText(R.string.common_button_add_favorite);
            mFavoriteButton.setBackgroundResource(R.drawable.common_button_green);
        }
    }
}
