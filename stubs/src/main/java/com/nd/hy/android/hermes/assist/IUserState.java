// Stand-in for the hermes assist library's user-state contract: the app hands AssistModule its implementation.
package com.nd.hy.android.hermes.assist;

import android.content.Context;

public interface IUserState {
    int getUserId();

    long getAccountId();

    long getUid();

    int getCourseId();

    String getUserName();

    boolean isNoneRegisterState();

    void loginAs(String account);

    void reset(Context context);
}
