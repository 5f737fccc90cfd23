package com.hy.up91.android.edu.service.biz;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.api.AppClient;

import rx.Observable;
import rx.functions.Func1;

/**
 * Account questions about the signed-in user.
 */
public class AccountService {

    /** Whether the user signed in through a third party already has an app account bound. */
    public Observable<Boolean> checkAccountExists() {
        return AppClient.getRxApi().checkAccountExists().map(new Func1<BaseEntry<Boolean>, Boolean>() {
            @Override
            public Boolean call(BaseEntry<Boolean> entry) {
                return entry.getDataOrError();
            }
        });
    }
}
