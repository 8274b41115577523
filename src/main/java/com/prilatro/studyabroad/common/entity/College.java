/*
 * Holds one college's profile as a Serializable bean: names and rank, admission and test-score
 * ranges, costs, aid and contact details, deadlines, favorite flag and recommendation category.
 * Each score or acceptance range lives in a Start/End float pair. A pair is filled either by two
 * plain float setters or by one String setter that parses bracketed text such as "[80,100]". The
 * String setters only assign a half when its slice is non-empty, so a half that is skipped keeps
 * its earlier value. Static helpers map the recommendation labels from app string resources to the
 * codes 1, 2 and 3 stored in mRecommendType.
 */
package com.prilatro.studyabroad.common.entity;

import android.util.Log;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.io.Serializable;
import java.util.List;

/**
 * College.java
 * 
 * @describle 大学对象信息
 */
public class College implements Serializable {

    /**
     * Pins the serialized form; changing this value makes instances serialized under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = -7010944463003871568L;
    private int mId;
    private String mCollegeId;
    private String mCNName;
    private String mENName;
    private int mRank;
    private String mCollegeType; // 学校类型
    /**
     * Each Start/End pair from here down is one range, filled either by the matching String setter
     * that parses "[start,end]" or by the two float setters. Until one of them runs, both halves
     * stay at the float default 0.0.
     */
    private float mEnrollAccrateStart; // 录取率
    private float mEnrollAccrateEnd; // 录取率
    private float mTOFELSoreStart; // TOFEL成绩
    private float mTOFELSoreEnd; // TOFEL成绩
    private float mIELTSSoreStart; // IELTS成绩
    private float mIELTSSoreEnd; // IELTS成绩
    private float mSATSoreStart; // SAT成绩
    private float mSATSoreEnd; // SAT成绩
    private float mSATSoreMathStart; // SAT成绩
    private float mSATSoreMathEnd; // SAT成绩
    private float mSATSoreReadingStart; // SAT成绩
    private float mSATSoreReadingEnd; // SAT成绩
    private float mSATSoreWritingStart; // SAT成绩
    private float mSATSoreWritingEnd; // SAT成绩
    private float mAvgScholarship; // 平均奖学金
    private float mBasicTuition; // 基本花费
    private String mLogo; // LOGO
    private String mHomePage; // 主页
    private int mStateCode; // 州的CODE
    private String mState; // 州
    private int mSettingsCode; // region code
    private String mSettings; // 地区
    /**
     * Explicitly false, which matches the boolean default; it is flipped only through
     * setIsAddedFavorite.
     */
    private boolean mIsAddedFavorite = false;
    
    /**
     * Because an int defaults to 0, a College whose flag is never set reports isReqTOEFL() as
     * true.
     */
    private int mEnrollReqTOEFL; //TOEFL, 0 为必须
    /**
     * Same default rule as the TOEFL flag: 0 is the initial value, so isReqSATACT() returns true
     * until another value is set.
     */
    private int mEnrollReqSATACT; //SAT ACT. 0 为必须
    /**
     * The ACT pairs below are filled by setACTScore and its Math, Reading and Writing variants in
     * the same bracketed format as the SAT setters. toString leaves them out.
     */
    private float mACTScoreStart; // ACT成绩
    private float mACTScoreEnd; // ACT成绩
    private float mACTScoreMathStart; // ACT成绩
    private float mACTScoreMathEnd; // ACT成绩    
    private float mACTSoreReadingStart; // ACT成绩
    private float mACTSoreReadingEnd; // ACT成绩
    private float mACTSoreWritingStart; // ACT成绩
    private float mACTSoreWritingEnd; // ACT成绩  
    
     /**
      * Stored by reference: setRankCats keeps the caller's list, and getRankCats hands back that
      * same list, so a change made by either side is seen by both.
      */
     private List<CollegeRankCat> mRankCats;
     /**
      * Set by callers, usually from getRecommendTypeInt. That method yields -1 for an unmatched
      * label, and the field stays 0 if it is never set.
      */
     private int mRecommendType; //核心为1, 匹配为2, 保底为3

    /**
     * mEnrollEarlydline is declared further down; Java lets methods use fields declared anywhere
     * in the class, so moving declarations does not affect these accessors.
     */
    public StudyDateTime getEnrollEarlydline() {
        return mEnrollEarlydline;
    }

    public void setEnrollEarlydline(StudyDateTime mEnrollEarlydline) {
        this.mEnrollEarlydline = mEnrollEarlydline;
    }

    public StudyDateTime getEnrollRegularnoti() {
        return mEnrollRegularnoti;
    }

    public void setEnrollRegularnoti(StudyDateTime mEnrollRegularnoti) {
        this.mEnrollRegularnoti = mEnrollRegularnoti;
    }
        
