/*
 * Fills the connected-call view model with the remote party's name, picture, number type and line.
 * It first tries a stored participant for the remote number. If there is none and contacts
 * permission is denied, it uses the originator name or the number. Otherwise it asks the contacts
 * SDK and falls back the same way. Both non-participant paths clear the contact and picture and
 * store the line id.
 */
package com.norlerel.digits.digits3x.ui.calling.model

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.CallDetailInfo
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.flow.firstOrNull

internal class UpdateCallDetailsJob(
    private val callDetailInfo: CallDetailInfo?,
    private val viewModel: ConnectedCallViewModel,
) {
    suspend operator fun invoke() {
        // Null details or a null number skip the lookup, so a later branch runs.
        val remoteParticipant = callDetailInfo?.strRemotePartyNumber?.let { number ->
            viewModel?.messagesRepository?.getParticipantByNumber(number)
        }
        // initLine runs for every call with a line id, but lineId is assigned only through finish.
        callDetailInfo?.lineId?.let { viewModel?.initLine(it) }

        // Common tail for calls whose party is not a stored participant.
        val finish = {
            viewModel?.setRemoteContact(null)
            viewModel?.setRemotePic(null)
            callDetailInfo?.lineId?.let { viewModel?.lineId = it }
        }

        when {
            remoteParticipant != null -> {
                with(viewModel) {
                    val name = remoteParticipant.recipientContactName
                    val localName = remoteParticipant.cname
                    this?.setRemoteParticipant(remoteParticipant)
                    // Empty strings count as missing, so an empty contact name with cname "B"
                    // gives "B".
                    this?.setRemoteName(when {
                        !name.isNullOrEmpty() -> name
                        !localName.isNullOrEmpty() -> localName
                        else -> App.applicationContext.getString(R.string.callee_default_name)
                    })
                    // An empty photo string becomes null.
                    this?.setRemotePic(
                        remoteParticipant.recipientContactPhoto.takeIf { pic -> !pic.isNullOrEmpty() })
                    this?.setRemoteNumberType(remoteParticipant.recipientNumberLabel)
                }
            }

            // Only an explicit false lands here; a null permissionUtils goes on to the contacts
            // lookup.
            viewModel?.permissionUtils?.isReadContactsGranted() == false -> {
                viewModel?.setRemoteName(
                    callDetailInfo?.originatorName ?: callDetailInfo?.strRemotePartyNumber)
                finish()
            }

            else -> with(viewModel) {
                // The contacts lookup and the token refresh only run for a known number.
                val displayName = callDetailInfo?.strRemotePartyNumber?.let { number ->
                    val contact = viewModel?.contactsSDK?.getContact(number)?.firstOrNull()
                    viewModel?.contactsViewModel?.refreshTokenWhenRequired(contact)
                    contact?.data?.firstOrNull()
                }

                // A contact whose display name is null takes the else branch and sets a null name.
                if (displayName == null || displayName.displayName?.isEmpty() == true) {
                    if (!callDetailInfo?.originatorName.isNullOrEmpty())
                        viewModel?.setRemoteName(callDetailInfo?.originatorName)
                    else callDetailInfo?.strRemotePartyNumber?.let { setRemoteName(it) }
                } else {
                    AppLog.d(
                        "ConnectedCallViewModel", "updateCallDetails contact display name : ${
                            LoggingMaskUtil.maskText(
                                displayName?.displayName ?: "",
                                Logger.isDebugBuild()
                            )
                        }"
                    )
                    setRemoteName(displayName?.displayName)
                }
                finish()
            }
        }
    }

}
