/*
 * Holds the filters, sort settings and paging of a college search and turns them into request
 * parameters for the fixed path /api/college/search. Callers build it with a page size and page
 * number and set any of the string filters through the setters. toHttpRequestParams then writes
 * all fifteen keys into the map it is given, so a filter left unset is still sent. toRequestURL
 * supplies the path, and no HTTP method override is given here.
 */
package com.prilatro.studyabroad.common.http.request;

import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.Map;

public class CollegeSearchRequest extends BaseHttpRequest {

	private static final String API_URL = "/api/college/search";

	/**
	 * Wire names of the request parameters; each field below is sent under one of these keys, so
	 * renaming a constant changes what the server receives.
	 */
	private static final String API_PARAM_BASIC_RANK = "basic_rank";
	private static final String API_PARAM_ENROLL_ACCRATE = "enroll_accrate";
	private static final String API_PARAM_BUDGET = "budget";
	private static final String API_PARAM_MAJOR_CATELOG = "major_catelog";
	private static final String API_PARAM_COLLEGE_TYPE = "college_type";
	private static final String API_PARAM_STUDENT_NUMBER = "student_number";
	private static final String API_PARAM_EXAM_TOEFLSCORE = "exam_TOEFLscore";
	private static final String API_PARAM_EXAM_SAT = "exam_SAT";
	private static final String API_PARAM_SETTINGS = "settings";
	private static final String API_PARAM_STATE = "state";
	private static final String API_PARAM_COLLEGE_NAME = "name";
	private static final String API_PARAM_COLLEGE_ORDER = "order";
	private static final String API_PARAM_COLLEGE_ORDER_ASC = "asc";
	
	private static final String API_PARAM_PAGESIZE = "pagesize";
	private static final String API_PARAM_PAGE = "page";

	/**
	 * All filters are kept as strings and sent as given; none is parsed or range-checked here, so
	 * each value's format is up to the caller.
	 */
	private String mBasicRank;
	private String mEnrollAccrate;
	private String mBudget;
	private String mMajorCatelog;
	private String mCollegeType;
	private String mStudentNumber;
	private String mExamTOEFLscore;
	private String mExamSAT;
	private String mState;
	private String mSettings;
	private String mCollegeName;
	private String mOrder;
	private String mASC;
	/**
	 * These initial values never reach the server, because the only constructor overwrites both
	 * paging fields.
	 */
	private int mPagesize = 10;
	private int mPage = 1;
	
	/**
	 * Page size and page number are stored without checks; for example (20, 3) later sends
	 * pagesize=20 and page=3.
	 */
	public CollegeSearchRequest(int pageSize, int page) {
		mPagesize = pageSize;
		mPage = page;
	}
	
	/**
	 * Sort direction, sent under the key asc next to order; it stays null until setASC is called
	 * and then goes through StrUtils.notNullString like the other filters.
	 */
	public String getASC() {
		return mASC;
	}


	public void setASC(String mASC) {
		this.mASC = mASC;
	}


	public String getBasicRank() {
		return mBasicRank;
	}

	public void setBasicRank(String basicRank) {
		this.mBasicRank = basicRank;
	}

	public String getEnrollAccrate() {
		return mEnrollAccrate;
	}

	public void setEnrollAccrate(String enrollAccrate) {
		this.mEnrollAccrate = enrollAccrate;
	}

	public String getBudget() {
		return mBudget;
	}

	public void setBudget(String budget) {
		this.mBudget = budget;
	}

	public String getMajorCatelog() {
		return mMajorCatelog;
	}

	public void setMajorCatelog(String majorCatelog) {
		this.mMajorCatelog = majorCatelog;
	}

	public String getCollegeType() {
		return mCollegeType;
	}

	public void setCollegeType(String collegeType) {
		this.mCollegeType = collegeType;
	}

	public String getStudentNumber() {
		return mStudentNumber;
	}

