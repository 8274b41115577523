/*
 * Holds shared static codes for the study-abroad app: step and task status and source, date
 * patterns, translation entry types, US ranking categories, college search filter and sort codes,
 * and recommendation, application and score-requirement codes. It has no state or methods, and
 * each group is a set of plain int or String values read by name.
 */
package com.prilatro.studyabroad.common.entity;

public class CommonConstant {
	
	/** 步骤 - 父步骤id为0 */
	public static final String STEP_PARENT_ID = "0";
	
	/** 步骤 - 步骤状态 */
	public static final int STEP_STATUS_NO_START = 0;
	/**
	 * Values do not follow progress order: in progress is 2 and completed is 1, so sorting by this
	 * number does not rank steps by how far along they are.
	 */
	public static final int STEP_STATUS_COMPLISHED = 1;
	public static final int STEP_STATUS_INPROGRESS = 2;
	
	/** 步骤 - 任务状态 */
	public static final int STEP_TASK_STATUS_UNFINISHED = 0;
	public static final int STEP_TASK_STATUS_FINISHED = 1;
	
	/** 步骤 - 任务来源 */
	public static final int STEP_TASK_SOURCE_CUSTOM = 0;
	public static final int STEP_TASK_SOURCE_SYSTEM = 1;
	
	/** 日期格式 */
	public static final String DATETIME_FORMAT_YYYYMMDD = "yyyy年MM月dd日";
	public static final String DATETIME_FORMAT_YYYYMM = "yyyy年MM月";
	public static final String DATETIME_FORMAT_MMDD = "MM月dd日";
	public static final String DATETIME_FORMAT_YYYYMMDDE = "yyyy年MM月dd日 E";

	/** 翻译任务类型 */
	public static final int TRANSLATION_TYPE_MAJOR_CATELOG = 1;
	public static final int TRANSLATION_TYPE_MAJOR = 2;
	public static final int TRANSLATION_TYPE_RANKING_FIRST_CLASS = 3;
	public static final int TRANSLATION_TYPE_RANKING_COLLEGE_SETTINGS = 4;
	public static final int TRANSLATION_TYPE_RANKING_SECOND_CLASS = 5;
	public static final int TRANSLATION_TYPE_RANKING_COLLEGE_STATES = 6;

	/** 搜索分类:本科不同排名大学 */
	// 美国排名
	public static final int COLLEGE_RANK_TYPE_RANKING_CATE_BEST_UNIVERSITY = 1; // US News美国最佳大学排名
	public static final int COLLEGE_RANK_TYPE_RANKING_CATE_BEST_LIBERAL_ARTS_COLLEGE = 2; // US
																							// News美国文理学院综合排名
	public static final int COLLEGE_RANK_TYPE_RANKING_CATE_BEST_NORTHERN_COLLEGE = 3; // 北方文理学院
	public static final int COLLEGE_RANK_TYPE_RANKING_CATE_BEST_SOUTHERN_COLLEGE = 4; // 南方文理学院
	public static final int COLLEGE_RANK_TYPE_RANKING_CATE_BEST_MID_WESTERN_COLLEGE = 5; // 中西文理学院
	public static final int COLLEGE_RANK_TYPE_RANKING_CATE_BEST_WESTERN_COLLEGE = 6; // 西部文理学院
	public static final int COLLEGE_RANK_TYPE_RANKING_CATE_BEST_NORTHERN_UNIVERSITY = 7; // 北方综合型大学排名
	public static final int COLLEGE_RANK_TYPE_RANKING_CATE_BEST_SOUTHERN_UNIVERSITY = 8; // 南方综合型大学排名
	public static final int COLLEGE_RANK_TYPE_RANKING_CATE_BEST_MID_WESTERN_UNIVERSITY = 9; // 中西综合型大学排名
	public static final int COLLEGE_RANK_TYPE_RANKING_CATE_BEST_WESTERN_UNIVERSITY = 10; // 西部综合型大学排名

	/** 搜索筛选类型 */
	public static final String COLLEGE_SEACH_FILTER_RANK = "1";
	public static final String COLLEGE_SEACH_FILTER_ENROLL_ACCRATE = "2";
	public static final String COLLEGE_SEACH_FILTER_TOEF = "3";
	public static final String COLLEGE_SEACH_FILTER_SAT = "4";
	public static final String COLLEGE_SEACH_FILTER_BUDGET = "5";

	/** 搜索筛选——升序降序 */
	public static final String COLLEGE_SEACH_FILTER_SORT_ASC = "0";
	public static final String COLLEGE_SEACH_FILTER_SORT_DESC = "1";

	/** 选校平台 - 学校推荐 Type */
	public static final int COLLEGE_RECOMMEND_TYPE_INVALID = -1;
	public static final int COLLEGE_RECOMMEND_TYPE_CORE_COLLEGE = 1;
	public static final int COLLEGE_RECOMMEND_TYPE_IDEAL_COLLEGE = 2;
	public static final int COLLEGE_RECOMMEND_TYPE_SAFETY_COLLEGE = 3;
	public static final int COLLEGE_RECOMMEND_TYPE_ALL = 4;

	/** 选校平台 - 推荐学校 申请状态 */
	public static final int COLLEGE_APPLY_YES = 0;
	public static final int COLLEGE_APPLY_NO = 1;

	/** 选校平台 - 是否提交成绩 */
	public static final int COLLEGE_ENROLL_REQ_SCORE_REQUIRE = 0;
	public static final int COLLEGE_ENROLL_REQ_SCORE_RECOMMENDED = 1;
	public static final int COLLEGE_ENROLL_REQ_SCORE_NOT_REQUIRED = 2;

}
