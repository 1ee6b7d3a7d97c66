/*
 * Watches the contacts source and refreshes the contact details kept by the messages repository
 * whenever the contact list really changes. init collects a flow from the contacts SDK. Each
 * emission is dropped while the user is logged out. The rest go to the registration agent's token
 * check, and only successful results move on. Their data lists are compared with the previous one,
 * so an identical list triggers no refresh, and collectLatest cancels a running refresh when a
 * newer list arrives.
 */
package com.norlerel.digits.digits3x.system

import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.Status
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

class ContactsObserver @Inject constructor(
    private val contactsSDK: ContactsSDK,
    private val messagesRepository: MessagesRepository,
    private val persistenceManager: PersistenceManager,
    private val registrationAgent: RegistrationAgent
) {

    companion object {
        const val TAG: String = "ContactsObserver"
    }

    /**
     * Suspends for as long as the contacts flow keeps emitting, so the caller must run it in a
     * coroutine whose lifetime matches the observation.
     */
    suspend fun init() {
        contactsSDK.fetchContacts(ContactSource.All())
            .filter { result ->
                AppLog.d(
                    TAG,
                    "onContactsChanged: Result.status=${result.status}, list.size=${result.data?.size}, " +
                            "userLoggedOut=${persistenceManager.getUserLogoutStatus()}"
                )
                !persistenceManager.getUserLogoutStatus()
            }
            .filter { result ->
                registrationAgent.refreshTokenWhenRequired(result)
                // refreshTokenWhenRequired runs for every result that passed the logout check,
                // failed ones included, because the status test comes after it.
                result.status == Status.SUCCESS
            }.map { result ->
                result.data
            }.distinctUntilChanged()
            .collectLatest {
                AppLog.d(TAG, "onContactsChanged: refresh contacts")
                messagesRepository.refreshContactDetails()
            }
    }
}
