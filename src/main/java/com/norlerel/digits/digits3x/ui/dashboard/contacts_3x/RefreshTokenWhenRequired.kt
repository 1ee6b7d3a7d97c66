package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.coresdk.RegistrationAgent
import com.valsaro.android.sdk.contacts.data.models.Result

internal suspend fun refreshTokenWhenRequired(result: Result<Any>) {
    RegistrationAgent.refreshTokenWhenRequired(result)
}
