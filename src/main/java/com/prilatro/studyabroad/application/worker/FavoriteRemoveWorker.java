/*
 * A thread that removes one college from a user's favorites. It clears the college's flag and
 * updates the local search table. It deletes the row from the favorite table by college id, then
 * sends a remove-favorite request and logs whether the server reported success. The local changes
 * come first and stay in place if the request fails.
 */
package com.prilatro.studyabroad.application.worker;

import android.util.Log;

import com.prilatro.studyabroad.common.database.CollegeFavoriteDBUtils;
import com.prilatro.studyabroad.common.database.CollegeSearchDBUtils;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.http.request.RemoveFavoriteRequest;
import com.prilatro.studyabroad.common.http.response.BaseHttpResponse;

public class FavoriteRemoveWorker extends Thread {
	private static final String LOG_TAG = FavoriteRemoveWorker.class.getName();

	private String mUserId = null;
	private College mCollege = null;

	/**
	 * The college is kept by reference, so run() clears the favorite flag on the caller's own
	 * object too.
	 */
	public FavoriteRemoveWorker(String userId, College college) {
		super();
		this.mUserId = userId;
		this.mCollege = college;
	}

	@Override
	public void run() {
		Log.v(LOG_TAG, "开始获网络请求");

		// Cleared before the update so the search table stores the removal. The recommendations
		// keep their own type, so their table is not touched.
		this.mCollege.setIsAddedFavorite(false);
		CollegeSearchDBUtils.getInstance().update(mUserId, this.mCollege);

		CollegeFavoriteDBUtils.getInstance().delete(mUserId,
				this.mCollege.getCollegeId());

		BaseHttpResponse response = new BaseHttpResponse();
		RemoveFavoriteRequest addFavoriteRequest = new RemoveFavoriteRequest(
				mUserId, mCollege.getCollegeId());
		addFavoriteRequest.doRequest(response);

		if (response.isSuccess()) {
			Log.v(LOG_TAG, "取消收藏成功: " + response.toString());
		} else {
			Log.e(LOG_TAG, "取消收藏失败：" + response.toString());
		}
	}

}
