/*
 * Lists the three participant call states, each paired with its display text.
 */
package com.norlerel.digits.digits3x.data

enum class ConferenceParticipantStatus(val value: String) {
    CONNECTED("Connected"),
    DISCONNECTED("Disconnected"),
    HOLD("Hold")
}
