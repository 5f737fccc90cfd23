// Stand-in for the lesson SDK's MVP view contract: the presenter hands itself to its view.
package com.nd.android.lesson.course.detail;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
