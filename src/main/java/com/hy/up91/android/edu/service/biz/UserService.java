/*
 * Asks the backend whether a mobile number is registered and emits the Boolean unwrapped from
 * BaseEntry by getDataOrError. The number travels as a path segment.
 */
package com.hy.up91.android.edu.service.biz;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.api.AppClient;

import rx.Observable;
import rx.functions.Func1;

/**
 * Questions about users that need no sign-in.
 */
public class UserService {

    public Observable<Boolean> isMobileRegistered(String mobile) {
        return AppClient.getRxApi().isMobileRegistered(mobile).map(new Func1<BaseEntry<Boolean>, Boolean>() {
            @Override
            public Boolean call(BaseEntry<Boolean> entry) {
                return entry.getDataOrError();
            }
        });
    }
}
