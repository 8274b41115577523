/*
 * Applies a batch of news category subscribe and unsubscribe changes for the logged-in user, taken
 * from two string-list extras of the incoming intent. onHandleIntent wraps both lists in a
 * Runnable and hands it to ExecutorsManager, so it returns before the work is done. For each list
 * the local database flag is written first and the server request follows. If the request fails,
 * the local change is reversed. After both lists are handled, a category-status broadcast is sent
 * whatever the outcome.
 */
package com.prilatro.studyabroad.common.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.common.database.NewsCategoryDBUtil;
import com.prilatro.studyabroad.common.http.request.NewsCategorySubscribeRequest;
import com.prilatro.studyabroad.common.http.request.NewsCategoryUnsubscribeRequest;
import com.prilatro.studyabroad.common.http.response.NewsCategorySubscribeResponse;
import com.prilatro.studyabroad.common.http.response.NewsCategoryUnsubscribeResponse;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;

import java.util.List;

public class ManageNewsCatSubscribeService extends IntentService {

    public static final String LOG_TAG = "ManageNewsCatSubscribeService";

    /**
     * Both lists are read with getStringArrayListExtra, so senders must put an ArrayList of
     * String. Either extra may be missing, and a null list is treated as nothing to do.
     */
    public static final String SUBSCRIBE_NEWS_CARETORY_ID_LIST_KEY = "com.prilatro.studyabroad.common.service.SUBSCRIBE_NEWS_CARETORY_ID_LIST_KEY";
    public static final String UNSUBSCRIBE_NEWS_CARETORY_ID_LIST_KEY = "com.prilatro.studyabroad.common.service.UNSUBSCRIBE_NEWS_CARETORY_ID_LIST_KEY";

    public ManageNewsCatSubscribeService() {
        super("ManageNewsCategoryService");
    }

    /**
     * Set once when the service instance is built, so a user must be logged in by then, and every
     * intent this instance handles uses the same id.
     */
    private String mUserId = LoginApplication.getInstance().getUser().getUserId();

    @Override
    protected void onHandleIntent(Intent intent) {
        List<String> subscribeIDs = intent.getStringArrayListExtra(SUBSCRIBE_NEWS_CARETORY_ID_LIST_KEY);
        List<String> unsubscribeIDs = intent.getStringArrayListExtra(UNSUBSCRIBE_NEWS_CARETORY_ID_LIST_KEY);
        managerNewsCatSubscribe(subscribeIDs, unsubscribeIDs);
    }

    /**
     * Returns without waiting, because the Runnable captures both lists and runs whenever the
     * executor schedules it.
     */
    private void managerNewsCatSubscribe(List<String> subscribeIDs, List<String> unsubscribeIDs) {
        Runnable excutor = new ManagerNewsCatSubscribeHandler(subscribeIDs, unsubscribeIDs);
        ExecutorsManager.getInstance().excute(excutor);

    }

    /**
     * Null or empty input counts as success, so the caller's rollback is never invoked on a null
     * list. The subscribed flag is written before the request, so the database shows the change at
     * once; on failure this returns false and leaves the undo to the caller.
     */
    private boolean subscribeNewsCategory(List<String> categoryIDs) {
        if (categoryIDs == null || categoryIDs.isEmpty())
            return true;
        NewsCategoryDBUtil.getInstance().manageSubscribeCategory(mUserId, categoryIDs, true);
        NewsCategorySubscribeRequest request = new NewsCategorySubscribeRequest(mUserId,
                categoryIDs);
        NewsCategorySubscribeResponse response = new NewsCategorySubscribeResponse();
        request.doRequest(response);
        if (!response.isSuccess()) {
            Log.i(LOG_TAG, "Subscribe news category failed! Category  IDs:[" + categoryIDs
                    + "], Error msg:" + response.getMsg() + ", Response code:" + response.getAck());
            return false;
        }
        return true;
    }

    /**
     * Mirror of subscribeNewsCategory with the flag false. A null or empty list returns true
     * here.
     */
    private boolean unsubscribeNewsCategory(List<String> categoryIDs) {
        if (categoryIDs == null || categoryIDs.isEmpty())
            return true;
        NewsCategoryDBUtil.getInstance().manageSubscribeCategory(mUserId, categoryIDs, false);
        NewsCategoryUnsubscribeRequest request = new NewsCategoryUnsubscribeRequest(mUserId,
                categoryIDs);
        NewsCategoryUnsubscribeResponse response = new NewsCategoryUnsubscribeResponse();
        request.doRequest(response);
        if (!response.isSuccess()) {
            Log.i(LOG_TAG, "Subscribe news category failed! Category  ID:[" + categoryIDs + "], Error msg:"
                    + response.getMsg() + ", Response code:" + response.getAck());
            return false;
        }
        return true;
    }

    /**
     * This is an Runnable handler, run in another thread.
     *
     */
    private class ManagerNewsCatSubscribeHandler implements Runnable {

        private List<String> mSubscribeIds;
        private List<String> mUnsubscribeIds;

        ManagerNewsCatSubscribeHandler (List<String> subscribeIds, List<String> unsubscribeIds) {
            mUnsubscribeIds = unsubscribeIds;
            mSubscribeIds = subscribeIds;
        }

        @Override
        public void run() {
            // On failure the subscribe IDs are flagged unsubscribed again; for example, if
            // subscribing ["3","5"] fails, both return to unsubscribed locally.
            if (!subscribeNewsCategory(mSubscribeIds)) {
                NewsCategoryDBUtil.getInstance().manageSubscribeCategory(mUserId, mSubscribeIds,
                        false);
            }

            // Mirror of the rollback above: IDs that failed to unsubscribe are flagged subscribed
            // again.
            if (!unsubscribeNewsCategory(mUnsubscribeIds)) {
                NewsCategoryDBUtil.getInstance().manageSubscribeCategory(mUserId, mUnsubscribeIds,
                        true);
            }

            // Sent even when a request failed and was rolled back, so receivers should reread the
            // database rather than assume the requested change was applied.
            sendNewsCatStatusChangedBroadcast();
        }

        /**
         * Sent through the application context from StudyAbroadApp, and receivers must register
         * this exact action string.
         */
        private void sendNewsCatStatusChangedBroadcast() {
            Intent intent = new Intent();
            intent.setAction("com.prilatro.studyabroad.application.news.ACTION_NEWS_CATEGORY_STATUS_CHANGED");
            StudyAbroadApp.getContext().sendBroadcast(intent);
        }

    }

}
