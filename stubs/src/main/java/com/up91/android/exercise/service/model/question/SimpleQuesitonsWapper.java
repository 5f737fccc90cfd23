// Stand-in for the exercise SDK's hand-over of recognised answer sheets: the questions and the answer counts.
package com.up91.android.exercise.service.model.question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleQuesitonsWapper implements Serializable {

    private final ArrayList<SimpleQuestion> questions;
    private final int totalCount;
    private final int answerCount;
    private final int blankCount;
    private final int invalidCount;

    public SimpleQuesitonsWapper(List<SimpleQuestion> questions, int totalCount, int answerCount, int blankCount,
                                 int invalidCount) {
        this.questions = questions != null ? new ArrayList<SimpleQuestion>(questions) : null;
        this.totalCount = totalCount;
        this.answerCount = answerCount;
        this.blankCount = blankCount;
        this.invalidCount = invalidCount;
    }
}
