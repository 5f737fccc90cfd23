/*
 * Holds one special parsed by Jackson from a backend answer: its package id, title and course
 * list, where each Course also serves as a database row. Fields map from snake_case names such as
 * package_id. Unknown JSON fields are ignored, and absent ones stay 0 or null.
 */
package com.hy.up91.android.edu.service.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One special with its courses (prices and the user's open status included).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseSpecial implements Serializable {

    private int packageId;
    private String title;
    private List<Course> courses;

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Course> getCourses() {
        return courses;
    }

    public void setCourses(List<Course> courses) {
        this.courses = courses;
    }
}
