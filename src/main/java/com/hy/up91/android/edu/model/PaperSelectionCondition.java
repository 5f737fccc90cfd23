/*
 * Plain holder of the paper filter. Each id sits beside the name or list position the picker shows
 * for it, so a stored filter can be shown again as it was chosen. Fields start at 0 or null, so a
 * new instance has areaId, year and paperType at 0 and status at 0, not -1.
 */
package com.hy.up91.android.edu.model;

import java.io.Serializable;

/**
 * The paper list filter the user chose, stored per user and course. 0 in areaId, year and
 * paperType means "any"; status -1 means any status.
 */
public class PaperSelectionCondition implements Serializable {

    private int areaId;
    /**
     * Name shown for areaId. Nothing here keeps the two in step, so set them together.
     */
    private String areaName;
    private int year;
    private int paperType;
    private String paperTypeName;
    /**
     * Index of the chosen type in the picker list, kept separate from the paperType value.
     */
    private int paperTypePosition;
    private int status;
    /**
     * Index of the chosen status in the picker list, kept separate from the status value.
     */
    private int statusPosition;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getPaperType() {
        return paperType;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public String getPaperTypeName() {
        return paperTypeName;
    }

    public void setPaperTypeName(String paperTypeName) {
        this.paperTypeName = paperTypeName;
    }

    public int getPaperTypePosition() {
        return paperTypePosition;
    }

    public void setPaperTypePosition(int paperTypePosition) {
        this.paperTypePosition = paperTypePosition;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatusPosition() {
        return statusPosition;
    }

    public void setStatusPosition(int statusPosition) {
        this.statusPosition = statusPosition;
    }
}