    private String mAidPhone; //咨询电话
    private String mAidEmail; //咨询邮箱
    private String mAidWebsite; //网址
    /**
     * The cost fields from here to mExpOthers are whole-number ints, unlike mBasicTuition and
     * mAvgScholarship, which are floats.
     */
    private int mExpInstate; //州内学费
    private int mExpOutstate; //州外学费
    private int mExpAccommodation; //住宿管理费
    private int mExpOthers; // 其他费用
    private int mEnrollOadmission; //是否单独录取
    private int mEnrollCommapply; //是否通用申请
    private int mEnrollApplyfee; //申请费用
    private String mEnrollApplywebsite; //申请网站
    private int mEnrollAudition; //是否面试
    private int mEnrollGPA; //GPA
    private int mEnrollHsrank; //排名范围
    private int mEnrollHstranscript; //HS 成绩单
    private int mEnrollPrecourses; //特定课程
    private int mEnrollRecommands; //推荐信位数
    private String mEnrollPhone; //电话
    private String mEnrollEmail; //邮箱
    private String mEnrollWebsite; //校园网
    private int mEnrollTotalapply; //申请人数
    private int mEnrollMale; //男性申请
    private int mEnrollFemale; //女性申请
    private int mEnrollTotalacc; //总录取
    private int mEnrollMaleacc; //男性录取
    private int mEnrollFemaleacc; //女性录取
    /**
     * This int is separate from the float pair mEnrollAccrateStart/End. setEnrollAccrate(int)
     * writes here, while setEnrollAccrate(String) writes the pair.
     */
    private int mEnrollAccrate; //录取率
    private int mEnrollYield; //录取转化率
    private int mBasicFulltime; //本科全日制
    private int mBasicParttime; //本科半日制
    private int mBasicMale; //本科男性
    private int mBasicFemale; //本科女性
    private int mBasicGrad; //研究生
    private int mBasicFulltimeGrad; //研究生全时
    private int mBasicParttimeGrad; //研究生非全时
    private String mAidFederalaid; //申请联邦助学金
    /**
     * Kept as a String, so no numeric parsing or range check is done on this percentage.
     */
    private String mAidGotitpercent; //拿到助学金的学生百分比
    /**
     * The three deadline fields hold StudyDateTime references and are null until set.
     */
    private StudyDateTime mAidFormdeadline; //申请截止日期
    private StudyDateTime mEnrollEarlydline;
    private StudyDateTime mEnrollRegularnoti;

    public String getExamTOEFLscore() {
        return mExamTOEFLscore;
    }

    public void setExamTOEFLscore(String mExamTOEFLscore) {
        this.mExamTOEFLscore = mExamTOEFLscore;
    }

    public String getExamSATrequirement() {
        return mExamSATrequirement;
    }

    public void setExamSATrequirement(String mExamSATrequirement) {
        this.mExamSATrequirement = mExamSATrequirement;
    }
    
    public String getEnrollPhone() {
        return mEnrollPhone;
    }

    public void setEnrollPhone(String mEnrollPhone) {
        this.mEnrollPhone = mEnrollPhone;
    }

    public String getEnrollEmail() {
        return mEnrollEmail;
    }

    public void setEnrollEmail(String mEnrollEmail) {
        this.mEnrollEmail = mEnrollEmail;
    }

    public String getEnrollWebsite() {
        return mEnrollWebsite;
    }

    public void setEnrollWebsite(String mEnrollWebsite) {
        this.mEnrollWebsite = mEnrollWebsite;
    }

    public int getEnrollTotalapply() {
        return mEnrollTotalapply;
    }

    public void setEnrollTotalapply(int mEnrollTotalapply) {
        this.mEnrollTotalapply = mEnrollTotalapply;
    }

    public int getEnrollMale() {
        return mEnrollMale;
    }

    public void setEnrollMale(int mEnrollMale) {
        this.mEnrollMale = mEnrollMale;
    }

    public int getEnrollFemale() {
        return mEnrollFemale;
    }

    public void setEnrollFemale(int mEnrollFemale) {
        this.mEnrollFemale = mEnrollFemale;
    }

    public int getEnrollTotalacc() {
        return mEnrollTotalacc;
    }

    public void setEnrollTotalacc(int mEnrollTotalacc) {
        this.mEnrollTotalacc = mEnrollTotalacc;
    }

    public int getEnrollMaleacc() {
        return mEnrollMaleacc;
    }

    public void setEnrollMaleacc(int mEnrollMaleacc) {
        this.mEnrollMaleacc = mEnrollMaleacc;
    }

    public int getEnrollFemaleacc() {
        return mEnrollFemaleacc;
    }

    public void setEnrollFemaleacc(int mEnrollFemaleacc) {
        this.mEnrollFemaleacc = mEnrollFemaleacc;
    }

    /**
     * Returns the single int rate; the parsed range is read through getEnrollAccrateStart and
     * getEnrollAccrateEnd instead.
     */
    public int getEnrollAccrate() {
        return mEnrollAccrate;
    }

    /**
     * Overloads setEnrollAccrate(String) by argument type. Passing an int lands here and leaves
     * the float range untouched.
     */
    public void setEnrollAccrate(int mEnrollAccrate) {
        this.mEnrollAccrate = mEnrollAccrate;
    }

    public int getEnrollYield() {
        return mEnrollYield;
    }

    public void setEnrollYield(int mEnrollYield) {
        this.mEnrollYield = mEnrollYield;
    }

    public int getBasicFulltime() {
        return mBasicFulltime;
    }

    public void setBasicFulltime(int mBasicFulltime) {
        this.mBasicFulltime = mBasicFulltime;
    }

