/*
 * Fetches a page of recommended colleges for a user by GET, sending school type, user id,
 * recommendation type, page size and page number with the base token. Each getter and setter pair
 * edits one field, which the next doRequest reads when it rebuilds the parameters.
 */
package com.prilatro.studyabroad.common.http.request;

import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.Map;

/**
 * 院校推荐请求
 */
public class CollegeRecommendRequest extends BaseHttpRequest {
	private String mSchoolType; // 学校类型
	private String mUid; // 用户ID
	private int mRecommendType; // 推荐类型
	/**
	 * The defaults 3 and 1 never reach the server, because the only constructor assigns all five
	 * fields.
	 */
	private int mPagesize = 3; // 分页显示;
	// 页码
	private int mPage = 1;

	public CollegeRecommendRequest(String uid, String schoolType, int recommendType, int pageSize, int page) {
		mUid = uid;
		mSchoolType = schoolType;
		mRecommendType = recommendType;
		mPagesize = pageSize;
		mPage = page;
	}

	public String getSchoolType() {
		return mSchoolType;
	}

	public void setSchoolType(String schoolType) {
		mSchoolType = schoolType;
	}

	public String getUID() {
		return mUid;
	}

	public void setUID(String uid) {
		mUid = uid;
	}

	public int getRecommendtype() {
		return mRecommendType;
	}

	/**
	 * Recommendation type is held as an int and sent as text; setting it changes only later
	 * requests.
	 */
	public void setRecommendtype(int recommendType) {
		mRecommendType = recommendType;
	}

	public int getPagesize() {
		return mPagesize;
	}

	public void setPagesize(int pagesize) {
		mPagesize = pagesize;
	}

	public int getPage() {
		return mPage;
	}

	public void setPage(int page) {
		mPage = page;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		// 请求特有参数
		params.put(API_PARAM_SCHOOL_TYPE, StrUtils.notNullString(mSchoolType));
		params.put(API_PARAM_UID, StrUtils.notNullString(mUid));
		params.put(API_PARAM_RECOMMENDTYPE, String.valueOf(mRecommendType));
		params.put(API_PARAM_PAGESIZE, String.valueOf(mPagesize));
		params.put(API_PARAM_PAGE, String.valueOf(mPage));
	}

	private static final String API_URL = "/api/college/recommend";
	private static final String API_PARAM_SCHOOL_TYPE = "school_type";
	private static final String API_PARAM_UID = "uid";
	private static final String API_PARAM_RECOMMENDTYPE = "recommendtype";
	private static final String API_PARAM_PAGESIZE = "pagesize";
	private static final String API_PARAM_PAGE = "page";

	@Override
	protected String toRequestURL() {
		return API_URL;
	}

	@Override
	public String toString() {
		return "CollageSearchRequest [mSchoolType=" + mSchoolType + ", mUid=" + mUid + ", mRecommendType=" + mRecommendType + ", mPagesize=" + mPagesize + ", mPage=" + mPage + "]";
	}

}
