// Stand-in for the lesson SDK's OCR session: the id under which the server recognises uploaded answer sheets.
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class OcrSession {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
