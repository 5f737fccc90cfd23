package com.hy.up91.android.edu.model;

import java.io.Serializable;

/**
 * The note list filter the user chose, stored per user. noteType 0 lists the user's own notes,
 * 1 all notes (own and collected), 2 the notes under catalogId.
 */
public class MyNoteSelectionCondition implements Serializable {

    private int catalogId;
    private int noteType;
    private String noteTypeName;
    private String firstCatalogName;
    private String secondCatalogName;

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public String getNoteTypeName() {
        return noteTypeName;
    }

    public void setNoteTypeName(String noteTypeName) {
        this.noteTypeName = noteTypeName;
    }

    public String getFirstCatalogName() {
        return firstCatalogName;
    }

    public void setFirstCatalogName(String firstCatalogName) {
        this.firstCatalogName = firstCatalogName;
    }

    public String getSecondCatalogName() {
        return secondCatalogName;
    }

    public void setSecondCatalogName(String secondCatalogName) {
        this.secondCatalogName = secondCatalogName;
    }
}
