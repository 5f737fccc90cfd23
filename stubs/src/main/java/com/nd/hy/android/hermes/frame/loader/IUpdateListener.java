// Stand-in for the hermes loader update listener: receives each result of a BasicListLoader on the main thread, again whenever the table changes.
package com.nd.hy.android.hermes.frame.loader;

public interface IUpdateListener<T> {
    void onUpdate(T data);
}
