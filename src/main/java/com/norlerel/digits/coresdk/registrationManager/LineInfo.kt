/*
 * Immutable record of one line: its msisdn, name and three boolean flags.
 */
package com.norlerel.digits.coresdk.registrationManager

data class LineInfo(
    val msisdn: String,
    val defaultAccount: Boolean,
    val isMobilityEnabled: Boolean,
    val lineName: String,
    val isOwner: Boolean
)
