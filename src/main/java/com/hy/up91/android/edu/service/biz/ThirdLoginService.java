/*
 * Posts the platform name as the body field "platform" and emits the ThirdLoginEntry unwrapped
 * from the BaseEntry answer by getDataOrError. The request runs only when the returned Observable
 * is subscribed.
 */
package com.hy.up91.android.edu.service.biz;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.model.ThirdLoginEntry;
import com.hy.up91.android.edu.service.api.AppClient;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Binds a third-party sign-in (qq, weibo) to an app account.
 */
public class ThirdLoginService {

    public Observable<ThirdLoginEntry> login(String platform) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("platform", platform);
        return AppClient.getRxApi().thirdLogin(body).map(new Func1<BaseEntry<ThirdLoginEntry>, ThirdLoginEntry>() {
            @Override
            public ThirdLoginEntry call(BaseEntry<ThirdLoginEntry> entry) {
                return entry.getDataOrError();
            }
        });
    }
}
