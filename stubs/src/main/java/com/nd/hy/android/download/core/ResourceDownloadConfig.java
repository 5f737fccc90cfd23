// Stand-in for the download SDK's resource download settings.
package com.nd.hy.android.download.core;

public interface ResourceDownloadConfig {

    /** True when resources are synchronised only over Wi-Fi. */
    boolean isSyncOnWifiOnly();

    /** Name of the hidden folder (".name") under a storage root that holds the downloads. */
    String getFolderName();
}
