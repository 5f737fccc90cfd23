/*
 * Holds the server clock read from JSON and ignores any other fields.
 */
package com.hy.up91.android.edu.service.model.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The server clock, "yyyy-MM-dd'T'HH:mm:ss.SSSZ" (e.g. 2024-05-01T10:00:05.000+0800).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerTime implements Serializable {

    /**
     * Kept as the raw text; nothing here parses it, so callers must.
     */
    private String serverTime;

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
