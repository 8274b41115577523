/*
 * Carries the list of news categories returned by the server, bound from the JSON key cats.
 * toString reports an empty or missing list with a fixed message.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.application.news.entity.NewsCategory;
import com.prilatro.studyabroad.common.http.JSONSerializer.Alias;
import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;

import java.util.List;

public class NewsCategoriesResponse extends BaseHttpResponse {

  /**
   * The JSON key cats maps onto this field, and its elements are built as NewsCategory.
   */
  @Alias(alias = "cats")
  @JSONSerializeAnnotation(actualClass = NewsCategory.class)
  private List<NewsCategory> mNewsCategories = null;

  public List<NewsCategory> getNewsCategories() {
    return mNewsCategories;
  }

  @Override
  public String toString() {
    // A null list and an empty list give the same message; otherwise the list is printed.
    return (mNewsCategories == null || mNewsCategories.isEmpty()) ? "No news category return from server!"
        : "News Categories:" + mNewsCategories.toString();
  }

}
