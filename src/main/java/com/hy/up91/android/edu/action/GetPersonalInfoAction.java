/*
 * Fetches the signed-in user's profile; getDataOrError returns the data, or throws a
 * RuntimeException with the server's message when the code is not zero.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.api.AppClient;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * Reads the signed-in user's profile from the server.
 */
public class GetPersonalInfoAction implements Action<PersonalInfo> {

    @Override
    public PersonalInfo execute() throws Exception {
        return AppClient.INSTANCE.getApi().getPersonalInfo().getDataOrError();
    }
}
