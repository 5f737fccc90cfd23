/*
 * Holds one instance of each business service, created when the holder is built and kept for its
 * whole life, and hands them out through getters, so every caller of the same holder shares the
 * same service objects.
 */
package com.hy.up91.android.edu.service;

import com.hy.up91.android.edu.service.biz.AccountService;
import com.hy.up91.android.edu.service.biz.CourseService;
import com.hy.up91.android.edu.service.biz.SpecialService;
import com.hy.up91.android.edu.service.biz.ThirdLoginService;
import com.hy.up91.android.edu.service.biz.UserService;

/**
 * The app's data services, one instance per app (AppComponent injects it into the base screens).
 */
public class CourseDataLayer {

    /**
     * The fields are final and set inline, so a holder has all five services from construction and
     * they cannot be swapped afterwards.
     */
    private final CourseService courseService = new CourseService();
    private final SpecialService specialService = new SpecialService();
    private final AccountService accountService = new AccountService();
    private final ThirdLoginService thirdLoginService = new ThirdLoginService();
    private final UserService userService = new UserService();

    public CourseService getCourseService() {
        return courseService;
    }

    public SpecialService getSpecialService() {
        return specialService;
    }

    public AccountService getAccountApi() {
        return accountService;
    }

    public ThirdLoginService getThirdLoginApi() {
        return thirdLoginService;
    }

    public UserService getUserApi() {
        return userService;
    }
}
