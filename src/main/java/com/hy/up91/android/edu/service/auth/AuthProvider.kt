package com.hy.up91.android.edu.service.auth

import android.content.Context
import android.content.SharedPreferences
import com.nd.hy.android.hermes.frame.base.AppContextHolder
import com.nd.smartcan.accountclient.UCManager

/**
 * The app's view of the sign-in: the session itself lives in the sign-in SDK (UCManager); this
 * keeps how the user signed in and hands the session token to the app's API client.
 */
object AuthProvider {
    private const val PREFS = "APP_AUTH"
    private const val KEY_LOGIN_SOLUTION_TYPE = "LOGIN_SOLUTION_TYPE"

    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    /** The LoginSolutionType ordinal of the current sign-in, -1 when none is stored. */
    fun getLoginSolutionType(): Int = prefs()?.getInt(KEY_LOGIN_SOLUTION_TYPE, -1) ?: -1

    fun setLoginSolutionType(type: Int) {
        prefs()?.edit()?.putInt(KEY_LOGIN_SOLUTION_TYPE, type)?.commit()
    }

    fun cleanLoginSolutionType() {
        prefs()?.edit()?.remove(KEY_LOGIN_SOLUTION_TYPE)?.commit()
    }

    /** Token of the signed-in session, null when nobody is signed in. */
    fun getAccessToken(): String? = UCManager.getInstance().currentUser?.accessToken

    /** Ends the session in the sign-in SDK and forgets how it was made. */
    fun logout() {
        UCManager.getInstance().logoutForce()
        cleanLoginSolutionType()
    }

    private fun prefs(): SharedPreferences? {
        val ctx = context ?: AppContextHolder.getContext() ?: return null
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }
}
