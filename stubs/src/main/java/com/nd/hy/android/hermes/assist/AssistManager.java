// Stand-in for the hermes assist library's manager: the app runs in full (not simple) mode.
package com.nd.hy.android.hermes.assist;

public class AssistManager {
    private static final AssistManager instance = new AssistManager();

    public static AssistManager getInstance() {
        return instance;
    }

    public boolean isSimpleMode() {
        return false;
    }
}