    public int getBasicParttime() {
        return mBasicParttime;
    }

    public void setBasicParttime(int mBasicParttime) {
        this.mBasicParttime = mBasicParttime;
    }

    public int getBasicMale() {
        return mBasicMale;
    }

    public void setBasicMale(int mBasicMale) {
        this.mBasicMale = mBasicMale;
    }

    public int getBasicFemale() {
        return mBasicFemale;
    }

    public void setBasicFemale(int mBasicFemale) {
        this.mBasicFemale = mBasicFemale;
    }

    public int getBasicGrad() {
        return mBasicGrad;
    }

    public void setBasicGrad(int mBasicGrad) {
        this.mBasicGrad = mBasicGrad;
    }

    public int getBasicFulltimeGrad() {
        return mBasicFulltimeGrad;
    }

    public void setBasicFulltimeGrad(int mBasicFulltimeGrad) {
        this.mBasicFulltimeGrad = mBasicFulltimeGrad;
    }

    public int getBasicParttimeGrad() {
        return mBasicParttimeGrad;
    }

    public void setBasicParttimeGrad(int mBasicParttimeGrad) {
        this.mBasicParttimeGrad = mBasicParttimeGrad;
    }

    public String getAidFederalaid() {
        return mAidFederalaid;
    }

    public void setAidFederalaid(String mAidFederalaid) {
        this.mAidFederalaid = mAidFederalaid;
    }

    public String getAidGotitpercent() {
        return mAidGotitpercent;
    }

    public void setAidGotitpercent(String mAidGotitpercent) {
        this.mAidGotitpercent = mAidGotitpercent;
    }

    public StudyDateTime getAidFormdeadline() {
        return mAidFormdeadline;
    }

    public void setAidFormdeadline(StudyDateTime mAidFormdeadline) {
        this.mAidFormdeadline = mAidFormdeadline;
    }

    public String getAidPhone() {
        return mAidPhone;
    }

    public void setAidPhone(String mAidPhone) {
        this.mAidPhone = mAidPhone;
    }

    public String getAidEmail() {
        return mAidEmail;
    }

    public void setAidEmail(String mAidEmail) {
        this.mAidEmail = mAidEmail;
    }

    public String getAidWebsite() {
        return mAidWebsite;
    }

    public void setAidWebsite(String mAidWebsite) {
        this.mAidWebsite = mAidWebsite;
    }

    public int getExpInstate() {
        return mExpInstate;
    }

    public void setExpInstate(int mExpInstate) {
        this.mExpInstate = mExpInstate;
    }

    public int getExpOutstate() {
        return mExpOutstate;
    }

    public void setExpOutstate(int mExpOutstate) {
        this.mExpOutstate = mExpOutstate;
    }

    public int getExpAccommodation() {
        return mExpAccommodation;
    }

    public void setExpAccommodation(int mExpAccommodation) {
        this.mExpAccommodation = mExpAccommodation;
    }

    public int getExpOthers() {
        return mExpOthers;
    }

    public void setExpOthers(int mExpOthers) {
        this.mExpOthers = mExpOthers;
    }

    public int getEnrollOadmission() {
        return mEnrollOadmission;
    }

    public void setEnrollOadmission(int mEnrollOadmission) {
        this.mEnrollOadmission = mEnrollOadmission;
    }

    public int getEnrollCommapply() {
        return mEnrollCommapply;
    }

    public void setEnrollCommapply(int mEnrollCommapply) {
        this.mEnrollCommapply = mEnrollCommapply;
    }

    public int getEnrollApplyfee() {
        return mEnrollApplyfee;
    }

    public void setEnrollApplyfee(int mEnrollApplyfee) {
        this.mEnrollApplyfee = mEnrollApplyfee;
    }

    public String getEnrollApplywebsite() {
        return mEnrollApplywebsite;
    }

    public void setEnrollApplywebsite(String mEnrollApplywebsite) {
        this.mEnrollApplywebsite = mEnrollApplywebsite;
    }

    public int getEnrollAudition() {
        return mEnrollAudition;
    }

    public void setEnrollAudition(int mEnrollAudition) {
        this.mEnrollAudition = mEnrollAudition;
    }

    public int getEnrollGPA() {
        return mEnrollGPA;
    }

    public void setEnrollGPA(int mEnrollGPA) {
        this.mEnrollGPA = mEnrollGPA;
    }

    public int getEnrollHsrank() {
        return mEnrollHsrank;
    }

    public void setEnrollHsrank(int mEnrollHsrank) {
        this.mEnrollHsrank = mEnrollHsrank;
    }

    public int getEnrollHstranscript() {
        return mEnrollHstranscript;
    }

    public void setEnrollHstranscript(int mEnrollHstranscript) {
        this.mEnrollHstranscript = mEnrollHstranscript;
    }

    public int getEnrollPrecourses() {
        return mEnrollPrecourses;
    }

    public void setEnrollPrecourses(int mEnrollPrecourses) {
        this.mEnrollPrecourses = mEnrollPrecourses;
    }

    public int getEnrollRecommands() {
        return mEnrollRecommands;
    }

    public void setEnrollRecommands(int mEnrollRecommands) {
        this.mEnrollRecommands = mEnrollRecommands;
    }

