/*
 * Carries a user's profile from an HTTP response and copies it onto a User entity. The serializer
 * fills the fields by their JSON names. setUserValue then transfers them, converting score strings
 * to floats. toString appends every profile field after the base class text for logging.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.common.entity.User;
import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;
import com.prilatro.studyabroad.common.utils.StrUtils;

public class GetUserInfoResponse extends BaseHttpResponse {
    /**
     * Error code that marks a request for a user who does not exist.
     */
    public final static int RESPONSE_ERROR_CODE_USER_NOT_EXIST = 50005;
    /**
     * Boxed Integer, so a missing degree stays null rather than 0, and setUserValue copies that
     * null on to the User.
     */
    @JSONSerializeAnnotation(actualClass = Integer.class)
    private Integer expect_degree;
    @JSONSerializeAnnotation(actualClass = Integer.class)
    private Integer current_degree;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String abroad_time;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String major_catelog;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String TOFELscore;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String IELTSScore;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String GPAScore;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String SATscore;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String SATwriting;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String SATmath;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String budget;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String thumb;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String uname;
    /**
     * Boxed like the degree fields; null when absent.
     */
    @JSONSerializeAnnotation(actualClass = Integer.class)
    private Integer careertemplatetype;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String SATreading;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(", expect_degree=").append(expect_degree);
        sb.append(", current_degree=").append(current_degree);
        sb.append(", abroad_time=");
        // Writes the literal text "null" when abroad_time is unset; otherwise it writes the string
        // itself.
        if (abroad_time != null) {
            sb.append(abroad_time.toString());
        } else {
            sb.append("null");
        }
        sb.append(", major_catelog=").append(major_catelog);
        sb.append(", TOFELscore=").append(TOFELscore);
        sb.append(", IELTSScore=").append(IELTSScore);
        sb.append(", GPAScore=").append(GPAScore);
        sb.append(", SATscore=").append(SATscore);
        sb.append(", SATreading=").append(SATreading);
        sb.append(", SATmath=").append(SATmath);
        sb.append(", SATwriting=").append(SATwriting);
        sb.append(", budget=").append(budget);
        sb.append(", thumb=").append(thumb);
        sb.append(", uname=").append(uname);
        sb.append(", careertemplatetype=").append(careertemplatetype);
        return sb.toString();
    }

    /**
     * Overwrites the profile fields of the given User and returns that same object, so user must
     * not be null. Whole-number scores go through User.getScoreFloat, IELTS and GPA through
     * StrUtils.toFloat. All other values are copied as
     * they are, nulls included.
     */
    public User setUserValue(User user) {
        user.setPurposeDegree(expect_degree);
        user.setCurrentDegree(current_degree);
        user.setStartStudyAbroadTime(abroad_time);
        user.setExpectMajored(major_catelog);
        // TOEFL and the SAT total and section scores go through User.getScoreFloat, while IELTS
        // and GPA below are parsed with 0 as the default.
        user.setTOEFLScore(User.getScoreFloat(TOFELscore));
        user.setIELTSScore(StrUtils.toFloat(IELTSScore, 0));
        user.setGPAScore(StrUtils.toFloat(GPAScore, 0));
        user.setSATScoreTotal(User.getScoreFloat(SATscore));
        user.setSATScoreReading(User.getScoreFloat(SATreading));
        user.setSATScoreMath(User.getScoreFloat(SATmath));
        user.setSATScoreWriting(User.getScoreFloat(SATwriting));
        user.setBudget(budget);
        user.setHeaderImage(thumb);
        user.setUserName(uname);
        // Copied last; the same User object comes back, so calls can be chained.
        user.setCareertemplatetype(careertemplatetype);
        return user;
    }

}
