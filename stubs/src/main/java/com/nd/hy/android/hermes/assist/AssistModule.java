// Stand-in for the hermes assist library's module singleton: holds the user state the app hands it.
package com.nd.hy.android.hermes.assist;

import android.app.Application;

import com.nd.hy.android.hermes.assist.util.StackManagerUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

public final class AssistModule {
    public static final AssistModule INSTANCE = new AssistModule();

    private IUserState userState;

    public IUserState getUserState() {
        return userState;
    }

    public void setUserState(IUserState userState) {
        this.userState = userState;
        try {
            StackManagerUtil.register((Application) AppContextHolder.getContext().getApplicationContext());
        } catch (IllegalStateException e) {
            // no app context yet: activities are not tracked
        }
    }

    public boolean isNoneRegisterState() {
        return userState == null || userState.isNoneRegisterState();
    }
}
