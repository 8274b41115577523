/*
 * Carries the list of answers to a question, bound from the JSON key answers with Answer as the
 * element type.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.application.question.entity.Answer;
import com.prilatro.studyabroad.common.http.JSONSerializer.Alias;
import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;

import java.util.List;

public class QuestionGetAnswersResponse extends BaseHttpResponse {
  /**
   * Null until deserialization or setAnswerList sets it. The setter stores the caller's list as
   * given.
   */
  @Alias(alias = "answers")
  @JSONSerializeAnnotation(actualClass = Answer.class)
  private List<Answer> mAnswerList;

  public List<Answer> getAnswerList() {
    return mAnswerList;
  }

  public void setAnswerList(List<Answer> answerList) {
    this.mAnswerList = answerList;
  }
}
