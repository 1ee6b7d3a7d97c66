/*
 * Resolves who is on the other end of an outgoing call and pushes name, picture, number label and
 * participant record into the fragment's view model. Results also go back to the caller through
 * the Ref.ObjectRef holders: participantsEntity and remoteContact are overwritten here, while
 * remoteNumber is only read. It is a suspend function so it can await the first emission of the
 * contacts flow. Both branches end with a participant set on the view model, so later code can
 * rely on one being present once this returns.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import android.telephony.PhoneNumberUtils
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.firstOrNull

// Fills the call view model with the remote party's name, picture and number label,
// taken from a stored participant or, failing that, from contacts (then stored as a new participant).
internal suspend fun resolveRemoteParticipant(
    participantsEntity: Ref.ObjectRef<ParticipantsEntity?>,
    remoteNumber: Ref.ObjectRef<String>,
    outgoingCallFragment: OutgoingCallFragment,
    remoteContact: Ref.ObjectRef<DigitsContact?>,
) {
    // A null number skips the lookup and leaves the element null, which sends control to the
    // contacts branch.
    participantsEntity.element =
        remoteNumber.element?.let {
            outgoingCallFragment.messagesRepository
                .getParticipantByNumber(it)
        }
    if (participantsEntity.element != null) {
        outgoingCallFragment.viewModel.setRemoteParticipant(participantsEntity.element!!)

        // Name priority is recipientContactName, then cname, then the default string; for example
        // an empty recipientContactName with cname "Ann" shows "Ann".
        when {
            !participantsEntity.element?.recipientContactName.isNullOrEmpty() -> {
                participantsEntity.element?.recipientContactName?.also {
                    outgoingCallFragment.viewModel.setRemoteName(it)
                }
            }

            !participantsEntity.element?.cname.isNullOrEmpty() -> {
                participantsEntity.element?.cname?.also {
                    outgoingCallFragment.viewModel.setRemoteName(it)
                }
            }

            else -> {
                outgoingCallFragment.viewModel.setRemoteName(
                    outgoingCallFragment.getString(R.string.callee_default_name),
                )
            }
        }

        if (!participantsEntity.element?.recipientContactPhoto.isNullOrEmpty()) {
            outgoingCallFragment.viewModel.setRemotePic(
                participantsEntity.element?.recipientContactPhoto,
            )
        } else {
            // An empty or null photo clears the picture rather than leaving an earlier one in
            // place.
            outgoingCallFragment.viewModel.setRemotePic(null)
        }
        outgoingCallFragment.viewModel.setRemoteNumberType(
            participantsEntity.element?.recipientNumberLabel,
        )
    } else {
        // Takes only the first emission of the contacts flow and, from its Result, the first
        // matching contact.
        remoteContact.element =
            remoteNumber.element?.let { number ->
                outgoingCallFragment
                    .contactsSDK
                    .getContact(number)
                    .firstOrNull()?.let { (it as Result<List<DigitsContact>>).data?.get(0) }
            }
        // Hidden contacts are treated as not found, so the default name is shown and nothing from
        // them is stored.
        if (remoteContact.element?.isHidden == true) {
            remoteContact.element = null
        }
        outgoingCallFragment.viewModel.setRemoteContact(remoteContact.element)
        // Holds the name saved into the new participant; it stays null when the default name is
        // shown, so the stored record carries no name.
        val remoteName = Ref.ObjectRef<String?>()
        remoteContact.element?.also { contact ->
            if (contact.displayName.isNullOrEmpty() && contact.firstName.isNullOrEmpty()) {
                outgoingCallFragment.viewModel.setRemoteName(
                    outgoingCallFragment.getString(R.string.callee_default_name),
                )
            } else {
                if (contact.firstName.isNullOrEmpty() && contact.lastName.isNullOrEmpty()) {
                    contact.displayName?.also { displayName ->
                        remoteName.element = displayName
                        outgoingCallFragment.viewModel.setRemoteName(displayName)
                    }
                } else {
                    if (contact.firstName.isNullOrEmpty()) {
                        contact.lastName?.also { lastName ->
                            remoteName.element = lastName
                            outgoingCallFragment.viewModel.setRemoteName(lastName)
                        }
                    } else {
                        // First and last name joined with a space, trailing space trimmed;
                        // firstName "Ann" with lastName "" gives "Ann".
                        remoteName.element = "${contact.firstName} ${contact.lastName}".trimEnd()
                        outgoingCallFragment.viewModel.setRemoteName(
                            "${contact.firstName} ${contact.lastName}".trimEnd(),
                        )
                    }
                }
            }
        } ?: run {
            outgoingCallFragment.viewModel.setRemoteName(
                outgoingCallFragment.getString(R.string.callee_default_name),
            )
        }
        // With no contact or no photo the picture is left as it was, unlike the stored branch
        // which clears it.
        if (!remoteContact.element?.photoUri?.toString().isNullOrEmpty()) {
            outgoingCallFragment.viewModel.setRemotePic(
                remoteContact.element?.photoUri.toString(),
            )
        }

        // The label comes from the contact phone whose E.164 form, with US as default region,
        // matches the view model's remoteNumber; formatNumberToE164 returns null for numbers it
        // cannot format, so two such numbers also compare equal.
        val recipientNumberLabel = Ref.ObjectRef<String?>()
        remoteContact.element?.also { contact ->
            contact.phones
                ?.find { phone ->
                    (
                        PhoneNumberUtils.formatNumberToE164(
                            phone.number,
                            Locale.US.country,
                        ) == PhoneNumberUtils.formatNumberToE164(
                            outgoingCallFragment.viewModel.remoteNumber.value,
                            Locale.US.country,
                        )
                    )
                }?.also { phone ->
                    recipientNumberLabel.element = phone.label
                }
            // Only reached with a contact; with none the number type is not touched.
            outgoingCallFragment.viewModel.setRemoteNumberType(recipientNumberLabel.element)
        }
        AppLog.d("OutgoingCallFragment", "recipientNumberLabel " + recipientNumberLabel.element)

        // A participant is stored even when no contact was found, with a null name and label.
        val newParticipantEntity =
            ParticipantsEntity(
                recipientContactName = remoteName.element,
                recipientNumber = remoteNumber.element,
                recipientNumberLabel = recipientNumberLabel.element,
            )
        outgoingCallFragment.messagesRepository.insertParticipant(newParticipantEntity)
        // Repeats the name already set above, and only when one was resolved.
        if (!newParticipantEntity.recipientContactName.isNullOrEmpty()) {
            outgoingCallFragment.viewModel.setRemoteName(
                newParticipantEntity.recipientContactName,
            )
        }
        outgoingCallFragment.viewModel.setRemoteParticipant(newParticipantEntity)
    }
}
