/*
 * Binds one page of the user's notes from JSON, with counts and question ids beside the notes;
 * MyNote is one note tied to a question and a catalog.
 */
package com.hy.up91.android.edu.service.model.note;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's notes. questionIds (all questions with a matching note, in order) and
 * totalQuestionCount come with the first page of a query.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoteWithCat implements Serializable {

    private int totalCount;
    /**
     * A primitive, so on pages after the first, where it is not sent, it reads 0 rather than null;
     * keep the value from the first page.
     */
    private int totalQuestionCount;
    /**
     * Null on later pages for the same reason, so a caller paging through notes keeps the list
     * from the first page.
     */
    private List<Integer> questionIds;
    /**
     * The notes of this page only; null when the field is absent.
     */
    private List<MyNote> noteLists;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public void setTotalQuestionCount(int totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public List<MyNote> getNoteLists() {
        return noteLists;
    }

    public void setNoteLists(List<MyNote> noteLists) {
        this.noteLists = noteLists;
    }

    /**
     * One note. questionId and catalogId link it to its question and catalog, and every int field
     * reads 0 when missing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyNote implements Serializable {
        private int noteId;
        private int questionId;
        private int catalogId;
        private String content;
        /**
         * Kept as the raw text that was sent; nothing here parses it.
         */
        private String createTime;

        public int getNoteId() {
            return noteId;
        }

        public void setNoteId(int noteId) {
            this.noteId = noteId;
        }

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public int getCatalogId() {
            return catalogId;
        }

        public void setCatalogId(int catalogId) {
            this.catalogId = catalogId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
