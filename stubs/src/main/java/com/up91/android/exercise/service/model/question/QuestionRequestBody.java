// Stand-in for the exercise SDK's request body naming the questions to load.
package com.up91.android.exercise.service.model.question;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class QuestionRequestBody {

    private List<Integer> questionIds;

    public QuestionRequestBody(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }
}
