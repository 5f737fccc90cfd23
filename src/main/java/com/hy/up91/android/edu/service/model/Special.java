/*
 * Maps a special both to an ActiveAndroid table row and to JSON. Only packageId and title carry
 * @Column, so courses travels only through JSON and Java serialization, and the app fills
 * childNodes after loading.
 */
package com.hy.up91.android.edu.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A special (exam subject). Its id is the id of its course package; courses lists the ids of the
 * package's courses, childNodes the loaded courses themselves.
 */
@Table(name = "Special")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Special extends Model implements Serializable {

    @Column(name = "packageId")
    private int packageId;
    @Column(name = "title")
    private String title;
    /**
     * This is not a column, so a row read back from the table leaves it null until JSON supplies
     * it.
     */
    private ArrayList<Integer> courses;
    /**
     * Transient and hidden from JSON, so the loaded courses are lost on either kind of
     * serialization and must be set again.
     */
    private transient List<Course> childNodes;

    public Special() {
        super();
    }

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

    public ArrayList<Integer> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<Integer> courses) {
        this.courses = courses;
    }

    @JsonIgnore
    public List<Course> getChildNodes() {
        return childNodes;
    }

    @JsonIgnore
    public void setChildNodes(List<Course> childNodes) {
        this.childNodes = childNodes;
    }
}
