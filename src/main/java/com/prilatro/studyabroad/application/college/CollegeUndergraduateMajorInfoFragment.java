/*
 * Shows a college's undergraduate majors as an expandable list grouped by category, backed by a
 * local database cache keyed by user id and college id. onCreateView reads the cache, builds the
 * adapter and always starts a background request. If the cache is empty, it returns a loading view
 * in place of the real root. The worker replaces the cached rows with the server's answer and
 * posts a message to mHandler. mHandler then re-reads the database, refreshes the adapter and
 * swaps the real view in; on failure it only swaps the view and shows a toast. mIsRootViewAttached
 * and mCollegeMajorListRequestThread carry state across these steps.
 */
package com.prilatro.studyabroad.application.college;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.college.adapter.CollegeDetailUndergraduateMajorListAdapter;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.BaseFragment;
import com.prilatro.studyabroad.common.database.CollegeDetailMajorDBUtils;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.entity.CollegeMajor;
import com.prilatro.studyabroad.common.http.request.CollegeMajorRequest;
import com.prilatro.studyabroad.common.http.response.CollegeMajorResponse;
import com.prilatro.studyabroad.common.utils.CollectionUtils;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;

import java.util.List;

public class CollegeUndergraduateMajorInfoFragment extends BaseFragment {
    private static final String LOG_TAG = CollegeUndergraduateMajorInfoFragment.class.getSimpleName();
    public static final String INTENT_KEY_COLLEGE = "com.prilatro.studyabroad.application.college.CollegeIntroduceFragment.INTENT_KEY_COLLEGE";
    /**
     * Message codes 16 and 256; only their distinctness matters.
     */
    private static final int HANDLER_MESSAGE_TYPE_REFRESH = 1 << 4;
    private static final int HANDLER_MESSAGE_TYPE_LOAD_FAILD = 1 << 8;

    private View mRootView;
    private College mCollege;
    /**
     * Records whether mRootView is what the fragment currently shows, so changeToDataView swaps it
     * in at most once.
     */
    private boolean mIsRootViewAttached = false;
    private ExpandableListView mListView;
    private CollegeDetailUndergraduateMajorListAdapter mAdapter;
    /**
     * Always re-read from the database on the handler's thread; the worker thread writes only to
     * the database, never to this field.
     */
    private List<CollegeMajor> mList;
    /**
     * Non-null while a request is outstanding, which keeps startRequestGollegeMajor from launching
     * a second one. The worker clears it when it finishes.
     */
    private CollegeMajorListRequestThread mCollegeMajorListRequestThread;
    private String mUserId;


    /**
     * Created without a Looper argument, so the Handler is bound to the looper of the thread that
     * constructs the fragment, and handleMessage runs there, where it can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_TYPE_REFRESH:
                    // The list is filled before the real view is swapped in, so the user never
                    // sees a stale list after the loading view.
                    refresh();
                    changeToDataView();
                    break;
                case HANDLER_MESSAGE_TYPE_LOAD_FAILD:
                    changeToDataView();
                    // getString needs an attached fragment; a result that arrives after detach
                    // skips the toast and does not throw.
                    if (getActivity() != null) {
                        showToast(getString(R.string.common_request_failed));
                    }
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_college_undergraduate_major, null);
        Bundle arguments = getArguments();
        mCollege = (College) arguments.getSerializable(INTENT_KEY_COLLEGE);
        // Requires a logged-in user, because getUser() is dereferenced directly.
        mUserId = LoginApplication.getInstance().getUser().getUserId();
        // init fills mList from the cache first, so the emptiness check below reflects cached data
        // only, not the request it has just started.
        init();
        // Show a loading view until cached or requested majors are available
        if (CollectionUtils.isCollectionEmpty(mList)) {
            // While the cache is empty, the real root view stays detached behind a loading view.
            // changeToDataView swaps it in once a message arrives, also when the view is recreated.
            mIsRootViewAttached = false;
            return getLoadingView();
        }
        mIsRootViewAttached = true;
        return mRootView;
    }

    private void init() {
        initData();
        initListView();
        // The request starts even when the cache has rows, so cached majors are shown at once and
        // then replaced by fresh ones.
        startRequestGollegeMajor();
    }

    private void initData() {
        retrieveData();
    }

    private void retrieveData() {
        mList = CollegeDetailMajorDBUtils.getInstance().getCollegeMajors(mUserId, mCollege.getCollegeId());
    }

    private void initListView() {
        mListView = (ExpandableListView) mRootView.findViewById(R.id.college_undergraduate_major_listview);
        mAdapter = new CollegeDetailUndergraduateMajorListAdapter(mList, getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setGroupIndicator(null);
    }

    private void refreshListView() {
        mAdapter.refresh(mList);
    }

    private void startRequestGollegeMajor() {
        // A request already in flight is not duplicated, for example when onCreateView runs again
        // while the worker is still running.
        if (mCollegeMajorListRequestThread == null) {
            mCollegeMajorListRequestThread = new CollegeMajorListRequestThread();
            ExecutorsManager.getInstance().excute(mCollegeMajorListRequestThread);
        }
    }

    private void sendRefresh() {
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_REFRESH));
    }

    private void sendLoadFailed() {
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_LOAD_FAILD));
    }

    private void refresh() {
        retrieveData();
        refreshListView();
    }

    private void changeToDataView() {
        // The flag is set only when convertView reports success, so a swap that fails is tried
        // again on the next message.
        if (!mIsRootViewAttached && convertView(mRootView)) {
            mIsRootViewAttached = true;
        }
    }

    /**
     * Handed to ExecutorsManager rather than started directly, so run executes on whatever thread
     * the executor supplies.
     */
    public class CollegeMajorListRequestThread extends Thread {
        @Override
        public void run() {
            Log.v(LOG_TAG, "开始获取学校专业列表：" + mCollege.getCollegeId());
            CollegeMajorResponse mResponse = new CollegeMajorResponse();
            CollegeMajorRequest mRequest = genRequest();
            mRequest.doRequest(mResponse);
            if (mResponse.isSuccess()) {
                // On success the cached rows for this user and college are deleted first. A
                // successful but empty response therefore leaves an empty list, not the old rows.
                CollegeDetailMajorDBUtils.getInstance().delete(mUserId, mCollege.getCollegeId());
                List<CollegeMajorResponse.Major> majors = mResponse.getMajors();
                if (!CollectionUtils.isCollectionEmpty(majors)) {
                    for (CollegeMajorResponse.Major major : majors) {
                        CollegeMajor currentMajor = major.copyTo(null);
                        // Each row is stamped with this college's id so that
                        // getCollegeMajors(mUserId, collegeId) finds it later.
                        currentMajor.setCollegeId(mCollege.getCollegeId());
                        CollegeDetailMajorDBUtils.getInstance().insert(mUserId, currentMajor);
                    }
                }
                Log.v(LOG_TAG, "学校专业列表: " + mResponse.toString());
                // The database is now complete, so the handler's re-read sees every inserted row.
                sendRefresh();
            } else {
                Log.v(LOG_TAG, "获取学校专业列表失败: " + mResponse.toString());
                sendLoadFailed();
            }
            // Cleared after the result is posted, which lets a later startRequestGollegeMajor
            // launch a new request.
            mCollegeMajorListRequestThread = null;
        }

        private CollegeMajorRequest genRequest() {
            CollegeMajorRequest request = new CollegeMajorRequest(mCollege.getCollegeId());
            return request;
        }

    }
}
