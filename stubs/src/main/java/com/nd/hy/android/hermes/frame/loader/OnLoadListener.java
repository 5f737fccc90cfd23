// Stand-in for the hermes loader listener: receives each result of a BasicListLoader on the main thread.
package com.nd.hy.android.hermes.frame.loader;

public interface OnLoadListener<T> {
    void onLoaded(T data);
}
