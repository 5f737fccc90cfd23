// Stand-in for the course platform SDK's resource types (keys of the download resource filters).
package com.nd.hy.android.platform.course.view.model;

public enum ResourceType {
    VIDEO,
    DOCUMENT
}
