// Stand-in for the commons background task: a SafeAsyncTask whose call() runs on a worker thread.
package com.nd.hy.android.commons.util;

public abstract class BackgroundTask<T> extends SafeAsyncTask<T> {
}
