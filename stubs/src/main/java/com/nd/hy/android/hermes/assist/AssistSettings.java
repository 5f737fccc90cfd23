// Stand-in for the hermes assist library's setup settings.
package com.nd.hy.android.hermes.assist;

public class AssistSettings {
    private static final AssistSettings instance = new AssistSettings();

    public static AssistSettings getInstance() {
        return instance;
    }

    // the app never skips the profile setup
    public boolean isSetupSkipped() {
        return false;
    }

    public int getProjectId() {
        return AssistConfig.getInstance().getProjectId();
    }
}
