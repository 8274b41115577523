/*
 * Fetches one page of a college ranking by GET, sending ranking category, page size and page
 * number as decimal text.
 */
package com.prilatro.studyabroad.common.http.request;

import java.util.Map;

/**
 * 大学排行请求
 */
public class CollegeRankRequest extends BaseHttpRequest {
	private int mRankingCate; // 学校排行类别
	/**
	 * The starting values 3 and 1 are always replaced by the constructor's arguments before any
	 * request is sent.
	 */
	private int mPagesize = 3; // 分页显示;
	private int mPage = 1; // 页码

	public CollegeRankRequest(int rankingCate, int pageSize, int page) {
		mRankingCate = rankingCate;
		mPagesize = pageSize;
		mPage = page;
	}

	public int getRankingCate() {
		return mRankingCate;
	}

	public void setRankingCate(int rankingCate) {
		mRankingCate = rankingCate;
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

	/**
	 * The setters change what the next doRequest sends, since parameters are rebuilt on each call;
	 * for example, setPage(2) followed by doRequest asks for page 2.
	 */
	public void setPage(int page) {
		mPage = page;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		// 请求特有参数
		params.put(API_PARAM_RANKING_CATE, String.valueOf(mRankingCate));
		params.put(API_PARAM_PAGESIZE, String.valueOf(mPagesize));
		params.put(API_PARAM_PAGE, String.valueOf(mPage));
	}

	private static final String API_URL = "/api/college/ranking";
	private static final String API_PARAM_RANKING_CATE = "ranking_cate";
	private static final String API_PARAM_PAGESIZE = "pagesize";
	private static final String API_PARAM_PAGE = "page";

	@Override
	protected String toRequestURL() {
		return API_URL;
	}

	@Override
	public String toString() {
		return "CollageSearchRequest [mRankingCate=" + mRankingCate + ", mPagesize=" + mPagesize + ", mPage=" + mPage + "]";
	}

}
