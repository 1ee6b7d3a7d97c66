/*
 * Resolves a display name for a phone number. It prefers names stored on the message participant
 * record and falls back to the contacts SDK. It returns an empty string when no name is found.
 */
package com.norlerel.digits.digits3x.util

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.getNameForDisplay
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import kotlinx.coroutines.flow.firstOrNull

suspend fun getRemotePartyNameForDisplay(remotePartyNumber: String): String {
    val participantsEntity = App.instance.messagesRepository?.getParticipantByNumber(remotePartyNumber)
    AppLog.d("Utils", "getRemotePartyNameForDisplay() participantsEntity=$participantsEntity")

    var displayName =
        participantsEntity?.recipientContactName
            ?: ""

    // A blank recipient contact name falls through to cname, not only a missing one.
    if (displayName.isBlank()) {
        displayName = participantsEntity?.cname ?: ""
    }

    if (displayName.isNotBlank()) {
        return displayName
    }

    // Only the first emitted contacts result, and the first contact in it, is used.
    val digitsContact =
        (ContactsSDK.getContact(remotePartyNumber).firstOrNull()?.data as List<DigitsContact>?)?.firstOrNull()

    AppLog.d(
        "Utils",
        "getRemotePartyNameForDisplay() digitsContact=${digitsContact?.toMaskedString(Logger.isDebugBuild())}"
    )

    // A hidden contact yields an empty name, so callers must handle blank results.
    displayName =
        digitsContact
            ?.takeIf { !it.isHidden }
            ?.getNameForDisplay() ?: ""

    return displayName
}
