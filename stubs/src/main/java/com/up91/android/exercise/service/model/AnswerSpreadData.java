// Stand-in for the exercise SDK's catalog node of the answer spread (a chapter and its sections).
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class AnswerSpreadData {

    private int catalogId;
    private String title;
    private List<AnswerSpreadData> children;

    public int getCatalogId() {
        return catalogId;
    }

    public String getTitle() {
        return title;
    }

    public List<AnswerSpreadData> getChildren() {
        return children;
    }
}