    public String getExamApplyform() {
        return mExamApplyform;
    }

    public void setExamApplyform(String mExamApplyform) {
        this.mExamApplyform = mExamApplyform;
    }

    public int getExamAppendixform() {
        return mExamAppendixform;
    }

    public void setExamAppendixform(int mExamAppendixform) {
        this.mExamAppendixform = mExamAppendixform;
    }

    public String getExamSchollarship() {
        return mExamSchollarship;
    }

    public void setExamSchollarship(String mExamSchollarship) {
        this.mExamSchollarship = mExamSchollarship;
    }

    public String getExamReportcard() {
        return mExamReportcard;
    }

    public void setExamReportcard(String mExamReportcard) {
        this.mExamReportcard = mExamReportcard;
    }

    public String getExamRecommandation() {
        return mExamRecommandation;
    }

    public void setExamRecommandation(String mExamRecommandation) {
        this.mExamRecommandation = mExamRecommandation;
    }

    public String getExamEssay() {
        return mExamEssay;
    }

    public void setExamEssay(String mExamEssay) {
        this.mExamEssay = mExamEssay;
    }

    public String getExamMidyearreport() {
        return mExamMidyearreport;
    }

    public void setExamMidyearreport(String mExamMidyearreport) {
        this.mExamMidyearreport = mExamMidyearreport;
    }

    public String getExamInterview() {
        return mExamInterview;
    }

    public void setExamInterview(String mExamInterview) {
        this.mExamInterview = mExamInterview;
    }

    public StudyDateTime getEnrollRegulardline() {
        return mEnrollRegulardline;
    }

    public void setEnrollRegulardline(StudyDateTime mEnrollRegulardline) {
        this.mEnrollRegulardline = mEnrollRegulardline;
    }
    
	/**
	 * Exam-requirement fields whose getters and setters appear earlier in the class; most are kept
	 * as raw Strings, mExamAppendixform is an int.
	 */
	private String mExamTOEFLscore;
	private String mExamSATrequirement;
	private String mExamApplyform;
	private int mExamAppendixform;
	private String mExamSchollarship;
	private String mExamReportcard;
	private String mExamRecommandation;
	private String mExamEssay;
	private String mExamMidyearreport;
	private String mExamInterview;
	/**
	 * Null until setEnrollRegulardline is called; getEnrollRegulardline returns whatever reference
	 * was stored.
	 */
	private StudyDateTime mEnrollRegulardline; // 正常录取截至日期

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getCollegeId() {
		return mCollegeId;
	}

	public void setCollegeId(String collegeId) {
		this.mCollegeId = collegeId;
	}

	public String getCNName() {
		return mCNName;
	}

	public void setCNName(String cnName) {
		this.mCNName = cnName;
	}

	public String getENName() {
		return mENName;
	}

	public void setENName(String enName) {
		this.mENName = enName;
	}

	public int getRank() {
		return mRank;
	}

	public void setRank(int rank) {
		this.mRank = rank;
	}

	public String getCollegeType() {
		return mCollegeType;
	}

	public void setCollegeType(String collegeType) {
		this.mCollegeType = collegeType;
	}

	/**
	 * Parses a range such as "[0.2,0.45]" into the float pair. Trace: '[' at 0 and ',' at 4 give
	 * substring(1,4) = "0.2". Then ']' at 9 with start moved to 4 gives substring(5,9) = "0.45".
	 * Null or empty input, as judged by StrUtils.isEmpty, changes nothing.
	 */
	public void setEnrollAccrate(String enrollAccrate) {
		if (!StrUtils.isEmpty(enrollAccrate)) {
			int startPos = enrollAccrate.indexOf("[");
			int endPos = enrollAccrate.indexOf(",");
			// The guard requires at least one character between the bracket and the comma.
			// "[,0.45]" gives 0 < 0, which is false, so the start keeps its old value. Without a
			// comma endPos is -1, the test fails too, and the start is left alone.
			if (startPos < endPos - 1) {
				// StrUtils.toFloat is given 0.0F as its default for the parsed slice.
				mEnrollAccrateStart = StrUtils.toFloat(
						enrollAccrate.substring(startPos + 1, endPos), 0.0F);
			}
			// The comma becomes the left bound of the second slice; indexOf finds only the first
			// comma and the first ']', so any text after those is ignored.
			startPos = endPos;
			endPos = enrollAccrate.indexOf("]");
			// With no '[', startPos was -1 and the first slice began at index 0. So "60,80]" still
			// yields 60 and then 80, from substring(3,5).
			if (startPos < endPos - 1) {
				mEnrollAccrateEnd = StrUtils.toFloat(
						enrollAccrate.substring(startPos + 1, endPos), 0.0F);
			}
		}
	}

	/**
	 * Reads the lower bound; it is 0.0 until either setter assigns it.
	 */
	public float getEnrollAccrateStart() {
		return mEnrollAccrateStart;
	}

	public void setEnrollAccrateStart(float enrollAccrateStart) {
		this.mEnrollAccrateStart = enrollAccrateStart;
	}

	public float getEnrollAccrateEnd() {
		return mEnrollAccrateEnd;
	}

