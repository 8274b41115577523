/*
 * Carries the news list for one category, bound from the JSON key news. toString gives a fixed
 * message when the list is null or empty.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.application.news.entity.News;
import com.prilatro.studyabroad.common.http.JSONSerializer.Alias;
import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;

import java.util.List;

public class NewsListOfCategoryResponse extends BaseHttpResponse {

  /**
   * Elements are built as News from the JSON array under the key news.
   */
  @Alias(alias = "news")
  @JSONSerializeAnnotation(actualClass = News.class)
  private List<News> mNews = null;

  public List<News> getNews() {
    return mNews;
  }

  @Override
  public String toString() {
    return (mNews == null || mNews.isEmpty()) ? "No news return from server!" : "News: " + mNews.toString();
  }

}
