package com.hy.up91.android.edu.model;

import java.io.Serializable;

/**
 * An entry shown on the "mine" page: title, description, icon URL and the page it opens.
 */
public class AdEntry implements Serializable {

    private String title;
    private String des;
    private String icon;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
