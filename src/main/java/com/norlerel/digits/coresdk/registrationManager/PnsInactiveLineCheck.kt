package com.norlerel.digits.coresdk.registrationManager

class PnsInactiveLineCheck(val sender: String, val recipients: String) {
    // The lines are inactive unless a registered line is the sender or among the recipients
    suspend fun check(): Boolean {
        return RegistrationManager.linesRepository?.getRegisteredLines()?.none {
            // Plain string matching, where recipients is one string searched for each msisdn as a
            // substring.
            it.msisdn == sender || it.msisdn == recipients || recipients.contains(it.msisdn)
        } ?: true
    }

}
