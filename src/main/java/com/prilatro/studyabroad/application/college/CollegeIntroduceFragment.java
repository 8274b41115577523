/*
 * Shows one college's introduction: a header with logo, names, rank, homepage link and admission
 * facts sits above an expandable list of ranking categories. The college passed in the arguments
 * is first replaced by a copy stored locally for the current user, if one exists. A background
 * request then fetches fresh details and saves the college and its rank categories to the local
 * database. It then posts a message to mHandler, which redraws the header and list on success. On
 * failure the handler marks a few header fields as failed, but only when nothing was shown from
 * storage. mCollege and mHasLoaded are shared by the UI methods, the request thread and the
 * handler.
 */
package com.prilatro.studyabroad.application.college;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.college.adapter.CollegeDetailRankListAdapter;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.BaseFragment;
import com.prilatro.studyabroad.common.database.CollegeDetailDBUtils;
import com.prilatro.studyabroad.common.database.CollegeDetailRankDBUtils;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.entity.CollegeRank;
import com.prilatro.studyabroad.common.entity.CollegeRankCat;
import com.prilatro.studyabroad.common.http.request.CollegeDetailRequest;
import com.prilatro.studyabroad.common.http.response.CollegeDetailResponse;
import com.prilatro.studyabroad.common.utils.AsyncImageLoader;
import com.prilatro.studyabroad.common.utils.CollectionUtils;
import com.prilatro.studyabroad.common.utils.CommonUtils;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.List;

public class CollegeIntroduceFragment extends BaseFragment
{
    /**
     * Argument key for the serializable College; onCreateView casts it without a null check, so
     * the arguments must contain it.
     */
    public static final String INTENT_KEY_COLLEGE = "com.prilatro.studyabroad.application.college.CollegeIntroduceFragment.INTENT_KEY_COLLEGE";

    private static final String LOG_TAG = CollegeIntroduceFragment.class.getSimpleName();

    /**
     * Message code posted after details were fetched and stored; the handler compares it with
     * msg.what to choose a full redraw.
     */
    private static final int HANDLER_MESSAGE_TYPE_REFRESH = 16;

    /**
     * Message code posted when the request fails; it is distinct from the refresh code so the
     * handler can tell the two apart.
     */
    private static final int HANDLER_MESSAGE_TYPE_LOAD_FAILD = 256;

    private View mRootView;
    /**
     * Inflated separately from mRootView and attached to the list as a header view, so the header
     * scrolls with the rank list.
     */
    private View mHeaderView;

    private ImageView mLogoImageView;

    private TextView mCNNameTextView;

    private TextView mENNameTextView;

    private TextView mRankTextView;

    private TextView mHomePageTextView;

    private LinearLayout mHomePageLayout;

    private TextView mCollegeTypeTextView;

    private TextView mCollegeEnrollTextView;

    private TextView mToeflTextView;

    private TextView mSATTextView;

    private TextView mTuitionTextView;

    private TextView mStateTextView;

    private TextView mSettingsTextView;


    private ExpandableListView mListView;

    private CollegeDetailRankListAdapter mAdapter;

    /**
     * Starts as the argument, is replaced by the stored copy in initData and by the merged
     * response in the request thread, and is read by every header setter.
     */
    private College mCollege;

    /**
     * Non-null while a request is running; startRequestGollegeDetail checks it so only one request
     * runs at a time, and the thread clears it at the end of run.
     */
    private CollegeDetailRequestThread mCollegeDetailRequestThread;

    /**
     * Every database read and write here is scoped by this user id together with the college id.
     */
    private String mUserId;

