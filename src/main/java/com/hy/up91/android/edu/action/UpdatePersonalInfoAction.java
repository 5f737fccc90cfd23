/*
 * Builds a field map for the profile update endpoint and posts it, returning the server's Boolean.
 * The constructor chosen decides the map: the full editable profile, or only the dimension
 * answers.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.api.AppClient;
import com.nd.hy.android.hermes.assist.data.UserDimension;
import com.nd.hy.android.hermes.frame.action.Action;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the whole editable profile of the signed-in user, or only the user's dimension answers;
 * true when the server stored it.
 */
public class UpdatePersonalInfoAction implements Action<Boolean> {

    /**
     * Filled once by a constructor. Its keys are the request's field names, so the two
     * constructors send sets of fields that do not overlap.
     */
    private final Map<String, Object> info = new HashMap<String, Object>();

    /**
     * @param sex 0 undisclosed, 1 male, 2 female
     */
    public UpdatePersonalInfoAction(String nickName, String realName, String qq, String email, String mobile,
                                    String city, String province, int sex, String examType) {
        info.put("nick_name", nickName);
        info.put("real_name", realName);
        info.put("qq", qq);
        info.put("email", email);
        info.put("mobile", mobile);
        info.put("city", city);
        info.put("province", province);
        info.put("sex", sex);
        info.put("exam_type", examType);
    }

    public UpdatePersonalInfoAction(List<UserDimension> userDimensions) {
        info.put("user_dimensions", userDimensions);
    }

    @Override
    public Boolean execute() throws Exception {
        // The map is sent as built; a null argument stays in it as a null value.
        return AppClient.INSTANCE.getApi().updatePersonalInfo(info).getDataOrError();
    }
}
