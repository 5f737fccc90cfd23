// Stand-in for the hermes action runner: Action on a worker thread, result or RequestError to the callback on the main thread.
package com.nd.hy.android.hermes.frame.action;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActionExecutor {

    public interface Host {
        boolean isAlive();
    }

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void post(final Host host, final Action<T> action, final RequestCallback<T> callback) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Throwable failure = null;
                try {
                    result = action.execute();
                } catch (Throwable t) {
                    failure = t;
                }
                final T data = result;
                final Throwable error = failure;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null || (host != null && !host.isAlive())) {
                            return;
                        }
                        if (error == null) {
                            callback.onSuccess(data);
                        } else {
                            String message = error.getMessage() != null ? error.getMessage() : error.toString();
                            callback.onFail(new RequestCallback.RequestError(message, error));
                        }
                    }
                });
            }
        });
    }
}
