/*
 * Holds one news article as a serializable value object filled from JSON. Each field carries
 * JSONSerializer annotations giving a key name and the class of its value, and the getters and
 * setters read and write those fields without checks. The update time is a long that toString and
 * the adapters turn into text through StudyDateTime.
 */
package com.prilatro.studyabroad.application.news.entity;

import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.http.JSONSerializer;

import java.io.Serializable;

public class News implements Serializable {

    /**
     * Java serialization checks this value on deserialization, so changing it makes previously
     * serialized News objects unreadable.
     */
    private static final long serialVersionUID = 7532551267526481498L;

    @JSONSerializer.Alias(alias = "catid")
    @JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
    private String mCategoryId;

    @JSONSerializer.Alias(alias = "content")
    @JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
    private String mContent;

    @JSONSerializer.Alias(alias = "news_id")
    @JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
    private String mNewsId;

    @JSONSerializer.Alias(alias = "title")
    @JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
    private String mNewsTitle;

    @JSONSerializer.Alias(alias = "reviewed_number")
    @JSONSerializer.JSONSerializeAnnotation(actualClass = int.class)
    private int mReviewedNum;

    @JSONSerializer.Alias(alias = "source")
    @JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
    private String mSource;

    @JSONSerializer.Alias(alias = "update_time")
    @JSONSerializer.JSONSerializeAnnotation(actualClass = long.class)
    private long mUpdateTime;

    /**
     * Adds one to the reviewed count in memory only; for example, 41 becomes 42.
     */
    public void increaseReviewNumber() {
        mReviewedNum++;
    }

    public String getNewsId() {
        return mNewsId;
    }

    public void setNewsId(String newsId) {
        mNewsId = newsId;
    }

    public String getNewsTitle() {
        return mNewsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        mNewsTitle = newsTitle;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public int getReviewedNum() {
        return mReviewedNum;
    }

    public void setReviewedNum(int browseNum) {
        mReviewedNum = browseNum;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    /**
     * The update time is rendered with StudyDateTime.toLocalUniversalString rather than the raw
     * long.
     */
    @Override
    public String toString() {
        return "News:[NewsId:" + mNewsId + "CategoryId:" + mCategoryId
                + "; NewsTitle:" + mNewsTitle + "; Source:" + mSource
                + "; BrowseNum:" + mReviewedNum + "; UpdateTiem:"
                + new StudyDateTime(mUpdateTime).toLocalUniversalString()
                + "]";
    }
}
