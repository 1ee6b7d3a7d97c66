/*
 * Gives the display name of the caller for an incoming call's remote URI.
 */
package com.norlerel.digits.digits3x.util

internal suspend fun getIncomingCallerName(remoteUri: String, originatorName: String?): String {
    // caller name
    return Utils.getContactName(remoteUri,originatorName)
}
