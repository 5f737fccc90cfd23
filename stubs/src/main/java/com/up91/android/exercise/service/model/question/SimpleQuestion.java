// Stand-in for the exercise SDK's short question form (type and sub-questions, no text).
package com.up91.android.exercise.service.model.question;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SimpleQuestion implements Serializable {

    private int questionId;
    /** 50 = combined question with several sub-questions; 20 and 25 are not answered on the sheet. */
    private int baseQuestionType;
    private List<SubQuestion> subQuestions;

    public int getQuestionId() {
        return questionId;
    }

    public int getBaseQuestionType() {
        return baseQuestionType;
    }

    public List<SubQuestion> getSubQuestions() {
        return subQuestions;
    }
}
