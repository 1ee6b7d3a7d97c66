/*
 * Fetches the user profile's native line; empty when unavailable.
 */
package com.norlerel.digits.digits3x.util

import com.norlerel.digits.digits3x.App

suspend fun getNativeLine() =
    App.instance.userProfileRepository?.getNativeLine() ?: ""
