// Stand-in for the download SDK's resource filter: decides which files of a resource type are downloaded.
package com.nd.hy.android.download.core;

public interface ResourceFilter {

    /** @param url the resource file's URL */
    boolean accept(String url);
}