    /**
     * Set when data came from storage or a successful request; while false, the header shows
     * loading or failed placeholders instead of keeping old values.
     */
    private boolean mHasLoaded = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.fragment_college_introduce, null);
        mCollege = (College)getArguments().getSerializable(INTENT_KEY_COLLEGE);
        // Read before init because initData queries the database by user id.
        mUserId = LoginApplication.getInstance().getUser().getUserId();
        init();
        return mRootView;
    }

    private void init()
    {
        // Order matters: initData must swap in the stored copy before the header and adapter read
        // mCollege. The header must exist before initListView adds it to the list. The request
        // starts last so its loading placeholders overwrite the text just set.
        initData();
        initHeaderView();
        initListView();
        startRequestGollegeDetail();
    }

    private void initHeaderView()
    {
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_college_introduce_header, null);
        mLogoImageView = (ImageView)mHeaderView.findViewById(R.id.college_introduce_logo);
        mCNNameTextView = (TextView)mHeaderView.findViewById(R.id.college_introduce_college_cnname);
        mENNameTextView = (TextView)mHeaderView.findViewById(R.id.college_introduce_college_enname);
        mRankTextView = (TextView)mHeaderView.findViewById(R.id.college_introduce_college_rank);

        mHomePageTextView = (TextView)mHeaderView.findViewById(R.id.college_introduce_college_home_page_value);
        mHomePageLayout = (LinearLayout)mHeaderView
            .findViewById(R.id.college_introduce_college_home_page_layout);

        mCollegeTypeTextView = (TextView)mHeaderView
            .findViewById(R.id.college_introduce_college_college_type_value);
        mCollegeEnrollTextView = (TextView)mHeaderView
            .findViewById(R.id.college_introduce_college_enroll_accrate_value);
        mToeflTextView = (TextView)mHeaderView.findViewById(R.id.college_introduce_college_toefl_value);
        mSATTextView = (TextView)mHeaderView.findViewById(R.id.college_introduce_college_sat_value);
        mTuitionTextView = (TextView)mHeaderView.findViewById(R.id.college_introduce_college_tuition_value);
        mStateTextView = (TextView)mHeaderView.findViewById(R.id.college_introduce_college_state_value);
        mSettingsTextView = (TextView)mHeaderView.findViewById(R.id.college_introduce_college_settings_value);

        setHeaderViewData();
    }

    private void setHeaderViewData()
    {
        // Called both on creation and after each refresh, so the click listener below is rebound
        // each time and always reads the current mCollege.
        loadImage(mCollege.getLogo(), mLogoImageView);

        mCNNameTextView.setText(mCollege.getCNName());
        mENNameTextView.setText(mCollege.getENName());
        mRankTextView.setText(CommonUtils.toRankString(mCollege.getRank()));

        mHomePageTextView.setText(mCollege.getHomePage());
        mHomePageLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // An empty homepage shows a toast instead of trying to open an empty URI.
                    if (StrUtils.isEmpty(mCollege.getHomePage()))
                    {
                        showToast(getString(R.string.fragment_college_introduce_not_open_homepage));
                    }
                    else
                    {
                        // Parsing or starting the activity can throw, for example when no
                        // installed app handles the URI; the same toast is shown in that case.
                        try
                        {
                            Intent i = new Intent("android.intent.action.VIEW");
                            i.setData(Uri.parse(mCollege.getHomePage()));
                            startActivity(i);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            showToast(getString(R.string.fragment_college_introduce_not_open_homepage));
                        }
                    }
                }
            });

        // Each value goes through a CommonUtils helper before display; the SAT field combines
        // start and end scores into one string.
        mCollegeTypeTextView.setText(CommonUtils.toNAString(mCollege.getCollegeType()));
        mCollegeEnrollTextView.setText(CommonUtils.toNAString(mCollege.getEnrollAccrate(), "%", true));
        mToeflTextView.setText(CommonUtils.toNAString(mCollege.getExamTOEFLscore()));
        mSATTextView.setText(CommonUtils.toStartEndString(mCollege.getSATSoreStart(), mCollege.getSATSoreEnd(),
            ""));
        mTuitionTextView.setText(CommonUtils.formatCurrencyString(mCollege.getBasicTuition()));
        mStateTextView.setText(CommonUtils.toNAString(mCollege.getState()));
        mSettingsTextView.setText(CommonUtils.toNAString(mCollege.getSettings()));
    }

    /**
     * Looks up a stored copy by user and college id; when found, it replaces the argument and
     * marks the screen as loaded, so no loading placeholders appear.
     */
    private void initData()
    {
        College localCollege = CollegeDetailDBUtils.getInstance().getCollege(
            mUserId, mCollege.getCollegeId());
        if (localCollege != null)
        {
            mHasLoaded = true;
            mCollege = localCollege;
        }
    }

    private void initListView()
    {
        mListView = (ExpandableListView)mRootView.findViewById(R.id.college_introduce_listview);
        mListView.addHeaderView(mHeaderView);
        // The adapter starts with the rank categories of whichever college initData settled on;
        // refreshListView later hands it the fetched ones.
        mAdapter = new CollegeDetailRankListAdapter(mCollege.getRankCats(), getActivity());
        mListView.setAdapter(mAdapter);
        // 覆盖掉默认的展开指示线
        mListView.setGroupIndicator(null);
    }

    private void refreshListView()
    {
        mAdapter.refresh(mCollege.getRankCats());
    }

    private void loadImage(String url, ImageView view)
    {
        AsyncImageLoader.getInstance().loadingImage(view, false, url);
    }

    /**
     * Placeholders are shown only when nothing was loaded from storage, so stored values stay
     * visible while the request runs.
     */
    private void startRequestGollegeDetail()
    {
        if (null == mCollegeDetailRequestThread)
        {
            if (!mHasLoaded)
            {
                setHeaderViewLoading();
            }
            mCollegeDetailRequestThread = new CollegeDetailRequestThread();
            // The thread object is handed to the executor as a Runnable rather than started
            // directly.
            ExecutorsManager.getInstance().excute(mCollegeDetailRequestThread);
        }
    }

    /**
     * Only these four fields get placeholders; the rest keep the values bound from the argument
     * college.
     */
    private void setHeaderViewLoading()
    {
        setLoadingText(mHomePageTextView);
        setLoadingText(mCollegeTypeTextView);
        setLoadingText(mStateTextView);
        setLoadingText(mSettingsTextView);
    }

    private void setLoadingText(TextView view)
    {
        view.setText(getString(R.string.common_loading));
    }

    /**
     * Posting through mHandler moves the UI update from the request thread to the thread whose
     * looper the handler was created on.
     */
    private void sendRefresh()
    {
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_REFRESH));
    }

    private void sendLoadFailed()
    {
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_LOAD_FAILD));
    }

    /**
     * Rebinds the header from the current mCollege and passes its rank categories to the adapter.
     */
    private void refresh()
    {
        setHeaderViewData();
        refreshListView();
    }

    private void setHeaderViewLoadFailed()
    {
        setLoadFailedText(mHomePageTextView);
        setLoadFailedText(mCollegeTypeTextView);
        setLoadFailedText(mStateTextView);
        setLoadFailedText(mSettingsTextView);
    }

    private void setLoadFailedText(TextView view)
    {
        view.setText(getString(R.string.common_load_failed));
    }

    public class CollegeDetailRequestThread extends Thread
    {
        @Override
        public void run()
        {
            Log.v(LOG_TAG, "开始获取学校详情：" + mCollege.getCollegeId());
            CollegeDetailResponse response = new CollegeDetailResponse();
            CollegeDetailRequest request = genSearchRequest();
            request.doRequest(response);
            if (response.isSuccess())
            {
                // Reads the stored copy again so the response can be merged into it; copyTo gets
                // null when none is stored, and the result becomes mCollege.
                College localCollege = CollegeDetailDBUtils.getInstance().getCollege(
                    mUserId, mCollege.getCollegeId());
                mCollege = response.copyTo(localCollege);
                // The college is inserted if no copy was stored and updated otherwise, so one row
                // per user and college is kept.
                if (null == localCollege)
                {
                    CollegeDetailDBUtils.getInstance().insert(mUserId, mCollege);
                }
                else
                {
                    CollegeDetailDBUtils.getInstance().update(mUserId, mCollege);
                }
                // Rank rows are rewritten after the college row, so stored ranks match this
                // response.
                insertCollegeRank(mUserId, mCollege);

                Log.v(LOG_TAG, "学校详情: " + response.toString());
                sendRefresh();
            }
            else
            {
                Log.v(LOG_TAG, "获取学校详情失败: " + response.toString());
                sendLoadFailed();
            }
            // Cleared on both success and failure, so a later call to startRequestGollegeDetail
            // can start a new request.
            mCollegeDetailRequestThread = null;
        }

        /**
         * Deletes all stored ranks for this user and college, then inserts each category followed
         * by its sub-ranks. For example, two categories with three and one sub-ranks give six
         * inserts. An empty or null category list leaves nothing stored.
         */
        private void insertCollegeRank(String userId, College college)
        {
            CollegeDetailRankDBUtils.getInstance().delete(userId, college.getCollegeId());
            List<CollegeRankCat> rankCats = college.getRankCats();
            if (!CollectionUtils.isCollectionEmpty(rankCats))
            {
                for(CollegeRankCat rankCat : rankCats)
                {
                    CollegeDetailRankDBUtils.getInstance().insert(userId, rankCat);
                    List<CollegeRank> subRanks = rankCat.getSubRanks();
                    for(CollegeRank rank : subRanks)
                    {
                        CollegeDetailRankDBUtils.getInstance().insert(userId, rank);
                    }
                }
            }
        }

        private CollegeDetailRequest genSearchRequest()
        {
            CollegeDetailRequest request = new CollegeDetailRequest(mCollege.getCollegeId());
            return request;
        }
    }

    private Handler mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case HANDLER_MESSAGE_TYPE_REFRESH:
                        // Marked loaded before redrawing, so a later failure message leaves the
                        // fetched values in place.
                        mHasLoaded = true;
                        refresh();
                        break;

                    case HANDLER_MESSAGE_TYPE_LOAD_FAILD:
                        // The attachment check is needed because getString throws on a fragment
                        // that is no longer attached to an activity.
                        if (!mHasLoaded && getActivity() != null)
                        {
                            setHeaderViewLoadFailed();
                        }
                        break;

                    default:
                        break;
                }
            };
        };
}
