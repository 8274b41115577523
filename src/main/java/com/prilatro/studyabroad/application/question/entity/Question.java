/*
 * Holds one question as a serializable record whose fields carry JSONSerializer aliases such as
 * inquiryid and replys, exposed through getters and setters with no logic of their own. Its
 * replies are a list of Answer objects. The category ID matches the mQuestionCategoryId field of
 * QuestionCategory, which ties a question to its category. Totals such as the reply count are
 * stored separately, and nothing here keeps them in step with the reply list.
 */
package com.prilatro.studyabroad.application.question.entity;

import com.prilatro.studyabroad.common.http.JSONSerializer;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {

    /**
     * Fixed serialization version; changing it breaks deserializing Question objects stored under
     * the old value.
     */
    private static final long serialVersionUID = 353129089348368779L;
    /**
     * 问题Id
     */
    @JSONSerializer.Alias(alias="inquiryid")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=String.class) 
    private String mQuestionId;

    /**
     * 问题提出者UID
     */
    @JSONSerializer.Alias(alias="inquiryuid")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=String.class) 
    private String mQuestionUid;

    /**
     * 问题内容
     */
    @JSONSerializer.Alias(alias="inquirycontent")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=String.class) 
    private String mQuestionContent;

    /**
     * 回答总个数
     */
    @JSONSerializer.Alias(alias="replycount")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=int.class) 
    private int mReplyCount;
    
    /**
     * 问题的最近更新时间
     */
    @JSONSerializer.Alias(alias="updatetime")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=long.class) 
    private long mUpdatetime;
    
    /**
     * 热帖回答,回答列表
     */
    @JSONSerializer.Alias(alias="replys")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=Answer.class) 
    private List<Answer> mReplys;

    
    /**
     * 关注计数
     */
    @JSONSerializer.Alias(alias="followcount")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=int.class) 
    private int mFollowCount;
    
    /**
     * 总浏览量
     */
    @JSONSerializer.Alias(alias="reviewedcount")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=int.class) 
    private int mReviewedCount;
    
    /**
     *      问题分区ID（问题归属的分区）
     */
    private String mQuestionCategoryId;

    public String getQuestionId() {
        return mQuestionId;
    }

    public void setQuestionId(String questionId) {
        this.mQuestionId = questionId;
    }

    public String getQuestionUid() {
        return mQuestionUid;
    }

    public void setQuestionUid(String questionuid) {
        this.mQuestionUid = questionuid;
    }

    public String getQuestionContent() {
        return mQuestionContent;
    }

    public void setQuestionContent(String questioncontent) {
        this.mQuestionContent = questioncontent;
    }

    /**
     * The reply count is set on its own and is not derived from getReplys(), so a count of 20 can
     * sit beside a list holding 3 answers.
     */
    public int getReplyCount() {
        return mReplyCount;
    }

    public void setReplyCount(int replycount) {
        this.mReplyCount = replycount;
    }

    public int getFollowCount() {
        return mFollowCount;
    }

    public void setFollowCount(int followcount) {
        this.mFollowCount = followcount;
    }

    /**
     * The accessor names use UpdateTime while the field is mUpdatetime and its alias is
     * updatetime; all refer to the same value.
     */
    public long getUpdateTime() {
        return mUpdatetime;
    }

    public void setUpdateTime(long updatetime) {
        this.mUpdatetime = updatetime;
    }

    /**
     * Returns the stored list itself, or null if setReplys was never called, so changes made
     * through the returned list change this question's replies.
     */
    public List<Answer> getReplys() {
        return mReplys;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits the caller makes to
     * that list show through getReplys.
     */
    public void setReplys(List<Answer> replys) {
        this.mReplys = replys;
    }

    public int getReviewedCount() {
        return mReviewedCount;
    }

    public void setReviewedCount(int reviewedCount) {
        this.mReviewedCount = reviewedCount;
    }

    public String getQuestionCategoryId() {
        return mQuestionCategoryId;
    }

    /**
     * Unlike the other fields, mQuestionCategoryId carries no JSONSerializer alias, so in the
     * shown code it is filled through this setter.
     */
    public void setQuestionCategoryId(String questionCategoryId) {
        this.mQuestionCategoryId = questionCategoryId;
    }

}
