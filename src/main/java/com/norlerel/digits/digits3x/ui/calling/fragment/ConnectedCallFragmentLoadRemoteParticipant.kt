/*
 * Works out the name, photo and number label for a connected call's remote party and publishes
 * them through the view model. A stored participant record for the number takes precedence.
 * Otherwise the contacts SDK is queried, hidden contacts are ignored, and the caller-ID name or a
 * default string fills in. That fallback path saves a new participant record built from what it
 * found.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import android.telephony.PhoneNumberUtils
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import kotlinx.coroutines.flow.firstOrNull
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * participantsEntity is always overwritten, with null when remoteNumber is null; both refs let the
 * caller read the results afterwards.
 */
internal suspend fun ConnectedCallFragment.loadRemoteParticipant(
    participantsEntity: Ref.ObjectRef<ParticipantsEntity>,
    remoteNumber: String?,
    remoteContact: Ref.ObjectRef<DigitsContact>
) {
    participantsEntity.element =
        remoteNumber?.let { messagesRepository.getParticipantByNumber(it) }
    AppLog.d("ConnectedCallFragment", "participantsEntity: ${participantsEntity.element}")

    if (participantsEntity.element != null) {

        viewModel.setRemoteParticipant(participantsEntity.element)

        (if (participantsEntity.element?.recipientContactName.isNullOrEmpty()) {
            // Name order: stored contact name, then cname, then the default callee string.
            if (participantsEntity.element?.cname.isNullOrEmpty()) {
                getString(R.string.callee_default_name)
            } else {
                participantsEntity.element?.cname
            }
        } else {
            participantsEntity.element?.recipientContactName
        })?.let {
            viewModel.setRemoteName(
                it
            )
        }

        // An empty stored photo becomes null.
        if (participantsEntity.element?.recipientContactPhoto.isNullOrEmpty()) {
            viewModel.setRemotePic(null)
        } else {
            viewModel.setRemotePic(participantsEntity.element?.recipientContactPhoto)
        }
        viewModel.setRemoteNumberType(participantsEntity.element?.recipientNumberLabel)
    } else {
        // An empty number skips the lookup and leaves remoteContact holding whatever the caller
        // passed in.
        if (!remoteNumber.isNullOrEmpty()) {
            val contactResult = contactsSDK.getContact(remoteNumber).firstOrNull()
            remoteContact.element = contactResult?.data?.firstOrNull()
            AppLog.d("ConnectedCallFragment", "remoteContact: ${remoteContact.element?.toMaskedString(false)}")
            // Check and refresh token if required
            contactsViewModel.refreshTokenWhenRequired(
                contactResult
            )

            // Hidden contacts count as unknown, so none of their details are shown or saved.
            if (remoteContact.element?.isHidden == true) {
                remoteContact.element = null
            }
        }
        viewModel.setRemoteContact(remoteContact.element)
        var remoteName: String? = null

        // Needs a first or display name; a contact with only a last name takes the cname branch.
        if (remoteContact.element != null && (remoteContact.element?.firstName?.isNullOrEmpty() == false
                    || remoteContact.element?.displayName?.isNullOrEmpty() == false)
        ) {
            if (remoteContact.element?.firstName.isNullOrEmpty() && remoteContact.element?.lastName.isNullOrEmpty()){
                remoteContact.element?.displayName?.let { viewModel.setRemoteName(it) }
                remoteName = remoteContact.element?.displayName
            }else if (remoteContact.element?.firstName.isNullOrEmpty()){
                remoteContact.element?.lastName?.let { viewModel.setRemoteName(it) }
                remoteName = remoteContact.element?.lastName
            }else{
                // E.g. first name Ann with an empty last name gives "Ann " trimmed to "Ann".
                remoteName = "${remoteContact.element?.firstName} ${remoteContact.element?.lastName}".trimEnd()
                viewModel.setRemoteName(
                    remoteName as String
                )
            }
        } else {
            (if (cnamDisplay.isNullOrEmpty()) {
                // remoteName stays null here, so the saved record carries no contact name.
                getString(R.string.callee_default_name)
            } else {
                cnamDisplay
            })?.let { viewModel.setRemoteName(it) }
        }

        if (!remoteContact.element?.photoUri?.toString().isNullOrEmpty()) {
            viewModel.setRemotePic("${remoteContact.element?.photoUri}")
        }

        // Label of the first contact phone whose E.164 form, US region, equals the view model's
        // number; without a contact the type is left untouched.
        var remoteNumberType: String? = null
        remoteContact.element?.let{
            remoteContact.element?.phones?.firstOrNull {
                PhoneNumberUtils.formatNumberToE164(
                    it.number,
                    Locale.US.country
                ) == PhoneNumberUtils.formatNumberToE164(
                    viewModel.remoteNumber.value,
                    Locale.US.country
                )
            }
                ?.let {
                    remoteNumberType = it.label
                }
            viewModel.setRemoteNumberType(remoteNumberType)
        }

        val participantEntity = ParticipantsEntity(
            recipientContactName = remoteName, recipientNumber = remoteNumber, recipientNumberLabel = remoteNumberType
        )

        if (cnamDisplay.isNullOrEmpty().not()) {
            participantEntity.cname = cnamDisplay
        }

        viewModel.setRemoteParticipant(participantEntity)
        // Published before insertion, so the view model has the record even if the insert throws.
        messagesRepository.insertParticipant(participantEntity)
    }
}