	public void setEnrollAccrateEnd(float enrollAccrateEnd) {
		this.mEnrollAccrateEnd = enrollAccrateEnd;
	}

	/**
	 * Same parsing as setEnrollAccrate, into the TOEFL pair. Example "[80,100]": '[' at 0 and ','
	 * at 3 give "80"; ']' at 7 gives substring(4,7) = "100". Each half that fails the gap check
	 * keeps its prior value.
	 */
	public void setTOFELSore(String tofelsore) {
		if (!StrUtils.isEmpty(tofelsore)) {
			int startPos = tofelsore.indexOf("[");
			int endPos = tofelsore.indexOf(",");
			// An empty first slice such as "[,100]" fails this check, so only the upper bound is
			// written.
			if (startPos < endPos - 1) {
				mTOFELSoreStart = StrUtils.toFloat(
						tofelsore.substring(startPos + 1, endPos), 0.0F);
			}
			startPos = endPos;
			endPos = tofelsore.indexOf("]");
			if (startPos < endPos - 1) {
				mTOFELSoreEnd = StrUtils.toFloat(
						tofelsore.substring(startPos + 1, endPos), 0.0F);
			}
		}
	}

	public float getTOFELSoreStart() {
		return mTOFELSoreStart;
	}

	public void setTOFELSoreStart(float tofelSoreStart) {
		this.mTOFELSoreStart = tofelSoreStart;
	}

	public float getTOFELSoreEnd() {
		return mTOFELSoreEnd;
	}

	public void setTOFELSoreEnd(float tofelSoreEnd) {
		this.mTOFELSoreEnd = tofelSoreEnd;
	}
	
	/**
	 * Parses the IELTS range the same way. "[6.5,7.5]" has '[' at 0, ',' at 4 and ']' at 8, so the
	 * slices are substring(1,4) = "6.5" and substring(5,8) = "7.5".
	 */
	public void setIELTSSore(String ieltssore) {
		if (!StrUtils.isEmpty(ieltssore)) {
			int startPos = ieltssore.indexOf("[");
			int endPos = ieltssore.indexOf(",");
			if (startPos < endPos - 1) {
				mIELTSSoreStart = StrUtils.toFloat(
						ieltssore.substring(startPos + 1, endPos), 0.0F);
			}
			// Moves the left bound to the comma before searching for the closing bracket.
			startPos = endPos;
			endPos = ieltssore.indexOf("]");
			if (startPos < endPos - 1) {
				mIELTSSoreEnd = StrUtils.toFloat(
						ieltssore.substring(startPos + 1, endPos), 0.0F);
			}
		}
	}

	public float getIELTSSoreStart() {
		return mIELTSSoreStart;
	}

	public void setIELTSSoreStart(float ieltsSoreStart) {
		this.mIELTSSoreStart = ieltsSoreStart;
	}

	public float getIELTSSoreEnd() {
		return mIELTSSoreEnd;
	}

	public void setIELTSSoreEnd(float ieltsSoreEnd) {
		this.mIELTSSoreEnd = ieltsSoreEnd;
	}
		
	/**
	 * Overall SAT range, in the same "[start,end]" format. "[1200,1450]" has ',' at 5 and ']' at
	 * 10, giving substring(1,5) = "1200" and substring(6,10) = "1450".
	 */
	public void setSATSore(String satsore) {
		if (!StrUtils.isEmpty(satsore)) {
			int startPos = satsore.indexOf("[");
			int endPos = satsore.indexOf(",");
			if (startPos < endPos - 1) {
				mSATSoreStart = StrUtils.toFloat(
						satsore.substring(startPos + 1, endPos), 0.0F);
			}
			startPos = endPos;
			endPos = satsore.indexOf("]");
			if (startPos < endPos - 1) {
				mSATSoreEnd = StrUtils.toFloat(
						satsore.substring(startPos + 1, endPos), 0.0F);
			}
		}
	}

	public float getSATSoreStart() {
		return mSATSoreStart;
	}

	public void setSATSoreStart(float satSoreStart) {
		this.mSATSoreStart = satSoreStart;
	}

	public float getSATSoreEnd() {
		return mSATSoreEnd;
	}

	public void setSATSoreEnd(float satSoreEnd) {
		this.mSATSoreEnd = satSoreEnd;
	}
	
	/**
	 * SAT math range in the same format. It writes mSATSoreMathStart/End, which the SATMath
	 * getters and float setters also use.
	 */
	public void setSATMathSore(String satsore) {
		if (!StrUtils.isEmpty(satsore)) {
			int startPos = satsore.indexOf("[");
			int endPos = satsore.indexOf(",");
			if (startPos < endPos - 1) {
				mSATSoreMathStart = StrUtils.toFloat(
						satsore.substring(startPos + 1, endPos), 0.0F);
			}
			startPos = endPos;
			endPos = satsore.indexOf("]");
			if (startPos < endPos - 1) {
				mSATSoreMathEnd = StrUtils.toFloat(
						satsore.substring(startPos + 1, endPos), 0.0F);
			}
		}
	}	

	public float getSATMathSoreStart() {
		return mSATSoreMathStart;
	}

	public void setSATMathSoreStart(float satSoreStart) {
		this.mSATSoreMathStart = satSoreStart;
	}

