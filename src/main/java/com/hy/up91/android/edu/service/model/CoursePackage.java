package com.hy.up91.android.edu.service.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The course package tree: every special with the ids of its courses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoursePackage implements Serializable {

    private List<Special> specials;

    public List<Special> getSpecials() {
        return specials;
    }

    public void setSpecials(List<Special> specials) {
        this.specials = specials;
    }
}
