/*
 * Lazily creates one shared preferences object stored under the name in
 * FORGOT_PW_PREFERENCES_NAME. It passes ASDKEnvPrefs the environment read from RunTimeVariables at
 * the moment of first creation.
 */
package com.valsaro.forgotpassword.utils

import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.prefs.ASDKEnvPrefs

class ForgotPasswordPrefs private constructor() : ASDKEnvPrefs(
    FORGOT_PW_PREFERENCES_NAME, RunTimeVariables.getInstance().environment
) {

    companion object {

        const val FORGOT_PW_PREFERENCES_NAME =
            "com.valsaro.forgotPasswordSdk"

        const val CLEAR_CACHE = "clearcache"

        private var instance: ForgotPasswordPrefs? = null

        @JvmStatic
        fun getInstance(): ForgotPasswordPrefs {
            // The null check is repeated inside the lock so that two threads racing past the first
            // check create only one instance.
            when (instance) {
                null -> {
                    synchronized(this) {
                        var i = instance
                        if (i == null) {
                            i = ForgotPasswordPrefs()
                            instance = i
                        }
                    }
                }
            }
            return instance!!
        }
    }
}
