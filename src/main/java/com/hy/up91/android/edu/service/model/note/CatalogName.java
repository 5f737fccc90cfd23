/*
 * Holds two catalog levels for the note filter: a list of first-level items, and a map from a
 * string key to the second-level items under it.
 */
package com.hy.up91.android.edu.service.model.note;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The course catalog names for the note filter: the first level, and the second level under each
 * first-level title.
 */
public class CatalogName implements Serializable {

    private List<CatalogNameItem> firstCatalogNameList;
    /**
     * A HashMap, so a key that was never put gives null rather than an empty list, and the map
     * itself may be null.
     */
    private HashMap<String, List<CatalogNameItem>> secondCatalogNameMap;

    public List<CatalogNameItem> getFirstCatalogNameList() {
        return firstCatalogNameList;
    }

    public void setFirstCatalogNameList(List<CatalogNameItem> firstCatalogNameList) {
        this.firstCatalogNameList = firstCatalogNameList;
    }

    public HashMap<String, List<CatalogNameItem>> getSecondCatalogNameMap() {
        return secondCatalogNameMap;
    }

    public void setSecondCatalogNameMap(HashMap<String, List<CatalogNameItem>> secondCatalogNameMap) {
        this.secondCatalogNameMap = secondCatalogNameMap;
    }

    /**
     * A catalog entry as an id and a name. Neither this class nor CatalogName carries a Jackson
     * annotation to ignore unknown fields.
     */
    public static class CatalogNameItem implements Serializable {
        private int catalogId;
        private String catalogName;

        public int getCatalogId() {
            return catalogId;
        }

        public void setCatalogId(int catalogId) {
            this.catalogId = catalogId;
        }

        public String getCatalogName() {
            return catalogName;
        }

        public void setCatalogName(String catalogName) {
            this.catalogName = catalogName;
        }
    }
}
