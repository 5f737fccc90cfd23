// Stand-in for the hermes framework's request callback: receives an Action's result or error on the main thread.
package com.nd.hy.android.hermes.frame.action;

public interface RequestCallback<T> {

    void onSuccess(T data);

    void onFail(RequestError error);

    class RequestError extends Exception {

        public RequestError(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
