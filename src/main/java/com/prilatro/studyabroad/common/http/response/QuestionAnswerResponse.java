/*
 * Carries the id of a newly posted answer, read from the JSON key replyid.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.common.http.JSONSerializer.Alias;
import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;

public class QuestionAnswerResponse extends BaseHttpResponse {
  /**
   * The string id under replyid; null when the server omits it.
   */
  @Alias(alias = "replyid")
  @JSONSerializeAnnotation(actualClass = String.class)
  private String mAnswerId;

  public String getAnswerId() {
    return mAnswerId;
  }

  public void setAnswerId(String answerId) {
    this.mAnswerId = answerId;
  }
}
