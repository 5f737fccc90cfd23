// Stand-in for the sign-in SDK's session answer: the session id and how many operations it has seen.
package com.nd.smartcan.accountclient.model;

public class SessionResult {

    private final String sessionId;
    private final int opCount;

    public SessionResult(String sessionId, int opCount) {
        this.sessionId = sessionId;
        this.opCount = opCount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getOpCount() {
        return opCount;
    }
}