	public float getSATMathSoreEnd() {
		return mSATSoreMathEnd;
	}

	public void setSATMathSoreEnd(float satSoreEnd) {
		this.mSATSoreMathEnd = satSoreEnd;
	}
	
	/**
	 * SAT reading range; same slicing rules, so an empty half leaves that bound unchanged.
	 */
	public void setSATReadingSore(String satsore) {
		if (!StrUtils.isEmpty(satsore)) {
			int startPos = satsore.indexOf("[");
			int endPos = satsore.indexOf(",");
			if (startPos < endPos - 1) {
				mSATSoreReadingStart = StrUtils.toFloat(
						satsore.substring(startPos + 1, endPos), 0.0F);
			}
			startPos = endPos;
			endPos = satsore.indexOf("]");
			if (startPos < endPos - 1) {
				mSATSoreReadingEnd = StrUtils.toFloat(
						satsore.substring(startPos + 1, endPos), 0.0F);
			}
		}
	}	

	public float getSATReadingSoreStart() {
		return mSATSoreReadingStart;
	}

	public void setSATReadingSoreStart(float satSoreStart) {
		this.mSATSoreReadingStart = satSoreStart;
	}

	public float getSATReadingSoreEnd() {
		return mSATSoreReadingEnd;
	}

	public void setSATReadingSoreEnd(float satSoreEnd) {
		this.mSATSoreReadingEnd = satSoreEnd;
	}

	/**
	 * SAT writing range; same slicing rules, writing mSATSoreWritingStart/End.
	 */
	public void setSATWritingSore(String satsore) {
		if (!StrUtils.isEmpty(satsore)) {
			int startPos = satsore.indexOf("[");
			int endPos = satsore.indexOf(",");
			if (startPos < endPos - 1) {
				mSATSoreWritingStart = StrUtils.toFloat(
						satsore.substring(startPos + 1, endPos), 0.0F);
			}
			startPos = endPos;
			endPos = satsore.indexOf("]");
			if (startPos < endPos - 1) {
				mSATSoreWritingEnd = StrUtils.toFloat(
						satsore.substring(startPos + 1, endPos), 0.0F);
			}
		}
	}	

	public float getSATWritingSoreStart() {
		return mSATSoreWritingStart;
	}

	public void setSATWritingSoreStart(float satSoreStart) {
		this.mSATSoreWritingStart = satSoreStart;
	}

	public float getSATWritingSoreEnd() {
		return mSATSoreWritingEnd;
	}

	public void setSATWritingSoreEnd(float satSoreEnd) {
		this.mSATSoreWritingEnd = satSoreEnd;
	}
	
	/**
	 * Float, unlike the int mExp* cost fields; it appears in toString.
	 */
	public float getBasicTuition() {
		return mBasicTuition;
	}

	public void setBasicTuition(float basicTuition) {
		this.mBasicTuition = basicTuition;
	}
	
	public String getLogo() {
		return mLogo;
	}

	public void setLogo(String logo) {
		this.mLogo = logo;
	}

	public String getHomePage() {
		return mHomePage;
	}

	public void setHomePage(String homePage) {
		this.mHomePage = homePage;
	}

	/**
	 * The numeric state code and the state name are set independently; nothing here keeps them in
	 * agreement.
	 */
	public int getStateCode() {
		return mStateCode;
	}

	public void setStateCode(int stateCode) {
		this.mStateCode = stateCode;
	}

	public String getState() {
		return mState;
	}

	public void setState(String state) {
		this.mState = state;
	}
	
	/**
	 * Region code paired with the mSettings name; like the state pair, the two are set separately.
	 */
	public int getSettingsCode() {
		return mSettingsCode;
	}

	public void setSettingsCode(int settingsCode) {
		this.mSettingsCode = settingsCode;
	}

	public String getSettings() {
		return mSettings;
	}

	public void setSettings(String settings) {
		this.mSettings = settings;
	}
	
	/**
	 * Reflects only what setIsAddedFavorite last stored; nothing in this class updates it on its
	 * own.
	 */
	public boolean isAddedFavorite() {
		return mIsAddedFavorite;
	}

	public void setIsAddedFavorite(boolean isAddFavorite) {
		this.mIsAddedFavorite = isAddFavorite;
	}
	
	public List<CollegeRankCat> getRankCats() {
		return mRankCats;
	}

	public void setRankCats(List<CollegeRankCat> rankCats) {
		this.mRankCats = rankCats;
	}
	
	/**
	 * Builds a new array on every call from the app's string resources, in the order core, ideal,
	 * safety. Index i corresponds to the code i + 1 that getRecommendTypeInt returns for the same
	 * label, so this order and those codes must change together.
	 */
	public static String[] getRecommendTypesArray() {
	    String[] recommendTypesArray = {StudyAbroadApp.getStringByResId(R.string.activity_college_recommend_me_core_college_label),
	           StudyAbroadApp.getStringByResId(R.string.activity_college_recommend_me_ideal_college_label),
	           StudyAbroadApp.getStringByResId(R.string.activity_college_recommend_me_safety_college_label),
	    };
	    return recommendTypesArray;
	}
	
