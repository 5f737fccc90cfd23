// Stand-in for the hermes assist API envelope {"code", "message", "data"}; a code other than 0 is an error.
package com.nd.hy.android.hermes.assist.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseEntry<T> implements Serializable {

    @JsonProperty("code")
    @SerializedName("code")
    private int code;

    @JsonProperty("message")
    @SerializedName("message")
    private String message;

    @JsonProperty("data")
    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }

    public void throwRuntimeExceptionIfError() {
        if (code != 0) {
            throw new RuntimeException(message != null ? message : "error " + code);
        }
    }
}
