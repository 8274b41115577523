/*
 * Shows one college's undergraduate application details as a sectioned list. The data comes from
 * the local college-detail database when it holds a row for the current user and college, and from
 * a network request when it does not. onCreateView reads the College argument and the logged-in
 * user id, builds the rows in mList and attaches them to the adapter; with no stored row the rows
 * first show a loading text while a CollegeDetailRequestThread runs through ExecutorsManager. That
 * thread saves the response, the college row plus its rank rows, to the database and posts a
 * message id to mHandler. The refresh path then re-reads the database, rebuilds mList and pushes
 * it to the adapter; the failure path shows a failed text instead. mCollege, mList, mHasLoaded and
 * the thread field are shared between the handler's thread and the worker.
 */
package com.prilatro.studyabroad.application.college;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.college.adapter.CollegeDetailListItem;
import com.prilatro.studyabroad.application.college.adapter.CollegeUnderGraduateApplyInfoAdapter;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.BaseFragment;
import com.prilatro.studyabroad.common.database.CollegeDetailDBUtils;
import com.prilatro.studyabroad.common.database.CollegeDetailRankDBUtils;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.entity.CollegeRank;
import com.prilatro.studyabroad.common.entity.CollegeRankCat;
import com.prilatro.studyabroad.common.http.request.CollegeDetailRequest;
import com.prilatro.studyabroad.common.http.response.CollegeDetailResponse;
import com.prilatro.studyabroad.common.utils.CollectionUtils;
import com.prilatro.studyabroad.common.utils.CommonUtils;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;

import java.util.ArrayList;
import java.util.List;

public class CollegeUndergraduateApplyInfoFragment extends BaseFragment {

    private static final String LOG_TAG = CollegeUndergraduateApplyInfoFragment.class.getSimpleName();
    /**
     * Argument key under which the caller must store the Serializable College; onCreateView calls
     * getArguments() and reads this key with no null check, so the fragment needs arguments
     * carrying it.
     */
    public static final String INTENT_KEY_COLLEGE = "com.prilatro.studyabroad.application.college.CollegeIntroduceFragment.INTENT_KEY_COLLEGE";
    /**
     * 消息ID: 刷新界面
     */
    private static final int HANDLER_MESSAGE_TYPE_REFRESH = 0x10;

    /**
     * 消息ID: 数据加载失败
     */
    private static final int HANDLER_MESSAGE_TYPE_LOAD_FAILD = 0x100;

    private View mRootView;
    private String mUserId;
    /**
     * Starts as the College passed in the arguments, of which at least the id is used. It is later
     * replaced by the database row or by the worker's copyTo result, and setListData reads every
     * row value from it.
     */
    private College mCollege;
    /**
     * True once full data is known, either from the database or from a refresh message. While
     * false, setLoadingLabel and setLoadFailedLabel overwrite row values with status text; once
     * true they leave the values alone.
     */
    private boolean mHasLoaded = false;
    /**
     * Non-null only while a request is running: startRequestGollegeDetail checks it so no second
     * request starts, and run() clears it as its last step.
     */
    private CollegeDetailRequestThread mCollegeDetailRequestThread;
    /**
     * One list instance is kept for the fragment's life: setListData clears and refills it, and
     * the adapter is built with and refreshed with this same instance, so label edits show after
     * an adapter refresh.
     */
    private List<CollegeDetailListItem> mList;
    private ListView mListView;
    private CollegeUnderGraduateApplyInfoAdapter mAdapter;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * fragment, so the worker's results reach the list and adapter only through handleMessage on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_TYPE_REFRESH:
                    // getActivity() is null once the fragment is detached; refresh() calls
                    // getString, which needs an attached fragment, so a late result is dropped.
                    if (getActivity() != null) {
                        // Set before refresh() so that setLoadingLabel or setLoadFailedLabel
                        // cannot later cover the rebuilt values with status text.
                        mHasLoaded = true;
                        refresh();
                    }
                    break;
                case HANDLER_MESSAGE_TYPE_LOAD_FAILD:
                    if (getActivity() != null) {
                        setLoadFailedLabel();
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from the container are applied to the
        // root view.
        mRootView = inflater.inflate(R.layout.fragment_college_undergraduate_apply_info, null);
        Bundle bundle = getArguments();
        mCollege = (College) bundle.getSerializable(INTENT_KEY_COLLEGE);
        // Every database call in this class passes this id together with the college id.
        mUserId = LoginApplication.getInstance().getUser().getUserId();
        // Runs synchronously inside onCreateView, so the list is built and the adapter is set
        // before the view is returned.
        init();
        return mRootView;
    }

