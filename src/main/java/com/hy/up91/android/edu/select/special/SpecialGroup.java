/*
 * Picker group of specials. current is transient and JSON-ignored, so it is neither written nor
 * read by either serializer. It starts false in every new or deserialized instance and must be set
 * again by the picker.
 */
package com.hy.up91.android.edu.select.special;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group (type) of specials in the picker. current marks the type shown as selected.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpecialGroup implements Serializable {

    private String title;
    private List<SimpleSpecial> simpleSpecials = new ArrayList<SimpleSpecial>();
    private transient boolean current;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SimpleSpecial> getSimpleSpecials() {
        return simpleSpecials;
    }

    public void setSimpleSpecials(List<SimpleSpecial> simpleSpecials) {
        // Null becomes a new empty list, so callers can iterate without a null check. A non-null
        // list is kept as passed in, so later changes to it show here.
        this.simpleSpecials = simpleSpecials == null ? new ArrayList<SimpleSpecial>() : simpleSpecials;
    }

    @JsonIgnore
    public boolean isCurrent() {
        return current;
    }

    @JsonIgnore
    public void setCurrent(boolean current) {
        this.current = current;
    }
}