	/**
	 * Maps a label back to its code by comparing it with the same three resource strings: core
	 * gives 1, ideal 2 and safety 3. Any other text, including null (String.equals returns false
	 * for null), gives -1. Each branch logs at verbose level with tag "MZ".
	 */
	public static int getRecommendTypeInt(String recommendType) {
	    Log.v("MZ", "收藏recommendType: " + recommendType);
	    // The initial 0 is always overwritten, because every branch below assigns rt.
	    int rt = 0;
	    if ( StudyAbroadApp.getStringByResId(R.string.activity_college_recommend_me_core_college_label).equals(recommendType)) {
	        rt = 1;
	        Log.v("MZ", "STR recommendType: " + StudyAbroadApp.getStringByResId(R.string.activity_college_recommend_me_core_college_label));
	    }else if ( StudyAbroadApp.getStringByResId(R.string.activity_college_recommend_me_ideal_college_label).equals(recommendType)) {
	        rt = 2;
	        Log.v("MZ", "STR recommendType: " + StudyAbroadApp.getStringByResId(R.string.activity_college_recommend_me_ideal_college_label));
	    }else if ( StudyAbroadApp.getStringByResId(R.string.activity_college_recommend_me_safety_college_label).equals(recommendType)) {
	        rt = 3;
	        Log.v("MZ", "STR recommendType: " + StudyAbroadApp.getStringByResId(R.string.activity_college_recommend_me_safety_college_label));
	    }else {
	        rt = -1;
	        Log.v("MZ", "STR recommendType: " + "iNVALID");
	    }
	    return rt;
	}	

	/**
	 * Holds whatever code was set: 1 to 3 for a known category, -1 if an unmatched label was
	 * converted, or 0 if it was never set.
	 */
	public int getRecommendType() {
		return mRecommendType;
	}

	public void setRecommendType(int mRecommendType) {
		this.mRecommendType = mRecommendType;
	}

	
	public int getEnrollReqTOEFL() {
		return mEnrollReqTOEFL;
	}

	public void setEnrollReqTOEFL(int enrollReqTOEFL) {
		this.mEnrollReqTOEFL = enrollReqTOEFL;
	}   

    /**
     * Only the value 0 means required; any other value, negative ones included, returns false.
     */
    public boolean isReqTOEFL() {
        return mEnrollReqTOEFL == 0 ? true : false;
    } 

	public int getEnrollReqSATACT() {
		return mEnrollReqSATACT;
	}

	public void setEnrollReqSATACT(int enrollReqSATACT) {
		this.mEnrollReqSATACT = enrollReqSATACT;
	}   

    /**
     * Same rule as isReqTOEFL, applied to the SAT/ACT flag.
     */
    public boolean isReqSATACT() {
        return mEnrollReqSATACT == 0 ? true : false;
    }
    
	public float getACTScoreStart() {
		return mACTScoreStart;
	}

	public void setACTScoreStart(float actSoreStart) {
		this.mACTScoreStart = actSoreStart;
	}

	public float getACTScoreEnd() {
		return mACTScoreEnd;
	}

	public void setACTScoreEnd(float mACTSoreEnd) {
		this.mACTScoreEnd = mACTSoreEnd;
	}

    /**
     * ACT composite range, same bracketed format. "[28,33]" has ',' at 3 and ']' at 6, giving
     * substring(1,3) = "28" and substring(4,6) = "33".
     */
    public void setACTScore(String actScore) {
        if (!StrUtils.isEmpty(actScore)) {
            int startPos = actScore.indexOf("[");
            int endPos = actScore.indexOf(",");
            if (startPos < endPos - 1) {
                mACTScoreStart = StrUtils.toFloat(
                        actScore.substring(startPos + 1, endPos), 0.0F);
            }
            startPos = endPos;
            endPos = actScore.indexOf("]");
            if (startPos < endPos - 1) {
                mACTScoreEnd = StrUtils.toFloat(
                        actScore.substring(startPos + 1, endPos), 0.0F);
            }
        }
    }	
    
	public float getACTScoreMathStart() {
		return mACTScoreMathStart;
	}

	public void setACTScoreMathStart(float mACTSoreMathStart) {
		this.mACTScoreMathStart = mACTSoreMathStart;
	}

	public float getACTScoreMathEnd() {
		return mACTScoreMathEnd;
	}

	public void setACTScoreMathEnd(float mACTSoreMathEnd) {
		this.mACTScoreMathEnd = mACTSoreMathEnd;
	}

    /**
     * ACT math range; writes mACTScoreMathStart/End by the same slicing and gap checks.
     */
    public void setACTMathScore(String actMathScore) {
        if (!StrUtils.isEmpty(actMathScore)) {
            int startPos = actMathScore.indexOf("[");
            int endPos = actMathScore.indexOf(",");
            if (startPos < endPos - 1) {
                mACTScoreMathStart = StrUtils.toFloat(
                        actMathScore.substring(startPos + 1, endPos), 0.0F);
            }
            startPos = endPos;
            endPos = actMathScore.indexOf("]");
            if (startPos < endPos - 1) {
                mACTScoreMathEnd = StrUtils.toFloat(
                        actMathScore.substring(startPos + 1, endPos), 0.0F);
            }
        }
    }   
	    
