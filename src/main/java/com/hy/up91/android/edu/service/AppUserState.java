package com.hy.up91.android.edu.service;

import android.content.Context;
import android.content.Intent;

import com.hy.up91.android.edu.helper.UidHelper;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.view.user.AucLoginActivity;
import com.nd.hy.android.hermes.assist.IUserState;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

/**
 * The signed-in user as the app hands it to AssistModule: identity from the sign-in SDK, the
 * current course from the user's study record.
 */
public class AppUserState implements IUserState {

    /** Id of the user signed in on this device; 0 when nobody is. */
    public static int currentUserId() {
        return (int) UCManager.getInstance().getCurrentUserId();
    }

    @Override
    public int getUserId() {
        return currentUserId();
    }

    @Override
    public long getAccountId() {
        return UCManager.getInstance().getCurrentUserId();
    }

    @Override
    public long getUid() {
        return UCManager.getInstance().getCurrentUserId();
    }

    @Override
    public int getCourseId() {
        return UserStudyRecord.getCurrentCourseId();
    }

    @Override
    public String getUserName() {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        return user == null || user.getUserName() == null ? "" : user.getUserName();
    }

    @Override
    public boolean isNoneRegisterState() {
        return UCManager.getInstance().getCurrentUser() == null
                || AuthProvider.INSTANCE.getLoginSolutionType() == LoginSolutionType.TOURIST.ordinal();
    }

    /**
     * Ends the current session and opens the login page with the given account filled in, so the
     * user signs in to that account.
     */
    @Override
    public void loginAs(String account) {
        AuthProvider.INSTANCE.logout();
        UidHelper.reset();
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AucLoginActivity.class);
        intent.putExtra("login_account", account);
        intent.putExtra("IS_INNER_LOGIN", true);
        intent.putExtra("NEED_GO_REGISTER", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Forgets the signed-in user and starts the app over from its launcher page.
     */
    @Override
    public void reset(Context context) {
        if (UCManager.getInstance().getCurrentUser() != null) {
            AuthProvider.INSTANCE.logout();
        }
        UidHelper.reset();
        if (context == null) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
    }
}
