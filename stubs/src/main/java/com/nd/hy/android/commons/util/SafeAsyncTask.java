// Stand-in for the commons safe async task: call() on a worker thread, onSuccess / onException on the main thread.
package com.nd.hy.android.commons.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SafeAsyncTask<T> {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract T call() throws Exception;

    protected void onSuccess(T result) throws Exception {
    }

    protected void onException(Exception e) throws RuntimeException {
        Log.w(getClass().getName(), "background task failed", e);
    }

    public void execute() {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception failure = null;
                try {
                    result = call();
                } catch (Exception e) {
                    failure = e;
                }
                final T value = result;
                final Exception error = failure;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            onException(error);
                            return;
                        }
                        try {
                            onSuccess(value);
                        } catch (Exception e) {
                            onException(e);
                        }
                    }
                });
            }
        });
    }
}
