// Stand-in for the hermes assist library's listener for ads that open a course.
package com.nd.hy.android.hermes.assist.listener;

public interface IJump2CourseDetailsListener {
    void onJump2CourseDetails(long courseId, String bannerText, String otherDescription, JumpCallback callBack);
}
