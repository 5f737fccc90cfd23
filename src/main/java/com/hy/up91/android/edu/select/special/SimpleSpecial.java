package com.hy.up91.android.edu.select.special;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A special as the picker shows it: its id (the course package id) and title. currentSpecial
 * marks the user's current choice in the picker.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleSpecial implements Serializable {

    private int id;
    private String title;
    private transient boolean currentSpecial;

    public SimpleSpecial() {
    }

    public SimpleSpecial(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @JsonIgnore
    public boolean isCurrentSpecial() {
        return currentSpecial;
    }

    @JsonIgnore
    public void setCurrentSpecial(boolean currentSpecial) {
        this.currentSpecial = currentSpecial;
    }
}
