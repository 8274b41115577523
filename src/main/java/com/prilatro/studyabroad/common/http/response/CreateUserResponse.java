/*
 * Carries the result of a user creation request: the new user's uid and name plus an assessment
 * status flag. isFinishEvaluate compares that flag with EVALUATE_FINISHED.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;

public class CreateUserResponse extends BaseHttpResponse {
    /**
     * Wire values of assess_status: "1" for a finished assessment and "0" for an unfinished one.
     */
    public final static String EVALUATE_FINISHED = "1";
    public final static String EVALUATE_NOT_FINISHED = "0";
    @JSONSerializeAnnotation(actualClass = String.class)
    private String uid;// user uid
    @JSONSerializeAnnotation(actualClass = String.class)
    private String uname;// user name
    @JSONSerializeAnnotation(actualClass = String.class)
    private String assess_status;//assess status :1 finished  0 not finished

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(", uid=").append(uid);
        sb.append(", uname=").append(uname);
        sb.append(", assess_status=").append(assess_status);
        return sb.toString();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    /**
     * True only when assess_status equals "1". Null, "0" or any other text all give false.
     */
    public boolean isFinishEvaluate() {
        return EVALUATE_FINISHED.equals(assess_status);
    }

    public String getAssessStatus() {
        return assess_status;
    }

    public void setAssessStatus(String assessStatus) {
    	assess_status = assessStatus;
    }

}
