// Stand-in for the hermes assist library's banner ad configuration.
package com.nd.hy.android.hermes.assist.ad;

public class AdBannerData extends AdConfig {
    public boolean showTitle;
    public int indicatorSelectedRes;
}
