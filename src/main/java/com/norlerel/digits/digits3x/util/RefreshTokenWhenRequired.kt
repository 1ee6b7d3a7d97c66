package com.norlerel.digits.digits3x.util

import com.norlerel.digits.coresdk.RegistrationAgent

// function to call to refresh the token when required
suspend fun refreshTokenWhenRequired() {
    // Delegates directly; callers decide when a refresh is required.
    RegistrationAgent.refreshTokenRequest()
}
