/*
 * Finds a photo URI for a phone number. It checks the participant record from the given repository
 * first, then the contacts SDK, and may return null.
 */
package com.norlerel.digits.digits3x.util

import android.net.Uri
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import kotlinx.coroutines.flow.firstOrNull

suspend fun getRemotePartyPhotoUri(
    messagesRepository: MessagesRepository,
    remotePartyNumber: String
): Uri? {
    val participantsEntity = messagesRepository.getParticipantByNumber(remotePartyNumber)
    AppLog.d("Utils", "getRemotePartyNameForDisplay() participantsEntity=$participantsEntity")

    val photoUri =
        participantsEntity?.recipientContactPhoto
            ?: ""

    // Any non-empty stored string is parsed, even whitespace only, unlike the blank check used for
    // names.
    if (photoUri.isNotEmpty()) {
        return Uri.parse(photoUri)
    }

    val digitsContact =
        (ContactsSDK.getContact(remotePartyNumber).firstOrNull()?.data as List<DigitsContact>?)?.firstOrNull()

    AppLog.d("Utils", "getRemotePartyNameForDisplay() digitsContact=${digitsContact}}")

    // Null when no contact exists or when it is hidden.
    return digitsContact?.takeIf { !it.isHidden }?.photoUri
}
