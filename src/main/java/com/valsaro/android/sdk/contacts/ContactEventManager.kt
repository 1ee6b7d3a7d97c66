package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.EventType
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * Contact Event Manager is going to be used to subscribe to Sync events to pass it on to consumer.
 */
object ContactEventManager {

    /**
     * obj holds the DigitsContact for added and modified notifications, and may be null there; all
     * other events leave it null.
     */
    data class ContactEventState(val event: EventType, val obj: Any? = null)

    /**
     * With the default settings there is no replay and no buffer, so emit suspends until every
     * current subscriber takes the event, and an event posted with no subscriber is lost.
     */
    private val _contactEvents = MutableSharedFlow<ContactEventState>()
    private val contactEvents = _contactEvents.asSharedFlow()

    internal suspend fun postEvent(sharedFlowState: ContactEventState) {
        _contactEvents.emit(sharedFlowState)
    }

    /**
     * List of Event objects, which are subscribed to sync events published by SDK
     * @return [SharedFlow<ContactEventState>] - List of events.
     */
    fun subscribeToEvents() = contactEvents

    /**
     * Event objects, which are subscribed to corresponding sync events published by SDK.
     * @return [Flow<T>] - Flow of the events of type T.
     */
    inline fun <reified T> subscribeToEvent() =
        subscribeToEvents().filter {
            // reified lets T be checked at runtime; the check applies to the ContactEventState
            // itself, not to its event or obj field.
            it is T
        }.map {
            it as T
        }

    internal suspend fun publishContactUpdateNotification(digitsContact: DigitsContact?) =
        postEvent(ContactEventState(EventType.ContactModifiedNotification, digitsContact))


    internal suspend fun publishContactAddedNotification(digitsContact: DigitsContact?) =
        postEvent(ContactEventState(EventType.ContactAddedNotification, digitsContact))


    internal suspend fun publishContactDeletedNotification() =
        postEvent(ContactEventState(EventType.ContactDeletedNotification))


    internal suspend fun publishAddressBookAddedNotification() =
        postEvent(ContactEventState(EventType.AddressBookAddedNotification))


    internal suspend fun publishAddressBookUpdatedNotification() =
        postEvent(ContactEventState(EventType.AddressBookUpdatedNotification))


    internal suspend fun publishAddressBookDeletedNotification() =
        postEvent(ContactEventState(EventType.AddressBookDeletedNotification))


    internal suspend fun publishContactAddedInAddressBookNotification() =
        postEvent(ContactEventState(EventType.ContactAddedInAddressBookNotification))


    internal suspend fun publishContactRemovedInAddressBookNotification() =
        postEvent(ContactEventState(EventType.ContactRemovedInAddressBookNotification))

}
