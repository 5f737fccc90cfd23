// Stand-in for the hermes assist library's listener told when a course list comes back empty.
package com.nd.hy.android.hermes.assist.listener;

public interface OnCoursesEmptyListener {
    void onEmptyCourses();
}
