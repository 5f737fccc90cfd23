// Stand-in for the hermes data-loader callback: receives each result of a BasicListLoader on the main thread.
package com.nd.hy.android.hermes.frame.data;

public interface LoaderCallback<T> {
    void onLoaded(T t);
}
