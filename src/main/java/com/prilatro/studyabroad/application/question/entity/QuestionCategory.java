/*
 * Holds one question category as a serializable record: its ID, title, question and answer totals
 * and last update time, each field carrying a JSONSerializer alias such as catid or
 * question_count. Besides getters and setters it has a toString that formats every field into one
 * bracketed line. That method converts the stored update time through StudyDateTime for display.
 */
package com.prilatro.studyabroad.application.question.entity;

import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.http.JSONSerializer;

import java.io.Serializable;

public class QuestionCategory implements Serializable {

    /**
     * Fixed serialization version; changing it breaks deserializing QuestionCategory objects
     * stored under the old value.
     */
    private static final long serialVersionUID = -53249619732686812L;
    
    /**
     * 问题分区ID
     */
    @JSONSerializer.Alias(alias="catid")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=String.class) 
    private String mQuestionCategoryId;
    
    /**
     * 问题分区名称
     */
    @JSONSerializer.Alias(alias="title")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=String.class) 
    private String mQuestionCategoryTitle;
    
    /**
     * 分区下的问题总数
     */
    @JSONSerializer.Alias(alias="question_count")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=int.class) 
    private int mQuestionCount;
    
    /**
     * 分区下的回答总数
     */
    @JSONSerializer.Alias(alias="answer_count")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=int.class) 
    private int mAnswerCount;
    
    /**
     * 最近更新时间
     */
    @JSONSerializer.Alias(alias="update_time")
    @JSONSerializer.JSONSerializeAnnotation(actualClass=long.class) 
    private long mUpdateTime;

    public String getQuestionCategoryId() {
        return mQuestionCategoryId;
    }

    public void setQuestionCategoryId(String questionCategoryId) {
        this.mQuestionCategoryId = questionCategoryId;
    }

    public String getQuestionCategoryTitle() {
        return mQuestionCategoryTitle;
    }

    public void setQuestionCategoryTitle(String questionCategoryTitle) {
        this.mQuestionCategoryTitle = questionCategoryTitle;
    }

    public int getQuestionCount() {
        return mQuestionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.mQuestionCount = questionCount;
    }

    public int getAnswerCount() {
        return mAnswerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.mAnswerCount = answerCount;
    }

    /**
     * Returns the raw long; only toString turns it into readable text through StudyDateTime.
     */
    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.mUpdateTime = updateTime;
    }

    /**
     * Builds one line under the label NewsCategory. For ID 7, title Visa, 3 questions and 12
     * answers it gives NewsCategory:[QuestionCategoryId:7; QuestionCategoryTitle:Visa;
     * QuestionCount:3; AnswerCount:12; Subscribed:; UpdateTime:...], with the time text taken from
     * StudyDateTime.toLocalUniversalString(). A null ID or title appears as the text null, because
     * StringBuilder appends a null String that way.
     */
    @Override
    public String toString(){
    	return new StringBuilder().append("NewsCategory:[").append("QuestionCategoryId:")
    	        .append(mQuestionCategoryId).append("; ").append("QuestionCategoryTitle:")
			    .append(mQuestionCategoryTitle).append("; ").append("QuestionCount:")
			    .append(mQuestionCount).append("; ").append("AnswerCount:")
			    .append(mAnswerCount).append("; ").append("Subscribed:")
			    .append("; ").append("UpdateTime:")
			    .append(new StudyDateTime(mUpdateTime).toLocalUniversalString()).append("]")
			    .toString();
    }
}
