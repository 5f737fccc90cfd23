// Stand-in for the hermes assist library's listener for opening a course.
package com.nd.hy.android.hermes.assist.listener;

public interface OnCourseJumpListener {
    void onOpenCourse(long courseId, String courseTitle, String subtile, JumpCallback listener);
}
