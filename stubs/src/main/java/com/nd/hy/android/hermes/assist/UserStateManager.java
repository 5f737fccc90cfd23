// Stand-in for the hermes assist library's user-state manager.
package com.nd.hy.android.hermes.assist;

public class UserStateManager {
    private static final UserStateManager instance = new UserStateManager();

    public static UserStateManager getInstance() {
        return instance;
    }

    public int getUserId() {
        return AssistModule.INSTANCE.getUserState().getUserId();
    }

    // no separate user type is stored; the exam type of the profile decides
    public boolean hasUserType() {
        return false;
    }
}
