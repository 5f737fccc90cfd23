// Stand-in for the hermes assist library's advertisement model: the ad items of one ad position.
package com.nd.hy.android.hermes.assist.model;

import java.io.Serializable;
import java.util.List;

public class Advertisement implements Serializable {
    public int position;
    public List<AdvertisementItem> items;

    public int getPosition() {
        return position;
    }

    public List<AdvertisementItem> getItems() {
        return items;
    }

    // a picture opening a course (courseId > 0) or else a web page (url)
    public static class AdvertisementItem implements Serializable {
        public String title;
        public String description;
        public String imageUrl;
        public String url;
        public long courseId;
    }
}