	public void setStudentNumber(String studentNumber) {
		this.mStudentNumber = studentNumber;
	}

	public String getExamTOEFLscore() {
		return mExamTOEFLscore;
	}

	public void setExamTOEFLscore(String examTOEFLscore) {
		this.mExamTOEFLscore = examTOEFLscore;
	}

	public String getExamSAT() {
		return mExamSAT;
	}

	public void setExamSAT(String examSAT) {
		this.mExamSAT = examSAT;
	}

	public String getState() {
		return mState;
	}

	public void setState(String state) {
		this.mState = state;
	}

	public String getSettings() {
		return mSettings;
	}

	public void setSettings(String settings) {
		this.mSettings = settings;
	}

	public String getCollegeName() {
		return mCollegeName;
	}

	public void setCollegeName(String collegeName) {
		this.mCollegeName = collegeName;
	}

	public String getOrder() {
		return mOrder;
	}

	public void setOrder(String order) {
		this.mOrder = order;
	}

	public int getPagesize() {
		return mPagesize;
	}

	public void setPagesize(int pagesize) {
		this.mPagesize = pagesize;
	}

	public int getPage() {
		return mPage;
	}

	public void setPage(int page) {
		this.mPage = page;
	}

	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		// Every filter key is put even when its field is unset, and each string field except the
		// major catalog is passed through StrUtils.notNullString before it is put.
		params.put(API_PARAM_BASIC_RANK, StrUtils.notNullString(mBasicRank));
		params.put(API_PARAM_ENROLL_ACCRATE, StrUtils.notNullString(mEnrollAccrate));
		params.put(API_PARAM_BUDGET, StrUtils.notNullString(mBudget));
		// The major catalog is the one value reshaped: a non-empty value is wrapped in square
		// brackets, so "art;law" becomes "[art;law]", while a value StrUtils.isEmpty reports as
		// empty is sent as an empty string.
		params.put(API_PARAM_MAJOR_CATELOG, StrUtils.isEmpty(mMajorCatelog) ? "" : "[" + mMajorCatelog + "]");
		params.put(API_PARAM_COLLEGE_TYPE, StrUtils.notNullString(mCollegeType));
		params.put(API_PARAM_STUDENT_NUMBER, StrUtils.notNullString(mStudentNumber));
		params.put(API_PARAM_EXAM_TOEFLSCORE, StrUtils.notNullString(mExamTOEFLscore));
		params.put(API_PARAM_EXAM_SAT, StrUtils.notNullString(mExamSAT));
		params.put(API_PARAM_STATE, StrUtils.notNullString(mState));
		params.put(API_PARAM_SETTINGS, StrUtils.notNullString(mSettings));
		params.put(API_PARAM_COLLEGE_NAME, StrUtils.notNullString(mCollegeName));
		params.put(API_PARAM_COLLEGE_ORDER, StrUtils.notNullString(mOrder));
		params.put(API_PARAM_COLLEGE_ORDER_ASC, StrUtils.notNullString(mASC));
		// Paging goes last as decimal text, so page size 10 and page 1 become "10" and "1".
		params.put(API_PARAM_PAGESIZE, String.valueOf(mPagesize));
		params.put(API_PARAM_PAGE, String.valueOf(mPage));
	}

	@Override
	protected String toRequestURL() {
		return API_URL;
	}

	@Override
	public String toString() {
		return "CollageSearchRequest [mBasicRank=" + mBasicRank
				+ ", mEnrollAccrate=" + mEnrollAccrate + ", mBudget=" + mBudget
				+ ", mMajorCatelog=" + mMajorCatelog + ", mCollegeType="
				+ mCollegeType + ", mStudentNumber=" + mStudentNumber
				+ ", mExamTOEFLscore=" + mExamTOEFLscore + ", mExamSAT="
				+ mExamSAT + ", mState=" + mState + ", mSettings=" + mSettings
				+ ", mPagesize=" + mPagesize + ", mPage=" + mPage + "]";
	}

}
