/*
 * Binds a module's paper filter options from JSON, ignoring unknown fields at every level.
 * FilterArea and PaperType hold the id and name pairs that the lists carry.
 */
package com.hy.up91.android.edu.service.model.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The paper filter options of a course module: areas, years and paper types that its papers use.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Simulate implements Serializable {

    /**
     * A primitive, so it is 0 when the JSON omits it.
     */
    private int moduleId;
    private String title;
    /**
     * Each of the three lists stays null when its JSON field is absent, so readers check for null
     * as well as for empty.
     */
    private List<FilterArea> filterAreas;
    /**
     * Years are bare numbers, with no separate id or name.
     */
    private List<Integer> filterYears;
    /**
     * Paper types, like areas, pair an int id with a name.
     */
    private List<PaperType> paperTypes;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<FilterArea> getFilterAreas() {
        return filterAreas;
    }

    public void setFilterAreas(List<FilterArea> filterAreas) {
        this.filterAreas = filterAreas;
    }

    public List<Integer> getFilterYears() {
        return filterYears;
    }

    public void setFilterYears(List<Integer> filterYears) {
        this.filterYears = filterYears;
    }

    public List<PaperType> getPaperTypes() {
        return paperTypes;
    }

    public void setPaperTypes(List<PaperType> paperTypes) {
        this.paperTypes = paperTypes;
    }

    /**
     * One area choice, as an id and a display name; areaId stays 0 when it is missing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FilterArea implements Serializable {
        private int areaId;
        private String areaName;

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
    }

    /**
     * One paper type choice, as an id with a name; typeId stays 0 when it is missing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PaperType implements Serializable {
        private int typeId;
        private String typeName;

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
