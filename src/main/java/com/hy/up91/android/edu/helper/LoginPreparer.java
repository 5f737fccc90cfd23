package com.hy.up91.android.edu.helper;

import android.util.Log;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.select.SimpleSpecialManager;
import com.hy.up91.android.edu.service.AppUserState;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Gets the app ready for the user who just signed in: the user's profile is refreshed from the
 * sign-in service, the user's config and chosen special are restored, and work waiting for the
 * uid runs. The callback comes on the main thread, also when the refresh failed.
 */
public final class LoginPreparer {

    public interface Callback {
        void onReady();
    }

    private LoginPreparer() {
    }

    public static void prepare(final Callback callback) {
        Observable.fromCallable(new Callable<CurrentUser>() {
            @Override
            public CurrentUser call() throws Exception {
                return UCManager.getInstance().refreshCurrentUser();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CurrentUser>() {
                    @Override
                    public void call(CurrentUser user) {
                        finish(callback);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d("LoginPreparer", "profile not refreshed: " + throwable.getMessage());
                        finish(callback);
                    }
                });
    }

    private static void finish(Callback callback) {
        if (!(AssistModule.INSTANCE.getUserState() instanceof AppUserState)) {
            AssistModule.INSTANCE.setUserState(new AppUserState());
        }
        AppConfig.init();
        if (AppConfig.ENABLE_SPECIAL) {
            SimpleSpecialManager.INSTANCE.reloadForCurrentUser();
        }
        UidHelper.onUidReady();
        if (callback != null) {
            callback.onReady();
        }
    }
}
