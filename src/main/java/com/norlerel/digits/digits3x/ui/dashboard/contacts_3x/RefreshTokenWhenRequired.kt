/*
 * Forwards a possibly null result to the registration agent so it can check whether the token
 * needs refreshing.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.coresdk.RegistrationAgent
import com.valsaro.android.sdk.contacts.data.models.Result

internal suspend fun <T> refreshTokenWhenRequired(result: Result<T>?) {
    RegistrationAgent.refreshTokenWhenRequired(result)
}