    /**
     * initData must run before initListView: the adapter is created with mList, which is null
     * until setListData has run once.
     */
    private void init() {
        initData();
        initListView();
    }

    private void initData() {
        retrieveData();
    }

    /**
     * Looks the college up in the database by user id and college id. A hit marks the data as
     * loaded and replaces mCollege with the stored row; a miss builds the rows from the argument
     * College and starts a network request. refresh() calls this again after the worker has saved
     * data.
     */
    private void retrieveData() {
        College college = CollegeDetailDBUtils.getInstance().getCollege(mUserId,
                mCollege.getCollegeId());
        if (college != null) {

            mHasLoaded = true;
            mCollege = college;
            setListData();
        } else {
            // The rows must be built before the request starts, because setLoadingLabel walks
            // mList and would fail on a still-null list the first time through.
            setListData();
            startRequestGollegeDetail();
        }
    }

    /**
     * Builds 73 rows in a fixed display order, 11 of them catalog rows that carry only a section
     * label and no value. Each other row takes its value from mCollege through a CommonUtils
     * formatter chosen per field.
     */
    private void setListData() {
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same instance.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        CollegeDetailListItem item = new CollegeDetailListItem();
        item.setLabel(getString(R.string.fragment_college_undergraduate_require_enroll_accrate));
        // Uses the same percent formatting as the 录取率 row further down, which reads the same
        // getter.
        item.setValue(CommonUtils.toNAString(mCollege.getEnrollAccrate(),"%",true));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel(getString(R.string.fragment_college_undergraduate_require_toefl_require));
        item.setValue(CommonUtils.toNAString(mCollege.getExamTOEFLscore()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("是否需要SAT成绩");
        item.setValue(CommonUtils.toNAString(mCollege.getExamSATrequirement()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("SAT");
        // Catalog rows get no value; setLoadingLabel and setLoadFailedLabel skip them by
        // isCatalog().
        item.setIsCatalog(true);
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("SAT总分");
        // Score ranges are joined from a start value and an end value; the same call shape is used
        // for every SAT and ACT row.
        item.setValue(CommonUtils.toStartEndString(mCollege.getSATSoreStart(),mCollege.getSATSoreEnd(),""));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("SAT阅读");
        item.setValue(CommonUtils.toStartEndString(mCollege.getSATReadingSoreStart(),mCollege.getSATReadingSoreEnd(),""));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("SAT数学");
        item.setValue(CommonUtils.toStartEndString(mCollege.getSATMathSoreStart(),mCollege.getSATMathSoreEnd(),""));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("SAT写作");
        item.setValue(CommonUtils.toStartEndString(mCollege.getSATWritingSoreStart(),mCollege.getSATWritingSoreEnd(),""));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("ACT");
        item.setIsCatalog(true);
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("ACT总分");
        item.setValue(CommonUtils.toStartEndString(mCollege.getACTScoreStart(),mCollege.getACTScoreEnd(),""));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("ACT阅读");
        item.setValue(CommonUtils.toStartEndString(mCollege.getACTScoreReadingStart(),mCollege.getACTScoreReadingEnd(),""));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("ACT数学");
        item.setValue(CommonUtils.toStartEndString(mCollege.getACTScoreMathStart(),mCollege.getACTScoreMathEnd(),""));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("ACT写作");
        item.setValue(CommonUtils.toStartEndString(mCollege.getACTScoreWritingStart(),mCollege.getACTScoreWritingEnd(),""));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("重要日期");
        item.setIsCatalog(true);
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("申请截止日");
        // A null date becomes an empty string before toNAString, so toLocalString is never called
        // on null; a non-null date is formatted as month and day with the MM月dd日 pattern.
        item.setValue(CommonUtils.toNAString(mCollege.getEnrollRegulardline()==null?"":mCollege.getEnrollRegulardline().toLocalString("MM月dd日")));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("提前决定(EA)");
        item.setValue(CommonUtils.toNAString(mCollege.getEnrollEarlydline()==null?"":mCollege.getEnrollEarlydline().toLocalString("MM月dd日")));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("全年滚动招生");
        item.setValue(CommonUtils.toYesNoString(mCollege.getEnrollOadmission()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("申请材料清单");
        item.setIsCatalog(true);
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("申请表");
        item.setValue(CommonUtils.toNAString(mCollege.getExamApplyform()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("附加申请表");
        item.setValue(CommonUtils.toYesNoString(mCollege.getExamAppendixform()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("奖学金申请方式");
        item.setValue(CommonUtils.toNAString(mCollege.getExamSchollarship()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("成绩单要求");
        item.setValue(CommonUtils.toNAString(mCollege.getExamReportcard()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("推荐信");
        item.setValue(CommonUtils.toNAString(mCollege.getExamRecommandation()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("申请Essay");
        item.setValue(CommonUtils.toNAString(mCollege.getExamEssay()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("高三上学期成绩");
        // A stored "0" is mapped to the same empty string as a missing value, so both pass through
        // toNAString alike.
        item.setValue(CommonUtils.toNAString("0".equals(mCollege.getExamMidyearreport())?"":mCollege.getExamMidyearreport()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("面试要求");
        item.setValue(CommonUtils.toNAString(mCollege.getExamInterview()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("录取考虑因素");
        item.setIsCatalog(true);
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("GPA");
        // The admission-factor rows use toRequireString, unlike the toNAString rows above.
        item.setValue(CommonUtils.toRequireString(mCollege.getEnrollGPA()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("高中排名");
        item.setValue(CommonUtils.toRequireString(mCollege.getEnrollHsrank()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("高中成绩单");
        item.setValue(CommonUtils.toRequireString(mCollege.getEnrollHstranscript()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("大学预科课程");
        item.setValue(CommonUtils.toRequireString(mCollege.getEnrollPrecourses()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("推荐信");
        item.setValue(CommonUtils.toRequireString(mCollege.getEnrollRecommands()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("个人资料");
        item.setValue(CommonUtils.toRequireString(mCollege.getEnrollAudition()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("SAT/ACT");
        item.setValue(CommonUtils.toRequireString(mCollege.getEnrollReqSATACT()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("TOEFL");
        item.setValue(CommonUtils.toRequireString(mCollege.getEnrollReqTOEFL()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("申请信息");
        item.setIsCatalog(true);
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("开放性招生");
        item.setValue(CommonUtils.toYesNoString(mCollege.getEnrollOadmission()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("使用美国大学网申申请");
        item.setValue(CommonUtils.toYesNoString(mCollege.getEnrollCommapply()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("申请费用");
        // Money fields in this and the fee section go through formatCurrencyString instead of
        // toNAString.
        item.setValue(CommonUtils.formatCurrencyString(mCollege.getEnrollApplyfee()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("申请网站");
        item.setValue(CommonUtils.toNAString(mCollege.getEnrollApplywebsite()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("费用");
        item.setIsCatalog(true);
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("州内学费");
        item.setValue(CommonUtils.formatCurrencyString(mCollege.getExpInstate()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("州外学费");
        item.setValue(CommonUtils.formatCurrencyString(mCollege.getExpOutstate()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("住宿费");
        item.setValue(CommonUtils.formatCurrencyString(mCollege.getExpAccommodation()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("其他费用");
        item.setValue(CommonUtils.formatCurrencyString(mCollege.getExpOthers()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("助学金");
        item.setIsCatalog(true);
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("机构无偿援助金额");
        item.setValue(CommonUtils.toNAString(mCollege.getAidFederalaid()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("获得学生比例");
        item.setValue(CommonUtils.toNAString(mCollege.getAidGotitpercent()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("助学金表格截止日期");
        item.setValue(CommonUtils.toNAString(mCollege.getAidFormdeadline()==null?"":mCollege.getAidFormdeadline().toLocalString("MM月dd日")));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("电话");
        item.setValue(CommonUtils.toNAString(mCollege.getAidPhone()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("邮件");
        item.setValue(CommonUtils.toNAString(mCollege.getAidEmail()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("网址");
        item.setValue(CommonUtils.toNAString(mCollege.getAidWebsite()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("在校学生信息");
        item.setIsCatalog(true);
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("全日制本科生");
        item.setValue(CommonUtils.toNAString(mCollege.getBasicFulltime()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("兼职本科生");
        item.setValue(CommonUtils.toNAString(mCollege.getBasicParttime()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("男本科生");
        item.setValue(CommonUtils.toNAString(mCollege.getBasicMale()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("女本科生");
        item.setValue(CommonUtils.toNAString(mCollege.getBasicFemale()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("研究生总数");
        item.setValue(CommonUtils.toNAString(mCollege.getBasicGrad()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("全日制研究生");
        item.setValue(CommonUtils.toNAString(mCollege.getBasicFulltimeGrad()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("兼职研究生");
        item.setValue(CommonUtils.toNAString(mCollege.getBasicParttimeGrad()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("新生录取信息");
        item.setIsCatalog(true);
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("申请人总数");
        item.setValue(CommonUtils.toNAString(mCollege.getEnrollTotalapply()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("男性申请人");
        item.setValue(CommonUtils.toNAString(mCollege.getEnrollMale()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("女性申请人");
        item.setValue(CommonUtils.toNAString(mCollege.getEnrollFemale()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("合计录取");
        item.setValue(CommonUtils.toNAString(mCollege.getEnrollTotalacc()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("录取男性");
        item.setValue(CommonUtils.toNAString(mCollege.getEnrollMaleacc()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("录取女性");
        item.setValue(CommonUtils.toNAString(mCollege.getEnrollFemaleacc()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("录取率");
        item.setValue(CommonUtils.toNAString(mCollege.getEnrollAccrate(),"%",true));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("招生入学率");
        item.setValue(CommonUtils.toNAString(mCollege.getEnrollYield(),"%",true));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("新生录取信息");
        item.setIsCatalog(true);
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("电话");
        item.setValue(CommonUtils.toNAString(mCollege.getEnrollPhone()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("邮件");
        item.setValue(CommonUtils.toNAString(mCollege.getEnrollEmail()));
        mList.add(item);

        item = new CollegeDetailListItem();
        item.setLabel("网址");
        item.setValue(CommonUtils.toNAString(mCollege.getEnrollWebsite()));
        mList.add(item);
    }

    /**
     * Needs mRootView from onCreateView and a filled mList; the adapter is created once here, and
     * later changes go through refreshListView.
     */
    private void initListView() {
        mListView = (ListView) mRootView.findViewById(R.id.college_undergraduate_apply_info_listview);
        mAdapter = new CollegeUnderGraduateApplyInfoAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Hands the same list instance back to the adapter so it redraws the current values.
     */
    private void refreshListView() {
        mAdapter.refresh(mList);
    }

    /**
     * The null check keeps at most one request running from this fragment; a call made while one
     * is in flight does nothing.
     */
    private void startRequestGollegeDetail() {
        if (mCollegeDetailRequestThread == null) {
            // Loading text is written into mList before the worker starts. On the first pass this
            // happens before initListView, so the adapter starts out showing it.
            setLoadingLabel();
            mCollegeDetailRequestThread = new CollegeDetailRequestThread();
            ExecutorsManager.getInstance().excute(mCollegeDetailRequestThread);
        }
    }

    private void setLoadingLabel() {
        // Skipped once data has been loaded, so a later request does not hide real values. There
        // is no adapter refresh here because on the first pass the adapter does not exist yet and
        // is created afterwards with these values.
        if (!mHasLoaded) {

            for (CollegeDetailListItem item : mList) {
                if (!item.isCatalog()) {
                    item.setValue(getString(R.string.common_loading));
                }
            }
        }

    }

    /**
     * Called from the worker thread; only the message id crosses threads, and the list work
     * happens in handleMessage.
     */
    private void sendRefresh() {
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_REFRESH));
    }

    private void sendLoadFailed() {
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_LOAD_FAILD));
    }

    /**
     * Re-reads the database, which the worker has just written, so mCollege becomes the stored
     * row; the list is then rebuilt and the adapter redrawn.
     */
    private void refresh() {
        retrieveData();
        refreshListView();
    }

    /**
     * Acts only while nothing has loaded, so a failure never replaces real values. Unlike
     * setLoadingLabel it refreshes the adapter itself, since by then the list view exists.
     */
    private void setLoadFailedLabel() {
        if (!mHasLoaded) {
            for (CollegeDetailListItem item : mList) {
                if (!item.isCatalog()) {
                    item.setValue(getString(R.string.common_load_failed));
                }
            }
            refreshListView();
        }
    }

    /**
     * Worker that fetches the college detail and saves it. It reads mCollege and mUserId, writes
     * mCollege, and reports back only through sendRefresh or sendLoadFailed.
     */
    public class CollegeDetailRequestThread extends Thread {

        @Override
        public void run() {
            Log.v(LOG_TAG, "开始获取学校详情：" + mCollege.getCollegeId());
            CollegeDetailResponse response = new CollegeDetailResponse();
            CollegeDetailRequest request = genSearchRequest();
            // The response is read right after doRequest returns, so the code relies on doRequest
            // having filled it by then.
            request.doRequest(response);
            if (response.isSuccess()) {
                // The existing row, which may be null, is passed to copyTo, and its result
                // replaces mCollege; the same null decides insert or update below.
                College college = CollegeDetailDBUtils.getInstance().getCollege(mUserId,mCollege.getCollegeId());
                mCollege = response.copyTo(college);
                if (college==null) {
                    CollegeDetailDBUtils.getInstance().insert(mUserId, mCollege);
                } else {
                    CollegeDetailDBUtils.getInstance().update(mUserId, mCollege);
                }
                // Rank rows are rewritten after the college row is saved and before the refresh
                // message, so refresh() reads the complete saved data.
                insertCollegeRank(mUserId, mCollege);
                Log.v(LOG_TAG, "学校详情: " + response.toString());
                // Posted only after all database writes finish, so the database read in refresh()
                // sees them.
                sendRefresh();
            } else {
                Log.v(LOG_TAG, "获取学校详情失败: " + response.toString());
                sendLoadFailed();
            }
            // Runs on both the success and the failure path, so a later startRequestGollegeDetail
            // call can start a new request.
            mCollegeDetailRequestThread = null;
        }

        /**
         * The parameter shadows the mUserId field; the caller passes the field's value. The old
         * rank rows for the college are deleted first, then each category is inserted followed by
         * its sub-ranks, so the stored ranks match this response. When the category list is empty,
         * the delete still runs and nothing is inserted.
         */
        private void insertCollegeRank(String mUserId, College college) {
            CollegeDetailRankDBUtils.getInstance().delete(mUserId, college.getCollegeId());
            List<CollegeRankCat> rankCats = college.getRankCats();
            if (!CollectionUtils.isCollectionEmpty(rankCats)) {
                for (CollegeRankCat cat : rankCats) {
                    CollegeDetailRankDBUtils.getInstance().insert(mUserId, cat);
                    List<CollegeRank> ranks = cat.getSubRanks();
                    for (CollegeRank rank : ranks) {
                        CollegeDetailRankDBUtils.getInstance().insert(mUserId, rank);
                    }
                }
            }
        }

        /**
         * The request is built from the college id alone; the user id is used only for the
         * database writes.
         */
        private CollegeDetailRequest genSearchRequest() {
            CollegeDetailRequest request = new CollegeDetailRequest(mCollege.getCollegeId());
            return request;
        }
    }
}
