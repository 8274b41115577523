/*
 * Carries one news item's detail from the server: review count, body, source, title and update
 * time, each bound from its JSON key through @Alias. toNewsDetail copies these values onto a News
 * entity, but only when the response reports success.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.application.news.entity.News;
import com.prilatro.studyabroad.common.http.JSONSerializer.Alias;
import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;

public class NewsDetailResponse extends BaseHttpResponse {

  /**
   * Primitive int, so a missing reviewed_number leaves it at 0.
   */
  @Alias(alias = "reviewed_number")
  @JSONSerializeAnnotation(actualClass = int.class)
  private int mReviewedNum;
  @Alias(alias = "content")
  @JSONSerializeAnnotation(actualClass = String.class)
  private String mContent;
  @Alias(alias = "source")
  @JSONSerializeAnnotation(actualClass = String.class)
  private String mSource;
  @Alias(alias = "title")
  @JSONSerializeAnnotation(actualClass = String.class)
  private String mNewsTitle;
  /**
   * Primitive long from update_time; it defaults to 0 when absent. The unit is whatever the server
   * sends.
   */
  @Alias(alias = "update_time")
  @JSONSerializeAnnotation(actualClass = long.class)
  private long mUpdateTiem;

  public String getNewsTitle() {
    return mNewsTitle;
  }

  public void setNewsTitle(String newsTitle) {
    this.mNewsTitle = newsTitle;
  }

  public String getSource() {
    return mSource;
  }

  public void setSource(String source) {
    this.mSource = source;
  }

  public String getContent() {
    return mContent;
  }

  public void setContent(String content) {
    this.mContent = content;
  }

  public int getReviewedNum() {
    return mReviewedNum;
  }

  public void setReviewedNum(int browseNum) {
    this.mReviewedNum = browseNum;
  }

  public long getUpdateTiem() {
    return mUpdateTiem;
  }

  public void setUpdateTiem(long mUpdateTiem) {
    this.mUpdateTiem = mUpdateTiem;
  }

  /**
   * When isSuccess() is false, news is left untouched, and news may then even be null. When it is
   * true, news must not be null and its five fields are overwritten.
   */
  public void toNewsDetail(News news) {
    if (isSuccess()) {
      news.setReviewedNum(mReviewedNum);
      news.setContent(mContent);
      news.setUpdateTime(mUpdateTiem);
      news.setSource(mSource);
      news.setNewsTitle(mNewsTitle);
    }
  }

}
