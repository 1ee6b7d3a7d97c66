/*
 * True only if configured emergency call numbers contain this number.
 */
package com.norlerel.digits.digits3x.util

import com.norlerel.digits.digits3x.App

suspend fun isEmergencyCallNumber(number: String) =
    App.instance.deviceConfigRepository?.getEmergencyCalls()?.contains(number) == true
