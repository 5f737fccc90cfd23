// Stand-in for the hermes assist library's OCR model: the answers recognised for one question.
package com.nd.hy.android.hermes.assist.model;

import java.io.Serializable;

public class OcrQuestionResult implements Serializable {
    public int questionId;
    // one entry per sub-question, "" for a blank answer
    public String[] answer;

    public String[] getAnswer() {
        return answer == null ? new String[0] : answer;
    }
}
