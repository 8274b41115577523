/*
 * A thread that marks one college as a user's favorite. It sets the college's flag and updates the
 * local search table. It inserts the college into the favorite table, then sends an add-favorite
 * request with the college id and recommend type, and logs whether the server reported success.
 * The local tables change before the request, so they keep the favorite even when the request
 * fails.
 */
package com.prilatro.studyabroad.application.worker;

import android.util.Log;

import com.prilatro.studyabroad.common.database.CollegeFavoriteDBUtils;
import com.prilatro.studyabroad.common.database.CollegeSearchDBUtils;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.http.request.AddFavoriteRequest;
import com.prilatro.studyabroad.common.http.response.AddFavoriteResponse;

public class FavoriteAddWorker extends Thread {
	private static final String LOG_TAG = FavoriteAddWorker.class.getName();

	private String mUserId = null;
	private College mCollege = null;

	/**
	 * The college is kept by reference, so run() sets the favorite flag on the caller's own object
	 * too.
	 */
	public FavoriteAddWorker(String userId, College college) {
		super();
		this.mUserId = userId;
		this.mCollege = college;
	}

	@Override
	public void run() {
		Log.v(LOG_TAG, "开始获网络请求");

		// Set before the update so the search table stores the college as a favorite. The
		// recommendations keep their own type, so their table is not touched.
		this.mCollege.setIsAddedFavorite(true);
		CollegeSearchDBUtils.getInstance().update(mUserId, this.mCollege);

		CollegeFavoriteDBUtils.getInstance().insert(mUserId, this.mCollege);

		AddFavoriteResponse response = new AddFavoriteResponse();
		AddFavoriteRequest addFavoriteRequest = new AddFavoriteRequest(
				mUserId, mCollege.getCollegeId(), mCollege.getRecommendType());
		addFavoriteRequest.doRequest(response);

		if (response.isSuccess()) {
			Log.v(LOG_TAG, "收藏成功: " + response.getRecommendtype() + ": "
					+ response.toString());
		} else {
			Log.e(LOG_TAG, "收藏失败：" + response.toString());
		}
	}
}
