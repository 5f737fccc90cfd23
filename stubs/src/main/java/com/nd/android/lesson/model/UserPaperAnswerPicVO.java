// Stand-in for the lesson SDK's request body that starts OCR of photographed answer sheets.
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class UserPaperAnswerPicVO {

    private List<String> answerPicUrls;
    private int paperId;
    private int version;

    public void setAnswerPicUrls(List<String> answerPicUrls) {
        this.answerPicUrls = answerPicUrls;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
