package com.hy.up91.android.edu.service.api;

/**
 * A failed call of the app's backend: the code and message of its error answer, or of the
 * network failure.
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
