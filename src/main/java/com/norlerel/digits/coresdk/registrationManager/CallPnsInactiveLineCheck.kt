package com.norlerel.digits.coresdk.registrationManager

import android.telephony.PhoneNumberUtils

internal class CallPnsInactiveLineCheck(val lineId: String) {
    // The line is inactive unless one of the registered lines matches it
    suspend fun check(): Boolean {
        // PhoneNumberUtils.compare lets differently formatted numbers match. A null repository or
        // null line list gives true.
        return RegistrationManager.linesRepository?.getRegisteredLines()?.none {
            PhoneNumberUtils.compare(it.msisdn, lineId)
        } ?: true
    }

}
