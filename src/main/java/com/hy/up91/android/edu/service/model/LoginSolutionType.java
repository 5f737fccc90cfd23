package com.hy.up91.android.edu.service.model;

/**
 * How the user signed in. Stored by its ordinal, so new constants go at the end.
 */
public enum LoginSolutionType {
    ACCOUNT,
    MOBILE,
    QQ,
    WEIBO,
    TOURIST
}
