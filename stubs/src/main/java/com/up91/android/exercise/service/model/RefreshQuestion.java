// Stand-in for the exercise SDK's refreshed question state: the catalog tree with the user's answers spread over it.
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class RefreshQuestion {

    private AnswerSpreadData answerSpreadData;

    public AnswerSpreadData getAnswerSpreadData() {
        return answerSpreadData;
    }
}
