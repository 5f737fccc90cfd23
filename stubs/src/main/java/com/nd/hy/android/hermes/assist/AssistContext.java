// Stand-in for the hermes assist library's runtime context: exit flag, user tag and server time difference.
package com.nd.hy.android.hermes.assist;

public class AssistContext {
    private static final AssistContext instance = new AssistContext();
    private volatile long serverTimeDiff;

    public static AssistContext getInstance() {
        return instance;
    }

    // nothing in this app asks the library to exit
    public boolean isExiting() {
        return false;
    }

    // the user's tag is the course package the user works in
    public int getUserTag() {
        return AssistConfig.getInstance().getPackageId();
    }

    public long getServerTimeDiff() {
        return serverTimeDiff;
    }

    public void setServerTimeDiff(long serverTimeDiff) {
        this.serverTimeDiff = serverTimeDiff;
    }
}
