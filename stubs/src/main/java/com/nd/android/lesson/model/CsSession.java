// Stand-in for the lesson SDK's content-service session (a UUID string used to authorise uploads).
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class CsSession {

    private String session;

    public String getSession() {
        return session;
    }
}