	public float getACTScoreReadingStart() {
		return mACTSoreReadingStart;
	}

	public void setACTScoreReadingStart(float mACTSoreReadingStart) {
		this.mACTSoreReadingStart = mACTSoreReadingStart;
	}

	public float getACTScoreReadingEnd() {
		return mACTSoreReadingEnd;
	}

	public void setACTScoreReadingEnd(float mACTSoreReadingEnd) {
		this.mACTSoreReadingEnd = mACTSoreReadingEnd;
	}

    /**
     * ACT reading range; fills mACTSoreReadingStart/End, which the ACTScoreReading getters read.
     */
    public void setACTReadingScore(String actReadingScore) {
        if (!StrUtils.isEmpty(actReadingScore)) {
            int startPos = actReadingScore.indexOf("[");
            int endPos = actReadingScore.indexOf(",");
            if (startPos < endPos - 1) {
                mACTSoreReadingStart = StrUtils.toFloat(
                        actReadingScore.substring(startPos + 1, endPos), 0.0F);
            }
            startPos = endPos;
            endPos = actReadingScore.indexOf("]");
            if (startPos < endPos - 1) {
                mACTSoreReadingEnd = StrUtils.toFloat(
                        actReadingScore.substring(startPos + 1, endPos), 0.0F);
            }
        }
    }  	

	public float getACTScoreWritingStart() {
		return mACTSoreWritingStart;
	}

	public void setACTScoreWritingStart(float mACTSoreWritingStart) {
		this.mACTSoreWritingStart = mACTSoreWritingStart;
	}

	public float getACTScoreWritingEnd() {
		return mACTSoreWritingEnd;
	}

	public void setACTScoreWritingEnd(float mACTSoreWritingEnd) {
		this.mACTSoreWritingEnd = mACTSoreWritingEnd;
	}

    /**
     * ACT writing range; an input without '[' still parses, because the first slice then starts at
     * index 0.
     */
    public void setACTWritingScore(String actWritingScore) {
        if (!StrUtils.isEmpty(actWritingScore)) {
            int startPos = actWritingScore.indexOf("[");
            int endPos = actWritingScore.indexOf(",");
            if (startPos < endPos - 1) {
                mACTSoreWritingStart = StrUtils.toFloat(
                        actWritingScore.substring(startPos + 1, endPos), 0.0F);
            }
            startPos = endPos;
            endPos = actWritingScore.indexOf("]");
            if (startPos < endPos - 1) {
                mACTSoreWritingEnd = StrUtils.toFloat(
                        actWritingScore.substring(startPos + 1, endPos), 0.0F);
            }
        }
    } 	

	/**
	 * Covers identity, rank, type, the acceptance, TOEFL, IELTS and SAT ranges, scholarship,
	 * tuition, location, favorite, rank categories, the TOEFL flag and the recommend type. The ACT
	 * ranges, the SAT/ACT flag, deadlines, contacts, costs and enrollment counts are left out.
	 * mRankCats is printed through the list's own toString.
	 */
	@Override
	public String toString() {
		return "College [mId=" + mId + ", mCollegeId=" + mCollegeId
				+ ", mCNName=" + mCNName + ", mENName=" + mENName + ", mRank="
				+ mRank + ", mCollegeType=" + mCollegeType + ", mEnrollAccrateStart="
				+ mEnrollAccrateStart + ", mEnrollAccrateEnd="
				+ mEnrollAccrateEnd + ", mTOFELSoreStart="
				+ mTOFELSoreStart + ", mTOFELSoreEnd=" + mTOFELSoreEnd
				+ ", mIELTSSoreStart=" + mIELTSSoreStart + ", mIELTSSoreEnd=" + mIELTSSoreEnd 
				+ ", mSATSoreStart=" + mSATSoreStart + ", mSATSoreEnd=" + mSATSoreEnd 
				+ ", mSATMathStart=" + mSATSoreMathStart + ", mSATSoreeMathEnd=" + mSATSoreMathEnd 
				+ ", mSATSoreReadingStart=" + mSATSoreReadingStart + ", mSATSoreReadingEnd=" + mSATSoreReadingEnd 
				+ ", mSATSoreWritingStart=" + mSATSoreWritingStart + ", mSATSoreWritingEnd=" + mSATSoreWritingEnd 
				+ ", mAvgScholarship=" + mAvgScholarship + ", mBasicTuition=" + mBasicTuition
				+ ", mLogo=" + mLogo + ", mHomePage="
				+ mHomePage + ", mStateCode=" + mStateCode
				+ ", mState=" + mState + ", mSettingsCode=" + mSettingsCode
				+ ", mSettings=" + mSettings + ", mIsAddedFavorite="
				+ mIsAddedFavorite + ", mRankCats=" + mRankCats
				+ ", mEnrollReqTOEFL=" + mEnrollReqTOEFL + ", mRecommendType=" + mRecommendType
				+ "]";
	}

    /**
     * Set only through the float setter below; no String parser fills it, unlike the score ranges.
     */
    public float getAvgScholarship() {
        return mAvgScholarship;
    }

    public void setAvgScholarship(float mAvgScholarship) {
        this.mAvgScholarship = mAvgScholarship;
    }


}
