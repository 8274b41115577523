package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.application.question.entity.Question;
import com.prilatro.studyabroad.common.http.JSONSerializer.Alias;
import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;

import java.util.List;

/**
 * Questions of one category, read from the "inquirys" key. The list is null until it is assigned.
 */
public class QuestionListOfCategoryResponse extends BaseHttpResponse {

    @Alias(alias = "inquirys")
    @JSONSerializeAnnotation(actualClass = Question.class)
    private List<Question> mQuestionList = null;

    public List<Question> getQuestionList() {
        return mQuestionList;
    }
}
