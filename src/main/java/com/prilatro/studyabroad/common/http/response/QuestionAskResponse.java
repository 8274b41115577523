/*
 * Carries the id of a newly asked question, read from the JSON key inquiryid.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.common.http.JSONSerializer.Alias;
import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;

public class QuestionAskResponse extends BaseHttpResponse {

  /**
   * The string id under inquiryid; null if absent.
   */
  @Alias(alias = "inquiryid")
  @JSONSerializeAnnotation(actualClass = String.class)
  private String mQuestionId;

  public String getQuestionId() {
    return mQuestionId;
  }

  public void setQuestionId(String questionId) {
    this.mQuestionId = questionId;
  }
}
