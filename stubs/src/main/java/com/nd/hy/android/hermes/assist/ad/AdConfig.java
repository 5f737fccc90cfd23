// Stand-in for the hermes assist library's ad view configuration.
package com.nd.hy.android.hermes.assist.ad;

import com.nd.hy.android.hermes.assist.model.Advertisement;

import java.util.List;

public class AdConfig {
    public int position;
    public List<Advertisement.AdvertisementItem> items;
    public boolean closable;
    public boolean autoPlay;
    public float heightRatio;
    public boolean showIndicator;
    public int indicatorSelectedAttr;
    public int width;
}
