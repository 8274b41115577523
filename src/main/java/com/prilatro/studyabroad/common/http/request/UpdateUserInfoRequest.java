/*
 * Builds a POST request that sends a user's profile to the update endpoint. The constructor copies
 * each User value into a string field once. toHttpRequestParams later writes those sixteen fields
 * into the parameter map under their wire keys, and toRequestURL and toHttpMethod supply the path
 * and verb. Values are captured at construction, so later edits to the User are not sent unless a
 * new request is built.
 */
package com.prilatro.studyabroad.common.http.request;

import com.prilatro.studyabroad.common.entity.User;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserInfoRequest extends BaseHttpRequest {
	
	/**
	 * Only the path is returned here; no scheme or host is part of it.
	 */
	private static final String API_URL = "/api/user/update";
	
	/**
	 * Wire names of the form parameters. Each key pairs with one field below, and the server
	 * receives the spelling used here, not the field name.
	 */
	private static final String API_PARAM_USER_ID = "uid";
	private static final String API_PARAM_EXPECT_DEGREE = "expect_degree";
	private static final String API_PARAM_CURRENT_DEGREE = "current_degree";
	private static final String API_PARAM_ABROAD_TIME = "abroad_time";
	private static final String API_PARAM_MAJOR_CATELOG = "major_catelog";
	private static final String API_PARAM_TOFELSCORE = "TOFELscore";
	private static final String API_PARAM_IELTS_SCORE = "IELTSScore";
	private static final String API_PARAM_GPA_SCORE = "GPAScore";
	private static final String API_PARAM_SAT_SCORE = "SATscore";
	private static final String API_PARAM_SAT_READING = "SATreading";
	private static final String API_PARAM_SAT_MATH = "SATmath";
	private static final String API_PARAM_SAT_WRITING = "SATwriting";
	private static final String API_PARAM_BUDGET = "budget";
	private static final String API_PARAM_THUMB = "thumb";
	private static final String API_PARAM_UNAME = "uname";
	private static final String API_PARAM_CAREER_TEMPLATE_TYPE = "careertemplatetype";
	
	/**
	 * Snapshot of the profile, filled once by the constructor and read by both toHttpRequestParams
	 * and toString.
	 */
	private String uid;
	private String expect_degree;
	private String current_degree;
	private String abroad_time;
	private String major_catelog;
	private String TOFELscore;
	private String IELTSScore;
	private String GPAScore;
	private String SATscore;
	private String SATreading;
	private String SATmath;
	private String SATwriting;
	private String budget;
	private String thumb;
	private String uname;
	private String careertemplatetype;
	
	
	/**
	 * The user argument is dereferenced at once, so it must not be null. Values other than uid,
	 * abroad_time, major_catelog, thumb and uname pass through String.valueOf before storing.
	 * Those five are kept exactly as the User returns them.
	 */
	public UpdateUserInfoRequest(User user) {
		this.uid = user.getUserId();
		this.expect_degree = String.valueOf(user.getPurposeDegree());
		this.current_degree = String.valueOf(user.getCurrentDegree());
		this.abroad_time = user.getStartStudyAbroadTime();
		this.major_catelog = user.getExpectMajored();
		this.TOFELscore = String.valueOf(user.getTOEFLScore());
		this.IELTSScore = String.valueOf(user.getIELTSScore());
		this.GPAScore = String.valueOf(user.getGPAScore());
		this.SATscore = String.valueOf(user.getSATScoreTotal());
		this.SATreading = String.valueOf(user.getSATScoreReading());
		this.SATmath = String.valueOf(user.getSATScoreMath());
		this.SATwriting = String.valueOf(user.getSATScoreWriting());
		this.budget = String.valueOf(user.getBudget());
		this.thumb = user.getHeaderImage();
		this.uname = user.getUserName();
		this.careertemplatetype = String.valueOf(user.getCareertemplatetype());
	}
	
	@Override
	protected String toRequestURL() {
		return API_URL;
	}
	
	
	@Override
	protected void toHttpRequestParams(Map<String, String> params) {
		params.put(API_PARAM_USER_ID, this.uid);
		params.put(API_PARAM_EXPECT_DEGREE, this.expect_degree);
		params.put(API_PARAM_CURRENT_DEGREE, this.current_degree);
		params.put(API_PARAM_ABROAD_TIME, this.abroad_time);
		params.put(API_PARAM_MAJOR_CATELOG, this.major_catelog);
		params.put(API_PARAM_TOFELSCORE, this.TOFELscore);
		params.put(API_PARAM_IELTS_SCORE, this.IELTSScore);
		params.put(API_PARAM_GPA_SCORE, this.GPAScore);
		params.put(API_PARAM_SAT_SCORE, this.SATscore);
		params.put(API_PARAM_SAT_READING, this.SATreading);
		params.put(API_PARAM_SAT_MATH, this.SATmath);
		params.put(API_PARAM_SAT_WRITING, this.SATwriting);
		params.put(API_PARAM_BUDGET, this.budget);
		params.put(API_PARAM_THUMB, this.thumb);
		params.put(API_PARAM_UNAME, this.uname);
		params.put(API_PARAM_CAREER_TEMPLATE_TYPE, this.careertemplatetype);
	}

	@Override
	protected String toHttpMethod() {
		return "POST";
	}

	/**
	 * Builds a fresh HashMap instead of calling toHttpRequestParams and returns its toString. The
	 * output therefore takes the {key=value, ...} form, with entries in hash order rather than the
	 * order listed.
	 */
	@Override
	public String toString() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(API_PARAM_USER_ID, this.uid);
		params.put(API_PARAM_EXPECT_DEGREE, this.expect_degree);
		params.put(API_PARAM_CURRENT_DEGREE, this.current_degree);
		params.put(API_PARAM_ABROAD_TIME, this.abroad_time);
		params.put(API_PARAM_MAJOR_CATELOG, this.major_catelog);
		params.put(API_PARAM_TOFELSCORE, this.TOFELscore);
		params.put(API_PARAM_IELTS_SCORE, this.IELTSScore);
		params.put(API_PARAM_GPA_SCORE, this.GPAScore);
		params.put(API_PARAM_SAT_SCORE, this.SATscore);
		params.put(API_PARAM_SAT_READING, this.SATreading);
		params.put(API_PARAM_SAT_MATH, this.SATmath);
		params.put(API_PARAM_SAT_WRITING, this.SATwriting);
		params.put(API_PARAM_BUDGET, this.budget);
		params.put(API_PARAM_THUMB, this.thumb);
		params.put(API_PARAM_UNAME, this.uname);
		params.put(API_PARAM_CAREER_TEMPLATE_TYPE, this.careertemplatetype);
		return params.toString();
	}
}
