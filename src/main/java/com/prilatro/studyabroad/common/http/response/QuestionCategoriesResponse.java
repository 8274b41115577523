/*
 * Carries the question categories returned by the server, bound from the JSON key cats. toString
 * reports a null or empty list with a fixed message.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.application.question.entity.QuestionCategory;
import com.prilatro.studyabroad.common.http.JSONSerializer.Alias;
import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;

import java.util.List;

public class QuestionCategoriesResponse extends BaseHttpResponse {

  /**
   * Bound to cats, with QuestionCategory as the element type the serializer builds.
   */
  @Alias(alias = "cats")
  @JSONSerializeAnnotation(actualClass = QuestionCategory.class)
  private List<QuestionCategory> mQuestionCategories = null;

  public List<QuestionCategory> getQuestionCategories() {
    return mQuestionCategories;
  }
  
  @Override
  public String toString() {
    // A null and an empty list print the same message.
    return (mQuestionCategories == null || mQuestionCategories.isEmpty()) ? "No question category return from server!"
        : "Question Categories:" + mQuestionCategories.toString();
  }

}
