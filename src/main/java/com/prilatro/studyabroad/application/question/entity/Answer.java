/*
 * Holds one reply to a question as a serializable record whose fields carry JSONSerializer aliases
 * such as replyid and replycontent, read and written through plain getters and setters. The like
 * state is kept as an int flag rather than a boolean. It can be filled from either an int or a
 * boolean setter and is read back as a boolean by isLike. like() is the one method that changes
 * two fields together: it raises the favour count and sets the flag.
 */
package com.prilatro.studyabroad.application.question.entity;

import com.prilatro.studyabroad.common.http.JSONSerializer;

import java.io.Serializable;

public class Answer implements Serializable {

    /**
     * Fixed serialization version; changing it makes Answer objects serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4985263610100729869L;
    /**
     * 回答者UID
     */
    @JSONSerializer.Alias(alias="replyeruid")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=String.class) 
    private String mAnswererUid;

    /**
     * 回答者姓名
     */
    @JSONSerializer.Alias(alias="replyeruname")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=String.class) 
    private String mAnswererName;

    /**
     * 回答者头像
     */
    @JSONSerializer.Alias(alias="replyeravatar")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=String.class) 
    private String mAnswerAvatar;

    /**
     * 回答更新时间
     */
    @JSONSerializer.Alias(alias="replytime")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=long.class) 
    private long mAnswerTime;

    /**
     * 回答ID
     */
    @JSONSerializer.Alias(alias="replyid")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=String.class) 
    private String mAnswerId;

    /**
     * 回答内容
     */
    @JSONSerializer.Alias(alias="replycontent")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=String.class) 
    private String mAnswerContent;
    
    /**
     * 答案被点赞次数
     */
    @JSONSerializer.Alias(alias="favorcount")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=int.class) 
    private int mFavorCount;
    
    /**
     * 问题ID
     */
    private String mQuestionId;

    /**
     * 当前用户是否对此answer点了赞
     */
    @JSONSerializer.Alias(alias="ismyfavor")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=int.class) 
    private int mIsLike;

    /**
     * Adds one to the favour count and sets the flag to 1 without checking whether it was already
     * set, so a count of 5 becomes 6 after one call and 7 after a second; at Integer.MAX_VALUE the
     * increment wraps to a negative number.
     */
    public void like() {
        mFavorCount ++;
        setIsLike(true);
    }

    public String getAnswererUid() {
        return mAnswererUid;
    }

    public void setAnswererUid(String replyeruid) {
        this.mAnswererUid = replyeruid;
    }

    public String getAnswererName() {
        return mAnswererName;
    }

    public void setAnswererName(String replyeruname) {
        this.mAnswererName = replyeruname;
    }

    public String getAnswererAvatar() {
        return mAnswerAvatar;
    }

    public void setAnswererAvatar(String replyeravatar) {
        this.mAnswerAvatar = replyeravatar;
    }

    public long getAnswerTime() {
        return mAnswerTime;
    }

    public void setAnswerTime(long replytime) {
        this.mAnswerTime = replytime;
    }

    public String getAnswerId() {
        return mAnswerId;
    }

    public void setAnswerId(String replyid) {
        this.mAnswerId = replyid;
    }

    public String getAnswerContent() {
        return mAnswerContent;
    }

    public void setAnswerContent(String replycontent) {
        this.mAnswerContent = replycontent;
    }

    public int getFavorCount() {
        return mFavorCount;
    }

    public void setFavorCount(int favorcount) {
        this.mFavorCount = favorcount;
    }

    public String getQuestionId() {
        return mQuestionId;
    }

    /**
     * Unlike the other fields, mQuestionId carries no JSONSerializer alias, so this setter is its
     * only shown way in.
     */
    public void setQuestionId(String questionId) {
        this.mQuestionId = questionId;
    }

    /**
     * Any nonzero stored value counts as liked, so a 2 written through setIsLike(int) reads back
     * as true.
     */
    public boolean isLike() {
        return mIsLike != 0;
    }

    /**
     * Maps true to 1 and false to 0, the same values like() writes and isLike reads.
     */
    public void setIsLike(boolean isLike) {
        this.mIsLike = isLike == true ? 1 : 0;
    }

    /**
     * Stores the raw int unchanged with no range check.
     */
    public void setIsLike(int isLike) {
        this.mIsLike = isLike;
    }

}
