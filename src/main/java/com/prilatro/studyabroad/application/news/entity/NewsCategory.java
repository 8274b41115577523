/*
 * Holds one news category with its subscriber order count and subscription flag, filled from JSON
 * through the JSONSerializer annotations on its public fields. NewsCategoryAdapter reads
 * isSubscribed to sort and group rows. When the user toggles a subscription, it writes mOrderCount
 * directly and sets the flag through setSubScribed.
 */
package com.prilatro.studyabroad.application.news.entity;

import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.http.JSONSerializer;

import java.io.Serializable;

public class NewsCategory implements Serializable {

    private static final long serialVersionUID = 1539882707751042480L;

    @JSONSerializer.Alias(alias = "catid")
    @JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
    public String mCategoryId;

    @JSONSerializer.Alias(alias = "title")
    @JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
    public String mCategoryTitle;

    @JSONSerializer.Alias(alias = "order_count")
    @JSONSerializer.JSONSerializeAnnotation(actualClass = int.class)
    public int mOrderCount;

    /**
     * Stored as an int in which 1 means subscribed. Any other value written straight into this
     * public field, such as 2, reads as not subscribed.
     */
    @JSONSerializer.Alias(alias = "subscribed")
    @JSONSerializer.JSONSerializeAnnotation(actualClass = int.class)
    public int mSubscribed;

    @JSONSerializer.Alias(alias = "update_time")
    @JSONSerializer.JSONSerializeAnnotation(actualClass = long.class)
    public long mUpdateTime;

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public String getCategoryTitle() {
        return mCategoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        mCategoryTitle = categoryTitle;
    }

    public int getOrderCount() {
        return mOrderCount;
    }

    public void setOrderCount(int orderCount) {
        mOrderCount = orderCount;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }

    public boolean isSubscribed() {
        return mSubscribed == 1;
    }

    /**
     * Both setters store only 0 or 1, which keeps isSubscribed consistent with the value set.
     */
    public void setSubScribed(boolean subScribed) {
        mSubscribed = subScribed ? 1 : 0;
    }

    /**
     * Values below 1 map to 0 and all others to 1, so -3 and 0 give 0, while 1 and 5 give 1.
     */
    public void setSubScribed(int subScribed) {
        mSubscribed = subScribed < 1 ? 0 : 1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("NewsCategory:[");
        sb.append("CategoryId:").append(mCategoryId);
        sb.append("; CategoryTitle:").append(mCategoryTitle);
        sb.append("; OrderCount:").append(mOrderCount);
        sb.append("; Subscribed:").append(mSubscribed == 1 ? "True" : "False");
        sb.append("; UpdateTime:").append(new StudyDateTime(mUpdateTime).toLocalUniversalString());
        sb.append("]");
        return sb.toString();
    }

}
