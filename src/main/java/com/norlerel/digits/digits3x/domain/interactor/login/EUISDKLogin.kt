/*
 * Declares the callback a login flow reports to: auth-code results tagged with isForWRG, logout
 * results, and environment-change outcomes.
 */
package com.norlerel.digits.digits3x.domain.interactor.login

import com.valsaro.commonssdk.models.AuthCode

interface EUISDKLogin {

    interface Callback {
        fun onRequestAuthCodeSuccess(authCode: AuthCode, isForWRG: Boolean)
        fun onRequestAuthCodeError(error: String, isForWRG: Boolean)
        /**
         * The defaults let callers omit silentLogout (false) and the error text (null).
         */
        fun onRequestLogoutSuccess(silentLogout: Boolean = false)
        fun onRequestLogoutError(error: String? = null)
        fun onEnvironmentChange(isSuccess: Boolean)
    }
}
