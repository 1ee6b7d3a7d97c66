package com.norlerel.digits.digits3x.util

import com.norlerel.digits.digits3x.App

/**
 * Stores the device's own number; returns 0 when the user profile repository is null.
 */
suspend fun updateNativeLineResult(nativeLine: String?) =
    App.instance.userProfileRepository?.updateNativeLine(nativeLine) ?: 0
