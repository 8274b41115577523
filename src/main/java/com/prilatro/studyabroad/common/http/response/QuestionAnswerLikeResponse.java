package com.prilatro.studyabroad.common.http.response;

/**
 * For like an answer operation
 */
public class QuestionAnswerLikeResponse extends BaseHttpResponse {
}
