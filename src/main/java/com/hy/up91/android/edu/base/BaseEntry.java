package com.hy.up91.android.edu.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Envelope of every versioned answer of the app's backend: {"code":0,"message":"","data":...}.
 * A code other than 0 is an error whose text is message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseEntry<T> implements Serializable {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void throwRuntimeExceptionIfError() {
        if (code != 0) {
            throw new RuntimeException(message == null || message.isEmpty() ? "error " + code : message);
        }
    }

    /**
     * The data of a successful entry; an error entry throws its message instead.
     */
    public T getDataOrError() {
        throwRuntimeExceptionIfError();
        return data;
    }
}
